package pt.bratevex.dif.pools.impl.workers;

import java.io.Serializable;

import pt.bratevex.dif.pools.IAction;
import pt.bratevex.dif.pools.IActionsPool;

/**
 * Check if the action has ended every second and stops
 * when the action has terminated, has failed or has expired
 * 
 *
 * @param <T> The action generic type
 */
public class ActionReminder<T extends IAction> extends Thread implements Serializable {

	private static final long serialVersionUID = -8561849760957131598L;
	private long actionID;
	private IActionsPool<T> pool;
	
	/**
	 * Creates a reminder that waits for the given action of the pool to end.
	 * 
	 * @param pool
	 * @param actionID
	 */
	public ActionReminder(IActionsPool<T> pool, long actionID) {
		super();
		this.pool = pool;
		this.actionID = actionID;
	}
	
	@Override
	public void run() {
		IAction action = pool.getAction(actionID);
		// Stops once the pool no longer holds the action or the action reports it has ended.
		while(action != null && !action.hasEnded()) {
			synchronized(this) {
				try {
					// Polls at most once per second; a notify on this thread ends the wait early.
					wait(1000);
				} catch (InterruptedException e) {
					// do nothing
				}
			}
			action = pool.getAction(actionID);
		}
	}
}
