/*
 * Recurrent job that, on each run, fetches every IBusinessCache implementation from the IoC
 * registry and clears each one whose age exceeds its expiration time, by default every sixty
 * seconds.
 */
package pt.bratevex.dif.utils.cache;

import java.util.Date;
import java.util.List;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.utils.jobs.RecurrentJob;
import pt.bratevex.utils.config.ConfigurationException;

public class DIFCacheInvalidatorJob extends RecurrentJob {

	public DIFCacheInvalidatorJob() {
		super("System (DIF)", "Cache: Cache invalidator");
		setDescription("Invalidates caches with their expiration time is reached");
	}

	@Override
	protected boolean executeEachTime() throws Exception {
		// Taken once before the loop, so every cache is measured against the same instant.
		Date cacheCheckDate = new Date();
		List<IBusinessCache> registeredBusinessCaches = DIFIoCRegistry.getRegistry().getImplementations(IBusinessCache.class);
		
		for (IBusinessCache businessCache : registeredBusinessCaches) {
			// Expiration is given in seconds, so 300 becomes 300000 ms.
			long expirationTimeInMilliseconds = businessCache.getExpirationTime() * 1000;
			// A cache dated 301 seconds before the check has an age of 301000 ms, which exceeds
			// 300000 and gets it cleared.
			long validCacheTimeInMilliseconds = cacheCheckDate.getTime() - businessCache.getCacheDate().getTime();
			
			// Check for cache expiration
			if (validCacheTimeInMilliseconds > expirationTimeInMilliseconds) {
				businessCache.clearCache();
			}
		}
		
		return false;
	}

    /**
     * Executes the job every minute
     */
    @Override
    protected Long getDefaultRunIntervalInSeconds() throws ConfigurationException {
        return Long.valueOf(60);
    }
}
