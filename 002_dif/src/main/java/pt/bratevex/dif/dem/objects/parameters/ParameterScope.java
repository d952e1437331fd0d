package pt.bratevex.dif.dem.objects.parameters;

/**
 * The possible scopes of an applicable parameter within the application.
 * Controls the behaviour of storing the parameter
 *
 */
public enum ParameterScope {

	/**
	 * Where a parameter's value is stored and how long it lives.
	 */
	GLOBAL_REQUEST, REQUEST, SESSION, STATIC, USER

}
