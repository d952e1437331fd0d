/*
 * Exception for content whose name clashes with another item under the same parent node; it can
 * carry a default message, a content id or a reason, or wrap a cause.
 */
package pt.bratevex.dif.utils.extensions.cms.exception;

public class ContentItemWithDuplicateNameAndParentNodeException extends ContentManagerException {
	
	private static final long serialVersionUID = 1L;

	public ContentItemWithDuplicateNameAndParentNodeException() {
		super("Content with duplicate name and parent node");
	}

	public ContentItemWithDuplicateNameAndParentNodeException(Exception exception) {
		super(exception);
	}

	public ContentItemWithDuplicateNameAndParentNodeException(Long contentId) {
		// A null id is printed as null in the message.
		super("Content with duplicate name and parent node. Content with id: " + contentId);
	}

	public ContentItemWithDuplicateNameAndParentNodeException(String reason) {
		super(reason);
	}

}
