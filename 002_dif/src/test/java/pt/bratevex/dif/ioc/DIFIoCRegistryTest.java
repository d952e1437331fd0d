/*
 * Checks that the framework's services resolve through DIFIoCRegistry: lookups by interface and by
 * ID, singleton against per-call instances, null for an unknown ID, counts of all implementations,
 * and maps keyed by ID. A nested module binds a second identity manager under the ID other. With
 * it, IIdentityManager resolves without an ID to the implementation named in the configuration.
 * The last test checks that the authentication manager uses that same default instance.
 */
package pt.bratevex.dif.ioc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import pt.bratevex.dif.controller.security.managers.IAuthenticationManager;
import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.managers.impl.IdentityManagerStaticImpl;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.dem.managers.IParameterManager;
import pt.bratevex.dif.dem.managers.impl.DEMManagerImpl;
import pt.bratevex.dif.dem.objects.ILicense;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.dem.objects.parameters.constraints.IParameterConstraint;
import pt.bratevex.dif.dem.objects.parameters.constraints.impl.ParameterConstraintEmailImpl;
import pt.bratevex.dif.dem.objects.parameters.constraints.impl.ParameterConstraints;
import pt.bratevex.dif.dem.objects.parameters.rules.IParameterRule;
import pt.bratevex.dif.dem.objects.parameters.rules.ParameterRuleExclusive;
import pt.bratevex.dif.dem.objects.parameters.rules.ParameterRules;
import pt.bratevex.dif.sanitycheck.ISanityCheckTestSuite;
import pt.bratevex.dif.servermanager.messages.IServerMessage;
import pt.bratevex.dif.servermanager.messages.ServerMessageRefreshMessages;
import pt.bratevex.utils.config.IConfigurations;
import pt.bratevex.utils.ioc.IIoCRegistry;
import pt.bratevex.utils.ioc.modules.IIoCModule;
import pt.bratevex.utils.ioc.modules.IoCBinder;

/**
 * The framework's lookups through DIFIoCRegistry.
 */
public class DIFIoCRegistryTest {

	/**
	 * A second identity manager, under an ID, so that IIdentityManager is bound only under IDs and its default comes
	 * from the configuration (dif2.properties names "static").
	 */
	public static class OtherIdentityManager extends IdentityManagerStaticImpl {
	}

	/**
	 * Binds OtherIdentityManager to IIdentityManager under the ID other, as a singleton.
	 */
	public static class OtherIdentityModule implements IIoCModule {

		@Override
		public void configure(IoCBinder binder) {
			binder.bind(IIdentityManager.class, OtherIdentityManager.class).withId("other").asSingleton();
		}
	}

	@Test
	public void frameworkLookupsFindTheirImplementations() {
		IIoCRegistry registry = DIFIoCRegistry.getRegistry();

		assertTrue(registry.getImplementation(IDEMManager.class) instanceof DEMManagerImpl);
		// The parameter manager is a singleton, since two lookups return the same instance, while
		// ILicense gives a new instance on each lookup.
		assertSame(registry.getImplementation(IParameterManager.class), registry.getImplementation(IParameterManager.class));
		assertNotSame(registry.getImplementation(ILicense.class), registry.getImplementation(ILicense.class));
		assertNotNull(registry.getImplementation(IConfigurations.class, "preferences"));

		assertTrue(registry.getImplementation(IParameterConstraint.class, ParameterConstraints.EMAIL) instanceof ParameterConstraintEmailImpl);
		assertTrue(registry.getImplementation(IServerMessage.class, "refreshMessages") instanceof ServerMessageRefreshMessages);
		// An ID with no binding returns null instead of throwing.
		assertNull(registry.getImplementation(IParameterRule.class, "unknown"));

		// The exact counts of bound implementations, 9 parameter types and 3 sanity check suites,
		// must change whenever bindings are added or removed.
		assertEquals(9, registry.getImplementations(IParameter.class).size());
		assertEquals(3, registry.getImplementations(ISanityCheckTestSuite.class).size());
		assertTrue(registry.getImplementationsMap(IParameterRule.class).get(ParameterRules.EXCLUSIVE) instanceof ParameterRuleExclusive);
	}

	@Test
	public void interfaceBoundUnderIDsResolvesToTheConfiguredDefault() throws Exception {
		IIoCRegistry registry = DIFIoCRegistry.getRegistry();
		// A lookup without an ID resolves to the configured default, the static implementation,
		// and it is the same instance as the one bound under static.
		IIdentityManager identityManager = registry.getImplementation(IIdentityManager.class);

		assertEquals(IdentityManagerStaticImpl.class, identityManager.getClass());
		assertSame(registry.getImplementation(IIdentityManager.class, "static"), identityManager);

		// The authentication manager's injected identity manager is the same default: it knows the user added here
		IDIFUser user = registry.getImplementation(IDIFUser.class);
		// The user is added only to the default identity manager, so a successful login below
		// shows that the authentication manager uses that same instance.
		user.setID("ioc-test");
		user.setPassword("secret");
		identityManager.addUser(user);

		assertNotNull(registry.getImplementation(IAuthenticationManager.class).logIn("client", "ioc-test", "secret"));
	}
}
