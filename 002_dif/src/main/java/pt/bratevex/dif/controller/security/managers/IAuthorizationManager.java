package pt.bratevex.dif.controller.security.managers;

import java.util.List;

import pt.bratevex.dif.controller.security.objects.ACLEntry;
import pt.bratevex.dif.controller.security.objects.IDIFGroup;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.dem.interfaces.IApplication;
import pt.bratevex.dif.dem.interfaces.IService;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.exception.security.AuthorizationManagerException;

/**
 * The Interface IAuthorizationManager.
 */
public interface IAuthorizationManager {

	/**
	 * Adds the ACL entry.
	 * 
	 * Adds and ACL entry to the permission table. Access can be granted or denied. In the first case the ACL entry
	 * {@code access} field must be TRUE, while for denying access it must be FALSE.
	 *
	 * @param entry the entry
	 * @return true, if successful
	 * @throws AuthorizationManagerException the authorization manager exception
	 */
	public boolean addACLEntry(ACLEntry entry) throws AuthorizationManagerException;

	/**
	 * Find A cl entries by application.
	 *
	 * @param applicationID
	 *            the application id for which the ACL entries are going to be found
	 */
	public List<ACLEntry> findACLEntriesByApplication(String applicationID);

	/**
	 * Find A cl entries by group.
	 *
	 * @param groupID
	 *            the group identification for which the ACL entries are going to be found
	 */
	public List<ACLEntry> findACLEntriesByGroup(String groupID);

	/**
	 * Find A cl entries by provider.
	 *
	 * @param providerID
	 *            the provider id for which the ACL entries are going to be found
	 */
	public List<ACLEntry> findACLEntriesByProvider(String providerID);

	/**
	 * Finds the ACL entries recorded for the service with the given ID. This is the service
	 * counterpart of findACLEntriesByApplication and findACLEntriesByStage. It declares no checked
	 * exception, so a lookup failure cannot reach callers as an AuthorizationManagerException.
	 */
	public List<ACLEntry> findACLEntriesByService(String serviceId);

	/**
	 * Find A cl entries by stage.
	 *
	 * @param stageID
	 *            the stage id for which the ACL entries are going to be found
	 */
	public List<ACLEntry> findACLEntriesByStage(String stageID);

	/**
	 * Find A cl entries by user.
	 *
	 * @param userID
	 *            the user id for which the ACL entries are going to be found
	 */
	public List<ACLEntry> findACLEntriesByUser(String userID);

	/**
	 * Finds the ACL entries for the given user ID, as the inherited variant of
	 * findACLEntriesByUser. Unlike that method, it declares AuthorizationManagerException, so
	 * callers switching between the two must also handle that failure.
	 */
	public List<ACLEntry> findACLEntriesByUserInherited(String userID) throws AuthorizationManagerException;

	/**
	 * Find public ACL entries.
	 *
	 */
	public List<ACLEntry> findPublicACLEntries();

	/**
	 * Grant access to group.
	 * 
	 * Grants access to a list of entities, which can be permissions to an entire app,
	 * a service or a stage.
	 *
	 * @param groupID
	 *            the group identification for which the access must be rendered
	 * @param entity
	 *            the entity to which access is going to be granted
	 * @param entityAccessMode
	 *            the entity access mode
	 * @return true, if successful
	 * @throws AuthorizationManagerException
	 *             the authorization manager exception
	 */
	public boolean grantAccessToGroup(String groupID, pt.bratevex.dif.dem.Entity entity, String entityAccessMode) throws AuthorizationManagerException;

	/**
	 * Grant access to public.
	 * 
	 * Grants access to public users, i.e. users who are logged in but which might not be included in any group.
	 *
	 * @param entity
	 *            the entity to which access is going to be granted
	 * @param entityAccessMode the entity access mode
	 * @return true, if successful
	 * @throws AuthorizationManagerException
	 *             the authorization manager exception
	 */
	public boolean grantAccessToPublic(Entity entity, String entityAccessMode) throws AuthorizationManagerException;

	/**
	 * Grant access to user.
	 * 
	 * Grants access to a list of entities, which can be permissions to an entire app,
	 * a service or a stage.
	 *
	 * @param userID
	 *            the user id for which the access must be rendered
	 * @param entity
	 *            the entity to which access is going to be granted
	 * @param entityAccessMode
	 *            the entity access mode
	 * @return true, if successful
	 * @throws AuthorizationManagerException
	 *             the authorization manager exception
	 */
	public boolean grantAccessToUser(String userID, pt.bratevex.dif.dem.Entity entity, String entityAccessMode) throws AuthorizationManagerException;

	/**
	 * Grant default access to group.
	 *
	 * @param groupID
	 *            the group identification for which default access is to be granted
	 * @param entity the entity
	 * @param entityAccessMode
	 *            the entity access mode
	 * @return true, if successful
	 * @throws AuthorizationManagerException
	 *             the authorization manager exception
	 */
	public boolean grantDefaultAccessToGroup(String groupID, Entity entity, String entityAccessMode) throws AuthorizationManagerException;

	/**
	 * Grant default access to user.
	 *
	 * @param userID
	 *            the user id for which default access is to be granted
	 * @param entity the entity
	 * @param entityAccessMode
	 *            the entity access mode
	 * @return true, if successful
	 * @throws AuthorizationManagerException
	 *             the authorization manager exception
	 */
	public boolean grantDefaultAccessToUser(String userID, Entity entity, String entityAccessMode) throws AuthorizationManagerException;

	/**
	 * Grant default public access.
	 *
	 * @param entity the entity
	 * @param entityAccessMode
	 *            the entity access mode
	 * @return true, if successful
	 * @throws AuthorizationManagerException
	 *             the authorization manager exception
	 */
	public boolean grantDefaultPublicAccess(Entity entity, String entityAccessMode) throws AuthorizationManagerException;

	/**
	 * Checks for certain access to a group.
	 *
	 * @param group the group
	 * @param entity the entity
	 * @param requiredAccessMode the required access mode
	 * @return true, if successful
	 * @throws AuthorizationManagerException the authorization manager exception
	 */
	public boolean hasAccessGroup(IDIFGroup group, Entity entity, String requiredAccessMode) throws AuthorizationManagerException;

	/**
	 * Has access to application group
	 *
	 * @param group the group
	 * @param application the application
	 * @return true, if successful
	 * @throws AuthorizationManagerException the authorization manager exception
	 */
	public boolean hasAccessGroup(IDIFGroup group, IApplication application) throws AuthorizationManagerException;

	/**
	 * Has access to service group
	 *
	 * @param group the group
	 * @param service the service
	 * @return true, if successful
	 * @throws AuthorizationManagerException the authorization manager exception
	 */
	public boolean hasAccessGroup(IDIFGroup group, IService service) throws AuthorizationManagerException;

	/**
	 * Has access to stage group
	 *
	 * @param group the group
	 * @param stage the stage
	 * @return true, if successful
	 * @throws AuthorizationManagerException the authorization manager exception
	 */
	public boolean hasAccessGroup(IDIFGroup group, IStage stage) throws AuthorizationManagerException;

	/**
	 * Checks if some access is granted to the public.
	 *
	 * @param entity
	 *            the entity
	 * @param requiredAccessMode
	 *            the required access mode
	 * @return true, if successful
	 */
	public boolean hasAccessPublic(Entity entity, String requiredAccessMode);

	/**
	 * Has access public to application.
	 *
	 * @param application the application
	 * @return true, if successful
	 */
	public boolean hasAccessPublic(IApplication application);

	/**
	 * Has access public to service.
	 *
	 * @param service the service
	 * @return true, if successful
	 */
	public boolean hasAccessPublic(IService service);

	/**
	 * Has access public to stage.
	 *
	 * @param stage the stage
	 * @return true, if successful
	 */
	public boolean hasAccessPublic(IStage stage);
	
	/**
	 * Checks if some access can be granted to a user.
	 *
	 * @param user the user
	 * @param entity the entity
	 * @param requiredAccessMode the required access mode
	 * @return true, if successful
	 * @throws AuthorizationManagerException the authorization manager exception
	 */
	public boolean hasAccessUser(IDIFUser user, Entity entity, String requiredAccessMode) throws AuthorizationManagerException;

	/**
	 * Has access to application user
	 *
	 * @param user the user
	 * @param application the application
	 * @return true, if successful
	 * @throws AuthorizationManagerException the authorization manager exception
	 */
	public boolean hasAccessUser(IDIFUser user, IApplication application) throws AuthorizationManagerException;

	/**
	 * Has access to service user
	 *
	 * @param user the user
	 * @param service the service
	 * @return true, if successful
	 * @throws AuthorizationManagerException the authorization manager exception
	 */
	public boolean hasAccessUser(IDIFUser user, IService service) throws AuthorizationManagerException;

	/**
	 * Has access to stage user
	 *
	 * @param user the user
	 * @param stage the stage
	 * @return true, if successful
	 * @throws AuthorizationManagerException the authorization manager exception
	 */
	public boolean hasAccessUser(IDIFUser user, IStage stage) throws AuthorizationManagerException;

	/**
	 * Revoke ACL entry.
	 *
	 * @param entry the entry
	 * @return true, if successful
	 */
	public boolean revokeACLEntry(ACLEntry entry);

	/**
	 * Revoke access from group.
	 * 
	 * Revokes access to a specific resource (application, service provider, service or stage) to a specific group of 
	 * users.
	 *
	 * @param groupID
	 *            the group identification for which the access must be revoked
	 * @param entity
	 *            the entity from which access is going to be revoked
	 * @param entityAccessMode
	 *            the entity access mode
	 * @return true, if successful
	 */
	public boolean revokeAccessFromGroup(String groupID, pt.bratevex.dif.dem.Entity entity, String entityAccessMode);

	/**
	 * Revoke access from public.
	 * 
	 * Revokes access from all public users, which are logged in but not necessarily associated to any group.
	 *
	 * @param entity
	 *            the entity from which access is going to be revoked
	 * @param entityAccessMode
	 *            the entity access mode
	 * @return true, if successful
	 */
	public boolean revokeAccessFromPublic(Entity entity, String entityAccessMode);

	/**
	 * Revoke access from user.
	 * 
	 * Revokes access to a specific resource (application, service provider, service or stage) to a specific user.
	 *
	 * @param user
	 *            the user identification
	 * @param entity
	 *            the entity from which access is going to be revoked
	 * @param entityAccessMode
	 *            the entity access mode
	 * @return true, if successful
	 */
	public boolean revokeAccessFromUser(String user, pt.bratevex.dif.dem.Entity entity, String entityAccessMode);

	/**
	 * Revoke all access from group.
	 *
	 * @param groupID the group identification for which all access must be revoked
	 * @return true, if successful
	 */
	public boolean revokeAllAccessFromGroup(String groupID);

	/**
	 * Revoke all access from user.
	 *
	 * @param user the user identification for which all access must be revoked
	 * @return true, if successful
	 */
	public boolean revokeAllAccessFromUser(String user);


	/**
	 * The forms with a readonly flag, as BusinessFeatureManager calls them. The ACLs keep no readonly
	 * access, so a grant is made as the plain one.
	 */
	public default boolean grantAccessToGroup(String groupID, Entity entity, String entityAccessMode, boolean readonly) throws AuthorizationManagerException {
		return grantAccessToGroup(groupID, entity, entityAccessMode);
	}

	public default boolean grantAccessToPublic(Entity entity, String entityAccessMode, boolean readonly) throws AuthorizationManagerException {
		return grantAccessToPublic(entity, entityAccessMode);
	}

	public default boolean grantDefaultAccessToGroup(String groupID, Entity entity, String entityAccessMode, boolean readonly) throws AuthorizationManagerException {
		return grantDefaultAccessToGroup(groupID, entity, entityAccessMode);
	}

	public default boolean grantDefaultPublicAccess(Entity entity, String entityAccessMode, boolean readonly) throws AuthorizationManagerException {
		return grantDefaultPublicAccess(entity, entityAccessMode);
	}
}
