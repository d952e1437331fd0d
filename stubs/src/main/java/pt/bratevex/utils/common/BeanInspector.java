// Replacement of the maker's utility library (bean property paths over commons-beanutils).
package pt.bratevex.utils.common;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

/**
 * Reads and writes dotted property paths ("a.b.c"). Each step reads an IBeanAttributes by
 * getAttribute, a Map by key and any other object by its getter.
 */
public class BeanInspector {

	/**
	 * The readable properties of an object by name, without getClass.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> getObjectFieldsAsMap(Object object) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		Map<String, Object> fields = PropertyUtils.describe(object);
		fields.remove("class");
		return fields;
	}

	/**
	 * The value at the path, or null when a step is null or cannot be read.
	 */
	public static Object getValue(Object object, String path) {
		Object current = object;

		for (String step : path.split("\\.")) {
			if (current == null)
				return null;
			current = getStepValue(current, step.trim());
		}
		return current;
	}

	/**
	 * Sets the value at the path: every step but the last is read, the last one is set.
	 * IBeanAttributes take it by setAttribute, Maps by key, other objects by their setter (with
	 * commons-beanutils conversion of the value).
	 */
	@SuppressWarnings("unchecked")
	public static void setNestedAtributeValue(Object object, String path, Object value) {
		int lastDot = path.lastIndexOf('.');
		Object target = (lastDot == -1 ? object : getValue(object, path.substring(0, lastDot)));
		String attribute = path.substring(lastDot + 1).trim();

		if (target == null)
			throw new IllegalArgumentException("Cannot set \"" + path + "\": \"" + path.substring(0, lastDot) + "\" is null");

		if (target instanceof IBeanAttributes) {
			((IBeanAttributes) target).setAttribute(attribute, value);
		} else if (target instanceof Map) {
			((Map<Object, Object>) target).put(attribute, value);
		} else {
			try {
				BeanUtils.setProperty(target, attribute, value);
			} catch (IllegalAccessException | InvocationTargetException e) {
				throw new IllegalArgumentException("Cannot set \"" + path + "\" on " + object.getClass().getName(), e);
			}
		}
	}

	private static Object getStepValue(Object object, String step) {
		if (object instanceof IBeanAttributes)
			return ((IBeanAttributes) object).getAttribute(step);
		if (object instanceof Map)
			return ((Map<?, ?>) object).get(step);
		try {
			return PropertyUtils.getSimpleProperty(object, step);
		} catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
			return null;
		}
	}
}
