// Replacement of the maker's utility library (pt.bratevex.utils.ioc), written from the framework's calls.
package pt.bratevex.utils.ioc.modules;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every binding the modules declared, per interface in registration order.
 */
public class IoCBindingManager {

	private static IoCBindingManager instance = new IoCBindingManager();

	public static IoCBindingManager getInstance() {
		return instance;
	}

	private Map<Class<?>, List<IoCBinding>> bindings = new LinkedHashMap<Class<?>, List<IoCBinding>>();

	private IoCBindingManager() {
	}

	/**
	 * Registers a binding. A binding under an interface and ID already registered takes the earlier one's place.
	 */
	public synchronized void addBinding(IoCBinding binding) {
		List<IoCBinding> interfaceBindings = bindings.get(binding.getInterfaceType());

		if (interfaceBindings == null) {
			interfaceBindings = new ArrayList<IoCBinding>();
			bindings.put(binding.getInterfaceType(), interfaceBindings);
		}

		for (int i = 0; i < interfaceBindings.size(); i++) {
			if (interfaceBindings.get(i).getId().equals(binding.getId())) {
				interfaceBindings.set(i, binding);
				return;
			}
		}

		interfaceBindings.add(binding);
	}

	public synchronized Set<Class<?>> getBoundInterfaces() {
		return new LinkedHashSet<Class<?>>(bindings.keySet());
	}

	public synchronized List<IoCBinding> getBindings(Class<?> serviceInterface) {
		List<IoCBinding> interfaceBindings = bindings.get(serviceInterface);

		if (interfaceBindings == null) {
			return Collections.emptyList();
		}

		return new ArrayList<IoCBinding>(interfaceBindings);
	}

	/**
	 * The binding of the interface under the ID, or null when there is none (or the ID is null).
	 */
	public synchronized IoCBinding getBinding(Class<?> serviceInterface, String id) {
		for (IoCBinding binding : getBindings(serviceInterface)) {
			if (binding.getId().equals(id)) {
				return binding;
			}
		}

		return null;
	}
}
