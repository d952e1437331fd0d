/*
 * Recurring job that purges sessions marked for removal or timed out from the session manager. Its
 * run interval comes from the configured session-cleanup seconds. Each run scans a copy of the
 * logged sessions while holding the manager's lock, and removes sessions through the manager by
 * session ID.
 */
package pt.bratevex.dif.controller.security.managers.impl;

import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IPrivateDIFSession;
import pt.bratevex.dif.startup.DIFGeneralConfigurationParameters;
import pt.bratevex.dif.utils.logging.DIFLogger;

public class SessionGarbageCollector  extends pt.bratevex.dif.utils.jobs.RecurrentJob {
	
	private final SessionManagerImpl sessionManager;

	public SessionGarbageCollector(SessionManagerImpl sessionManager) {
		
		super("System (DIF)", "Session cleaner");
		setDescription("Will purge old DIF sessions from RAM");		
		this.sessionManager = sessionManager;
	}

	@Override
	protected boolean executeEachTime() throws Exception {
		
		boolean success = false;
		
		try {
			Map<String, IPrivateDIFSession> loggedSessions = new HashMap<String, IPrivateDIFSession>();
			
			// Copying into a local map lets removeSession change the manager's sessions without
			// disturbing the loop below.
			loggedSessions.putAll( sessionManager.getLoggedSessions() );
			
			synchronized (sessionManager) {
				if (loggedSessions.values().size() > 0) {
					synchronized (loggedSessions) {
						for (IPrivateDIFSession session : loggedSessions.values())
							if (session.isMarkedForRemoval() || session.hasExpiredAfterTimeOut()) 
								sessionManager.removeSession(session.getSessionID());
					}
				}
				// Counts as success whenever the pass completes, even if no session was removed or
				// none existed.
				success = true;
			}			
		} catch (ConcurrentModificationException cme) {
			// A concurrent change, for example during the copy, only logs and returns false; those
			// sessions are purged on the next run.
			DIFLogger.getLogger().error("Could not purge DIF Sessions. Concurent access detected. Will purge on next cycle.");
		}

		return success;
	}

	@Override
	protected Long getDefaultRunIntervalInSeconds() {

		return DIFGeneralConfigurationParameters.getInstance().getSecondsForSessionCleanup();
	}

}
