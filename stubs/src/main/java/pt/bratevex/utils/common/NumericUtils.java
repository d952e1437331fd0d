// Replacement of the maker's utility library (number parsing).
package pt.bratevex.utils.common;

public class NumericUtils {

	/**
	 * Null for a null or blank text; otherwise the number (NumberFormatException if it is none).
	 */
	public static Long toLong(String text) {
		if (org.apache.commons.lang.StringUtils.isBlank(text))
			return null;
		return Long.valueOf(text.trim());
	}
}
