package pt.bratevex.dif.pools.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import pt.bratevex.dif.pools.AbstractAction;
import pt.bratevex.dif.pools.AbstractActionsPoolImpl;
import pt.bratevex.dif.pools.ActionStatus;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Base class for a memory based pool of actions.
 * This means, all the actions are kept in memory.
 * The action pool is divided into two major collections, the pending and the processed actions.
 *
 */
public class MemoryActionPoolImpl<T extends AbstractAction> extends AbstractActionsPoolImpl<T> {

	private Long idCounter;

	public MemoryActionPoolImpl(String poolName) throws ConfigurationException {
		super(poolName);
		this.idCounter = 0L;
	}

	/**
	 * @param poolName Name of the pool
	 * @param autoExecuteActions Indicates if the pool will be automatically checked for pending actions 
	 * @param autoRemoveActions Indicates if the pool will automatically remove actions sent when they have ended execution
	 * @throws ConfigurationException
	 */
	public MemoryActionPoolImpl(String poolName, boolean autoExecuteActions, boolean autoRemoveActions) throws ConfigurationException {
		super(poolName, autoExecuteActions, autoRemoveActions);
		this.idCounter = 0L;
	}

	@Override
	protected synchronized T doAddAction(AbstractAction action) {
		// Actions enrolled with any status other than PENDING go straight to processed and are
		// never returned by getNextActionToExecute.
		if (ActionStatus.PENDING.equals(action.getStatus()))
			pendingActions.put(action.getId(), action);
		else
			processedActions.put(action.getId(), action);
		return (T)action;
	}
	
	@Override
	protected synchronized void doRemoveAction(AbstractAction action) {		
		// Removal hits both maps, so the caller need not know which one holds the action.
		pendingActions.remove(action.getId());
		processedActions.remove(action.getId());
	}
	
	@Override
	protected synchronized T doUpdateAction(AbstractAction action) {
		AbstractAction previousAction = null;
		AbstractAction searchAction = pendingActions.get(action.getId());
		
		if (searchAction != null) {
			// Only pending actions are replaced; for an id not in pending nothing changes and null
			// is returned.
			previousAction = pendingActions.put(action.getId(), action);
		}
		return (T)previousAction;		
	}
	
	@Override
	public synchronized T getAction(long id) {
		// Pending is checked first, so an id present in both maps resolves to the pending entry.
		AbstractAction searchAction = pendingActions.get(id);
		if (searchAction == null)
			searchAction = processedActions.get(id);
		return (T)searchAction;
	}

	@Override
	public synchronized List<T> getActions() {
		List<T> results = new ArrayList<T>();
		if (pendingActions != null)
			results.addAll((Collection<? extends T>) pendingActions.values());
		if (processedActions != null)
			results.addAll((Collection<? extends T>) processedActions.values());
		return results;
	}

	protected synchronized Long getIdCounter() {
		return this.idCounter;
	}

	protected synchronized void setIdCounter(Long idCounter) {
		this.idCounter = idCounter;
	}
	
	@Override
	public synchronized T getNextActionToExecute(boolean markAsExecuting) {
		// With nothing pending the caller gets null, whatever markAsExecuting says.
		if (pendingActions.size() == 0)
			return null;
		else {
			AbstractAction nextAction = pendingActions.getByPosition(0);
			// Mark the action as IN_EXECUTION
			if (markAsExecuting) {
				nextAction.finalizeExecution(ActionStatus.IN_EXECUTION, null);
				// Move the action to processed actions
				doUpdateAction(nextAction);
				// This runs after doUpdateAction because doUpdateAction only replaces entries
				// still held in pending.
				transferToProcessed(nextAction);
			}
			return (T) nextAction;
		}
	}

	@Override
	protected synchronized Long getNextId() {
		// Post-increment returns the current value, so the first id handed out is 0 and each call
		// yields the next one.
		return idCounter++;
	}

	@Override
	public synchronized Collection<T> getPendingActions() {
		return (Collection<T>)pendingActions.values();
	}


	@Override
	public synchronized boolean hasPendingActions() {
		return (pendingActions != null && !pendingActions.isEmpty());
	}
	
	@Override
	public synchronized void transferToProcessed(AbstractAction action) {
		this.pendingActions.remove(action.getId());
		this.processedActions.put(action.getId(), action);
	}
	
}
