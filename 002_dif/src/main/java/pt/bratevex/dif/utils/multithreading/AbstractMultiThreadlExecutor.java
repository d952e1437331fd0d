package pt.bratevex.dif.utils.multithreading;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.common.Chronometer;

/**
 * Base for executors. It tracks task ids, the errors tasks report, and the run time from the start
 * of a batch to the next wait.
 */
public abstract class AbstractMultiThreadlExecutor implements IMultiThreadExecutor {

	private Chronometer			crono;
	private List<Exception>		errors;

	private String				executerID;
	private long				idCounter;
	private boolean				running;

	/**
	 * Creates a new instance of {@link AbstractMultiThreadlExecutor}
	 * 
	 * @param executerID
	 */
	public AbstractMultiThreadlExecutor(String executerID) {
		this.errors 	 = new ArrayList<Exception>();
		this.idCounter 	 = 0;
		this.running 	 = false;
		this.executerID  = executerID;
		
		// Timing starts at construction, so the first batch's time includes any delay before the
		// first task is submitted.
		this.crono = new Chronometer();
		this.crono.start();
		this.running = true;
	}

	public List<Exception> getErrors() {
		return errors;
	}

	void setErrors(List<Exception> errors) {
		this.errors = errors;
	}

	public String getExecuterID() {
		return executerID;
	}

	public synchronized void reportError(Exception exception) {
		this.errors.add(exception);
	}

	/**
	 * Submits a task
	 * 
	 * @param task
	 */
	protected abstract void specificSubmitTask(TaskExecutor task);
	
	
	/**
	 * Waits for tasks that are currently executing to finish
	 */
	protected abstract void specificWaitForTasks() throws InterruptedException;

	/**
	 * @see pt.bratevex.dif.utils.multithreading.IMultiThreadExecutor#submitTask(pt.bratevex.dif.utils.multithreading.TaskExecutor)
	 */
	public void submitTask(TaskExecutor task) {
		// Restarts timing for a new batch submitted after a wait has ended the previous one.
		if (!running) {
			this.crono.start();
			this.running = true;
		}
		// The task is linked to this executor and given its id before it is handed over, since the
		// implementation may start it at once. Ids start at 0 and keep counting across batches.
		task.setProcessorManager(this);
		task.setId(this.idCounter++);
		this.specificSubmitTask(task);
	}

	/**
	 * Wait for all tasks to finish their execution
	 * 
	 * @throws InterruptedException
	 *             If errors occur
	 */
	public void waitForAllThreadsToFinish() throws InterruptedException {
		this.waitForAllThreadsToFinish(true);
	}

	/**
	 * Wait for all tasks to finish their execution
	 * 
	 * @param reportRuntimeExceptionWithFirstExceptionReported
	 *            If true and errors have been reported, a {@link RuntimeException} will be thrown with the first exception reported
	 * @throws InterruptedException
	 *             If errors occur
	 */
	public void waitForAllThreadsToFinish(boolean reportRuntimeExceptionWithFirstExceptionReported) throws InterruptedException {
		this.specificWaitForTasks();
		
		this.crono.end();
		this.running = false;

		DIFLogger.getLogger().info("Multi thread executor #"+this.executerID+" finished execution in " + this.crono.getTimePassedAsFormattedString());

		// Errors are never cleared, so every later wait rethrows the same first exception. The
		// others stay available through getErrors.
		if (reportRuntimeExceptionWithFirstExceptionReported && !this.errors.isEmpty()) {
			throw new RuntimeException(this.errors.get(0));
		}
	}
}
