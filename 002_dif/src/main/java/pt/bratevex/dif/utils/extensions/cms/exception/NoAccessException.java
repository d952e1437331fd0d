/*
 * Exception for refused access; it has no default message, so every caller passes a reason or a
 * cause.
 */
package pt.bratevex.dif.utils.extensions.cms.exception;

public class NoAccessException extends ContentManagerException {
	
	private static final long serialVersionUID = 1L;
	
	public NoAccessException(Exception exception) {
		super(exception);
	}
	
	public NoAccessException(String reason) {
		super(reason);
	}

}
