package pt.bratevex.dif.utils.jobs;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.utils.common.StringUtils;

/**
 * A DIF Job that will always run a single execution
 */
public abstract class SingleRunJob extends DIFJob {

	/**
	 * Creates a job instance
	 * 
	 * @param session
	 *            The access DIF Session containing the user
	 * @param mustHavaEncriptedDataAccess
	 *            if true the DIF Session must be created in secure connection mode
	 */
	public SingleRunJob(IDIFSession session, boolean mustHavaEncriptedDataAccess) {
		super(session, mustHavaEncriptedDataAccess);
	}

	@Override
	protected Long getDefaultRunIntervalInSeconds() {
		// A single-execution job has no repeat interval, so zero is returned.
		return 0L;
	}

	@Override
	public String getJobName() {
		String name = this.getClass().getSimpleName();
		// Anonymous classes have an empty simple name, so fall back to the fully qualified name.
		if (StringUtils.isBlank(name)) {
			name = this.getClass().getName();
		}
		return name;
	}

	/**
	 * Final so subclasses cannot change the single-execution type.
	 */
	@Override
	public final JobType getJobType() {
		return JobType.SINGLE_EXECUTION;
	}

}
