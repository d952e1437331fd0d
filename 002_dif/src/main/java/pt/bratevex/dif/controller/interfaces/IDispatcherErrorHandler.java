/*
 * Declares how failures are turned into responses. Three processException overloads are chosen by
 * the exception's static type, and getDefaultErrorResponse accepts any Exception.
 */
package pt.bratevex.dif.controller.interfaces;

import pt.bratevex.dif.exception.controller.BusinessFlowException;
import pt.bratevex.dif.exception.controller.ControllerException;

public interface IDispatcherErrorHandler {

    /**
     * Interface fields are implicitly static, so these two keys are shared constants.
     */
    public final String EXCEPTION = "Exception";
    public final String ORIGINAL_REQUEST = "Original Request";

    public IDIFResponse getDefaultErrorResponse(IDIFRequest request, Exception e);

    public IDIFResponse processException(IDIFRequest request, BusinessFlowException businessFlowException);

    public IDIFResponse processException(IDIFRequest request, ControllerException controllerException);

    public IDIFResponse processException(IDIFRequest request, RuntimeException runtimeException);
}
