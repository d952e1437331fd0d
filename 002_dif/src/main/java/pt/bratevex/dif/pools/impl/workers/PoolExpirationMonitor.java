/*
 * Recurrent job, every 300 seconds by default, that walks all actions of a pool and applies at
 * most one rule to each action while holding its lock. Pending actions whose time to expire has
 * run out are expired. Actions running longer than the pool's limit are failed. Expired or ended
 * actions are removed once their purge delay has passed. A zero pool setting turns the matching
 * rule off.
 */
package pt.bratevex.dif.pools.impl.workers;

import java.util.Date;

import org.apache.commons.lang.time.DateUtils;

import pt.bratevex.dif.pools.AbstractAction;
import pt.bratevex.dif.pools.AbstractActionsPoolImpl;
import pt.bratevex.dif.pools.ActionStatus;
import pt.bratevex.dif.pools.exceptions.ActionInExecutionException;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

@SuppressWarnings("rawtypes")
public class PoolExpirationMonitor extends AbstractPoolWorker {

	private static final String FAILED_TO_REMOVE = "The monitor failed to remove the expired action from the pool!";
	private static final long serialVersionUID = 132348721192L;

	/**
	 * Five minutes in milliseconds; 300000 / 1000 gives the 300-second default interval.
	 */
	private static final long monitorInterval = 5 * 60 * 1000L;
	
	private AbstractActionsPoolImpl<? extends AbstractAction> pool;
	
	public PoolExpirationMonitor(AbstractActionsPoolImpl<? extends AbstractAction> pool) {
		
		super("System (DIF)", "Pools: " + StringUtils.toUpperFirstChar(pool.getPoolName()) + " \u00bb Actions cleaner");
		setDescription("Will purge old actions from the pool: " + pool.getPoolName());
		this.pool = pool;
	}

	@Override
	protected boolean executeEachTime() throws Exception {

		processActions();
		return true;
	}

	@Override
	protected Long getDefaultRunIntervalInSeconds() throws ConfigurationException {

		// monitorInterval is in milliseconds
		return monitorInterval / 1000L;
	}

	public void processActions() {
		
		for (AbstractAction action : pool.getActions()) {

			synchronized(action) {
				try {

					Date now = new Date();
					
					if (action.getTimeToExpire() != null && 
						pool.getExpirationTime() != 0 && 
						ActionStatus.PENDING.equals(action.getStatus()) && 
						action.getTimeToExpire() <= 0) {
			
						action.expire(null);
						
					} else if (pool.getInExecutionActionsFailTime() != 0 && ActionStatus.IN_EXECUTION.equals(action.getStatus()) && 
							   action.getExecutionDuration() > pool.getInExecutionActionsFailTime() * 1000L) {
						
						// The fail time is in seconds and is multiplied by 1000 for the
						// comparison, so a limit of 60 fails any run longer than 60000.
						action.fail("Canceled by the execution monitor. Took too long to execute.");
							
					} else if ( pool.getExpiredActionsPurgeTime() != 0 && 
								action.isExpired() && 
								DateUtils.addSeconds(action.getExpirationTime(), pool.getExpiredActionsPurgeTime().intValue()).before(now)) {
						
						// Purge delays are seconds added to the expiration or end time; with a
						// delay of 3600, an action that expired at 10:00 is removed on the first
						// run after 11:00.
						pool.removeAction(action.getId());
	
					} else if ( pool.getExecutedActionsPurgeTime() != 0 && 
								action.hasEnded() && 
								action.getExecutionEndTime() != null &&
							    DateUtils.addSeconds(action.getExecutionEndTime(), pool.getExecutedActionsPurgeTime().intValue()).before(now)) {
						
						pool.removeAction(action.getId());
					}
	
				} catch (ActionInExecutionException e) {
					// The failure is only printed, and the loop goes on with the next action.
					System.err.println(FAILED_TO_REMOVE);
				}
			}
		}
	}
}
