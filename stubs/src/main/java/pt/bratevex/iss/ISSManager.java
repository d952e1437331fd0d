// Replacement of the maker's utility library, written from the framework's callers.
package pt.bratevex.iss;

import pt.bratevex.utils.config.IConfigurations;

/**
 * Keeps the configurations implementation handed over at startup.
 */
public class ISSManager {

	private static IConfigurations configurations;

	public static void setConfigurations(IConfigurations configurations) {
		ISSManager.configurations = configurations;
	}
}
