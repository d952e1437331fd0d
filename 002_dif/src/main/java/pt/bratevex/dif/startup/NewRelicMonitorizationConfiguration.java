/*
 * Holds the on/off switch for New Relic monitoring as a lazily built, statically cached object.
 * getInstance finds the IConfigurations implementation in the DIF IoC registry and has it read
 * this class, which fills the setters from the "dif2" configuration section. Later calls return
 * the cached object without reading again.
 */
package pt.bratevex.dif.startup;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.utils.config.IConfigurations;
import pt.bratevex.utils.config.annotations.ConfigDefault;
import pt.bratevex.utils.config.annotations.ConfigID;
import pt.bratevex.utils.config.annotations.ConfigIgnore;
import pt.bratevex.utils.config.annotations.ConfigSectionID;
import pt.bratevex.utils.config.annotations.ConfigVirtualPathForNode;
import pt.bratevex.utils.ioc.IIoCRegistry;

@ConfigID(value = "dif2")
@ConfigSectionID(value = "NewRelicMonitorization")
@ConfigVirtualPathForNode(value = "dif2/Integrations/Analytics/New Relic Monitorization")
public class NewRelicMonitorizationConfiguration {

    private Boolean enabled;

    private static NewRelicMonitorizationConfiguration instance = null;

    @ConfigIgnore
    public static NewRelicMonitorizationConfiguration getInstance() {

        if (instance == null) {
            try {
                IIoCRegistry registry;
                Class interfaze;
                Object implementation;
                registry = DIFIoCRegistry.getRegistry();
                interfaze = IConfigurations.class;
                implementation = registry.getImplementation(interfaze);
                // The implementation is cast to IConfigurations, and the result to this class, so
                // a wrong registration throws and lands in the catch.
                instance = (NewRelicMonitorizationConfiguration)((IConfigurations) implementation).readConfiguration(NewRelicMonitorizationConfiguration.class);
            } catch (Exception e) {
                // On any failure the method returns null and caches nothing, so the next call
                // tries the lookup again.
                instance = null;
            }
        }
        return instance;
    }

    /**
     * New Relic Monitorization Status
     */
    @ConfigDefault(value = "false")
    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

}
