/*
 * Base for pool workers that run as recurrent jobs: onRun calls every interceptor found in the IoC
 * registry, which is looked up on first use and cached in the interceptors field.
 */
package pt.bratevex.dif.pools.impl.workers;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import pt.bratevex.dif.utils.jobs.RecurrentJob;
import pt.bratevex.utils.ioc.exception.IoCException;
import pt.bratevex.utils.ioc.guice.IoCRegistryGuiceImpl;

/**
 * A recurrent job with the common functionality for a pool worker
 */
public abstract class AbstractPoolWorker extends RecurrentJob implements Serializable {

	private static final long serialVersionUID = 7672302117670346127L;
	
	private List<IPoolWorkerInterceptor> interceptors;

	public AbstractPoolWorker(String appName, String jobName) {

		super(appName, jobName);
		interceptors = null;
	}

	protected List<IPoolWorkerInterceptor> getInterceptors() {
		
		// The lookup is lazy, and a failure caches nothing, so the next call asks the registry
		// again.
		if (interceptors == null) {
			try {
				interceptors = IoCRegistryGuiceImpl.getRegistry().getImplementations(IPoolWorkerInterceptor.class);
			} catch(IoCException e) {
				e.printStackTrace();
				return Collections.emptyList();
			}
		}
		
		return interceptors;
	}

	@Override
	protected void onRun() {
		
		for (IPoolWorkerInterceptor interceptor : getInterceptors()) {
			interceptor.onRun();
		}
	}
}
