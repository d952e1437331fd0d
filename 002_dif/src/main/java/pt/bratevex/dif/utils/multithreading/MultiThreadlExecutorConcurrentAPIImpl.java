package pt.bratevex.dif.utils.multithreading;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import pt.bratevex.dif.utils.logging.DIFLogger;

public class MultiThreadlExecutorConcurrentAPIImpl extends AbstractMultiThreadlExecutor {

	private ExecutorService pool;

	private Integer maxThreads;


	/**
	 * Creates a new instance of {@link MultiThreadlExecutorConcurrentAPIImpl}
	 * with unlimited number of threads
	 * 
	 * @param executerID
	 */
	public MultiThreadlExecutorConcurrentAPIImpl(String executerID) {
		this(executerID, null);
	}

	/**
	 * Creates a new instance of {@link MultiThreadlExecutorConcurrentAPIImpl}
	 * 
	 * @param executerID
	 * @param maxThreads
	 *            Maximum threads the pool will be able to execute
	 */
	public MultiThreadlExecutorConcurrentAPIImpl(String executerID, Integer maxThreads) {
		super(executerID);
		this.maxThreads = maxThreads;
		this.pool = newPool();

		DIFLogger.getLogger().debug("Multi thread executor #" + executerID+"("+(maxThreads==null ? "unlimited " : "max: " + maxThreads) +" threads) initialized...");
	}


	/**
	 * Submits a task
	 * 
	 * @param task
	 */
	protected void specificSubmitTask(TaskExecutor task) {
		this.pool.submit(task);
	}
	
	
	/**
	 * Waits for tasks that are currently executing to finish
	 */
	protected void specificWaitForTasks() throws InterruptedException {
		// Shutdown lets already queued tasks still run but stops accepting new ones. A fresh pool
		// takes over for later submissions.
		this.pool.shutdown();
		try {
			// Waits in steps of five minutes until every task has finished, as the thread list
			// executor joins each thread.
			while (!this.pool.awaitTermination(5, TimeUnit.MINUTES));
		} finally {
			this.pool = newPool();
		}
	}

	private ExecutorService newPool() {
		// Null gives a cached pool that creates threads as needed and reuses idle ones. Otherwise
		// at most maxThreads tasks run at once and the rest wait in a queue.
		if (maxThreads == null) {
			return Executors.newCachedThreadPool();
		} else {
			return Executors.newFixedThreadPool(maxThreads);
		}
	}

}
