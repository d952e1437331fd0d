package pt.bratevex.dif.exception.controller;

import pt.bratevex.dif.controller.objects.ControllerExecutionStep;

/**
 * 
 * Exception thrown when the session has timed out.
 *
 */
public class SessionTimeoutException extends ControllerException {

	/** 
	 * Add serialVersionUID
	 */
	private static final long serialVersionUID = 7879556771104702795L;

	/**
	 * Message thrown when the session has timmed out
	 */
	private static final String SESSION_TIMEOUT_MESSAGE = "The session has timmed out";

	/**
	 * @param step
	 */
	public SessionTimeoutException(ControllerExecutionStep step) {
		// The message is fixed and no cause is kept, so isGeneratedFromException() is always false
		// here.
		super(step, SESSION_TIMEOUT_MESSAGE);
	}

}
