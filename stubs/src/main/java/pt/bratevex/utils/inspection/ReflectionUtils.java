// Replacement of the maker's utility library (reflection helpers).
package pt.bratevex.utils.inspection;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;

import pt.bratevex.utils.inspection.exception.AuxiliaryOperationException;
import pt.bratevex.utils.inspection.exception.ResourceNotFoundException;

public class ReflectionUtils {

	/**
	 * The annotations on the named class (found as Class.forName finds it).
	 */
	public static Annotation[] getTypeAnnotationsForClass(String className) throws ResourceNotFoundException {
		try {
			return Class.forName(className).getAnnotations();
		} catch (ClassNotFoundException e) {
			throw new ResourceNotFoundException("Class " + className + " not found", e);
		}
	}

	/**
	 * A new instance made by the class's no-argument constructor.
	 */
	public static Object instantiateObjectFromClass(Class<?> clazz) throws AuxiliaryOperationException {
		try {
			return clazz.getDeclaredConstructor().newInstance();
		} catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
			throw new AuxiliaryOperationException("Could not instantiate " + clazz.getName(), e);
		}
	}
}
