/*
 * A DIFException subtype for invalid access, whose three constructors forward a reason, a cause,
 * or both to DIFException unchanged.
 */
package pt.bratevex.dif.exception.controller;

import pt.bratevex.dif.exception.DIFException;

public class InvalidAccessException extends DIFException {

	private static final long serialVersionUID = -274921194206348313L;
	
	/**
	 * Supplies only the cause, so DIFException decides the message.
	 */
	public InvalidAccessException(Exception exception) {
		super(exception);
	}

	public InvalidAccessException(String reason) {
		super(reason);
	}

	public InvalidAccessException(String reason, Exception exception) {
		super(reason, exception);
	}

}
