package pt.bratevex.dif.utils.multithreading;

public class MultiThreadExecuterUtils {

	
	/**
	 * Creates a new pool executor with unlimited number of threads 
	 * @param executorID
	 */
    public static IMultiThreadExecutor newExecutionPool(String executorID) {
        // One new thread per task, with no limit.
        return new  MultiThreadlExecutorDirectThreadListImpl(executorID);
    }

	
	/**
	 * Creates a new pool executor with limited number of threads 
	 * @param executorID
	 */
    public static IMultiThreadExecutor newExecutionPool(String executorID, int maxThreads) {
        // A value of 1 gives a single-thread pool that runs tasks in submission order. Zero or
        // negative values make the fixed pool constructor throw IllegalArgumentException.
        if (maxThreads == 1)
            return newSequencialExecutor(executorID);
        else
            return  new MultiThreadlExecutorConcurrentAPIImpl(executorID, maxThreads);
    }

	
	/**
	 * Creates a new sequential executor (one thread only, sequential run)
	 * @param executorID
	 */
    public static IMultiThreadExecutor newSequencialExecutor(String executorID) {
        return  new MultiThreadlExecutorConcurrentAPIImpl(executorID, 1);
    }
}
