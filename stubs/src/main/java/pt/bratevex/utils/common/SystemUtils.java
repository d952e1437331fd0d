// Replacement of the maker's utility library (HTML stack traces).
package pt.bratevex.utils.common;

import org.apache.commons.lang.StringEscapeUtils;

public class SystemUtils {

	/**
	 * The exception and its causes, each as a heading line followed by its stack frames.
	 */
	public static String getStackTraceHTML(Exception exception) {
		StringBuffer result = new StringBuffer();
		Throwable current = exception;
		boolean first = true;

		while (current != null) {
			result.append(first ? "" : "Caused by: ");
			result.append("<b>").append(StringEscapeUtils.escapeHtml(current.toString())).append("</b><br/>\n");
			result.append(getStackTraceListHTML(current.getStackTrace()));
			first = false;
			current = (current.getCause() == current ? null : current.getCause());
		}
		return result.toString();
	}

	/**
	 * One line per frame: "&amp;nbsp;&amp;nbsp;&amp;nbsp;&amp;nbsp;at frame&lt;br/&gt;".
	 */
	public static StringBuffer getStackTraceListHTML(StackTraceElement[] stackTrace) {
		StringBuffer result = new StringBuffer();

		if (stackTrace != null) {
			for (StackTraceElement element : stackTrace) {
				if (element != null)
					result.append("&nbsp;&nbsp;&nbsp;&nbsp;at ").append(StringEscapeUtils.escapeHtml(element.toString())).append("<br/>\n");
			}
		}
		return result;
	}
}
