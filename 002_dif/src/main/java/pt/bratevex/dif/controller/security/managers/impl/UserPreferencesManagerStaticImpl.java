/*
 * Implements the user preferences contract with no storage: reading and writing preferences both
 * throw InternalFrameworkException, so a manager with persistence has to be configured in its
 * place.
 */
package pt.bratevex.dif.controller.security.managers.impl;

import pt.bratevex.dif.controller.security.managers.IUserPreferencesManager;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

public class UserPreferencesManagerStaticImpl implements IUserPreferencesManager {

    /**
     * Holds no state, so construction does nothing.
     */
    public UserPreferencesManagerStaticImpl() {

    }

    @Override
    public CaseInsensitiveHashMap<Object> getUserPreferences(String userID) throws InternalFrameworkException {
        // Never returns a map; any userID, null included, ends in this exception.
        throw new InternalFrameworkException("You are using the UserPreferencesManagerStaticImpl, that have no pesistence. Please configure a User Preference Manager with persistence.", null);
    }

    @Override
    public void setUserPreferences(String userID, String parameterID, Object parameterValue) throws InternalFrameworkException {
        // Nothing is stored; the call fails before userID, parameterID or parameterValue are read.
        throw new InternalFrameworkException("You are using the UserPreferencesManagerStaticImpl, that have no pesistence. Please configure a User Preference Manager with persistence.", null);
    }

}
