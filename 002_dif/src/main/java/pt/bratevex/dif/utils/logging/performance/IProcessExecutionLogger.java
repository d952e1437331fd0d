/*
 * Declares logging of process runs. Both default overloads extract the user ID from a context or
 * session and delegate to the string-user method, which implementers must supply.
 */
package pt.bratevex.dif.utils.logging.performance;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.interfaces.IDIFSession;

/**
 * Allows to log the execution of processes.
 */
public interface IProcessExecutionLogger {

	String NO_USER = "n/a";
		
	default void logExecution( IDIFContext context, String type, boolean success, String source, String details ) {
		this.logExecution( context.getUserID(), type, success, source, details );
	}
	
	default void logExecution( IDIFSession session, String type, boolean success, String source, String details ) {
		// Passes null as the user when the session is not logged in, so getUser is called only for
		// logged sessions.
		this.logExecution( session.isLogged() ? session.getUser().getID() : null, type, success, source, details );
	}
	
	void logExecution( String user, String type, boolean success, String source, String details );
	
}
