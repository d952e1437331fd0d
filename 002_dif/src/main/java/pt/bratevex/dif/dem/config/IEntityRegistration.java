/*
 * Single callback in which an implementation registers its entities through the IDEMRegistrator it
 * is given.
 */
package pt.bratevex.dif.dem.config;

public interface IEntityRegistration {

	public void registerEntitys(IDEMRegistrator entityRegistrator);
}
