package pt.bratevex.dif.test.params;

import pt.bratevex.dif.dem.config.IDEMRegistrator;
import pt.bratevex.dif.dem.config.IEntityRegistration;
import pt.bratevex.utils.ioc.modules.IIoCModule;
import pt.bratevex.utils.ioc.modules.IoCBinder;

/**
 * Registers this package, the stages of the parameter, message, redirect and error tests, for the boot to search.
 */
public class ParamsTestModule implements IIoCModule, IEntityRegistration {

	@Override
	public void configure(IoCBinder binder) {
		binder.bind(IEntityRegistration.class, ParamsTestModule.class);
	}

	@Override
	public void registerEntitys(IDEMRegistrator entityRegistrator) {
		entityRegistrator.registerMetaModelPackage(ParamsTestModule.class.getPackage().getName());
	}
}
