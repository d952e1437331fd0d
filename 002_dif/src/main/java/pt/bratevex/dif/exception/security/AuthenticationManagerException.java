/*
 * Exception for authentication manager failures, built as a DIFException from a reason, a wrapped
 * cause, or both.
 */
package pt.bratevex.dif.exception.security;

import pt.bratevex.dif.exception.DIFException;

public class AuthenticationManagerException extends DIFException {

	/**
	 * All three security exceptions in this package use the same version id of 1.
	 */
	private static final long serialVersionUID 		= 1L;

	public AuthenticationManagerException(Exception exception) {
		super(exception);
	}

	public AuthenticationManagerException(String reason) {
		super(reason);
	}

	public AuthenticationManagerException(String reason, Exception exception)
	{
		super(reason, exception);
	}

}
