// Replacement of the maker's utility library (pt.bratevex.utils.ioc), written from the framework's calls.
package pt.bratevex.utils.ioc;

import java.util.List;
import java.util.Map;

/**
 * Service locator over the bindings that the IoC modules declare.
 */
public interface IIoCRegistry {

	/**
	 * The implementation bound without an ID or, when the interface has a single binding, that one; with several
	 * bindings, all under IDs, the one under the ID the registry's default ID resolver names. Null when none of these
	 * is found.
	 */
	public <T> T getImplementation(Class<T> serviceInterface);

	/**
	 * The implementation bound under the given ID, or null when none is.
	 */
	public <T> T getImplementation(Class<T> serviceInterface, String id);

	/**
	 * Every implementation bound to the interface, in registration order.
	 */
	public <T> List<T> getImplementations(Class<T> serviceInterface);

	/**
	 * Every implementation bound to the interface, keyed by binding ID, in registration order.
	 */
	public <T> Map<String, T> getImplementationsMap(Class<T> serviceInterface);

	/**
	 * Injects the registry's implementations into the injectable fields and methods of an existing object.
	 */
	public void injectDependencies(Object object);
}
