/*
 * Declares two form-submit hooks; each receives the context and a ParameterErrors collection and
 * may throw any checked exception.
 */
package pt.bratevex.dif.controller.interceptors;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrors;

public interface IDIFInterceptorFormSubmit {
    /**
     * Both hooks share this signature, so either can inspect the errors it is given.
     */
    void doAfterSubmitHandler(IDIFContext context, ParameterErrors errors) throws Exception;
    void doBeforeSubmitHandler(IDIFContext context, ParameterErrors errors) throws Exception;
}
