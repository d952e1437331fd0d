/*
 * Singleton Oracle implementation of TipoEstEnsinoHome that lists the rows of
 * CSE.T_TBTIP_EST_ENSINO flagged ACTIVO and CD_PUBLICO as 'S', ordered by DS_TIP_EST_ENSINO, as
 * TipoEstEnsinoData objects built by the inherited curListRowsData.
 */
package model.cse.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import model.dao.SigesNetDataUtil;

public final class TipoEstEnsinoOracleHome extends TipoEstEnsinoHome {

    private static TipoEstEnsinoOracleHome instance = null;

    /**
     * Returns an unique instance of this class
     */
    public static synchronized TipoEstEnsinoOracleHome getHome() {

        if (instance==null) {
            synchronized(TipoEstEnsinoOracleHome.class) {
                if (instance==null) {
                    synchronized(TipoEstEnsinoOracleHome.class) {
                        instance = new TipoEstEnsinoOracleHome();
                    }
                }
            }
        }

        return instance;
    }

    /**
     * The AS aliases rename the columns to CdTipEstEnsino, DsTipEstEnsino and Protegido, which are
     * the names the rows carry into curListRowsData.
     */
    private final String FIND_ALL_TIPO_EST_ENSINO = "SELECT " +
                                                    " CD_TIP_EST_ENSINO AS CdTipEstEnsino, " +
                                                    " DS_TIP_EST_ENSINO AS DsTipEstEnsino, " +
                                                    " PROTEGIDO AS Protegido" +
                                                    " FROM CSE.T_TBTIP_EST_ENSINO " +
                                                    " WHERE ACTIVO = 'S' AND CD_PUBLICO = 'S' ORDER BY DS_TIP_EST_ENSINO ";

    @Override
    public ArrayList<TipoEstEnsinoData> findAllTiposEstabelecimentoEnsino() throws SQLException {

        ArrayList<TipoEstEnsinoData> res = null;

        Connection conn = null;
        PreparedStatement prepStat = null;
        // A new connection is taken on each call and closed in finally, statement first; errors on
        // close are discarded so the query's SQLException still reaches the caller.
        try {
            conn = SigesNetDataUtil.getSigesConnection();
            prepStat = conn.prepareStatement(FIND_ALL_TIPO_EST_ENSINO);
            ResultSet resSet = prepStat.executeQuery();
            res = curListRowsData(resSet, DATA_OBJECT_CLASS);
        } finally {
            try { if (prepStat!=null) { prepStat.close(); } } catch(Throwable t) { }
            try { if (conn!=null) { conn.close(); } } catch(Throwable t) { }
        }

        return res;
    }
}
