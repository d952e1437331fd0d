/*
 * Declares two feature constants: ALTERNATIVE_AUTHENTICATION and BASE_AUTHENTICATION.
 */
package pt.bratevex.dif.features;

public enum Feature {

	ALTERNATIVE_AUTHENTICATION, BASE_AUTHENTICATION

}
