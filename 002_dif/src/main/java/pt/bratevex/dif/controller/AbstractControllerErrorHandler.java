package pt.bratevex.dif.controller;

import pt.bratevex.dif.controller.interfaces.IDIFRequest;
import pt.bratevex.dif.controller.interfaces.IDIFResponse;
import pt.bratevex.dif.controller.interfaces.IDispatcherErrorHandler;
import pt.bratevex.dif.controller.objects.DIFResponseStatus;
import pt.bratevex.dif.exception.controller.BusinessFlowException;
import pt.bratevex.dif.exception.controller.ControllerException;

/**
 * Abstract class that should define the default methods and behavior for error
 * handling implementations. There should be an implementation for each Channel
 * Application Language ({@link pt.bratevex.dif.controller.interfaces.IChAL} implementation.
 */
public abstract class AbstractControllerErrorHandler implements IDispatcherErrorHandler {
    
	/**
	 * <p>Constructor for AbstractControllerErrorHandler.</p>
	 */
	public AbstractControllerErrorHandler() { }
	
	/**
	 * <p>buildDynamicErrorResponse.</p>
	 *
	 * @param originalRequest a {@link pt.bratevex.dif.controller.interfaces.IDIFRequest} object.
	 * @param errorCode a {@link java.lang.String} object.
	 * @param exception a {@link java.lang.Exception} object.
	 * @return a {@link pt.bratevex.dif.controller.interfaces.IDIFResponse} object.
	 */
	protected abstract IDIFResponse buildDynamicErrorResponse(IDIFRequest originalRequest,
			String errorCode, 
			Exception exception);
	
	/**
	 * <p>buildStaticErrorResponse.</p>
	 *
	 * @param originalRequest a {@link pt.bratevex.dif.controller.interfaces.IDIFRequest} object.
	 * @param exception a {@link java.lang.Exception} object.
	 * @return a {@link pt.bratevex.dif.controller.interfaces.IDIFResponse} object.
	 */
	protected abstract IDIFResponse buildStaticErrorResponse(IDIFRequest originalRequest,
			Exception exception);
	
    /** {@inheritDoc} */
    @Override
    public IDIFResponse processException(IDIFRequest originalRequest, BusinessFlowException businessFlowException) {
    	// Business flow exceptions always get a dynamic response, with the code resolved by
    	// ExceptionHandlers.
    	return this.buildDynamicErrorResponse(originalRequest,
    	        ExceptionHandlers.getExceptionHandler(businessFlowException),
    	        businessFlowException);
    }
    
    /**
     * <p>processException.</p>
     *
     * @param originalRequest a {@link pt.bratevex.dif.controller.interfaces.IDIFRequest} object.
     * @param controllerException a {@link pt.bratevex.dif.exception.controller.ControllerException} object.
     * @return a {@link pt.bratevex.dif.controller.interfaces.IDIFResponse} object.
     */
    @Override
    public IDIFResponse processException(IDIFRequest originalRequest, ControllerException controllerException) {
    	// originalRequest can be null when request translation failed in serve, so the build
    	// methods must accept a null request.
    	IDIFResponse response = null;
    	
        // Exceptions generated from another exception get the static response and skip the
        // ExceptionHandlers lookup.
        if (controllerException.isGeneratedFromException()) {
            response = this.buildStaticErrorResponse(originalRequest, controllerException);
        } else {
        	response = this.buildDynamicErrorResponse(originalRequest,
        	    ExceptionHandlers.getExceptionHandler(controllerException),
        		controllerException);
        }
        return response;
    }
    
    /** {@inheritDoc} */
    @Override
    public IDIFResponse processException(IDIFRequest originalRequest, RuntimeException runtimeException) {
    	// Runtime exceptions take the same dynamic route as business flow exceptions.
    	return this.buildDynamicErrorResponse(originalRequest,
                ExceptionHandlers.getExceptionHandler(runtimeException),
                runtimeException);
    }

	/**
	 * This method receives the response from the exception processing and an
	 * exception and adds then to the original response for processing. This
	 * method is not built for modifying the response for send to ui client,
	 * which is a procedure of the channel and application languages.
	 * 
	 * @param response
	 *            The response that should receive the original request and the
	 *            exception
	 * @param originalRequest 
	 *            The original request invocation that caused the exception by its processing
	 * @param exception
	 *            The exception or erro that caused the exception.
	 * @return The response object received as parameter with the
	 *         request/exception information added.
	 */
	public IDIFResponse responseWithContext(IDIFResponse response, IDIFRequest originalRequest, Exception exception) {
		// Changes and returns the same response instance, which must be non-null. The stage result
		// keys are fixed strings that readers must match exactly.
		response.addStageResult("Original Request", originalRequest);
		response.addStageResult("Exception", exception);
		// The attribute goes on the response's own request, which may differ from originalRequest,
		// and is only set when one is attached.
		if (response.getRequest() != null) {
			response.getRequest().addAttribute("RaisedExceptionCaghtInHandler", exception);
		}
		response.setResponseStatus(DIFResponseStatus.BAD_REQUEST);											//set response status code to the generic bad request error status for the exception being handle.
		// Any status set earlier on this response has been replaced by BAD_REQUEST at this point.
		return response;
	}
    
}
