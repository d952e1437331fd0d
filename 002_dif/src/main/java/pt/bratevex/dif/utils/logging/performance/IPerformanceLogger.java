/*
 * Contract for recording a request's elapsed milliseconds and the stage where it failed, given
 * either the live request or prepared log data, and for reading back stage entries and time
 * statistics queued by day, hour and minute.
 */
package pt.bratevex.dif.utils.logging.performance;

import java.util.Collection;
import java.util.Queue;

import pt.bratevex.dif.controller.interfaces.IDIFRequest;

public interface IPerformanceLogger {

    public Collection<StageRequestEntry> getStageRequestEntries();

    public Queue<TimeStats> getStatsByDay();

    public Queue<TimeStats> getStatsByHour();

    public Queue<TimeStats> getStatsByMinute();

    public void logRequest(IDIFRequest request, Long timeMillis, String errorStage);

    public void logRequest(LogRequestData logRequestData, Long timeMillis, String errorStage);

}
