/*
 * Describes a service whose getID, getName and getOriginalClassName all return the CGAncillaries
 * constant, while its other methods look up data through TemplateResources' managers. Licence
 * edition, registration checks, registering and unregistering are keyed by getID(), and messages
 * and stages are keyed by the service object itself. Registration state depends on
 * isRegistrable(): a non-registrable service takes on its application's state.
 */
package pt.bratevex.dif.codegen.templates;

import java.util.Map;

import pt.bratevex.dif.codegen.CGAncillaries;
import pt.bratevex.dif.dem.interfaces.IApplication;
import pt.bratevex.dif.dem.interfaces.IService;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.objects.LicenseEditionType;
import pt.bratevex.dif.exception.manager.RegistrationManagerException;
import pt.bratevex.dif.startup.DIFGeneralConfigurationParameters;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.config.ConfigurationException;

public class ServiceCGTemplate implements IService {

	@Override
	public IApplication getApplication() {
		// The application is looked up with the same CGAncillaries constant that getID() returns.
		return TemplateResources.getDEMManager().getApplication(CGAncillaries.CG_TO_BE_IMPLEMENTED_MESSAGE);
	}

	/*(non-Javadoc)
	 * @see pt.bratevex.dif.dem.interfaces.IService#getID()
	 */
	@Override
	public String getID() {
		return CGAncillaries.CG_TO_BE_IMPLEMENTED_MESSAGE;
	}

	@Override
	public LicenseEditionType getLicenseEdition() {
		return TemplateResources.getRegistrationManager().getServiceEdition(getID());
	}

	@Override
	public String getMessage(String messageID) {
		// The full message map for the default language is fetched on each call, and the entry is
		// then read from it, so an unknown messageID yields null.
		return getMessages().get(messageID);
	}

	@Override
	public Map<String, String> getMessages() {
		return TemplateResources.getMessageManager().getMessages(this, DIFGeneralConfigurationParameters.getInstance().getDefaultLanguage());
	}

	/*(non-Javadoc)
	 * @see pt.bratevex.dif.dem.interfaces.IService#getName()
	 */
	@Override
	public String getName() {
		return CGAncillaries.CG_TO_BE_IMPLEMENTED_MESSAGE;
	}

	/*(non-Javadoc)
	 * @see pt.bratevex.dif.dem.interfaces.IService#getOriginalClassName()
	 */
	@Override
	public String getOriginalClassName() {
		return CGAncillaries.CG_TO_BE_IMPLEMENTED_MESSAGE;
	}

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.dem.interfaces.IService#getStages()
	 */
	@Override
	public Map<String, IStage> getStages() {
		return TemplateResources.getDEMManager().getStages(this);
	}

	protected TemplateResources getTemplateResources() {
		return TemplateResources.getInstance();
	}

	/*(non-Javadoc)
	 * @see pt.bratevex.dif.dem.interfaces.IService#getUID()
	 */
	@Override
	public String getUID() {
		// The UID is the "SERVICE:" prefix followed directly by the value of getID().
		return "SERVICE:" + getID();
	}

	@Override
	public boolean isRegistered() {
		boolean registered = getApplication().isRegistered();	// Defaults to the application's registration state
		// The application's state is read before this check, even when the registration manager's
		// answer replaces it.
		if (isRegistrable()) {
			registered = TemplateResources.getRegistrationManager().isServiceRegistered(getID());
		}
		return registered;
	}

	@Override
	public boolean isRegistrable() {
		return TemplateResources.getRegistrationManager().isServiceRegistrable(getID());
	}

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.dem.interfaces.IService#register(java.lang.String, java.lang.String)
	 */
	@Override
	public boolean register(String name, String key) throws ConfigurationException {

		boolean registered = false;

		try {
			// A RegistrationManagerException is only logged at debug level, so the caller sees
			// false; a ConfigurationException is not caught and reaches the caller.
			registered = TemplateResources.getRegistrationManager().registerService(getID(), name, key);
		}
		catch (RegistrationManagerException e) {
			DIFLogger.getLogger().debug(e);
		}

		return registered;
	}

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.dem.interfaces.IService#unregister()
	 */
	@Override
	public void unregister() throws ConfigurationException {
		TemplateResources.getRegistrationManager().unregisterService(this.getID());
	}

}
