package model.cse.dao;

import model.dao.ObjectData;

/**
 * Holds one subject row; DisciplinaHome names it as the row type of its queries.
 */
public class DisciplinaData extends ObjectData {
}
