/*
 * Declares two single sign-on action constants, LOGIN and LOGOUT.
 */
package pt.bratevex.dif.controller.objects;

public enum SSOActionEnum {

	LOGIN, LOGOUT

}
