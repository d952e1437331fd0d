/*
 * Keeps an in-memory registry of client sessions keyed by session ID, and creates, refreshes, logs
 * users into and out of, and removes those sessions. Login asks the injected authentication
 * manager to check credentials, or asks the identity manager for the user without a password
 * check. It then attaches that user to a session obtained through createSession, logging out any
 * user already attached. Session changes go through update, which refreshes keep-alive only for
 * sessions still in the registry. Client hardware and software counts are kept alongside for
 * statistics.
 */
package pt.bratevex.dif.controller.security.managers.impl;

import com.google.inject.Inject;
import com.newrelic.api.agent.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.controller.interfaces.IPrivateDIFSession;
import pt.bratevex.dif.controller.objects.ClientDescriptor;
import pt.bratevex.dif.controller.objects.DIFSession;
import pt.bratevex.dif.controller.objects.DIFUserInSession;
import pt.bratevex.dif.controller.security.managers.IAuthenticationManager;
import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.managers.ISessionManager;
import pt.bratevex.dif.controller.security.managers.ISessionManagerInternal;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.exception.security.AuthenticationManagerException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.startup.DIFGeneralConfigurationParameters;
import pt.bratevex.dif.utils.IObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter;
import pt.bratevex.utils.common.StringUtils;

public class SessionManagerImpl implements ISessionManager, ISessionManagerInternal, IObjectFormatter {

	@Inject
	protected IAuthenticationManager	theAuthenticationManager;

	@Inject
	protected IIdentityManager			theIDManager;

	private SessionGarbageCollector		sessionGarbageCollector			= null;
	/**
	 * Counts reported clients per hardware name, with any trailing version text stripped by
	 * reportNewClient.
	 */
	private Map<String, Long>			sessionsByHardware				= new HashMap<String, Long>();
	private Map<String, Long>			sessionsBySoftware				= new HashMap<String, Long>();
	/**
	 * Incremented only when createSession builds a new session, not when an existing one is
	 * reused.
	 */
	private Long						totalSessionSinceStartup		= 0L;
	/**
	 * getLoggedSessions hands out this live map itself, so callers see and can change the registry
	 * directly.
	 */
	private Map<String, IPrivateDIFSession> loggedSessions					= new HashMap<String, IPrivateDIFSession>();

	public SessionManagerImpl() {

		super();
		// Guice fills the @Inject fields only after the constructor returns, so the collector is
		// already running before the authentication and identity managers are set.
		sessionGarbageCollector = new SessionGarbageCollector(this);
		sessionGarbageCollector.start();
	}

	@Override
	public synchronized IDIFSession createSession(String sessionID) {

		IPrivateDIFSession session = loggedSessions.get(sessionID);

		// A session marked for removal is not revived: a fresh DIFSession replaces it under the
		// same ID. A live session only has its keep-alive refreshed.
		if (session != null && !session.isMarkedForRemoval())
			update(session);
		else {
			totalSessionSinceStartup++;
			session = new DIFSession(sessionID);
			// The timeout is read from configuration once, when the session is built.
			session
					.setSessionTimeOut(DIFGeneralConfigurationParameters.getInstance().getSessionTimeout());
			loggedSessions.put(sessionID, session);
		}
		return session;
	}

	public Map<String, IPrivateDIFSession> getLoggedSessions() {

		return loggedSessions;
	}

	public IDIFSession getSession(String sessionID) {

		return loggedSessions.get(sessionID);
	}

	public SessionGarbageCollector getSessionGarbageCollector() {

		return sessionGarbageCollector;
	}

	/**
	 * Returns a list of sessions logged in the service at the current moment.
	 * 
	 * @return {@link List<IDIFSession>}
	 */
	public List<IDIFSession> getSessions() {

		// A copy of the registry's values, so later additions or removals do not show in it,
		// though the session objects themselves are shared.
		return new ArrayList<IDIFSession>(loggedSessions.values());
	}

	public Map<String, Long> getSessionsByHardware() {

		return sessionsByHardware;
	}

	public Map<String, Long> getSessionsBySoftware() {

		return sessionsBySoftware;
	}

	/**
	 * @return total number of sessions opened since application startup
	 */
	public Long getTotalSessionSinceStartup() {

		return totalSessionSinceStartup;
	}

	/**
	 * Checks if the session {@code sessionID} is present in the logged sessions of the service at the current moment.
	 * 
	 * @param sessionID {@link String}
	 * @return {@link Boolean}
	 */
	public boolean isSessionPresent(String sessionID) {

		return loggedSessions.containsKey(sessionID);
	}

	@Override
	@Trace(metricName="DIF:SessionManager:Login", dispatcher=true)

	public IDIFSession logIn(String sessionID, String userID, String password) throws AuthenticationManagerException {

		IDIFSession session = null;
		IDIFUser loggedUser = theAuthenticationManager.logIn(sessionID, userID, password);

		// When the authentication manager returns no user, the caller still gets a session,
		// created or refreshed, with no user attached.
		if (loggedUser != null)
			session = logInNoPasswordValidation(sessionID, loggedUser, password);
		else
			session = createSession(sessionID);

		return session;
	}

	private IDIFSession logInNoPasswordValidation(String sessionID, IDIFUser loggedUser, String password) throws AuthenticationManagerException {

		IDIFSession session = null;
		session = createSession(sessionID);
		// An existing user is logged out first, which also resets the session's attributes. logOut
		// returns the same registered session object, so the new user is attached to it.
		if (session.getUser() != null)
			session = logOut(sessionID);
		// The identity manager may return no user; the session is then returned without a user.
		if (loggedUser != null) {
			session.setUser(new DIFUserInSession(loggedUser, password));
			update(session);
		}
		return session;
	}

	@Override
	public IDIFSession logInNoPasswordValidation(String sessionID, String userID, String password) throws AuthenticationManagerException {

		IDIFSession session = null;
		try {
			IDIFUser loggedUser = theIDManager.getUser(userID);
			session = logInNoPasswordValidation(sessionID, loggedUser, password);
		} catch (IdentityManagerException e) {
			// Wrapped so callers of both login paths handle a single exception type.
			throw new AuthenticationManagerException("Problem getting the user from identity manager", e);
		}
		return session;
	}

	@Override
	@Trace(metricName="DIF:SessionManager:Logout", dispatcher=true)

	public IDIFSession logOut(String sessionID) {

		IDIFSession session = null;
		session = loggedSessions.get(sessionID);
		if (session != null) {
			// The user is cleared and the authentication manager told before the navigation
			// history is cleaned, keep-alive refreshed and the attributes reset.
			session.setUser(null);
			theAuthenticationManager.logOut(sessionID);
			session.getNavigationHistory().cleanUpAfterLogout(session);
			update(session);
			reinitializeSession(sessionID);
		}
		return session;
	}

	private void reinitializeSession(String sessionID) {

		IPrivateDIFSession session = loggedSessions.get(sessionID);

		if(session != null) {
			// Only this attribute survives logout; every other attribute is dropped. The value
			// read, possibly null, is put back into the new map.
			Object sessionInvalidBrowser = session.getAttribute("INVALID_BROWSER_ACCEPTED");
			session.setAttributes(new HashMap<String, Object>());
			session.addAttribute("INVALID_BROWSER_ACCEPTED", sessionInvalidBrowser);
			loggedSessions.put(sessionID, session);
		}
	}

	public synchronized void removeSession(String sessionID) {

		loggedSessions.remove(sessionID);
		// The session leaves the registry before the authentication manager is told to disconnect
		// the client.
		theAuthenticationManager.disconnectClient(sessionID);
	}

	@Override
	public synchronized void reportNewClient(ClientDescriptor clientDescriptor) {

		// Removes everything from the first whitespace followed by a digit, so "Windows NT 10.0"
		// becomes "Windows NT". Missing values are counted under an empty name.
		Pattern patternTeste = Pattern.compile("\\s[0-9].*");
		String hardwareName = patternTeste.matcher(StringUtils.nvl(clientDescriptor.getHardware(), "")).replaceFirst("");
		String softwareName = patternTeste.matcher(StringUtils.nvl(clientDescriptor.getSoftware(), "")).replaceFirst("");
		// The count starts at 1 for a new name and rises by one for each later report.
		sessionsByHardware.put(hardwareName,
				sessionsByHardware.containsKey(hardwareName) ? sessionsByHardware.get(hardwareName) + 1L : 1L);
		sessionsBySoftware.put(softwareName,
				sessionsBySoftware.containsKey(softwareName) ? sessionsBySoftware.get(softwareName) + 1L : 1L);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pt.bratevex.dif.utils.IObjectFormatter#toObjectFormatter(pt.bratevex.dif
	 * .utils.ObjectFormatter.Format, java.util.List)
	 */
	@Override
	public ObjectFormatter toObjectFormatter(ObjectFormatter.Format format, List<Object> dumpedObjects) {

		ObjectFormatter objectFormatter = new ObjectFormatter(format, dumpedObjects);

		objectFormatter.addItem("Sessions", loggedSessions);
		return objectFormatter;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {

		return toObjectFormatter(ObjectFormatter.Format.TEXT, null).getFormatedObject();
	}

	@Override
	public boolean update(IDIFSession session) {

		// Sessions no longer in the registry, such as removed ones, are left untouched and false
		// is returned. Registered sessions are assumed to be IPrivateDIFSession for the cast.
		boolean exists = isSessionPresent(session.getSessionID());

		if (exists) {
			IPrivateDIFSession privSession = (IPrivateDIFSession) session;

			privSession.keepAlive();
			loggedSessions.put(privSession.getSessionID(), privSession);
		}
		return exists;
	}
}
