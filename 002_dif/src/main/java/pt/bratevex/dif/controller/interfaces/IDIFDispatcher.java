/*
 * Declares dispatch, which turns an IDIFRequest into a concrete DIFResponse or throws a
 * business-flow, controller or configuration exception. It also declares getChannelID, which
 * returns the ID of this dispatcher's channel.
 */
package pt.bratevex.dif.controller.interfaces;

import pt.bratevex.dif.controller.objects.DIFResponse;
import pt.bratevex.dif.exception.controller.BusinessFlowException;
import pt.bratevex.dif.exception.controller.ControllerException;
import pt.bratevex.utils.config.ConfigurationException;

public interface IDIFDispatcher {

    public DIFResponse dispatch(IDIFRequest request) throws BusinessFlowException, ControllerException, ConfigurationException;

    public String getChannelID();
}
