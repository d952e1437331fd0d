package pt.bratevex.dif.controller.security.managers.impl;

import com.google.inject.Inject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.security.managers.IAuthenticationManager;
import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.exception.security.AuthenticationManagerException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.utils.IObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter;

/**
 * Authentication manager implementation that uses static memory to store
 * user sessions.
 * <br/><br/>
 *  
 * Since this implementation relies on static memory to store user sessions, or
 * more precisely, it uses a {@link Map} as an instance attribute, it will
 * not work as expected when the system scales upwards to more than one instance
 * (or node).
 *
 */
public class AuthenticationManagerStaticImpl implements IAuthenticationManager, IObjectFormatter {

	/**
	 * The logged clients.
	 */
	private Map<String, String> loggedClients;

	/**
	 * The identity manager.
	 */
	@Inject
	private IIdentityManager theIDManager;


	/**
	 * Default constructor.
	 */
	public AuthenticationManagerStaticImpl() {

		super();

		// Keys are client identifiers and values are the user IDs those clients logged in as.
		this.loggedClients = new HashMap<String, String>();

	}


	@Override
	public void disconnectClient (String clientIdentifier) {

		this.logOut(clientIdentifier);

	}

	@Override
	public IDIFUser getLoggedUser(String clientIdentifier) throws AuthenticationManagerException {

		try {

			String loggedUserID = loggedClients.get(clientIdentifier);

			// An unknown client gives null without consulting the identity manager.
			if (loggedUserID == null) {
				return null;
			}
			IDIFUser idifUser = theIDManager.getUser(loggedUserID);
			return idifUser;
		} catch (IdentityManagerException e) {
			throw new AuthenticationManagerException("Could not access the identity manager for user authentication!",e);
		}

	}

	@Override
	public boolean isClientLogged(String clientIdentifier) {

		return loggedClients.containsKey(clientIdentifier);

	}

	@Override
	public IDIFUser logIn(String clientSpecificID, String userID, String password)
			throws AuthenticationManagerException {

		try {
			// A client already mapped to this same user gets that user back with no password
			// check. A mapping to another user falls through to validation and is replaced only if
			// validation succeeds.
			if (loggedClients.containsKey(clientSpecificID)) {
				String loggedUserID = loggedClients.get(clientSpecificID);

				if (loggedUserID.equals(userID)) {
					return theIDManager.getUser(userID);
				}
			}

			if (theIDManager.isIdentityValid(userID, password)) {
				// Overwrites any earlier user for this client, so one client identifier maps to at
				// most one user.
				loggedClients.put(clientSpecificID, userID);
				return theIDManager.getUser(userID);
			}
			else {
				// Failed validation returns null and leaves any existing mapping for the client in
				// place.
				return null;
			}
		} catch (IdentityManagerException e) {
			throw new AuthenticationManagerException("Could not access the identity manager for user authentication!",e);
		}

	}

	@Override
	public void logOut(String clientIdentifier) {

		// Removing a client that is not logged in has no effect.
		loggedClients.remove(clientIdentifier);

	}

	@Override
	public ObjectFormatter toObjectFormatter(ObjectFormatter.Format format, List<Object> dumpedObjects) {

		ObjectFormatter formatter = new ObjectFormatter(format, dumpedObjects);

		formatter.addItem("Logged Clients", this.loggedClients);

		return formatter;

	}

	@Override
	public String toString() {

		return this.toObjectFormatter(ObjectFormatter.Format.TEXT, null).getFormatedObject();

	}

}
