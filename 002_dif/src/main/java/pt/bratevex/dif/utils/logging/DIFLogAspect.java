/*
 * Abstract AspectJ base that supplies pointcuts for every method and constructor execution under
 * pt.bratevex.dif, plus a lazily created logger shared by subclasses. allMethods and
 * allConstructors both require excludeLoggingAppliances, which also requires excludeAllDev and
 * excludeAllStartup.
 */
package pt.bratevex.dif.utils.logging;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.log.ILogWrapper;
import pt.bratevex.log.LogLevel;
import pt.bratevex.log.Logger;

@Aspect
public abstract class DIFLogAspect {
	
	
	/**
	 * Shared by every subclass and stays null until the first getLogger call.
	 */
	private static ILogWrapper	logger=null;
	
	@Pointcut (
		value = "!within(pt.bratevex.dif.utils.development.*)",
		argNames = ""
	)
	protected void excludeAllDev(){}
	
	@Pointcut (
			value = "!within(pt.bratevex.dif.startup.DIFStartupConfiguration)",
			argNames = ""
	)
	protected void excludeAllStartup(){}
	
	
	@Pointcut (
		value = "(" +
				"!within(pt.bratevex.dif.utils.system.SystemUtils) && " +
				"!within(pt.bratevex.utils.crypto.impl.EncryptorBase64Impl)" +
			")",
		argNames = ""
	)
	protected void excludeSystemUtils(){}
	
	
	/**
	 * Keeps advice off the aspects, interceptors and log wrappers themselves, so logging code is
	 * not intercepted by its own advice.
	 */
	@Pointcut (
		value = "(" +
			"!within(pt.bratevex.dif.utils.logging.DIFLogAspect+) && " +
			"(" +
					"!within(pt.bratevex.dif.utils.logging.DIFLoggerInterceptor+) && " +
					"(" +
						"!within(pt.bratevex.dif.utils.logging.DIFLoggerInterceptorImpl+) && " +
						"(" +
							"!within(pt.bratevex.log.ILogWrapper+) && " +
							"(" +							
								"excludeAllDev() && excludeAllStartup()" +
							")" +
						")" +
					")" +
			")" +
		")",
		argNames = ""
	)
	protected void excludeLoggingAppliances() { }
	
	
	@Pointcut (
		value =  "(" +
			"execution(* pt.bratevex.dif.*..*(..)) && " +
			"excludeLoggingAppliances()" +
			")",
		argNames = ""
	)
	protected void allMethods() { }
	
	
	@Pointcut (
		value =  "(" +
			"execution(pt.bratevex.dif.*..*.new(..)) && " +
			"excludeLoggingAppliances()" +
			")",
		argNames = ""
	)
	protected void allConstructors() { }


	protected static ILogWrapper getLogger(){
	
		if (logger==null){
			LogLevel level = null;
			// Startup configuration may not be ready yet or may throw, and then level stays null.
			try { level = DIFStartupConfiguration.getLogLevel(); }
				catch (Exception e) { /* Logged by DIFExceptionLogAspect */ }
			
			// DIFStartupConfiguration still null => use default level
			if (level==null) level = LogLevel.WARN;

			// Ensure "a" logger
			try { logger = Logger.getLogger("DIF Core",level); }
				catch (Exception e) { /* Logged by DIFExceptionLogAspect */ }
			
		} 	
		
		// Returns null if Logger.getLogger threw, and a later call will try to create it again.
		return logger;
	}
}
