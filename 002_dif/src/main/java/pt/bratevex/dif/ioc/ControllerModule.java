/*
 * Registers the controller-layer bindings with the IoC binder. The session manager and performance
 * logger are each bound as a single shared instance, while navigation history is bound without
 * that scope.
 */
package pt.bratevex.dif.ioc;

import pt.bratevex.dif.controller.interfaces.INavigationHistory;
import pt.bratevex.dif.controller.objects.NavigationHistoryImpl;
import pt.bratevex.dif.controller.security.managers.ISessionManager;
import pt.bratevex.dif.controller.security.managers.impl.SessionManagerImpl;
import pt.bratevex.dif.utils.logging.performance.IPerformanceLogger;
import pt.bratevex.dif.utils.logging.performance.PerformanceLogger;
import pt.bratevex.utils.ioc.modules.IIoCModule;
import pt.bratevex.utils.ioc.modules.IoCBinder;

public class ControllerModule implements IIoCModule {

	public ControllerModule() {
		
	}
	
	/**
	 * Configure the injectable bindings
	 */
	@Override
	public void configure(IoCBinder binder) {
		binder.bind(ISessionManager.class, SessionManagerImpl.class).asSingleton();
		// Unlike the two bindings around it, no asSingleton call is made here, so the binder's
		// default scope applies to navigation history.
		binder.bind(INavigationHistory.class, NavigationHistoryImpl.class);
		binder.bind(IPerformanceLogger.class, PerformanceLogger.class).asSingleton();
	}

}
