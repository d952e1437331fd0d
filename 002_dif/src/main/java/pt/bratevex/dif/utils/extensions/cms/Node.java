/*
 * Represents one node of a content tree and passes its deletes, child, item and parent lookups,
 * access changes and saves to an IContentManager that it gets lazily from the IoC registry. The
 * access list is loaded on the first getACL call. After that, successful grants and revokes patch
 * it locally rather than reloading it. Deleting, lookups, grants and revokes throw
 * AlreadyDeletedException once the node is marked deleted. A successful delete also clears the id,
 * so a later update stores the node as new.
 */
package pt.bratevex.dif.utils.extensions.cms;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.utils.extensions.cms.exception.AlreadyDeletedException;
import pt.bratevex.dif.utils.extensions.cms.exception.ContentManagerException;
import pt.bratevex.dif.utils.extensions.cms.exception.NodeNotFoundException;
import pt.bratevex.dif.utils.extensions.cms.exception.NodeWithNodesException;

public class Node {

	/**
	 * The id stays null, so the node has no stored counterpart until update adds it. The creation
	 * date is the moment of construction.
	 */
	public Node(Long parentNodeId, String name, String creatorID, IDIFUser user) {
		super();
		this.isDeleted = false;
		this.creatorID = creatorID;
		this.name = name;
		this.parentNodeId = parentNodeId;
		this.user = user;
		this.creationDate = new Date();
	}

	/**
	 * Null means not loaded yet. Grants and revokes only patch the list once getACL has filled it.
	 */
	private List<ACLEntry> accessList;

	private IContentManager	contentManager;
	private Date			creationDate;
	private String			creatorID;
	private String			description;
	private String			fullPathName;
	private Long			id;
	private boolean			isDeleted;
	private boolean			isPublic;
	private String			name;
	private Long			parentNodeId;
	private IDIFUser		user;

	public boolean delete() throws IdentityManagerException, ContentManagerException {

		if (isDeleted) {
			throw new AlreadyDeletedException();
		}

		// The node is marked deleted and its id cleared only when the manager reports success. On
		// false the node stays usable and can be retried.
		boolean ret = getContentManager().deleteNode(id, user);

		if (ret) {
			isDeleted = true;
			id = null;
		}

		return ret;
	}

	public boolean deleteCascade() throws IdentityManagerException, ContentManagerException {

		if (isDeleted) {
			throw new AlreadyDeletedException();
		}

		boolean ret = false;

		try {
			// The third argument asks for a cascading delete. If the manager throws
			// NodeWithNodesException, the caller gets false instead of the exception, and the node
			// is not marked deleted.
			ret = getContentManager().deleteNode(id, user, true);
		} catch (NodeWithNodesException e) {
			// ignored; the result stays false
		}

		if (ret) {
			isDeleted = true;
			id = null;
		}

		return ret;
	}

	public List<ACLEntry> getACL() throws ContentManagerException {

		if (accessList == null) {
			// Reads the ACL once per node. Later calls return this same list, including local
			// additions and removals.
			accessList = getContentManager().getNodeACL(id);
		}

		return accessList;
	}

	private IContentManager getContentManager() {

		if (contentManager == null) {
			// Resolved on first use and kept, so each node reuses one manager instance for all its
			// calls.
			contentManager = (IContentManager) DIFIoCRegistry.getRegistry().getImplementation(IContentManager.class);
		}

		return contentManager;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public String getCreatorID() {
		return creatorID;
	}

	public void setCreatorID(String creatorID) {
		this.creatorID = creatorID;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFullPathName() {
		return fullPathName;
	}

	public void setFullPathName(String fullPathName) {
		this.fullPathName = fullPathName;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public List<Node> getInnerNodes() throws IdentityManagerException, ContentManagerException {

		if (isDeleted) {
			throw new AlreadyDeletedException();
		}

		return getContentManager().getNodesByParentNode(id, user);
	}

	/**
	 * Return the items in this node.
	 * 
	 * @return the content items of this node
	 * @throws IdentityManagerException
	 * @throws ContentManagerException
	 */
	public List<ContentItem> getItems() throws IdentityManagerException, ContentManagerException {

		if (isDeleted) {
			throw new AlreadyDeletedException();
		}

		return getContentManager().getContentByParentNode(id, user);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Node getParentNode() throws IdentityManagerException, ContentManagerException {

		if (isDeleted) {
			throw new AlreadyDeletedException();
		}

		return getContentManager().getNodeById(parentNodeId, user);
	}

	public Long getParentNodeId() {
		return parentNodeId;
	}

	/**
	 * Takes a primitive long, so this setter cannot make the parent id null. Only the constructor
	 * can.
	 */
	public void setParentNodeId(long parentNodeId) {
		this.parentNodeId = parentNodeId;
	}

	public IDIFUser getUser() {
		return user;
	}

	public void setUser(IDIFUser user) {
		this.user = user;
	}

	public boolean grantAccessGroup(String groupId) throws ContentManagerException {

		ACLEntry entry = null;

		if (isDeleted) {
			throw new AlreadyDeletedException();
		}

		boolean ret = getContentManager().grantNodeAccessToGroup(id, groupId);

		// If the list is not yet loaded, nothing is added, and the next getACL fetches the list
		// from the manager. Each successful grant appends a new entry, so granting the same group
		// twice leaves two entries.
		if (ret && accessList != null) {
			entry = new ACLEntry();
			entry.setGroupID(groupId);
			accessList.add(entry);
		}

		return ret;
	}

	public boolean grantAccessUser(IDIFUser user) throws ContentManagerException {

		ACLEntry entry = null;

		if (isDeleted) {
			throw new AlreadyDeletedException();
		}

		boolean ret = getContentManager().grantNodeAccessToUser(id, user);

		if (ret && accessList != null) {
			entry = new ACLEntry();
			entry.setUserID(user.getID());
			accessList.add(entry);
		}

		return ret;
	}

	public boolean isDeleted() {
		return isDeleted;
	}

	public boolean isPublic() {
		return isPublic;
	}

	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}

	public boolean revokeAccessGroup(String groupId) throws ContentManagerException {

		if (isDeleted) {
			throw new AlreadyDeletedException();
		}

		boolean ret = getContentManager().revokeNodeAccessToGroup(id, groupId);

		if (ret && accessList != null) {
			// Rebuilds the list, dropping every group entry whose id matches and keeping all user
			// entries. For example, group "a", user "a" and group "b" with "a" revoked leaves user
			// "a" and group "b".
			List<ACLEntry> newList = new ArrayList<ACLEntry>();

			for (ACLEntry entry : accessList) {
				if (!entry.isUserEntry() && entry.getGroupID().equals(groupId)) {
					continue;
				} else {
					newList.add(entry);
				}
			}

			accessList = newList;
		}

		return ret;
	}

	public boolean revokeAccessUser(IDIFUser user) throws ContentManagerException {

		if (isDeleted) {
			throw new AlreadyDeletedException();
		}

		boolean ret = getContentManager().revokeNodeAccessToUser(id, user);

		if (ret && accessList != null) {
			List<ACLEntry> newList = new ArrayList<ACLEntry>();

			for (ACLEntry entry : accessList) {
				// The parameter hides the node's own user field, so entries are matched against
				// the revoked user's ID. Group entries are always kept.
				if (!entry.isGroupEntry() && entry.getUserID().equals(user.getID())) {
					continue;
				} else {
					newList.add(entry);
				}
			}

			accessList = newList;
		}

		return ret;
	}

	public boolean update() throws IdentityManagerException, ContentManagerException {

		Node updated = null;

		// A deleted node or one never stored is added as new, and it takes the id the manager
		// assigns.
		if (isDeleted || id == null) {
			updated = getContentManager().addNode(this);
			id = updated.getId();
		} else {
			try {
				updated = getContentManager().updateNode(this);
			} catch (NodeNotFoundException e) {
				// If the manager no longer finds the node, it is added again and takes a new id
				// instead of failing.
				updated = getContentManager().addNode(this);
				id = updated.getId();
			}
		}

		// Returns true in every case; failures reach the caller only as exceptions.
		return true;
	}

}
