/*
 * Concrete AnnotationMisuseException with no added behaviour; both constructors forward reason,
 * optional cause and context map, which the parent stores as the exception context.
 */
package pt.bratevex.dif.exception.codegen;

import java.util.Map;

public class IllegalAnnotationUsage extends AnnotationMisuseException {

	private static final long serialVersionUID = 1L;
	
	public IllegalAnnotationUsage(String reason, Exception exception, Map<String, Object> exceptionContext) {
		super(reason, exception, exceptionContext);
	}
	
	public IllegalAnnotationUsage(String reason, Map<String, Object> exceptionContext) {
		super(reason, exceptionContext);
	}

}
