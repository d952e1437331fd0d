package pt.bratevex.dif.dem.interfaces;

import java.util.List;
import java.util.Map;

import pt.bratevex.dif.dem.objects.EventType;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.dem.objects.parameters.IParameters;
import pt.bratevex.dif.features.business.IFeature;

/**
 * Contract definition of the behavior of a stage.
 */
public interface IStage extends IEntity, ICallback, IRegistrable {

    /**
     * Checks if the stage allows access without a valid consent (on the ConsentManager). If the consents can not
     * be handled correctly, the access to the stage will be denied. If this method returns <strong>true</strong>, the
     * consents will be checked, but the access to the stage will be allowed, even when there's no consents or they're
     * invalid. This check only applies if the call to the stage executes correctly. If it throws an exception (like
     * an internal server error exception) the application will show it normally.
     * 
     * @return <strong>true</strong> if the stage will allow access even if the consents can't be correctly handle,
     *         <strong>false</strong> otherwise.
     */
    public boolean allowAccessWithoutValidConsents();

    /**
     * Stores an item on the session, marking it as authorized for the current user. This item will have it's
     * authorization validated when a user tries to access it. The item can be of many types, depending on how
     * it will be used elsewhere, so long that it implements the right callback methods.
     * 
     * @param itemID The ID of the item to authorize.
     * @param item The item to authorize.
     */
    public void authorizeItem(String itemID, Object item);

    /**
     * Gets the list of items authorized for the current user.
     * 
     * @param itemID The ID of the list of items to obtain.
     * 
     * @return The list of items authorized for the current user.
     */
    public List getAuthorizedItems(String itemID);

    /**
     * Gets the default error stage from this stage.
     * 
     * @return The default stage error stage. <strong>NULL</strong> if there's no default error stage defined for this stage.
     */
    public IStage getDefaultErrorStage();

    /**
     * Gets the template of the default view for exceptions raised in this stage.
     * 
     * @return The default error view template.
     */
    public ViewObject getDefaultErrorView();

    /**
     * Gets the default stage view for this stage.
     * 
     * @return The default view. <strong>NULL</strong> if there's no default view defined for this stage.
     */
    public ViewObject getDefaultView();

    /**
     * Gets the map with the events handled by this stage instance.
     * 
     * @return A map with the events handled.
     */
    public Map<EventType, List<String>> getEventHandlers();

    /**
     * Gets the message stages included in the scope of this stage.
     * 
     * @return The list of included message stages.
     */
    public List<String> getIncludedMessageStages();

    /**
     * Gets a map with the injected error stages and their corresponding exception.
     * 
     * @return The map containing the injected error stages and their exceptions.
     */
    public Map<String, String> getInjectedErrorStages();

    /**
     * Gets the map with the injected error views on the stage.
     * 
     * @return The map of injected error views.
     */
    public Map<String, ViewObject> getInjectedErrorViews();

    /**
     * Gets the list of injected stages to trigger after the current stage.
     * 
     * @return The list of injected stages.
     */
    public List<String> getInjectedStages();

    /**
     * Gets the injected views on the stage.
     * 
     * @return The list of injected views.
     */
    public List<ViewObject> getInjectedViews();
    
    /**
     * Gets an instance of the stage.
     * 
     * @return The instance of the stage.
     */
    public IStageInstance getInstance();

    /**
     * Gets a JavaScript dynamically built using a FreeMarker template with this stage
     * JavaScript HEAD context tags replaced as instances of the objects represented 
     * on each case.
     * 
     * @param view The view to inspect for JavaScript head markup content.
     * @return The replaced JavaScript head template.
     */
    public String getJavaScriptHeadFreeMarkerTemplate(ViewObject view);

    /**
     * Gets a JavaScript dynamically built with this stage JavaScript
     * HEAD context tags replaced as instances of the objects represented
     * on each case.
     * 
     * @param view The view to inspect for JavaScript head markup content.
     * @return The replaced JavaScript head template.
     */
    public String getJavaScriptHeadTemplate(ViewObject view);

    /**
     * Gets a JavaScript dynamically built using a FreeMarker template with this stage
     * JavaScript OnLoad context tags replaced as instances of the objects represented 
     * on each case.
     * 
     * @param view The view to inspect for JavaScript OnLoad markup content.
     * @return The replaced JavaScript onLoad template.
     */
    public String getJavaScriptOnLoadFreeMarkerTemplate(ViewObject view);

    /**
     * Gets a JavaScript dynamically built with this stage JavaScript
     * onLoad context tags replaced as instances of the objects represented
     * on each case.
     * 
     * @param view The view to inspect for JavaScript onLoad markup content.
     * @return The replaced JavaScript onLoad template.
     */
    public String getJavaScriptOnLoadTemplate(ViewObject view);

    /**
     * Gets the JavaScript template map of this stage.
     * 
     * @return The map to request for Javascript templates.
     */
    public Map<String, Map<String, String>> getJavaScriptTemplates();
    
    /**
     * Gets the specified message for a given language.
     * 
     * @param key The key of the message.
     * @param language The language to filter the message by.
     * @return The message in the corresponding language.
     */
    public String getMessageForLanguage(String key, String language);

    /**
     * Gets a map of keys -> messages using the specified language.
     * 
     * @param language The language of the map of messages to return.
     * @return The map of messages.
     */
    public Map<String, String> getMessagesForLanguage(String language);
    
    /**
     * Gets the stage ID overridden by the current instance stage's ID if
     * it exists.
     * 
     * @return The overridden stage ID. <strong>NULL</strong> if it's not overriding any other stage.
     */
    public String getOverridesStageID();

    /**
     * Gets the parameters for the stage definition.
     * 
     * @return The stage parameters.
     */
    public IParameters getParameters();
    
    /**
     * Gets the stage's parent service.
     * 
     * @return The service.
     */
    public IService getService();
    
    /**
     * Gets the instance class name for this stage.
     * 
     * @return The class name of the instance for this stage.
     */
    public String getStageInstanceClassName();

    /**
     * Gets the parameters trusted by the stage.
     * 
     * @return The list of trusted parameters.
     */
    public List<String> getTrustedParameters();

    /**
     * Checks if the stage has authentication enabled.
     * 
     * @return <strong>TRUE</strong> if it has authentication enabled.
     */
    public boolean hasAuthentication();

    /**
     * Checks if the stage has authentication error injection.
     * 
     * @return <strong>TRUE</strong> if it has authentication error injection.
     */
    public boolean hasAuthenticationErrorInjection();

    /**
     * Checks if the stage has authorization enabled.
     * 
     * @return <strong>TRUE</strong> if it has authorization enabled.
     */
    public boolean hasAuthorization();

    /**
     * Checks if the stage has contributions set to be injected on the views processed by this stage.
     * 
     * @return <strong>TRUE</strong> if stage has injected contributions.
     */
    public boolean hasInjectedContributions();

    /**
     * Checks if a given view object has JavaScript head context tags and a marker indication that the current
     * view is using FreeMarker templates. This method checks first if the view has built-in JavaScript templates
     * and if it doesn't, it tries to return any defined into the stage configuration.
     * 
     * @param view The view to inspect.
     * @return <strong>TRUE</strong> if the view has JavaScript head context tags with a freemarker template indicator.
     */
    public boolean hasJavaScriptHeadFreeMarkerTemplate(ViewObject view);

    /**
     * Checks if a given view object has JavaScript head context tags.
     * 
     * @param view The view to inspect.
     * @return <strong>TRUE</strong> if the view has JavaScript head context tags.
     */
    public boolean hasJavaScriptHeadTemplate(ViewObject view);

    /**
     * Checks if a given view object has JavaScript onLoad context tags and a marker indication that the current
     * view is using FreeMarker templates. This method checks first if the view has built-in JavaScript templates
     * and if it doesn't, it tries to return any defined into the stage configuration.
     * 
     * @param view The view to inspect.
     * @return <strong>TRUE</strong> if the view has JavaScript onLoad context tags with a freemarker template indicator.
     */
    public boolean hasJavaScriptOnLoadFreeMarkerTemplate(ViewObject view);

    /**
     * Checks if a given view object has JavaScript onLoad context tags.
     * 
     * @param view The view to inspect.
     * @return <strong>TRUE</strong> if the view has JavaScript onLoad context tags.
     */
    public boolean hasJavaScriptOnLoadTemplate(ViewObject view);

    /**
     * Checks if the stage has parameter error injection.
     * 
     * @return <strong>TRUE</strong> if it has parameter error injection.
     */
    public boolean hasParameterErrorInjection();

    /**
     * Checks if there is validation logic in the stage instance for the given form.
     * 
     * @param formName The name of the form to check.
     * 
     * @return <strong>TRUE</strong> if there's validation logic for the form.
     */
    public boolean hasValidationLogicForForm(String formName);
    
    /**
     * Checks if an item is authorized for the current user.
     * 
     * @param itemID The ID of the item to check.
     * @param item The item to check.
     * 
     * @return <strong>true</strong> if the item is authorized for the current user. <strong>false</strong>, otherwise.
     */
    public boolean isItemAuthorized(String itemID, Object item);

    /**
     * @return the description of the stage as a business node, or null
     */
    public String getBusinessNodeDescription();

    /**
     * @return the name of the stage as a business node, or null
     */
    public String getBusinessNodeName();

    /**
     * @return the business features declared for the stage
     */
    public List<IFeature> getFeatures();

    /**
     * @param eventType the event type
     * @param eventID the event ID
     * @return true if the stage handles the given event
     */
    public boolean hasEvent(EventType eventType, String eventID);

    /**
     * @return true if the stage is shown as a business node
     */
    public boolean isBusinessNodeVisible();
}
