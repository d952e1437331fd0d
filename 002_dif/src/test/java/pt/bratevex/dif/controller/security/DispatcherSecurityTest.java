/*
 * Checks the HTTP dispatcher's login, logout, session timeout, access and licence refusals by
 * dispatching security test stages in named sessions. Credentials go in the _user and _pass
 * parameters, and logout goes in logoutparam. The refusal helper turns an expected
 * ControllerException into a return value and fails the test when the stage is served. Each test
 * uses its own session ID, so one test's login or timeout does not change another's session.
 */
package pt.bratevex.dif.controller.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static pt.bratevex.dif.dem.objects.parameters.StageParametersDispatchTest.dispatch;

import org.junit.BeforeClass;
import org.junit.Test;

import pt.bratevex.dif.controller.objects.Breadcrumb;
import pt.bratevex.dif.controller.objects.DIFSession;
import pt.bratevex.dif.controller.security.managers.ISessionManager;
import pt.bratevex.dif.controller.security.managers.impl.SessionManagerImpl;
import pt.bratevex.dif.exception.controller.ControllerException;
import pt.bratevex.dif.exception.controller.LicenseViolationException;
import pt.bratevex.dif.exception.controller.SessionTimeoutException;
import pt.bratevex.dif.exception.controller.UserHasNoAccessToStage;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.startup.DIFInitializer;
import pt.bratevex.dif.utils.jobs.DIFJobsManagerTest;

/**
 * Login, logout, session timeout, access and licence checks of the HTTP channel's dispatcher, on the stages of
 * pt.bratevex.dif.test.security and the users of users.xml.
 */
public class DispatcherSecurityTest {

	private static ISessionManager	sessionManager;

	@BeforeClass
	public static void boot() {
		assertTrue(DIFInitializer.initialize(true, false));
		sessionManager = DIFIoCRegistry.getRegistry().getImplementation(ISessionManager.class);
	}

	/**
	 * Returns the ControllerException that the dispatch throws; any other exception type
	 * propagates to the test. When the stage is served, fail throws, so the final null is never
	 * returned.
	 */
	private static ControllerException refusal(String sessionID, String stage, String... parameters) throws Exception {
		try {
			dispatch(sessionID, stage, parameters);
		} catch (ControllerException e) {
			return e;
		}
		fail(stage + " was served");
		return null;
	}

	@Test
	public void registrableStageIsRefusedAndPublicStageServedWithoutLogin() throws Exception {
		// The registrable stage is refused even before any login, while a public stage in a public
		// service is served in the same session.
		assertTrue(refusal("licence", "registrablestage") instanceof LicenseViolationException);
		assertEquals("stagepubservicepub", dispatch("licence", "stagepubservicepub").getStageInstance().getID());
	}

	@Test
	public void loginWithWrongAndGoodCredentialsThenLogout() throws Exception {
		// A wrong password and an unknown user give different messages, both as
		// ControllerExceptions.
		assertEquals("The password is wrong.",
				refusal("login", "stagepubservicepub", "_user", "alice", "_pass", "bad").getMessage());
		assertEquals("The user does not exist.",
				refusal("login", "stagepubservicepub", "_user", "nobody", "_pass", "bad").getMessage());
		dispatch("login", "stagepubservicepub", "_user", "alice", "_pass", "alicepass");
		assertEquals("alice", sessionManager.getSession("login").getUser().getID());
		// Sending logoutparam=true in the same session ends the login made by the dispatch above.
		dispatch("login", "stagepubservicepub", "logoutparam", "true");
		assertFalse(sessionManager.getSession("login").isLogged());
	}

	@Test
	public void timedOutSessionIsRefusedAndLoggedOut() throws Exception {
		dispatch("timeout", "stagepubservicepub", "_user", "alice", "_pass", "alicepass");
		((DIFSession) sessionManager.getSession("timeout")).setLastAccessTime(0);
		// A last access time of 0 makes the session look long expired, so the next dispatch is
		// refused and also logs the session out.
		assertTrue(refusal("timeout", "stagepubservicepub") instanceof SessionTimeoutException);
		assertFalse(sessionManager.getSession("timeout").isLogged());
	}

	@Test
	public void stageGrantedToAGroupServesAMemberOfItsChildGroupOnly() throws Exception {
		// Without a login the stage is refused; userone is refused with a message that names the
		// user, while alice is served.
		assertTrue(refusal("anonymous", "membersstage") instanceof UserHasNoAccessToStage);
		assertEquals("The user \"userone\" has no access to Members.",
				refusal("other", "membersstage", "_user", "userone", "_pass", "userone").getMessage());
		assertEquals("membersstage",
				dispatch("member", "membersstage", "_user", "alice", "_pass", "alicepass").getStageInstance().getID());
	}

	@Test
	public void timedOutSessionIsRemovedByTheGarbageCollector() throws Exception {
		dispatch("collected", "stagepubservicepub", "_user", "alice", "_pass", "alicepass");
		((DIFSession) sessionManager.getSession("collected")).setLastAccessTime(0);
		((SessionManagerImpl) sessionManager).getSessionGarbageCollector().wakeupWorker();
		// The collector runs on a worker thread, so the test polls for up to 5000 ms until the
		// session is gone instead of checking at once.
		DIFJobsManagerTest.waitUntil(5000, () -> sessionManager.getSession("collected") == null);
		assertFalse(sessionManager.isSessionPresent("collected"));
	}

	@Test
	public void dispatchedCallbackStageIsKeptInTheSessionNavigationHistory() throws Exception {
		// The breadcrumb records the stage ID and the request parameters as name=value text.
		dispatch("history", "callbackstage", "name", "value");
		Breadcrumb crumb = sessionManager.getSession("history").getNavigationHistory().getHistoryLastAccessed().get(0);
		assertEquals("callbackstage", crumb.getStageID());
		assertEquals("name=value", crumb.getParameterPassed());
	}
}
