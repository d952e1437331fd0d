/*
 * Declares a user session that holds named attributes, a language, a client descriptor, the logged
 * user, navigation history, a request counter, a timeout and security tokens. It extends
 * IBeanAttributes and IObjectFormatter.
 */
package pt.bratevex.dif.controller.interfaces;

import java.util.Map;

import pt.bratevex.dif.controller.objects.ClientDescriptor;
import pt.bratevex.dif.controller.objects.DIFUserInSession;
import pt.bratevex.dif.utils.IObjectFormatter;
import pt.bratevex.utils.common.IBeanAttributes;

public interface IDIFSession extends IBeanAttributes, IObjectFormatter {

    public abstract void addAttribute(String name, Object value);

    /**
     * addSecurityToken, getLatestValidSecurityToken and isValidSecurityToken together handle the
     * tokens that the session stores.
     */
    public abstract void addSecurityToken(String securityToken);

    public abstract boolean containsAttribute(String name);

    public abstract Object getAttribute(String name);

    public abstract Map<String, Object> getAttributes();

    public abstract void setAttributes(Map<String, Object> map);

    public abstract ClientDescriptor getClientDescriptor();

    public abstract String getLanguage();

    public abstract void setLanguage(String language);

    public abstract String getLatestValidSecurityToken();

    public abstract INavigationHistory getNavigationHistory();

    /**
     * Returns a boxed Long, which incrementRequests advances.
     */
    public abstract Long getNumberOfRequests();

    public abstract String getSessionID();

    /**
     * The timeout is a primitive long, and setSessionTimeOut replaces it.
     */
    public abstract long getSessionTimeOut();

    public abstract void setSessionTimeOut(long timeOut);

    public abstract DIFUserInSession getUser();

    public abstract void setUser(DIFUserInSession user);

    public abstract boolean hasTimedOut();

    public abstract void incrementRequests();

    /**
     * isLogged reports state, while getUser and setUser hold the DIFUserInSession itself.
     */
    public abstract boolean isLogged();

    public abstract boolean isMarkedForRemoval();

    public abstract boolean isValidSecurityToken(String securityToken);
}
