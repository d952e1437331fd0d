package pt.bratevex.dif.startup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Properties;

import pt.bratevex.dif.dem.objects.messages.MessagesLocation;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.dif.utils.system.SystemUtils;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.common.collections.SortedProperties;
import pt.bratevex.utils.config.AbstractConfigurationsImpl;
import pt.bratevex.utils.config.ConfigurationsPreferencesImpl;
import pt.bratevex.utils.config.IConfigurations;
import pt.bratevex.utils.ioc.IoCImplementations;
import pt.bratevex.utils.ioc.ModuleParser;

/**
 * Read DIF configurations. This is supplied to configuration management classes (like Preferences).
 * But, Preferences needs dif2.properties to obtain several parameters.
 * For this, DIFStartupConfigurations is used as static.
 * 
 * @see IConfigurations
 */
public class DIFStartupConfiguration {
    

    /**
     * Written for replicaModeAlternateMachineIDForConfigurations when it is null, so the key
     * always gets a value in the file.
     */
    public static final String EMPTY_PARAM_SLOT = "<none>";
    
    /**
     * The name of the configuration file.
     */
    public static final String CONFIGURATION_FILE = "dif2.properties";
    
    /**
     * A flag indicating whether the development mode is enabled/disabled.
     */
    private static Boolean developerMode;
    
    /**
     * A flag indicating whether the demo mode is enabled/disabled.
     */
    private static Boolean demoMode;
    
    /**
     * A flag indicating whether the TESTING {@link DIFDeployment} environment is enabled/disabled.
     */
    private static Boolean testingMode;
    
    /**
     * The bootstrap configuration. This property may be used to control reinitialization.
     */
    private static Boolean bootstrapMode = false;
    
    /**
     * A flag indicating whether the replicaMode {@link DIFDeployment} environment is enabled/disabled.
     */
    private static Boolean replicaMode;
    
    /**
     * DEV PARAM: A flag indicating if startup checks will be skipped.
     */
    private static Boolean devParamSkipStartupChecks;

    /**
     * DEV PARAM: A flag indicating if modules are initialize using multi-threading or sequentially.
     */
    private static Boolean devParamMultiThreadStartup;
    
    /**
     * A flag indicating whether DIF may initialize on an incompatible Java version.
     */
    private static Boolean allowIncompatibleJavaToInitializeDIF = false;
    
    /**
     * DEV PARAM: A flag indicating whether the models should be upgraded.
     */
    private static Boolean devParamUpgradeModels;
    
    /**
     * DEV PARAM: A flag indicating whether identity and ACLs should be read from files or be previously installed.
     */
    private static Boolean devParamUpdateIdentityAndACLAtBoot;
    
    /**
     * When replicaMode is enabled, use this machineIDForConfigurations to read/write configurations.
     */
    private static String replicaModeAlternateMachineIDForConfigurations = EMPTY_PARAM_SLOT;

    /**
     * Indicates the level for the logs that will be retrieved during the application's execution.
     */
    private static LogLevel logLevel;

    /**
     * The machine ID used to read/write configurations.
     */
    private static String machineIDForConfigurations = null;
    
    /**
     * The next value to be used as machineIDForConfigurations.
     */
    private static String newMachineIDForConfigurationsToApply = null;
    
    /**
     * The {@link Properties} that defines the db connection.
     */
    private static Properties dbProps = new Properties();

    /**
     * The location of the messages.
     */
    private static MessagesLocation messagesLocation;

    /**
     * A flag indicating whether stack traces should be printed.
     */
    private static Boolean printStackTrace = true;
    
    /**
     * Use message cache when creating a new Messages instance. Enable if its a local designer instance to avoid the
     * overhead of parsing messages on every page request.
     */
    private static Boolean useMessagesCache = true;

    /**
     * The {@link ModuleParser} used to handle the {@link DIFModule}s.
     */
    private static ModuleParser moduleParser;

    /**
     * The {@link Properties} that defines the enabled/disabled modules.
     */
    private static Properties modulesProps = new Properties();

    /**
     * The {@link IoCImplementations} used.
     */
    private static IoCImplementations iocImplementation;

    static {

        // The whole configuration is read once, when the class is first used. Every later read
        // goes through the static getters.
        Properties parameters = new Properties();

        try {
            // The classpath copy of dif2.properties takes priority. A file of the same name in the
            // working directory is only read when the context class loader has none.
            InputStream configsFile = Thread.currentThread().getContextClassLoader()
                    .getResourceAsStream(CONFIGURATION_FILE);

            if (configsFile == null) {
                configsFile = new FileInputStream(CONFIGURATION_FILE);
            }

            if (configsFile != null) {

                try {
                    parameters.load(configsFile);
                } finally {
                    configsFile.close();
                }
                
                // This is set when values were generated or migrated here, so the file gets
                // rewritten once loading is done.
                boolean savePending = false;

                // For each key, a missing property falls back to the default given here. That
                // default matches the one in setDefaultConfigurations.
                iocImplementation = IoCImplementations.getImplementationByName(loadProperty(parameters,
                        "iocimplementation", IoCImplementations.GUICE.toString()));

                // Dev Params
                devParamSkipStartupChecks = loadProperty(parameters, "devParamSkipStartupChecks", false);
                devParamMultiThreadStartup = loadProperty(parameters, "devParamMultiThreadStartup", false);
                // Unlike the other developer parameters, these two default to true when absent.
                devParamUpgradeModels = loadProperty(parameters, "devParamUpgradeModels", true);
                devParamUpdateIdentityAndACLAtBoot = loadProperty(parameters, "devParamUpdateIdentityAndACLAtBoot", true);

                // A boolean property with any spelling other than true/T/false/F throws. The catch
                // below then replaces every value read so far with the defaults.
                logLevel = LogLevel.getLevelByName(loadProperty(parameters, "loglevel", LogLevel.WARN.toString()));
                
                developerMode = loadProperty(parameters, "developerMode", false);

                demoMode = loadProperty(parameters, "demoMode", false);

                testingMode = loadProperty(parameters, "testingMode", false);

                replicaMode = loadProperty(parameters, "replicaMode", false);
                
                allowIncompatibleJavaToInitializeDIF = loadProperty(parameters, "allowIncompatibleJavaToInitializeDIF", false);
                                
                // Same text as EMPTY_PARAM_SLOT.
                replicaModeAlternateMachineIDForConfigurations = loadProperty(parameters, "replicaModeAlternateMachineIDForConfigurations", "<none>");

                moduleParser = ModuleParser.getParsingMethodByName(loadProperty(parameters, "moduleparser",
                        ModuleParser.FAST.toString()));

                messagesLocation = MessagesLocation.getMessageLocationByName(loadProperty(parameters,
                        "messagelocation", MessagesLocation.MESSAGES_FOLDER.toString()));

                printStackTrace = loadProperty(parameters, "printStackTrace", true);

                // The messages cache follows developerMode and is not read from the file. On the
                // defaults path it keeps its initial value of true.
                useMessagesCache = developerMode;
                
                // A null default leaves the field null when the key is absent, so the blank check
                // below also covers a missing key.
                machineIDForConfigurations = loadProperty(parameters, "machineIDForConfigurations", null);
                newMachineIDForConfigurationsToApply = loadProperty(parameters, "newMachineIDForConfigurationsToApply", null);
                 
                // A missing or blank ID is generated as "SERVER|" followed by the server IP and
                // saved back. Later starts then reuse it.
                if (StringUtils.isBlank(machineIDForConfigurations)) {
                    machineIDForConfigurations = "SERVER|" + SystemUtils.getServerIP();
                    savePending = true;
                }
                
                // Map.Entry.toString() yields "key=value", so the startsWith test effectively
                // matches on the key prefix.
                for (Map.Entry<Object, Object> prop : parameters.entrySet()) {

                    if (prop.toString().startsWith(AbstractConfigurationsImpl.generalConfigurationPrefix + ".db.")) {

                        // The 4 skips ".db." after the prefix. With a prefix of length n, the key
                        // "<prefix>.db.url" is stored as "url" from index n + 4.
                        dbProps.put(prop.getKey().toString().substring(4 + AbstractConfigurationsImpl.generalConfigurationPrefix.length()),
                                prop.getValue());

                    } else if (prop.toString().startsWith(AbstractConfigurationsImpl.generalConfigurationPrefix + ".module.")) {

                        // The 8 is the length of ".module.". The key "<prefix>.module.x" is stored
                        // as "x".
                        modulesProps.put(prop.getKey().toString().substring(8 + AbstractConfigurationsImpl.generalConfigurationPrefix.length()),
                                prop.getValue());

                    }
                }
                
                // With no module entries in the file, module settings are moved from the
                // Preferences store. They are deleted there only once they have been written
                // into dif2.properties.
                if (modulesProps.isEmpty()) {
                    DIFLogger.getLogger().info("Migrating DIF module preferences from PreferencesAPI to dif2.properties...");
                    
                    IConfigurations oldConfigurationImpl = new ConfigurationsPreferencesImpl();
                    
                    modulesProps = oldConfigurationImpl.readConfiguration("dif2", "Modules");
                    
                    if (StringUtils.isNotBlank(getFileInConfigPath(CONFIGURATION_FILE))
                            && DIFStartupConfiguration.updateConfig()) {
                        DIFLogger.getLogger().info("Removing deprecated DIF module preferences from PreferencesAPI...");
                        
                        oldConfigurationImpl.removeConfiguration("dif2", "Modules");
                    }
                }
                
                // This write happens only after all fields are loaded, because updateConfig
                // serializes every field.
                if (savePending) {
                    DIFStartupConfiguration.updateConfig();
                }

            } else {
            	setDefaultConfigurations();
            }
        } catch (Exception e) {
        	setDefaultConfigurations();
        	DIFLogger.getLogger().warn(CONFIGURATION_FILE + " unavailable! Reverting to defaults...");
        }
    }

    /**
     * Like the other Boolean getters, this returns null if the static block never assigned the
     * field.
     */
    public static Boolean getDevParamSkipStartupChecks() {
        return devParamSkipStartupChecks;
    }

    public static void setDevParamSkipStartupChecks(Boolean devParamSkipStartupChecks) {
        DIFStartupConfiguration.devParamSkipStartupChecks = devParamSkipStartupChecks;
    }

    public static Boolean getAllowIncompatibleJavaToInitializeDIF() {
		return allowIncompatibleJavaToInitializeDIF;
	}

	public static void setAllowIncompatibleJavaToInitializeDIF(Boolean allowIncompatibleJavaToInitializeDIF) {
		DIFStartupConfiguration.allowIncompatibleJavaToInitializeDIF = allowIncompatibleJavaToInitializeDIF;
	}

	public static Boolean getBootstrapMode() {
        return bootstrapMode;
    }

    public static void setBootstrapMode(Boolean bootstrapMode) {
        DIFStartupConfiguration.bootstrapMode = bootstrapMode;
    }

    /**
     * @return the dbProps
     */
    public static Properties getDbProps() {
        return dbProps;
    }

    /**
     * @param dbProps the dbProps to set
     */
    public static void setDbProps(Properties dbProps) {
        DIFStartupConfiguration.dbProps = dbProps;
    }

    /**
     * @return the demoMode
     */
    public static Boolean getDemoMode() {
        return demoMode;
    }

    /**
     * @param demoMode the demoMode to set
     */
    public static void setDemoMode(Boolean demoMode) {
        DIFStartupConfiguration.demoMode = demoMode;
    }

    /**
     * @return the developerMode
     */
    public static Boolean getDeveloperMode() {
        return developerMode;
    }

    /**
     * @param developerMode the developerMode to set
     */
    public static void setDeveloperMode(Boolean developerMode) {
        DIFStartupConfiguration.developerMode = developerMode;
    }

    /**
     * Under JBoss the path is "<jboss.server.home.dir>/conf/<desiredFile>", whether or not that
     * file exists. Otherwise it is the file part of the classpath URL, or null when the class
     * loader cannot find the resource.
     */
    public static String getFileInConfigPath(String desiredFile) {
        String filePath;
        String jbossHomeDir = System.getProperty("jboss.server.home.dir");

        if (StringUtils.isBlank(jbossHomeDir)) {
            URL configsFileURL = Thread.currentThread().getContextClassLoader()
                    .getResource(desiredFile);

            if (configsFileURL == null) {
                DIFLogger.getLogger().info("Was not possible to get path for configuration file " + CONFIGURATION_FILE
                        + "...");
                return null;
            }

            try {
                filePath = new File(configsFileURL.toURI()).getPath();
            } catch (Exception e) {
                filePath = configsFileURL.getFile();
            }

        } else {
            // For example, a home dir of "/srv/jb" gives "/srv/jb/conf/dif2.properties".
            filePath = jbossHomeDir.concat("/conf/").concat(desiredFile);
        }
        return filePath;
    }

    /**
     * @return the iocImplementation
     */
    public static IoCImplementations getIoCImplementation() {
        return iocImplementation;
    }

    /**
     * @return the logLevel
     */
    public static LogLevel getLogLevel() {
        return logLevel;
    }

    /**
     * @param logLevel the logLevel to set
     */
    public static void setLogLevel(LogLevel logLevel) {
        DIFStartupConfiguration.logLevel = logLevel;
    }

    /**
     * @return the machineIDForConfigurations
     */
    public static String getMachineIDForConfigurations() {
        return machineIDForConfigurations;
    }

    /**
     * @param machineIDForConfigurations the machineIDForConfigurations to set
     */
    public static void setMachineIDForConfigurations(
            String machineIDForConfigurations) {
        DIFStartupConfiguration.machineIDForConfigurations = machineIDForConfigurations;
    }

    /**
     * @return the messagesLocation
     */
    public static MessagesLocation getMessagesLocation() {
        return messagesLocation;
    }

    /**
     * @return the moduleParser
     */
    public static ModuleParser getModuleParser() {
        return moduleParser;
    }

    /**
     * @return the modulesProps
     */
    public static Properties getModulesProps() {
        return modulesProps;
    }

    /**
     * @param modulesProps the modulesProps to set
     */
    public static void setModulesProps(Properties modulesProps) {
        DIFStartupConfiguration.modulesProps = modulesProps;
    }

    /**
     * @return the devParamMultiThreadStartup
     */
    public static Boolean getDevParamMultiThreadStartup() {
        // This is true only when the parameter is set and developerMode is on, so multi-threaded
        // startup never applies outside developer mode.
        if (devParamMultiThreadStartup && developerMode) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param devParamMultiThreadStartup the devParamMultiThreadStartup to set
     */
    public static void setDevParamMultiThreadStartup(Boolean devParamMultiThreadStartup) {
        DIFStartupConfiguration.devParamMultiThreadStartup = devParamMultiThreadStartup;
    }

    /**
     * @return the devParamUpgradeModels
     */
    public static Boolean getDevParamUpgradeModels() {
        return devParamUpgradeModels;
    }

    /**
     * @param devParamUpgradeModels the devParamUpgradeModels to set
     */
    public static void setDevParamUpgradeModels(Boolean devParamUpgradeModels) {
        DIFStartupConfiguration.devParamUpgradeModels = devParamUpgradeModels;
    }

    /**
     * @return the devParamUpdateIdentityAndACLAtBoot
     */
    public static Boolean getDevParamUpdateIdentityAndACLAtBoot() {
        return devParamUpdateIdentityAndACLAtBoot;
    }

    /**
     * @param devParamUpdateIdentityAndACLAtBoot the devParamUpdateIdentityAndACLAtBoot to set
     */
    public static void setDevParamUpdateIdentityAndACLAtBoot(Boolean devParamUpdateIdentityAndACLAtBoot) {
        DIFStartupConfiguration.devParamUpdateIdentityAndACLAtBoot = devParamUpdateIdentityAndACLAtBoot;
    }

    /**
     * @return the newMachineIDForConfigurationsToApply
     */
    public static String getNewMachineIDForConfigurationsToApply() {
        return newMachineIDForConfigurationsToApply;
    }

    /**
     * @param newMachineIDForConfigurationsToApply the newMachineIDForConfigurationsToApply to set
     */
    public static void setNewMachineIDForConfigurationsToApply(String newMachineIDForConfigurationsToApply) {
        DIFStartupConfiguration.newMachineIDForConfigurationsToApply = newMachineIDForConfigurationsToApply;
    }

    /**
     * @return the replicaMode
     */
    public static Boolean getReplicaMode() {
        return replicaMode;
    }

    /**
     * @param replicaMode the replicaMode to set
     */
    public static void setReplicaMode(Boolean replicaMode) {
        DIFStartupConfiguration.replicaMode = replicaMode;
    }
    
    /**
     * When replicaMode is enabled, use this machineIDForConfigurations to read/write configurations.
     * 
     * @return the replicaModeAlternateMachineIDForConfigurations
     */
    public static String getReplicaModeAlternateMachineIDForConfigurations() {
        return replicaModeAlternateMachineIDForConfigurations;
    }

    /**
     * When replicaMode is enabled, use this machineIDForConfigurations to read/write configurations.
     * 
     * @param replicaModeAlternateMachineIDForConfigurations the replicaModeAlternateMachineIDForConfigurations to set
     */
    public static void setReplicaModeAlternateMachineIDForConfigurations(
            String replicaModeAlternateMachineIDForConfigurations) {
        DIFStartupConfiguration.replicaModeAlternateMachineIDForConfigurations = replicaModeAlternateMachineIDForConfigurations;
    }
    
    /**
     * @return the testingMode
     */
    public static Boolean getTestingMode() {
        return testingMode;
    }

    /**
     * @param testingMode the testingMode to set
     */
    public static void setTestingMode(Boolean testingMode) {
        DIFStartupConfiguration.testingMode = testingMode;
    }
    
    /**
     * Flag that indicates if the message service should use cache when creating a new Messages instance. Enable if its a local designer instance
     * to avoid the overhead of parsing messages files on every page request.
     * 
     * @return the useMessagesCache
     */
    public static Boolean getUseMessagesCache() {
        return useMessagesCache;
    }
    
    /**
     * Flag that indicates if the message service should use cache when creating a new Messages instance. Enable if its a local designer instance
     * to avoid the overhead of parsing messages files on every page request.
     * 
     * @param useMessagesCache the useMessagesCache to set
     */
    public static void setUseMessagesCache(Boolean useMessagesCache) {
        DIFStartupConfiguration.useMessagesCache = useMessagesCache;
    }

    /**
     * A change is pending only when the next ID holds non-whitespace text. null, "" and blanks all
     * count as none.
     */
    public static boolean hasMachineIDNameChangePending() {
        return StringUtils.isNotBlank(newMachineIDForConfigurationsToApply);
    }

    /**
     * @return the printStackTrace
     */
    public static Boolean isPrintStackTrace() {
        return printStackTrace;
    }

    /**
     * Production means none of the demo, developer or testing flags is set.
     */
    public static boolean isProductionMode() {

        return (!getDemoMode() && !getDeveloperMode() && !getTestingMode());
    }

    /**
     * Matching is case-insensitive. "TRUE", "t" and "True" all give true, while values such as
     * "yes" or "1" throw instead of defaulting.
     */
    static Boolean loadProperty(Properties prop, String key, boolean defaultValue) {

        String value = prop.getProperty(key);

        if (value == null) {
            return defaultValue;
        }

        // Only an absent key yields the default. A present but unrecognised value never does.
        if (value.toLowerCase().equals("false") || value.toLowerCase().equals("f")) {
            return false;
        } else if (value.toLowerCase().equals("true") || value.toLowerCase().equals("t")) {
            return true;
        } else {

            throw new RuntimeException("Invalid configuration value for property '" + key + "'! Unable to proceed..." +
                    "\nValid values are: 'true', 'T', 'false' and 'F'.");
        }
    }

    /**
     * A present value is returned as stored, even when empty. Only an absent key gives the
     * default.
     */
    static String loadProperty(Properties prop, String key, String defaultValue) {

        String value = prop.getProperty(key);

        if (value == null) {

            return defaultValue;
        }

        return value;

    }

    /**
     * This is used when the file cannot be read or loading fails. It leaves
     * allowIncompatibleJavaToInitializeDIF, useMessagesCache and both machine IDs unchanged.
     */
    private static void setDefaultConfigurations() {
		iocImplementation = IoCImplementations.GUICE;
		logLevel = LogLevel.WARN;
		developerMode = false;
		demoMode = false;
		testingMode = false;
		moduleParser = ModuleParser.FAST;
		messagesLocation = MessagesLocation.MESSAGES_FOLDER;
		printStackTrace = true;
		replicaMode = false;
		devParamMultiThreadStartup = false;
		devParamSkipStartupChecks = false;
		devParamUpdateIdentityAndACLAtBoot = true;
		devParamUpgradeModels = true;
		modulesProps.put("pt.bratevex.utils.config.IConfigurations", "preferences");
	}

    public static boolean updateConfig() {
        // The existing classpath file is loaded first, so keys this class does not manage are kept
        // in the rewritten file.
        Properties props = new SortedProperties();
        InputStream configsFile = Thread.currentThread().getContextClassLoader().getResourceAsStream(CONFIGURATION_FILE);

        try {
            if (configsFile != null) {
                try {
                    props.load(configsFile);
                } finally {
                    configsFile.close();
                }
            }

            // Every managed field is dereferenced here. A null field throws, and the catch turns
            // that into a false return.
            props.setProperty("iocimplementation", iocImplementation.toString());
            props.setProperty("loglevel", logLevel.toString());
            props.setProperty("developerMode", developerMode.toString());
            props.setProperty("demoMode", demoMode.toString());
            props.setProperty("testingMode", testingMode.toString());
            props.setProperty("replicaMode", replicaMode.toString());
            props.setProperty("devParamMultiThreadStartup", devParamMultiThreadStartup.toString());
            props.setProperty("devParamUpgradeModels", devParamUpgradeModels.toString());
            props.setProperty("devParamUpdateIdentityAndACLAtBoot", devParamUpdateIdentityAndACLAtBoot.toString());
            props.setProperty("devParamSkipStartupChecks", devParamSkipStartupChecks.toString());
            props.setProperty("allowIncompatibleJavaToInitializeDIF", allowIncompatibleJavaToInitializeDIF.toString());
            props.setProperty("moduleparser", moduleParser.toString());
            props.setProperty("messagelocation", messagesLocation.toString());
            props.setProperty("printStackTrace", printStackTrace.toString());
            props.setProperty("machineIDForConfigurations", machineIDForConfigurations.toString());
            props.setProperty("replicaModeAlternateMachineIDForConfigurations",
					StringUtils.nvl(replicaModeAlternateMachineIDForConfigurations, EMPTY_PARAM_SLOT));

            // A null next ID removes the key, so a change that was already applied is not
            // rewritten on the next save.
            if (newMachineIDForConfigurationsToApply == null) {
                props.remove("newMachineIDForConfigurationsToApply");
            } else {
                props.setProperty("newMachineIDForConfigurationsToApply", newMachineIDForConfigurationsToApply);
            }

            // The prefix and ".db." / ".module." are added back, the reverse of the stripping done
            // at load time.
            for (Map.Entry<Object, Object> prop : dbProps.entrySet()) {
                props.setProperty(AbstractConfigurationsImpl.generalConfigurationPrefix + ".db."
                        + prop.getKey().toString(), prop.getValue().toString());
            }
            for (Map.Entry<Object, Object> prop : modulesProps.entrySet()) {
                props.setProperty(AbstractConfigurationsImpl.generalConfigurationPrefix + ".module."
                        + prop.getKey().toString(), prop.getValue().toString());
            }

            // The target is resolved separately from the source read above. Under JBoss the file
            // is written to its conf folder even if the properties were read from the classpath.
            String difPropertiesFilePath = DIFStartupConfiguration.getFileInConfigPath(CONFIGURATION_FILE);

            if (StringUtils.isNotBlank(difPropertiesFilePath)) {
                DIFLogger.getLogger().info("Saving updated preferences in " + CONFIGURATION_FILE + "...");

                FileOutputStream outStream = new FileOutputStream(difPropertiesFilePath);

                try {
                    props.store(outStream, "DIF2 Startup properties");
                } finally {
                    outStream.close();
                }

            } else {
                DIFLogger.getLogger().warn("Not possible to save in " + CONFIGURATION_FILE + " because the file was not found...");

            }

            // This also returns true when no target path was found and nothing was written; that
            // case only logs a warning.
            return true;

        } catch (Exception e) {

            e.printStackTrace();

            // Any failure while loading, building or storing the properties ends here.
            return false;
        }
    }
}
