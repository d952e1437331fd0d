/*
 * Base for dynamic parameter rules. It holds a target parameter ID, an action, a list of related
 * parameter names, and value, start and end strings, each with an optional description. init
 * parses raw strings into these fields, splitting "code:description" pairs. Subclasses then work
 * against an IStageInstance: getParameter resolves the target, getMessages loads localized texts,
 * and refreshAssociatedParam applies form customization and refreshes the parameter value.
 * refreshAssociatedParam also stores the matched field customization in instance state.
 * toObjectFormatter and toString dump every field.
 */
package pt.bratevex.dif.dem.objects.parameters.rules;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.dem.interfaces.ICustomFormDefinition;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.managers.ICustomFormManager;
import pt.bratevex.dif.dem.managers.IMessageManager;
import pt.bratevex.dif.dem.objects.FeatureState;
import pt.bratevex.dif.dem.objects.FormFieldCustomization;
import pt.bratevex.dif.dem.objects.parameters.IEditableParameter;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.utils.IObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Provides tools to implement logic behind a Dynamic Parameter Rule.
 */
public abstract  class AbstractParameterRule<T> implements IParameterRule<T>, IObjectFormatter {

	/**
	 * Set only by init; getParameter looks it up, and refreshAssociatedParam's exception message
	 * reports it.
	 */
	protected String parameterID;
	
	private ParameterRuleAction	action;
	
	/**
	 * Overwritten by refreshAssociatedParam only when a customization entry is looked up;
	 * otherwise it keeps whatever an earlier call stored.
	 */
	private FormFieldCustomization customFormFieldDef = null;
	
	private String				descriptionEndValue;
	
	private String				descriptionStartValue;
	
	private String				descriptionValue;
	
	private String				endValue;
	
	/**
	 * Holds trimmed, lower-cased names. init appends to this list and never clears it.
	 */
	private List<String>		parameters;
	
	private String				startValue;
	
	private String				value;
	

	public AbstractParameterRule() {
		
		this.customFormFieldDef = null;
		this.descriptionEndValue = null;
		this.descriptionStartValue = null;
		this.descriptionValue = null;
		this.endValue = null;
		// Created here so init can append to it and getParameters never returns null.
		this.parameters = new ArrayList<String>();
		this.startValue = null;
		this.value = null;
		
	}
	
	@Override
	public ParameterRuleAction getAction() {
		return action;
	}
	
	@Override
	public String getDescriptionEndValue() {
		return descriptionEndValue;
	}
	
	@Override
	public void setDescriptionEndValue(String descriptionEndValue) {
		this.descriptionEndValue = descriptionEndValue;
	}
	
	@Override
	public String getDescriptionStartValue() {
		return descriptionStartValue;
	}
	
	@Override
	public void setDescriptionStartValue(String descriptionStartValue) {
		this.descriptionStartValue = descriptionStartValue;
	}
	
	@Override
	public String getDescriptionValue() {
		return descriptionValue;
	}
	
	@Override
	public void setDescriptionValue(String descriptionValue) {
		this.descriptionValue = descriptionValue;
	}
	
	@Override
	public String getEndValue() {
		return endValue;
	}
	
	@Override
	public AbstractParameterRule<T> setEndValue(String endValue) {
		this.endValue = endValue;
		return this;
	}
	
	protected Map<String, String> getMessages(IStageInstance stage) {
		// Messages are keyed by the concrete rule class and chosen by the stage context's
		// language.
		return ((IMessageManager) DIFIoCRegistry.getRegistry().getImplementation(IMessageManager.class))
				.getMessageList(this.getClass()).getMessages(stage.getContext().getLanguage());
	}

	public IParameter<T> getParameter(IStageInstance stage) throws ParameterException {
		// Searches every parameter available to the stage, not just the declared ones; the cast to
		// IParameter<T> is unchecked.
		return (IParameter<T>) stage.getParameters().getAllAvailableParameters().getParameter(parameterID);
	}
	
	/**
	 * Returns the display name of a parameter, falling back to its ID in readable form.
	 */
	public String getParameterName(IStageInstance stage, String parameterID) {
		// A null message falls back to camelCaseToString of the ID itself.
		String pName = stage.getMessage(parameterID);
		
		if (pName == null) {
			pName = StringUtils.camelCaseToString(parameterID);
		}
		return pName;
	}

	@Override
	public List<String> getParameters() {
		return parameters;
	}

	@Override
	public String getStartValue() {
		return startValue;
	}

	@Override
	public AbstractParameterRule<T> setStartValue(String startValue) {
		this.startValue = startValue;
		return this;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public AbstractParameterRule<T> setValue(String value) {
		this.value = value;
		return this;
	}

	@Override
	public AbstractParameterRule<T> init(String parameterID, String parameters, ParameterRuleAction action, String value, String first,
			String last) {

		this.parameterID = parameterID;
		this.action = action;

		// For example " Foo , Bar" adds "foo" and "bar"; null or empty input adds nothing.
		if (parameters != null && !"".equals(parameters)) {
			List<String> parametersPassed = Arrays.asList(parameters.split(","));

			for (String parameterPassed : parametersPassed) {
				this.parameters.add(parameterPassed.trim().toLowerCase());
			}
		}

		// Splitting happens only when a colon is present. For example "a:Alpha,b" gives value
		// "a,b" and descriptionValue "Alpha,", because an entry without a colon contributes an
		// empty description. Without a colon, or with the omitted-parameter marker, the raw string
		// is kept unchanged.
		if (value != null && !value.contains("CGID:Parameter ommited") && value.contains(":")) {
			String[] splitCommaValues = value.split(",");

			for (String v : splitCommaValues) {
				String[] splitValue = v.split(":");
				// A null field becomes an empty string instead of getting a leading comma. A
				// non-null field gets the next code appended after a comma.
				this.value = this.value != null ? this.value + "," : "";
				this.value = this.value + splitValue[0];

				this.descriptionValue = this.descriptionValue != null ? this.descriptionValue + "," : "";
				this.descriptionValue = this.descriptionValue + (splitValue.length > 1 ? splitValue[1] : "");
			}
		} else {
			this.value = value;
		}

		// For example "10:Ten" sets startValue "10" and descriptionStartValue "Ten". With "a:b:c",
		// only "a" and "b" are used.
		if (first != null && !first.contains("CGID:Parameter ommited")
				&& first.contains(":")) {
			String[] splitValue = first.split(":");
			this.startValue = splitValue[0];
			this.descriptionStartValue = splitValue[1];
		} else {
			this.startValue = first;
		}

		// Parsed the same way as first, into endValue and descriptionEndValue.
		if (last != null && !last.contains("CGID:Parameter ommited") && last.contains(":")) {
			String[] splitValue = last.split(":");
			this.endValue = splitValue[0];
			this.descriptionEndValue = splitValue[1];
		} else {
			this.endValue = last;
		}
		return this;
	}
	
	/**
	 * Refresh a parameterValue, returning whether its validation is to be skipped.
	 * @throws ParameterException  
	 * @throws ConfigurationException  
	 */
	protected boolean refreshAssociatedParam(IStageInstance stage, IParameter param, boolean initializationInProgress) throws ParameterException, ConfigurationException {
		ICustomFormDefinition customFormDef = null;
		// These request parameters name the form being submitted and the business ID of its
		// configuration.
		String formSubmitName = (String) stage.getContext().getRequest().getParameter("_formsubmitname");
		String formConfigID = (String)stage.getContext().getRequest().getParameter(
				"_formsubmitnameconfigbusinessid");
		boolean hasCheckedForCustomForm = false;
		boolean skipValidation = false;

		// The message names this rule's parameterID, not any ID of the null argument.
		if (param == null)
			throw new ParameterException("Parameter does not exist: " + parameterID, null, null);

		boolean parameterIsFromForm = false;
		String paramFormName = param.getFormLinked();
		// The parameter counts as coming from the form only on an exact match between its linked
		// form name and the submitted form name.
		if (paramFormName != null && formSubmitName != null)
			parameterIsFromForm = paramFormName.equals(formSubmitName);

		//customer personalization regarding the required property (changes * behaviour)
		if (parameterIsFromForm && param.isFormConfigurable()) {
			// The flag is local and starts false, so the configuration lookup runs once on each
			// call.
			if (!hasCheckedForCustomForm) {
				customFormDef = ((ICustomFormManager) DIFIoCRegistry.getRegistry()
						.getImplementation(ICustomFormManager.class)).getConfiguration(stage, formConfigID);
				hasCheckedForCustomForm = true;
			}
			if (customFormDef != null) {
				// Customizations are looked up by the lower-cased parameter ID.
				customFormFieldDef = (FormFieldCustomization) customFormDef.getCustomizedParameters()
						.get(param.getId().toLowerCase());
				if (customFormFieldDef != null) {
					// DEFAULT leaves the required flag unchanged. ON forces it to true, and any
					// other state forces it to false.
					if (customFormFieldDef.getMandatory() != FeatureState.DEFAULT) {
						// force state
						((IEditableParameter) param).setRequired(customFormFieldDef.getMandatory() == FeatureState.ON);
					}
					// This check uses the parameter ID with its case unchanged, and it runs only
					// when the field has a customization entry.
					if (customFormDef.getExcludedParameters().contains(param.getId()))
						skipValidation = true;
				}
			}
		}
		// The value is refreshed only during initialization and only for parameters that are not
		// excluded. The returned flag tells the caller to skip validation.
		if (!skipValidation && initializationInProgress)
			param.refreshParameterValue(stage);
		return skipValidation;
	}

	/**
	 * Turn the current parameter rule into an ObjectFormatter.
	 */
	@Override
	public ObjectFormatter toObjectFormatter(ObjectFormatter.Format format, List<Object> dumpedObjects) {
		ObjectFormatter objectFormatter = new ObjectFormatter(format, dumpedObjects);
		
		objectFormatter.addItem("Action", action);
		objectFormatter.addItem("End Value", endValue);
		objectFormatter.addItem("Parameter ID", parameterID);
		objectFormatter.addItem("Parameters", parameters);
		objectFormatter.addItem("Start Value", startValue);
		objectFormatter.addItem("Value", value);
		objectFormatter.addItem("Description Value", descriptionValue);
		objectFormatter.addItem("Description Start Value", descriptionStartValue);
		objectFormatter.addItem("Description End Value", descriptionEndValue);
		
		return objectFormatter;
	}
	
	@Override
	public String toString() {
		
		// A null dumped-objects list is passed to ObjectFormatter for this text dump.
		return this.toObjectFormatter(ObjectFormatter.Format.TEXT, null).getFormatedObject();
	}
	

}
