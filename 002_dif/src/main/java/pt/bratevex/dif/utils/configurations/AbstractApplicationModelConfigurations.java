/*
 * Base for application model configurations that looks up a shared IConfigurations implementation
 * from the IoC registry and returns null for both database property sets unless a subclass
 * overrides them.
 */
package pt.bratevex.dif.utils.configurations;

import java.util.Properties;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.config.IConfigurations;

public abstract class AbstractApplicationModelConfigurations implements IApplicationModelConfigurations {

    private static IConfigurations configurations;

    /**
     * The lookup runs on the first call and is kept in a static field shared by all subclasses; a
     * null result is looked up again on the next call.
     */
    protected static IConfigurations getConfigurations() {
        if (configurations == null) {
            configurations = (IConfigurations) DIFIoCRegistry.getRegistry().getImplementation(IConfigurations.class);
        }
        return configurations;
    }

    @Override
    public Properties getAllDatabaseConfigurations() {
        return null;
    }

    @Override
    public Properties getCustomDatabaseConfigurations() throws ConfigurationException {
        return null;
    }
}
