package pt.bratevex.dif.dem.managers;

import pt.bratevex.dif.dem.interfaces.ICustomFormDefinition;
import pt.bratevex.dif.dem.interfaces.IStageInstance;

/**
 * Loads custom form definitions, either from a stage instance plus a form ID or from explicit
 * application, service and custom form IDs.
 */
public interface ICustomFormManager {
	
	/**
	 * Retrieves the custom form configuration assigned to the context, accordingly to the
	 * <code>IStageInstance.customFormID</code>, and the given <code>formID</code>.
	 */
	ICustomFormDefinition getConfiguration( IStageInstance stageInstance, String formID );
	
	/**
	 * Retrieves the custom form configuration, accordingly to the given parameters.
	 */
	ICustomFormDefinition getConfiguration( String applicationID, String serviceID, String customFormID );
	
	/**
	 * Updates a form configuration.
	 */
	void updateConfiguration( ICustomFormDefinition configuration );
	
}
