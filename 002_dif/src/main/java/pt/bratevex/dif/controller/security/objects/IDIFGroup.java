package pt.bratevex.dif.controller.security.objects;

import java.util.Map;
import java.util.Set;

import pt.bratevex.dif.exception.security.IdentityManagerException;

/**
 * This interface is the base object to represent a group. It is not a User Identity, it only includes user identities
 * associated to it (see {@link IDIFUser}).
 */
public interface IDIFGroup extends Cloneable {

    /**
     * Object.clone is protected and Cloneable declares no method, so this lets callers holding
     * only the interface copy a group.
     */
    public IDIFGroup cloneGroup();

    public String getDescription();

    /**
     * @return the ID of this group
     */
    public String getID();

    /**
     * @return the name of this group
     */
    public String getName();

    /**
     * @return this group's parent group.
     * @throws IdentityManagerException
     */
    public IDIFGroup getParentGroup() throws IdentityManagerException;

    /**
     * @return the parent group ID.
     */
    public String getParentGroupID();

    /**
     * @return all the user identities that are contained within this group.
     * @throws IdentityManagerException
     */
    public Set<String> getUserIDs() throws IdentityManagerException;

    /**
     * @return all the user identities that are contained within this group.
     * @throws IdentityManagerException
     */
    public Map<String, IDIFUser> getUsers() throws IdentityManagerException;

    /**
     * The flag is only stored and returned here. Nothing in this interface gives it further
     * meaning.
     */
    public boolean isDefault();

    public void setDefault(boolean b);

    /**
     * The description is separate from the name and the ID, and setting it changes neither.
     */
    public void setDescription(String description);

    /**
     * Sets the ID of this group
     * 
     * @param id
     *            the ID
     */
    public void setID(String id);

    /**
     * Sets the name of this group
     * 
     * @param name
     *            the name
     */
    public void setName(String name);

    /**
     * Sets the parent group ID.
     */
    public void setParentGroupID(String name);

}
