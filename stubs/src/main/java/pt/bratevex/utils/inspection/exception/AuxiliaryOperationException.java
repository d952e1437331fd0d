// Replacement of the maker's utility library (failure of a reflective operation).
package pt.bratevex.utils.inspection.exception;

public class AuxiliaryOperationException extends Exception {

	private static final long serialVersionUID = 1L;

	public AuxiliaryOperationException(String message, Throwable cause) {
		super(message, cause);
	}
}
