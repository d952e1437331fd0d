// Replacement of the maker's utility library (string helpers, mostly handed on to commons-lang).
package pt.bratevex.utils.common;

import java.text.Normalizer;
import java.util.Map;

/**
 * Null-safe string helpers; the ones named as in commons-lang StringUtils behave as there.
 */
public class StringUtils {

	/**
	 * "myParameterName" gives "My Parameter Name"; "StartupCheckJavaVersion" gives "Startup Check
	 * Java Version".
	 */
	public static String camelCaseToString(String text) {
		if (text == null)
			return null;

		String[] words = org.apache.commons.lang.StringUtils.splitByCharacterTypeCamelCase(text.trim());
		return org.apache.commons.lang.StringUtils.capitalize(org.apache.commons.lang.StringUtils.join(words, " ").replaceAll("\\s+", " "));
	}

	public static boolean containsIgnoreCase(String text, String searched) {
		return org.apache.commons.lang.StringUtils.containsIgnoreCase(text, searched);
	}

	public static int countMatches(String text, String searched) {
		return org.apache.commons.lang.StringUtils.countMatches(text, searched);
	}

	public static boolean equals(String first, String second) {
		return org.apache.commons.lang.StringUtils.equals(first, second);
	}

	/**
	 * The text padded on the right with the fill up to the given size (same as fillStringRight).
	 */
	public static String fillString(String text, int size, String fill) {
		return fillStringRight(text, size, fill);
	}

	/**
	 * The text padded on the left with the fill up to the given size: ("5", 2, "0") gives "05".
	 */
	public static String fillStringLeft(String text, int size, String fill) {
		return org.apache.commons.lang.StringUtils.leftPad(text, size, fill);
	}

	/**
	 * The text padded on the right with the fill up to the given size.
	 */
	public static String fillStringRight(String text, int size, String fill) {
		return org.apache.commons.lang.StringUtils.rightPad(text, size, fill);
	}

	/**
	 * The text up to its first line break.
	 */
	public static String getFirstLine(String text) {
		if (text == null)
			return null;

		int end = org.apache.commons.lang.StringUtils.indexOfAny(text, "\r\n");
		return (end == -1 ? text : text.substring(0, end));
	}

	public static String getRepeatedString(String text, int times) {
		return org.apache.commons.lang.StringUtils.repeat(text, times);
	}

	public static boolean isBlank(String text) {
		return org.apache.commons.lang.StringUtils.isBlank(text);
	}

	public static boolean isNotBlank(String text) {
		return org.apache.commons.lang.StringUtils.isNotBlank(text);
	}

	public static boolean isNotEmpty(String text) {
		return org.apache.commons.lang.StringUtils.isNotEmpty(text);
	}

	public static String lowerCase(String text) {
		return org.apache.commons.lang.StringUtils.lowerCase(text);
	}

	/**
	 * The text, or the replacement when the text is null.
	 */
	public static String nvl(String text, String replacement) {
		return (text == null ? replacement : text);
	}

	/**
	 * Replaces each "${name}" in the message by the value of name in the map; placeholders not in
	 * the map stay as they are.
	 */
	public static String parseMessage(String message, Map<String, String> values) {
		if (message == null || values == null)
			return message;

		String result = message;
		for (Map.Entry<String, String> value : values.entrySet())
			result = org.apache.commons.lang.StringUtils.replace(result, "${" + value.getKey() + "}", value.getValue() == null ? "" : value.getValue());

		return result;
	}

	/**
	 * The text without diacritics: "João" gives "Joao".
	 */
	public static String removeAccents(String text) {
		if (text == null)
			return null;
		return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
	}

	public static String replace(String text, String searched, String replacement) {
		return org.apache.commons.lang.StringUtils.replace(text, searched, replacement);
	}

	public static String stripEnd(String text, String charsToStrip) {
		return org.apache.commons.lang.StringUtils.stripEnd(text, charsToStrip);
	}

	public static String toStringOrNull(Object object) {
		return (object == null ? null : object.toString());
	}

	public static String toUpperFirstChar(String text) {
		return org.apache.commons.lang.StringUtils.capitalize(text);
	}
}
