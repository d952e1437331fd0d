package pt.bratevex.dif.dem.managers;

import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.dem.interfaces.IApplication;
import pt.bratevex.dif.dem.interfaces.IProvider;
import pt.bratevex.dif.dem.interfaces.IService;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.dem.objects.parameters.ParameterList;

/**
 * The parameter manager is responsible of providing a central structure
 * to store and query the parameters defined for the DEM entities.
 */
public interface IParameterManager {
	
	/**
	 * Returns the parameter instance for the specified entity and field name, according to the provided application ID.
	 */
	IParameter<?> getParameter(Entity entity, String name, String applicationID);
	
	/**
	 * Allows to get an instance of a parameter that corresponds to the parameter type
	 */
	IParameter<?> getParameterInstanceForType(String parameterType);
	
	/**
	 * Get the list of all parameters that are registered for the specified application.
	 */
	ParameterList getParameters(IApplication appObject);
	
	/**
	 * Get the list of all parameters that are registered for the specified entity and group.
	 */
	ParameterList getParameters(Entity entity, String group);
	
	/**
	 * Get the list of all parameters that are registered for the specified provider.
	 */
	ParameterList getParameters(IProvider providerObject);
	
	/**
	 * Get the list of all parameters that are registered for the specified service.
	 */
	ParameterList getParameters(IService serviceObject);
	
	/**
	 * Get the list of all parameters that are registered for the specified stage.
	 */
	ParameterList getParameters(IStage stageObject);
	
	/**
	 * Checks if there's a registered parameter type with the same identifier.
	 */
	boolean isParameterTypeSupported(String type);
	
	/**
	 * Registers a parameter with the manager. The getParameters lookups list the parameters
	 * registered for an entity or group, and getParameter returns one by entity, field name and
	 * application ID.
	 */
	void registerParameter(IParameter<?> parameter);
	
}
