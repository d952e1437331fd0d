package pt.bratevex.dif.utils.logging;

/**
 * Records the outcome of web service calls. Each outcome has two overloads: a short form with only
 * the service and method names, and a long form adding process id, authorization, input, output
 * and response code. Implementations may throw any Exception, so callers must handle failures of
 * the logging itself.
 */
public interface IWebServiceCallLogger {

	
	/**
	 * Logs a web service invocation that has failed.
	 * 
	 * @param webService The webService invoked
	 * @param method The webMethod invoked
	 * @param error The Exception that occured because of this invocation
	 * @throws Exception
	 */
	public abstract void registerWebServiceCallLogFailure(String webService, String method, String error) throws Exception;

	/**
	 * Logs a web service invocation that has failed.
	 * 
	 * @param processID		A process identifier
	 * @param webService	The webService invoked
	 * @param method		The webMethod invoked
	 * @param authorization	The authorization used in the web service invocation
	 * @param input			The Parameters sent to the web service
	 * @param output		The result of the web service invocation
	 * @param responseCode	The response code of the web service invocation
	 * @param error			The Exception that occurred because of this invocation
	 * @throws Exception
	 */
	public abstract void registerWebServiceCallLogFailure(String processID, String webService, String method, String authorization, String input, String output, Long responseCode, String error) throws Exception;

	/**
	 * Logs a successful invocation of a web service
	 * 
	 * @param processID		A process identifier
	 * @param webService	The webService invoked
	 * @param method		The webMethod invoked
	 * @param authorization	The authorization used in the web service invocation
	 * @param input			The Parameters sent to the web service
	 * @param output		The result of the web service invocation
	 * @param responseCode	The response code of the web service invocation
	 * @throws Exception
	 */
	public abstract void registerWebServiceCallLogSuccess(String processID, String webService, String method, String authorization, String input, String output, Long responseCode) throws Exception;

	/**
	 * Logs a successful invocation of a web service
	 * 
	 * @param webService The webService invoked
	 * @param webMethod The webMethod invoked
	 * @throws Exception
	 */
	public abstract void registerWebServiceCallLogSuccess(String webService, String webMethod) throws Exception;
}
