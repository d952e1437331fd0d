package util.sql;

/**
 * Sort order that callers hand to the finder methods of the homes.
 */
public class OrderByClause {
}
