/*
 * Holds per-session stage data as a concurrent String-to-Object map tagged with its session's ID,
 * and finds the session's control queue. The queue lives as a session attribute, so every caller
 * for one session shares the instance made on first access.
 */
package pt.bratevex.dif.controller.objects;

import java.util.concurrent.ConcurrentHashMap;

import pt.bratevex.dif.controller.interfaces.IDIFSession;

public class SessionPersistentStageStorageArea extends ConcurrentHashMap<String, Object> {
	
	/**
	 * Key prefix; the control queue's session attribute is this value with "ControlQueue"
	 * appended.
	 */
	public static final String STORAGE_AREA_ID_ON_REQUEST			= "SessionPersistentStageStorageAreaUniqueID";	
	private static final long serialVersionUID = -4107019740536917569L;

	private String		sessionUniqueID;
	
	/**
	 * @param sessionUniqueID
	 */
	public SessionPersistentStageStorageArea(String sessionUniqueID) {
		this.sessionUniqueID = sessionUniqueID;
	}
	
	/**
	 * Gets the control queue stored in the session, creating and registering it when absent.
	 * @param session
	 * @return the control queue
	 */
	public synchronized static SessionPersistentStageStorageAreaQueue getControlQueue(IDIFSession session) {
		
		SessionPersistentStageStorageAreaQueue queue	= null;
		
		queue = (SessionPersistentStageStorageAreaQueue) session.getAttribute(SessionPersistentStageStorageArea.STORAGE_AREA_ID_ON_REQUEST + "ControlQueue");
		// The method is synchronized on the class, so this check-then-add never interleaves
		// between two callers, whatever the session.
		if(queue == null) {
			queue = new SessionPersistentStageStorageAreaQueue(session);
			session.addAttribute(SessionPersistentStageStorageArea.STORAGE_AREA_ID_ON_REQUEST + "ControlQueue", queue);
		}
		
		return queue;
	}

	/**
	 * @return sessionUniqueID
	 */
	public String getSessionUniqueID() {

		return sessionUniqueID;
	}

}
