/*
 * Hook that AbstractPoolWorker.onRun calls for each pool worker run.
 */
package pt.bratevex.dif.pools.impl.workers;

public interface IPoolWorkerInterceptor {

	public void onRun();
}
