/*
 * Declares callbacks run before and after login and logout, each given the context, plus a
 * credential check.
 */
package pt.bratevex.dif.controller.interfaces;

import pt.bratevex.dif.exception.controller.ControllerException;

public interface IAuthenticationPlugin {

	public void doAfterLogin(IDIFContext ctx);

	public void doAfterLogout(IDIFContext ctx);

	public void doBeforeLogin(IDIFContext ctx);

	public void doBeforeLogout(IDIFContext ctx);

	/**
	 * Returns whether the name and password are accepted; failures may surface as
	 * ControllerException instead of false.
	 */
	public boolean validateUser(IDIFContext ctx, String userName, String password) throws ControllerException;

}
