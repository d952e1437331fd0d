package pt.bratevex.dif.utils.mail;

import pt.bratevex.dif.pools.impl.MemoryActionPoolImpl;
import pt.bratevex.utils.config.ConfigurationException;

public class MailMemoryPool {

	private static MemoryActionPoolImpl<MailAction>		pool;

	public MailMemoryPool() {
	}

	/**
	 * Creates the shared pool on the first call, with the times of the mail configuration, and
	 * returns that same instance on every later call.
	 */
	public static MemoryActionPoolImpl<MailAction> getPool()
			throws ConfigurationException {
		if (pool == null) {
			IMailConfiguration configuration = MailConfiguration.getInstance();
			pool = new MemoryActionPoolImpl<MailAction>("Mail memory pool");
			pool.setExpirationTime(configuration.getExpirationTime());
			pool.setExecutedActionsPurgeTime(configuration.getExecutedActionsPurgeTime());
			pool.setExpiredActionsPurgeTime(configuration.getExpiredActionsPurgeTime());
			pool.setInExecutionActionsFailTime(configuration.getInExecutionActionsFailTime());
		}
		return pool;
	}

}
