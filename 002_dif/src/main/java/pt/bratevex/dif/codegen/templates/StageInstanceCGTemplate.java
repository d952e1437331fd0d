/*
 * Runs one request-scoped stage instance: it keeps the per-instance state (context, parameters,
 * parameter errors, custom messages, active features) and passes nearly every descriptive or
 * security query to the IStage set through setProxy. The lifecycle goes _CG_init, then
 * _CG_execute, then _CG_finalize. Init injects dependencies, binds the context, builds
 * ParameterErrors and refreshes parameters. Execute hands the instance to the shared
 * TemplateResources, and finalize runs a post-processing hook before the finalize method. The
 * short-named protected helpers move values between beans, request parameters and stage
 * parameters, and the empty hook methods are the points a subclass overrides.
 */
package pt.bratevex.dif.codegen.templates;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.codegen.CGAncillaries;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.interfaces.IDIFRequest;
import pt.bratevex.dif.dem.CallbackType;
import pt.bratevex.dif.dem.interfaces.IService;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.EventType;
import pt.bratevex.dif.dem.objects.LicenseEditionType;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.dem.objects.ViewType;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.dem.objects.parameters.IParameters;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrors;
import pt.bratevex.dif.dem.objects.parameters.rules.IParameterRule;
import pt.bratevex.dif.exception.controller.BusinessFlowException;
import pt.bratevex.dif.exception.controller.ControllerException;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.features.business.IFeature;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.startup.DIFGeneralConfigurationParameters;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class StageInstanceCGTemplate implements IStageInstance{
	/**
	 * Holds whatever setAuthenticationError stored; nothing in this class fills it by itself.
	 */
	private ControllerException		_CG_authenticationException;
	private IDIFContext 			_CG_context;
	/**
	 * Only while this is true does getParameters mark parameters that other parameters' rules
	 * refer to; nothing here sets it to true.
	 */
	private boolean					_CG_hasCustomParameters			= false;
	/**
	 * Created anew by each _CG_init call and replaceable through setParameterErrors; _rp uses it,
	 * so _rp needs a prior init.
	 */
	private ParameterErrors			_CG_parameterErrors;
	/**
	 * Built lazily by getParameters and then reused for the life of this instance.
	 */
	private IParameters				_CG_parameters;
	/**
	 * Target of all delegating methods; setProxy must be called first, or those methods throw
	 * NullPointerException.
	 */
	private IStage					_CG_proxy;	
	
	/**
	 * Created on first use by getActiveStageFeatures, so an instance that never declares a feature
	 * allocates no list.
	 */
	private List<String>			activeStageFeatures				= null;

	/**
	 * Stays null until addCustomMessage is first called, and is passed as-is into every
	 * StageMessageMap.
	 */
	private Map<String, String>		__customMessages;
	private boolean                 isInitialized;
	/**
	 * Cached result of TemplateResources.getInstance(), filled by getTemplateResources.
	 */
	private TemplateResources 		templateResources 				= null;

	@Override
	public ViewObject _CG_execute(IDIFContext context) throws BusinessFlowException {
		// All execution logic lives in TemplateResources, which gets this instance so it can call
		// back into the call* methods and parameters.
		return getTemplateResources().stageExecute(this, context);
	}

	@Override
	public boolean _CG_finalize(IDIFContext context) throws BusinessFlowException {
	    // custom post processing method
	    __Stage__PostProcessingMethod__(context);
		// The hook runs first, so the post-processing it does is in place before the finalize
		// status is computed.
		return callFinalizeMethod(context);
	}

	@Override
	public boolean _CG_init(IDIFContext context) throws BusinessFlowException {
        // Dependency injection happens before the context is bound, so injected members are
        // present when the hook below runs.
        if (hasInjectedContributions())
            DIFIoCRegistry.getRegistry().injectDependencies(this);

		setContext(context);
		// The errors object must exist before refreshParameters below and before any _rp call,
		// since both work through it.
		_CG_parameterErrors = new ParameterErrors(this);

		// custom injected attributes method
		__Stage__InjectedAttributesInitMethod__(context);
		
		try {
			// Runs after the injected-attributes hook, so values the hook sets are present when
			// parameters are refreshed. Both checked exception types are wrapped in
			// BusinessFlowException with the context.
			_CG_parameterErrors.refreshParameters(this);
		} catch (ParameterException e) {
			throw new BusinessFlowException(e, context);
		} catch (ConfigurationException e) {
			throw new BusinessFlowException(e, context);
		}
		
		// Set only after refresh succeeds and before callInitMethod, so it reads true even when
		// callInitMethod returns false.
		isInitialized = true;
		return callInitMethod(context);
	}
	
    /**
     * Empty hook a subclass overrides; _CG_init calls it after ParameterErrors exists and before
     * parameters are refreshed.
     */
    public void __Stage__InjectedAttributesInitMethod__(IDIFContext difContext) {}
    
    /**
     * Empty hook a subclass overrides; _CG_finalize calls it before callFinalizeMethod.
     */
    public void __Stage__PostProcessingMethod__(IDIFContext difContext) {}
	
	protected void _afp(String parameterName,
					    String formName) {
		IDIFRequest req = getContext().getRequest();
		// Copies a request value into a prefixed name: the request key read is parameterName minus
		// its first formName.length() characters. For example, with formName "Login" and
		// parameterName "loginUser", it reads "User" and stores that value under "loginUser". Only
		// the length of formName counts, not its letters. A formName longer than parameterName
		// makes substring throw.
		req.addParameter(parameterName, req.getParameter(parameterName.substring(formName.toLowerCase().length())));
	}
	
	protected IBeanAttributes _gOrInitRel(IBeanAttributes bean,
										  String relation) throws InstantiationException, IllegalAccessException {
		// Returns the related bean, creating it on first access. The new object comes from the
		// no-argument constructor of the type in the bean's definition for that relation, and it
		// is stored back so later calls get the same object.
		IBeanAttributes relationBean = (IBeanAttributes) bean.getAttribute(relation);
	    if (relationBean == null) {
	    	relationBean = (IBeanAttributes) bean.getDefinitions().getDefinition(relation).getType().newInstance();
	    	bean.setAttribute(relation, relationBean);
	    }
	    return relationBean;
	}
	
	protected Object _gbv(IBeanAttributes bean,
						  String attributeName) throws ParameterException {
		// A null bean yields null, so chains of optional beans can be read without checks.
		return bean == null ? null : bean.getAttribute(attributeName);
	}

	protected Object _gbv(IBeanAttributes bean,
						  String attributeName,
						  Object nullValue) throws ParameterException {
		// nullValue is returned only when the bean itself is null; a present bean whose attribute
		// is null still yields null.
		return (bean == null ? nullValue : bean.getAttribute(attributeName));
	}
	
	protected Object _gbvs(IBeanAttributes bean,
						   String attributeName) throws ParameterException {
		// Same as _gbv but uses the bean's string form of the attribute.
		return bean == null ? null : bean.getAttributeAsString(attributeName);
	}

	protected Object _gbvs(IBeanAttributes bean,
						   String attributeName,
						   Object nullValue) throws ParameterException {
		return bean == null ? nullValue : bean.getAttributeAsString(attributeName);
	}
	
	protected IParameter<?> _gp(String parameterName) throws ParameterException {
		// Looks the parameter up by ID among this stage's parameters, which builds them on first
		// use through getParameters.
		return getParameters().getStageParameters().getParameter(parameterName);
	}

	protected Object _rp(String parameterName) throws ParameterException, ConfigurationException {
		// Re-reads one parameter through _CG_parameterErrors, so it needs _CG_init to have run
		// first.
		return _CG_parameterErrors.refreshParameter(getParameters().getStageParameters().getParameter(parameterName), this);
	}
	
	protected void _rpsbbool(IBeanAttributes bean,
						 	 String attributeName,
					  	 	 String parameterID,
					  	 	 String trueValue,
					  	 	 String falseValue) throws ParameterException, ConfigurationException {
		// Reads the raw request value of the boolean-like parameter.
		Object value = getContext().getRequest().getParameter(parameterID);
		
		// A blank or null value becomes null; anything else is mapped through trueValue and
		// falseValue by TemplateResources before being written back as a String.
		value = StringUtils.isBlank(StringUtils.toStringOrNull(value)) ? null : TemplateResources.parseTreatAsBooleanParameter(value, trueValue, falseValue);
		// The converted value must be in the request before _rp runs, because the refresh reads
		// the parameter from the request.
		getContext().getRequest().addParameter(parameterID, (String) value);
		
		IParameter<?> parameter = _gp(parameterID);
		_rp(parameterID);
		
		// The bean receives the parameter's refreshed string value, not the raw request text.
		bean.setAttributeFromString(attributeName, parameter.getValueAsString(getContext()));
	}
	
	protected void _sbp(IBeanAttributes bean,
					    String attributeName,
					    Object value) {
		bean.setAttribute(attributeName, value);
    }
	
	protected <T> void _spv(String parameterName,
					  	    T parameterValue) throws ParameterException, ConfigurationException {
		// Unchecked cast: the caller must pass a value of the parameter's real type, or setValue
		// sees a mismatched type.
		IParameter<T> parameter = (IParameter<T>) _gp(parameterName);
		
		parameter.setValue(parameterValue, this);
	}

	protected <T> void _spvfb(String parameterName,
					  		  IBeanAttributes bean,
					  		  String attributeName) throws ParameterException, ConfigurationException {
		// A null bean sets the parameter to null rather than leaving it unchanged.
		_spv(parameterName, (bean == null ? null : bean.getAttribute(attributeName)));
	}
	
	@Override
	public void addCustomMessage(String key,
								 String value) {
		if (__customMessages == null) {
			__customMessages = new HashMap<String, String>();
		}
		// A repeated key replaces the earlier text.
		__customMessages.put(key, value);
	}
	
	/**
	 * Tells if access is allowed without valid consents
	 * 
	 * @return true if access without valid consents is allowed
	 */
	@Override
	public boolean allowAccessWithoutValidConsents() {
		return _CG_proxy.allowAccessWithoutValidConsents();
	}

	@Override
	public void authorizeItem(String itemTypeID,
							  Object item) {
		_CG_proxy.authorizeItem(itemTypeID, item);
	}

	/**
	 * When an event is defined, will invoke the corresponding method (in a Stage) that treats the event
	 */
	public Object callEventMethod(IDIFContext context,
								  EventType eventType,
								  String objectID) {
		// Returns a fixed CGAncillaries object and ignores its arguments.
		return CGAncillaries.CG_TO_BE_IMPLEMENTED_OBJECT;
	}
	
	/**
	 * Invokes the execute method to generate a view object
	 */
	public ViewObject callExecuteMethod(IDIFContext context) {
		return CGAncillaries.CG_TO_BE_IMPLEMENTED_VIEW;
	}

	public ViewObject callExecuteOnEventMethod(IDIFContext context,
							 				   EventType eventType,
							 				   String objectID) {
		return CGAncillaries.CG_TO_BE_IMPLEMENTED_VIEW;
	}
	
	/**
	 * Invokes final events for a Stage
	 * 
	 * @param context
	 * @return The status after final
	 */
	protected boolean callFinalizeMethod(IDIFContext context) {
		// Returns true with no work; a subclass overrides it to return its own finalize status.
		return true;
	}
	
	protected void callInitCustomParametersMethod(IParameters parameters) {
	}

	/**
	 * Invokes init events for a Stage
	 * 
	 * @param context
	 * @return The status after init
	 */
    protected boolean callInitMethod(IDIFContext context) {
		return true;
	}

	@Override
	public String callParameterContextPrefix(IDIFRequest difRequest,
											 IParameter<?> parameter,
											 String parameterSessionID) {
		// Returns the session ID unchanged, so the parameter gets no context prefix.
		return parameterSessionID;
	}
	
	protected ViewObject createView(String engine, String type, String view, boolean popup) {
		// ViewType.valueOf matches the exact enum constant name and throws
		// IllegalArgumentException for any other text.
		return new ViewObject(engine, ViewType.valueOf(type), view, popup);
	}

	@Override
	public void declareFeatureActive(String featureID) {
		// A list, not a set, so declaring the same feature twice stores it twice; isFeatureEnabled
		// only tests membership.
		getActiveStageFeatures().add(featureID);
	}

	private List<String> getActiveStageFeatures() {
		if (activeStageFeatures == null)
			activeStageFeatures = new ArrayList<String>();
		
		return activeStageFeatures;
	}

	@Override
	public ControllerException getAuthenticationError() {
		return _CG_authenticationException;
	}
	
	@Override
	public void setAuthenticationError(ControllerException e) {
		_CG_authenticationException = e;
	}

	/**
	 * @param itemTypeID
	 * @return a List of authorized items, of the specified type
	 */
	@Override
	public List getAuthorizedItems(String itemTypeID) {
		return _CG_proxy.getAuthorizedItems(itemTypeID);
	}

	@Override
	public String getBusinessNodeDescription() {
		return _CG_proxy.getBusinessNodeDescription();
	}

	@Override
	public String getBusinessNodeName() {
		return _CG_proxy.getBusinessNodeName();
	}

	@Override
    public CallbackType getCallbackType() {
		return _CG_proxy.getCallbackType();
	}
	
	@Override
	public IDIFContext getContext() {
		return _CG_context;
	}

	@Override
	public void setContext(IDIFContext context) {
		_CG_context = context;
	}

	@Override
	public IStage getDefaultErrorStage() {
		return _CG_proxy.getDefaultErrorStage();
	}

	@Override
	public ViewObject getDefaultErrorView() {
		return _CG_proxy.getDefaultErrorView();
	}

	@Override
	public ViewObject getDefaultView() {
		return _CG_proxy.getDefaultView();
	}
	
	/**
	 * @return a Map with the event handlers of the Stage
	 */

	@Override 
	public Map<EventType, List<String>> getEventHandlers() {
		return _CG_proxy.getEventHandlers();
	}
	
	@Override
	public List<IFeature> getFeatures() {
		return _CG_proxy.getFeatures();
	}
	
	public String getID() {
		return _CG_proxy.getID();
	}

	@Override
	public List<String> getIncludedMessageStages() {
		return _CG_proxy.getIncludedMessageStages();
	}
	
	/**
	 * @return a map with all injected Stages and corresponding exit status
	 */
	@Override
	public Map<String, String> getInjectedErrorStages() {
		return _CG_proxy.getInjectedErrorStages();
	}
	
	/**
	 * @return a map with all injected Views and corresponding exit status
	 */
	@Override
	public Map<String, ViewObject> getInjectedErrorViews() {
		return _CG_proxy.getInjectedErrorViews();
	}
	
	/**
	 * @return a List with all injected Stages
	 */
	@Override
	public List<String> getInjectedStages() {
		return _CG_proxy.getInjectedStages();
	}
		
	/**
	 * @return a List with all injected Views
	 */
	@Override
	public List<ViewObject> getInjectedViews() {
		return _CG_proxy.getInjectedViews();
	}

	@Override
	public IStageInstance getInstance() {
		return this;
	}

	public String getJavaScriptHeadFreeMarkerTemplate(ViewObject view) {
		return _CG_proxy.getJavaScriptHeadFreeMarkerTemplate(view);
	}
	
	public String getJavaScriptHeadTemplate(ViewObject view) {
		return _CG_proxy.getJavaScriptHeadTemplate(view);
	}
	
	public String getJavaScriptOnLoadFreeMarkerTemplate(ViewObject view) {
		return _CG_proxy.getJavaScriptOnLoadFreeMarkerTemplate(view);
	}

	public String getJavaScriptOnLoadTemplate(ViewObject view) {
		return _CG_proxy.getJavaScriptOnLoadTemplate(view);
	}

	public Map<String, Map<String, String>> getJavaScriptTemplates() {
		return _CG_proxy.getJavaScriptTemplates();
	}

	/**
	 * @return the type of license edition this Stage can be registered on
	 */
	@Override
	public LicenseEditionType getLicenseEdition() {
		// Edition comes from the shared registration manager by stage ID, not from the proxy.
		return TemplateResources.getRegistrationManager().getStageEdition(getID());
	}

	@Override
	public String getMessage(String messageID) {
		// Goes through getMessages, so it builds a new StageMessageMap on each call.
		return getMessages().get(messageID);
	}
	
	@Override
	public String getMessageForLanguage(String language,
									    String messageID) {
		return getMessagesForLanguage(language).get(messageID);
	}

	@Override
	public Map<String, String> getMessages() {
		Map<String, String> messagesTmp;
		
		// The session language is used only when both context and session exist. Otherwise, for
		// example before setContext, the configured default language applies.
		if (getContext() != null
			&& getContext().getSession() != null) {
			messagesTmp = _CG_proxy.getMessagesForLanguage(getContext().getSession().getLanguage());
		}
		else {
			messagesTmp = _CG_proxy.getMessagesForLanguage(DIFGeneralConfigurationParameters.getInstance().getDefaultLanguage());			
		}
		
		// Wraps the proxy's messages together with this instance's custom messages; the custom map
		// may still be null.
		return new StageMessageMap(messagesTmp, __customMessages, this);
	}
	
	@Override
	public Map<String, String> getMessagesForLanguage(String language) {
		Map<String, String> messagesTmp = _CG_proxy.getMessagesForLanguage(language);

		return new StageMessageMap(messagesTmp, __customMessages, this);
	}

	@Override
	public String getName() {
		return _CG_proxy.getName();
	}

	/**
	 * @return the original class name of the corresponding Stage
	 */
	@Override
	public String getOriginalClassName() {
		return _CG_proxy.getOriginalClassName();
	}

	@Override
	public String getOverridesStageID() {
		return _CG_proxy.getOverridesStageID();
	}
		
	/**
	 * Get the parameter errors of this instance
	 * 
	 * @return the parameter errors
	 */
	@Override
	public ParameterErrors getParameterErrors() {
		return _CG_parameterErrors;
	}
	
	@Override
	public void setParameterErrors(ParameterErrors errors) {
		_CG_parameterErrors = errors;
	}

	/**
	 * @return instance-specific IParameters of the corresponding Stage
	 */
	@Override
	public IParameters getParameters() {
		if (_CG_parameters == null) {
			// The result is discarded; the call only fills the templateResources cache before the
			// static factory below is used.
			getTemplateResources();
			_CG_parameters = TemplateResources.getParametersInstance(this);
			// The hook runs before the rule scan, so parameters it adds are scanned too.
			callInitCustomParametersMethod(_CG_parameters);
			
			if (_CG_hasCustomParameters) {
				try {
					// Set the "referencedInARuleFromAnotherParameter" property of IParameters referenced in Rules
					for (IParameter<?> parameter : _CG_parameters.getStageParameters().getParameters().values()) {
						for (IParameterRule<?> rule : parameter.getRules()) {
							for (String parameterDependID : rule.getParameters()) {
								IParameter<?> parameterDepend = _CG_parameters.getStageParameters().getParameters().get(parameterDependID);
								
								if (parameterDepend != null
									&& !parameterDepend.isReferencedInARuleFromAnotherParameter()) {
									parameterDepend.setReferencedInARuleFromAnotherParameter(true);
								}
							}
						}
					}
				} catch (ParameterException e) {
					// A ParameterException stops the scan where it is; it is printed and the
					// parameters built so far are still returned.
					e.printStackTrace();
				}
			}
		}
		
		return _CG_parameters;
	}

	@Override
	public IService getService() {
		return _CG_proxy.getService();
	}

	/**
	 * @return the Stage class name for its instance
	 */
	@Override
	public String getStageInstanceClassName() {
		return _CG_proxy.getStageInstanceClassName();
	}
	
	protected TemplateResources getTemplateResources() {
		if (templateResources == null)
			templateResources = TemplateResources.getInstance();
		
		return templateResources;
	}

	@Override
	public List<String> getTrustedParameters() {
		return _CG_proxy.getTrustedParameters();
	}

	@Override
	public String getUID() {
		return _CG_proxy.getUID();
	}

	@Override
	public boolean hasAuthentication() {
		return _CG_proxy.hasAuthentication();
	}

	@Override
	public boolean hasAuthenticationErrorInjection() {
		return _CG_proxy.hasAuthenticationErrorInjection();
	}

	@Override
	public boolean hasAuthorization() {
		return _CG_proxy.hasAuthorization();
	}

	/**
	 * @return a boolean telling if the original Stage has defined Callback
	 */
	@Override
	public boolean hasCallbackEnabled() {
		return _CG_proxy.hasCallbackEnabled();
	}

	/**
	 * @param eventType
	 * @return a boolean telling if the correspondent Stage (original Stage) has defined a dynamic handler for a given event object
	 */
	@Override
	public boolean hasEvent(EventType eventType, String objectID) {
		return _CG_proxy.hasEvent(eventType, objectID);
	}

	/**
	 * @return true if the original Stage of this class registered itself to be injected by other Stages
	 */
	@Override
	public boolean hasInjectedContributions() {
		return _CG_proxy.hasInjectedContributions();
	}

	@Override
	public boolean hasJavaScriptHeadFreeMarkerTemplate(ViewObject view) {
		return _CG_proxy.hasJavaScriptHeadFreeMarkerTemplate(view);
	}

	@Override
	public boolean hasJavaScriptHeadTemplate(ViewObject view) {
		return _CG_proxy.hasJavaScriptHeadTemplate(view);
	}

	@Override
	public boolean hasJavaScriptOnLoadFreeMarkerTemplate(ViewObject view) {
		return _CG_proxy.hasJavaScriptOnLoadFreeMarkerTemplate(view);
	}

	@Override
	public boolean hasJavaScriptOnLoadTemplate(ViewObject view) {
		return _CG_proxy.hasJavaScriptOnLoadTemplate(view);
	}
	
	@Override
	public boolean hasParameterErrorInjection() {
    	return _CG_proxy.hasParameterErrorInjection();
    }
    
    @Override
	public boolean hasValidationLogicForForm(String formID) {
    	return _CG_proxy.hasValidationLogicForForm(formID);
    }
    
	@Override
    public boolean isBusinessNodeVisible() {
    	return _CG_proxy.isBusinessNodeVisible();
    }

	@Override
	public boolean isFeatureEnabled(String featureID) {
		// False for any feature until declareFeatureActive has named it on this instance.
		return getActiveStageFeatures().contains(featureID);
	}
	
	public boolean isInitialized() {
        // True only after a _CG_init whose parameter refresh succeeded.
        return isInitialized;
    }
	
	/**
	 * @param itemTypeID
	 * @param itemID
	 * @return whether the specified item is authorized
	 */
	@Override
	public boolean isItemAuthorized(String itemTypeID, Object itemID) {
		return _CG_proxy.isItemAuthorized(itemTypeID, itemID);
	}
	
	@Override
	public boolean isRegistered() {
		return _CG_proxy.isRegistered();
	}

	/**
	 * @return true if the corresponding Stage is registrable
	 */
	@Override
	public boolean isRegistrable() {
		return _CG_proxy.isRegistrable();
	}
	
	@Override
	public boolean register(String registration,
							String token) throws ConfigurationException {
		return _CG_proxy.register(registration, token);
	}

	@Override
	public void setProxy(IStage proxyClass) {
		_CG_proxy = proxyClass;
	}

	@Override
	public void unregister() throws ConfigurationException {
		_CG_proxy.unregister();
	}
}
