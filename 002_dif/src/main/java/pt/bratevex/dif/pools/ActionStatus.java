/*
 * Declares six action states, from PENDING and IN_EXECUTION through EXECUTED.
 */
package pt.bratevex.dif.pools;

public enum ActionStatus {

	EXECUTED, EXPIRED, FAILED, CANCELED, IN_EXECUTION, PENDING

}
