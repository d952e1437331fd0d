package pt.bratevex.dif.sanitycheck.manager;

import java.lang.reflect.Method;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.sanitycheck.ExecutionResult;
import pt.bratevex.dif.sanitycheck.ISanityCheckTestSuite;
import pt.bratevex.dif.sanitycheck.TestResult;
import pt.bratevex.dif.sanitycheck.annotations.SanityCheckTest;
import pt.bratevex.dif.sanitycheck.exceptions.WrongTestMethodSignature;
import pt.bratevex.utils.common.StringUtils;

/**
 * Wraps one annotated test method with its display name, whether it receives the context, and an
 * administrators-only flag.
 */
public class TestMethodDefinition {

    private String                    name;
    private boolean onlyAdministrators;
    private boolean passContext;
    private ISanityCheckTestSuite testSuiteInstance;
    private Method                    theMethod;

    public TestMethodDefinition(ISanityCheckTestSuite testSuiteInstance, Method theMethod)
            throws WrongTestMethodSignature {
        SanityCheckTest declarationAnnotation = theMethod.getAnnotation(SanityCheckTest.class);

        this.theMethod = theMethod;
        this.onlyAdministrators = declarationAnnotation.onlyAdministrators();
        this.testSuiteInstance = testSuiteInstance;

        // When the annotation name equals this literal, the method name is used instead; either
        // one is converted from camel case for display.
        if (declarationAnnotation.name().equals("CGID:Parameter ommited")) {
            this.name = StringUtils.camelCaseToString(theMethod.getName());
        } else {
            this.name = StringUtils.camelCaseToString(declarationAnnotation.name());
        }

        // Verifies if Context is declared, or not and if the method declares a
        // "TestResult" return type
        if (theMethod.getParameterTypes().length > 0) {

            if (theMethod.getParameterTypes().length > 1) {
                throw new WrongTestMethodSignature(theMethod);
            }
            if (theMethod.getParameterTypes()[0] != IDIFContext.class) {
                throw new WrongTestMethodSignature(theMethod);
            }

            this.passContext = true;
        }

        if (theMethod.getReturnType() != TestResult.class) {
            throw new WrongTestMethodSignature(theMethod);
        }

    }

    /**
     * @return the name
     */
    public String getName() {
        return this.name;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the onlyAdministrators
     */
    public boolean isOnlyAdministrators() {
        return this.onlyAdministrators;
    }

    /**
     * @param onlyAdministrators
     *            the onlyAdministrators to set
     */
    public void setOnlyAdministrators(boolean onlyAdministrators) {
        this.onlyAdministrators = onlyAdministrators;
    }

    public TestResult run(IDIFContext context) {

        TestResult result;
        try {
            // An administrators-only test is SKIPPED, not run, unless a user is logged in whose
            // group ids contain lowercase "administrators".
            if (this.onlyAdministrators && (!context.getSession().isLogged()
                    || !context.getSession().getUser().getGroupIDs().contains("Administrators".toLowerCase()))) {
                result = new TestResult(ExecutionResult.SKIPPED);
            } else {
                if (this.passContext) {
                    result = (TestResult) theMethod.invoke(this.testSuiteInstance, context);
                } else {
                    result = (TestResult) theMethod.invoke(this.testSuiteInstance);
                }
            }
        } catch (Exception e) {
            result = new TestResult(ExecutionResult.FAILED);
            result.setErrorMessage(e.getMessage());
        }
        return result;
    }
}
