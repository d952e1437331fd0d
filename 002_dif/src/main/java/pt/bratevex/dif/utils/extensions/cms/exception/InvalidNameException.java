/*
 * Exception for a rejected name; it carries a default message or a caller's reason, or wraps a
 * cause.
 */
package pt.bratevex.dif.utils.extensions.cms.exception;

public class InvalidNameException extends ContentManagerException {
	
	private static final long serialVersionUID = 1L;

	public InvalidNameException() {
		super("Name is invalid");
	}

	public InvalidNameException(Exception exception) {
		super(exception);
	}

	public InvalidNameException(String reason) {
		super(reason);
	}

}
