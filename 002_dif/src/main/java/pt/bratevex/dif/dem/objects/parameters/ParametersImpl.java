/*
 * Gathers the parameter lists that apply to one stage instance: its provider's, application's,
 * service's and its own. Each list is fetched from the injected manager on first use, cloned and
 * cached in a field. initialize must be called before any getter or addStageParameter, since they
 * all reach the manager through the stored stage.
 */
package pt.bratevex.dif.dem.objects.parameters;

import com.google.inject.Inject;

import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.managers.IParameterManager;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.utils.config.ConfigurationException;

public class ParametersImpl implements IParameters {

	/**
	 * Set by Guice injection; it supplies the lists for the stage and its owning entities.
	 */
	@Inject
	IParameterManager manager;

	/**
	 * Each cached list stays null until its getter first loads it.
	 */
	private ParameterList applicationParameters;
	private ParameterList providerParameters;
	private ParameterList serviceParameters;
	private IStageInstance stage;
	private ParameterList stageParameters;

	public ParametersImpl() {

		applicationParameters = null;
		providerParameters = null;
		serviceParameters = null;
		stageParameters = null;
	}

	/**
	 * Builds the parameter through the class's no-argument constructor and initializes it as owned
	 * by Entity.STAGE with the current stage's ID. It then appends it to the cached stage list,
	 * loading that list first if needed.
	 */
	@Override
	public <T extends IParameter<?>> T addStageParameter(Class<T> parameterClass, String parameterID, ParameterScope parameterScope, String defaultValue, String constraintDefinition)
			throws ParameterException, ConfigurationException {

		IParameter<?> parameter = null;

		try {
			parameter = parameterClass.newInstance();
		} catch (InstantiationException e) {
			throw new ParameterException("Cannot create the parameter instance", e, null);
		} catch (IllegalAccessException e) {
			throw new ParameterException("Cannot create the parameter instance", e, null);
		}

		parameter.initialize(parameterID, Entity.STAGE, stage.getID(), null, false, false, parameterScope, defaultValue, constraintDefinition, null, null);

		getStageParameters().addParameter(parameter);

		return (T) parameter;
	}

	@Override
	public ParameterList getAllAvailableParameters() throws ParameterException {

		// Lists are appended from the widest owner to the narrowest: provider, application,
		// service, then stage.
		ParameterList allParameters = new ParameterList();

		allParameters.addParameters(getProviderParameters());
		allParameters.addParameters(getApplicationParameters());
		allParameters.addParameters(getServiceParameters());
		allParameters.addParameters(getStageParameters());

		return allParameters;
	}

	@Override
	public ParameterList getApplicationParameters() throws ParameterException {

		// When cloneMe throws, the trace is printed and the field stays null, so null is returned
		// and the next call asks the manager again.
		if (applicationParameters == null) {
			ParameterList pl = manager.getParameters(stage.getService().getApplication());

			try {
				applicationParameters = pl.cloneMe();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}

		return applicationParameters;
	}

	@Override
	public ParameterList getProviderParameters() throws ParameterException {

		if (providerParameters == null) {
			ParameterList pl = manager.getParameters(stage.getService().getApplication().getProvider());

			try {
				providerParameters = pl.cloneMe();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
		
		return providerParameters;
	}

	@Override
	public ParameterList getServiceParameters() throws ParameterException {

		if (serviceParameters == null) {
			ParameterList pl = manager.getParameters(stage.getService());

			try {
				serviceParameters = pl.cloneMe();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
		
		return serviceParameters;
	}

	@Override
	public ParameterList getStageParameters() throws ParameterException {

		if (stageParameters == null) {
			ParameterList pl = manager.getParameters(stage);

			try {
				stageParameters = pl.cloneMe();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
		
		return stageParameters;
	}

	@Override
	public void initialize(IStageInstance stage) {

		this.stage = stage;
	}
}
