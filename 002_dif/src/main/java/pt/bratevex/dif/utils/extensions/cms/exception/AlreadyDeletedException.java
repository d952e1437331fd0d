/*
 * Exception for a content element that was already deleted; it builds its message from a fixed
 * default, a node id or a caller's reason, or wraps a cause.
 */
package pt.bratevex.dif.utils.extensions.cms.exception;

public class AlreadyDeletedException extends ContentManagerException {
	
	private static final long serialVersionUID = 1L;

	public AlreadyDeletedException() {
		super("Element has already been deleted");
	}

	public AlreadyDeletedException(Exception exception) {
		super(exception);
	}

	public AlreadyDeletedException(Long nodeId) {
		// String concatenation shows a null id as the text null.
		super("Element has already been deleted. Id: " + nodeId);
	}

	public AlreadyDeletedException(String reason) {
		super(reason);
	}

}
