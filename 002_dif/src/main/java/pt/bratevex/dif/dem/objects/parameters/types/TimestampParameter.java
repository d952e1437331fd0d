/*
 * Holds a java.sql.Timestamp value, parsing strings as date-only or date-time depending on whether
 * they contain a space, after the inherited setValueFromString has applied the 'timestamp'
 * constraint and year expansion. Numeric views expose the value as epoch milliseconds from
 * getTime.
 */
package pt.bratevex.dif.dem.objects.parameters.types;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.net.ntp.TimeStamp;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterError;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrorList;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrorType;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.utils.common.DateUtils;

public class TimestampParameter extends AbstractDateParameter<Timestamp> {

	/**
	 * Anonymous subclass filled at class load with the canonical name of Timestamp as the only
	 * supported class.
	 */
	private static final List<String> supportedClasses = new ArrayList<String>() {
		{
			add(Timestamp.class.getCanonicalName());
		}
	};

	@Override
	protected String automaticConstraints() {
		return "timestamp";
	}
	
	@Override
	protected String convertObjectToString(Object obj) {
		// Matches the commons-net NTP TimeStamp class, not java.sql.Timestamp; other objects go to
		// the inherited conversion.
		if (obj instanceof TimeStamp) {
			String value = DateUtils.simpleDateTimeToString((Date) ((TimeStamp)obj).getDate());
			return value;
		} else {
			return super.convertObjectToString(obj);
		}
	}
	
	@Override
	protected String getDefaultConstraintID() {
		// Same ID that automaticConstraints returns.
		return "timestamp";
	}

	@Override
	public List<String> getSupportedClasses() {
		return supportedClasses;
	}

	@Override
	public BigDecimal getValueAsBigDecimal(IDIFContext context) throws ParameterException {
		// Epoch milliseconds, e.g. 1970-01-01 00:00:01 UTC gives 1000.
		return BigDecimal.valueOf(getValue(context).getTime());
	}

	@Override
	public boolean getValueAsBoolean(IDIFContext context) {
		// Always false regardless of the value.
		return false;
	}

	@Override
	public Date getValueAsDate(IDIFContext context) throws ParameterException {
		return DateUtils.toDate(getValue(context));
	}

	@Override
	public Double getValueAsDouble(IDIFContext context) throws ParameterException {
		return (double) getValue(context).getTime();
	}

	@Override
	public Long getValueAsLong(IDIFContext context) throws ParameterException {
		return getValue(context).getTime();
	}

	@Override
	public String getValueAsString(IDIFContext context) throws ParameterException {
		Timestamp currentDate = getValue(context);
		// Returns null for an unset value instead of formatting it.
		if (currentDate == null)
			return null;
		return DateUtils.simpleDateTimeToString(currentDate);
	}

	@Override
	protected ParameterErrorList innerSetValueFromString(String formattedValue, IStageInstance stageInstance, ParameterErrorList list, boolean initializationInProgress) {

		try {
			// Empty input clears the value.
			if ((formattedValue == null) || "".equals(formattedValue))
				return setValue(null, stageInstance, initializationInProgress);

			// A value with a space carries a time part
			if (formattedValue.contains(" ")) {
				return setValue(DateUtils.toTimestamp(DateUtils.stringToSimpleDateTime(formattedValue)), stageInstance, initializationInProgress);
			} 

			// Without a space the string is parsed with the date-only format.
			return setValue(DateUtils.toTimestamp(DateUtils.stringToSimpleDate(formattedValue)), stageInstance, initializationInProgress);
		}
		catch (Exception e) {
			// Any parse or setValue failure becomes an OTHER error in the caller's list; returning
			// null then makes setValueFromString return that list.
			ParameterError error = new ParameterError("Error parsing value", ParameterErrorType.OTHER);
			error.setException(e);
			list.addError(error);
		}
		return null;
	}

	@Override
	public boolean isNumeric() {
		return false;
	}
}
