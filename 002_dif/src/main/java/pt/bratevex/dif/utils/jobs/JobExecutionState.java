/*
 * Enumerates three job execution states: still running, succeeded, or failed.
 */
package pt.bratevex.dif.utils.jobs;

public enum JobExecutionState {
	RUNNING,
	SUCCESS,
	ERROR
}
