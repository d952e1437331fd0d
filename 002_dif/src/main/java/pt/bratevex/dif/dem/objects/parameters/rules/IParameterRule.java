/*
 * Contract for a rule attached to a parameter. The match target is either a single value or a
 * start/end range, with optional descriptions shown instead of the raw values. A rule also has an
 * action and the IDs of related parameters. init and the value setters return the rule itself so
 * that configuration calls can be chained. getValidationResult then checks a value of type T
 * within a stage.
 */
package pt.bratevex.dif.dem.objects.parameters.rules;

import java.util.List;

import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.parameters.types.AbstractParameter;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.utils.config.ConfigurationException;

public interface IParameterRule<T> {
	
	public String getValue();	
	
	public String getStartValue();	
	
	public String getEndValue();
	
	public ParameterRuleAction getAction();
	
	public List<String> getParameters();
	
	public ParameterRuleResult getValidationResult(IStageInstance stage, T value, boolean initializationInProgress, AbstractParameter<T> parameter) throws ParameterException, ConfigurationException;
	
	public AbstractParameterRule<T> init(String parameterID, String value, ParameterRuleAction action, String descriptionValue, String descriptionStartValue, String descriptionEndValue);
	
	public AbstractParameterRule<T> setValue(String value);	
	public AbstractParameterRule<T> setStartValue(String value);
	public AbstractParameterRule<T> setEndValue(String value);
	
	public void setDescriptionValue(String value);	
	public void setDescriptionStartValue(String value);
	public void setDescriptionEndValue(String value);
		
	public String getDescriptionEndValue();
	public String getDescriptionStartValue();
	public String getDescriptionValue();
}
