/*
 * Holds a whole-number parameter as a Long, filled from text by setValueFromString and read back
 * through the typed getters. Text is first checked against the "numeric" constraint, then parsed,
 * and any problem is returned as a ParameterErrorList instead of being thrown. Every numeric
 * getter goes through getValueAsLong.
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

/**
 *	This class is a implementation for long parameters
 */
public class LongParameter extends AbstractParameter<Number> {

	/**
	 * Shared by all instances and lists only the canonical name of Long.
	 */
	private static final List<String> supportedClasses;

	static {
		supportedClasses = new ArrayList<String>() {{
				this.add(Long.class.getCanonicalName());
			}};
	}

	/**
	 *	Default constructor
	 */
	public LongParameter() {
		super();
	}

	@Override
	protected String automaticConstraints() {
		// setValueFromString looks up its constraint under this same "numeric" key.
		return "numeric";
	}

	@Override
	public List<String> getSupportedClasses() {
		return supportedClasses;
	}

	@Override
	public BigDecimal getValueAsBigDecimal(IDIFContext context) throws ParameterException {
		return BigDecimal.valueOf(getValueAsLong(context));
	}

	@Override
	public boolean getValueAsBoolean(IDIFContext context) throws ParameterException {
		// Any nonzero value is true, so both -3 and 7 give true.
		return !getValueAsLong(context).equals(Long.valueOf(0));
	}

	@Override
	public Date getValueAsDate(IDIFContext context) {
		// Dates are not supported, so this is always null.
		return null;
	}

	@Override
	public Double getValueAsDouble(IDIFContext context) throws ParameterException {
		return getValueAsLong(context).doubleValue();
	}

	@Override
	public Long getValueAsLong(IDIFContext context) throws ParameterException {
		return (Long) this.getValue(context);
	}

	@Override
	public boolean isNumeric() {
		return true;
	}

	@Override
	public ParameterErrorList setValueFromString (String value, IStageInstance stageInstance, boolean initializationInProgress) {
		ParameterErrorList 	errors 		= new ParameterErrorList(this, value);
		IParameterConstraint constraint = this.getConstraints().get("numeric");

		IDIFContext context = (stageInstance==null) ? null : stageInstance.getContext();

		// The constraint runs before parsing, and its message uses the context language, or the
		// default language when there is no stage instance.
		if (!constraint.validateConstraint(value, stageInstance)) {
			ParameterError error = new ParameterError(constraint.validationErrorMessage((context==null) ? DIFGeneralConfigurationParameters.getInstance().getDefaultLanguage() : context.getLanguage()), ParameterErrorType.CONSTRAINT);
			error.setConstraint("numeric", constraint);
			errors.addError(error);
		} else {
			try {
				// Null, empty or the literal "undefined" clears the value rather than reporting an
				// error.
				if (value==null || "".equals(value) || "undefined".equals(value)) {
					return this.setValue(null, stageInstance, initializationInProgress);
				}
				// Surrounding spaces are dropped first, so " 42 " becomes 42L.
				return this.setValue(Long.parseLong(value.trim()), stageInstance, initializationInProgress);
			} catch (Exception e) {
				// Any parse failure, such as a number past Long range, is reported with the
				// "valueTooLong" message and the exception attached.
				ParameterError error = new ParameterError(this.getMessages().getMessages((context==null) ? DIFGeneralConfigurationParameters.getInstance().getDefaultLanguage() : context.getLanguage()).get("valueTooLong"), ParameterErrorType.OTHER);
				error.setException(e);
				errors.addError(error);
			}
		}
		// This list is returned only on failure; successful paths return the result of setValue.
		return errors;
	}

}
