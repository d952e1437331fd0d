// Replacement of the maker's utility library (a method of a held class).
package pt.bratevex.utils.bytecode.holders;

import java.util.Map;

import javassist.CtMethod;
import pt.bratevex.utils.inspection.exception.ResourceNotFoundException;

public class MethodHolder {

	private ClassHolder parentClass;
	private CtMethod managedMethod;
	private Map<String, AnnotationHolder> annotations;

	MethodHolder(ClassHolder parentClass, CtMethod method) {
		this.parentClass = parentClass;
		this.managedMethod = method;
	}

	/**
	 * The annotations of the method (runtime and class retention), keyed by canonical name.
	 */
	public Map<String, AnnotationHolder> getAnnotations() throws ResourceNotFoundException {
		synchronized (ClassHolder.class) {
			if (annotations == null) {
				annotations = AnnotationHolder.readAnnotations(managedMethod.getMethodInfo2()::getAttribute, null);
			}
			return annotations;
		}
	}

	public String getName() {
		return managedMethod.getName();
	}

	/**
	 * The class holder the method was listed by.
	 */
	public ClassHolder getParentClass() {
		return parentClass;
	}

	public String getParentClassName() {
		return parentClass.getFQName();
	}

	/**
	 * The JVM descriptor of the method, e.g. "()V".
	 */
	public String getSignature() {
		return managedMethod.getSignature();
	}
}
