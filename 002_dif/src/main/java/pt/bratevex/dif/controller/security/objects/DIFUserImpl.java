/*
 * Represents a framework user in memory. It holds identity fields, an attribute map, and lazily
 * loaded caches of the user's groups, group hierarchy and preferences. Three managers, fetched
 * once from the IoC registry, serve every instance: the identity manager supplies groups, reloads
 * the user and persists attribute changes; the authorization manager answers access checks; the
 * preferences manager loads and stores preferences. Parameter methods look up the identity manager
 * in the registry on each call and keep nothing locally. Temporary group additions and exclusions
 * are applied only when a group cache is built, so they show after cleanCache, setProfileID or
 * refresh clears the caches.
 */
package pt.bratevex.dif.controller.security.objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pt.bratevex.dif.controller.security.managers.IAuthorizationManager;
import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.managers.IIdentityManagerPrivate;
import pt.bratevex.dif.controller.security.managers.IUserPreferencesManager;
import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.exception.security.AuthorizationManagerException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.utils.IObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Equality and hash code depend on the id alone, so two instances with the same id are
 * interchangeable as map keys, whatever their other fields hold.
 */
public class DIFUserImpl implements IDIFClonableUser, Cloneable, IObjectFormatter {

    /**
     * Shared by all instances and assigned once, in the static initializer below.
     */
    private static IAuthorizationManager authorizationManager;
    private static IIdentityManager identityManager;
    private static IUserPreferencesManager userPreferencesManager;

    static {

        // These lookups run once, at class initialization, so every instance uses the registry
        // bindings present at that moment, while the parameter methods query the registry again on
        // each call.
        authorizationManager = DIFIoCRegistry.getRegistry().getImplementation(IAuthorizationManager.class);
        identityManager = DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class);
        userPreferencesManager = DIFIoCRegistry.getRegistry().getImplementation(IUserPreferencesManager.class);
    }

    /**
     * Group ids removed from a cache after temporary groups are merged in, so an exclusion also
     * hides a temporary group with the same id.
     */
    private final Set<String>             groupsExcludeTemporarily = new HashSet<String>();
    /**
     * Keyed by the id the fetched group reports, not by the id passed to addTempGroup.
     */
    private final Map<String, IDIFGroup>  temporaryGroups          = new HashMap<String, IDIFGroup>();
    private CaseInsensitiveHashMap<Object> attributes  = new CaseInsensitiveHashMap<Object>();
    /**
     * removeAttribute appends here; nothing in this class clears or reads the list apart from its
     * getter.
     */
    private List<String>                   attributesToRemove = new ArrayList<String>();
    private String                        email;
    private boolean                       enabled;
    /**
     * Null means not loaded; getGroups builds it and cleanCache resets it.
     */
    private Map<String, IDIFGroup>  groupsCache = null;
    private Map<String, IDIFGroup>  groupsHierarchyCache = null;
    private String                        id;
    private boolean                       isDefault;
    private String                        name;
    private String                        nick;
    /**
     * setProps does not copy the password, so the copy constructor takes it as a separate
     * argument.
     */
    private String                        password;
    private String                        profileID;

    /**
     * Null until getUserPreferences first loads it.
     */
    private CaseInsensitiveHashMap<Object> userPreferences = null;

    public DIFUserImpl() {

        cleanCache();
    }

    /**
     * Copies the identity fields through setProps. When the source is a DIFUserImpl, the attribute
     * map object is shared rather than copied, because its getAttributes returns the field itself.
     * Temporary groups, exclusions, isDefault and pending attribute removals are not carried over.
     */
    public DIFUserImpl(IDIFUser user, String password) throws IdentityManagerException {

        setProps(user);
        this.password = password;
        this.cleanCache();
    }

    @Override
    public void addGroupToExcludeTemporarily(String groupId) {

        groupsExcludeTemporarily.add(groupId);
    }

    @Override
    public void addTempGroup(String groupId) {

        IDIFGroup group;
        try {

            // A null result or an IdentityManagerException leaves the temporary groups unchanged.
            // The group caches are not cleared here, so an already built group map will not show
            // the new group until they are.
            group = DIFUserImpl.identityManager.getGroup(groupId);

            if (group != null) {

                temporaryGroups.put(group.getID(), group);
            }

        } catch (IdentityManagerException e) {
            // A group that cannot be fetched is simply not added
        }
    }

    @Override
    public boolean canAccess(Entity resourceType, String resourceId) {

        try {
            // The public grant is consulted only when the user-specific check returns false. An
            // exception from either call denies access.
            return DIFUserImpl.authorizationManager.hasAccessUser(this, resourceType, resourceId) || DIFUserImpl.authorizationManager.hasAccessPublic(resourceType, resourceId);

        } catch (AuthorizationManagerException e) {
            /*
             * An exception was thrown so this means that the user does not have access (we assume this) --> return false
             */
            return false;
        }
    }

    @Override
    public boolean hasReadonlyAccess(Entity entity, String mainStageID) {
        // The access lists keep no read-only grants.
        return false;
    }

    @Override
    public boolean isVirtualUser() {
        // Users of this class are kept by the identity manager.
        return false;
    }

    @Override
    public boolean canAccess(IStage stage) {

        // A missing stage is treated as no access rather than an error.
        if (stage == null) {

            return false;
        }

        return canAccess(Entity.STAGE, stage.getID());
    }

    @Override
    public void cleanCache() {

        // Forces a reload on the next access. Temporary groups and exclusions are kept and
        // reapplied during that reload.
        groupsCache = null;
        groupsHierarchyCache = null;
        userPreferences = null;
    }

    @Override
    public IDIFClonableUser cloneUser() {

        try {
            // The overridden clone builds a new instance through the copy constructor. Identity
            // manager failures surface as a RuntimeException from it, not as a null result here.
            return (IDIFClonableUser) this.clone();
        } catch (CloneNotSupportedException e) {
            // Falls through to return null
        }

        return null;
    }

    @Override
    public boolean containsAttribute(String id) {

        return attributes.containsKey(id);
    }

    @Override
    public boolean containsParameter(String id) {

        // Nothing is cached locally; each call asks the identity manager for this user's id.
        return DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class).containsUserParameter(getID(), id);
    }

    @Override
	protected Object clone() throws CloneNotSupportedException {
	try {
		return new DIFUserImpl(this, password);
	} catch (IdentityManagerException e) {
		throw new RuntimeException("Could not clone object because the identity manager raised an excpetion an vital data could not be fetched!", e);
	}
}

	@Override
    public boolean equals(Object obj) {

        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DIFUserImpl other = (DIFUserImpl) obj;
        // Two users whose ids are both null compare equal.
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    @Override
    public Object getAttribute(String id) {

        return attributes.get(id);
    }

    @Override
    public CaseInsensitiveHashMap<Object> getAttributes() {

        // Returns the live map, so changes made through it are neither persisted nor rolled back.
        return this.attributes;
    }

    @Override
    public void setAttributes(Map<String, Object> attributes) throws InternalFrameworkException {
    	// Kept so the field can be restored if persisting fails.
    	CaseInsensitiveHashMap formerAttributeValues = this.attributes; 
    	try  {
	        CaseInsensitiveHashMap attributesToChange = new CaseInsensitiveHashMap();
	        if (attributes != null) {
		        for (Map.Entry<String,Object> entry: attributes.entrySet()) {
		            
		            // An attribute counts as present only when its current value's string form is
		            // non-blank, so null or blank values are always replaced and persisted.
		            boolean attributeExistentInTheUser = StringUtils.isNotBlank(StringUtils.toStringOrNull(this.attributes.get(entry.getKey())));
		            
		            if (attributeExistentInTheUser)  {
		            	// Example: stored value "A" and incoming "B" are persisted when the
		            	// manager's only-if-empty flag is false; with the flag true only the local
		            	// map changes. An incoming "A" is never persisted.
		            	boolean valueChanged = !this.attributes.get(entry.getKey()).equals(entry.getValue());
		            	
		            	if (valueChanged && !identityManager.isSaveParameterValuesOnlyIfEmpty() )
		            		attributesToChange.put(entry.getKey(), entry.getValue());
		            }
		            else attributesToChange.put(entry.getKey(), entry.getValue());		            	
		        }
	        }
	
	        // The whole map is replaced, so keys missing from the argument are dropped locally
	        // without being persisted as removals or queued in attributesToRemove. A null argument
	        // leaves an empty map.
	        this.attributes = new CaseInsensitiveHashMap();
	        if (attributes != null)
	        	this.attributes.putAll(attributes);
	        
	        // Only new or changed entries go to the identity manager, in one call, and the call is
	        // skipped when none qualify.
	        if (!attributesToChange.isEmpty()) {
	        	((IIdentityManagerPrivate)DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class)).persistUserAttributes(
	                this.getID(), attributesToChange);
	        }
    	} catch (IdentityManagerException e) {
    		// Puts back the previous map object, discarding the one just built.
    		this.attributes = formerAttributeValues;
    		throw new InternalFrameworkException("Could not update the attribute values on the Identity Manager!", e, null);     	
        } catch (ConfigurationException e) {
            this.attributes = formerAttributeValues;
            throw new InternalFrameworkException("Could not update the attribute values on the Identity Manager! Error reading Configuration", e, null);
        }
    }
    
    @Override
    public List<String> getAttributesToRemove() {

        return attributesToRemove;
    }

    @Override
    public String getEmail() {

        return email;
    }

    @Override
    public void setEmail(String email) {

        this.email = email;
    }

    @Override
    public Set<String> getGroupIDs() throws IdentityManagerException {

        // Returns the key view of the cached map, loading it first if needed.
        return getGroups().keySet();
    }

    @Override
    public Map<String, IDIFGroup> getGroups() throws IdentityManagerException {

        // Built once per cache lifetime: the manager's groups, then temporary groups overriding
        // the same ids, then exclusions removed. Example: manager {a,b}, temporary {c}, exclusion
        // {b} gives {a,c}. The map returned by the manager is modified in place.
        if (groupsCache == null) {
            groupsCache = DIFUserImpl.identityManager.getUserGroups(this.id);
            groupsCache.putAll(temporaryGroups);
            for (String groupID : groupsExcludeTemporarily) {

                groupsCache.remove(groupID);
            }
        }
        return groupsCache;
    }

    @Override
	public Map<String, IDIFGroup> getGroupsHierarchy() throws IdentityManagerException {

		if (groupsHierarchyCache == null) {
			// Same merge as getGroups but with the second argument set to true, held in a separate
			// cache so the two maps load independently.
			groupsHierarchyCache = DIFUserImpl.identityManager.getUserGroups(this.id, true);
			groupsHierarchyCache.putAll(temporaryGroups);
			for (String groupID : groupsExcludeTemporarily) {
				groupsHierarchyCache.remove(groupID);
			}
		}
		return groupsHierarchyCache;
	}	
    
    @Override
    public String getID() {

        return id;
    }

    @Override
    public void setID(String id) {

        this.id = id;
    }

    @Override
    public String getName() {

        return name;
    }

    @Override
    public void setName(String name) {

        this.name = name;
    }

    @Override
    public String getNick() {

        return nick;
    }

    @Override
    public void setNick(String nick) {

        this.nick = nick;
    }

    @Override
    public Object getParameter(String id) {

        // Parameters live only in the identity manager, keyed by this user's id.
        return DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class).getUserParameter(getID(), id);
    }

    @Override
    public Map<String, Object> getParameters() {

        return DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class).getUserParameters(getID());
    }

    @Override
    public void setParameters(Map<String, Object> parameters) {

        DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class).setUserParameters(getID(), parameters);
    }

    @Override
    public String getPassword() {

        return password;
    }

    @Override
    public void setPassword(String password) {

        this.password = password;
    }

    @Override
    public IDIFGroup getProfile() throws IdentityManagerException {

        // The profile is looked up in the merged group map, so a profile group that is excluded,
        // or that is not among the user's groups, yields null.
        if (this.profileID == null) {
            return null;
        } else {
            return getGroups().get(this.profileID);
        }
    }

    @Override
    public String getProfileID() {

        return profileID;
    }

    @Override
    public void setProfileID(String profileGroupID) {

        // Clearing the caches makes the next getProfile read a fresh group map. Preferences are
        // dropped as well.
        this.profileID = profileGroupID;
        this.cleanCache();
    }

    @Override
    public Object getUserPreference(String id) throws InternalFrameworkException {

        return getUserPreferences().get(id);
    }

    @Override
    public CaseInsensitiveHashMap<Object> getUserPreferences() throws InternalFrameworkException {

        if (userPreferences == null) {
            // Loaded once per cache lifetime. A null result becomes an empty map, so callers never
            // receive null and setUserPreference always has a map to write into.
            userPreferences = userPreferencesManager.getUserPreferences(this.getID());
            if (userPreferences == null) {
                userPreferences = new CaseInsensitiveHashMap<Object>();
            }
        }

        return userPreferences;
    }

    @Override
    public int hashCode() {

        // Hashes the id only, matching equals.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public void initializeAttributes(Map<String, Object> attrs) {

        // Replaces the map without persisting anything, unlike setAttributes.
        attributes = new CaseInsensitiveHashMap<Object>();
        attributes.putAll(attrs);
    }

    @Override
    public boolean isDefault() {

        return isDefault;
    }

    @Override
    public void setDefault(boolean isDefault) {

        this.isDefault = isDefault;
    }

    @Override
    public boolean isEnabled() {

        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {

        this.enabled = enabled;
    }

    @Override
    public void refresh() {

        try {
            // Reloads by id. A null result or an exception keeps the current field values.
            IDIFUser updatedUser = DIFUserImpl.identityManager.getUser(this.id);
            if (updatedUser != null) {
                setProps(updatedUser);
            }
        } catch (IdentityManagerException e) {
            // The current user data is kept when it cannot be reloaded
        }
        // Runs whether or not the reload succeeded, so caches are always rebuilt on next use.
        this.cleanCache();
    }

    @Override
    public void removeAttribute(String id) {

        attributes.remove(id);
        // The identity manager is not called here; the removal is only recorded locally.
        attributesToRemove.add(id);
    }

    @Override
    public void removeGroupToExcludeTemporarily(String groupId) {

        // Takes effect only once the group caches are rebuilt.
        groupsExcludeTemporarily.remove(groupId);
    }

    @Override
    public void removeParameter(String id) {

        DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class).removeUserParameter(getID(), id);
    }

    @Override
    public void removeTempGroup(String groupId) {

        // Like exclusions, this changes the group maps only after the caches are cleared.
        temporaryGroups.remove(groupId);
    }

    @Override
    public void setAttribute(String id, Object attribute) throws InternalFrameworkException {
    	// Saved so the map can be restored if persisting fails.
    	Object formerAttributeValue = attributes.get(id);
    	try  {
    		
    		// Stays true for a missing or blank attribute, so such values are always persisted.
    		boolean persistValue = true;

            boolean attributeExistentInTheUser = StringUtils.isNotBlank(StringUtils.toStringOrNull(attributes.get(id)));

            if (attributeExistentInTheUser)  {
            	boolean valueChanged = !attributes.get(id).equals(attribute);
            	
            	persistValue = (valueChanged && !identityManager.isSaveParameterValuesOnlyIfEmpty());            	
            }
            
    		// The local map is updated before persisting and restored in the catch if the identity
    		// manager fails.
    		attributes.put(id, attribute);
    		if (persistValue) {
        		((IIdentityManagerPrivate)DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class)).persistUserAttribute(
        	        this.getID(), id, attribute);
    		}
    	} catch (IdentityManagerException e) {
    		attributes.put(id, formerAttributeValue);
    		throw new InternalFrameworkException("Could not update the attribute value on the Identity Manager!", e, null);     	
        } catch (ConfigurationException e) {
            throw new InternalFrameworkException("Error reading configuration!", e, null);
        }
    }

    @Override
    public void setParameter(String id, Object parameter) {

        DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class).setUserParameter(getID(), id, parameter);
    }

    /**
     * Copies identity fields, profileID and the attribute map reference. Password, isDefault and
     * the group caches are untouched.
     */
    private void setProps(IDIFUser user) throws IdentityManagerException {

        this.id = user.getID();
        this.nick = user.getNick();
        this.name = user.getName();
        this.email = user.getEmail();
        this.enabled = user.isEnabled();
        this.attributes = user.getAttributes();
        this.profileID = user.getProfileID();
    }

    @Override
    public void setUserPreference(String id, Object attribute) throws InternalFrameworkException {

        // The manager is called first, so the cached map changes only if storing succeeds.
        // getUserPreferences loads the cache first if it is still null.
        userPreferencesManager.setUserPreferences(getID(), id, attribute);
        getUserPreferences().put(id, attribute);
    }

    @Override
    public ObjectFormatter toObjectFormatter(ObjectFormatter.Format format, List<Object> dumpedObjects) {

        // ID and Enabled are always added; the other items only when non-null. Parameters, profile
        // and groups each call the identity manager, and profile or group failures are rethrown
        // unchecked, so formatting can fail.
        ObjectFormatter formatter = new ObjectFormatter(format, dumpedObjects);

        formatter.addItem("ID", getID());
        formatter.addItemIfNotNull("Name", getName());
        formatter.addItemIfNotNull("Nick", getNick());
        formatter.addItemIfNotNull("Email", getEmail());
        formatter.addItem("Enabled", isEnabled());
        formatter.addItemIfNotNull("Attributes", attributes);
        formatter.addItemIfNotNull("Parameters", getParameters());
        try {
            IDIFGroup profile = getProfile();
            formatter.addItemIfNotNull("Profile", profile);
        } catch (IdentityManagerException e1) {
            throw new RuntimeException("Could not access the user's profile on the identity manager!", e1);
        }
        try {
            Map<String, IDIFGroup> groups = getGroups();
            formatter.addItemIfNotNull("Groups", groups);
        } catch (IdentityManagerException e) {
            throw new RuntimeException("Could not access the user's groups on the identity manager!", e);
        }

        return formatter;
    }

    @Override
    public String toString() {

        // Uses text format with no list of already dumped objects.
        return toObjectFormatter(ObjectFormatter.Format.TEXT, null).getFormatedObject();
    }
}
