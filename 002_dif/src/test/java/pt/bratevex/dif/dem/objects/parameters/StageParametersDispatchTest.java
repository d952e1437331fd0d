/*
 * Binds parameters of each type and checks rules of each kind by dispatching the params test
 * stages, then reads the bound fields and ParameterErrors from the stage instance. The public
 * static dispatch helper builds a GET request with a supported-browser client and a session looked
 * up or created by ID, and other test classes use it too. Reusing a session ID across dispatches
 * carries session state from one request to the next, which the rules test depends on.
 */
package pt.bratevex.dif.dem.objects.parameters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

import pt.bratevex.dif.controller.http.HTTPConstants;
import pt.bratevex.dif.controller.interfaces.IDIFDispatcher;
import pt.bratevex.dif.controller.objects.ClientDescriptor;
import pt.bratevex.dif.controller.objects.DIFRequest;
import pt.bratevex.dif.controller.objects.RESTAction;
import pt.bratevex.dif.controller.objects.DIFResponse;
import pt.bratevex.dif.controller.security.managers.ISessionManager;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrors;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.startup.DIFInitializer;
import pt.bratevex.dif.test.params.RulesStage;
import pt.bratevex.dif.test.params.TypesStage;
import pt.bratevex.utils.common.DateUtils;

/**
 * Parameters of each type and rules of each kind, bound and checked on a dispatch to the stages of
 * pt.bratevex.dif.test.params through the HTTP channel's dispatcher.
 */
public class StageParametersDispatchTest {

	@BeforeClass
	public static void boot() {
		// Every dispatch goes through registry lookups, which depend on this boot succeeding.
		assertTrue(DIFInitializer.initialize(true, false));
	}

	/**
	 * Dispatches the stage in the session of the given ID, with the parameters given as name, value pairs.
	 */
	public static DIFResponse dispatch(String sessionID, String stage, String... parameters) throws Exception {
		// A new request is built on each call, so no parameters or stage are left over from an
		// earlier dispatch.
		DIFRequest request = new DIFRequest();
		request.setStage(stage);
		// A new empty map is set first, so the request holds only the pairs given to this call.
		request.setParameters(new HashMap<String, Object>());
		// Parameters come as name, value pairs; an odd count, for example three strings, reads
		// parameters[3] and throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < parameters.length; i += 2) {
			request.addParameter(parameters[i], parameters[i + 1]);
		}
		ClientDescriptor client = new ClientDescriptor();
		client.setSupportedBrowser(true);
		request.setClient(client);
		request.setRestAction(RESTAction.GET);
		// The session is looked up by ID through createSession, so calls with the same ID share a
		// session and its state.
		request.setSession(DIFIoCRegistry.getRegistry().getImplementation(ISessionManager.class).createSession(sessionID));
		// The dispatcher bound under the HTTP channel ID is the one that serves the request.
		return DIFIoCRegistry.getRegistry().getImplementation(IDIFDispatcher.class, HTTPConstants.HTTP_CHANNEL_ID)
				.dispatch(request);
	}

	/**
	 * The message of the first error of the parameter, null when it has none.
	 */
	private static String message(ParameterErrors errors, String parameterID) {
		// Reads only the first error in the parameter's error list; a parameter with no entry
		// gives null.
		return errors.getErrorsForParameter(parameterID) == null ? null
				: errors.getErrorsForParameter(parameterID).getErrorList().get(0).getMessage();
	}

	@Test
	public void eachTypeBindsAGoodValueAndReportsABadOneWithItsMessage() throws Exception {
		// Dates are day first, so 01/02/2020 is 1 February; ratio 1,5 binds as 1.5 with a decimal
		// comma, flag yes binds as true, and tags x,y binds as a two-element list.
		TypesStage good = (TypesStage) dispatch("types", "typesstage", "text", "abc", "name", "Ana Rita", "mail", "a@b.com", "digits",
				"12", "day", "01/02/2020", "when", "01/02/2020 10:00:00", "code", "ab", "count", "5", "ratio", "1,5",
				"amount", "3.25", "flag", "yes", "born", "01/02/2000", "due", "01/02/2999", "moment",
				"01/02/2020 10:00:00", "tags", "x,y").getStageInstance();
		assertFalse(good.errors.toString(), good.errors.hasErrors());
		assertEquals("ab", good.code);
		assertEquals(Long.valueOf(5), good.count);
		assertEquals(Double.valueOf(1.5), good.ratio);
		assertEquals(new BigDecimal("3.25"), good.amount);
		assertTrue(good.flag);
		assertEquals(DateUtils.stringToSimpleDate("01/02/2000"), good.born);
		// The moment field prints as a timestamp, so 01/02/2020 10:00:00 becomes 2020-02-01
		// 10:00:00.0.
		assertEquals("2020-02-01 10:00:00.0", good.moment.toString());
		assertEquals(Arrays.asList("x", "y"), good.tags);

		// Each value breaks one constraint: abcdefg has 7 characters against a maximum of 5, count
		// 50 is above 10, ratio 3.5 is above 2, amount -1 is below 0, and born and due swap past
		// and future.
		ParameterErrors errors = ((TypesStage) dispatch("types", "typesstage", "text", "abcdefg", "name", "abc1", "mail", "ab.com",
				"digits", "1x", "day", "41/02/2020", "when", "x", "code", "abcd", "count", "50", "ratio", "3.5", "amount",
				"-1", "born", "01/02/2999", "due", "01/02/2000", "moment", "x").getStageInstance()).errors;
		assertEquals("The text cannot be longer than 5 characters.", message(errors, "text"));
		assertEquals("Only letters and spaces are allowed.", message(errors, "name"));
		assertEquals("This is not a valid e-mail address.", message(errors, "mail"));
		assertEquals("This is not a valid number.", message(errors, "digits"));
		assertEquals("This is not a valid date.", message(errors, "day"));
		assertEquals("This is not a valid date and time.", message(errors, "when"));
		assertEquals("The value does not have the expected format.", message(errors, "code"));
		assertEquals("The number cannot be greater than 10.", message(errors, "count"));
		assertEquals("The number cannot be greater than 2.", message(errors, "ratio"));
		assertEquals("The number cannot be less than 0.", message(errors, "amount"));
		assertEquals("The date must be in the past.", message(errors, "born"));
		assertEquals("The date must be in the future.", message(errors, "due"));
		assertEquals("This is not a valid date and time.", message(errors, "moment"));
		// A dispatch with no parameters leaves the required text field empty.
		assertEquals("This field is required.", message(((TypesStage) dispatch("types", "typesstage")
				.getStageInstance()).errors, "text"));
		// Text that is no number fails a min or max constraint instead of breaking the validation
		assertEquals("The number cannot be greater than 3.", message(((TypesStage) dispatch("types", "typesstage", "text",
				"abc", "level", "many").getStageInstance()).errors, "level"));
	}

	@Test
	public void eachRuleKindPassesGoodValuesAndReportsBadOnesWithTheirMessages() throws Exception {
		// opta has a default value, so with optb filled the exclusive rule fails
		RulesStage bad = (RulesStage) dispatch("rules", "rulesstage", "kind", "other", "optb", "b",
				"formnumber", "x", "remembered", "kept").getStageInstance();
		assertEquals("a", bad.opta);
		assertEquals("Fill at least one of the fields: \"E-mail address\", \"Phone\"", message(bad.errors, "email"));
		assertEquals("Fill only one of the fields: \"Opta\", \"Optb\"", message(bad.errors, "opta"));
		assertEquals("The field \"Detail\" must be filled when \"Kind\" is other", message(bad.errors, "kind"));
		// A parameter linked to a form reports its errors only when that form is submitted
		assertNull(message(bad.errors, "formnumber"));

		// With email and detail filled, the rules pass; the form submit parameters name this stage
		// and form, so formnumber is now validated and its error is the only one. The session ID
		// rules is the same as above, so the session-scoped parameter remembered is read from the
		// earlier request.
		RulesStage good = (RulesStage) dispatch("rules", "rulesstage", "email", "e", "kind", "other", "detail",
				"d", "formnumber", "x", "_formsubmitstage", "rulesstage", "_formsubmitname", "theform").getStageInstance();
		assertEquals("This is not a valid number.", message(good.errors, "formnumber"));
		assertEquals(1, good.errors.getAllParameterErrors().size());
		// The session-scoped parameter is read back on the next request of the session
		assertEquals("kept", good.remembered);
	}
}
