/*
 * Declares the request that is passed between layers: named parameters and attributes, the raw
 * body and raw parameter values, the client descriptor, the format, the REST action, the session,
 * and the stage ID along with a stage proxy. It also has flags for the component, embedded, help,
 * popup, template, AJAX, back and REST modes. The constants are reserved parameter and attribute
 * keys.
 */
package pt.bratevex.dif.controller.interfaces;

import java.util.Map;

import pt.bratevex.dif.controller.objects.ClientDescriptor;
import pt.bratevex.dif.controller.objects.RESTAction;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.utils.IObjectFormatter;

public interface IDIFRequest extends IObjectFormatter {

    /**
     * HTTPConstants.getPrivateParameters puts _user and _pass into its server-side-only list.
     */
    public final static String USER_PARAMETER_ID = "_user";
    public final static String PASSWORD_PARAMETER_ID = "_pass";
    public final static String LOGIN_PARAMETER_ID = "loginparam";
    public final static String LOGOUT_PARAMETER_ID = "logoutparam";
    public final static String LOG_PARAMETER_ID = "_log";
    public final static String CLASS_RELOAD = "_classreload";
    public static final String REDIRECT_TO_URL = "redirectToUrl";
    public static final String LOGOUT_REDIRECT_URL_PARAMETER_ID = "logoutRedirectUrl";
    public static final String LEGACY_COMBOBOXES = "_legacyCombos";

    public static final String CLIENT_VALIDATIONS_ATTRIBUTE_ID = "clientValidationsAttributeId";

    public abstract void addAttribute(String name, Object value);

    public abstract void addParameter(String name, Object value);

    public abstract Object getAttribute(String name);

    public abstract Map<String, Object> getAttributes();

    public abstract void setAttributes(Map<String, Object> attributes);

    public String getBodyRawValue();

    public abstract ClientDescriptor getClient();

    public abstract void setClient(ClientDescriptor client);

    public abstract String getFormat();

    public abstract void setFormat(String format);

    /**
     * The same name can be read in three forms: as an Object from the parameter map, as a raw
     * String, or as a String array for names with several values.
     */
    public abstract Object getParameter(String name);

    public String getParameterRawValue(String name);

    public abstract String[] getParameterValues(String name);

    public abstract Map<String, Object> getParameters();

    public abstract void setParameters(Map<String, Object> parameters);

    public abstract RESTAction getRestAction();

    public abstract void setRestAction(RESTAction restAction);

    public abstract IDIFSession getSession();

    public abstract void setSession(IDIFSession session);

    public abstract String getStage();

    public abstract void setStage(String stage);

    public abstract IStage getStageProxy();

    /**
     * isAjaxMode, isBackRequest and isRestCall have no setter here, unlike the component,
     * embedded, help, popup and template modes.
     */
    public abstract boolean isAjaxMode();

    public abstract boolean isBackRequest();

    public abstract boolean isComponentMode();

    public abstract void setComponentMode(boolean component);

    public abstract boolean isEmbeddedMode();

    public abstract void setEmbeddedMode(boolean embeddedMode);

    public abstract boolean isHelpMode();

    public abstract void setHelpMode(boolean help_mode);

    public abstract boolean isPopupMode();

    public abstract void setPopupMode(boolean popupMode);

    public abstract boolean isRestCall();

    public abstract boolean isTemplateMode();

    public abstract void setTemplateMode(boolean template);

    /**
     * clearFormSubmitParameters, getChangedParameterValues and trustParameter work on the
     * parameter set after it is built, and each takes at most a single parameter ID.
     */
    public abstract void clearFormSubmitParameters();

    public abstract Map<String, Object> getChangedParameterValues();

    /**
     * Returns one extra REST value by its position as a String.
     */
    public abstract String getRestExtraParameter(int index);

    public abstract void trustParameter(String parameterID);
}
