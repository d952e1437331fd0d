/*
 * Signals that SQL content was judged an injection attempt, and records both the SQL text and the
 * session in the exception context.
 */
package pt.bratevex.dif.exception.security;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.exception.DIFException;

public class SQLInjectionAttackException extends DIFException {

	private static final long serialVersionUID = -2561796142839394681L;

	public SQLInjectionAttackException(IDIFSession session, String sql) {

		// Supplies a fixed default reason; the three-argument form lets callers give their own.
		this("SQL Injection detected", session, sql);
	}

	public SQLInjectionAttackException(String reason, IDIFSession session, String sql) {

		super(reason);

		addToExceptionContext("SQL content", sql);
		addToExceptionContext("Session", session);

	}

}
