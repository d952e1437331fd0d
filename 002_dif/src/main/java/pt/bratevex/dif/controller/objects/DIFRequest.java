/*
 * Holds the state of one framework request: its parameters, attributes, client, stage, session,
 * REST action and a set of display-mode flags. Parameters are stored under lower-cased keys
 * through addParameter. That method also remembers each spelling a name arrived with, and when two
 * spellings carry different values it records them in the ParametersCaseProblems attribute. Once
 * initializationComplete has been called, later addParameter calls are also logged in
 * changedParameterValues. Raw and multi-valued parameters are read from the servlet request kept
 * in the originalRequest attribute, and trustParameter uses that request to replace a stored value
 * with its raw form.
 */
package pt.bratevex.dif.controller.objects;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import pt.bratevex.dif.controller.interfaces.IDIFRequest;
import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.utils.ObjectFormatter;
import pt.bratevex.dif.utils.performance.PerformanceManager;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.common.collections.CaseInsentiveArrayList;

/**
 * Allows the unchecked cast of the ParametersCaseProblems attribute to a map of sets inside
 * addParameter.
 */
@SuppressWarnings("unchecked")
public class DIFRequest implements IDIFRequest {

	public static final String CA_IMPL_REQUEST_PARAMETER_ID = "caimpl";
	public static final String MAIN_RESPONSE_ID = "mainResponseObject";
	/**
	 * These attribute keys are read back by getBodyRawValue, which casts to String, and by
	 * getParameterRawValue, getParameterValues and trustParameter, which cast to
	 * HttpServletRequest.
	 */
	public static final String ORIGINAL_BODY_CONTENT = "originalBodyContent";
	public static final String ORIGINAL_REQUEST = "originalRequest";
	/**
	 * Attribute key under which addParameter stores, per lower-cased parameter name, the set of
	 * name=value spellings once two spellings disagree.
	 */
	public static final String PARAMETERS_WITH_CASE_PROBLEMS_ATTRIBUTE_ID = "ParametersCaseProblems";

	/**
	 * Keyed by the name exactly as passed to addParameter, not lower-cased, and filled only after
	 * initializationComplete; package-visible, like restAction.
	 */
	Map<String, Object>	changedParameterValues	= new HashMap<String, Object>();
	RESTAction	restAction	= null;

	private boolean					ajaxMode							= false;
	private Map<String, Object>		attributes							= new HashMap<String, Object>();
	private boolean					backRequest							= false;
	private ClientDescriptor		client;
	private boolean					componentMode						= false;
	private boolean					embeddedMode						= false;
	private String					format;
	private boolean					helpMode							= false;
	private boolean					initializationComplete				= false;
	private Map<String, Object>		parameters							= new HashMap<String, Object>();
	/**
	 * Per lower-cased name, the distinct spellings seen; a second entry here is what starts the
	 * value comparison in addParameter.
	 */
	private Map<String, Set<String>>	parametersOriginalNameKeys			= new HashMap<String, Set<String>>();
	/**
	 * Per lower-cased name, each spelling joined with its value as name=value; this set is what is
	 * copied into the case-problems attribute.
	 */
	private Map<String, Set<String>>	parametersOriginalNames				= new HashMap<String, Set<String>>();
	private boolean					popupMode							= false;
	private boolean					restCall							= false;
	private String					stage;
	private boolean					templateMode						= false;
	private IDIFSession				theSession;
	/**
	 * Names passed to trustParameter, returned as the live list by getTrustedParameters.
	 */
	private List<String>			trustedParameters					= new CaseInsentiveArrayList();

	/**
	 * @see pt.bratevex.dif.controller.interfaces.IDIFRequest#addAttribute(java.lang.String, java.lang.Object)
	 */
	@Override
	public void addAttribute(String attributeName,
							 Object attributeValue) {
		attributes.put(attributeName, attributeValue);		
	}

	/**
	 * @see pt.bratevex.dif.controller.interfaces.IDIFRequest#addParameter(java.lang.String, java.lang.Object)
	 */
	@Override
	public void addParameter(String parameterName,
							 Object parameterValue) {
		
		// The public entry always runs the spelling bookkeeping; setParameters calls the
		// three-argument form with false to skip it.
		addParameter(parameterName, parameterValue, true);		
	}
	
	public void addParameter(String parameterName,
							 Object parameterValue,
							 boolean validateParamCaseName) {
		
		// Every key is stored lower-cased, so "UserId" and "userid" overwrite the same entry.
		String parameterID = parameterName.toLowerCase();
		
		if (validateParamCaseName) {
			
	 		Set<String>	originalNamesList	= parametersOriginalNames.get(parameterID);
			Set<String>	originalNameKeys	= parametersOriginalNameKeys.get(parameterID);
			
			if ( originalNamesList == null ) 
				originalNamesList = new HashSet<String>();
			
			if ( originalNameKeys == null ) 
				originalNameKeys = new HashSet<String>();
		
			originalNamesList.add(parameterName + "=" + parameterValue);
			originalNameKeys.add(parameterName);
			
			// The comparison starts only once a second distinct spelling has arrived; repeating
			// the same spelling keeps the key set at one.
			if (originalNameKeys.size()>=2) {
				// Runs before parameters.put below, so it sees the value from the previous call.
				// Example: "Foo"=1 then "foo"=2 gives keys {Foo, foo}; the current value 1 differs
				// from 2, so the attribute gets foo -> {Foo=1, foo=2}.
				Object currentValue = getParameter(parameterID);
				
				// Null-safe inequality: a null current value counts as different only when the new
				// value is non-null.
				if ( (currentValue == null)?(parameterValue != null):(!currentValue.equals(parameterValue)) ) {
					Map<String, Set<String>> parameterWithCaseProblemsAttribute = (Map<String, Set<String>>) getAttribute(PARAMETERS_WITH_CASE_PROBLEMS_ATTRIBUTE_ID); 
					if (parameterWithCaseProblemsAttribute == null)
						parameterWithCaseProblemsAttribute = new HashMap<String, Set<String>>();
					parameterWithCaseProblemsAttribute.put(parameterID, originalNamesList);
					// Re-adding the same map object is harmless; this call creates the attribute
					// on first use.
					addAttribute(PARAMETERS_WITH_CASE_PROBLEMS_ATTRIBUTE_ID, parameterWithCaseProblemsAttribute);
				}	
			}
			
			// Written back so that the sets created above on a name's first occurrence are kept.
			parametersOriginalNames.put(parameterID, originalNamesList);
			parametersOriginalNameKeys.put(parameterID, originalNameKeys);
		}
		
		parameters.put(parameterID,
					   parameterValue);		
		
		// Before initialization, parameters are loaded without being tracked as changes.
		if (initializationComplete) {
			changedParameterValues.put(parameterName, parameterValue);
		}
	}

	/**
	 * @see pt.bratevex.dif.controller.interfaces.IDIFRequest#clearFormSubmitParameters()
	 */
	@Override
	public void clearFormSubmitParameters() {

		// Removes straight from the live map using the lower-case stored keys, so these removals
		// are not logged in changedParameterValues.
		getParameters().remove("_formsubmitworkflowinstanceid");
		getParameters().remove("_formsubmitworkflowstateactionid");
		getParameters().remove("_formsubmitname");
		getParameters().remove("_formsubmitstage");
		
	}

	/**
	 * @see pt.bratevex.dif.controller.interfaces.IDIFRequest#getAttribute(java.lang.String)
	 */
	@Override
	public Object getAttribute(String attributeID) {
		
		return attributes.get(attributeID);
	}

	/**
	 * @see pt.bratevex.dif.controller.interfaces.IDIFRequest#getAttributes()
	 */
	@Override
	public Map<String, Object> getAttributes() {

		// Returns the live map, so callers that change it change this request.
		return attributes;
	}

	/**
	 * @see pt.bratevex.dif.controller.interfaces.IDIFRequest#setAttributes(java.util.Map)
	 */
	@Override
	public void setAttributes(Map<String, Object> attributes) {
		// Replaces the map reference, so any ParametersCaseProblems entry held in the old map is
		// no longer visible.
		this.attributes=attributes;
	}

	/**
	 * @see pt.bratevex.dif.controller.interfaces.IDIFRequest#getBodyRawValue()
	 */
	@Override
	public String getBodyRawValue() {

		// Null when the attribute was never set; a value that is not a String raises
		// ClassCastException.
		return (String) getAttribute(ORIGINAL_BODY_CONTENT);
	}

	/**
	 * @see pt.bratevex.dif.controller.interfaces.IDIFRequest#getChangedParameterValues()
	 */
	@Override
	public Map<String, Object> getChangedParameterValues() {
		return changedParameterValues;
	}

	public void setChangedParameterValues(Map<String, Object> changedParameterValues) {
		this.changedParameterValues = changedParameterValues;
	}

	/**
	 * @see pt.bratevex.dif.controller.interfaces.IDIFRequest#getClient()
	 */
	@Override
	public ClientDescriptor getClient() {
		return client;
	}

	/**
	 * @see pt.bratevex.dif.controller.interfaces.IDIFRequest#setClient(pt.bratevex.dif.controller.objects.ClientDescriptor)
	 */
	@Override
	public void setClient(ClientDescriptor client) {
		this.client = client;
	}

	/**
	 * @see pt.bratevex.dif.controller.interfaces.IDIFRequest#getFormat()
	 */
	@Override
	public String getFormat() {
		return this.format;
	}

	/**
	 * @see pt.bratevex.dif.controller.interfaces.IDIFRequest#setFormat(java.lang.String)
	 */
	@Override
	public void setFormat(String format) {
		this.format = format;
	}

	/**
	 * @see pt.bratevex.dif.controller.interfaces.IDIFRequest#getParameter(java.lang.String)
	 */
	@Override
	public Object getParameter(String parameterID) {
		// Tries the lower-cased key first, matching addParameter; the exact key is the fallback
		// for entries put straight into the map returned by getParameters.
		Object	value	= parameters.get(parameterID.toLowerCase());
		
		if (value == null) {
			value = parameters.get(parameterID);
		}
		
		return value;
	}

	/**
	 * @see pt.bratevex.dif.controller.interfaces.IDIFRequest#getParameterRawValue(java.lang.String)
	 */
	@Override
	public String getParameterRawValue(String parameterID) {
		// Requires originalRequest to hold the HttpServletRequest; if it is absent the cast yields
		// null and the call throws NullPointerException.
		return ((HttpServletRequest) getAttribute(ORIGINAL_REQUEST)).getParameter(parameterID);
	}

	/**
	 * @see pt.bratevex.dif.controller.interfaces.IDIFRequest#getParameterValues(java.lang.String)
	 */
	@Override
	public String[] getParameterValues(String parameterID) {
		return ((HttpServletRequest) getAttribute(ORIGINAL_REQUEST)).getParameterValues(parameterID);
	}

	/**
	 * @see pt.bratevex.dif.controller.interfaces.IDIFRequest#getParameters()
	 */
	@Override
	public Map<String, Object> getParameters() {
		return parameters;
	}

	/**
	 * @see pt.bratevex.dif.controller.interfaces.IDIFRequest#setParameters(java.util.Map)
	 */
	@Override
	public void setParameters(Map<String, Object> parameters) {
		// Merges into the existing map rather than replacing it; keys are lower-cased and no
		// spelling check runs, but changes are still logged after initializationComplete.
		for ( Map.Entry<String, Object> entry : parameters.entrySet() ) {
			addParameter(entry.getKey().toLowerCase(), entry.getValue(), false);
		}
		
	}

	/**
	 * @see pt.bratevex.dif.controller.interfaces.IDIFRequest#getRestAction()
	 */
	@Override
	public RESTAction getRestAction() {
		return restAction;
	}
	
	/**
	 * @see pt.bratevex.dif.controller.interfaces.IDIFRequest#setRestAction(pt.bratevex.dif.controller.objects.RESTAction)
	 */
	@Override
	public void setRestAction(RESTAction restAction) {
		this.restAction = restAction;
	}
	
	/**
	 * @see pt.bratevex.dif.controller.interfaces.IDIFRequest#getRestExtraParameter(int)
	 */
	@Override
	public String getRestExtraParameter(int index) {
		// Example: index 2 reads ExtraRESTParameter2, found under extrarestparameter2, and the
		// value is converted with StringUtils.toStringOrNull.
		return StringUtils.toStringOrNull(getParameter("ExtraRESTParameter" + index));
	}

	/**
	 * @see pt.bratevex.dif.controller.interfaces.IDIFRequest#getSession()
	 */
	@Override
	public IDIFSession getSession() {
		return theSession;
	}
	
	/**
	 * @see pt.bratevex.dif.controller.interfaces.IDIFRequest#setSession(pt.bratevex.dif.controller.interfaces.IDIFSession)
	 */
	@Override
	public void setSession(IDIFSession session) {
		theSession = session;
		// Each call also hands the session to PerformanceManager.initializeThreadFromSession.
		PerformanceManager.initializeThreadFromSession(session);
	}

	/**
	 * @see pt.bratevex.dif.controller.interfaces.IDIFRequest#getStage()
	 */
	@Override
	public String getStage() {
		return stage;
	}

	/**
	 * @see pt.bratevex.dif.controller.interfaces.IDIFRequest#setStage(java.lang.String)
	 */
	@Override
	public void setStage(String newStage) {
		stage = newStage;
	}

	/**
	 * @see pt.bratevex.dif.controller.interfaces.IDIFRequest#getStageProxy()
	 */
	@Override
	public IStage getStageProxy() {
		// Resolves the current stage ID through the IDEMManager registered in DIFIoCRegistry, so
		// setStage must have been called first.
		return ((IDEMManager) DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class)).getStage(getStage());
	}

	public List<String> getTrustedParameters() {
		return trustedParameters;
	}

	/**
	 * Marks the end of request setup; from here on addParameter records changes.
	 */
	public void initializationComplete() {
		this.initializationComplete = true;
	}

	/**
	 * @see pt.bratevex.dif.controller.interfaces.IDIFRequest#isAjaxMode()
	 */
	@Override
	public boolean isAjaxMode() {
		return ajaxMode;
	}

	public void setAjaxMode(boolean ajaxMode) {
		this.ajaxMode = ajaxMode;
	}

	/**
	 * @see pt.bratevex.dif.controller.interfaces.IDIFRequest#isBackRequest()
	 */
	@Override
	public boolean isBackRequest() {
		return backRequest;
	}

	public void setBackRequest(boolean backRequest) {
		this.backRequest = backRequest;
	}

	/**
	 * @see pt.bratevex.dif.controller.interfaces.IDIFRequest#isComponentMode()
	 */
	@Override
	public boolean isComponentMode() {
		return componentMode;
	}

	/**
	 * @see pt.bratevex.dif.controller.interfaces.IDIFRequest#setComponentMode(boolean)
	 */
	@Override
	public void setComponentMode(boolean componentMode) {
		this.componentMode = componentMode;
	}

	/**
	 * @see pt.bratevex.dif.controller.interfaces.IDIFRequest#isEmbeddedMode()
	 */
	@Override
	public boolean isEmbeddedMode() {
		return embeddedMode;
	}

	/**
	 * @see pt.bratevex.dif.controller.interfaces.IDIFRequest#setEmbeddedMode(boolean)
	 */
	@Override
	public void setEmbeddedMode(boolean passiveMode) {
		this.embeddedMode = passiveMode;
	}

	/**
	 * @see pt.bratevex.dif.controller.interfaces.IDIFRequest#isHelpMode()
	 */
	@Override
	public boolean isHelpMode() {
		return helpMode;
	}

	/**
	 * @see pt.bratevex.dif.controller.interfaces.IDIFRequest#setHelpMode(boolean)
	 */
	@Override
	public void setHelpMode(boolean helpMode) {
		this.helpMode = helpMode;
	}

	/**
	 * @see pt.bratevex.dif.controller.interfaces.IDIFRequest#isPopupMode()
	 */
	@Override
	public boolean isPopupMode() {
		return popupMode;
	}

	/**
	 * @see pt.bratevex.dif.controller.interfaces.IDIFRequest#setPopupMode(boolean)
	 */
	@Override
	public void setPopupMode(boolean popupMode) {
		this.popupMode = popupMode;
	}
	
	/**
	 * @see pt.bratevex.dif.controller.interfaces.IDIFRequest#isRestCall()
	 */
	@Override
	public boolean isRestCall() {
		return restCall;
	}
	
	public void setRestCall(boolean restCall) {
		this.restCall = restCall;
	}

	/**
	 * @see pt.bratevex.dif.controller.interfaces.IDIFRequest#isTemplateMode()
	 */
	@Override
	public boolean isTemplateMode() {
		return templateMode;
	}

	/**
	 * @see pt.bratevex.dif.controller.interfaces.IDIFRequest#setTemplateMode(boolean)
	 */
	@Override
	public void setTemplateMode(boolean templateMode) {
		this.templateMode = templateMode;
	}
	
	@Override
	public ObjectFormatter toObjectFormatter(ObjectFormatter.Format format, List<Object> dumpedObjects) {
		ObjectFormatter	formatter	= new ObjectFormatter(format, dumpedObjects);
		
		formatter.addItem("Client", this.client);
		formatter.addItem("stage", this.stage);
		formatter.addItem("Template Mode", this.templateMode);
		formatter.addItem("Component Mode", this.componentMode);
		formatter.addItem("Embedded mode", this.embeddedMode);
		formatter.addItem("Popup Mode", isPopupMode());
		formatter.addItem("REST URL Mode", isRestCall());
		formatter.addItem("Help Mode", this.helpMode);
		formatter.addItem("Session", theSession);
		
		// Copies are built so that filtering and masking never touch the live attributes and
		// parameters.
		Map<String, Object> allowedAttributes = new HashMap<String, Object>();
		allowedAttributes.putAll(attributes);
		// PageContentAttribute is left out of the dump.
		allowedAttributes.remove("PageContentAttribute");
		formatter.addItem("Attributes", allowedAttributes);
		
		Map<String, Object> allowedParams = new HashMap<String, Object>();
		allowedParams.putAll(parameters);
		// Only the lower-case keys _pass and password are masked, which matches how addParameter
		// stores keys.
		if (allowedParams.containsKey("_pass"))
			allowedParams.put("_pass", "*****");
		if (allowedParams.containsKey("password"))
			allowedParams.put("password", "*****");
		
		formatter.addItem("Parameters", allowedParams);
		
		return formatter;
	}

	@Override
	public String toString() {
		// Text rendering of toObjectFormatter, so it carries the same filtering and masking.
		return toObjectFormatter(ObjectFormatter.Format.TEXT, null).getFormatedObject();
	}

	/**
	 * @see pt.bratevex.dif.controller.interfaces.IDIFRequest#trustParameter(java.lang.String)
	 */
	@Override
	public void trustParameter(String parameterID) {
		
		// Recorded even when the parameter is absent from this request.
		trustedParameters.add(parameterID);
		
		// If present, the stored value is replaced by the raw servlet value through addParameter.
		// It therefore goes through the spelling check and is logged as a change after
		// initializationComplete, and it needs the originalRequest attribute.
		if (getParameter(parameterID) != null)
			addParameter(parameterID, getParameterRawValue(parameterID));
	}

}
