package pt.bratevex.dif.controller.security.managers;

import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.controller.objects.ClientDescriptor;
import pt.bratevex.dif.controller.security.managers.impl.SessionGarbageCollector;
import pt.bratevex.dif.exception.security.AuthenticationManagerException;

/**
 * The Interface ISessionManager.
 */
public interface ISessionManager {

	/**
	 * Create a new session.
	 *
	 * @param clientDescriptor the client descriptor
	 * @return the IDIF session
	 */
	public IDIFSession createSession(String clientDescriptor);

	/**
	 * Gets the session by its unique identifier.
	 *
	 * @param sessionID
	 *            the session identification
	 * @return the IDIF session
	 */
	public IDIFSession getSession(String sessionID);

	/**
	 * Gets the session garbage collector.
	 *
	 * @return the session garbage collector
	 */
	public SessionGarbageCollector getSessionGarbageCollector();

	/**
	 * Gets the sessions.
	 *
	 * @return the sessions
	 */
	public List<IDIFSession> getSessions();

	/**
	 * Gets the clients by hardware, which map has the identifier and the count.
	 *
	 * @return the sessions by hardware
	 */
	public Map<String, Long> getSessionsByHardware();

	/**
	 * Gets the clients by software, which map has the identifier and the count.
	 *
	 * @return the sessions by software
	 */
	public Map<String, Long> getSessionsBySoftware();

	/**
	 * Gets the total session since startup.
	 *
	 * @return the total session since startup
	 */
	public Long getTotalSessionSinceStartup();

	/**
	 * Checks if is session present.
	 *
	 * @param sessionID the session identification
	 * @return true, if is session present
	 */
	public boolean isSessionPresent(String sessionID);

	/**
	 * Log in.
	 *
	 * @param user the user
	 * @param password the password
	 * @param clientDescriptor the client descriptor
	 * @return the IDIF session
	 * @throws AuthenticationManagerException the authentication manager exception
	 */
	public IDIFSession logIn(String user, String password, String clientDescriptor) throws AuthenticationManagerException;

	/**
	 * Log out.
	 *
	 * @param sessionID the session identification
	 * @return the IDIF session
	 */
	public IDIFSession logOut(String sessionID);

	/**
	 * Used to report a new client.
	 *
	 * @param clientDescriptor
	 *            the client descriptor
	 */
	public void reportNewClient(ClientDescriptor clientDescriptor);

	/**
	 * Update session.
	 *
	 * @param sessionToUpdate the session to update
	 * @return true, if successful
	 */
	public boolean update(IDIFSession sessionToUpdate);

}
