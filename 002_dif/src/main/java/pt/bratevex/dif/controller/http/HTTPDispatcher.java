package pt.bratevex.dif.controller.http;

import com.google.inject.Inject;

import pt.bratevex.dif.controller.AbstractDIFDispatcher;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.objects.ControllerExecutionStep;
import pt.bratevex.dif.controller.security.managers.IAuthenticationManager;
import pt.bratevex.dif.controller.security.managers.IAuthorizationManager;
import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.managers.ISessionManager;
import pt.bratevex.dif.dem.annotations.controller.Channel;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.exception.controller.ControllerException;
import pt.bratevex.utils.config.IConfigurations;

/**
 * The dispatcher of the HTTP channel. It keeps the state of the request it dispatches, so each request gets its own
 * instance (never bind it as a singleton).
 */
@Channel(HTTPConstants.HTTP_CHANNEL_ID)
public class HTTPDispatcher extends AbstractDIFDispatcher {

	/**
	 * @param theIdentityManager the identity manager.
	 * @param theAuthenticationManager the authentication manager.
	 * @param theAuthorizationManager the authorisation manager.
	 * @param theSessionManager the session manager.
	 * @param theConfigurationManager the configuration manager.
	 */
	@Inject
	public HTTPDispatcher(IIdentityManager theIdentityManager, IAuthenticationManager theAuthenticationManager,
			IAuthorizationManager theAuthorizationManager, ISessionManager theSessionManager,
			IConfigurations theConfigurationManager) {
		super(theIdentityManager, theAuthenticationManager, theAuthorizationManager, theSessionManager,
				theConfigurationManager);
	}

	/**
	 * The access is refused: the exception goes on to the channel's error handler, which answers with the status of
	 * the refusal.
	 *
	 * @see pt.bratevex.dif.controller.AbstractDIFDispatcher#handleNonAuthorizedAccess(pt.bratevex.dif.dem.interfaces.IStageInstance,
	 *      pt.bratevex.dif.exception.controller.ControllerException)
	 */
	@Override
	protected void handleNonAuthorizedAccess(IStageInstance stageInstance, ControllerException ce)
			throws ControllerException {
		throw ce;
	}

	/**
	 * @see pt.bratevex.dif.controller.AbstractDIFDispatcher#handleRedirectionError(pt.bratevex.dif.dem.interfaces.IStageInstance,
	 *      pt.bratevex.dif.controller.interfaces.IDIFContext)
	 */
	@Override
	protected void handleRedirectionError(IStageInstance stageInstance, IDIFContext context)
			throws ControllerException {
		ControllerException exception = new ControllerException(ControllerExecutionStep.DISPATCHER_REDIRECTION,
				"More than " + MAX_REDIRECTS_BEFORE_CANCELATION + " redirections: request canceled");
		exception.addToExceptionContext("Stage", context.getStage());
		throw exception;
	}
}
