/*
 * Exception for content whose parent node is invalid; its message can name the parent node's id.
 */
package pt.bratevex.dif.utils.extensions.cms.exception;

public class InvalidParentNodeException extends ContentManagerException {
	
	private static final long serialVersionUID = 1L;
	
	public InvalidParentNodeException() {
		super("Parent node does not exists");
	}
	
	public InvalidParentNodeException(Exception exception) {
		super(exception);
	}
	
	public InvalidParentNodeException(Long nodeId) {
		// Concatenation writes a null id as null.
		super("Content with invalid parent node. Parent node with id: " + nodeId);
	}
	
	public InvalidParentNodeException(String reason) {
		super(reason);
	}

}
