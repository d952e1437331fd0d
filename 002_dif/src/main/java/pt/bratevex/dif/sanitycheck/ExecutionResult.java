/*
 * Declares five check results: EXECUTING, FAILED, PASSED, SKIPPED and WARNING.
 */
package pt.bratevex.dif.sanitycheck;

public enum ExecutionResult {

	EXECUTING, FAILED, PASSED, SKIPPED, WARNING

}
