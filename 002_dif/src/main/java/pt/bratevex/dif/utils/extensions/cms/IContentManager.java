package pt.bratevex.dif.utils.extensions.cms;

import java.util.List;
import java.util.Set;

import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.utils.extensions.cms.exception.ContentItemNotFoundException;
import pt.bratevex.dif.utils.extensions.cms.exception.ContentItemWithDuplicateNameAndParentNodeException;
import pt.bratevex.dif.utils.extensions.cms.exception.ContentManagerException;
import pt.bratevex.dif.utils.extensions.cms.exception.InvalidNameException;
import pt.bratevex.dif.utils.extensions.cms.exception.InvalidParentNodeException;
import pt.bratevex.dif.utils.extensions.cms.exception.InvalidPathException;
import pt.bratevex.dif.utils.extensions.cms.exception.NoAccessException;
import pt.bratevex.dif.utils.extensions.cms.exception.NodeNotFoundException;
import pt.bratevex.dif.utils.extensions.cms.exception.NodeWithDuplicatePathException;
import pt.bratevex.dif.utils.extensions.cms.exception.NodeWithNodesException;

/**
 * Content manager technical interface
 */
public interface IContentManager {

  /**
   * Start transaction on the content manager
   */
  public void beginTransaction();

  /**
   * Commit transaction on the content manager
   */
  public void commitTransaction();

  /**
   * Rollback transaction on the content manager
   */
  public void rollbackTransaction();
  /**
   * Add content to the content manager
   * 
   * @param content
   */
  public ContentItem addContent(ContentItem content) throws InvalidParentNodeException, NodeNotFoundException, NoAccessException, ContentItemWithDuplicateNameAndParentNodeException, ContentManagerException;

  /**
   * Create a node on a given path with the given name
   * 
   * @param node
   */

  public Node addNode(Node node) throws InvalidPathException, InvalidNameException, NoAccessException, InvalidParentNodeException, NodeNotFoundException, NodeWithDuplicatePathException, ContentManagerException;

  /**
   * Delete all ACLs associated
   * 
   * @param contentId
   * @param user
   */
  public boolean deleteContent(String contentId, IDIFUser user) throws ContentItemNotFoundException, NodeNotFoundException, NoAccessException, ContentManagerException;

  /**
   * Delete node. Delete all ACLs associated
   * 
   * @param nodeId
   * @param user
   * @throws NodeNotFoundException
   * @throws NoAccessException
   */
  public boolean deleteNode(Long nodeId, IDIFUser user) throws NodeNotFoundException, NoAccessException, NodeWithNodesException, ContentManagerException;

  /**
   * Delete node and, recursively, its nodes
   * 
   * @param nodeId
   * @param user
   * @param recursive
   * @throws NodeNotFoundException
   * @throws NoAccessException
   */

  public boolean deleteNode(Long nodeId, IDIFUser user, boolean recursive) throws NodeNotFoundException, NoAccessException, NodeWithNodesException, ContentManagerException;

  /**
   * Query the content manager for all content with matching description
   * 
   * @param description
   * @param user
   */
  public List<ContentItem> getContentByDescription(String description, IDIFUser user) throws ContentManagerException;

  /**
   * Get a content item by unique id
   * 
   * @param contentId
   *          - the unique identifier of the content item
   * @param user
   *          - the user accessing
   * @return the content item if exists
   * @throws ContentItemNotFoundException
   * @throws NoAccessException
   */

  public ContentItem getContentById(String contentId, IDIFUser user) throws ContentItemNotFoundException, NoAccessException, NodeNotFoundException, ContentManagerException;

  /**
   * Query the content manager for all content with matching name
   * 
   * @param name
   * @param user
   */
  public List<ContentItem> getContentByName(String name, IDIFUser user) throws ContentManagerException;

  /**
   * Get a List<ContentItem> from a parent node. Non recursive
   * 
   * @param nodeId
   * @param user
   * @throws NodeNotFoundException
   */
  public List<ContentItem> getContentByParentNode(Long nodeId, IDIFUser user) throws NodeNotFoundException, ContentManagerException;

  /**
   * Get content in path
   * 
   * @param nodePath
   * @param contentName
   * @param user
   * @throws NodeNotFoundException
   * @throws NoAccessException
   * @throws ContentItemNotFoundException
   */
  public ContentItem getContentFromNodePathByName(String nodePath, String contentName, IDIFUser user) throws ContentItemNotFoundException, NodeNotFoundException, NoAccessException, ContentManagerException;

  /**
   * Get all ACL entries assigned to a given content by content id
   * 
   * @param contentId
   */

  public List<ACLEntry> getContentItemACL(String contentId) throws ContentManagerException;

  /**
   * Get all ACL entries assigned to a given node by node id
   * 
   * @param nodeId
   */

  public List<ACLEntry> getNodeACL(Long nodeId) throws ContentManagerException;

  /**
   * Get node by unique id
   * 
   * @param nodeId
   * @throws NodeNotFoundException
   * @throws NoAccessException
   */
  public Node getNodeById(Long nodeId, IDIFUser user) throws NodeNotFoundException, NoAccessException, ContentManagerException;

  /**
   * Get node by its path
   * 
   * @param nodePath
   * @throws NodeNotFoundException
   */
  public Node getNodeByPath(String nodePath, IDIFUser user) throws NodeNotFoundException, NoAccessException, ContentManagerException;

  /**
   * Get a list of all nodes with matching description from all context regardless its parent
   * 
   * @param nodeDescription
   */
  public List<Node> getNodesByDescription(String nodeDescription, IDIFUser user) throws ContentManagerException;

  /**
   * Get a list of all nodes with matching description from context of path
   * 
   * @param nodePath
   * @param nodeDescription
   */

  public List<Node> getNodesByDescription(String nodePath, String nodeDescription, IDIFUser user) throws ContentManagerException;

  /**
   * Get a list of all nodes with matching name from all context regardless its parent
   * 
   * @param nodeName
   */
  public List<Node> getNodesByName(String nodeName, IDIFUser user) throws ContentManagerException;

  /**
   * Get a list of all nodes with matching name from context of path
   * 
   * @param nodePath
   * @param nodeName
   */

  public List<Node> getNodesByName(String nodePath, String nodeName, IDIFUser user) throws ContentManagerException;

  /**
   * Get a List<Node> from a parent node. Non recursive
   * 
   * @param nodeId
   * @throws NodeNotFoundException
   */
  public List<Node> getNodesByParentNode(Long nodeId, IDIFUser user) throws NodeNotFoundException, ContentManagerException;

  /**
   * List all root nodes available from content manager
   */
  public List<Node> getRootNodes(IDIFUser user) throws ContentManagerException;

  /**
   * Grant access to content item uniquely identified to a group
   * 
   * @param contentId
   * @param groupId
   */
  public boolean grantContentAccessToGroup(String contentId, String groupId) throws ContentManagerException;

  /**
   * Grant access to content item uniquely identified to a user
   * 
   * @param contentId
   * @param user
   * @throws ContentItemNotFoundException
   */
  public boolean grantContentAccessToUser(String contentId, IDIFUser user) throws ContentItemNotFoundException, ContentManagerException;

  /**
   * Grant node access to group
   * 
   * @param nodeId
   * @param groupId
   * @throws NodeNotFoundException
   */
  public boolean grantNodeAccessToGroup(Long nodeId, String groupId) throws NodeNotFoundException, ContentManagerException;

  /**
   * Grant node access to user
   * 
   * @param nodeId
   * @param user
   * @throws NodeNotFoundException
   */
  public boolean grantNodeAccessToUser(Long nodeId, IDIFUser user) throws NodeNotFoundException, ContentManagerException;

  /**
   * Grant node access to user
   * 
   * @param nodePath
   * @param user
   */
  public boolean grantNodeAccessToUser(String nodePath, IDIFUser user) throws ContentManagerException;

  /**
   * Check if the group has access to a given content
   * 
   * @param contentId
   * @param groupId
   * @throws ContentItemNotFoundException
   */
  public boolean hasContentAccessGroup(String contentId, String groupId) throws ContentItemNotFoundException, NodeNotFoundException, ContentManagerException;

  /**
   * Check if the user has access to a given content
   * 
   * @param content
   * @param user
   * @throws ContentItemNotFoundException
   * @throws NodeNotFoundException
   */

  public boolean hasContentAccessUser(ContentItem content, IDIFUser user) throws ContentItemNotFoundException, NodeNotFoundException, ContentManagerException;

  /**
   * Check if the user has access to a given content
   * 
   * @param contentId
   * @param user
   * @throws ContentItemNotFoundException
   * @throws NodeNotFoundException
   */

  public boolean hasContentAccessUser(String contentId, IDIFUser user) throws ContentItemNotFoundException, NodeNotFoundException, ContentManagerException;

  /**
   * Check if a group / set of groups have access to node
   * 
   * @param nodeId
   * @param groups
   */
  public boolean hasNodeAccessGroups(Long nodeId, Set<String> groups) throws NodeNotFoundException, ContentManagerException;

  /**
   * Check if a user has access to a node
   * 
   * @param nodeId
   * @param user
   */
  public boolean hasNodeAccessUser(Long nodeId, IDIFUser user) throws NodeNotFoundException, ContentManagerException;

  /**
   * Move content to node id
   * 
   * @param contentId
   * @param parentNodeId
   * @param user
   * @throws ContentItemNotFoundException
   * @throws NodeNotFoundException
   * @throws ContentManagerException
   */
  public boolean moveContent(String contentId, Long parentNodeId, IDIFUser user) throws ContentItemNotFoundException, NodeNotFoundException, NoAccessException, ContentManagerException;

  /**
   * Move node to a new parent node
   * 
   * @param nodeId
   * @param targetParentId
   * @param user
   * @throws NodeNotFoundException
   * @throws NoAccessException
   * @throws ContentManagerException
   */
  public boolean moveNode(Long nodeId, Long targetParentId, IDIFUser user) throws NodeNotFoundException, NoAccessException, ContentManagerException;

  /**
   * Revoke access to content item
   * 
   * @param contentId
   * @param groupId
   * @throws ContentItemNotFoundException
   * @throws ContentManagerException
   */

  public boolean revokeContentAccessToGroup(String contentId, String groupId) throws ContentItemNotFoundException, ContentManagerException;

  /**
   * Revoke access to content item
   * 
   * @param contentId
   * @param user
   * @throws ContentItemNotFoundException
   * @throws ContentManagerException
   */

  public boolean revokeContentAccessToUser(String contentId, IDIFUser user) throws ContentItemNotFoundException, ContentManagerException;

  /**
   * Revoke access to a group for node
   * 
   * @param nodeId
   * @param groupId
   * @throws NodeNotFoundException
   * @throws ContentManagerException
   */
  public boolean revokeNodeAccessToGroup(Long nodeId, String groupId) throws NodeNotFoundException, ContentManagerException;

  /**
   * Revoke access to a user for node
   * 
   * @param nodeId
   * @param user
   * @throws NodeNotFoundException
   * @throws ContentManagerException
   */
  public boolean revokeNodeAccessToUser(Long nodeId, IDIFUser user) throws NodeNotFoundException, ContentManagerException;

  /**
   * Update content description or name. Not path.
   * 
   * @param content
   */

  public ContentItem updateContent(ContentItem content) throws ContentItemNotFoundException, NodeNotFoundException, NoAccessException, ContentItemWithDuplicateNameAndParentNodeException, ContentManagerException;

  /**
   * Update node description or name. Not path.
   * 
   * @param node
   */
  public Node updateNode(Node node) throws NodeNotFoundException, NoAccessException, ContentManagerException;

}
