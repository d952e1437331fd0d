package pt.bratevex.dif.utils.extensions.cms;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.utils.extensions.cms.exception.ContentItemNotFoundException;
import pt.bratevex.dif.utils.extensions.cms.exception.ContentItemWithDuplicateNameAndParentNodeException;
import pt.bratevex.dif.utils.extensions.cms.exception.ContentManagerException;
import pt.bratevex.dif.utils.extensions.cms.exception.InvalidParentNodeException;
import pt.bratevex.dif.utils.extensions.cms.exception.InvalidPathException;
import pt.bratevex.dif.utils.extensions.cms.exception.NoAccessException;
import pt.bratevex.dif.utils.extensions.cms.exception.NodeNotFoundException;
import pt.bratevex.dif.utils.extensions.cms.exception.NodeWithDuplicatePathException;
import pt.bratevex.dif.utils.extensions.cms.exception.NodeWithNodesException;

/**
 * Abstract content manager which deals with specific calls <b>ONLY</b> to the
 * repository.
 * <p/>
 * {@link IContentManager} implementations should extend this abstract
 * class. This ensures all validations on the content and node managers are
 * done correctly and on time.
 * <p/>
 * All methods are executed the same way. Verifications are done in the abstract
 * content manager, and repository access is done on the correspondent protected
 * methods. Example:<br/>
 * <b>getContentById(String id, IDIFUser user)</b> will validate and check
 * permissions and will eventually call its correspondent in
 * <b>getContentByIdInRepository</b> and return the resulting object.
 */
public abstract class AbstractContentManager implements IContentManager {

	protected static char SEPARATOR = '\\';

	/**
	 * Non argument constructor
	 */
	public AbstractContentManager() {

	}

	/**
	 * Stores a new content.<br/>
	 * <br/>
	 * Checks if user is filled <br/>
	 * Checks if parent node exists <br/>
	 * Checks if user has access to parent node <br/>
	 * 
	 * @param content
	 *            object
	 * @return Content object stored
	 * @throws ContentManagerException
	 */
	public pt.bratevex.dif.utils.extensions.cms.ContentItem addContent(pt.bratevex.dif.utils.extensions.cms.ContentItem content) throws ContentManagerException {

		if (content.getUser() == null) {
			throw new NoAccessException("The Content User attribute must be filled to complete the insert");
		}
		if (content.getParentNodeId() != null) {
			try {
				if (nodeExists(content.getParentNodeId(), content.getUser()) == false) {
					throw new InvalidParentNodeException();
				}
			} catch (Exception e) {
				throw new InvalidParentNodeException(e);
			}

			if (hasNodeAccessUser(content.getParentNodeId(), content.getUser()) == false) {
				throw new NoAccessException("User doesn't have access to the parent node");
			}
		}
		return persistContentInRepository(content, content.getUser());

	}

	/**
	 * Stores a new node. <br/>
	 * <br/>
	 * Checks if user is filled <br/>
	 * Checks if the full path is valid <br/>
	 * Checks if user has access to parent node <br/>
	 * 
	 * @param node
	 *            object
	 * @return Node object stored
	 * @throws ContentManagerException
	 */
	public Node addNode(Node node) throws ContentManagerException {

		if (node == null) {
			throw new NodeNotFoundException();
		}
		if (node.getUser() == null) {
			throw new NoAccessException("The Node User attribute must be filled to complete the insert");
		}
		if (!validadeNameAndPath(node.getName(), false)) {
			throw new InvalidPathException("Invalid name: " + node.getName());
		}
		String fullPath = determineFullPath(node);
		if (!validadeNameAndPath(fullPath, true)) {
			throw new InvalidPathException("Invalid path: " + fullPath);
		}
		node.setFullPathName(fullPath);
		if (node.getParentNodeId() == null || hasNodeAccessUser(node.getParentNodeId(), node.getUser())) {
			return persistNodeInRepository(node, node.getUser());
		}
		throw new NoAccessException("User doesn't have access to the parent node");
	}

	/**
	 * Checks all content items on a list if user has permission to access any
	 * of them.
	 * 
	 * @param listToCheck
	 * @param user
	 * @return
	 */
	protected List<pt.bratevex.dif.utils.extensions.cms.ContentItem> checkContentAccessInList(List<pt.bratevex.dif.utils.extensions.cms.ContentItem> listToCheck, IDIFUser user) {

		List<pt.bratevex.dif.utils.extensions.cms.ContentItem> reviewedList = new ArrayList<pt.bratevex.dif.utils.extensions.cms.ContentItem>();

		for (pt.bratevex.dif.utils.extensions.cms.ContentItem content : listToCheck) {
			try {
				if (hasContentAccessUser(content, user)) {
					reviewedList.add(content);
				}
			} catch (ContentManagerException e) {
				// Items whose access check fails are left out
			}
		}
		return reviewedList;
	}

	/**
	 * Checks all node items on a list if user has permission to access any of
	 * them.
	 * 
	 * @param listToCheck
	 * @param user
	 * @return
	 */
	protected List<Node> checkNodeAccessInList(List<Node> listToCheck, IDIFUser user) {

		List<Node> reviewedList = new ArrayList<Node>();

		for (Node node : listToCheck) {
			try {
				if (hasNodeAccessUser(node, user)) {
					reviewedList.add(node);
				}
			} catch (ContentManagerException e) {
				// Nodes whose access check fails are left out
			}
		}
		return reviewedList;
	}

	/**
	 * Checks for permissions and deletes the content.
	 * 
	 * @param id
	 * @param user
	 * @return
	 * @throws ContentManagerException
	 */
	public boolean deleteContent(String id, IDIFUser user) throws ContentManagerException {

		if (hasContentAccessUser(id, user)) {
			return deleteContentInRepository(id, user);
		} else {
			throw new NoAccessException("User doesn't have access to content");
		}

	}

	/**
	 * Sends a delete call to the repository to delete the content.
	 * 
	 * @param contentId
	 * @param user
	 * @return
	 * @throws ContentManagerException
	 */
	protected abstract boolean deleteContentInRepository(String contentId, IDIFUser user) throws ContentManagerException;

	/**
	 * Deletes the node without cascading to its children.
	 * 
	 * @param id
	 * @param user
	 * @return
	 * @throws ContentManagerException
	 */
	public boolean deleteNode(Long id, IDIFUser user) throws ContentManagerException {

		return deleteNode(id, user, false);

	}

	/**
	 * Checks for permissions and deletes the node, optionally cascading to its
	 * children.
	 * 
	 * @param id
	 * @param user
	 * @param cascadeDelete
	 * @return
	 * @throws ContentManagerException
	 */
	public boolean deleteNode(Long id, IDIFUser user, boolean cascadeDelete) throws ContentManagerException {

		if (hasNodeAccessUser(id, user)) {
			return deleteNodeInRepository(id, user, cascadeDelete);
		} else {
			throw new NoAccessException("User doesn't have access to node");
		}
	}

	/**
	 * Sends a delete call to the repository delete the node and its children.
	 * 
	 * @param nodeToDelete
	 * @param user
	 * @param cascadeDelete
	 * @return
	 * @throws NodeNotFoundException
	 * @throws NodeWithNodesException
	 * @throws ContentManagerException
	 */
	protected abstract boolean deleteNodeInRepository(Long nodeToDelete, IDIFUser user, boolean cascadeDelete) throws NodeNotFoundException, NodeWithNodesException, ContentManagerException;

	/**
	 * Determines node's full path name.
	 * 
	 * @param node
	 * @return String with full path
	 * @throws ContentManagerException
	 */
	protected String determineFullPath(Node node) throws ContentManagerException {

		if (node.getParentNodeId() == null) {
			return SEPARATOR + node.getName();
		}
		String fullPathFromRep = getParentFullPathInRepository(node);

		if (!validadeNameAndPath(fullPathFromRep, true)) {
			throw new InvalidPathException("Invalid path: " + fullPathFromRep);
		}

		return fullPathFromRep + SEPARATOR + node.getName();
	}

	/**
	 * Get's all content, filtering by description accessible by the user.
	 * 
	 * @param description
	 * @param user
	 * @return Content object
	 * @throws ContentManagerException
	 */
	public List<pt.bratevex.dif.utils.extensions.cms.ContentItem> getContentByDescription(String description, IDIFUser user) throws ContentManagerException {

		return checkContentAccessInList(getContentByDescriptionInRepository(description, user), user);

	}

	/**
	 * Sends a call to the repository to retrieve the contents with the matching
	 * description.
	 * 
	 * @param description
	 * @param user
	 * @return
	 * @throws ContentManagerException
	 */
	protected abstract List<pt.bratevex.dif.utils.extensions.cms.ContentItem> getContentByDescriptionInRepository(String description, IDIFUser user) throws ContentManagerException;

	/**
	 * Gets content item by content id and checks for permissions.
	 * 
	 * @param id
	 * @param user
	 * @return ContentItem object
	 * @throws ContentManagerException
	 */
	public pt.bratevex.dif.utils.extensions.cms.ContentItem getContentById(String id, IDIFUser user) throws ContentManagerException {

		pt.bratevex.dif.utils.extensions.cms.ContentItem content = getContentByIdInRepository(id, user);
		if (hasContentAccessUser(content, user)) {
			return content;
		} else {
			throw new NoAccessException("User has no access to content item");
		}
	}

	/**
	 * Sends a call to the repository to retrieve a content with the specified
	 * content id.
	 * 
	 * @param id
	 * @param user
	 * @return
	 * @throws ContentItemNotFoundException
	 * @throws NoAccessException
	 * @throws NodeNotFoundException
	 * @throws ContentManagerException
	 */
	protected abstract pt.bratevex.dif.utils.extensions.cms.ContentItem getContentByIdInRepository(String id, IDIFUser user) throws ContentItemNotFoundException, NoAccessException, NodeNotFoundException, ContentManagerException;

	/**
	 * In house method. Gets content item by content id and doesn't check for
	 * permissions.
	 * 
	 * @param id
	 * @param user
	 * @return ContentItem object
	 * @throws ContentManagerException
	 */
	protected pt.bratevex.dif.utils.extensions.cms.ContentItem getContentByIdNoPermissions(String id, IDIFUser user) throws ContentManagerException {

		return getContentByIdNoPermissionsInRepository(id, user);

	}

	/**
	 * Sends a call to the repository to retrieve content with matching id.
	 * 
	 * @param id
	 * @param user
	 * @return
	 * @throws ContentItemNotFoundException
	 * @throws ContentManagerException
	 */
	protected abstract pt.bratevex.dif.utils.extensions.cms.ContentItem getContentByIdNoPermissionsInRepository(String id, IDIFUser user) throws ContentItemNotFoundException, ContentManagerException;

	/**
	 * Get's all content, filtering by name accessible by the user.
	 * 
	 * @param name
	 * @param user
	 * @return Content object
	 * @throws ContentManagerException
	 */
	public List<pt.bratevex.dif.utils.extensions.cms.ContentItem> getContentByName(String name, IDIFUser user) throws ContentManagerException {

		return checkContentAccessInList(getContentByNameInRepository(name, user), user);

	}

	/**
	 * Sends a call to the repository to retrieve all content with a matching
	 * name.
	 * 
	 * @param name
	 * @param user
	 * @return
	 * @throws ContentManagerException
	 */
	protected abstract List<pt.bratevex.dif.utils.extensions.cms.ContentItem> getContentByNameInRepository(String name, IDIFUser user) throws ContentManagerException;

	/**
	 * Gets all content from the node that the user has access to.
	 * 
	 * @param nodeId
	 * @param user
	 * @return List<ContentItem> object
	 * @throws ContentManagerException
	 */
	public List<pt.bratevex.dif.utils.extensions.cms.ContentItem> getContentByParentNode(Long nodeId, IDIFUser user) throws ContentManagerException {
		// Ensures the node exists
		getNodeByIdNoPermissions(nodeId, user);

		return checkContentAccessInList(getContentByParentNodeInRepository(nodeId, user), user);

	}

	/**
	 * Sends a call to the repository to retrieve all content from the node.
	 * 
	 * @param nodeId
	 * @param user
	 * @return
	 * @throws ContentManagerException
	 */
	protected abstract List<pt.bratevex.dif.utils.extensions.cms.ContentItem> getContentByParentNodeInRepository(Long nodeId, IDIFUser user) throws ContentManagerException;

	/**
	 * Gets content from node full path name that is accessible by the user.
	 * 
	 * @param nodeFullPath
	 * @param name
	 * @param user
	 * @return
	 * @throws ContentManagerException
	 */
	public pt.bratevex.dif.utils.extensions.cms.ContentItem getContentFromNodePathByName(String nodeFullPath, String name, IDIFUser user) throws ContentManagerException {

		pt.bratevex.dif.utils.extensions.cms.ContentItem content = getContentFromNodePathByNameRepository(nodeFullPath, name, user);
		if (hasContentAccessUser(content, user)) {
			return content;
		} else {
			throw new NoAccessException("User has no access to content item");
		}
	}

	/**
	 * Sends a call to the repository to retrieve some content from the given
	 * path.
	 * 
	 * @param nodeFullPath
	 * @param name
	 * @param user
	 * @return
	 * @throws ContentManagerException
	 */
	protected abstract pt.bratevex.dif.utils.extensions.cms.ContentItem getContentFromNodePathByNameRepository(String nodeFullPath, String name, IDIFUser user) throws ContentManagerException;

	/**
	 * Gets the ACL ContentItem connected to the specified content item.
	 * 
	 * @param id
	 * @return
	 * @throws ContentManagerException
	 */
	public List<ACLEntry> getContentItemACL(String id) throws ContentManagerException {

		return getContentItemACLInRepository(id);

	}

	protected abstract List<ACLEntry> getContentItemACLInRepository(String id) throws ContentManagerException;

	/**
	 * Gets the ACL ContentItem connected to the specified node.
	 * 
	 * @param id
	 * @return
	 * @throws ContentManagerException
	 */
	public List<ACLEntry> getNodeACL(Long id) throws ContentManagerException {

		return getNodeACLInRepository(id);

	}

	protected abstract List<ACLEntry> getNodeACLInRepository(Long id) throws ContentManagerException;

	/**
	 * Get node by id with user access
	 * 
	 * @param id
	 * @param user
	 * @return Node object
	 * @throws ContentManagerException
	 */
	public Node getNodeById(Long id, IDIFUser user) throws ContentManagerException {

		Node node = getNodeByIdInRepository(id, user);
		if (hasNodeAccessUser(node, user)) {
			return node;
		} else {
			throw new NoAccessException("User does not have access to the Node");
		}
	}

	/**
	 * Sends a call to the repository in order to retrieve the node with the
	 * specified id.
	 * 
	 * @param nodeID
	 * @param user
	 * @return
	 * @throws ContentManagerException
	 */
	protected abstract Node getNodeByIdInRepository(Long nodeID, IDIFUser user) throws ContentManagerException;

	/**
	 * Get node by id without user access validation. (Only for internal use)
	 * 
	 * @param nodeID
	 * @param user
	 * @return Node object
	 * @throws ContentManagerException
	 */
	protected Node getNodeByIdNoPermissions(Long nodeID, IDIFUser user) throws ContentManagerException {

		Node node = getNodeByIdNoPermissionsInRepository(nodeID, user);
		if (node != null) {
			return node;
		}
		throw new NodeNotFoundException(nodeID);
	}

	/**
	 * Sends a call to the repository in order to retrieve the node with the
	 * specified id.
	 * 
	 * @param nodeId
	 * @param user
	 * @return
	 * @throws NodeNotFoundException
	 * @throws ContentManagerException
	 */
	protected abstract Node getNodeByIdNoPermissionsInRepository(Long nodeId, IDIFUser user) throws NodeNotFoundException, ContentManagerException;

	/**
	 * Gets node by full path. Access is only checked when a user is given.
	 * 
	 * @param fullPath
	 * @param user
	 * @return Node object
	 * @throws ContentManagerException
	 */
	public Node getNodeByPath(String fullPath, IDIFUser user) throws ContentManagerException {

		Node node = getNodeByPathInRespository(fullPath, user);
		if (user == null || hasNodeAccessUser(node, user)) {
			return node;
		} else {
			throw new NoAccessException("User doesn't have access to the Node");
		}
	}

	/**
	 * Sends a call to the repository to retrieve a node with a given path.
	 * 
	 * @param fullPath
	 * @param user
	 * @return
	 * @throws NodeNotFoundException
	 * @throws NoAccessException
	 * @throws ContentManagerException
	 */
	protected abstract Node getNodeByPathInRespository(String fullPath, IDIFUser user) throws NodeNotFoundException, NoAccessException, ContentManagerException;

	/**
	 * Gets node by full path without user access validation.
	 * 
	 * @param nodePath
	 * @param user
	 * @return Node object
	 * @throws ContentManagerException
	 */
	protected Node getNodeByPathNoPermissions(String nodePath, IDIFUser user) throws ContentManagerException {

		return getNodeByPathInRespository(nodePath, user);

	}

	/**
	 * Fetches all nodes that have the given description.
	 * 
	 * @param description
	 * @param user
	 * @return
	 * @throws ContentManagerException
	 */
	public List<Node> getNodesByDescription(String description, IDIFUser user) throws ContentManagerException {

		return checkNodeAccessInList(getNodesByDescriptionInRepository(description, user), user);

	}

	/**
	 * Fetches all nodes that have the given description within a given path.
	 * 
	 * @param basePathToSearch
	 * @param description
	 * @param user
	 * @return
	 * @throws ContentManagerException
	 */
	public List<Node> getNodesByDescription(String basePathToSearch, String description, IDIFUser user) throws ContentManagerException {

		return checkNodeAccessInList(getNodesByDescriptionInRepository(basePathToSearch, description, user), user);

	}

	/**
	 * Sends a call to the repository to retrieve all nodes that have a certain
	 * description.
	 * 
	 * @param description
	 * @param user
	 * @return
	 * @throws ContentManagerException
	 */
	protected abstract List<Node> getNodesByDescriptionInRepository(String description, IDIFUser user) throws ContentManagerException;

	/**
	 * Sends a call to the repository to retrieve all nodes that have a certain
	 * description within a given path.
	 * 
	 * @param basePathToSearch
	 * @param description
	 * @param user
	 * @return
	 * @throws ContentManagerException
	 */
	protected abstract List<Node> getNodesByDescriptionInRepository(String basePathToSearch, String description, IDIFUser user) throws ContentManagerException;

	/**
	 * Fetches all nodes that have the given name.
	 * 
	 * @param name
	 * @param user
	 * @return
	 * @throws ContentManagerException
	 */
	public List<Node> getNodesByName(String name, IDIFUser user) throws ContentManagerException {

		return checkNodeAccessInList(getNodesByNameInRepository(name, user), user);

	}

	/**
	 * Fetches all nodes that have the given name within a given path.
	 * 
	 * @param basePathToSearch
	 * @param name
	 * @param user
	 * @return
	 * @throws ContentManagerException
	 */
	public List<Node> getNodesByName(String basePathToSearch, String name, IDIFUser user) throws ContentManagerException {

		return checkNodeAccessInList(getNodesByNameInRepository(basePathToSearch, name, user), user);

	}

	/**
	 * Sends a call to the repository to retrieve all nodes that have a certain
	 * name.
	 * 
	 * @param name
	 * @param user
	 * @return
	 * @throws ContentManagerException
	 */
	protected abstract List<Node> getNodesByNameInRepository(String name, IDIFUser user) throws ContentManagerException;

	/**
	 * Sends a call to the repository to retrieve all nodes that have a certain
	 * name within a given path.
	 * 
	 * @param basePathToSearch
	 * @param name
	 * @param user
	 * @return
	 * @throws ContentManagerException
	 */
	protected abstract List<Node> getNodesByNameInRepository(String basePathToSearch, String name, IDIFUser user) throws ContentManagerException;

	/**
	 * Gets node children with user permissions.
	 * 
	 * @param nodeId
	 * @param user
	 * @return List<Node> object
	 * @throws ContentManagerException
	 */
	public List<Node> getNodesByParentNode(Long nodeId, IDIFUser user) throws ContentManagerException {

		return checkNodeAccessInList(getNodesByParentNodeInRepository(nodeId, user), user);

	}

	/**
	 * Get's node children from the repository.
	 * 
	 * @param nodeId
	 * @param user
	 * @return
	 * @throws ContentManagerException
	 */
	protected abstract List<Node> getNodesByParentNodeInRepository(Long nodeId, IDIFUser user) throws ContentManagerException;

	/**
	 * Gets node children without selection by user access.
	 * 
	 * @param nodeId
	 * @param user
	 * @return List<Node> object
	 * @throws ContentManagerException
	 */
	protected List<Node> getNodesByParentNodeNoPermissions(Long nodeId, IDIFUser user) throws ContentManagerException {

		getNodeByIdNoPermissions(nodeId, user);
		return getNodesByParentNodeNoPermissionsInRepository(nodeId, user);

	}

	/**
	 * Sends a call to the repository to retrieve the children of the node
	 * informed.
	 * 
	 * @param nodeId
	 * @param user
	 * @return
	 * @throws ContentManagerException
	 */
	protected abstract List<Node> getNodesByParentNodeNoPermissionsInRepository(Long nodeId, IDIFUser user) throws ContentManagerException;

	/**
	 * Helper for determining a new node's full path. Returns the full path of
	 * the node's parent.
	 * 
	 * @param parentNode
	 * @return
	 * @throws InvalidParentNodeException
	 * @throws ContentManagerException
	 */
	protected abstract String getParentFullPathInRepository(Node parentNode) throws InvalidParentNodeException, ContentManagerException;

	/**
	 * Get's all nodes that are not contained inside a node.
	 * 
	 * @param user
	 * @return
	 * @throws ContentManagerException
	 */
	public List<Node> getRootNodes(IDIFUser user) throws ContentManagerException {

		return checkNodeAccessInList(getRootNodesInRepository(user), user);

	}

	/**
	 * Send a call to the repository to retrieve the nodes that are not
	 * contained inside another.
	 * 
	 * @param user
	 * @return
	 * @throws ContentManagerException
	 */
	protected abstract List<Node> getRootNodesInRepository(IDIFUser user) throws ContentManagerException;

	/**
	 * Given a content ID grants content access to a certain group. Doesn't
	 * check permissions. If needed, checks are done outside of method.
	 * 
	 * @param contentId
	 * @param groupId
	 * @return
	 * @throws ContentManagerException
	 */
	public boolean grantContentAccessToGroup(String contentId, String groupId) throws ContentManagerException {

		pt.bratevex.dif.utils.extensions.cms.ContentItem contentItem = getContentByIdNoPermissions(contentId, null);
		if (contentItem == null) {
			throw new ContentItemNotFoundException(contentId);
		}

		return grantContentAccessToGroupInRepository(contentItem, groupId);

	}

	/**
	 * Sends a call to the repository to store a new content to group
	 * permission.
	 * 
	 * @param contentItem
	 * @param groupId
	 * @return
	 * @throws ContentManagerException
	 */
	protected abstract boolean grantContentAccessToGroupInRepository(pt.bratevex.dif.utils.extensions.cms.ContentItem contentItem, String groupId) throws ContentManagerException;

	/**
	 * Given a content ID grants content access to a certain user. Doesn't
	 * check permissions. If needed, checks are done outside of method.
	 * 
	 * @param contentId
	 * @param user
	 * @return
	 * @throws ContentManagerException
	 */
	public boolean grantContentAccessToUser(String contentId, IDIFUser user) throws ContentManagerException {

		pt.bratevex.dif.utils.extensions.cms.ContentItem contentItem = getContentByIdNoPermissions(contentId, user);
		if (contentItem == null) {
			throw new ContentItemNotFoundException(contentId);
		}

		return grantContentAccessToUserInRepository(contentItem, user);

	}

	/**
	 * Sends a call to the repository to store a new content to user
	 * permission.
	 * 
	 * @param contentItem
	 * @param user
	 * @return
	 * @throws ContentManagerException
	 */
	protected abstract boolean grantContentAccessToUserInRepository(pt.bratevex.dif.utils.extensions.cms.ContentItem contentItem, IDIFUser user) throws ContentManagerException;

	/**
	 * Given a node ID grants node access to a certain group. Doesn't check
	 * permissions. If needed, checks are done outside of method.
	 * 
	 * @param nodeId
	 * @param groupId
	 * @return
	 * @throws ContentManagerException
	 */
	public boolean grantNodeAccessToGroup(Long nodeId, String groupId) throws ContentManagerException {

		Node node = getNodeByIdNoPermissions(nodeId, null);
		return grantNodeAccessToGroupInRepository(node, groupId);
	}

	/**
	 * Sends a call to the repository in order to store the node/group
	 * association.
	 * 
	 * @param node
	 * @param groupId
	 * @return
	 * @throws ContentManagerException
	 */
	protected abstract boolean grantNodeAccessToGroupInRepository(Node node, String groupId) throws ContentManagerException;

	/**
	 * Given a node ID grants node access to a certain user. Doesn't check
	 * permissions. If needed, checks are done outside of method.
	 * 
	 * @param nodeId
	 * @param user
	 * @return
	 * @throws ContentManagerException
	 */
	public boolean grantNodeAccessToUser(Long nodeId, IDIFUser user) throws ContentManagerException {

		Node node = getNodeByIdNoPermissions(nodeId, user);
		return grantNodeAccessToUserInRepository(node, user);
	}

	/**
	 * Finds a node from its path and grants access to the user.
	 * 
	 * @param nodePath
	 * @param user
	 * @return
	 * @throws ContentManagerException
	 */
	public boolean grantNodeAccessToUser(String nodePath, IDIFUser user) throws ContentManagerException {
		Node node = getNodeByPathNoPermissions(nodePath, user);
		return grantNodeAccessToUser(node.getId(), user);
	}

	/**
	 * Sends a call to the repository to store a node/user pair.
	 * 
	 * @param node
	 * @param user
	 * @return
	 * @throws ContentManagerException
	 */
	protected abstract boolean grantNodeAccessToUserInRepository(Node node, IDIFUser user) throws ContentManagerException;

	/**
	 * Checks if a given group has access to a given content item Will return
	 * true if the parent node is public, or if the group is present on the
	 * content item ACL or on the ACL for a node where the content item is
	 * contained.
	 * 
	 * @param contentItem
	 * @param groupId
	 * @return
	 * @throws ContentManagerException
	 */
	public boolean hasContentAccessGroup(pt.bratevex.dif.utils.extensions.cms.ContentItem contentItem, String groupId) throws ContentManagerException {

		Node node = getNodeByIdNoPermissions(contentItem.getParentNodeId(), null);
		if (node.isPublic()) {
			return true;
		}
		Set<String> groups = new HashSet<String>();
		groups.add(groupId);
		if (hasContentAccessGroupsInRepository(contentItem.getId(), groups)) {
			return true;
		}
		return hasNodeAccessGroups(contentItem.getParentNodeId(), groups);
	}

	/**
	 * Checks if a given group has access to a given content item Will return
	 * true if the group is present on the content item ACL or on the ACL for a
	 * node where the content item is contained
	 * 
	 * @param contentId
	 * @param groupId
	 * @return
	 * @throws ContentManagerException
	 */
	public boolean hasContentAccessGroup(String contentId, String groupId) throws ContentManagerException {

		pt.bratevex.dif.utils.extensions.cms.ContentItem contentItem = getContentByIdNoPermissions(contentId, null);
		return hasContentAccessGroup(contentItem, groupId);

	}

	/**
	 * Checks if a given set of groups have access to a given content item Will
	 * return true if at least one group is present on the content item ACL or
	 * on the ACL for a node where the content item is contained
	 * 
	 * @param contentItem
	 * @param groups
	 * @return
	 * @throws ContentManagerException
	 */
	public boolean hasContentAccessGroups(pt.bratevex.dif.utils.extensions.cms.ContentItem contentItem, Set<String> groups) throws ContentManagerException {

		if (contentItem.getParentNodeId() == null) {
			return hasContentAccessGroupsInRepository(contentItem.getId(), groups);
		}
		Node node = getNodeByIdNoPermissions(contentItem.getParentNodeId(), null);
		if (node.isPublic()) {
			return true;
		}
		if (hasContentAccessGroupsInRepository(contentItem.getId(), groups)) {
			return true;
		}
		return hasNodeAccessGroups(contentItem.getParentNodeId(), groups);
	}

	/**
	 * Sends a call for the repository to determine if the content item ACL
	 * contains any of the specified groups.
	 * 
	 * @param contentId
	 * @param groups
	 * @return
	 * @throws ContentManagerException
	 */
	protected abstract boolean hasContentAccessGroupsInRepository(String contentId, Set<String> groups) throws ContentManagerException;

	/**
	 * Checks if a given user has access to a given content item
	 * 
	 * @param contentItem
	 * @param user
	 * @return
	 * @throws ContentManagerException
	 */
	public boolean hasContentAccessUser(pt.bratevex.dif.utils.extensions.cms.ContentItem contentItem, IDIFUser user) throws ContentManagerException {

		boolean hasAccess = false;
		if (contentItem.getParentNodeId() != null && hasNodeAccessUser(contentItem.getParentNodeId(), user)) {
			hasAccess = true;
		}
		if (!hasAccess) {
			if (hasContentAccessUserInRepository(contentItem.getId(), user)) {
				hasAccess = true;
			}
		}
		try {
			if (!hasAccess) {
				if (hasContentAccessGroups(contentItem, user.getGroupIDs())) {
					hasAccess = true;
				}
			}
		} catch (IdentityManagerException e) {
			throw new ContentItemNotFoundException(e);
		}
		return hasAccess;
	}

	/**
	 * Checks if a given user has access to a given content item
	 * 
	 * @param contentId
	 * @param user
	 * @return
	 * @throws ContentManagerException
	 */
	public boolean hasContentAccessUser(String contentId, IDIFUser user) throws ContentManagerException {

		pt.bratevex.dif.utils.extensions.cms.ContentItem contentItem = getContentByIdNoPermissions(contentId, user);
		if (contentItem != null) {
			return hasContentAccessUser(contentItem, user);
		} else {
			throw new ContentItemNotFoundException(contentId);
		}

	}

	/**
	 * Sends a call to the repository to determine if a user has direct access
	 * to the contentId.
	 * 
	 * @param contentId
	 * @param user
	 * @return
	 * @throws ContentManagerException
	 */
	protected abstract boolean hasContentAccessUserInRepository(String contentId, IDIFUser user) throws ContentManagerException;

	/**
	 * Checks if a given group has access to a given node
	 * 
	 * @param nodeId
	 * @param groups
	 * @return
	 * @throws ContentManagerException
	 */
	public boolean hasNodeAccessGroups(Long nodeId, Set<String> groups) throws ContentManagerException {

		Node node = getNodeByIdNoPermissions(nodeId, null);
		if (node.isPublic()) {
			return true;
		}
		if (hasNodeAccessGroupsInRepository(nodeId, groups)) {
			return true;
		} else if (node.getParentNodeId() != null) {
			return hasNodeAccessGroups(node.getParentNodeId(), groups);
		} else {
			return false;
		}

	}

	/**
	 * Sends a call to the repository to determine if a node has access
	 * permission to any of the elements in the group set.
	 * 
	 * @param nodeId
	 * @param groups
	 * @return
	 * @throws ContentManagerException
	 */
	protected abstract boolean hasNodeAccessGroupsInRepository(Long nodeId, Set<String> groups) throws ContentManagerException;

	/**
	 * Checks if a given user has access to a given node
	 * 
	 * @param nodeId
	 * @param user
	 * @return
	 * @throws ContentManagerException
	 */
	public boolean hasNodeAccessUser(Long nodeId, IDIFUser user) throws ContentManagerException {

		Node node = getNodeByIdNoPermissions(nodeId, user);
		return hasNodeAccessUser(node, user);

	}

	/**
	 * Use this when you already have the node object at hand
	 * 
	 * @param node
	 * @param user
	 * @return
	 * @throws ContentManagerException
	 */
	public boolean hasNodeAccessUser(Node node, IDIFUser user) throws ContentManagerException {

		boolean hasAccess = false;
		if (node.isPublic()) {
			return true;
		}
		if (hasNodeAccessUserInRespository(node.getId(), user)) {
			hasAccess = true;
		}
		if (!hasAccess) {
			try {
				hasAccess = hasNodeAccessGroups(node.getId(), user.getGroupIDs());
			} catch (IdentityManagerException e) {
				throw new ContentManagerException(e);
			}
		}
		if (!hasAccess && node.getParentNodeId() != null) {
			Node parentNode = getNodeByIdNoPermissions(node.getParentNodeId(), null);
			return hasNodeAccessUser(parentNode, user);
		}

		return hasAccess;
	}

	/**
	 * Sends a call to the repository to determine if a user has node access to
	 * a given nodeId.
	 * 
	 * @param nodeId
	 * @param user
	 * @return
	 * @throws ContentManagerException
	 */
	protected abstract boolean hasNodeAccessUserInRespository(Long nodeId, IDIFUser user) throws ContentManagerException;

	protected abstract ContentItem mergeContentInRepository(ContentItem contentItem, IDIFUser user) throws ContentItemNotFoundException, ContentItemWithDuplicateNameAndParentNodeException, ContentManagerException;

	/**
	 * Sends a call to the repository to update an existing node with the
	 * informed attributes.
	 * 
	 * @param nodeToUpdate
	 * @param user
	 * @return
	 */
	protected abstract Node mergeNodeInRepository(Node nodeToUpdate, IDIFUser user);

	/**
	 * Move content from one node to another
	 * 
	 * @param contentID
	 * @param destinationNodeId
	 * @param user
	 * @return
	 * @throws ContentManagerException
	 */
	public boolean moveContent(String contentID, Long destinationNodeId, IDIFUser user) throws ContentManagerException {

		// Checks for existence
		ContentItem contentItem = getContentById(contentID, user);
		if (contentItem == null) {
			throw new ContentItemNotFoundException(contentID);
		}
		Node node = getNodeByIdNoPermissions(destinationNodeId, user);

		// Checks permissions
		if (!hasContentAccessUser(contentItem, user)) {
			throw new NoAccessException("User has no access to the content");
		}
		if (!hasNodeAccessUser(node, user)) {
			throw new NoAccessException("User has no access to the destination node");
		}

		moveContentInRepository(contentItem, node, user);
		return true;
	}

	/**
	 * Sends a call to the repository to move an existing content to another
	 * node.
	 * 
	 * @param content
	 * @param destinationNode
	 * @param user
	 * @return
	 * @throws ContentManagerException
	 */
	protected abstract ContentItem moveContentInRepository(ContentItem content, Node destinationNode, IDIFUser user) throws ContentItemNotFoundException, ContentManagerException;

	/**
	 * Move node from one node to another
	 * 
	 * @param nodeID
	 * @param destinationNodeId
	 * @param user
	 * @return
	 * @throws ContentManagerException
	 */
	public boolean moveNode(Long nodeID, Long destinationNodeId, IDIFUser user) throws ContentManagerException {

		Node node = getNodeByIdNoPermissions(nodeID, user);
		Node newParentNode = getNodeByIdNoPermissions(destinationNodeId, user);

		// Checks permissions
		if (!hasNodeAccessUser(nodeID, user)) {
			throw new NoAccessException("User has no access to the node");
		}
		if (!hasNodeAccessUser(destinationNodeId, user)) {
			throw new NoAccessException("User has no access to the destination node");
		}

		// The destination must not be the node itself or one of its descendants
		Long ancestorId = newParentNode.getId();
		while (ancestorId != null) {
			if (ancestorId.equals(node.getId())) {
				throw new InvalidParentNodeException();
			}
			ancestorId = getNodeByIdNoPermissions(ancestorId, user).getParentNodeId();
		}

		// Recalculates the full path under the new parent
		node.setParentNodeId(newParentNode.getId());
		try {
			node.setFullPathName(determineFullPath(node));
		} catch (ContentManagerException e) {
			throw new NodeNotFoundException("Error determining full path");
		}
		moveNodeInRepository(node, user);
		return true;
	}

	/**
	 * Sends a call to the repository to move an existing node to another node.
	 * 
	 * @param node
	 * @param user
	 * @return
	 */
	protected abstract Node moveNodeInRepository(Node node, IDIFUser user);

	/**
	 * Verifies if node by id exists in repository.
	 * 
	 * @param id
	 * @param user
	 * @return
	 * @throws ContentManagerException
	 */
	protected boolean nodeExists(Long id, IDIFUser user) throws ContentManagerException {

		return nodeExistsInRepository(id, user);
	}

	/**
	 * Sends a call to the repository to determine if a node with the given id
	 * exists.
	 * 
	 * @param id
	 * @param user
	 * @return
	 * @throws ContentManagerException
	 */
	protected abstract boolean nodeExistsInRepository(Long id, IDIFUser user) throws ContentManagerException;

	protected abstract ContentItem persistContentInRepository(ContentItem content, IDIFUser user) throws ContentItemWithDuplicateNameAndParentNodeException, ContentManagerException;

	protected abstract Node persistNodeInRepository(Node node, IDIFUser user) throws NodeWithDuplicatePathException, ContentManagerException;

	/**
	 * Removes all permissions the group has in that content
	 * 
	 * @param contentId
	 * @param groupId
	 * @return
	 * @throws ContentManagerException
	 */
	public boolean revokeContentAccessToGroup(String contentId, String groupId) throws ContentManagerException {

		if (getContentByIdNoPermissions(contentId, null) == null) {
			throw new ContentItemNotFoundException(contentId);
		}
		return revokeContentAccessToGroupInRepository(contentId, groupId);
	}

	protected abstract boolean revokeContentAccessToGroupInRepository(String contentId, String groupId);

	/**
	 * Removes all permissions the user has in that content
	 * 
	 * @param contentId
	 * @param user
	 * @return
	 * @throws ContentManagerException
	 */
	public boolean revokeContentAccessToUser(String contentId, IDIFUser user) throws ContentManagerException {

		if (getContentByIdNoPermissions(contentId, user) == null) {
			throw new ContentItemNotFoundException(contentId);
		}
		return revokeContentAccessToUserInRepository(contentId, user);
	}

	protected abstract boolean revokeContentAccessToUserInRepository(String contentId, IDIFUser user);

	/**
	 * Removes all group permissions in that node
	 * 
	 * @param nodeId
	 * @param groupId
	 * @return
	 * @throws ContentManagerException
	 */
	public boolean revokeNodeAccessToGroup(Long nodeId, String groupId) throws ContentManagerException {

		getNodeByIdNoPermissions(nodeId, null);
		return revokeNodeAccessToGroupInRepository(nodeId, groupId);
	}

	/**
	 * Sends a call to the repository to delete a node/group permission.
	 * 
	 * @param nodeId
	 * @param groupId
	 * @return
	 * @throws ContentManagerException
	 */
	protected abstract boolean revokeNodeAccessToGroupInRepository(Long nodeId, String groupId) throws ContentManagerException;

	/**
	 * Removes all user permissions in that node
	 * 
	 * @param nodeId
	 * @param user
	 * @return
	 * @throws ContentManagerException
	 */
	public boolean revokeNodeAccessToUser(Long nodeId, IDIFUser user) throws ContentManagerException {

		getNodeByIdNoPermissions(nodeId, user);
		return revokeNodeAccessToUserInRepository(nodeId, user);
	}

	/**
	 * Sends a call to the repository to delete a node/user permission.
	 * 
	 * @param nodeId
	 * @param user
	 * @return
	 * @throws ContentManagerException
	 */
	protected abstract boolean revokeNodeAccessToUserInRepository(Long nodeId, IDIFUser user) throws ContentManagerException;

	/**
	 * Updates a existing content with the informed attributes.
	 * 
	 * @param changedContent
	 * @return
	 * @throws ContentManagerException
	 */
	public pt.bratevex.dif.utils.extensions.cms.ContentItem updateContent(pt.bratevex.dif.utils.extensions.cms.ContentItem changedContent) throws ContentManagerException {

		if (changedContent != null) {
			if (changedContent.getUser() == null) {
				throw new NoAccessException("The Content User attribute must be filled to complete the insert");
			}
			// Checks access permissions
			if (!hasContentAccessUser(changedContent, changedContent.getUser())) {
				throw new NoAccessException("User doesn't have access to the parent node");
			}
			ContentItem currentContentItem = getContentById(changedContent.getId(), changedContent.getUser());
			if (currentContentItem != null) {
				currentContentItem.setName(changedContent.getName());
				currentContentItem.setDescription(changedContent.getDescription());
				currentContentItem.setContent(changedContent.getContent());
				// Update content in the repository
				return mergeContentInRepository(currentContentItem, changedContent.getUser());
			} else {
				throw new ContentItemNotFoundException();
			}
		} else {
			throw new ContentItemNotFoundException();
		}
	}

	/**
	 * Updates a existing node with the informed attributes.
	 * 
	 * @param changedNode
	 * @return
	 * @throws ContentManagerException
	 */
	public Node updateNode(Node changedNode) throws ContentManagerException {

		if (changedNode != null) {
			if (changedNode.getUser() == null) {
				throw new NoAccessException("The Node User attribute must be filled to complete the insert");
			}
			Node currentNode = getNodeByIdNoPermissions(changedNode.getId(), changedNode.getUser());
			// Checks access permissions to node
			if (!hasNodeAccessUser(currentNode, changedNode.getUser())) {
				throw new NoAccessException("User doesn't have access to the node");
			}
			// Always applied
			currentNode.setDescription(changedNode.getDescription());
			currentNode.setPublic(changedNode.isPublic());

			if (!currentNode.getName().equals(changedNode.getName())) {

				if (!validadeNameAndPath(changedNode.getName(), false)) {
					throw new InvalidPathException("Invalid name: " + changedNode.getName());
				}
				// Recalculates the full path for the new name
				try {
					changedNode.setFullPathName(determineFullPath(changedNode));
				} catch (ContentManagerException e) {
					throw new NodeNotFoundException("Error determining full path");
				}
				// Update the name
				currentNode.setName(changedNode.getName());
				// Update the full path
				currentNode.setFullPathName(changedNode.getFullPathName());
			}
			// Update node in the repository
			return mergeNodeInRepository(currentNode, changedNode.getUser());
		} else {
			throw new NodeNotFoundException();
		}

	}

	/**
	 * Checks that the name only has letters, digits, '-' and '_' (and the
	 * separator, when it is a path).
	 * 
	 * @param name
	 * @param isPath
	 * @return
	 */
	private boolean validadeNameAndPath(String name, boolean isPath) {

		char currentChar;
		for (int i = 0; i < name.length(); i++) {
			currentChar = name.charAt(i);
			if (!((currentChar >= 65 && currentChar <= 90) || (currentChar >= 97 && currentChar <= 122) || (currentChar >= 48 && currentChar <= 57) || (currentChar == '-') || (currentChar == '_') || (isPath && currentChar == SEPARATOR))) {
				return false;
			}
		}
		return true;
	}
}
