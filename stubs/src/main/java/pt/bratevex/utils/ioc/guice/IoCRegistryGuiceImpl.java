// Replacement of the maker's utility library (pt.bratevex.utils.ioc), written from the framework's calls.
package pt.bratevex.utils.ioc.guice;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.google.inject.AbstractModule;
import com.google.inject.Binder;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.Provider;
import com.google.inject.ProvisionException;
import com.google.inject.Scopes;
import com.google.inject.TypeLiteral;
import com.google.inject.binder.ScopedBindingBuilder;
import com.google.inject.name.Names;
import com.google.inject.spi.InjectionPoint;

import pt.bratevex.utils.ioc.IIoCRegistry;
import pt.bratevex.utils.ioc.ModuleParser;
import pt.bratevex.utils.ioc.exception.IoCException;
import pt.bratevex.utils.ioc.modules.IIoCModule;
import pt.bratevex.utils.ioc.modules.IoCBinder;
import pt.bratevex.utils.ioc.modules.IoCBinding;
import pt.bratevex.utils.ioc.modules.IoCBindingManager;

/**
 * The registry over a Guice injector. Every binding is a Guice binding of the interface annotated with
 * Names.named(ID); the interface without annotation is linked to its default binding (the one without an ID, else
 * the one whose ID the default ID resolver names, else the only one), so that Guice injects it into unannotated
 * injection points.
 */
public class IoCRegistryGuiceImpl implements IIoCRegistry {

	private static IoCRegistryGuiceImpl registry = null;

	private static Function<Class<?>, String> defaultIdResolver = null;

	/**
	 * Sets what names the ID of the default binding of an interface that has several bindings, all under IDs. It is
	 * asked at lookup time; an ID it names that has no binding counts as none.
	 */
	public static synchronized void setDefaultIdResolver(Function<Class<?>, String> resolver) {
		defaultIdResolver = resolver;
	}

	/**
	 * The registry built by getRegistry(ModuleParser).
	 */
	public static synchronized IIoCRegistry getRegistry() throws IoCException {
		if (registry == null) {
			throw new IoCException("The IoC registry has not been built yet");
		}

		return registry;
	}

	/**
	 * Builds the registry on the first call, from every module class the parser finds on the classpath, and returns it.
	 */
	public static synchronized IIoCRegistry getRegistry(ModuleParser moduleParser) throws IoCException {
		if (registry == null) {
			if (moduleParser == null) {
				throw new IoCException("No module parser given");
			}

			IoCBindingManager bindingManager = IoCBindingManager.getInstance();

			for (IIoCModule module : findModules(moduleParser)) {
				IoCBinder binder = new IoCBinder();
				module.configure(binder);

				for (IoCBinding binding : binder.getBindings()) {
					bindingManager.addBinding(binding);
				}
			}

			registry = new IoCRegistryGuiceImpl(bindingManager);
		}

		return registry;
	}

	/**
	 * Creates the modules whose classes the parser finds, in classpath order.
	 */
	private static List<IIoCModule> findModules(ModuleParser moduleParser) throws IoCException {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();

		if (loader == null) {
			loader = IoCRegistryGuiceImpl.class.getClassLoader();
		}

		Map<String, Class<?>> moduleClasses = new LinkedHashMap<String, Class<?>>();

		for (File entry : getClasspathEntries(loader)) {
			for (String className : listClassNames(entry)) {
				if (!moduleClasses.containsKey(className) && moduleParser.isModuleCandidate(className)) {
					try {
						Class<?> candidate = Class.forName(className, false, loader);

						if (IIoCModule.class.isAssignableFrom(candidate) && !candidate.isInterface()
								&& !Modifier.isAbstract(candidate.getModifiers())) {
							moduleClasses.put(className, candidate);
						}
					} catch (ClassNotFoundException | LinkageError e) {
						// Not loadable from here (other class loader, missing dependency): not a module of this application
					}
				}
			}
		}

		List<IIoCModule> modules = new ArrayList<IIoCModule>();

		for (Class<?> moduleClass : moduleClasses.values()) {
			try {
				modules.add((IIoCModule) moduleClass.getDeclaredConstructor().newInstance());
			} catch (ReflectiveOperationException e) {
				throw new IoCException("Could not create the IoC module " + moduleClass.getName(), e);
			}
		}

		return modules;
	}

	/**
	 * The folders and jars of the class path, of the URL class loaders from the given one up, and of the Class-Path
	 * of their jar manifests.
	 */
	private static Set<File> getClasspathEntries(ClassLoader loader) throws IoCException {
		List<File> roots = new ArrayList<File>();

		for (String path : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
			if (!path.isEmpty()) {
				roots.add(new File(path));
			}
		}

		for (ClassLoader current = loader; current != null; current = current.getParent()) {
			if (current instanceof URLClassLoader) {
				for (URL url : ((URLClassLoader) current).getURLs()) {
					addFileURL(roots, url);
				}
			}
		}

		Set<File> entries = new LinkedHashSet<File>();

		for (File root : roots) {
			addEntry(entries, root);
		}

		return entries;
	}

	private static void addFileURL(List<File> files, URL url) {
		if ("file".equals(url.getProtocol())) {
			try {
				files.add(new File(url.toURI()));
			} catch (Exception e) {
				// Not a local file: nothing to scan
			}
		}
	}

	private static void addEntry(Set<File> entries, File entry) throws IoCException {
		File file = entry.getAbsoluteFile();

		if (!file.exists() || !entries.add(file) || file.isDirectory()) {
			return;
		}

		try (JarFile jar = new JarFile(file)) {
			Manifest manifest = jar.getManifest();
			String classPath = manifest == null ? null : manifest.getMainAttributes().getValue(Attributes.Name.CLASS_PATH);

			if (classPath != null) {
				List<File> referenced = new ArrayList<File>();

				for (String reference : classPath.trim().split("\\s+")) {
					if (!reference.isEmpty()) {
						try {
							addFileURL(referenced, new URL(file.toURI().toURL(), reference));
						} catch (IOException e) {
							// A malformed reference names nothing to scan
						}
					}
				}

				for (File referencedFile : referenced) {
					addEntry(entries, referencedFile);
				}
			}
		} catch (IOException e) {
			throw new IoCException("Could not read the class path entry " + file, e);
		}
	}

	/**
	 * The binary names of the classes in a folder or jar.
	 */
	private static List<String> listClassNames(File entry) throws IoCException {
		List<String> classNames = new ArrayList<String>();

		try {
			if (entry.isDirectory()) {
				Path root = entry.toPath();

				try (Stream<Path> files = Files.walk(root)) {
					for (Path file : files.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
						addClassName(classNames, root.relativize(file).toString().replace(File.separatorChar, '/'));
					}
				}
			} else {
				try (JarFile jar = new JarFile(entry)) {
					Enumeration<JarEntry> jarEntries = jar.entries();

					while (jarEntries.hasMoreElements()) {
						addClassName(classNames, jarEntries.nextElement().getName());
					}
				}
			}
		} catch (IOException e) {
			throw new IoCException("Could not read the class path entry " + entry, e);
		}

		return classNames;
	}

	private static void addClassName(List<String> classNames, String path) {
		if (path.endsWith(".class") && !path.startsWith("META-INF/") && !path.endsWith("module-info.class")
				&& !path.endsWith("package-info.class")) {
			classNames.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
		}
	}

	/**
	 * The binding a lookup without ID gives: the first one made without an ID, else the only one; null when there are
	 * several, all under IDs (see getDefaultBinding(Class, List)).
	 */
	private static IoCBinding getDefaultBinding(List<IoCBinding> bindings) {
		for (IoCBinding binding : bindings) {
			if (binding.isWithoutId()) {
				return binding;
			}
		}

		if (bindings.size() == 1) {
			return bindings.get(0);
		}

		return null;
	}

	/**
	 * The default binding of getDefaultBinding(List) or, when there is none, the binding under the ID that the default
	 * ID resolver names; null when neither gives one.
	 */
	private static IoCBinding getDefaultBinding(Class<?> serviceInterface, List<IoCBinding> bindings) {
		IoCBinding binding = getDefaultBinding(bindings);
		Function<Class<?>, String> resolver = defaultIdResolver;

		if (binding == null && resolver != null) {
			String id = resolver.apply(serviceInterface);

			for (IoCBinding candidate : bindings) {
				if (candidate.getId().equals(id)) {
					return candidate;
				}
			}
		}

		return binding;
	}

	private IoCBindingManager bindingManager;
	private Injector injector;

	private IoCRegistryGuiceImpl(final IoCBindingManager bindingManager) throws IoCException {
		this.bindingManager = bindingManager;

		try {
			injector = Guice.createInjector(new AbstractModule() {

				@Override
				protected void configure() {
					for (Class<?> serviceInterface : bindingManager.getBoundInterfaces()) {
						bindInterface(binder(), serviceInterface, bindingManager.getBindings(serviceInterface));
					}
				}
			});
		} catch (RuntimeException e) {
			throw new IoCException("Could not create the Guice injector from the IoC modules", e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> void bindInterface(Binder binder, final Class<T> serviceInterface, final List<IoCBinding> bindings) {
		for (IoCBinding binding : bindings) {
			// Each binding builds its own implementation through its constructor, so the same class bound twice (or to
			// the interface itself) gives separate bindings and no link loops
			Class<T> implementation = (Class<T>) binding.getImplementationType();
			Constructor<T> constructor = (Constructor<T>) InjectionPoint.forConstructorOf(implementation).getMember();
			ScopedBindingBuilder builder = binder.bind(Key.get(serviceInterface, Names.named(binding.getId())))
					.toConstructor(constructor, TypeLiteral.get(implementation));

			if (binding.isSingleton()) {
				builder.in(Scopes.SINGLETON);
			}
		}

		IoCBinding defaultBinding = getDefaultBinding(bindings);

		if (defaultBinding != null) {
			binder.bind(serviceInterface).to(Key.get(serviceInterface, Names.named(defaultBinding.getId())));
		} else {
			// Several bindings under IDs: the default is the one the resolver names when the request is made; without
			// one the request fails
			final Provider<Injector> injectorProvider = binder.getProvider(Injector.class);

			binder.bind(serviceInterface).toProvider(new Provider<T>() {

				@Override
				public T get() {
					IoCBinding binding = getDefaultBinding(serviceInterface, bindings);

					if (binding == null) {
						throw new ProvisionException(serviceInterface.getName()
								+ " has several bindings under IDs, none without an ID and no default ID; inject it by ID");
					}

					return injectorProvider.get().getInstance(Key.get(serviceInterface, Names.named(binding.getId())));
				}
			});
		}
	}

	private <T> T getInstance(Class<T> serviceInterface, IoCBinding binding) {
		return injector.getInstance(Key.get(serviceInterface, Names.named(binding.getId())));
	}

	@Override
	public <T> T getImplementation(Class<T> serviceInterface) {
		IoCBinding binding = getDefaultBinding(serviceInterface, bindingManager.getBindings(serviceInterface));

		if (binding == null) {
			return null;
		}

		return getInstance(serviceInterface, binding);
	}

	@Override
	public <T> T getImplementation(Class<T> serviceInterface, String id) {
		IoCBinding binding = bindingManager.getBinding(serviceInterface, id);

		if (binding == null) {
			return null;
		}

		return getInstance(serviceInterface, binding);
	}

	@Override
	public <T> List<T> getImplementations(Class<T> serviceInterface) {
		List<T> implementations = new ArrayList<T>();

		for (IoCBinding binding : bindingManager.getBindings(serviceInterface)) {
			implementations.add(getInstance(serviceInterface, binding));
		}

		return implementations;
	}

	@Override
	public <T> Map<String, T> getImplementationsMap(Class<T> serviceInterface) {
		Map<String, T> implementations = new LinkedHashMap<String, T>();

		for (IoCBinding binding : bindingManager.getBindings(serviceInterface)) {
			implementations.put(binding.getId(), getInstance(serviceInterface, binding));
		}

		return implementations;
	}

	@Override
	public void injectDependencies(Object object) {
		injector.injectMembers(object);
	}
}
