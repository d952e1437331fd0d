/*
 * Exception for identity manager failures that can also be marked as a read-only failure, through
 * a flag set after construction.
 */
package pt.bratevex.dif.exception.security;

import pt.bratevex.dif.exception.DIFException;

public class IdentityManagerException extends DIFException {

	private static final long serialVersionUID  	= 1L;

	/**
	 * Stays false unless setReadOnlyException is called, because no constructor sets it.
	 */
	private boolean isReadOnlyException = false;

	public IdentityManagerException(Exception exception) {
		super(exception);
	}

	public IdentityManagerException(String reason) {
		super(reason);
	}

	public IdentityManagerException(String reason, Exception exception)
	{
		super(reason, exception);
	}
	
	/**
	 * Autoboxes the primitive field, so the result is never null.
	 */
	public Boolean isReadOnlyException() {
		return isReadOnlyException;
	}
	
	public void setReadOnlyException(boolean isReadOnlyException) {
		this.isReadOnlyException = isReadOnlyException;
	}

}
