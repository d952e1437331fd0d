package model.dao;

/**
 * Base of the data objects that the homes fill from result set rows.
 */
public class ObjectData {
}
