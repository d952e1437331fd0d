/*
 * Binds TestAppRegistration as an entity registration, through which the boot receives this
 * package to search.
 */
package pt.bratevex.dif.test.app;

import pt.bratevex.dif.dem.config.IEntityRegistration;
import pt.bratevex.utils.ioc.modules.IIoCModule;
import pt.bratevex.utils.ioc.modules.IoCBinder;

public class TestAppModule implements IIoCModule {

	@Override
	public void configure(IoCBinder binder) {
		binder.bind(IEntityRegistration.class, TestAppRegistration.class);
	}
}
