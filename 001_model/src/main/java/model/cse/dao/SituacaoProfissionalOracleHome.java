/*
 * Singleton Oracle implementation of SituacaoProfissionalHome whose one query fetches the rows of
 * CSE.T_TBSIT_PROF flagged ACTIVO and CD_PUBLICO as 'S', ordered by DS_SIT_PROF, and maps each to
 * SituacaoProfissionalData through the inherited curListRowsData.
 */
package model.cse.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import model.dao.SigesNetDataUtil;

public final class SituacaoProfissionalOracleHome extends SituacaoProfissionalHome {

    private static SituacaoProfissionalOracleHome instance = null;
    /**
     * Returns an unique instance of this class
     */
    public static synchronized SituacaoProfissionalOracleHome getHome() {

        if (instance==null) {
            synchronized(SituacaoProfissionalOracleHome.class) {
                if (instance==null) {
                    synchronized(SituacaoProfissionalOracleHome.class) {
                        instance = new SituacaoProfissionalOracleHome();
                    }
                }
            }
        }
        return instance;
    }

    private final String FIND_ALL_SITUACAO_PROFISSIONAL =
        "SELECT " +
        " CD_SIT_PROF AS CdSitProf, " +
        " DS_SIT_PROF AS DsSitProf, " +
        " ATRIB_DEFEITO AS AtribDefeito, " +
        " PROTEGIDO AS Protegido" +
        " FROM CSE.T_TBSIT_PROF " +
        " WHERE ACTIVO = 'S' and CD_PUBLICO = 'S' order by DS_SIT_PROF ";

    @Override
    public ArrayList<SituacaoProfissionalData> findAllSituacoesProfissionais() throws SQLException {

        ArrayList<SituacaoProfissionalData> res = null;

        Connection conn = null;
        PreparedStatement prepStat = null;
        // Each close in finally swallows its own Throwable, so a close failure cannot replace an
        // SQLException from the query, and the connection is closed even when closing the
        // statement fails; under JDBC the result set closes with its statement.
        try {
            conn = SigesNetDataUtil.getSigesConnection();
            prepStat = conn.prepareStatement(FIND_ALL_SITUACAO_PROFISSIONAL);
            ResultSet resSet = prepStat.executeQuery();
            res = curListRowsData(resSet, DATA_OBJECT_CLASS);
        } finally {
            try { if (prepStat!=null) { prepStat.close(); } } catch(Throwable t) { }
            try { if (conn!=null) { conn.close(); } } catch(Throwable t) { }
        }

        return res;
    }
}
