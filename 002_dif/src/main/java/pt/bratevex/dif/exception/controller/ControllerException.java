package pt.bratevex.dif.exception.controller;

import java.util.List;

import pt.bratevex.dif.controller.objects.ControllerExecutionStep;
import pt.bratevex.dif.exception.DIFException;
import pt.bratevex.dif.utils.IObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter;

/**
 * Template to use when a business controller exception is needed to throw.
 */
public class ControllerException extends DIFException implements IObjectFormatter {

	private static final long serialVersionUID = 1120934514453714926L;

	/**
	 * Set to true only by the constructors that take an exception. The reason-only constructor
	 * leaves it false.
	 */
	private boolean generatedFromException;

	private ControllerExecutionStep step;

	/**
	 * @param step
	 *            The step of the execution where the exception was generated.
	 * @param exception
	 *            The exception that was thrown.
	 */
	public ControllerException(ControllerExecutionStep step, Exception exception) {
		super(exception);
		this.generatedFromException = true;
		this.step = step;
	}

	/**
	 * @param step
	 *            The step of the execution where the exception was generated.
	 * @param reason
	 *            The reason why this exception was generated.
	 */
	public ControllerException(ControllerExecutionStep step, String reason) {
		super(reason);
		this.step = step;
	}

	/**
	 * @param step
	 *            The step of the execution where the exception was generated.
	 * @param reason
	 *            The reason why this exception was generated.
	 * @param exception
	 *            The exception that was thrown.
	 */
	public ControllerException(ControllerExecutionStep step, String reason,
			Exception exception) {
		super(reason, exception);
		this.generatedFromException = true;
		this.step = step;
	}

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.exception.DIFException#getRenderedExceptionContext()
	 */
	@Override
	public String getRenderedExceptionContext() {
		// Renders the same items as toObjectFormatter, as text, with null for the list of already
		// dumped objects.
		return  "DIF Controller Exception:\n" + toObjectFormatter(ObjectFormatter.Format.TEXT, null).getFormatedObject() + "\n";
	}

	/**
	 * @return the step
	 */
	public ControllerExecutionStep getStep() {
		return step;
	}

	/**
	 * @return the generatedFromException
	 */
	public boolean isGeneratedFromException() {
		return generatedFromException;
	}

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.utils.IObjectFormatter#toObjectFormatter(pt.bratevex.dif.utils.ObjectFormatter.Format, java.util.List)
	 */
	@Override
	public ObjectFormatter toObjectFormatter(ObjectFormatter.Format format, List<Object> dumpedObjects) {

		ObjectFormatter f = new ObjectFormatter(format, dumpedObjects);

		// A null step becomes an empty string rather than null, so this item is never passed as
		// null.
		f.addItemIfNotNull("Step", this.step == null ? "" : this.step.toString());
		f.addItemIfNotNull("Cause", getCause());
		f.addItemIfNotNull("Message", getMessage());
		// Cause, message and context come from the superclass and may be null when a constructor
		// did not supply them.
		f.addItemIfNotNull("Exception Context", getExceptionContext());

		return f;
	}

}
