/*
 * Holds a parameter whose value is text and converts that text on demand into a number, boolean or
 * date. Each getValueAs method reads the current value through the inherited getValue(context),
 * parses it, and wraps any parse failure in a ParameterException that refers to this parameter.
 * Setting the value from a string needs no conversion.
 */
package pt.bratevex.dif.dem.objects.parameters.types;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrorList;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class StringParameter extends AbstractParameter<String> {

	/**
	 * Lists only the canonical name of String, and the one list is shared by every instance.
	 */
	private static final List<String> supportedClasses = new ArrayList<String>() {{ add(String.class.getCanonicalName());}};

	public StringParameter() {
		super();
	}

	@Override
	public List<String> getSupportedClasses() {
		return supportedClasses;
	}
	
	@Override
	public BigDecimal getValueAsBigDecimal(IDIFContext context) throws ParameterException {
		BigDecimal value = null;
		try {
			// A null value makes toString throw a NullPointerException, which the catch also turns
			// into a ParameterException; "12.50" gives a BigDecimal of 12.50.
			value = new BigDecimal(getValue(context).toString());
		} catch (Exception e) {
			throw new ParameterException("Error parsing value", e, this);
		}
		return value;
	}

	@Override
	public boolean getValueAsBoolean(IDIFContext context) throws ParameterException {
		String v = this.getValue(context);
		// A null value gives false, and so does any text other than "true" in any letter case,
		// such as "yes".
		return v==null ? false: Boolean.parseBoolean(v);
	}

	@Override
	public Date getValueAsDate(IDIFContext context) throws ParameterException {
		Date value = null;
		try {
			// Only a ParseException is wrapped here, while the numeric getters wrap any Exception.
			value = DateUtils.stringToDate(this.getValue(context));
		} catch (ParseException e) {
			throw new ParameterException("Error parsing value", e, this);
		}
		return value;
	}

	@Override
	public Double getValueAsDouble(IDIFContext context) throws ParameterException {
		Double value = null;
		try {
			value = Double.parseDouble(getValue(context).toString());
		} catch (Exception e) {
			throw new ParameterException("Error parsing value", e, this);
		}
		return value;
	}

	@Override
	public Long getValueAsLong(IDIFContext context) throws ParameterException {
		Long value = null;
		try {
			// "12.5" is not a whole number, so Long.parseLong rejects it and the caller gets a
			// ParameterException.
			value = Long.parseLong(this.getValue(context).toString());
		} catch (Exception e) {
			throw new ParameterException("Error parsing value", e, this);
		}
		return value;
	}
	
	@Override
	public boolean isNumeric() {
		// Returns false even when the stored text holds digits.
		return false;
	}	
	
	@Override
	public ParameterErrorList setValueFromString(String value, IStageInstance stageInstance, boolean initializationInProgress) throws ConfigurationException {
		// The text is passed to setValue unchanged, and setValue's error list is returned.
		return setValue(value, stageInstance, initializationInProgress);
	}
}
