package pt.bratevex.dif.controller.objects;

/**
 * Step of the dispatcher's request processing in which a controller exception was raised.
 */
public enum ControllerExecutionStep {

	DISPATCHER_AUTHENTICATION, DISPATCHER_AUTHORIZATION, DISPATCHER_CONCLUDE, DISPATCHER_CREATE_CONTEXT,
	DISPATCHER_CREATE_RESPONSE, DISPATCHER_EXECUTE, DISPATCHER_REDIRECTION, DISPATCHER_VALIDATE_REQUEST

}
