/*
 * Declares one hook that takes the request context. Unlike the before-dispatch hook, it cannot
 * throw ConfigurationException.
 */
package pt.bratevex.dif.controller.interceptors;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.exception.controller.BusinessFlowException;
import pt.bratevex.dif.exception.controller.ControllerException;

public interface IDIFInterpectorBeforeExecute {

    public void executeLogic(IDIFContext context) throws BusinessFlowException, ControllerException;
}
