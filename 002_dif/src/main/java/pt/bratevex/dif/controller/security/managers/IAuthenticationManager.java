package pt.bratevex.dif.controller.security.managers;

import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.exception.security.AuthenticationManagerException;

/**
 * The Interface IAuthenticationManager.
 */
public interface IAuthenticationManager {

	/**
	 * Disconnects the client.
	 *
	 * @param clientDescriptor
	 *            the client descriptor
	 */
	public void disconnectClient(String clientDescriptor);

	/**
	 * Gets the logged user.
	 *
	 * @param clientID
	 *            the client descriptor
	 * @return the logged user
	 * @throws AuthenticationManagerException
	 *             the authentication manager exception
	 */
	public IDIFUser getLoggedUser(String clientID) throws AuthenticationManagerException;

	/**
	 * Checks if client is logged.
	 *
	 * @param clientID
	 *            the client descriptor
	 *
	 * @return true, if successful
	 */
	public boolean isClientLogged(String clientID);

	/**
	 * Log in.
	 *
	 * @param login
	 *            the login
	 * @param password
	 *            the password
	 * @param clientID
	 *            the client descriptor
	 * @return the logged user
	 * @throws AuthenticationManagerException
	 *             the authentication manager exception
	 */
	public IDIFUser logIn(String login, String password, String clientID) throws AuthenticationManagerException;

	/**
	 * Log out.
	 *
	 * @param clientID
	 *            the client descriptor
	 */
	public void logOut(String clientID);

}
