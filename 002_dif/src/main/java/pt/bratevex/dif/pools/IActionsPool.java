package pt.bratevex.dif.pools;

import java.util.Collection;
import java.util.List;

import pt.bratevex.dif.pools.exceptions.ActionInExecutionException;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Represents a pool of actions.
 * <br/>
 * Every method dealing with changing actions state should be synchronized.
 *
 * @param <T> Action's class
 */
public interface IActionsPool<T extends IAction> {

	/**
	 * Adds a new action to the pool
	 * @param action
	 * @throws ConfigurationException
	 */
	public T addAction(T action) throws ConfigurationException;
	
	/**
	 * Adds an action to an actions pool.<br/>
	 * This will wait till it's it's possible to add a new action, for instance till there are not more
	 * actions in pending state (which means that no more actions will added to the pool)
	 * @param action
	 * @return Action added to the pool
	 * @throws ConfigurationException
	 */
	public T addActionWaitIfEmpty(T action) throws ConfigurationException;

	/**
	 * Adds an action to an actions pool, but wait's for it to end it's execution
	 * @param action Action to add to the pool
	 * @return Action after execution
	 * @throws ConfigurationException
	 */
	public T executeActionWait(T action) throws ConfigurationException;
	
	/**
	 * Retrieves an action.
	 * It first searches on the pending actions and then in the processed one.<br/>
	 * If cannot find the action anywhere, it returns null
	 * @param id Id of the action to search
	 * @return Action with the specified identifier, null if doesn't exist
	 */
	public T getAction(long id);

	/**
	 * Gets all the actions of the pool
	 * @return List of all actions registered in the pool
	 */
	public List<T> getActions();

	/**
	 * Gets a list of actions with the specified status
	 * @param status
	 * @return
	 */
	public List<T> getActionsInState(ActionStatus status);
	
	/**
	 * Gets the next action to execute
	 * @param changeStatus Indicates if the action's status is to be changed
	 * @return Action's to execute
	 */
	public T getNextActionToExecute(boolean changeStatus);

	/**
	 * Gets all the actions that are still waiting execution on the pool
	 * @return The list of pending actions
	 */
	public Collection<T> getPendingActions();
	
	/**
	 * Get the name of the pool
	 * @return
	 */
	public String getPoolName();
	
	/**
	 * Checks if the pool has any pending actions
	 * @return
	 */
	public boolean hasPendingActions();
	
	/**
	 * Removes an action from the pool
	 * @param id Identification of the action to remove
	 * @throws ActionInExecutionException Exception thrown in case the specified action identification is an action with status {@link ActionStatus#IN_EXECUTION}
	 */
	public void removeAction(long id) throws ActionInExecutionException;
	
	/**
	 * Updates a registered action inside the pool
	 */
	public T updateAction(T action) throws ActionInExecutionException;
	
}
