/*
 * Limits the length of a string that may contain HTML, counting only its visible text: Jsoup
 * strips the markup before the length is compared with maxSize. configureConstraint must run
 * first, because maxSize stays null until then. Validation records the tested value so the error
 * message can show it, cut short if long, next to the limit. The browser check uses
 * dif.Util.countTextChars with the same limit.
 */
package pt.bratevex.dif.dem.objects.parameters.constraints.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;

import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.parameters.constraints.IInputDefinition;
import pt.bratevex.utils.common.StringUtils;

public class ParameterConstraintMaxSizeExcludeHTMLImpl extends ParameterConstraintMaxSizeImpl {

	private final static List<String> supportedClasses = new ArrayList<String>(){
		{
			add(String.class.getCanonicalName());
		}

		private static final long serialVersionUID = -3485692935171332723L;
	};	

	String lastTestedValue;
	/**
	 * Set only by configureConstraint. While it is null, getErrorMessageValues fails on toString
	 * and validateConstraint fails when unboxing a non-null value.
	 */
	Integer maxSize;
	
	public ParameterConstraintMaxSizeExcludeHTMLImpl() {
		super();
	}
	
	/* (non-Javadoc)
	 * @see pt.bratevex.dif.dem.objects.parameters.constraints.IParameterConstraint#configureConstraint(java.lang.String)
	 */
	@Override
	public void configureConstraint(String configurationString) {
		
		// Keeps the text after the first "=", so "max=500" gives 500. With no "=", indexOf returns
		// -1 and the whole string is used. Text that is not an integer throws
		// NumberFormatException.
		String value = configurationString.substring(configurationString.indexOf("=") + 1 );
		maxSize = new Integer(value.trim());
	}
	
	/* (non-Javadoc)
	 * @see pt.bratevex.dif.dem.objects.parameters.constraints.impl.ParameterConstraintMaxSizeImpl#getErrorMessageValues(boolean)
	 */
	@Override
	protected Map<String, String> getErrorMessageValues(boolean parseValues) {
		Map<String, String> substitutions = new HashMap<String, String>();
		if(parseValues){
			String valueToShow = lastTestedValue;
			
			if(StringUtils.isNotBlank(valueToShow)) {
				// Shows only the first 300 characters plus "..." so the message stays short. Null
				// or blank values are passed through unchanged.
				if (valueToShow.length() > 300) {
					valueToShow = valueToShow.substring(0, 300) + "...";
				}
			}
			
			substitutions.put("value", valueToShow);
		}
		
		// Added whether or not parseValues is set.
		substitutions.put("max", maxSize.toString());
		return substitutions;
	}	

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.dem.objects.parameters.constraints.IParameterConstraint#getJavaScriptValidationCondition(pt.bratevex.dif.dem.objects.parameters.constraints.IInputDefinition)
	 */
	@Override
	public String getJavaScriptValidationCondition(IInputDefinition inputDefinition) {
		return "(dif.Util.countTextChars(value) <= " + maxSize + ")";
	}
	
	@Override
	public Integer getMaxSize() {
		return maxSize;
	}
	
	/* (non-Javadoc)
	 * @see pt.bratevex.dif.dem.objects.parameters.constraints.IParameterConstraint#isSupportedClass(java.lang.Class)
	 */
	@Override
	public boolean isSupportedClass(Class<?> clazz) {
		return supportedClasses.contains(clazz.getCanonicalName());
	}

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.dem.objects.parameters.constraints.IParameterConstraint#validateConstraint(java.lang.String, pt.bratevex.dif.dem.interfaces.IStageInstance)
	 */
	@Override
	public boolean validateConstraint(String value, IStageInstance stageInstance) {
		
		lastTestedValue = value;
		
		String valueToTest = value;
		
		// Only the visible text counts towards the size, not the HTML markup
		if(valueToTest != null) { 
			// Turns "<p><b>Hello</b></p>" into "Hello", which counts as 5 characters.
			valueToTest = Jsoup.parse(valueToTest).text();
		}
		
		// Null is accepted. A text length equal to maxSize passes.
		return valueToTest == null || valueToTest.length() <= maxSize;
	}

}
