package pt.bratevex.dif.sanitycheck.manager;

import pt.bratevex.dif.controller.interfaces.IDIFContext;

/**
 * Runs all sanity check tests and stores the result in the session.
 */
public class SanityCheckThread extends Thread {

	public static final String		SANITY_CHECK_RESULT = "SANITY_CHECK_RESULT";
	
	private final IDIFContext		context;

	public SanityCheckThread(IDIFContext context) {
		super();
		this.context = context;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		
		// Clears any earlier result first, so a reader polling the session does not take a
		// previous run's value as this run's.
		context.getSession().addAttribute(SANITY_CHECK_RESULT, null);
		
		boolean result = SanityCheckManager.runAllTests(context, true);
		context.getSession().addAttribute(SANITY_CHECK_RESULT, result);
		// This thread was created without a Runnable, so this call does nothing.
		super.run();
	}
}
