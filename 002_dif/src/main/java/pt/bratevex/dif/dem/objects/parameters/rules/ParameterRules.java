/*
 * Names the rule kinds: at-least-one, dependent and exclusive.
 */
package pt.bratevex.dif.dem.objects.parameters.rules;

public class ParameterRules {
	public final static String ATLEASTONE = "atleastone";
	public final static String DEPENDENT = "dependent";
	public final static String EXCLUSIVE = "exclusive";
}
