package pt.bratevex.dif.startup;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.utils.config.IConfigurations;
import pt.bratevex.utils.config.annotations.ConfigAlias;
import pt.bratevex.utils.config.annotations.ConfigDefault;
import pt.bratevex.utils.config.annotations.ConfigID;
import pt.bratevex.utils.config.annotations.ConfigIgnore;
import pt.bratevex.utils.config.annotations.ConfigSectionID;

@ConfigID(value = "dif2")
@ConfigSectionID(value = "GeneralConfigurations")
public class DIFGeneralConfigurationParameters {
    /**
     * Cached result of getInstance(). It is set only there and stays null until a read succeeds.
     */
    private static DIFGeneralConfigurationParameters instance = null;

    /**
     * Retrieves the only instance of the DIF General Configuration Parameters
     * class.
     * The DIF General Configuration Parameters's only instance must be
     * accessed through this class method.
     * 
     * @return The only instance of the DIF General Configuration Parameters
     *         class.
     */
    @ConfigIgnore
    public static DIFGeneralConfigurationParameters getInstance() {

        // The configuration is read only on the first call that finds no cached instance. Later
        // calls return the same object, so setter changes made on it are seen by every caller of
        // getInstance().
        if (instance == null) {
            try {
                // Retrieve the configurations implementation from the IoC registry
                IConfigurations configurations = DIFIoCRegistry.getRegistry()
                        .getImplementation(IConfigurations.class);
                // The configurations implementation builds the object and fills it through the
                // public no-argument constructor and the setters below.
                instance = (DIFGeneralConfigurationParameters) configurations.readConfiguration(DIFGeneralConfigurationParameters.class);
            } catch (Exception e) {
                // Any failure, including a missing IoC registry entry, is swallowed. Callers then
                // get null, and the next call tries the read again.
                instance = null;
            }
        }

        // May be null, so callers must check before use.
        return instance;
    }

    private Boolean allowConfigurationSetAdministration;
    private String client;
    private String defaultLanguage;
    private Boolean keepPrefsFileWhenInReplicaMode;
    private Integer maxSessionStorageConfigurationsToKeep;
    private Boolean persistPoolsPrefixMachineID;
    private Long secondsForIdentityManagerCacheReload;
    private Long secondsForSessionCleanup;
    private Long sessionExpirationTimeAfterTimeout;
    private Long sessionTimeout;
    private Boolean treatWhiteSpacesOnlyParametersAsNull;
    private String translationLanguage;

    /**
     * Constructs a default DIF General Configuration Parameters object.
     * The constructor is not meant to be called directly. Instead you should
     * access
     * the only existing instance of this class through its method
     * <code>getInstance()</code>.
     */
    public DIFGeneralConfigurationParameters() {}

    /**
     * Retrieves the DIF General Configurations flag for the use of the
     * Allow Configuration Set Administration.
     */
    @ConfigAlias(name = "Allow use of configurations sets", description = "This mode allow the creation of configurations in bundles that can be shared by sereval servers/applications.")
    @ConfigDefault(value = "false")
    public Boolean getAllowConfigurationSetAdministration() {
        return allowConfigurationSetAdministration;
    }

    /**
     * Retrieves the DIF General Configurations default client.
     */
    @ConfigDefault(value = "")
    public String getClient() {
        return client;
    }

    /**
     * Retrieves the DIF General Configurations default language.
     */
    @ConfigDefault(value = "en")
    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    /**
     * Retrieves the DIF General Configurations keep prefs file when in replica
     * mode.
     */
    @ConfigAlias(name = "Keep changed configurations in \"replica.prefs\" when in replicaMode and the configurations are persisted in database?", description = "In replicas it is normal to overwrite a database with the production one and since the configurations are in the database they would be lost. This mode allow the creation of configurations in bundles that can be shared by sereval servers/applications.<br/><b>WARNING:</b> This means that changes to the configurations in the database directly will be lost on restart since the ones kept the the file will overwrite them.")
    @ConfigDefault(value = "false")
    public Boolean getKeepPrefsFileWhenInReplicaMode() {
        return keepPrefsFileWhenInReplicaMode;
    }

    /**
     * No description is given for this limit. The default keeps 400 entries.
     */
    @ConfigDefault(value = "400")
    public Integer getMaxSessionStorageConfigurationsToKeep() {
        return this.maxSessionStorageConfigurationsToKeep;
    }

    /**
     * Get if Pool names should be prefixed by the servers IDs.
     * 
     * @return <code>True</code> if pool names should be prefixed by the
     *         servers IDs, <code>False</code> otherwise.
     */
    @ConfigDefault(value = "true")
    public Boolean getPersistPoolsPrefixMachineID() {
        return persistPoolsPrefixMachineID;
    }

    /**
     * Retrieves the DIF General Configurations interval in seconds between
     * retrieval of the information from the identity repositories
     */
    @ConfigDefault(value = "86400")
    public Long getSecondsForIdentityManagerCacheReload() {
        // Default 86400 seconds is 24 hours between reloads.
        return secondsForIdentityManagerCacheReload;
    }

    /**
     * Default 1800 seconds is 30 minutes. This value is in seconds, while sessionTimeout is in
     * milliseconds.
     */
    @ConfigDefault(value = "1800")
    public Long getSecondsForSessionCleanup() {
        return secondsForSessionCleanup;
    }

    public Long getSessionExpirationTimeAfterTimeout() {
        return sessionExpirationTimeAfterTimeout;
    }

    /**
     * Retrieves the DIF General Configurations session timeout.
     */
    @ConfigAlias(name = "Session timeout", description = "Time after wich the session will be closed due to time out.<br/>Time in miliseconds")
    @ConfigDefault(value = "1800000")
    public Long getSessionTimeout() {
        // In milliseconds. The default 1800000 ms is 30 minutes, the same span as the 1800 second
        // cleanup default.
        return sessionTimeout;
    }

    /**
     * Default true.
     */
    @ConfigDefault(value = "true")
    public Boolean getTreatWhiteSpacesOnlyParametersAsNull() {
        return treatWhiteSpacesOnlyParametersAsNull;
    }

    /**
     * Sets the DIF General Configurations flag for the use of the
     * Allow Configuration Set Administration.
     * Note that this class mutator does not sets the parameter's value for
     * the entire context of DIF, i.e., for all DIF instances.
     */
    public void setAllowConfigurationSetAdministration(Boolean allowConfigurationSetAdministration) {
        this.allowConfigurationSetAdministration = allowConfigurationSetAdministration;
    }

    /**
     * Sets the DIF General Configurations default client.
     * Note that this class mutator does not sets the parameter's value for
     * the entire context of DIF, i.e., for all DIF instances.
     */
    public void setClient(String client) {
        this.client = client;
    }

    /**
     * Retrieves the language whose texts are taken from the translation fields. None by default.
     */
    public String getTranslationLanguage() {
        return translationLanguage;
    }

    public void setTranslationLanguage(String translationLanguage) {
        this.translationLanguage = translationLanguage;
    }

    /**
     * Sets the DIF General Configurations default language, in lower case.
     * Note that this class mutator does not sets the parameter's value for
     * the entire context of DIF, i.e., for all DIF instances.
     */
    public void setDefaultLanguage(String defaultLanguage) {
        // Stored lower-cased, so "EN" becomes "en". Case conversion follows the JVM default
        // locale. A null argument throws NullPointerException here, unlike the other setters,
        // which store null as given.
        this.defaultLanguage = defaultLanguage.toLowerCase();
    }

    /**
     * Sets the DIF General Configurations keep prefs file when in replica
     * mode.
     * Note that this class mutator does not sets the parameter's value for
     * the entire context of DIF, i.e., for all DIF instances.
     */
    public void setKeepPrefsFileWhenInReplicaMode(Boolean keepPrefsFileWhenInReplicaMode) {
        this.keepPrefsFileWhenInReplicaMode = keepPrefsFileWhenInReplicaMode;
    }

    public void setMaxSessionStorageConfigurationsToKeep(Integer maxSessionStorageConfigurationsToKeep) {
        this.maxSessionStorageConfigurationsToKeep = maxSessionStorageConfigurationsToKeep;
    }

    /**
     * Set if Pool names should be prefixed by the servers IDs.
     * 
     * @param persistPoolsPrefixMachineID
     *            <code>True</code> if pool names should be prefixed by the
     *            servers IDs, <code>False</code> otherwise.
     */
    public void setPersistPoolsPrefixMachineID(Boolean persistPoolsPrefixMachineID) {
        // Passing null stores null rather than the configured default of true.
        this.persistPoolsPrefixMachineID = persistPoolsPrefixMachineID;
    }

    /**
     * Sets the DIF General Configurations interval in seconds between
     * retrieval of the information from the identity repositories.
     * Note that this class mutator does not sets the parameter's value for
     * the entire context of DIF, i.e, for all DIF instances.
     */
    public void setSecondsForIdentityManagerCacheReload(Long secondsForIdentityManagerCacheReload) {
        this.secondsForIdentityManagerCacheReload = secondsForIdentityManagerCacheReload;
    }

    public void setSecondsForSessionCleanup(Long secondsForSessionCleanup) {
        this.secondsForSessionCleanup = secondsForSessionCleanup;
    }

    public void setSessionExpirationTimeAfterTimeout(Long sessionExpirationTimeAfterTimeout) {
        this.sessionExpirationTimeAfterTimeout = sessionExpirationTimeAfterTimeout;
    }

    /**
     * Sets the DIF General Configurations session timeout.
     * Note that this class mutator does not sets the parameter's value for
     * the entire context of DIF, i.e, for all DIF instances.
     */
    public void setSessionTimeout(Long sessionTimeout) {
        this.sessionTimeout = sessionTimeout;
    }

    public void setTreatWhiteSpacesOnlyParametersAsNull(Boolean treatWhiteSpacesOnlyParametersAsNull) {
        this.treatWhiteSpacesOnlyParametersAsNull = treatWhiteSpacesOnlyParametersAsNull;
    }
}
