package pt.bratevex.dif.dem.objects.parameters;

/**
 * Defines the context/source of the parameter:
 *
 * global - based on the request, automatically created
 *
 * stage - stage related parameters (not free parameters)
 *
 * service - defined on web service response
 *
 * application - supplied by the application when making the response
 */
public enum ParameterContext {
	/**
	 * Source that produced a parameter; see the list in the type comment.
	 */
	APPLICATION, GLOBAL, SERVICE, STAGE
}
