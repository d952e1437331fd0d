/*
 * Declares the single query listing school types, with DATA_OBJECT_CLASS as the row class for
 * DaoHome.curListRowsData.
 */
package model.cse.dao;

import java.sql.SQLException;
import java.util.ArrayList;

import model.dao.DaoHome;

/**
 * Defines the school type queries.
 */
public abstract class TipoEstEnsinoHome extends DaoHome<TipoEstEnsinoData> {

    protected static final Class<TipoEstEnsinoData> DATA_OBJECT_CLASS = TipoEstEnsinoData.class;

    public abstract ArrayList<TipoEstEnsinoData> findAllTiposEstabelecimentoEnsino() throws SQLException;
}
