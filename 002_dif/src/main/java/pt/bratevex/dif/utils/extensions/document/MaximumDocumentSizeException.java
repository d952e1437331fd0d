package pt.bratevex.dif.utils.extensions.document;

/**
 * Thrown when the document exceeds the maximum file size limit
 */
public class MaximumDocumentSizeException extends DocumentRepositoryException {

    private static final long serialVersionUID = 1L;

    /**
     * Set only by the constructor through the private setter, so it never changes afterwards; may
     * be null.
     */
    private Integer           limit;

    /**
     * Constructor
     * 
     * @param reason
     *            The exception message
     * @param limit
     *            The maximum limit
     */
    public MaximumDocumentSizeException(String reason, Integer limit) {

        super(reason);
        setLimit(limit);
    }

    /**
     * @return the limit
     */
    public Integer getLimit() {

        return limit;
    }

    /**
     * @param limit
     *            the limit to set
     */
    private void setLimit(Integer limit) {

        this.limit = limit;
    }

}
