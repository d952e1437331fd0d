/*
 * Holds a numeric parameter value, turns it into other types and parses it from text. A string is
 * first checked against the "numeric" constraint; if it passes, it is trimmed, has any comma
 * swapped for a dot and is stored as a Double through setValue. Failures are collected in a
 * ParameterErrorList rather than thrown.
 */
package pt.bratevex.dif.dem.objects.parameters.types;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.parameters.constraints.IParameterConstraint;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterError;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrorList;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrorType;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.startup.DIFGeneralConfigurationParameters;

public class DoubleParameter extends AbstractParameter<Number> {

	/**
	 * Double's canonical name is the only entry.
	 */
	private static final List<String>		supportedClasses	= new ArrayList<String>(){{add(Double.class.getCanonicalName());}};

	public DoubleParameter() {}
	
	@Override
	protected String automaticConstraints() {
		
		return "numeric";
	}
	
	@Override
	public List<String> getSupportedClasses() {

		return supportedClasses;
	}

	@Override
	public BigDecimal getValueAsBigDecimal(IDIFContext context) throws ParameterException {
		
		// BigDecimal.valueOf goes through Double.toString, so 0.1 stays 0.1 instead of its long
		// binary expansion.
		return BigDecimal.valueOf( getValue(context).doubleValue() );
	}

	@Override
	public boolean getValueAsBoolean(IDIFContext context) throws ParameterException {
		
		// Any nonzero value is true, including NaN, since NaN != 0.0 holds.
		return getValue(context).doubleValue() != 0.0;
	}

	@Override
	public Date getValueAsDate(IDIFContext context) {
		
		// Dates are not supported, so this returns null.
		return null;
	}

	@Override
	public Double getValueAsDouble(IDIFContext context) throws ParameterException {
		
		return getValue(context).doubleValue();
	}

	@Override
	public Long getValueAsLong(IDIFContext context) throws ParameterException {
		
		// For a Double this truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
		return getValue(context).longValue();
	}

	@Override
	public boolean isNumeric() {
		
		return true;
	}

	@Override
	public ParameterErrorList setValueFromString(String value, IStageInstance stageInstance, boolean initializationInProgress) { 
		
		ParameterErrorList		errorList					= new ParameterErrorList(this, value);
		// Read by the key that automaticConstraints returns; if no such constraint is registered,
		// the call on the next lines fails with a NullPointerException.
		IParameterConstraint	numericConstraint			= getConstraints().get("numeric");
		IDIFContext				context;
		
		if (stageInstance == null)
			context	= null;
		else
			context	= stageInstance.getContext();
		
		if (!numericConstraint.validateConstraint(value, stageInstance)) {
			
			String language;
			
			// Without a stage instance there is no context, so the error message uses the
			// configured default language.
			if (context == null)
				language	= DIFGeneralConfigurationParameters.getInstance().getDefaultLanguage();
			else
				language	= context.getLanguage();
			
			ParameterError error = new ParameterError(numericConstraint.validationErrorMessage(language), ParameterErrorType.CONSTRAINT);
			
			error.setConstraint("numeric", numericConstraint);
			errorList.addError(error);
		}
		else {
			try { 
				// Null or empty input clears the value, and setValue's own error list is returned.
				if (value == null || "".equals(value))
					return setValue(null, stageInstance, initializationInProgress);
				
				// Accept a comma as decimal separator
				value = value.replace(',', '.').trim();
			
				// For example "3,25" becomes "3.25" and then 3.25.
				return setValue(Double.valueOf(value), stageInstance, initializationInProgress);
			} catch(Exception e) {
				// A parse failure is recorded as an OTHER error that carries the exception.
				ParameterError error = new ParameterError("Error parsing value", ParameterErrorType.OTHER);
				error.setException(e);
				
				errorList.addError(error);
			}
		}

		return errorList;
	}
}
