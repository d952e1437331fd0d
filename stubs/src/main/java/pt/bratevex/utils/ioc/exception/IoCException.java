// Replacement of the maker's utility library (pt.bratevex.utils.ioc), written from the framework's calls.
package pt.bratevex.utils.ioc.exception;

/**
 * The IoC registry could not be built or reached.
 */
public class IoCException extends Exception {

	private static final long serialVersionUID = 1L;

	public IoCException(String message) {
		super(message);
	}

	public IoCException(String message, Throwable cause) {
		super(message, cause);
	}
}
