/*
 * Implements a provider whose lookups all go through managers reached statically from
 * TemplateResources. Applications come from the DEM manager and messages from the message manager
 * in the configured default language. License edition and registration state come from the
 * registration manager. Everything except applications and messages is keyed by getID(), so
 * overriding getID() changes the UID, license edition and all registration calls together.
 */
package pt.bratevex.dif.codegen.templates;

import java.util.Map;

import pt.bratevex.dif.codegen.CGAncillaries;
import pt.bratevex.dif.exception.manager.RegistrationManagerException;
import pt.bratevex.dif.startup.DIFGeneralConfigurationParameters;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.config.ConfigurationException;

public class ProviderCGTemplate implements pt.bratevex.dif.dem.interfaces.IProvider {

    @Override
	public Map<String, pt.bratevex.dif.dem.interfaces.IApplication> getApplications() {
        return TemplateResources.getDEMManager().getApplications(this);
    }

    @Override
	public String getID() {
        return CGAncillaries.CG_TO_BE_IMPLEMENTED_MESSAGE;
    }

    @Override
	public pt.bratevex.dif.dem.objects.LicenseEditionType getLicenseEdition() {
    	return TemplateResources.getRegistrationManager().getProviderEdition(getID());
    }

    @Override
	public String getMessage(String messageID) {
    	// The full message map for the default language is fetched again on every call; an unknown
    	// ID yields null from Map.get.
    	return getMessages().get(messageID);
    }

    @Override
	public Map<String, String> getMessages() {
        return TemplateResources.getMessageManager().getMessages(this, DIFGeneralConfigurationParameters.getInstance().getDefaultLanguage());
    }

    @Override
	public String getName() {
        return CGAncillaries.CG_TO_BE_IMPLEMENTED_MESSAGE;
    }

    @Override
	public String getOriginalClassName() {
    	return CGAncillaries.CG_TO_BE_IMPLEMENTED_MESSAGE;
    }

    /**
     * Returns the shared template resources instance.
     */
    protected TemplateResources getTemplateResources() {
        return TemplateResources.getInstance();
    }

    @Override
	public String getUID() {
        // Prefixes the ID to form the UID, e.g. ID "abc" gives "PROVIDER:abc".
        return "PROVIDER:" + getID();
    }   

    @Override
	public boolean isRegistered() {
    	
    	// A provider that is not registrable counts as registered, so the manager is only asked
    	// about registration when registration applies.
    	boolean toReturn = true;
    	
    	if (isRegistrable()) {
    		toReturn = TemplateResources.getRegistrationManager().isProviderRegistered(getID());
    	}
    	
    	return toReturn;
    }
    
    @Override
	public boolean isRegistrable() {
    	return TemplateResources.getRegistrationManager().isProviderRegistrable(getID());
    }

    @Override
    public boolean register(String name, String key) {

    	boolean toReturn = false;

    	// Both failure types are logged at debug level and turned into false, so callers cannot
    	// tell a failure from a rejected name and key.
    	try {
    		toReturn = TemplateResources.getRegistrationManager().registerProvider(
    				getID(), name, key);
    	} catch (RegistrationManagerException e) {
			DIFLogger.getLogger().debug(e);
			toReturn = false;
		} catch (ConfigurationException e) {
			DIFLogger.getLogger().debug(e);
			toReturn = false;
		}

    	return toReturn;

    }

    @Override
	public void unregister() throws ConfigurationException {
		// Unlike register, a ConfigurationException here propagates to the caller.
		TemplateResources.getRegistrationManager().unregisterProvider(getID());
	}

	

}
