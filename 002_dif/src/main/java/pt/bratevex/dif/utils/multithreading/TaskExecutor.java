/*
 * Runs a subclass's task on a thread after tagging that thread with an audit user and process
 * name, timing the work and logging its start and end at debug level. Exceptions from executeLogic
 * are printed and passed to the manager's reportError when a manager is set, and are never
 * rethrown, so run always returns normally. Set the fields before run starts.
 */
package pt.bratevex.dif.utils.multithreading;

import lombok.Getter;
import lombok.Setter;
import pt.bratevex.dif.utils.logging.AuditContext;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.common.Chronometer;

public abstract class TaskExecutor implements Runnable {

	private @Getter @Setter Long                id        = null;
	private @Setter         IMultiThreadExecutor     processorManager = null;
	@Setter
	private String				auditContextProcessName = "DIFMultithreadedTask";
	@Setter
	private String auditContextUser = "«DIF»";

	public abstract void executeLogic() throws Exception;

	@Override
	public void run() {
		// These are set before the try so that any audit logging done inside executeLogic on this
		// thread sees the values.
		AuditContext.setUserForCurrentThread(this.auditContextUser);
		AuditContext.setProcessNameForCurrentThread(this.auditContextProcessName);
		try {
			Chronometer crono = new Chronometer();
			crono.start();
			// When no manager is set, the executor number is logged as "null".
			DIFLogger.getLogger().debug("Multi thread executor #" + (processorManager == null ? null : processorManager.getExecuterID()) + ": started task #" + this.id + "...");
			this.executeLogic();
			crono.end();
			DIFLogger.getLogger().debug("Multi thread executor #" + (processorManager == null ? null : processorManager.getExecuterID()) + ": ended task #" + this.id + " in " + crono.getTimePassedAsFormattedString());
		} catch (Exception e) {
			e.printStackTrace();
			if (this.processorManager != null) {
				this.processorManager.reportError(e);
			}
		}

	}

}
