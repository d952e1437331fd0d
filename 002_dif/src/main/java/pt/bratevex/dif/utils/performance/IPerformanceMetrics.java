/*
 * Defines per-request performance tracking. A metrics object is initialised from a user session,
 * then records timings for stages, views, events and execution blocks through paired start and end
 * calls. Most of these calls return PerformanceMetrics so they can be chained. The main
 * chronometer and its time string expose the measured time. After markAsDone, isDone reports that
 * the collected data has been used.
 */
package pt.bratevex.dif.utils.performance;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.utils.common.Chronometer;

public interface IPerformanceMetrics {
	
	public abstract PerformanceMetrics eventExecution(String eventId, long pauseWithinRequest, PerformanceMetricType typeCode);

	public abstract PerformanceMetrics executionBlockEnd();

	public abstract PerformanceMetrics executionBlockStart(String executionBlockDescription, PerformanceMetricType typeCode);

	public abstract Chronometer getMainChronometer();

	public abstract String getMainTimeString();

	public abstract IStageInstance getStageInstance();

	public abstract PerformanceMetrics init(IDIFSession session);

	public abstract boolean isDone();

	public abstract boolean isPerformanceMonitoringEnabled();

	/**
	 * Marks the performance metrics instance as done,
	 * i.e. its data was already collected so any
	 * further use is useless.
	 */
	public abstract void markAsDone();

	public abstract PerformanceMetrics newRequest();

	public abstract PerformanceMetrics setExecutingStage(IStageInstance stageInstance);

	public abstract void setPerformanceMonitoringEnabled(IDIFSession session, boolean performanceMonitoring);

	public abstract PerformanceMetrics stageExecutionEnd();

	public abstract PerformanceMetrics stageExecutionStart();

	public abstract PerformanceMetrics trackSubRequest();

	public abstract PerformanceMetrics viewExecutionEnd();

	public abstract PerformanceMetrics viewExecutionStart(ViewObject executingView);

}
