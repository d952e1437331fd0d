package pt.bratevex.dif.utils.configurations;

import java.util.Properties;

import pt.bratevex.utils.config.ConfigurationException;

/**
 * The abstract base returns null from both methods unless overridden, so callers should expect
 * null.
 */
public interface IApplicationModelConfigurations {

    /**
     * The all database configurations procedure.
     * 
     * @return all database configurations
     */
    public Properties getAllDatabaseConfigurations();

    /**
     * The custom database configurations procedure.
     * 
     * @return the custom database configurations
     */
    public Properties getCustomDatabaseConfigurations() throws ConfigurationException;
}
