// Replacement of the maker's utility library (pt.bratevex.utils.ioc), written from the framework's calls.
package pt.bratevex.utils.ioc;

/**
 * The IoC containers a registry can be built on.
 */
public enum IoCImplementations {

	GUICE;

	/**
	 * The implementation with the given name, in any case; null for an unknown name.
	 */
	public static IoCImplementations getImplementationByName(String name) {
		for (IoCImplementations implementation : values()) {
			if (implementation.toString().equalsIgnoreCase(name)) {
				return implementation;
			}
		}

		return null;
	}
}
