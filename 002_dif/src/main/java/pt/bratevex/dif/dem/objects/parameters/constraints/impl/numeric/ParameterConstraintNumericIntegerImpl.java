/*
 * Checks that a parameter value is a whole number. A String is parsed as a double, with a comma
 * accepted in place of the decimal point, and it passes only when it is finite and has no
 * fractional part. Empty, absent and placeholder inputs pass. Each String check stores its input
 * for the "value" error substitution. The Double overload accepts any argument.
 */
package pt.bratevex.dif.dem.objects.parameters.constraints.impl.numeric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.parameters.constraints.AbstractParameterConstraint;
import pt.bratevex.dif.dem.objects.parameters.constraints.IInputDefinition;

public class ParameterConstraintNumericIntegerImpl extends AbstractParameterConstraint {
	
	/**
	 * Only the listed boxed and primitive byte, int and long types match, since the check compares
	 * canonical names exactly.
	 */
	private static final List <String> supportedClasses = new ArrayList <String> () {

			private static final long serialVersionUID = 9179227813512780324L;

			{
				add(Byte.class.getCanonicalName());
				add(Integer.class.getCanonicalName());
				add(Long.class.getCanonicalName());
				add(byte.class.getCanonicalName());
				add(int.class.getCanonicalName());
				add(long.class.getCanonicalName());
			}

	};
	
	public ParameterConstraintNumericIntegerImpl(){
		
	}

	@Override
	public void configureConstraint(String configurationString) {
		
	}
	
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
	public String getJavaScriptValidationCondition(IInputDefinition inputDefinition){
		
		return "Ext.isNumeric(value) && Number.isInteger(parseFloat(value))";
		
	}


	@Override
	public boolean isSupportedClass(Class<?> clazz) {
		
		return supportedClasses.contains(clazz.getCanonicalName());
		
	}
	
	/**
	 * Returns true for every Double, fractional ones included, and leaves lastTestedValue
	 * unchanged.
	 */
	public boolean validateConstraint(Double value, IStageInstance stageInstance){
		return true;
	}
	
	@Override
	public boolean validateConstraint(String value, IStageInstance stageInstance) {
		
		boolean result;
		
		lastTestedValue = value;
		
		// The literal strings "undefined" and "null" are treated like missing input, and so is an
		// empty string.
		if (value == null || "".equals(value) || "undefined".equals(value) || "null".equals(value)) {
			result = true;
		} else {
			try {
				// Accept a comma as decimal separator
				value = value.replace(',', '.');
				double doubleValue = Double.parseDouble(value);
				// For example, "3,0" becomes 3.0 and passes, while "3,5" becomes 3.5 and fails.
				// The infinity test is needed because "Infinity" parses and equals its own floor.
				// "NaN" fails, because NaN never equals itself.
				if (doubleValue == Math.floor(doubleValue) && !Double.isInfinite(doubleValue)) {
					result = true;
				} else {
					result = false;
				}
			} catch (NumberFormatException e) {
				return false;
			}
		}
		
		return result;
		
	}
	
}
