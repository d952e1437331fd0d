/*
 * Binds IEntityRegistration to ExampleEntityRegistration in the IoC container, so a lookup of that
 * interface yields the example's registration.
 */
package example.greeting;

import pt.bratevex.dif.dem.config.IEntityRegistration;
import pt.bratevex.utils.ioc.modules.IIoCModule;
import pt.bratevex.utils.ioc.modules.IoCBinder;

/**
 * The example's IoC bindings: its entity registration.
 */
public class ExampleModule implements IIoCModule {

	@Override
	public void configure(IoCBinder binder) {
		binder.bind(IEntityRegistration.class, ExampleEntityRegistration.class);
	}
}
