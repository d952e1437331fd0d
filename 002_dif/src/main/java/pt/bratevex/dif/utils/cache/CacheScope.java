package pt.bratevex.dif.utils.cache;

/**
 * The constants are the scope types. Each factory method returns a new scope of its type, so every
 * holder keeps its own scope ID.
 */
public class CacheScope {
	
	public static final CacheScope GLOBAL = new CacheScope(null),
	                               GROUP = new CacheScope(null),
	                               SESSION = new CacheScope(null),
	                               USER = new CacheScope(null);

	public static CacheScope GROUPInstance (String groupID) {
		
		CacheScope instance = new CacheScope(GROUP);
		instance.setScopeID(groupID);
		return instance;
	}
	
	public static CacheScope SESSIONInstance (String sessionID) {
		
		CacheScope instance = new CacheScope(SESSION);
		instance.setScopeID(sessionID);
		return instance;
	}
	
	public static CacheScope USERInstance (String userID) {
		
		CacheScope instance = new CacheScope(USER);
		instance.setScopeID(userID);
		return instance;
	}
	
	private String scopeID;
	private CacheScope type;
	
	private CacheScope(CacheScope type) {
	
		this.type = (type == null ? this : type);
	}
	
	protected CacheScope getType() {
	
		return type;
	}
	
	protected String getScopeID() {
	
		return scopeID;
	}
	
	protected void setScopeID(String scopeID) {
	
		this.scopeID = scopeID;
	}	
}
