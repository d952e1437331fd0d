// Replacement of the maker's utility library, written from the framework's callers.
package pt.bratevex.utils.config;

/**
 * Static holder of the configurations implementation in use.
 */
public class ConfigurationsProvider {

	private static IConfigurations configurations;

	/**
	 * @return the implementation set, or a preferences based one when none was set yet
	 */
	public static synchronized IConfigurations getConfigurations() {
		if (configurations == null) {
			configurations = new ConfigurationsPreferencesImpl();
		}

		return configurations;
	}

	public static synchronized void setConfigurations(IConfigurations configurations) {
		ConfigurationsProvider.configurations = configurations;
	}
}
