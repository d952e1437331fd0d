package pt.bratevex.dif.controller.security.objects;

import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.dem.interfaces.IStage;

public interface IUserAuthorization {

	/**
	 * Checks access to an entity by type and identifier.
	 */
	public abstract boolean canAccess(Entity entityType, String identifier);

	public abstract boolean canAccess(IStage stage);

	/**
	 * @return true if the user reaches the entity only in read-only mode
	 */
	public abstract boolean hasReadonlyAccess(Entity entity, String mainStageID);

}
