/*
 * Recurrent job that drains a pool of actions, with a default interval of 600 seconds. Each run
 * calls the interceptors and then executes actions one by one until the pool returns none. A flag
 * tells callers whether a drain is in progress.
 */
package pt.bratevex.dif.pools.impl.workers;

import pt.bratevex.dif.pools.IAction;
import pt.bratevex.dif.pools.IActionsPool;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * A daemon for execution of actions
 */
public class PoolExecutorWorker extends AbstractPoolWorker {

	private static final long serialVersionUID = 42921566762232L;
	
	private IActionsPool<? extends IAction> pool;
	private boolean waitingForActions;
	
	public PoolExecutorWorker(IActionsPool<? extends IAction> pool) {

		super("System (DIF)", "Pools: " + StringUtils.toUpperFirstChar(pool.getPoolName()) + " \u00bb Action executor");
		setDescription("Will execute the actions on the pool: " + pool.getClass().getSimpleName());
		waitingForActions = false;
		this.pool = pool;
	}

	@Override
	protected boolean executeEachTime() throws Exception {
		
		// The flag is false while a drain runs and true between runs; if execution throws, it
		// stays false.
		waitingForActions = false;
		processPendingActions();
		waitingForActions = true;
		return true;
	}

	@Override
	protected Long getDefaultRunIntervalInSeconds() throws ConfigurationException {
		
		return 600L;
	}

	public boolean isWaitingForActions() {
	
		return waitingForActions;
	}

	/**
	 * Process the pending actions on this pool
	 */
	public void processPendingActions() {
		
		onRun();
		
		IAction action = pool.getNextActionToExecute(true);
		
		if (action != null) {
		
			// The lock is taken on the first action only and is held while every later action from
			// the same drain is executed.
			synchronized(action) {
				
				while (action != null) {
					
					action.execute();
					action = pool.getNextActionToExecute(true);
				}
			}
		}
	}
}
