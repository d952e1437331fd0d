/*
 * Declares the course data-access contract: field-name constants, the data class used for row
 * mapping, and abstract count and find queries, each able to fail with SQLException, that a
 * concrete home must implement. Count methods return a long total, while find methods return
 * CursoData lists or, for findCursoById, a single record.
 */
package model.cse.dao;

import java.sql.SQLException;
import java.util.ArrayList;

import model.dao.DaoHome;

import util.sql.OrderByClause;

public abstract class CursoHome extends DaoHome<CursoData> {

    /**
     * Subclasses hand this to the row mapper, as the Oracle homes shown do with their own
     * DATA_OBJECT_CLASS, so mapped rows come back as CursoData.
     */
    protected static final Class<CursoData> DATA_OBJECT_CLASS = CursoData.class;

    /**
     * Holds "CdOficial", a different spelling from FIELD_CD_OFICIAL's "CodOficial"; the latter is
     * the one that matches CursoData's CodOficial property.
     */
    public static final String FIELD_ = "CdOficial";
    /**
     * Each value is the CursoData property name with a leading capital, e.g. CdCurso for cdCurso,
     * in the style of the column aliases used in the Oracle queries.
     */
    public static final String FIELD_CD_ACTIVO = "CdActivo";
    public static final String FIELD_CD_CURSO = "CdCurso";
    public static final String FIELD_CD_EST_ENSINO = "CdEstEnsino";
    public static final String FIELD_CD_GRAU = "CdGrau";
    public static final String FIELD_CD_GRAU_FORM = "CdGrauForm";
    public static final String FIELD_CD_GRAU1 = "CdGrau1";
    public static final String FIELD_CD_GRAU1_FORM = "CdGrau1Form";
    public static final String FIELD_CD_GRAU2 = "CdGrau2";
    public static final String FIELD_CD_GRAU2_FORM = "CdGrau2Form";
    public static final String FIELD_CD_INSTITUIC = "CdInstituic";
    public static final String FIELD_CD_OFICIAL = "CodOficial";
    public static final String FIELD_CD_PER_INS = "CdPerIns";
    public static final String FIELD_CD_PER_INS_FORM = "CdPerInsForm";
    public static final String FIELD_CD_TAB_PRE = "CdTabPre";
    public static final String FIELD_CURSO_VALIDO = "CursoValido";
    public static final String FIELD_DS_GRAU1 = "DsGrau1";
    public static final String FIELD_DS_GRAU2 = "DsGrau2";
    public static final String FIELD_DS_INSTITUIC = "DsInstituic";
    public static final String FIELD_DS_INSTITUIC_ABR = "DsInstituicAbr";
    public static final String FIELD_HOME_PAGE = "HomePage";
    public static final String FIELD_NM_CUR_ABR = "NmCurAbr";
    public static final String FIELD_NM_CURSO = "NmCurso";

    /**
     * This overload filters by a list of grau codes plus cdPerIns; the next takes a single Integer
     * grau and no cdPerIns, mirroring the two findListaCursosActivos overloads.
     */
    public abstract long countCursosActivos(Integer cdInstituic, ArrayList<String> cdGraus, String cdEstEnsino, String cdPerIns) throws SQLException;

    public abstract long countCursosActivos(Integer cdInstituic, Integer cdGrau, String cdEstEnsino) throws SQLException;

    public abstract long countGrauConfCursoAct() throws SQLException;

    /**
     * Takes the same filters as the list-based findListaCursosActivos plus cdActivo and cdTabPre.
     */
    public abstract ArrayList<CursoData> findAgrupaListaCursosActivos(Integer cdInstituic, ArrayList<String> cdGraus, String cdEstEnsino, String cdPerIns, String cdActivo, String cdTabPre, OrderByClause orderBy) throws SQLException;

    public abstract ArrayList<CursoData> findAllGrauConfCursoAct() throws SQLException;

    public abstract ArrayList<CursoData> findByDocente(String cdInstituic, String cdPerIns, Integer cdCurso) throws SQLException;

    public abstract CursoData findCursoById(Integer cdCurso) throws SQLException;

    public abstract ArrayList<CursoData> findCursosByTurmaUnica(String cdInstituic, String cdCurso, String cdGrau, String cdEstEnsino, String cdPerIns) throws SQLException;

    public abstract ArrayList<CursoData> findListaCursosActivos(Integer cdInstituic, ArrayList<String> cdGraus, String cdEstEnsino, String cdPerIns, OrderByClause orderBy) throws SQLException;

    public abstract ArrayList<CursoData> findListaCursosActivos(Integer cdInstituic, Integer cdGrau, String cdEstEnsino, OrderByClause orderBy) throws SQLException;

    public abstract ArrayList<CursoData> getCursosByActivo(String cdActivo, OrderByClause orderBy) throws SQLException;
}
