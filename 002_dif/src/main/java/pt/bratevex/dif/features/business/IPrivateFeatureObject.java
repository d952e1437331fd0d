/*
 * Adds setters for the active, instance-dependent and registrable flags that IFeature only reads.
 */
package pt.bratevex.dif.features.business;

public interface IPrivateFeatureObject extends IFeature {

	public void setActive(boolean active);

	public void setInstanceDependent(boolean instanceDependent);

	public void setRegistrable(boolean registrable);

}
