package pt.bratevex.dif.controller.security.objects;

import java.util.List;
import java.util.Map;
import java.util.Set;

import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.utils.IObjectFormatter;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Interface to use when accessing the user from inside DIF
 */
public interface IDIFUser extends IUserAuthorization, IObjectFormatter {

	
	/**
	 * Sets the attribute temporarily excluding the group from the user groupID list
	 * @param groupID
	 */
	public void addGroupToExcludeTemporarily(String groupID);

	/**
	 * Adds a specified group temporarily to the user's groups
	 * @param groupID
	 */
	public void addTempGroup(String groupID);

	/**
	 * Clears user cache regarding authorization and permissions
	 * (mainly for caching)
	 */
	public void cleanCache();

	/**
	 * Checks if the user has an attribute with a specified name
	 * @param attributeName
	 * @return <tt>true</tt> if the attribute exists, <tt>false</tt> otherwise
	 */
	public boolean containsAttribute(String attributeName);

	/**
	 * Checks if the user has a temporary attribute with a specified name
	 * @param parameterName
	 * @return <tt>true</tt> if the parameter exists, <tt>false</tt> otherwise
	 */
	public boolean containsParameter(String parameterName);

	/**
	 * Retrieves an attribute identified by name (identity provider capabilities are used to retrieve the attribute)
	 * @param attributeName
	 * @return the attribute value
	 */
	public Object getAttribute(String attributeName);

	/**
	 * Retrieves the attributes known to DIF (does not check with the identity provider)
	 * @return the user attributes
	 */
	public CaseInsensitiveHashMap<Object> getAttributes();

	/**
	 * Sets the attributes of the user
	 * @param attributes
	 * @throws InternalFrameworkException
	 */
	public void setAttributes(Map<String, Object> attributes) throws InternalFrameworkException;

	/**
	 * 
	 * @return a list of attributes that were removed
	 * within the transient session of the user
	 */
	public List<String> getAttributesToRemove();

	/**
	 * Retrieves the email of the user
	 * @return user email
	 */
	public String getEmail();

	/**
	 * Sets the email of the user
	 * @param email
	 */
	public void setEmail(String email);

	/**
	 * Retrieves the IDs of the groups the user belongs to
	 * @return list of group IDs
	 * @throws {@link IdentityManagerException}
	 */
	public Set<String> getGroupIDs() throws IdentityManagerException;

	/**
	 * Retrieves a list of groups the groups the user belongs to
	 * @return a map with group identifier (key) and {@link IDIFGroup} (value)
	 * @throws {@link IdentityManagerException}
	 */
	public Map<String, IDIFGroup> getGroups() throws IdentityManagerException;

	/**
	 * Retrieves a list of groups the user belongs to, in hierarchical order, ancestors to descendants
	 * @return a map with group identifier (key) and {@link IDIFGroup} (value)
	 * @throws {@link IdentityManagerException}
	 */
	public Map<String, IDIFGroup> getGroupsHierarchy() throws IdentityManagerException;

	/**
	 * Retrieves the system ID of this user
	 * @return the user ID
	 */
	public String getID();

	/**
	 * Sets the system ID of this user
	 */
	public void setID(String ID);

	/**
	 * Retrieves the name of the user.
	 */
	public String getName();

	/**
	 * Sets the name of the user.
	 */
	public void setName(String name);

	/**
	 * Retrieves the nick of the user
	 * @return the user nick
	 */
	public String getNick();

	/**
	 * Sets the nick of the user
	 * @param nick
	 */
	public void setNick(String nick);

	/**
	 * Retrieves a temporary parameter set to the user
	 * @param parameterName
	 * @return the parameter
	 */
	public Object getParameter(String parameterName);

	/**
	 * Retrieves a list of all temporary parameters set
	 * @return the temporary parameters
	 */
	public Map<String, Object> getParameters();

	/**
	 * Sets the list of all temporary parameters
	 * @param parameters
	 */
	public void setParameters(Map<String, Object> parameters);

	/**
	 * Retrieves the profile of the user
	 * @return the profile assigned to the user
	 * @throws {@link IdentityManagerException}
	 */
	public IDIFGroup getProfile() throws IdentityManagerException;

	/**
	 * Retrieves the ID of the profile of the user
	 * @return profile ID
	 * @throws {@link IdentityManagerException}
	 */
	public String getProfileID() throws IdentityManagerException;

	/**
	 * Sets the profile for the user
	 * @param profileID
	 */
	public void setProfileID(String profileID);

	/**
	 * Retrieves the value of a specified preference
	 * @param key
	 * @return preference value or null
	 * @throws InternalFrameworkException
	 */
	public Object getUserPreference(String key) throws InternalFrameworkException;

	/**
	 * Retrieves a list of all user preferences
	 * @return Map of preferences
	 * @throws InternalFrameworkException
	 */
	public CaseInsensitiveHashMap<Object> getUserPreferences() throws InternalFrameworkException;

	/**
	 * Initializes the user attributes controller for this user
	 * @param attributes
	 */
	public void initializeAttributes(final Map<String, Object> attributes);

	/**
	 * Checks if the user is set to default
	 * @return <tt>true</tt> if the user is default, <tt>false</tt> otherwise
	 */
	public boolean isDefault();

	/**
	 * Sets if the user is default
	 * @param isDefault
	 */
	public void setDefault(boolean isDefault);

	/**
	 * Checks if the user is enabled or not
	 * @return <tt>true</tt> if the user is enabled, <tt>false</tt> otherwise
	 */
	public boolean isEnabled();

	/**
	 * Sets if the user is enabled
	 * @param enabled
	 */
	public void setEnabled(boolean enabled);

	/**
	 * Reloads permissions and groups of the user
	 */
	public void refresh();

	/**
	 * Removes the attribute with the specified name. Temporary parameters are removed with
	 * removeParameter instead.
	 */
	public void removeAttribute(String name);

	/**
	 * Removes the group temporarily excluding for the user groupID list
	 * @param groupID
	 */
	public void removeGroupToExcludeTemporarily(String groupID);

	/**
	 * Removes a temporary parameter with a specified name
	 * @param parameterName
	 */
	public void removeParameter(String parameterName);

	/**
	 * Removes a temporarily added group
	 * @param groupID
	 */
	public void removeTempGroup(String groupID);

	/**
	 * Sets an attribute
	 * @param key
	 * @param value
	 * @throws InternalFrameworkException 
	 * @throws ConfigurationException 
	 */
	public void setAttribute(String key, Object value) throws InternalFrameworkException, ConfigurationException;

	/**
	 * Sets a temporary parameter to the user
	 * @param parameterName
	 * @param value
	 */
	public void setParameter(String parameterName, Object value);

	/**
	 * Sets the password of the user
	 * @param password
	 */
	public void setPassword(String password);

	/**
	 * Sets a preference to the user
	 * @param key preference ID
	 * @param value preference object
	 * @throws InternalFrameworkException 
	 */
	public void setUserPreference(String key, Object value) throws InternalFrameworkException;

	/**
	 * @return true if the user is not kept by an identity manager (built for the request only)
	 */
	public boolean isVirtualUser();

}
