package pt.bratevex.dif.dem.objects.parameters.constraints.impl.date;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.utils.common.DateUtils;

/**
 * Validates that the provided date is in the future or not given.
 */

public class ParameterConstraintDateInFutureImpl extends ParameterConstraintDateImpl {


	/**
	 * Returns true if is in the future.
	 * 
	 * @param value value of the date to compare
	 * @return true if date is in the future
	 */

	private boolean isDateInFuture(Date value) {

		Calendar calendarValue = Calendar.getInstance();
		calendarValue.setTime(value);

		Calendar calendarNow = Calendar.getInstance();

		// A value equal to the current instant still counts as in the future.
		return !calendarNow.after(calendarValue);
	}

	/**
	 * @see pt.bratevex.dif.dem.objects.parameters.constraints.IParameterConstraint#validateConstraint(java.lang.Object, pt.bratevex.dif.dem.interfaces.IStageInstance)
	 */
	@Override
	public boolean validateConstraint(Object value, IStageInstance stageInstance) {
		
		boolean result;

		// A missing date is accepted, and lastTestedValue keeps its previous content.
		if(value == null) {
			result = true;
		}
		else if(value instanceof Date) {
			// The date is formatted so error messages can show it.
			this.lastTestedValue = DateUtils.simpleDateToString((Date) value);
			result = isDateInFuture((Date) value);
		}
		else if(value instanceof String) {
			result = validateConstraint(value.toString(), stageInstance);
		}
		else {
			result = false;
		}
		
		return result;
	}

	/**
	 * @see pt.bratevex.dif.dem.objects.parameters.constraints.impl.date.ParameterConstraintDateImpl#validateConstraint(java.lang.String, pt.bratevex.dif.dem.interfaces.IStageInstance)
	 */
	@Override
	public boolean validateConstraint(String value, IStageInstance stageInstance) {
		
		// The parent call checks the format and records lastTestedValue. Only values that pass are
		// then compared with now.
		if (super.validateConstraint(value, stageInstance)) {
			try {
				// The value is parsed again as a date only. A failure here falls through to false.
				return isDateInFuture(DateUtils.stringToSimpleDate(value));
			} catch (ParseException e) {/* Absorb */}
		}
		return false;
	}
}
