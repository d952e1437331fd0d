package pt.bratevex.dif.flightrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static pt.bratevex.dif.dem.objects.parameters.StageParametersDispatchTest.dispatch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.startup.DIFInitializer;
import pt.bratevex.dif.utils.logging.performance.IPerformanceLogger;
import pt.bratevex.dif.utils.logging.performance.PerformanceLoggerConfiguration;
import pt.bratevex.dif.utils.logging.performance.StageRequestEntry;
import pt.bratevex.dif.utils.logging.performance.TimeStats;

/**
 * A dispatch in a watched session, recorded by the flight recorder with its log lines (the slow request warning
 * among them) and a later exception, and counted by the performance logger per stage and per minute. A later request
 * on the same thread in a session that is not watched is not added to that recording.
 */
public class FlightRecorderTest {

	@BeforeClass
	public static void boot() {
		assertTrue(DIFInitializer.initialize(true, false));
	}

	private static long executions(IPerformanceLogger performanceLogger, String stageID) {
		for (StageRequestEntry entry : performanceLogger.getStageRequestEntries()) {
			if (stageID.equals(entry.getId())) {
				return entry.getTotalExecutions();
			}
		}
		return 0;
	}

	private static long requestsInTheLastMinutes(IPerformanceLogger performanceLogger) {
		long requests = 0;
		for (TimeStats stats : performanceLogger.getStatsByMinute()) {
			requests += stats.getNumberOfRequests();
		}
		return requests;
	}

	/**
	 * Dispatches teststage in a watched session, with every request slow enough to be warned about when slow requests
	 * are logged, creates an exception while the session is watched, and returns the session's only recording.
	 */
	private static RecorderEntry recordedDispatch(String sessionID, boolean logSlowRequests) throws Exception {
		boolean active = FlightRecorderConfiguration.getInstance().getActive();
		FlightRecorderConfiguration.getInstance().setActive(true);
		FlightRecorder.addSessionToRecord(sessionID);
		// Every request takes at least no seconds
		PerformanceLoggerConfiguration.getInstance().setLogSlowRequestsTimeInSeconds(0L);
		PerformanceLoggerConfiguration.getInstance().setLogSlowRequests(logSlowRequests);
		try {
			dispatch(sessionID, "teststage");
			new BusinessException("recorded failure", new IllegalStateException("its cause"));
		} finally {
			PerformanceLoggerConfiguration.getInstance().setLogSlowRequestsTimeInSeconds(10L);
			PerformanceLoggerConfiguration.getInstance().setLogSlowRequests(true);
			FlightRecorder.removeSessionToRecord(sessionID);
			FlightRecorderConfiguration.getInstance().setActive(active);
		}

		Collection<RecorderEntry> recordings = FlightRecorder.getRecordingsForSessionID(sessionID);
		assertEquals(1, recordings.size());
		return recordings.iterator().next();
	}

	private static List<String> previews(RecorderEntry entry) {
		List<String> previews = new ArrayList<String>();
		for (FlightRecorderLogEntry logEntry : entry.getLogEntries()) {
			previews.add(logEntry.getActivityType() + " " + logEntry.getObjectPreview());
		}
		return previews;
	}

	@Test
	public void dispatchInAWatchedSessionIsRecordedAndCountedPerStage() throws Exception {
		IPerformanceLogger performanceLogger = DIFIoCRegistry.getRegistry().getImplementation(IPerformanceLogger.class);
		long executions = executions(performanceLogger, "teststage");
		long requests = requestsInTheLastMinutes(performanceLogger);

		RecorderEntry entry = recordedDispatch("recorded", true);
		assertSame(entry, FlightRecorder.getRecording(entry.getId()));
		assertTrue(FlightRecorder.getRecordings().contains(entry));
		List<String> previews = previews(entry);
		assertTrue(previews.get(0), previews.get(0).startsWith("REQUEST StageID: teststage (Action: GET)"));
		assertTrue(previews.toString(), previews.toString().contains("SLOW STAGE EXECUTION"));
		assertTrue(previews.get(previews.size() - 1).contains("recorded failure"));

		assertEquals(executions + 1, executions(performanceLogger, "teststage"));
		assertEquals(requests + 1, requestsInTheLastMinutes(performanceLogger));

		dispatch("unwatched", "teststage");
		assertEquals(previews, previews(entry));
	}

	@Test
	public void slowRequestIsNotWarnedAboutWhenSlowRequestsAreNotLogged() throws Exception {
		assertFalse(previews(recordedDispatch("unwarned", false)).toString().contains("SLOW STAGE EXECUTION"));
	}
}
