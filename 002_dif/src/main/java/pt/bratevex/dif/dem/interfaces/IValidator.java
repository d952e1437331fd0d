/*
 * Validator with an id and bound parameter ids that checks a value within a DIFContext.
 */
package pt.bratevex.dif.dem.interfaces;

import java.util.List;

import pt.bratevex.dif.controller.objects.DIFContext;

public interface IValidator {

	public List<String> getBindedParameterIDs();

	public String getID();

	public boolean isValid(Object value, DIFContext context);

}
