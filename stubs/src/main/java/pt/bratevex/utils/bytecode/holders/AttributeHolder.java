// Replacement of the maker's utility library (a field of a held class).
package pt.bratevex.utils.bytecode.holders;

import java.util.Map;

import javassist.CtField;
import javassist.bytecode.Descriptor;
import pt.bratevex.utils.inspection.exception.ResourceNotFoundException;

public class AttributeHolder {

	private ClassHolder parentClass;
	private CtField managedAttribute;
	private Map<String, AnnotationHolder> annotations;

	AttributeHolder(ClassHolder parentClass, CtField field) {
		this.parentClass = parentClass;
		this.managedAttribute = field;
	}

	public boolean containsAnnotation(String annotationName) throws ResourceNotFoundException {
		return getAnnotations().containsKey(annotationName);
	}

	/**
	 * The annotations of the field (runtime and class retention), keyed by canonical name.
	 */
	public Map<String, AnnotationHolder> getAnnotations() throws ResourceNotFoundException {
		synchronized (ClassHolder.class) {
			if (annotations == null) {
				annotations = AnnotationHolder.readAnnotations(managedAttribute.getFieldInfo2()::getAttribute, this);
			}
			return annotations;
		}
	}

	/**
	 * The canonical name of the field's type, e.g. "java.lang.String" or "int[]".
	 */
	public String getAttributeType() {
		return Descriptor.toClassName(managedAttribute.getSignature()).replace('$', '.');
	}

	public CtField getManagedAttribute() {
		return managedAttribute;
	}

	public String getName() {
		return managedAttribute.getName();
	}

	public ClassHolder getParentClass() {
		return parentClass;
	}

	public String getParentClassName() {
		return parentClass.getFQName();
	}

	/**
	 * The JVM descriptor of the field's type, e.g. "Ljava/util/Map;".
	 */
	public String getSignature() {
		return managedAttribute.getSignature();
	}
}
