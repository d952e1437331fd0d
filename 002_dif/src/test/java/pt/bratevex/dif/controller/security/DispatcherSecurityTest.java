package pt.bratevex.dif.controller.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

import pt.bratevex.dif.controller.http.HTTPConstants;
import pt.bratevex.dif.controller.interfaces.IDIFDispatcher;
import pt.bratevex.dif.controller.objects.ClientDescriptor;
import pt.bratevex.dif.controller.objects.DIFRequest;
import pt.bratevex.dif.controller.objects.DIFResponse;
import pt.bratevex.dif.controller.objects.DIFSession;
import pt.bratevex.dif.controller.security.managers.ISessionManager;
import pt.bratevex.dif.exception.controller.ControllerException;
import pt.bratevex.dif.exception.controller.LicenseViolationException;
import pt.bratevex.dif.exception.controller.SessionTimeoutException;
import pt.bratevex.dif.exception.controller.UserHasNoAccessToStage;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.startup.DIFInitializer;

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
	 * Dispatches the stage in the session of the given ID, with the parameters given as name, value pairs.
	 */
	private static DIFResponse dispatch(String sessionID, String stage, String... parameters) throws Exception {
		DIFRequest request = new DIFRequest();
		request.setStage(stage);
		request.setParameters(new HashMap<String, Object>());
		for (int i = 0; i < parameters.length; i += 2) {
			request.addParameter(parameters[i], parameters[i + 1]);
		}
		ClientDescriptor client = new ClientDescriptor();
		client.setSupportedBrowser(true);
		request.setClient(client);
		request.setSession(sessionManager.createSession(sessionID));
		return DIFIoCRegistry.getRegistry().getImplementation(IDIFDispatcher.class, HTTPConstants.HTTP_CHANNEL_ID)
				.dispatch(request);
	}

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
		assertTrue(refusal("licence", "registrablestage") instanceof LicenseViolationException);
		assertEquals("stagepubservicepub", dispatch("licence", "stagepubservicepub").getStageInstance().getID());
	}

	@Test
	public void loginWithWrongAndGoodCredentialsThenLogout() throws Exception {
		assertEquals("The password is wrong.",
				refusal("login", "stagepubservicepub", "_user", "alice", "_pass", "bad").getMessage());
		assertEquals("The user does not exist.",
				refusal("login", "stagepubservicepub", "_user", "nobody", "_pass", "bad").getMessage());
		dispatch("login", "stagepubservicepub", "_user", "alice", "_pass", "alicepass");
		assertEquals("alice", sessionManager.getSession("login").getUser().getID());
		dispatch("login", "stagepubservicepub", "logoutparam", "true");
		assertFalse(sessionManager.getSession("login").isLogged());
	}

	@Test
	public void timedOutSessionIsRefusedAndLoggedOut() throws Exception {
		dispatch("timeout", "stagepubservicepub", "_user", "alice", "_pass", "alicepass");
		((DIFSession) sessionManager.getSession("timeout")).setLastAccessTime(0);
		assertTrue(refusal("timeout", "stagepubservicepub") instanceof SessionTimeoutException);
		assertFalse(sessionManager.getSession("timeout").isLogged());
	}

	@Test
	public void stageGrantedToAGroupServesAMemberOfItsChildGroupOnly() throws Exception {
		assertTrue(refusal("anonymous", "membersstage") instanceof UserHasNoAccessToStage);
		assertEquals("The user \"userone\" has no access to Members.",
				refusal("other", "membersstage", "_user", "userone", "_pass", "userone").getMessage());
		assertEquals("membersstage",
				dispatch("member", "membersstage", "_user", "alice", "_pass", "alicepass").getStageInstance().getID());
	}
}
