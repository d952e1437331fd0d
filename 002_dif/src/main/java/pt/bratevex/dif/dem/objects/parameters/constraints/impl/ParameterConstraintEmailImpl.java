/*
 * Validates email addresses by reusing the regex constraint with a fixed pattern, plus a check on
 * where "@" and the last dot fall.
 */
package pt.bratevex.dif.dem.objects.parameters.constraints.impl;

import java.util.HashMap;
import java.util.Map;

import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.utils.common.StringUtils;

public class ParameterConstraintEmailImpl extends ParameterConstraintRegexImpl {

	private static final String MAIL_REGEX = "^([\\w-]+(?:\\.[\\w-]+)*)@((?:[\\w-]+\\.)*\\w[\\w-]{0,66})\\.([a-z]{2,6}(?:\\.[a-z]{2})?)$";
	
	public ParameterConstraintEmailImpl() {
	}
	
	@Override
	public void configureConstraint(String configurationString) {
		// The configuration string is ignored in favour of the fixed pattern.
		super.configureConstraint(MAIL_REGEX);
	}
	
	@Override
	protected Map<String, String> getErrorMessageValues(boolean parseValues) {
		Map<String, String> substitutions = new HashMap<String, String>();
		substitutions.put("value", lastTestedValue);
		return substitutions;
	}
	
	@Override
	public boolean validateConstraint(String value, IStageInstance stageInstance) {
		boolean baseValidation = super.validateConstraint(value, stageInstance);
		
		return (baseValidation && (StringUtils.isBlank(value) || ((value.lastIndexOf(".") > value.indexOf("@")) && (value.indexOf("@") > 0))));
	}
}
