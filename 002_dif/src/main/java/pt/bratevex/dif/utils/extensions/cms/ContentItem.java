package pt.bratevex.dif.utils.extensions.cms;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.utils.extensions.cms.exception.AlreadyDeletedException;
import pt.bratevex.dif.utils.extensions.cms.exception.ContentItemNotFoundException;
import pt.bratevex.dif.utils.extensions.cms.exception.ContentManagerException;

/**
 * Class to represent a content data entity.
 * 
 */
public class ContentItem {

	/**
	 * Contains the ACL related to this ContentItem
	 */
	private List<ACLEntry> accessList;

	/**
	 * Contains the content. String based format.
	 */
	private String content;

	/**
	 * Retains a reference to the used content manager.
	 */
	private IContentManager contentManager;

	/**
	 * Contains the creation date of this ContentItem
	 */
	private Date creationDate;

	/**
	 * Contains the creator ID.
	 */
	private String creatorID;

	/**
	 * Contains the Description for this ContentItem
	 */
	private String description;

	/**
	 * Contains the UID for this ContentItem
	 */
	private String id;

	/**
	 * Flags for delete status
	 */
	private boolean isDeleted;

	/**
	 * Contains the name of this ContentItem
	 */
	private String name;

	/**
	 * Contains the UID of the parent Node.
	 */
	private Long parentNodeId;

	/**
	 * User information for this instance to work properly
	 */
	private IDIFUser user;

	/**
	 * Creates a new ContentItem instance. All data must be filled using the
	 * regular setters/getters.
	 */
	public ContentItem(IDIFUser user) {

		isDeleted = false;
		// Creation time is the moment the object is built, not when it is first stored.
		creationDate = new Date();

		this.user = user;

	}

	/**
	 * Creates a new ContentItem instance and initializes its attributes with
	 * the given values.
	 * 
	 * @param parentNodeId
	 * @param name
	 * @param creatorID
	 * @param user
	 */
	public ContentItem(Long parentNodeId, String name, String creatorID,
			IDIFUser user) {

		isDeleted = false;

		this.creatorID = creatorID;
		this.name = name;
		this.parentNodeId = parentNodeId;
		creationDate = new Date();

		this.user = user;

	}

	/**
	 * Deletes this content item. On success the item is flagged as deleted and
	 * its id is cleared.
	 * 
	 * @throws IdentityManagerException
	 * @throws ContentManagerException
	 * 
	 */
	public boolean delete() throws IdentityManagerException,
			ContentManagerException {

		// Every operation that talks to the manager refuses to run once the item is flagged as
		// deleted, so a second delete() throws instead of returning false.
		if (isDeleted) {
			throw new AlreadyDeletedException();
		} else {
			boolean ret = getContentManager().deleteContent(id, user);

			// The flag is set and the id cleared only when the manager reports success; on false
			// the item stays usable with its old id.
			if (ret) {
				isDeleted = true;
				id = null;
			}

			return ret;
		}
	}

	/**
	 * Retrieves the ACL for this ContentItem. The list is loaded once and
	 * cached.
	 * 
	 * @return
	 * @throws ContentManagerException
	 */
	public List<ACLEntry> getACL() throws ContentManagerException {

		// The ACL is fetched once per instance. Later grants and revokes patch this cached list
		// instead of reloading it.
		if (accessList == null) {
			accessList = getContentManager().getContentItemACL(id);
		}
		return accessList;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Lazily obtains the content manager from the IoC registry.
	 * 
	 * @return
	 */
	private IContentManager getContentManager() {

		// The manager is looked up once and then reused for the life of this instance.
		if (contentManager == null) {
			contentManager = DIFIoCRegistry.getRegistry().getImplementation(
					IContentManager.class);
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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Retrieves the parent node for this ContentItem
	 * 
	 * @return
	 * @throws IdentityManagerException
	 * @throws ContentManagerException
	 */
	public Node getParentNode() throws IdentityManagerException,
			ContentManagerException {

		if (isDeleted) {
			throw new AlreadyDeletedException();
		} else {
			return getContentManager().getNodeById(parentNodeId, user);
		}
	}

	public Long getParentNodeId() {
		return parentNodeId;
	}

	public IDIFUser getUser() {
		return user;
	}

	/**
	 * Grants access to a group to this ContentItem. Adds the ACLEntry to the
	 * in-memory list.
	 * 
	 * @param groupId
	 * @return
	 * @throws ContentManagerException
	 */
	public boolean grantAccessGroup(String groupId)
			throws ContentManagerException {

		ACLEntry entry = null;

		if (isDeleted) {
			throw new AlreadyDeletedException();
		} else {
			boolean ret = getContentManager().grantContentAccessToGroup(id,
					groupId);

			if (ret) {
				// If the ACL was never loaded, nothing is cached here and the next getACL() call
				// loads the list from the manager.
				if (accessList != null) {
					entry = new ACLEntry();
					entry.setGroupID(groupId);
					accessList.add(entry);
				}
			}

			return ret;
		}
	}

	/**
	 * Grants access to a user to this ContentItem. Adds the ACLEntry to the
	 * in-memory list.
	 * 
	 * @param user
	 * @return
	 * @throws ContentManagerException
	 */
	public boolean grantAccessUser(IDIFUser user)
			throws ContentManagerException {

		ACLEntry entry = null;

		if (isDeleted) {
			throw new AlreadyDeletedException();
		} else {
			boolean ret = getContentManager().grantContentAccessToUser(id, user);

			if (ret) {
				if (accessList != null) {
					entry = new ACLEntry();
					// This is the parameter, not the item's own user field.
					entry.setUserID(user.getID());
					accessList.add(entry);
				}
			}

			return ret;
		}
	}

	public boolean isDeleted() {
		return isDeleted;
	}

	/**
	 * Revokes access to a group to this ContentItem. Removes the ACLEntry from
	 * the in-memory list.
	 * 
	 * @param groupId
	 * @return
	 * @throws ContentManagerException
	 */
	public boolean revokeAccessGroup(String groupId)
			throws ContentManagerException {

		if (isDeleted) {
			throw new AlreadyDeletedException();
		} else {
			boolean ret = getContentManager().revokeContentAccessToGroup(id,
					groupId);

			if (ret) {
				if (accessList != null) {
					// A new list is built instead of removing entries while iterating, which would
					// throw ConcurrentModificationException. A list returned earlier by getACL()
					// keeps its old entries.
					List<ACLEntry> newList = new ArrayList<ACLEntry>();

					for (ACLEntry entry : accessList) {
						// Only group entries with that group id are dropped; user entries are
						// always kept. Example: [user u1, group g1, group g2] revoking g1 gives
						// [user u1, group g2].
						if (!(entry.isUserEntry())
								&& entry.getGroupID().equals(groupId)) {
							continue;
						} else {
							newList.add(entry);
						}
					}

					accessList = newList;
				}
			}

			return ret;
		}
	}

	/**
	 * Revokes access to a user to this ContentItem. Removes the ACLEntry from
	 * the in-memory list.
	 * 
	 * @param user
	 * @return
	 * @throws ContentManagerException
	 */
	public boolean revokeAccessUser(IDIFUser user)
			throws ContentManagerException {

		if (isDeleted) {
			throw new AlreadyDeletedException();
		} else {
			boolean ret = getContentManager()
					.revokeContentAccessToUser(id, user);

			if (ret) {
				if (accessList != null) {
					List<ACLEntry> newList = new ArrayList<ACLEntry>();

					for (ACLEntry entry : accessList) {
						// Only user entries with that user's id are dropped; group entries are
						// always kept.
						if (!(entry.isGroupEntry())
								&& entry.getUserID().equals(user.getID())) {
							continue;
						} else {
							newList.add(entry);
						}
					}

					accessList = newList;
				}
			}

			return ret;
		}
	}

	public void setUserId(IDIFUser user) {
		this.user = user;
	}

	/**
	 * Writes the data associated with this instance to the storage layer.
	 * Adds the content when it is new, deleted or no longer found; updates it
	 * otherwise.
	 * 
	 * @return
	 * @throws IdentityManagerException
	 * @throws ContentManagerException
	 */
	public boolean update() throws IdentityManagerException,
			ContentManagerException {

		ContentItem contentItem = null;

		// A deleted item or one without an id is stored as new, and the id the manager assigns
		// replaces the local one. Since delete() clears the id, a deleted item always takes this
		// branch.
		if ((isDeleted) || (id == null)) {
			contentItem = getContentManager().addContent(this);

			id = contentItem.getId();
			isDeleted = false;
		} else {
			try {
				contentItem = getContentManager().updateContent(this);
			} catch (ContentItemNotFoundException e) {
				contentItem = getContentManager().addContent(this);
				id = contentItem.getId();
			}
		}

		// The result is always true; failures from the manager surface only as exceptions.
		return true;
	}
}
