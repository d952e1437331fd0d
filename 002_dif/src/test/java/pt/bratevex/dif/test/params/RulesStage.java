/*
 * Declares stage rulesstage, whose fields exercise parameter rules, a session scope, a link to a
 * form and a numeric constraint. The framework fills the errors and messages fields by injection.
 */
package pt.bratevex.dif.test.params;

import java.util.Map;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.InjectParameterErrors;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.parameter.Rule;
import pt.bratevex.dif.dem.annotations.stage.InjectMessages;
import pt.bratevex.dif.dem.objects.parameters.ParameterScope;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrors;

/**
 * A rule of each kind, a session-scoped parameter, a parameter linked to a form, and the stage's messages.
 */
@StageDefinition(id = "rulesstage", name = "Rules", service = "paramsservice")
public class RulesStage {

	@Parameter
	@Rule(ruleId = "atleastone", parameters = "phone")
	public String					email;

	@Parameter
	public String					phone;

	@Parameter(defaultValue = "a")
	@Rule(ruleId = "exclusive", parameters = "optb")
	public String					opta;

	@Parameter
	public String					optb;

	@Parameter
	@Rule(ruleId = "dependent", parameters = "detail", value = "other")
	public String					kind;

	@Parameter(constraints = "required")
	public String					detail;

	@Parameter(scope = ParameterScope.SESSION)
	public String					remembered;

	@Parameter(linkToForm = "theform", constraints = "numeric")
	public String					formnumber;

	@InjectParameterErrors
	public ParameterErrors			errors;

	@InjectMessages
	public Map<String, String>		messages;
}
