/*
 * Holds the outcome of one sanity-check test: the execution result plus an optional name and
 * success or error message, all of which can be changed through setters after construction.
 */
package pt.bratevex.dif.sanitycheck;

import pt.bratevex.dif.sanitycheck.manager.TestMethodDefinition;

public class TestResult {
    /**
     * Package-private, so other classes in this package can read or replace it directly without
     * the setter.
     */
    ExecutionResult executionResult;
    private String name;
    private String successMessage;
    private String errorMessage;

    /**
     * Delegates with no test method, so the name stays null.
     */
    public TestResult(ExecutionResult executionResult) {
        this(null, executionResult);
    }

    public TestResult(TestMethodDefinition testMethod, ExecutionResult executionResult) {
        this.executionResult = executionResult;
        // The name is copied only when a test method is given; both messages start null until set.
        if (testMethod != null) {
            this.setName(testMethod.getName());
        }
    }

    public java.lang.String getErrorMessage() {
        return this.errorMessage;
    }

    public pt.bratevex.dif.sanitycheck.ExecutionResult getExecutionResult() {
        return this.executionResult;
    }

    public java.lang.String getName() {
        return this.name;
    }

    public java.lang.String getSuccessMessage() {
        return this.successMessage;
    }

    public void setErrorMessage(java.lang.String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setExecutionResult(pt.bratevex.dif.sanitycheck.ExecutionResult executionResult) {
        this.executionResult = executionResult;
    }

    public void setName(java.lang.String name) {
        this.name = name;
    }

    public void setSuccessMessage(java.lang.String sucessMessage) {
        this.successMessage = sucessMessage;
    }
}
