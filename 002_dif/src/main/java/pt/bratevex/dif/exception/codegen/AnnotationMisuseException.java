/*
 * Abstract base for annotation-misuse errors in code generation; each constructor hands reason and
 * optional cause to DIFCodeGenerationException, then installs the given map as the exception
 * context, and ContextKeys names string keys for that map.
 */
package pt.bratevex.dif.exception.codegen;

import java.util.Map;

public abstract class AnnotationMisuseException extends DIFCodeGenerationException {
	
	private static final long serialVersionUID = 6690908007977245072L;
	
	public static class ContextKeys {
		public static final String ANNOTATIONS_FOUND = "annotationsFound";
		public static final String ATTRIBUTE = "attribute";
		public static final String ANNOTATION_SCOPE = "annotationScope";
		public static final String CLASS = "class";
		public static final String MESSAGE = "message";
		public static final String METHOD = "method";
	}

	public AnnotationMisuseException(String reason, Exception exception, Map<String, Object> exceptionContext) {
		super(reason, exception);
		// The context can only be set once super returns, because Java runs the superclass
		// constructor first.
		super.setExceptionContext(exceptionContext);
	}
	
	public AnnotationMisuseException(String reason, Map<String, Object> exceptionContext) {
		super(reason);
		super.setExceptionContext(exceptionContext);
	}
}
