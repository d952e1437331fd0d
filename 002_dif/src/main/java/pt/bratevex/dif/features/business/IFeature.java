/*
 * Declares a feature's contract: turning it on and off, identifying it and its parent entity,
 * reporting registration flags, and granting, revoking or checking access by group, publicly, or
 * for a session or user. Activation changes can fail with ConfigurationException.
 */
package pt.bratevex.dif.features.business;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.exception.security.AuthorizationManagerException;
import pt.bratevex.utils.config.ConfigurationException;

public interface IFeature {

	public void activate() throws ConfigurationException;

	public void deactivate() throws ConfigurationException;

	public String getId();

	public String getName();

	public String getParentID();

	public Entity getParentType();

	public String getUniqueID();

	/**
	 * Granting to a group can fail with AuthorizationManagerException, while revoking from a group
	 * declares no checked exception.
	 */
	public void grantAccessToGroup(String groupName)
			throws AuthorizationManagerException;

	public void grantPublicAccess() throws AuthorizationManagerException;

	/**
	 * Access can be checked either from a session or directly from a user; both checks may throw.
	 */
	public boolean hasAccess(IDIFSession session)
			throws AuthorizationManagerException;

	public boolean hasAccess(IDIFUser user)
			throws AuthorizationManagerException;

	public boolean hasPublicAccess();

	public boolean isActive();

	public boolean isInstanceDependent();

	public boolean isRegistered();

	public boolean isRegistrable();

	public void revokeAccessFromGroup(String groupName);

	public void revokePublicAccess();

}
