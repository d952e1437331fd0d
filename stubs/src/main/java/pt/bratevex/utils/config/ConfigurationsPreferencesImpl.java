// Replacement of the maker's utility library, written from the framework's callers.
package pt.bratevex.utils.config;

import java.beans.Introspector;
import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import pt.bratevex.utils.config.annotations.ConfigDefault;
import pt.bratevex.utils.config.annotations.ConfigID;
import pt.bratevex.utils.config.annotations.ConfigIgnore;
import pt.bratevex.utils.config.annotations.ConfigSectionID;

/**
 * Configurations kept in the Java Preferences API (user root).<br/>
 * Each configuration ID and section is a preferences node ("configID/sectionID"; a "/" in either makes sub nodes).
 * A bean's properties are its public getter/setter pairs (getters marked ConfigIgnore left out), stored under the
 * property name as text; a getter's ConfigDefault applies when nothing is stored.
 */
public class ConfigurationsPreferencesImpl extends AbstractConfigurationsImpl {

	/** The configuration classes read or found, by their path */
	private final Map<String, Class<?>> cacheConfigurationPoints = new ConcurrentHashMap<String, Class<?>>();

	/**
	 * A bean property: its name, getter and setter
	 */
	private static class Property {

		String name;
		Method getter;
		Method setter;

		Property(String name, Method getter, Method setter) {
			this.name = name;
			this.getter = getter;
			this.setter = setter;
		}
	}

	@Override
	public Map<String, Class<?>> getCacheConfigurationPoints() {
		return cacheConfigurationPoints;
	}

	@Override
	public void initialize(boolean upgradeModel) throws ConfigurationException {
		// Nothing to upgrade in a preferences store: it is brought in line with its backing store
		try {
			getRoot().sync();
		} catch (BackingStoreException e) {
			throw new ConfigurationException("Could not synchronize the preferences store", e);
		}
	}

	@Override
	public <T> T readConfiguration(Class<T> clazz) throws ConfigurationException {
		String path = getPath(clazz);
		T bean;

		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			bean = constructor.newInstance();
		} catch (Exception e) {
			throw new ConfigurationException("Could not create configuration " + clazz.getName(), e);
		}

		Preferences node = getNode(path, false);

		for (Property property: getProperties(clazz)) {
			String value = (node == null) ? null : node.get(property.name, null);

			if (value == null) {
				ConfigDefault configDefault = findAnnotation(property.getter, ConfigDefault.class);
				if (configDefault != null)
					value = configDefault.value();
			}

			if (value != null) {
				Class<?> type = property.setter.getParameterTypes()[0];
				Object converted;

				try {
					converted = convert(value, type);
				} catch (IllegalArgumentException e) {
					throw new ConfigurationException("Invalid value \"" + value + "\" for " + path + "/" + property.name, e);
				}

				// An empty text leaves a primitive property untouched
				if (converted != null || !type.isPrimitive())
					invoke(property.setter, bean, converted);
			}
		}

		cacheConfigurationPoints.put(path, clazz);

		return bean;
	}

	@Override
	public Properties readConfiguration(String configID, String sectionID) throws ConfigurationException {
		Properties properties = new Properties();
		Preferences node = getNode(getPath(configID, sectionID), false);

		if (node != null) {
			try {
				for (String key: node.keys())
					properties.setProperty(key, node.get(key, ""));
			} catch (BackingStoreException e) {
				throw new ConfigurationException("Could not read configuration " + node.absolutePath(), e);
			}
		}

		return properties;
	}

	@Override
	public void readConfigurationsPointsForPackage(String packageName) throws ConfigurationException {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null)
			loader = ConfigurationsPreferencesImpl.class.getClassLoader();

		String resourcePath = packageName.replace('.', '/');
		List<String> classNames = new ArrayList<String>();

		try {
			Enumeration<URL> resources = loader.getResources(resourcePath);

			while (resources.hasMoreElements()) {
				URL url = resources.nextElement();

				if ("file".equals(url.getProtocol())) {
					findClassesInFolder(new File(url.toURI()), packageName, classNames);
				} else {
					URLConnection connection = url.openConnection();

					if (connection instanceof JarURLConnection) {
						connection.setUseCaches(false);
						try (JarFile jar = ((JarURLConnection) connection).getJarFile()) {
							findClassesInJar(jar, resourcePath, classNames);
						}
					}
				}
			}
		} catch (IOException | URISyntaxException e) {
			throw new ConfigurationException("Could not scan package " + packageName, e);
		}

		for (String className: classNames) {
			Class<?> clazz;

			try {
				clazz = Class.forName(className, false, loader);
			} catch (Throwable e) {
				// Classes that cannot be loaded here are no configuration points
				continue;
			}

			if (clazz.isAnnotationPresent(ConfigID.class))
				cacheConfigurationPoints.put(getPath(clazz), clazz);
		}
	}

	@Override
	public void removeConfiguration(String configID, String sectionID) throws ConfigurationException {
		Preferences node = getNode(getPath(configID, sectionID), false);

		if (node != null) {
			try {
				Preferences parent = node.parent();
				node.removeNode();
				parent.flush();
			} catch (BackingStoreException e) {
				throw new ConfigurationException("Could not remove configuration " + node.absolutePath(), e);
			}
		}
	}

	@Override
	public void writeConfiguration(Object bean) throws ConfigurationException {
		String path = getPath(bean.getClass());
		Preferences node = getNode(path, true);

		for (Property property: getProperties(bean.getClass())) {
			Object value = invoke(property.getter, bean);

			if (value == null)
				node.remove(property.name);
			else
				node.put(property.name, toText(value));
		}

		flush(node);
	}

	@Override
	public boolean writeConfiguration(String configID, String sectionID, Properties properties)
			throws ConfigurationException {
		Preferences node = getNode(getPath(configID, sectionID), true);

		try {
			for (String key: node.keys()) {
				if (!properties.containsKey(key))
					node.remove(key);
			}
		} catch (BackingStoreException e) {
			throw new ConfigurationException("Could not read configuration " + node.absolutePath(), e);
		}

		for (Map.Entry<Object, Object> entry: properties.entrySet())
			node.put(entry.getKey().toString(), toText(entry.getValue()));

		flush(node);

		return true;
	}

	/**
	 * @return the root of the preferences kept
	 */
	protected Preferences getRoot() {
		return Preferences.userRoot();
	}

	/**
	 * @param path the node path relative to the root
	 * @param create whether to create the node when missing
	 * @return the node, or null when missing and not to be created
	 * @throws ConfigurationException
	 */
	protected Preferences getNode(String path, boolean create) throws ConfigurationException {
		Preferences root = getRoot();

		try {
			if (!create && !root.nodeExists(path))
				return null;
		} catch (BackingStoreException e) {
			throw new ConfigurationException("Could not read configuration " + path, e);
		} catch (IllegalArgumentException e) {
			throw new ConfigurationException("Invalid configuration path " + path, e);
		}

		return root.node(path);
	}

	/**
	 * @param configID the configuration ID
	 * @param sectionID the section ID (may be null)
	 * @return the node path, "configID/sectionID"
	 * @throws ConfigurationException
	 */
	protected String getPath(String configID, String sectionID) throws ConfigurationException {
		String path = trimSlashes(configID);

		if (path.length() == 0)
			throw new ConfigurationException("No configuration ID given");

		String section = trimSlashes(sectionID);
		if (section.length() > 0)
			path = path + "/" + section;

		return path;
	}

	/**
	 * @param clazz a configuration bean class
	 * @return the node path of the class, from its ConfigID and ConfigSectionID
	 * @throws ConfigurationException if the class has no ConfigID
	 */
	protected String getPath(Class<?> clazz) throws ConfigurationException {
		ConfigID configID = clazz.getAnnotation(ConfigID.class);
		ConfigSectionID sectionID = clazz.getAnnotation(ConfigSectionID.class);

		if (configID == null)
			throw new ConfigurationException(clazz.getName() + " is not a configuration class (no @ConfigID)");

		return getPath(configID.value(), (sectionID == null) ? null : sectionID.value());
	}

	/**
	 * @param clazz a configuration bean class
	 * @return the properties of the class: public getters with a setter of the same name, not marked ConfigIgnore
	 */
	private List<Property> getProperties(Class<?> clazz) {
		List<Property> properties = new ArrayList<Property>();

		for (Method getter: clazz.getMethods()) {
			String name = getter.getName();
			String propertyName;

			if (Modifier.isStatic(getter.getModifiers()) || getter.isBridge() || getter.isSynthetic()
					|| getter.getDeclaringClass() == Object.class || getter.getParameterTypes().length != 0
					|| getter.getReturnType() == void.class || name.indexOf('$') != -1)
				continue;

			if (name.startsWith("get") && name.length() > 3)
				propertyName = name.substring(3);
			else if (name.startsWith("is") && name.length() > 2
					&& (getter.getReturnType() == boolean.class || getter.getReturnType() == Boolean.class))
				propertyName = name.substring(2);
			else
				continue;

			if (findAnnotation(getter, ConfigIgnore.class) != null)
				continue;

			Method setter = findSetter(clazz, "set" + propertyName, getter.getReturnType());

			if (setter != null)
				properties.add(new Property(Introspector.decapitalize(propertyName), getter, setter));
		}

		return properties;
	}

	/**
	 * @return the public one argument setter of that name, the one taking the given type when there are several
	 */
	private Method findSetter(Class<?> clazz, String name, Class<?> type) {
		Method found = null;

		for (Method method: clazz.getMethods()) {
			if (method.getName().equals(name) && method.getParameterTypes().length == 1
					&& !Modifier.isStatic(method.getModifiers()) && !method.isBridge()) {
				if (method.getParameterTypes()[0] == type)
					return method;
				if (found == null)
					found = method;
			}
		}

		return found;
	}

	/**
	 * @return the annotation on the method or on a method it overrides or implements (superclasses and interfaces)
	 */
	private <A extends Annotation> A findAnnotation(Method method, Class<A> annotationType) {
		A annotation = method.getAnnotation(annotationType);

		if (annotation == null)
			annotation = findAnnotation(method.getDeclaringClass(), method, annotationType);

		return annotation;
	}

	private <A extends Annotation> A findAnnotation(Class<?> type, Method method, Class<A> annotationType) {
		if (type == null)
			return null;

		try {
			A annotation = type.getDeclaredMethod(method.getName(), method.getParameterTypes()).getAnnotation(annotationType);
			if (annotation != null)
				return annotation;
		} catch (NoSuchMethodException e) {
			// Not declared at this level
		}

		for (Class<?> interfaze: type.getInterfaces()) {
			A annotation = findAnnotation(interfaze, method, annotationType);
			if (annotation != null)
				return annotation;
		}

		return findAnnotation(type.getSuperclass(), method, annotationType);
	}

	/**
	 * Converts a stored text into a property type.
	 *
	 * @param value the text
	 * @param type the target type
	 * @return the converted value; null for an empty text of a non text type
	 * @throws IllegalArgumentException when the text does not fit the type
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	protected Object convert(String value, Class<?> type) {
		if (type == String.class || type == Object.class)
			return value;

		value = value.trim();
		if (value.length() == 0)
			return null;

		if (type == Boolean.class || type == boolean.class)
			return Boolean.valueOf(value);
		if (type == Integer.class || type == int.class)
			return Integer.valueOf(value);
		if (type == Long.class || type == long.class)
			return Long.valueOf(value);
		if (type == Double.class || type == double.class)
			return Double.valueOf(value);
		if (type == Float.class || type == float.class)
			return Float.valueOf(value);
		if (type == Short.class || type == short.class)
			return Short.valueOf(value);
		if (type == Byte.class || type == byte.class)
			return Byte.valueOf(value);
		if (type == Character.class || type == char.class)
			return Character.valueOf(value.charAt(0));
		if (type.isEnum())
			return Enum.valueOf((Class<? extends Enum>) type, value);

		throw new IllegalArgumentException("Unsupported configuration property type " + type.getName());
	}

	/**
	 * @return the text stored for a property value
	 */
	protected String toText(Object value) {
		if (value instanceof Enum<?>)
			return ((Enum<?>) value).name();

		return value.toString();
	}

	private Object invoke(Method method, Object bean, Object... arguments) throws ConfigurationException {
		try {
			return method.invoke(bean, arguments);
		} catch (IllegalAccessException e) {
			throw new ConfigurationException("Could not call " + method, e);
		} catch (InvocationTargetException e) {
			throw new ConfigurationException("Could not call " + method, e.getCause());
		}
	}

	private void flush(Preferences node) throws ConfigurationException {
		try {
			node.flush();
		} catch (BackingStoreException e) {
			throw new ConfigurationException("Could not write configuration " + node.absolutePath(), e);
		}
	}

	private static String trimSlashes(String text) {
		if (text == null)
			return "";

		text = text.trim();
		while (text.startsWith("/"))
			text = text.substring(1);
		while (text.endsWith("/"))
			text = text.substring(0, text.length() - 1);

		return text;
	}

	private static void findClassesInFolder(File folder, String packageName, List<String> classNames) {
		File[] files = folder.listFiles();
		if (files == null)
			return;

		for (File file: files) {
			if (file.isDirectory())
				findClassesInFolder(file, packageName + "." + file.getName(), classNames);
			else if (file.getName().endsWith(".class") && file.getName().indexOf('$') == -1)
				classNames.add(packageName + "." + file.getName().substring(0, file.getName().length() - 6));
		}
	}

	private static void findClassesInJar(JarFile jar, String resourcePath, List<String> classNames) {
		Enumeration<JarEntry> entries = jar.entries();

		while (entries.hasMoreElements()) {
			String name = entries.nextElement().getName();

			if (name.startsWith(resourcePath + "/") && name.endsWith(".class") && name.indexOf('$') == -1)
				classNames.add(name.substring(0, name.length() - 6).replace('/', '.'));
		}
	}
}
