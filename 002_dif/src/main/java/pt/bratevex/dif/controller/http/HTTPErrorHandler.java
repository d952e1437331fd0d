package pt.bratevex.dif.controller.http;

import pt.bratevex.dif.controller.AbstractControllerErrorHandler;
import pt.bratevex.dif.controller.interfaces.IDIFRequest;
import pt.bratevex.dif.controller.interfaces.IDIFResponse;
import pt.bratevex.dif.controller.objects.ControllerExecutionStep;
import pt.bratevex.dif.controller.objects.DIFResponse;
import pt.bratevex.dif.controller.objects.DIFResponseStatus;
import pt.bratevex.dif.dem.DEMRegistryImpl;
import pt.bratevex.dif.exception.controller.ControllerException;
import pt.bratevex.dif.exception.controller.UserHasNoAccessToStage;

/**
 * The error handler of the HTTP channel: builds the responses of the failed requests, with the status that the
 * channel publishes as the HTTP status code.
 */
public class HTTPErrorHandler extends AbstractControllerErrorHandler {

	/**
	 * Name of the stage result that holds the ID of the stage declared as handler of the exception (if any).
	 */
	public static final String ERROR_HANDLER_STAGE = "Error Handler Stage";

	/**
	 * @see pt.bratevex.dif.controller.AbstractControllerErrorHandler#buildDynamicErrorResponse(pt.bratevex.dif.controller.interfaces.IDIFRequest,
	 *      java.lang.String, java.lang.Exception)
	 */
	@Override
	protected IDIFResponse buildDynamicErrorResponse(IDIFRequest originalRequest, String errorCode,
			Exception exception) {
		IDIFResponse response = this.buildStaticErrorResponse(originalRequest, exception);

		if (errorCode != null) {
			response.addStageResult(ERROR_HANDLER_STAGE, errorCode);
		}

		return response;
	}

	/**
	 * @see pt.bratevex.dif.controller.AbstractControllerErrorHandler#buildStaticErrorResponse(pt.bratevex.dif.controller.interfaces.IDIFRequest,
	 *      java.lang.Exception)
	 */
	@Override
	protected IDIFResponse buildStaticErrorResponse(IDIFRequest originalRequest, Exception exception) {
		DIFResponse response = new DIFResponse();
		response.setRequest(originalRequest);

		this.responseWithContext(response, originalRequest, exception);
		response.setResponseStatus(this.getResponseStatus(originalRequest, exception));

		return response;
	}

	/**
	 * @see pt.bratevex.dif.controller.interfaces.IDispatcherErrorHandler#getDefaultErrorResponse(pt.bratevex.dif.controller.interfaces.IDIFRequest,
	 *      java.lang.Exception)
	 */
	@Override
	public IDIFResponse getDefaultErrorResponse(IDIFRequest request, Exception exception) {
		DIFResponse response = new DIFResponse();
		response.setRequest(request);
		response.setResponseStatus(DIFResponseStatus.BAD_REQUEST);

		if (exception != null) {
			response.addStageResult(EXCEPTION, exception);
		}

		return response;
	}

	/**
	 * The status of a failed request: refused access (401 without a logged user, 403 with one), unknown stage (404),
	 * failed login (401), invalid request (400), any other failure (500).
	 */
	protected DIFResponseStatus getResponseStatus(IDIFRequest request, Exception exception) {
		if (exception instanceof UserHasNoAccessToStage) {
			if (request != null && request.getSession() != null && request.getSession().isLogged()) {
				return DIFResponseStatus.FORBIDDEN;
			}
			return DIFResponseStatus.UNAUTHORIZED;
		}

		if (exception instanceof ControllerException) {
			ControllerExecutionStep step = ((ControllerException) exception).getStep();

			if (ControllerExecutionStep.DISPATCHER_AUTHENTICATION.equals(step)) {
				return DIFResponseStatus.UNAUTHORIZED;
			}
			if (ControllerExecutionStep.DISPATCHER_VALIDATE_REQUEST.equals(step)) {
				if (request != null && DEMRegistryImpl.getRegistry().getStage(request.getStage()) == null) {
					return DIFResponseStatus.NOT_FOUND;
				}
				return DIFResponseStatus.BAD_REQUEST;
			}
		}

		return DIFResponseStatus.INTERNAL_SERVER_ERROR;
	}
}
