/*
 * Holds the outcome of one constraint check: the constraint that ran, whether the value passed,
 * the error IDs and the language for messages. The validity flag and error ID list can be replaced
 * after construction.
 */
package pt.bratevex.dif.dem.objects.parameters.constraints;

import java.util.ArrayList;
import java.util.List;

public class ParameterConstraintResult {

    private IParameterConstraint constraint;
    private boolean valid;
    /**
     * Starts empty; the four-argument constructor replaces it with the caller's list object.
     */
    private List<String> errorIDs = new ArrayList<String>();
    private String language;

    public ParameterConstraintResult(IParameterConstraint constraint, boolean valid,
            List<String> errorIDs, String language) {
        this.constraint = constraint;
        this.valid = valid;
        // Stores the given list itself, so it shares the constraint's error ID list.
        this.errorIDs = errorIDs;
        this.language = language;
    }

    /**
     * Keeps the empty error ID list from the field initializer.
     */
    public ParameterConstraintResult(IParameterConstraint constraint, boolean valid,
            String language) {
        this.constraint = constraint;
        this.valid = valid;
        this.language = language;
    }

    public IParameterConstraint getConstraint() {
        return constraint;
    }

    public List<String> getErrorIDs() {
        return errorIDs;
    }

    public void setErrorIDs(List<String> errorIDs) {
        this.errorIDs = errorIDs;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Overwrites the validity flag, the value isValid returns.
     */
    public void setResult(boolean result) {
        this.valid = result;
    }

}
