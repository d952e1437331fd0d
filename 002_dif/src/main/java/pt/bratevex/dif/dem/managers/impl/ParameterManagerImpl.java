package pt.bratevex.dif.dem.managers.impl;

import java.util.HashMap;
import java.util.Map;

import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.dem.interfaces.IApplication;
import pt.bratevex.dif.dem.interfaces.IProvider;
import pt.bratevex.dif.dem.interfaces.IService;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.managers.IParameterManager;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.dem.objects.parameters.ParameterList;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.utils.logging.DIFLogger;

/**
 * Implementation of the parameter manager. Manages all data related
 * with parameters. 
 */
public class ParameterManagerImpl implements IParameterManager {

	/**
	 * Paramaeters associated to an application
	 */
	private Map<String, ParameterList> applicationParameters = null;
	
	/**
	 * Paramaeters associated to a provider
	 */
	private Map<String, ParameterList> providerParameters = null;
	
	/**
	 * Paramaeters associated to a service
	 */
	private Map<String, ParameterList> serviceParameters = null;
	
	/**
	 * Paramaeters associated to a stage
	 */
	private Map<String, ParameterList> stageParameters = null;
	
	/**
	 * A list of parameter types registered in IoC/DI
	 */
	private Map<String,String> supportedParameterTypes = null;
	
	/**
	 * Default constructor.
	 */
	public ParameterManagerImpl() {
		
		applicationParameters = new HashMap<String, ParameterList>();
		
		providerParameters = new HashMap<String, ParameterList>();
		
		serviceParameters = new HashMap<String, ParameterList>();
		
		stageParameters = new HashMap<String, ParameterList>();
		
		// Left null on purpose: null means the type map is not built yet, and the first call to
		// isParameterTypeSupported builds it from the IoC registry.
		supportedParameterTypes = null;
	}
	
	/**
	 * Builds the list of supported parameter types.
	 */
	@SuppressWarnings("unchecked")
	private synchronized void buildSupportedParameterTypesMap() {
		// Each registered IParameter implementation is queried for the classes it handles, so the
		// result maps a class name to the ID of the implementation that handles it.
		Map<String, IParameter> implementationMap = DIFIoCRegistry.getRegistry().getImplementationsMap(IParameter.class);
		
		supportedParameterTypes = new HashMap<String, String>();
		
		for (Object implementationID : implementationMap.keySet()) {
			IParameter<?> parameter = implementationMap.get(implementationID);
			for (Object className : parameter.getSupportedClasses()) {
				// If two implementations declare the same class, the one iterated last wins, and
				// HashMap iteration order is unspecified.
				supportedParameterTypes.put(className.toString(), implementationID.toString());
			}
		}
	}
	
	/**
	 * Returns a specific parameter
	 * @param entityType the entity type
	 * @param entityID the entity id
	 * @param parameterID the parameter id
	 * @return the parameter
	 */
	public IParameter<?> getParameter(Entity entityType, String entityID, String parameterID) {
		ParameterList parameterList = getParameters(entityType, entityID);
		
		// No list exists for this entity yet, so there is no parameter to return.
		if (parameterList == null)
			return null;
		
		return parameterList.getParameter(parameterID);
	}
	
	/**
	 * Returns an instance of the implementation for a given parameter type
	 * @param typeClassName the parameter type to return
	 * @return the implementation instance
	 */
	@SuppressWarnings("unchecked")
	public IParameter<?> getParameterInstanceForType(String typeClassName) {
	
		// This check also builds the type map on first use, so the get below never reads a null
		// map.
		if (isParameterTypeSupported(typeClassName)) {
			
			// Asks the registry for the implementation under the ID stored for this class name.
			return DIFIoCRegistry.getRegistry().getImplementation(IParameter.class, 
											 supportedParameterTypes.get(typeClassName));
			
		} else {
			// Unsupported types are only logged; callers get null and must handle it.
			DIFLogger.getLogger().error("Bad usage: Parameter type \"" + typeClassName + "\" not supported: ");
		}
		
		return null;
	}
	
	/**
	 * Returns the parameters associated to an entity
	 * @param entityType the entity type
	 * @param entityID the entity id
	 * @return the parameter list
	 */
	public ParameterList getParameters(Entity entityType, String entityID) {
		
		// Only looks up and never creates a list, so this returns null for an unknown entity type
		// or an ID with no list. It differs from the typed overloads below.
		if (entityType.equals(Entity.PROVIDER)) {
			
			return providerParameters.get(entityID);
			
		} else if (entityType.equals(Entity.APPLICATION)) {
			
			return applicationParameters.get(entityID);
			
		} else if (entityType.equals(Entity.SERVICE)) {
			
			return serviceParameters.get(entityID);
			
		} else if (entityType.equals(Entity.STAGE)) {
			
			return stageParameters.get(entityID);
			
		} else {
			
			return null;
		}
	}
	
	/**
	 * Returns the parameters associated to an application
	 * @param application the application
	 * @return the parameter list
	 */
	public synchronized ParameterList getParameters(IApplication application) {
		
		ParameterList paramList = applicationParameters.get(application.getID());
		
		// The first request for an entity stores an empty list, so later lookups by Entity type
		// and ID return that list instead of null.
		if (paramList == null) {
			
			paramList = new ParameterList();
			applicationParameters.put(application.getID(), paramList);
			
		} 
		
		return paramList;
	}

	/**
	 * Returns the parameters associated to an provider
	 * @param provider the provider
	 * @return the parameter list
	 */
	public synchronized ParameterList getParameters(IProvider provider) {
		
		ParameterList paramList = providerParameters.get(provider.getID());
		
		// Same lazy creation as for applications, keyed by the provider ID.
		if (paramList == null) {
			
			paramList = new ParameterList();
			providerParameters.put(provider.getID(), paramList);
			
		} 
		
		return paramList;
	}

	/**
	 * Returns the parameters associated to an service
	 * @param service the service
	 * @return the parameter list
	 */
	public synchronized ParameterList getParameters(IService service) {
		
		ParameterList paramList = serviceParameters.get(service.getID());
		
		// Same lazy creation as for applications, keyed by the service ID.
		if (paramList == null) {
			
			paramList = new ParameterList();
			serviceParameters.put(service.getID(), paramList);
			
		} 
		
		return paramList;
	}

	/**
	 * Returns the parameters associated to an stage
	 * @param stage the stage
	 * @return the parameter list
	 */
	public synchronized ParameterList getParameters(IStage stage) {
		
		ParameterList paramList = stageParameters.get(stage.getID());
		
		// Same lazy creation as for applications, keyed by the stage ID.
		if (paramList == null) {
			
			paramList = new ParameterList();
			stageParameters.put(stage.getID(), paramList);
			
		} 
		
		return paramList;
	}
	
	/**
	 * Checks if a given parameter type is supported
	 * @param typeClassName the parameter type to check
	 * @return if a parameter type is supported
	 */
	public synchronized boolean isParameterTypeSupported(String typeClassName) {
	
		if (supportedParameterTypes == null) {
			buildSupportedParameterTypesMap();
		}
		
		return supportedParameterTypes.containsKey(typeClassName);	
	}
	
	/**
	 * Registers a parameter associated to an application
	 * @param parameter the parameter to register
	 */
	private synchronized void registerApplicationParameter(IParameter<?> parameter) {
	
		// The first parameter for a parent creates that parent's list. Later ones are appended to
		// it.
		if (!applicationParameters.containsKey(parameter.getParentID())) {
			
			ParameterList parameters = new ParameterList();
			parameters.addParameter(parameter);
			applicationParameters.put(parameter.getParentID(), parameters);
			
		} else {
			applicationParameters.get(parameter.getParentID()).addParameter(parameter);
		}
	}
	
	/**
	 * Registers a parameter
	 * @param parameter the parameter to register
	 */
	public synchronized void registerParameter(IParameter<?> parameter) {
	
		// Parent types other than these four are ignored, and nothing is registered.
		if (parameter.getParentType() == Entity.PROVIDER) {
			
			registerProviderParameter(parameter);
			
		} else if (parameter.getParentType() == Entity.APPLICATION) {
			
			registerApplicationParameter(parameter);	
			
		} else if (parameter.getParentType() == Entity.SERVICE) {
			
			registerServiceParameter(parameter);
			
		} else if (parameter.getParentType() == Entity.STAGE) {
			
			registerStageParameter(parameter);
		} 
	}
	
	/**
	 * Registers a parameter associated to a provider
	 * @param parameter the parameter to register
	 */
	private synchronized void registerProviderParameter(IParameter<?> parameter) {
	
		// The first parameter for a provider creates its list. Later ones are appended to it.
		if (!providerParameters.containsKey(parameter.getParentID())) {
			
			ParameterList parameters = new ParameterList();
			parameters.addParameter(parameter);
			providerParameters.put(parameter.getParentID(), parameters);
			
		} else {
			providerParameters.get(parameter.getParentID()).addParameter(parameter);
		}
	}
	
	/**
	 * Registers a parameter associated to a service
	 * @param parameter the parameter to register
	 */
	private synchronized void registerServiceParameter(IParameter<?> parameter) {
	
		// The first parameter for a service creates its list. Later ones are appended to it.
		if (!serviceParameters.containsKey(parameter.getParentID())) {
			
			ParameterList parameters = new ParameterList();
			parameters.addParameter(parameter);
			serviceParameters.put(parameter.getParentID(), parameters);
			
		} else {
			serviceParameters.get(parameter.getParentID()).addParameter(parameter);
		}
	}
	
	/**
	 * Registers a parameter associated to a stage
	 * @param parameter the parameter to register
	 */
	private synchronized void registerStageParameter(IParameter<?> parameter) {
	
		// The first parameter for a stage creates its list. Later ones are appended to it.
		if (!stageParameters.containsKey(parameter.getParentID())) {
			
			ParameterList parameters = new ParameterList();
			parameters.addParameter(parameter);
			stageParameters.put(parameter.getParentID(), parameters);
			
		} else {
			stageParameters.get(parameter.getParentID()).addParameter(parameter);
		}
	}
}
