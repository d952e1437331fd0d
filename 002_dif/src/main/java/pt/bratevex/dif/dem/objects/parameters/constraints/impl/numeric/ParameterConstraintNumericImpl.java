/*
 * Checks that a parameter's text parses as a number, accepting a comma as the decimal separator
 * and letting null, empty or "undefined" input pass. The string check stores the tested text,
 * which getErrorMessageValues later returns as the "value" substitution, so it must run first; the
 * Double check always passes, and the browser runs an ExtJS numeric test instead.
 */
package pt.bratevex.dif.dem.objects.parameters.constraints.impl.numeric;

import java.util.HashMap;
import java.util.Map;

import pt.bratevex.dif.dem.interfaces.IStageInstance;

public class ParameterConstraintNumericImpl extends AbstractNumericParameterConstraint {

	/**
	 * Raw text from the last string check; it stays null until one runs.
	 */
	String lastTestedValue;
	
    public ParameterConstraintNumericImpl() {
    }

    /**
     * No configuration for this constraint
     */
    @Override
    public void configureConstraint(String configurationString) {
    }
    
    @Override
	protected Map<String,String> getErrorMessageValues(boolean parseValues){
		
    	// Map where we'll add all the substitutions that need to be applied in message parameters
		Map<String,String>	substitutions	=	new HashMap<String, String>();
		
		if ( parseValues )
			substitutions.put("value", this.lastTestedValue);
		
		return substitutions;
		
	}
    
	@Override
	public String getJavaScriptValidationCondition() {
		
		return "Ext.isNumeric(value)";
				
	}

    @Override
    public boolean validateConstraint(Double value, IStageInstance stageInstance) {
        // A Double is already a number, so every value passes.
        return true;
    }

    @Override
    public boolean validateConstraint(String value, IStageInstance stageInstance) {

    	this.lastTestedValue	=	value;
    	
        if (
        		( value != null ) && 
        		!"".equals(value) && 
        		!"undefined".equals(value) 
        ) {
            try {
                
            	// For example, "3,5" becomes "3.5" and passes, while "1,000" becomes "1.000" and
            	// is read as 1.0.
            	value = value.replace(',', '.');
                     
                // parse the value to see if it's a valid number
            	Double.valueOf(value);
                return true;
                
            } catch (NumberFormatException e) {
                return false;
            }
        }
        else
        	return true;
        
    }

}
