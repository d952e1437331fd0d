package pt.bratevex.dif.test.operations;

import pt.bratevex.dif.dem.config.IDEMRegistrator;
import pt.bratevex.dif.dem.config.IEntityRegistration;
import pt.bratevex.dif.sanitycheck.ISanityCheckTestSuite;
import pt.bratevex.utils.ioc.modules.IIoCModule;
import pt.bratevex.utils.ioc.modules.IoCBinder;

/**
 * Registers this package for the boot to search and binds the application's own sanity check suite.
 */
public class OperationsTestModule implements IIoCModule, IEntityRegistration {

	@Override
	public void configure(IoCBinder binder) {
		binder.bind(IEntityRegistration.class, OperationsTestModule.class);
		binder.bind(ISanityCheckTestSuite.class, OperationsSanityCheck.class);
	}

	@Override
	public void registerEntitys(IDEMRegistrator entityRegistrator) {
		entityRegistrator.registerMetaModelPackage(OperationsTestModule.class.getPackage().getName());
	}
}
