package pt.bratevex.dif.exception.controller;

import pt.bratevex.dif.controller.objects.ControllerExecutionStep;

/**
 * Exception thrown when the application is not registered.
 */
public class LicenseViolationException extends ControllerException {

	private static final String LICENSE_VIOLATION_MESSAGE = "the application is not registed";

	/**
	 * Add serialVersionUID
	 */
	private static final long serialVersionUID = 3842413635375666695L;

	/**
	 * @param step
	 */
	public LicenseViolationException(ControllerExecutionStep step) {
		// Always uses the fixed message and no cause, so isGeneratedFromException() is false for
		// this exception.
		super(step, LICENSE_VIOLATION_MESSAGE);
	}

}
