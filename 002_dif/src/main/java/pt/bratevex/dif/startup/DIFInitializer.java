/*
 * Brings the framework up through one synchronized static entry point, initialize, which runs in a
 * fixed order: startup checks, the configurations API (with optional replica overrides), model
 * manager upgrades, the server manager, DEM code generation, the ordered DIF APIs, and parallel
 * application initialization. After that it reports usage issues, dumps the DEM tree, and starts
 * the uncaught-exception handler, flight recorder and cache invalidator job. The static
 * initialized flag is shared by initialize and isInitialized under the class lock. It only becomes
 * true when the whole sequence finishes, so a failed run can be retried by calling initialize
 * again.
 */
package pt.bratevex.dif.startup;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Stack;

import pt.bratevex.dif.codegen.DIFCodeGenerator;
import pt.bratevex.dif.codegen.templates.TemplateResources;
import pt.bratevex.dif.controller.interfaces.IModelManager;
import pt.bratevex.dif.controller.security.managers.IAuthenticationManager;
import pt.bratevex.dif.controller.security.managers.IAuthorizationManager;
import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.managers.impl.AuthorizationManagerStaticImpl;
import pt.bratevex.dif.controller.security.managers.impl.IdentityManagerStaticImpl;
import pt.bratevex.dif.dem.interfaces.IApplication;
import pt.bratevex.dif.dem.interfaces.IApplicationConfiguration;
import pt.bratevex.dif.dem.interfaces.IApplicationPrivate;
import pt.bratevex.dif.dem.interfaces.IDIFAPI;
import pt.bratevex.dif.dem.interfaces.IProvider;
import pt.bratevex.dif.dem.interfaces.IService;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.dem.managers.impl.UsageIssuesManagerImpl;
import pt.bratevex.dif.dem.objects.issues.UsageIssue;
import pt.bratevex.dif.exception.DIFUncaughtExceptionHandler;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.exception.codegen.DIFCodeGenerationException;
import pt.bratevex.dif.flightrecorder.FlightRecorder;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.servermanager.ServerManager;
import pt.bratevex.dif.servermanager.ServerManagerException;
import pt.bratevex.dif.utils.cache.DIFCacheInvalidatorJob;
import pt.bratevex.dif.utils.jobs.DIFJobsManager;
import pt.bratevex.dif.utils.logging.AuditContext;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.dif.utils.logging.DIFLoggerInterceptorImpl;
import pt.bratevex.dif.utils.multithreading.IMultiThreadExecutor;
import pt.bratevex.dif.utils.multithreading.MultiThreadExecuterUtils;
import pt.bratevex.dif.utils.multithreading.TaskExecutor;
import pt.bratevex.iss.ISSManager;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.bytecode.exceptions.CodeGenerationException;
import pt.bratevex.utils.common.Chronometer;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.config.IConfigurations;
import pt.bratevex.utils.inspection.exception.ResourceNotFoundException;
import pt.bratevex.utils.ioc.IIoCRegistry;

/**
 * Bootstraps the DIF framework: startup checks, configurations, model managers, code generation, APIs and
 * applications.
 */
public final class DIFInitializer
{
	/**
	 * Classpath resource read in replica mode; each property key has the form "path.key" and
	 * overrides one configuration entry.
	 */
	public static final String		REPLICA_PREFS	= "replica.prefs";

	/**
	 * Two spaces placed between a parent's column prefix and the "|--" or "`--" branch marker in
	 * the DEM dump.
	 */
	private static final String	INDENTATION				= "  ";

	/**
	 * Contains the timestamp of the boot of the DIF initializer
	 * 
	 */
	public static Date							bootTime								= null;

	/**
	 * Set to true only at the very end of a successful initialize; while false, every call to
	 * initialize reruns the full sequence.
	 */
	private static boolean					initialized							= false;

	/**
	 * Appends the usage issues registered for the given location to the buffer
	 */
	private static void addIssuesToBuffer(String location, StringBuffer buffer, String indentPrefix)
	{
		List<pt.bratevex.dif.dem.objects.issues.UsageIssue> locationIssues = null;

		// Callers only reach here after hasIssues(location) returned true, so the list is expected
		// to hold issues for this location.
		locationIssues = UsageIssuesManagerImpl.getInstance().getIssues(location);

		for (pt.bratevex.dif.dem.objects.issues.UsageIssue issue : locationIssues)
		{
			// Each issue is indented under its node. For example, with prefix "  |   " the line is
			// "  |     => TYPE: description".
			buffer.append(indentPrefix + "  => " + issue.getIssueType() + ": " + issue.getIssueDescription() + "\n");
		}

	}

	/**
	 * Dump the configured DEM structure to debug the registered components
	 * 
	 */
	private static void dumpDEM()
	{
		// Builds the whole tree in one buffer and logs it at the end as a single message, so
		// concurrent log output cannot interleave with it.
		StringBuffer buffer = new StringBuffer();
		String currentIndentation = null;
		// Holds the prefix of each enclosing level. Every push when entering an application,
		// service or stage is matched by one pop when leaving it, so the prefix returns to the
		// parent's value.
		Stack<String> indentationsStack = new Stack<String>();

		buffer.append("\n\n");
		buffer.append("Dumping DEM structure:\n");
		buffer.append("-----------------------------------------\n");

		IDEMManager dem = (IDEMManager) DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class);
		Collection<IProvider> providers = dem.getProviders().values();
		for (Iterator<IProvider> providerItt = providers.iterator(); providerItt.hasNext();)
		{
			IProvider provider = providerItt.next();
			// A non-last sibling keeps a "|" column for the lines below it, and the last sibling
			// gets blank space instead. For example, the first of two providers prints "  |--
			// Provider: ..." and its children start with "  |   ".
			if (providerItt.hasNext())
			{
				currentIndentation = "  |   ";
				buffer.append("  |-- Provider: " + provider.getName() + " (" + provider.getID() + ")\n");
			}
			else
			{
				currentIndentation = "      ";
				buffer.append("  `-- Provider: " + provider.getName() + " (" + provider.getID() + ")\n");
			}

			if (UsageIssuesManagerImpl.getInstance().hasIssues(provider.getOriginalClassName()))
			{
				addIssuesToBuffer(provider.getOriginalClassName(), buffer, currentIndentation);
			}

			Collection<IApplication> apps = provider.getApplications().values();
			for (Iterator<IApplication> appItt = apps.iterator(); appItt.hasNext();)
			{
				IApplication application = appItt.next();

				// Saves the provider-level prefix before it is extended for this application's
				// children.
				indentationsStack.add(currentIndentation);
				if (appItt.hasNext())
				{
					buffer.append(currentIndentation + INDENTATION + "|-- Application: " + application.getName() + " (" + application.getID() + ")\n");
					// The prefix grows by six characters per level. For example, "  |   " becomes
					// "  |     |   " for the children of a non-last application.
					currentIndentation += "  |   ";
				}
				else
				{
					buffer.append(currentIndentation + INDENTATION + "`-- Application: " + application.getName() + " (" + application.getID() + ")\n");
					currentIndentation += "      ";
				}

				if (UsageIssuesManagerImpl.getInstance().hasIssues(application.getOriginalClassName()))
				{
					addIssuesToBuffer(application.getOriginalClassName(), buffer, currentIndentation);
				}

				Collection<IService> svcs = application.getServices().values();
				for (Iterator<IService> svcItt = svcs.iterator(); svcItt.hasNext();)
				{
					IService service = svcItt.next();

					indentationsStack.add(currentIndentation);
					if (svcItt.hasNext())
					{
						buffer.append(currentIndentation + INDENTATION + "|-- Service: " + service.getName() + " (" + service.getID() + ")\n");
						currentIndentation += "  |   ";
					}
					else
					{
						buffer.append(currentIndentation + INDENTATION + "`-- Service: " + service.getName() + " (" + service.getID() + ")\n");
						currentIndentation += "      ";
					}

					if (UsageIssuesManagerImpl.getInstance().hasIssues(service.getOriginalClassName()))
					{
						addIssuesToBuffer(service.getOriginalClassName(), buffer, currentIndentation);
					}

					Collection<IStage> stages = service.getStages().values();

					for (Iterator<IStage> stgItt = stages.iterator(); stgItt.hasNext();)
					{
						IStage stage = stgItt.next();

						indentationsStack.add(currentIndentation);
						if (stgItt.hasNext())
						{
							buffer.append(currentIndentation + INDENTATION + "|-- " + stage.getName() + " (" + stage.getID() + ")\n");
							currentIndentation += "  |   ";
						}
						else
						{
							buffer.append(currentIndentation + INDENTATION + "`-- " + stage.getName() + " (" + stage.getID() + ")\n");
							currentIndentation += "      ";
						}

						if (UsageIssuesManagerImpl.getInstance().hasIssues(stage.getOriginalClassName()))
						{
							addIssuesToBuffer(stage.getOriginalClassName(), buffer, currentIndentation);
						}

						// Restores the service-level prefix so the next stage is drawn at the same
						// depth.
						currentIndentation = indentationsStack.pop();
					}

					// Writes a prefix-only line after each service's stages to separate services
					// visually.
					buffer.append(currentIndentation + "\n");
					currentIndentation = indentationsStack.pop();
				}

				// Returns to the provider-level prefix before the next application.
				currentIndentation = indentationsStack.pop();

			}
		}
		buffer.append("-----------------------------------------\n\n");
		// dumpDEM is also called when issues exist in developer mode without debug logging, so the
		// info branch keeps the dump visible in that case.
		if (DIFStartupConfiguration.getLogLevel().equals(LogLevel.DEBUG))
		{
			DIFLogger.getLogger().debug(buffer.toString());
		}
		else
		{
			DIFLogger.getLogger().info(buffer.toString());
		}
	}

	/**
	 * Initialisation method for DIF
	 * 
	 * @param initDEMInstances
	 *          Should the DEM instances be initialized also?
	 * @param upgradeModelManagers
	 *          Should the Model Manager upgrades must run?
	 * @return Has the initialisation process gone well?
	 */
	public synchronized static boolean initialize(boolean initDEMInstances, boolean upgradeModelManagers)
	{
		// Once a run has succeeded, later calls return true at once. Because the method is
		// synchronized, a concurrent caller waits until the running attempt ends.
		if (!isInitialized())
		{

			// Only set when still null, so a failed first attempt keeps the original boot time on
			// retry.
			if (bootTime == null)
			{
				bootTime = new Date();
			}

			// Are the startup connfigs OK?
			if (!startupChecks())
			{
				// initialized stays false, so the caller gets false and a later call repeats the
				// checks.
				return false;
			}

			// Do we have any prefs to change?
			if (DIFStartupConfiguration.getReplicaMode())
			{
				// The banner only informs; the replica behaviour itself is applied below, where
				// replica.prefs is read.
				System.out.println("\n\n");
				System.out.println("*********************************************************************");
				System.out.println("*                                                                   *");
				System.out.println("*                            REPLICA MODE                           *");
				System.out.println("*                            ============                           *");
				System.out.println("*                                                                   *");
				System.out.println("* - Add databases will use dif2.properties database configurations  *");
				System.out.println("* - Preferences from \"replica.prefs\" will override default ones     *");
				System.out.println("* - All \"replica.«DBInstance».sql\" scripts will be also be executed *");
				System.out.println("* - Changes will be lost on next update                             *");
				System.out.println("*                                                                   *");
				System.out.println("*********************************************************************");
				System.out.println("\n\n");
			}

			try
			{
				// Tags work done on this thread during boot with the "DIFInitializer" process name
				// and the "«DIF»" user.
				AuditContext.setProcessNameForCurrentThread("DIFInitializer");
				AuditContext.setUserForCurrentThread("«DIF»");
				IIoCRegistry registry = DIFIoCRegistry.getRegistry();
				IAuthorizationManager auth = registry.getImplementation(IAuthorizationManager.class);
				// Exact class comparison, so a subclass of the static authorization manager does
				// not trigger the forced setting.
				if (auth.getClass() == AuthorizationManagerStaticImpl.class)
				{
					if (!DIFStartupConfiguration.getDevParamUpdateIdentityAndACLAtBoot())
					{
						DIFLogger.getLogger().info("Forcing \"devParamUpdateIdentityAndACLAtBoot = true\" for \"IAuthorizationManager = static\"");
						DIFStartupConfiguration.setDevParamUpdateIdentityAndACLAtBoot(true);
					}
				}

				/*
				 * Initialize the configurations API
				 */
				try
				{

					// The configurations API must be initialized and handed to ISSManager before
					// any model manager or replica override reads configuration.
					IConfigurations configAPI = registry.getImplementation(IConfigurations.class);

					// initialize the config state of the configAPI
					configAPI.initialize(upgradeModelManagers);
					ISSManager.setConfigurations(configAPI);

					if (DIFStartupConfiguration.getReplicaMode())
					{
						// Loaded through the context class loader. If the resource is absent the
						// stream is null and the override block is skipped without output.
						InputStream replicaConfigsFile = Thread.currentThread().getContextClassLoader().getResourceAsStream(REPLICA_PREFS);

						if (replicaConfigsFile != null)
						{
							System.out.println("\n\n");
							System.out.println("********************************************************************************");
							System.out.println("*");
							System.out.println("* REPLICA_MODE: Forcing configurations from \"replica.prefs\"...");
							Chronometer crono = new Chronometer();

							try
							{
								crono.start();
								Properties replicaForcedParameters = new Properties();
								replicaForcedParameters.load(replicaConfigsFile);
								// Each key must contain a dot and is split at the first one. For
								// example, "a.b.c=v" gives path "a" and keyID "b.c". The whole
								// node is read, changed in one entry and written back.
								for (Object key : replicaForcedParameters.keySet())
								{
									String keyAsString = key.toString();
									String value = replicaForcedParameters.getProperty(keyAsString);

									int index = keyAsString.indexOf('.');
									String[] parts = {keyAsString.substring(0, index), keyAsString.substring(index + 1)};
									String path = parts[0];
									String keyID = parts[1];

									Properties nodeProps = configAPI.readConfiguration(path, null);
									nodeProps.setProperty(keyID, value);
									configAPI.writeConfiguration(path, null, nodeProps);

									System.out.println("*                 - " + keyAsString + " = " + value);
								}

								System.out.println("* EXECUTED: Configurations imported in " + crono.getTimePassedAsFormattedString());

							}
							catch (IOException e)
							{
								// Read errors are only printed. Keys already written stay applied
								// and startup continues.
								System.out.println("* ERROR: Reading configurations: " + e.getMessage());
							}
							finally
							{
								try
								{
									// Closes the stream whether or not loading succeeded; a close
									// failure is ignored.
									replicaConfigsFile.close();
								}
								catch (IOException e)
								{
									// Nothing more to do with the resource
								}
							}
							System.out.println("*");
							System.out.println("********************************************************************************");
							System.out.println("\n\n");
						}
					}

				}
				catch (Exception e)
				{
					// Any failure in configuration setup, including the replica block, is wrapped
					// here. The outer catch then rethrows it as a RuntimeException.
					throw new InternalFrameworkException(e, null);
				}

				IIdentityManager identity = registry.getImplementation(IIdentityManager.class);
				IAuthenticationManager authentication = registry.getImplementation(IAuthenticationManager.class);

				//Run Model Manager upgrades
				if (upgradeModelManagers)
				{
					// process DIF Model Manager first
					DIFLogger.getLogger().info("Initializing Model Manager upgrades...");
					DIFLogger.getLogger().increaseIndentation();
					// The model manager registered under "DIF" is processed on this thread before
					// any other is submitted, so its upgrade completes first.
					IModelManager difModelManager = registry.getImplementation(IModelManager.class, "DIF");
					if (difModelManager != null)
					{
						processModelManager(difModelManager);
					}

					// process other model managers
					IMultiThreadExecutor executer = MultiThreadExecuterUtils.newExecutionPool("DIF Model Managers initializer", DIFStartupConfiguration
							.getDevParamMultiThreadStartup()
							? 8
							: 1);

					// Pool size is 8 when multi-thread startup is enabled, otherwise 1, which runs
					// the remaining managers one at a time. The "DIF" entry is skipped
					// case-insensitively because it was already processed.
					for (Entry<String, IModelManager> entry : registry.getImplementationsMap(IModelManager.class).entrySet())
					{
						if (!"DIF".equalsIgnoreCase(entry.getKey()))
						{
							final IModelManager modelManager = entry.getValue();
							executer.submitTask(new TaskExecutor() {

								public void executeLogic() throws Exception
								{
									processModelManager(modelManager);
								}

							});
						}
					}
					// Blocks until every submitted upgrade task has finished, so code generation
					// never starts during an upgrade.
					executer.waitForAllThreadsToFinish(true);
					// Undoes the increased indentation applied before the upgrades.
					DIFLogger.getLogger().decreaseIndentation();
				}

				if (initDEMInstances)
				{
					// Wake up the server manager
					ServerManager.getInstance();
				}

				// A pending machine ID is applied to the server manager first. It then becomes the
				// current ID, the pending value is cleared, and the configuration is persisted, so
				// the persisted state no longer carries a pending change.
				if (DIFStartupConfiguration.hasMachineIDNameChangePending())
				{
					ServerManager.getInstance().applyNameChange();
					DIFLogger.getLogger().info("Apply new machineUID \"" + DIFStartupConfiguration.getNewMachineIDForConfigurationsToApply() + "\"...");

					DIFStartupConfiguration.setMachineIDForConfigurations(DIFStartupConfiguration.getNewMachineIDForConfigurationsToApply());
					DIFStartupConfiguration.setNewMachineIDForConfigurationsToApply(null);

					DIFStartupConfiguration.updateConfig();
				}

				DIFCodeGenerator codeGen = new DIFCodeGenerator();
				// Dependencies must be injected before any of the code generator's steps run.
				registry.injectDependencies(codeGen);

				if (initDEMInstances)
				{
					// Packages are collected, then searched, then the DEM classes are enhanced;
					// each step works on the results of the previous one.
					codeGen.collectRegisteredPackages();
					codeGen.searchRegisteredPackages();
					codeGen.enhanceDEMClasses();
				}

				if (DIFStartupConfiguration.getLogLevel().equals(LogLevel.DEBUG))
				{
					UsageIssuesManagerImpl.getInstance().logAllIssuesByType();
				}

				// Runs whether or not the enhancement steps ran.
				codeGen.cleanUp();

				// APIs are initialized after code generation and before applications, in ascending
				// order().
				initializeAPIs();

				if (initDEMInstances)
				{
					// Applications are initialized only after enhanceDEMClasses has run, and only
					// when DEM instances were requested.
					initializeApplications();

					// initialize template resources
					TemplateResources.initializeJavaScriptTemplatesForViews();
				}

				// Looks the identity manager up again after APIs and applications have been
				// initialized.
				registry = DIFIoCRegistry.getRegistry();
				identity = registry.getImplementation(IIdentityManager.class);
				// The static identity manager gets its custom users only after applications are
				// initialized.
				if (identity instanceof IdentityManagerStaticImpl)
				{
					((IdentityManagerStaticImpl)identity).initializeStaticCustomUsers();
				}

				DIFLoggerInterceptorImpl.reavaluateInterceptorState();

				// Since && binds tighter than ||, the dump runs when DEM instances were
				// initialized and either debug logging is on, or issues exist in developer mode.
				if (initDEMInstances && (DIFLogger.getLogger().isDebugEnabled() || UsageIssuesManagerImpl.getInstance().hasIssues()
				    && DIFStartupConfiguration.getDeveloperMode()))
				{
					dumpDEM();
				}

				if (UsageIssuesManagerImpl.getInstance().hasIssues() && DIFStartupConfiguration.getDeveloperMode())
				{
					StringBuilder buffer = new StringBuilder();
					buffer.append("DIF Issues found:\n\n");
					for (Entry<String, List<UsageIssue>> entry : UsageIssuesManagerImpl.getInstance().getIssues().entrySet())
					{
						for (UsageIssue usageIssue : entry.getValue())
						{
							buffer.append("  > [" + usageIssue.getLocation() + "]\n");
							buffer.append("    " + usageIssue.getIssueSmallDescription() + "\n");

							if (usageIssue.getShowDetailsContent() != null && !usageIssue.getShowDetailsContent().isEmpty())
							{
								for (Entry<String, String> entry2 : usageIssue.getShowDetailsContent().entrySet())
								{
									// Turns "<br/>" into line breaks and indents every
									// continuation line by nine spaces. For example, "a<br/>b"
									// becomes "a\n         b", aligned under the detail text.
									buffer.append("       > [" + entry2.getKey() + "] "
									    + entry2.getValue().replace("<br/>", "\n").replace("\n", "\n         ") + "\n");
								}
							}

						}
					}

					DIFLogger.getLogger().info(buffer.toString());
				}

				// create new exception handler
				Thread.setDefaultUncaughtExceptionHandler(new DIFUncaughtExceptionHandler());

				// Start up the flight recorder
				FlightRecorder.startup();

				// Start the invalidator of the business caches
				DIFJobsManager.addJob(new DIFCacheInvalidatorJob());

				// Reached only after the exception handler, flight recorder and cache job are in
				// place.
				initialized = true;
			}
			catch (ResourceNotFoundException e)
			{
				// Resource and code generation failures are printed and swallowed, so initialized
				// stays false and the method returns false.
				e.printStackTrace();
			}
			catch (CodeGenerationException e)
			{
				e.printStackTrace();
			}
			catch (DIFCodeGenerationException e)
			{
				e.printStackTrace();
			}
			catch (InternalFrameworkException e)
			{
				// Configuration, server manager, interruption and wrapped framework failures are
				// rethrown unchecked instead of being returned as false.
				throw new RuntimeException(e);
			}
			catch (ConfigurationException e)
			{
				throw new RuntimeException(e);
			}
			catch (ServerManagerException e)
			{
				throw new RuntimeException(e);
			}
			catch (InterruptedException e)
			{
				throw new RuntimeException(e);
			}

		}
		// True only if this call or an earlier one reached the end of the sequence.
		return initialized;
	}

	/**
	 * Runs all registered startup checks and reports the results
	 * 
	 * @return <code>false</code> if a mandatory check failed
	 */
	private static boolean startupChecks()
	{

		// When checks are skipped, only a log line is written and startup always proceeds.
		if (!DIFStartupConfiguration.getDevParamSkipStartupChecks())
		{
			Chronometer crono = new Chronometer();
			crono.start();

			boolean success = true;
			DIFLogger.getLogger().debug("Starting Startup Checks...");

			StringBuilder tableBuffer = new StringBuilder();

			tableBuffer.append("\n");

			tableBuffer.append("Startup check results:\n");
			tableBuffer.append("==============================\n");
			tableBuffer.append("\n");
			IIoCRegistry ioc = DIFIoCRegistry.getRegistry();
			// Every registered check is run, even after a mandatory one has failed, so the table
			// reports all results.
			List<IStartupCheck> startupChecks = ioc.getImplementations(IStartupCheck.class);

			for (IStartupCheck check : startupChecks)
			{
				StartupCheckResult checkResult = check.validate();

				// Only a failing mandatory check turns success false. A failing optional check is
				// reported as WARN and does not stop startup.
				success = success && (!check.isMandatory() || checkResult.isSuccess());

				// The status is " OK " on success, "FAIL" for a failed mandatory check, and "WARN"
				// for a failed optional check.
				String status = checkResult.isSuccess() ? " OK " : check.isMandatory() ? "FAIL" : "WARN";
				// Errors are appended one per line, each starting with "    - "; a check with no
				// errors adds nothing.
				String errorsText = checkResult.getErrors().isEmpty() ? "" : "\n    - "
				    + CollectionUtils.listToSeparatedString(checkResult.getErrors(), "\n    - ");

				// The check is named by its class simple name converted from camel case.
				tableBuffer.append("> [" + status + "] " + StringUtils.camelCaseToString(check.getClass().getSimpleName()) + errorsText + "\n");
				tableBuffer.append("\n");

			}
			crono.end();

			if (success)
			{
				DIFLogger.getLogger().info("\n" + tableBuffer.toString() + ".");
				DIFLogger.getLogger().info("Startup checked validated in " + crono.getTimePassedAsFormattedString());
			}
			else
			{
				// On failure the logger is switched to fatal level, and the report goes to
				// standard output inside a banner.
				DIFLogger.getLogger().setFatalLogLevel();

				StringBuilder errorAlert = new StringBuilder();

				errorAlert.append("\n\n");
				errorAlert.append("************************************************************************************\n");

				errorAlert.append("  _____ _             _                 ______                     \n");
				errorAlert.append(" / ____| |           | |               |  ____|                    \n");
				errorAlert.append("| (___ | |_ __ _ _ __| |_ _   _ _ __   | |__   _ __ _ __ ___  _ __ \n");
				errorAlert.append(" \\___ \\| __/ _` | '__| __| | | | '_ \\  |  __| | '__| '__/ _ \\| '__|\n");
				errorAlert.append(" ____) | || (_| | |  | |_| |_| | |_) | | |____| |  | | | (_) | |   \n");
				errorAlert.append("|_____/ \\__\\__,_|_|   \\__|\\__,_| .__/  |______|_|  |_|  \\___/|_|   \n");
				errorAlert.append("                               | |\n");
				errorAlert.append("                               |_|\n");

				errorAlert.append(tableBuffer);

				errorAlert.append("************************************************************************************\n");

				System.out.println(errorAlert.toString());
				return false;
			}
		}
		else
		{
			DIFLogger.getLogger().info("DevParam (devParamSkipStartupChecks=true): Skiped startup checks");
		}

		return true;
	}

	/**
	 * Initializes all registered DIF APIs, sorted by their order
	 * 
	 * @throws InternalFrameworkException
	 * @throws InterruptedException
	 */
	private static void initializeAPIs() throws InternalFrameworkException, InterruptedException
	{

		IIoCRegistry ioc = DIFIoCRegistry.getRegistry();
		List<IDIFAPI> apis = ioc.getImplementations(IDIFAPI.class);

		// Collections.sort is stable, so APIs with equal order() keep the order the registry
		// returned them in.
		Collections.sort(apis, new Comparator<IDIFAPI>() {

			public int compare(IDIFAPI arg0, IDIFAPI arg1)
			{
				return arg0.order().compareTo(arg1.order());
			}

		});

		for (IDIFAPI difApi : apis)
		{
			DIFLogger.getLogger().info("Initializing API " + difApi.getClass().getCanonicalName());
			// APIs are initialized one at a time on the calling thread, in sorted order.
			difApi.initialize();
		}

	}

	/**
	 * Processes the application configurations and initializes all registered applications
	 * 
	 * @throws InterruptedException
	 */
	public synchronized static void initializeApplications() throws InterruptedException
	{
		IIoCRegistry registry = DIFIoCRegistry.getRegistry();
		List<IApplicationConfiguration> appConf = registry.getImplementations(IApplicationConfiguration.class);
		// Only the first registered application configuration is used; any others are ignored.
		if (appConf.size() > 0)
		{
			appConf.get(0).processConfigurations();
			DIFLogger.getLogger().info("Initializing Applications Configurations using: " + appConf.get(0).getClass().getSimpleName());
		}

		IDEMManager dem = registry.getImplementation(IDEMManager.class);
		DIFLogger.getLogger().info("Initializing Applications...");

		// Same pool sizing as the model manager upgrades: 8 threads with multi-thread startup,
		// otherwise 1.
		IMultiThreadExecutor executer = MultiThreadExecuterUtils.newExecutionPool("DIF Applications initializer", DIFStartupConfiguration
		    .getDevParamMultiThreadStartup()
		    ? 8
		    : 1);

		for (IProvider provider : dem.getProviders().values())
		{
			for (final IApplication application : provider.getApplications().values())
			{
				// One task is submitted per application across all providers; applications run in
				// parallel when the pool has more than one thread.
				executer.submitTask(new TaskExecutor() {

					public void executeLogic()
					{
						Chronometer crono = new Chronometer();
						crono.start();
						// The audit context is set per pool thread, so each task labels itself
						// with its own application name.
						AuditContext.setUserForCurrentThread("«DIF»");
						AuditContext.setProcessNameForCurrentThread("DIFInitialize:" + application.getName());

						((IApplicationPrivate) application).__CG__initialize();
						crono.end();
						DIFLogger
						    .getLogger()
						    .log(
						        (DIFStartupConfiguration.getDeveloperMode() && crono.getTimePassedInSeconds() >= 1) ? LogLevel.WARN : LogLevel.TRACE,
						        "      > Aplication " + application.getName() + " (" + application.getID() + ") init ran in "
						            + crono.getTimePassedAsFormattedString());
					}

				});
			}
		}
		// Returns only after every application task has finished.
		executer.waitForAllThreadsToFinish(true);
	}

	/**
	 * @return <code>true</code> if the application is initialized,
	 *         <code>false</code> otherwise
	 */
	public synchronized static boolean isInitialized()
	{
		// Uses the same class lock as initialize, so a caller blocks while an initialization is
		// running.
		return initialized;
	}

	/**
	 * @param modelManager
	 * @throws InternalFrameworkException
	 * @throws ConfigurationException
	 */
	public static void processModelManager(IModelManager modelManager) throws InternalFrameworkException, ConfigurationException
	{
		// A disabled manager is skipped without any log output. This method is called concurrently
		// from the upgrade pool.
		if (modelManager.isEnabled())
		{
			// With devParamUpgradeModels false, only a message is logged. Otherwise, the else-if
			// below upgrades an outdated model or logs that it is up to date.
			if (!DIFStartupConfiguration.getDevParamUpgradeModels())
			{
				DIFLogger.getLogger().info("Model '" + modelManager.getSchema() + "': Upgrade disabled | dif2.properties (devParamUpgradeModels=false)");
			}
			else

			if (!modelManager.isUpToDate())
			{
				DIFLogger.getLogger().info("Model '" + modelManager.getSchema() + "': Enabled");
				// Captured before updateVersion so the log can show both the starting and the
				// resulting version.
				String startVersion = modelManager.getCurrentVersion();
				DIFLogger.getLogger().info("Model '" + modelManager.getSchema() + "': Upgrading from " + startVersion);
				modelManager.updateVersion();
				DIFLogger.getLogger().info("Model '" + modelManager.getSchema() + "': Upgraded to " + modelManager.getCurrentVersion());
			}
			else
			{
				DIFLogger.getLogger().info("Model '" + modelManager.getSchema() + "': Up to date");
			}
		}

	}

}
