/*
 * Checks that the in-memory action pool fails an action still executing past its fail time, and
 * expires and then purges an action left pending. The test cuts every timing of the pool to one or
 * two seconds, wakes the expiration monitor, and adds two SlowAction instances whose execution
 * blocks for up to six seconds. The class setup forces the jobs manager's initialized flag on, and
 * the teardown puts back the value seen before.
 */
package pt.bratevex.dif.pools.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import pt.bratevex.dif.pools.AbstractAction;
import pt.bratevex.dif.pools.AbstractActionsPoolImpl;
import pt.bratevex.dif.pools.ActionStatus;
import pt.bratevex.dif.startup.DIFInitializer;
import pt.bratevex.dif.utils.jobs.DIFJobsManagerTest;

/**
 * The memory pool with its executor and expiration monitor.
 */
public class MemoryActionPoolImplTest {

	/**
	 * Waits on itself, so that it holds no lock while running, as an action waiting for outside work does.
	 */
	public static class SlowAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		@Override
		protected synchronized AbstractAction doExecute() throws Exception {
			// Six seconds outlasts the two-second fail time set in the test, so the monitor finds
			// the action still running and fails it.
			wait(6000);
			return this;
		}

		@Override
		public Map<String, Object> getProperties() {
			return null;
		}
	}

	/**
	 * Holds the flag as found before the class forced it, so restoreInitialized leaves later test
	 * classes in that same state.
	 */
	private static boolean wasInitialized;

	@BeforeClass
	public static void markInitialized() throws Exception {
		wasInitialized = DIFInitializer.isInitialized();
		DIFJobsManagerTest.setInitialized(true);
	}

	@AfterClass
	public static void restoreInitialized() throws Exception {
		DIFJobsManagerTest.setInitialized(wasInitialized);
	}

	@Test
	public void actionRunningPastTheFailTimeIsFailedAndOneLeftPendingExpires() throws Exception {
		MemoryActionPoolImpl<SlowAction> pool = new MemoryActionPoolImpl<SlowAction>("test pool " + System.nanoTime());
		pool.setInExecutionActionsFailTime(2L);
		pool.setExpirationTime(1L);
		pool.setExpiredActionsPurgeTime(1L);
		pool.getExpirationMonitor().setRunIntervalInSeconds(1L);
		pool.getExpirationMonitor().wakeupWorker();

		SlowAction running = pool.addAction(new SlowAction());
		// Added right after the first; the test expects it to end up expired, not failed.
		SlowAction waiting = pool.addAction(new SlowAction());

		DIFJobsManagerTest.waitUntil(6000, () -> ActionStatus.FAILED.equals(running.getStatus()));
		assertEquals(ActionStatus.FAILED, running.getStatus());
		assertEquals(AbstractActionsPoolImpl.TOOK_TOO_LONG_TO_EXECUTE, running.getReason());
		// With a fail time of 2, the measured duration must reach at least 2000 before the action
		// is failed.
		assertTrue(running.getExecutionDuration() >= 2000);
		assertTrue(waiting.isExpired());

		// With a one-second purge time and a one-second monitor interval, the expired action
		// should leave the pool within the four-second wait.
		DIFJobsManagerTest.waitUntil(4000, () -> pool.getAction(waiting.getId()) == null);
		assertNull(pool.getAction(waiting.getId()));
	}
}
