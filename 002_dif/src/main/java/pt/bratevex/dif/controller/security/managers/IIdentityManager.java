package pt.bratevex.dif.controller.security.managers;

import java.util.List;
import java.util.Map;
import java.util.Set;

import pt.bratevex.dif.controller.security.objects.IDIFGroup;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.utils.Pagination;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * The Interface IIdentityManager.
 */
public interface IIdentityManager {

	/**
	 * Adds a new group.
	 *
	 * @param group The group to be added
	 * @throws IdentityManagerException the identity manager exception
	 */
	public void addGroup(IDIFGroup group) throws IdentityManagerException;
	/**
	 * Registers a single attribute name as managed by this identity manager.
	 */
	public void addManagedAttribute(String managedAttributeName) throws IdentityManagerException;
	/**
	 * Registers managed attributes given together in one string rather than as a list.
	 */
	public void addManagedAttributes(String managedAttributesStr) throws IdentityManagerException;

	/**
	 * Adds a new user.
	 *
	 * @param user The user to be added
	 * @throws IdentityManagerException the identity manager exception
	 */
	public void addUser(IDIFUser user) throws IdentityManagerException;

	/**
	 * Associate a given user to a given group.
	 *
	 * @param userID The user identification
	 * @param groupID The group identification
	 * @throws IdentityManagerException the identity manager exception
	 */
	public void addUserToGroup(String userID, String groupID) throws IdentityManagerException;

	/**
	 * Change provided user password.
	 *
	 * @param userID The user identification
	 * @param password the new password
	 * @throws IdentityManagerException the identity manager exception
	 */
	public void changePassword(String userID, String password) throws IdentityManagerException;

	/**
	 * Checks for user parameter in user session
	 *
	 * @param userID the user identification
	 * @param parameterName the parameter name
	 * @return true, if successful
	 */
	public boolean containsUserParameter(String userID, String parameterName);

	/**
	 * Count all groups.
	 *
	 * @return the integer
	 * @throws IdentityManagerException the identity manager exception
	 */
	public int countAllGroups() throws IdentityManagerException;

	/**
	 * Count all groups of user.
	 *
	 * @param userID the user identification
	 * @return the integer
	 * @throws IdentityManagerException the identity manager exception
	 */
	public int countAllGroupsOfUser(String userID) throws IdentityManagerException;

	/**
	 * Count all groups of user.
	 *
	 * @param userID the user identification
	 * @param gatherChildren the gather children
	 * @return the integer
	 * @throws IdentityManagerException the identity manager exception
	 */
	public int countAllGroupsOfUser(String userID, boolean gatherChildren) throws IdentityManagerException;

	/**
	 * Count all users.
	 *
	 * @return the integer
	 * @throws IdentityManagerException the identity manager exception
	 */
	public int countAllUsers() throws IdentityManagerException;

	/**
	 * Count all users.
	 *
	 * @param groupName the group name
	 * @return the integer
	 * @throws IdentityManagerException the identity manager exception
	 */
	public int countAllUsers(String groupName) throws IdentityManagerException;
	/**
	 * Counts the users that match the given map of attribute values, without loading them as
	 * getUsersByAttributes does.
	 */
	public int countUsers(Map<String, String> attributeValues) throws IdentityManagerException;
	/**
	 * Returns the managed attribute names as a list. It can fail with IdentityManagerException.
	 */
	public List<String> gatherManagedAttributes() throws IdentityManagerException;

	/**
	 * Gets all groups.
	 *
	 * @return The groups as a set
	 * @throws IdentityManagerException the identity manager exception
	 */
	public Set<IDIFGroup> getAllGroups() throws IdentityManagerException;

	/**
	 * Gets all users.
	 *
	 * @return The users as a set
	 * @throws IdentityManagerException the identity manager exception
	 */
	public Set<IDIFUser> getAllUsers() throws IdentityManagerException;
	/**
	 * Returns the exclusion characters as one string.
	 */
	public String getExclusionCharaters() throws IdentityManagerException;

	/**
	 * Gets the group.
	 *
	 * @param groupID The group identification
	 * @return The group
	 * @throws IdentityManagerException the identity manager exception
	 */
	public IDIFGroup getGroup(String groupID) throws IdentityManagerException;

	/**
	 * Gets the group attribute name.
	 *
	 * @return the group attribute name
	 * @throws IdentityManagerException the identity manager exception
	 */
	public String getGroupAttributeName() throws IdentityManagerException;

	/**
	 * Gets the groups of a given group.
	 *
	 * @param groupID The group identification
	 * @return The groups of the given group
	 * @throws IdentityManagerException the identity manager exception
	 */
	public Map<String, IDIFGroup> getGroupGroups(String groupID) throws IdentityManagerException;

	/**
	 * Gets the users of a given group.
	 *
	 * @param groupID The group identification
	 * @return The users of the given group
	 * @throws IdentityManagerException the identity manager exception
	 */
	public Map<String, IDIFUser> getGroupUsers(String groupID) throws IdentityManagerException;
	/**
	 * Paged counterpart of getAllGroups; the Pagination argument bounds the set returned.
	 */
	public Set<IDIFGroup> getGroups(Pagination pagination) throws IdentityManagerException;

	/**
	 * Gets the mail attribute name.
	 *
	 * @return the mail attribute name
	 * @throws IdentityManagerException the identity manager exception
	 */
	public String getMailAttributeName() throws IdentityManagerException;
	/**
	 * Returns the managed attribute names as a list. This is separate from
	 * gatherManagedAttributes, which has the same return type.
	 */
	public List<String> getManagedAttributes() throws IdentityManagerException;

	/**
	 * Gets the name attribute name.
	 *
	 * @return the name attribute name
	 * @throws IdentityManagerException the identity manager exception
	 */
	public String getNameAttributeName() throws IdentityManagerException;

	/**
	 * Gets the provided user.
	 *
	 * @param userID The user identification
	 * @return The user
	 * @throws IdentityManagerException the identity manager exception
	 */
	public IDIFUser getUser(String userID) throws IdentityManagerException;

	/**
	 * Gets the user groups.
	 *
	 * @param userID the user identification
	 * @return the user groups
	 * @throws IdentityManagerException the identity manager exception
	 */
	public Map<String, IDIFGroup> getUserGroups(String userID) throws IdentityManagerException;

	/**
	 * Gets the user groups.
	 *
	 * @param userID the user identification
	 * @param gatherChildren the gather children
	 * @return the user groups
	 * @throws IdentityManagerException the identity manager exception
	 */
	public Map<String, IDIFGroup> getUserGroups(String userID, boolean gatherChildren) throws IdentityManagerException;

	/**
	 * Gets the user groups ids.
	 *
	 * @param userID the user identification
	 * @return the user groups ids
	 * @throws IdentityManagerException the identity manager exception
	 */
	public Set<String> getUserGroupsIDs(String userID) throws IdentityManagerException;

	/**
	 * Gets the user groups ids.
	 *
	 * @param userID the user identification
	 * @param gatherChildren the gather children
	 * @return the user groups ids
	 * @throws IdentityManagerException the identity manager exception
	 */
	public Set<String> getUserGroupsIDs(String userID, boolean gatherChildren) throws IdentityManagerException;
	/**
	 * Paged counterpart of getUserGroups for one user ID.
	 */
	public Map<String, IDIFGroup> getUserGroupsPagination(String userID, Pagination pagination) throws IdentityManagerException;

	/**
	 * Gets the user IDs of a given group.
	 *
	 * @param groupID The group identification
	 * @return The users of the given group
	 * @throws IdentityManagerException the identity manager exception
	 */
	public Set<String> getUserIDsInGroup(String groupID) throws IdentityManagerException;

	/**
	 * Gets the user login attribute name.
	 *
	 * @return the user login attribute name
	 * @throws IdentityManagerException the identity manager exception
	 */
	public String getUserLoginAttributeName() throws IdentityManagerException;

	/**
	 * Gets the user parameter, present in user session, or {@code null}
	 *
	 * @param userID the user identification
	 * @param parameterName the parameter name
	 * @return the user parameter
	 */
	public Object getUserParameter(String userID, String parameterName);

	/**
	 * Gets the user parameters, stored in user session.
	 *
	 * @param userID the user identification
	 * @return the user parameters
	 */
	public Map<String, Object> getUserParameters(String userID);
	/**
	 * Gets the user parent group attribute name, alongside the other attribute name getters.
	 */
	public String getUserParentGroupAttributeName() throws IdentityManagerException;
	/**
	 * Paged counterpart of getAllUsers.
	 */
	public Set<IDIFUser> getUsers(Pagination pagination) throws IdentityManagerException;
	/**
	 * Finds users by a map of attribute criteria. This is a separate method from
	 * getUsersByAttributes, which takes the same map type.
	 */
	public Set<IDIFUser> getUsersByAnyAttribute(Map<String, String> attributesMap) throws IdentityManagerException;
	/**
	 * Finds the users whose named attribute has the given value.
	 */
	public Set<IDIFUser> getUsersByAttribute(String attributeName, String attributeValue) throws IdentityManagerException;
	/**
	 * Finds users matching the given map of attribute criteria, unpaged.
	 */
	public Set<IDIFUser> getUsersByAttributes(Map<String, String> attributesMap) throws IdentityManagerException;
	/**
	 * Paged counterpart of getUsersByAttributes for the same attribute map.
	 */
	public Set<IDIFUser> getUsersByAttributes(Map<String, String> attributesMap, Pagination pagination) throws IdentityManagerException;

	/**
	 * Get users having the provided email
	 *
	 * @param email The email
	 * @return The users
	 * @throws IdentityManagerException the identity manager exception
	 */
	public Set<IDIFUser> getUsersByEmail(String email) throws IdentityManagerException;

	/**
	 * Checks if the provided group exists.
	 *
	 * @param groupID The group identification
	 * @throws IdentityManagerException the identity manager exception
	 */
	public boolean groupExists(String groupID) throws IdentityManagerException;

	/**
	 * Check if the provided user identification password is valid.
	 *
	 * @param userID The user identification
	 * @param password the password
	 * @return true, if successful
	 * @throws IdentityManagerException the identity manager exception
	 */
	public boolean isIdentityValid(String userID, String password) throws IdentityManagerException;
	/**
	 * Tells whether this identity manager is read only.
	 */
	public boolean isReadOnly() throws IdentityManagerException;
	/**
	 * Unlike the other flags here, this can also throw ConfigurationException, so callers must
	 * handle both exceptions.
	 */
	public boolean isSaveParameterValuesOnlyIfEmpty() throws IdentityManagerException, ConfigurationException;

	/**
	 * Checks if the provided user is in the provided group.
	 *
	 * @param userID The user identification
	 * @param groupID The group identification
	 * @throws IdentityManagerException the identity manager exception
	 */
	public boolean isUserInGroup(String userID, String groupID) throws IdentityManagerException;

	/**
	 * Checks if the provided user is in the provided group.
	 *
	 * @param userID The user identification
	 * @param groupID The group identification
	 * @param includeChildren the include children
	 * @throws IdentityManagerException the identity manager exception
	 */
	public boolean isUserInGroup(String userID, String groupID, boolean includeChildren) throws IdentityManagerException;

	/**
	 * Remove a provided group.
	 *
	 * @param groupID The group identification
	 * @throws IdentityManagerException the identity manager exception
	 */
	public void removeGroup(String groupID) throws IdentityManagerException;

	/**
	 * Remove provided user.
	 *
	 * @param userID The user identification
	 * @throws IdentityManagerException the identity manager exception
	 */
	public void removeUser(String userID) throws IdentityManagerException;

	/**
	 * Remove a provided user from a provided group.
	 *
	 * @param userID The user identification
	 * @param groupID The group identification
	 * @throws IdentityManagerException the identity manager exception
	 */
	public void removeUserFromGroup(String userID, String groupID) throws IdentityManagerException;
	/**
	 * Removes one user parameter from the user session. It is the counterpart of setUserParameter
	 * and likewise declares no checked exception.
	 */
	public void removeUserParameter(String userID, String parameterName);
	/**
	 * Resets this identity manager. It declares no checked exception.
	 */
	public void resetIdentityManager();

	/**
	 * Set user parameter, which is going to be stored in user session.
	 *
	 * @param userID the user identification
	 * @param parameterName the parameter name
	 * @param parameterValue the parameter value
	 */
	public void setUserParameter(String userID, String parameterName, Object parameterValue);

	/**
	 * Sets the user parameters, which are going to be stored in user session.
	 *
	 * @param userID the user identification
	 * @param userParameters the user parameters
	 */
	public void setUserParameters(String userID, Map<String, Object> userParameters);

	/**
	 * Update an existing group on the repository.
	 *
	 * @param group The group
	 * @throws IdentityManagerException the identity manager exception
	 * @throws ConfigurationException 
	 */
	public void updateGroup(IDIFGroup group) throws IdentityManagerException, ConfigurationException;

	/**
	 * Updates a user and sets its password to the provided argument.
	 *
	 * @param user The user
	 * @param password the password
	 * @throws IdentityManagerException the identity manager exception
	 */
	public void updateUser(IDIFUser user, String password) throws IdentityManagerException;

	/**
	 * Update user attribute.
	 *
	 * @param userID the user identification
	 * @param attributeName the attribute name
	 * @param attributeValue the attribute value
	 * @throws IdentityManagerException the identity manager exception
	 * @throws ConfigurationException 
	 */
	public void updateUserAttribute(String userID, String attributeName, Object attributeValue) throws IdentityManagerException, ConfigurationException;

	/**
	 * Update user attributes.
	 *
	 * @param userID the user identification
	 * @param attributes the attributes
	 * @throws IdentityManagerException the identity manager exception
	 */
	public void updateUserAttributes(String userID, Map<String, Object> attributes) throws IdentityManagerException;

	/**
	 * Checks if user exists on the repository.
	 *
	 * @param userID The user identification
	 * @throws IdentityManagerException
	 */
	public boolean userExists(String userID) throws IdentityManagerException;

}
