// Replacement of the maker's utility library (log levels, ascending severity).
package pt.bratevex.log;

public enum LogLevel {

	TRACE,
	DEBUG,
	INFO,
	WARN,
	ERROR,
	FATAL;

	/**
	 * The level with the given name, whatever its case and surrounding spaces. An unknown name
	 * throws IllegalArgumentException, as valueOf does.
	 */
	public static LogLevel getLevelByName(String name) {
		return valueOf(name.trim().toUpperCase());
	}
}
