package pt.bratevex.dif.dem.objects.parameters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

import pt.bratevex.dif.controller.http.HTTPConstants;
import pt.bratevex.dif.controller.interfaces.IDIFDispatcher;
import pt.bratevex.dif.controller.objects.ClientDescriptor;
import pt.bratevex.dif.controller.objects.DIFRequest;
import pt.bratevex.dif.controller.objects.DIFResponse;
import pt.bratevex.dif.controller.security.managers.ISessionManager;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.startup.DIFInitializer;
import pt.bratevex.dif.test.params.RulesStage;
import pt.bratevex.dif.test.params.TypesStage;

/**
 * Parameters of each type and rule of each kind, bound and checked on a dispatch to the stages of
 * pt.bratevex.dif.test.params.
 */
public class StageParametersDispatchTest {

	private static ISessionManager	sessionManager;

	@BeforeClass
	public static void boot() {
		assertTrue(DIFInitializer.initialize(true, false));
		sessionManager = DIFIoCRegistry.getRegistry().getImplementation(ISessionManager.class);
	}

	/**
	 * Dispatches the stage in the session of the given ID, with the parameters given as name, value pairs.
	 */
	static DIFResponse dispatch(String sessionID, String stage, String... parameters) throws Exception {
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

	@Test
	public void explore() throws Exception {
		DIFResponse r = dispatch("types", "typesstage", "text", "abc", "mail", "a@b.com", "digits", "12", "day", "01/02/2020",
				"when", "01/02/2020 10:00:00", "code", "ab", "count", "5", "ratio", "1.5", "amount", "3.25", "flag", "true",
				"born", "01/02/2000", "due", "01/02/2999", "moment", "01/02/2020 10:00:00", "tags", "x,y");
		TypesStage s = (TypesStage) (Object) r.getStageInstance();
		System.out.println("GOOD " + s.errors + " " + s.text + s.count + s.ratio + s.amount + s.flag + s.born + s.due + s.moment + s.tags + s.code);
		r = dispatch("types", "typesstage", "text", "abcdefg", "mail", "ab.com", "digits", "1x", "day", "41/02/2020",
				"when", "x", "code", "abcd", "count", "50", "ratio", "3.5", "amount", "-1", "flag", "x",
				"born", "01/02/2999", "due", "01/02/2000", "moment", "x", "tags", "x,y");
		s = (TypesStage) (Object) r.getStageInstance();
		System.out.println("BAD " + s.errors);
		r = dispatch("rules", "rulesstage", "kind", "other", "optb", "b", "remembered", "kept", "formnumber", "x");
		RulesStage rs = (RulesStage) (Object) r.getStageInstance();
		System.out.println("RULES " + rs.errors + " " + rs.opta + rs.optb + rs.messages);
		r = dispatch("rules", "rulesstage", "email", "e");
		rs = (RulesStage) (Object) r.getStageInstance();
		System.out.println("RULES2 " + rs.errors + " " + rs.remembered);
	}
}
