package pt.bratevex.dif.utils.cache;

import java.util.Date;

/**
 * The invalidator job finds implementations through the IoC registry and, each run, clears any
 * whose age exceeds getExpirationTime seconds. An expiration of zero clears it on every run once
 * any time has passed.
 */
public interface IBusinessCache {
	
	/**
	 * Returns the cache name
	 * @return the cache name
	 */
	public String getCacheName();
	
	/**
	 * Returns a more detailed description of what the cache holds
	 * @return the cache description
	 */
	public String getCacheDescription();
	
	/**
	 * The name of the application in which the cache exists
	 * @return the application name
	 */
	public String getAppName();
	
	/**
	 * Returns the date of the cache. <br><br>
	 * <b>NOTE:</b> This function is required for the cache management module to keep track of the cache expiration date and if for this cache implementation is doesn't make sense you should return <code>new Date()</code>
	 * @return the cache date
	 */
	public Date getCacheDate();
	
	/**
	 * Returns the expiration time in seconds.
	 * @return the expiration time in seconds
	 */
	public long getExpirationTime();
	
	/**
	 * Clears the data collected by the cache implementation and forces a regeneration of the cache
	 */
	public void clearCache();
	
}
