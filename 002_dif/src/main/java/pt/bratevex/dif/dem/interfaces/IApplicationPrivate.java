/*
 * Exposes just one method, __CG__initialize, taking no arguments and returning nothing.
 */
package pt.bratevex.dif.dem.interfaces;

public interface IApplicationPrivate {

	public void __CG__initialize();

}
