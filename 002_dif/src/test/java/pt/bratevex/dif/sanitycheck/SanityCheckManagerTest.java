/*
 * Runs every bound sanity check suite through SanityCheckManager.runAllTests, with a context that
 * holds a fresh session, then reads each suite's result from the manager's suite map. It checks
 * how many tests the two framework suites ran. It checks that the test application's suite ran
 * after its dependency, and that one PASSED test and one WARNING test give an overall WARNING. It
 * checks that setup, the two tests and finalize ran in that order. Last, it runs a
 * SanityCheckThread on the same context and expects the result stored in the session.
 */
package pt.bratevex.dif.sanitycheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import pt.bratevex.dif.controller.objects.DIFContext;
import pt.bratevex.dif.controller.objects.DIFRequest;
import pt.bratevex.dif.controller.objects.DIFSession;
import pt.bratevex.dif.controller.sanitycheck.GeneralCheckUp;
import pt.bratevex.dif.sanitycheck.manager.SanityCheckManager;
import pt.bratevex.dif.sanitycheck.manager.SanityCheckTestSuiteDefinition;
import pt.bratevex.dif.sanitycheck.manager.SanityCheckThread;
import pt.bratevex.dif.startup.DIFInitializer;
import pt.bratevex.dif.test.operations.OperationsSanityCheck;
import pt.bratevex.dif.utils.mail.sanitycheck.CheckMail;

/**
 * runAllTests over the bound suites (GeneralCheckUp, CheckMail and the test application's own), each after the suite
 * it depends on; its result kept in the session by SanityCheckThread.
 */
public class SanityCheckManagerTest {

	@Test
	public void runAllTestsRunsEachSuiteAfterItsDependencyAndTheThreadKeepsTheResultInTheSession() throws Exception {
		assertTrue(DIFInitializer.initialize(true, false));
		DIFRequest request = new DIFRequest();
		// OperationsSanityCheck.testSession gives WARNING only when the context has a session, so
		// the request must carry one.
		request.setSession(new DIFSession("sanity"));
		DIFContext context = new DIFContext();
		context.setRequest(request);

		SanityCheckManager.runAllTests(context);

		Map<String, SanityCheckTestSuiteDefinition> suites = SanityCheckManager.getTestSuites();
		assertEquals(2, suites.get(GeneralCheckUp.class.getName()).getExecutionResult().getTestResults().size());
		assertEquals(3, suites.get(CheckMail.class.getName()).getExecutionResult().getTestResults().size());
		SanityCheckResult own = suites.get(OperationsSanityCheck.class.getName()).getExecutionResult();
		Map<String, ExecutionResult> results = new HashMap<String, ExecutionResult>();
		// Keys come from the test names: method testDependencyRanFirst gives "Test Dependency Ran
		// First", while the annotated name "sessionIsGiven" gives "Session Is Given" in place of
		// the method name testSession.
		for (TestResult result : own.getTestResults()) {
			results.put(result.getName(), result.getExecutionResult());
		}
		// The first test passes only when GeneralCheckUp, its dependency, has already ended
		assertEquals(ExecutionResult.PASSED, results.get("Test Dependency Ran First"));
		assertEquals(ExecutionResult.WARNING, results.get("Session Is Given"));
		// The single WARNING outranks the PASSED result, so the suite's overall result is WARNING.
		assertEquals(ExecutionResult.WARNING, own.getExecutionsResult());
		// The list is static and only ever appended to, so this exact sequence expects the suite
		// to have run once in this JVM.
		assertEquals(Arrays.asList("setup", "test", "test", "finalize"), OperationsSanityCheck.calls);

		// run() is called directly, not start(), so the session attribute is already set when the
		// next line checks it.
		new SanityCheckThread(context).run();
		assertNotNull(request.getSession().getAttribute(SanityCheckThread.SANITY_CHECK_RESULT));
	}
}
