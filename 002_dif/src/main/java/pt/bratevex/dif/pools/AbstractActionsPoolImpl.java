package pt.bratevex.dif.pools;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pt.bratevex.dif.pools.exceptions.ActionInExecutionException;
import pt.bratevex.dif.pools.impl.workers.ActionReminder;
import pt.bratevex.dif.pools.impl.workers.PoolExecutorWorker;
import pt.bratevex.dif.pools.impl.workers.PoolExpirationMonitor;
import pt.bratevex.dif.utils.jobs.DIFJobsManager;
import pt.bratevex.utils.common.collections.IndexedHashMap;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Abstract implementation of the IActionsPool interface that specifies most of the requirements for the actions pools.
 * @param <T>
 * 			the type of the actions kept in the pool
 */
public abstract class AbstractActionsPoolImpl<T extends AbstractAction> implements IActionsPool<T> {
	/**
	 * The error message for actions that take too long to execute
	 */
	public static final String TOOK_TOO_LONG_TO_EXECUTE = "Canceled by the execution monitor. Took too long to execute.";
	
	/**
	 * The actions to be executed
	 */
	@SuppressWarnings("unchecked")
	protected IndexedHashMap<Long, AbstractAction> pendingActions = new IndexedHashMap();
	
	/**
	 * The actions already executed or removed from execution
	 */
	@SuppressWarnings("unchecked")
	protected IndexedHashMap<Long, AbstractAction> processedActions = new IndexedHashMap();

	/**
	 * Specifies whether the pool is to execute the actions automatically (default is TRUE) 
	 */
	protected boolean autoExecuteActions = true;
	
	/**
	 * Specifies whether the pool is to remove the actions automatically when they expire (default is TRUE)
	 */
	protected boolean autoRemoveActions = true;
	
	/**
	 * The pool execution monitor
	 */
	protected PoolExecutorWorker executorMonitor;
	
	/**
	 * The pool expiration monitor
	 */
	protected PoolExpirationMonitor expirationMonitor;
	
	/**
	 * The name of the pool
	 */
	private String poolName;
	
	/**
	 * The timeout of the executed actions before being removed.
	 */
	private Long executedActionsPurgeTime = 60 * 60 * 2L;
	
	/**
	 * The timeout of the non-executed actions before removing.
	 */
	private Long expirationTime = 60 * 60 * 24 * 3L;
	
	/**
	 * The timeout of the expired actions before removing.
	 */
	private Long expiredActionsPurgeTime = 60 * 60 * 24 * 2L;
	
	/**
	 * Amount of time to <i>remove</i> from the actions that have began execution
	 */
	private Long inExecutionActionsFailTime = 60 * 60 * 2L;
	
	//------------------------------------------------------------------------------------------------
	/**
	 * Instantiates a new abstract pool, specifying the pool name.
	 *
	 * @param poolName
	 * 			the name of the pool
	 * @throws ConfigurationException 
	 * 			If there is an error getting the configuration of any of the managed monitors.
	 */
	public AbstractActionsPoolImpl(String poolName) throws ConfigurationException {
		this.poolName = poolName;
		// Monitors are created and registered as jobs during construction.
		checkMonitorsState();
	}

	//------------------------------------------------------------------------------------------------
	public AbstractActionsPoolImpl(String poolName, boolean autoExecuteActions, boolean autoRemoveActions) throws ConfigurationException {
		super();
		this.poolName = poolName;
		this.autoExecuteActions = autoExecuteActions;
		this.autoRemoveActions = autoRemoveActions;
		checkMonitorsState();
	}
	
	//------------------------------------------------------------------------------------------------
	/**
	 * Adds an action to the pool and automatically sets the enrollment time to the current date.
	 *
	 * @param action
	 * 			the action to be added
	 * @return the <code>AbstractAction</code> with the assigned ID.
	 * @throws ConfigurationException 
	 * 			If it fails to check the configurations of the monitors
	 */
	@SuppressWarnings("unchecked")
	public final T addAction(T action) throws ConfigurationException {
		// A dead or missing monitor is replaced by a newly registered job before the action is
		// stored.
		checkMonitorsState();
		// A caller-supplied id is kept. Only a null id is filled from getNextId.
		if (action.getId() == null)
			action.setId(getNextId());
		action.setEnrollmentTime(new Date());
		action.setPool(this);
		// The stored action returned by the subclass is what the caller gets back.
		action = (T) doAddAction(action);
		// Notification comes after storing, so a woken executor can find the action.
		notifyExecutionMonitor();
		
		return action;
	}
	
	//------------------------------------------------------------------------------------------------
	@SuppressWarnings("all")
	public final T addActionWaitIfEmpty(T action) throws ConfigurationException {
		// With pending actions the call only enqueues and returns at once. Only an empty queue
		// makes the caller wait for execution.
		if (hasPendingActions())
			return (T) addAction(action);
		else
			return executeActionWait(action);
	}
	
	//------------------------------------------------------------------------------------------------
	/**
	 * Checks for the integrity of the pool and automatic monitors.
	 *
	 * @throws ConfigurationException 
	 * 			If it fails to get the needed monitors from an implementation of {@link #getNewExecutionWorker()}
	 */
	protected void checkMonitorsState() throws ConfigurationException {
		// With a flag off, that monitor is never created here, though one set via the setter is
		// kept.
		if (autoExecuteActions && (executorMonitor == null || !executorMonitor.isAlive()))
			executorMonitor = getNewExecutionWorker();
		if (autoRemoveActions && (expirationMonitor == null || !expirationMonitor.isAlive()))
			expirationMonitor = getNewExpirationMonitor();
	}
	
	//------------------------------------------------------------------------------------------------
	/**
	 * Stores the given action in the pool's backing storage.
	 *
	 * @param action
	 * 			the action to store
	 * @return the stored action
	 */
	protected abstract T doAddAction(AbstractAction action);
	
	/**
	 * Replaces the stored action with the given one. It is called only after the in-execution
	 * check and status copy in updateAction.
	 */
	protected abstract T doUpdateAction(AbstractAction action);
	
	/**
	 * Called only for actions found in the pool and not in execution.
	 */
	protected abstract void doRemoveAction(AbstractAction action);
	
	//------------------------------------------------------------------------------------------------
	/**
	 * {@inheritDoc}
	 * <p>
	 * If <code>autoExecuteActions</code> flag is <code>true</code> and the execution monitor is running, the calling
	 * thread will be blocked until the action has been executed. This is done by registering a reminder thread as a
	 * waiting thread of the action and joining it.
	 * <p>
	 * Otherwise the action is added to the pool and executed directly in the calling thread.
	 * </p> 
	 * @throws ConfigurationException 
	 * 			If it fails to check the pool monitors.
	 */

	public final T executeActionWait(T action) throws ConfigurationException {
		if (autoExecuteActions && executorMonitor != null && executorMonitor.isAlive()) {
			// An action that has already ended gets a fresh id, so resubmitting it does not reuse
			// the id of its earlier run.
			if (action.getId() == null || action.hasEnded()) 
				action.setId(getNextId());
			ActionReminder actionReminder = new ActionReminder<T>(this, action.getId());
			// The calling thread holds the reminder's lock while the action is registered, added,
			// and the reminder is started and joined.
			synchronized (actionReminder) {
				// The reminder is registered as a waiting thread before the action enters the
				// pool. addAction wakes the executor, so the action may run as soon as it is
				// added.
				action.addWaitingThread(actionReminder);			
				action = addAction(action);
				actionReminder.start();
				try {
					// If interrupted, the interrupt status is restored and the action is read back
					// from the pool anyway, so it may not have finished yet.
					actionReminder.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}
				// Returns the instance the pool currently holds under this id, not the local
				// reference.
				return getAction(action.getId());
			}
		}
		else {
			// Without a live executor monitor, the action is still stored and then run
			// synchronously in the caller's thread.
			action = addAction(action);
			action.execute();
			
			return action;
		}
	}
	
	//------------------------------------------------------------------------------------------------
	public List<T> getActionsInState(ActionStatus status) {
		List<T> results = new ArrayList<T>();
		// Scans every action the pool returns from getActions and keeps those whose status equals
		// the one asked for.
		for (AbstractAction action : this.getActions()) 
			if (action.getStatus().equals(status))
				results.add((T) action);
		
		return results;
	}
	
	//------------------------------------------------------------------------------------------------
	public Long getExecutedActionsPurgeTime() {
		return executedActionsPurgeTime;
	}
	
	/**
	 * No range or null check is made on the new value.
	 */
	public void setExecutedActionsPurgeTime(Long executedActionsPurgeTime) {
		this.executedActionsPurgeTime = executedActionsPurgeTime;
	}
	
	//------------------------------------------------------------------------------------------------
	public PoolExecutorWorker getExecutorMonitor() throws ConfigurationException {
		// Calling the getter can create and register a new monitor as a side effect.
		checkMonitorsState();
		return executorMonitor;
	}
	
	public void setExecutorMonitor(PoolExecutorWorker executorMonitor) {
		this.executorMonitor = executorMonitor;
	}
	
	//------------------------------------------------------------------------------------------------
	public PoolExpirationMonitor getExpirationMonitor() throws ConfigurationException {
		// Like getExecutorMonitor, this may replace a dead expiration monitor first.
		checkMonitorsState();
		return expirationMonitor;
	}
	
	public void setExpirationMonitor(PoolExpirationMonitor expirationMonitor) {
		this.expirationMonitor = expirationMonitor;
	}
	
	//------------------------------------------------------------------------------------------------
	public Long getExpirationTime() {
		return expirationTime;
	}
	
	public void setExpirationTime(Long expirationTime) {
		this.expirationTime = expirationTime;
	}
	
	public Long getExpiredActionsPurgeTime() {
		return expiredActionsPurgeTime;
	}
	
	public void setExpiredActionsPurgeTime(Long expiredActionsPurgeTime) {
		this.expiredActionsPurgeTime = expiredActionsPurgeTime;
	}
	
	//------------------------------------------------------------------------------------------------
	public Long getInExecutionActionsFailTime() {
		return inExecutionActionsFailTime;
	}

	public void setInExecutionActionsFailTime(Long inExecutionActionsFailTime) {
		this.inExecutionActionsFailTime = inExecutionActionsFailTime;
	}

	//------------------------------------------------------------------------------------------------
	/**
	 * Returns a new instance of the pool execution monitor.
	 * @throws ConfigurationException 
	 * 			If it fails to register the job.
	 */
	protected PoolExecutorWorker getNewExecutionWorker() throws ConfigurationException {
		PoolExecutorWorker newJob = new PoolExecutorWorker(this);
		DIFJobsManager.addJob(newJob);
		
		return newJob;
	}
	
	//------------------------------------------------------------------------------------------------
	/**
	 * Returns a new instance of the pool expiration monitor.
	 * @throws ConfigurationException 
	 * 			If it fails to register the job.
	 */
	protected PoolExpirationMonitor getNewExpirationMonitor() throws ConfigurationException{
		PoolExpirationMonitor newJob = new PoolExpirationMonitor(this);
		DIFJobsManager.addJob(newJob);
		
		return newJob;
	}
	
	/**
	 * Used for actions added without an id and for ended actions resubmitted through
	 * executeActionWait.
	 */
	protected abstract Long getNextId();

	//------------------------------------------------------------------------------------------------
	public String getPoolName() {
		return poolName;
	}

	//------------------------------------------------------------------------------------------------
	protected void notifyExecutionMonitor() {
		// A wake-up that comes while the executor runs is kept for its next wait, so an action
		// added then is not left for the whole interval.
		if (executorMonitor != null)
			executorMonitor.wakeupWorker();
	}
	
	//------------------------------------------------------------------------------------------------
	public final synchronized void removeAction(long actionId) throws ActionInExecutionException {
		AbstractAction action = (AbstractAction) getAction(actionId);
		if (action != null) {
			// An action still running cannot be removed. An unknown id is silently ignored.
			if (action.getStatus().equals(ActionStatus.IN_EXECUTION))
				throw new ActionInExecutionException(action);
			
			doRemoveAction(action);
		}
	}
	//------------------------------------------------------------------------------------------------
	public abstract void transferToProcessed(AbstractAction action);
	
	//------------------------------------------------------------------------------------------------
	public final synchronized T updateAction(AbstractAction action) throws ActionInExecutionException {
		AbstractAction previousAction = (AbstractAction) getAction(action.getId());
		// An action not held by the pool is not added. Null is returned instead.
		if (previousAction == null)
			return null;
		else {
			// The exception carries the new action, not the stored one.
			if (previousAction.getStatus().equals(ActionStatus.IN_EXECUTION))
				throw new ActionInExecutionException(action);
			
			// The stored status always wins, so an update cannot change an action's status.
			action.setStatus(previousAction.getStatus());
			return doUpdateAction(action);
		}
	}
}
