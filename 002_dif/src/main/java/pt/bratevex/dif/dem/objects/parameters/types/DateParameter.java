package pt.bratevex.dif.dem.objects.parameters.types;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.parameters.constraints.IParameterConstraint;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterError;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrorList;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrorType;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.startup.DIFGeneralConfigurationParameters;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.common.StringUtils;

/**
 * The parameter type that represents a {@link Date}.
 * 
 * Automatically adds a 'date' type constraint and accepts any constraint.
 * 
 * Constraint types handled when setting the value from a string: 
 *   date    : validates that the value is a well-formed date (day/month/year)
 *   pastdate, futuredate, relativedate, absolutedate: define how a two digit year is expanded
 *
 */
public class DateParameter extends AbstractParameter<Date>
{

	/**
	 * The supported java classes
	 */
	@SuppressWarnings("serial")
	private static final List<String> supportedClasses = new ArrayList<String>() {{ 
		add( Date.class.getCanonicalName() ); 
	}};
	
	/**
	 * Returns the 'date' automatic constraint.
	 * 
	 * @see AbstractParameter#automaticConstraints()
	 */
	@Override
	protected String automaticConstraints() {
		return "date";
	}

	@Override
	protected String convertObjectToString(Object obj) {

		// Objects other than Date are converted by the superclass.
		if (obj instanceof Date)
			return DateUtils.simpleDateToString( (Date) obj);
		else
			return super.convertObjectToString(obj);
	}

	/**
	 * Returns list with a single {@link Date} class name.
	 * 
	 * @see AbstractParameter#getSupportedClasses()
	 */
	@Override
	public List<String> getSupportedClasses() {
		return supportedClasses;
	}

	/**
	 * Returns the {@link Date} value as a {@link BigDecimal}. 
	 * The value returned is the result of invoking {@link Date#getTime()}.
	 * 
	 * @see AbstractParameter#getValueAsBigDecimal(IDIFContext)
	 */
	@Override
	public BigDecimal getValueAsBigDecimal(IDIFContext context) throws ParameterException {
		// Milliseconds since the epoch, as returned by Date.getTime().
		Date currentDate = getValue(context);
		return currentDate == null ? null : BigDecimal.valueOf( currentDate.getTime() );
	}

	/**
	 * Returns <code>false</code> because a {@link Date} value can not be converted to a <code>boolean</code>.
	 * 
	 * @see AbstractParameter#getValueAsBoolean(IDIFContext)
	 */
	@Override
	public boolean getValueAsBoolean(IDIFContext context) {
		return false;
	}

	/**
	 * Returns the {@link Date} value or <code>null</code> if the value is not defined.
	 * 
	 * @see AbstractParameter#getValueAsDate(IDIFContext)
	 */
	@Override
	public Date getValueAsDate(IDIFContext context) throws ParameterException {
		return getValue(context);
	}

	/**
	 * Returns the {@link Date} value as a {@link Double}.
	 * The value returned is the result of invoking {@link Date#getTime()}.
	 * 
	 * @see AbstractParameter#getValueAsDouble(IDIFContext)
	 */
	@Override
	public Double getValueAsDouble(IDIFContext context) throws ParameterException {
		Date currentDate = getValue(context);
		return currentDate == null ? null : Double.valueOf(currentDate.getTime());
	}

	/**
	 * Returns the {@link Date} value as a {@link Long}.
	 * The value returned is the result of invoking {@link Date#getTime()}.
	 * 
	 * @see AbstractParameter#getValueAsLong(IDIFContext)
	 */
	@Override
	public Long getValueAsLong(IDIFContext context) throws ParameterException {
		Date currentDate = getValue(context);
		return currentDate == null ? null : Long.valueOf(currentDate.getTime());
	}

	/**
	 * Returns the {@link Date} value as a {@link String}, or <code>null</code> if the value is not defined.
	 * Uses {@link DateUtils#simpleDateToString(Date)} to convert from {@link Date} to {@link String}.
	 * 
	 * @see AbstractParameter#getValueAsString(IDIFContext)
	 */
	@Override
	public String getValueAsString(IDIFContext context) throws ParameterException {

		Date currentDate = getValue(context);

		if (currentDate == null)
			return null;
		else
			return DateUtils.simpleDateToString(currentDate);
	}

	/**
	 * Returns <code>false</code> because a {@link Date} value is not numeric.
	 * 
	 * @see IParameter#isNumeric()
	 */
	@Override
	public boolean isNumeric() {
		return false;
	}

	/**
	 * Sets the value based on the {@link String} parameter.
	 * 
	 * The value is first validated by the 'date' constraint. If a past, future, relative or absolute date
	 * constraint is present, a two digit year is expanded to four digits.
	 * 
	 * The string is then converted to a {@link Date} by one of: 
	 * <ol>
	 * <li>null or empty - sets a null value</li>
	 * <li>Date and time format (contains a space) - uses <em>DateUtils.stringToSimpleDateTime(String)</em></li>
	 * <li>Date-only format - uses <em>DateUtils.stringToSimpleDate(String)</em></li>
	 * </ol>
	 * 
	 * Errors are captured in a ParameterErrorList:
	 * <ul>
	 * <li>Type: {@link ParameterErrorType#CONSTRAINT}, caused by constraint validation</li>
	 * <li>Type: {@link ParameterErrorType#OTHER}, message 'Error parsing value' and the exception raised by the conversion</li>
	 * </ul>
	 * 
	 * @see AbstractParameter#setValueFromString(String, IStageInstance, boolean)
	 */
	@Override
	public ParameterErrorList setValueFromString(String value, IStageInstance stageInstance, boolean initializationInProgress) {

		ParameterErrorList errorList = new ParameterErrorList(DateParameter.this, value);
		// Without a stage instance there is no context, and the error message falls back to the
		// default configured language.
		IDIFContext context = ( stageInstance == null ? null : stageInstance.getContext() );
		// The 'date' constraint is always expected here because automaticConstraints() adds it.
		IParameterConstraint constraint = getConstraints().get("date");
		
		// Must run before the year expansion below, which splits and indexes the value without
		// checking its shape.
		if (! constraint.validateConstraint(value, stageInstance)) {
			// date is not well-formed (validate by constraint)
			
			ParameterError error = new ParameterError(
					constraint.validationErrorMessage(context == null ? DIFGeneralConfigurationParameters.getInstance().getDefaultLanguage() : context.getLanguage()), 
					ParameterErrorType.CONSTRAINT
			);
			error.setConstraint("date", constraint);
			errorList.addError(error);
		}
		else {
			// date is well-formed (validate by constraint)
			
			// 2 digit year conversion
			if (((getConstraints().containsKey("futuredate") || getConstraints().containsKey("pastdate") || getConstraints().containsKey("absolutedate") || getConstraints().containsKey("relativedate")) && value != null)) {
				// The date constraint has already passed, so the date part is assumed to hold
				// day/month/year and index 2 is read without a bounds check.
				String []dateTime = value.split(" ");
				String []dateParts = dateTime[0].split("/");
				if (dateParts[2].length() < 3) { // year with less than 3 digits
					
					dateParts[2] = StringUtils.fillStringLeft(dateParts[2], 2, "0");	// format to 2 digits
					Calendar now = Calendar.getInstance();
					// With the current year 2024, besidesYear is 20 and presentYearLeft is 24, so
					// an input year "07" becomes 7 and is expanded by prefixing "20" or a
					// neighbouring century.
					Integer besidesYear = now.get(Calendar.YEAR) / 100;
					Integer yearInput = Integer.parseInt(dateParts[2]);
					Integer presentYearLeft = now.get(Calendar.YEAR) % 100;
					
					Calendar futureDate = Calendar.getInstance();
					
					// Calendar months are zero based
					futureDate.set((besidesYear * 100) + yearInput, Integer.parseInt(dateParts[1]) - 1, Integer.parseInt(dateParts[0]));
					if (getConstraints().containsKey("pastdate")) {
						if (futureDate.before(now))
							dateParts[2] = besidesYear + dateParts[2]; 
						else
							dateParts[2] = (besidesYear - 1) + dateParts[2]; 
					}
					else if (getConstraints().containsKey("futuredate")) {
						if (futureDate.after(now))
							dateParts[2] = besidesYear + dateParts[2]; 
						else
							dateParts[2] = (besidesYear + 1) + dateParts[2]; 
					}
					else if (getConstraints().containsKey("relativedate")) {
						// Picks the century that puts the year closest to now, never a later one:
						// with presentYearLeft 24, input 30 gives 6 <= 94 and stays 2030, while
						// input 90 gives 66 > 34 and becomes 1990.
						if (Math.abs(yearInput - presentYearLeft) <= Math.abs( presentYearLeft - yearInput + 100))
							dateParts[2] = besidesYear + dateParts[2]; 
						else
							dateParts[2] = (besidesYear - 1) + dateParts[2]; 
					}
					else if (getConstraints().containsKey("absolutedate")) {
						dateParts[2] = besidesYear + dateParts[2]; 
					}
				}
				
				// The value is rebuilt whenever one of those constraints exists, even if the year
				// was not expanded; only the first space-separated piece after the date is kept as
				// the time.
				value = dateParts[0] + "/" + dateParts[1] + "/" + dateParts[2];
				if (dateTime.length > 1) 
					value += " " + dateTime[1];
			}
			
			
			Date date = null;
			try {
				
				if (value == null || "".equals(value)) 
					return setValue(null, stageInstance, initializationInProgress);
				
				// A space marks a date-time value, either as given or as rebuilt with its time
				// part above.
				if (value.contains(" "))
					return setValue(DateUtils.stringToSimpleDateTime(value), stageInstance, initializationInProgress);
					
				date = DateUtils.stringToSimpleDate(value);

				return setValue(date, stageInstance, initializationInProgress);
			} catch (Exception ex) {

				ParameterError error = new ParameterError("Error parsing value", ParameterErrorType.OTHER);
				error.setException(ex);
				errorList.addError(error);
			}
		}

		return errorList;
	}

}
