package pt.bratevex.dif.controller.security.managers;

import java.util.Map;

import pt.bratevex.dif.exception.security.IdentityManagerException;

/**
 * The Interface IIdentityManagerPrivate.
 */
public interface IIdentityManagerPrivate extends IIdentityManager {

	/**
	 * Persists a user attribute.
	 * 
	 * Different from
	 * setUserParameter(...) since this method is only for internal framework use,
	 * for persisted user attributes.
	 *
	 * @param controllerID
	 *            the controller id
	 * @param parameterName
	 *            the parameter name
	 * @param parameterValue
	 *            the parameter value
	 * @throws IdentityManagerException
	 *             the identity manager exception
	 */
	public void persistUserAttribute(String controllerID, String parameterName, Object parameterValue) throws IdentityManagerException;

	/**
	 * Persists user attributes.
	 * 
	 * Different from
	 * setUserParameter(...) since this method is only for internal framework use,
	 * for persisted user attributes.
	 *
	 * @param controllerID
	 *            the controller id
	 * @param userParameters
	 *            the user parameters
	 * @throws IdentityManagerException
	 *             the identity manager exception
	 */
	public void persistUserAttributes(String controllerID, Map<String, Object> userParameters) throws IdentityManagerException;

}
