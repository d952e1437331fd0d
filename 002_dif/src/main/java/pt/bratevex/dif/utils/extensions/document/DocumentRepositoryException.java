/*
 * Parent of the repository's size and access exceptions, built from either a wrapped cause or a
 * message text.
 */
package pt.bratevex.dif.utils.extensions.document;

import pt.bratevex.dif.exception.DIFException;

public class DocumentRepositoryException extends DIFException {

    private static final long serialVersionUID = 1L;

    public DocumentRepositoryException(Exception exception) {

        super(exception);
    }

    public DocumentRepositoryException(String reason) {

        super(reason);
    }
}
