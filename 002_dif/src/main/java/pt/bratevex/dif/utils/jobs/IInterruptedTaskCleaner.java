package pt.bratevex.dif.utils.jobs;

/**
 * This interface is to be implemented by classes that wish to clean the completion state of a job after the job was
 * interrupted, because it was either stopped in an uncontrolled way (eg. system crash) or because a stop request was made to it.<br/>
 * It is up to the class to cleanly reset its status and clean partial data produced while unterminated.
 *
 */
public interface IInterruptedTaskCleaner 
{
		
	/**
	 * Method to be implemented with the logic to be executed on clean-up.
	 */
	public void execute();
	
}
