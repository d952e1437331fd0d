package pt.bratevex.dif.utils.extensions.document;

/**
 * Exception type for when a document cannot be updated
 *
 */
public class CannotUpdateDocumentException extends DocumentRepositoryException {

	/**
	 * Fixed so serialized instances stay compatible; changing it makes previously serialized
	 * exceptions fail to deserialize.
	 */
	private static final long serialVersionUID = 6510917328155713831L;

	/**
	 * Creates an exception based on the exception that was launched because the document could not be updated
	 * @param exception - launched exception
	 */
	public CannotUpdateDocumentException(Exception exception) {
		super(exception);
	}

	/**
	 * Creates an exception based on a detailed reason
	 * @param reason - detailed reason
	 */
	public CannotUpdateDocumentException(String reason) {
		super(reason);
	}
}
