/*
 * Checks that a parameter value is a timestamp: a Timestamp object passes as is, a String passes
 * if DateUtils can parse it, null passes, and any other type fails. The Object overload sends
 * nulls and Strings to the String overload, which records the tested text in lastTestedValue.
 * getErrorMessageValues later offers that text under the "value" key, so it reflects the most
 * recent String check. The JavaScript condition gives the matching client-side check.
 */
package pt.bratevex.dif.dem.objects.parameters.constraints.impl.date;

import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.parameters.constraints.AbstractParameterConstraint;
import pt.bratevex.dif.dem.objects.parameters.constraints.IInputDefinition;
import pt.bratevex.utils.common.DateUtils;

public class ParameterConstraintTimeStampImpl extends AbstractParameterConstraint {

	/**
	 * Holds canonical names, so isSupportedClass matches java.sql.Timestamp exactly and not its
	 * subclasses.
	 */
	private static final List <String> suportedClasses = new ArrayList <String> () {

		private static final long serialVersionUID = -5914315482518955955L;

		{
			add(Timestamp.class.getCanonicalName());
		}

	};
	
	public ParameterConstraintTimeStampImpl() {
	}

	@Override
	public void configureConstraint(String configurationString) {
	}

	/**
	 * Only the String overload writes this, so a Timestamp or another non-String object leaves the
	 * earlier value in place.
	 */
	String lastTestedValue;
		
	@Override
	protected Map<String, String> getErrorMessageValues(boolean parseValues) {
		Map<String, String> substitutions = new HashMap<String, String>();
		if(parseValues){
			substitutions.put("value", lastTestedValue);
		}
		return substitutions;
	}

	@Override
	public String getJavaScriptValidationCondition(IInputDefinition inputDefinition) {
		return "Ext.Date.parse(value,'d/m/Y H:i:s', true) != undefined";
	}

	@Override
	public boolean isSupportedClass(Class <?> clazz) {

		return suportedClasses.contains(clazz.getCanonicalName());

	}
	
	@Override
	public boolean validateConstraint(Object value, IStageInstance stageInstance) {
		
		boolean result;
		
		if (value == null) {
			// The cast selects the String overload, so null takes that path, passes, and is
			// recorded as the last tested value.
			result = validateConstraint((String) null, stageInstance);
		} else {
			
			if (value instanceof Timestamp) {
				result = true;
			} else if (value instanceof String) {
				result = validateConstraint(value.toString(), stageInstance);
			} else {
				result = false;
			}
			
		}
		
		return result;
		
	}

	@Override
	public boolean validateConstraint(String value, IStageInstance stageInstance) {

		boolean result;
		
		lastTestedValue = value;
		if (value == null) {
			result = true;
		} else {

			try {
				// Values with a time part are parsed as date-time, the rest as plain dates
				if (value.contains(" ")) {
					DateUtils.stringToSimpleDateTime(value);
				} else {
					DateUtils.stringToSimpleDate(value);
				}

			} catch (ParseException e) {

				return false;
			} catch(NumberFormatException e){
				
				return false;
				
			}
			
			result = true;
			
		}
		
		return result;

	}

}
