/*
 * Answers DEM entity lookups by delegating to DEMRegistryImpl and holds no state of its own. The
 * single-entity getters lowercase the ID before asking the registry instance. The collection
 * getters scan the registry's static maps and keep the entries whose parent's ID equals the given
 * entity's ID.
 */
package pt.bratevex.dif.dem.managers.impl;

import java.util.HashMap;
import java.util.Map;

import pt.bratevex.dif.dem.DEMRegistryImpl;
import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.dem.interfaces.IApplication;
import pt.bratevex.dif.dem.interfaces.IEntity;
import pt.bratevex.dif.dem.interfaces.IProvider;
import pt.bratevex.dif.dem.interfaces.IService;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

public class DEMManagerImpl implements IDEMManager {

	public DEMManagerImpl() {
		super();
	}

	@Override
	public IApplication getApplication(String applicationID) {
		// The ID is lowercased before lookup, so a null applicationID throws NullPointerException
		// here; getProvider, getService and getStage behave the same way.
		return DEMRegistryImpl.getRegistry().getApplication(applicationID.toLowerCase());
	}

	@Override
	public Map<String, IApplication> getApplications(IProvider provider) {
		Map<String, IApplication> providerApplications = new HashMap<String, IApplication>();
		
		// Applications with no provider are skipped. The ID comparison is exact and
		// case-sensitive, and results are keyed by each application's own ID.
		for (IApplication application : DEMRegistryImpl.getApplications().values()) {
			if (application.getProvider() != null
				&& application.getProvider().getID().equals(provider.getID()))
				providerApplications.put(application.getID(), application);
		}
		
		return providerApplications;
	}

	@Override
	public IProvider getDefaultProvider() {
		return DEMRegistryImpl.getDefaultProvider();
	}

	@Override
	public IEntity getEntity(Entity type, String entityID) {
		// Calling equals on the constant means a null type is not dereferenced; it falls through
		// to return null, as does any type not listed.
		if (Entity.PROVIDER.equals(type))
			return getProvider(entityID);
		else
		if (Entity.APPLICATION.equals(type))
			return getApplication(entityID);
		else
		if (Entity.SERVICE.equals(type))
			return getService(entityID);
		else
		if (Entity.STAGE.equals(type))
			return getStage(entityID);
		else
			return null;
	}

	@Override
	public IProvider getProvider(String providerID) {
		return DEMRegistryImpl.getRegistry().getProvider(providerID.toLowerCase());
	}

	@Override
	public Map<String, IProvider> getProviders() {
		return DEMRegistryImpl.getProviders();
	}

	@Override
	public IService getService(String serviceID) {
		return DEMRegistryImpl.getRegistry().getService(serviceID.toLowerCase());
	}

	@Override
	public Map<String, IService> getServices(IApplication application) {
		// This map is a CaseInsensitiveHashMap, while getApplications and getStages return plain
		// HashMaps.
		Map<String, IService> applicationServices = new CaseInsensitiveHashMap<IService>();
		
		for (IService service : DEMRegistryImpl.getServices().values()) {
			if (service.getApplication() != null
				&& service.getApplication().getID().equals(application.getID()))
				applicationServices.put(service.getID(), service);
		}
		
		return applicationServices;
	}

	@Override
	public IStage getStage(String stageID) {
		return DEMRegistryImpl.getRegistry().getStage(stageID.toLowerCase());
	}

	@Override
	public Map<String, IStage> getStages(IService service) {
		Map<String, IStage> serviceStages = new HashMap<String, IStage>();
		
		// Stages with a null service are skipped. The match compares service IDs exactly, so
		// differing case gives no match.
		for (IStage stage : DEMRegistryImpl.getStages().values()) {
			if (stage.getService() != null
					&& stage.getService().getID().equals(service.getID()))
				serviceStages.put(stage.getID(), stage);
			}
		
		return serviceStages;
	}
}
