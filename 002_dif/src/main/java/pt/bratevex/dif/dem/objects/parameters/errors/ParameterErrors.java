/*
 * Collects the validation errors of one stage instance's parameters in a map keyed by lower-cased
 * parameter ID. refreshParameters walks the stage parameters and calls refreshParameter for each
 * one not already refreshed. refreshParameter applies the submitted form's configuration,
 * recomputes the value, and stores the errors that should be shown. addParameterError builds an
 * error list for a parameter the first time it gets an error. The discard methods change the map
 * and then hand this object back to the stage instance through setParameterErrors.
 */
package pt.bratevex.dif.dem.objects.parameters.errors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.interfaces.ICustomFormDefinition;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.managers.ICustomFormManager;
import pt.bratevex.dif.dem.managers.IParameterManager;
import pt.bratevex.dif.dem.objects.FeatureState;
import pt.bratevex.dif.dem.objects.FormFieldCustomization;
import pt.bratevex.dif.dem.objects.parameters.IEditableParameter;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.dem.objects.parameters.types.AbstractParameter;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.utils.IObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter;
import pt.bratevex.dif.utils.extensions.ICaptcha;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Contains the list of errors from a stage instance
 */
public class ParameterErrors implements IObjectFormatter {

	/**
	 * Static, so every instance shares it; refreshParameters looks it up from the IoC registry on
	 * first use.
	 */
	private static ICaptcha captcha = null;

	/**
	 * Keys are lower-cased parameter IDs, so lookups with any letter case find the same entry.
	 */
	private final Map<String, ParameterErrorList>	errors;

	private final IStageInstance					stageInstance;
	
	/**
	 * Lower-cased IDs whose errors addParameterError ignores; refreshParameter adds an ID here
	 * when the form configuration excludes that parameter.
	 */
	List<String> parametersTodiscardErrors;
	
	/**
	 * Lower-cased IDs already refreshed through this object; refreshParameters skips them, and
	 * nothing here removes entries.
	 */
	private List<String> refreshedParameters;


	public ParameterErrors(IStageInstance stageInstance) {
		this.errors = new HashMap<String, ParameterErrorList>();
		this.parametersTodiscardErrors = new ArrayList<String>();
		this.refreshedParameters = new ArrayList<String>();
		this.stageInstance = stageInstance;
	}

	/**
	 * Adds a parameter error
	 * @param parameterId
	 * @param error
	 * @throws ParameterException 
	 */
	public void addParameterError(String parameterId, ParameterError error) throws ParameterException {
		// The skip check uses the lower-cased ID, which is how refreshParameter records excluded
		// parameters.
		if (parameterId == null || !parametersTodiscardErrors.contains(parameterId.toLowerCase())) {
			if (parameterId != null) {
				parameterId = parameterId.toLowerCase();
			}
			ParameterErrorList errorList = getErrorsForParameter(parameterId);
			if (errorList == null) {
				IParameter<?> parameter = null;
				Object parameterValue = null;
				if (parameterId != null && !"".equals(parameterId)) {
					// Looks in the parameter manager's parameters for this stage first, then in
					// the stage's own parameters; an ID found in neither throws.
					parameter = DIFIoCRegistry.getRegistry().getImplementation(IParameterManager.class).getParameters(stageInstance).getParameter(parameterId);

					if (parameter == null) {
						parameter = stageInstance.getParameters().getStageParameters().getParameter(parameterId);
					}

					if (parameter == null) {
						throw new ParameterException("Parameter \"" + parameterId + "\" does not exist in the stage \"" + stageInstance.getID() + "\" context.", parameter);
					}

					// If reading the value fails, the error list is still created, with a null
					// attempted value.
					try {
						parameterValue = parameter.getValue(stageInstance.getContext());
					} catch (ParameterException e) {
						// Nothing to do
					}
				}
				// A list is created only for the first error of an ID; later errors for the same
				// ID are appended to it.
				errorList = new ParameterErrorList(parameter, parameterValue);

				errors.put(parameterId, errorList);
			}
			errorList.addError(error);
		}
	}

	/**
	 * Discards all the errors
	 */
	public void discardAllErrors() {
		errors.clear();

		// After the map changes, this same object is passed back to the stage instance.
		stageInstance.setParameterErrors(this);
	}

	/**
	 * Discards the parameter errors
	 * @param parameterId
	 */
	public void discardErrors(String parameterId) {
		errors.remove(parameterId.toLowerCase());

		stageInstance.setParameterErrors(this);
	}
	
	/**
	 * Discards the errors with a certain error type
	 * @param type
	 */
	public void discardErrorsOfType(ParameterErrorType type) {
		// Each list is rebuilt without errors of the given type; a list left empty stays in the
		// map. Putting back an existing key is not a structural change, so the loop can continue.
		for(Map.Entry<String, ParameterErrorList> listEntry : errors.entrySet()) {
			ParameterErrorList plist = listEntry.getValue();
			List <ParameterError> previousErrorList = plist.getErrorList();
			List <ParameterError> newErrorList = new ArrayList <ParameterError>();
						
			for(ParameterError e : previousErrorList) {
				if(!e.getErrorType().equals(type)) {
					newErrorList.add(e);
				}
			}
			
			plist.setErrorList(newErrorList);
			errors.put(listEntry.getKey(), plist);			
		}
				
		stageInstance.setParameterErrors(this);
	}

	/**
	 * @return the errors
	 */
	public Map<String, ParameterErrorList> getAllParameterErrors() {
		return errors;
	}

	/**
	 * Returns the errors for the parameter ID <b>parameterID</b>
	 * 
	 * @param parameterID
	 * @return the error list of the parameter, or null if there is none
	 */
	public ParameterErrorList getErrorsForParameter(String parameterID) {
		if(parameterID == null) {
			return null;
		} else {			
			return errors.get(parameterID.toLowerCase());
		}
	}

	/**
	 * Checks each list's size rather than whether the map is empty, because discardErrorsOfType
	 * can leave empty lists behind.
	 */
	public boolean hasErrors() {
		for (ParameterErrorList plist : errors.values()) {
			if(plist.getErrorList().size() > 0){
				return true;	
			}
		}
		
		return false;
	}

	public boolean hasErrorsForForm(String formName) {
		for (ParameterErrorList plist : errors.values()) {
			// Lists with no parameter cannot belong to a form and are skipped; the form name is
			// compared ignoring case.
			if( (plist.getParameter() != null) && formName.equalsIgnoreCase(plist.getParameter().getFormLinked())){
				if((plist.getErrorList() != null)){
					if(plist.getErrorList().size() > 0){
						return true;
					}					
				}
			}
		}

		return false;
	}
	
	
	/**
	 * Only MISSING errors are ignored: a list holding just a MISSING error gives false, while
	 * MISSING plus OTHER gives true.
	 */
	public boolean hasErrorsIgnoreParcialSubmitErrors() {
		for (ParameterErrorList plist : errors.values()) {
			
			for (ParameterError error : plist.getErrorList() ){
				if(!ParameterErrorType.MISSING.equals(error.getErrorType())){
					return true;
				}
			}
		}

		return false;
	}

	
	/**
	 * Refreshes a single parameter, updating possible errors
	 * @param param The parameter to refresh. A list of All available parameters can be found using stageInstance.getParameters()
	 * @param stageInstance The stageInstance to be used
	 * @return The returning parameter value
	 * @throws ConfigurationException
	 */
	public Object refreshParameter (IParameter<?> param, IStageInstance stageInstance) throws ConfigurationException {
		
		Object result = null;
		
		// The ID is recorded before the null check, so a call with a null stage instance still
		// counts as refreshed.
		refreshedParameters.add(param.getId().toLowerCase());
		
		if (stageInstance != null) {
			IDIFContext context = stageInstance.getContext();				

			ICustomFormDefinition customFormDef = null;
			FormFieldCustomization customFormFieldDef = null;
			

			boolean stageContainsForm = false;
			boolean parameterIsFromForm = false;
			
			Object currentFormNameObj = context.getRequest().getParameter("_formsubmitstage");
					
			// True when the request's _formsubmitstage matches the current stage name, ignoring
			// case; when it is absent, equalsIgnoreCase(null) gives false.
			stageContainsForm = context.getStage().equalsIgnoreCase( !(currentFormNameObj == null) ? currentFormNameObj.toString() : null);

			String paramFormName = param.getFormLinked();
			String formSubmitName = (String) context.getRequest().getParameter("_formsubmitname");
			String formConfigID = (String) context.getRequest().getParameter("_formsubmitnameconfigbusinessid");

			if(paramFormName!= null && formSubmitName != null){
				// Unlike the stage check, the form name comparison is case-sensitive.
				parameterIsFromForm = (paramFormName.equals(formSubmitName));				
			}
			
			// Applies the mandatory setting of the submitted form configuration
			if (parameterIsFromForm && param.isFormConfigurable()) {
				// Reached only for a form-configurable parameter of the submitted form; the
				// configuration is chosen by _formsubmitnameconfigbusinessid, and the parameter is
				// cast to IEditableParameter to change its required flag.
				ICustomFormManager macm = DIFIoCRegistry.getRegistry().getImplementation(ICustomFormManager.class);
				customFormDef = macm.getConfiguration(stageInstance, formConfigID);
				if (customFormDef != null) {
					customFormFieldDef = customFormDef.getCustomizedParameters().get(param.getId().toLowerCase());
					if (customFormFieldDef != null) {
						// A DEFAULT mandatory state keeps the parameter's own required setting
						if (customFormFieldDef.getMandatory() != FeatureState.DEFAULT) {
							((IEditableParameter) param).setRequired(customFormFieldDef.getMandatory() == FeatureState.ON);
						}
					}
				}
			}

			// The list returned by the refresh also collects any failure of getValue below, as an
			// OTHER error.
			ParameterErrorList errorList = param.refreshParameterValue(stageInstance);
			
			try {
				result = param.getValue(context);
			} catch (ParameterException e) {
				ParameterError error = new ParameterError(e.getMessage(), ParameterErrorType.OTHER);
				errorList.addError(error);
			}
		
			// Excluded IDs are matched in their original case; their errors are dropped, and later
			// addParameterError calls for them are ignored.
			if (customFormDef != null && customFormDef.getExcludedParameters().contains(param.getId())){
				errorList.getErrorList().clear();
				parametersTodiscardErrors.add(param.getId().toLowerCase());
			}
			
			// With no errors, the map is left untouched, so an entry stored earlier for this ID
			// stays.
			if (errorList.getErrorList().size() > 0) {
				
				// All errors are shown only if the parameter has no form or its form was submitted in this stage.
				// Otherwise only errors marked as forceShowError are shown.
				if  ((param.getFormLinked() == null) || (stageContainsForm && parameterIsFromForm)) {
					
					errors.put(param.getId().toLowerCase(), errorList);
				} else {
					
					// Example: the parameter is linked to form "a" but form "b" was submitted, so
					// only errors with forceShowError are copied; if none qualify, nothing is
					// stored.
					ParameterErrorList errorListToShow = new ParameterErrorList(errorList.getParameter(), errorList.getAttemptedValue());
										
					for (ParameterError error : errorList.getErrorList()) {
						if (error.isForceShowError() ) {
							errorListToShow.addError(error);
						}
					}
					if (errorListToShow.getErrorList().size() > 0) {
						errors.put(param.getId().toLowerCase(), errorListToShow);
					}
				}	
			} 
		}
			
		return result;
	}

	/**
	 * Refreshes the stage Parameters, updating possible errors
	 * @param stageInstance The stageInstance to be used  
	 * @throws ParameterException
	 * @throws ConfigurationException
	 */
	public void refreshParameters(IStageInstance stageInstance) throws ParameterException, ConfigurationException {

		// Only the stage's own parameters are refreshed here, not those from the parameter
		// manager.
		for (IParameter<?> param : stageInstance.getParameters().getStageParameters().getParameters().values()) {
			
			if(!refreshedParameters.contains(param.getId().toLowerCase())){
				refreshParameter(param, stageInstance);
			}
		}
		//Here we check the captcha value
		if (stageInstance.isFeatureEnabled("captcha_field_present")) {
			// The captcha is checked only when this stage is the submitted stage and the feature
			// "captcha_field_present:<form name>" is enabled for the submitted form.
			Object submitStage = stageInstance.getContext().getRequest().getParameter("_formsubmitstage");
			Object submitForm  = stageInstance.getContext().getRequest().getParameter("_formsubmitname");
			
			if ((submitStage != null) && stageInstance.getID().equalsIgnoreCase(submitStage.toString())) {
				if ((submitForm != null) && stageInstance.isFeatureEnabled ("captcha_field_present:"+submitForm.toString())) {
					
					if (captcha == null) {
						captcha = DIFIoCRegistry.getRegistry().getImplementation(ICaptcha.class);
					}		

					// A blank submitted value gives a MISSING "required" error, but only if the
					// captcha parameter has no errors yet; any other invalid value adds an OTHER
					// "captchaInvalid" error. addParameterError throws if no parameter with ID
					// "captchavalue" exists.
					if (!captcha.isCaptchaValueValid(stageInstance.getContext())) {
						if (StringUtils.isBlank(captcha.getCaptchaSubmitedValue(stageInstance.getContext()))) {
							/*
							 * A missing captcha error is only added if the captcha parameter has no errors yet.
							 */
							ParameterErrorList captchaErrors = getErrorsForParameter("captchaValue");
							if (captchaErrors == null || captchaErrors.getErrorList().isEmpty()) {
								addParameterError("captchaValue", new ParameterError(AbstractParameter.getMessages().getMessages(stageInstance.getContext().getLanguage()).get(("required")), ParameterErrorType.MISSING));
							}
						} else {
							addParameterError("captchaValue", new ParameterError(AbstractParameter.getMessages().getMessages(stageInstance.getContext().getLanguage()).get(("captchaInvalid")), ParameterErrorType.OTHER));
						}
					}
				}
			} 
		}
	}

	/**
	 * Only the errors map is dumped; the discard and refreshed lists are left out.
	 */
	@Override
	public ObjectFormatter toObjectFormatter(ObjectFormatter.Format format, List<Object> dumpedObjects) {
		ObjectFormatter dump = new ObjectFormatter(format, dumpedObjects);
		dump.addItem("Errors", errors);
		return dump;
	}

	@Override
	public String toString() {
		// Produces a text dump with no list of already-dumped objects.
		return this.toObjectFormatter(ObjectFormatter.Format.TEXT, null).getFormatedObject();
	}

}
