/*
 * Carries server-manager failures as the framework's DIFException, with a reason text, a cause, or
 * both, each passed straight to the matching parent constructor.
 */
package pt.bratevex.dif.servermanager;

import pt.bratevex.dif.exception.DIFException;

public class ServerManagerException extends DIFException {

	private static final long	serialVersionUID	= 546447086755892945L;

	public ServerManagerException(Exception exception) {
		super(exception);
	}

	public ServerManagerException(String reason) {
		super(reason);
	}

	public ServerManagerException(String reason, Exception exception) {
		super(reason, exception);
	}

}
