/*
 * Keeps users, groups and their memberships in in-memory hash maps for development, testing and
 * demo runs, and can seed them from a "users.xml" classpath resource. Membership is stored in both
 * directions, in groupUsers and userGroups, and the add, remove and rename paths change both sides
 * together. A user's profile ID counts as an extra group only in some group lookups. Single
 * lookups and full listings return clones, while paged listings and getGroupGroups return the
 * stored objects. Attribute searches all go through compareAttribute, which supports a wildcard at
 * either end of the search value.
 */
package pt.bratevex.dif.controller.security.managers.impl;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pt.bratevex.dif.controller.security.managers.IAuthorizationManager;
import pt.bratevex.dif.controller.security.objects.DIFGroupImpl;
import pt.bratevex.dif.controller.security.objects.DIFUserImpl;
import pt.bratevex.dif.controller.security.objects.IDIFClonableUser;
import pt.bratevex.dif.controller.security.objects.IDIFGroup;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.dif.utils.IObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter;
import pt.bratevex.dif.utils.Pagination;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.ioc.IIoCRegistry;

/**
 * Static implementation of the <code>IdentityManager</code> interface for usage during development and debug.
 */
public class IdentityManagerStaticImpl extends AbstractIdentityManager implements IObjectFormatter {

	/**
	 * Key and value used to reject blank IDs in addGroup and addUser, plus the classpath resource
	 * name read by initializeStaticCustomUsers.
	 */
	private final static String		EMPTY					= "", SPACE = " ", USERS_FILE_NAME = "users.xml";

	/**
	 * Resolved once, when the class is initialised, and shared by every instance; only removeGroup
	 * and removeUser call it, to revoke access for the removed ID.
	 */
	private static IAuthorizationManager authorizationManager;

	static {
		// The static block fails class loading if the registry lookup throws, so the registry must
		// be ready before this class is first used.
		IIoCRegistry registry = DIFIoCRegistry.getRegistry();
		authorizationManager = (IAuthorizationManager) registry.getImplementation(IAuthorizationManager.class);
	}

	/**
	 * Only ever cleared, in resetIdentityManager; no method here adds entries to it.
	 */
	Map<String, Set<String>>		groupGroups;
	Map<String, IDIFGroup>			groupList;
	/**
	 * Group ID to the IDs of its member users; the mirror of userGroups, and the two are kept in
	 * step by the membership methods.
	 */
	Map<String, Set<String>>		groupUsers;
	/**
	 * User ID to the IDs of the groups the user was explicitly added to. The profile group is not
	 * stored here; getUserGroupsIDs adds it when reading.
	 */
	Map<String, Set<String>>		userGroups;
	/**
	 * Stored as IDIFClonableUser so lookups can hand out copies through cloneUser.
	 */
	Map<String, IDIFClonableUser>	userList;

	public IdentityManagerStaticImpl() {
		groupGroups = new HashMap<String, Set<String>>();
		groupList = new HashMap<String, IDIFGroup>();
		groupUsers = new HashMap<String, Set<String>>();
		userGroups = new HashMap<String, Set<String>>();
		userList = new HashMap<String, IDIFClonableUser>();
	}

	@Override
	public synchronized void addGroup(
			IDIFGroup newGroup) throws IdentityManagerException {
		// An ID that is null, empty, a single space or "N/A" is rejected before any map is
		// touched.
		if (newGroup == null || newGroup.getID() == null || EMPTY.equals(newGroup.getID())
				|| SPACE.equals(newGroup.getID())
				|| "N/A".equals(newGroup.getID())) { throw new IdentityManagerException(
						"Mandatory field ID doesn't exist on group!"); }
		groupList.put(newGroup.getID(), newGroup);
		// Replaces any existing member set for this ID with an empty one, so re-adding a group
		// clears its member list on the group side.
		groupUsers.put(newGroup.getID(), new HashSet<String>());
	}

	/**
	 * Creates a group whose ID, name and description are all groupID. The flag controls only the
	 * warning log and has no effect on the group itself.
	 */
	private void addGroupIfNotExists(
			String groupID,
			boolean reportAdditions) throws IdentityManagerException {
		if (!groupExists(groupID)) {
			IDIFGroup group = new DIFGroupImpl();
			group.setID(groupID);
			group.setName(groupID);
			group.setDescription(groupID);
			addGroup(group);
			if (reportAdditions) {
				DIFLogger.getLogger().warn(
						"  => Group \"" + groupID + "\" not found. Was added to the IdentityManager.");
			}
		}
	}

	@Override
	public synchronized void addUser(
			IDIFUser newUser) throws IdentityManagerException {
		if (newUser == null || newUser.getID() == null || EMPTY.equals(newUser.getID()) || SPACE.equals(newUser.getID())
				|| "N/A".equals(newUser.getID())) { throw new IdentityManagerException(
						"Mandatory field ID doesn't exist on user!"); }
		// The cast means a user that does not implement IDIFClonableUser fails here with
		// ClassCastException. The caller's instance is stored as it is, so later setters on it
		// change the stored entry.
		userList.put(newUser.getID(), (IDIFClonableUser) newUser);
		// Starts the user with no explicit groups, replacing any earlier group set held under the
		// same ID.
		userGroups.put(newUser.getID(), new HashSet<String>());
	}

	@Override
	public synchronized void addUserToGroup(
			String userID,
			String groupID) {
		// Unknown groups are ignored without error. The user must already have been added, because
		// its userGroups entry is read right after.
		if (groupUsers.containsKey(groupID)) {
			groupUsers.get(groupID).add(userID);
			userGroups.get(userID).add(groupID);
		}
	}

	@Override
	public synchronized void changePassword(
			String userID,
			String newPassword) throws IdentityManagerException {
		if (userList.containsKey(userID)) {
			userList.get(userID).setPassword(newPassword);
		}
	}

	/**
	 * Returns false when either side is null. A leading and/or trailing "%" or "*" in compareValue
	 * selects contains, endsWith or startsWith; with no wildcard the whole value must match
	 * exactly.
	 */
	private boolean compareAttribute(
			String value,
			String compareValue) {
		if (value != null && compareValue != null) {
			boolean wildCardAtstart = compareValue.startsWith("%") || compareValue.startsWith("*");
			boolean wildCardAtEnd = compareValue.endsWith("%") || compareValue.endsWith("*");
			// Example: "*abc%" gives wildcardAtStart and wildcardAtEnd, patternStart 1, end index
			// max(1, 5 - 1) = 4, so the pattern is "abc" and contains is used. "*" alone gives
			// substring(1, 1) = "", which every value contains.
			int patternStart = wildCardAtstart ? 1 : 0;
			String pattern = compareValue.substring(patternStart,
					Math.max(patternStart, compareValue.length() - (wildCardAtEnd ? 1 : 0)));

			if (wildCardAtstart && wildCardAtEnd)
				return value.contains(pattern);
			else if (wildCardAtstart && !wildCardAtEnd)
				return value.endsWith(pattern);
			else if (!wildCardAtstart && wildCardAtEnd)
				return value.startsWith(pattern);
			else
				return value.equals(compareValue);
		} else
			return false;
	}

	@Override
	public int countAllGroups() throws IdentityManagerException {
		return groupList.values().size();
	}

	@Override
	public int countAllGroupsOfUser(
			String userId) throws IdentityManagerException {
		// Goes through getUserGroups with no page, so the profile group is included in the count.
		return getUserGroups(userId).size();
	}

	@Override
	public int countAllUsers() throws IdentityManagerException {
		return userList.values().size();
	}

	@Override
	public int countAllUsers(
			String groupID) throws IdentityManagerException {
		// Counts only users added through addUserToGroup; holders of the group as a profile are
		// not counted.
		return getUserIDsInGroup(groupID).size();
	}

	@Override
	public int countUsers(
			Map<String, String> attributes) throws IdentityManagerException {
		// Uses the AND search, so this count matches what getUsersByAttributes returns.
		return getUsersByAttributes(attributes).size();
	}

	@Override
	public List<String> gatherManagedAttributes() {
		// No attributes are reported as managed, so callers get an empty list rather than null.
		return new ArrayList<String>();
	}

	@Override
	public Set<IDIFGroup> getAllGroups() {
		Set<IDIFGroup> result = new HashSet<IDIFGroup>();
		for (IDIFGroup g : groupList.values()) {
			result.add(g.cloneGroup());
		}
		return result;
	}

	@Override
	public Set<IDIFUser> getAllUsers() {
		Set<IDIFUser> result = new HashSet<IDIFUser>();
		for (IDIFClonableUser u : userList.values()) {
			result.add(u.cloneUser());
		}
		return result;
	}

	@Override
	public String getExclusionCharaters() {
		return null;
	}

	/**
	 * Returns a clone, unless the stored group's ID is "N/A", in which case the stored instance is
	 * returned. An unknown ID gives null.
	 */
	@Override
	public IDIFGroup getGroup(
			String groupID) {
		IDIFGroup group = groupList.get(groupID);
		if (group != null && !group.getID().equals("N/A")) group = group.cloneGroup();
		return group;
	}

	@Override
	public String getGroupAttributeName() {
		return "group";
	}

	/**
	 * Walks parentGroupID links depth first and returns all descendants, not only direct children.
	 * For example, with B under A and C under B, a call with "A" returns B and C. The stored group
	 * instances are returned, not clones.
	 */
	@Override
	public Map<String, IDIFGroup> getGroupGroups(
			String parentGroupID) throws IdentityManagerException {
		Map<String, IDIFGroup> groupsMap = new HashMap<String, IDIFGroup>();
		for (IDIFGroup group : groupList.values()) {
			if (group.getParentGroupID() != null && group.getParentGroupID().equals(parentGroupID)) {
				groupsMap.put(group.getID(), group);
				groupsMap.putAll(getGroupGroups(group.getID()));
			}
		}
		return groupsMap;
	}

	@Override
	public Map<String, IDIFUser> getGroupUsers(
			String groupID) {
		Map<String, IDIFUser> users = new HashMap<String, IDIFUser>();
		// Each ID is resolved through getUser, so the values are clones, and a member ID with no
		// stored user maps to null.
		for (String userID : getUserIDsInGroup(groupID)) {
			users.put(userID, getUser(userID));
		}
		return users;
	}

	@Override
	public Set<IDIFGroup> getGroups(Pagination page) throws IdentityManagerException {
		// Copies the map values into a list so the page can be selected by index. The order comes
		// from the HashMap, and the returned HashSet does not keep it.
		ArrayList<IDIFGroup> groups = new ArrayList<IDIFGroup>(groupList.values());
		HashSet<IDIFGroup> result = new HashSet<IDIFGroup>();
		// Rows from startRow up to startRow + rowsPerPage - 1 are taken, stopping at the end of
		// the list. For example, startRow 2 and rowsPerPage 3 give indices 2, 3 and 4.
		for (int i = page.getStartRow(); i < page.getStartRow() + page.getRowsPerPage() && i < groups.size(); i++) {
			IDIFGroup grp = groups.get(i);
			result.add(grp);
		}
		return result;
	}

	@Override
	public String getMailAttributeName() {
		return "mail";
	}

	@Override
	public String getNameAttributeName() {
		return "name";
	}

	@Override
	public IDIFUser getUser(
			String userID) {
		IDIFClonableUser user = userList.get(userID);
		if (user != null)
			return user.cloneUser();
		else
			return null;
	}

	@Override
	public Map<String, IDIFGroup> getUserGroups(
			String userID) throws IdentityManagerException {
		return getUserGroupsPagination(userID, null);
	}

	/**
	 * Returns the union of the explicit groups and the user's profile ID, and the profile is
	 * skipped when it is null.
	 */
	@Override
	public Set<String> getUserGroupsIDs(
			String userID) {
		Set<String> result = new HashSet<String>();
		result.addAll(getUserGroupsIDsWithOutProfile(userID));
		try {
			// An unknown user skips the profile step entirely.
			String profile = userList.containsKey(userID) ? userList.get(userID).getProfileID() : null;
			if (profile != null) result.add(profile);
		} catch (IdentityManagerException e) {
			// Without a readable profile only the explicit groups are returned
		}
		return result;
	}

	private Set<String> getUserGroupsIDsWithOutProfile(
			String userID) {
		Set<String> result = new HashSet<String>();
		if (userGroups.containsKey(userID)) {
			result.addAll(userGroups.get(userID));
		}
		return result;
	}

	@Override
	public Map<String, IDIFGroup> getUserGroupsPagination(
			String userID,
			Pagination page) throws IdentityManagerException {
		Map<String, IDIFGroup> result = new HashMap<String, IDIFGroup>();
		Set<String> groups;
		// Paged calls exclude the profile group and unpaged calls include it, so the two modes can
		// return different sets for the same user.
		if (page != null) {
			groups = getUserGroupsIDsWithOutProfile(userID);
		} else {
			groups = getUserGroupsIDs(userID);
		}
		if (page != null) {
			// The array order comes from HashSet iteration, so page boundaries follow hash order
			// rather than insertion order.
			String[] groupIDs = groups.toArray(new String[] {});
			for (int i = page.getStartRow(); i < page.getStartRow() + page.getRowsPerPage() && i < groupIDs.length; i++) {
				// Each value comes from getGroup, so it is a clone, or null for a group ID that is
				// no longer registered.
				result.put(groupIDs[i], getGroup(groupIDs[i]));
			}
		} else {
			for (String groupID : groups) {
				result.put(groupID, getGroup(groupID));
			}
		}
		return result;
	}

	@Override
	public Set<String> getUserIDsInGroup(
			String groupID) {
		if (groupUsers.containsKey(groupID)) {
			// Returns the stored member set itself rather than a copy, so later membership changes
			// show through it.
			return groupUsers.get(groupID);
		} else
			return new HashSet<String>();
	}

	@Override
	public String getUserLoginAttributeName() {
		return "id";
	}

	@Override
	public String getUserParentGroupAttributeName() {
		return "profile";
	}

	@Override
	public Set<IDIFUser> getUsers(Pagination page) throws IdentityManagerException {
		// Like getGroups, the page is taken from hash order, and the stored users are returned
		// without cloning.
		ArrayList<IDIFUser> users = new ArrayList<IDIFUser>(userList.values());
		HashSet<IDIFUser> result = new HashSet<IDIFUser>();
		for (int i = page.getStartRow(); i < page.getStartRow() + page.getRowsPerPage() && i < users.size(); i++) {
			IDIFUser usr = users.get(i);
			result.add(usr);
		}
		return result;
	}

	/**
	 * OR search: a user is returned when at least one non-null entry matches. An empty map matches
	 * nobody.
	 */
	@Override
	public Set<IDIFUser> getUsersByAnyAttribute(
			Map<String, String> attributes) throws IdentityManagerException {
		Set<IDIFUser> result = new HashSet<IDIFUser>();
		for (IDIFClonableUser u : userList.values()) {
			boolean allConditions = false;
			for (Map.Entry<String, String> attr : attributes.entrySet()) {
				if (attr.getValue() != null && attr.getKey() != null) {
					// These checks are not an else-if chain. A key such as "id" is compared
					// against the built-in field and also against a custom attribute of the same
					// name, and either match is enough.
					if (attr.getKey().equals(getUserLoginAttributeName()))
						allConditions |= compareAttribute(u.getID(), attr.getValue());

					if (attr.getKey().equals(getMailAttributeName()))
						allConditions |= compareAttribute(u.getEmail(), attr.getValue());

					if (attr.getKey().equals(getNameAttributeName())) allConditions |= compareAttribute(u.getName(),
							attr.getValue());

					if (attr.getKey().equals(getUserParentGroupAttributeName()))
						allConditions |= (u.getProfile() != null && compareAttribute(u.getProfile().getID(),
								attr.getValue()));

					if (u.getAttribute(attr.getKey()) != null) {
						allConditions |= compareAttribute(u.getAttribute(attr.getKey()).toString(), attr.getValue());
					}
				}
			}
			if (allConditions) result.add(u.cloneUser());
		}
		return result;
	}

	@Override
	public Set<IDIFUser> getUsersByAttribute(
			String attribute,
			String value) throws IdentityManagerException {
		Map<String, String> attributes = new HashMap<String, String>();
		attributes.put(attribute, value);
		return getUsersByAttributes(attributes);
	}

	/**
	 * AND search: every entry must match, and an entry with a null key or value counts as a failed
	 * match. An empty map leaves allConditions true, so every user is returned.
	 */
	@Override
	public Set<IDIFUser> getUsersByAttributes(
			Map<String, String> attributes) throws IdentityManagerException {
		Set<IDIFUser> result = new HashSet<IDIFUser>();
		for (IDIFClonableUser u : userList.values()) {
			boolean allConditions = true;
			for (Map.Entry<String, String> attr : attributes.entrySet()) {
				boolean isAttributeInUser = false;
				if (attr.getValue() != null && attr.getKey() != null) {
					// The checks are chained, so a custom attribute is consulted only when the key
					// is none of "id", "mail", "name" or "profile".
					if (attr.getKey().equals(getUserLoginAttributeName()))
						isAttributeInUser = compareAttribute(u.getID(), attr.getValue());
					else if (attr.getKey().equals(getMailAttributeName()))
						isAttributeInUser = compareAttribute(u.getEmail(), attr.getValue());
					else if (attr.getKey().equals(getNameAttributeName()))
						isAttributeInUser = compareAttribute(u.getName(), attr.getValue());
					else if (attr.getKey().equals(getUserParentGroupAttributeName()))
						isAttributeInUser = (u.getProfile() != null && compareAttribute(u.getProfile().getID(),
								attr.getValue()));
					else if (u.getAttribute(attr.getKey()) != null) {
						// The attribute value is compared through its toString form.
						isAttributeInUser = compareAttribute(u.getAttribute(attr.getKey()).toString(), attr.getValue());
					}
				}
				allConditions &= isAttributeInUser;
				// Stops checking this user at the first failed entry, since AND can no longer
				// succeed.
				if (!allConditions) break;
			}
			if (allConditions) result.add(u.cloneUser());
		}
		return result;
	}

	@Override
	public Set<IDIFUser> getUsersByAttributes(Map<String, String> attributes, Pagination page)
			throws IdentityManagerException {
		// Runs the full AND search first, then slices it. The slice follows HashSet order, which
		// may differ between calls.
		ArrayList<IDIFUser> totalUsers = new ArrayList<IDIFUser>(getUsersByAttributes(attributes));
		Set<IDIFUser> result = new HashSet<IDIFUser>();
		for (int i = page.getStartRow(); i < page.getStartRow() + page.getRowsPerPage() && i < totalUsers.size(); i++) {
			IDIFUser usr = totalUsers.get(i);
			result.add(usr);
		}
		return result;
	}

	@Override
	public Set<IDIFUser> getUsersByEmail(
			String value) throws IdentityManagerException {
		Set<IDIFUser> difUsers = new HashSet<IDIFUser>();
		for (IDIFClonableUser user : userList.values()) {
			// An exact, case-sensitive match with no wildcard handling, unlike the attribute
			// searches.
			if (value.equals(user.getEmail())) {
				difUsers.add(user.cloneUser());
			}
		}
		return difUsers;
	}

	@Override
	public boolean groupExists(
			String groupID) {
		return groupList.containsKey(groupID);
	}

	/**
	 * To allow development & debug simple users (without a directory reference)
	 * This method searches a file named "users.xml" in the classpath
	 * and loads the user list defined in it.
	 * A sample file would be:
	 * <pre>
	 * {@literal
	 *  <users>
	 *     <user>
	 *         <groups><![CDATA[group1,group2]]></groups>
	 *         <profile><![CDATA[profile1]]></profile>
	 *         <username><![CDATA[demo]]></username>
	 *         <password><![CDATA[demo]]></password>
	 *         <attributes><![CDATA[attr1=value1,attr2=value2]]></attributes>
	 *     </user>
	 *  </users>
	 * }</pre>
	 * Be aware that this method creates all the groups found in the "users.xml" file
	 * and automatically adds them to the IdentityManager
	 */
	public void initializeStaticCustomUsers() {
		// Runs only in developer, testing or demo mode. In any other mode the method does nothing
		// and logs nothing.
		if (DIFStartupConfiguration.getDeveloperMode() || DIFStartupConfiguration.getTestingMode()
				|| DIFStartupConfiguration.getDemoMode()) {
			int userCount = 0, groupCount = 0;
			try {
				DIFLogger.getLogger().info("Loading \"" + USERS_FILE_NAME + "\"...");

				// Looked up through the context class loader, so the file must be visible to the
				// thread calling this method.
				InputStream userStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(
						USERS_FILE_NAME);
				if (userStream != null) {
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					// Both external entity kinds are switched off before the builder is created,
					// so entity references in the file are not resolved from outside sources.
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					DocumentBuilder builder = factory.newDocumentBuilder();
					Document doc = builder.parse(userStream);
					doc.getDocumentElement().normalize();

					// Get groups
					NodeList groups = doc.getElementsByTagName("group");
					// Matches only elements named exactly "group", not the "groups" element inside
					// a user. These groups are created without a warning.
					for (int i = 0; i < groups.getLength(); i++) {
						// Reads the first child node's value, so a "group" element with no content
						// throws, and the catch below ends all further loading.
						String groupID = ((Element) groups.item(i)).getChildNodes().item(0).getNodeValue();

						addGroupIfNotExists(groupID.trim(), false);
						groupCount++;
					}
					if (groupCount > 0) {
						DIFLogger.getLogger().info("  => " + groupCount + " group(s) parsed");
					}

					// Get users
					NodeList users = doc.getElementsByTagName("user");
					for (int i = 0; i < users.getLength(); i++) {
						Node userNode = users.item(i);

						if (userNode.getNodeType() == Node.ELEMENT_NODE) {
							Element userElement = (Element) userNode;
							// Required order: the ID is set first, then addUser registers this
							// same instance. Attributes, profile and groups are set on it
							// afterwards, and addUserToGroup needs the userGroups entry that
							// addUser creates.
							IDIFUser user = new DIFUserImpl();

							// "username" and "password" must be present with content, otherwise
							// the chained item(0) calls throw and the rest of the file is skipped.
							user.setID(userElement.getElementsByTagName("username").item(0).getChildNodes().item(0)
									.getNodeValue());
							user.setName(user.getID());

							user.setPassword(userElement.getElementsByTagName("password").item(0).getChildNodes()
									.item(0).getNodeValue());

							addUser(user);

							Node attrNode = userElement.getElementsByTagName("attributes").item(0);
							if (attrNode != null) {
								String attributes = userElement.getElementsByTagName("attributes").item(0)
										.getChildNodes().item(0).getNodeValue();
								if (attributes != null && !"".equals(attributes)) {
									String[] attributeArray = attributes.split(",");
									for (int attrIndex = 0; attrIndex < attributeArray.length; attrIndex++) {
										// Each pair must contain "=". "attr1=value1" gives key
										// "attr1" and value "value1", while a pair with no "="
										// throws ArrayIndexOutOfBoundsException and ends the load.
										String[] attributeDef = attributeArray[attrIndex].split("=");
										user.setAttribute(attributeDef[0].trim(), attributeDef[1].trim());
									}
								}
							}

							String profileID = userElement.getElementsByTagName("profile").item(0).getChildNodes()
									.item(0).getNodeValue();

							// A profile that is not declared as a group is created with a warning.
							// The profile is kept only as an ID and not added to userGroups.
							addGroupIfNotExists(profileID, true);
							user.setProfileID(profileID);

							String groupString = userElement.getElementsByTagName("groups").item(0).getChildNodes()
									.item(0).getNodeValue();
							if (groupString != null && !"".equals(groupString)) {
								String[] groupArray = groupString.split(",");
								for (int groupIndex = 0; groupIndex < groupArray.length; groupIndex++) {
									addGroupIfNotExists(groupArray[groupIndex].trim(), true);
									// Groups named only on the user are created with a warning
									// before membership is recorded, because addUserToGroup
									// ignores unknown groups.
									addUserToGroup(user.getID(), groupArray[groupIndex].trim());
								}
							}

							// The ID is unchanged, so this re-stores the same instance and lets
							// cleanCache and refresh run after all fields are set.
							updateUser(user, user.getID());
						}

						userCount++;
					}
					if (userCount > 0) {
						DIFLogger.getLogger().info("  => " + userCount + " user(s) parsed");
					}
				} else {
					DIFLogger.getLogger().info("  => No \"" + USERS_FILE_NAME + "\" found.");
				}
			} catch (Exception e) {
				DIFLogger.getLogger().error("  => Load of static users failed!\n\n");
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean isIdentityValid(
			String userID,
			String suppliedPassword) {
		IDIFClonableUser user = userList.get(userID);
		// Passwords are compared as stored strings with equals. An unknown user is always invalid.
		if (user != null && suppliedPassword.equals(user.getPassword()))
			return true;
		else
			return false;
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	@Override
	public boolean isSaveParameterValuesOnlyIfEmpty() {
		return false;
	}

	@Override
	public boolean isUserInGroup(
			String userID,
			String groupID) {
		if (groupUsers.containsKey(groupID))
			return groupUsers.get(groupID).contains(userID);
		else
			return false;
	}

	/**
	 * This method and persistUserAttributes both leave the stored data unchanged.
	 */
	@Override
	public synchronized void persistUserAttribute(
			String userID,
			String attributeID,
			Object attributeValue) throws IdentityManagerException {
		// Users are kept in memory only, so there is nothing to persist
	}

	@Override
	public void persistUserAttributes(
			String userID,
			Map<String, Object> attributes) throws IdentityManagerException {
		// Users are kept in memory only, so there is nothing to persist
	}

	@Override
	public synchronized void removeGroup(
			String groupID) {
		// Clears the group from its registry, its member set and every user's group set, then
		// revokes all access held by the group.
		groupList.remove(groupID);
		groupUsers.remove(groupID);
		for (Set<String> groups : userGroups.values()) {
			groups.remove(groupID);
		}
		authorizationManager.revokeAllAccessFromGroup(groupID);
	}

	@Override
	public synchronized void removeUser(
			String userID) {
		// Mirrors removeGroup: drops the user, clears its ID from every group's member set, and
		// revokes its access.
		userList.remove(userID);
		userGroups.remove(userID);
		for (Set<String> members : groupUsers.values()) {
			members.remove(userID);
		}
		authorizationManager.revokeAllAccessFromUser(userID);
	}

	@Override
	public synchronized void removeUserFromGroup(
			String userID,
			String groupID) {
		// Changes both membership maps. As in addUserToGroup, the group must exist and the user
		// must have a userGroups entry.
		if (groupUsers.containsKey(groupID)) {
			groupUsers.get(groupID).remove(userID);
			userGroups.get(userID).remove(groupID);
		}
	}

	/**
	 * groupGroups is cleared here as well. The authorization manager is not called, so access
	 * granted to the cleared IDs is not revoked.
	 */
	@Override
	public void resetIdentityManager() {
		groupGroups.clear();
		groupList.clear();
		groupUsers.clear();
		userGroups.clear();
		userList.clear();
	}

	@Override
	public ObjectFormatter toObjectFormatter(
			ObjectFormatter.Format format,
			List<Object> dumpedObjects) {
		// Only the user and group registries are dumped; the membership maps are left out.
		ObjectFormatter formatter = new ObjectFormatter(format, dumpedObjects);

		formatter.addItem("User List", userList);
		formatter.addItem("Group List", groupList);

		return formatter;
	}

	@Override
	public String toString() {
		return toObjectFormatter(ObjectFormatter.Format.TEXT, null).getFormatedObject();
	}

	@Override
	public synchronized void updateGroup(
			IDIFGroup existingGroup) {
		// Replaces only an existing group; an unknown ID is ignored without error.
		if (groupList.containsKey(existingGroup.getID())) groupList.put(existingGroup.getID(), existingGroup);
	}

	/**
	 * userID is the key the user is currently stored under. When existingUser carries a different
	 * ID, the user is renamed.
	 */
	@Override
	public synchronized void updateUser(
			IDIFUser existingUser,
			String userID) {
		if (userList.containsKey(userID)) {
			existingUser.cleanCache();
			// Rename example: stored as "jdoe" with getID() "john". The user moves to key "john"
			// in userList, its group set moves with it, and every member set holding "jdoe" swaps
			// it for "john".
			if (existingUser.getID() != null && !existingUser.getID().equals(userID)) {
				userList.remove(userID);
				userList.put(existingUser.getID(), (IDIFClonableUser) existingUser);
				userGroups.put(existingUser.getID(), userGroups.get(userID));
				userGroups.remove(userID);
				for (Set<String> members : groupUsers.values()) {
					if (members.remove(userID)) members.add(existingUser.getID());
				}
			} else {
				userList.put(userID, (IDIFClonableUser) existingUser);
			}
		}
		// Runs even when userID is unknown and nothing was stored.
		existingUser.refresh();
	}

	@Override
	public synchronized void updateUserAttribute(
			String userID,
			String attributeID,
			Object attributeValue) throws IdentityManagerException, ConfigurationException {
		// Updates only an attribute the user already has; new attributes are rejected here.
		if (!userList.containsKey(userID))
			throw new IdentityManagerException("User " + userID + " does not exists on the IdentityManager!! ");
		if (!userList.get(userID).containsAttribute(attributeID))
			throw new IdentityManagerException("User " + userID + " does not contains the attribute: " + attributeID
					+ "!");

		try {
			userList.get(userID).setAttribute(attributeID, attributeValue);
		} catch (InternalFrameworkException e) {
			throw new IdentityManagerException(e);
		}
	}

	@Override
	public synchronized void updateUserAttributes(
			String userID,
			Map<String, Object> attributes) throws IdentityManagerException {
		// Unlike the single-attribute update, this does not check that each attribute already
		// exists on the user.
		if (!userList.containsKey(userID))
			throw new IdentityManagerException("User " + userID + " does not exists on the IdentityManager!! ");

		try {
			userList.get(userID).setAttributes(attributes);
		} catch (InternalFrameworkException e) {
			throw new IdentityManagerException(e);
		}
	}

	@Override
	public boolean userExists(
			String userID) {
		// A null ID is treated as not existing, and HashMap is never queried with it.
		return userID == null ? false : userList.containsKey(userID);
	}
}
