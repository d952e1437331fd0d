package pt.bratevex.dif.utils.logging.performance;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

import org.apache.commons.collections4.queue.CircularFifoQueue;

import pt.bratevex.dif.controller.interfaces.IDIFRequest;

/**
 * Keeps rolling request-time samples per minute, hour and day, plus per-stage totals; a background
 * thread started by the constructor rolls the windows over even when no requests arrive.
 */
public class PerformanceLogger implements IPerformanceLogger {
	/** the date from which the statistics samples start, taken when the class is loaded */ 
	public static final Date dataSnapshotOrigyn = new Date();
	
	private static final int DAY_IN_MILISECS = 86400000;
	private static final int HOUR_IN_MILISECS = 3600000;
	private static final int MINUTE_IN_MILISECS = 60000;
	/**
	 * Queue capacities: 60 days, 240 hours (10 days) and 240 minutes (4 hours); the oldest sample
	 * is evicted when one is full.
	 */
	private static final int STATS_DAYS_LIMIT = 60;
	private static final int STATS_HOURS_LIMIT = 240;
	private static final int STATS_MINUTES_LIMIT = 240;
	private Map<String, StageRequestEntry>				stageRequestTotals;
	private CircularFifoQueue<TimeStats>				statsByDay;
	private TimeStats									statsByDayCurrentSample;
	private CircularFifoQueue<TimeStats>				statsByHour;
	private TimeStats									statsByHourCurrentSample;
	private CircularFifoQueue<TimeStats>				statsByMinute;
	private TimeStats									statsByMinuteCurrentSample;


	/**
	* Internal thread that updates the timed statistics of the performance logger every second,
	* while request tracking is enabled.
	*/
	private class MonitorStatistics extends Thread {

		private PerformanceLogger performanceLogger;
		
		private MonitorStatistics(PerformanceLogger performanceLogger) {
			this.performanceLogger = performanceLogger;
		}
		
		@Override
		public void run() {
			// The loop never exits, and exceptions are only printed, so one failing update does
			// not stop later ones.
			while(true) {
				try {
					Thread.sleep(1000);
					if(PerformanceLoggerConfiguration.getInstance().getTrackRequests()) {
						performanceLogger.updateTimedStats();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}		
		}
		
	}
	
	public PerformanceLogger() {
		stageRequestTotals = new HashMap<String, StageRequestEntry>();
		statsByDay = new CircularFifoQueue<TimeStats>(STATS_DAYS_LIMIT);
		statsByDayCurrentSample = null;
		statsByHour = new CircularFifoQueue<TimeStats>(STATS_HOURS_LIMIT);
		statsByHourCurrentSample = null;
		statsByMinute = new CircularFifoQueue<TimeStats>(STATS_MINUTES_LIMIT);
		statsByMinuteCurrentSample = null;
		/*
		 * Populate each queue with empty samples from the dataSnapshotOrigyn up to now.
		 */
		populatePreviousEntriesFromTimeOrigyn(statsByDay, new TimeStats(), DAY_IN_MILISECS);
		populatePreviousEntriesFromTimeOrigyn(statsByHour, new TimeStats(), HOUR_IN_MILISECS);
		populatePreviousEntriesFromTimeOrigyn(statsByMinute, new TimeStats(), MINUTE_IN_MILISECS);
		
		MonitorStatistics monitorStatistics = new MonitorStatistics(this);
		// Each new instance starts its own monitor thread.
		monitorStatistics.setDaemon(true);
		monitorStatistics.start();
	}
	
	
	/**
	 * Populate a queue with samples of tipe T, between the dataSnapshotOrigyn date and now, considering the desired timeScale in miliseconds. 
	 * @param queue
	 * @param emptyStats
	 * @param timeScale
	*/
	public static <T extends AbstractTimeStats<?>> void populatePreviousEntriesFromTimeOrigyn(CircularFifoQueue<T> queue, T emptyStats, int timeScale) {
		Long currentDateTime = new Date().getTime();
		Long timeLapsePointer = PerformanceLogger.dataSnapshotOrigyn.getTime();
		
		// One entry per timeScale step from the origin up to now; an origin 150 s ago at minute
		// scale gives steps at 0, 60 000 and 120 000 ms, so 3 entries.
		T entry = emptyStats;
		for(;timeLapsePointer < currentDateTime; timeLapsePointer += timeScale) {
			entry.setDate(new Date(timeLapsePointer));
			queue.add(entry);
			entry = newEmptyStats(emptyStats);
		}
		
	}	
	
	@SuppressWarnings("unchecked")
	private static <T> T newEmptyStats(T template) {
		try {
			return (T) template.getClass().getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			return template;
		}
	}
	
	private synchronized TimeStats addToStatsSpecific(Queue<TimeStats> queue, TimeStats timeStat, Long sample, long timeFrame) {
		long currentTime = System.currentTimeMillis();
		
		// Guarantees the current sample is queued once, even the first time it is used.
		if(!queue.contains(timeStat)) {
			queue.add(timeStat);
		}
		// A sample dated 10:00:00 in the minute frame expires at 10:01:00 or later, and later
		// values go to a new sample.
		if(currentTime >= (timeStat.getDate().getTime() + timeFrame)) {
			// current timeStat expired its timeframe. Let's create
			// a new timeStat to continue adding samples
			timeStat = new TimeStats();
			queue.add(timeStat);
		}				
		// A null sample only rolls windows over without adding a value.
		if(sample!=null) {
			timeStat.addSample(sample);
		}
		return timeStat;
	}
	private synchronized void addToTimedStats(Long sample) {	
		// Current samples are created lazily on the first call.
		if(statsByMinuteCurrentSample == null) {
			statsByMinuteCurrentSample = new TimeStats();
		} 
		if(statsByHourCurrentSample == null) {
			statsByHourCurrentSample = new TimeStats();
		}
		if(statsByDayCurrentSample == null) {
			statsByDayCurrentSample = new TimeStats();
		}
		statsByMinuteCurrentSample = addToStatsSpecific(statsByMinute, statsByMinuteCurrentSample, sample, MINUTE_IN_MILISECS);
		statsByHourCurrentSample = addToStatsSpecific(statsByHour, statsByHourCurrentSample, sample, HOUR_IN_MILISECS);
		statsByDayCurrentSample = addToStatsSpecific(statsByDay, statsByDayCurrentSample, sample, DAY_IN_MILISECS);
	}
	
	/**
	 * Audits the request. Does nothing by default.
	 * @param logData
	 * @param timeSpent
	 * @param errorDescription
	 */
	protected synchronized void auditRequest(LogRequestData logData, Long timeSpent, String errorDescription) {
		
	}
	
	/**
	 * @return the stageRequestEntries
	 */
	@Override
	public Collection<StageRequestEntry> getStageRequestEntries() {
		// A live view backed by the map, not a copy.
		return stageRequestTotals.values();
	}

	/**
	 * @return the stats samples by day
	 */
	@Override
	public Queue<TimeStats> getStatsByDay() {
		// These getters return the internal queues themselves.
		return statsByDay;	
	}

	/**
	 * @return the stats samples by hour
	 */
	@Override
	public Queue<TimeStats> getStatsByHour() {
		return statsByHour;
	}

	/**
	 * @return the stats samples by minute
	 */
	@Override
	public Queue<TimeStats> getStatsByMinute() {
		return statsByMinute;
	}

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.utils.logging.performance.IPerformanceLogger#logRequest(pt.bratevex.dif.controller.interfaces.IDIFRequest, java.lang.Long, java.lang.String)
	 */
	@Override
	public void logRequest(IDIFRequest request, Long timeSpent, String errorDescription) {
		logRequest(new LogRequestData(request), timeSpent, errorDescription);
	}

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.utils.logging.performance.IPerformanceLogger#logRequest(pt.bratevex.dif.utils.logging.performance.LogRequestData, java.lang.Long, java.lang.String)
	 */
	@Override
	public synchronized void logRequest(LogRequestData logData, Long timeSpent, String errorDescription) {
		PerformanceLoggerConfiguration config = PerformanceLoggerConfiguration.getInstance();
		
		if(config != null && config.getTrackRequests()) {
			addToTimedStats(timeSpent);
			
			String stageID = logData.getStageID();
			String eventID = logData.getEventID();
			// The key is the stage ID, or "stage:event" when an event ID exists, so each
			// stage/event pair is counted separately.
			String id = stageID;
			
			if (eventID != null)
				id += ":" + eventID;
			
			StageRequestEntry stageRequestEntry = stageRequestTotals.get(id);
			
			if (stageRequestEntry == null) {
				stageRequestEntry = new StageRequestEntry(stageID, eventID);
				stageRequestTotals.put(id, stageRequestEntry);
			}
			

			stageRequestEntry.addExecution(timeSpent);
			
			// Auditing happens only when request tracking is also enabled.
			if(config.getAuditRequests()) {
				auditRequest(logData, timeSpent, errorDescription);
			}
		}

	}

	/**
	 * This will update the timedStats without performing any change to the stats for specific timeframe samples.
	 * This should be done to persist previous data samples or whenever needed to setup new samples in the prescribed timeframes.
	 */
	public synchronized void updateTimedStats() {
		addToTimedStats(null);
		
	}

}
