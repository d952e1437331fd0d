/*
 * Enforces an inclusive numeric lower bound read from configuration text, and also supplies
 * error-message values and a matching JavaScript condition.
 */
package pt.bratevex.dif.dem.objects.parameters.constraints.impl.numeric;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import pt.bratevex.dif.dem.interfaces.IStageInstance;

public class ParameterConstraintMinImpl extends AbstractNumericParameterConstraint {

	Double lastTestedValue;
	Double minValue;
	
	@Override
	public void configureConstraint(String configurationString) {
		// Takes everything after the first '=', so "min = 5" gives 5.0; without '=' indexOf
		// returns -1 and the whole string is parsed.
		String value = configurationString.substring(configurationString.indexOf("=") + 1);
		minValue = new Double(value.trim());
	}
	
	@Override
	protected Map<String, String> getErrorMessageValues(boolean parseValues) {
		Map<String, String> substitutions = new HashMap<String, String>();
		// Pattern "0" shows whole numbers only, so a tested 4.6 appears as "5".
		DecimalFormat df = new DecimalFormat("0");
		
		if (parseValues && lastTestedValue != null) {
			substitutions.put("value", df.format(lastTestedValue));
		}
		substitutions.put("min", df.format(minValue));
		
		return substitutions;
	}

	@Override
	public String getJavaScriptValidationCondition() {
		
		return "parseFloat(value) >= " + minValue;
		
	}

	public Double getMinValue() {
		return minValue;
	}

	@Override
	public boolean validateConstraint(Double value, IStageInstance stageInstance) {
	
		lastTestedValue = value;
		
		// The bound is inclusive: with minValue 5.0, 5.0 passes and 4.9 fails.
		if (value != null && value >= minValue) {
			return true;
		}
		
		return false;
		
	}

}
