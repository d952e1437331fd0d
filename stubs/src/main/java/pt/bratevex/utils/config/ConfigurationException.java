// Replacement of the maker's utility library, written from the framework's callers.
package pt.bratevex.utils.config;

/**
 * Failure reading or writing configurations.
 */
public class ConfigurationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConfigurationException(String message) {
		super(message);
	}

	public ConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
