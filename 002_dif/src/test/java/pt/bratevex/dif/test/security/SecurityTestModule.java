package pt.bratevex.dif.test.security;

import pt.bratevex.dif.dem.config.IDEMRegistrator;
import pt.bratevex.dif.dem.config.IEntityRegistration;
import pt.bratevex.utils.ioc.modules.IIoCModule;
import pt.bratevex.utils.ioc.modules.IoCBinder;

/**
 * Registers this package, the stages the authorization kit and the security tests ask for, for the boot to search.
 */
public class SecurityTestModule implements IIoCModule, IEntityRegistration {

	@Override
	public void configure(IoCBinder binder) {
		binder.bind(IEntityRegistration.class, SecurityTestModule.class);
	}

	@Override
	public void registerEntitys(IDEMRegistrator entityRegistrator) {
		entityRegistrator.registerMetaModelPackage(SecurityTestModule.class.getPackage().getName());
	}
}
