/*
 * Holds the shared state and lifecycle of a typed parameter: its identity, scope, constraints,
 * validators, rules and current value. Setup goes through initialize, which parses the constraint
 * string and applies any default, or through forceInitialize when copying. On each request,
 * refreshParameterValue resolves a raw value from the request, the session or the user and hands
 * it to setValue. setValue runs validateParameterValue and then stores the value in the session,
 * the user or the value field, depending on scope. getValue reads from the same place, keyed by
 * the same scope rules.
 */
package pt.bratevex.dif.dem.objects.parameters.types;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.managers.IMessageManager;
import pt.bratevex.dif.dem.objects.messages.MessageList;
import pt.bratevex.dif.dem.objects.parameters.FormConfigurableDefinition;
import pt.bratevex.dif.dem.objects.parameters.IEditableParameter;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.dem.objects.parameters.ParameterContext;
import pt.bratevex.dif.dem.objects.parameters.ParameterScope;
import pt.bratevex.dif.dem.objects.parameters.constraints.IParameterConstraint;
import pt.bratevex.dif.dem.objects.parameters.constraints.ParameterConstraintResult;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterError;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrorList;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrorType;
import pt.bratevex.dif.dem.objects.parameters.rules.IParameterRule;
import pt.bratevex.dif.dem.objects.parameters.rules.ParameterRuleResult;
import pt.bratevex.dif.dem.objects.parameters.validators.IParameterValidator;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.startup.DIFGeneralConfigurationParameters;
import pt.bratevex.dif.utils.IObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.log.ILogWrapper;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Root parameter abstract class
 *
 * @param <T> the type of this parameter
 *
 */
public abstract class AbstractParameter<T> implements IParameter<T>, IEditableParameter, IObjectFormatter {

	/**
	 * Used by getParameterSessionId when no parameter context has been set, so such parameters are
	 * keyed per service.
	 */
	private static final ParameterContext DEFAULT_PARAMETER_CONTEXT = ParameterContext.SERVICE;

	/**
	 * Resolved lazily from the IoC registry on first use by getMessageManager, then kept for all
	 * instances.
	 */
	static IMessageManager messageManager;
	private static ILogWrapper logger = DIFLogger.getLogger();
	/**
	 * Message table for AbstractParameter, loaded once on first call to getMessages and shared by
	 * every parameter instance.
	 */
	private static MessageList messages;

	private boolean allowAnonymous;

	/**
	 * Keyed by the trimmed, lower-cased constraint ID parsed in initialize; a repeated ID replaces
	 * the earlier entry.
	 */
	private Map<String, IParameterConstraint> constraints;

	private T defaultValue;

	/**
	 * Starts true and is cleared by refreshParameterValue on its non-required path, so a STATIC
	 * parameter gets its default only on its first refresh.
	 */
	private Boolean firstInitialization;

	private FormConfigurableDefinition formConfigurableDef;

	/**
	 * Name of the form this parameter belongs to; compared with the "_formsubmitname" request
	 * parameter to detect a submission of that form.
	 */
	private String formLinked;

	private String id;

	/**
	 * The context of this parameter
	 */
	private ParameterContext parameterContext;

	private ParameterScope parameterScope;

	private String parentID;
	private Entity parentType;
	private Boolean persistToRepository;

	/**
	 * When true, refreshParameterValue raises no MISSING error for a required parameter that has
	 * no value, and makes no setValue call.
	 */
	private Boolean referencedInARuleFromAnotherParameter;


	private Boolean required;

	private List<IParameterRule<T>> rules;

	private Map<String, IParameterValidator> validators;

	/**
	 * The value of this parameter
	 */
	private T value;

	/**
	 * Scope, context and ID stay null here until initialize or forceInitialize sets them;
	 * getDebugPrefix needs a scope, since it calls toString on it.
	 */
	public AbstractParameter() {
		allowAnonymous = false;
		constraints = new HashMap<String, IParameterConstraint>();
		firstInitialization = true;
		formConfigurableDef = null;
		formLinked = null;
		persistToRepository = false;
		referencedInARuleFromAnotherParameter = false;
		required = false;
		rules = new ArrayList<IParameterRule<T>>();
		validators = new HashMap<String, IParameterValidator>();
	}

	/**
	 * Lazy lookup with no locking: the first caller fetches the implementation from the IoC
	 * registry and later callers reuse the static field.
	 */
	private static IMessageManager getMessageManager() {

		if (messageManager == null) {
			messageManager = (IMessageManager) DIFIoCRegistry.getRegistry().getImplementation(IMessageManager.class);
		}

		return messageManager;
	}

	/**
	 * Messages are looked up by key ("noSession", "noUser", "required", "invalidUsage") and, where
	 * a language is given, picked per language.
	 */
	public static MessageList getMessages() {

		if (messages == null) {
			messages = getMessageManager().collectEntityMessagesFromRepository(AbstractParameter.class);
		}

		return messages;
	}

	/**
	 * Adds a parameter rule to this parameter
	 *
	 * @param rule
	 */
	public void addRule(IParameterRule<T> rule) {

		// Rules run in insertion order inside validateParameterValue, after all constraints and
		// validators.
		this.rules.add(rule);
	}

	/**
	 * Subclasses return a comma-separated constraint list that initialize puts in front of the
	 * configured definition; the empty string means none are added.
	 */
	protected String automaticConstraints() {

		return "";
	}

	/**
	 * Builds the copy through the subclass's no-argument constructor by reflection, then copies
	 * every field in with forceInitialize. firstInitialization is not passed, so the copy starts
	 * with it true. Reflection failures come back as CloneNotSupportedException carrying the
	 * original message.
	 */
	@SuppressWarnings("unchecked")
	public IParameter<T> clone() throws CloneNotSupportedException {

		try {

			IParameter<T> newParameter = (IParameter<T>) this.getClass().newInstance();

			newParameter.forceInitialize(this.allowAnonymous, this.constraints, this.defaultValue,
			        this.formLinked, this.id, this.parameterScope, this.parameterContext, this.parentID,
			        this.parentType, this.persistToRepository, this.referencedInARuleFromAnotherParameter,
			        this.required, this.formConfigurableDef, this.rules, this.validators, this.value);

			return newParameter;
		} catch (InstantiationException e) {
			throw new CloneNotSupportedException(e.getMessage());
		} catch (IllegalAccessException e) {
			throw new CloneNotSupportedException(e.getMessage());
		}
	}

	protected String convertObjectToString(Object obj) {

		return StringUtils.toStringOrNull(obj);
	}

	/**
	 * Forced initialization of all the parameter attributes, used when copying a parameter
	 *
	 * @param allowAnonymous
	 * @param constraints
	 * @param defaultValue
	 * @param formLinked
	 * @param id
	 * @param parameterScope
	 * @param parameterContext
	 * @param parentID
	 * @param parentType
	 * @param persistToRepository
	 * @param referencedInARuleFromAnotherParameter
	 * @param required
	 * @param formConfigurableType
	 * @param rules
	 * @param validators
	 * @param value
	 */
	public void forceInitialize(boolean allowAnonymous, Map<String, IParameterConstraint> constraints,
	        T defaultValue, String formLinked, String id, ParameterScope parameterScope,
	        ParameterContext parameterContext, String parentID, Entity parentType, boolean persistToRepository,
	        boolean referencedInARuleFromAnotherParameter, boolean required,
	        FormConfigurableDefinition formConfigurableType, List<IParameterRule<T>> rules,
	        Map<String, IParameterValidator> validators, T value) {

		// The constraint map, rule list and validator map are copied into new containers, so
		// adding or removing entries on the copy leaves the source alone. The constraint,
		// validator and rule objects themselves are shared between both parameters.
		this.allowAnonymous = allowAnonymous;
		this.defaultValue = defaultValue;
		this.formLinked = formLinked;
		this.id = id;
		this.parameterScope = parameterScope;
		this.parameterContext = parameterContext;
		this.parentID = parentID;
		this.parentType = parentType;
		this.persistToRepository = persistToRepository;
		this.referencedInARuleFromAnotherParameter = referencedInARuleFromAnotherParameter;
		this.required = required;
		this.formConfigurableDef = formConfigurableType;

		this.constraints = new HashMap<String, IParameterConstraint>();
		this.constraints.putAll(constraints);

		this.rules = new ArrayList<IParameterRule<T>>();
		this.rules.addAll(rules);

		this.validators = new HashMap<String, IParameterValidator>();
		this.validators.putAll(validators);

		this.value = value;
	}

	/**
	 * Base form returns a one-entry map under the key "value", holding getValueAsString;
	 * isCompositeParameterValues returns false to match.
	 */
	public Map<String, String> getCompositeParameterValues(IDIFContext context) throws ParameterException {

		HashMap<String, String> result = new HashMap<String, String>();

		result.put("value", this.getValueAsString(context));

		return result;
	}

	public Map<String, IParameterConstraint> getConstraints() {

		return constraints;
	}

	private String getDebugPrefix() {

		// Example: scope SESSION with ID "year" gives [SESSION parameter "year"] followed by a
		// space, which then prefixes log and exception text.
		return "[" + this.getParameterScope().toString() + " parameter \"" + this.getId() + "\"] ";
	}

	public FormConfigurableDefinition getFormConfigurableDefinition() {

		return formConfigurableDef;
	}

	public String getFormLinked() {

		return formLinked;
	}

	public void setFormLinked(String formLinked) {

		this.formLinked = formLinked;
	}

	public String getId() {

		return id;
	}

	/**
	 * Prefers the session language, lower-cased (so "PT" becomes "pt"), and falls back to the
	 * configured default language when there is no context, no session or no session language.
	 */
	protected String getLanguage(IDIFContext context) {

		if ((context == null) || (context.getSession() == null) || (context.getSession().getLanguage() == null)) {
			return DIFGeneralConfigurationParameters.getInstance().getDefaultLanguage();
		} else {
			return context.getSession().getLanguage().toLowerCase();
		}
	}

	public ParameterContext getParameterContext() {
		return parameterContext;
	}

	public void setParameterContext(ParameterContext parameterContext) {
		this.parameterContext = parameterContext;
	}

	public ParameterScope getParameterScope() {

		return parameterScope;
	}

	public void setParameterScope(ParameterScope parameterScope) {

		this.parameterScope = parameterScope;
	}

	/**
	 * Builds the session attribute key. For ID "year" the base is "ParameterSessionId_year". A
	 * SERVICE context (also used when none is set) with service ID "svc" gives
	 * "svc_ParameterSessionId_year". APPLICATION uses the application ID and STAGE uses the stage
	 * instance ID. GLOBAL and any other context add no prefix. The stage instance's
	 * callParameterContextPrefix then gets the final say, and its result is the key. getValue,
	 * refreshParameterValue and setValue must all build the key through this method so that they
	 * agree.
	 */
	private String getParameterSessionId(ParameterContext parameterContextToUse, IStageInstance stageInstance) {

		String result = "ParameterSessionId_" + this.getId();

		ParameterContext paramCtx = parameterContextToUse;

		if (paramCtx == null) {
			paramCtx = DEFAULT_PARAMETER_CONTEXT;
		}

		if (!ParameterContext.GLOBAL.equals(paramCtx)) {
			if (ParameterContext.APPLICATION.equals(paramCtx)) {
				result = stageInstance.getService().getApplication().getID() + "_" + result;
			} else if (ParameterContext.SERVICE.equals(paramCtx)) {
				result = stageInstance.getService().getID() + "_" + result;
			} else if (ParameterContext.STAGE.equals(paramCtx)) {
				result = stageInstance.getID() + "_" + result;
			}
		}

		result = stageInstance.callParameterContextPrefix(stageInstance.getContext().getRequest(), this, result);

		return result;
	}

	public String getParentID() {

		return parentID;
	}

	public Entity getParentType() {

		return parentType;
	}

	public List<IParameterRule<T>> getRules() {

		return rules;
	}

	public Map<String, IParameterValidator> getValidators() {

		return validators;
	}

	/**
	 * The value lives in a different store per scope. SESSION reads the session attribute under
	 * the computed key, USER reads the authenticated user's parameter by ID, and every other scope
	 * returns the value field.
	 */
	@SuppressWarnings("unchecked")
	public T getValue(IDIFContext context) throws ParameterException {

		if (parameterScope == ParameterScope.SESSION) {
			if ((context == null) || (context.getSession() == null)) {
				String message;

				if (context == null) {
					// With no context at all, the message comes from the table without a language
					// argument; otherwise the context's language is used.
					message = getMessages().getMessages().get("noSession");
				} else {
					message = getMessages().getMessages(context.getLanguage()).get("noSession");
				}

				throw new ParameterException(this.getDebugPrefix() + message, this);
			}
			return (T) context.getSession().getAttribute(getParameterSessionId(this.parameterContext, context.getStageInstance()));
		} else if (parameterScope == ParameterScope.USER) {
			if ((context == null) || (context.getSession() == null) || (context.getSession().getUser() == null)) {
				// Anonymous USER access is not an error: a warning is logged and null is returned
				// instead of throwing.
				if (!allowAnonymous) {
					String language;

					if (context == null) {
						language = DIFGeneralConfigurationParameters.getInstance().getDefaultLanguage();
					} else {
						language = context.getLanguage();
					}

					throw new ParameterException(this.getDebugPrefix() + getMessages().getMessages(language).get("noUser"), this);
				} else {
					this.logWarning("Can't process a USER scoped parameter without a user authenticated in session."
					        + " Returning null.");
					return null;
				}
			}
			return (T) context.getSession().getUser().getParameter(getId());
		} else {
			return value;
		}
	}

	/**
	 * Plain parameters cannot be served as documents, so the base form always throws, with the
	 * "invalidUsage" message in the context's language.
	 */
	public DocumentRepositoryEntry getValueAsDocument(IDIFContext context) throws ParameterException {

		//default implementation is to throw a ParameterException
		throw new ParameterException(getMessages().getMessages(context.getLanguage()).get("invalidUsage"), this);
	}

	/**
	 * A null value gives null rather than the text "null".
	 */
	public String getValueAsString(IDIFContext context) throws ParameterException {

		Object currentValue = getValue(context);

		return currentValue == null ? null : currentValue.toString();
	}

	/**
	 * True only when this parameter is linked to a form and the request's "_formsubmitstage" and
	 * "_formsubmitname" match the current stage and the linked form name.
	 */
	protected boolean hasFormBeenSubmited(IDIFContext context) {

		if (this.getFormLinked() == null) {
			return false;
		} else {
			Object submitStage = context.getRequest().getParameter("_formsubmitstage");
			Object submitForm = context.getRequest().getParameter("_formsubmitname");

			if (submitStage != null && submitForm != null) {
				if (context.getStage().equals(submitStage) && this.getFormLinked().equals(submitForm.toString())) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Checks only the value field, so SESSION or USER values held in their stores but not yet
	 * copied into the field are not seen.
	 */
	protected boolean hasValue() {

		return this.value != null;
	}

	/**
	 * Lower-cases id and parentID, so parameter lookups by ID elsewhere (request, user parameters)
	 * use the lower-case form. Unlike forceInitialize, the passed validator map and rule list are
	 * kept by reference; null becomes an empty container.
	 */
	public void initialize(String id, Entity parentType, String parentID, FormConfigurableDefinition formConfigurableType,
	        boolean persistToRepository, boolean allowAnonymousAccess, ParameterScope parameterScope,
	        String defaultValue, String constraintDefinition,
	        Map<String, IParameterValidator> validators, List<IParameterRule<T>> rules) throws ParameterException,
	        ConfigurationException {

		this.id = id.toLowerCase();
		this.parentID = parentID.toLowerCase();
		this.parentType = parentType;
		this.allowAnonymous = allowAnonymousAccess;
		this.persistToRepository = persistToRepository;
		this.parameterScope = parameterScope;
		this.formConfigurableDef = formConfigurableType;

		if (validators == null) {
			this.validators = new HashMap<String, IParameterValidator>();
		} else {
			this.validators = validators;
		}

		if (rules == null) {
			this.rules = new ArrayList<IParameterRule<T>>();
		} else {
			this.rules = rules;
		}

		this.constraints = new HashMap<String, IParameterConstraint>();

		// Example: automatic "numeric" and configured "maxsize=10, required" give
		// "numeric,maxsize=10, required".
		if (!"".equals(this.automaticConstraints())) {
			if ((constraintDefinition == null) || ("".equals(constraintDefinition))) {
				constraintDefinition = this.automaticConstraints();
			} else {
				constraintDefinition = this.automaticConstraints() + "," + constraintDefinition;
			}
		}

		if (constraintDefinition != null && !"".equals(constraintDefinition)) {
			// Each comma-separated piece yields an ID from the text before "=", trimmed and
			// lower-cased. "maxsize=10" gives ID "maxsize", and the whole piece, including "=10",
			// goes to configureConstraint. A constraint value containing a comma would be split
			// apart here.
			for (String constraintString : constraintDefinition.split(",")) {
				int posEqual = constraintString.indexOf("=");
				String constraintID = (posEqual == -1 ? constraintString : constraintString.substring(0, posEqual));

				constraintID = constraintID.trim().toLowerCase();

				// "required" is a pseudo-constraint: it only sets the flag and puts no entry in
				// the map. Leaving it out does not reset the flag to false.
				if (constraintID.equals("required")) {
					this.required = true;
				} else {
					IParameterConstraint constraint = (IParameterConstraint) DIFIoCRegistry.getRegistry().getImplementation(
					        IParameterConstraint.class,
					        constraintID);

					// An ID with no registered implementation stops initialization with a
					// ParameterException.
					if (constraint == null) {
						throw new ParameterException("Inexistant constraint \"" + constraintID + "\"", this);
					}

					constraint.configureConstraint(constraintString);
					constraint.setParameter(this);

					this.constraints.put(constraintID, constraint);
				}
			}
		}

		// Parsed with a null stage instance, so setValue's no-context branch writes straight into
		// the value field; defaultValue is then read back from that field.
		if ((defaultValue != null) && !"".equals(defaultValue)) {
			this.setValueFromString(defaultValue, null);
			this.defaultValue = this.value;
		}
	}

	public boolean isAllowAnonymous() {

		return this.allowAnonymous;
	}

	public boolean isCompositeParameterValues() {

		return false;
	}

	public boolean isFirstInitialization() {

		return firstInitialization;
	}

	public void setFirstInitialization(boolean firstInitialization) {

		this.firstInitialization = firstInitialization;
	}

	public boolean isFormConfigurable() {

		// All three must hold: a definition exists, it reports configurable, and a non-blank form
		// name is linked.
		return (formConfigurableDef != null) && formConfigurableDef.isConfigurable() && StringUtils.isNotBlank(getFormLinked());
	}

	public void setFormConfigurable(FormConfigurableDefinition formConfigurableType) {

		this.formConfigurableDef = formConfigurableType;
	}

	public boolean isPersistToRepository() {
		return persistToRepository;
	}

	public boolean isReferencedInARuleFromAnotherParameter() {

		return this.referencedInARuleFromAnotherParameter;
	}

	public void setReferencedInARuleFromAnotherParameter(boolean referencedInARuleFromAnotherParameter) {

		this.referencedInARuleFromAnotherParameter = referencedInARuleFromAnotherParameter;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	/**
	 * When true, refreshParameterValue sends raw values through setValueFromString; subclasses
	 * returning false get the raw request object cast to T instead.
	 */
	public boolean isStringSetterSupported() {

		return true;
	}

	protected void logWarning(String warning) {

		// At debug level the full toString dump of the parameter is appended to the warning.
		if (DIFLogger.getLogger().isDebugEnabled()) {
			DIFLogger.getLogger().warn(this.getDebugPrefix() + warning + "\n" + this.toString());
		} else {
			DIFLogger.getLogger().warn(this.getDebugPrefix() + warning);
		}
	}

	/**
	 * Resolves the value for the current request and returns all errors found; without a stage
	 * instance or context it returns an empty list and changes nothing. Sources are tried in
	 * order: the request parameter, then the session (SESSION scope) or the user (USER scope) when
	 * the request lacks the key.
	 */
	@SuppressWarnings("unchecked")
	public ParameterErrorList refreshParameterValue(IStageInstance stageInstance) throws ConfigurationException {

		IDIFContext context = (stageInstance == null ? null : stageInstance.getContext());

		if ((stageInstance == null) || (context == null)) {
			return new ParameterErrorList(this, null);
		}

		String language = context.getLanguage();
		ParameterErrorList errors = new ParameterErrorList(this, null);
		Object requestValue = context.getRequest().getParameter(this.getId());

		if (requestValue != null) {
			// With the setting on, a whitespace-only value such as "  " counts as absent. The key
			// still exists in the request, though, so the default branch below is skipped.
			if (DIFGeneralConfigurationParameters.getInstance().getTreatWhiteSpacesOnlyParametersAsNull()) {
				String requestValueAsString = requestValue.toString();
				if (requestValueAsString.trim().length() == 0) {
					requestValue = null;
				}
			}
		}

		boolean parameterExistsInRequest = context.getRequest().getParameters().containsKey(this.getId());

		// Stored values are consulted only when the request has no such key at all.
		if ((requestValue == null) && (!parameterExistsInRequest)) {
			if (this.getParameterScope().equals(ParameterScope.SESSION)) {
				String formName = this.getFormLinked();
				boolean isLinkedToForm = StringUtils.isNotBlank(formName);
				boolean wasFormSubmited = false;

				if (isLinkedToForm) {
					String stageSubmited = StringUtils.toStringOrNull(stageInstance.getContext().getRequest()
					        .getParameter("_formsubmitstage"));
					String formSubmited = StringUtils.toStringOrNull(stageInstance.getContext().getRequest()
					        .getParameter("_formsubmitname"));

					wasFormSubmited = stageInstance.getID().equals(stageSubmited) && formName.equals(formSubmited);
				}

				IDIFSession session = context.getSession();

				if (session == null) {
					ParameterError error = new ParameterError(getMessages().getMessages(language).get("noSession"),
					        ParameterErrorType.NO_SESSION);

					errors.addError(error);
				} else if (session.containsAttribute(this.getParameterSessionId(this.parameterContext, stageInstance))) {
					// When the linked form was just submitted without this field, the stored
					// session value is cleared instead of restored. requestValue stays null, so
					// the default or required handling below applies.
					if (wasFormSubmited) {
						session.addAttribute(this.getParameterSessionId(this.parameterContext, stageInstance), null);
					} else {
						Object sessionValue = session.getAttribute(this.getParameterSessionId(this.parameterContext,
						        stageInstance));
						logger.debug(this.getDebugPrefix() + "Setting to \"" + sessionValue + "\" (read from Session)");
						requestValue = sessionValue;
					}
				}
			} else if (this.getParameterScope().equals(ParameterScope.USER)) {
				IDIFSession session = context.getSession();
				if (session == null) {
					ParameterError error = new ParameterError(getMessages().getMessages(language).get("noSession"),
					        ParameterErrorType.NO_SESSION);

					errors.addError(error);
				} else {
					IDIFUser user = session.getUser();

					// An anonymous user with allowAnonymous set raises no error and simply finds
					// no stored value.
					if ((user == null) && !this.allowAnonymous) {
						ParameterError error = new ParameterError(getMessages().getMessages(language).get("noUser"),
						        ParameterErrorType.NO_USER);

						errors.addError(error);
					} else if ((user != null) && user.containsParameter(this.getId())) {
						requestValue = user.getParameter(this.getId());
						logger.debug(this.getDebugPrefix() + "Setting to \"" + requestValue + "\" (read from User)");
					}
				}
			}
		}

		boolean callSetValue = false;

		if (requestValue == null) {
			// A required parameter with no value gets a MISSING error, plus whatever
			// setValue(null) reports. firstInitialization is left unchanged on this path.
			if (this.isRequired()) {
				if (!this.isReferencedInARuleFromAnotherParameter()) {
					ParameterError error = new ParameterError(getMessages().getMessages(language).get("required"),
					        ParameterErrorType.MISSING);

					errors.addError(error);

					errors.addErrorList(this.setValue(null, stageInstance, true).getErrorList());
				}
			} else {
				if (!parameterExistsInRequest) {
					// STATIC parameters take the default only on their first refresh, so later
					// requests without the key keep the earlier value; other scopes reset to the
					// default each time.
					if ((this.getParameterScope() != ParameterScope.STATIC)
					        || (this.isFirstInitialization())) {

						logger.debug(this.getDebugPrefix() + "No value passed - Setting to "
						        + (defaultValue == null ? "null" : "default \"" + defaultValue.toString() + "\""));
						errors.addErrorList(this.setDefaultValue(stageInstance, true).getErrorList());
					}
				} else {
					// The key was present but its value was blank and nulled above, so null is
					// passed to the setter rather than the default.
					callSetValue = true;
				}

				this.setFirstInitialization(false);
			}
		} else {
			callSetValue = true;
		}

		if (callSetValue) {
			logger.debug(this.getDebugPrefix() + "Setting to \"" + requestValue + "\" (read from request)");

			if (this.isStringSetterSupported()) {
				errors.addErrorList(this.setValueFromString(convertObjectToString(requestValue), stageInstance, true).getErrorList());
			} else {
				errors.addErrorList(this.setValue((T) requestValue, stageInstance, true).getErrorList());
			}
		}

		return errors;
	}

	/**
	 * Goes through setValue, so the default is validated and stored in the scope's store like any
	 * other value.
	 */
	public ParameterErrorList setDefaultValue(IStageInstance stageInstance) throws ConfigurationException {

		return this.setDefaultValue(stageInstance, false);
	}

	public ParameterErrorList setDefaultValue(IStageInstance stageInstance, boolean initializationInProgress)
	        throws ConfigurationException {

		return this.setValue(this.defaultValue, stageInstance, initializationInProgress);
	}

	public ParameterErrorList setValue(T value, IStageInstance stageInstance) throws ConfigurationException {
		return setValue(value, stageInstance, false);
	}

	/**
	 * Validation runs first, but its errors do not block storage: the value is stored anyway and
	 * callers must check the returned list. Without a context only the field is set. SESSION also
	 * writes the session attribute. USER also writes the user's parameter, and with no user it
	 * stores null, raising NO_USER unless anonymous access is allowed. REQUEST, GLOBAL_REQUEST and
	 * STATIC set only the field, and any other scope leaves the field untouched.
	 */
	public ParameterErrorList setValue(T value, IStageInstance stageInstance, boolean initializationInProgress)
	        throws ConfigurationException {
		ParameterErrorList list = new ParameterErrorList(this, value);
		IDIFContext context = (stageInstance == null ? null : stageInstance.getContext());

		list = validateParameterValue(value, stageInstance, initializationInProgress);

		if (context == null) {
			this.value = value;
		} else {
			if (this.parameterScope == ParameterScope.SESSION) {
				if (context.getSession() == null) {
					list.addError(new ParameterError(getMessages().getMessages(context.getLanguage()).get("noSession"),
					        ParameterErrorType.NO_SESSION));

					this.value = null;
				} else {
					context.getSession().addAttribute(this.getParameterSessionId(this.parameterContext, stageInstance),
					        value);

					this.value = value;
				}
			} else if (this.parameterScope == ParameterScope.USER) {
				if ((context.getSession() == null) || (context.getSession().getUser() == null)) {
					if (!allowAnonymous) {
						list.addError(new ParameterError(getMessages().getMessages(context.getLanguage()).get("noUser"),
						        ParameterErrorType.NO_USER));
					}

					this.value = null;
				} else {
					context.getSession().getUser().setParameter(this.getId(), value);
					this.value = value;
				}
			} else if (this.parameterScope == ParameterScope.REQUEST) {
				this.value = value;
			} else if (this.parameterScope == ParameterScope.GLOBAL_REQUEST) {
				this.value = value;
			} else if (this.parameterScope == ParameterScope.STATIC) {
				this.value = value;
			}

			this.isPersistToRepository();
		}

		return list;
	}

	/**
	 * Delegates to the three-argument subclass implementation with initializationInProgress false,
	 * marking a normal update rather than a refresh.
	 */
	public final ParameterErrorList setValueFromString(String value, IStageInstance stageInstance) throws ConfigurationException {

		return setValueFromString(value, stageInstance, false);
	}

	/**
	 * Text dump used by toString and by logWarning at debug level; "Value Type" shows the runtime
	 * class of the value, or "n/a" when the value is null.
	 */
	public ObjectFormatter toObjectFormatter(ObjectFormatter.Format format, List<Object> dumpedObjects) {

		ObjectFormatter formatter = new ObjectFormatter(format, dumpedObjects);

		formatter.addItem("ID", this.id);
		formatter.addItem("Value", this.value);
		formatter.addItem("Value Type", value == null ? "n/a" : value.getClass().getCanonicalName());
		formatter.addItem("Parent", "(" + parentType + ") " + parentID);
		formatter.addItem("Scope", parameterScope);
		formatter.addItem("Parameter Context", parameterContext);
		formatter.addItem("Persist", persistToRepository);
		formatter.addItem("Required", required);
		formatter.addItem("Default Value", defaultValue);
		formatter.addItem("Link to Form", formLinked);
		formatter.addItem("Form Configurable", formConfigurableDef);
		formatter.addItem("Constraints", constraints);
		formatter.addItem("Validators", validators);
		formatter.addItem("Rules", rules);
		formatter.addItem("Referenced in a rule from another parameter", this.referencedInARuleFromAnotherParameter);

		return formatter;
	}

	@Override
	public String toString() {

		return toObjectFormatter(ObjectFormatter.Format.TEXT, null).getFormatedObject();
	}

	/**
	 * Runs every constraint, then every validator, then every rule, with no early exit, so one
	 * call reports all failures together. Constraint errors are keyed by constraint ID, validator
	 * errors carry a message in getLanguage(context), and rule errors carry the rule object.
	 */
	protected ParameterErrorList validateParameterValue(T value, IStageInstance stageInstance,
	        boolean initializationInProgress) throws ConfigurationException {
		ParameterErrorList list = new ParameterErrorList(this, value);
		IDIFContext context = (stageInstance == null ? null : stageInstance.getContext());

		//CONSTRAINTS
		for (Entry<String, IParameterConstraint> constraintEntry : this.getConstraints().entrySet()) {
			ParameterConstraintResult constraintResult = constraintEntry.getValue().getValidationResult(value,
			        stageInstance);

			if (!constraintResult.isValid()) {
				list.addError(new ParameterError(constraintEntry.getKey(), constraintResult));
			}
		}

		//VALIDATORS
		for (Entry<String, IParameterValidator> validatorEntry : this.getValidators().entrySet()) {
			if (!validatorEntry.getValue().validate(value, context)) {
				ParameterError error;

				error = new ParameterError(validatorEntry.getValue().validationErrorMessage(getLanguage(context)),
				        ParameterErrorType.VALIDATOR);

				error.setValidator(validatorEntry.getKey(), validatorEntry.getValue());

				list.addError(error);
			}
		}

		//RULES
		for (IParameterRule<T> rule : this.getRules()) {
			try {
				ParameterRuleResult result = rule.getValidationResult(stageInstance, value, initializationInProgress, this);

				if (!result.isValid()) {
					ParameterError error = new ParameterError(result.getErrorMessage(), ParameterErrorType.RULE);

					error.setRule(rule);

					list.addError(error);
				}
			} catch (ParameterException e) {
				ParameterError error = new ParameterError(e.getMessage(), ParameterErrorType.RULE);

				error.setRule(rule);

				list.addError(error);
			}
		}

		return list;
	}
}
