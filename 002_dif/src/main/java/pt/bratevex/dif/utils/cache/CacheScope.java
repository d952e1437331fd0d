package pt.bratevex.dif.utils.cache;

/**
 * Each constant is a single shared instance, so a scope ID set by a factory method is seen by
 * every holder and replaced by the next call.
 */
public enum CacheScope {
	
	GLOBAL,
	GROUP,
	SESSION,
	USER;

	public static CacheScope GROUPInstance (String groupID) {
		
		CacheScope instance = GROUP;
		instance.setScopeID(groupID);
		return instance;
	}
	
	public static CacheScope SESSIONInstance (String sessionID) {
		
		CacheScope instance = SESSION;
		instance.setScopeID(sessionID);
		return instance;
	}
	
	public static CacheScope USERInstance (String userID) {
		
		CacheScope instance = USER;
		instance.setScopeID(userID);
		return instance;
	}
	
	private String scopeID;
	
	protected String getScopeID() {
	
		return scopeID;
	}
	
	protected void setScopeID(String scopeID) {
	
		this.scopeID = scopeID;
	}	
}
