package pt.bratevex.dif.exception.controller;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.exception.InternalFrameworkException;

/**
 * Internal exception to be used in Business Controller
 */
public class BusinessFlowException extends InternalFrameworkException {

	/**
	 * Add serialVersionUID
	 */
	private static final long serialVersionUID = 0L;

	/**
	 * @param exception
	 * @param difContext
	 */
	public BusinessFlowException(Exception exception, IDIFContext difContext) {
		// All three constructors only pass their arguments to InternalFrameworkException. This
		// class adds no state, so its only role is as a distinct type for catch blocks.
		super(exception, difContext);
	}

	/**
	 * @param reason
	 * @param exception
	 * @param difContext
	 */
	public BusinessFlowException(String reason, Exception exception,
			IDIFContext difContext) {
		super(reason, exception, difContext);
	}

	/**
	 * @param reason
	 * @param difContext
	 */
	public BusinessFlowException(String reason, IDIFContext difContext) {
		super(reason, difContext);
	}

}
