package pt.bratevex.dif.exception.controller;

import pt.bratevex.dif.controller.objects.ControllerExecutionStep;

/**
 * Exception declaring that the user has no access to the stage, kept separate to allow separate error handling.
 *
 */
public class UserHasNoAccessToStage extends ControllerException {

	/**
	 * Add serialVersionUID
	 */
	private static final long serialVersionUID = 8699822807499688298L;

	/**
	 * @param step
	 * @param exception
	 */
	public UserHasNoAccessToStage(ControllerExecutionStep step, Exception exception) {
		// Mirrors the ControllerException constructors. This one and the three-argument form mark
		// the exception as generated from a cause.
		super(step, exception);
	}

	/**
	 * @param step
	 * @param reason
	 */
	public UserHasNoAccessToStage(ControllerExecutionStep step, String reason) {
		// Reason only, with no cause, so isGeneratedFromException() stays false.
		super(step, reason);
	}

	/**
	 * @param step
	 * @param reason
	 * @param exception
	 */
	public UserHasNoAccessToStage(ControllerExecutionStep step, String reason,
			Exception exception) {
		super(step, reason, exception);
	}

}
