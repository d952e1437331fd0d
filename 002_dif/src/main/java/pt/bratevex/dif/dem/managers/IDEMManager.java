/*
 * Declares lookups over a hierarchy of providers, applications, services and stages. Each level is
 * fetched singly by ID, or as an ID-keyed map of the children of its parent object.
 */
package pt.bratevex.dif.dem.managers;

import java.util.Map;

import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.dem.interfaces.IApplication;
import pt.bratevex.dif.dem.interfaces.IEntity;
import pt.bratevex.dif.dem.interfaces.IProvider;
import pt.bratevex.dif.dem.interfaces.IService;
import pt.bratevex.dif.dem.interfaces.IStage;

public interface IDEMManager {
	public IApplication getApplication(String id);
	public Map<String, IApplication> getApplications(IProvider provider);
	public IProvider getDefaultProvider();
	/**
	 * Generic lookup that takes the Entity kind alongside the ID instead of a typed method per
	 * level.
	 */
	public IEntity getEntity(Entity entity, String entityID);
	public IProvider getProvider(String id);
	public Map<String, IProvider> getProviders();
	public IService getService(String id);
	public Map<String, IService> getServices(IApplication application);
	public IStage getStage(String id);
	public Map<String, IStage> getStages(IService service);
}
