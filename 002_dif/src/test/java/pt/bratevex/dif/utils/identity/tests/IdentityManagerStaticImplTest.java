package pt.bratevex.dif.utils.identity.tests;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.objects.IDIFClonableUser;
import pt.bratevex.dif.controller.security.objects.IDIFGroup;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * The shipped identity manager kit, run against the static implementation (users.xml in the test resources). The kit
 * resets the shared manager after each test; the users, groups and memberships it held before are put back, for the
 * tests that run after it in this JVM.
 */
public class IdentityManagerStaticImplTest extends AbstractIdentityManagerImplTest {

	private static Set<IDIFGroup>			groups;
	private static Set<IDIFUser>			users;
	private static Map<String, Set<String>>	members	= new HashMap<String, Set<String>>();

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		identityManagerImpl = DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class);
		if (groups == null) {
			groups = identityManagerImpl.getAllGroups();
			users = identityManagerImpl.getAllUsers();
			for (IDIFGroup group : groups) {
				members.put(group.getID(), new HashSet<String>(identityManagerImpl.getUserIDsInGroup(group.getID())));
			}
		}
	}

	/**
	 * A "%" or "*" at either end of a searched value stands for any text, in a user's fields and in its attributes.
	 */
	public void testUsersFoundByWildcardValues() throws Exception {
		createUser();
		Map<String, String> search = new HashMap<String, String>();
		search.put(identityManagerImpl.getUserLoginAttributeName(), "newU%");
		search.put("key", "*attribute value");
		assertEquals(NEW_USER, identityManagerImpl.getUsersByAttributes(search).iterator().next().getID());
		assertEquals(1, identityManagerImpl.getUsersByAnyAttribute(Collections.singletonMap("key", "%attribute%")).size());
	}

	@Override
	public void tearDown() throws ConfigurationException {
		IIdentityManager manager = identityManagerImpl;
		super.tearDown();
		try {
			for (IDIFGroup group : groups) {
				manager.addGroup(group.cloneGroup());
			}
			for (IDIFUser user : users) {
				manager.addUser(((IDIFClonableUser) user).cloneUser());
			}
			for (Map.Entry<String, Set<String>> group : members.entrySet()) {
				for (String userID : group.getValue()) {
					manager.addUserToGroup(userID, group.getKey());
				}
			}
		} catch (IdentityManagerException e) {
			throw new RuntimeException(e);
		}
	}
}
