/*
 * Holds a cache scope together with a duration in seconds; its getters and setters are protected,
 * so only this package and subclasses can read or change them.
 */
package pt.bratevex.dif.utils.cache;

public class CacheInfo {

    private long durationInSeconds;
    private CacheScope scope;
    
	public CacheInfo(CacheScope scope, long durationInSeconds) {
		this.durationInSeconds = durationInSeconds;
		this.scope = scope;
	}

    protected long getDurationInSeconds() {
        return durationInSeconds;
    }

    protected void setDurationInSeconds(long durationInSeconds) {
        this.durationInSeconds = durationInSeconds;
    }

    protected CacheScope getScope() {
        return scope;
    }

    protected void setScope(CacheScope scope) {
        this.scope = scope;
    }
	
}
