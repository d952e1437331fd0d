/*
 * Runs a RecurrentJob subclass through DIFJobsManager and checks that its run interval comes from
 * configuration written before the job is added. It also checks that the job stops running once it
 * is marked inactive and that its state is saved. Around the class, DIFInitializer's private
 * static initialized flag is set by reflection and put back afterwards. setInitialized and
 * waitUntil are public so that MailSenderTest can reuse them.
 */
package pt.bratevex.dif.utils.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.startup.DIFInitializer;
import pt.bratevex.utils.config.IConfigurations;

/**
 * A recurrent job run by the jobs manager.
 */
public class DIFJobsManagerTest {

	public static class CountingJob extends RecurrentJob {

		/**
		 * Incremented on the job's worker thread and read by the test thread, so an atomic counter
		 * is used.
		 */
		private AtomicInteger runs = new AtomicInteger();

		public CountingJob(String jobName) {
			super("Tests", jobName);
		}

		@Override
		protected boolean executeEachTime() {
			runs.incrementAndGet();
			return true;
		}

		@Override
		protected Long getDefaultRunIntervalInSeconds() {
			// The default of 600 seconds is what the written configuration of 1 second overrides.
			return 600L;
		}
	}

	private static boolean wasInitialized;

	/**
	 * Jobs wait for the framework to be initialized; the test stands in for the boot and puts the flag back after.
	 */
	public static void setInitialized(boolean initialized) throws Exception {
		// A static field, so null is the target object when it is set.
		Field field = DIFInitializer.class.getDeclaredField("initialized");
		field.setAccessible(true);
		field.setBoolean(null, initialized);
	}

	@BeforeClass
	public static void markInitialized() throws Exception {
		wasInitialized = DIFInitializer.isInitialized();
		setInitialized(true);
	}

	@AfterClass
	public static void restoreInitialized() throws Exception {
		setInitialized(wasInitialized);
	}

	/**
	 * Polls every 50 ms and returns when the condition holds or the timeout passes, without
	 * failing; the caller asserts afterwards.
	 */
	public static void waitUntil(long timeoutMillis, java.util.function.BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			Thread.sleep(50);
	}

	@Test
	public void recurrentJobRunsOnItsConfiguredIntervalUntilSetInactive() throws Exception {
		IConfigurations configs = DIFIoCRegistry.getRegistry().getImplementation(IConfigurations.class);
		String jobName = "Counting job " + System.nanoTime();
		Properties settings = new Properties();
		settings.setProperty("runIntervalInSeconds", "1");
		// Written before addJob so that the job reads an interval of 1 second instead of its
		// default.
		configs.writeConfiguration("DIF2", "Jobs/" + jobName, settings);

		CountingJob job = (CountingJob) DIFJobsManager.addJob(new CountingJob(jobName));
		assertSame(job, DIFJobsManager.getJobs().get(job.getJobID()));
		assertEquals(Long.valueOf(1L), job.getRunIntervalInSeconds());

		// At a 1 second interval, two runs should come well within 5 seconds.
		waitUntil(5000, () -> job.runs.get() >= 2);
		assertTrue(job.runs.get() >= 2);

		job.setActive(false);
		// Saves active=false, which is checked against the stored configuration below.
		job.writeConfig();
		// Wakes the worker so it sees the inactive state without waiting for the next interval;
		// the 300 ms sleep lets any run already under way finish before the count is taken.
		job.wakeupWorker();
		Thread.sleep(300);
		int runs = job.runs.get();
		// 2.5 seconds covers two more intervals, so an inactive job that still ran would change
		// the count.
		Thread.sleep(2500);

		assertEquals(runs, job.runs.get());
		assertEquals("false", configs.readConfiguration("DIF2", "Jobs/" + jobName).getProperty("active"));
		assertTrue(job.getExecutionLog().stream().allMatch(JobExecution::isSuccess));
		// Each run leaves one successful entry in the execution log.
		assertEquals(runs, job.getExecutionLog().size());
	}
}
