package pt.bratevex.dif.ioc;

import pt.bratevex.utils.ioc.modules.IIoCModule;
import pt.bratevex.utils.ioc.modules.IoCBinder;

public class DIFCoreSanityCheckModule implements IIoCModule {

	public DIFCoreSanityCheckModule() {
	}

	/**
	 * Binds nothing; registering this module adds no bindings.
	 */
	@Override
	public void configure(IoCBinder binder) {

	}

}
