package example.greeting;

import pt.bratevex.dif.dem.config.IDEMRegistrator;
import pt.bratevex.dif.dem.config.IEntityRegistration;

/**
 * Registers the package of the example's provider, application, service and stages.
 */
public class ExampleEntityRegistration implements IEntityRegistration {

	@Override
	public void registerEntitys(IDEMRegistrator entityRegistrator) {
		entityRegistrator.registerMetaModelPackage(ExampleEntityRegistration.class.getPackage().getName());
	}
}
