/*
 * Checks a date string against the subclass's format constraint and, when the parameter also has a
 * pastdate, futuredate, relativedate or absolutedate constraint, expands a two-character year to
 * four digits before parsing. setValueFromString calls getDefaultConstraintID first and
 * innerSetValueFromString last. It passes the normalized string and its error list to
 * innerSetValueFromString.
 */
package pt.bratevex.dif.dem.objects.parameters.types;

import java.util.Calendar;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.parameters.constraints.IParameterConstraint;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterError;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrorList;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrorType;
import pt.bratevex.dif.startup.DIFGeneralConfigurationParameters;
import pt.bratevex.utils.common.StringUtils;

/**
 * 
 * @param <T> the class parameterized of this parameter
 */
public abstract class AbstractDateParameter<T> extends AbstractParameter<T> {

	/**
	 * @return the ID of the constraint that validates the date format
	 */
	protected abstract String getDefaultConstraintID();

	/**
	 * @param value
	 * @param stageInstance
	 * @param list
	 * @param initializationInProgress
	 * @return the error list to return, or null to return the given list
	 */
	protected abstract ParameterErrorList innerSetValueFromString(String value, IStageInstance stageInstance, ParameterErrorList list, boolean initializationInProgress);

	/**
	 * Overrides the super setValueFromString since this type has special
	 * dateConstraints that expand two digit years to four digit years
	 * 
	 * @param value
	 * @param stageInstance
	 * @param initializationInProgress
	 */
	@Override
	public ParameterErrorList setValueFromString(String value, IStageInstance stageInstance, boolean initializationInProgress) {

		ParameterErrorList list = new ParameterErrorList(this, value);

		// The constraint must be registered under the subclass's ID; the format check runs on the
		// raw input, before any year expansion.
		IParameterConstraint constraint = getConstraints().get(getDefaultConstraintID());
		IDIFContext context = (stageInstance == null ? null : stageInstance.getContext());
		
		if (!constraint.validateConstraint(value, stageInstance)) {
			ParameterError error = new ParameterError(constraint.validationErrorMessage((context == null ? DIFGeneralConfigurationParameters.getInstance().getDefaultLanguage() : context.getLanguage())), ParameterErrorType.CONSTRAINT);
			error.setConstraint(getDefaultConstraintID(), constraint);
			list.addError(error);
		}
		else {

			// Only the first constraint present, in the order pastdate, futuredate, relativedate,
			// absolutedate, decides the century below.
			if ((getConstraints().containsKey("pastdate") || getConstraints().containsKey("futuredate") || getConstraints().containsKey("absolutedate") || getConstraints().containsKey("relativedate"))
					&& (value != null)) {
				// Expects day/month/year, optionally followed by a space and a time part; anything
				// after a second space is dropped when the value is rebuilt.
				String dateComponents[] = value.split(" ");
				String valueComponents[] = dateComponents[0].split("/");

				// Years of three or more characters are kept as typed.
				if (valueComponents[2].length() < 3) {

					valueComponents[2] = StringUtils.fillStringLeft(valueComponents[2], 2, "0");

					Calendar currentDate = Calendar.getInstance();
					Integer currentCenturyPrefix = (currentDate.get(Calendar.YEAR) / 100);
					Integer valueDateYear2Digits = Integer.parseInt(valueComponents[2]);
					Integer currentDateYear2Digits = (currentDate.get(Calendar.YEAR) % 100);

					// Calendar months are zero based
					Calendar currentCenturyTempDate = Calendar.getInstance();
					// Only year, month and day are set, so the time fields keep the getInstance
					// instant, equal to or later than currentDate.
					currentCenturyTempDate.set(currentCenturyPrefix * 100 + valueDateYear2Digits, Integer.parseInt(valueComponents[1]) - 1, Integer.parseInt(valueComponents[0]));
					
					if (getConstraints().containsKey("pastdate")) {

						// E.g. in 2024, '15/03/30' gives 2030-03-15, which is not before now, so
						// the year becomes '19' + '30' = 1930.
						if (currentCenturyTempDate.before(currentDate)) {
							valueComponents[2] = currentCenturyPrefix + valueComponents[2];
						} else {
							valueComponents[2] = (currentCenturyPrefix - 1) + valueComponents[2];
						}

					} else if (getConstraints().containsKey("futuredate")) {

						if (currentCenturyTempDate.after(currentDate)) {
							valueComponents[2] = currentCenturyPrefix + valueComponents[2];
						} else {
							// E.g. in 2024, '15/03/10' gives 2010, which is not after now, so the
							// year becomes 2110.
							valueComponents[2] = (currentCenturyPrefix + 1) + valueComponents[2];
						}

					} else if (getConstraints().containsKey("relativedate")) {

						// Chooses between this century and the previous one by distance: in 2024,
						// year 90 gives 66 against 34, so 1990; year 30 gives 6 against 94, so
						// 2030.
						if (Math.abs(valueDateYear2Digits - currentDateYear2Digits) <= Math.abs((currentDateYear2Digits - valueDateYear2Digits) + 100)) {
							valueComponents[2] = currentCenturyPrefix + valueComponents[2];
						} else {
							valueComponents[2] = (currentCenturyPrefix - 1) + valueComponents[2];
						}

					} else if (getConstraints().containsKey("absolutedate")) {
						valueComponents[2] = currentCenturyPrefix + valueComponents[2];
					}

				}

				// The string is rebuilt whenever a range constraint is present, even if the year
				// was already long.
				value = valueComponents[0] + "/" + valueComponents[1] + "/" + valueComponents[2];
				if (dateComponents.length > 1) {
					value += " " + dateComponents[1];
				}
				
			}
			
			// A non-null result from the subclass replaces the local list; null means any errors
			// were added to list.
			ParameterErrorList listToReturn = innerSetValueFromString(value, stageInstance, list, initializationInProgress);
			if (listToReturn != null) {
				return listToReturn;
			}
		}
		return list;
	}
}
