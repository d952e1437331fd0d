/*
 * Checked exception for registration failures, built from a message, a cause, or both.
 */
package pt.bratevex.dif.exception.manager;

public class RegistrationManagerException extends Exception {

	private static final long serialVersionUID = -312327368449607144L;

	public RegistrationManagerException(String message) {
		super(message);
	}

	public RegistrationManagerException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Throwable sets the message to the cause's toString, or to null when the cause is null.
	 */
	public RegistrationManagerException(Throwable cause) {
		super(cause);
	}

}
