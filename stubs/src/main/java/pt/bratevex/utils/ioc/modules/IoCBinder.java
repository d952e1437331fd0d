// Replacement of the maker's utility library (pt.bratevex.utils.ioc), written from the framework's calls.
package pt.bratevex.utils.ioc.modules;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the bindings a module declares.
 */
public class IoCBinder {

	private List<IoCBinding> bindings = new ArrayList<IoCBinding>();

	public <T> IoCBinding bind(Class<T> serviceInterface, Class<? extends T> implementation) {
		IoCBinding binding = new IoCBinding(serviceInterface, implementation);
		bindings.add(binding);

		return binding;
	}

	/**
	 * The bindings declared so far, in declaration order.
	 */
	public List<IoCBinding> getBindings() {
		return bindings;
	}
}
