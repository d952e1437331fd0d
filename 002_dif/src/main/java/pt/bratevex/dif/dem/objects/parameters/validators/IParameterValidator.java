/*
 * Declares the contract for a parameter validator: a check of a value against a DIF context, plus
 * error message text for a failed check.
 */
package pt.bratevex.dif.dem.objects.parameters.validators;

import pt.bratevex.dif.controller.interfaces.IDIFContext;

public interface IParameterValidator {

	public abstract boolean validate(Object value, IDIFContext context);

	public abstract String validationErrorMessage();
	
	public abstract String validationErrorMessage(String message);
	
}
