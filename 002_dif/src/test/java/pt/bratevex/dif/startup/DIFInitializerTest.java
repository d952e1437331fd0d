/*
 * Boots the framework and gets the DEM manager from the IoC registry. It checks the provider,
 * application, service and stage that the test application declares through annotations, and how
 * they link to one another. It then builds a request for teststage with empty parameters and a
 * session, gets a stage instance, and runs its generated init and execute methods. TestStage's
 * static counters are read before and after, so only the increments are compared.
 */
package pt.bratevex.dif.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;

import pt.bratevex.dif.controller.objects.DIFContext;
import pt.bratevex.dif.controller.objects.DIFRequest;
import pt.bratevex.dif.controller.objects.DIFSession;
import pt.bratevex.dif.dem.interfaces.IApplication;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.dem.managers.impl.UsageIssuesManagerImpl;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.test.app.TestApplication;
import pt.bratevex.dif.test.app.TestStage;

/**
 * The boot loads the test application (pt.bratevex.dif.test.app) into the DEM.
 */
public class DIFInitializerTest {

	@Test
	public void bootLoadsTheTestApplicationAndItsStageRunsItsOwnCode() throws Exception {
		assertTrue(DIFInitializer.initialize(true, false));

		IDEMManager dem = DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class);
		assertEquals("testprovider", dem.getProvider("testprovider").getID());
		IApplication application = dem.getApplication("testapp");
		assertEquals("Test Application", application.getName());
		// Named no provider: it belongs to the default one, and no issue is raised on it
		assertSame(dem.getProvider("testprovider"), application.getProvider());
		// No usage issue is recorded under the application's class name.
		assertFalse(UsageIssuesManagerImpl.getInstance().hasIssues(TestApplication.class.getName()));
		assertSame(application, dem.getService("testservice").getApplication());
		IStage stage = dem.getStage("teststage");
		assertSame(dem.getService("testservice"), stage.getService());
		// The field name of TestStage, marked @Parameter, shows up as a stage parameter under that
		// id.
		assertNotNull(stage.getParameters().getStageParameters().getParameters().get("name"));
		assertEquals("teststage.jsp", stage.getDefaultView().getTarget());

		DIFRequest request = new DIFRequest();
		request.setStage("teststage");
		request.setParameters(new HashMap<String, Object>());
		request.setSession(new DIFSession("test"));
		DIFContext context = new DIFContext();
		context.setRequest(request);

		// Expected: _CG_init runs the @Init method and _CG_execute runs the @Execute method and
		// returns the default view, so each counter grows by exactly one.
		IStageInstance instance = stage.getInstance();
		int initCalls = TestStage.initCalls;
		int executeCalls = TestStage.executeCalls;
		assertTrue(instance._CG_init(context));
		assertEquals("teststage.jsp", instance._CG_execute(context).getTarget());
		assertEquals(initCalls + 1, TestStage.initCalls);
		assertEquals(executeCalls + 1, TestStage.executeCalls);
	}
}
