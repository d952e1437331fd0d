/*
 * Checks that a string parameter holds a valid IBAN by running Apache Commons Validator's IBAN
 * check-digit test on it. validateConstraint records the value it tested, and
 * getErrorMessageValues reads that record back, so the error text is right only when it is built
 * after validation on the same instance. Configuration is ignored, and the browser-side condition
 * always passes, so the IBAN is checked only on the server.
 */
package pt.bratevex.dif.dem.objects.parameters.constraints.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.validator.routines.checkdigit.IBANCheckDigit;

import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.parameters.constraints.AbstractParameterConstraint;
import pt.bratevex.dif.dem.objects.parameters.constraints.IInputDefinition;

public class ParameterConstraintIBANmpl extends AbstractParameterConstraint {

	/**
	 * Holds only String's canonical name, so isSupportedClass accepts String parameters and
	 * nothing else.
	 */
	private final static List<String> supportedClasses = new ArrayList<String>(){
		{
			add(String.class.getCanonicalName());
		}

		private static final long serialVersionUID = 7758663548926743896L;
	};

	String lastTestedValue;
	
	public ParameterConstraintIBANmpl() {
	}
	
	@Override
	public void configureConstraint(String configurationString) {
		// This constraint takes no configuration
	}
	
	/* (non-Javadoc)
	 * @see pt.bratevex.dif.dem.objects.parameters.constraints.AbstractParameterConstraint#getErrorMessageValues(boolean)
	 */
	@Override
	protected Map<String, String> getErrorMessageValues(boolean parseValues) {
		Map<String, String> substitutions = new HashMap<String, String>();
		if(parseValues){
			// Null if the last tested value was null or if validateConstraint has not run yet.
			substitutions.put("value", lastTestedValue);
		}
		return substitutions;
	}
	
	/* (non-Javadoc)
	 * @see pt.bratevex.dif.dem.objects.parameters.constraints.IParameterConstraint#getJavaScriptValidationCondition(pt.bratevex.dif.dem.objects.parameters.constraints.IInputDefinition)
	 */
	@Override
	public String getJavaScriptValidationCondition(IInputDefinition inputDefinition) {
		// The literal condition "true" lets every value pass in the browser, leaving the IBAN
		// check to validateConstraint.
		return "true";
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
		// A null or empty value counts as valid, so this constraint never makes a parameter mandatory.
		boolean result = value == null || value.isEmpty();
		
		if(!result) {
			IBANCheckDigit ibanCheckDigit = new IBANCheckDigit();
			// Only plain spaces are removed. An IBAN typed in groups of four still passes, while
			// tabs or other separators stay in and make the check fail.
			result = ibanCheckDigit.isValid(value.replace(" ", ""));
		}
		
		return result;		
	}

}
