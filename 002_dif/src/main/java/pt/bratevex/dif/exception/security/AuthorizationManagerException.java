/*
 * Exception for authorization manager failures, built as a DIFException from a reason, a wrapped
 * cause, or both.
 */
package pt.bratevex.dif.exception.security;

import pt.bratevex.dif.exception.DIFException;

public class AuthorizationManagerException extends DIFException {

	private static final long serialVersionUID 		= 1L;

	public AuthorizationManagerException(Exception exception) {
		super(exception);
	}

	public AuthorizationManagerException(String reason) {
		super(reason);
	}

	/**
	 * Keeps both the reason and the originating exception.
	 */
	public AuthorizationManagerException(String reason, Exception exception)
	{
		super(reason, exception);
	}

}
