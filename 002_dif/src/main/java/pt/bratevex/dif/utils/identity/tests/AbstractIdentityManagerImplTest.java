/*
 * Shared JUnit 3 test suite for an IIdentityManager. Concrete subclasses assign
 * identityManagerImpl, and every test then drives that instance through group, user, membership,
 * attribute and password operations and checks what it reports back. Helper methods build
 * fixtures: createGroup hangs new groups under MAIN_GROUP_NAME by default and creates missing
 * parents recursively. createUser makes sure the main group exists and replaces any user with the
 * same ID, and removeGroup tears a subtree down child-first together with its users. tearDown
 * deletes the fixed test users and the main-group subtree, then resets the manager and drops the
 * reference.
 */
package pt.bratevex.dif.utils.identity.tests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import junit.framework.TestCase;

import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.managers.impl.IdentityManagerStaticImpl;
import pt.bratevex.dif.controller.security.objects.DIFGroupImpl;
import pt.bratevex.dif.controller.security.objects.DIFUserImpl;
import pt.bratevex.dif.controller.security.objects.IDIFGroup;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.utils.Pagination;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Abstract so that each identity-manager implementation gets its own subclass. That subclass must
 * assign identityManagerImpl before the tests run, because every helper, every test and tearDown
 * dereference it without a null check.
 */
@SuppressWarnings("unchecked")
public abstract class AbstractIdentityManagerImplTest extends TestCase {

	/**
	 * Group ID that testNotAvailable expects getGroup to answer with null rather than with an
	 * exception.
	 */
	public static final String N_A = "N/A";

	/**
	 * Attribute names and values that testUserOperations writes to users and reads back. The bulk
	 * and non-bulk names go through the same set, reload and remove cycle.
	 */
	protected static final String A_BULK_ATTRIBUTE_NAME = "aBulkAttributeName";

	protected static final String A_BULK_ATTRIBUTE_VALUE = "aBulkAttributeValue";

	protected static final String A_CHANGED_ATTRIBUTE_VALUE = "aChangedAttributeValue";

	/**
	 * Values put on the fetched user object through setAttributes and then pushed with
	 * updateUserAttributes, so they can be told apart from the values the map-based update wrote
	 * earlier.
	 */
	protected static final String A_CHANGED_ATTRIBUTE_VALUE_DIRECTLY_ON_USER_1 = "aChangedAttributeValueDirectlyOnUser1";

	protected static final String A_CHANGED_ATTRIBUTE_VALUE_DIRECTLY_ON_USER_2 = "aChangedAttributeValueDirectlyOnUser2";

	protected static final String A_CHANGED_BULK_ATTRIBUTE_VALUE = "aChangedBulkAttributeValue";

	protected static final String AN_ATTRIBUTE_NAME = "anAttributeName";

	protected static final String AN_ATTRIBUTE_VALUE = "anAttributeValue";

	protected static final String ANOTHER_ATTRIBUTE_NAME = "anotherAttributeName";

	/**
	 * A name the user has not carried before; it appears only in the map given to setAttributes,
	 * so the test also checks that new names can be added that way.
	 */
	protected static final String ANOTHER_ATTRIBUTE_NAME_DIRECTLY_DIFUSER = "anotherAttributeNameDirectlyDifUser";

	protected static final String ANOTHER_ATTRIBUTE_VALUE = "anotherAttributeValue";

	protected static final String ANOTHER_ATTRIBUTE_VALUE_DIRECTLY_DIFUSER = "anotherAttributeValueDirectlyDifUser";

	protected static final String ANOTHER_BULK_ATTRIBUTE_NAME = "anotherBulkAttributeName";

	protected static final String ANOTHER_BULK_ATTRIBUTE_VALUE = "anotherBulkAttributeValue";

	protected static final String ANOTHER_CHANGED_ATTRIBUTE_VALUE = "anotherChangedAttributeValue";

	protected static final String ANOTHER_CHANGED_BULK_PARAMETER_VALUE = "anotherChangedBulkAttributeValue";

	/**
	 * Replacement e-mail, group, password and ID applied when testUserOperations rewrites NEW_USER
	 * as CHANGED_USER.
	 */
	protected static final String CHANGED_MAIL = "changed@mail.pt";

	/**
	 * Used as the new parent of NEW_GROUP_NAME in testGroupOperations and as the new profile group
	 * of CHANGED_USER. createGroup places it under MAIN_GROUP_NAME, so tearDown's main-group
	 * cleanup removes it.
	 */
	protected static final String CHANGED_PARENT_GROUP_NAME = "childGroup";

	protected static final String CHANGED_PASS = "changedPass";

	protected static final String CHANGED_USER = "changedUser";

	/**
	 * Default user ID from createUser(); tearDown removes it if a test leaves it behind.
	 */
	protected static final String NEW_USER = "newUser";

	/**
	 * Password that every createUser call sets. testUserOperations checks it with isIdentityValid
	 * and later restores it through changePassword.
	 */
	protected static final String USER_PASS = "passwd";

	/**
	 * Attribute pair that createUser puts on each user it creates. testUserAttributes counts and
	 * searches users by it, so each createUser call raises the expected match count by one.
	 */
	private static final String ATTRIBUTE_KEY = "key";

	private static final String ATTRIBUTE_VALUE = "some attribute value";

	/**
	 * Identifiers that no test ever creates; the failure tests use them for lookups, updates and
	 * removals of absent entries.
	 */
	private static final String BAD_GROUP = "badGroup";

	private static final String BAD_PASS = "badPass";

	private static final String BAD_USER = "badUser";

	/**
	 * New description applied by updateGroup in testGroupOperations.
	 */
	private static final String CHANGED_DESC = "changedGroupDesc";

	private static final String CHANGED_GROUP_NAME = "newGroup";

	/**
	 * IDs of the hierarchy built in testGroupGroups and testFindUserGroups. createGroup puts the
	 * grandparent under MAIN_GROUP_NAME, so each tree hangs from the main group.
	 */
	private static final String CHILD_GROUP_1_ID = "childGroup1ID";

	private static final String CHILD_GROUP_2_ID = "childGroup2ID";

	private static final String DESC = "aGroupDesc";

	private static final String GRAND_PARENT_GROUP_ID = "grandParentGroupID";

	/**
	 * Group ID that createGroup uses when it gets a null or empty name, and the group that
	 * removeGroup() deletes.
	 */
	private static final String NEW_GROUP_NAME = "newGroup";

	private static final String PARENT_GROUP_ID = "parentGroupID";

	/**
	 * E-mail shared by every user that createUser makes, so e-mail and any-attribute searches
	 * match all of them at once.
	 */
	private static final String USER_MAIL = "user@mail.pt";

	/**
	 * Manager under test. It stays null in this class and must be set by the subclass; tearDown
	 * resets it and sets it back to null after every test.
	 */
	protected IIdentityManager identityManagerImpl = null;

	/**
	 * Root group of the fixtures: createGroup uses it as the default parent, createUser makes it
	 * each user's profile, and tearDown removes its whole subtree.
	 */
	protected String MAIN_GROUP_NAME = "mainGroup";

	/**
	 * Groups added without a parent in testFindAllGroups. tearDown's main-group cleanup does not
	 * reach them, so that test removes them itself.
	 */
	private String TEST_GRP_1_ID = "testGroup1";

	private String TEST_GRP_2_ID = "testGroup2";

	private String TEST_GRP_3_ID = "testGroup3";

	/**
	 * Extra user IDs created by testFindllUsers and testUserAttributes; tearDown removes whichever
	 * of them still exist.
	 */
	private String TEST_USER_1_ID = "testUser1";

	private String TEST_USER_2_ID = "testUser2";

	private String TEST_USER_3_ID = "testUser3";

	/**
	 * Creates NEW_GROUP_NAME under MAIN_GROUP_NAME through the null-name default of the
	 * three-argument overload.
	 */
	protected void createGroup() throws IdentityManagerException {

		createGroup(null);

	}

	/**
	 * Creates the named group under MAIN_GROUP_NAME; a null or empty name falls back to
	 * NEW_GROUP_NAME.
	 */
	protected void createGroup(String groupName) throws IdentityManagerException {

		createGroup(groupName, MAIN_GROUP_NAME);

	}

	/**
	 * Builds a group whose ID and name both equal groupName and adds it under parentGroup,
	 * replacing any existing group with that ID. Example: createGroup(PARENT_GROUP_ID,
	 * GRAND_PARENT_GROUP_ID) with nothing present first calls createGroup(GRAND_PARENT_GROUP_ID).
	 * That call in turn creates MAIN_GROUP_NAME as a root and attaches the grandparent to it, and
	 * only then is the parent added below the grandparent.
	 */
	protected void createGroup(String groupName, String parentGroup) throws IdentityManagerException {

		// A blank name is treated like no name at all.
		if (groupName == null || "".equals(groupName)) {
			groupName = NEW_GROUP_NAME;
		}

		IDIFGroup transferGroup = new DIFGroupImpl();
		transferGroup.setID(groupName);
		transferGroup.setName(groupName);
		transferGroup.setDescription(DESC);

		// A group that is its own parent becomes a root with no parent ID.
		// createGroup(MAIN_GROUP_NAME) ends here, which stops the parent recursion.
		if (!groupName.equals(parentGroup)) {

			// Sets the parent group id
			transferGroup.setParentGroupID(parentGroup);

			// Missing parents are created first, each under MAIN_GROUP_NAME, so addGroup never
			// receives a parent ID that is not yet registered.
			if (!identityManagerImpl.groupExists(parentGroup)) {
				createGroup(parentGroup);
			}

		}

		// Tries to add the group to the impl and asserts that it exists in it

		if (identityManagerImpl.groupExists(groupName)) {

			// An existing group is removed with its descendant groups and member users before it
			// is re-added. The call therefore starts from a fresh group, but it can also delete
			// users that another helper made.
			removeGroup(groupName);
			assertFalse(identityManagerImpl.groupExists(groupName));
		}

		// Added only after the parent chain exists; the assertion fails the test if the manager
		// did not register the ID.
		identityManagerImpl.addGroup(transferGroup);
		assertTrue(identityManagerImpl.groupExists(groupName));
	}

	/**
	 * Creates NEW_USER with the standard fixture values.
	 */
	protected void createUser() throws IdentityManagerException, InternalFrameworkException, ConfigurationException {

		createUser(NEW_USER);
	}

	/**
	 * Adds a user whose ID, name and nick all equal userID, with USER_MAIL, USER_PASS and
	 * MAIN_GROUP_NAME as profile. Any user with the same ID is removed first, so the add cannot
	 * hit a duplicate.
	 */
	protected void createUser(String userID) throws IdentityManagerException, InternalFrameworkException,
			ConfigurationException {
		IDIFUser newUser = new DIFUserImpl();

		newUser.setID(userID);
		newUser.setName(userID);
		newUser.setNick(userID);
		newUser.setEmail(USER_MAIL);
		newUser.setPassword(USER_PASS);
		newUser.setProfileID(MAIN_GROUP_NAME);

		// If the main group does not exist, it is created
		if (!identityManagerImpl.groupExists(MAIN_GROUP_NAME)) {
			// The profile group must exist before the user refers to it;
			// createGroup(MAIN_GROUP_NAME) makes it a root.
			createGroup(MAIN_GROUP_NAME);
		}

		// If the user exists it is removed
		if (identityManagerImpl.userExists(userID)) {
			identityManagerImpl.removeUser(userID);
		}
		assertFalse(identityManagerImpl.userExists(userID));

		// A new user is added to the system
		identityManagerImpl.addUser(newUser);
		// The attribute is set on the local object after addUser. testUserAttributes finds these
		// users by ATTRIBUTE_KEY, so it relies on setAttribute on a user object reaching the
		// manager, the same write-through that testUserOperations checks by reloading.
		newUser.setAttribute(ATTRIBUTE_KEY, ATTRIBUTE_VALUE);
		assertTrue(identityManagerImpl.userExists(userID));
	}

	/**
	 * Removes NEW_GROUP_NAME and everything below it.
	 */
	protected void removeGroup() throws IdentityManagerException {

		removeGroup(NEW_GROUP_NAME);
	}

	/**
	 * Deletes a group bottom-up: every group that getGroupGroups returns is handled first, then
	 * each user listed in the group is deleted outright, not just unlinked, and then the group
	 * itself. The final assertion holds whether or not the group existed, so the method can be
	 * called on absent IDs.
	 */
	protected void removeGroup(String groupId) throws IdentityManagerException {

		// getGroupGroups returns all descendants, not only direct children (testGroupGroups
		// expects three under the grandparent), so nested groups can be reached more than once.
		// The existence check below skips the removal for groups already gone.
		for (String groupID : identityManagerImpl.getGroupGroups(groupId).keySet()) {
			removeGroup(groupID);
		}

		if (identityManagerImpl.groupExists(groupId)) {

			// Users are removed before their group, and this deletes their accounts entirely,
			// including their membership in any other group.
			for (String userID : identityManagerImpl.getGroup(groupId).getUserIDs()) {
				identityManagerImpl.removeUser(userID);
			}

			identityManagerImpl.removeGroup(groupId);
		}

		assertFalse(identityManagerImpl.groupExists(groupId));
	}

	/**
	 * Removes the user and asserts it is gone; unlike tearDown, it does not check existence first.
	 */
	protected void removeUser(String userId) throws IdentityManagerException {
		identityManagerImpl.removeUser(userId);
		assertFalse(identityManagerImpl.userExists(userId));
	}

	@Override
	protected void setUp() throws Exception {
		// Prints a progress dot at the start of each test.
		System.out.print(".");
		super.setUp();
	}

	@Override
	public void tearDown() throws ConfigurationException {

		// Ends the line begun by the dot from setUp, giving one line per test.
		System.out.println(".");

		// Users go first and the main group last. removeGroup(MAIN_GROUP_NAME) then clears every
		// fixture group hanging below it, along with users still listed in those groups.
		try {

			if (identityManagerImpl.userExists(NEW_USER)) {
				removeUser(NEW_USER);
			}

			if (identityManagerImpl.userExists(CHANGED_USER)) {
				removeUser(CHANGED_USER);
			}

			if (identityManagerImpl.userExists(TEST_USER_1_ID)) {
				removeUser(TEST_USER_1_ID);
			}

			if (identityManagerImpl.userExists(TEST_USER_2_ID)) {
				removeUser(TEST_USER_2_ID);
			}

			if (identityManagerImpl.userExists(TEST_USER_3_ID)) {
				removeUser(TEST_USER_3_ID);
			}

			if (identityManagerImpl.groupExists(MAIN_GROUP_NAME)) {
				removeGroup(MAIN_GROUP_NAME);
			}

		} catch (IdentityManagerException e) {
			// Cleanup failures are only printed, so resetIdentityManager below still runs.
			e.printStackTrace();
		}

		// Resets the manager's state whatever happened above, then drops the reference so the next
		// test needs a freshly assigned instance.
		identityManagerImpl.resetIdentityManager();

		identityManagerImpl = null;
	}

	/**
	 * Checks getAllGroups against countAllGroups and tracks the exact expected size while three
	 * parentless groups are added and removed.
	 */
	public void testFindAllGroups() throws IdentityManagerException {

		// The group instances come from the IoC registry rather than from DIFGroupImpl, so the
		// implementation registered for IDIFGroup must work with getAllGroups().contains.
		IDIFGroup group1 = DIFIoCRegistry.getRegistry().getImplementation(IDIFGroup.class);
		IDIFGroup group2 = DIFIoCRegistry.getRegistry().getImplementation(IDIFGroup.class);
		IDIFGroup group3 = DIFIoCRegistry.getRegistry().getImplementation(IDIFGroup.class);

		// The baseline is whatever groups already exist; countAllGroups must agree with the size
		// of getAllGroups.
		int numElements = identityManagerImpl.getAllGroups().size();

		assertEquals(numElements, identityManagerImpl.countAllGroups());

		group1.setID(TEST_GRP_1_ID);
		// Each group is added and counted only if it is absent, so pre-existing groups do not
		// inflate numElements. Example: a baseline of 5 with none of the three present gives 8
		// after the adds.
		if (identityManagerImpl.getGroup(TEST_GRP_1_ID) == null) {
			identityManagerImpl.addGroup(group1);
			numElements++;
		}
		group2.setID(TEST_GRP_2_ID);
		if (identityManagerImpl.getGroup(TEST_GRP_2_ID) == null) {
			identityManagerImpl.addGroup(group2);
			numElements++;
		}
		group3.setID(TEST_GRP_3_ID);
		if (identityManagerImpl.getGroup(TEST_GRP_3_ID) == null) {
			identityManagerImpl.addGroup(group3);
			numElements++;
		}

		Set<IDIFGroup> allGroups = identityManagerImpl.getAllGroups();
		assertTrue(allGroups.contains(group1));
		assertTrue(allGroups.contains(group2));
		assertTrue(allGroups.contains(group3));
		assertEquals(allGroups.size(), numElements);

		// Removal is unconditional, so a test group that existed before this test is deleted as
		// well, and the count still drops by three.
		identityManagerImpl.removeGroup(TEST_GRP_1_ID);
		numElements--;
		identityManagerImpl.removeGroup(TEST_GRP_2_ID);
		numElements--;
		identityManagerImpl.removeGroup(TEST_GRP_3_ID);
		numElements--;

		assertFalse(identityManagerImpl.getAllGroups().contains(group1));
		assertFalse(identityManagerImpl.getAllGroups().contains(group2));
		assertFalse(identityManagerImpl.getAllGroups().contains(group3));
		assertEquals(identityManagerImpl.getAllGroups().size(), numElements);

	}

	/**
	 * This tests getUserGroups
	 * 
	 * @throws ConfigurationException
	 */
	public void testFindUserGroups() throws ConfigurationException {

		// The user gets three direct groups plus MAIN_GROUP_NAME as profile. Group3 sits under
		// PARENT_GROUP_ID, which is under GRAND_PARENT_GROUP_ID, which is under MAIN_GROUP_NAME.
		try {
			createUser();

			// Creates a group hierarchy:
			// grandparent <- parent
			createGroup(GRAND_PARENT_GROUP_ID);
			createGroup(PARENT_GROUP_ID, GRAND_PARENT_GROUP_ID);

			// testFindUserGroupsGroup3 <- parent
			createGroup("testFindUserGroupsGroup1");
			// Group1 and Group2 default to MAIN_GROUP_NAME as parent; only Group3 links into the
			// parent chain.
			createGroup("testFindUserGroupsGroup2");
			createGroup("testFindUserGroupsGroup3", "parentGroupID");

			identityManagerImpl.addUserToGroup(NEW_USER, "testFindUserGroupsGroup1");
			identityManagerImpl.addUserToGroup(NEW_USER, "testFindUserGroupsGroup2");
			identityManagerImpl.addUserToGroup(NEW_USER, "testFindUserGroupsGroup3");

			// Without inheritance the count is the three direct groups plus the profile group: 3 +
			// 1 = 4. The single-argument call must give the same result as the explicit false form
			// below.
			int totalGroups = identityManagerImpl.countAllGroupsOfUser(NEW_USER);
			assertEquals(totalGroups, 4);

			// With inheritance, Group3's ancestors PARENT_GROUP_ID and GRAND_PARENT_GROUP_ID are
			// added: 4 + 2 = 6. MAIN_GROUP_NAME, an ancestor of every group here, is still counted
			// only once.
			totalGroups = identityManagerImpl.countAllGroupsOfUser(NEW_USER, true);
			assertEquals(totalGroups, 6);

			totalGroups = identityManagerImpl.countAllGroupsOfUser(NEW_USER, false);

			assertEquals(totalGroups, 4);

			// The ID set and the group map must report the same members as the counts, for the
			// default, inherited and non-inherited forms alike.
			Set<String> groupIDs = identityManagerImpl.getUserGroupsIDs(NEW_USER);
			assertEquals(groupIDs.size(), 4);
			assertTrue(groupIDs.contains("testFindUserGroupsGroup1"));
			assertTrue(groupIDs.contains("testFindUserGroupsGroup2"));
			assertTrue(groupIDs.contains("testFindUserGroupsGroup3"));
			assertFalse(groupIDs.contains(PARENT_GROUP_ID));
			assertFalse(groupIDs.contains(GRAND_PARENT_GROUP_ID));
			assertTrue(groupIDs.contains(MAIN_GROUP_NAME));

			groupIDs = identityManagerImpl.getUserGroupsIDs(NEW_USER, true);
			assertEquals(groupIDs.size(), 6);
			assertTrue(groupIDs.contains("testFindUserGroupsGroup1"));
			assertTrue(groupIDs.contains("testFindUserGroupsGroup2"));
			assertTrue(groupIDs.contains("testFindUserGroupsGroup3"));
			assertTrue(groupIDs.contains(PARENT_GROUP_ID));
			assertTrue(groupIDs.contains(GRAND_PARENT_GROUP_ID));
			assertTrue(groupIDs.contains(MAIN_GROUP_NAME));

			groupIDs = identityManagerImpl.getUserGroupsIDs(NEW_USER, false);
			assertEquals(groupIDs.size(), 4);
			assertTrue(groupIDs.contains("testFindUserGroupsGroup1"));
			assertTrue(groupIDs.contains("testFindUserGroupsGroup2"));
			assertTrue(groupIDs.contains("testFindUserGroupsGroup3"));
			assertFalse(groupIDs.contains(PARENT_GROUP_ID));
			assertFalse(groupIDs.contains(GRAND_PARENT_GROUP_ID));
			assertTrue(groupIDs.contains(MAIN_GROUP_NAME));

			Map<String, IDIFGroup> groups = identityManagerImpl.getUserGroups(NEW_USER);
			assertEquals(groups.size(), 4);
			assertTrue(groups.containsKey("testFindUserGroupsGroup1"));
			assertTrue(groups.containsKey("testFindUserGroupsGroup2"));
			assertTrue(groups.containsKey("testFindUserGroupsGroup3"));
			assertFalse(groups.containsKey(PARENT_GROUP_ID));
			assertFalse(groups.containsKey(GRAND_PARENT_GROUP_ID));
			assertTrue(groups.containsKey(MAIN_GROUP_NAME));

			groups = identityManagerImpl.getUserGroups(NEW_USER, true);
			assertEquals(groups.size(), 6);
			assertTrue(groups.containsKey("testFindUserGroupsGroup1"));
			assertTrue(groups.containsKey("testFindUserGroupsGroup2"));
			assertTrue(groups.containsKey("testFindUserGroupsGroup3"));
			assertTrue(groups.containsKey(PARENT_GROUP_ID));
			assertTrue(groups.containsKey(GRAND_PARENT_GROUP_ID));
			assertTrue(groups.containsKey(MAIN_GROUP_NAME));

			groups = identityManagerImpl.getUserGroups(NEW_USER, false);
			assertEquals(groups.size(), 4);
			assertTrue(groups.containsKey("testFindUserGroupsGroup1"));
			assertTrue(groups.containsKey("testFindUserGroupsGroup2"));
			assertTrue(groups.containsKey("testFindUserGroupsGroup3"));
			assertFalse(groups.containsKey(PARENT_GROUP_ID));
			assertFalse(groups.containsKey(GRAND_PARENT_GROUP_ID));
			assertTrue(groups.containsKey(MAIN_GROUP_NAME));

			// Tests pagination
			List<String> groupList = new ArrayList<String>();
			// Pagination(1, 2) is page 1 with two rows per page. Page 2 of size 2 ends at row 4,
			// as asserted below.
			Pagination page = new Pagination(1, 2);

			groups = identityManagerImpl.getUserGroupsPagination(NEW_USER, page);
			assertEquals(groups.size(), 2);
			groupList.addAll(groups.keySet());

			page = new Pagination(2, 2);
			assertEquals(page.getEndRow(), 4);
			assertEquals(page.getPage(), 2);
			groups = identityManagerImpl.getUserGroupsPagination(NEW_USER, page);

			// The paged listing is expected to hold only the three groups added through
			// addUserToGroup, not the profile group. Page 1 therefore yields two groups and page 2
			// the one left: 2 + 1 = 3.
			assertEquals(groups.size(), 1);
			groupList.addAll(groups.keySet());

			assertEquals(groupList.size(), 3);
			assertTrue(groupList.contains("testFindUserGroupsGroup1"));
			assertTrue(groupList.contains("testFindUserGroupsGroup2"));
			assertTrue(groupList.contains("testFindUserGroupsGroup3"));
			assertFalse(groupList.contains(MAIN_GROUP_NAME));
			assertFalse(groupList.contains(PARENT_GROUP_ID));

			// Checks the number of users in the groups
			assertEquals(identityManagerImpl.countAllUsers("testFindUserGroupsGroup1"), 1);
			assertEquals(identityManagerImpl.countAllUsers("testFindUserGroupsGroup2"), 1);
			assertEquals(identityManagerImpl.countAllUsers("testFindUserGroupsGroup3"), 1);
			// countAllUsers counts explicit members only, so the user's profile group and Group3's
			// parent both report zero.
			assertEquals(identityManagerImpl.countAllUsers(MAIN_GROUP_NAME), 0);
			assertEquals(identityManagerImpl.countAllUsers(PARENT_GROUP_ID), 0);

		} catch (IdentityManagerException e) {
			// assertFalse(true) turns any exception from the calls above into a test failure after
			// printing it.
			e.printStackTrace();
			assertFalse(true);
		} catch (InternalFrameworkException e) {
			e.printStackTrace();
			assertFalse(true);
		}

	}

	/**
	 * Adds three fully populated users and checks that getAllUsers and countAllUsers stay
	 * consistent. contains on the returned collection must treat the locally built users as equal
	 * to the stored ones.
	 */
	public void testFindllUsers() throws IdentityManagerException {

		// Builds or rebuilds MAIN_GROUP_NAME, which the three users reference as their profile.
		createGroup(MAIN_GROUP_NAME);

		IDIFUser testUser1 = new DIFUserImpl();
		testUser1.setID(TEST_USER_1_ID);
		testUser1.setName(TEST_USER_1_ID);
		testUser1.setNick(TEST_USER_1_ID);
		testUser1.setEmail(USER_MAIL);
		testUser1.setPassword(USER_PASS);
		testUser1.setProfileID(MAIN_GROUP_NAME);

		IDIFUser testUser2 = new DIFUserImpl();
		testUser2.setID(TEST_USER_2_ID);
		testUser2.setName(TEST_USER_2_ID);
		testUser2.setNick(TEST_USER_2_ID);
		testUser2.setEmail(USER_MAIL);
		testUser2.setPassword(USER_PASS);
		testUser2.setProfileID(MAIN_GROUP_NAME);

		IDIFUser testUser3 = new DIFUserImpl();
		testUser3.setID(TEST_USER_3_ID);
		testUser3.setName(TEST_USER_3_ID);
		testUser3.setNick(TEST_USER_3_ID);
		testUser3.setEmail(USER_MAIL);
		testUser3.setPassword(USER_PASS);
		testUser3.setProfileID(MAIN_GROUP_NAME);

		// Baseline count; none of the three test users may be present yet.
		int numElements = identityManagerImpl.getAllUsers().size();

		assertFalse(identityManagerImpl.getAllUsers().contains(testUser1));
		assertFalse(identityManagerImpl.getAllUsers().contains(testUser2));
		assertFalse(identityManagerImpl.getAllUsers().contains(testUser3));

		assertEquals(numElements, identityManagerImpl.countAllUsers());

		identityManagerImpl.addUser(testUser1);
		numElements++;
		identityManagerImpl.addUser(testUser2);
		numElements++;
		identityManagerImpl.addUser(testUser3);
		numElements++;

		assertTrue(identityManagerImpl.getAllUsers().contains(testUser1));
		assertTrue(identityManagerImpl.getAllUsers().contains(testUser2));
		assertTrue(identityManagerImpl.getAllUsers().contains(testUser3));

		assertEquals(identityManagerImpl.getAllUsers().size(), numElements);

		// The count drops by the three removals, so the final size must equal the baseline.
		identityManagerImpl.removeUser(TEST_USER_1_ID);
		identityManagerImpl.removeUser(TEST_USER_2_ID);
		identityManagerImpl.removeUser(TEST_USER_3_ID);
		numElements -= 3;

		assertFalse(identityManagerImpl.getAllUsers().contains(testUser1));
		assertFalse(identityManagerImpl.getAllUsers().contains(testUser2));
		assertFalse(identityManagerImpl.getAllUsers().contains(testUser3));

		assertEquals(identityManagerImpl.getAllUsers().size(), numElements);
	}

	/**
	 * This test creates a group hierarchy and obtains it from
	 * IdentityManagerImpl using getGroupGroups
	 * 
	 * @throws IdentityManagerException
	 */
	public void testGroupGroups() throws IdentityManagerException {

		// Creates a group hierarchy
		createGroup(GRAND_PARENT_GROUP_ID);
		// With the grandparent already under MAIN_GROUP_NAME, this call and the next two complete
		// MAIN <- grandparent <- parent <- {child1, child2}.
		createGroup(PARENT_GROUP_ID, GRAND_PARENT_GROUP_ID);
		createGroup(CHILD_GROUP_1_ID, PARENT_GROUP_ID);
		createGroup(CHILD_GROUP_2_ID, PARENT_GROUP_ID);

		assertTrue(identityManagerImpl.groupExists(PARENT_GROUP_ID));
		assertTrue(identityManagerImpl.groupExists(CHILD_GROUP_1_ID));
		assertTrue(identityManagerImpl.groupExists(CHILD_GROUP_2_ID));

		// getGroupGroups returns every descendant but not the group itself: the parent plus its
		// two children makes 3.
		Map<String, IDIFGroup> groupGroups = identityManagerImpl.getGroupGroups(GRAND_PARENT_GROUP_ID);
		assertNotNull(groupGroups);
		assertEquals(groupGroups.size(), 3);

		assertFalse(groupGroups.containsKey(GRAND_PARENT_GROUP_ID));
		assertTrue(groupGroups.containsKey(PARENT_GROUP_ID));
		assertTrue(groupGroups.containsKey(CHILD_GROUP_1_ID));
		assertTrue(groupGroups.containsKey(CHILD_GROUP_2_ID));

		// Descendant entries keep their own parent ID, so the children point to the parent, not to
		// the grandparent that was queried.
		assertEquals(groupGroups.get(CHILD_GROUP_1_ID).getParentGroupID(), PARENT_GROUP_ID);
		assertEquals(groupGroups.get(CHILD_GROUP_2_ID).getParentGroupID(), PARENT_GROUP_ID);

		// Leaves are removed first, so no group is deleted while it still has child groups.
		identityManagerImpl.removeGroup(CHILD_GROUP_1_ID);
		identityManagerImpl.removeGroup(CHILD_GROUP_2_ID);
		identityManagerImpl.removeGroup(PARENT_GROUP_ID);
		identityManagerImpl.removeGroup(GRAND_PARENT_GROUP_ID);

		assertFalse(identityManagerImpl.groupExists(CHILD_GROUP_1_ID));
		assertFalse(identityManagerImpl.groupExists(CHILD_GROUP_2_ID));
		assertFalse(identityManagerImpl.groupExists(PARENT_GROUP_ID));
		assertFalse(identityManagerImpl.groupExists(GRAND_PARENT_GROUP_ID));
	}

	public void testGroupOperations() throws ConfigurationException {

		try {
			// Creates NEW_GROUP_NAME under MAIN_GROUP_NAME and checks that getGroup returns its
			// ID, name, description and parent.
			createGroup();

			// Tests getGroup
			IDIFGroup retrievedGroup = identityManagerImpl.getGroup(NEW_GROUP_NAME);

			assertEquals(retrievedGroup.getID(), NEW_GROUP_NAME);
			assertEquals(retrievedGroup.getName(), NEW_GROUP_NAME);
			assertEquals(retrievedGroup.getDescription(), DESC);
			// Checked with contains, so any parent ID string that includes MAIN_GROUP_NAME passes.
			assertTrue(retrievedGroup.getParentGroupID().contains(MAIN_GROUP_NAME));

			// Tests update group
			createGroup(CHANGED_PARENT_GROUP_NAME);
			// updateGroup takes a full transfer object: the same ID with a new description and a
			// new parent, CHANGED_PARENT_GROUP_NAME, which was created just above under
			// MAIN_GROUP_NAME.
			IDIFGroup group = new DIFGroupImpl();

			group.setID(NEW_GROUP_NAME);
			group.setName(NEW_GROUP_NAME);
			group.setDescription(CHANGED_DESC);
			group.setParentGroupID(CHANGED_PARENT_GROUP_NAME);

			identityManagerImpl.updateGroup(group);
			assertTrue(identityManagerImpl.groupExists(NEW_GROUP_NAME));

			retrievedGroup = identityManagerImpl.getGroup(NEW_GROUP_NAME);
			assertEquals(retrievedGroup.getID(), NEW_GROUP_NAME);
			assertEquals(retrievedGroup.getName(), NEW_GROUP_NAME);
			assertEquals(retrievedGroup.getDescription(), CHANGED_DESC);
			assertTrue(retrievedGroup.getParentGroupID().contains(CHANGED_PARENT_GROUP_NAME));

			// Only NEW_GROUP_NAME is removed here; CHANGED_PARENT_GROUP_NAME stays under
			// MAIN_GROUP_NAME for tearDown.
			removeGroup();

		} catch (IdentityManagerException e) {
			e.printStackTrace();
			// Any manager exception fails the test.
			assertFalse(true);
		}
	}

	/**
	 * Tests illegal situations. This test must assure that the previous and
	 * subsequent tests run without problems.
	 * 
	 * @throws IdentityManagerException
	 * @throws ConfigurationException
	 */
	public void testGroupOperationsInFailureBehaviour() throws IdentityManagerException, ConfigurationException {

		// The group has no ID, name or parent set. Each call below may either succeed or throw;
		// assertions run only in the catch blocks and check that a rejected call left no group
		// behind.
		IDIFGroup transferGroup = new DIFGroupImpl();

		try {
			identityManagerImpl.addGroup(transferGroup);
		} catch (IdentityManagerException e) {
			assertFalse(identityManagerImpl.groupExists(""));
		}

		try {
			// Looking up an absent group may return or throw; either outcome is accepted.
			identityManagerImpl.getGroup(BAD_GROUP);
		} catch (IdentityManagerException e) {
		}

		try {
			// If updating a group with no ID fails, it must not have created BAD_GROUP.
			identityManagerImpl.updateGroup(transferGroup);
		} catch (IdentityManagerException e) {
			assertFalse(identityManagerImpl.groupExists(BAD_GROUP));
		}

		try {
			// Removing an absent group may throw, but the group must not exist afterwards.
			identityManagerImpl.removeGroup(BAD_GROUP);
		} catch (IdentityManagerException e) {
			assertFalse(identityManagerImpl.groupExists(BAD_GROUP));
		}
	}

	/**
	 * Tests very illegal operations, such as adding groups/users that already
	 * exist etc.
	 * 
	 * @throws InternalFrameworkException
	 * @throws ConfigurationException
	 */
	public void testIllegalOperations() throws InternalFrameworkException, ConfigurationException {

		// Duplicate adds and bad lookups. Their exceptions are swallowed, and only the final
		// attribute update has a required outcome.
		IDIFGroup badGroup = null;
		IDIFUser badUser = null;

		// Tries to create a group with an inexistent parent or with an
		// existent name (which must be the case)
		try {
			// createGroup adds NEW_GROUP_NAME, and then a second group with the same ID is added.
			// The expected exception is ignored, and the finally block removes the group whichever
			// way the add went.
			createGroup();
			badGroup = new DIFGroupImpl();
			badGroup.setID(NEW_GROUP_NAME);
			identityManagerImpl.addGroup(badGroup);
		} catch (IdentityManagerException e) {
		} finally {
			try {
				removeGroup();
			} catch (IdentityManagerException e) {
				e.printStackTrace();
			}
		}

		// Tries to create a user with an inexistent main group or with an
		// existent name (which must be the case)
		try {
			// Same pattern for users: createUser adds NEW_USER, and then a bare duplicate with
			// only the ID set is added.
			createUser();
			badUser = new DIFUserImpl();
			badUser.setID(NEW_USER);
			identityManagerImpl.addUser(badUser);
		} catch (IdentityManagerException e) {
		} finally {
			try {
				removeUser(NEW_USER);
			} catch (IdentityManagerException e) {
				e.printStackTrace();
			}
		}

		// Tries to get a group with null name
		try {
			// A null group ID may return or throw; neither fails the test.
			identityManagerImpl.getGroup(null);
		} catch (IdentityManagerException e) {
		}

		// Tries to update an attribute of an inexistent user
		try {
			// The literal ID names no user, so updateUserAttribute must throw; assertTrue(false)
			// fails the test if the call returns.
			identityManagerImpl.updateUserAttribute("BAD_USER", AN_ATTRIBUTE_NAME, new Object());
			assertTrue(false);
		} catch (IdentityManagerException e) {
			assertTrue(true);
		}
	}

	public void testInitialization() throws IdentityManagerException {

		// These getters are called only to show that they complete without throwing, and their
		// values are not checked. A manager that reports read-only fails the assertion that
		// follows.
		identityManagerImpl.getExclusionCharaters();
		identityManagerImpl.getGroupAttributeName();
		identityManagerImpl.gatherManagedAttributes();
		assertFalse(identityManagerImpl.isReadOnly());

		// Tests addManagedAttribute and addManagedAttributes
		int managedAttributes = identityManagerImpl.getManagedAttributes().size();

		// addManagedAttributes takes a comma-separated list, so two names come from it and one
		// more from addManagedAttribute. The size must grow by exactly 3, which requires that none
		// of the three names was already managed.
		identityManagerImpl.addManagedAttributes("dummy1,dummy2");
		identityManagerImpl.addManagedAttribute("dummy3");
		assertEquals(identityManagerImpl.getManagedAttributes().size(), managedAttributes + 3);

		// The extra checks apply only to IdentityManagerStaticImpl, whose
		// initializeStaticCustomUsers must load the users, groups and attribute values asserted
		// below.
		if (identityManagerImpl instanceof IdentityManagerStaticImpl) {

			// Initialize static users
			((IdentityManagerStaticImpl) identityManagerImpl).initializeStaticCustomUsers();
			try {
				IDIFUser user = identityManagerImpl.getUser("userone");

				Map<String, IDIFGroup> groups = user.getGroups();

				assertTrue(groups.containsKey("alunos"));
				assertTrue(groups.containsKey("docentes"));
				assertEquals(user.getAttribute("cd_aluno"), "1");
				assertEquals(user.getAttribute("cd_curso"), "2");
				assertEquals(user.getAttribute("cd_docente"), "3");

				user = identityManagerImpl.getUser("usertwo");

				groups = user.getGroups();

				assertTrue(groups.containsKey("alunos"));
				assertTrue(groups.containsKey("docentes"));
				assertEquals(user.getAttribute("cd_aluno"), "11");
				assertEquals(user.getAttribute("cd_curso"), "12");
				assertEquals(user.getAttribute("cd_docente"), "13");

				// "candidatos" is checked only for existence, not for membership.
				assertNotNull(identityManagerImpl.getGroup("alunos"));
				assertNotNull(identityManagerImpl.getGroup("candidatos"));

			} catch (IdentityManagerException e) {
				e.printStackTrace();
				assertFalse(true);
			}

		}

	}

	public void testNotAvailable() throws IdentityManagerException {

		// An unknown ID must give null here, not an exception.
		assertNull(identityManagerImpl.getGroup(N_A));

	}

	/***********************************************************************************************
	 * RELATIONS
	 ***********************************************************************************************/

	/**
	 * This tests addUserToGroup, removeUserFromGroup and such methods
	 * 
	 * @throws ConfigurationException
	 */
	public void testRelationOperations() throws IdentityManagerException, InternalFrameworkException,
			ConfigurationException {

		// Creating NEW_USER also makes MAIN_GROUP_NAME. The calls below then build MAIN <-
		// grandparent <- parent <- NEW_GROUP_NAME, with the grandparent created by the recursion
		// in createGroup.
		createUser();

		// Creates a group hierarchy: grandparent <- parent <- newgroup
		createGroup(PARENT_GROUP_ID, GRAND_PARENT_GROUP_ID);
		createGroup(NEW_GROUP_NAME, PARENT_GROUP_ID);
		// Only NEW_GROUP_NAME gets an explicit membership, so everything asserted about the parent
		// and grandparent must come from inheritance.
		identityManagerImpl.addUserToGroup(NEW_USER, NEW_GROUP_NAME);

		// Tests isUserInGroup
		assertTrue(identityManagerImpl.isUserInGroup(NEW_USER, NEW_GROUP_NAME));
		// The two-argument form behaves like inheritance off: ancestors are not matched, and an
		// unknown group answers false rather than throwing.
		assertFalse(identityManagerImpl.isUserInGroup(NEW_USER, PARENT_GROUP_ID));
		assertFalse(identityManagerImpl.isUserInGroup(NEW_USER, GRAND_PARENT_GROUP_ID));
		assertFalse(identityManagerImpl.isUserInGroup(NEW_USER, "InexistentGroupMustReturnFalse"));

		// Tests isUserInGroup with inheritance
		assertTrue(identityManagerImpl.isUserInGroup(NEW_USER, NEW_GROUP_NAME, true));
		// With inheritance on, membership in NEW_GROUP_NAME also counts for each ancestor up the
		// parent chain.
		assertTrue(identityManagerImpl.isUserInGroup(NEW_USER, PARENT_GROUP_ID, true));
		assertTrue(identityManagerImpl.isUserInGroup(NEW_USER, GRAND_PARENT_GROUP_ID, true));
		assertFalse(identityManagerImpl.isUserInGroup(NEW_USER, "InexistentGroupMustReturnFalse", true));

		// Tests isUserInGroup without inheritance
		assertTrue(identityManagerImpl.isUserInGroup(NEW_USER, NEW_GROUP_NAME, false));
		assertFalse(identityManagerImpl.isUserInGroup(NEW_USER, PARENT_GROUP_ID, false));
		assertFalse(identityManagerImpl.isUserInGroup(NEW_USER, GRAND_PARENT_GROUP_ID, false));
		assertFalse(identityManagerImpl.isUserInGroup(NEW_USER, "InexistentGroupMustReturnFalse", false));

		// Tests getGroupUsers
		assertTrue(identityManagerImpl.getGroupUsers(NEW_GROUP_NAME).keySet().contains(NEW_USER));

		// Tests getUserIDsInGroup
		assertTrue(identityManagerImpl.getUserIDsInGroup(NEW_GROUP_NAME).contains(NEW_USER));

		// Tests getUserGroups
		assertTrue(identityManagerImpl.getUserGroups(NEW_USER).keySet().contains(NEW_GROUP_NAME));

		// Tests getUserGroupsIDs
		assertTrue(identityManagerImpl.getUserGroupsIDs(NEW_USER).contains(NEW_GROUP_NAME));

		// Tests getUserGroups with no inheritance
		assertFalse(identityManagerImpl.getUserGroups(NEW_USER).keySet().contains(PARENT_GROUP_ID));

		// Tests getUserGroupsIDs with no inheritance
		assertFalse(identityManagerImpl.getUserGroupsIDs(NEW_USER).contains(PARENT_GROUP_ID));

		// Tests getUserGroups with no inheritance
		assertFalse(identityManagerImpl.getUserGroups(NEW_USER).keySet().contains(GRAND_PARENT_GROUP_ID));

		// Tests getUserGroupsIDs with no inheritance
		assertFalse(identityManagerImpl.getUserGroupsIDs(NEW_USER).contains(GRAND_PARENT_GROUP_ID));

		// Tests getUserGroups with inheritance
		assertTrue(identityManagerImpl.getUserGroups(NEW_USER, true).keySet().contains(PARENT_GROUP_ID));

		// Tests getUserGroupsIDs with inheritance
		assertTrue(identityManagerImpl.getUserGroupsIDs(NEW_USER, true).contains(PARENT_GROUP_ID));

		// Tests getUserGroups with inheritance
		assertTrue(identityManagerImpl.getUserGroups(NEW_USER, true).keySet().contains(GRAND_PARENT_GROUP_ID));

		// Tests getUserGroupsIDs with inheritance
		assertTrue(identityManagerImpl.getUserGroupsIDs(NEW_USER, true).contains(GRAND_PARENT_GROUP_ID));

		// Tests removeUserFromGroup
		identityManagerImpl.removeUserFromGroup(NEW_USER, NEW_GROUP_NAME);
		// After unlinking, the user still exists; only the direct membership is gone.
		assertFalse(identityManagerImpl.isUserInGroup(NEW_USER, NEW_GROUP_NAME));

		// The user goes first. removeGroup() then deletes NEW_GROUP_NAME, and its ancestors are
		// left for tearDown's main-group cleanup.
		removeUser(NEW_USER);
		removeGroup();
	}

	/***********************************************************************************************
	 * USERS
	 ***********************************************************************************************/

	@SuppressWarnings("serial")
	public void testUserAttributes() throws IdentityManagerException, InternalFrameworkException,
			ConfigurationException {

		// Tests getUserByAttribute and getUserByAttributes
		Map<String, String> attribToSearch = new HashMap<String, String>();

		// NEW_USER carries USER_MAIL, its ID as login and name, MAIN_GROUP_NAME as parent group
		// and the ATTRIBUTE_KEY pair; the criteria below mirror exactly those stored values.
		createUser();

		attribToSearch.put(identityManagerImpl.getMailAttributeName(), USER_MAIL);
		attribToSearch.put(identityManagerImpl.getUserLoginAttributeName(), NEW_USER);
		attribToSearch.put(identityManagerImpl.getNameAttributeName(), NEW_USER);
		attribToSearch.put(identityManagerImpl.getUserParentGroupAttributeName(), MAIN_GROUP_NAME);
		attribToSearch.put(ATTRIBUTE_KEY, ATTRIBUTE_VALUE);
		// getUsersByAttributes requires every entry to match, and only NEW_USER has this login, so
		// the result is 1.
		assertEquals(identityManagerImpl.getUsersByAttributes(attribToSearch).size(), 1);
		attribToSearch.clear();

		attribToSearch.put(ATTRIBUTE_KEY, ATTRIBUTE_VALUE);
		// Baseline of users carrying the ATTRIBUTE_KEY pair, NEW_USER included. Each createUser
		// below adds one more; for example, a baseline of 1 grows to 4.
		int usersWithAttrib = identityManagerImpl.countUsers(attribToSearch);

		createUser(TEST_USER_1_ID);
		createUser(TEST_USER_2_ID);
		createUser(TEST_USER_3_ID);

		usersWithAttrib = usersWithAttrib + 3;

		assertEquals(identityManagerImpl.countUsers(attribToSearch), usersWithAttrib);
		// All four search forms must agree on the single-criterion map.
		assertEquals(identityManagerImpl.getUsersByAttribute(ATTRIBUTE_KEY, ATTRIBUTE_VALUE).size(), usersWithAttrib);
		assertEquals(identityManagerImpl.getUsersByAttributes(attribToSearch).size(), usersWithAttrib);
		assertEquals(identityManagerImpl.getUsersByAnyAttribute(attribToSearch).size(), usersWithAttrib);

		Map<String, String> attribToSearch2 = new HashMap<String, String>();
		attribToSearch2.put(ATTRIBUTE_KEY, ATTRIBUTE_VALUE);
		attribToSearch2.put(identityManagerImpl.getMailAttributeName(), USER_MAIL);

		// Every createUser user carries both the key pair and USER_MAIL, so the any-match search
		// still returns the same count.
		assertEquals(identityManagerImpl.getUsersByAnyAttribute(attribToSearch2).size(), usersWithAttrib);
		attribToSearch2.put(identityManagerImpl.getUserLoginAttributeName(), TEST_USER_1_ID);

		assertEquals(identityManagerImpl.getUsersByAnyAttribute(attribToSearch2).size(), usersWithAttrib);
		// Adding TEST_USER_1_ID as login leaves the any-match count unchanged but narrows the
		// all-match search to that one user.
		assertEquals(identityManagerImpl.getUsersByAttributes(attribToSearch2).size(), 1);

		Pagination page = new Pagination(1, 4);

		// Gets only the first two users
		page = new Pagination(1, 2);

		// Page 1 with two rows per page returns two of the matching users; at least four exist at
		// this point.
		assertEquals(identityManagerImpl.getUsersByAttributes(attribToSearch, page).size(), 2);

		page = new Pagination(2, 2);

		// Searches for mail

		boolean userFound = false;
		// Several users share USER_MAIL, so the loop looks for NEW_USER among them instead of
		// checking the result size.
		for (IDIFUser difUser : identityManagerImpl.getUsersByEmail(USER_MAIL)) {
			if (difUser.getID().equals(NEW_USER) && difUser.getEmail().equals(USER_MAIL)) {
				userFound = true;
				break;
			}
		}
		assertTrue(userFound);

		// Tests getUsersByAttribute
		userFound = false;
		// Same search by the attribute pair. The attribute is read on the returned object to check
		// that values come back together with the users.
		for (IDIFUser difUser : identityManagerImpl.getUsersByAttribute(ATTRIBUTE_KEY, ATTRIBUTE_VALUE)) {
			if (difUser.getID().equals(NEW_USER) && difUser.getAttribute(ATTRIBUTE_KEY).equals(ATTRIBUTE_VALUE)) {
				userFound = true;
				break;
			}
		}
		assertTrue(userFound);

		// The three TEST_USER IDs are left for tearDown.
		removeUser(NEW_USER);

	}

	/**
	 * Suppresses the warning for the anonymous HashMap subclasses used below for double-brace map
	 * setup, which declare no serialVersionUID.
	 */
	@SuppressWarnings("serial")
	public void testUserOperations() throws IdentityManagerException, InternalFrameworkException,
			ConfigurationException {

		// Used as a user ID, not as a password; the account itself still gets USER_PASS.
		final String USER_DEFAULT_PASSWORD = "userDefaultPassword";

		createUser(USER_DEFAULT_PASSWORD);

		try {
			// Checks a password different from USER_PASS. The outcome is not asserted, so a false
			// result and an exception both pass.
			identityManagerImpl.isIdentityValid(USER_DEFAULT_PASSWORD, "password");
		} catch (IdentityManagerException e) {
			assertTrue(true);
		}

		removeUser(USER_DEFAULT_PASSWORD);

		createUser();
		// A fresh user must authenticate with the password given to addUser.
		assertTrue(identityManagerImpl.isIdentityValid(NEW_USER, USER_PASS));

		// Obtains the user from the IM and asserts that everything is correct
		IDIFUser retrievedUser = identityManagerImpl.getUser(NEW_USER);

		assertEquals(retrievedUser.getID(), NEW_USER);
		assertEquals(retrievedUser.getName(), NEW_USER);
		assertEquals(retrievedUser.getNick(), NEW_USER);
		assertEquals(retrievedUser.getEmail(), USER_MAIL);
		assertEquals(retrievedUser.getProfileID(), MAIN_GROUP_NAME);

		// Gather and set some attributes
		// Tests regular attribute
		try {
			// Attributes are set on the fetched object and read back through a new getUser call,
			// so the test relies on setAttribute reaching the manager. Lookups by upper-case and
			// lower-case name, both through getAttribute and through the getAttributes map, must
			// return the same value.
			retrievedUser.setAttribute(AN_ATTRIBUTE_NAME, AN_ATTRIBUTE_VALUE);
		} catch (InternalFrameworkException e1) {
			e1.printStackTrace();
		}
		retrievedUser = identityManagerImpl.getUser(retrievedUser.getID());

		assertEquals(retrievedUser.getAttribute(AN_ATTRIBUTE_NAME), AN_ATTRIBUTE_VALUE);
		assertEquals(retrievedUser.getAttributes().get(AN_ATTRIBUTE_NAME), AN_ATTRIBUTE_VALUE);
		assertEquals(retrievedUser.getAttribute(AN_ATTRIBUTE_NAME.toUpperCase()), AN_ATTRIBUTE_VALUE);
		assertEquals(retrievedUser.getAttributes().get(AN_ATTRIBUTE_NAME.toUpperCase()), AN_ATTRIBUTE_VALUE);
		assertEquals(retrievedUser.getAttribute(AN_ATTRIBUTE_NAME.toLowerCase()), AN_ATTRIBUTE_VALUE);
		assertEquals(retrievedUser.getAttributes().get(AN_ATTRIBUTE_NAME.toLowerCase()), AN_ATTRIBUTE_VALUE);

		// Tests another regular attribute
		try {
			retrievedUser.setAttribute(ANOTHER_ATTRIBUTE_NAME, ANOTHER_ATTRIBUTE_VALUE);
		} catch (InternalFrameworkException e1) {
			e1.printStackTrace();
		}
		retrievedUser = identityManagerImpl.getUser(retrievedUser.getID());

		assertEquals(retrievedUser.getAttribute(ANOTHER_ATTRIBUTE_NAME), ANOTHER_ATTRIBUTE_VALUE);
		assertEquals(retrievedUser.getAttributes().get(ANOTHER_ATTRIBUTE_NAME), ANOTHER_ATTRIBUTE_VALUE);
		assertEquals(retrievedUser.getAttribute(ANOTHER_ATTRIBUTE_NAME.toUpperCase()), ANOTHER_ATTRIBUTE_VALUE);
		assertEquals(retrievedUser.getAttributes().get(ANOTHER_ATTRIBUTE_NAME.toUpperCase()), ANOTHER_ATTRIBUTE_VALUE);
		assertEquals(retrievedUser.getAttribute(ANOTHER_ATTRIBUTE_NAME.toLowerCase()), ANOTHER_ATTRIBUTE_VALUE);
		assertEquals(retrievedUser.getAttributes().get(ANOTHER_ATTRIBUTE_NAME.toLowerCase()), ANOTHER_ATTRIBUTE_VALUE);

		// Tests a bulk attribute
		try {
			// Bulk attributes go through the same write-and-reload cycle as the regular ones.
			retrievedUser.setAttribute(A_BULK_ATTRIBUTE_NAME, A_BULK_ATTRIBUTE_VALUE);
		} catch (InternalFrameworkException e1) {
			e1.printStackTrace();
		}
		retrievedUser = identityManagerImpl.getUser(retrievedUser.getID());

		assertEquals(retrievedUser.getAttribute(A_BULK_ATTRIBUTE_NAME), A_BULK_ATTRIBUTE_VALUE);
		assertEquals(retrievedUser.getAttributes().get(A_BULK_ATTRIBUTE_NAME), A_BULK_ATTRIBUTE_VALUE);
		assertEquals(retrievedUser.getAttribute(A_BULK_ATTRIBUTE_NAME.toUpperCase()), A_BULK_ATTRIBUTE_VALUE);
		assertEquals(retrievedUser.getAttributes().get(A_BULK_ATTRIBUTE_NAME.toUpperCase()), A_BULK_ATTRIBUTE_VALUE);
		assertEquals(retrievedUser.getAttribute(A_BULK_ATTRIBUTE_NAME.toLowerCase()), A_BULK_ATTRIBUTE_VALUE);
		assertEquals(retrievedUser.getAttributes().get(A_BULK_ATTRIBUTE_NAME.toLowerCase()), A_BULK_ATTRIBUTE_VALUE);

		// Tests another bulk attribute
		try {
			retrievedUser.setAttribute(ANOTHER_BULK_ATTRIBUTE_NAME, ANOTHER_BULK_ATTRIBUTE_VALUE);
		} catch (InternalFrameworkException e1) {
			e1.printStackTrace();
		}
		retrievedUser = identityManagerImpl.getUser(retrievedUser.getID());

		assertEquals(retrievedUser.getAttribute(ANOTHER_BULK_ATTRIBUTE_NAME), ANOTHER_BULK_ATTRIBUTE_VALUE);
		assertEquals(retrievedUser.getAttributes().get(ANOTHER_BULK_ATTRIBUTE_NAME), ANOTHER_BULK_ATTRIBUTE_VALUE);

		// Tests removing them
		retrievedUser.removeAttribute(AN_ATTRIBUTE_NAME);

		// Removal stays local until updateUser(user, id) writes it back. Each round removes one
		// attribute and checks that the others survive.
		identityManagerImpl.updateUser(retrievedUser, retrievedUser.getID());
		retrievedUser = identityManagerImpl.getUser(retrievedUser.getID());

		assertNull(retrievedUser.getAttribute(AN_ATTRIBUTE_NAME));
		assertEquals(retrievedUser.getAttribute(ANOTHER_ATTRIBUTE_NAME), ANOTHER_ATTRIBUTE_VALUE);
		assertEquals(retrievedUser.getAttribute(A_BULK_ATTRIBUTE_NAME), A_BULK_ATTRIBUTE_VALUE);
		assertEquals(retrievedUser.getAttribute(ANOTHER_BULK_ATTRIBUTE_NAME), ANOTHER_BULK_ATTRIBUTE_VALUE);

		retrievedUser.removeAttribute(ANOTHER_ATTRIBUTE_NAME);
		identityManagerImpl.updateUser(retrievedUser, retrievedUser.getID());
		retrievedUser = identityManagerImpl.getUser(retrievedUser.getID());

		assertNull(retrievedUser.getAttribute(AN_ATTRIBUTE_NAME));
		assertNull(retrievedUser.getAttribute(ANOTHER_ATTRIBUTE_NAME));
		assertEquals(retrievedUser.getAttribute(A_BULK_ATTRIBUTE_NAME), A_BULK_ATTRIBUTE_VALUE);
		assertEquals(retrievedUser.getAttribute(ANOTHER_BULK_ATTRIBUTE_NAME), ANOTHER_BULK_ATTRIBUTE_VALUE);

		retrievedUser.removeAttribute(A_BULK_ATTRIBUTE_NAME);
		identityManagerImpl.updateUser(retrievedUser, retrievedUser.getID());
		retrievedUser = identityManagerImpl.getUser(retrievedUser.getID());

		assertNull(retrievedUser.getAttribute(AN_ATTRIBUTE_NAME));
		assertNull(retrievedUser.getAttribute(ANOTHER_ATTRIBUTE_NAME));
		assertNull(retrievedUser.getAttribute(A_BULK_ATTRIBUTE_NAME));
		assertEquals(retrievedUser.getAttribute(ANOTHER_BULK_ATTRIBUTE_NAME), ANOTHER_BULK_ATTRIBUTE_VALUE);

		retrievedUser.removeAttribute(ANOTHER_BULK_ATTRIBUTE_NAME);
		identityManagerImpl.updateUser(retrievedUser, retrievedUser.getID());
		retrievedUser = identityManagerImpl.getUser(retrievedUser.getID());

		assertNull(retrievedUser.getAttribute(AN_ATTRIBUTE_NAME));
		assertNull(retrievedUser.getAttribute(ANOTHER_ATTRIBUTE_NAME));
		assertNull(retrievedUser.getAttribute(A_BULK_ATTRIBUTE_NAME));
		assertNull(retrievedUser.getAttribute(ANOTHER_BULK_ATTRIBUTE_NAME));

		// Tests update user with update user attributes
		if (identityManagerImpl.userExists(CHANGED_USER)) {
			identityManagerImpl.removeUser(CHANGED_USER);
		}
		// CHANGED_USER must be absent, so that the rewrite below is what creates it.
		assertFalse(identityManagerImpl.userExists(CHANGED_USER));

		// The new profile group has to exist before the user is moved to it.
		createGroup(CHANGED_PARENT_GROUP_NAME);

		IDIFUser user = new DIFUserImpl();
		user.setID(CHANGED_USER);
		user.setName(CHANGED_USER);
		user.setNick(CHANGED_USER);
		user.setEmail(CHANGED_MAIL);
		user.setPassword(CHANGED_PASS);
		user.setProfileID(CHANGED_PARENT_GROUP_NAME);
		// The second argument is the ID of the stored user to update. NEW_USER is rewritten with a
		// new ID, mail, password and profile, and afterwards CHANGED_USER exists.
		identityManagerImpl.updateUser(user, NEW_USER);

		assertTrue(identityManagerImpl.userExists(CHANGED_USER));

		try {
			// Set on the local transfer object and written by the next updateUser, which is now
			// keyed by CHANGED_USER. A failure is rethrown as IdentityManagerException so that it
			// fails the test.
			user.setAttribute(ATTRIBUTE_KEY, ATTRIBUTE_VALUE);
			user.setAttribute(A_BULK_ATTRIBUTE_NAME, A_CHANGED_BULK_ATTRIBUTE_VALUE);
			user.setAttribute(ANOTHER_BULK_ATTRIBUTE_NAME, ANOTHER_CHANGED_BULK_PARAMETER_VALUE);
			user.setAttribute(AN_ATTRIBUTE_NAME, A_CHANGED_ATTRIBUTE_VALUE);
			user.setAttribute(ANOTHER_ATTRIBUTE_NAME, ANOTHER_CHANGED_ATTRIBUTE_VALUE);
		} catch (InternalFrameworkException e) {
			throw new IdentityManagerException("Could not set attribute!!", e);
		}

		identityManagerImpl.updateUser(user, CHANGED_USER);

		// The password from the update must be the one that authenticates.
		assertTrue(identityManagerImpl.isIdentityValid(CHANGED_USER, CHANGED_PASS));

		// Obtains the user from the IM and asserts that everything is
		// correct after the change
		retrievedUser = identityManagerImpl.getUser(CHANGED_USER);

		assertEquals(retrievedUser.getID(), CHANGED_USER);
		assertEquals(retrievedUser.getName(), CHANGED_USER);
		assertEquals(retrievedUser.getNick(), CHANGED_USER);
		assertEquals(retrievedUser.getEmail(), CHANGED_MAIL);
		// The profile is checked through getProfile, so the stored profile ID must resolve to the
		// CHANGED_PARENT_GROUP_NAME group.
		assertEquals(retrievedUser.getProfile().getID(), CHANGED_PARENT_GROUP_NAME);

		assertEquals(retrievedUser.getAttributes().get(A_BULK_ATTRIBUTE_NAME), A_CHANGED_BULK_ATTRIBUTE_VALUE);
		assertEquals(retrievedUser.getAttributes().get(ANOTHER_BULK_ATTRIBUTE_NAME),
				ANOTHER_CHANGED_BULK_PARAMETER_VALUE);
		assertEquals(retrievedUser.getAttributes().get(AN_ATTRIBUTE_NAME), A_CHANGED_ATTRIBUTE_VALUE);
		assertEquals(retrievedUser.getAttributes().get(ANOTHER_ATTRIBUTE_NAME), ANOTHER_CHANGED_ATTRIBUTE_VALUE);

		// Tests update user attributes with implementation of the IM
		identityManagerImpl.updateUserAttribute(CHANGED_USER, AN_ATTRIBUTE_NAME, AN_ATTRIBUTE_VALUE);
		identityManagerImpl.updateUserAttribute(CHANGED_USER, ANOTHER_ATTRIBUTE_NAME, ANOTHER_ATTRIBUTE_VALUE);
		identityManagerImpl.updateUserAttribute(CHANGED_USER, A_BULK_ATTRIBUTE_NAME, A_BULK_ATTRIBUTE_VALUE);
		identityManagerImpl
				.updateUserAttribute(CHANGED_USER, ANOTHER_BULK_ATTRIBUTE_NAME, ANOTHER_BULK_ATTRIBUTE_VALUE);

		retrievedUser = identityManagerImpl.getUser(CHANGED_USER);

		assertEquals(retrievedUser.getAttributes().get(A_BULK_ATTRIBUTE_NAME), A_BULK_ATTRIBUTE_VALUE);
		assertEquals(retrievedUser.getAttributes().get(ANOTHER_BULK_ATTRIBUTE_NAME), ANOTHER_BULK_ATTRIBUTE_VALUE);
		assertEquals(retrievedUser.getAttributes().get(AN_ATTRIBUTE_NAME), AN_ATTRIBUTE_VALUE);
		assertEquals(retrievedUser.getAttributes().get(ANOTHER_ATTRIBUTE_NAME), ANOTHER_ATTRIBUTE_VALUE);

		// Now removes them
		retrievedUser.removeAttribute(AN_ATTRIBUTE_NAME);
		// The same one-at-a-time removal as before, now on the renamed user.
		identityManagerImpl.updateUser(retrievedUser, retrievedUser.getID());
		retrievedUser = identityManagerImpl.getUser(retrievedUser.getID());

		assertNull(retrievedUser.getAttribute(AN_ATTRIBUTE_NAME));
		assertEquals(retrievedUser.getAttribute(ANOTHER_ATTRIBUTE_NAME), ANOTHER_ATTRIBUTE_VALUE);
		assertEquals(retrievedUser.getAttribute(A_BULK_ATTRIBUTE_NAME), A_BULK_ATTRIBUTE_VALUE);
		assertEquals(retrievedUser.getAttribute(ANOTHER_BULK_ATTRIBUTE_NAME), ANOTHER_BULK_ATTRIBUTE_VALUE);

		retrievedUser.removeAttribute(ANOTHER_ATTRIBUTE_NAME);
		identityManagerImpl.updateUser(retrievedUser, retrievedUser.getID());
		retrievedUser = identityManagerImpl.getUser(retrievedUser.getID());

		assertNull(retrievedUser.getAttribute(AN_ATTRIBUTE_NAME));
		assertNull(retrievedUser.getAttribute(ANOTHER_ATTRIBUTE_NAME));
		assertEquals(retrievedUser.getAttribute(A_BULK_ATTRIBUTE_NAME), A_BULK_ATTRIBUTE_VALUE);
		assertEquals(retrievedUser.getAttribute(ANOTHER_BULK_ATTRIBUTE_NAME), ANOTHER_BULK_ATTRIBUTE_VALUE);

		retrievedUser.removeAttribute(A_BULK_ATTRIBUTE_NAME);
		identityManagerImpl.updateUser(retrievedUser, retrievedUser.getID());
		retrievedUser = identityManagerImpl.getUser(retrievedUser.getID());

		assertNull(retrievedUser.getAttribute(AN_ATTRIBUTE_NAME));
		assertNull(retrievedUser.getAttribute(ANOTHER_ATTRIBUTE_NAME));
		assertNull(retrievedUser.getAttribute(A_BULK_ATTRIBUTE_NAME));
		assertEquals(retrievedUser.getAttribute(ANOTHER_BULK_ATTRIBUTE_NAME), ANOTHER_BULK_ATTRIBUTE_VALUE);

		retrievedUser.removeAttribute(ANOTHER_BULK_ATTRIBUTE_NAME);
		identityManagerImpl.updateUser(retrievedUser, retrievedUser.getID());
		retrievedUser = identityManagerImpl.getUser(retrievedUser.getID());

		assertNull(retrievedUser.getAttribute(AN_ATTRIBUTE_NAME));
		assertNull(retrievedUser.getAttribute(ANOTHER_ATTRIBUTE_NAME));
		assertNull(retrievedUser.getAttribute(A_BULK_ATTRIBUTE_NAME));
		assertNull(retrievedUser.getAttribute(ANOTHER_BULK_ATTRIBUTE_NAME));

		// Tests updateUserAttributes with a map
		Map<String, Object> massAttributes = new HashMap<String, Object>() {
			{
				put(A_BULK_ATTRIBUTE_NAME, A_CHANGED_BULK_ATTRIBUTE_VALUE);
				put(ANOTHER_BULK_ATTRIBUTE_NAME, ANOTHER_CHANGED_BULK_PARAMETER_VALUE);
				put(AN_ATTRIBUTE_NAME, A_CHANGED_ATTRIBUTE_VALUE);
				put(ANOTHER_ATTRIBUTE_NAME, ANOTHER_CHANGED_ATTRIBUTE_VALUE);
			}
		};

		try {
			// An unknown user ID must make updateUserAttributes throw; reaching assertFalse(true)
			// fails the test.
			identityManagerImpl.updateUserAttributes("InexistentUserMustReturnExpcetion", massAttributes);
			assertFalse(true);
		} catch (IdentityManagerException e) {
			assertTrue(true);
		}

		// Applies all four changed values in one call.
		identityManagerImpl.updateUserAttributes(CHANGED_USER, massAttributes);
		retrievedUser = identityManagerImpl.getUser(CHANGED_USER);

		assertEquals(retrievedUser.getAttributes().get(A_BULK_ATTRIBUTE_NAME), A_CHANGED_BULK_ATTRIBUTE_VALUE);
		assertEquals(retrievedUser.getAttributes().get(ANOTHER_BULK_ATTRIBUTE_NAME),
				ANOTHER_CHANGED_BULK_PARAMETER_VALUE);
		assertEquals(retrievedUser.getAttributes().get(AN_ATTRIBUTE_NAME), A_CHANGED_ATTRIBUTE_VALUE);
		assertEquals(retrievedUser.getAttributes().get(ANOTHER_ATTRIBUTE_NAME), ANOTHER_CHANGED_ATTRIBUTE_VALUE);

		final Map<String, Object> massAttributesDirectlyOnUser = new HashMap<String, Object>() {
			{
				put(A_BULK_ATTRIBUTE_NAME, A_CHANGED_BULK_ATTRIBUTE_VALUE);
				put(ANOTHER_BULK_ATTRIBUTE_NAME, ANOTHER_CHANGED_BULK_PARAMETER_VALUE);
				put(AN_ATTRIBUTE_NAME, A_CHANGED_ATTRIBUTE_VALUE_DIRECTLY_ON_USER_1);
				put(ANOTHER_ATTRIBUTE_NAME, A_CHANGED_ATTRIBUTE_VALUE_DIRECTLY_ON_USER_2);
				put(ANOTHER_ATTRIBUTE_NAME_DIRECTLY_DIFUSER, ANOTHER_ATTRIBUTE_VALUE_DIRECTLY_DIFUSER);
			}
		};

		// setAttributes on the user object replaces or adds all five entries, including the new
		// name. They are checked locally first, then stored through updateUserAttributes and read
		// back.
		retrievedUser.setAttributes(massAttributesDirectlyOnUser);

		assertEquals(retrievedUser.getAttributes().get(A_BULK_ATTRIBUTE_NAME), A_CHANGED_BULK_ATTRIBUTE_VALUE);
		assertEquals(retrievedUser.getAttributes().get(ANOTHER_BULK_ATTRIBUTE_NAME),
				ANOTHER_CHANGED_BULK_PARAMETER_VALUE);
		assertEquals(retrievedUser.getAttributes().get(AN_ATTRIBUTE_NAME),
				A_CHANGED_ATTRIBUTE_VALUE_DIRECTLY_ON_USER_1);
		assertEquals(retrievedUser.getAttributes().get(ANOTHER_ATTRIBUTE_NAME),
				A_CHANGED_ATTRIBUTE_VALUE_DIRECTLY_ON_USER_2);
		assertEquals(retrievedUser.getAttributes().get(ANOTHER_ATTRIBUTE_NAME_DIRECTLY_DIFUSER),
				ANOTHER_ATTRIBUTE_VALUE_DIRECTLY_DIFUSER);

		identityManagerImpl.updateUserAttributes(CHANGED_USER, massAttributesDirectlyOnUser);
		retrievedUser = identityManagerImpl.getUser(CHANGED_USER);

		assertEquals(retrievedUser.getAttributes().get(A_BULK_ATTRIBUTE_NAME), A_CHANGED_BULK_ATTRIBUTE_VALUE);
		assertEquals(retrievedUser.getAttributes().get(ANOTHER_BULK_ATTRIBUTE_NAME),
				ANOTHER_CHANGED_BULK_PARAMETER_VALUE);
		assertEquals(retrievedUser.getAttributes().get(AN_ATTRIBUTE_NAME),
				A_CHANGED_ATTRIBUTE_VALUE_DIRECTLY_ON_USER_1);
		assertEquals(retrievedUser.getAttributes().get(ANOTHER_ATTRIBUTE_NAME),
				A_CHANGED_ATTRIBUTE_VALUE_DIRECTLY_ON_USER_2);
		assertEquals(retrievedUser.getAttributes().get(ANOTHER_ATTRIBUTE_NAME_DIRECTLY_DIFUSER),
				ANOTHER_ATTRIBUTE_VALUE_DIRECTLY_DIFUSER);

		// Tests User Identity Validation in Failure Behaviour
		try {
			// A wrong password may give false or throw; the result is not asserted.
			identityManagerImpl.isIdentityValid(CHANGED_USER, "WrongPassword");
		} catch (IdentityManagerException e) {
			assertTrue(true);
		}

		// Changes user password
		identityManagerImpl.changePassword(CHANGED_USER, USER_PASS);
		// changePassword must replace CHANGED_PASS so that USER_PASS authenticates again.
		assertTrue(identityManagerImpl.isIdentityValid(CHANGED_USER, USER_PASS));

		// Removes the user
		removeUser(CHANGED_USER);
	}

	/**
	 * Tests very illegal operations, such as adding users that already exist
	 * etc.
	 * 
	 * @throws IdentityManagerException
	 */
	public void testUserOperationsInFailureBehaviour() throws IdentityManagerException {

		// A user with no ID set. Each call below may throw, and the assertions in the catch blocks
		// only check that a failed call left nothing behind.
		IDIFUser transferUser = new DIFUserImpl();

		try {
			identityManagerImpl.addUser(transferUser);
		} catch (IdentityManagerException e) {
			// The empty user must not have been added
			assertFalse(identityManagerImpl.userExists(""));
		}

		try {
			// If the call returns, its result must be false; an exception is also accepted.
			assertFalse(identityManagerImpl.isIdentityValid(BAD_USER, BAD_PASS));
		} catch (IdentityManagerException e) {
			// Catch this exception because it can happen
		}

		try {
			identityManagerImpl.getUser(BAD_USER);
		} catch (IdentityManagerException e) {
			// Catch this exception because it can happen
		}

		try {
			// Applying an empty transfer object to an absent ID must not create that user.
			identityManagerImpl.updateUser(transferUser, BAD_USER);
		} catch (IdentityManagerException e) {
			// The update must not have added the user
			assertFalse(identityManagerImpl.userExists(BAD_USER));
		}

		try {
			// CHANGED_USER is normally absent here; a removal that throws must leave it absent.
			identityManagerImpl.removeUser(CHANGED_USER);
		} catch (IdentityManagerException e) {
			assertFalse(identityManagerImpl.userExists(CHANGED_USER));
		}
	}

}
