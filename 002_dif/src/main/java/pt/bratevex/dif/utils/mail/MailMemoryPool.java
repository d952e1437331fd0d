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
	public static synchronized MemoryActionPoolImpl<MailAction> getPool()
			throws ConfigurationException {
		if (pool == null) {
			IMailConfiguration configuration = MailConfiguration.getInstance();
			MemoryActionPoolImpl<MailAction> newPool = new MemoryActionPoolImpl<MailAction>("Mail memory pool");
			newPool.setExpirationTime(configuration.getExpirationTime());
			newPool.setExecutedActionsPurgeTime(configuration.getExecutedActionsPurgeTime());
			newPool.setExpiredActionsPurgeTime(configuration.getExpiredActionsPurgeTime());
			newPool.setInExecutionActionsFailTime(configuration.getInExecutionActionsFailTime());
			pool = newPool;
		}
		return pool;
	}

}
