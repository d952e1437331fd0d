package pt.bratevex.dif.test.params;

/**
 * The exception that the exception-handler stage of FlowStages handles.
 */
public class FlowTestException extends RuntimeException {

	private static final long	serialVersionUID	= 1L;

	public FlowTestException(String message) {
		super(message);
	}
}
