package pt.bratevex.dif.utils.worker;

/**
 * A server process notifier is used for progress communication. It should be used to interact with the frontend, 
 * allowing for the definition and understanding of the halting conditions of the background process.<br/>
 * 
 * There are two generic types of messages: those which hold a progress (such as a progress bar) and those which 
 * contain a simple message (such as an alert) to the user.
 *
 */
public interface IServerProcessNotifier 
{

	//Progress communication related methods
	
	/**
	 * Notifies the current and the maximum values of progress of the background process.
	 * @param	newPercentageComplete	The current value of progress of the background process
	 * @param	maximum					The maximum value of progress to be completed
	 */
	public void notify(Integer newPercentageComplete, Integer maximum);
	
	/**
	 * Notifies the current and the maximum values of progress of the background process.
	 * @param	newPercentageComplete	The current value of progress of the background process
	 * @param	maximum					The maximum value of progress to be completed
	 */
	public void notify(Long newPercentageComplete, Long maximum);
		
	//Message communication related methods
	
	/**
	 * Notifies a message related to a background process where a certain value of progress is reached.
	 * @param	message					The message to be shown to the user
	 * @param	newPercentageComplete	The current value of progress of the background process
	 */
	public void notify(String message, Integer newPercentageComplete);
	
	/**
	 * Notifies a message related to a background process where a certain value of progress is reached,
	 * along with the maximum value of progress.
	 * @param	message					The message to be shown to the user
	 * @param	newPercentageComplete	The current value of progress of the background process
	 * @param	maximum					The maximum value of progress to be completed
	 */
	public void notify(String message, Integer newPercentageComplete, Integer maximum);
	
	/**
	 * Notifies a message related to a background process where a certain value of progress is reached.
	 * @param	message					The message to be shown to the user
	 * @param	newPercentageComplete	The current value of progress of the background process
	 */
	public void notify(String message, Long newPercentageComplete);
	
	/**
	 * Notifies a message related to a background process where a certain value of progress is reached,
	 * along with the maximum value of progress.
	 * @param	message					The message to be shown to the user
	 * @param	newPercentageComplete	The current value of progress of the background process
	 * @param	maximum					The maximum value of progress to be completed
	 */
	public void notify(String message, Long newPercentageComplete, Long maximum);
	
	/**
	 * Sets the status of the background process to failed.
	 */
	void setProcessFailed();

	/**
	 * Sets the status of the background process to ended with success.
	 */
	void setProcessEnded();

}
