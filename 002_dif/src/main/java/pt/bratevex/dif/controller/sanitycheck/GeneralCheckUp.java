/*
 * Runs two environment checks, each returning a TestResult. The first requires the JVM's
 * file.encoding property to equal ISO-8859-1, ignoring case. The second reuses the startup
 * Java-version check and maps its outcome and its errors into the result.
 */
package pt.bratevex.dif.controller.sanitycheck;

import pt.bratevex.dif.sanitycheck.AbstractSanityCheckTestSuite;
import pt.bratevex.dif.sanitycheck.ExecutionResult;
import pt.bratevex.dif.sanitycheck.TestResult;
import pt.bratevex.dif.sanitycheck.annotations.SanityCheckTest;
import pt.bratevex.dif.startup.StartupCheckResult;
import pt.bratevex.dif.startup.checks.StartupCheckJavaVersion;
import pt.bratevex.utils.common.CollectionUtils;

/**
 * 
 * Check if the DIF has everything that it needs to run properly
 * 
 *
 */
public class GeneralCheckUp extends AbstractSanityCheckTestSuite {

	@SanityCheckTest
	public TestResult testJavaEncoding() {

		// Starts as FAILED, so any other encoding, including a missing property, keeps the failure
		// and gets the error message.
		TestResult testResult = new TestResult(ExecutionResult.FAILED);
		String encoding = (String) System.getProperties().get("file.encoding");

		// The constant comes first, so a null encoding gives false instead of throwing, and
		// "iso-8859-1" also passes.
		if ("ISO-8859-1".equalsIgnoreCase(encoding)) {
			testResult = new TestResult(ExecutionResult.PASSED);
		} else {
			testResult
					.setErrorMessage("The application must run on a JVM configured with the encoding 'ISO-8859-1'! "
							+ "Use the '-Dfile.encoding=ISO-8859-1' property to initialize the JVM.");
		}

		return testResult;
	}
	
	@SanityCheckTest
	public TestResult testJavaVersion() {
		
		StartupCheckResult startupCheckResult = new StartupCheckJavaVersion().validate();
		TestResult testResult = new TestResult(startupCheckResult.isSuccess()? ExecutionResult.PASSED : ExecutionResult.FAILED);
		
		// The message is set on both outcomes, joining the startup check's errors with '<br/>'
		// between them.
		testResult.setErrorMessage(CollectionUtils.listToSeparatedString(startupCheckResult.getErrors(), "<br/>"));
		
		return testResult;
	}

}
