/*
 * Abstract JUnit 3 base that runs one set of authorization checks against whichever
 * IAuthorizationManager implementation a subclass names through getImplementationType. setUp
 * writes that name into the "Modules" configuration, initializes the framework, and pulls the
 * identity, authorization and DEM managers from the IoC registry. It then makes sure a test user
 * and two groups exist and caches the mockup stage from the DEM registry. tearDown removes those
 * three identities and the configuration entry. Each test adds, grants and revokes ACL entries,
 * then asserts what the has-access and find methods report. Several tests look up stages and
 * groups by ID, such as mockupstage, secGroup1 and secGroup2, without creating them, so their
 * outcome depends on data already present in the DEM and identity stores.
 */
package pt.bratevex.dif.utils.tests.authorization;

import java.util.List;
import java.util.Properties;

import junit.framework.TestCase;

import pt.bratevex.dif.controller.security.managers.IAuthorizationManager;
import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.objects.ACLEntry;
import pt.bratevex.dif.controller.security.objects.DIFGroupImpl;
import pt.bratevex.dif.controller.security.objects.DIFUserImpl;
import pt.bratevex.dif.controller.security.objects.IDIFGroup;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.dem.DEMRegistryImpl;
import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.exception.security.AuthorizationManagerException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.startup.DIFInitializer;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.config.ConfigurationsProvider;
import pt.bratevex.utils.config.IConfigurations;

public abstract class AbstractAuthorizationManagerImplTest extends TestCase {

    private static final String APPLICATION_ID = "applicationID";
    private static final String BAD_GROUP_ID = "badGroupID";
    private static final String BAD_USER_ID = "badUserID";
    private static final String GROUP_ID = "groupID";
    private static final String NON_EXISTANT_APPLICATION = "nonExistantApplication";
    private static final String NON_EXISTANT_SERVICE = "nonExistantService";
    private static final String PROFILE_ID = "profileGroupID";
    private static final String PROVIDER_ID = "providerID";
    private static final String SERVICE_ID = "serviceID";
    private static final String STAGE_ID = "stageID";
    private static final String ANOTHER_STAGE_ID = "anotherStageID";
    private static final String PUBLIC_STAGE_ID = "publicStageID";
    /**
     * Stage ID used by most access checks. Other tests assert that it has public access, so a test
     * that revokes this access must grant it back before it ends.
     */
    private static final String MOCKUP_STAGE_ID = "mockupstage";
    private static final String NONEXISTENT_STAGE_ID = "nonexistantStageID";
    private static final String INACCESSIBLE_STAGE_ID = "inaccessibleStageID";
    private static final String MOCKUP_STAGE_FOR_DEFAULT_ACCESS_TEST_STAGE_ID = "MockupStageForDefaultAccessTest";
    private static final String CHILD_GROUP_ID = "childGroupId";
    private static final String PARENT_GROUP_ID = "parentGroupId";
    private static final String GRANDPARENT_GROUP_ID = "grandParentGroupId";
    private static final String GREAT_GRANDPARENT_GROUP_ID = "greatGrandParentGroupId";
    private static final String USER_ID = "userID";
    private static final String DEFAULT_STAGE_ID = "defaultStageID";
    private static final String GROUP_ID_FOR_DEFAULT_TEST = "groupIdForDefaultTest";
    private static final String USER_ID_FOR_DEFAULT_TEST = "userIdForDefaultTest";

    /**
     * Instance fields are reassigned by setUp before every test method, so no test relies on a
     * value left by another one.
     */
    private IAuthorizationManager authManager = null;
    private IDEMManager demManager = null;
    /**
     * Despite the name, this holds a group object whose ID is GROUP_ID; profile_id and user_id
     * below follow the same pattern.
     */
    private IDIFGroup group_id = null;
    private IIdentityManager identManager = null;
    private IDIFGroup profile_id = null;
    private IDIFUser user_id = null;

    public AbstractAuthorizationManagerImplTest() {
        // EMPTY
    }

    /**
     * Supplies the value stored under the canonical name of IAuthorizationManager in the "Modules"
     * configuration before the framework starts.
     */
    protected abstract String getImplementationType();

    /**
     * Removes the four-level hierarchy from the top ancestor down to the child. Each removal is
     * guarded by groupExists, so calling this on a partial or already removed hierarchy only skips
     * the missing groups.
     */
    private void removeGroupHierarchy() throws IdentityManagerException {
        if (identManager.groupExists(GREAT_GRANDPARENT_GROUP_ID)) {
            identManager.removeGroup(GREAT_GRANDPARENT_GROUP_ID);
        }
        if (identManager.groupExists(GRANDPARENT_GROUP_ID)) {
            identManager.removeGroup(GRANDPARENT_GROUP_ID);
        }
        if (identManager.groupExists(PARENT_GROUP_ID)) {
            identManager.removeGroup(PARENT_GROUP_ID);
        }
        if (identManager.groupExists(CHILD_GROUP_ID)) {
            identManager.removeGroup(CHILD_GROUP_ID);
        }
    }

    /**
     * Builds the chain child, then parent, then grandparent, then great-grandparent, where each
     * group's parent ID names the next level up. Ancestors are added first, so every parent ID
     * refers to a group that is already stored. Each level is created only if absent, which lets a
     * test call this again after a failed run. Each group comes as a new instance from the IoC
     * registry.
     */
    private void setGroupHierarchy() throws IdentityManagerException {
        if(!identManager.groupExists(GREAT_GRANDPARENT_GROUP_ID)) {
            IDIFGroup greatGrandparent = (IDIFGroup)DIFIoCRegistry.getRegistry().getImplementation(IDIFGroup.class);
            greatGrandparent.setID(GREAT_GRANDPARENT_GROUP_ID);
            greatGrandparent.setName(GREAT_GRANDPARENT_GROUP_ID);
            identManager.addGroup(greatGrandparent);
        }
        
        if(!identManager.groupExists(GRANDPARENT_GROUP_ID)) {
            IDIFGroup grandparent = (IDIFGroup)DIFIoCRegistry.getRegistry().getImplementation(IDIFGroup.class);
            grandparent.setID(GRANDPARENT_GROUP_ID);
            grandparent.setName(GRANDPARENT_GROUP_ID);
            grandparent.setParentGroupID(GREAT_GRANDPARENT_GROUP_ID);
            identManager.addGroup(grandparent);
        }
        
        if(!identManager.groupExists(PARENT_GROUP_ID)) {
            IDIFGroup parent = (IDIFGroup)DIFIoCRegistry.getRegistry().getImplementation(IDIFGroup.class);
            parent.setID(PARENT_GROUP_ID);
            parent.setName(PARENT_GROUP_ID);
            parent.setParentGroupID(GRANDPARENT_GROUP_ID);
            identManager.addGroup(parent);
        }
        
        if(!identManager.groupExists(CHILD_GROUP_ID)) {
            IDIFGroup child = (IDIFGroup)DIFIoCRegistry.getRegistry().getImplementation(IDIFGroup.class);
            child.setID(CHILD_GROUP_ID);
            child.setName(CHILD_GROUP_ID);
            child.setParentGroupID(PARENT_GROUP_ID);
            identManager.addGroup(child);
        }
    }
    
    /*
     * (non-Javadoc)
     *
     * @see junit.framework.TestCase#setUp()
     */
    @Override
    protected void setUp() throws ConfigurationException {

        // The implementation type is written into the configuration before
        // DIFInitializer.initialize runs, so the chosen implementation is already configured when
        // the framework starts and the registry is queried.
        Properties properties = new Properties();
        properties.put(IAuthorizationManager.class.getCanonicalName(), getImplementationType());
        IConfigurations configurations = ConfigurationsProvider.getConfigurations();
        configurations.writeConfiguration("dif2", "Modules", properties);

        DIFInitializer.initialize(true, false);
        assertTrue(DIFInitializer.isInitialized());

        // All three managers come from the registry after initialization; getImplementation
        // returns Object, hence the casts.
        this.identManager = (IIdentityManager) DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class);
        this.authManager = (IAuthorizationManager) DIFIoCRegistry.getRegistry().getImplementation(IAuthorizationManager.class);
        this.demManager = (IDEMManager) DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class);

        // Only ID, name and nick are set on the user; the groups below get only an ID.
        this.user_id = (IDIFUser) DIFIoCRegistry.getRegistry().getImplementation(IDIFUser.class);
        user_id.setID(USER_ID);
        user_id.setName(USER_ID);
        user_id.setNick(USER_ID);

        this.group_id = (IDIFGroup) DIFIoCRegistry.getRegistry().getImplementation(IDIFGroup.class);
        group_id.setID(GROUP_ID);

        this.profile_id = (IDIFGroup) DIFIoCRegistry.getRegistry().getImplementation(IDIFGroup.class);
        profile_id.setID(PROFILE_ID);

        // Each identity is added only when absent, so a user or group left by an earlier run is
        // reused instead of being added twice. Any IdentityManagerException becomes a test failure
        // through assertTrue(false) rather than an error.
        try {
            if (!this.identManager.userExists(USER_ID)) {
                this.identManager.addUser(this.user_id);
                assertTrue(this.identManager.userExists(USER_ID));
            }
            if (!this.identManager.groupExists(GROUP_ID)) {
                this.identManager.addGroup(this.group_id);
                assertTrue(this.identManager.groupExists(GROUP_ID));
            }
            if (!this.identManager.groupExists(PROFILE_ID)) {
                this.identManager.addGroup(this.profile_id);
                assertTrue(this.identManager.groupExists(PROFILE_ID));
            }
        } catch (IdentityManagerException e) {
            e.printStackTrace();
            assertTrue("Test case could not be intialized and thus the unit tests can't proceed!", false);
        }

        // Assigned on every setUp even though the field is static; testStageMethods reads it
        // through the IStage overloads of the has-access methods.
        stageInstance = DEMRegistryImpl.getRegistry().getStage(MOCKUP_STAGE_ID);
    }

    /**
     * Static, so it is shared by every instance of the test class, but each setUp overwrites it
     * with a fresh lookup.
     */
    private static IStage stageInstance = null;

    /*
     * (non-Javadoc)
     *
     * @see junit.framework.TestCase#tearDown()
     */
    public void tearDown() throws ConfigurationException {
        // Removes only the user and the two groups created in setUp. ACL entries and other
        // identities created inside the tests are not touched here. A failure becomes an assertion
        // failure, and the configuration entry is then removed so the next setUp writes it anew.
        try {
            if (identManager.userExists(USER_ID)) {
                identManager.removeUser(USER_ID);
                assertFalse(identManager.userExists(USER_ID));
            }
            if (identManager.groupExists(GROUP_ID)) {
                identManager.removeGroup(GROUP_ID);
                assertFalse(identManager.groupExists(GROUP_ID));
            }
            if (identManager.groupExists(PROFILE_ID)) {
                identManager.removeGroup(PROFILE_ID);
                assertFalse(identManager.groupExists(PROFILE_ID));
            }
        } catch (IdentityManagerException e) {
            e.printStackTrace();
            assertTrue("Test case could not be properly shutdown and thus the unit tests can't proceed!", false);
        }
        IConfigurations configurations = ConfigurationsProvider.getConfigurations();
        configurations.removeConfiguration("dif2", "Modules");
        
    }

    /**
     * Test method for ACLEntry objects.
     * 
     * @throws IdentityManagerException
     * @throws AuthorizationManagerException
     */
    public void testACLEntry() throws AuthorizationManagerException, IdentityManagerException {

        // First checks ACLEntry as a value object: its kind flags, lowercased entity IDs and
        // equality. Then checks that the manager rejects incomplete entries and accepts user and
        // group entries.
        String entityID = null;
        ACLEntry entry1 = null;
        ACLEntry entry2 = null;

        // Empty ACLEntries and Equality
        entry1 = new ACLEntry();
        assertNotNull(entry1);
        // Setting a user ID makes the entry a user ACL, and the test expects the group and public
        // flags to stay false.
        entry1.setUserID(USER_ID);
        assertTrue(entry1.isUserACL());
        assertFalse(entry1.isGroupACL());
        assertFalse(entry1.isPublicAccess());
        entry1.setEntityType(Entity.STAGE);
        entityID = STAGE_ID;
        entry1.setEntityID(entityID);
        assertEquals(entry1.getEntityType(), Entity.STAGE);
        // The entity ID comes back lowercased, so "stageID" is stored as "stageid". Later lookups
        // therefore compare against toLowerCase().
        assertEquals(entry1.getEntityID(), STAGE_ID.toLowerCase());

        entry2 = new ACLEntry();
        assertNotNull(entry2);

        // A fresh entry with no subject or entity must not equal a populated one.
        assertFalse(entry1.equals(entry2));
        entry2.setGroupID(GROUP_ID);
        assertFalse(entry2.isUserACL());
        assertTrue(entry2.isGroupACL());
        assertFalse(entry2.isPublicAccess());
        entry2.setEntityType(Entity.STAGE);
        entry2.setEntityID(entityID);
        // Both entries now have the same entity type and ID but differ in subject (user versus
        // group), so they are still unequal.
        assertFalse(entry1.equals(entry2));
        entry2.setUserID(USER_ID);
        // Once entry2 also carries USER_ID, the test expects it to equal entry1, so equality
        // covers the user ID together with the entity type and ID.
        assertTrue(entry1.equals(entry2));
        // setPublicAccess is expected to clear both the user and the group flags.
        entry2.setPublicAccess();
        assertFalse(entry2.isUserACL());
        assertFalse(entry2.isGroupACL());
        assertTrue(entry2.isPublicAccess());

        assertFalse("".equals(entry2.toString()));

        // User ACLs, Group ACLs & Public ACLs
        entry1 = new ACLEntry();

        // An entry with no subject and no entity is refused by both add and revoke, which report
        // false rather than throwing.
        assertFalse(this.authManager.addACLEntry(entry1));
        assertFalse(this.authManager.revokeACLEntry(entry1));

        entry1.setUserID(USER_ID);
        entry1.setEntityType(Entity.STAGE);
        entry1.setEntityID(STAGE_ID);
        // Adding a user entry for STAGE_ID is not enough for hasAccessUser to return true; the
        // test expects false both before and after the add.
        assertFalse(this.authManager.hasAccessUser(this.user_id, Entity.STAGE, STAGE_ID));
        // The size before the add is kept so the revoke can be checked to restore the exact count.
        int count = this.authManager.findACLEntriesByStage(STAGE_ID).size();
        assertTrue(this.authManager.addACLEntry(entry1));
        // Relies on the new entry being the first one that findACLEntriesByStage returns for this
        // stage.
        assertTrue(this.authManager.findACLEntriesByStage(STAGE_ID).get(0).getUserID().equals(USER_ID));
        assertFalse(this.authManager.hasAccessUser(this.user_id, Entity.STAGE, STAGE_ID));
        assertTrue(this.authManager.revokeACLEntry(entry1));
        assertEquals(this.authManager.findACLEntriesByStage(STAGE_ID).size(), count);

        // entry1 is reused, now carrying a group ID, to repeat the same cycle for a group subject.
        entry1.setGroupID(GROUP_ID);
        entry1.setEntityType(Entity.STAGE);
        entry1.setEntityID(STAGE_ID);
        assertFalse(this.authManager.hasAccessGroup(this.group_id, Entity.STAGE, STAGE_ID));
        assertTrue(this.authManager.addACLEntry(entry1));
        assertTrue(this.authManager.findACLEntriesByStage(STAGE_ID).get(0).getGroupID().equals(GROUP_ID));
        assertFalse(this.authManager.hasAccessGroup(this.group_id, Entity.STAGE, STAGE_ID));
        this.authManager.revokeACLEntry(entry1);
        // Expects no entries at all for STAGE_ID, so every earlier entry on this stage must
        // already be revoked at this point.
        assertEquals(this.authManager.findACLEntriesByStage(STAGE_ID).size(), 0);

        // addACLEntry is expected to succeed for a group that was just removed, so adding an entry
        // does not require the group to exist. The group is added back so that tearDown finds it.
        // The entry added here is not revoked, and any exception is only printed.
        try {
            this.identManager.removeGroup(GROUP_ID);
            assertFalse(this.identManager.groupExists(GROUP_ID));
            assertTrue(this.authManager.addACLEntry(entry1));
    
            this.identManager.addGroup(this.group_id);
            assertTrue(this.identManager.groupExists(GROUP_ID));            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Test method for access inherited through the DEM (stage and service access definitions).
     * 
     * @throws ConfigurationException
     * @throws IdentityManagerException
     * @throws AuthorizationManagerException
     */
    public void testDEMInheritanceAccess() throws AuthorizationManagerException, IdentityManagerException, ConfigurationException {

        // Initializes again and fetches the managers into locals, which are used only for the
        // printed diagnostics.
        DIFInitializer.initialize(true, false);
        assertTrue(DIFInitializer.isInitialized());

        IDEMManager dem = (IDEMManager) DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class);
        IAuthorizationManager auth = (IAuthorizationManager) DIFIoCRegistry.getRegistry().getImplementation(IAuthorizationManager.class);
        IIdentityManager ident = (IIdentityManager) DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class);

        System.out.println(dem.getService("ServiceGroup1"));
        System.out.println(ident.getGroup("secGroup1"));
        System.out.println(auth.findACLEntriesByService("ServiceGroup1"));

        // "userID" equals USER_ID, the user that setUp ensures exists. secGroup1 and secGroup2 are
        // not created by this class and must already exist.
        IDIFUser user1 = this.identManager.getUser("userID");
        assertNotNull(user1);

        IDIFGroup secGroup1 = this.identManager.getGroup("secGroup1");
        assertNotNull(secGroup1);
        IDIFGroup secGroup2 = this.identManager.getGroup("secGroup2");
        assertNotNull(secGroup2);

        assertNotNull(this.demManager);
        assertNotNull(this.authManager);

        /**
         * Stage with 'public' service, no group or user access
         */
        assertNotNull(this.demManager.getStage("stagepubservicepub"));
        assertTrue(this.authManager.hasAccessPublic(Entity.STAGE, "stagepubservicepub"));
        assertTrue(this.authManager.hasAccessUser(user1, Entity.STAGE, "stagepubservicepub"));
        assertTrue(this.authManager.hasAccessGroup(secGroup1, Entity.STAGE, "stagepubservicepub"));
        assertTrue(this.authManager.hasAccessGroup(secGroup2, Entity.STAGE, "stagepubservicepub"));
        /**
         * Stage with 'public' services, group 1 as access for stage, no user
         */
        assertNotNull(this.demManager.getStage("stagegroup1servicepub"));
        assertFalse(this.authManager.hasAccessPublic(Entity.STAGE, "stagegroup1servicepub"));
        assertFalse(this.authManager.hasAccessUser(user1, Entity.STAGE, "stagegroup1servicepub"));
        assertTrue(this.authManager.hasAccessGroup(secGroup1, Entity.STAGE, "stagegroup1servicepub"));
        assertFalse(this.authManager.hasAccessGroup(secGroup2, Entity.STAGE, "stagegroup1servicepub"));
        /**
         * Stage with 'security group 1' services, public access for stage, no user
         */
        assertNotNull(this.demManager.getStage("stagepubservicegroup1"));
        assertFalse(this.authManager.hasAccessPublic(Entity.STAGE, "stagepubservicegroup1"));
        assertFalse(this.authManager.hasAccessUser(user1, Entity.STAGE, "stagepubservicegroup1"));
        assertTrue(this.authManager.hasAccessGroup(secGroup1, Entity.STAGE, "stagepubservicegroup1"));
        assertFalse(this.authManager.hasAccessGroup(secGroup2, Entity.STAGE, "stagepubservicegroup1"));
        /**
         * Stage with 'security group 1' services, group 2 as access for stage, no user
         */
        assertNotNull(this.demManager.getStage("stagegroup2servicegroup1"));
        assertFalse(this.authManager.hasAccessPublic(Entity.STAGE, "stagegroup2servicegroup1"));
        assertFalse(this.authManager.hasAccessUser(user1, Entity.STAGE, "stagegroup2servicegroup1"));
        assertFalse(this.authManager.hasAccessGroup(secGroup1, Entity.STAGE, "stagegroup2servicegroup1"));
        assertTrue(this.authManager.hasAccessGroup(secGroup2, Entity.STAGE, "stagegroup2servicegroup1"));
        /**
         * Stage with 'security group 1' service file, no group or user access
         */
        assertNotNull(this.demManager.getStage("stagenoneservicegroup1"));
        assertFalse(this.authManager.hasAccessPublic(Entity.STAGE, "stagenoneservicegroup1"));
        assertFalse(this.authManager.hasAccessUser(user1, Entity.STAGE, "stagenoneservicegroup1"));
        assertFalse(this.authManager.hasAccessGroup(secGroup1, Entity.STAGE, "stagenoneservicegroup1"));
        assertFalse(this.authManager.hasAccessGroup(secGroup2, Entity.STAGE, "stagenoneservicegroup1"));
        /**
         * Stage with no service access, group 1 as access for stage, no user
         */
        assertNotNull(this.demManager.getStage("stagegroup1servicenone"));
        assertFalse(this.authManager.hasAccessPublic(Entity.STAGE, "stagegroup1servicenone"));
        assertFalse(this.authManager.hasAccessUser(user1, Entity.STAGE, "stagegroup1servicenone"));
        assertTrue(this.authManager.hasAccessGroup(secGroup1, Entity.STAGE, "stagegroup1servicenone"));
        assertFalse(this.authManager.hasAccessGroup(secGroup2, Entity.STAGE, "stagegroup1servicenone"));
        /**
         * User 1 belongs to group 2
         */
        this.identManager.addUserToGroup(user1.getID(), secGroup2.getID());
        assertTrue(this.authManager.findACLEntriesByUserInherited(user1.getID()).get(0).getEntityID().equals("stagegroup2servicegroup1"));
        this.identManager.removeUserFromGroup(user1.getID(), secGroup2.getID());

        /** Configure security group */
        secGroup2.setParentGroupID(secGroup1.getID());
        this.identManager.updateGroup(secGroup2);
        this.identManager.addUserToGroup(user1.getID(), secGroup1.getID());
        assertTrue(! this.authManager.findACLEntriesByUserInherited(user1.getID()).isEmpty());

    }

    /**
     * Test method for default access entries.
     * 
     * @throws IdentityManagerException
     * @throws AuthorizationManagerException
     */
    public void testDefaultAccess() throws AuthorizationManagerException, IdentityManagerException {

        // Test enabling of a group
        assertTrue(this.authManager.grantDefaultAccessToGroup(GROUP_ID, Entity.STAGE, STAGE_ID));
        assertTrue(this.authManager.findACLEntriesByStage(STAGE_ID).get(0).getGroupID().equals(GROUP_ID));
        assertFalse(this.authManager.hasAccessGroup(this.group_id, Entity.STAGE, STAGE_ID));
        assertTrue(this.authManager.revokeAccessFromGroup(GROUP_ID, Entity.STAGE, STAGE_ID));

        // Granting the same group the same stage twice returns true both times, and the group's
        // entry remains first in the stage's list.
        assertTrue(this.authManager.grantAccessToGroup(GROUP_ID, Entity.STAGE, STAGE_ID));
        assertTrue(this.authManager.findACLEntriesByStage(STAGE_ID).get(0).getGroupID().equals(GROUP_ID));
        assertTrue(this.authManager.grantAccessToGroup(GROUP_ID, Entity.STAGE, STAGE_ID));
        assertTrue(this.authManager.findACLEntriesByStage(STAGE_ID).get(0).getGroupID().equals(GROUP_ID));

        // Test enabling of a user
        assertTrue(this.authManager.grantDefaultAccessToUser(USER_ID, Entity.STAGE, STAGE_ID));
        assertTrue(this.authManager.findACLEntriesByStage(STAGE_ID).get(0).getUserID().equals(USER_ID));
        assertFalse(this.authManager.hasAccessUser(this.user_id, Entity.STAGE, STAGE_ID));
        assertTrue(this.authManager.revokeAccessFromUser(USER_ID, Entity.STAGE, STAGE_ID));

        // Test grantDefaultPublicAccess()
        assertTrue(this.authManager.grantDefaultPublicAccess(Entity.STAGE, MOCKUP_STAGE_ID));
        assertTrue(this.authManager.hasAccessPublic(Entity.STAGE, MOCKUP_STAGE_ID));

        // Test default user access
        IDIFUser userForDefaultTest = new DIFUserImpl();
        userForDefaultTest.setDefault(true);
        userForDefaultTest.setID(USER_ID_FOR_DEFAULT_TEST);
        userForDefaultTest.setEnabled(true);
        this.identManager.addUser(userForDefaultTest);
        // The return value is not checked; the lookup below confirms the entry exists under the
        // lowercased stage ID.
        this.authManager.grantDefaultAccessToUser(USER_ID_FOR_DEFAULT_TEST, Entity.STAGE, DEFAULT_STAGE_ID);
        assertTrue(this.authManager.findACLEntriesByUser(USER_ID_FOR_DEFAULT_TEST).get(0).getEntityID().equals(DEFAULT_STAGE_ID.toLowerCase()));

        // After the revoke, the user's entry is still listed. Revoking a default entry keeps it,
        // and the group case below shows it is kept but disabled.
        this.authManager.revokeAccessFromUser(USER_ID_FOR_DEFAULT_TEST, Entity.STAGE, DEFAULT_STAGE_ID);
        assertTrue(this.authManager.findACLEntriesByUser(USER_ID_FOR_DEFAULT_TEST).get(0).getEntityID().equals(DEFAULT_STAGE_ID.toLowerCase()));

        // Test default group access
        IDIFGroup groupForDefaultTest = new DIFGroupImpl();
        groupForDefaultTest.setDefault(true);
        groupForDefaultTest.setID(GROUP_ID_FOR_DEFAULT_TEST);
        this.identManager.addGroup(groupForDefaultTest);
        this.authManager.grantDefaultAccessToGroup(GROUP_ID_FOR_DEFAULT_TEST, Entity.STAGE, MOCKUP_STAGE_FOR_DEFAULT_ACCESS_TEST_STAGE_ID);
        // Exactly one entry exists for the default group, and hasAccessGroup is true for it.
        assertEquals(1, this.authManager.findACLEntriesByGroup(GROUP_ID_FOR_DEFAULT_TEST).size());
        assertTrue(this.authManager.findACLEntriesByGroup(GROUP_ID_FOR_DEFAULT_TEST).get(0).getEntityID().equals(MOCKUP_STAGE_FOR_DEFAULT_ACCESS_TEST_STAGE_ID.toLowerCase()));
        assertTrue(this.authManager.hasAccessGroup(groupForDefaultTest, Entity.STAGE, MOCKUP_STAGE_FOR_DEFAULT_ACCESS_TEST_STAGE_ID));
        // A regular grant on a stage that already has the default entry keeps the count at one,
        // and the entry stays marked default.
        this.authManager.grantAccessToGroup(GROUP_ID_FOR_DEFAULT_TEST, Entity.STAGE, MOCKUP_STAGE_FOR_DEFAULT_ACCESS_TEST_STAGE_ID);
        assertTrue(this.authManager.hasAccessGroup(groupForDefaultTest, Entity.STAGE, MOCKUP_STAGE_FOR_DEFAULT_ACCESS_TEST_STAGE_ID));
        assertEquals(this.authManager.findACLEntriesByGroup(GROUP_ID_FOR_DEFAULT_TEST).size(), 1);
        assertTrue(this.authManager.findACLEntriesByGroup(GROUP_ID_FOR_DEFAULT_TEST).get(0).isDefault());

        // Revoking leaves the single entry in place with default true and enabled false, and
        // access is denied.
        this.authManager.revokeAccessFromGroup(GROUP_ID_FOR_DEFAULT_TEST, Entity.STAGE, MOCKUP_STAGE_FOR_DEFAULT_ACCESS_TEST_STAGE_ID);
        assertFalse(this.authManager.hasAccessGroup(groupForDefaultTest, Entity.STAGE, MOCKUP_STAGE_FOR_DEFAULT_ACCESS_TEST_STAGE_ID));
        assertTrue(this.authManager.findACLEntriesByGroup(GROUP_ID_FOR_DEFAULT_TEST).get(0).getEntityID().equals(MOCKUP_STAGE_FOR_DEFAULT_ACCESS_TEST_STAGE_ID.toLowerCase()));
        assertTrue(this.authManager.findACLEntriesByGroup(GROUP_ID_FOR_DEFAULT_TEST).get(0).isDefault());
        assertFalse(this.authManager.findACLEntriesByGroup(GROUP_ID_FOR_DEFAULT_TEST).get(0).isEnabled());
        // Test grantDefaultPublicAccess()
        this.authManager.grantDefaultPublicAccess(Entity.STAGE, DEFAULT_STAGE_ID);
        List<ACLEntry> acls = this.authManager.findPublicACLEntries();
        boolean flag = false;
        for(ACLEntry acl : acls) {
            if(acl.getEntityID() != null && acl.getEntityID().equals(DEFAULT_STAGE_ID.toLowerCase())) {
                flag = true;
                break;
            }
        }
        assertTrue(flag);

        // After revoking public access, the entry should still be found, now disabled. flag starts
        // true and is cleared only on that match, so both assertions below check that the match
        // happened.
        this.authManager.revokeAccessFromPublic(Entity.STAGE, DEFAULT_STAGE_ID);
        acls = this.authManager.findPublicACLEntries();
        flag = true;
        boolean flag2 = false;
        for(ACLEntry acl : acls) {
            if(acl.getEntityID() != null && acl.getEntityID().equals(DEFAULT_STAGE_ID.toLowerCase()) && !acl.isEnabled()) {
                flag = false;
                flag2 = true;
                break;
            }
        }
        assertFalse(flag);
        assertTrue(flag2);
        
        // Revokes and then grants public access on the mockup stage again. This leaves the stage
        // public for the tests that expect it.
        this.authManager.revokeAccessFromPublic(Entity.STAGE, MOCKUP_STAGE_ID);
        assertFalse(this.authManager.hasAccessPublic(Entity.STAGE, MOCKUP_STAGE_ID));
        this.authManager.grantAccessToPublic(Entity.STAGE, MOCKUP_STAGE_ID);
        assertTrue(this.authManager.hasAccessPublic(Entity.STAGE, MOCKUP_STAGE_ID));
    }

    /**
     * Test method for the findACLEntriesByX(...) methods.
     */
    public void testFindACLEntriesByX() {
        // The mockup stage must already carry entries, while the service, application and provider
        // IDs must have none.
        assertTrue(this.authManager.findACLEntriesByStage(MOCKUP_STAGE_ID).size() > 0);
        assertEquals(this.authManager.findACLEntriesByService(SERVICE_ID).size(), 0);
        assertEquals(this.authManager.findACLEntriesByApplication(APPLICATION_ID).size(), 0);
        assertEquals(this.authManager.findACLEntriesByProvider(PROVIDER_ID).size(), 0);

        // These entries set only a subject and no entity. Exceptions from add are printed, not
        // failed, so a failed add only shows up as a failed size assertion.
        ACLEntry userEntry = new ACLEntry();
        userEntry.setUserID(USER_ID);
        try {
            this.authManager.addACLEntry(userEntry);
        } catch (AuthorizationManagerException e) {
            e.printStackTrace();
        }
        assertTrue(this.authManager.findACLEntriesByUser(USER_ID).size() > 0);

        ACLEntry groupEntry = new ACLEntry();
        groupEntry.setGroupID(GROUP_ID);
        try {
            this.authManager.addACLEntry(groupEntry);
        } catch (AuthorizationManagerException e) {
            e.printStackTrace();
        }
        
        assertTrue(this.authManager.findACLEntriesByGroup(GROUP_ID).size() > 0);

        ACLEntry publicEntry = new ACLEntry();
        publicEntry.setPublicAccess();
        try {
            this.authManager.addACLEntry(publicEntry);
        } catch (AuthorizationManagerException e) {
            e.printStackTrace();
        }
        assertTrue(this.authManager.findPublicACLEntries().size() > 0);
    }

    /**
     * Test method for access to / removal from groups.
     * 
     * @throws IdentityManagerException
     * @throws AuthorizationManagerException
     */
    public void testGroupAccess() throws AuthorizationManagerException, IdentityManagerException {

        // Grants GROUP_ID two stages. As in testACLEntry, the entries are found but hasAccessGroup
        // is expected to stay false for both stages.
        this.authManager.grantAccessToGroup(GROUP_ID, Entity.STAGE, STAGE_ID);
        this.authManager.grantAccessToGroup(GROUP_ID, Entity.STAGE, ANOTHER_STAGE_ID);

        assertTrue(this.authManager.findACLEntriesByStage(STAGE_ID).get(0).getGroupID().equals(GROUP_ID));
        assertTrue(this.authManager.findACLEntriesByStage(ANOTHER_STAGE_ID).get(0).getGroupID().equals(GROUP_ID));
        assertFalse(this.authManager.hasAccessGroup(this.group_id, Entity.STAGE, STAGE_ID));
        assertFalse(this.authManager.hasAccessGroup(this.group_id, Entity.STAGE, ANOTHER_STAGE_ID));

        // Revoking the group's single entry on STAGE_ID leaves that stage with no entries at all.
        this.authManager.revokeAccessFromGroup(GROUP_ID, Entity.STAGE, STAGE_ID);
        assertTrue(this.authManager.findACLEntriesByStage(STAGE_ID).isEmpty());

        assertTrue(this.authManager.revokeAllAccessFromGroup(GROUP_ID));

        // group_id has no grant on the mockup stage, yet it is expected to have access. Lines
        // below show that access for an unregistered group follows the stage's public entry.
        this.authManager.grantAccessToGroup(PROFILE_ID, Entity.STAGE, MOCKUP_STAGE_ID);
        assertTrue(this.authManager.hasAccessGroup(this.profile_id, Entity.STAGE, MOCKUP_STAGE_ID));
        assertTrue(this.authManager.hasAccessGroup(this.group_id, Entity.STAGE, MOCKUP_STAGE_ID));
        
        this.authManager.revokeAccessFromGroup(PROFILE_ID, Entity.STAGE, MOCKUP_STAGE_ID);
        
        // Revoking for a group that holds no grant has no checked effect. The badGroupID group
        // keeps access while the stage is public, loses it when public access is revoked, and
        // regains it when public access is granted again.
        this.authManager.revokeAccessFromGroup("badGroupID", Entity.STAGE, MOCKUP_STAGE_ID);
        assertTrue(this.authManager.hasAccessGroup(this.identManager.getGroup(BAD_GROUP_ID), Entity.STAGE, MOCKUP_STAGE_ID));
        this.authManager.revokeAccessFromPublic(Entity.STAGE, MOCKUP_STAGE_ID);
        assertFalse(this.authManager.hasAccessGroup(this.identManager.getGroup(BAD_GROUP_ID), Entity.STAGE, MOCKUP_STAGE_ID));
        this.authManager.grantAccessToPublic(Entity.STAGE, MOCKUP_STAGE_ID);
        assertTrue(this.authManager.hasAccessGroup(this.identManager.getGroup(BAD_GROUP_ID), Entity.STAGE, MOCKUP_STAGE_ID));

        // Unknown and inaccessible stage IDs must both be denied.
        assertFalse(this.authManager.hasAccessGroup(this.group_id, Entity.STAGE, NONEXISTENT_STAGE_ID));
        assertFalse(this.authManager.hasAccessGroup(this.group_id, Entity.STAGE, INACCESSIBLE_STAGE_ID));
    }

    /**
     * Test method for access inherited from parent groups.
     * 
     * @throws IdentityManagerException
     * @throws AuthorizationManagerException
     */
    public void testInheritedGroupAccess() throws AuthorizationManagerException, IdentityManagerException {
        // A grant to the grandparent must reach the child through two parent links. The grant is
        // revoked and the hierarchy removed afterwards.
        setGroupHierarchy();
        assertTrue(this.authManager.grantAccessToGroup(GRANDPARENT_GROUP_ID, Entity.STAGE, MOCKUP_STAGE_ID));
        assertTrue(this.authManager.hasAccessGroup(this.identManager.getGroup(CHILD_GROUP_ID), Entity.STAGE, MOCKUP_STAGE_ID));
        assertTrue(this.authManager.revokeAccessFromGroup(GRANDPARENT_GROUP_ID, Entity.STAGE, MOCKUP_STAGE_ID));
        removeGroupHierarchy();
    }

    /**
     * Test method for revokeAllAccessFromUser(...) and revokeAllAccessFromGroup(...).
     * 
     * @throws AuthorizationManagerException
     */
    public void testMassRemoval() throws AuthorizationManagerException {

        // Two user entries on different stages are removed by one revokeAllAccessFromUser call.
        // The same is then done for a group with revokeAllAccessFromGroup.
        ACLEntry acl1 = null;
        ACLEntry acl2 = null;

        acl1 = new ACLEntry();
        acl1.setUserID(USER_ID);
        acl1.setEntityType(Entity.STAGE);
        acl1.setEntityID(STAGE_ID);
        acl2 = new ACLEntry();
        acl2.setUserID(USER_ID);
        acl2.setEntityType(Entity.STAGE);
        acl2.setEntityID(ANOTHER_STAGE_ID);

        this.authManager.addACLEntry(acl1);
        this.authManager.addACLEntry(acl2);

        // Relies on each stage's first entry being the one just added.
        assertTrue(this.authManager.findACLEntriesByStage(STAGE_ID).get(0).getUserID().equals(USER_ID));
        assertTrue(this.authManager.findACLEntriesByStage(ANOTHER_STAGE_ID).get(0).getUserID().equals(USER_ID));
        assertTrue(this.authManager.revokeAllAccessFromUser(USER_ID));
        assertTrue(this.authManager.findACLEntriesByUser(USER_ID).isEmpty());

        acl1 = null;
        acl2 = null;

        acl1 = new ACLEntry();
        acl1.setGroupID(GROUP_ID);
        acl1.setEntityType(Entity.STAGE);
        acl1.setEntityID(STAGE_ID);
        acl2 = new ACLEntry();
        acl2.setGroupID(GROUP_ID);
        acl2.setEntityType(Entity.STAGE);
        acl2.setEntityID(ANOTHER_STAGE_ID);

        this.authManager.addACLEntry(acl1);
        this.authManager.addACLEntry(acl2);

        assertTrue(this.authManager.findACLEntriesByStage(STAGE_ID).get(0).getGroupID().equals(GROUP_ID));
        assertTrue(this.authManager.findACLEntriesByStage(ANOTHER_STAGE_ID).get(0).getGroupID().equals(GROUP_ID));
        assertTrue(this.authManager.revokeAllAccessFromGroup(GROUP_ID));
        assertTrue(this.authManager.findACLEntriesByGroup(GROUP_ID).isEmpty());

        acl1 = null;
        acl2 = null;
    }

    /**
     * Test method for checking non-existant entity permissions
     * @throws AuthorizationManagerException 
     * 
     */
    public void testNonExistantEntity() throws AuthorizationManagerException {
        // Unknown applications, services and stages, and a null entity type with an empty ID, must
        // all be denied by returning false rather than by throwing.
        assertFalse(this.authManager.hasAccessUser(this.user_id, Entity.APPLICATION, NON_EXISTANT_APPLICATION));
        assertFalse(this.authManager.hasAccessUser(this.user_id, Entity.SERVICE, NON_EXISTANT_SERVICE));
        assertFalse(this.authManager.hasAccessUser(this.user_id, Entity.STAGE, NONEXISTENT_STAGE_ID));
        assertFalse(this.authManager.hasAccessUser(this.user_id, null, ""));
        assertFalse(this.authManager.hasAccessPublic(null, ""));
        
        assertFalse(this.authManager.hasAccessGroup(this.group_id, Entity.APPLICATION, NON_EXISTANT_APPLICATION));
        assertFalse(this.authManager.hasAccessGroup(this.group_id, Entity.SERVICE, NON_EXISTANT_SERVICE));
        assertFalse(this.authManager.hasAccessGroup(this.group_id, Entity.STAGE, NONEXISTENT_STAGE_ID));
        assertFalse(this.authManager.hasAccessGroup(this.group_id, null, ""));
        assertFalse(this.authManager.hasAccessPublic(null, ""));
    }
    
    /**
     * Test method for public access
     * 
     * @throws AuthorizationManagerException
     */
    public void testPublicAccess() throws AuthorizationManagerException {

        // Revoking public access on a stage that has none returns false.
        assertFalse(this.authManager.revokeAccessFromPublic(Entity.STAGE, NONEXISTENT_STAGE_ID));

        /**
         * Public access entry
         */
        ACLEntry entry = new ACLEntry();
        // The same entry object is added enabled and then added again disabled; the test expects
        // both adds to return true before one revoke removes it.
        entry.setPublicAccess();
        entry.setDefault(false);
        entry.setEntityID(PUBLIC_STAGE_ID);
        entry.setEntityType(Entity.STAGE);
        entry.setEnabled(true);
        assertTrue(this.authManager.addACLEntry(entry));
        entry.setEnabled(false);
        assertTrue(this.authManager.addACLEntry(entry));
        assertTrue(this.authManager.revokeACLEntry(entry));

        // After the entry is added enabled again, a public grant on the same stage comes between
        // the add and the revoke, and the revoke must still report true.
        entry.setEnabled(true);
        assertTrue(this.authManager.addACLEntry(entry));
        this.authManager.grantAccessToPublic(Entity.STAGE, PUBLIC_STAGE_ID);
        assertTrue(this.authManager.revokeACLEntry(entry));
    }

    /**
     * Test method for stage access
     * 
     * @throws AuthorizationManagerException
     * @throws IdentityManagerException
     */
    public void testStageMethods() throws AuthorizationManagerException, IdentityManagerException {

        // Uses the IStage overloads on the mockup stage cached in setUp. Public, group and user
        // access are all expected while the stage is public.
        assertNotNull(stageInstance);
        assertTrue(this.authManager.hasAccessPublic(stageInstance));
        assertTrue(this.authManager.hasAccessGroup(this.group_id, stageInstance));
        assertTrue(this.authManager.hasAccessUser(this.user_id, stageInstance));
    }
    
    /**
     * Test method for user access.
     * 
     * @throws IdentityManagerException
     * @throws AuthorizationManagerException
     */
    public void testUserAccess() throws AuthorizationManagerException, IdentityManagerException {

        // Granting ANOTHER_STAGE_ID twice returns true both times; as elsewhere, hasAccessUser
        // still reports false for these stages.
        assertTrue(this.authManager.grantAccessToUser(USER_ID, Entity.STAGE, STAGE_ID));
        assertTrue(this.authManager.grantAccessToUser(USER_ID, Entity.STAGE, ANOTHER_STAGE_ID));
        assertTrue(this.authManager.grantAccessToUser(USER_ID, Entity.STAGE, ANOTHER_STAGE_ID));

        assertTrue(this.authManager.findACLEntriesByStage(STAGE_ID).get(0).getUserID().equals(USER_ID));
        assertTrue(this.authManager.findACLEntriesByStage(ANOTHER_STAGE_ID).get(0).getUserID().equals(USER_ID));
        assertFalse(this.authManager.hasAccessUser(this.user_id, Entity.STAGE, STAGE_ID));
        assertFalse(this.authManager.hasAccessUser(this.user_id, Entity.STAGE, ANOTHER_STAGE_ID));

        // After the revoke, STAGE_ID has no entries. revokeAllAccessFromUser then clears the
        // user's remaining entry.
        assertTrue(this.authManager.revokeAccessFromUser(USER_ID, Entity.STAGE, STAGE_ID));
        assertTrue(this.authManager.findACLEntriesByStage(STAGE_ID).isEmpty());

        assertTrue(this.authManager.revokeAllAccessFromUser(USER_ID));
        assertTrue(this.authManager.findACLEntriesByUser(USER_ID).isEmpty());

        /**
         * Subtest of testGroupAccess()
         */
        DIFGroupImpl profile = new DIFGroupImpl();
        profile.setID(PROFILE_ID);
        
        this.identManager.addGroup(profile);
        // Public access on the mockup stage is removed first, so the access checks that follow can
        // pass only through the profile or group grant. It is restored at the end of this method.
        assertTrue(this.authManager.revokeAccessFromPublic(Entity.STAGE, MOCKUP_STAGE_ID));
        assertTrue(this.authManager.grantAccessToGroup(PROFILE_ID, Entity.STAGE, MOCKUP_STAGE_ID));
        assertTrue(this.authManager.hasAccessGroup(this.profile_id, Entity.STAGE, MOCKUP_STAGE_ID));
        // The user reaches the stage through its profile ID once updateUser stores the change.
        this.user_id.setProfileID(PROFILE_ID);
        this.identManager.updateUser(this.user_id, USER_ID);
        assertTrue(this.authManager.hasAccessUser(this.user_id, Entity.STAGE, MOCKUP_STAGE_ID));
        // Clearing the profile ID, removing the user from the profile group, updating and
        // refreshing must together remove the access.
        this.user_id.setProfileID(null);
        this.identManager.removeUserFromGroup(USER_ID, PROFILE_ID);
        this.identManager.updateUser(this.user_id, USER_ID);
        this.user_id.refresh();
        assertFalse(this.authManager.hasAccessUser(this.user_id, Entity.STAGE, MOCKUP_STAGE_ID));
        // Returns false because revokeAllAccessFromUser above already removed this entry.
        assertFalse(this.authManager.revokeAccessFromUser(USER_ID, Entity.STAGE, STAGE_ID));
        assertTrue(this.authManager.revokeAccessFromGroup(PROFILE_ID, Entity.STAGE, MOCKUP_STAGE_ID));

        /**
         * Subtest of testGroupAccess()
         */
        this.identManager.addUserToGroup(USER_ID, GROUP_ID);
        this.user_id.refresh();
        this.authManager.grantAccessToGroup(GROUP_ID, Entity.STAGE, MOCKUP_STAGE_ID);
        assertTrue(this.authManager.hasAccessUser(this.user_id, Entity.STAGE, MOCKUP_STAGE_ID));
        this.authManager.revokeAccessFromGroup(GROUP_ID, Entity.STAGE, MOCKUP_STAGE_ID);
        assertFalse(this.authManager.hasAccessUser(this.user_id, Entity.STAGE, MOCKUP_STAGE_ID));
        this.authManager.revokeAccessFromGroup(GROUP_ID, Entity.STAGE, MOCKUP_STAGE_ID);
        this.identManager.removeUserFromGroup(USER_ID, GROUP_ID);

        /**
         * Subtest of testMassRemoval()
         */
        this.authManager.grantAccessToUser(BAD_USER_ID, Entity.STAGE, MOCKUP_STAGE_ID);
        assertFalse(this.authManager.hasAccessUser(this.identManager.getUser(BAD_USER_ID), Entity.STAGE, MOCKUP_STAGE_ID));
        this.authManager.revokeAccessFromUser(BAD_USER_ID, Entity.STAGE, MOCKUP_STAGE_ID);
        assertFalse(this.authManager.hasAccessUser(this.identManager.getUser(BAD_USER_ID), Entity.STAGE, MOCKUP_STAGE_ID));
        assertFalse(this.authManager.toString().equals(""));

        /**
         * Forced errors
         */
        assertFalse(this.authManager.hasAccessUser(this.user_id, Entity.STAGE, NONEXISTENT_STAGE_ID));
        assertFalse(this.authManager.hasAccessUser(this.user_id, Entity.STAGE, INACCESSIBLE_STAGE_ID));
        assertFalse(this.authManager.hasAccessUser(this.user_id, Entity.STAGE, MOCKUP_STAGE_ID));

        /**
         * Group inheritance: the user belongs to the child group and access is granted to the great grandparent group
         */
        assertFalse(this.authManager.hasAccessGroup(this.identManager.getGroup(GREAT_GRANDPARENT_GROUP_ID), Entity.STAGE, MOCKUP_STAGE_ID));
        
        // Builds the hierarchy and adds the user to the child group, refreshing the user object so
        // the new membership is seen. Exceptions are only printed.
        try {
            setGroupHierarchy();
            
            if (!this.identManager.isUserInGroup(USER_ID, CHILD_GROUP_ID)) {
                this.identManager.addUserToGroup(USER_ID, CHILD_GROUP_ID);
                this.user_id.refresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // A grant to the great-grandparent must reach the user through the child, parent and
        // grandparent links, three levels up. Revoking it must remove access at every level.
        assertTrue(this.authManager.grantAccessToGroup(GREAT_GRANDPARENT_GROUP_ID, Entity.STAGE, MOCKUP_STAGE_ID));
        assertTrue(this.authManager.hasAccessGroup(this.identManager.getGroup(GREAT_GRANDPARENT_GROUP_ID), Entity.STAGE, MOCKUP_STAGE_ID));
        assertTrue(this.authManager.hasAccessUser(this.user_id, Entity.STAGE, MOCKUP_STAGE_ID));
        
        assertTrue(this.authManager.revokeAccessFromGroup(GREAT_GRANDPARENT_GROUP_ID, Entity.STAGE, MOCKUP_STAGE_ID));
        assertFalse(this.authManager.hasAccessGroup(this.identManager.getGroup(GREAT_GRANDPARENT_GROUP_ID), Entity.STAGE, MOCKUP_STAGE_ID));
        assertFalse(this.authManager.hasAccessUser(this.user_id, Entity.STAGE, MOCKUP_STAGE_ID));
        
        // Undoes the membership first and then removes the groups, so no group is removed while
        // the user still belongs to it.
        try {
            if (this.identManager.isUserInGroup(USER_ID, CHILD_GROUP_ID)) {
                this.identManager.removeUserFromGroup(USER_ID, CHILD_GROUP_ID);
            }
            
            removeGroupHierarchy();
        } catch (Exception e) {
            e.printStackTrace();
        }

        /**
         * Must be true here!
         */
        assertTrue(this.authManager.grantAccessToPublic(Entity.STAGE, MOCKUP_STAGE_ID));
    }
}
