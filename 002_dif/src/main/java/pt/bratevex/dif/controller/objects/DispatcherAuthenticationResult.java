/*
 * Declares four authentication outcomes: FAILED, LOGIN, LOGOUT and NO_ACTION.
 */
package pt.bratevex.dif.controller.objects;

public enum DispatcherAuthenticationResult {

	FAILED, LOGIN, LOGOUT, NO_ACTION

}
