package pt.bratevex.dif.utils.logging;

import java.util.Arrays;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.IConfigurations;
import pt.bratevex.utils.config.annotations.ConfigAlias;
import pt.bratevex.utils.config.annotations.ConfigDefault;
import pt.bratevex.utils.config.annotations.ConfigID;
import pt.bratevex.utils.config.annotations.ConfigIgnore;
import pt.bratevex.utils.config.annotations.ConfigLOVValues;
import pt.bratevex.utils.config.annotations.ConfigSectionID;
import pt.bratevex.utils.config.annotations.ConfigVirtualPathForNode;
import pt.bratevex.utils.ioc.IIoCRegistry;

/**
 * Configuration class for the DIF Logging
 */
@ConfigID("dif2")
@ConfigSectionID("Logging")
@ConfigVirtualPathForNode("dif2/Logs/General")
public class LoggingConfiguration {

	/**
	 * Single instance of configuration class
	 */
	private static LoggingConfiguration instance = null;

	/**
	 * This method returns the value of auditDatabase property if it is initialized otherwise it returns false
	 * @return the auditDatabase property value if it is initialized otherwise returns false
	 */
	@ConfigIgnore
	public static Boolean getAuditDatabaseIfInitialized() {
		try {
				// The before call sits inside the try so that the matching after call in finally
				// runs on every exit, including returns and exceptions. Every traced method below
				// keeps this same pairing.
				DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(getAuditDatabaseIfInitializedJoinPoint);

			// This reads the field rather than calling getInstance, so it never triggers loading
			// the configuration. Before the first successful load the answer is false. After that,
			// the stored Boolean is returned without unboxing and is null if auditDatabase was
			// never set.
			if (instance == null) {
				return false;
			} else {
				return getInstance().getAuditDatabase(); 
			}
		} finally {
				DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(getAuditDatabaseIfInitializedJoinPoint);
		}
	}
	
	/**
	 * This method confirms if the captureLog debug is in act and returns true if it is otherwise returns
	 * the value of debugModel
	 * @return returns true if captureLog debug is in act otherwise returns
	 * the value of debugModel. If the instance for configuration is not initialized we assume the log level
	 * in DIF core log
	 */
	@ConfigIgnore
	public static boolean getDebugModelIfInitialized( ) {
		try {
				DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(getDebugModelIfInitializedJoinPoint);

			// Without a loaded configuration only the startup log level decides. Only DEBUG gives
			// true, so TRACE or any other level gives false.
			if(instance == null){
				
				//We assume the log level in DIF core log
				if (DIFStartupConfiguration.getLogLevel() == LogLevel.DEBUG){
					return true;
				} else {
					return false;
				}
				
			} else {
				
				// Class capture applies only when the flag is true and the list holds non-blank
				// text. Otherwise debugModel alone decides. The flag is unboxed here, so it must
				// be non-null.
				if (getInstance().getCaptureLogForClassCalls() && StringUtils.isNotBlank(getInstance().getCaptureLogForClasses())){
					//Now let's get the stack trace
					StackTraceElement[] stackListElements = Thread.currentThread().getStackTrace();

					String classNameElement = null;
					
					// Whitespace at the ends and around each comma is dropped, so "a.Foo, b.Bar"
					// yields "b.Bar". split drops trailing empty parts,
					// but a leading or inner empty one, as in "a.Foo,,b.Bar", yields "", and every
					// class name contains "".
					String[] classesCaptureLogArray = getInstance().getCaptureLogForClasses().trim().split("\\s*,\\s*");
					
					List<String> classesCaptureLog = Arrays.asList(classesCaptureLogArray);
					
					boolean captureLog = false;
					
					for (StackTraceElement element : stackListElements){
						
						classNameElement = element.getClassName();
						
						//true if any class in the stack trace matches one of the configured classes
						for (String clazz : classesCaptureLog){
							
							// This is a substring test, not equality. Entry "Foo" matches "x.Foo",
							// "x.FooBar" and "x.Foo$1", and a package such as "x.y" matches every
							// class in it and in its subpackages.
							if (classNameElement.contains(clazz)){
								
								captureLog = true;
								// This leaves only the inner loop, and the outer loop still walks
								// the rest of the stack. That cannot change the result, since
								// captureLog is never set back to false.
								break;
								
							} 
							
						}
						
					}

					// This is true when at least one frame's class name contains at least one
					// entry. With class capture on, this result replaces debugModel entirely, so
					// no match gives false even when debugModel is true.
					return captureLog;
					
				} else {
					
					// The Boolean is unboxed into the primitive return, so debugModel must be
					// non-null here.
					return getInstance().getDebugModel();
					
				}
				
			}
		} finally {
				DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(getDebugModelIfInitializedJoinPoint);
		}
		
	}
	
	/** true to store audit information on database, false otherwise */
	private Boolean auditDatabase;

	/** The maximum number of audit entries to keep before purging */
	private Long auditDatabasePurgeMaxEntries;

	/** The maximum age in days of audit entries to keep before purging */
	private Long auditDatabasePurgeMaxDays;

	/** The log debug level */
	private String captureLogDebugLevel;

	/**true to capture log debug for specified classes in captureLogForClasses, false otherwise */
	public Boolean captureLogForClassCalls;

	/** Comma-separated list of classes to capture log debug for */
	private String captureLogForClasses;

	/** The packages to capture log debug for */
	private String captureLogForPackages;

	/** true to enable support for debug model in the whole application, false otherwise */
	private Boolean debugModel;

	/** Email address to send error logs */
	private String errorLogEmailAddress;

	/** Full text with the body of error log email messages */
	private String errorLogEmailBody;

	/** Full text with the subject of error log email messages */
	private String errorLogEmailSubject;

	/** The interval in seconds to run the audit and error log purge tasks */
	private Long purgeJobInterval;

	/**
	 * There is one static part per traced member, passed to the tracing aspect on entry to and
	 * exit from that member. These are final, so a new traced getter or setter needs its own part
	 * declared here and assigned in the static block.
	 */
	private static final JoinPoint.StaticPart constructorJoinPoint;
	private static final JoinPoint.StaticPart getAuditDatabaseIfInitializedJoinPoint;
	private static final JoinPoint.StaticPart setCaptureLogDebugLevelJoinPoint;
	private static final JoinPoint.StaticPart getCaptureLogDebugLevelJoinPoint;
	private static final JoinPoint.StaticPart getCaptureLogForClassCallsJoinPoint;
	private static final JoinPoint.StaticPart setCaptureLogForClassCallsJoinPoint;
	private static final JoinPoint.StaticPart getCaptureLogForClassesJoinPoint;
	private static final JoinPoint.StaticPart setCaptureLogForClassesJoinPoint;
	private static final JoinPoint.StaticPart getCaptureLogForPackagesJoinPoint;
	private static final JoinPoint.StaticPart setCaptureLogForPackagesJoinPoint;
	private static final JoinPoint.StaticPart getDebugModelJoinPoint;
	private static final JoinPoint.StaticPart setDebugModelJoinPoint;
	private static final JoinPoint.StaticPart getDebugModelIfInitializedJoinPoint;
	private static final JoinPoint.StaticPart getErrorLogEmailAddressJoinPoint;
	private static final JoinPoint.StaticPart setErrorLogEmailAddressJoinPoint;
	private static final JoinPoint.StaticPart getErrorLogEmailBodyJoinPoint;
	private static final JoinPoint.StaticPart setErrorLogEmailBodyJoinPoint;
	private static final JoinPoint.StaticPart getErrorLogEmailSubjectJoinPoint;
	private static final JoinPoint.StaticPart setErrorLogEmailSubjectJoinPoint;
	private static final JoinPoint.StaticPart getPurgeJobIntervalJoinPoint;
	private static final JoinPoint.StaticPart setPurgeJobIntervalJoinPoint;
	private static final JoinPoint.StaticPart getInstanceJoinPoint;
	private static final JoinPoint.StaticPart getAuditDatabaseJoinPoint;
	private static final JoinPoint.StaticPart setAuditDatabaseJoinPoint;
	private static final JoinPoint.StaticPart getAuditDatabasePurgeMaxDaysJoinPoint;
	private static final JoinPoint.StaticPart setAuditDatabasePurgeMaxDaysJoinPoint;
	private static final JoinPoint.StaticPart getAuditDatabasePurgeMaxEntriesJoinPoint;
	private static final JoinPoint.StaticPart setAuditDatabasePurgeMaxEntriesJoinPoint;

    static {
        try {
            // All join point parts are built once here, before any traced method can run, since
            // class initialization completes first. The modifier strings follow
            // java.lang.reflect.Modifier bits: "1" is public and "9" is public static, as for
            // getInstance and the two IfInitialized methods.
            Factory factory = new Factory("LoggingConfiguration.java", Class.forName("pt.bratevex.dif.utils.logging.LoggingConfiguration"));
            constructorJoinPoint = factory.makeSJP("constructor-execution", factory.makeConstructorSig("1", "pt.bratevex.dif.utils.logging.LoggingConfiguration", "", "", ""), 33);
            getAuditDatabaseIfInitializedJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getAuditDatabaseIfInitialized", "pt.bratevex.dif.utils.logging.LoggingConfiguration", "", "", "", "java.lang.Boolean"), 110);
            setCaptureLogDebugLevelJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setCaptureLogDebugLevel", "pt.bratevex.dif.utils.logging.LoggingConfiguration", "java.lang.String:", "captureLogDebugLevel:", "", "void"), 280);
            getCaptureLogDebugLevelJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getCaptureLogDebugLevel", "pt.bratevex.dif.utils.logging.LoggingConfiguration", "", "", "", "java.lang.String"), 270);
            getCaptureLogForClassCallsJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getCaptureLogForClassCalls", "pt.bratevex.dif.utils.logging.LoggingConfiguration", "", "", "", "java.lang.Boolean"), 291);
            setCaptureLogForClassCallsJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setCaptureLogForClassCalls", "pt.bratevex.dif.utils.logging.LoggingConfiguration", "java.lang.Boolean:", "captureLogForClassCalls:", "", "void"), 301);
            getCaptureLogForClassesJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getCaptureLogForClasses", "pt.bratevex.dif.utils.logging.LoggingConfiguration", "", "", "", "java.lang.String"), 311);
            setCaptureLogForClassesJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setCaptureLogForClasses", "pt.bratevex.dif.utils.logging.LoggingConfiguration", "java.lang.String:", "captureLogForClasses:", "", "void"), 321);
            getCaptureLogForPackagesJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getCaptureLogForPackages", "pt.bratevex.dif.utils.logging.LoggingConfiguration", "", "", "", "java.lang.String"), 331);
            setCaptureLogForPackagesJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setCaptureLogForPackages", "pt.bratevex.dif.utils.logging.LoggingConfiguration", "java.lang.String:", "captureLogForPackages:", "", "void"), 341);
            getDebugModelJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDebugModel", "pt.bratevex.dif.utils.logging.LoggingConfiguration", "", "", "", "java.lang.Boolean"), 352);
            setDebugModelJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setDebugModel", "pt.bratevex.dif.utils.logging.LoggingConfiguration", "java.lang.Boolean:", "debugModel:", "", "void"), 362);
            getDebugModelIfInitializedJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getDebugModelIfInitialized", "pt.bratevex.dif.utils.logging.LoggingConfiguration", "", "", "", "boolean"), 131);
            getErrorLogEmailAddressJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getErrorLogEmailAddress", "pt.bratevex.dif.utils.logging.LoggingConfiguration", "", "", "", "java.lang.String"), 373);
            setErrorLogEmailAddressJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setErrorLogEmailAddress", "pt.bratevex.dif.utils.logging.LoggingConfiguration", "java.lang.String:", "errorLogEmailAddress:", "", "void"), 383);
            getErrorLogEmailBodyJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getErrorLogEmailBody", "pt.bratevex.dif.utils.logging.LoggingConfiguration", "", "", "", "java.lang.String"), 395);
            setErrorLogEmailBodyJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setErrorLogEmailBody", "pt.bratevex.dif.utils.logging.LoggingConfiguration", "java.lang.String:", "errorLogEmailBody:", "", "void"), 405);
            getErrorLogEmailSubjectJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getErrorLogEmailSubject", "pt.bratevex.dif.utils.logging.LoggingConfiguration", "", "", "", "java.lang.String"), 416);
            setErrorLogEmailSubjectJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setErrorLogEmailSubject", "pt.bratevex.dif.utils.logging.LoggingConfiguration", "java.lang.String:", "errorLogEmailSubject:", "", "void"), 426);
            getPurgeJobIntervalJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getPurgeJobInterval", "pt.bratevex.dif.utils.logging.LoggingConfiguration", "", "", "", "java.lang.Long"), 437);
            setPurgeJobIntervalJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setPurgeJobInterval", "pt.bratevex.dif.utils.logging.LoggingConfiguration", "java.lang.Long:", "purgeJobInterval:", "", "void"), 447);
            getInstanceJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getInstance", "pt.bratevex.dif.utils.logging.LoggingConfiguration", "", "", "", "pt.bratevex.dif.utils.logging.LoggingConfiguration"), 178);
            getAuditDatabaseJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAuditDatabase", "pt.bratevex.dif.utils.logging.LoggingConfiguration", "", "", "", "java.lang.Boolean"), 202);
            setAuditDatabaseJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setAuditDatabase", "pt.bratevex.dif.utils.logging.LoggingConfiguration", "java.lang.Boolean:", "auditDatabase:", "", "void"), 212);
            getAuditDatabasePurgeMaxDaysJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAuditDatabasePurgeMaxDays", "pt.bratevex.dif.utils.logging.LoggingConfiguration", "", "", "", "java.lang.Long"), 225);
            setAuditDatabasePurgeMaxDaysJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setAuditDatabasePurgeMaxDays", "pt.bratevex.dif.utils.logging.LoggingConfiguration", "java.lang.Long:", "auditDatabasePurgeMaxDays:", "", "void"), 235);
            getAuditDatabasePurgeMaxEntriesJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAuditDatabasePurgeMaxEntries", "pt.bratevex.dif.utils.logging.LoggingConfiguration", "", "", "", "java.lang.Long"), 248);
            setAuditDatabasePurgeMaxEntriesJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setAuditDatabasePurgeMaxEntries", "pt.bratevex.dif.utils.logging.LoggingConfiguration", "java.lang.Long:", "auditDatabasePurgeMaxEntries:", "", "void"), 258);
            // This runs only after every join point part exists. instance stays null until
            // getInstance loads it.
            instance = null;
        } catch (Throwable error) {
            // A static initializer cannot throw checked exceptions, so any failure here, such as
            // Class.forName not finding the class, is rethrown unchanged. The class then fails to
            // initialize, and later uses of it fail as well.
            throw rethrow(error);
        }
    }

	/**
	 * Constructor
	 */
	public LoggingConfiguration() {
				// The constructor gets only the after call, with no before call and no try/finally
				// around it.
				DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$1$ce5b7a7b(constructorJoinPoint);
	}

	/**
	 * Returns the singleton instance of this class that contains the properties stored in configuration files
	 * 
	 * @return the instance of {@link LoggingConfiguration}
	 */
	@ConfigIgnore
	public static LoggingConfiguration getInstance() {
		try {
				DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(getInstanceJoinPoint);

			// The configuration loads on the first call and is kept. Once instance is set, the
			// registry is not consulted again.
			if (instance == null) {

				try {
					// The IoC logging aspect is told before the registry lookup. After each step
					// it receives the registry and then the requested interface with its resolved
					// implementation.
					DIFIoCLogAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFIoCLogAspect$1$7bb2981();
					IIoCRegistry registry = DIFIoCRegistry.getRegistry();
					DIFIoCLogAspect.aspectOf().ajc$afterReturning$pt_bratevex_dif_utils_logging_DIFIoCLogAspect$2$7bb2981(registry);
					// A null registry throws here. Like every other failure in this block, it ends
					// in the catch below.
					Object implementation = registry.getImplementation(IConfigurations.class);
					DIFIoCLogAspect.aspectOf().ajc$afterReturning$pt_bratevex_dif_utils_logging_DIFIoCLogAspect$3$d91053a0(IConfigurations.class, implementation);
					IConfigurations config = (IConfigurations) implementation;
					// The cast throws ClassCastException if readConfiguration returns another
					// type, and that is also caught below.
					instance = (LoggingConfiguration) config.readConfiguration(LoggingConfiguration.class);
				} catch (Exception e) {
					// The failure goes to the exception logging aspect only when its control-flow
					// counter is not valid, that is, when this code is not already running inside
					// the flow that aspect tracks.
					if (!DIFExceptionLogAspect.ajc$cflowCounter$0.isValid()) {
						DIFExceptionLogAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFExceptionLogAspect$1$8737490a(e);
					}
					// A failed load leaves instance null, so the next call tries again and
					// getInstance can return null. The IfInitialized methods check the field first
					// so they never hit that null.
					instance = null;
				}

			}

			return instance;
		} finally {
				DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(getInstanceJoinPoint);
		}
	}

	/**
	 * true to store audit information on database, false otherwise
	 * 
	 * @return the auditDatabase
	 */
	@ConfigDefault("false")
	public Boolean getAuditDatabase() {
		try {
				DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(getAuditDatabaseJoinPoint);

			return auditDatabase;
		} finally {
				DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(getAuditDatabaseJoinPoint);
		}
	}

	/**
	 * The maximum age in days of entries to keep. When it is reached a purge will begin
	 * deleting older entries a block at a time until the max limit is reached.
	 * 
	 * @return the auditDatabasePurgeMaxDays
	 */
	@ConfigAlias(name = "Audit Database (purge after max age reached)", description = "The maximum age in days of entries to keep. When it is reached a purge will begin deleting older entries a block at a time until the max limit is reached.")
	@ConfigDefault("1825")
	public Long getAuditDatabasePurgeMaxDays() {
		try {
				DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(getAuditDatabasePurgeMaxDaysJoinPoint);

			// The default of 1825 days is 5 × 365, about five years of audit entries.
			return auditDatabasePurgeMaxDays;
		} finally {
				DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(getAuditDatabasePurgeMaxDaysJoinPoint);
		}
	}

	/**
	 * The maximum number of entries to keep. When it is reached a purge will begin
	 * deleting older entries a block at a time until the max limit is reached.
	 * 
	 * @return the auditDatabasePurgeMaxEntries
	 */
	@ConfigAlias(name = "Audit Database (purge after max entries reached)", description = "The maximum number of entries to keep. When it is reached a purge will begin deleting older entries a block at a time until the max limit is reached.")
	@ConfigDefault("10000000")
	public Long getAuditDatabasePurgeMaxEntries() {
		try {
				DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(getAuditDatabasePurgeMaxEntriesJoinPoint);

			// The default of 10000000 keeps up to ten million audit entries.
			return auditDatabasePurgeMaxEntries;
		} finally {
				DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(getAuditDatabasePurgeMaxEntriesJoinPoint);
		}
	}

	/**
	 * The log debug level
	 * 
	 * @return the captureLogDebugLevel
	 */
	@ConfigLOVValues(value = "TRACE=Trace,DEBUG=Debug,WARN=Warn,INFO=Info,ERROR=Error,FATAL=Fatal")
	@ConfigDefault("DEBUG")
	public String getCaptureLogDebugLevel() {
		try {
				DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(getCaptureLogDebugLevelJoinPoint);

			// The listed values are offered as choices, but the setter stores any string,
			// including null, without checking it.
			return captureLogDebugLevel;
		} finally {
				DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(getCaptureLogDebugLevelJoinPoint);
		}
	}

	/**
	 * true to capture log debug for specified classes in captureLogForClasses, false otherwise
	 * 
	 * @return the captureLogForClassCalls
	 */
	@ConfigDefault("false")
	public Boolean getCaptureLogForClassCalls() {
		try {
				DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(getCaptureLogForClassCallsJoinPoint);

			return captureLogForClassCalls;
		} finally {
				DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(getCaptureLogForClassCallsJoinPoint);
		}
	}

	/**
	 * Comma-separated list of classes to capture log debug for
	 * 
	 * @return the captureLogForClasses
	 */
	public String getCaptureLogForClasses() {
		try {
				DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(getCaptureLogForClassesJoinPoint);

			// getDebugModelIfInitialized splits this value on commas and matches each part against
			// stack frame class names.
			return captureLogForClasses;
		} finally {
				DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(getCaptureLogForClassesJoinPoint);
		}
	}

	/**
	 * The packages to capture log debug for
	 * 
	 * @return the captureLogForPackages
	 */
	public String getCaptureLogForPackages() {
		try {
				DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(getCaptureLogForPackagesJoinPoint);

			return captureLogForPackages;
		} finally {
				DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(getCaptureLogForPackagesJoinPoint);
		}
	}

	/**
	 * true to enable support for debug model in the whole application, false otherwise
	 * 
	 * @return the debugModel
	 */
	@ConfigDefault("false")
	public Boolean getDebugModel() {
		try {
				DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(getDebugModelJoinPoint);

			return debugModel;
		} finally {
				DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(getDebugModelJoinPoint);
		}
	}

	/**
	 * Email address to send error logs
	 * 
	 * @return the errorLogEmailAddress
	 */
	@ConfigDefault("")
	public String getErrorLogEmailAddress() {
		try {
				DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(getErrorLogEmailAddressJoinPoint);

			return errorLogEmailAddress;
		} finally {
				DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(getErrorLogEmailAddressJoinPoint);
		}
	}

	/**
	 * Full text with the body of error log email messages
	 * 
	 * @return the errorLogEmailBody
	 */
	@ConfigDefault(
		"An error occurred in application ${applicationName}. You can see the details authentication as administrator and see \"Error Log Viewer\" service."
	)
	public String getErrorLogEmailBody() {
		try {
				DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(getErrorLogEmailBodyJoinPoint);

			return errorLogEmailBody;
		} finally {
				DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(getErrorLogEmailBodyJoinPoint);
		}
	}

	/**
	 * Full text with the subject of error log email messages
	 * 
	 * @return the errorLogEmailSubject
	 */
	@ConfigDefault("Error Log service")
	public String getErrorLogEmailSubject() {
		try {
				DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(getErrorLogEmailSubjectJoinPoint);

			return errorLogEmailSubject;
		} finally {
				DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(getErrorLogEmailSubjectJoinPoint);
		}
	}

	/**
	 * The interval in seconds to run the audit and error log purge tasks
	 * 
	 * @return the purgeJobInterval
	 */
	@ConfigDefault("86400")
	public Long getPurgeJobInterval() {
		try {
				DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(getPurgeJobIntervalJoinPoint);

			// The default of 86400 seconds is 24 × 60 × 60, so the purge tasks run once a day.
			return purgeJobInterval;
		} finally {
				DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(getPurgeJobIntervalJoinPoint);
		}
	}

	/**
	 * true to store audit information on database, false otherwise
	 * 
	 * @param auditDatabase the auditDatabase to set
	 */
	public void setAuditDatabase(Boolean auditDatabase) {
		try {
				DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(setAuditDatabaseJoinPoint);

			this.auditDatabase = auditDatabase;
		} finally {
				DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(setAuditDatabaseJoinPoint);
		}
	}

	/**
	 * The maximum age in days of entries to keep. When it is reached a purge will begin
	 * deleting older entries a block at a time until the max limit is reached.
	 * 
	 * @param auditDatabasePurgeMaxDays the auditDatabasePurgeMaxDays to set
	 */
	public void setAuditDatabasePurgeMaxDays(Long auditDatabasePurgeMaxDays) {
		try {
				DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(setAuditDatabasePurgeMaxDaysJoinPoint);

			this.auditDatabasePurgeMaxDays = auditDatabasePurgeMaxDays;
		} finally {
				DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(setAuditDatabasePurgeMaxDaysJoinPoint);
		}
	}

	/**
	 * The maximum number of entries to keep. When it is reached a purge will begin
	 * deleting older entries a block at a time until the max limit is reached.
	 * 
	 * @param auditDatabasePurgeMaxEntries the auditDatabasePurgeMaxEntries to set
	 */
	public void setAuditDatabasePurgeMaxEntries(Long auditDatabasePurgeMaxEntries) {
		try {
				DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(setAuditDatabasePurgeMaxEntriesJoinPoint);

			this.auditDatabasePurgeMaxEntries = auditDatabasePurgeMaxEntries;
		} finally {
				DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(setAuditDatabasePurgeMaxEntriesJoinPoint);
		}
	}

	/**
	 * The log debug level
	 * 
	 * @param captureLogDebugLevel the captureLogDebugLevel to set
	 */
	public void setCaptureLogDebugLevel(String captureLogDebugLevel) {
		try {
				DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(setCaptureLogDebugLevelJoinPoint);

			this.captureLogDebugLevel = captureLogDebugLevel;
		} finally {
				DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(setCaptureLogDebugLevelJoinPoint);
		}
	}

	/**
	 * true to capture log debug for specified classes in captureLogForClasses, false otherwise
	 * 
	 * @param captureLogForClassCalls the captureLogForClassCalls to set
	 */
	public void setCaptureLogForClassCalls(Boolean captureLogForClassCalls) {
		try {
				DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(setCaptureLogForClassCallsJoinPoint);

			this.captureLogForClassCalls = captureLogForClassCalls;
		} finally {
				DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(setCaptureLogForClassCallsJoinPoint);
		}
	}

	/**
	 * Comma-separated list of classes to capture log debug for
	 * 
	 * @param captureLogForClasses the captureLogForClasses to set
	 */
	public void setCaptureLogForClasses(String captureLogForClasses) {
		try {
				DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(setCaptureLogForClassesJoinPoint);

			this.captureLogForClasses = captureLogForClasses;
		} finally {
				DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(setCaptureLogForClassesJoinPoint);
		}
	}

	/**
	 * The packages to capture log debug for
	 * 
	 * @param captureLogForPackages the captureLogForPackages to set
	 */
	public void setCaptureLogForPackages(String captureLogForPackages) {
		try {
				DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(setCaptureLogForPackagesJoinPoint);

			this.captureLogForPackages = captureLogForPackages;
		} finally {
				DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(setCaptureLogForPackagesJoinPoint);
		}
	}

	/**
	 * true to enable support for debug model in the whole application, false otherwise
	 * 
	 * @param debugModel the debugModel to set
	 */
	public void setDebugModel(Boolean debugModel) {
		try {
				DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(setDebugModelJoinPoint);

			this.debugModel = debugModel;
		} finally {
				DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(setDebugModelJoinPoint);
		}
	}

	/**
	 * Email address to send error logs
	 * 
	 * @param errorLogEmailAddress the errorLogEmailAddress to set
	 */
	public void setErrorLogEmailAddress(String errorLogEmailAddress) {
		try {
				DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(setErrorLogEmailAddressJoinPoint);

			this.errorLogEmailAddress = errorLogEmailAddress;
		} finally {
				DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(setErrorLogEmailAddressJoinPoint);
		}
	}

	/**
	 * Full text with the body of error log email messages
	 * 
	 * @param errorLogEmailBody the errorLogEmailBody to set
	 */
	public void setErrorLogEmailBody(String errorLogEmailBody) {
		try {
				DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(setErrorLogEmailBodyJoinPoint);

			this.errorLogEmailBody = errorLogEmailBody;
		} finally {
				DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(setErrorLogEmailBodyJoinPoint);
		}
	}

	/**
	 * Full text with the subject of error log email messages
	 * 
	 * @param errorLogEmailSubject the errorLogEmailSubject to set
	 */
	public void setErrorLogEmailSubject(String errorLogEmailSubject) {
		try {
				DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(setErrorLogEmailSubjectJoinPoint);

			this.errorLogEmailSubject = errorLogEmailSubject;
		} finally {
				DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(setErrorLogEmailSubjectJoinPoint);
		}
	}

	/**
	 * The interval in seconds to run the audit and error log purge tasks
	 * 
	 * @param purgeJobInterval the purgeJobInterval to set
	 */
	public void setPurgeJobInterval(Long purgeJobInterval) {
		try {
				DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(setPurgeJobIntervalJoinPoint);

			this.purgeJobInterval = purgeJobInterval;
		} finally {
				DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(setPurgeJobIntervalJoinPoint);
		}
	}

    /**
     * Throws any Throwable, checked or not, without declaring it. The cast to T is unchecked, so
     * the original exception leaves as it is. The RuntimeException return type only lets callers
     * write "throw rethrow(e)", which keeps the final fields definitely assigned on the other
     * path. The method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
