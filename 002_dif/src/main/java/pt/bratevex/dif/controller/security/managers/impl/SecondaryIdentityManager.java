/*
 * Resolves the secondary identity manager named in the general configuration and copies a user,
 * with the user's groups, into a primary identity manager. Resolved managers are cached in a
 * static map keyed by the configured name. Both methods synchronize on the class, so they share
 * that map and run one at a time. Copying calls getSecondaryIdentityManager to fetch the user's
 * groups, so a secondary must be configured.
 */
package pt.bratevex.dif.controller.security.managers.impl;

import java.util.HashMap;
import java.util.Map;

import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.objects.IDIFGroup;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.utils.common.StringUtils;

public class SecondaryIdentityManager {

  /**
   * Entries are only ever added, so changing the setting adds a new key alongside the old one.
   */
  private static Map<String, IIdentityManager>  secondaryIDManagers = new HashMap<String, IIdentityManager>();

  public static synchronized IIdentityManager getSecondaryIdentityManager() {

    IIdentityManager secondaryIdentityManager = null;

    // A null or NONE setting makes the method return null.
    if (IdentityManagerGeneralConfigurations.getInstance().getSecondary() != null &&
        !StringUtils.equals(IdentityManagerGeneralConfigurations.getInstance().getSecondary(), "NONE")) {

      secondaryIdentityManager = secondaryIDManagers.get(IdentityManagerGeneralConfigurations.getInstance().getSecondary());

      if (secondaryIdentityManager == null) {
        // The first use of a name asks the registry for the implementation registered under it;
        // for example, the setting LDAP looks up IIdentityManager with id LDAP and caches it under
        // "LDAP".
        secondaryIdentityManager = DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class, IdentityManagerGeneralConfigurations.getInstance().getSecondary());
        secondaryIDManagers.put(IdentityManagerGeneralConfigurations.getInstance().getSecondary(), secondaryIdentityManager);
      }

    }

    return secondaryIdentityManager;

  }

  public static synchronized IDIFUser copyUserToPrimaryIdentityManager(IIdentityManager primaryIdentityManager, IDIFUser difUser, String password) throws IdentityManagerException {

    // Sets the caller's password on the user before the user is added, so the primary stores that
    // password.
    difUser.setPassword(password);
    primaryIdentityManager.addUser(difUser);

    Map<String, IDIFGroup> groups = getSecondaryIdentityManager().getUserGroups(difUser.getID());

    for (Map.Entry<String, IDIFGroup> entry : groups.entrySet()) {

      try {
        // Creates a group only when the copy flag is on and the group is missing. Membership is
        // added either way, so with the flag off the group must already exist in the primary.
        if (IdentityManagerGeneralConfigurations.getInstance().getCopyGroupsToPrimaryIdentityManager() &&
            !primaryIdentityManager.groupExists(entry.getValue().getID()))
          primaryIdentityManager.addGroup(entry.getValue());

        primaryIdentityManager.addUserToGroup(difUser.getID(), entry.getValue().getID());

      } catch (Exception e) {
        // a failure on one group does not stop the remaining groups from being copied
      }

    }

    // Returns the user as read back from the primary, not the object that was passed in.
    return primaryIdentityManager.getUser(difUser.getID());

  }

}
