/*
 * Wraps printStackTrace calls on exceptions raised inside the logging package. If any frame of the
 * exception's stack trace names a class that looks like test or mockup code, it logs one warning
 * instead of printing the trace; otherwise it lets the original call run. One instance is created
 * in the static initializer and handed out by aspectOf, and any failure during that creation is
 * kept and reported later. While the advice runs, a counter on DIFExceptionLogAspect is raised,
 * and it is lowered again in a finally block.
 */
package pt.bratevex.dif.utils.development;

import org.aspectj.internal.lang.annotation.ajcPrivileged;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.annotation.SuppressAjWarnings;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import pt.bratevex.dif.utils.logging.DIFExceptionLogAspect;
import pt.bratevex.dif.utils.logging.DIFLogAspect;
import pt.bratevex.log.ILogWrapper;
import pt.bratevex.log.LogLevel;

@Aspect
@ajcPrivileged
public class ExceptionStackTraceInterceptionAspect extends DIFLogAspect {

	/**
	 * Keeps whatever was thrown while creating the instance, so aspectOf can attach it as the
	 * cause of NoAspectBoundException.
	 */
	private static Throwable	initFailureCause;
	/**
	 * Stays null if creation failed; aspectOf and hasAspect both decide on that null.
	 */
	public static ExceptionStackTraceInterceptionAspect	ajc$perSingletonInstance;

	static {
		try {
			// Catching Throwable means a failure here does not stop the class from loading; it
			// only leaves the instance null and records the cause.
			ExceptionStackTraceInterceptionAspect.ajc$postClinit();
		} catch(Throwable throwable) {
			initFailureCause = throwable;
		}
	}

	/**
	 * Pointcut for exception stack trace intercepter
	 */
	@Pointcut(value = "(call(* printStackTrace(..)) && (within(pt.bratevex.dif.utils.logging.*) && (target(exception) && if(false))))", argNames = "exception")
	private void ajc$pointcut$$printStackTrace$2eb(Throwable exception) {}

	/**
	 * Around for exception stack trace intercepter
	 */
	@SuppressAjWarnings(value="adviceDidNotMatch")
	@Around(value = "printStackTrace(exception)", argNames = "exception,ajc$aroundClosure")
	public void ajc$around$pt_bratevex_dif_utils_development_ExceptionStackTraceInterceptionAspect$1$6acc1b78(Throwable exception, AroundClosure aroundClosure) {
		try {
			// The counter is raised before any work and lowered in the finally below, so it stays
			// balanced even when printing or logging throws.
			DIFExceptionLogAspect.ajc$cflowCounter$0.inc();
			try {

				// The origin check comes first, so a match prints nothing and logs one WARN line
				// in its place.
				if (wasThrownFromMockupOrTest(exception)) {
					DIFLogAspect.getLogger().log(LogLevel.WARN, "[DEV] Exception stack trace omitted!");
				} else {
					ExceptionStackTraceInterceptionAspect.proceedPrintStackTrace(exception, aroundClosure);
				}

			} finally {
				DIFExceptionLogAspect.ajc$cflowCounter$0.dec();
			}
		} catch (Throwable throwable) {
			// The caught throwable is passed on unchanged and unwrapped, including checked ones,
			// although this method declares none.
			throw rethrow(throwable);
		}
	}

	static void proceedPrintStackTrace(final Throwable exception, final AroundClosure aroundClosure) throws Throwable {
	    // Runs the intercepted call with the exception as its only argument; the closure's result
	    // is converted to void because printStackTrace returns nothing.
	    Conversions.voidValue(aroundClosure.run(new Object[]{exception}));
	}

	/**
	 * Check whether exception was throw from a mockup or unit test.
	 *
	 * @param exception the exception to inspect
	 * @return true if any stack trace class looks like a mockup or test class
	 */
	private static boolean wasThrownFromMockupOrTest(Throwable exception) {
		// Names are lowercased before matching, so a frame of class pt.x.UserServiceTest gives
		// "pt.x.userservicetest", which contains "test" and returns true. Because this is a
		// substring test, a class named Attestation matches as well.
		for (StackTraceElement stackTraceElement : exception.getStackTrace()) {
			String className = stackTraceElement.getClassName().toLowerCase();
			if (className.contains("mockup") || className.contains("test") || className.contains("surefire") || className.contains("junit") ) {
				return true;
			}
		}
		// Also reached for an empty stack trace, so such exceptions are printed normally.
		return false;
	}

	public static ExceptionStackTraceInterceptionAspect aspectOf() {
		// Throws instead of returning null, with the stored initialization failure as the cause.
		if (ExceptionStackTraceInterceptionAspect.ajc$perSingletonInstance == null) {
			throw new NoAspectBoundException("pt_bratevex_dif_utils_development_ExceptionStackTraceInterceptionAspect", ExceptionStackTraceInterceptionAspect.initFailureCause);
		}
		return ExceptionStackTraceInterceptionAspect.ajc$perSingletonInstance;
	}

	public static boolean hasAspect() {
		return ExceptionStackTraceInterceptionAspect.ajc$perSingletonInstance != null;
	}

	public ExceptionStackTraceInterceptionAspect() {}

	private static void ajc$postClinit() {
		ExceptionStackTraceInterceptionAspect.ajc$perSingletonInstance = new ExceptionStackTraceInterceptionAspect();
	}

	/**
	 * These static forwarders expose the inherited getLogger and the private check to code outside
	 * the class.
	 */
	public static ILogWrapper ajc$inlineAccessMethod$pt_bratevex_dif_utils_development_ExceptionStackTraceInterceptionAspect$pt_bratevex_dif_utils_logging_DIFLogAspect$getLogger() {
		return DIFLogAspect.getLogger();
	}

	public static boolean ajc$inlineAccessMethod$pt_bratevex_dif_utils_development_ExceptionStackTraceInterceptionAspect$pt_bratevex_dif_utils_development_ExceptionStackTraceInterceptionAspect$wasThrownFromMockupOrTest(Throwable exception) {
		return wasThrownFromMockupOrTest(exception);
	}

	public static boolean ajc$privMethod$pt_bratevex_dif_utils_development_ExceptionStackTraceInterceptionAspect$pt_bratevex_dif_utils_development_ExceptionStackTraceInterceptionAspect$wasThrownFromMockupOrTest(Throwable exception) {
		return wasThrownFromMockupOrTest(exception);
	}

	/**
	 * Rethrows any throwable without declaring it
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so the original throwable is thrown as is; the
		// RuntimeException return type only lets callers write "throw rethrow(x)", and the method
		// never returns.
		throw (T) thrown;
	}
}
