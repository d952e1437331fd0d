package pt.bratevex.dif.controller.security.objects;

import java.util.Map;
import java.util.Set;

import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.utils.IObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter;

/**
 * This class represents a group of Users on DIF.
 * This class implements IDIFGroup.
 * @see IDIFGroup
 * <p/>
 * The class represents a group entity and allows usage of methods to access its main elements.
 * The public access methods ensure encapsulation as the only entry point for read and write access of group elements.
 * The class supports Generics and applies them directly to collection-like group components.
 * 
 *
 *@see		IDIFGroup
 */
@SuppressWarnings("unused")
public class DIFGroupImpl implements IDIFGroup, IObjectFormatter {

	//##################################################################################################################
	//											ATTRIBUTES
	//##################################################################################################################

	/**
	 * Identity manager instance
	 */
	private static IIdentityManager identityManager = 
			(IIdentityManager) DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class);
	
	/**
	 * Group description
	 */
	private String groupDescription;
	
	/**
	 * Group ID
	 */
	private String groupID; 
	
	/**
	 * Group name
	 */
	private String groupName; 
	
	/**
	 * Is default
	 */
	private boolean isDefault;
	
	/**
	 * Parent group ID
	 */
	private String parentGroup; 
	
	/**
	 * Parent group
	 */
	private IDIFGroup parentGroupObj = null;
	
	public DIFGroupImpl() {
		super();
	}
	
	/**
	 * Constructor - With the DIF group to clone
	 * @param group This is the object which is to be cloned into this one
	 * 
	 */
	public DIFGroupImpl(IDIFGroup group) {
		super();
		
		// Copies ID, name, description, parent ID and, for a DIFGroupImpl, the default flag. The parent
		// object is fetched again on the first getParentGroup call.
		this.groupID     = group.getID();
		this.groupName   = group.getName();
		this.groupDescription = group.getDescription();
		this.parentGroup = group.getParentGroupID();
		if (group instanceof DIFGroupImpl)
			this.isDefault = ((DIFGroupImpl) group).isDefault();
	}
		
	/**
	 * Clone method
	 * @see java.lang.Object#clone()
	 */
	@SuppressWarnings("cast")
	protected Object clone() throws CloneNotSupportedException {
		// Builds the copy through the copy constructor instead of super.clone, so this never
		// throws and cloneGroup gets null only from an overriding clone.
		return new DIFGroupImpl(this);
	}
	
	/**
	 * Clone the object. 
	 * @return the cloned group, or null if cloning failed
	 */
	public IDIFGroup cloneGroup() {
		
		IDIFGroup group = null;
		
		try {
			group = (IDIFGroup) clone();
		} catch (CloneNotSupportedException e) {
			// Cloning failed: a null group is returned
		}
		
		return group;
		
	}

	/**
	 * Equals method
	 * @param obj
	 * @return boolean
	 * @see java.lang.Object Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		// Identity is groupID alone, matched by exact class: two groups with equal IDs but
		// different names are equal, and a subclass instance never equals a DIFGroupImpl.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DIFGroupImpl other = (DIFGroupImpl) obj;
		if (groupID == null) {
			if (other.groupID != null)
				return false;
		} else if (!groupID.equals(other.groupID))
			return false;
		return true;
	}

	/**
	 * Returns the description of the group
	 * @see pt.bratevex.dif.controller.security.objects.IDIFGroup#getDescription()
	 * @return String
	 */
	public String getDescription() {
		return this.groupDescription;
	}
	
	/**
	 * Returns the identity of the group
	 * @see pt.bratevex.dif.controller.security.objects.IDIFGroup#getID()
	 * @return String
	 */
	public String getID() {
		return this.groupID;
	}

	/**
	 * Returns the name of the group
	 * @see pt.bratevex.dif.controller.security.objects.IDIFGroup#getName()
	 * @return String
	 */
	public String getName() {
		return this.groupName;
	}

	/**
	 * Returns the parent group
	 * @see pt.bratevex.dif.controller.security.objects.IDIFGroup#getParentGroup()
	 * @return IDIFGroup 
	 * @throws IdentityManagerException 
	 */
	public IDIFGroup getParentGroup() throws IdentityManagerException {
		if (this.parentGroupObj == null) {
			// identityManager is looked up once when the class loads and is shared by all groups.
			// A non-null result is cached; a null result is fetched again on every call.
			this.parentGroupObj = identityManager.getGroup(this.getParentGroupID());
		}
		return this.parentGroupObj;
	}
	
	/**
	 * Returns the parent group id
	 * @see pt.bratevex.dif.controller.security.objects.IDIFGroup#getParentGroupID()
	 * @return String
	 */
	public String getParentGroupID() {
		return this.parentGroup;
	}
	
	public Set<String> getUserIDs() throws IdentityManagerException {
		// Membership is not held here; each call asks the identity manager with the current
		// groupID.
		return identityManager.getUserIDsInGroup(this.groupID);
	}
	
	public Map<String, IDIFUser> getUsers() throws IdentityManagerException {
		return identityManager.getGroupUsers(this.groupID);
	}
	/**
	 * Hash code function
	 * @return int
	 * @see java.lang.Object Object#hashCode()
	 */
	public int hashCode() {
		// Uses groupID only, to agree with equals; a null ID gives 31*1+0 = 31.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((groupID == null) ? 0 : groupID.hashCode());
		return result;
	}

	/**
	 * @return the isDefault
	 */
	public boolean isDefault() {
		return isDefault;
	}
	
	/**
	 * @param isDefault the isDefault to set
	 */
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
	
	/**
	 * Sets the description of the group
	 * @see pt.bratevex.dif.controller.security.objects.IDIFGroup#setDescription(String newDescription)
	 */
	public void setDescription(String newDescription) {
		this.groupDescription = newDescription;
	}
	
	/**
	 * Changes the identity of the group
	 * @see pt.bratevex.dif.controller.security.objects.IDIFGroup#setID(String newGroupId)
	 */
	public void setID(String newGroupId) {
		// equals and hashCode depend on groupID, so changing it while the group sits in a hash set
		// or is a map key makes it unfindable there.
		this.groupID = newGroupId;
	}
	
	/**
	 * Changes the name of the group
	 * @see pt.bratevex.dif.controller.security.objects.IDIFGroup#setName(String newName)
	 */
	public void setName(String newName) {
		this.groupName = newName;
	}
	
	/**
	 * Changes or sets the parent group
	 * @see pt.bratevex.dif.controller.security.objects.IDIFGroup#setParentGroupID(String newParent)
	 */
	public void setParentGroupID(String newParent) {
		// The ID changes and any parent object already loaded by getParentGroup is dropped, so the
		// new parent is fetched on the next call.
		this.parentGroup = newParent;
		this.parentGroupObj = null;
	}
	
	/* (non-Javadoc)
	 * @see pt.bratevex.dif.utils.IObjectFormatter#toObjectFormatter(pt.bratevex.dif.utils.ObjectFormatter.Format)
	 */
	@Override
	public ObjectFormatter toObjectFormatter(ObjectFormatter.Format format, java.util.List<Object> dumpedObjects) {
		ObjectFormatter objectFormatter = new ObjectFormatter(format, dumpedObjects);
		
		// ID is always written, even when null; the other fields are left out when null.
		objectFormatter.addItem("ID", getID());
		objectFormatter.addItemIfNotNull("Name", getName());
		objectFormatter.addItemIfNotNull("Description", getDescription());
		objectFormatter.addItemIfNotNull("Parent Group", getParentGroupID());
		
		return objectFormatter;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return toObjectFormatter(ObjectFormatter.Format.TEXT, null).getFormatedObject();
	}
}
