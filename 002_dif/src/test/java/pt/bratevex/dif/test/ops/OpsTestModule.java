package pt.bratevex.dif.test.ops;

import pt.bratevex.dif.utils.cache.IBusinessCache;
import pt.bratevex.utils.ioc.modules.IIoCModule;
import pt.bratevex.utils.ioc.modules.IoCBinder;

/**
 * Binds the test business cache, as an application binds its own.
 */
public class OpsTestModule implements IIoCModule {

	@Override
	public void configure(IoCBinder binder) {
		binder.bind(IBusinessCache.class, TestBusinessCache.class).asSingleton();
	}
}
