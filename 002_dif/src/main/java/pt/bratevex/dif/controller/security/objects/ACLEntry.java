package pt.bratevex.dif.controller.security.objects;

import java.util.List;

import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.utils.IObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter.Format;
import pt.bratevex.utils.common.StringUtils;

/**
 * Represents a entry in a ACL.
 */
public class ACLEntry implements IObjectFormatter {

    /**
     * Returns the type of entity corresponding to the specified <code>entityName</code>, as defined in {@link Entity}.
     * If no valid entity could be found, <code>null</code> is returned.
     * 
     * @param entityName
     *            the name of the entity
     */
    public static Entity getEntityTypeFromName(String entityName) {

            Entity result = null;

            // Matching is case-insensitive, so "Stage" and "STAGE" both give STAGE. A null name
            // throws NullPointerException, and an unknown name returns null.
            entityName = entityName.toLowerCase();

            if(entityName.equals(Entity.VALIDATOR.getName().toLowerCase())) {
                result = Entity.VALIDATOR;
            }
            else if(entityName.equals(Entity.PROVIDER.getName().toLowerCase())) {
                result = Entity.PROVIDER;
            }
            else if(entityName.equals(Entity.APPLICATION.getName().toLowerCase())) {
                result = Entity.APPLICATION;
            }
            else if(entityName.equals(Entity.SERVICE.getName().toLowerCase())) {
                result = Entity.SERVICE;
            }
            else if(entityName.equals(Entity.STAGE.getName().toLowerCase())) {
                result = Entity.STAGE;
            }
            return result;
    }

    /**
     * Get the type name for the specified <code>entity</code>.
     * 
     * @param entity
     *            the entity
     */
    public static String getTypeNameFromEntity(Entity entity) {

            String result = null;

            // A null entity throws NullPointerException here. The result is always lowercase and
            // is "" for an unlisted entity, so it pairs with getEntityTypeFromName.
            if(entity.equals(Entity.VALIDATOR)) {
                result = Entity.VALIDATOR.getName();
            }
            else if(entity.equals(Entity.PROVIDER)) {
                result = Entity.PROVIDER.getName();
            }
            else if(entity.equals(Entity.APPLICATION)) {
                result = Entity.APPLICATION.getName();
            }
            else if(entity.equals(Entity.SERVICE)) {
                result = Entity.SERVICE.getName();
            }
            else if(entity.equals(Entity.STAGE)) {
                result = Entity.STAGE.getName();
            }
            else {
                result = "";
            }
            return result.toLowerCase();
    }

    /**
     * The ID of the user
     */
    private String    userID;

    /**
     * Name of the group
     */
    private String    groupID;

    /**
     * Type of entity specified: PROVIDER, APPLICATION, SERVICE, STAGE or VALIDATOR.
     */
    private Entity    entityType;

    /**
     * ID of the entity.
     */
    private String    entityID;

    /**
     * If the associated user and permissions are extended to every user of the solution.
     */
    private boolean   publicAccess;

    /**
     * Defines if the the various entries in this ACL should be enabled.
     */
    private boolean   isEnabled;

    /**
     * Defines if this ACL entry reverts back to the default ACL on the applicatoin level
     */
    private boolean   isDefault;

    /**
     * Constructs a new <code>ACLEntry</code> object with a default enabled state.
     */
    public ACLEntry() {

            // A new entry belongs to no user or group, has no public access, and starts enabled
            // and not default.
            userID = null;
            groupID = null;
            entityType = null;
            entityID = null;

            publicAccess = false;
            isEnabled = true;
            isDefault = false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {

            ACLEntry entry = (ACLEntry) obj;

            boolean same = true;
            if(isUserACL()) {
                // Only the ID of this entry's own kind is compared. A user entry never equals an
                // entry whose user ID is null.
                same &= getUserID().equals(entry.getUserID());
            }
            else if(isGroupACL()) {
                same &= getGroupID().equals(entry.getGroupID());
            }
            else {
                same &= !entry.isUserACL() && !entry.isGroupACL();
            }
            // Entity ID and type are compared only when both sides set them. A null on either side
            // does not make the entries differ.
            if(entityID != null && entry.entityID != null) {
                same &= getEntityID().equals(entry.getEntityID());
            }
            if(entityType != null && entry.entityType != null) {
                same &= getEntityType().equals(entry.getEntityType());
            }
            // The public flag is always compared. isDefault and isEnabled take no part in
            // equality.
            same &= (isPublicAccess() == entry.isPublicAccess());
            return same;
    }

    /**
     * @return the entityID
     */
    public String getEntityID() {

            return entityID;
    }

    /**
     * @param entityID
     *            the entityID to set
     */
    public void setEntityID(String entityID) {

            // Entity IDs are stored lowercased, so entries set with "Foo" and "foo" compare equal.
            this.entityID = StringUtils.lowerCase(entityID);
    }

    /**
     * @return the entityType
     */
    public Entity getEntityType() {

            return entityType;
    }

    /**
     * @param entityType
     *            the entityType to set
     */
    public void setEntityType(Entity entityType) {

            this.entityType = entityType;
    }

    /**
     * @return the groupID
     */
    public String getGroupID() {

            return groupID;
    }

    /**
     * @param groupID
     *            the groupID to set
     */
    public void setGroupID(String groupID) {

            this.groupID = groupID;

            // A user entry, a group entry and public access are mutually exclusive. Setting a
            // group drops the user and the public flag.
            this.userID = null;
            this.publicAccess = false;
    }

    /**
     * @return the userID
     */
    public String getUserID() {

            return userID;
    }

    /**
     * @param userID
     *            the userID to set
     */
    public void setUserID(String userID) {

            this.userID = userID;

            // Setting a user drops the group and the public flag, so isGroupACL() becomes false.
            this.groupID = null;
            this.publicAccess = false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {

            final int prime = 37;
            int result = 17;
            // Only the ID of this entry's own kind enters the hash, as in equals.
            if(isUserACL()) {
                result = prime * result + userID.hashCode();
            }
            else if(isGroupACL()) {
                result = prime * result + groupID.hashCode();
            }
            // 1231 and 1237 are the values Boolean.hashCode gives for true and false. The hash
            // starts at 17 and is multiplied by 37 before each field is added.
            result = prime * result + (publicAccess ? 1231 : 1237);
            return result;
    }

    /**
     * @return the isDefault
     */
    public boolean isDefault() {

            return isDefault;
    }

    /**
     * @param isDefault
     *            the isDefault to set
     */
    public void setDefault(boolean isDefault) {

            this.isDefault = isDefault;
    }

    /**
     * @return the isEnabled
     */
    public boolean isEnabled() {

            return isEnabled;
    }

    /**
     * @param isEnabled
     *            the isEnabled to set
     */
    public void setEnabled(boolean isEnabled) {

            this.isEnabled = isEnabled;
    }

    /**
     * Check if this is an ACL for a group.
     */
    public boolean isGroupACL() {

            return groupID != null;
    }

    /**
     * @return the publicAccess
     */
    public boolean isPublicAccess() {

            return publicAccess;
    }

    /**
     * Check if this is an ACL for a user.
     */
    public boolean isUserACL() {

            return userID != null;
    }

    /**
     * Gives public access to all users of the provider.
     */
    public void setPublicAccess() {

            // Public access clears both IDs, so isUserACL() and isGroupACL() both return false
            // afterwards.
            this.publicAccess = true;
            this.userID = null;
            this.groupID = null;
    }

    @Override
    public ObjectFormatter toObjectFormatter(Format format, List<Object> dumpedObjects) {

            ObjectFormatter formatter = new ObjectFormatter(format, dumpedObjects);

            formatter.addItemIfNotNull("User ID", userID);
            formatter.addItemIfNotNull("Group ID", groupID);
            // The boolean fields are autoboxed and never null, so public access, default and
            // enabled are always listed.
            formatter.addItemIfNotNull("Public Access", publicAccess);
            formatter.addItemIfNotNull("Entity Type", entityType);
            formatter.addItemIfNotNull("Entity ID", entityID);
            formatter.addItemIfNotNull("Default", isDefault);
            formatter.addItemIfNotNull("Enabled", isEnabled);

            return formatter;
    }

    @Override
    public String toString() {

            return toObjectFormatter(Format.TEXT, null).getFormatedObject();
    }

}
