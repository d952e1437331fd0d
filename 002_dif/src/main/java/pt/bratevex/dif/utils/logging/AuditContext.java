/*
 * Keeps audit identity in static state: one application name shared across threads, plus a process
 * name and user held per thread. Per-thread values stay set on that thread until replaced, and
 * hasContextDefined checks them.
 */
package pt.bratevex.dif.utils.logging;

import pt.bratevex.utils.common.StringUtils;

public class AuditContext {

	private static String appName;
    private static ThreadLocal<String> processPerThread = new ThreadLocal<>();
	private static ThreadLocal<String> userPerThread = new ThreadLocal<>();
	
	public AuditContext() {
		super();
	}

	public static String getAppName() {
		return appName;
	}

	public static void setAppName(String appName) {
		AuditContext.appName = appName;
	}
	
	public static String getProcessNameForCurrentThread() {
		return processPerThread.get();
	}

	public static void setProcessNameForCurrentThread(String processName) {
		AuditContext.processPerThread.set(processName);
	}

	public static String getUserForCurrentThread() {
		return userPerThread.get();
	}

	public static void setUserForCurrentThread(String user) {
		AuditContext.userPerThread.set(user);
	}
	
	/**
	 * Both process name and user must be non-blank for the current thread; the application name
	 * plays no part.
	 */
	public static boolean hasContextDefined() {
		return (StringUtils.isNotBlank(getProcessNameForCurrentThread()) && StringUtils.isNotBlank(getUserForCurrentThread()));
	}
}
