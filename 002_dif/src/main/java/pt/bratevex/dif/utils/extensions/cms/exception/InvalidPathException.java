/*
 * Exception for a rejected path; it carries a default message or a caller's reason, or wraps a
 * cause.
 */
package pt.bratevex.dif.utils.extensions.cms.exception;

public class InvalidPathException extends ContentManagerException {
	
	private static final long serialVersionUID = 1L;

	public InvalidPathException() {
		super("Path is invalid");
	}

	public InvalidPathException(Exception exception) {
		super(exception);
	}

	public InvalidPathException(String reason) {
		super(reason);
	}

}
