/*
 * Keeps an in-memory registry of business features: each one is declared against a parent entity,
 * indexed by its unique ID and by its parent, and then queried or toggled through that ID. When a
 * feature is declared, it receives default access grants from the authorization manager. It is
 * added to the registration manager if it is registrable. Its starting active flag comes from a
 * cached persisted properties set when that set holds an entry for the feature. Access checks
 * first require the feature to be active and only then ask the authorization manager, so an
 * inactive feature denies everyone.
 */
package pt.bratevex.dif.features.business;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.controller.security.managers.IAuthorizationManager;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.dem.annotations.features.Feature;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.managers.IRegistrationManager;
import pt.bratevex.dif.exception.security.AuthorizationManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.config.IConfigurations;

public class BusinessFeatureManager {
	
	/**
	 * Single shared instance, created lazily by getInstance.
	 */
	private static BusinessFeatureManager instance;
	
	private final IAuthorizationManager authorizationManager;
	
	private final IConfigurations configs;
	
	private final IRegistrationManager registrationManager;
	
	/**
	 * Persisted active states, left null until getPersistedActiveStates first reads them; after
	 * that every read and update uses this same object.
	 */
	private Properties activeStates = null;
	
	/**
	 * Features keyed by the unique ID the feature object reports; getFeature lowercases the key it
	 * is given before looking it up.
	 */
	private Map<String, IFeature> indexByUniqueID;
	
	/**
	 * Features grouped under the key "<enum name>:<parentID>", with neither part lowercased (for
	 * example "STAGE:Home").
	 */
	private Map<String, List<IFeature>> indexFeaturesByEntity;
	
	/**
	 * Collaborators are resolved from the IoC registry once, so they must already be registered
	 * when the first instance is created.
	 */
	private BusinessFeatureManager() {
		this.authorizationManager = DIFIoCRegistry.getRegistry().getImplementation(IAuthorizationManager.class);
		this.registrationManager = DIFIoCRegistry.getRegistry().getImplementation(IRegistrationManager.class);
		this.configs = DIFIoCRegistry.getRegistry().getImplementation(IConfigurations.class);
		
		this.indexByUniqueID = new ConcurrentHashMap<String, IFeature>();
		this.indexFeaturesByEntity = new ConcurrentHashMap<String, List<IFeature>>();
	}
	
	/**
	 * Synchronized so that concurrent first calls cannot build two managers.
	 */
	public static synchronized BusinessFeatureManager getInstance() {
		
		if (instance == null) {
			instance = new BusinessFeatureManager();
		}
		
		return instance;
	}
	
	/**
	 * Delegates to the feature itself; an unknown ID raises FeatureDoesNotExist instead of
	 * returning quietly.
	 */
	public void activate(String featureUniqueID) throws FeatureDoesNotExist, ConfigurationException {
		
		IFeature feature = getFeature(featureUniqueID);
		
		if (feature == null) {
			throw new FeatureDoesNotExist(featureUniqueID);
		}
		
		feature.activate();		
	}

	public void deactivate(String featureUniqueID) throws FeatureDoesNotExist, ConfigurationException {
		
		IFeature feature = getFeature(featureUniqueID);
		
		if (feature == null) {
			throw new FeatureDoesNotExist(featureUniqueID);
		}
		
		feature.deactivate();		
	}
	
	/**
	 * Copies the annotation's settings into a FeatureDefinition, so annotated and programmatic
	 * declarations go through the same path.
	 */
	public IFeature declareFeature(Entity parentType, String parentID, Feature featureAnnotation) throws AuthorizationManagerException, ConfigurationException {
		
		FeatureDefinition def = new FeatureDefinition(featureAnnotation.id(), featureAnnotation.name());
		def.accessGroup = featureAnnotation.accessGroup();
		def.activeByDefault = featureAnnotation.activeByDefault();
		def.registrable = featureAnnotation.registrable();
		def.instanceDependent = featureAnnotation.instanceDependent();
		
		return declareFeature(parentType, parentID, def);
	}

	/**
	 * Declaring the same parent and ID again replaces the unique-ID entry but appends a second
	 * object to the parent's list.
	 */
	public IFeature declareFeature(Entity parentType, String parentID, FeatureDefinition featureDefinition) throws AuthorizationManagerException, ConfigurationException {
		
		FeatureObject featureObject = new FeatureObject(parentType, parentID, featureDefinition.id, featureDefinition.name);
		
		// Map access groups				
		if (StringUtils.isNotBlank(featureDefinition.accessGroup)) {			
			// Each comma-separated part is trimmed, so spaces around commas are not part of the
			// group name.
			for (String group : featureDefinition.accessGroup.split(",")) {				
				DIFIoCRegistry.getRegistry().getImplementation(IAuthorizationManager.class).
					grantDefaultAccessToGroup(group.trim(), Entity.FEATURE, featureObject.getUniqueID(), false);
			}
		} else {
			DIFIoCRegistry.getRegistry().getImplementation(IAuthorizationManager.class).
				grantDefaultPublicAccess(Entity.FEATURE, featureObject.getUniqueID(), false);
		}
		
		// The default flag set here is overridden below when a persisted state exists.
		featureObject.setActive(featureDefinition.activeByDefault);
		
		featureObject.setRegistrable(featureDefinition.registrable);
		
		featureObject.setInstanceDependent(featureDefinition.instanceDependent);
		
		// Index feature for later fetch
		this.indexByUniqueID.put(featureObject.getUniqueID(), featureObject);
		
		// Built the same way as in getFeatures, which must use the identical format to find this
		// list.
		String entityIndexKey = parentType.name() + ":" + parentID;
		
		List<IFeature> featuresForEntity = this.indexFeaturesByEntity.get( entityIndexKey );
		
		if (featuresForEntity == null) {
			featuresForEntity = new ArrayList<IFeature>();
			this.indexFeaturesByEntity.put(entityIndexKey, featuresForEntity);
		}
		
		if (featureObject.isRegistrable()) {
			registrationManager.addToRegistry(Entity.FEATURE, featureObject.getUniqueID(), featureObject.getName(), true);
		}
		
		// A persisted "true" or "false" wins over activeByDefault; a missing entry keeps the
		// default.
		Boolean previousState = getPersistedActiveState(featureObject.getUniqueID());
		
		if (previousState != null) {
			featureObject.setActive(previousState);
		}
		
		featuresForEntity.add(featureObject);
		
		return featureObject;
	}
	
	/**
	 * Resolves a feature ID from the most specific scope outward: the stage, then featureID taken
	 * as a full unique ID, then the service, application and provider. For example, "edit" checks
	 * "stage:<stage id>:edit" first. Returns null if no scope has it.
	 */
	public IFeature findFeature(IStageInstance stageInstance, String featureID) {
		
		IFeature feature = this.getFeature(Entity.STAGE, stageInstance.getID(), featureID);
		
		if (feature == null) {
			feature = this.getFeature(featureID);
		}
		
		if (feature == null) {
			feature = this.getFeature(Entity.SERVICE, stageInstance.getService().getID(), featureID);
		}
		
		if (feature == null) {
			feature = this.getFeature(Entity.APPLICATION, stageInstance.getService().getApplication().getID(), featureID);
		}
		
		if (feature == null) {
			feature = this.getFeature(Entity.PROVIDER, stageInstance.getService().getApplication().getProvider().getID(), featureID);
		}
		
		return feature;
	}
	
	/**
	 * Lookup is case-insensitive on the caller's side only, because the key is lowercased before
	 * the map is read.
	 */
	public IFeature getFeature(String featureUniqueID) {

		return this.indexByUniqueID.get(featureUniqueID.toLowerCase());
	}

	/**
	 * For example, (STAGE, "Home", "Edit") becomes "stage:home:Edit", which getFeature lowercases
	 * to "stage:home:edit".
	 */
	public IFeature getFeature(Entity parentType, String parentID, String featureID) {
		return getFeature(toUniqueID(parentType, parentID, featureID));
	}
	
	/**
	 * Returns null, not an empty list, for a parent that never declared a feature.
	 */
	public List<IFeature> getFeatures(Entity parentType, String parentID) {
		String entityIndexKey = parentType.name() + ":" + parentID;		
		
		return this.indexFeaturesByEntity.get(entityIndexKey);
	}

	/**
	 * Returns null when there is no entry. Any stored value other than a case-insensitive "true"
	 * parses to false.
	 */
	protected Boolean getPersistedActiveState(String featureUniqueID) throws ConfigurationException {
		
		String state = StringUtils.toStringOrNull(getPersistedActiveStates().get(featureUniqueID));
		
		if (state == null) {
			return null;
		} else {
			return Boolean.parseBoolean(state);
		}
	}
	
	/**
	 * Reads the "DIF"/"FeaturesActiveState" configuration once and caches it. Synchronized so that
	 * concurrent first calls share a single read.
	 */
	protected synchronized Properties getPersistedActiveStates() throws ConfigurationException {
		if (this.activeStates == null) {
			this.activeStates = configs.readConfiguration("DIF", "FeaturesActiveState");
		}
		
		return this.activeStates;
	}
	
	/**
	 * Checks that the feature exists before granting, so grants are only made for declared
	 * features.
	 */
	public void grantAccessToGroup(String featureUniqueID, String groupID) throws FeatureDoesNotExist, AuthorizationManagerException {
		
		IFeature feature = getFeature(featureUniqueID);
		
		if (feature == null) {
			throw new FeatureDoesNotExist(featureUniqueID);
		}
		
		this.authorizationManager.grantAccessToGroup(groupID, Entity.FEATURE, featureUniqueID, false);
	}
	
	public void grantPublicAccess(String featureUniqueID) throws FeatureDoesNotExist, AuthorizationManagerException {

		IFeature feature = getFeature(featureUniqueID);
		
		if (feature == null) {
			throw new FeatureDoesNotExist(featureUniqueID);
		}
		
		this.authorizationManager.grantAccessToPublic(Entity.FEATURE, featureUniqueID, false);
	}
	
	/**
	 * An inactive feature returns false without consulting the authorization manager.
	 */
	public boolean hasAccess(String featureUniqueID, IDIFUser user) throws FeatureDoesNotExist, AuthorizationManagerException {
		
		IFeature feature = getFeature(featureUniqueID);
		
		if (feature == null) {
			throw new FeatureDoesNotExist(featureUniqueID);
		}
		
		if (!(feature.isActive())) {
			return false;
		}
		
		return this.authorizationManager.hasAccessUser(user, Entity.FEATURE, featureUniqueID);
	}
	
	/**
	 * Anonymous callers, meaning a null session or one that is not logged in, are judged by public
	 * access alone.
	 */
	public boolean hasAccess(String featureUniqueID, IDIFSession session) throws FeatureDoesNotExist, AuthorizationManagerException {
		
		if ( (session == null) || (!session.isLogged()) ) {
			return hasPublicAccess(featureUniqueID);
		} else {
			return hasAccess(featureUniqueID, session.getUser());
		}
	}

	public boolean hasPublicAccess(String featureUniqueID) throws FeatureDoesNotExist {
		IFeature feature = getFeature(featureUniqueID);
		
		if (feature == null) {
			throw new FeatureDoesNotExist(featureUniqueID);
		}
		
		if (!(feature.isActive())) {
			return false;
		}
		
		return this.authorizationManager.hasAccessPublic(Entity.FEATURE, featureUniqueID);
	}
	
	public boolean isActive(String featureUniqueID) throws FeatureDoesNotExist {
		IFeature feature = getFeature(featureUniqueID);
		
		if (feature == null) {
			throw new FeatureDoesNotExist(featureUniqueID);
		}
		
		return feature.isActive();
	}	
	
	/**
	 * True only when the feature is registrable and the registration manager also reports it as
	 * registered.
	 */
	public boolean isRegistered(String featureUniqueID) throws FeatureDoesNotExist {
		IFeature feature = getFeature(featureUniqueID);
		
		if (feature == null) {
			throw new FeatureDoesNotExist(featureUniqueID);
		}
		
		return (feature.isRegistrable() && registrationManager.isEntityRegistered(Entity.FEATURE, featureUniqueID) );
	}

	public void revokeAccessFromGroup(String featureUniqueID, String groupID) throws FeatureDoesNotExist {
		IFeature feature = getFeature(featureUniqueID);
		
		if (feature == null) {
			throw new FeatureDoesNotExist(featureUniqueID);
		}
		
		this.authorizationManager.revokeAccessFromGroup(groupID, Entity.FEATURE, featureUniqueID);		
	}

	public void revokePublicAccess(String featureUniqueID) throws FeatureDoesNotExist {
		IFeature feature = getFeature(featureUniqueID);
		
		if (feature == null) {
			throw new FeatureDoesNotExist(featureUniqueID);
		}
		
		this.authorizationManager.revokeAccessFromPublic(Entity.FEATURE, featureUniqueID);
	}

	/**
	 * The parent type and parent ID are lowercased here, but the feature ID is kept as given.
	 */
	public String toUniqueID(Entity parentType, String prentID, String featureID) {
		return parentType.name().toLowerCase() + ":" + prentID.toLowerCase() + ":" + featureID;
	}
	
	/**
	 * Changes the cached properties in place and then writes the whole set back. A later
	 * getPersistedActiveState sees the new value even if the write throws.
	 */
	protected synchronized void updatePersistedActiveState(String featureUniqueID, boolean state) throws ConfigurationException {
		Properties states = getPersistedActiveStates();
		states.put(featureUniqueID, Boolean.toString(state));
		
		configs.writeConfiguration("DIF", "FeaturesActiveState", states);
	}

}
