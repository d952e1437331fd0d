package model.cse.dao;

/**
 * Filter that callers hand to the subject queries of DisciplinaHome.
 */
public class DisciplinaDataFilter {
}
