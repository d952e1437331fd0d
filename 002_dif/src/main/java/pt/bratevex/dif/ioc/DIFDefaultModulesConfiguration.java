/*
 * Resolves which IoC binding ID is the default implementation for each service interface, keyed by
 * the interface's canonical name. The first lookup builds a cached map. IDs from the startup
 * modules properties go in first, and core defaults chosen from the IoCBindingManager bindings
 * fill in only the interfaces the properties leave out. For the identity, authentication and
 * configurations managers, the core choice depends on bootstrap mode. The map is built once, so
 * later changes to the properties or bindings are not seen.
 */
package pt.bratevex.dif.ioc;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import pt.bratevex.dif.controller.security.managers.IAuthenticationManager;
import pt.bratevex.dif.controller.security.managers.IAuthorizationManager;
import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.managers.impl.AuthenticationManagerStaticImpl;
import pt.bratevex.dif.controller.security.managers.impl.AuthorizationManagerStaticImpl;
import pt.bratevex.dif.controller.security.managers.impl.IdentityManagerStaticImpl;
import pt.bratevex.dif.dem.managers.IMessageManager;
import pt.bratevex.dif.dem.managers.impl.MessageManagerImpl;
import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.utils.config.ConfigurationsPreferencesImpl;
import pt.bratevex.utils.config.IConfigurations;
import pt.bratevex.utils.ioc.modules.IoCBinding;
import pt.bratevex.utils.ioc.modules.IoCBindingManager;

public class DIFDefaultModulesConfiguration {

    public static final String DEFAULT_MODULE_CONFIG_ID         = "dif2";
    public static final String DEFAULT_MODULE_CONFIG_SECTION_ID = "Modules";

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static DIFDefaultModulesConfiguration instance = null;

    public static DIFDefaultModulesConfiguration getInstance() {

        if (instance == null) {
            instance = new DIFDefaultModulesConfiguration();
        }

        return instance;
    }

    /**
     * Core defaults by interface canonical name, built lazily by getDefaultInnerDIFModuleDefaults;
     * both add methods write into it, so it must exist before they run.
     */
    private Map<String, String> defaultInnerDIFModuleDefaults;
    /**
     * Merged map of property entries and core defaults, built on the first
     * getDefaultImplementationIDFor call and reused after that.
     */
    private Map<String, String> defaultModuleMap;

    public DIFDefaultModulesConfiguration() {
        defaultInnerDIFModuleDefaults = null;
        defaultModuleMap = null;
    }

    /**
     * Records the ID of the binding whose implementation type is exactly the given class; the
     * identity comparison means a subclass does not match, and with no match the interface gets no
     * entry.
     */
    private void addDefaultIfAvailable(Class<?> interfaceClass, Class<?> defaultImplClass) {

        List<IoCBinding> bindings = IoCBindingManager.getInstance().getBindings(interfaceClass);
        String implClassID = null;

        for (IoCBinding binding : bindings) {
            if (binding.getImplementationType() == defaultImplClass) {
                implClassID = binding.getId();
                break;
            }
        }

        if (implClassID != null) {
            defaultInnerDIFModuleDefaults.put(interfaceClass.getCanonicalName(), implClassID);
        }

    }

    /**
     * Registers the last available implementation other than the given default one. The first binding found is
     * used when no other implementation follows it.
     *
     * @param interfaceClass Class<?>
     * @param defaultImplClass Class<?>
     */
    private void addOtherThanDefaultIfAvailable(Class<?> interfaceClass, Class<?> defaultImplClass) {

        List<IoCBinding> bindings = IoCBindingManager.getInstance().getBindings(interfaceClass);
        String implClassID = null;

        for (IoCBinding binding : bindings) {
            // The first binding always sets the ID, then any non-default binding replaces it: with
            // bindings A (default), B, C the result is C, and with only A it is A.
            if (implClassID == null || binding.getImplementationType() != defaultImplClass) {
                implClassID = binding.getId();
            }
        }

        // With no bindings the ID stays null and the key is stored with a null value, so lookups
        // for that interface return null unless the properties name an ID.
        defaultInnerDIFModuleDefaults.put(interfaceClass.getCanonicalName(), implClassID);
    }

    public IoCBinding getDefaultImplementationBindingFor(Class<?> serviceInterface) {
        // Resolving the ID first may build the cached maps; the binding manager is then asked for
        // the binding with that ID.
        return IoCBindingManager.getInstance().getBinding(serviceInterface, getDefaultImplementationIDFor(serviceInterface));
    }

    public synchronized String getDefaultImplementationIDFor(Class<?> serviceInterface) {

        // The method is synchronized and this null check makes the build run only once.
        if (defaultModuleMap == null) {
            defaultModuleMap = new HashMap<String, String>();

            Properties customDefaultModules = DIFStartupConfiguration.getModulesProps();

            for (Map.Entry<Object, Object> entry : customDefaultModules.entrySet()) {
                defaultModuleMap.put(entry.getKey().toString(), entry.getValue().toString());
            }

            for (Map.Entry<String, String> entry : getDefaultInnerDIFModuleDefaults().entrySet()) {
                // Skipping keys already present lets a property entry override the core default
                // for the same interface.
                if (!defaultModuleMap.containsKey(entry.getKey())) {
                    defaultModuleMap.put(entry.getKey(), entry.getValue());
                }
            }
        }

        // Returns null for an interface with neither a property entry nor a core default.
        return defaultModuleMap.get(serviceInterface.getCanonicalName());
    }

    /**
     * This map specify the default provider for the system pieces, this
     * implementations are provided inside the core and there is on property that
     * matches the module actual implementation
     *
     * @return Map<String, String>
     */
    protected Map<String, String> getDefaultInnerDIFModuleDefaults() {

        if (defaultInnerDIFModuleDefaults == null) {
            defaultInnerDIFModuleDefaults = new HashMap<String, String>();

            // MessageManager
            addDefaultIfAvailable(IMessageManager.class, MessageManagerImpl.class);

            // Authorization Manager
            addDefaultIfAvailable(IAuthorizationManager.class, AuthorizationManagerStaticImpl.class);

            // The message and authorization managers always use their core implementation; only
            // these three depend on the mode.
            if (DIFStartupConfiguration.getBootstrapMode()) {
                // During bootstrap only the static default implementations are used

                // Identity Manager
                addDefaultIfAvailable(IIdentityManager.class, IdentityManagerStaticImpl.class);

                // Authentication Manager
                addDefaultIfAvailable(IAuthenticationManager.class, AuthenticationManagerStaticImpl.class);

                // Configurations
                addDefaultIfAvailable(IConfigurations.class, ConfigurationsPreferencesImpl.class);
            }
            else {
                // Identity Manager
                addOtherThanDefaultIfAvailable(IIdentityManager.class, IdentityManagerStaticImpl.class);

                // Authentication Manager
                addOtherThanDefaultIfAvailable(IAuthenticationManager.class, AuthenticationManagerStaticImpl.class);

                // Configurations
                addOtherThanDefaultIfAvailable(IConfigurations.class, ConfigurationsPreferencesImpl.class);
            }
        }

        return defaultInnerDIFModuleDefaults;
    }

}
