/*
 * Exception with a fixed message that records the document id and the session in its exception
 * context, so handlers can see which access failed.
 */
package pt.bratevex.dif.utils.extensions.document;

import pt.bratevex.dif.controller.interfaces.IDIFSession;

public class UnauthorizedDocumentAccess extends DocumentRepositoryException {

    private static final long serialVersionUID = 2042571585977559161L;
    
    public UnauthorizedDocumentAccess(IDIFSession session, Long documentID) {
        super("Access to unauthorized document");
        this.addToExceptionContext("document ID", documentID);
        this.addToExceptionContext("Session", session);
    }
    
}
