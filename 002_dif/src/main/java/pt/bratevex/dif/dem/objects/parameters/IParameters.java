package pt.bratevex.dif.dem.objects.parameters;

import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Interface that defined a list of FlowInstance Parameters
 * 
 *
 */
public interface IParameters {
	
	/**
	 * Returns the parameter typed as the requested class, so callers need no cast.
	 */
	public <T extends IParameter<?>> T addStageParameter(Class<T> parameterClass, String name, ParameterScope scope, String componentID, String formID) throws ParameterException, ConfigurationException;

	/**
	 * Each getter returns a ParameterList; merging them with addParameters keeps one entry per id,
	 * and the last one added wins.
	 */
	public ParameterList getAllAvailableParameters() throws ParameterException;

	public ParameterList getApplicationParameters() throws ParameterException;

	/**
	 * @return The current properties
	 * @throws ParameterException 
	 */
	public ParameterList getProviderParameters() throws ParameterException;
	
	public ParameterList getServiceParameters() throws ParameterException;

	public ParameterList getStageParameters() throws ParameterException;

	/**
	 * Initializes the list with the default values
	 */
	public void initialize(IStageInstance dataContext);

}
