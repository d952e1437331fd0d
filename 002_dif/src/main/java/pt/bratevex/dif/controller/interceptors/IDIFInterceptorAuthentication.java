/*
 * Declares four callbacks, named for before and after login and logout, that each take the request
 * context. It also declares validateUser, which takes a username and password and returns a
 * boolean. Only doAfterLogin may throw ConfigurationException.
 */
package pt.bratevex.dif.controller.interceptors;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.exception.controller.ControllerException;
import pt.bratevex.utils.config.ConfigurationException;

public interface IDIFInterceptorAuthentication {

    public void doAfterLogin(IDIFContext context) throws ConfigurationException;

    public void doBeforeLogin(IDIFContext context);

    public void doAfterLogout(IDIFContext context);

    public void doBeforeLogout(IDIFContext context);

    public boolean validateUser(IDIFContext context, String username, String password) throws ControllerException;
}
