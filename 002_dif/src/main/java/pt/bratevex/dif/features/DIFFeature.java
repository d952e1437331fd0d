package pt.bratevex.dif.features;

/**
 * Authentication features that can be switched on by the framework.
 */
public enum DIFFeature {

	ALTERNATIVE_AUTHENTICATION, BASE_AUTHENTICATION

}
