/*
 * Boots the framework, gets the business cache bound by OpsTestModule, and finds the invalidator
 * job among the jobs manager's jobs. It wakes the job until the cache is cleared; the cache's
 * expiration time of zero makes it due at once. A second test checks that USER scopes built for
 * two ids each keep their own id.
 */
package pt.bratevex.dif.utils.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.startup.DIFInitializer;
import pt.bratevex.dif.test.ops.TestBusinessCache;
import pt.bratevex.dif.utils.jobs.DIFJob;
import pt.bratevex.dif.utils.jobs.DIFJobsManager;

/**
 * The invalidator job started with the framework clears the test cache, bound in pt.bratevex.dif.test.ops, and the
 * scopes made for two users each keep their own user.
 */
public class DIFCacheInvalidatorJobTest {

	@Test
	public void jobStartedAtBootClearsAnExpiredCache() throws Exception {
		assertTrue(DIFInitializer.initialize(true, false));
		TestBusinessCache cache = (TestBusinessCache) DIFIoCRegistry.getRegistry().getImplementation(IBusinessCache.class);
		DIFJob job = null;
		for (DIFJob each : DIFJobsManager.getJobs().values()) {
			if (each instanceof DIFCacheInvalidatorJob) {
				job = each;
			}
		}
		assertNotNull(job);

		Date before = cache.getCacheDate();
		// A short pause, so a cache date set by a clear is strictly later than the one read
		// before.
		Thread.sleep(5);
		// Up to 50 wakeups, 100 ms apart, which is about five seconds, stopping at the first
		// clear. clears is volatile, so the job thread's increment is seen here.
		for (int i = 0; i < 50 && cache.clears == 0; i++) {
			job.wakeupWorker();
			Thread.sleep(100);
		}
		assertTrue(cache.clears > 0);
		assertTrue(cache.getCacheDate().after(before));
	}

	@Test
	public void scopesOfTwoUsersKeepTheirOwnUser() {
		CacheScope first = CacheScope.USERInstance("ana");
		CacheScope second = CacheScope.USERInstance("rita");
		assertEquals("ana", first.getScopeID());
		assertEquals("rita", second.getScopeID());
		// Different scope ids still share the single USER type.
		assertSame(CacheScope.USER, first.getType());
	}
}
