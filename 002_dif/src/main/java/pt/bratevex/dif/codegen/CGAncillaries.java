package pt.bratevex.dif.codegen;

import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.objects.DIFContext;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.dem.objects.parameters.IParameters;

/**
 * Shared constants and helpers for code generation: member names, JVM type descriptors and Java
 * source fragments, plus a helper to build descriptors and one to split lists.
 */
public class CGAncillaries {
	
	/**
	 * The ID of the head JavaScript code template.
	 */
	public static final String	JAVASCRIPT_TEMPLATE_HEAD_ID	= "HeadJavaScriptTemplate";
	
	/**
	 * The ID of the head JavaScript FreeMarker template.
	 */
	public static final String	JAVASCRIPT_FREE_MARKER_TEMPLATE_HEAD_ID	= "HeadJavaScriptFreeMarkerTemplate";
	
	/**
	 * The ID of the onLoad JavaScript code template.
	 */
	public static final String	JAVASCRIPT_TEMPLATE_ONLOAD_ID	= "OnLoadJavaScriptTemplate";
	
	/**
	 * The ID of the onLoad JavaScript FreeMarker template.
	 */
	public static final String	JAVASCRIPT_FREE_MARKER_TEMPLATE_ONLOAD_ID	= "OnLoadJavaScriptFreeMarkerTemplate";
	
	public static final String APP_INIT_METHOD = "__CG__initialize";
	
	/**
	 * The name of the <b>getProvider</b> method. 
	 */
	public static final String	APPLICATION_GET_PROVIDER_METHOD = "getProvider";
	
	/**
	 * The signature of boolean return types 
	 */
	public static final String	BOOLEAN_RETURN = "Z";
	
	/**
	 * The name of the <b>callEventMethod</b> method. 
	 */
	public static final String	CALL_EVENT_METHOD = "callEventMethod";

	/**
	 * The name of the <b>callExecuteMethod</b> method. 
	 */
	public static final String	CALL_EXEC_METHOD = "callExecuteMethod";

	/**
	 * The name of the <b>callExecuteOnEventMethod</b> method.
	 */
	public static final String	CALL_EXEC_ONEVENT_METHOD = "callExecuteOnEventMethod";
	
	/**
	 * The name of the <b>callFinalizeMethod</b> method.
	 */
	public static final String	CALL_FINALIZE_METHOD = "callFinalizeMethod";
	
	/**
	 * The name of the <b>callInitCustomParametersMethod</b> method. 
	 */
	public static final String	CALL_INIT_CUSTOM_PARAMETERS_METHOD = "callInitCustomParametersMethod";
	
	/**
	 * The name of the <b>callInitMethod</b> method.
	 */
	public static final String	CALL_INIT_METHOD = "callInitMethod";
	
	/**
	 * The name of the <b>callParameterContextPrefix</b> method. 
	 */
	public static final String	CALL_PARAMETER_CONTEXCT_PREFIX_METHOD = "callParameterContextPrefix";
	
	// names of the callback methods
	public static final String	CALLBACK_GET_CALLBACK_TYPE_METHOD = "getCallbackType";
	public static final String	CALLBACK_HAS_CALLBACK_ENABLED_METHOD = "hasCallbackEnabled";
	
	/**
	 * Placeholder values. Each is meant to be replaced by generated code, so its value here should
	 * not be relied on.
	 */
	public static final Object	CG_TO_BE_IMPLEMENTED_OBJECT    = null;
	public static final IStage         CG_TO_BE_IMPLEMENTED_STAGE     = null;
	public static final boolean        CG_TO_BE_IMPLEMENTED_BOOLEAN   = true;
	public static final ViewObject     CG_TO_BE_IMPLEMENTED_VIEW = null;
	/**
	 * The toLowerCase call makes this a runtime value rather than a compile-time constant, so
	 * javac does not copy it into the classes that reference it.
	 */
	public static final String         CG_TO_BE_IMPLEMENTED_MESSAGE	= "This will be replaced with generated code".toLowerCase();
	public static final List<String> CG_TO_BE_IMPLEMENTED_INCLUDED_MESSAGE_STAGES = null;
	
	public static final String          COMMA                          = ",";
	public static final String   		END_BLOCK                      = "}";
	public static final String          ENTITY_GET_ID_METHOD           = "getID";
	public static final String          ENTITY_GET_INCLUDED_MESSAGE_STAGES_METHOD = "injectedIncludeMessageStagesBuilder";
	public static final String          ENTITY_GET_NAME_METHOD         = "getName";
	public static final String          ENTITY_GET_ORIGINALCLASSNAME_METHOD         = "getOriginalClassName";
	public static final String          ENTITY_GET_OVERRIDE_METHOD		= "getOverridesStageID";
	public static final String          ENTITY_GET_STAGEINSTANCECLASSNAME_METHOD		= "getStageInstanceClassName";

	/**
	 * JVM descriptor text, built from the canonical name with dots turned into slashes, e.g.
	 * "(Lpt/bratevex/dif/controller/interfaces/IDIFContext;)". Only the argument part is built
	 * here; a return descriptor such as VOID_RETURN is appended to it.
	 */
	public static final String          IDIF_CONTEXT_ARGS              = new StringBuilder("(L").append(IDIFContext.class.getCanonicalName().replace(".", "/")).append(";)").toString();
	public static final String          IPARAMETERS_ARGS               = new StringBuilder("(L").append(IParameters.class.getCanonicalName().replace(".", "/")).append(";)").toString();
	public static final String          LIST_RETURN                    = new StringBuilder("L").append(List.class.getCanonicalName().replace(".", "/")).append(";").toString();
	public static final String          MAP_RETURN                     = new StringBuilder("L").append(Map.class.getCanonicalName().replace(".", "/")).append(";").toString();
	
	public static final String          METHOD_BODY_TAG                = "${body}";
	
	public static final String          NEW_LINE                       = "\n";
	
	/**
	 * The string defining the id of the enriched class.
	 */
	public static final String	NON_STAGE_ENRICHED_CLASS_ID = "EnrichedClass";
	
	/**
	 * The name of the <b>getApplication</b> method. 
	 */
	public static final String	SERVICE_GET_APPLICATION_METHOD = "getApplication";
	public static final String          START_BLOCK                    = "{";
	public static final String          STAGE_ALLOW_ACCESS_WITHOUT_VALID_CONSENTS				= "allowAccessWithoutValidConsents";
	public static final String          STAGE_EVENT_HANDLERS_BUILDER						= "eventHandlersBuilder";
	public static final String          STAGE_GET_DEFAULT_ERROR_STAGE							= "getDefaultErrorStage";
	public static final String          STAGE_GET_DEFAULT_ERROR_VIEW							= "getDefaultErrorView";
	public static final String          STAGE_GET_DEFAULT_VIEW									= "getDefaultView";
	public static final String		STAGE_GET_SERVICE_METHOD = "getService"; 			
	public static final String          STAGE_HAS_AUTHENTICATION                = "hasAuthentication";
    public static final String          STAGE_HAS_AUTHENTICATION_ERROR_INJECTION= "hasAuthenticationErrorInjection";
    public static final String          STAGE_HAS_AUTHORIZATION                 = "hasAuthorization";
    public static final String          STAGE_HAS_INJECTED_CONTRIBUTIONS        = "hasInjectedContributions";
	public static final String          STAGE_HAS_PARAMETER_ERROR_INJECTION     = "hasParameterErrorInjection";
	public static final String          STAGE_INJECTED_ATTRIBUTES_INIT_METHOD_NAME = "__Stage__InjectedAttributesInitMethod__";
	/**
	 * Java source, not a descriptor, so the class name keeps its dots. The ${body} tag must be
	 * replaced before the source is compiled. The pieces it uses are compile-time constants, so
	 * their place in the file does not affect the result; a computed piece would have to be
	 * declared above this line.
	 */
	public static final String          STAGE_INJECTED_ATTRIBUTES_INIT_METHOD_NAME_SOURCE = new StringBuilder("public void ").append(STAGE_INJECTED_ATTRIBUTES_INIT_METHOD_NAME)
	                                                                    .append("(").append(DIFContext.class.getCanonicalName()).append(" difContext)")
	                                                                    .append(" { ").append(METHOD_BODY_TAG).append("  ").append(END_BLOCK)
	                                                                    .toString();
	public static final String          STAGE_INJECTED_ERRORSTAGES_BUILDER		= "injectedErrorStagesBuilder";
	public static final String          STAGE_INJECTED_ERRORVIEWS_BUILDER		= "injectedErrorViewsBuilder";
	public static final String          STAGE_INJECTED_STAGES_BUILDER			= "injectedStagesBuilder";
	public static final String          STAGE_INJECTED_VIEWS_BUILDER			= "injectedViewsBuilder";
	public static final String          STAGE_INSTANCE_ID			= "CGStageInstance";
	public static final String          STAGE_POSTPROCESSING_METHOD_NAME = "__Stage__PostProcessingMethod__";
	/**
	 * Same layout as the injected-attributes method above, differing only in the method name.
	 */
	public static final String          STAGE_POSTPROCESSING_METHOD_NAME_SOURCE = new StringBuilder("public void ").append(STAGE_POSTPROCESSING_METHOD_NAME)
	                                                                    .append("(").append(DIFContext.class.getCanonicalName()).append(" difContext)")
	                                                                    .append(" { ").append(METHOD_BODY_TAG).append("  ").append(END_BLOCK)
	                                                                    .toString();
	public static final String		STAGE_PROXY_ID		= "CGStageProxy";
	public static final String          STAGE_TRUSTED_PARAMETERS_BUILDER = "trustedParametersBuilder";
	
	public static final String          STRING_RETURN                  = new StringBuilder("L").append(String.class.getCanonicalName().replace(".", "/")).append(";").toString();
	public static final String 			VALIDATOR_GET_BOUND_PARAMETER_IDS_METHOD = "getBoundParameterIDs";
	public static final String          VIEW_OBJECT_RETURN               = new StringBuilder("L").append(ViewObject.class.getCanonicalName().replace(".", "/")).append(";").toString();
	/**
	 * Joined with a return descriptor to make a full method descriptor, e.g. "()" + "V" gives
	 * "()V".
	 */
	public static final String          VOID_ARGS                      = "()";
	public static final String          VOID_RETURN                    = "V";	
	

	/**
	 * Gets the return signature for the class provided
	 * 
	 * @param clazz
	 *            The class to analyze
	 * 
	 * @return The return signature for the class provided
	 */
	public static String getReturnSignatureForClass(Class<?> clazz) {

		// Builds the descriptor from the binary name, so a nested class keeps the JVM's "$"
		// separator. A null clazz makes this throw NullPointerException.
		return new StringBuilder("L").append(clazz.getName().replace(".", "/")).append(";").toString();
	}

	/**
	 * Splits a provided string recurring to a provided regular expression. It guarantees that the returned array exists and that every element in it is trimmed.
	 * 
	 * @param stringToSplit
	 *            The string to be split
	 * @param regex
	 *            the regular expression to be used to split the provided string
	 * 
	 * @return the correspondent array of split elements
	 */
	public static final String[] parse(String stringToSplit, String regex) {
		
		String[] result;
		
		// Null or "" gives an empty array. Without this check, "".split would return one empty
		// element. A whitespace-only string is not caught here and gives [""].
		if (stringToSplit == null || "".equals(stringToSplit))
			result = new String[] {};
		else {
			// regex is a Java regular expression, so metacharacters such as "." or "|" must be
			// escaped. Trailing empty elements are dropped but leading and inner ones stay, e.g.
			// parse(",a , b,,", ",") gives ["", "a", "b"].
			result = stringToSplit.split(regex);
			for (int i = 0; i < result.length; i++)
				result[i] = result[i].trim();
		}
		
		return result;
	}
	
}
