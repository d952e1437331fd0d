/*
 * Checks that a parameter value is a Date or text that parses as a date, and supplies a matching
 * browser-side check. The Object entry point accepts Date instances outright and passes strings
 * and null to the String overload. That overload records the value in lastTestedValue before
 * parsing, and getErrorMessageValues later reads it for the "value" placeholder.
 */
package pt.bratevex.dif.dem.objects.parameters.constraints.impl.date;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.parameters.constraints.AbstractParameterConstraint;
import pt.bratevex.utils.common.DateUtils;

/**
 * Validates that the provided value is a date or a parsable date string.
 */

public class ParameterConstraintDateImpl extends AbstractParameterConstraint {
	
	/**
	 * Matched by canonical name, so only java.util.Date itself qualifies; subclasses with other
	 * canonical names are not supported.
	 */
	private static final List<String> suportedClasses = new ArrayList<String>() {
		private static final long serialVersionUID = 2694474517298731737L;

		{
			add(Date.class.getCanonicalName());
		}
	};
	/**
	 * Carries state from one validation call to the next error-message build; it is null after a
	 * null value is checked.
	 */
	String lastTestedValue;

	/**
	 * Nothing to configure for this constraint.
	 * 
	 * @param configurationString
	 */
	@Override
	public void configureConstraint(String configurationString) {

	}

	/**
	 * @see pt.bratevex.dif.dem.objects.parameters.constraints.AbstractParameterConstraint#getErrorMessageValues(boolean)
	 */
	@Override
	protected Map<String, String> getErrorMessageValues(boolean parseValues) {
		
		Map<String, String> substitutions = new HashMap<String, String>();
		
		// When parseValues is false the map stays empty, so no placeholder is filled.
		if (parseValues)
			substitutions.put("value", lastTestedValue);
		
		return substitutions;
	}

	/**
	 * @see pt.bratevex.dif.dem.objects.parameters.constraints.AbstractParameterConstraint#getJavaScriptValidationCondition()
	 */
	@Override
	public String getJavaScriptValidationCondition() {
		// Ext JS strict parsing yields undefined for text that does not fit the day/month/year
		// pattern, so only matching input passes on the client.
		return "Ext.Date.parse(value + ' 12','d/m/Y H', true) != undefined";
	}

	/**
	 * @see pt.bratevex.dif.dem.objects.parameters.constraints.AbstractParameterConstraint#isSupportedClass(java.lang.Class)
	 */
	@Override
	public boolean isSupportedClass(Class<?> clazz) {
		return suportedClasses.contains(clazz.getCanonicalName());
	}

	/**
	 * @see pt.bratevex.dif.dem.objects.parameters.constraints.IParameterConstraint#validateConstraint(java.lang.Object, pt.bratevex.dif.dem.interfaces.IStageInstance)
	 */
	@Override
	public boolean validateConstraint(Object value, IStageInstance stageInstance) {
		boolean result;
		
		if(value == null) {
			// The null literal resolves to the String overload, which treats a missing value as
			// valid.
			result = validateConstraint(null, stageInstance);
		}
		else if(value instanceof Date) {
			result =  true;
		}
		else if(value instanceof String) {
			result = validateConstraint(value.toString(), stageInstance);
		}
		else {
			result = false;
		}
		
		return result;
	}

	/**
	 * @see pt.bratevex.dif.dem.objects.parameters.constraints.IParameterConstraint#validateConstraint(java.lang.String, pt.bratevex.dif.dem.interfaces.IStageInstance)
	 */
	@Override
	public boolean validateConstraint(String value, IStageInstance stageInstance) {
		lastTestedValue = value;
		
		if(value == null) {
			return true;
		}

		try {
			// A value with a space is parsed as a date with a time; any other value must parse as
			// a date alone.
			if (value.contains(" ")) {
				DateUtils.stringToSimpleDateTime(value);
			} else {
				DateUtils.stringToSimpleDate(value);
			}
		} catch (ParseException e) {
			return false;
		} catch (NumberFormatException e) {
			return false;
		}

		return true;
	}

}
