/*
 * Holds a parameter as a BigDecimal, declares BigDecimal as its only supported class and turns the
 * stored value into boolean, double or long on request. String input is first checked against the
 * "numeric" constraint, then normalized and parsed before it is passed to setValue. Validation and
 * parse failures are collected in a ParameterErrorList and returned instead of being thrown.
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

public class BigDecimalParameter
	extends AbstractParameter<BigDecimal> {
		
	private static final List<String> supportedClasses;	

	static{
		// Built once in the static block; every call to getSupportedClasses returns this same
		// list.
		supportedClasses = new ArrayList<String>(){{add(BigDecimal.class.getCanonicalName());}};
	}
	
	@Override
	protected String automaticConstraints() {
		// The same key is read back from getConstraints() in setValueFromString.
		return "numeric";
	}

	@Override
	public List<String> getSupportedClasses() {
		return supportedClasses;
	}

	@Override
	public BigDecimal getValueAsBigDecimal(IDIFContext context) throws ParameterException {
		return this.getValue(context);
	}

	@Override
	public boolean getValueAsBoolean(IDIFContext context) throws ParameterException {
		// compareTo ignores scale, so "0.00" gives false and "0.5" gives true.
		return (this.getValue(context).compareTo(BigDecimal.ZERO)!=0);
	}

	@Override
	public Date getValueAsDate(IDIFContext context) {
		return null;
	}

	@Override
	public Double getValueAsDouble(IDIFContext context) throws ParameterException {
		return this.getValue(context).doubleValue();
	}

	@Override
	public Long getValueAsLong(IDIFContext context) throws ParameterException {
		// longValue drops the fraction, so 3.9 becomes 3.
		return this.getValue(context).longValue();
	}

	@Override
	public boolean isNumeric() {
		return true;
	}

	@Override
	public ParameterErrorList setValueFromString(String value,IStageInstance stageInstance,boolean initializationInProgress) {
		ParameterErrorList errorList = new ParameterErrorList(this,value);
		IParameterConstraint constraint = this.getConstraints().get("numeric");
		// With no stage instance, the error message uses the configured default language.
		IDIFContext context = stageInstance == null ? null : stageInstance.getContext();
		
		if(!constraint.validateConstraint(value,stageInstance)){
			ParameterError error = new ParameterError(constraint.validationErrorMessage(context == null ? DIFGeneralConfigurationParameters.getInstance().getDefaultLanguage() : context.getLanguage()),ParameterErrorType.CONSTRAINT);
			error.setConstraint("numeric",constraint);
			errorList.addError(error);
		} else{
			try {
				// Null or empty input that passed the constraint clears the value by storing null.
				if (value != null && !"".equals(value)) {
					// Accept a comma as decimal separator
					value = value.replace(',', '.').trim();
					return setValue(new BigDecimal(value), stageInstance,initializationInProgress);
				}else
					return setValue(null, stageInstance,initializationInProgress);
					
			}catch (Exception e) {
				ParameterError error = new ParameterError("Error parsing value",ParameterErrorType.OTHER);
				error.setException(e);
				errorList.addError(error);
			}
		}
		
		// Reached only when the constraint or the parse failed.
		return errorList;		
	}
	
}
