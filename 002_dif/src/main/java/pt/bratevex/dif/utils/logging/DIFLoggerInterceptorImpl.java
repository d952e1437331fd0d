/*
 * Wraps another ILogWrapper and decides, for each message, whether it goes to the wrapped logger
 * or to standard output. Every message is first reported to FlightRecorder. When intercept mode is
 * on, log walks the call stack and compares class names with the monitored class and package
 * substrings, then checks the message level against a capture threshold. The lists, threshold and
 * flags are static, so all instances share them; reavaluateInterceptorState rebuilds them from
 * LoggingConfiguration. Adding or removing a stage writes the new class list to configuration
 * before that rebuild, and most other methods just delegate.
 */
package pt.bratevex.dif.utils.logging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.flightrecorder.FlightRecorder;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.log.ILogWrapper;
import pt.bratevex.log.ILoggerInterceptor;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.IConfigurations;

public class DIFLoggerInterceptorImpl implements ILogWrapper {

	/**
	 * Frames of these classes are skipped when log looks for the caller: Thread, for the
	 * getStackTrace frame, and this wrapper's own methods.
	 */
	public static List<String>  classesToIgnore    = null;
	
	static {
		classesToIgnore = new ArrayList<>();
		classesToIgnore.add(Thread.class.getCanonicalName());
		classesToIgnore.add(DIFLoggerInterceptorImpl.class.getCanonicalName());
	}
	
	/**
	 * When true, log checks every non-ignored stack frame up to the first match, not just the
	 * nearest caller.
	 */
	static boolean inteceptClassCals = false;
	/**
	 * Capture threshold, compared in log: a message is captured when the threshold is at or above
	 * its level.
	 */
	static LogLevel inteceptLogLevel = LogLevel.INFO;
	static boolean interceptMode     = false;
	private static List<String> classesToMonitor = new ArrayList<>();
	private static List<String> packagesToMonitor = new ArrayList<>();
	
	public static synchronized void addStageToInterpectList(IStage stage) {
		
		// Names are stored lower-cased, so a name already present under a different case is not
		// added twice.
		boolean alreadyPresent = classesToMonitor.contains(stage.getOriginalClassName().toLowerCase());
		
		if (!alreadyPresent) {
			classesToMonitor.add(stage.getOriginalClassName().toLowerCase());
			LoggingConfiguration logConfig = LoggingConfiguration.getInstance();
			// The configuration is written with the new comma-separated list; if writing fails,
			// the error is logged and the rebuild below still runs.
			logConfig.setCaptureLogForClasses(CollectionUtils.listToCommaSeparatedString(classesToMonitor));
			try {
				((IConfigurations)DIFIoCRegistry.getRegistry().getImplementation(IConfigurations.class)).writeConfiguration(logConfig);
			} catch (Exception e) {
				new BusinessException("Error while saving logging configurations for stage intercept", e)
					.addToExceptionContext("Stage", stage)
					.log(LogLevel.ERROR);
			}
			// Rebuilds every static setting from LoggingConfiguration, including classesToMonitor,
			// and turns intercept mode on once the list is non-empty.
			reavaluateInterceptorState();
		}
	}
	
	public static void addStageToInterpectList(String stageID) {
		addStageToInterpectList(((IDEMManager)DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class)).getStage(stageID));
	}
	
	public static boolean isInterceptMode() {
		return interceptMode;
	}
	
	public static void setInterceptMode(boolean interceptMode) {
		DIFLoggerInterceptorImpl.interceptMode = interceptMode;
	}
	
	public static boolean isMonitoredClass(String className) {
		// Exact match after lower-casing, unlike log, which matches any class name that contains a
		// monitored entry.
		return classesToMonitor.contains(className.toLowerCase());
	}
	
	public static boolean isMonitoredStage(IStage stage) {
		return isMonitoredClass(stage.getOriginalClassName());
	}
	
	public static boolean isMonitoredStage(String stageID) {
		return isMonitoredStage(((IDEMManager)DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class)).getStage(stageID));
	}
	
	/**
	 * Rebuilds both lists from LoggingConfiguration, replacing the in-memory ones. Whitespace at
	 * the ends and around each comma is dropped, so "a, b" yields "b". Intercept mode turns on
	 * only with at least one class or package.
	 */
	public static synchronized void reavaluateInterceptorState() {
		// Clearing and refilling under the class lock keeps log, which reads the lists under the
		// same lock, from seeing a half-built list.
		classesToMonitor.clear();
		if (StringUtils.isNotBlank(LoggingConfiguration.getInstance().getCaptureLogForClasses())) {
			classesToMonitor.addAll(Arrays.asList(LoggingConfiguration.getInstance().getCaptureLogForClasses().toLowerCase().trim().split("\\s*,\\s*")));
		}
		packagesToMonitor.clear();
		if (StringUtils.isNotBlank(LoggingConfiguration.getInstance().getCaptureLogForPackages())) {
			packagesToMonitor.addAll(Arrays.asList(LoggingConfiguration.getInstance().getCaptureLogForPackages().toLowerCase().trim().split("\\s*,\\s*")));
		}
		// valueOf accepts only an exact constant name such as "DEBUG"; any other value throws
		// after the lists are already rebuilt, leaving the mode and threshold unchanged.
		inteceptLogLevel = LogLevel.valueOf(LoggingConfiguration.getInstance().getCaptureLogDebugLevel());
		inteceptClassCals = LoggingConfiguration.getInstance().getCaptureLogForClassCalls();
		setInterceptMode((!classesToMonitor.isEmpty() || !packagesToMonitor.isEmpty()) && inteceptLogLevel != null);
	}
	
	public static synchronized void removeStageFromInterpectList(IStage stage) {
		// Mirrors addStageToInterpectList: the name is lower-cased, removed, saved to
		// configuration and the state is then rebuilt.
		boolean alreadyPresent = classesToMonitor.contains(stage.getOriginalClassName().toLowerCase());
		
		if (alreadyPresent) {
			classesToMonitor.remove(stage.getOriginalClassName().toLowerCase());
			LoggingConfiguration logConfig = LoggingConfiguration.getInstance();
			logConfig.setCaptureLogForClasses(CollectionUtils.listToCommaSeparatedString(classesToMonitor));
			try {
				((IConfigurations)DIFIoCRegistry.getRegistry().getImplementation(IConfigurations.class)).writeConfiguration(logConfig);
			} catch (Exception e) {
				new BusinessException("Error while saving logging configurations for stage intercept", e)
					.addToExceptionContext("Stage", stage)
					.log(LogLevel.ERROR);
			}
			reavaluateInterceptorState();
		}
	}
	
	public static void removeStageFromInterpectList(String stageID) {
		removeStageFromInterpectList(((IDEMManager)DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class)).getStage(stageID));
	}
	
	private ILogWrapper logger	= null;
	
	/**
	 * All logging work is passed to this wrapped logger unless log captures the message.
	 */
	public DIFLoggerInterceptorImpl(ILogWrapper logger) {
		this.logger = logger;
	}
	
	@Override
	public void addInterceptor(ILoggerInterceptor interceptor) {
		logger.addInterceptor(interceptor);
	}

	@Override
	public void debug(Object message) {
		log(LogLevel.DEBUG, message);
	}

	@Override
	public void decreaseIndentation() {
		logger.decreaseIndentation();
	}

	@Override
	public void error(Object message) {
		log(LogLevel.ERROR, message);
	}

	public void fatal(Object message) {
		log(LogLevel.FATAL, message);
	}

	@Override
	public String getIndentationString() {
		return logger.getIndentationString();
	}

	@Override
	public LogLevel getLevel() {
		return logger.getLevel();
	}

	@Override
	public void setLevel(LogLevel level) {
		logger.setLevel(level);
	}

	@Override
	public void increaseIndentation() {
		logger.increaseIndentation();
	}

	@Override
	public void info(Object message) {
		log(LogLevel.INFO, message);
	}

	@Override
	public boolean isDebugEnabled() {
		return logger.isDebugEnabled();
	}

	@Override
	public boolean isErrorEnabled() {
		return logger.isErrorEnabled();
	}

	@Override
	public boolean isFatalEnabled() {
		return logger.isFatalEnabled();
	}

	@Override
	public boolean isInfoEnabled() {
		return logger.isInfoEnabled();
	}

	@Override
	public boolean isTraceEnabled() {
		return logger.isTraceEnabled();
	}

	@Override
	public boolean isWarnEnabled() {
		return logger.isWarnEnabled();
	}

	@Override
	public void log(LogLevel level, Object message) {
		
		// FlightRecorder gets each message, whether or not it is captured.
		FlightRecorder.reportLog(level, message);
		
		if (interceptMode) {		
			boolean intercept = false;
			String  className = null;
			// The first frames belong to Thread and to this class, which classesToIgnore skips, so
			// the first checked frame is the code that called the logger.
			StackTraceElement[] stacktraceEl = Thread.currentThread().getStackTrace();
			int  i = 0;
			boolean ignoreClass = false;
			do {
				className = stacktraceEl[i++].getClassName();
				ignoreClass = classesToIgnore.contains(className);
				if (ignoreClass == false)
				{				
					synchronized (DIFLoggerInterceptorImpl.class) {
						for (String clazz : classesToMonitor) {
							// Matching is a case-insensitive substring test: the entry "mystage"
							// matches both "a.b.MyStage" and "a.b.MyStageHelper".
							intercept  = intercept || StringUtils.containsIgnoreCase(className, clazz);
							if (intercept)
								break;
						}
						for (String packageName : packagesToMonitor) {
							intercept  = intercept || StringUtils.containsIgnoreCase(className, packageName);
						
							if (intercept)
								break;
						}
					}
					
					// only the first non ignored caller is checked unless class calls are intercepted
					if (inteceptClassCals == false && ignoreClass == false)
						break;
				}

			} while (intercept == false && i < stacktraceEl.length);

			
			if (intercept)
			{
				
				// Once the caller matches, TRACE is always captured, whatever the threshold.
				if (level == LogLevel.TRACE)
					intercept = true;
				else if (level == LogLevel.DEBUG) {
					// Example: with threshold WARN, TRACE, DEBUG, INFO and WARN messages are
					// captured, while ERROR and FATAL still go to the wrapped logger.
					intercept = (inteceptLogLevel == LogLevel.DEBUG
							        || inteceptLogLevel == LogLevel.INFO
							        || inteceptLogLevel == LogLevel.WARN
							        || inteceptLogLevel == LogLevel.ERROR
							        || inteceptLogLevel == LogLevel.FATAL);
				}
				else if (level == LogLevel.INFO)
					intercept = (inteceptLogLevel == LogLevel.INFO
							        || inteceptLogLevel == LogLevel.WARN
							        || inteceptLogLevel == LogLevel.ERROR
							        || inteceptLogLevel == LogLevel.FATAL);
				else if (level == LogLevel.WARN) 
					intercept = (inteceptLogLevel == LogLevel.WARN
							        || inteceptLogLevel == LogLevel.ERROR
							        || inteceptLogLevel == LogLevel.FATAL);
				else if (level == LogLevel.ERROR) 
					intercept = (inteceptLogLevel == LogLevel.ERROR 
							     || inteceptLogLevel == LogLevel.FATAL);
				else if (level == LogLevel.FATAL) 
					intercept = (inteceptLogLevel == LogLevel.FATAL);
			}
			
			if (intercept) {
				// Captured messages go to standard output in place of the wrapped logger, prefixed
				// with the level name, such as "[DEBUG] text".
				System.out.println("[" + level.name() + "] " + message);
			}
			else {
				logger.log(level, message);
			}
				
		} else {
			// With intercept mode off, no stack walk is made.
			logger.log(level, message);
		}
	}

	@Override
	public void setDebugLogLevel() {
		logger.setDebugLogLevel();
	}

	@Override
	public void setErrorLogLevel() {
		logger.setErrorLogLevel();
	}

	@Override
	public void setFatalLogLevel() {
		logger.setFatalLogLevel();
	}

	@Override
	public void setInfoLogLevel() {
		logger.setInfoLogLevel();
	}

	@Override
	public void setLevel(LogLevel level, Boolean changeAppenderLevel) {
		logger.setLevel(level, changeAppenderLevel);
	}

	@Override
	public void setTraceLogLevel() {
		logger.setTraceLogLevel();
	}

	@Override
	public void setWarnLogLevel() {
		logger.setWarnLogLevel();
	}

	@Override
	public void trace(Object message) {
		log(LogLevel.TRACE, message);
	}

	@Override
	public void warn(Object message) {
		log(LogLevel.WARN, message);
	}

}
