/*
 * Concrete AnnotationMisuseException whose constructors only forward reason, optional cause and
 * context map; its public constants supply a standard message and scope labels for the clash.
 */
package pt.bratevex.dif.exception.codegen;

import java.util.Map;

/**
 * Thrown when the same section of code has two incompatible primary annotations declared in the same scope.
 */
public class IncompatiblePrimaryAnnotationsException extends AnnotationMisuseException {

	private static final long serialVersionUID = 7696717647937187244L;
	
	/**
	 * These scope labels are plain strings, so code matching on them must compare the exact
	 * uppercase, spaced text with equals.
	 */
	public static final String ATTRIBUTE_SCOPE = "ATTRIBUTE SCOPE";
	public static final String CLASS_SCOPE = "CLASS SCOPE";
	public static final String INCOMPATIBLE_PRIMARY_ANNOTATIONS_MESSAGE = "Incompatible primary annotations used on the same element!";
	public static final String METHOD_SCOPE = "METHOD SCOPE";
	
	public IncompatiblePrimaryAnnotationsException(String reason, Exception exception, Map<String, Object> exceptionContext) {
		super(reason, exception, exceptionContext);
	}
	
	public IncompatiblePrimaryAnnotationsException(String reason, Map<String, Object> exceptionContext) {
		super(reason, exceptionContext);
	}

}
