package pt.bratevex.dif.ioc;

import pt.bratevex.dif.controller.sanitycheck.GeneralCheckUp;
import pt.bratevex.dif.sanitycheck.ISanityCheckTestSuite;
import pt.bratevex.dif.utils.mail.sanitycheck.CheckMail;
import pt.bratevex.utils.ioc.modules.IIoCModule;
import pt.bratevex.utils.ioc.modules.IoCBinder;

public class DIFCoreSanityCheckModule implements IIoCModule {

	public DIFCoreSanityCheckModule() {
	}

	/**
	 * Binds the framework's sanity check test suites, each known by its class name.
	 */
	@Override
	public void configure(IoCBinder binder) {
		binder.bind(ISanityCheckTestSuite.class, GeneralCheckUp.class);
		binder.bind(ISanityCheckTestSuite.class, CheckMail.class);
	}

}
