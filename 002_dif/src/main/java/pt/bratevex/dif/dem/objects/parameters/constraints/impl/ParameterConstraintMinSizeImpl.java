/*
 * Enforces a minimum length on String parameters. configureConstraint sets minSize, which
 * validateConstraint, getErrorMessageValues and getJavaScriptValidationCondition all read, so it
 * must run before them.
 */
package pt.bratevex.dif.dem.objects.parameters.constraints.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.parameters.constraints.AbstractParameterConstraint;

public class ParameterConstraintMinSizeImpl extends AbstractParameterConstraint {

    final private static List<String> supportedClasses = new ArrayList<String>() {

		{
			add(String.class.getCanonicalName());
		}

    };

    Integer                           minSize;

    String                            lastTestedValue;

    public void configureConstraint(String configurationString) {
        // Keeps the text after the first '=', so "minsize=5" gives "5". With no '=', indexOf
        // returns -1 and the whole string is used.
        String value = configurationString.substring(configurationString.indexOf("=") + 1);
        // Surrounding spaces are trimmed, but non-numeric text makes the Integer constructor throw
        // NumberFormatException.
        minSize = new Integer(value.trim());
    }

    @Override
    protected Map<String, String> getErrorMessageValues(boolean parseValues) {
        Map<String, String> substitutions = new HashMap<String, String>();
        if (parseValues)
            substitutions.put("value", lastTestedValue);
        substitutions.put("min", minSize.toString());
        return substitutions;
    }

    public String getJavaScriptValidationCondition() {
        return "(new String(value).length >= " + minSize + ")";
    }

    /**
     * @return the minSize
     */
    public Integer getMinSize() {
        return minSize;
    }

    public boolean isSupportedClass(Class<?> clazz) {
        return supportedClasses.contains(clazz.getCanonicalName());
    }

    public boolean validateConstraint(String value, IStageInstance stageInstance) {
        lastTestedValue = value;
        // A null value passes. With minSize 3, "ab" fails and "abc" passes.
        if (value != null && value.length() < minSize) {
            return false;
        }
        return true;
    }

}
