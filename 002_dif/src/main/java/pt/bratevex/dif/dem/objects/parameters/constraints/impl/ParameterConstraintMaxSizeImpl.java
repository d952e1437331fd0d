/*
 * Enforces a maximum character count on String parameters, both in Java and as a JavaScript
 * condition. configureConstraint must run first: it sets maxSize, which validation, the JavaScript
 * condition and the error message all read. validateConstraint stores each checked value so
 * getErrorMessageValues can show it in the message.
 */
package pt.bratevex.dif.dem.objects.parameters.constraints.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.parameters.constraints.AbstractParameterConstraint;
import pt.bratevex.utils.common.StringUtils;

/**
 * Maximum number of characters accepted.
 */
public class ParameterConstraintMaxSizeImpl
            extends AbstractParameterConstraint {

	private static final List<String>	supportedClasses = new ArrayList<String>() {

														{
															add(String.class.getCanonicalName());
														}
													};


	Integer								maxSize;

	String								lastTestedValue;

	public ParameterConstraintMaxSizeImpl() {

	}

	@Override
	public void configureConstraint(String configurationString) { 

		// Takes the text after the first "=", so "max = 50" gives 50; without "=" indexOf returns
		// -1 and the whole string is parsed.
		String	value	= configurationString.substring(configurationString.indexOf("=") + 1);
		maxSize = new Integer(value.trim());

	}

	@Override
	protected Map<String, String> getErrorMessageValues(boolean parseValues) {
		Map<String, String> substitutions 	= new HashMap<String, String>();
		if (parseValues) {
			String valueToShow = lastTestedValue;
			// A value longer than 300 characters is shown as its first 300 characters plus "..."
			// to keep the message short.
			if(StringUtils.isNotBlank(valueToShow) && valueToShow.length() > 300) {
				valueToShow = valueToShow.substring(0,300) + "...";
			}
			substitutions.put("value", valueToShow);
		}
		substitutions.put("max", maxSize.toString());
		return substitutions;
	}

	@Override
	public String getJavaScriptValidationCondition() {
		// The limit is written into the script as a number literal, e.g. "(new
		// String(value).length <= 50)".
		return "(new String(value).length <= " + maxSize + ")";
	}

	public Integer getMaxSize() {
		return maxSize;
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
	 * Value must have maxSize chars or less.
	 * @see pt.bratevex.dif.dem.objects.parameters.constraints.AbstractParameterConstraint#validateConstraint(String, IStageInstance)
	 */
	@Override
	public boolean validateConstraint(String value, IStageInstance stageInstance) {
		lastTestedValue = value;
	    // A null value passes, and a value exactly maxSize long is accepted.
	    if ((value != null) && (value.length() > maxSize))
	      return false;
	    
	    return true;
	}

}
