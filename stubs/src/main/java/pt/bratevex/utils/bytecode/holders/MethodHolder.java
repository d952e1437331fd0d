// Replacement of the maker's utility library (a method of a held class).
package pt.bratevex.utils.bytecode.holders;

import java.util.LinkedHashMap;
import java.util.Map;

import javassist.CtMethod;
import javassist.bytecode.AnnotationsAttribute;
import javassist.bytecode.MethodInfo;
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
				Map<String, AnnotationHolder> found = new LinkedHashMap<String, AnnotationHolder>();
				MethodInfo info = managedMethod.getMethodInfo2();
				for (String tag : new String[] {AnnotationsAttribute.visibleTag, AnnotationsAttribute.invisibleTag}) {
					AnnotationsAttribute attribute = (AnnotationsAttribute) info.getAttribute(tag);
					if (attribute != null) {
						for (javassist.bytecode.annotation.Annotation annotation : attribute.getAnnotations()) {
							AnnotationHolder holder = new AnnotationHolder(this, annotation);
							found.put(holder.getName(), holder);
						}
					}
				}
				annotations = found;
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
