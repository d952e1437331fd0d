/*
 * Exception for content that cannot be found by its id; the message comes from a default, the id
 * bytes or a reason, or the exception wraps a cause.
 */
package pt.bratevex.dif.utils.extensions.cms.exception;

import java.util.Arrays;

public class ContentItemNotFoundException extends ContentManagerException {
	
	private static final long serialVersionUID = 1L;

	public ContentItemNotFoundException() {
		super("Content item not found");
	}

	public ContentItemNotFoundException(byte[] contentId) {
		// Arrays.toString prints the bytes as a bracketed list, so bytes 1 and 2 give [1, 2]; a
		// null array prints null.
		super("Content not found with id: " + Arrays.toString(contentId));
	}

	public ContentItemNotFoundException(Exception exception) {
		super(exception);
	}

	public ContentItemNotFoundException(String reason) {
		super(reason);
	}

}
