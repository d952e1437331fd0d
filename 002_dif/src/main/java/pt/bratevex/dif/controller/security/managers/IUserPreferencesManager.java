package pt.bratevex.dif.controller.security.managers;

import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Per-user preferences: getUserPreferences returns them as a map, and setUserPreferences sets one
 * preference from rPartialUri and sp.
 */
public interface IUserPreferencesManager {

    /**
     * Gets the preferences of a user.
     *
     * @param user
     * @return the user preferences
     * @throws InternalFrameworkException
     */
    CaseInsensitiveHashMap<Object> getUserPreferences(String user) throws InternalFrameworkException;

    /**
     * Sets a preference of a user.
     *
     * @param user
     * @param rPartialUri
     * @param sp
     * @throws InternalFrameworkException
     */
    void setUserPreferences(String user, String rPartialUri, Object sp) throws InternalFrameworkException;
}
