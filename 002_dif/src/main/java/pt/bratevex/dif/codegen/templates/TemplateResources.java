/*
 * Static helpers that give request-time code access to the framework managers, enum lookups,
 * request parameters and a cache of JavaScript template resources kept per stage and view. The
 * IDEMManager, message, parameter and registration managers are resolved from the IoC registry
 * when the class loads, while the document repository manager is resolved on first use. The
 * template cache is built once, under the class lock, by walking providers, applications, services
 * and stages and checking four resource names derived from each view's JSP target, and the four
 * template getters read it back. The one instance method, stageExecute, sends a request to a stage
 * instance as a form validation, a form submission, a named event or a plain execute, and routes
 * any exception to an error view, an error stage or a handler.
 */
package pt.bratevex.dif.codegen.templates;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import pt.bratevex.dif.controller.ExceptionHandlers;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.CallbackType;
import pt.bratevex.dif.dem.interfaces.IApplication;
import pt.bratevex.dif.dem.interfaces.IProvider;
import pt.bratevex.dif.dem.interfaces.IService;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.dem.managers.IMessageManager;
import pt.bratevex.dif.dem.managers.IParameterManager;
import pt.bratevex.dif.dem.managers.IRegistrationManager;
import pt.bratevex.dif.dem.objects.EventType;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.dem.objects.parameters.IParameters;
import pt.bratevex.dif.dem.objects.parameters.ParameterScope;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.dif.utils.extensions.document.IDocumentRepositoryManager;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.dif.utils.templates.TemplateUtils;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.common.Chronometer;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public final class TemplateResources {

    /**
     * Nested as stage ID, then view target, then template kind key, then template resource name.
     * It stays null until initializeJavaScriptTemplatesForViews has run, and a null value is what
     * triggers that build.
     */
    public static Map<String, Map<String, Map<String, String>>> javaScriptTemplatesByView = null;
    private static IDEMManager                            demManager;
    private static IDocumentRepositoryManager             documentRepositoryManager;
    /**
     * Created by getInstance on its first call; it is only needed to call stageExecute, the one
     * non-static method.
     */
    private static TemplateResources                      instance                     = null;
    private static IMessageManager                        messageManager;
    private static IParameterManager                      parameterManager;
    private static IRegistrationManager                   registrationManager;

    private TemplateResources() {

    }

    static {
        // These run once, when the class is first used, so the IoC registry must already hold
        // these implementations by then; the getters below only return the stored references.
        demManager = DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class);
        messageManager = DIFIoCRegistry.getRegistry().getImplementation(IMessageManager.class);
        parameterManager = DIFIoCRegistry.getRegistry().getImplementation(IParameterManager.class);
        registrationManager = DIFIoCRegistry.getRegistry().getImplementation(IRegistrationManager.class);
    }

    /**
     * Enum valueOf needs the exact, case-sensitive constant name; an unknown name throws
     * IllegalArgumentException and null throws NullPointerException. The same holds for
     * getEventType and getParameterScope.
     */
    public static CallbackType getCallBack(String id) {

        return CallbackType.valueOf(id);
    }

    /**
     * @return the demManager
     */
    public static IDEMManager getDEMManager() {

        return demManager;
    }

    public static IDocumentRepositoryManager getDocumentRepositoryManager() {

        // Resolved on the first call and reused afterwards, unlike the managers that the static
        // block resolves.
        if (documentRepositoryManager == null) {
            documentRepositoryManager = DIFIoCRegistry.getRegistry().getImplementation(
                IDocumentRepositoryManager.class);
        }

        return documentRepositoryManager;
    }

    public static EventType getEventType(String id) {

        return EventType.valueOf(id);
    }

    public static Object getInjectedUser(String userType, IDIFContext context)
        throws ConfigurationException {

        // Looks up the IInjectUserCreator registered under userType and lets it build the user
        // from the current context.
        return DIFIoCRegistry.getRegistry().getImplementation(IInjectUserCreator.class, userType).newUser(context);
    }

    public static TemplateResources getInstance() {

        if (instance == null) {
            instance = new TemplateResources();
        }

        return instance;
    }

    public static Object getIoCImplementation(String clazz) {
        try {
            // Resolves the class by its fully qualified name; an unknown name gives null instead
            // of an exception.
            return DIFIoCRegistry.getRegistry().getImplementation(Class.forName(clazz));
        } catch (ClassNotFoundException e) {
            // Unknown class: no implementation available
        }

        return null;
    }

    /**
     * @return the messageManager
     */
    public static IMessageManager getMessageManager() {

        return messageManager;
    }

    /**
     * @return the parameterManager
     */
    public static IParameterManager getParameterManager() {

        return parameterManager;
    }

    /**
     * Converts a request value treated as a boolean (a checkbox) into the texts that stand for true and false.
     * "true", "on", "1" and the true text itself count as true, case-insensitively; anything else as false.
     */
    public static String parseTreatAsBooleanParameter(Object value, String trueValue, String falseValue) {
        // A null value throws NullPointerException here. Example: value " ON " with trueValue "S"
        // and falseValue "N" trims to "ON", matches "on" and returns "S"; value "0" returns "N".
        String text = value.toString().trim();

        if ("true".equalsIgnoreCase(text) || "on".equalsIgnoreCase(text) || "1".equals(text)
                || text.equalsIgnoreCase(trueValue)) {
            return trueValue;
        }

        return falseValue;
    }

    public static ParameterScope getParameterScope(String scope) {

        return ParameterScope.valueOf(scope);
    }

    public static IParameters getParametersInstance(IStageInstance stage) {

        IParameters parameters = DIFIoCRegistry.getRegistry().getImplementation(IParameters.class);

        // The parameters object is initialized with the stage before it is returned, so callers
        // never get one without its stage.
        parameters.initialize(stage);
        return parameters;
    }

    public static List<IProvider> getProvidersAsList() {

        // The providers are copied into an array first, so the list is fixed-size (add and remove
        // throw UnsupportedOperationException) and later changes to the provider map do not show
        // in it.
        return Arrays.asList(getDEMManager().getProviders().values().toArray(new IProvider[0]));
    }

    /**
     * @return the registrationManager
     */
    public static IRegistrationManager getRegistrationManager() {

        return registrationManager;
    }

    public static String getRequestParameter(IDIFContext context, String id) {

        // The parameter name is lowercased before lookup, so id "UserName" reads the request
        // parameter "username". The result is null when the context, its request or the parameter
        // is missing, and a null id throws once a request is present.
        return (context == null || context.getRequest() == null ? null
            : (context.getRequest().getParameter(id.toLowerCase()) == null ? null
                : context.getRequest().getParameter(id.toLowerCase()).toString()));
    }

    public static Map<String, Map<String, String>> getJavaScriptTemplatesByViewForStage(IStage stageCGTemplate) {

        // Builds the cache on the first call. A stage ID that was not in the DEM provider tree at
        // build time gives null.
        initializeJavaScriptTemplatesForViews();

        /*
         * Let's return the javaScriptTemplatesByView cached for the provided stageCGTemplate.
         */
        return javaScriptTemplatesByView.get(stageCGTemplate.getID());

    }

    /**
     * The null check is made inside the class lock, so callers that arrive at the same time before
     * the first build cause only one pass over the DEM.
     */
    public synchronized static void initializeJavaScriptTemplatesForViews() {

        if (javaScriptTemplatesByView == null) {

            Chronometer crono = new Chronometer();
            crono.start();

            DIFLogger.getLogger().info("Parsing DEM to cache JavaScript templates...");

            Map<String, Map<String, Map<String, String>>> tempJavaScriptTemplatesByView = new HashMap<String, Map<String, Map<String, String>>>();

            for (IProvider provider : getDEMManager().getProviders().values()) {

                for (IApplication application : provider.getApplications().values()) {

                    for (IService service : application.getServices().values()) {

                        for (IStage stage : service.getStages().values()) {

                            // The list keeps the order default view, then injected views, then
                            // injected error views, and drops repeated targets, so each view file
                            // is checked only once per stage.
                            List<String> viewFiles = new ArrayList<String>();
                            Map<String, Map<String, String>> stageJavaScriptTemplatesByView = new HashMap<String, Map<String, String>>();

                            if (stage.getDefaultView() != null) {
                                viewFiles.add(stage.getDefaultView().getTarget());
                            }
                            if (stage.getInjectedViews() != null) {
                                for (ViewObject view : stage.getInjectedViews()) {
                                    if (!viewFiles.contains(view.getTarget())) {
                                        viewFiles.add(view.getTarget());
                                    }
                                }
                            }
                            if (stage.getInjectedErrorViews() != null) {
                                for (ViewObject view : stage.getInjectedErrorViews().values()) {
                                    if (!viewFiles.contains(view.getTarget())) {
                                        viewFiles.add(view.getTarget());
                                    }
                                }
                            }

                            for (String view : viewFiles) {

                                // String.replace changes every ".jsp" in the target. Example:
                                // "forms/edit.jsp" gives "forms/edit.js", "forms/edit.ftljs",
                                // "forms/edit.onload.js" and "forms/edit.onload.ftljs". A target
                                // without ".jsp" leaves all four names equal to the target itself.
                                String headJSTemplateName = view.replace(".jsp", ".js");
                                String headFTLJSTemplateName = view.replace(".jsp", ".ftljs");
                                String onLoadJSTemplateName = view.replace(".jsp", ".onload.js");
                                String onLoadFTLJSTemplateName = view.replace(".jsp", ".onload.ftljs");

                                // A template counts as present only when its loaded content is not
                                // blank; the cache stores only the resource name, not this
                                // content.
                                String headJSTemplateContent = TemplateUtils.getTemplateStreamContent(headJSTemplateName);
                                String headFTLJSTemplateContent = TemplateUtils.getTemplateStreamContent(headFTLJSTemplateName);
                                String onLoadJSTemplateContent = TemplateUtils.getTemplateStreamContent(onLoadJSTemplateName);
                                String onLoadFTLJSTemplateContent = TemplateUtils.getTemplateStreamContent(onLoadFTLJSTemplateName);

                                // A view with none of the four templates gets no entry, so lookups
                                // for it return null at the view level.
                                if (StringUtils.isNotBlank(headJSTemplateContent) || StringUtils.isNotBlank(onLoadJSTemplateContent) ||
                                		StringUtils.isNotBlank(headFTLJSTemplateContent) || StringUtils.isNotBlank(onLoadFTLJSTemplateContent)) {

                                    // These four keys are the ones the four getJavaScript*Template
                                    // methods below read back.
                                    Map<String, String> viewTemplates = new HashMap<String, String>();

                                    if (StringUtils.isNotBlank(headJSTemplateContent)) {
                                        viewTemplates.put("HeadJavaScriptTemplate", headJSTemplateName);
                                    }

                                    if (StringUtils.isNotBlank(headFTLJSTemplateContent)) {
                                        viewTemplates.put("HeadJavaScriptFreeMarkerTemplate", headFTLJSTemplateName);
                                    }

                                    if (StringUtils.isNotBlank(onLoadJSTemplateContent)) {
                                        viewTemplates.put("OnLoadJavaScriptTemplate", onLoadJSTemplateName);
                                    }

                                    if (StringUtils.isNotBlank(onLoadFTLJSTemplateContent)) {
                                        viewTemplates.put("OnLoadJavaScriptFreeMarkerTemplate", onLoadFTLJSTemplateName);
                                    }

                                    for (Entry<String, String> viewTemplate : viewTemplates.entrySet()) {
                                        // Each template found is logged at INFO in developer mode
                                        // and at DEBUG otherwise, and the stage is shown by the
                                        // part of its class name after the last dot.
                                        DIFLogger.getLogger().log(
                                            (DIFStartupConfiguration.getDeveloperMode() ? LogLevel.INFO
                                                : LogLevel.DEBUG),
                                            "    => " + application.getID() + " » " + service.getID() +
                                            " » " +
                                            stage.getOriginalClassName().substring(
                                                stage.getOriginalClassName().lastIndexOf(".") + 1) + " (" + view +
                                            ") = " + viewTemplate.getValue());
                                    }

                                    stageJavaScriptTemplatesByView.put(view, viewTemplates);
                                }
                            }
                            // Each stage gets an entry, even an empty map. A stage ID met again
                            // under another service overwrites the earlier entry.
                            tempJavaScriptTemplatesByView.put(stage.getID(), stageJavaScriptTemplatesByView);
                        }
                    }
                }
            }

            // The map is filled in a local variable and assigned only when complete, so a non-null
            // field always holds the finished cache.
            javaScriptTemplatesByView = tempJavaScriptTemplatesByView;

            DIFLogger.getLogger().info(
                "JavaScript templates cached in " + crono.getTimePassedAsFormattedString() + ".");
        }
    }

    /**
     * The four getters share this lookup and return null when the stage is not cached, when the
     * view target has no templates, or when the given kind was not found; this one gives the plain
     * head script name.
     */
    public static String getJavaScriptHeadTemplate(IStage stage, ViewObject view) {

        Map<String, Map<String, String>> templatesForStage = TemplateResources.getJavaScriptTemplatesByViewForStage(stage);
        if (templatesForStage != null) {
            Map<String, String> templatesForView = templatesForStage.get(view.getTarget());
            if (templatesForView != null) {
                return templatesForView.get("HeadJavaScriptTemplate");
            }
        }
        return null;
    }

    /**
     * Same lookup as above, returning the FreeMarker variant of the head script.
     */
    public static String getJavaScriptHeadFreeMarkerTemplate(IStage stage, ViewObject view) {

        Map<String, Map<String, String>> templatesForStage = TemplateResources.getJavaScriptTemplatesByViewForStage(stage);
        if (templatesForStage != null) {
            Map<String, String> templatesForView = templatesForStage.get(view.getTarget());
            if (templatesForView != null) {
                return templatesForView.get("HeadJavaScriptFreeMarkerTemplate");
            }
        }
        return null;
    }

    /**
     * Same lookup, returning the plain script name meant for page load.
     */
    public static String getJavaScriptOnLoadTemplate(IStage stage, ViewObject view) {

        Map<String, Map<String, String>> templatesForStage = TemplateResources.getJavaScriptTemplatesByViewForStage(stage);
        if (templatesForStage != null) {
            Map<String, String> templatesForView = templatesForStage.get(view.getTarget());
            if (templatesForView != null) {
                return templatesForView.get("OnLoadJavaScriptTemplate");
            }
        }
        return null;
    }

    /**
     * Same lookup, returning the FreeMarker script name meant for page load.
     */
    public static String getJavaScriptOnLoadFreeMarkerTemplate(IStage stage, ViewObject view) {

        Map<String, Map<String, String>> templatesForStage = TemplateResources.getJavaScriptTemplatesByViewForStage(stage);
        if (templatesForStage != null) {
            Map<String, String> templatesForView = templatesForStage.get(view.getTarget());
            if (templatesForView != null) {
                return templatesForView.get("OnLoadJavaScriptFreeMarkerTemplate");
            }
        }
        return null;
    }

    public ViewObject stageExecute(IStageInstance stageInstance, IDIFContext context) {
        ViewObject result = null;
        // Cleared by AJAX-style handlers so that a null result is returned as null rather than
        // replaced by the stage's default view at the end.
        boolean returnDefaultView = true;

        try {
            // These reads assume a context with a request; a null there is caught below and sent
            // through the error routing.
            Object submitStage = context.getRequest().getParameter("_formsubmitstage");

            Object submitForm = context.getRequest().getParameter("_formsubmitname");

            Object submitFormValidationRequest = context.getRequest().getParameter("_formvalidation");
            // An absent "_formvalidation" becomes "false"; only "true", in any case, turns
            // validation-only mode on.
            boolean isFormValidationRequest = Boolean.parseBoolean(StringUtils.nvl(StringUtils.toStringOrNull(submitFormValidationRequest), "false"));

            Object eventID = context.getRequest().getParameter("_event");

            // Validation runs whenever the submitted stage ID matches this stage (ignoring case)
            // and the stage has validation logic for the form, whether or not this is a
            // validation-only request. A null submit stage never matches.
            if (stageInstance.getID().equalsIgnoreCase((String) submitStage)
                    && stageInstance.hasValidationLogicForForm(StringUtils.toStringOrNull(submitForm))) {
                stageInstance.callExecuteOnEventMethod(context, EventType.FORM_VALIDATION,
                    submitForm.toString());
            }

            // Normal processing is skipped only for a validation-only request aimed at this
            // stage's validated form. Example: "_formvalidation=true", a matching stage and a form
            // with validation logic leave result null, so the default view is returned.
            if (!isFormValidationRequest
                    || !stageInstance.getID().equalsIgnoreCase((String) submitStage)
                    || !stageInstance.hasValidationLogicForForm(StringUtils.toStringOrNull(submitForm))) {
                // A submit is recognized when the form name is registered under any of the three
                // submit event types, so the handler map needs a list for each of these three
                // types.
                if (stageInstance.getID().equalsIgnoreCase((String) submitStage)
                        && (stageInstance.getEventHandlers().get(EventType.FORM_SUBMIT).contains(
                            submitForm)
                                || stageInstance.getEventHandlers().get(EventType.FORM_SUBMIT_SAVE_ACTION).contains(
                                    submitForm)
                                || stageInstance.getEventHandlers().get(EventType.FORM_SUBMIT_AJAX_REQUEST).contains(
                                    submitForm))) {

                    // In AJAX mode the AJAX submit handler runs and the default-view fallback is
                    // turned off; otherwise the plain FORM_SUBMIT handler runs.
                    if (context.getRequest().isAjaxMode()) {
                        result = stageInstance.callExecuteOnEventMethod(context,
                            EventType.FORM_SUBMIT_AJAX_REQUEST, submitForm.toString());
                        returnDefaultView = false;
                    } else {
                        result = stageInstance.callExecuteOnEventMethod(context, EventType.FORM_SUBMIT,
                            submitForm.toString());
                        // When the submit handler asked for a redirection, the session gets this
                        // flag stored as the string "true".
                        if (context.hasRedirection()) {
                            context.getSession().addAttribute("_preventPreviousSubmitAfterRedirection",
                                true + "");
                        }

                    }
                } else {
                    // No submit matched, so "_event" is compared, ignoring case, with every
                    // handler ID of every event type; the first match ends both loops.
                    boolean resultProcessed = false;
                    if (eventID != null) {
                        for (EventType type : stageInstance.getEventHandlers().keySet()) {
                            for (String currentEventID : stageInstance.getEventHandlers().get(type)) {

                                if (currentEventID.equalsIgnoreCase(eventID.toString())) {
                                    DIFLogger.getLogger().debug("_CG_execute: " + stageInstance.getID());
                                    DIFLogger.getLogger().debug("Event: " + eventID + "(" + type + ")");

                                    try {
                                        result = stageInstance.callExecuteOnEventMethod(context, type,
                                            currentEventID);
                                        resultProcessed = true;
                                        // Once cleared, the flag stays off. AJAX_REQUEST,
                                        // FORM_SUBMIT_AJAX_REQUEST and DOCUMENT_TYPE handlers
                                        // clear it, so their null result is returned as is.
                                        returnDefaultView = returnDefaultView
                                                && type != EventType.AJAX_REQUEST
                                                && type != EventType.FORM_SUBMIT_AJAX_REQUEST
                                                && type != EventType.DOCUMENT_TYPE;
                                    } catch (Exception e) {
                                        // Failures of non-AJAX handlers are rethrown to the error
                                        // routing below. AJAX failures are stored as the
                                        // "Exception" stage result and count as processed, so
                                        // callExecuteMethod is not called; as the flag update
                                        // above was skipped, the default view is then returned.
                                        if (type != EventType.AJAX_REQUEST
                                                && type != EventType.FORM_SUBMIT_AJAX_REQUEST) {
                                            throw e;
                                        }
                                        e.printStackTrace();
                                        context.addStageResult("Exception", e);
                                        resultProcessed = true;
                                    }
                                    break;
                                }
                            }
                            if (resultProcessed) {
                                break;
                            }
                        }
                    }

                    // Reached when there was no "_event" or it matched no handler ID, so the
                    // stage's general execute method runs.
                    if (!resultProcessed) {
                        result = stageInstance.callExecuteMethod(context);
                    }
                }
            }

            // Any null result becomes the stage's default view unless an AJAX-style or document
            // path cleared the flag.
            if (result == null && returnDefaultView) {
                result = stageInstance.getDefaultView();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Error routing is keyed by the exception's canonical class name, so a subclass does
            // not match an entry registered for its parent. The lookup order is injected error
            // view, then error stage redirection, then a global exception handler, then the
            // stage's default error view, then its default error stage. Only when none apply is
            // the exception wrapped and thrown again.
            String exceptionType = e.getClass().getCanonicalName();
            ViewObject defaultErrorView = stageInstance.getDefaultErrorView();
            IStage defaultErrorStage = stageInstance.getDefaultErrorStage();
            // The injected error view and error stage maps must be non-null here, since their size
            // is read before any key lookup.
            if (stageInstance.getInjectedErrorViews().size() != 0
                    && stageInstance.getInjectedErrorViews().containsKey(exceptionType)) {
                context.addStageResult("Exception", e);
                result = stageInstance.getInjectedErrorViews().get(exceptionType);
            } else if (stageInstance.getInjectedErrorStages().size() != 0
                    && stageInstance.getInjectedErrorStages().containsKey(exceptionType)) {
                context.addStageResult("Exception", e);
                // The injected error stage map holds the target stage ID; result stays null, so
                // the method returns null after setting up the redirect.
                context.redirectTo((String) stageInstance.getInjectedErrorStages().get(exceptionType));
            } else if (ExceptionHandlers.hasHandler(e)) {
                // The registered handler deals with the exception on the context; no "Exception"
                // stage result is added and result stays null.
                ExceptionHandlers.handleException(context, e);
            } else if (defaultErrorView != null) {
                context.addStageResult("Exception", e);
                result = defaultErrorView;
            } else if (defaultErrorStage != null) {
                context.addStageResult("Exception", e);
                context.redirectTo(defaultErrorStage.getID());
            } else {
                // The original exception and the context are wrapped in
                // InternalFrameworkException, which is the cause of the RuntimeException that
                // leaves this method.
                throw new RuntimeException("Unable to proceed! A business exception was raised and no error views or stages were defined for redirection. Aborting... ",
                    new InternalFrameworkException(e, context));
            }
        }

        return result;
    }
}
