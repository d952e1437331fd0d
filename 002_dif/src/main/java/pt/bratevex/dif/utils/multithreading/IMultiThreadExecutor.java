package pt.bratevex.dif.utils.multithreading;

import java.util.List;

/**
 * Runs submitted tasks in parallel and collects the exceptions they report. Callers submit tasks,
 * then wait for all of them.
 */
public interface IMultiThreadExecutor {
	
	/**
	 * Gets all the exceptions reported by tasks executing
	 * 
	 * @return
	 */
	public List<Exception> getErrors();

    /**
     * Gets the executor ID
     * 
     * @return
     */
	public String getExecuterID();
	
    /**
     * Submits an exception reported by a task executing
     * @param exception
     */
	public void reportError(Exception exception);

    /**
     * Submits a task
     * 
     * @param task
     */
	public void submitTask(TaskExecutor task);

	/**
	 * Wait for all tasks to finish their execution
	 * 
	 * @throws InterruptedException
	 *             If errors occur
	 */
	public void waitForAllThreadsToFinish() throws InterruptedException;
	
	/**
	 * Wait for all tasks to finish their execution
	 * 
	 * @throws InterruptedException
	 *             If errors occur
	 */
	public void waitForAllThreadsToFinish(boolean reportRuntimeExceptionWithFirstExceptionReported) throws InterruptedException;

}
