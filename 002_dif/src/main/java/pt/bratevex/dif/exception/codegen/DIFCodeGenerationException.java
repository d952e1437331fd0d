/*
 * DIFException for code-generation failures; its three constructors forward a cause, a reason, or
 * both straight to DIFException and add no state.
 */
package pt.bratevex.dif.exception.codegen;

import pt.bratevex.dif.exception.DIFException;

public class DIFCodeGenerationException extends DIFException {
	
	private static final long serialVersionUID = -5542945037042596445L;

	public DIFCodeGenerationException(Exception exception) {
		super(exception);
	}

	public DIFCodeGenerationException(String reason) {
		super(reason);
	}

	public DIFCodeGenerationException(String reason, Exception exception) {
		super(reason, exception);
	}

}
