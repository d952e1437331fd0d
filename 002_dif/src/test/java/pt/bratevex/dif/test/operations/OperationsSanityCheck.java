/*
 * A sanity check suite, bound through OperationsTestModule, that runs after GeneralCheckUp because
 * of its dependency annotation. Setup, each test and finalize append to the static calls list, so
 * a test can check their order.
 */
package pt.bratevex.dif.test.operations;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.sanitycheck.GeneralCheckUp;
import pt.bratevex.dif.sanitycheck.AbstractSanityCheckTestSuite;
import pt.bratevex.dif.sanitycheck.ExecutionResult;
import pt.bratevex.dif.sanitycheck.TestResult;
import pt.bratevex.dif.sanitycheck.annotations.SanityCheckDependency;
import pt.bratevex.dif.sanitycheck.annotations.SanityCheckFinalize;
import pt.bratevex.dif.sanitycheck.annotations.SanityCheckSetup;
import pt.bratevex.dif.sanitycheck.annotations.SanityCheckTest;
import pt.bratevex.dif.sanitycheck.manager.SanityCheckManager;

/**
 * An application's own suite, run after GeneralCheckUp; it notes its setup, tests and finalize.
 */
@SanityCheckDependency("pt.bratevex.dif.controller.sanitycheck.GeneralCheckUp")
public class OperationsSanityCheck extends AbstractSanityCheckTestSuite {

	public static List<String>	calls	= new ArrayList<String>();

	@SanityCheckSetup
	public void setup() {
		calls.add("setup");
	}

	@SanityCheckTest
	public TestResult testDependencyRanFirst() {
		calls.add("test");
		// GeneralCheckUp's result has an end time only after that suite has finished, so PASSED
		// here shows the dependency ran first.
		boolean ran = SanityCheckManager.getTestSuites().get(GeneralCheckUp.class.getName()).getExecutionResult()
				.getEndTime() != null;
		return new TestResult(ran ? ExecutionResult.PASSED : ExecutionResult.FAILED);
	}

	/**
	 * The annotated name, not the method name, becomes this test's name, "Session Is Given".
	 */
	@SanityCheckTest(name = "sessionIsGiven")
	public TestResult testSession(IDIFContext context) {
		calls.add("test");
		// Gives WARNING, not PASSED, when a session is present, which turns the suite's overall
		// result into WARNING.
		return new TestResult(context.getSession() != null ? ExecutionResult.WARNING : ExecutionResult.FAILED);
	}

	@SanityCheckFinalize
	public void finalizeTests() {
		calls.add("finalize");
	}
}
