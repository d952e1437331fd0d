package pt.bratevex.dif.utils.logging;

import org.aspectj.runtime.internal.CFlowCounter;

import pt.bratevex.log.LogLevel;

/**
 * Logs exceptions that the framework catches and handles, at WARN level, since the code goes on.
 * Not woven: the catch blocks that use it call its advice directly, unless the control-flow
 * counter shows they run inside the stack trace interception advice.
 */
public class DIFExceptionLogAspect extends DIFLogAspect {

	/**
	 * Raised while ExceptionStackTraceInterceptionAspect advice runs; the advice below is skipped
	 * then.
	 */
	public static final CFlowCounter				ajc$cflowCounter$0	= new CFlowCounter();

	private static final DIFExceptionLogAspect	instance			= new DIFExceptionLogAspect();

	public static DIFExceptionLogAspect aspectOf() {
		return instance;
	}

	/**
	 * Before a catch block handles the exception
	 */
	public void ajc$before$pt_bratevex_dif_utils_logging_DIFExceptionLogAspect$1$8737490a(Throwable exception) {
		getLogger().log(LogLevel.WARN, exception);
	}
}
