package pt.bratevex.dif.utils.logging;

import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.ioc.IIoCRegistry;

/**
 * Logs the IoC registry lookups at DEBUG level. Not woven: the classes that use it call its advice
 * methods directly around DIFIoCRegistry.getRegistry() and IIoCRegistry.getImplementation(Class).
 */
public class DIFIoCLogAspect extends DIFLogAspect {

	private static final DIFIoCLogAspect	instance	= new DIFIoCLogAspect();

	public static DIFIoCLogAspect aspectOf() {
		return instance;
	}

	/**
	 * Before the registry is fetched
	 */
	public void ajc$before$pt_bratevex_dif_utils_logging_DIFIoCLogAspect$1$7bb2981() {
		if (getLogger().isDebugEnabled())
			getLogger().log(LogLevel.DEBUG, getLogger().getIndentationString() + "IoC: getting the registry...");
	}

	/**
	 * After the registry is fetched
	 */
	public void ajc$afterReturning$pt_bratevex_dif_utils_logging_DIFIoCLogAspect$2$7bb2981(IIoCRegistry registry) {
		if (getLogger().isDebugEnabled())
			getLogger().log(LogLevel.DEBUG, getLogger().getIndentationString() + "IoC: got the registry " + registry);
	}

	/**
	 * After an implementation of an interface is looked up in the registry
	 */
	public void ajc$afterReturning$pt_bratevex_dif_utils_logging_DIFIoCLogAspect$3$d91053a0(Class<?> interfaceClass, Object implementation) {
		if (getLogger().isDebugEnabled())
			getLogger().log(
					LogLevel.DEBUG,
					getLogger().getIndentationString() + "IoC: implementation of " + interfaceClass.getName() + ": "
							+ (implementation == null ? null : implementation.getClass().getName()));
	}
}
