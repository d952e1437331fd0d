/*
 * Registration state and actions for an entity, together with its license edition.
 */
package pt.bratevex.dif.dem.interfaces;

import pt.bratevex.dif.dem.objects.LicenseEditionType;
import pt.bratevex.utils.config.ConfigurationException;

public interface IRegistrable {

    /**
     * @return the licenseEdition
     */
    public LicenseEditionType getLicenseEdition();

    /**
     * @return the registered
     */
    public boolean isRegistered();

    public boolean isRegistrable();

    /**
     * Takes a user name and a password hash, not a plain password, and reports the outcome as a
     * boolean; register and unregister may both throw ConfigurationException.
     */
    public boolean register(String username, String passwordHash) throws ConfigurationException;

    public void unregister() throws ConfigurationException;
}
