/*
 * Declares three issue severities: ERROR, INFO and WARN.
 */
package pt.bratevex.dif.dem.objects.issues;

public enum IssueType {

	ERROR,

	INFO,

	WARN;

}
