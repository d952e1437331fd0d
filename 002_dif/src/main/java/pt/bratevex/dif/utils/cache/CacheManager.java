/*
 * Declares an empty cache manager with only a no-argument constructor.
 */
package pt.bratevex.dif.utils.cache;

public class CacheManager {

	public CacheManager() {}
}
