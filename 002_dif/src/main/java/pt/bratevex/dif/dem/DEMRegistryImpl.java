/*
 * Keeps process-wide registries of applications, providers, services and stages, filled by the
 * static add methods from class holders and read through static getters or the instance lookups.
 * Every map is static, so all callers share one set of entries. The add methods are synchronized
 * on the class, and when instantiation or casting fails they print the stack trace and return
 * null. A stage can claim other stage IDs through a comma-separated override list, and once an ID
 * is claimed, the stage that owns that ID can no longer register under it.
 */
package pt.bratevex.dif.dem;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import pt.bratevex.dif.dem.interfaces.IApplication;
import pt.bratevex.dif.dem.interfaces.IDEMRegistry;
import pt.bratevex.dif.dem.interfaces.IEntity;
import pt.bratevex.dif.dem.interfaces.IProvider;
import pt.bratevex.dif.dem.interfaces.IService;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.bytecode.holders.ClassHolder;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Objects registry
 */
public class DEMRegistryImpl implements IDEMRegistry {

	private static Map<String, IApplication>	applications	= new CaseInsensitiveHashMap<IApplication>();

	private static String						defaultProvider;

	/**
	 * Holds lowercased stage IDs that some stage has claimed as overridden; addStage checks it
	 * before registering a stage under its own ID.
	 */
	private static Set<String>					overridenStages	   = new HashSet<String>();

	private static Map<String, IProvider>		providers			= Collections.synchronizedMap(new CaseInsensitiveHashMap<IProvider>());

	private static DEMRegistryImpl				registry			= new DEMRegistryImpl();

	private static Map<String, IService>		services			= Collections.synchronizedMap(new CaseInsensitiveHashMap<IService>());

	private static Map<String, IStage>			stages				= Collections.synchronizedMap(new CaseInsensitiveHashMap<IStage>());

	private DEMRegistryImpl() {

	}

	public synchronized static IApplication addApplication(ClassHolder clazz) {

		try {

			IApplication application = (IApplication) clazz.getClassInstance();
			applications.put(application.getID(), application);
			return application;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Dispatches on the entity type to the matching add method; any other Entity value registers
	 * nothing and returns null.
	 */
	public synchronized static IEntity addEntity(Entity entityType, ClassHolder clazz) {

		if (entityType.equals(Entity.PROVIDER)) {
			return addProvider(clazz);
		} else if (entityType.equals(Entity.APPLICATION)) {
			return addApplication(clazz);
		} else if (entityType.equals(Entity.SERVICE)) {
			return addService(clazz);
		} else if (entityType.equals(Entity.STAGE)) {
			return addStage(clazz);
		}
		return null;
	}

	public synchronized static IProvider addProvider(ClassHolder clazz) {

		try {

			IProvider provider = (IProvider) clazz.getClassInstance();
			providers.put(provider.getID(), provider);
			return provider;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public synchronized static IService addService(ClassHolder clazz) {

		try {

			IService service = (IService) clazz.getClassInstance();
			services.put(service.getID(), service);
			return service;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public synchronized static IStage addStage(ClassHolder clazz) {

		try {

			IStage stage = (IStage) clazz.getClassInstance();

			// Skipping the put keeps the overriding stage whatever the load order. If stage B
			// overrides "a", B ends up under key "a" whether A was added first (replaced at the
			// put below) or later (skipped here).
			if (!overridenStages.contains(stage.getID().toLowerCase())) {
				stages.put(stage.getID(), stage);
			}

			String overrideStageList = stage.getOverridesStageID();

			if (overrideStageList != null) {
				// Each comma-separated entry is trimmed and lowercased, so an override list of "a,
				// B " registers this stage under "a" and "b" and marks both as overridden.
				for (String overrideStage : overrideStageList.split(",")) {
					overrideStage = overrideStage.trim().toLowerCase();
					DIFLogger.getLogger().debug(
							"Stage \"" + stage.getName() + " (" + stage.getID()
									+ ")\" has overriden stage \""
									+ overrideStage + "\"");
					stages.put(overrideStage, stage);
					overridenStages.add(overrideStage
							);
				}
			}
			return stage;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Map<String, IApplication> getApplications() {

		return applications;
	}

	public static IProvider getDefaultProvider() {

		return providers.get (getDefaultProviderID ());
	}

	public static void setDefaultProvider(String providerID) {

		defaultProvider = providerID;
	}

	/**
	 * When no default has been set, the first key from the providers key set is chosen and cached.
	 * Which key that is depends on the map's iteration order, and an empty providers map makes
	 * next() throw NoSuchElementException.
	 */
	public static String getDefaultProviderID() {

		if (defaultProvider == null) {
			defaultProvider = providers.keySet ().iterator ().next ();
		}

		return defaultProvider;
	}

	public static Map<String, IProvider> getProviders() {
		return providers;
	}

	public static DEMRegistryImpl getRegistry() {
		return registry;
	}

	public static Map<String, IService> getServices() {
		return services;
	}

	public static Map<String, IStage> getStages() {
		return stages;
	}

	/**
	 * The lookups return null for a null ID instead of calling toLowerCase on it; otherwise the ID
	 * is lowercased before the get.
	 */
	@Override
	public IApplication getApplication(String applicationID) {
		if (applicationID == null)
			return null;
		return applications.get(applicationID.toLowerCase());
	}

	@Override
	public IProvider getProvider(String providerID) {
		if (providerID == null)
			return null;
		return providers.get(providerID.toLowerCase());
	}

	@Override
	public IService getService(String serviceID) {
		if (serviceID == null)
			return null;
		return services.get(serviceID.toLowerCase());
	}

	@Override
	public IStage getStage(String stageID) {
		if (stageID == null)
			return null;
		return stages.get(stageID.toLowerCase());
	}
}
