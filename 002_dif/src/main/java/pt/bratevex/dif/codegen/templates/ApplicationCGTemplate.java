/*
 * Implements an application entity by delegating to shared managers reached through
 * TemplateResources: the registration manager for edition and registration state, the message
 * manager for texts, and the DEM manager for provider and services. Most lookups key on getID(),
 * so that value decides which records every registration query reads and writes.
 */
package pt.bratevex.dif.codegen.templates;

import java.util.Map;

import pt.bratevex.dif.codegen.CGAncillaries;
import pt.bratevex.dif.dem.interfaces.IApplication;
import pt.bratevex.dif.dem.interfaces.IApplicationPrivate;
import pt.bratevex.dif.dem.interfaces.IProvider;
import pt.bratevex.dif.dem.interfaces.IService;
import pt.bratevex.dif.dem.objects.LicenseEditionType;
import pt.bratevex.dif.exception.manager.RegistrationManagerException;
import pt.bratevex.dif.startup.DIFGeneralConfigurationParameters;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.config.ConfigurationException;

 /**
 * @see pt.bratevex.dif.dem.interfaces.IApplication
 */
 public class ApplicationCGTemplate implements IApplication, IApplicationPrivate {


    /**
     * Use this method instead of the constructor to initialize the entity.
     */
    @Override
    public void __CG__initialize() {

    }

	
	@Override
	public String getID() {

        return CGAncillaries.CG_TO_BE_IMPLEMENTED_MESSAGE;
	}

	@Override
	public LicenseEditionType getLicenseEdition() {

		return TemplateResources.getRegistrationManager().getApplicationEdition( getID() );
	}

	@Override
	public String getMessage(String messageID) {

		// The whole message map is fetched again on each call; an unknown messageID yields null
		// from Map.get.
		return getMessages().get( messageID );
	}

	@Override
	public Map<String, String> getMessages() {

        // Messages are always resolved in the configured default language, not a per-request one.
        return TemplateResources.getMessageManager().getMessages(this, DIFGeneralConfigurationParameters.getInstance().getDefaultLanguage() );
	}

	@Override
	public String getName() {

        return CGAncillaries.CG_TO_BE_IMPLEMENTED_MESSAGE;
	}

	@Override
	public String getOriginalClassName() {

		return CGAncillaries.CG_TO_BE_IMPLEMENTED_MESSAGE;
	}

	@Override
	public IProvider getProvider() {

        // The provider is looked up by the CGAncillaries constant rather than by getID().
        return TemplateResources.getDEMManager().getProvider(CGAncillaries.CG_TO_BE_IMPLEMENTED_MESSAGE);
	}

	@Override
	public Map<String, IService> getServices() {

		return TemplateResources.getDEMManager().getServices( this );
	}

	/**
	 * @return the template resources
	 */
	protected TemplateResources getTemplateResources() {
		
		return TemplateResources.getInstance();
	}

	@Override
	public String getUID() {

		// With getID() returning "X", the UID is "APPLICATION:X".
		return "APPLICATION:" + getID();
	}

	@Override
	public boolean isRegistered() {

		// The provider is queried first on every call, even when its answer is then replaced
		// below.
		boolean isRegistered = getProvider().isRegistered();
		
		// a registrable application's own registration state overrides the provider's
		if ( isRegistrable() ) {
			
			isRegistered = TemplateResources.getRegistrationManager().isApplicationRegistered( getID() );
		}
		
		return isRegistered;
	}

	@Override
	public boolean isRegistrable() {
		
		return TemplateResources.getRegistrationManager().isApplicationRegistrable( getID() );
	}

	@Override
	public boolean register(String name, String key)
			throws ConfigurationException {
		
		boolean result;
		
		try {

			result = TemplateResources.getRegistrationManager().registerApplication( getID(), name, key );
		}
		catch ( RegistrationManagerException rme ) {

			// Registration failures are logged at debug level and reported as false, while
			// ConfigurationException still propagates to the caller.
			DIFLogger.getLogger().debug( rme );
			result = false;
		}

		return result;
	}

	@Override
	public void unregister() throws ConfigurationException {
		
		TemplateResources.getRegistrationManager().unregisterApplication( getID() );
	}
}
