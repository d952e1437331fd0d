package pt.bratevex.dif.dem.annotations;

/**
 * Names of annotation members, so each value must equal the member method name it stands for, e.g.
 * STAGE_OVERRIDE_DEFAULT and StageDefinition.overrideDefault(). Several constants share one string
 * ("id", "exceptions", "target", "value"), so the string alone cannot tell which of those
 * constants it came from.
 */
public final class AnnotationMemberTags {
	
	/**
	 * Annotation attribute for the value of the annotated construct. The default value of the attribute is also usually
	 * the default annotation attribute
	 */
	public static final String ANNOTATION_VALUE = "value";
	
	/**
	 * Matches the member ApplicationDefinition.provider(), whose default is
	 * AnnotationTags.DEFAULT_PROVIDER; renaming the member or this value alone leaves them out of
	 * step.
	 */
	public static final String APPLICATION_DEFINITION_PROVIDER = "provider";
	
	/**
	 * Dispatcher mode member names; authenticate and authorize are two separate members with
	 * distinct names.
	 */
	public static final String DISPATCHER_MODE_AUTHENTICATE = "authenticate";
	public static final String DISPATCHER_MODE_AUTHORIZE = "authorize";
	
	/**
	 * Entity definitions unique identifier
	 */
	public static final String ENTITY_DEFINITION_ID = "id";
	
	/**
	 * The human readable name of the entity definition
	 */
	public static final String ENTITY_DEFINITION_NAME = "name";
	
	/**
	 * The exceptions an error view is bound to
	 */
	public static final String ERROR_VIEW_EXCEPTIONS = "exceptions";
	
	/**
	 * The exceptions an error stage is bound to
	 */
	public static final String ERROR_STAGE_EXCEPTIONS = "exceptions";

	/**
	 * The target of an error stage
	 */
	public static final String ERROR_STAGE_TARGET = "target";		
	
	/**
	 * Property for indication of the form configurable mandatory edit mode
	 */
	public static final String FORM_CONFIGURABLE_CAN_EDIT_MANDATORY = "canEditMandatory";
	
	/**
	 * Property for indication of the form configurable read only mode
	 */
	public static final String FORM_CONFIGURABLE_CAN_EDIT_READONLY = "canEditReadOnly";
	
	/**
	 * Property for indication of the form configurable can edit text
	 */
	public static final String FORM_CONFIGURABLE_CAN_EDIT_TEXT = "canEditText";
	
	/**
	 * Property for indication of the pre-defined list of enforced constraints for the parameter
	 */
	public static final String PARAMETER_CONSTRAINTS = "constraints";

	/**
	 * Property for the define a default value for the parameter if no parameter value was passed
	 */
	public static final String PARAMETER_DEFAULT_VALUE = "defaultValue";

	/**
	 * Property for indication of the parameter unique identifier
	 */
	public static final String PARAMETER_ID = "id";
	
	/**
	 * Property for indication of the form the parameter is linked to
	 */
	public static final String PARAMETER_LINK_TO_FORM = "linkToForm";
	
	/**
	 * Property for indication of the regular expression to apply to the parameter
	 */
	public static final String PARAMETER_REGEXP_VALUE = "regexp";
	
	/**
	 * Defines if the parameter is trusted or not
	 */
	public static final String PARAMETER_TRUSTED = "trusted";
	
	/**
	 * Indicates if anonymous access is allowed when persisting the property 
	 */
	public static final String PERSIST_ALLOW_ANONYMOUS = "allowAnonymous";
	
	/**
	 *  Indicates the storage context to use when persisting the property
	 */
	public static final String PERSIST_CONTEXT = "context";
	
	/**
	 * Indicates the group visibility to use when persisting the property
	 */
	public static final String PERSIST_GROUP_VISIBILITY = "groupVisibility";
	
	/**
	 * Indicates the repository to use when persisting the property
	 */
	public static final String PERSIST_REPOSITORY = "repository";
	
	/**
	 * Indicates the persistence scope to use when persisting the property
	 */
	public static final String PERSIST_SCOPE = "scope";
	/**
	 * Provider definition field for indication of the default provider
	 */
	public static final String PROVIDER_DEFINITION_DEFAULT_PROVIDER = "defaultProvider";
	
	/**
	 * Reference to the rule action
	 */
	public static final String RULE_ACTION = "action";
	
	/**
	 * Indication rule first action to execute
	 */
	public static final String RULE_FIRST = "first";
	
	/**
	 * Reference to the rule id
	 */
	public static final String RULE_ID = "ruleId";
	
	/**
	 * Indication rule last action to execute
	 */
	public static final String RULE_LAST = "last";
	
	/**
	 * List of rule parameters
	 */
	public static final String RULE_PARAMETER_LIST = "parameters";
	
	/**
	 * Indication rule single action to execute
	 */
	public static final String RULE_VALUE = "value";
	
	/**
	 * Service definition field for path to the application to link the service to
	 */
	public static final String SERVICE_DEFINITION_APPLICATION = "application";
	
	/**
	 * Stage definition field for path to the service to link the stage to
	 */
	public static final String STAGE_DEFINITION_SERVICE = "service";
	
	/**
	 * Stage definition field for overriding the default stage of the service
	 */
	public static final String STAGE_OVERRIDE_DEFAULT = "overrideDefault";
	
	/**
	 * Annotation attribute for the value of the annotated construct. The default value of the attribute is also usually
	 * the default annotation attribute
	 */
	public static final String VALUE = ANNOTATION_VALUE;

	/**
	 * The engine of the view
	 */
	public static final String VIEW_ENGINE = "engine";

	/**
	 * Indicates if the view is the default one
	 */
	public static final String VIEW_IS_DEFAULT = "defaultView";
	
	/**
	 * Binds the view to a specific target
	 */
	public static final String VIEW_TARGET = "target";
	
	
	/**
	 * Holds only static constants; an instance carries no state.
	 */
	public AnnotationMemberTags() {
		
		
	}
}
