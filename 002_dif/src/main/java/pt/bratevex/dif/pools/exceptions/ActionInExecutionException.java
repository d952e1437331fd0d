package pt.bratevex.dif.pools.exceptions;

import lombok.Getter;
import pt.bratevex.dif.pools.IAction;

/**
 * Exception thrown in case the action where we are trying to execute some operation has status {@link ActionStatus#IN_EXECUTION}
 *
 */
public class ActionInExecutionException extends Exception {

	private static final long serialVersionUID = 4083442049911362616L;

	/**
	 * Lombok generates getAction(), so handlers can read which in-execution action blocked the
	 * operation.
	 */
	@Getter
	private IAction action;
	
	/**
	 * @param action Action in execution
	 */
	public ActionInExecutionException(IAction action) {
		this.action = action;
	}
	
}
