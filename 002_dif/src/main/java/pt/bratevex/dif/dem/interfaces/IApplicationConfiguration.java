package pt.bratevex.dif.dem.interfaces;

/**
 * Abstraction to help support the configuration of a given DIF Application
 */
public interface IApplicationConfiguration {

    /**
     * Method to handle the configurations
     */
    public void processConfigurations();
}
