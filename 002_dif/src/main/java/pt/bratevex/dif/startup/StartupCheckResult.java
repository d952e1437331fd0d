/*
 * Holds a startup check's outcome as a success flag and a list of error messages.
 */
package pt.bratevex.dif.startup;

import java.util.ArrayList;
import java.util.List;

public class StartupCheckResult {
    
    private boolean         success;
    /**
     * Starts empty, so a result built with only a flag returns an empty list, not null.
     */
    private List<String>    errors  = new ArrayList<String>();
    
 
    
    public StartupCheckResult(boolean success) {
        super();
        this.success = success;
    }

    public StartupCheckResult(boolean success, List<String> errors) {
        super();
        this.success = success;
        // Keeps the caller's list itself, so a null argument makes getErrors return null.
        this.errors = errors;
    }

    public List<String> getErrors() {
        return this.errors;
    }
    
    public boolean isSuccess() {
        return this.success;
    }
    
    

}
