package pt.bratevex.dif.utils.logging;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;

import pt.bratevex.log.LogLevel;

/**
 * Traces method entry and exit, and constructor exit, at TRACE level. Not woven: the classes
 * that use it call its advice methods directly, passing their own static join point parts.
 */
public class DIFCoreTracingAspect extends DIFLogAspect {

	private static final DIFCoreTracingAspect	instance	= new DIFCoreTracingAspect();

	public static DIFCoreTracingAspect aspectOf() {
		return instance;
	}

	/**
	 * After a constructor has run
	 */
	public void ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$1$ce5b7a7b(JoinPoint.StaticPart thisJoinPointStaticPart) {
		trace("Constructed: ", thisJoinPointStaticPart);
	}

	/**
	 * Before a method runs
	 */
	public void ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(JoinPoint.StaticPart thisJoinPointStaticPart) {
		trace("Entering: ", thisJoinPointStaticPart);
	}

	/**
	 * After a method has run, whether it returned or threw
	 */
	public void ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(JoinPoint.StaticPart thisJoinPointStaticPart) {
		trace("Exiting: ", thisJoinPointStaticPart);
	}

	private void trace(String prefix, JoinPoint.StaticPart thisJoinPointStaticPart) {
		// The check avoids building signature strings when TRACE is off.
		if (getLogger().isTraceEnabled()) {
			Signature signature = thisJoinPointStaticPart.getSignature();
			getLogger().log(LogLevel.TRACE, getLogger().getIndentationString() + prefix + signature.getDeclaringTypeName() + "." + signature.getName());
		}
	}
}
