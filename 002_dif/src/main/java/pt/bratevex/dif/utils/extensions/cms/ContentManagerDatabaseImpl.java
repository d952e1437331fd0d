/*
 * Stores the content tree in SQL tables. Each repository method wraps its SQL in a Work lambda and
 * hands it to execute, which chooses the thread's transaction connection or a short-lived one of
 * its own. Small static helpers bind parameters, run updates and existence checks, and map result
 * rows to Node, ContentItem and ACL entries. Every node row keeps its full path, so moving or
 * renaming a node rewrites the path prefix of all rows below it. The SQL relies on PostgreSQL
 * features: starts_with, IS DISTINCT FROM, ANY over an array, and RETURNING.
 */
package pt.bratevex.dif.utils.extensions.cms;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.utils.extensions.cms.exception.ContentItemNotFoundException;
import pt.bratevex.dif.utils.extensions.cms.exception.ContentItemWithDuplicateNameAndParentNodeException;
import pt.bratevex.dif.utils.extensions.cms.exception.ContentManagerException;
import pt.bratevex.dif.utils.extensions.cms.exception.InvalidParentNodeException;
import pt.bratevex.dif.utils.extensions.cms.exception.NodeNotFoundException;
import pt.bratevex.dif.utils.extensions.cms.exception.NodeWithDuplicatePathException;
import pt.bratevex.dif.utils.extensions.cms.exception.NodeWithNodesException;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryManagerImpl;

/**
 * Content manager that keeps nodes, content items and their access lists in the database named by the
 * "&lt;prefix&gt;.db.*" settings of dif2.properties (url, user and password). The tables are created from
 * content_manager.sql when missing. Without an open transaction every call runs on its own connection; between
 * beginTransaction and commitTransaction/rollbackTransaction the calls of the thread share the transaction's
 * connection.
 */
public class ContentManagerDatabaseImpl extends AbstractContentManager {

	/**
	 * The classpath resource run by DocumentRepositoryManagerImpl.runScript on the first
	 * connection opened by any instance.
	 */
	private static final String SCHEMA_FILE = "/pt/bratevex/dif/utils/extensions/cms/content_manager.sql";

	/**
	 * Each node query appends its WHERE clause and an ORDER BY to this prefix. The column names
	 * here must match those read in queryNodes.
	 */
	private static final String NODE_COLUMNS = "SELECT id, parent_node_id, name, description, full_path_name, is_public, creator_id, creation_date FROM cms_node ";

	/**
	 * The table is aliased as c so a query can join cms_node n, as the lookup by node path and
	 * name does. Content conditions must therefore name columns as c.something.
	 */
	private static final String CONTENT_COLUMNS = "SELECT c.id, c.parent_node_id, c.name, c.description, c.content, c.creator_id, c.creation_date FROM cms_content c ";

	/**
	 * This flag is static and only touched under the class lock, so the script runs once for all
	 * instances. It stays false when the script fails, so the next connection tries again.
	 */
	private static boolean schemaChecked = false;

	/**
	 * Holds the open transaction's connection for each thread. Null means no transaction, and
	 * execute then opens and closes a connection per call.
	 */
	private final ThreadLocal<Connection> transactionConnection = new ThreadLocal<Connection>();

	/**
	 * A unit of work on a connection.
	 */
	private interface Work<T> {

		/**
		 * The work may throw the domain exceptions (not found, duplicate), which execute passes on
		 * unchanged. An SQLException, by contrast, gets wrapped.
		 */
		T run(Connection connection) throws SQLException, ContentManagerException;
	}

	/**
	 * Opens a connection from the startup settings (as the document repository does), creating the tables on the first
	 * one.
	 */
	private Connection openConnection() throws SQLException {

		// Taking the connection from the document repository means both managers use one source of
		// database settings.
		Connection connection = DocumentRepositoryManagerImpl.getConnection();

		// Locking the class makes concurrent first calls wait. Only one of them runs the script,
		// and the rest find schemaChecked already true.
		synchronized (ContentManagerDatabaseImpl.class) {
			if (!schemaChecked) {
				try {
					DocumentRepositoryManagerImpl.runScript(connection, SCHEMA_FILE);
				} catch (SQLException e) {
					// The caller never receives this connection, so it is closed here before the
					// failure is rethrown.
					connection.close();
					throw e;
				}
				schemaChecked = true;
			}
		}
		return connection;
	}

	/**
	 * Runs the work on the thread's transaction connection, or on a connection of its own that is closed afterwards.
	 */
	private <T> T execute(Work<T> work) throws ContentManagerException {

		Connection connection = transactionConnection.get();
		// This decides ownership. Only a connection opened here is closed in finally; a
		// transaction connection stays open for later calls until endTransaction.
		boolean ownConnection = (connection == null);
		try {
			if (ownConnection) {
				// Opening inside the try means a failure to connect is also wrapped as
				// ContentManagerException. In that case connection stays null, so finally skips
				// the close.
				connection = openConnection();
			}
			return work.run(connection);
		} catch (SQLException e) {
			// Only SQLException is wrapped. ContentManagerException subclasses thrown by the work
			// keep their own type for callers.
			throw new ContentManagerException(e);
		} finally {
			if (ownConnection && connection != null) {
				try {
					connection.close();
				} catch (SQLException e) {
					// The work is done; a failing close changes nothing of its result
				}
			}
		}
	}

	/**
	 * Same as execute, for the repository methods that declare no checked exception.
	 */
	private <T> T executeUnchecked(Work<T> work) {

		try {
			return execute(work);
		} catch (ContentManagerException e) {
			// Used by the merge, move and content revoke overrides, whose signatures allow no
			// ContentManagerException.
			throw new RuntimeException(e);
		}
	}

	private static PreparedStatement prepare(Connection connection, String sql, Object... params) throws SQLException {

		// Values are bound by position with setObject, starting at 1. For example, params (5L,
		// "a") set the first placeholder to 5 and the second to "a".
		PreparedStatement statement = connection.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			statement.setObject(i + 1, params[i]);
		}
		return statement;
	}

	private static int update(Connection connection, String sql, Object... params) throws SQLException {

		try (PreparedStatement statement = prepare(connection, sql, params)) {
			// Returns the number of affected rows. Callers compare it with 0 to tell a missing row
			// from a changed one.
			return statement.executeUpdate();
		}
	}

	private static boolean exists(Connection connection, String sql, Object... params) throws SQLException {

		try (PreparedStatement statement = prepare(connection, sql, params); ResultSet result = statement.executeQuery()) {
			// True when the query yields at least one row; no column is read.
			return result.next();
		}
	}

	private static List<Node> queryNodes(Connection connection, IDIFUser user, String condition, Object... params) throws SQLException {

		List<Node> nodes = new ArrayList<Node>();
		try (PreparedStatement statement = prepare(connection, NODE_COLUMNS + condition + " ORDER BY full_path_name", params);
				ResultSet result = statement.executeQuery()) {
			while (result.next()) {
				// parent_node_id is read with getObject so a root node keeps a null parent;
				// getLong would have turned NULL into 0.
				Node node = new Node((Long) result.getObject("parent_node_id"), result.getString("name"), result.getString("creator_id"), user);
				node.setId(result.getLong("id"));
				node.setDescription(result.getString("description"));
				node.setFullPathName(result.getString("full_path_name"));
				node.setPublic(result.getBoolean("is_public"));
				node.setCreationDate(result.getTimestamp("creation_date"));
				nodes.add(node);
			}
		}
		return nodes;
	}

	private static Node queryNode(Connection connection, IDIFUser user, String condition, Object... params) throws SQLException {

		List<Node> nodes = queryNodes(connection, user, condition, params);
		// Gives the first row of the path-ordered list, or null when none match. Callers that need
		// a value turn that null into an exception through found.
		return nodes.isEmpty() ? null : nodes.get(0);
	}

	private static List<ContentItem> queryContents(Connection connection, IDIFUser user, String condition, Object... params) throws SQLException {

		List<ContentItem> contents = new ArrayList<ContentItem>();
		// Ordering by name and then id gives equally named items from different nodes a stable
		// order.
		try (PreparedStatement statement = prepare(connection, CONTENT_COLUMNS + condition + " ORDER BY c.name, c.id", params);
				ResultSet result = statement.executeQuery()) {
			while (result.next()) {
				ContentItem content = new ContentItem((Long) result.getObject("parent_node_id"), result.getString("name"),
						result.getString("creator_id"), user);
				// Content IDs are strings (the UUIDs made in persistContentInRepository), unlike
				// the numeric node IDs.
				content.setId(result.getString("id"));
				content.setDescription(result.getString("description"));
				content.setContent(result.getString("content"));
				content.setCreationDate(result.getTimestamp("creation_date"));
				contents.add(content);
			}
		}
		return contents;
	}

	private static ContentItem queryContent(Connection connection, IDIFUser user, String condition, Object... params) throws SQLException {

		List<ContentItem> contents = queryContents(connection, user, condition, params);
		return contents.isEmpty() ? null : contents.get(0);
	}

	private static List<ACLEntry> queryACL(Connection connection, String sql, Object id) throws SQLException {

		List<ACLEntry> entries = new ArrayList<ACLEntry>();
		try (PreparedStatement statement = prepare(connection, sql, id); ResultSet result = statement.executeQuery()) {
			while (result.next()) {
				// An ACL row names either a user or a group. A non-null user_id makes it a user
				// entry; otherwise it becomes a group entry.
				if (result.getString("user_id") != null) {
					entries.add(new ACLUserEntry(result.getString("user_id")));
				} else {
					entries.add(new ACLGroupEntry(result.getString("group_id")));
				}
			}
		}
		return entries;
	}

	private static boolean contentNameTaken(Connection connection, Long parentNodeId, String name, String contentId) throws SQLException {

		// IS NOT DISTINCT FROM treats two NULLs as equal, so items at the root (null parent) are
		// compared with each other. IS DISTINCT FROM a null contentId matches every row, so a new
		// item is checked against all items of the node, while an existing item skips its own row.
		return exists(connection, "SELECT 1 FROM cms_content WHERE parent_node_id IS NOT DISTINCT FROM ? AND name = ? AND id IS DISTINCT FROM ?",
				parentNodeId, name, contentId);
	}

	private static Timestamp toTimestamp(java.util.Date date) {

		// Null stays null; otherwise the date is converted through its milliseconds into a SQL
		// timestamp.
		return date == null ? null : new Timestamp(date.getTime());
	}

	/**
	 * The value read, or the not-found exception when there is none.
	 */
	private static <T> T found(T value, Supplier<ContentManagerException> notFound) throws ContentManagerException {

		// The supplier builds the exception only on a miss, so a successful lookup creates none.
		if (value == null) {
			throw notFound.get();
		}
		return value;
	}

	/**
	 * Adds the user or group (column) to the access list of the node or content item (key) unless it is there already.
	 */
	private boolean grant(String table, String keyColumn, Object key, String column, String id) throws ContentManagerException {

		// The INSERT ... SELECT ... WHERE NOT EXISTS adds the row only when it is absent, so
		// granting twice leaves one row. The method returns true either way. The table and column
		// names come from the fixed literals passed by the grant methods.
		return execute(connection -> {
			update(connection, "INSERT INTO " + table + " (" + keyColumn + ", " + column + ") SELECT ?, ? WHERE NOT EXISTS (SELECT 1 FROM " + table
					+ " WHERE " + keyColumn + " = ? AND " + column + " = ?)", key, id, key, id);
			return true;
		});
	}

	/**
	 * Moves a node to a new full path, its descendants with it.
	 */
	private static void changeFullPath(Connection connection, Long nodeId, String oldPath, String newPath) throws SQLException {

		// Rewrites the prefix of every descendant. Take an old path of length 4: a descendant made
		// of that path, SEPARATOR and "c" keeps the substring from position 5, which is SEPARATOR
		// and "c", and gets newPath in front of it. Matching on oldPath plus SEPARATOR leaves
		// alone a sibling whose name only begins with the same characters.
		update(connection, "UPDATE cms_node SET full_path_name = ? || substr(full_path_name, ?) WHERE starts_with(full_path_name, ?)", newPath,
				oldPath.length() + 1, oldPath + SEPARATOR);
		// The prefix match above covers only the rows below the node, so the node's own row is set
		// here.
		update(connection, "UPDATE cms_node SET full_path_name = ? WHERE id = ?", newPath, nodeId);
	}

	private static String nodePath(Connection connection, Long nodeId) throws SQLException {

		try (PreparedStatement statement = prepare(connection, "SELECT full_path_name FROM cms_node WHERE id = ?", nodeId);
				ResultSet result = statement.executeQuery()) {
			// Null when no node has that ID.
			return result.next() ? result.getString(1) : null;
		}
	}

	public void beginTransaction() {

		// A second beginTransaction on the same thread is ignored. Nested callers thus join the
		// open transaction, and the first commit or rollback ends it for all of them.
		if (transactionConnection.get() == null) {
			try {
				Connection connection = openConnection();
				// With auto-commit off, every later execute on this thread joins one transaction
				// until endTransaction.
				connection.setAutoCommit(false);
				transactionConnection.set(connection);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public void commitTransaction() {

		endTransaction(true);
	}

	public void rollbackTransaction() {

		endTransaction(false);
	}

	private void endTransaction(boolean commit) {

		Connection connection = transactionConnection.get();
		// Without an open transaction, commit and rollback do nothing.
		if (connection != null) {
			// The connection is removed before commit or rollback, so even when these fail the
			// thread keeps no stale connection, and its next call opens a fresh one.
			transactionConnection.remove();
			try {
				if (commit) {
					connection.commit();
				} else {
					connection.rollback();
				}
			} catch (SQLException e) {
				throw new RuntimeException(e);
			} finally {
				try {
					connection.close();
				} catch (SQLException e) {
					// The transaction has ended; a failing close changes nothing of it
				}
			}
		}
	}

	@Override
	protected boolean deleteContentInRepository(String contentId, IDIFUser user) throws ContentManagerException {

		// True only when a row was deleted; an unknown ID gives false rather than an exception.
		return execute(connection -> update(connection, "DELETE FROM cms_content WHERE id = ?", contentId) > 0);
	}

	@Override
	protected boolean deleteNodeInRepository(Long nodeToDelete, IDIFUser user, boolean cascadeDelete) throws NodeNotFoundException,
			NodeWithNodesException, ContentManagerException {

		return execute(connection -> {
			// Without cascade, a single child node or content item is enough to refuse the delete.
			if (!cascadeDelete && (exists(connection, "SELECT 1 FROM cms_node WHERE parent_node_id = ?", nodeToDelete)
					|| exists(connection, "SELECT 1 FROM cms_content WHERE parent_node_id = ?", nodeToDelete))) {
				throw new NodeWithNodesException(nodeToDelete);
			}
			// Inner nodes, content items and access lists go with the node (ON DELETE CASCADE)
			if (update(connection, "DELETE FROM cms_node WHERE id = ?", nodeToDelete) == 0) {
				// Zero deleted rows means no node had that ID.
				throw new NodeNotFoundException(nodeToDelete);
			}
			return true;
		});
	}

	@Override
	protected List<ContentItem> getContentByDescriptionInRepository(String description, IDIFUser user) throws ContentManagerException {

		// Exact match on the description, with the c. prefix that the alias in CONTENT_COLUMNS
		// needs.
		return execute(connection -> queryContents(connection, user, "WHERE c.description = ?", description));
	}

	@Override
	protected ContentItem getContentByIdInRepository(String id, IDIFUser user) throws ContentManagerException {

		// No ACL is consulted here. It differs from the NoPermissions variant only in throwing
		// ContentItemNotFoundException on a miss.
		return found(getContentByIdNoPermissionsInRepository(id, user), () -> new ContentItemNotFoundException(id));
	}

	@Override
	protected ContentItem getContentByIdNoPermissionsInRepository(String id, IDIFUser user) throws ContentManagerException {

		return execute(connection -> queryContent(connection, user, "WHERE c.id = ?", id));
	}

	@Override
	protected List<ContentItem> getContentByNameInRepository(String name, IDIFUser user) throws ContentManagerException {

		return execute(connection -> queryContents(connection, user, "WHERE c.name = ?", name));
	}

	@Override
	protected List<ContentItem> getContentByParentNodeInRepository(Long nodeId, IDIFUser user) throws ContentManagerException {

		return execute(connection -> queryContents(connection, user, "WHERE c.parent_node_id = ?", nodeId));
	}

	@Override
	protected ContentItem getContentFromNodePathByNameRepository(String nodeFullPath, String name, IDIFUser user) throws ContentManagerException {

		// Joins the parent node to match its full path, so an item is found by path and name in
		// one query. The exception text is the path, then SEPARATOR, then the name.
		return found(execute(connection -> queryContent(connection, user,
				"JOIN cms_node n ON n.id = c.parent_node_id WHERE n.full_path_name = ? AND c.name = ?", nodeFullPath, name)),
				() -> new ContentItemNotFoundException(nodeFullPath + SEPARATOR + name));
	}

	@Override
	protected List<ACLEntry> getContentItemACLInRepository(String id) throws ContentManagerException {

		return execute(connection -> queryACL(connection, "SELECT user_id, group_id FROM cms_content_acl WHERE content_id = ?", id));
	}

	@Override
	protected List<ACLEntry> getNodeACLInRepository(Long id) throws ContentManagerException {

		return execute(connection -> queryACL(connection, "SELECT user_id, group_id FROM cms_node_acl WHERE node_id = ?", id));
	}

	@Override
	protected Node getNodeByIdInRepository(Long nodeID, IDIFUser user) throws ContentManagerException {

		// Same lookup as the NoPermissions variant, but a miss becomes NodeNotFoundException.
		return found(getNodeByIdNoPermissionsInRepository(nodeID, user), () -> new NodeNotFoundException(nodeID));
	}

	@Override
	protected Node getNodeByIdNoPermissionsInRepository(Long nodeId, IDIFUser user) throws ContentManagerException {

		return execute(connection -> queryNode(connection, user, "WHERE id = ?", nodeId));
	}

	@Override
	protected Node getNodeByPathInRespository(String fullPath, IDIFUser user) throws ContentManagerException {

		// Full paths are unique among nodes (persistNodeInRepository refuses duplicates), so at
		// most one row is expected.
		return found(execute(connection -> queryNode(connection, user, "WHERE full_path_name = ?", fullPath)),
				() -> new NodeNotFoundException("Node not found: " + fullPath));
	}

	@Override
	protected List<Node> getNodesByDescriptionInRepository(String description, IDIFUser user) throws ContentManagerException {

		return execute(connection -> queryNodes(connection, user, "WHERE description = ?", description));
	}

	@Override
	protected List<Node> getNodesByDescriptionInRepository(String basePathToSearch, String description, IDIFUser user) throws ContentManagerException {

		// Appending SEPARATOR restricts the search to nodes below the base path. It leaves out the
		// base node itself and any node whose path merely begins with the same characters.
		return execute(connection -> queryNodes(connection, user, "WHERE starts_with(full_path_name, ?) AND description = ?",
				basePathToSearch + SEPARATOR, description));
	}

	@Override
	protected List<Node> getNodesByNameInRepository(String name, IDIFUser user) throws ContentManagerException {

		return execute(connection -> queryNodes(connection, user, "WHERE name = ?", name));
	}

	@Override
	protected List<Node> getNodesByNameInRepository(String basePathToSearch, String name, IDIFUser user) throws ContentManagerException {

		return execute(connection -> queryNodes(connection, user, "WHERE starts_with(full_path_name, ?) AND name = ?", basePathToSearch + SEPARATOR,
				name));
	}

	@Override
	protected List<Node> getNodesByParentNodeInRepository(Long nodeId, IDIFUser user) throws ContentManagerException {

		// Delegates to the NoPermissions variant, so both return the same list.
		return getNodesByParentNodeNoPermissionsInRepository(nodeId, user);
	}

	@Override
	protected List<Node> getNodesByParentNodeNoPermissionsInRepository(Long nodeId, IDIFUser user) throws ContentManagerException {

		return execute(connection -> queryNodes(connection, user, "WHERE parent_node_id = ?", nodeId));
	}

	/**
	 * Returns the stored full path of the parent ID held by the given node, or throws
	 * InvalidParentNodeException when no node has that ID.
	 */
	@Override
	protected String getParentFullPathInRepository(Node parentNode) throws InvalidParentNodeException, ContentManagerException {

		// Called with the node whose parent's path is wanted
		return found(execute(connection -> nodePath(connection, parentNode.getParentNodeId())),
				() -> new InvalidParentNodeException(parentNode.getParentNodeId()));
	}

	@Override
	protected List<Node> getRootNodesInRepository(IDIFUser user) throws ContentManagerException {

		// Root nodes are the rows with a NULL parent_node_id.
		return execute(connection -> queryNodes(connection, user, "WHERE parent_node_id IS NULL"));
	}

	@Override
	protected boolean grantContentAccessToGroupInRepository(ContentItem contentItem, String groupId) throws ContentManagerException {

		// Content ACL rows are keyed by the string content ID, node ACL rows by the numeric node
		// ID.
		return grant("cms_content_acl", "content_id", contentItem.getId(), "group_id", groupId);
	}

	@Override
	protected boolean grantContentAccessToUserInRepository(ContentItem contentItem, IDIFUser user) throws ContentManagerException {

		return grant("cms_content_acl", "content_id", contentItem.getId(), "user_id", user.getID());
	}

	@Override
	protected boolean grantNodeAccessToGroupInRepository(Node node, String groupId) throws ContentManagerException {

		return grant("cms_node_acl", "node_id", node.getId(), "group_id", groupId);
	}

	@Override
	protected boolean grantNodeAccessToUserInRepository(Node node, IDIFUser user) throws ContentManagerException {

		return grant("cms_node_acl", "node_id", node.getId(), "user_id", user.getID());
	}

	@Override
	protected boolean hasContentAccessGroupsInRepository(String contentId, Set<String> groups) throws ContentManagerException {

		// The group set goes to the database as one varchar array, so a single query checks every
		// group. The result is true when any of them has an entry, and an empty set matches
		// nothing.
		return execute(connection -> exists(connection, "SELECT 1 FROM cms_content_acl WHERE content_id = ? AND group_id = ANY (?)", contentId,
				connection.createArrayOf("varchar", groups.toArray())));
	}

	@Override
	protected boolean hasContentAccessUserInRepository(String contentId, IDIFUser user) throws ContentManagerException {

		return execute(connection -> exists(connection, "SELECT 1 FROM cms_content_acl WHERE content_id = ? AND user_id = ?", contentId,
				user.getID()));
	}

	@Override
	protected boolean hasNodeAccessGroupsInRepository(Long nodeId, Set<String> groups) throws ContentManagerException {

		return execute(connection -> exists(connection, "SELECT 1 FROM cms_node_acl WHERE node_id = ? AND group_id = ANY (?)", nodeId,
				connection.createArrayOf("varchar", groups.toArray())));
	}

	@Override
	protected boolean hasNodeAccessUserInRespository(Long nodeId, IDIFUser user) throws ContentManagerException {

		return execute(connection -> exists(connection, "SELECT 1 FROM cms_node_acl WHERE node_id = ? AND user_id = ?", nodeId, user.getID()));
	}

	@Override
	protected ContentItem mergeContentInRepository(ContentItem contentItem, IDIFUser user) throws ContentManagerException {

		return execute(connection -> {
			// The item's own ID is excluded, so saving it under an unchanged name is not a
			// duplicate of itself.
			if (contentNameTaken(connection, contentItem.getParentNodeId(), contentItem.getName(), contentItem.getId())) {
				throw new ContentItemWithDuplicateNameAndParentNodeException("Content named " + contentItem.getName() + " already in node "
						+ contentItem.getParentNodeId());
			}
			// Only the name, description and content change here. The parent node, creator and
			// creation date are left as stored, and moving goes through moveContentInRepository.
			if (update(connection, "UPDATE cms_content SET name = ?, description = ?, content = ? WHERE id = ?", contentItem.getName(),
					contentItem.getDescription(), contentItem.getContent(), contentItem.getId()) == 0) {
				throw new ContentItemNotFoundException(contentItem.getId());
			}
			// Returns the object passed in, not a reread row.
			return contentItem;
		});
	}

	@Override
	protected Node mergeNodeInRepository(Node nodeToUpdate, IDIFUser user) {

		return executeUnchecked(connection -> {
			// Read before the update, as the old prefix to replace in the descendants.
			String oldPath = nodePath(connection, nodeToUpdate.getId());
			update(connection, "UPDATE cms_node SET name = ?, description = ?, is_public = ? WHERE id = ?", nodeToUpdate.getName(),
					nodeToUpdate.getDescription(), nodeToUpdate.isPublic(), nodeToUpdate.getId());
			// The paths are rewritten only when the node exists and the caller supplied a
			// different full path. This method takes the new path as given and does not derive it
			// from the name.
			if (oldPath != null && !oldPath.equals(nodeToUpdate.getFullPathName())) {
				changeFullPath(connection, nodeToUpdate.getId(), oldPath, nodeToUpdate.getFullPathName());
			}
			return nodeToUpdate;
		});
	}

	@Override
	protected ContentItem moveContentInRepository(ContentItem content, Node destinationNode, IDIFUser user) throws ContentManagerException {

		return execute(connection -> {
			if (contentNameTaken(connection, destinationNode.getId(), content.getName(), content.getId())) {
				throw new ContentItemWithDuplicateNameAndParentNodeException("Content named " + content.getName() + " already in node "
						+ destinationNode.getId());
			}
			if (update(connection, "UPDATE cms_content SET parent_node_id = ? WHERE id = ?", destinationNode.getId(), content.getId()) == 0) {
				throw new ContentItemNotFoundException(content.getId());
			}
			// Reread after the update, so the returned item carries the stored state with its new
			// parent.
			return queryContent(connection, user, "WHERE c.id = ?", content.getId());
		});
	}

	@Override
	protected Node moveNodeInRepository(Node node, IDIFUser user) {

		return executeUnchecked(connection -> {
			// The old path is read before the parent changes. The node's full path must already
			// hold its new value when it is passed in.
			String oldPath = nodePath(connection, node.getId());
			update(connection, "UPDATE cms_node SET parent_node_id = ? WHERE id = ?", node.getParentNodeId(), node.getId());
			changeFullPath(connection, node.getId(), oldPath, node.getFullPathName());
			return node;
		});
	}

	@Override
	protected boolean nodeExistsInRepository(Long id, IDIFUser user) throws ContentManagerException {

		return execute(connection -> exists(connection, "SELECT 1 FROM cms_node WHERE id = ?", id));
	}

	@Override
	protected ContentItem persistContentInRepository(ContentItem content, IDIFUser user) throws ContentManagerException {

		return execute(connection -> {
			if (contentNameTaken(connection, content.getParentNodeId(), content.getName(), null)) {
				throw new ContentItemWithDuplicateNameAndParentNodeException("Content named " + content.getName() + " already in node "
						+ content.getParentNodeId());
			}
			// Content IDs are random UUID strings generated here, not by the database.
			String id = UUID.randomUUID().toString();
			update(connection, "INSERT INTO cms_content (id, parent_node_id, name, description, content, creator_id, creation_date) "
					+ "VALUES (?, ?, ?, ?, ?, ?, ?)", id, content.getParentNodeId(), content.getName(), content.getDescription(), content.getContent(),
					content.getCreatorID(), toTimestamp(content.getCreationDate()));
			content.setId(id);
			return content;
		});
	}

	@Override
	protected Node persistNodeInRepository(Node node, IDIFUser user) throws ContentManagerException {

		return execute(connection -> {
			// A node whose full path already exists is refused before the insert.
			if (exists(connection, "SELECT 1 FROM cms_node WHERE full_path_name = ?", node.getFullPathName())) {
				throw new NodeWithDuplicatePathException("Node path already exists: " + node.getFullPathName());
			}
			try (PreparedStatement statement = prepare(connection, "INSERT INTO cms_node (parent_node_id, name, description, full_path_name, "
					+ "is_public, creator_id, creation_date) VALUES (?, ?, ?, ?, ?, ?, ?) RETURNING id", node.getParentNodeId(), node.getName(),
					node.getDescription(), node.getFullPathName(), node.isPublic(), node.getCreatorID(), toTimestamp(node.getCreationDate()));
					ResultSet result = statement.executeQuery()) {
				// RETURNING id yields the key generated by the database in one row, and it becomes
				// the node's ID.
				result.next();
				node.setId(result.getLong(1));
			}
			return node;
		});
	}

	@Override
	protected boolean revokeContentAccessToGroupInRepository(String contentId, String groupId) {

		// The two content revoke methods declare no checked exception, so they use
		// executeUnchecked. The node variants below can throw ContentManagerException.
		return executeUnchecked(connection -> update(connection, "DELETE FROM cms_content_acl WHERE content_id = ? AND group_id = ?", contentId,
				groupId) > 0);
	}

	@Override
	protected boolean revokeContentAccessToUserInRepository(String contentId, IDIFUser user) {

		return executeUnchecked(connection -> update(connection, "DELETE FROM cms_content_acl WHERE content_id = ? AND user_id = ?", contentId,
				user.getID()) > 0);
	}

	@Override
	protected boolean revokeNodeAccessToGroupInRepository(Long nodeId, String groupId) throws ContentManagerException {

		// True only when a matching row was removed; revoking an entry that is not there gives
		// false.
		return execute(connection -> update(connection, "DELETE FROM cms_node_acl WHERE node_id = ? AND group_id = ?", nodeId, groupId) > 0);
	}

	@Override
	protected boolean revokeNodeAccessToUserInRepository(Long nodeId, IDIFUser user) throws ContentManagerException {

		return execute(connection -> update(connection, "DELETE FROM cms_node_acl WHERE node_id = ? AND user_id = ?", nodeId, user.getID()) > 0);
	}
}
