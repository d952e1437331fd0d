/*
 * Base for the content manager exceptions; it hands a cause or a message to DIFException.
 */
package pt.bratevex.dif.utils.extensions.cms.exception;

import pt.bratevex.dif.exception.DIFException;

public class ContentManagerException extends DIFException {
	
	private static final long serialVersionUID = 1L;

	/**
	 * It has no no-argument constructor, so subclasses must pass a cause or a message up.
	 */
	public ContentManagerException(Exception exception) {
		super(exception);
	}
	
	public ContentManagerException(String reason) {
		super(reason);
	}

}
