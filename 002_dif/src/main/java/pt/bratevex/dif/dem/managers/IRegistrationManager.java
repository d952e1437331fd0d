package pt.bratevex.dif.dem.managers;

import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.objects.LicenseEditionType;
import pt.bratevex.dif.exception.manager.RegistrationManagerException;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Manager responsible for handling registrations for business objects, 
 * paying especial attention for the client name and registration key.
 */
public interface IRegistrationManager {
	
	/**
	 * Activates the registration for a given application.
	 * 
	 * @param applicationID The application identifier.
	 * 
	 * @throws ConfigurationException Thrown if the registration is invalid.
	 * @throws RegistrationManagerException Thrown if the application is invalid,
	 * doesn't have a registration or it has been activated previously.
	 */
	public void activateApplicationRegistration(String applicationID) throws ConfigurationException, 
	                                                                          RegistrationManagerException;
	
	/**
	 * Activates the registration for a given entity.
	 * 
	 * @param entity The entity type.
	 * @param id The identifier of the entity.
	 * 
	 * @throws RegistrationManagerException Thrown if the entity is invalid,
	 * doesn't have a registration or it has been activated previously.
	 * @throws ConfigurationException Thrown if the registration is invalid.
	 */ 
	public void activateEntityRegistration(Entity entity, String id) throws RegistrationManagerException, 
	                                                                       ConfigurationException ;

	/**
	 * Activates the registration for a given provider.
	 * 
	 * @param providerID The provider identifier.
	 * 
	 * @throws ConfigurationException Thrown if the registration is invalid.
	 * @throws RegistrationManagerException Thrown if the provider is invalid,
	 * doesn't have a registration or it has been activated previously.
	 */
	public void activateProviderRegistration(String providerID) throws ConfigurationException, 
	                                                                   RegistrationManagerException; 
	
	/**
	 * Activates the registration for a given service.
	 * 
	 * @param serviceID The service identifier.
	 * 
	 * @throws ConfigurationException Thrown if the registration is invalid.
	 * @throws RegistrationManagerException Thrown if the service is invalid,
	 * doesn't have a registration or it has been activated previously.
	 */
	public void activateServiceRegistration(String serviceID) throws ConfigurationException, 
	                                                                 RegistrationManagerException;

	/**
	 * Activates the registration for a given stage.
	 * 
	 * @param stageID The stage identifier.
	 * 
	 * @throws ConfigurationException Thrown if the registration is invalid.
	 * @throws RegistrationManagerException Thrown if the stage is invalid,
	 * doesn't have a registration or it has been activated previously.
	 */
	public void activateStageRegistration(String stageID) throws ConfigurationException, 
	                                                             RegistrationManagerException; 
	
	/**
	 * Adds a license edition for a given entity.
	 * 
	 * @param entity The entity type.
	 * @param id The identifier of the entity.
	 * @param licenseEdition The edition type to add.
	 */
	public void addEntityLicenseEdition(Entity entity, String id, LicenseEditionType licenseEdition);
	
	/**
	 * Adds a given entity to the registry.
	 * 
	 * @param entity The entity type.
	 * @param id The identifier of the entity.
	 * @param name The client name.
	 * @param active Whether the registration is active.
	 * 
	 * @throws ConfigurationException Thrown if the client is invalid.
	 */
	public void addToRegistry(Entity entity, String id, String name, boolean active) throws ConfigurationException;
	
	/**
	 * Deactivates the registration for a given application.
	 * 
	 * @param applicationID The application identifier.
	 * 
	 * @throws ConfigurationException Thrown if the registration is invalid.
	 * @throws RegistrationManagerException Thrown if the application is invalid,
	 * doesn't have a registration or it has been activated previously.
	 */
	public void deactivateApplicationRegistration(String applicationID) throws ConfigurationException, 
	                                                                 RegistrationManagerException;
	
	/**
	 * Deactivates the registration for a given entity.
	 * 
	 * @param entity The entity type.
	 * @param id The identifier of the entity.
	 * 
	 * @throws ConfigurationException Thrown if the registration is invalid.
	 * @throws RegistrationManagerException Thrown if the entity is invalid,
	 * doesn't have a registration or it has been activated previously.
	 */ 
	public void deactivateEntityRegistration(Entity entity, String id) throws ConfigurationException, 
	                                                              RegistrationManagerException; 
	
	/**
	 * Deactivates the registration for a given provider.
	 * 
	 * @param providerID The provider identifier.
	 * 
	 * @throws ConfigurationException Thrown if the registration is invalid.
	 * @throws RegistrationManagerException Thrown if the provider is invalid,
	 * doesn't have a registration or it has been activated previously.
	 */
	public void deactivateProviderRegistration(String providerID) throws ConfigurationException, 
	                                                              RegistrationManagerException; 
	
	/**
	 * Deactivates the registration for a given service.
	 * 
	 * @param serviceID The service identifier.
	 * 
	 * @throws ConfigurationException Thrown if the registration is invalid.
	 * @throws RegistrationManagerException Thrown if the service is invalid,
	 * doesn't have a registration or it has been activated previously.
	 */
	public void deactivateServiceRegistration(String serviceID) throws ConfigurationException, 
	                                                                RegistrationManagerException;

	/**
	 * Deactivates the registration for a given stage.
	 * 
	 * @param stageID The stage identifier.
	 * 
	 * @throws ConfigurationException Thrown if the registration is invalid.
	 * @throws RegistrationManagerException Thrown if the stage is invalid,
	 * doesn't have a registration or it has been deactivated previously.
	 */
	public void deactivateStageRegistration(String stageID) throws ConfigurationException,
	                                                               RegistrationManagerException; 
	
	/**
	 * Gets a value to check if the application has license limitations.
	 * 
	 * @param applicationID The application identifier.
	 * 
	 * @return The edition to check.
	 */
	public LicenseEditionType getApplicationEdition(String applicationID);
	
	/**
	 * Gets a value to check if the provider has license limitations.
	 * 
	 * @param providerID The provider identifier.
	 * 
	 * @return The edition to check.
	 */
	public LicenseEditionType getProviderEdition(String providerID);
	
	/**
	 * Gets a value to check if the service has license limitations.
	 * 
	 * @param serviceID The service identifier.
	 * 
	 * @return The edition to check.
	 */
	public LicenseEditionType getServiceEdition(String serviceID);

    /**
     * Gets the client name used in the registration of a given stage.
     * 
     * @param stage The stage to search the client name.
     * 
     * @return The name of the client. <strong>NULL</strong> if it's not registered.
     */
    public String getStageClientName(IStage stage);
	
	/**
	 * Gets a value to check if the stage has license limitations.
	 * 
	 * @param stageID The stage identifier.
	 * 
	 * @return The edition to check.
	 */
	public LicenseEditionType getStageEdition(String stageID);
	
	/**
	 * Checks if the application is registered.
	 * 
	 * @return <strong>TRUE</strong> if the application is registered.
	 */
	public boolean isApplicationRegistered(String applicationID); 
	
	/**
     * Checks if the application is registrable.
     * 
     * @return <strong>TRUE</strong> if the application is registrable.
     */
	public boolean isApplicationRegistrable(String applicationID);

    /**
     * Checks if the provider is registered.
     * 
     * @return <strong>TRUE</strong> if the provider is registered.
     */
    public boolean isProviderRegistered(String providerID); 
    
    /**
     * Checks if the provider is registrable.
     * 
     * @return <strong>TRUE</strong> if the provider is registrable.
     */
    public boolean isProviderRegistrable(String providerID);
    
    /**
     * Gets a flag to indicate whether the given entity's registration is active or not.
     * 
     * @param entity The entity type.
     * @param id The entity identifier.
     * 
     * @return <strong>TRUE</strong> if the entity's registration is active. <strong>FALSE</strong>, otherwise.
     */
    public boolean isRegistrationActive(Entity entity, String id);

    /**
     * Checks if the service is registered.
     * 
     * @return <strong>TRUE</strong> if the service is registered.
     */
    public boolean isServiceRegistered(String serviceID); 
    
    /**
     * Checks if the service is registrable.
     * 
     * @return <strong>TRUE</strong> if the service is registrable.
     */
    public boolean isServiceRegistrable(String serviceID);    
    
    /**
     * Checks if the stage is registered.
     * 
     * @return <strong>TRUE</strong> if the stage is registered.
     */
    public boolean isStageRegistered(String stageID);

    /**
     * Checks if an entity of any type is registered.
     */
    public boolean isEntityRegistered(Entity entityType, String entityID);
    
    /**
     * Checks if the stage is registrable.
     * 
     * @return <strong>TRUE</strong> if the stage is registrable.
     */
    public boolean isStageRegistrable(String stageID);
    
    /**
     * Registers the application.
     * 
     * @param applicationID The application identifier.
     * @param registrationKey The registration key.
     * @param clientName The client name.
     * 
     * @return <strong>TRUE</strong> if the application registration was executed successfully.
     * 
     * @throws RegistrationManagerException Thrown if the application is invalid, 
     * if it already has a registration or if the registration is invalid.
     * @throws ConfigurationException Thrown if there's an error in the configuration.
     */
    public boolean registerApplication(String applicationID, String registrationKey, String clientName) throws RegistrationManagerException,
                                                                                                               ConfigurationException;

    /**
     * Registers the entity.
     * 
     * @param entity The entity type.
     * @param id The entity identifier.
     * @param registrationKey The registration key.
     * @param clientName The client name.
     * 
     * @return <strong>TRUE</strong> if the entity registration was executed successfully.
     * 
     * @throws RegistrationManagerException Thrown if the entity is invalid, 
     * if it already has a registration or if the registration is invalid.
     * @throws ConfigurationException Thrown if there's an error in the configuration.
     */
    public boolean registerEntity(Entity entity, String id, String registrationKey, String clientName) throws RegistrationManagerException,
                                                                                                              ConfigurationException;

    /**
     * Registers the provider.
     * 
     * @param providerID The provider identifier.
     * @param registrationKey The registration key.
     * @param clientName The client name.
     * 
     * @return <strong>TRUE</strong> if the provider registration was executed successfully.
     * 
     * @throws RegistrationManagerException Thrown if the provider is invalid, 
     * if it already has a registration or if the registration is invalid.
     * @throws ConfigurationException Thrown if there's an error in the configuration.
     */
    public boolean registerProvider(String providerID, String registrationKey, String clientName) throws RegistrationManagerException,
                                                                                                         ConfigurationException;
    
    /**
	 * Registers the service.
	 * 
	 * @param serviceID The service identifier.
	 * @param registrationKey The registration key.
	 * @param clientName The client name.
	 * 
	 * @return <strong>TRUE</strong> if the service registration was executed successfully.
	 * 
	 * @throws RegistrationManagerException Thrown if the service is invalid, 
	 * if it already has a registration or if the registration is invalid.
	 * @throws ConfigurationException Thrown if there's an error in the configuration.
	 */
	public boolean registerService(String serviceID, String registrationKey, String clientName) throws RegistrationManagerException, 
                                                                                                       ConfigurationException;
	
	/**
     * Registers the stage.
     * 
     * @param stageID The stage identifier.
     * @param registrationKey The registration key.
     * @param clientName The client name.
     * 
     * @return <strong>TRUE</strong> if the stage registration was executed successfully.
     * 
     * @throws RegistrationManagerException Thrown if the stage is invalid, 
     * if it already has a registration or if the registration is invalid.
     * @throws ConfigurationException Thrown if there's an error in the configuration.
     */
	public boolean registerStage(String stageID, String registrationKey, String clientName) throws RegistrationManagerException, 
	                                                                                                  ConfigurationException;
	
	/**
	 * Removes an application's registration.
	 * 
	 * @param applicationID The application ID.
	 * 
	 * @throws ConfigurationException Thrown if there's an error with the configuration. (e.g. registration is disabled)
	 */
	public void unregisterApplication(String applicationID) throws ConfigurationException;

	/**
     * Removes a provider's registration.
     * 
     * @param providerID The provider ID.
     * 
     * @throws ConfigurationException Thrown if there's an error with the configuration. (e.g. registration is disabled)
     */
	public void unregisterProvider(String providerID) throws ConfigurationException;
	
	/**
	 * Removes an service's registration.
	 * 
	 * @param serviceID The service ID.
	 * 
	 * @throws ConfigurationException Thrown if there's an error with the configuration. (e.g. registration is disabled)
	 */
	public void unregisterService(String serviceID) throws ConfigurationException;

	/**
	 * Removes an stage's registration.
	 * 
	 * @param stageID The stage ID.
	 * 
	 * @throws ConfigurationException Thrown if there's an error with the configuration. (e.g. registration is disabled)
	 */
	public void unregisterStage(String stageID) throws ConfigurationException;

}
