package pt.bratevex.dif.sanitycheck.manager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pt.bratevex.dif.sanitycheck.ISanityCheckTestSuite;
import pt.bratevex.dif.sanitycheck.SanityCheckResult;
import pt.bratevex.dif.sanitycheck.annotations.SanityCheckDependency;
import pt.bratevex.dif.sanitycheck.annotations.SanityCheckFinalize;
import pt.bratevex.dif.sanitycheck.annotations.SanityCheckSetup;
import pt.bratevex.dif.sanitycheck.annotations.SanityCheckTest;
import pt.bratevex.dif.sanitycheck.exceptions.WrongTestMethodSignature;
import pt.bratevex.utils.common.StringUtils;

public class SanityCheckTestSuiteDefinition {
	
	private List<String>					dependencies;
	private SanityCheckResult				executionResult;
	private Method							finalizeMethod;
	private String							id;
	private String							name;
	private Method							setupMethod;
	private List<TestMethodDefinition>		testMethods;
	private ISanityCheckTestSuite 			testSuiteInstance;


	/**
	 * Initialize the test suite definition
	 * 
	 * @param id
	 * @param testSuiteInstance
	 */
	public SanityCheckTestSuiteDefinition(String id, ISanityCheckTestSuite testSuiteInstance) {
		
		this.id 				= id;
		this.name 				= StringUtils.camelCaseToString(testSuiteInstance.getClass().getSimpleName());
		this.testSuiteInstance 	= testSuiteInstance;
		this.dependencies		= null;
		this.testMethods		= new ArrayList<>();
		
		//
		// Get a reference to setup, finalize and test methods
		//
		for (Method method : testSuiteInstance.getClass().getMethods()) {
			// A method carrying several of these annotations is classified once, with setup taking
			// precedence over finalize and test. If more than one public method is marked setup or
			// finalize, the last one returned by getMethods() is kept.
			if ( method.isAnnotationPresent(SanityCheckSetup.class) )
				setupMethod = method;
			else if ( method.isAnnotationPresent(SanityCheckFinalize.class) )
				finalizeMethod = method;
			else if ( method.isAnnotationPresent(SanityCheckTest.class) ) {
				// A test method with the wrong signature is skipped, so the suite is still built
				// with its remaining tests.
				try {
					testMethods.add(new TestMethodDefinition(testSuiteInstance, method));
				} catch (WrongTestMethodSignature e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Returns a list of test suites that have to be run before this test suite
	 * is executed. An empty <code>List</code> will be returned if no dependencies
	 * are set. Note that if an unknown test suite ID is specified a <code>null</code> entry
	 * will be included in the return.
	 * 
	 * @return the list of test suite definitions that are included in the 'dependencies' list
	 */
	public List<SanityCheckTestSuiteDefinition> getDependencies() {
		// The annotation is parsed only on the first call. Later calls reuse the cached IDs but
		// look them up again in the manager's registry.
		if ( dependencies == null ) {
			
			dependencies = new ArrayList<>();
			
			SanityCheckDependency dependenciesAnnotation = testSuiteInstance.getClass().getAnnotation(SanityCheckDependency.class);
			
			if ( dependenciesAnnotation != null ) {
				
				// The IDs are split on commas, and whitespace around each ID is ignored,
				// so "a, b" yields "a" and "b".
				String[] 	depencencyList = dependenciesAnnotation.value().trim().split("\\s*,\\s*");
				dependencies = Arrays.asList(depencencyList);			
			}				
		}
		
		List<SanityCheckTestSuiteDefinition> result = new ArrayList<>();
		
		for (String dependencyID : dependencies) {
			// An ID not registered in the manager adds a null entry rather than being dropped.
			result.add((SanityCheckTestSuiteDefinition) SanityCheckManager.getTestSuites().get(dependencyID));
		}
		
		return result;
	}

	public SanityCheckResult getExecutionResult() {
		return executionResult;
	}

	public void setExecutionResult(SanityCheckResult executionResult) {
		this.executionResult = executionResult;
	}

	public Method getFinalizeMethod() {
		return finalizeMethod;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Method getSetupMethod() {
		return setupMethod;
	}

	public List<TestMethodDefinition> getTestMethods() {
		return testMethods;
	}
	
	public ISanityCheckTestSuite getTestSuiteInstance() {
		return testSuiteInstance;
	}

	/**
	 * Runs the finalize method defined for this test suite
	 * 
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	public void runTestsFinalize() throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		// Setup and finalize are optional, so a suite without them runs with no error.
		if (finalizeMethod != null)
			finalizeMethod.invoke(testSuiteInstance);
	}

	/**
	 * Runs the setup method for this test suite
	 * 
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	public void runTestsSetup() throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		if (setupMethod != null)
			setupMethod.invoke(testSuiteInstance);
	}

}
