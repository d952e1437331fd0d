/*
 * Marks an exception as a business error. It reuses DIFException's context handling and rendering,
 * and puts a business-error heading in front of every rendered context. The stack-trace printing
 * methods are overridden so that the context text is written before the trace.
 */
package pt.bratevex.dif.exception;

import java.io.PrintStream;
import java.io.PrintWriter;

public class BusinessException extends DIFException {

	private static final long serialVersionUID = -6222436802754664119L;

	@Deprecated
	public BusinessException(Exception exception) {
		super(exception);
	}

	public BusinessException(String reason) {
		super(reason);
	}

	public BusinessException(String reason, Exception exception) {
		super(reason, exception);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * pt.bratevex.dif.exception.DIFException#getRenderedExceptionContext()
	 */
	@Override
	public String getRenderedExceptionContext() {
		// The result begins "Business error found:\nDIF Exception:\n", followed by the TEXT
		// formatting of the cause, message and context.
		return "Business error found:\n" + super.getRenderedExceptionContext();
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Throwable#printStackTrace()
	 */
	@Override
	public void printStackTrace() {
		// super.printStackTrace() hands off to printStackTrace(System.err), which dispatches to
		// the PrintStream override below. The standard-error output is therefore also preceded by
		// the rendered context.
		System.out.println(getRenderedExceptionContext());
		super.printStackTrace();
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Throwable#printStackTrace(java.io.PrintStream)
	 */
	@Override
	public void printStackTrace(PrintStream stream) {
		// The rendered context ends in a line break from the parent class, and the line break
		// added here leaves a blank line before the trace.
		stream.append(getRenderedExceptionContext());
		stream.append("\n");
		super.printStackTrace(stream);
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Throwable#printStackTrace(java.io.PrintWriter)
	 */
	@Override
	public void printStackTrace(PrintWriter writer) {
		writer.println(getExceptionContext());
		super.printStackTrace(writer);
	}

}
