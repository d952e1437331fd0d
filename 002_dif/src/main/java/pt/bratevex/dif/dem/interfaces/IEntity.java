package pt.bratevex.dif.dem.interfaces;

/**
 * Contract definition for the identification of an entity.
 */
public interface IEntity {

    /**
     * Gets the ID of the entity.
     * 
     * @return The ID.
     */
    public String getID();

    /**
     * Gets the name of the entity. This can be used for instance in forms and other presentation objects.
     * 
     * @return The name.
     */
    public String getName();

    /**
     * Gets the real class name of the entity.
     * 
     * @return The real class name.
     */
    public String getOriginalClassName();

    /**
     * Gets an instance-specific ID, so that we can differentiate entities that share the same ID (due to
     * multi-instance usage).
     * 
     * @return An unique identification.
     */
    public String getUID();

}
