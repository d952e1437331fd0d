/*
 * Checks String parameters against a regular expression, keeping one pattern for the server-side
 * check and one for the browser-side check. configureConstraint sets both patterns, and every
 * other method reads them, so it must run first. validateConstraint records the tested value so
 * that getErrorMessageValues can put it in the message text.
 */
package pt.bratevex.dif.dem.objects.parameters.constraints.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.parameters.constraints.AbstractParameterConstraint;

/**
 * Regex implementation
 */
public class ParameterConstraintRegexImpl extends AbstractParameterConstraint {

	public static final String REGEXP_LIST_END = "<<END_REG_EXP>>";
	public static final String REGEXP_LIST_SEPARATOR = "<<REG_EXP_SEP>>";
	public static final String REGEXP_LIST_START = "<<START_REG_EXP>>";
	public static final String REGEXP_COMMA = "<<COMMA>>";

	private final static List<String> supportedClasses = new ArrayList<String>() {

		{
			add(String.class.getCanonicalName());
		}
	};
	String regexJava;
	String regexJavaScript;
	String lastTestedValue;

	public void configureConstraint(String configurationString) {
		String value = configurationString.substring(configurationString.indexOf("=") + 1);
		// Either a single regex, or separate Java and JavaScript regexes wrapped in start/separator/end markers
		if (value.contains(REGEXP_LIST_SEPARATOR)) {
			// Example: "<<START_REG_EXP>>[a-z]+<<REG_EXP_SEP>>/^[a-z]+$/<<END_REG_EXP>>" gives the
			// Java pattern "[a-z]+" and the JavaScript pattern "/^[a-z]+$/".
			String values[] = value.split(REGEXP_LIST_SEPARATOR);
			// The start marker is removed by its length alone, so it must come first in the value.
			regexJava = values[0].substring(REGEXP_LIST_START.length());
			// Likewise, the end marker is cut by length from the second part. A JavaScript pattern
			// given this way is inserted as written, without the anchoring added in the
			// single-regex branch.
			regexJavaScript = values[1].substring(0, values[1].length() - REGEXP_LIST_END.length());
		}
		else {
			regexJava = value;
			// The pattern is anchored so the JavaScript test matches the whole value, as
			// String.matches does. For example, "[0-9]+" becomes "/^(?:[0-9]+)$/".
			regexJavaScript = "/^(?:" + value + ")$/";
		}
		// Each <<COMMA>> marker becomes a literal comma in both patterns. This runs after
		// splitting, so either form of configuration can use it.
		regexJava = regexJava.replaceAll(REGEXP_COMMA, ",");
		regexJavaScript = regexJavaScript.replaceAll(REGEXP_COMMA, ",");
	}

	@Override
	protected Map<String, String> getErrorMessageValues(boolean parseValues) {
		Map<String, String> substitutions = new HashMap<String, String>();
		if (parseValues)
			substitutions.put("value", lastTestedValue);
		substitutions.put("regex", regexJava);
		return substitutions;
	}

	public String getJavaScriptValidationCondition() {
		// For "[0-9]+" this yields "(new RegExp(/^(?:[0-9]+)$/).test(value))". Here value is a
		// variable name the browser-side code must provide.
		return "(new RegExp(" + regexJavaScript + ").test(value))";
	}

	/**
	 * @return the regexJava
	 */
	public String getRegexJava() {
		return regexJava;
	}

	/**
	 * @return the regexJavaScript
	 */
	public String getRegexJavaScript() {
		return regexJavaScript;
	}

	public boolean isSupportedClass(Class<?> clazz) {
		return supportedClasses.contains(clazz.getCanonicalName());
	}

	public boolean validateConstraint(String value, IStageInstance stageInstance) {
		lastTestedValue = value;
		// String.matches must match the whole value, not part of it. A null value passes.
		if (value != null && !value.matches(regexJava)) {
			return false;
		}
		return true;
	}
}
