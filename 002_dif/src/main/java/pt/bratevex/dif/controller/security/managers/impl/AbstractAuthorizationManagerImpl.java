/*
 * Keeps access-control lists in memory and answers whether a user, a group or the public may reach
 * an application, service, stage or feature. Grants and revocations build lowercased ACLEntry
 * objects and file them in one of three maps (per user, per group, and public keyed by entity ID);
 * revoking a default entry disables it, while revoking any other entry deletes it. Checks by
 * entity type resolve the ID through the DEM manager and dispatch to typed overloads, which look
 * at public entries first and then at direct, profile, group and parent-group entries. Services
 * and stages are also checked against the application or service above them, and the identity
 * manager supplies users, groups and group hierarchies.
 */
package pt.bratevex.dif.controller.security.managers.impl;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import pt.bratevex.dif.controller.security.managers.IAuthorizationManager;
import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.objects.ACLEntry;
import pt.bratevex.dif.controller.security.objects.IDIFGroup;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.dem.interfaces.IApplication;
import pt.bratevex.dif.dem.interfaces.IService;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.exception.security.AuthorizationManagerException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.utils.IObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.common.StringUtils;

public abstract class AbstractAuthorizationManagerImpl implements IAuthorizationManager, IObjectFormatter {

    /**
     * Group entries keyed by group ID; each value is a plain HashSet, so the map itself is
     * concurrent but its sets are not, and only addACLEntryToGroup synchronizes on this instance.
     */
    private Map<String, Set<ACLEntry>> groupAccessControlList    = new ConcurrentHashMap<String, Set<ACLEntry>>();
    /**
     * Public entries keyed by entity ID alone, so there is one entry per ID whatever the entity
     * type, and a later public grant for the same ID replaces the earlier one.
     */
    private Map<String, ACLEntry>      publicAccessControlList   = new ConcurrentHashMap<String, ACLEntry>();
    /**
     * User entries keyed by user ID. A key is only created for users the identity manager reports
     * as existing, and revokeAccessFromUser drops the key once its set is empty.
     */
    private Map<String, Set<ACLEntry>> userAccessControlList     = new ConcurrentHashMap<String, Set<ACLEntry>>();
    protected IDEMManager                demManager;
    protected IIdentityManager           identityManager;

    /**
     * Guice supplies both collaborators; the identity manager resolves users and groups, and the
     * DEM manager turns entity IDs into application, service and stage objects.
     */
    @Inject
    public AbstractAuthorizationManagerImpl(IIdentityManager identityManager, IDEMManager demManager) {

        this.identityManager = identityManager;
        this.demManager = demManager;
    }

    @Override
    public boolean addACLEntry(ACLEntry entry) throws AuthorizationManagerException {

        // Exactly one branch runs, chosen by the entry's own kind flags in user, group, public
        // order; an entry with none of them set is not stored and gives false.
        if (entry.isUserACL())
            return addACLEntryToUser(entry);
        else if (entry.isGroupACL())
            return addACLEntryToGroup(entry, true);
        else if (entry.isPublicAccess())
            return addACLEntryToPublic(entry);
        else
            return false;
    }

    /**
     * Synchronized so that creating the group's set, finding an equal entry and adding the new one
     * happen as one step for concurrent callers on this instance.
     */
    protected synchronized boolean addACLEntryToGroup(ACLEntry entry, boolean overrideIfExistant) throws AuthorizationManagerException {

        // The group's set is created on first use, so a group gets a key the first time an entry
        // is filed for it.
        if (!getGroupAccessControlList().containsKey(entry.getGroupID())) {
            getGroupAccessControlList().put(entry.getGroupID(), new HashSet<ACLEntry>());
        }

        // Finds an existing entry equal to the new one. With override on it is removed first,
        // because HashSet.add would otherwise keep the old object and ignore the new one.
        ACLEntry previousEntry = null;
        for (ACLEntry acl : getGroupAccessControlList().get(entry.getGroupID())) {

            if (acl.equals(entry)) {
                previousEntry = acl;
                break;
            }
        }

        if (previousEntry != null && overrideIfExistant) {
            getGroupAccessControlList().get(entry.getGroupID()).remove(previousEntry);
        }
        getGroupAccessControlList().get(entry.getGroupID()).add(entry);

        // Reports whether an equal entry is now present, not whether anything changed, so
        // re-adding a duplicate with override off still returns true.
        return getGroupAccessControlList().get(entry.getGroupID()).contains(entry);
    }

    /**
     * A blank entity ID is silently skipped, yet true is still returned, so callers cannot tell a
     * stored grant from an ignored one.
     */
    protected boolean addACLEntryToPublic(ACLEntry entry) throws AuthorizationManagerException {

        if (StringUtils.isNotBlank(entry.getEntityID())) {
            getPublicAccessControlList().put(entry.getEntityID(), entry);
        }

        return true;
    }

    protected boolean addACLEntryToUser(ACLEntry entry) throws AuthorizationManagerException {

        try {
            // A first entry for a user is only stored if the identity manager confirms that the
            // user exists; unknown users give false and get no map key.
            if (!getUserAccessControlList().containsKey(entry.getUserID())) {

                if (identityManager.userExists(entry.getUserID())) {

                    getUserAccessControlList().put(entry.getUserID(), new HashSet<ACLEntry>());
                    getUserAccessControlList().get(entry.getUserID()).add(entry);
                    return true;
                } else
                    return false;
            } else {

                // If the user can already reach the entity (publicly, directly, through the
                // profile or through a group) nothing is added and true is returned, so an
                // already-covered grant leaves no user entry behind.
                if (checkAccessUser(identityManager.getUser(entry.getUserID()), entry.getEntityType(), entry.getEntityID())) {
                    return true;
                }

                // Returns the result of HashSet.add, so false here means an equal entry was
                // already in the user's set.
                return getUserAccessControlList().get(entry.getUserID()).add(entry);
            }
        } catch (IdentityManagerException e) {
            throw new AuthorizationManagerException("Could not access the identity manager to verify user existance!", e);
        }
    }

    /**
     * Public access wins first and a null group then gives false. After that the group's own
     * entries are checked, and then each ancestor is checked through hasAccessGroup, which runs
     * this method again for that ancestor.
     */
    protected boolean checkAccessToGroup(IDIFGroup group, Entity entityType, String entityID) throws AuthorizationManagerException {

        boolean hasAccess = false;
        try {
            hasAccess = hasAccessPublic(entityType, entityID);
            if (hasAccess) {
                DIFLogger.getLogger().debug(getLogLine("checkAccessToGroup", group, entityType, entityID, hasAccess));
                return hasAccess;
            }
            if (group == null) {
                DIFLogger.getLogger().debug(getLogLine("checkAccessToGroup", group, entityType, entityID, false));
                return false;
            }

            hasAccess = checkGroupDirectAccess(group, entityType, entityID);
            if (!hasAccess) {
                IDIFGroup parent = group.getParentGroup();
                // A group whose parent has the same ID (compared ignoring case) is treated as
                // having no parent, so a self-referencing group does not start the walk.
                if (parent != null && !parent.getID().equalsIgnoreCase(group.getID())) {
                    // Walks up the parent group chain until one of the ancestors grants access
                    while (!hasAccess && parent != null) {
                        if (hasAccessGroup(parent, entityType, entityID)) {
                            hasAccess = true;
                        } else {
                            parent = parent.getParentGroup();
                        }
                    }
                }
            }
            DIFLogger.getLogger().debug(getLogLine("checkAccessToGroup", group, entityType, entityID, hasAccess));
            return hasAccess;
        } catch (IdentityManagerException e) {
            // Parent lookups go through the identity manager, so its failures surface here
            // wrapped, with the starting group's ID in the message.
            throw new AuthorizationManagerException("Could not access identity manager to check if group with ID " + group.getID() + " exists!", e);
        }
    }

    /**
     * Order of checks: public access, then a null user (false), then the user's own entries, then
     * the user's profile group, then each of the user's groups; the first one that grants access
     * ends the search.
     */
    protected boolean checkAccessUser(IDIFUser user, Entity entityType, String entityID) throws AuthorizationManagerException {

        boolean hasAccess = false;

        try {
            hasAccess = hasAccessPublic(entityType, entityID);
            if (hasAccess) {
                return hasAccess;
            }
            if (user == null) {
                return false;
            }
            hasAccess = checkUserDirectAccess(user, entityType, entityID);
            if (!hasAccess) {
                // The profile is only consulted when a profile ID is set, and it is checked
                // through hasAccessGroup, so its parent groups count as well.
                if (user.getProfileID() != null) {
                    if (hasAccessGroup(user.getProfile(), entityType, entityID)) {
                        hasAccess = true;
                    }
                }

                if (!hasAccess) {
                    for (IDIFGroup group : user.getGroups().values()) {
                        if (hasAccessGroup(group, entityType, entityID)) {
                            hasAccess = true;
                            break;
                        }
                    }

                }
            }
            return hasAccess;

        } catch (IdentityManagerException e) {
            throw new AuthorizationManagerException("The identity manager can't be accessed to check user access privileges!", e);
        }
    }

    /**
     * Matches on type, ID and the enabled flag, so a disabled default entry is kept but grants
     * nothing. IDs are compared exactly, and the create helpers store them lowercased.
     */
    protected boolean checkGroupDirectAccess(IDIFGroup group, Entity entityType, String entityID) throws AuthorizationManagerException {

        boolean hasAccess = false;
        if (getGroupAccessControlList().containsKey(group.getID())) {

            Set<ACLEntry> groupEntries = getGroupAccessControlList().get(group.getID());
            for (ACLEntry entry : groupEntries) {

                if (entry.getEntityType().equals(entityType) && entry.getEntityID().equals(entityID) && entry.isEnabled()) {
                    hasAccess = true;
                    break;
                }
            }
        }
        return hasAccess;
    }

    /**
     * The requested entityID must be non-null, since equals is called on it; type is compared by
     * identity, and only enabled entries count.
     */
    protected boolean checkUserDirectAccess(IDIFUser user, Entity entityType, String entityID) throws AuthorizationManagerException {

        boolean hasAccess = false;
        if (getUserAccessControlList().containsKey(user.getID())) {

            Set<ACLEntry> userEntries = getUserAccessControlList().get(user.getID());
            for (ACLEntry entry : userEntries) {

                if (entityID.equals(entry.getEntityID()) && entityType == entry.getEntityType() && entry.isEnabled()) {

                    hasAccess = true;
                    break;
                }
            }
        }
        return hasAccess;
    }

    /**
     * Flattens every per-key set into one list; duplicates are only filtered within each set, so
     * equal entries under different keys all appear.
     */
    private List<ACLEntry> collectACLEntriesForEntityID(String entityID, Map<String, Set<ACLEntry>> acl) {

        List<ACLEntry> result = new ArrayList<ACLEntry>();
        for (String key : acl.keySet()) {
            result.addAll(collectACLEntriesForEntityID(entityID, acl.get(key)));
        }
        return result;
    }

    private List<ACLEntry> collectACLEntriesForEntityID(String entityID, Set<ACLEntry> acl) {

        List<ACLEntry> result = new ArrayList<ACLEntry>();
        // Lowercases the ID before comparing, so "App1" matches entries stored as "app1" by the
        // create helpers.
        entityID = StringUtils.lowerCase(entityID);
        ACLEntry entry = null;
        for (Iterator<ACLEntry> iterator = acl.iterator(); iterator.hasNext(); ) {
            entry = iterator.next();
            if (entry.getEntityID().equals(entityID)) {
                if (!result.contains(entry)) {
                    result.add(entry);
                }
            }
        }
        return result;
    }

    /**
     * Same filter for the public map, whose values are single entries; entries without an entity
     * ID are skipped instead of compared.
     */
    private List<ACLEntry> collectACLEntriesForEntityIDSimpleMap(String entityID, Map<String, ACLEntry> acl) {

        List<ACLEntry> result = new ArrayList<ACLEntry>();
        entityID = StringUtils.lowerCase(entityID);
        for (ACLEntry entry : acl.values()) {
            if (entry.getEntityID() != null) {
                if (entry.getEntityID().equals(entityID)) {
                    if (!result.contains(entry)) {
                        result.add(entry);
                    }
                }
            }
        }
        return result;
    }

    /**
     * All three factories lowercase the entity ID, which is what the exact-match lookups elsewhere
     * rely on; the subject ID (group or user) is stored as given.
     */
    protected ACLEntry createGroupACLEntry(String groupID, String entityID, Entity entityType) {

        ACLEntry entry = new ACLEntry();
        entry.setEntityID(StringUtils.lowerCase(entityID));
        entry.setEntityType(entityType);
        entry.setGroupID(groupID);
        return entry;
    }

    protected ACLEntry createPublicACLEntry(String entityID, Entity entityType) {

        ACLEntry entry = new ACLEntry();
        // Unlike the group and user factories, this one lowercases directly with
        // String.toLowerCase and keeps a null ID as null.
        entry.setEntityID(entityID == null ? entityID : entityID.toLowerCase());
        entry.setEntityType(entityType);
        entry.setPublicAccess();
        return entry;
    }

    protected ACLEntry createUserACLEntry(String userID, String entityID, Entity entityType) {

        ACLEntry entry = new ACLEntry();
        entry.setEntityID(StringUtils.lowerCase(entityID));
        entry.setEntityType(entityType);
        entry.setUserID(userID);
        return entry;
    }

    /**
     * Assumes the group already has a set; an unknown group ID makes the get return null before
     * remove is reached.
     */
    protected boolean deleteGroup(String groupID, ACLEntry entry) {

        return getGroupAccessControlList().get(groupID).remove(entry);
    }

    /**
     * The entry is taken out before its flag changes and then re-added, so the set never holds the
     * entry while it is being mutated; the result is that of the final add.
     */
    protected boolean disableGroup(String groupID, ACLEntry existentEntry, ACLEntry entryToDisable) {

        getGroupAccessControlList().get(groupID).remove(existentEntry);
        entryToDisable.setEnabled(false);
        return getGroupAccessControlList().get(groupID).add(entryToDisable);
    }

    /**
     * Walks the group hierarchy downward through the identity manager, collecting each subgroup's
     * entries (deepest first) and then the group's own; duplicates across groups are kept.
     */
    protected List<ACLEntry> doFindACLEntriesByUserInherited(String userID, IDIFGroup group) throws IdentityManagerException {

        List<ACLEntry> result = new ArrayList<ACLEntry>();
        if (group != null) {

            Collection<IDIFGroup> subGroups = identityManager.getGroupGroups(group.getID()).values();
            for (IDIFGroup subGrp : subGroups) {

                result.addAll(doFindACLEntriesByUserInherited(userID, subGrp));
            }
            result.addAll(findACLEntriesByGroup(group.getID()));
        }

        return result;
    }

    /**
     * The public map is keyed by ID only, so the stored entry must also match type and be enabled.
     * The key lookup is exact-case, and ConcurrentHashMap rejects a null key, so entityID must be
     * non-null.
     */
    protected boolean doHasAccessPublic(Entity entityType, String entityID) {

        if (getPublicAccessControlList().containsKey(entityID) && entityID.equals(getPublicAccessControlList().get(entityID).getEntityID())
                && entityType == getPublicAccessControlList().get(entityID).getEntityType() && getPublicAccessControlList().get(entityID).isEnabled()) {

            DIFLogger.getLogger().debug(getLogLine("doHasAccessPublic", entityType, entityID, true));
            return true;
        } else {

            DIFLogger.getLogger().debug(getLogLine("doHasAccessPublic", entityType, entityID, false));
            return false;
        }
    }

    /**
     * Builds a one-line debug message; this overload prints the result as True or False.
     */
    private String getLogLine(String method, Entity entityType, String entityID, boolean result) {

        StringBuilder log = new StringBuilder();
        log.append("Class: " + AbstractAuthorizationManagerImpl.class.getName());
        log.append(" | Method: " + method + "(Entity entityType, String entityID) ");
        log.append(" | EntityType: " + entityType.toString());
        log.append(" | entityID: " + entityID);
        log.append(" | Result: " + (result ? "True" : "False"));
        return log.toString();
    }

    /**
     * Group variant of the log line; it tolerates a null group by printing "null", and prints the
     * result as true or false.
     */
    private String getLogLine(String method, IDIFGroup group, Entity entityType, String entityID, boolean result) {

        StringBuilder log = new StringBuilder();
        log.append("Class: " + AbstractAuthorizationManagerImpl.class.getName());
        log.append(" | Method: " + method + "(IDIFGroup group, Entity entityType, String entityID) ");
        log.append(" | group: " + (group != null ? group.getID() : "null"));
        log.append(" | EntityType: " + entityType.toString());
        log.append(" | entityID: " + entityID);
        log.append(" | Result: " + result);
        return log.toString();
    }

    @Override
    public List<ACLEntry> findACLEntriesByApplication(String applicationID) {
        return findACLEntryByEntity(applicationID);
    }

    @Override
    public List<ACLEntry> findACLEntriesByGroup(String groupID) {

        // Copies the live set into a new list so callers cannot change the group's set through the
        // result; the entries themselves are shared, and an unknown group gives an empty list.
        Set<ACLEntry> results = getGroupAccessControlList().get(groupID);
        if (results != null) {
            return new ArrayList<ACLEntry>(results);
        } else {
            return new ArrayList<ACLEntry>();
        }
    }

    @Override
    public List<ACLEntry> findACLEntriesByProvider(String providerID) {
        return findACLEntryByEntity(providerID);
    }

    @Override
    public List<ACLEntry> findACLEntriesByService(String serviceID) {
        return findACLEntryByEntity(serviceID);
    }

    @Override
    public List<ACLEntry> findACLEntriesByStage(String stageID) {
        return findACLEntryByEntity(stageID);
    }

    @Override
    public List<ACLEntry> findACLEntriesByUser(String userID) {

        // Only the user's direct entries; profile and group entries are not included here.
        List<ACLEntry> result = new ArrayList<ACLEntry>();
        if (getUserAccessControlList().containsKey(userID)) {
            result.addAll(getUserAccessControlList().get(userID));
        }
        return result;
    }

    @Override
    public List<ACLEntry> findACLEntriesByUserInherited(String userID) throws AuthorizationManagerException {
        // Result order: for each of the user's groups, its subgroup entries and then its own,
        // followed last by the user's direct entries.
        List<ACLEntry> result = new ArrayList<ACLEntry>();
        try {

            Map<String, IDIFGroup> userGroups = identityManager.getUserGroups(userID);
            for (IDIFGroup grp : userGroups.values()) {
                result.addAll(doFindACLEntriesByUserInherited(userID, grp));
            }
            result.addAll(findACLEntriesByUser(userID));
            return result;
        } catch (IdentityManagerException e) {
            throw new AuthorizationManagerException(e);
        }
    }

    /**
     * Collects from the user map, then the group map, then the public map, all against the
     * lowercased ID.
     */
    private List<ACLEntry> findACLEntryByEntity(String entityID) {
        entityID = StringUtils.lowerCase(entityID);

        List<ACLEntry> result = collectACLEntriesForEntityID(entityID, getUserAccessControlList());
        result.addAll(collectACLEntriesForEntityID(entityID, getGroupAccessControlList()));
        result.addAll(collectACLEntriesForEntityIDSimpleMap(entityID, getPublicAccessControlList()));

        return result;
    }

    @Override
    public List<ACLEntry> findPublicACLEntries() {

        List<ACLEntry> result = new ArrayList<ACLEntry>();
        for (ACLEntry entry : getPublicAccessControlList().values()) {

            result.add(entry);
        }
        return result;
    }

    /**
     * Returns the live map, not a copy; changes made through it bypass the checks in the grant and
     * revoke methods.
     */
    public Map<String, Set<ACLEntry>> getGroupAccessControlList() {

        return groupAccessControlList;
    }

    public Map<String, ACLEntry> getPublicAccessControlList() {

        return publicAccessControlList;
    }

    public Map<String, Set<ACLEntry>> getUserAccessControlList() {

        return userAccessControlList;
    }

    @Override
    public boolean grantAccessToGroup(String groupID, Entity entityType, String entityID) throws AuthorizationManagerException {

        // Looks for an existing entry with the same group, type and lowercased ID. An enabled one
        // means nothing to do; a disabled one is re-enabled in place and then refiled below.
        ACLEntry entry = createGroupACLEntry(groupID, entityID, entityType);
        if (getGroupAccessControlList().get(groupID) != null) {
            for (ACLEntry existentEntry : getGroupAccessControlList().get(groupID)) {
                if (existentEntry.getGroupID().equals(entry.getGroupID()) && existentEntry.getEntityType().equals(entry.getEntityType()) && existentEntry.getEntityID().equals(entry.getEntityID())) {
                    entry = existentEntry;
                    if (entry.isEnabled()) {
                        return true;
                    } else {
                        entry.setEnabled(true);
                    }
                }
            }
        }
        // Override is on, so an equal entry already in the set is replaced by this one.
        return addACLEntryToGroup(entry, true);
    }

    @Override
    public boolean grantAccessToPublic(Entity entityType, String entityID) throws AuthorizationManagerException {

        // Always returns true, and replaces any existing public entry for that ID, including a
        // default one.
        return addACLEntryToPublic(createPublicACLEntry(entityID, entityType));
    }

    @Override
    public boolean grantAccessToUser(String userID, Entity entityType, String entityID) throws AuthorizationManagerException {

        return addACLEntryToUser(createUserACLEntry(userID, entityID, entityType));
    }

    @Override
    public boolean grantDefaultAccessToGroup(String groupID, Entity entityType, String entityID) throws AuthorizationManagerException {

        // Default entries are disabled rather than deleted on revoke. Override is off, so an equal
        // existing entry is kept untouched.
        ACLEntry entry = createGroupACLEntry(groupID, entityID, entityType);
        entry.setDefault(true);
        return addACLEntryToGroup(entry, false);
    }

    @Override
    public boolean grantDefaultAccessToUser(String userID, Entity entityType, String entityID) throws AuthorizationManagerException {

        // Flagged as default before filing, so revokeAccessFromUser later disables it rather than
        // removing it.
        ACLEntry entry = createUserACLEntry(userID, entityID, entityType);
        entry.setDefault(true);
        return addACLEntryToUser(entry);
    }

    @Override
    public boolean grantDefaultPublicAccess(Entity entityType, String entityID) throws AuthorizationManagerException {

        // Uses the full hierarchical public check, so the entry is only created when the entity is
        // not already public through its chain. Example: a public service whose application is not
        // public counts as not public, and its entry is replaced by a new default one.
        boolean publicAccess = hasAccessPublic(entityType, entityID);
        if (!publicAccess) {
            ACLEntry aclEntry = createPublicACLEntry(entityID, entityType);
            aclEntry.setDefault(true);
            publicAccess = addACLEntryToPublic(aclEntry);
        }
        return publicAccess;
    }

    @Override
    public final boolean hasAccessGroup(IDIFGroup group, Entity entityType, String entityID) throws AuthorizationManagerException {

        // The ID is resolved through the DEM manager; a feature is checked on its own entries. Any
        // other type gives false, and a lookup that yields null gives false in the typed overload.
        if (Entity.APPLICATION.equals(entityType)) {

            return hasAccessGroup(group, demManager.getApplication(entityID));
        } else if (Entity.SERVICE.equals(entityType)) {

            return hasAccessGroup(group, demManager.getService(entityID));
        } else if (Entity.STAGE.equals(entityType)) {

            return hasAccessGroup(group, demManager.getStage(entityID));
        } else {
            return Entity.FEATURE.equals(entityType) && checkAccessToGroup(group, entityType, entityID);
        }
    }

    /**
     * A null application, for example an ID the DEM manager cannot resolve, gives false before any
     * ACL is read.
     */
    @Override
    public boolean hasAccessGroup(IDIFGroup group, IApplication application) throws AuthorizationManagerException {

        if (application == null)
            return false;
        else
            return checkAccessToGroup(group, Entity.APPLICATION, application.getID());
    }

    @Override
    public boolean hasAccessGroup(IDIFGroup group, IService service) throws AuthorizationManagerException {

        if (service == null) {
            DIFLogger.getLogger().debug(
                    "Class: " + AbstractAuthorizationManagerImpl.class.getName() + " | Method:  hasAccessGroup(IDIFGroup group, IService service) "
                            + " | group: " + (group != null ? group.getID() : "null") + " | service: null | Result: False");

            return false;
        } else {
            boolean hasAccess;
            // The service's own public entry is read directly, without its application. Example:
            // if service S has a public entry, the group needs access to S's application; if S has
            // none, the group needs access to S itself.
            boolean hasPublicAccess = doHasAccessPublic(Entity.SERVICE, service.getID());

            if (!hasPublicAccess && checkAccessToGroup(group, Entity.SERVICE, service.getID())) {
                hasAccess = true;
            } else if (hasPublicAccess && hasAccessGroup(group, service.getApplication())) {
                hasAccess = true;
            } else {
                hasAccess = false;
            }
            // The outcome is logged at debug level for both branches before it is returned.
            DIFLogger.getLogger().debug(
                    "Class: " + AbstractAuthorizationManagerImpl.class.getName() + " | Method:  hasAccessGroup(IDIFGroup group, IService service) "
                            + " | group: " + (group != null ? group.getID() : "null") + " | service: " + service.getID() + " | Result: "
                            + hasAccess);
            return hasAccess;
        }
    }

    @Override
    public final boolean hasAccessGroup(IDIFGroup group, IStage stage) throws AuthorizationManagerException {

        if (stage == null)
            return false;
        else {
            boolean hasAccess;
            // Same pattern one level down: a stage with a public entry defers to the group's
            // access to its service, which in turn applies the service rules above.
            boolean hasPublicAccess = doHasAccessPublic(Entity.STAGE, stage.getID());

            if (!hasPublicAccess && checkAccessToGroup(group, Entity.STAGE, stage.getID())) {
                hasAccess = true;
            } else if (hasPublicAccess && hasAccessGroup(group, stage.getService())) {
                hasAccess = true;
            } else {
                hasAccess = false;
            }
            return hasAccess;
        }
    }

    @Override
    public final boolean hasAccessPublic(Entity entityType, String entityID) {

        // Resolves the ID through the DEM manager and applies the chained public rules below; a
        // feature is checked on its own public entry, and any other type gives false.
        if (Entity.APPLICATION.equals(entityType)) {

            return hasAccessPublic(demManager.getApplication(entityID));
        } else if (Entity.SERVICE.equals(entityType)) {

            return hasAccessPublic(demManager.getService(entityID));
        } else if (Entity.STAGE.equals(entityType)) {

            return hasAccessPublic(demManager.getStage(entityID));
        } else {
            return Entity.FEATURE.equals(entityType) && doHasAccessPublic(entityType, entityID);
        }
    }

    @Override
    public boolean hasAccessPublic(IApplication application) {

        // An application is public when its own enabled public entry exists; there is no level
        // above it.
        if (application == null) {
            return false;
        } else {
            return doHasAccessPublic(Entity.APPLICATION, application.getID());
        }
    }

    @Override
    public boolean hasAccessPublic(IService service) {

        if (service == null) {
            return false;
        } else {
            // A service is public only if both its own entry and its application's entry are
            // public.
            if (doHasAccessPublic(Entity.SERVICE, service.getID())) {
                if (doHasAccessPublic(Entity.APPLICATION, service.getApplication().getID())) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public final boolean hasAccessPublic(IStage stage) {

        if (stage == null) {
            return false;
        } else {
            // A stage is public only if the stage, its service and that service's application all
            // have enabled public entries.
            if (doHasAccessPublic(Entity.STAGE, stage.getID())) {
                if (doHasAccessPublic(Entity.SERVICE, stage.getService().getID())) {
                    if (doHasAccessPublic(Entity.APPLICATION, stage.getService().getApplication().getID())) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    @Override
    public final boolean hasAccessUser(IDIFUser user, Entity entityType, String entityID) throws AuthorizationManagerException {

        // Same dispatch as the group version: the ID is resolved through the DEM manager, a
        // feature is checked on its own entries, and any other type gives false.
        if (Entity.APPLICATION.equals(entityType)) {
            return hasAccessUser(user, demManager.getApplication(entityID));
        } else if (Entity.SERVICE.equals(entityType)) {

            return hasAccessUser(user, demManager.getService(entityID));
        } else if (Entity.STAGE.equals(entityType)) {

            IStage stage = demManager.getStage(entityID);
            return hasAccessUser(user, stage);
        } else {
            return Entity.FEATURE.equals(entityType) && checkAccessUser(user, entityType, entityID);
        }
    }

    @Override
    public boolean hasAccessUser(IDIFUser user, IApplication application) throws AuthorizationManagerException {

        // An unresolved application gives false; otherwise the full user check runs against the
        // application's ID.
        if (application == null) {
            return false;
        } else
            return checkAccessUser(user, Entity.APPLICATION, application.getID());
    }

    @Override
    public boolean hasAccessUser(IDIFUser user, IService service) throws AuthorizationManagerException {

        if (service == null) {
            return false;
        } else {
            boolean hasAccess;
            // Mirrors the group rule: a service with a public entry requires user access to its
            // application, otherwise the user needs access to the service itself.
            boolean hasPublicAccess = doHasAccessPublic(Entity.SERVICE, service.getID());

            if (!hasPublicAccess && checkAccessUser(user, Entity.SERVICE, service.getID())) {
                hasAccess = true;
            } else if (hasPublicAccess && hasAccessUser(user, service.getApplication())) {
                hasAccess = true;
            } else {
                hasAccess = false;
            }
            return hasAccess;
        }
    }

    @Override
    public final boolean hasAccessUser(IDIFUser user, IStage stage) throws AuthorizationManagerException {

        if (stage == null)
            return false;
        else {
            boolean hasAccess;
            // A stage with a public entry defers to the user's access to its service; otherwise
            // the stage itself must be granted.
            boolean hasPublicAccess = doHasAccessPublic(Entity.STAGE, stage.getID());

            if (!hasPublicAccess && checkAccessUser(user, Entity.STAGE, stage.getID())) {
                hasAccess = true;
            } else if (hasPublicAccess && hasAccessUser(user, stage.getService())) {
                hasAccess = true;
            } else {
                hasAccess = false;
            }
            return hasAccess;
        }
    }

    @Override
    public boolean revokeACLEntry(ACLEntry entry) {
        // Dispatches on the entry's kind flags in the same order as addACLEntry, passing only its
        // subject, type and ID, so matching is by those fields rather than by the entry object.
        if (entry.isUserACL())
            return revokeAccessFromUser(entry.getUserID(), entry.getEntityType(), entry.getEntityID());
        else if (entry.isGroupACL())
            return revokeAccessFromGroup(entry.getGroupID(), entry.getEntityType(), entry.getEntityID());
        else if (entry.isPublicAccess())
            return revokeAccessFromPublic(entry.getEntityType(), entry.getEntityID());
        else
            return false;
    }

    @Override
    public boolean revokeAccessFromGroup(String groupID, Entity entityType, String entityID) {

        // An unknown group gives false. The requested ID is lowercased by the factory before
        // matching stored entries.
        if (getGroupAccessControlList().containsKey(groupID)) {

            ACLEntry entry = createGroupACLEntry(groupID, entityID, entityType);
            for (ACLEntry existentEntry : getGroupAccessControlList().get(groupID)) {

                if (existentEntry.getGroupID().equals(entry.getGroupID()) && existentEntry.getEntityType().equals(entry.getEntityType())
                        && existentEntry.getEntityID().equals(entry.getEntityID())) {
                    if (!existentEntry.isDefault()) {
                        // A non-default entry is deleted outright. Returning straight after
                        // changing the set ends the for-each, so the iteration never continues
                        // over a modified set.
                        return deleteGroup(groupID, existentEntry);
                    } else {

                        // A default entry is looked up again in the same set and disabled, which
                        // keeps it listed but makes the direct checks ignore it.
                        Set<ACLEntry> entries = getGroupAccessControlList().get(groupID);
                        for (Iterator<ACLEntry> iterator = entries.iterator(); iterator.hasNext(); ) {
                            ACLEntry entryToDisable = iterator.next();
                            if (existentEntry.equals(entryToDisable)) {
                                return disableGroup(groupID, existentEntry, entryToDisable);
                            }
                        }

                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean revokeAccessFromPublic(Entity entityType, String entityID) {
        // Lowercases before the lookup to match stored IDs. If the key exists but the stored type
        // differs, nothing changes and true is still returned.
        entityID = StringUtils.lowerCase(entityID);
        if (getPublicAccessControlList().containsKey(entityID)) {

            if (getPublicAccessControlList().get(entityID).getEntityID().equals(entityID) && getPublicAccessControlList().get(entityID).getEntityType().equals(entityType)) {
                if (!getPublicAccessControlList().get(entityID).isDefault()) {
                    getPublicAccessControlList().remove(entityID);
                } else {
                    // Default public entries stay in the map, disabled, so they still show in
                    // findPublicACLEntries but fail doHasAccessPublic.
                    getPublicAccessControlList().get(entityID).setEnabled(false);
                }
            }
            return true;
        } else
            return false;
    }

    @Override
    public boolean revokeAccessFromUser(String userID, Entity entityType, String entityID) {

        if (getUserAccessControlList().containsKey(userID)) {

            ACLEntry entry = createUserACLEntry(userID, entityID, entityType);
            for (ACLEntry existentEntry : getUserAccessControlList().get(userID)) {

                if (existentEntry.getUserID().equals(entry.getUserID()) && existentEntry.getEntityType().equals(entry.getEntityType())
                        && existentEntry.getEntityID().equals(entry.getEntityID())) {
                    // Default entries are disabled in place (removed, flag cleared, re-added),
                    // while other entries are deleted; the method returns right after either
                    // change, before the for-each could move on.
                    if (!getUserAccessControlList().get(userID).contains(existentEntry) || existentEntry.isDefault()) {
                        Set<ACLEntry> entries = getUserAccessControlList().get(userID);
                        for (Iterator<ACLEntry> iterator = entries.iterator(); iterator.hasNext(); ) {
                            ACLEntry entryToDisable = iterator.next();
                            if (existentEntry.equals(entryToDisable)) {
                                getUserAccessControlList().get(userID).remove(existentEntry);
                                entryToDisable.setEnabled(false);
                                return getUserAccessControlList().get(userID).add(entryToDisable);
                            }
                        }

                    } else {
                        boolean status = getUserAccessControlList().get(userID).remove(existentEntry);
                        // Once the last entry goes, the user's key is dropped and true is
                        // returned, so the next grant for that user checks again that the user
                        // exists.
                        if (getUserAccessControlList().get(userID).size() == 0) {
                            getUserAccessControlList().remove(userID);
                            status = true;
                        }
                        return status;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean revokeAllAccessFromGroup(String groupID) {
        // Removes the whole set for the group, default entries included; false means the group had
        // no entries.
        if (getGroupAccessControlList().containsKey(groupID)) {
            getGroupAccessControlList().remove(groupID);

            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean revokeAllAccessFromUser(String userID) {
        // Drops every entry for the user, default ones included, so a later grant again checks
        // that the user exists.
        if (getUserAccessControlList().containsKey(userID)) {
            getUserAccessControlList().remove(userID);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public ObjectFormatter toObjectFormatter(ObjectFormatter.Format format, List<Object> dumpedObjects) {

        // Only user and group ACLs are included in the dump; public entries are left out.
        ObjectFormatter of = new ObjectFormatter(format, dumpedObjects);
        of.addItem("User ACLs", userAccessControlList);
        of.addItem("Group ACLs", groupAccessControlList);
        return of;
    }

    @Override
    public String toString() {

        // Renders the same dump as plain text, passing no list of already-dumped objects.
        return toObjectFormatter(ObjectFormatter.Format.TEXT, null).getFormatedObject();
    }
}
