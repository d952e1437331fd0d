/*
 * Declares two issue scopes, LOADTIME and RUNTIME, with no behaviour.
 */
package pt.bratevex.dif.dem.objects.issues;

public enum IssueScope {

	LOADTIME, RUNTIME

}
