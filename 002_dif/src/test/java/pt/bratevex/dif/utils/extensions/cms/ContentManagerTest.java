/*
 * Drives the content manager bound in the IoC registry from end to end. It adds one group and
 * three users once for the class, then builds node trees and content items as the owner. Nodes and
 * items store themselves through update(), and the checks read them back through the registry's
 * manager and through a newly built ContentManagerDatabaseImpl, so every assertion depends on
 * stored state rather than on one manager object. Root names carry a System.nanoTime() suffix so
 * that their paths do not collide with earlier runs on the same database. Each test ends with
 * deleteCascade on its root.
 */
package pt.bratevex.dif.utils.extensions.cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.objects.DIFGroupImpl;
import pt.bratevex.dif.controller.security.objects.DIFUserImpl;
import pt.bratevex.dif.controller.security.objects.IDIFGroup;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.utils.extensions.cms.exception.ContentItemNotFoundException;
import pt.bratevex.dif.utils.extensions.cms.exception.ContentItemWithDuplicateNameAndParentNodeException;
import pt.bratevex.dif.utils.extensions.cms.exception.InvalidParentNodeException;
import pt.bratevex.dif.utils.extensions.cms.exception.NoAccessException;
import pt.bratevex.dif.utils.extensions.cms.exception.NodeNotFoundException;
import pt.bratevex.dif.utils.extensions.cms.exception.NodeWithDuplicatePathException;
import pt.bratevex.dif.utils.extensions.cms.exception.NodeWithNodesException;

/**
 * The content manager bound in the registry, through Node and ContentItem, against the test database.
 */
public class ContentManagerTest {

	/**
	 * Used as both the ID and the name of the group; the editor joins it, and the access test
	 * grants the root node to it.
	 */
	private static final String GROUP = "cmsEditors";

	private static IContentManager manager;

	/**
	 * The owner creates everything, the stranger only ever gets a grant on a single item, and the
	 * editor gets access only through the group.
	 */
	private static IDIFUser owner, stranger, editor;

	@BeforeClass
	public static void setUp() throws Exception {
		// Runs once for the class; the group is added before addUserToGroup links the editor to
		// it.
		manager = DIFIoCRegistry.getRegistry().getImplementation(IContentManager.class);
		IIdentityManager identity = DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class);
		IDIFGroup group = new DIFGroupImpl();
		group.setID(GROUP);
		group.setName(GROUP);
		identity.addGroup(group);
		owner = addUser(identity, "cmsOwner");
		stranger = addUser(identity, "cmsStranger");
		editor = addUser(identity, "cmsEditor");
		identity.addUserToGroup(editor.getID(), GROUP);
	}

	/**
	 * ID and name are the same string; the returned object is what the tests pass to the manager
	 * as the calling user.
	 */
	private static IDIFUser addUser(IIdentityManager identity, String id) throws Exception {
		IDIFUser user = new DIFUserImpl();
		user.setID(id);
		user.setName(id);
		identity.addUser(user);
		return user;
	}

	/** A call to the manager that may throw. */
	private interface Call {
		void run() throws Exception;
	}

	/**
	 * Passes only if the call throws an instance of the expected class or a subclass. fail()
	 * throws an AssertionError, which is not an Exception, so it escapes the catch and fails the
	 * test when nothing is thrown.
	 */
	private static void assertRefused(Class<? extends Exception> expected, Call call) {
		try {
			call.run();
			fail("expected " + expected.getSimpleName());
		} catch (Exception e) {
			assertTrue(e.toString(), expected.isInstance(e));
		}
	}

	@Test
	public void nodesAndContentAreStoredFoundChangedAndDeleted() throws Exception {
		// The suffix keeps this root's path unique, for example \cmsRoot123456\child.
		String rootName = "cmsRoot" + System.nanoTime();
		Node root = new Node(null, rootName, owner.getID(), owner);
		root.setDescription(rootName + " description");
		root.update();
		root.grantAccessUser(owner);
		Node child = new Node(root.getId(), "child", owner.getID(), owner);
		child.update();
		// Full paths join names from the root with backslashes.
		String childPath = "\\" + rootName + "\\child";

		assertEquals(childPath, manager.getNodeById(child.getId(), owner).getFullPathName());
		assertEquals(child.getId(), manager.getNodeByPath(childPath, owner).getId());
		// Looked up by parent path and name, so the root's path is passed here, not the child's.
		assertEquals(child.getId(), manager.getNodesByName("\\" + rootName, "child", owner).get(0).getId());
		assertEquals(root.getId(), manager.getNodesByDescription(rootName + " description", owner).get(0).getId());
		// Same parent and same name as the child, so the stored path would repeat.
		assertRefused(NodeWithDuplicatePathException.class, () -> new Node(root.getId(), "child", owner.getID(), owner).update());
		// A node cannot move under one of its own descendants
		assertRefused(InvalidParentNodeException.class, () -> manager.moveNode(root.getId(), child.getId(), owner));
		// The refused move leaves the child's parent unchanged.
		assertEquals(root.getId(), manager.getNodeById(child.getId(), owner).getParentNodeId());

		ContentItem item = new ContentItem(child.getId(), "page", owner.getID(), owner);
		item.setDescription(rootName + " page");
		item.setContent("first");
		item.update();
		item.setContent("second");
		// The second update overwrites the same stored item, so every reader below sees "second".
		item.update();
		assertRefused(ContentItemWithDuplicateNameAndParentNodeException.class,
				() -> new ContentItem(child.getId(), "page", owner.getID(), owner).update());

		// A new manager instance reads what the registry's one stored
		IContentManager fresh = new ContentManagerDatabaseImpl();
		// A separate instance proves the content was stored rather than held in the registry
		// manager.
		assertEquals("second", fresh.getContentById(item.getId(), owner).getContent());
		assertEquals(item.getId(), fresh.getContentByDescription(rootName + " page", owner).get(0).getId());
		assertEquals(item.getId(), fresh.getContentFromNodePathByName(childPath, "page", owner).getId());
		assertEquals(item.getId(), child.getItems().get(0).getId());
		assertTrue(fresh.getContentByName("page", owner).stream().anyMatch(c -> c.getId().equals(item.getId())));

		assertTrue(fresh.moveContent(item.getId(), root.getId(), owner));
		// The move made through the fresh instance is seen by the registry's manager.
		assertEquals(root.getId(), manager.getContentById(item.getId(), owner).getParentNodeId());

		// Rolled back: the node is gone
		manager.beginTransaction();
		manager.addNode(new Node(root.getId(), "rolledBack", owner.getID(), owner));
		manager.rollbackTransaction();
		assertRefused(NodeNotFoundException.class, () -> manager.getNodeByPath("\\" + rootName + "\\rolledBack", owner));

		// The id is kept in a local so the lambda below reads the value taken before the delete.
		String itemId = item.getId();
		assertTrue(item.delete());
		assertRefused(ContentItemNotFoundException.class, () -> fresh.getContentById(itemId, owner));

		// Plain delete is refused while the child still exists; deleteCascade then removes both.
		assertRefused(NodeWithNodesException.class, () -> root.delete());
		assertTrue(root.deleteCascade());
		assertRefused(NodeNotFoundException.class, () -> fresh.getNodeById(child.getId(), owner));
	}

	@Test
	public void accessIsGrantedAndRevokedForUsersAndGroups() throws Exception {
		Node root = new Node(null, "cmsAcl" + System.nanoTime(), owner.getID(), owner);
		root.update();
		root.grantAccessUser(owner);
		ContentItem item = new ContentItem(root.getId(), "secret", owner.getID(), owner);
		item.update();

		// Before any grant, the stranger cannot read the item and the editor cannot read the node.
		assertRefused(NoAccessException.class, () -> manager.getContentById(item.getId(), stranger));
		assertRefused(NoAccessException.class, () -> manager.getNodeById(root.getId(), editor));

		assertTrue(item.grantAccessUser(stranger));
		assertTrue(root.grantAccessGroup(GROUP));
		IContentManager fresh = new ContentManagerDatabaseImpl();
		assertEquals("secret", fresh.getContentById(item.getId(), stranger).getName());
		assertEquals(root.getId(), fresh.getNodeById(root.getId(), editor).getId());
		// One user grant on the item plus the owner's and the group's grants on the node: 1 + 2 =
		// 3.
		assertEquals(3, fresh.getContentItemACL(item.getId()).size() + fresh.getNodeACL(root.getId()).size());

		assertTrue(item.revokeAccessUser(stranger));
		assertTrue(root.revokeAccessGroup(GROUP));
		assertFalse(fresh.hasContentAccessUser(item.getId(), stranger));
		assertRefused(NoAccessException.class, () -> fresh.getContentById(item.getId(), editor));

		// Removes the node and its item so that the shared database keeps nothing from this test.
		root.deleteCascade();
	}
}
