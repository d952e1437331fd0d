package pt.bratevex.dif.sanitycheck.manager;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.sanitycheck.ExecutionResult;
import pt.bratevex.dif.sanitycheck.ISanityCheckTestSuite;
import pt.bratevex.dif.sanitycheck.SanityCheckResult;
import pt.bratevex.dif.sanitycheck.TestResult;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.log.LogLevel;

/**
 * Holds the registered test suites and their execution order in static fields, built once on first
 * use and then reused.
 */
public class SanityCheckManager {
	
	/**
	 * The Sanity Check logger prefix for message uniformization
	 */
	protected static final String _SANITY_CHECK_LOGGER_PREFIX = "Sanity Check: ";
	/**
	 * The circular dependency warning message.
	 * <ul>
	 * 	<li>%1 - The dependent ISanityCheckTestSuite ID</li>
	 * 	<li>%2 - The other dependent ISanityCheckTestSuite ID</li>
	 */
	protected static final String CIRCULAR_DEPENDENCY = _SANITY_CHECK_LOGGER_PREFIX + "Circular dependency detected on TestSuite \"%1\" and \"%2\"";
	
	/**
	 * The {@link ISanityCheckTestSuite} execution order.<br />
	 * Populated during the first attemp to get this value and after that returned without any changes.
	 */
	private static List<String> 		testSuiteExecutionOrder = null;
	
	/**
	 * The {@link ISanityCheckTestSuite} test suites, mapped by the test suite's IDs.<br />
	 * Populated during the first attempt to get test suites and after that returned as is
	 */
	private static Map<String, SanityCheckTestSuiteDefinition>	testSuites				= null;
	
	
	/**
	 * Getter method for the registered test suites execution order.<br />
	 * Executes the necessary verifications in order to pre-populate the {@link #getTestSuites()} and
	 * the {@link #getTestSuiteExecutionOrder()} if not yet done.
	 * 
	 * @return	the note {@link List} of test suite IDs
	 */
	private static List<String> getTestSuiteExecutionOrder() {
		
		// Either getter builds both fields, because initialize() always rebuilds the suite map and
		// the order together.
		if(testSuiteExecutionOrder == null) {
			initialize();
		}
		
		return testSuiteExecutionOrder;
		
	}
	
	/**
	 * Getter method for all registered test suite definitions.<br />
	 * Executes the necessary verifications in order to pre-populate the {@link #getTestSuites()} and
	 * the {@link #getTestSuiteExecutionOrder()} if not yet done.
	 * 
	 * @return	a {@link Map}<{@link String}, {@link SanityCheckTestSuiteDefinition}> of test registered test suite definitions identified by its IDs
	 */
	public static Map<String, SanityCheckTestSuiteDefinition> getTestSuites() {
		
		if (testSuites == null) {
			initialize();
		}
		
		return testSuites;
		
	}

	/**
	 * Initialization method used to pre-populate the {@link #getTestSuites()} and
	 * the {@link #getTestSuiteExecutionOrder()} if not yet done.
	 */
	private static void initialize() {
		
		// The map is assigned before being filled, so a later getTestSuites() call does not
		// initialize again.
		testSuites = new HashMap<String, SanityCheckTestSuiteDefinition>();
		Map<String, ISanityCheckTestSuite> suiteEntries = DIFIoCRegistry.getRegistry().getImplementationsMap(ISanityCheckTestSuite.class);
		
		for (Map.Entry<String, ISanityCheckTestSuite> suiteEntry : suiteEntries.entrySet()) {
			
			// Entries that fail this check are only logged and never registered.
			if (!(suiteEntry.getValue() instanceof ISanityCheckTestSuite)) {
				
				DIFLogger.getLogger().warn(_SANITY_CHECK_LOGGER_PREFIX + "Class \"" + suiteEntry.getValue().getClass().getSimpleName() + "\" must implement " + ISanityCheckTestSuite.class.getSimpleName());
				
			}
			else {
				
				// Inactive suites are left out of the map and are never started from the outer
				// loop.
				if (suiteEntry.getValue().isActive()) {
					
					testSuites.put(suiteEntry.getKey(), new SanityCheckTestSuiteDefinition(suiteEntry.getKey(), suiteEntry.getValue()));
					
				}
				
			}
			
		}
		
		// Suites already placed as another suite's dependency are skipped, so each ID appears
		// once.
		testSuiteExecutionOrder = new ArrayList<String>();
		
		// HashMap iteration gives no fixed order, so independent suites may run in any relative
		// order.
		for (SanityCheckTestSuiteDefinition testSuide : testSuites.values()) {
			
			if (!testSuiteExecutionOrder.contains(testSuide.getId())) {
				
				testSuiteExecutionOrder = parseInheritedDependencies(testSuiteExecutionOrder, testSuide);
				
			}
			
		}
		
	}
	
	
	/**
	 * Populates the test suites execution order by resolving the dependencies of the ISanityCheckTestSuite
	 * 
	 * @param temporaryDependencies			the working array of all the dependencies resolved for any test suite
	 * @param stackDependencyParsing		the stack of dependent ISanityCheckTestSuites on the parsing proccess
	 * @param suiteDefinition				the test suite definition
	 * 
	 * @return								the working array of all the dependencies resolved for any test suite
	 */
	private static List<String> parseInheritedDependencies(List<String> temporaryDependencies, List<String> stackDependencyParsing, SanityCheckTestSuiteDefinition suiteDefinition) {
		
		// The stack holds the current chain of suites being resolved; meeting one of them again
		// means a cycle.
		stackDependencyParsing.add(suiteDefinition.getId());
		
		for (SanityCheckTestSuiteDefinition dependentSuide : suiteDefinition.getDependencies()) {
			
			// Null dependencies are ignored.
			if (dependentSuide == null) {
				continue;
			}
			else {
				
				if (stackDependencyParsing.contains(dependentSuide.getId())) {
					
					// The cyclic edge is dropped and resolution goes on. For A -> B -> A starting
					// at A, the order becomes [B, A].
					DIFLogger.getLogger().warn(CIRCULAR_DEPENDENCY.replace("%1", suiteDefinition.getId()).replace("%2", dependentSuide.getId()));
					
				}
				else {
					
					// A dependency already in the order is not resolved a second time.
					if (!temporaryDependencies.contains(dependentSuide.getId())) {
						
						// The recursive call already appends the dependent suite's ID
						temporaryDependencies = parseInheritedDependencies(temporaryDependencies, stackDependencyParsing, dependentSuide);
						
					}
					
				}
				
			}
			
		}
		
		stackDependencyParsing.remove(suiteDefinition.getId());
		// Appending only after all dependencies gives dependency-first order. For A -> B -> C this
		// yields [C, B, A].
		temporaryDependencies.add(suiteDefinition.getId());
		
		return temporaryDependencies;
		
	}
	
	/**
	 * Populates the test suites execution order by resolving the dependencies of the ISanityCheckTestSuite
	 * 
	 * @param temporaryDependencies			the working array of all the dependencies resolved for any test suite
	 * @param suiteDefinition				the test suite definition
	 * 
	 * @return								the working array of all the dependencies resolved for any test suite
	 */
	private static List<String> parseInheritedDependencies(List<String> temporaryDependencies, SanityCheckTestSuiteDefinition suiteDefinition) {
		
		// Each top-level resolution starts with an empty stack.
		return parseInheritedDependencies(temporaryDependencies, new ArrayList<String>(), suiteDefinition);
		
	}
	
	/**
	 * Runs all Sanity Check Tests previously registered
	 * 
	 * @param	context	the IDIFContext
	 * @return	true if all tests passed, false if any test did not pass
	 */
	public static boolean runAllTests(IDIFContext context) {
		
		// Defaults to strict mode, where only PASSED counts as success.
		return runAllTests(context, false);
		
	}
	
	/**
	 * Runs all Sanity Check Tests previously registered
	 * 
	 * @param	testOnlyErrors	If this parameter is true, then tests will stop only if an error is detected on any test, and it will not executing any further tests.<br />
	 * 							If it is false, then tests will run until there are no further tests to run.
	 * @param	context			the IDIFContext
	 * 
	 * @return	true if all tests passed (or no test failed when testOnlyErrors variable is true), false otherwise
	 */
	public static boolean runAllTests(IDIFContext context, boolean testOnlyErrors) {
		
		boolean result = true;
		DIFLogger.getLogger().info(_SANITY_CHECK_LOGGER_PREFIX + "Starting Sanity Check tests...");
		
		for (String testSuiteID : getTestSuiteExecutionOrder()) {
			
			SanityCheckTestSuiteDefinition testSuide = getTestSuites().get(testSuiteID);
			ExecutionResult testsResult = runTestSuiteTests(testSuide, context).getExecutionsResult();
			// With testOnlyErrors a WARNING counts as OK; otherwise anything but PASSED counts as
			// a failure.
			boolean testsOK = testOnlyErrors ? testsResult != ExecutionResult.FAILED : testsResult == ExecutionResult.PASSED;
			
			// When INFO is off the opening message was not shown, so it is logged at WARN before
			// the first failing suite only, since result is false afterwards.
			if ( (!DIFLogger.getLogger().isInfoEnabled()) && result && (!testsOK) ) {
				
				DIFLogger.getLogger().warn(_SANITY_CHECK_LOGGER_PREFIX + "Starting Sanity Check tests...");
				
			}

			
			DIFLogger.getLogger().log( testsOK ? LogLevel.INFO : LogLevel.WARN, "    » " + testSuide.getName() + " (" + testSuiteID + "): " + testsResult.toString());
			
			// Once false, the overall result stays false.
			result = result && testsOK;
			
			// Only in testOnlyErrors mode do the remaining suites get skipped after a failure.
			if (testOnlyErrors && (!result)) {
				break;
			}
			
		}
		
		// With no registered suites the run counts as successful.
		if (result) {
			DIFLogger.getLogger().info(_SANITY_CHECK_LOGGER_PREFIX + "All Sanity Checks ran with Success.");
		}
		else {
			DIFLogger.getLogger().warn(_SANITY_CHECK_LOGGER_PREFIX + "Errors while running Sanity Checks.");
		}
		
		return result;
		
	}
	
	/**
	 * The proxy method to run each {@link ISanityCheckTestSuite} tests
	 * 
	 * @param suiteDefinition	the {@link ISanityCheckTestSuite} definition object to run tests for
	 * @param context			the IDIFContext
	 * 
	 * @return					the {@link ISanityCheckTestSuite} {@link SanityCheckResult}
	 */
	private static SanityCheckResult runTestSuiteTests(SanityCheckTestSuiteDefinition suiteDefinition, IDIFContext context) {
		
		// A new result object replaces the previous run's result each time.
		suiteDefinition.setExecutionResult(new SanityCheckResult(suiteDefinition, ExecutionResult.EXECUTING));
		suiteDefinition.getExecutionResult().setStartTime(new Date());
		
		try {
			
			suiteDefinition.runTestsSetup();
			
			boolean errors = false;
			boolean warnings = false;
			
			// One FAILED test makes the suite FAILED; otherwise any WARNING makes it WARNING; else
			// PASSED.
			for (TestMethodDefinition test : suiteDefinition.getTestMethods()) {
				
				TestResult testResult = test.run(context);
				
				// A test that does not set a name gets the method definition's name.
				if (testResult.getName() == null) {
					testResult.setName(test.getName());
				}
				
				errors = errors || (testResult.getExecutionResult() == ExecutionResult.FAILED);
				warnings = warnings || (testResult.getExecutionResult() == ExecutionResult.WARNING);
				suiteDefinition.getExecutionResult().addTestResult(testResult);
				
			}
			
			// Finalize runs only when setup and every test return without an exception.
			suiteDefinition.runTestsFinalize();
			suiteDefinition.getExecutionResult().setExecutionsResult( ( errors ? ExecutionResult.FAILED : (warnings ? ExecutionResult.WARNING : ExecutionResult.PASSED) ) );
			
		}
		catch (Exception e) {
			
			// Any exception from setup, a test or finalize marks the whole suite FAILED and keeps
			// the message.
			e.printStackTrace();
			suiteDefinition.getExecutionResult().setExecutionsResult(ExecutionResult.FAILED);
			Throwable cause = (e instanceof InvocationTargetException && e.getCause() != null) ? e.getCause() : e;
			suiteDefinition.getExecutionResult().setExecutionError(cause.getMessage());
			
		}
		
		// The end time is set on both the normal and the exception path.
		suiteDefinition.getExecutionResult().setEndTime(new Date());
		
		return suiteDefinition.getExecutionResult();
		
	}

}
