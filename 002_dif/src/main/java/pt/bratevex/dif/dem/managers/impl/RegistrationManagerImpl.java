/*
 * Keeps license records for stages, services, applications and providers in process-wide maps.
 * Records are keyed by the ID built from entity type and entity ID, and each change is mirrored
 * into the configuration repository. addToRegistry seeds a record and overlays any key and
 * disabled flag already saved; register, activate, deactivate and unregister change the cached
 * record, then write its name, key and disabled flag back. Every lookup goes through
 * getRegistrationRecord, which creates and caches an unregistrable placeholder for unknown IDs, so
 * queries never see null. An entity counts as registered only when its license is registered,
 * active, and matches any edition required through addEntityLicenseEdition.
 */
package pt.bratevex.dif.dem.managers.impl;

import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.managers.IRegistrationManager;
import pt.bratevex.dif.dem.objects.ILicense;
import pt.bratevex.dif.dem.objects.LicenseEditionType;
import pt.bratevex.dif.exception.manager.RegistrationManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.startup.DIFGeneralConfigurationParameters;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.config.IConfigurations;

public class RegistrationManagerImpl implements IRegistrationManager {

	/**
	 * Repository coordinates: every persisted value lives in this configuration ID and section,
	 * under property names of the form "<entity key>.<suffix>" built with the three suffixes
	 * below.
	 */
	final static String REPOSITORY_CONFIG_ID = "dif2";
	final static String REPOSITORY_KEY_ID = "key";
	final static String REPOSITORY_DISABLE_ID = "disabled";
	final static String REPOSITORY_NAME_ID = "name";
	final static String REPOSITORY_SECTION_ID = "Registrations";

	/**
	 * Static, so the required editions and the license cache below are shared by every instance of
	 * this manager, while the repository is injected per instance.
	 */
	private static Map<String, LicenseEditionType> entitiesLicenseEditions = new HashMap<String, LicenseEditionType>();
	/**
	 * Name given to placeholder licenses; getStageClientName treats a name equal to this text as
	 * having no record and moves up the hierarchy.
	 */
	private static String MISSING_REGISTRABLE_INFO = "DIF auto-generated: Missing registrable information!";
	private static Map<String, ILicense> registrations = new HashMap<String, ILicense>();

	/**
	 * Must be injected before any method that reads or writes the repository runs; an instance
	 * built with the plain constructor and never injected leaves this null.
	 */
	@Inject
	IConfigurations configRepository;

	public RegistrationManagerImpl() {
	}

	@Override
	public void activateApplicationRegistration(String applicationID)
			throws ConfigurationException, RegistrationManagerException {

		activateEntityRegistration(Entity.APPLICATION, applicationID);
	}

	@Override
	public void activateEntityRegistration(Entity type, String entityID)
			throws RegistrationManagerException, ConfigurationException {

		// Both steps use the entity ID as passed; an unknown ID yields the cached placeholder,
		// which is unregistrable and so fails the check below.
		String id = Entity.getID(type, entityID);
		ILicense license = getRegistrationRecord(type, entityID);
		if (!license.isRegistrable()) {
			throw new RegistrationManagerException(
					"You are trying to activate the registration of an unregistrable entity");
		}
		// The cache is updated before the write, so if persisting throws, the record stays active
		// in memory but not in the repository.
		license.setActive(true);
		RegistrationManagerImpl.registrations.put(id, license);
		persistRegistration(id, license);
	}

	@Override
	public void activateProviderRegistration(String providerID)
			throws ConfigurationException, RegistrationManagerException {
		activateEntityRegistration(Entity.PROVIDER, providerID);
	}

	@Override
	public void activateServiceRegistration(String serviceID)
			throws ConfigurationException, RegistrationManagerException {
		activateEntityRegistration(Entity.SERVICE, serviceID);
	}

	@Override
	public void activateStageRegistration(String stageID)
			throws ConfigurationException, RegistrationManagerException {
		activateEntityRegistration(Entity.STAGE, stageID);
	}

	@Override
	public void addEntityLicenseEdition(Entity type, String entityID,
			LicenseEditionType licenseEditionType) {

		// The entity ID is lower-cased before the key is built, while isEntityEditionRegistered
		// looks up the required edition using the ID as passed to it.
		String id = Entity.getID(type, entityID.toLowerCase());
		entitiesLicenseEditions.put(id, licenseEditionType);
	}

	@Override
	public void addToRegistry(Entity type, String entityID, String name,
			boolean registrable) throws ConfigurationException {

		String id = Entity.getID(type, entityID.toLowerCase());
		// A fresh license comes from the IoC registry on each call, and any record already cached
		// under this key is replaced, not merged.
		ILicense license = DIFIoCRegistry.getRegistry().getImplementation(
				ILicense.class);
		license.setName(name);
		license.setRegistrable(registrable);
		// Name and registrable flag are set first; the saved key and disabled flag read from the
		// repository then override the new license's own values.
		license = checkRepositoryForPersistentRegistration(id, license);
		registrations.put(id, license);
	}

	private ILicense checkRepositoryForPersistentRegistration(String id,
			ILicense license) throws ConfigurationException {

		Properties props = configRepository.readConfiguration(
				REPOSITORY_CONFIG_ID, REPOSITORY_SECTION_ID);
		// Any saved key, including an empty string written by persistRegistration, is passed to
		// register together with the entity key; whether that makes the license registered is
		// decided by ILicense.
		Object savedKey = props.get(id + "." + REPOSITORY_KEY_ID);
		if (savedKey != null) {
			license.register(savedKey.toString(), id);
		}
		// The repository stores "disabled", the inverse of active: a non-blank value equal to
		// "true" in any case, such as "TRUE", gives inactive; any other non-blank text, such as
		// "false", gives active; a missing or blank value leaves the license as it was.
		String persistantActive = StringUtils.toStringOrNull(props.get(id
				+ "." + REPOSITORY_DISABLE_ID));
		if (StringUtils.isNotBlank(persistantActive)) {
			boolean isActive = !"true".equalsIgnoreCase(persistantActive);
			license.setActive(isActive);
		}
		return license;
	}

	@Override
	public void deactivateApplicationRegistration(String applicationID)
			throws ConfigurationException, RegistrationManagerException {

		deactivateEntityRegistration(Entity.APPLICATION, applicationID);
	}

	@Override
	public void deactivateEntityRegistration(Entity type, String entityID)
			throws ConfigurationException, RegistrationManagerException {

		// Same steps as activateEntityRegistration but stores active as false; placeholders for
		// unknown IDs again fail the registrable check.
		String id = Entity.getID(type, entityID);
		ILicense license = getRegistrationRecord(type, entityID);
		if (!license.isRegistrable()) {
			throw new RegistrationManagerException(
					"You are trying to deactivate the registration of an unregistrable entity");
		}
		license.setActive(false);
		RegistrationManagerImpl.registrations.put(id, license);
		persistRegistration(id, license);
	}

	@Override
	public void deactivateProviderRegistration(String providerID)
			throws ConfigurationException, RegistrationManagerException {
		deactivateEntityRegistration(Entity.PROVIDER, providerID);
	}

	@Override
	public void deactivateServiceRegistration(String serviceID)
			throws ConfigurationException, RegistrationManagerException {
		deactivateEntityRegistration(Entity.SERVICE, serviceID);
	}

	@Override
	public void deactivateStageRegistration(String stageID)
			throws ConfigurationException, RegistrationManagerException {
		deactivateEntityRegistration(Entity.STAGE, stageID);
	}

	@Override
	public LicenseEditionType getApplicationEdition(String applicationID) {
		return getRegistrationRecord(Entity.APPLICATION, applicationID)
				.getEdition();

	}

	@Override
	public LicenseEditionType getProviderEdition(String providerID) {
		return getRegistrationRecord(Entity.PROVIDER, providerID).getEdition();
	}

	/**
	 * Central lookup used by every query and mutator. On a miss it builds an unregistrable license
	 * named MISSING_REGISTRABLE_INFO and caches it under the key, so repeated queries for an
	 * unknown ID return the same object, and later register, activate or deactivate calls on that
	 * ID throw.
	 */
	private ILicense getRegistrationRecord(Entity type, String id) {
		String entityID = Entity.getID(type, id);
		ILicense license = RegistrationManagerImpl.registrations.get(entityID);
		if (license == null) {
			license = DIFIoCRegistry.getRegistry().getImplementation(
					ILicense.class);
			license.setName(MISSING_REGISTRABLE_INFO);
			license.setRegistrable(false);
			RegistrationManagerImpl.registrations.put(entityID, license);
		}
		return license;
	}

	@Override
	public LicenseEditionType getServiceEdition(String serviceID) {
		return getRegistrationRecord(Entity.SERVICE, serviceID).getEdition();
	}

	@Override
	public String getStageClientName(IStage stage) {
		// Walks stage, its service, its application and its provider in that order, stopping at
		// the first record whose name differs from the placeholder text; if all four are
		// placeholders, the client name from the general configuration is used. Each miss along
		// the way also caches a placeholder through getRegistrationRecord.
		String result = getRegistrationRecord(Entity.STAGE, stage.getID())
				.getName();
		if (MISSING_REGISTRABLE_INFO.equals(result)) {
			result = getRegistrationRecord(Entity.SERVICE,
					stage.getService().getID()).getName();
			if (MISSING_REGISTRABLE_INFO.equals(result)) {
				result = getRegistrationRecord(
						Entity.APPLICATION,
						stage.getService().getApplication().getID()).getName();
				if (MISSING_REGISTRABLE_INFO.equals(result)) {
					result = getRegistrationRecord(
							Entity.PROVIDER,
							stage.getService().getApplication().getProvider()
									.getID()).getName();
					if (MISSING_REGISTRABLE_INFO.equals(result)) {
						result = DIFGeneralConfigurationParameters
								.getInstance().getClient();
					}
				}
			}
		}
		return result;
	}

	@Override
	public LicenseEditionType getStageEdition(String stageID) {
		return getRegistrationRecord(Entity.STAGE, stageID).getEdition();
	}

	@Override
	public boolean isApplicationRegistered(String applicationID) {

		ILicense license = getRegistrationRecord(Entity.APPLICATION,
				applicationID);
		// Registered, active and edition match must all hold; short-circuit evaluation runs the
		// edition check only when the first two pass.
		return (license.isRegistered() && license.isActive() && isEntityEditionRegistered(
				Entity.APPLICATION, applicationID));
	}

	@Override
	public boolean isApplicationRegistrable(String applicationID) {
		return getRegistrationRecord(Entity.APPLICATION, applicationID)
				.isRegistrable();
	}

	private boolean isEntityEditionRegistered(Entity type, String id) {

		boolean result = false;
		// With no required edition recorded, STANDARD is assumed, and STANDARD always passes.
		// Otherwise the license's edition must equal the required one exactly, so a required
		// non-standard edition against a license reporting any other edition returns false.
		LicenseEditionType entityEdition = LicenseEditionType.STANDARD;
		String entityID = Entity.getID(type, id);

		if (RegistrationManagerImpl.entitiesLicenseEditions
				.containsKey(entityID)) {

			entityEdition = RegistrationManagerImpl.entitiesLicenseEditions
					.get(entityID);
		}
		if (entityEdition.equals(LicenseEditionType.STANDARD)) {
			result = true;
		} else {
			result = entityEdition
					.equals(getRegistrationRecord(type, id).getEdition());
		}
		return result;
	}

	@Override
	public boolean isProviderRegistered(String providerID) {

		ILicense license = getRegistrationRecord(Entity.PROVIDER, providerID);
		return (license.isRegistered()
				&& license.isActive() && isEntityEditionRegistered(
				Entity.PROVIDER, providerID));
	}

	@Override
	public boolean isProviderRegistrable(String providerID) {
		return getRegistrationRecord(Entity.PROVIDER, providerID)
				.isRegistrable();
	}

	@Override
	public boolean isRegistrationActive(Entity entityType, String entityID) {

		// Only the active flag is consulted here; registration state and edition are ignored,
		// unlike isEntityRegistered.
		return getRegistrationRecord(entityType, entityID).isActive();
	}

	@Override
	public boolean isServiceRegistered(String serviceID) {
		ILicense license = getRegistrationRecord(Entity.SERVICE, serviceID);
		return (license.isRegistered()
				&& license.isActive() && isEntityEditionRegistered(
				Entity.SERVICE, serviceID));
	}

	@Override
	public boolean isServiceRegistrable(String serviceID) {
		return getRegistrationRecord(Entity.SERVICE, serviceID).isRegistrable();
	}

	@Override
	public boolean isEntityRegistered(Entity entityType, String entityID) {
		ILicense license = getRegistrationRecord(entityType, entityID);
		return (license.isRegistered()
				&& license.isActive() && isEntityEditionRegistered(entityType,
				entityID));
	}

	@Override
	public boolean isStageRegistered(String stageId) {
		ILicense license = getRegistrationRecord(Entity.STAGE, stageId);
		return (license.isRegistered()
				&& license.isActive() && isEntityEditionRegistered(Entity.STAGE,
				stageId));
	}

	@Override
	public boolean isStageRegistrable(String stageId) {
		return getRegistrationRecord(Entity.STAGE, stageId).isRegistrable();
	}

	private boolean persistRegistration(String id, ILicense license)
			throws ConfigurationException {
		// Properties rejects null values, so a null name or key is written as an empty string
		// instead.
		Properties props = new Properties();
		props.put(id + "." + REPOSITORY_NAME_ID,
				(license.getName() != null) ? license.getName() : "");
		if (license.getKey() == null) {
			props.put(id + "." + REPOSITORY_KEY_ID, "");
		} else {
			props.put(id + "." + REPOSITORY_KEY_ID, license.getKey());
		}
		// Stored as the inverse of active, matching how checkRepositoryForPersistentRegistration
		// reads it back.
		props.put(id + "." + REPOSITORY_DISABLE_ID,
				Boolean.toString(!license.isActive()));
		// Only this entity's three properties are passed; the boolean reports the repository
		// write, and the callers in this class ignore it.
		return configRepository.writeConfiguration(REPOSITORY_CONFIG_ID,
				REPOSITORY_SECTION_ID, props);
	}

	@Override
	public boolean registerApplication(String applicationID, String name,
			String key) throws RegistrationManagerException,
			ConfigurationException {

		return registerEntity(Entity.APPLICATION, applicationID, name, key);
	}

	@Override
	public boolean registerEntity(Entity type, String entityID, String name,
			String key) throws RegistrationManagerException,
			ConfigurationException {

		// Name and key are stored and persisted whatever the outcome; the result is whatever the
		// license reports as registered after register runs.
		String id = Entity.getID(type, entityID);
		ILicense license = getRegistrationRecord(type, entityID);
		if (!license.isRegistrable()) {
			throw new RegistrationManagerException(
					"You are trying to register a unregistrable entity");
		}
		license.setName(name);
		license.register(key, id);
		registrations.put(id, license);
		persistRegistration(id, license);
		return license.isRegistered();
	}

	@Override
	public boolean registerProvider(String providerID, String name, String key)
			throws RegistrationManagerException, ConfigurationException {
		return registerEntity(Entity.PROVIDER, providerID, name, key);
	}

	@Override
	public boolean registerService(String serviceID, String name, String key)
			throws RegistrationManagerException, ConfigurationException {
		return registerEntity(Entity.SERVICE, serviceID, name, key);
	}

	@Override
	public boolean registerStage(String stageId, String name, String key)
			throws RegistrationManagerException, ConfigurationException {
		return registerEntity(Entity.STAGE, stageId, name, key);
	}

	@Override
	public void unregisterApplication(String applicationID)
			throws ConfigurationException {

		unregisterEntity(Entity.APPLICATION, applicationID);
	}

	private void unregisterEntity(Entity type, String entityID)
			throws ConfigurationException {

		// Unlike the other mutators there is no registrable check, so unregistering an unknown ID
		// caches and persists its placeholder record.
		String id = Entity.getID(type, entityID);
		ILicense license = getRegistrationRecord(type, entityID);
		license.unregister();
		registrations.put(id, license);
		persistRegistration(id, license);
	}

	@Override
	public void unregisterProvider(String providerID)
			throws ConfigurationException {
		unregisterEntity(Entity.PROVIDER, providerID);
	}

	@Override
	public void unregisterService(String serviceID)
			throws ConfigurationException {
		unregisterEntity(Entity.SERVICE, serviceID);
	}

	@Override
	public void unregisterStage(String stageId) throws ConfigurationException {
		unregisterEntity(Entity.STAGE, stageId);
	}

}
