/*
 * Declares two parameter rule actions, DISABLE and HIDE.
 */
package pt.bratevex.dif.dem.objects.parameters.rules;

public enum ParameterRuleAction {

	DISABLE, HIDE;

}
