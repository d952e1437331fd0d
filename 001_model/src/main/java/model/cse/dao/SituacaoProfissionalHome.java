/*
 * Declares the single query listing professional situations; DATA_OBJECT_CLASS holds the row class
 * in the form DaoHome.curListRowsData takes.
 */
package model.cse.dao;

import java.sql.SQLException;
import java.util.ArrayList;

import model.dao.DaoHome;

/**
 * Defines the professional situation queries.
 */
public abstract class SituacaoProfissionalHome extends DaoHome<SituacaoProfissionalData> {

    protected static final Class<SituacaoProfissionalData> DATA_OBJECT_CLASS = SituacaoProfissionalData.class;

    public abstract ArrayList<SituacaoProfissionalData> findAllSituacoesProfissionais() throws SQLException;
}
