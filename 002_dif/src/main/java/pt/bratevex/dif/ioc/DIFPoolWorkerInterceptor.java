/*
 * Fills in per-thread audit defaults when a pool worker starts a job. A process name or user that
 * is already set on the current thread is kept.
 */
package pt.bratevex.dif.ioc;

import pt.bratevex.dif.pools.impl.workers.IPoolWorkerInterceptor;
import pt.bratevex.dif.utils.logging.AuditContext;

public class DIFPoolWorkerInterceptor implements IPoolWorkerInterceptor {

    /**
     * Setup the audit context for the newly started job
     */
    @Override
    public void onRun() {
        if (AuditContext.getProcessNameForCurrentThread() == null) {
            // getSimpleName uses the runtime class, so a subclass supplies its own name, e.g.
            // "Job:DIFPoolWorkerInterceptor" for this class.
            AuditContext.setProcessNameForCurrentThread("Job:" + this.getClass().getSimpleName());
        }

        if (AuditContext.getUserForCurrentThread() == null) {
            AuditContext.setUserForCurrentThread("\u00abDIF\u00bb");
        }
    }
}
