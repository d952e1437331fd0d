package pt.bratevex.dif.controller.security.managers;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.exception.security.AuthenticationManagerException;

/**
 * The Interface ISessionManagerInternal.
 */
public interface ISessionManagerInternal {

	/**
	 * Log in, without password validation.
	 *
	 * @param login
	 *            the login username
	 * @param password
	 *            the password
	 * @param clientDescriptor
	 *            the client descriptor
	 * @return the session
	 * @throws AuthenticationManagerException
	 *             the authentication manager exception
	 */
	public IDIFSession logInNoPasswordValidation(String login, String password, String clientDescriptor) throws AuthenticationManagerException;

}
