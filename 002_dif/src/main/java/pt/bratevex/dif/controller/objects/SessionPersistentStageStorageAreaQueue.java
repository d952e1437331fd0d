/*
 * Bounded FIFO of storage area IDs sized from the general configuration; removing an ID from the
 * head also deletes that ID's session attribute.
 */
package pt.bratevex.dif.controller.objects;

import org.apache.commons.collections4.queue.CircularFifoQueue;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.startup.DIFGeneralConfigurationParameters;
import pt.bratevex.dif.utils.logging.DIFLogger;

public class SessionPersistentStageStorageAreaQueue extends CircularFifoQueue<String> {
	
	private static final long serialVersionUID = -2481665956147746662L;
	
	private IDIFSession session;

	/**
	 * @param session
	 */
	public SessionPersistentStageStorageAreaQueue(IDIFSession session) {

		super(DIFGeneralConfigurationParameters.getInstance().getMaxSessionStorageConfigurationsToKeep());
		
		this.session = session;
	}
	
	/**
	 * Removes the oldest storage area ID from the queue and also drops the matching attribute from the session.
	 */
	@Override
	public String remove() {
		
		String removedElement = super.remove();
		// Reached only after super.remove() succeeds, so an empty queue throws without touching
		// the session; adding to a full queue also calls remove(), evicting the oldest area.
		session.getAttributes().remove(removedElement);
		
		DIFLogger.getLogger().debug("  => Removed SessionPersistentStageStorageArea #" + removedElement + " from queue and session");
		
		return removedElement;
	}

}
