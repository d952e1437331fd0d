/*
 * Holds the outcome of one sanity check suite run: the suite definition, an overall execution
 * result, per-test results appended in call order, an optional error message and start and end
 * timestamps. The duration is derived from the timestamps only once both have been set.
 */
package pt.bratevex.dif.sanitycheck;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pt.bratevex.dif.sanitycheck.manager.SanityCheckTestSuiteDefinition;

public class SanityCheckResult {

    private Date                        endTime;
    /**
     * Stays null unless setExecutionError is called.
     */
    private String                      executionError;
    private ExecutionResult             executionsResult;
    private Date                        startTime;
    private List<TestResult>            testResults;
    private SanityCheckTestSuiteDefinition testSuite;

    public SanityCheckResult(SanityCheckTestSuiteDefinition testSuite, ExecutionResult executionsResult) {
        // The list is created up front, so addTestResult works before any other call.
        this.testResults = new ArrayList<TestResult>();
        this.testSuite = testSuite;
        this.executionsResult = executionsResult;
    }

    public void addTestResult(TestResult result) {
        this.testResults.add(result);
    }

    public Date getEndTime() {
        return this.endTime;
    }

    /**
     * @param endTime
     *            the endTime to set
     */
    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    /**
     * @return the executionError
     */
    public String getExecutionError() {
        return this.executionError;
    }

    /**
     * @param executionError
     *            the executionError to set
     */
    public void setExecutionError(String executionError) {
        this.executionError = executionError;
    }

    /**
     * @return the executionsResult
     */
    public ExecutionResult getExecutionsResult() {
        return this.executionsResult;
    }

    /**
     * @param executionsResult
     *            the executionsResult to set
     */
    public void setExecutionsResult(ExecutionResult executionsResult) {
        this.executionsResult = executionsResult;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    /**
     * Returns end minus start in milliseconds, e.g. start at 1000 and end at 1450 gives 450.
     * Returns null, not zero, when either time is unset.
     */
    public Long getTestExecutionDuration() {
        if (getStartTime() != null && getEndTime() != null) {
            return getEndTime().getTime() - getStartTime().getTime();
        } else {
            return null;
        }
    }

    /**
     * @return the testResults
     */
    public List<TestResult> getTestResults() {
        // Returns the internal list itself, so changes made by callers show up in this result.
        return this.testResults;
    }

    /**
     * @return the testSuite
     */
    public SanityCheckTestSuiteDefinition getTestSuite() {
        return this.testSuite;
    }

}
