/*
 * Wraps an IDIFUser for as long as that user is held in a session. Almost every call is forwarded
 * unchanged to the wrapped user. Three pieces of state live only here: the password given at
 * login, the default flag, and the names of attributes removed through this wrapper. getPassword
 * reads the local password copy, while setPassword writes both copies. toObjectFormatter builds a
 * dump from the forwarded getters, with the password always masked.
 */
package pt.bratevex.dif.controller.objects;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pt.bratevex.dif.controller.security.objects.IDIFGroup;
import pt.bratevex.dif.controller.security.objects.IDIFInternalUser;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.utils.IObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Implements IObjectFormatter as well so that toString and dumps can render the user; identity,
 * group and access rules stay with the wrapped object.
 */
public class DIFUserInSession implements IDIFInternalUser, IObjectFormatter {
	
	/**
	 * Attribute names that are removed during the session on this user
	 */
	private List<String> attributesToRemove = new ArrayList<String>();
	
	/**
	 * Is this the default user?
	 */
	private boolean isDefault;
	
	/**
	 * The password specified in the login process
	 */
	private String password;
	
	/**
	 * The user object following the login process
	 */
	private IDIFUser user;


	/**
	 * Neither argument is checked, and a null user makes every forwarded call throw
	 * NullPointerException. The password is kept as given and is not passed to the user here.
	 */
	public DIFUserInSession(IDIFUser user, String password) {
		this.user = user;
		this.password = password;
	}

	/**
	 * @see pt.bratevex.dif.controller.security.objects.IDIFInternalUser#addGroupToExcludeTemporarily(java.lang.String)
	 */
	@Override
	public void addGroupToExcludeTemporarily(String groupId) {
		// Temporary group inclusions and exclusions are kept by the wrapped user only; this
		// wrapper holds no group state of its own.
		user.addGroupToExcludeTemporarily(groupId);
	}

	/**
	 * @see pt.bratevex.dif.controller.security.objects.IDIFInternalUser#addTempGroup(java.lang.String)
	 */
	@Override
	public void addTempGroup(String groupId) {
		user.addTempGroup(groupId);
	}

	/**
	 * @see pt.bratevex.dif.controller.security.objects.IDIFUser#canAccess(pt.bratevex.dif.dem.Entity, java.lang.String)
	 */
	@Override
	public boolean canAccess(Entity entity,
							 String identify) {

		// Access checks, both per entity and per stage, are decided entirely by the wrapped user.
		return user.canAccess(entity,
							  identify);
	}

	/**
	 * @see pt.bratevex.dif.controller.security.objects.IDIFUser#canAccess(pt.bratevex.dif.dem.interfaces.IStage)
	 */
	@Override
	public boolean canAccess(IStage stage) {
		return user.canAccess(stage);
	}

	/**
	 * @see pt.bratevex.dif.controller.security.objects.IDIFUser#cleanCache()
	 */
	@Override
	public void cleanCache() {
		// Cache clearing is forwarded; nothing cached here is affected because this wrapper caches
		// nothing.
		user.cleanCache();
	}

	/**
	 * @see pt.bratevex.dif.controller.security.objects.IDIFUser#containsAttribute(java.lang.String)
	 */
	@Override
	public boolean containsAttribute(String id) {
		return user.containsAttribute(id);
	}

	/**
	 * @see pt.bratevex.dif.controller.security.objects.IDIFUser#containsParameter(java.lang.String)
	 */
	@Override
	public boolean containsParameter(String id) {
		return user.containsParameter(id);
	}

	/**
	 * @see pt.bratevex.dif.controller.security.objects.IDIFUser#getAttribute(java.lang.String)
	 */
	@Override
	public Object getAttribute(String id) {
		return user.getAttribute(id);
	}

	/**
	 * @see pt.bratevex.dif.controller.security.objects.IDIFUserDB#getAttributes()
	 */
	@Override
	public CaseInsensitiveHashMap<Object> getAttributes() {
		// Returns the wrapped user's map; removals made directly on it are not recorded in
		// attributesToRemove, only those made through removeAttribute.
		return user.getAttributes();
	}

	/**
	 * @see pt.bratevex.dif.controller.security.objects.IDIFUser#setAttributes(java.util.Map)
	 */
	@Override
	public void setAttributes(Map<String, Object> attributes) throws InternalFrameworkException {
		// Replacing attributes does not touch attributesToRemove, so names recorded earlier stay
		// listed.
		user.setAttributes(attributes);
	}

	/**
	 * @see pt.bratevex.dif.controller.objects.DIFUser#getAttributesToRemove()
	 */
	@Override
	public List<String> getAttributesToRemove() {
		// Live list that grows by one per removeAttribute call and is never cleared here, so a
		// name removed twice appears twice.
		return attributesToRemove;
	}

	/**
	 * @see pt.bratevex.dif.controller.security.objects.IDIFUser#getEmail()
	 */
	@Override
	public String getEmail() {
		return user.getEmail();
	}

	/**
	 * @see pt.bratevex.dif.controller.security.objects.IDIFUser#setEmail(java.lang.String)
	 */
	@Override
	public void setEmail(String email) {
		user.setEmail(email);
	}

	/**
	 * @see pt.bratevex.dif.controller.security.objects.IDIFUser#getGroupIDs()
	 */
	@Override
	public Set<String> getGroupIDs() throws IdentityManagerException {
		// Group lookups may throw IdentityManagerException from the wrapped user;
		// toObjectFormatter catches it when building a dump.
		return user.getGroupIDs();
	}

	/**
	 * @see pt.bratevex.dif.controller.security.objects.IDIFUser#getGroups()
	 */
	@Override
	public Map<String, IDIFGroup> getGroups() throws IdentityManagerException {
		return user.getGroups();
	}

	/**
	 * @see pt.bratevex.dif.controller.security.objects.IDIFUser#getGroupsHierarchy()
	 */
	@Override
	public Map<String, IDIFGroup> getGroupsHierarchy() throws IdentityManagerException {
		return user.getGroupsHierarchy();
	}

	/**
	 * @see pt.bratevex.dif.controller.security.objects.IDIFUser#getID()
	 */
	@Override
	public String getID() {
		return user.getID();
	}

	/**
	 * @see pt.bratevex.dif.controller.security.objects.IDIFUser#setID(java.lang.String)
	 */
	@Override
	public void setID(String id) {
		user.setID(id);
	}

	/**
	 * @see pt.bratevex.dif.controller.security.objects.IDIFUser#getName()
	 */
	@Override
	public String getName() {
		return user.getName();
	}

	/**
	 * @see pt.bratevex.dif.controller.security.objects.IDIFUser#setName(java.lang.String)
	 */
	@Override
	public void setName(String name) {
		user.setName(name);
	}

	/**
	 * @see pt.bratevex.dif.controller.security.objects.IDIFUser#getNick()
	 */
	@Override
	public String getNick() {
		return user.getNick();
	}

	/**
	 * @see pt.bratevex.dif.controller.security.objects.IDIFUser#setNick(java.lang.String)
	 */
	@Override
	public void setNick(String nick) {
		user.setNick(nick);
	}

	/**
	 * @see pt.bratevex.dif.controller.security.objects.IDIFUser#getParameter(java.lang.String)
	 */
	@Override
	public Object getParameter(String id) {
		return user.getParameter(id);
	}

	/**
	 * @see pt.bratevex.dif.controller.security.objects.IDIFUser#getParameters()
	 */
	@Override
	public Map<String, Object> getParameters() {
		return user.getParameters();
	}

	/**
	 * @see pt.bratevex.dif.controller.security.objects.IDIFUser#setParameters(java.util.Map)
	 */
	@Override
	public void setParameters(Map<String, Object> parameters) {
		user.setParameters(parameters);
	}

	/**
	 * @see pt.bratevex.dif.controller.security.objects.IDIFUserDB#getPassword()
	 */
	@Override
	public String getPassword() {
		// Returns the login password held here, not a value read from the wrapped user, so the two
		// can differ if the user was changed directly.
		return password;
	}

	/**
	 * @see pt.bratevex.dif.controller.security.objects.IDIFUserDB#setPassword(java.lang.String)
	 */
	@Override
	public void setPassword(String password) {
		// Updates both the wrapped user and the locally kept password
		user.setPassword(password);
		
		this.password = password;
	}

	/**
	 * @see pt.bratevex.dif.controller.security.objects.IDIFUser#getProfile()
	 */
	@Override
	public IDIFGroup getProfile() throws IdentityManagerException {
		return user.getProfile();
	}

	/**
	 * @see pt.bratevex.dif.controller.security.objects.IDIFUser#getProfileID()
	 */
	@Override
	public String getProfileID() throws IdentityManagerException {
		return user.getProfileID();
	}

	/**
	 * @see pt.bratevex.dif.controller.security.objects.IDIFUserDB#setProfileID(java.lang.String)
	 */
	@Override
	public void setProfileID(String profileGroupID) {
		// The new profile ID goes to the wrapped user, and getProfile and getProfileID read it
		// back from there.
		user.setProfileID(profileGroupID);
	}

	/**
	 * @see pt.bratevex.dif.controller.security.objects.IDIFUser#getUserPreference(java.lang.String)
	 */
	@Override
	public Object getUserPreference(String id) throws InternalFrameworkException {
		return user.getUserPreference(id);
	}

	/**
	 * @see pt.bratevex.dif.controller.security.objects.IDIFUserDB#getUserPreferences()
	 */
	@Override
	public CaseInsensitiveHashMap<Object> getUserPreferences() throws InternalFrameworkException {
		return user.getUserPreferences();
	}

	/**
	 * @see pt.bratevex.dif.controller.security.objects.IDIFUser#hasReadonlyAccess(pt.bratevex.dif.dem.Entity, java.lang.String)
	 */
	@Override
	public boolean hasReadonlyAccess(Entity entity,
									 String mainStageID) {
		return user.hasReadonlyAccess(entity, mainStageID);
	}

	/**
	 * @see pt.bratevex.dif.controller.security.objects.IDIFUser#initializeAttributes(java.util.Map)
	 */
	@Override
	public void initializeAttributes(Map<String, Object> attrs) {
		user.initializeAttributes(attrs);
	}

	/**
	 * @see pt.bratevex.dif.controller.security.objects.IDIFUserDB#isDefault()
	 */
	@Override
	public boolean isDefault() {
		// Local flag only, false until setDefault is called; the wrapped user is never consulted.
		return isDefault;
	}
	/**
	 * @see pt.bratevex.dif.controller.security.objects.IDIFUserDB#setDefault(boolean)
	 */
	@Override
	public void setDefault(boolean isDefault) {
		// Changes only this wrapper; the wrapped user keeps no copy of the flag.
		this.isDefault = isDefault;
	}

	/**
	 * @see pt.bratevex.dif.controller.security.objects.IDIFUserDB#isEnabled()
	 */
	@Override
	public boolean isEnabled() {
		return user.isEnabled();
	}

	/**
	 * @see pt.bratevex.dif.controller.security.objects.IDIFUserDB#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean enabled) {
		user.setEnabled(enabled);
	}

	/**
	 * @see pt.bratevex.dif.controller.security.objects.IDIFUser#isVirtualUser()
	 */
	@Override
	public boolean isVirtualUser() {
		return user.isVirtualUser();
	}

	/**
	 * @see pt.bratevex.dif.controller.objects.DIFUser#refresh()
	 */
	@Override
	public void refresh() {
		// Refresh is forwarded; the local password, default flag and removed names are left as
		// they are.
		user.refresh();

	}

	/**
	 * @see pt.bratevex.dif.controller.objects.DIFUser#removeAttribute(java.lang.String)
	 */
	@Override
	public void removeAttribute(String id) {
		// The wrapped user is changed first, so if it throws, the name is not recorded.
		user.removeAttribute(id);
		
		// remember the removed attribute name
		attributesToRemove.add(id);
	}

	/**
	 * @see pt.bratevex.dif.controller.security.objects.IDIFInternalUser#removeGroupToExcludeTemporarily(java.lang.String)
	 */
	@Override
	public void removeGroupToExcludeTemporarily(String groupId) {
		user.removeGroupToExcludeTemporarily(groupId);
	}

	/**
	 * @see pt.bratevex.dif.controller.objects.DIFUser#removeParameter(java.lang.String)
	 */
	@Override
	public void removeParameter(String id) {
		// Unlike removeAttribute, parameter removals are not recorded anywhere in this wrapper.
		user.removeParameter(id);
	}

	/**
	 * @see pt.bratevex.dif.controller.security.objects.IDIFInternalUser#removeTempGroup(java.lang.String)
	 */
	@Override
	public void removeTempGroup(String groupId) {
		user.removeTempGroup(groupId);
	}

	/**
	 * @see pt.bratevex.dif.controller.objects.DIFUser#setAttribute(java.lang.String, java.lang.Object)
	 */
	@Override
	public void setAttribute(String id,
							 Object attribute) throws InternalFrameworkException, ConfigurationException {
		// May throw InternalFrameworkException or ConfigurationException from the wrapped user;
		// nothing is recorded locally.
		user.setAttribute(id, attribute);
	}

	/**
	 * @see pt.bratevex.dif.controller.objects.DIFUser#setParameter(java.lang.String, java.lang.Object)
	 */
	@Override
	public void setParameter(String id,
							 Object parameter) {
		user.setParameter(id, parameter);
	}

	/**
	 * @see pt.bratevex.dif.controller.security.objects.IDIFUser#setUserPreference(java.lang.String, java.lang.Object)
	 */
	@Override
	public void setUserPreference(String id,
								  Object attribute) throws InternalFrameworkException {
		user.setUserPreference(id, attribute);
	}

	/**
	 * @see pt.bratevex.dif.utils.IObjectFormatter#toObjectFormatter(pt.bratevex.dif.utils.ObjectFormatter.Format, java.util.List)
	 */
	@Override
	public ObjectFormatter toObjectFormatter(ObjectFormatter.Format format, List<Object> dumpedObjects) {
		ObjectFormatter	formatter	= new ObjectFormatter(format, dumpedObjects);
		
	    // ID and Enabled use addItem and are always listed; the items below are skipped when their
	    // value is null.
	    formatter.addItem("ID", this.getID());
	    formatter.addItemIfNotNull("Name", this.getName());
	    // Always added with a fixed mask, so the stored password never reaches the dump.
	    formatter.addItemIfNotNull("Password", "*****");
	    formatter.addItemIfNotNull("Nick", this.getNick());
	    formatter.addItemIfNotNull("Email", this.getEmail());
	    formatter.addItem("Enabled", this.isEnabled());
	    formatter.addItemIfNotNull("Attributes", this.getAttributes());
	    formatter.addItemIfNotNull("Parameters", this.getParameters());

	    // Profile and groups are read in separate try blocks, so a failure in one still lets the
	    // other and the rest of the dump through; the exception is only printed.
	    try {
	    	IDIFGroup	profile	= this.getProfile();
	    	// The cast requires the profile to implement IObjectFormatter; any other profile type
	    	// throws ClassCastException.
	    	formatter.addItem("Profile", (IObjectFormatter) profile);
	    }
    	catch (IdentityManagerException	identityManagerException) {
    		identityManagerException.printStackTrace();
    	}

	    
    	try {
    		Map<String, IDIFGroup>	groups	= this.getGroups();
    		// Groups are left out of the dump when the lookup returns null.
    		formatter.addItemIfNotNull("Groups", groups);
    	}
    	catch (IdentityManagerException	identityManagerException) {
    		identityManagerException.printStackTrace();
    	}
 
    	return	formatter;
	}
	
	@Override
	public String toString() {
		// Same content as toObjectFormatter, rendered as text with no list of already dumped
		// objects.
		return toObjectFormatter(ObjectFormatter.Format.TEXT, null).getFormatedObject();
	}


}
