// Replacement of the maker's utility library (failure while generating or writing bytecode).
package pt.bratevex.utils.bytecode.exceptions;

public class CodeGenerationException extends Exception {

	private static final long serialVersionUID = 1L;

	public CodeGenerationException(String message) {
		super(message);
	}

	public CodeGenerationException(String message, Throwable cause) {
		super(message, cause);
	}

	public CodeGenerationException(Throwable cause) {
		super(cause);
	}
}
