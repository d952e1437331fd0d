/*
 * Two job kinds: recurring jobs versus jobs run a single time.
 */
package pt.bratevex.dif.utils.jobs;

public enum JobType {
	RECURRENT,
	SINGLE_EXECUTION
}
