package pt.bratevex.dif.dem.objects.parameters.constraints.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.parameters.constraints.AbstractParameterConstraint;

/**
 * Constraint to validate alphabetic characters
 */
public class ParameterConstraintAlphabeticImpl
            extends AbstractParameterConstraint {

	/**
	 * Membership is checked by canonical class name, so only java.lang.String parameters qualify.
	 */
	private static final List<String>	supportedClasses = new ArrayList<String>() {

														{
															add(String.class.getCanonicalName());
														}
													};
	

	String	lastTestedValue;

	public ParameterConstraintAlphabeticImpl() {

	}

	/** 
	 * Nothing to configure in this constraint 
	 */
	@Override
	public void configureConstraint(String configurationString) {

	}

	@Override
	protected Map<String, String> getErrorMessageValues(boolean parseValues) {
		Map<String, String> substitutions 	= new HashMap<String, String>();
		// The "value" placeholder is filled only when parseValues is true. It holds whatever
		// validateConstraint last received, so it is null before any call.
		if (parseValues)
			substitutions.put("value", lastTestedValue);
		return substitutions;
	}

	/**
	 * Condition to validate alphabetic characters using a regular expression
	 */
	@Override
	public String getJavaScriptValidationCondition() {
		return "(new RegExp(/^([a-zA-Z \u00a0-\ud7ff\uf900-\ufdcf\ufdf0-\uffef]+)$/).test(value))";
	}

	/**
	 * This constraint is supported only on String parameteres.
	 * @see pt.bratevex.dif.dem.objects.parameters.constraints.AbstractParameterConstraint#isSupportedClass(Class)
	 */
	@Override
	public boolean isSupportedClass(Class<?> clazz) {
		return supportedClasses.contains(clazz.getCanonicalName());
	}

	/**
	 * Basic alphabetic characters and PT special chars (accents...) are accepted
	 * @see pt.bratevex.dif.dem.objects.parameters.constraints.AbstractParameterConstraint#validateConstraint(String, IStageInstance)
	 */
	@Override
	public boolean validateConstraint(String value, IStageInstance stageInstance) {
		// Kept so getErrorMessageValues can show the value that was just rejected.
		lastTestedValue = value;
	    // A null value passes. An empty string also passes, because isAlphaSpace accepts it.
	    // Otherwise only Unicode letters and spaces are allowed, so "Jo達o" passes and "abc1"
	    // fails.
	    if ((value != null) && (!StringUtils.isAlphaSpace(value)))
	      return false;
	    
	    return true;
	}

}
