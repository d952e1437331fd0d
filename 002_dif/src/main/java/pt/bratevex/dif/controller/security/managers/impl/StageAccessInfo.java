package pt.bratevex.dif.controller.security.managers.impl;

/**
 * Access info for a stage
 */
public class StageAccessInfo {
	
	/**
	 * Response indicating no access
	 */
	public static StageAccessInfo NO_ACCESS = new StageAccessInfo();
    
    /**
     * Indicates if the user has access to the stage
     */
    private boolean hasAccess = false;
    
    /**
     * Indicates if the user has readonly access to the stage
     */
    private boolean isReadonlyAccess = false;
    
    /**
     * Default constructor
     */
    private StageAccessInfo() {
    	
    	// Matches the field defaults of no access and not readonly, which is the state NO_ACCESS
    	// holds.
    	this(false, false);
    
    }
    
    /**
     * Constructor with has access and readonly access specified
     * 
     * @param hasAccess
     * @param isReadonlyAccess
     */
    public StageAccessInfo(boolean hasAccess, boolean isReadonlyAccess) {
    
		this.hasAccess = hasAccess;
		this.isReadonlyAccess = isReadonlyAccess;
    
    }
    
    /**
     * Does a "AND" operation over this stage access info against the parameter
     * 
     * @param instance
     * @return the combined stage access info
     */
    public StageAccessInfo and(StageAccessInfo instance) {
    	
    	// Access survives only if both sides grant it, while readonly spreads if either side is
    	// readonly. For example, (true, false) and (true, true) gives (true, true), and (false,
    	// false) with anything gives no access.
    	return new StageAccessInfo(this.hasAccess() && instance.hasAccess(),
    		this.isReadonlyAccess() || instance.isReadonlyAccess() );
    	
    }

	/**
	 * See {@link #hasAccess}
	 * 
	 * @return the hasAccess
	 */
	public boolean hasAccess() {
		return hasAccess;
	}

	/**
	 * See {@link #isReadonlyAccess}
	 * 
	 * @return the isReadonlyAccess
	 */
	public boolean isReadonlyAccess() {
		return isReadonlyAccess;
	}
	
	/**
	 * See {@link #isReadonlyAccess}
	 * 
	 * @param readonlyAccess
	 *            the isReadonlyAccess to set
	 */
	public void setReadonlyAccess(boolean readonlyAccess) {
		isReadonlyAccess = readonlyAccess;
	}

	/**
	 * See {@link #hasAccess}
	 * 
	 * @param hasAccess
	 *            the hasAccess to set
	 */
	public void setHasAccess(boolean hasAccess) {
		this.hasAccess = hasAccess;
	}
	
}
