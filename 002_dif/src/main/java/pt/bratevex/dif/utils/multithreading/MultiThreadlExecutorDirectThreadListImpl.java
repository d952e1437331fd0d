package pt.bratevex.dif.utils.multithreading;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.utils.logging.DIFLogger;

public class MultiThreadlExecutorDirectThreadListImpl extends AbstractMultiThreadlExecutor {

	private List<Thread>	threads;
	
	/**
	 * Creates a new instance of {@link MultiThreadlExecutorDirectThreadListImpl}
	 * @param executerID
	 */
	public MultiThreadlExecutorDirectThreadListImpl(String executerID) {
		super(executerID);
		this.threads = new ArrayList<Thread>();
		DIFLogger.getLogger().debug("Multi thread executor #" + executerID+"(unlimited threads) initialized...");
	}
	
	/**
	 * Submits a task
	 * 
	 * @param task
	 */
	protected void specificSubmitTask(TaskExecutor task) {
		Thread t = new Thread(task);
		// Each task gets its own thread, started immediately.
		t.start();
		this.threads.add(t);
	}
	
	
	/**
	 * Waits for tasks that are currently executing to finish
	 */
	protected void specificWaitForTasks() throws InterruptedException {
		// Joins in submission order. Threads are never removed, so a later wait rejoins finished
		// threads, which returns at once.
		for (Thread thread : this.threads) {
			thread.join();
		}
	}

}
