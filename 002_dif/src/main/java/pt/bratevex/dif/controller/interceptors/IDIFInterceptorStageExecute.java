package pt.bratevex.dif.controller.interceptors;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrors;

/**
 * Optional hooks run before and after AJAX requests and submit handlers of a stage. Each default does nothing.
 */
public interface IDIFInterceptorStageExecute {

    /**
     * @param context
     */
    default void doAfterAJAXRequest(IDIFContext context) throws Exception {
    }

    /**
     * @param context
     * @param parameterErrors
     */
    default void doAfterSubmitHandler(IDIFContext context, ParameterErrors parameterErrors) throws Exception {
    }

    /**
     * @param context
     */
    default void doBeforeAJAXRequest(IDIFContext context) throws Exception {
    }

    /**
     * @param context
     * @param parameterErrors
     */
     default void doBeforeSubmitHandler(IDIFContext context, ParameterErrors parameterErrors) throws Exception {
    }

}
