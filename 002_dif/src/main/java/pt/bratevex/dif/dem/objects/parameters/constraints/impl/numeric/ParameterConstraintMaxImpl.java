package pt.bratevex.dif.dem.objects.parameters.constraints.impl.numeric;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import pt.bratevex.dif.dem.interfaces.IStageInstance;

public class ParameterConstraintMaxImpl extends AbstractNumericParameterConstraint {

    Double lastTestedValue;
    Double maxValue;

    public ParameterConstraintMaxImpl() {        
    }

    /**
     * Configuration string for this constraint should be:
     * "max=[maximum value the parameter can take]"
     * example: "max=500.5"
     */
    @Override
    public void configureConstraint(String configurationString) {
    	
        // Takes the text after the first "=", so "max=500.5" gives 500.5. With no "=", the whole
        // string is parsed. Non-numeric text throws NumberFormatException.
        String value = configurationString.substring(configurationString.indexOf("=")+1);
        this.maxValue = new Double(value.trim());
    }

    @Override
	protected Map<String,String> getErrorMessageValues(boolean parseValues){
		
    	// Map where we'll add all the substitutions that need to be applied in message parameters
		Map<String,String>	substitutions	=	new HashMap<String, String>();
		
		// Pattern "0" prints no decimals and rounds half-even, so a max of 500.5 shows as 500.
		DecimalFormat df	=	new DecimalFormat("0");

		// This is the current value being tested
		if ( parseValues && this.lastTestedValue != null )
			substitutions.put("value", df.format(this.lastTestedValue));
		
		substitutions.put("max", df.format(this.maxValue));
		
		return substitutions;
		
	}
    
	@Override
	public String getJavaScriptValidationCondition() {
		
		return "parseFloat(value) <= " + this.maxValue;
				
	}
    
    public Double getMaxValue(){
    	
    	return this.maxValue;
    	
    }

    /**
     * Validates if value is not greater than the maximum value
     */
    @Override
    public boolean validateConstraint(Double value, IStageInstance stageInstance) {
        
    	// Stored before the check so the error message can show the rejected value. A null value
    	// always fails.
    	this.lastTestedValue	=	value;
    	
        return (
        	value != null && 
        	value <= this.maxValue
        );
        
    }

}
