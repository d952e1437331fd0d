// Replacement of the maker's utility library (an annotation found on a held class, field or method).
package pt.bratevex.utils.bytecode.holders;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;
import javassist.bytecode.AnnotationDefaultAttribute;
import javassist.bytecode.AnnotationsAttribute;
import javassist.bytecode.AttributeInfo;
import javassist.bytecode.annotation.Annotation;
import javassist.bytecode.annotation.MemberValue;
import pt.bratevex.utils.inspection.exception.ResourceNotFoundException;

public class AnnotationHolder {

	private Annotation managedAnnotation;
	private AttributeHolder parentAttribute;
	private Map<String, AnnotationMemberValueHolder> members;

	public AnnotationHolder(AttributeHolder parentAttribute, Annotation annotation) {
		this.parentAttribute = parentAttribute;
		this.managedAnnotation = annotation;
	}

	public AnnotationHolder(ClassHolder parentClass, Annotation annotation) {
		this((AttributeHolder) null, annotation);
	}

	public AnnotationHolder(MethodHolder parentMethod, Annotation annotation) {
		this((AttributeHolder) null, annotation);
	}

	/**
	 * The annotations (runtime and class retention) of a class, field or method, keyed by canonical
	 * name, read from the annotation attributes its attribute lookup gives by tag; their parent is
	 * the given field (null for a class or method).
	 */
	static Map<String, AnnotationHolder> readAnnotations(Function<String, AttributeInfo> attributeLookup, AttributeHolder parentAttribute) {
		Map<String, AnnotationHolder> found = new LinkedHashMap<String, AnnotationHolder>();
		for (String tag : new String[] {AnnotationsAttribute.visibleTag, AnnotationsAttribute.invisibleTag}) {
			AnnotationsAttribute attribute = (AnnotationsAttribute) attributeLookup.apply(tag);
			if (attribute != null) {
				for (Annotation annotation : attribute.getAnnotations()) {
					AnnotationHolder holder = new AnnotationHolder(parentAttribute, annotation);
					found.put(holder.getName(), holder);
				}
			}
		}
		return found;
	}

	public Annotation getManagedAnnotation() {
		return managedAnnotation;
	}

	/**
	 * Every member of the annotation type, keyed by name, in the order the type declares them:
	 * the value written on the annotation or, for a member left out, the default the annotation
	 * type declares.
	 */
	public Map<String, AnnotationMemberValueHolder> getMembers() throws ResourceNotFoundException {
		synchronized (ClassHolder.class) {
			if (members == null) {
				CtClass annotationType;
				try {
					annotationType = HolderRepository.getClassPool().get(managedAnnotation.getTypeName());
				} catch (NotFoundException e) {
					throw new ResourceNotFoundException("Annotation type " + managedAnnotation.getTypeName() + " not found", e);
				}

				Map<String, AnnotationMemberValueHolder> found = new LinkedHashMap<String, AnnotationMemberValueHolder>();
				for (CtMethod member : annotationType.getDeclaredMethods()) {
					AnnotationDefaultAttribute defaultAttribute = (AnnotationDefaultAttribute) member.getMethodInfo2().getAttribute(
							AnnotationDefaultAttribute.tag);
					MemberValue defaultValue = defaultAttribute == null ? null : defaultAttribute.getDefaultValue();
					found.put(member.getName(), new AnnotationMemberValueHolder(managedAnnotation.getMemberValue(member.getName()), defaultValue));
				}

				Set<String> writtenMembers = managedAnnotation.getMemberNames();
				if (writtenMembers != null) {
					for (String name : writtenMembers) {
						if (!found.containsKey(name)) {
							found.put(name, new AnnotationMemberValueHolder(managedAnnotation.getMemberValue(name), null));
						}
					}
				}
				members = found;
			}
			return members;
		}
	}

	/**
	 * The annotations on the annotation type, keyed by canonical name.
	 */
	public Map<String, AnnotationHolder> getMetaAnnotations() throws ResourceNotFoundException {
		return new ClassHolder(managedAnnotation.getTypeName()).getAnnotations();
	}

	/**
	 * The canonical name of the annotation type.
	 */
	public String getName() {
		return managedAnnotation.getTypeName().replace('$', '.');
	}

	/**
	 * The field carrying the annotation; null for an annotation of a class or method.
	 */
	public AttributeHolder getParentAttribute() {
		return parentAttribute;
	}
}
