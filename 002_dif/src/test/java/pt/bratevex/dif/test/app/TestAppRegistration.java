package pt.bratevex.dif.test.app;

import pt.bratevex.dif.dem.config.IDEMRegistrator;
import pt.bratevex.dif.dem.config.IEntityRegistration;

/**
 * Registers the test application's package for the boot to search.
 */
public class TestAppRegistration implements IEntityRegistration {

	@Override
	public void registerEntitys(IDEMRegistrator entityRegistrator) {
		entityRegistrator.registerMetaModelPackage(TestAppRegistration.class.getPackage().getName());
	}
}
