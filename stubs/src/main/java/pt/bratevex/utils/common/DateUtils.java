// Replacement of the maker's utility library (date parsing and formatting, day/month/year).
package pt.bratevex.utils.common;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	private static final String SIMPLE_DATE_FORMAT = "dd/MM/yyyy";

	public static final String SIMPLE_DATE_FORMAT_TIME = "dd/MM/yyyy HH:mm:ss";

	private static final String SIMPLE_DATE_FORMAT_TIME_NO_SECONDS = "dd/MM/yyyy HH:mm";

	/**
	 * Patterns tried by stringToDate, in order: the simple forms, ISO / java.sql.Timestamp forms
	 * and Date.toString().
	 */
	private static final String[] ALL_FORMATS = {SIMPLE_DATE_FORMAT_TIME, SIMPLE_DATE_FORMAT_TIME_NO_SECONDS, SIMPLE_DATE_FORMAT,
		"yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd", "EEE MMM dd HH:mm:ss zzz yyyy"};

	public static String getTimePassedAsFormattedString(long milisecs) {
		return TimeUtils.getTimePassed(milisecs, TimeUtils.Scale.MILI_SECONDS);
	}

	/**
	 * Today at 00:00:00.000.
	 */
	public static Date getTrimmedDate() {
		return org.apache.commons.lang.time.DateUtils.truncate(new Date(), Calendar.DAY_OF_MONTH);
	}

	public static String simpleDateTimeToString(Date date) {
		return (date == null ? null : new SimpleDateFormat(SIMPLE_DATE_FORMAT_TIME).format(date));
	}

	public static String simpleDateToString(Date date) {
		return (date == null ? null : new SimpleDateFormat(SIMPLE_DATE_FORMAT).format(date));
	}

	/**
	 * Parses any of the known date forms (see ALL_FORMATS).
	 */
	public static Date stringToDate(String text) throws ParseException {
		return parse(text, ALL_FORMATS);
	}

	public static Date stringToSimpleDate(String text) throws ParseException {
		return parse(text, SIMPLE_DATE_FORMAT);
	}

	/**
	 * Parses "dd/MM/yyyy HH:mm:ss", or "dd/MM/yyyy HH:mm".
	 */
	public static Date stringToSimpleDateTime(String text) throws ParseException {
		return parse(text, SIMPLE_DATE_FORMAT_TIME, SIMPLE_DATE_FORMAT_TIME_NO_SECONDS);
	}

	public static Date toDate(Timestamp timestamp) {
		return (timestamp == null ? null : new Date(timestamp.getTime()));
	}

	public static Timestamp toTimestamp(Date date) {
		return (date == null ? null : new Timestamp(date.getTime()));
	}

	/**
	 * The first pattern that reads the whole (trimmed) text, strictly (no 31/02).
	 */
	private static Date parse(String text, String... patterns) throws ParseException {
		if (text == null)
			throw new ParseException("Null date", 0);

		String value = text.trim();
		for (String pattern : patterns) {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
			format.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = format.parse(value, position);
			if (date != null && position.getIndex() == value.length())
				return date;
		}
		throw new ParseException("Unparseable date: \"" + text + "\"", 0);
	}
}
