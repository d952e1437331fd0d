/*
 * Lazily builds and caches one process-wide IoC registry, accepting only the Guice implementation
 * named by the startup configuration. The first successful call to getRegistry installs a
 * default-ID resolver, builds the registry from the configured module parser, then hands the
 * registry's IConfigurations to ConfigurationsProvider. The get method simply delegates to that
 * cached registry.
 */
package pt.bratevex.dif.ioc;

import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.utils.config.ConfigurationsProvider;
import pt.bratevex.utils.config.IConfigurations;
import pt.bratevex.utils.ioc.IIoCRegistry;
import pt.bratevex.utils.ioc.IoCImplementations;
import pt.bratevex.utils.ioc.exception.IoCException;
import pt.bratevex.utils.ioc.guice.IoCRegistryGuiceImpl;

public final class DIFIoCRegistry {
	
	private static IIoCRegistry instance;

	private DIFIoCRegistry() {
		
	}
	
	/**
	 * Synchronized so that concurrent first callers cannot both see a null instance and build two
	 * registries.
	 */
	public static synchronized IIoCRegistry getRegistry() {
		if (instance == null) {
			if (IoCImplementations.GUICE.equals(DIFStartupConfiguration.getIoCImplementation())) {
				try {
					// An interface bound only under IDs resolves to the default that the DIF configuration names
					IoCRegistryGuiceImpl.setDefaultIdResolver(DIFDefaultModulesConfiguration.getInstance()::getDefaultImplementationIDFor);
					// The resolver was installed on the line above, before this build, so it is
					// already in place when the registry is created.
					instance = IoCRegistryGuiceImpl.getRegistry(DIFStartupConfiguration.getModuleParser());
					IConfigurations configurations = instance.getImplementation(IConfigurations.class);
					
					// This must come after the registry exists, because the configurations object
					// is itself obtained from the registry.
					ConfigurationsProvider.setConfigurations(configurations);
				} catch (IoCException e) {
					throw new RuntimeException("Could not find a valid IoC registry! Unable to proceed...", e);
				}
			} else {
				// The instance stays null on this path, so every later call reaches this check
				// again and fails the same way.
				throw new RuntimeException("Unsupported IoC: \"" + DIFStartupConfiguration.getIoCImplementation() + "\"\nCheck DIF configuration.");
			}
		}
		
		return instance;
	}	

	/**
	 * Shorthand for getRegistry().getImplementation(serviceInterface).
	 */
	public static <T> T get(Class<T> serviceInterface) {
		return getRegistry().getImplementation(serviceInterface);
	}
}
