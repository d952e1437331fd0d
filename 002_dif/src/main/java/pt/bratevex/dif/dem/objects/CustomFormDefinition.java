/*
 * Holds one custom form's setup for a stage and answers whether a field is read-only or required
 * on that form. The field checks combine three sources: the stage's own parameter definition, a
 * per-field customization map looked up by lower-cased field name, and a list of excluded field
 * names. The stage itself is fetched from the IoC-registered DEM manager on first use, so stageID
 * must be set before getStage or either field check is called. The excluded map is derived from
 * the exclusions and customizations on demand and then cached.
 */
package pt.bratevex.dif.dem.objects;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.dem.interfaces.ICustomFormDefinition;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.utils.IObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter.Format;
import pt.bratevex.utils.common.collections.CaseInsentiveArrayList;

public class CustomFormDefinition  implements ICustomFormDefinition, IObjectFormatter
{		
	private String                                       businessConfigurationID;
	/**
	 * Field checks look keys up with fieldName.toLowerCase(), so an entry stored under any other
	 * casing is never found by them.
	 */
	private Map<String, FormFieldCustomization>     	 customizedParameters;
	private List<String> 								 excludedParameters;
	/**
	 * Once built, this map is kept as is; later changes to the exclusions or customizations are
	 * not reflected in it.
	 */
	private Map<String, FormFieldCustomization>     	 excludedParametersMap;
	private String                                       formName;
	private IStage                                       stage;
	private String                                       stageID;
	
	
	public CustomFormDefinition() {
		super();
		customizedParameters = new HashMap<String, FormFieldCustomization>();
		excludedParameters = new CaseInsentiveArrayList(); 
		excludedParametersMap = null;
	}		

    @Override
    public String getBusinessConfigurationID() {
		return businessConfigurationID;
	}

	public void setBusinessConfigurationID(String businessConfigurationID) {
		this.businessConfigurationID = businessConfigurationID;
	}

	@Override
	public Map<String, FormFieldCustomization> getCustomizedParameters() {
		return customizedParameters;
	}

	public void setCustomizedParameters(
			Map<String, FormFieldCustomization> customizedParameters) {
		this.customizedParameters = customizedParameters;
	}

	@Override
	public List<String> getExcludedParameters() {
		return excludedParameters;
	}

	public void setExcludedParameters(CaseInsentiveArrayList excludedParameters) {
		this.excludedParameters = excludedParameters;
	}

	@Override
	public Map<String, FormFieldCustomization> getExcludedParametersMap() {
		
		// Built lazily; stays null while there are no excluded parameters
		if(excludedParametersMap == null && !this.excludedParameters.isEmpty()) {
			excludedParametersMap = new HashMap<String, FormFieldCustomization>();
			// An excluded name with no customization is still added, mapped to null.
			for (String key: excludedParameters)
				excludedParametersMap.put(key, getCustomizedParameters().get(key));
		}
		return excludedParametersMap;
	}

	@Override
	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}	

	public IStage getStage() {

		if (stage == null) {
			// The lookup runs only while stage is null, so a null result from getStage is retried
			// on the next call.
			IDEMManager demManager = (IDEMManager) DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class);
			stage = demManager.getStage(stageID);
		}
		return stage;
	}

    @Override
	public String getStageID() {
		return stageID;
	}

	public void setStageID(String stageID) {
		this.stageID = stageID;
	}

    @Override
    public Boolean isFieldReadOnly(String fieldName) throws ParameterException {
		IParameter param = getStage().getParameters().getStageParameters().getParameter(fieldName);
		
		// A field the stage does not define is neither read-only nor required.
		if (param == null) 
			return false;
		
		// With no customization, read-only defaults to false, whereas isFieldRequired falls back
		// to the parameter's own flag.
		Boolean isParameterReadOnly = false;
		
		if (this.getCustomizedParameters().get(fieldName.toLowerCase()) == null)
			return isParameterReadOnly;
		else {
			// Exclusion wins over customization: a field customized with readOnly ON but also
			// excluded yields false.
			if(this.getExcludedParameters().contains(fieldName.toLowerCase())) 
				return false;

			// Only the state ON counts as read-only; any other FeatureState gives false.
			return (this.getCustomizedParameters().get(fieldName.toLowerCase()).getReadOnly().equals(FeatureState.ON));	
		}
		
	}
    
    @Override
    public Boolean isFieldRequired(String fieldName) throws ParameterException {
		IParameter param = getStage().getParameters().getStageParameters().getParameter(fieldName);
		
		if (param == null) 
			return false;
		
		// Used as the answer only when the form has no customization for this field.
		Boolean isParameterRequired = param.isRequired();
		
		if (this.getCustomizedParameters().get(fieldName.toLowerCase()) == null)
			return isParameterRequired;
		else {
			// An excluded field is never required, even if the stage parameter is required and the
			// customization sets mandatory ON.
			if(this.getExcludedParameters().contains(fieldName.toLowerCase())) 
				return false;

			return (this.getCustomizedParameters().get(fieldName.toLowerCase()).getMandatory().equals(FeatureState.ON));	
		}
    }
    
	@Override
	public ObjectFormatter toObjectFormatter(Format format, List<Object> dumpedObjects) {
		ObjectFormatter objectFormatter = new ObjectFormatter(format, dumpedObjects);
	
		objectFormatter.addItem("stageID", stageID);
		objectFormatter.addItem("formName", formName);
		objectFormatter.addItem("businessID", businessConfigurationID);
		objectFormatter.addItem("excludedParameters", excludedParameters);
		objectFormatter.addItem("customizedParameters", customizedParameters);
		// Printed as the current field value, so it stays null until getExcludedParametersMap has
		// built it.
		objectFormatter.addItem("excludedParametersMap", excludedParametersMap);
		
		return objectFormatter;
	}
	
	@Override
	public String toString() {
		// No list of already dumped objects is passed, so the formatter starts with none.
		return toObjectFormatter(Format.TEXT, null).getFormatedObject();
	}


}
