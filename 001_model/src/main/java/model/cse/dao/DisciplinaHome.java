/*
 * Declares the DisciplinaData data-access contract: field-name constants, the data class for row
 * mapping, and abstract count and find queries that a concrete home implements. Every count method
 * has a find method taking the same arguments plus an OrderByClause, so a caller can count a
 * result and then fetch it in order. Several overloads differ only in the order and types of their
 * leading arguments, so which one runs depends on the static types passed.
 */
package model.cse.dao;

import java.sql.SQLException;
import java.util.ArrayList;

import model.dao.DaoHome;

import util.sql.OrderByClause;

public abstract class DisciplinaHome extends DaoHome<DisciplinaData> {

    /**
     * Passed by subclasses to the row mapper so rows come back as DisciplinaData.
     */
    protected static final Class<DisciplinaData> DATA_OBJECT_CLASS = DisciplinaData.class;

    public static final String FIELD_CD_ASCUR = "CdASCur";
    public static final String FIELD_CD_DEPART = "CdDepart";
    public static final String FIELD_CD_DEPART_FORM = "CdDepartForm";
    public static final String FIELD_CD_DISCIP = "CdDiscip";
    public static final String FIELD_CD_DISCIP_FORM = "CdDiscipForm";
    public static final String FIELD_CD_INSTITUIC = "CdInstituic";
    public static final String FIELD_CD_STATUS_FORM = "CdStatusForm";
    public static final String FIELD_DEP_HOMEPAGE = "DepHomepage";
    public static final String FIELD_HAS_FUC = "HasFuc";

    /**
     * Mind the argument order: this overload starts (Integer cdInstituic, Long cdCurso), the third
     * starts (Long cdCurso, Integer cdInstituic) and adds cdStatus, and the second takes cdCurso
     * as a String with cdGrau before cdDiscip. Its find counterpart is findByCursoAndAluno with
     * these six arguments plus orderBy.
     */
    public abstract long countDisciplinas(Integer cdInstituic, Long cdCurso, String cdDepart, String cdDiscip, Integer cdGrau, Integer cdActivo) throws SQLException;

    /**
     * Shares its argument list with the eight-argument findByDocente minus orderBy.
     */
    public abstract long countDisciplinas(Integer cdInstituic, String cdCurso, String cdDepart, Integer cdGrau, String cdDiscip, Integer cdActivo, String cdStatus) throws SQLException;

    /**
     * Shares its argument list with the findByCursoAndAluno overload that starts with Long cdCurso
     * and ends with cdStatus and orderBy.
     */
    public abstract long countDisciplinas(Long cdCurso, Integer cdInstituic, String cdDepart, String cdDiscip, Integer cdGrau, Integer cdActivo, String cdStatus) throws SQLException;

    public abstract long countDisciplinasByDescricao(String dsDiscip) throws SQLException;

    public abstract long countDisciplinasByFilter(DisciplinaDataFilter filter) throws SQLException;

    public abstract long countDisciplinasHorarioAluno(Integer cdInstituic, Long cdCurso, String cdDepart, String cdDiscip, Integer cdGrau, Integer cdActivo, String cdStatus) throws SQLException;

    public abstract long countDisciplinasHorarioDocente(Integer cdInstituic, String cdCurso, String cdDepart, Integer cdGrau, String cdDiscip, Integer cdActivo, String cdStatus) throws SQLException;

    public abstract long countDisciplinasRamoDescricao(Integer cdInstituic, Integer cdCurso, Integer cdRamo, String dsDiscip) throws SQLException;

    /**
     * Of the four overloads, two start with Integer cdInstituic and two with Long cdCurso; within
     * each pair the argument count tells them apart.
     */
    public abstract ArrayList<DisciplinaData> findByCursoAndAluno(Integer cdInstituic, Long cdCurso, OrderByClause orderBy) throws SQLException;

    public abstract ArrayList<DisciplinaData> findByCursoAndAluno(Integer cdInstituic, Long cdCurso, String cdDepart, String cdDiscip, Integer cdGrau, Integer cdActivo, OrderByClause orderBy) throws SQLException;

    public abstract ArrayList<DisciplinaData> findByCursoAndAluno(Long cdCurso, Integer cdInstituic, String cdDepart, String cdDiscip, Integer cdGrau, Integer cdActivo, String cdStatus, OrderByClause orderBy) throws SQLException;

    public abstract ArrayList<DisciplinaData> findByCursoAndAluno(Long cdCurso, Integer cdInstituic, String cdDepart, String cdDiscip, Integer cdGrau, OrderByClause orderBy) throws SQLException;

    public abstract ArrayList<DisciplinaData> findByDocente(Integer cdInstituic, String cdCurso, String cdDepart, Integer cdGrau, String cdDiscip, Integer cdActivo, String cdStatus, OrderByClause orderBy) throws SQLException;

    public abstract ArrayList<DisciplinaData> findByDocente(Integer cdInstituic, String cdCurso, String cdDepart, Integer cdGrau, String cdDiscip, OrderByClause orderBy) throws SQLException;

    public abstract ArrayList<DisciplinaData> findByDocente(Integer cdInstituic, String cdCurso, String cdDepart, String cdDiscip) throws SQLException;

    /**
     * Returns only the description text for one Integer code, whereas findDisciplinaById takes a
     * Long code plus cdDepart and returns the whole record.
     */
    public abstract String findDescricaoDisciplina(Integer cdDiscip) throws SQLException;

    public abstract ArrayList<DisciplinaData> findDisciplinaByDescricao(String dsDiscip, OrderByClause orderBy) throws SQLException;

    public abstract DisciplinaData findDisciplinaById(Long cdDiscip, String cdDepart) throws SQLException;

    public abstract DisciplinaData findDisciplinaRamo(Integer cdInstituic, Integer cdCurso, Integer cdRamo, Long cdDiscip) throws SQLException;

    @Deprecated
    public abstract ArrayList<DisciplinaData> findDisciplinas(Long cdCurso, Integer cdInstituic, Integer cdGrau, String cdDiscip) throws SQLException;

    public abstract ArrayList<DisciplinaData> findDisciplinasByFilter(DisciplinaDataFilter filter, OrderByClause orderBy) throws SQLException;

    /**
     * Unlike the other finders, accepts several cdTurmas values at once as an array.
     */
    public abstract ArrayList<DisciplinaData> findDisciplinasByTurmaAluno(Integer cdInstituic, Long cdCurso, String cdDepart, String[] cdTurmas, OrderByClause orderBy) throws SQLException;

    public abstract ArrayList<DisciplinaData> findDisciplinasHorarioAluno(Integer cdInstituic, Long cdCurso, String cdDepart, String cdDiscip, Integer cdGrau, Integer cdActivo, String cdStatus, OrderByClause orderBy) throws SQLException;

    public abstract ArrayList<DisciplinaData> findDisciplinasHorarioDocente(Integer cdInstituic, String cdCurso, String cdDepart, Integer cdGrau, String cdDiscip, Integer cdActivo, String cdStatus, OrderByClause orderBy) throws SQLException;

    public abstract ArrayList<DisciplinaData> findDisciplinasRamoDescricao(Integer cdInstituic, Integer cdCurso, Integer cdRamo, String dsDiscip, OrderByClause orderBy) throws SQLException;
}
