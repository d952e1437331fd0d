package pt.bratevex.dif.utils.performance;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.ioc.DIFIoCRegistry;

/**
 * Handles the life cycle of execution metrics collection.
 */
public class PerformanceManager {
	
	/**
	 * One metrics instance per thread. Entries are never removed here, only replaced once done.
	 */
	private static final ThreadLocal<IPerformanceMetrics> threadExecutionMetrics;
	
	static {
		threadExecutionMetrics = new ThreadLocal<IPerformanceMetrics>();
	}

	/**
	 * Initializes an IPerformanceMetrics instance (if not already created for this thread) with all
	 * data required to track this user's request
	 * 
	 * @param session
	 *            The user's request session.
	 */
	public static IPerformanceMetrics initializeThreadFromSession(IDIFSession session) {
		// Reuses the thread's current instance unless it is missing or done.
		return getMetrics().init(session);
	}
	
	/**
	 * Returns the PerformanceMetrics instance associated with this thread or creates a new one
	 * if none is available.
	 * 
	 * @return The PerformanceMetrics instance associated with this thread.
	 */
	public static IPerformanceMetrics getMetrics() {
		IPerformanceMetrics metrics = threadExecutionMetrics.get();
		// A done instance has already been collected, so a fresh one is fetched instead of adding
		// to old data.
		if (metrics == null || metrics.isDone()) {
			metrics = DIFIoCRegistry.get(IPerformanceMetrics.class); 
			threadExecutionMetrics.set(metrics);
		}
		return metrics;
	}
	
	public PerformanceManager() {
		
	}
}
