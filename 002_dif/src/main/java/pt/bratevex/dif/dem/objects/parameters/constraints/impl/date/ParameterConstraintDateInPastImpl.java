/*
 * Checks that a date parameter is not later than the current moment. It accepts a Date or a date
 * string; a string must first pass the parent date check and is then parsed with DateUtils.
 */
package pt.bratevex.dif.dem.objects.parameters.constraints.impl.date;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.utils.common.DateUtils;

public class ParameterConstraintDateInPastImpl extends ParameterConstraintDateImpl {

	private boolean isDateInPast(Date value) {
		
		Calendar calendarValue = Calendar.getInstance();
		
		calendarValue.setTime(value);
		
		// A value equal to the current instant counts as past, because only a strictly later value
		// makes now come before it.
		return ! Calendar.getInstance().before(calendarValue);
		
	}
	
	@Override
	public boolean validateConstraint(Object value, IStageInstance stageInstance) {
		
		if (value == null) {
			return true;
		} else if (value instanceof Date) {
			
			lastTestedValue = DateUtils.simpleDateToString((Date) value);
			
			return isDateInPast((Date) value); 
			
		} else if (value instanceof String) {
			
			// value.toString() has static type String, so this calls the String overload below
			// rather than recursing into this method.
			return validateConstraint(value.toString(), stageInstance);
			
		}
		
		return false;
	}

	@Override
	public boolean validateConstraint(String value, IStageInstance stageInstance) {
		if (super.validateConstraint(value, stageInstance)) {
			try {
				
				return isDateInPast(DateUtils.stringToSimpleDate(value));
		        
			} catch (ParseException e) {
				// An unparseable date does not satisfy the constraint
			}
		}
	    
		return false;
	}
	
	
}
