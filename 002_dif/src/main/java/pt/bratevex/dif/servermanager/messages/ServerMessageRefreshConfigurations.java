package pt.bratevex.dif.servermanager.messages;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.servermanager.ServerApplicationNodeInstance;
import pt.bratevex.dif.servermanager.ServerManager;
import pt.bratevex.dif.servermanager.ServerManagerException;
import pt.bratevex.dif.servermanager.ServerMessageDestinationServers;
import pt.bratevex.dif.servermanager.ServerMessageExecutionResult;
import pt.bratevex.dif.utils.logging.DIFLoggerInterceptorImpl;
import pt.bratevex.dif.utils.logging.LoggingConfiguration;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.config.IConfigurations;
import pt.bratevex.utils.ioc.IIoCRegistry;

/**
 * This server message will refresh the DIF configurations for every configuration point defined.<br>
 * It should be used as a unified way to refresh all configurations for the application.<br>
 * 
 */
@ServerMessageTypeID(value = "refreshConfigurations") 
public class ServerMessageRefreshConfigurations extends AbstractServerMessage {

	/**
	 * Empty constructor
	 */
	public ServerMessageRefreshConfigurations() {
		super();
	}


	/**
	 * Refresh the configuration values at a given location. Will only work for classes that are instantiated <br>
	 * as single models.<br>
	 * If the instantiated class was deployed as factory-based model, it will NOT work.
	 * 
	 * @param configurationPath A configuration path that has already been registered on the {@link IConfigurations} interface
	 * @throws ConfigurationException
	 */
	public static void refreshConfiguration(String configurationPath) throws ConfigurationException {
		
		IIoCRegistry registry           = DIFIoCRegistry.getRegistry();
		Class<?> configurationsType     = IConfigurations.class;
		Object implementationInstance   = registry.getImplementation(configurationsType);
		IConfigurations configurations  = (IConfigurations) implementationInstance;
		// This is null when the path is not a registered cache point, and then nothing is
		// refreshed.
		Class<?> cacheConfigPoint = (Class<?>) configurations.getCacheConfigurationPoints().get(configurationPath);
				
		if (cacheConfigPoint != null) {
			// Found the configuration class to flush the cache for
			try {
				// Iterate over all fields in search for singleton
				for (Field field : cacheConfigPoint.getDeclaredFields()) {
					
					Type fieldType = field.getGenericType();
					
					// A field declared as the class's own type is taken as the singleton instance
					// holder.
					if( fieldType == cacheConfigPoint ) {
						// It's a singleton
						field.setAccessible(true);
						// The target argument is ignored for static fields. A non-static field of
						// this type throws IllegalArgumentException, which is only printed below.
						field.set(cacheConfigPoint, null);
						// No need for further processing. No configurations in this model are factory based
						break;
					}
					
					// Detect factory based config model
					if (fieldType instanceof ParameterizedType) {
						ParameterizedType parameterizedType = ((ParameterizedType) fieldType);
						Type rawType = parameterizedType.getRawType();
						// Only fields declared exactly as Map match. Both the key and value type
						// arguments are checked against the class.
						if (rawType == Map.class) {
							for( Type type : parameterizedType.getActualTypeArguments() ) {
								if( type == cacheConfigPoint ) {
									// It is a factory model
									field.setAccessible(true);
									@SuppressWarnings("unchecked")
									Map<String,?> characterised = (Map<String,?>) field.get(cacheConfigPoint);
									// A null map is skipped and the scan goes on. The break below
									// leaves only the type-argument loop, not the field loop.
									if( characterised != null ) {
										// Only clear the map, as this maps contents are the ones that dictate the IoC registry
										// operation for factory-based models
										characterised.clear();
										// TODO: Check for possible corner-case where both singleton and factory based are mixed...
										break;
									}	
								}
							}
						}
					}
				}
				
				// TODO: Possibly remove this specific case . Should be replace with a more generic message dispatch mechanism, 
				//       where the model could make arbitrary method calls when it detects a config refresh.
				if ( cacheConfigPoint == LoggingConfiguration.class ) {
					// This runs whether or not a cached field was actually reset.
					DIFLoggerInterceptorImpl.reavaluateInterceptorState();
				}
			}
			catch (SecurityException e) {
				// Reflection failures are only printed, so callers such as execute still see a
				// normal return.
				e.printStackTrace();
			}
			catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Refresh the DIF configurations for every configuration point read.
	 * 
	 * @throws ConfigurationException
	 */
	public static void refreshConfigurations() throws ConfigurationException {

		IIoCRegistry registry           = DIFIoCRegistry.getRegistry();
		Class<?> configurationsType     = IConfigurations.class;
		Object implementationInstance   = registry.getImplementation(configurationsType);
		IConfigurations configurations  = (IConfigurations) implementationInstance;

		// The points under the "pt" package are re-read first, so the loop covers the points found
		// by this read.
		configurations.readConfigurationsPointsForPackage("pt");

		for ( String configPointPath : configurations.getCacheConfigurationPoints().keySet() ) {
			refreshConfiguration(configPointPath);
		}
	}


	/**
	 * Send the refreshConfigurations message to every valid destination
	 * 
	 * @throws ServerManagerException
	 */
	public static void sendMessage() throws ServerManagerException {
		ServerManager.getInstance().sendMessage( new ServerMessageRefreshConfigurations() );
	}


	@Override
	public ServerMessageExecutionResult execute(ServerApplicationNodeInstance sender) {

		try {
			refreshConfigurations();
			return new ServerMessageExecutionResult(true);
		}
		catch (ConfigurationException e) {
			// Only ConfigurationException becomes a failed result. Runtime exceptions propagate to
			// the caller.
			return new ServerMessageExecutionResult(e);
		}
	}


	/** For this override, the destination server type is always {@link ServerMessageDestinationServers#ALL ALL}.<br>
	 */
	@Override
	public ServerMessageDestinationServers getDestinationServersType() {
		return ServerMessageDestinationServers.ALL;
	}
}
