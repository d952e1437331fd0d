/*
 * Declares a single executeLogic hook that takes the request context. It may throw business-flow,
 * controller or configuration exceptions, and callers must handle all three.
 */
package pt.bratevex.dif.controller.interceptors;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.exception.controller.BusinessFlowException;
import pt.bratevex.dif.exception.controller.ControllerException;
import pt.bratevex.utils.config.ConfigurationException;

public interface IDIFInterceptorBeforeDispatch {

    public void executeLogic(IDIFContext context) throws BusinessFlowException, ControllerException, ConfigurationException;
}
