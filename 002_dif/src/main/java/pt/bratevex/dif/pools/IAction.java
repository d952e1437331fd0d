package pt.bratevex.dif.pools;

import java.util.Date;
import java.util.Map;

import pt.bratevex.utils.config.ConfigurationException;

/**
 * Represents an action.
 * An action is an object that will be enrolled in an actions pool.
 * When execution time is about to come, an action executor will retrieve one action
 * at a time from the pool and call the action's execution method {@link IAction#execute()}, which most likely
 * will execution some kind of work.
 * <br/><br/>
 * After execution, the action executor will check the status of the action and how it ended up.
 * It will update the action status, if it's not already been marked as failed or whatever other status.
 *
 */
public interface IAction {

	/**
	 * Cancels an existing action. This will change the status to {@link ActionStatus#CANCELED}
	 * and add the specified reason to the action.
	 * @param reason Reason for canceling the action
	 * @throws ConfigurationException Exception thrown if the action expiring time is not defined
	 */
	public IAction cancel(String reason) throws ConfigurationException;
	
	/**
	 * Execute's the action
	 */
	public IAction execute();

	/**
	 * Marks the action as expired, with the specified reason.
	 * This method must be explicitly called after the expiring time is reached.
	 * It's to be called by the processing thread of the actions of the pool.
	 * @param reason Reason for the action expiring time
	 */
	public IAction expire(String reason);

	/**
	 * Method to be called by the action executor in case of the action failing.
	 * In this case, the action will be marked as FAILED and the final reason for failing set as the execution response
	 */
	public IAction fail(String reason);

	/**
	 * Gets the enrollment time for this action <br/>
	 * @return Date of enrollment
	 */
	public Date getEnrollmentTime();

	/**
	 * Gets the execution time of the action, in milliseconds.<br/>
	 * This is valid only for an action that has started the execution,
	 * in which case this represents the time took between started execution and now
	 * or end time (when ended)
	 * 
	 * @return
	 */
	public Long getExecutionDuration();
	
	/**
	 * Gets the executions end time
	 * @return Date for the execution ending time
	 */
	public Date getExecutionEndTime();
	
	/**
	 * Gets the execution start time
	 * @return Date for the execution starting time
	 */
	public Date getExecutionStartTime();
	
	/**
	 * Gets when the action will expire
	 * @return Action's expiring date
	 */
	public Date getExpirationTime();

	/**
	 * Gets the unique id of this action, in the scope of the pool where it's registed
	 * @return
	 */
	public Long getId();

	/**
	 * Get the properties of the action used at the point of execution. <br/>
	 * This properties are set when the action is enrolled and the idea is to have register the properties that were used
	 * at the actual moment of excution, so we can reproduce the same process if needed.
	 * @return Key-Value map with the action's execution properties
	 */
	public Map<String, Object> getProperties();

	/**
	 * Gets the reason for the current state
	 * @return
	 */
	public String getReason();
	
	/**
	 * Gets the status of the action
	 * @return
	 */
	public ActionStatus getStatus();
	
	/**
	 * Gets the time in milliseconds to expire the action
	 * @return
	 */
	public Long getTimeToExpire();
	
	/**
	 * Determines if the action has ended execution (expired, failed or cancelled).
	 * Note: completed is not considered as ended. In this case, the ending status will be
	 * known only after the completed verification (is this necessary?)
	 * @return
	 */
	public boolean hasEnded();
	
	/**
	 * Checks if the expiring time has passed
	 * @return
	 */
	public boolean isExpired();

	
}
