package pt.bratevex.dif.dem.managers.impl;

import pt.bratevex.dif.dem.interfaces.ICustomFormDefinition;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.managers.ICustomFormManager;
import pt.bratevex.dif.dem.objects.CustomFormDefinition;
import pt.bratevex.utils.common.StringUtils;

/**
 * Dummy implementation of {@link ICustomFormManager}.
 * Builds a form definition from the stage ID, form name and business configuration ID.
 */
public class CustomFormManagerDummyImpl implements ICustomFormManager {

	/**
	 * Takes the stage ID and form name from the submitted request parameters of the given stage instance.
	 */
	@Override
	public final ICustomFormDefinition getConfiguration(IStageInstance stageInstance, String businessConfigurationID) {
		
		Object formName, stageID;
		stageID = stageInstance.getContext().getRequest().getParameter("_formsubmitstage");
		formName = stageInstance.getContext().getRequest().getParameter("_formsubmitname");
		
		return getConfiguration( StringUtils.toStringOrNull(stageID), StringUtils.toStringOrNull(formName), businessConfigurationID);
		
	}

	@Override
	public ICustomFormDefinition getConfiguration(String stageID, String formName, String businessConfigurationID) {
		// stageID and formName must not be null. Both are lowercased, so a form submitted as
		// "MyForm" or "myform" yields the same definition; the business configuration ID is kept
		// as given.
		CustomFormDefinition def =  new CustomFormDefinition();
		
		//Make sure all lowercase
		
		def.setStageID(stageID.toLowerCase());
		def.setFormName(formName.toLowerCase());
		def.setBusinessConfigurationID(businessConfigurationID);
		
		return def;
	}

	/**
	 * Nothing is stored, so every getConfiguration call builds a fresh definition from its
	 * arguments alone.
	 */
	@Override
	public void updateConfiguration(ICustomFormDefinition definition) {
		/*
		 * Just a dummy
		 */
	}

}
