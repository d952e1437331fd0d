/*
 * Implements every method of the web service call logger contract with empty bodies, so each
 * success or failure registration is accepted and discarded without output and without throwing.
 */
package pt.bratevex.dif.utils.logging;

public class DIFWebServiceCallLoggerImpl implements IWebServiceCallLogger {

	
	public DIFWebServiceCallLoggerImpl() {
		
	}
	
	@Override
	public void registerWebServiceCallLogFailure(String webService,
			String method, String error) throws Exception {
		
		
	}

	/**
	 * Receives the detailed failure record, including process id and response code, and ignores it
	 * just like the short form.
	 */
	@Override
	public void registerWebServiceCallLogFailure(String processID,
			String webService, String method, String authorization,
			String input, String output, Long responseCode, String error)
			throws Exception {
		
		
	}

	@Override
	public void registerWebServiceCallLogSuccess(String processID,
			String webService, String method, String authorization,
			String input, String output, Long responseCode) throws Exception {

		
	}

	@Override
	public void registerWebServiceCallLogSuccess(String webService,
			String webMethod) throws Exception {

		
	}

}
