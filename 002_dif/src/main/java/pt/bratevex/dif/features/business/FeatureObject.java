/*
 * Represents a feature belonging to a parent entity, keyed by parent type, parent id and its own
 * id. Access control, registration and persisted activation are all delegated to the
 * BusinessFeatureManager singleton, passing the unique id built from those three parts. Whether a
 * missing feature is surfaced depends on the method: the grant methods rethrow it as an
 * AuthorizationManagerException, while the queries and revokes print it and carry on.
 */
package pt.bratevex.dif.features.business;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.exception.security.AuthorizationManagerException;
import pt.bratevex.utils.config.ConfigurationException;

public class FeatureObject implements IPrivateFeatureObject {

	private final String id;

	private final String name;

	private final String parentID;

	private final Entity parentType;

	private boolean active = true;

	private boolean instanceDependent = false;

	private boolean registrable = false;

	public FeatureObject(Entity parentType, String parentID, String id,
			String name) {
		this.parentType = parentType;
		// Both ids are lowercased, so ids that differ only in case give the same stored values; a
		// null parentID or id throws NullPointerException here.
		this.parentID = parentID.toLowerCase();
		this.id = id.toLowerCase();
		this.name = name;
	}

	@Override
	public void activate() throws ConfigurationException {
		// The flag changes before persisting, so if updatePersistedActiveState throws, the
		// in-memory state has already flipped.
		active = true;
		BusinessFeatureManager.getInstance()
				.updatePersistedActiveState(getUniqueID(), active);
	}

	@Override
	public void deactivate() throws ConfigurationException {
		active = false;
		BusinessFeatureManager.getInstance()
				.updatePersistedActiveState(getUniqueID(), active);
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getParentID() {
		return parentID;
	}

	@Override
	public Entity getParentType() {
		return parentType;
	}

	@Override
	public String getUniqueID() {
		// Recomputed through the manager on every call rather than cached, so every delegated
		// operation uses the manager's current key format.
		return BusinessFeatureManager.getInstance()
				.toUniqueID(parentType, parentID, id);
	}

	@Override
	public void grantAccessToGroup(String groupID)
			throws AuthorizationManagerException {
		try {
			BusinessFeatureManager.getInstance()
					.grantAccessToGroup(getUniqueID(), groupID);
		} catch (FeatureDoesNotExist featureDoesNotExist) {
			// Grants surface an unknown feature to the caller, unlike revokes and the access
			// queries, which swallow it.
			throw new AuthorizationManagerException(featureDoesNotExist);
		}
	}

	@Override
	public void grantPublicAccess() throws AuthorizationManagerException {
		try {
			BusinessFeatureManager.getInstance()
					.grantPublicAccess(getUniqueID());
		} catch (FeatureDoesNotExist featureDoesNotExist) {
			throw new AuthorizationManagerException(featureDoesNotExist);
		}
	}

	@Override
	public boolean hasAccess(IDIFSession session)
			throws AuthorizationManagerException {
		try {
			return BusinessFeatureManager.getInstance()
					.hasAccess(getUniqueID(), session);
		} catch (FeatureDoesNotExist featureDoesNotExist) {
			// An unknown feature prints its trace and falls through to false, so access is denied
			// rather than raised.
			featureDoesNotExist.printStackTrace();
		}

		return false;
	}

	@Override
	public boolean hasAccess(IDIFUser user)
			throws AuthorizationManagerException {
		try {
			return BusinessFeatureManager.getInstance()
					.hasAccess(getUniqueID(), user);
		} catch (FeatureDoesNotExist featureDoesNotExist) {
			featureDoesNotExist.printStackTrace();
		}

		return false;
	}

	@Override
	public boolean hasPublicAccess() {
		try {
			return BusinessFeatureManager.getInstance()
					.hasPublicAccess(getUniqueID());
		} catch (FeatureDoesNotExist featureDoesNotExist) {
			featureDoesNotExist.printStackTrace();
		}

		return false;
	}

	@Override
	public boolean isActive() {
		// Registrable features also need registration: active true, registrable true, unregistered
		// gives false; a non-registrable feature depends on the flag alone.
		return active && (!isRegistrable() || isRegistered());
	}

	@Override
	public void setActive(boolean active) {
		// Only the in-memory flag changes here; activate and deactivate also persist the state.
		this.active = active;
	}

	@Override
	public boolean isInstanceDependent() {
		return instanceDependent;
	}

	@Override
	public void setInstanceDependent(boolean instanceDependent) {
		this.instanceDependent = instanceDependent;
	}

	@Override
	public boolean isRegistered() {
		try {
			return BusinessFeatureManager.getInstance()
					.isRegistered(getUniqueID());
		} catch (FeatureDoesNotExist featureDoesNotExist) {
			// An unknown feature counts as unregistered, which makes isActive false for
			// registrable features.
			featureDoesNotExist.printStackTrace();
		}

		return false;
	}

	@Override
	public boolean isRegistrable() {
		return registrable;
	}

	@Override
	public void setRegistrable(boolean registrable) {
		this.registrable = registrable;
	}

	@Override
	public void revokeAccessFromGroup(String groupID) {
		try {
			BusinessFeatureManager.getInstance()
					.revokeAccessFromGroup(getUniqueID(), groupID);
		} catch (FeatureDoesNotExist featureDoesNotExist) {
			// Revoking from an unknown feature prints the trace and returns normally.
			featureDoesNotExist.printStackTrace();
		}
	}

	@Override
	public void revokePublicAccess() {
		try {
			BusinessFeatureManager.getInstance()
					.revokePublicAccess(getUniqueID());
		} catch (FeatureDoesNotExist featureDoesNotExist) {
			featureDoesNotExist.printStackTrace();
		}
	}

}
