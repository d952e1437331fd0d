/*
 * Checks that a business feature can be declared on a stage, that access can be granted and
 * revoked to groups and to the public, and that activation and registration are enforced, using
 * the alice and userone users. Each test boots the framework itself. The feature's unique ID is
 * built from the entity, the stage and the lowercased feature name, and access checks accept
 * either a user or a session. The active state is stored in the DIF FeaturesActiveState
 * configuration, so deactivating a feature changes that stored value.
 */
package pt.bratevex.dif.features.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import pt.bratevex.dif.controller.objects.DIFSession;
import pt.bratevex.dif.controller.objects.DIFUserInSession;
import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.dem.managers.IRegistrationManager;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.startup.DIFInitializer;
import pt.bratevex.utils.config.IConfigurations;

/**
 * Features of the test application's stage, on the users of users.xml (alice in staff, userone in alunos).
 */
public class BusinessFeatureManagerTest {

	@Test
	public void featureDeclaredGrantedRevokedAndRefusedWhenInactive() throws Exception {
		// Boot must succeed before the singleton manager and the registry lookups below are
		// usable.
		assertTrue(DIFInitializer.initialize(true, false));
		BusinessFeatureManager manager = BusinessFeatureManager.getInstance();
		IIdentityManager identity = DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class);
		IDIFUser alice = identity.getUser("alice");
		IDIFUser userone = identity.getUser("userone");
		// A session created with only an ID has no user, so it stands for public access.
		DIFSession anonymous = new DIFSession("features");

		FeatureDefinition definition = new FeatureDefinition("Export", "Export");
		// accessGroup is the group given access when the feature is declared, so staff members
		// such as alice have access from the start.
		definition.accessGroup = "staff";
		IFeature feature = manager.declareFeature(Entity.STAGE, "teststage", definition);
		String id = feature.getUniqueID();
		// Entity.STAGE, stage teststage and name Export give the ID stage:teststage:export.
		assertEquals("stage:teststage:export", id);
		assertTrue(DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class).getStage("teststage").getFeatures().contains(feature));

		// Default group grant, then a group and the public granted and revoked
		assertTrue(manager.hasAccess(id, alice));
		// A session that holds alice gets the same result as alice herself.
		assertTrue(manager.hasAccess(id, new DIFSession("alice", new DIFUserInSession(alice, null))));
		assertFalse(manager.hasAccess(id, userone));
		assertFalse(manager.hasAccess(id, anonymous));
		// Access for userone and for the anonymous session comes only from these grants, and the
		// revokes below remove it again.
		manager.grantAccessToGroup(id, "alunos");
		manager.grantPublicAccess(id);
		assertTrue(manager.hasAccess(id, userone));
		assertTrue(manager.hasAccess(id, anonymous));
		manager.revokeAccessFromGroup(id, "alunos");
		manager.revokePublicAccess(id);
		assertFalse(manager.hasAccess(id, userone));
		assertFalse(manager.hasAccess(id, anonymous));

		// The state is kept in the configurations; an inactive feature is refused
		IConfigurations configs = DIFIoCRegistry.getRegistry().getImplementation(IConfigurations.class);
		// An inactive feature is refused even to a member of its access group.
		manager.deactivate(id);
		assertFalse(manager.hasAccess(id, alice));
		assertEquals("false", configs.readConfiguration("DIF", "FeaturesActiveState").getProperty(id));
		manager.activate(id);
		assertTrue(manager.hasAccess(id, alice));
		assertEquals("true", configs.readConfiguration("DIF", "FeaturesActiveState").getProperty(id));
	}

	@Test
	public void featureFieldOfAStageDeclaredAtBoot() throws Exception {
		assertTrue(DIFInitializer.initialize(true, false));
		BusinessFeatureManager manager = BusinessFeatureManager.getInstance();
		// This feature is declared from a field of the stage during boot, not by the test, and it
		// is looked up by its unique ID.
		IFeature feature = manager.getFeature("stage:teststage:report");
		assertTrue(DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class).getStage("teststage").getFeatures().contains(feature));
		IIdentityManager identity = DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class);
		assertTrue(manager.hasAccess(feature.getUniqueID(), identity.getUser("alice")));
		assertFalse(manager.hasAccess(feature.getUniqueID(), identity.getUser("userone")));
	}

	@Test
	public void registrableFeatureStaysInactiveUntilRegistered() throws Exception {
		assertTrue(DIFInitializer.initialize(true, false));
		FeatureDefinition definition = new FeatureDefinition("Premium", "Premium");
		// A registrable feature starts unregistered, inactive and without public access.
		definition.registrable = true;
		IFeature feature = BusinessFeatureManager.getInstance().declareFeature(Entity.STAGE, "teststage", definition);

		assertFalse(feature.isRegistered());
		assertFalse(feature.isActive());
		assertFalse(feature.hasPublicAccess());
		try {
			// Registering with a wrong key may throw; the exception is ignored because the check
			// that follows is that the feature is still inactive.
			DIFIoCRegistry.getRegistry().getImplementation(IRegistrationManager.class)
					.registerEntity(Entity.FEATURE, feature.getUniqueID(), "not-a-key", "Client");
		} catch (Exception e) {
			// A wrong key is refused
		}
		assertFalse(feature.isActive());
	}
}
