/*
 * Describes how a stage's form is customized: its business configuration, customized and excluded
 * parameters, and per-field read-only and required checks.
 */
package pt.bratevex.dif.dem.interfaces;

import java.util.List;
import java.util.Map;

import pt.bratevex.dif.dem.objects.FormFieldCustomization;
import pt.bratevex.dif.exception.objects.ParameterException;

public interface ICustomFormDefinition {

	public String getBusinessConfigurationID();
	
	public Map<String, FormFieldCustomization> getCustomizedParameters();
	
	public List<String> getExcludedParameters();
	
	public Map<String, FormFieldCustomization> getExcludedParametersMap();
	
	public String getFormName();
	
	public String getStageID();
	
	/**
	 * Both field checks take a field id, return a Boolean object rather than a primitive, and may
	 * throw ParameterException.
	 */
	public Boolean isFieldReadOnly(String fieldID) throws ParameterException;

	public Boolean isFieldRequired(String fieldID) throws ParameterException;
	
}
