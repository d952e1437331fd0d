/*
 * Collects the validation errors raised when one value was tried for one parameter, and keeps that
 * parameter and the attempted value with them. The error list starts empty and grows through
 * addError and addErrorList. toObjectFormatter exposes the three fields as named items, and
 * toString renders those items as text.
 */
package pt.bratevex.dif.dem.objects.parameters.errors;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.utils.IObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter.Format;

public class ParameterErrorList implements IObjectFormatter {
	
	private Object attemptedValue;
	private List<ParameterError> errorList;
	private IParameter<?> parameter;


	public ParameterErrorList(IParameter<?> parameter, Object attemptedValue) {
		super();
		this.errorList = new ArrayList<ParameterError>();
		this.parameter = parameter;
		this.attemptedValue = attemptedValue;
	}
	
	public void addError(ParameterError error) {
		
		errorList.add(error);
	
	}
	
	public void addErrorList(List<ParameterError> errorList){
		
		// Appends the given errors in order; ArrayList.addAll copies the elements, so later
		// changes to the argument list are not seen here.
		this.errorList.addAll(errorList);
	
	}
	
	public Object getAttemptedValue() {
		return attemptedValue;
	}

	public List<ParameterError> getErrorList() {
		// Returns the live list, so a caller that adds to it changes this object's errors.
		return errorList;
	}

	public void setErrorList(List<ParameterError> errorList) {
		this.errorList = errorList;
	}

	public IParameter<?> getParameter() {
		return parameter;
	}

	@Override
	public ObjectFormatter toObjectFormatter(Format format,
			List<Object> dumpedObjects) {
		
		ObjectFormatter formatter = new ObjectFormatter(format, dumpedObjects);
		
		formatter.addItem("Parameter", parameter);
		formatter.addItem("Attempted Value", attemptedValue);
		formatter.addItem("Error List", errorList);
		
		return formatter;
	}
	
	@Override
	public String toString() {
		// Passes no list of already-dumped objects and renders the three items from
		// toObjectFormatter in text form.
		return toObjectFormatter(Format.TEXT, null).getFormatedObject();
	}
	
}
