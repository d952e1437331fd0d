package pt.bratevex.dif.utils.extensions.document;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.controller.interfaces.IDIFSession;

public abstract class AbstractDocumentRepository implements IDocumentRepositoryManager {
    
    private static final String DOCUMENT_AUTHORIZATION_LIST = "authorizedDocuments";
    
    /** The session of the request served on this thread, set by the dispatcher before the stage runs. */
    private static final ThreadLocal<IDIFSession> currentSession = new ThreadLocal<IDIFSession>();
    
    protected static IDIFSession getCurrentSession() {
        return currentSession.get();
    }
    
    public static void setCurrentSession(IDIFSession session) {
        currentSession.set(session);
    }
    
    /**
     * Authorizes access to current document to the current session.
     *  
     * @param session
     *  The current session .
     * @param documentID
     *  The document ID.
     */
    @Override
    public void authorizeDocumentForCurrentSession (IDIFSession session, Long documentID) {

        // The list lives in the session under this key and is shared with
        // isDocumentAuthorizedInCurrentSession; the cast is unchecked.
        List<Long> authorizedDocuments = (List<Long>) session.getAttribute(DOCUMENT_AUTHORIZATION_LIST);
        
        // The first authorization in a session starts an empty list.
        if (authorizedDocuments == null) {
            authorizedDocuments = new ArrayList<Long>();
        }
        
        // Keeps each document id at most once, however often it is authorized.
        if (!authorizedDocuments.contains(documentID)) {
            authorizedDocuments.add(documentID);
        }
        
        // Storing the list back is needed so that a newly created list reaches the session.
        session.addAttribute(DOCUMENT_AUTHORIZATION_LIST,  authorizedDocuments);
        
    }
    
    /**
     * Retrieves all documents in the list
     * 
     * @param documentIds
     *  The list containing all document IDs.
     * 
     * @throws DocumentRepositoryException
     * 
     * @return
     *  The list of {@link DocumentRepositoryEntry} with the documents in the repository.
     */
    @Override
    public synchronized List<DocumentRepositoryEntry> getDocumentsByIds (List<Long> documentIds) 
        throws DocumentRepositoryException  {

        List<DocumentRepositoryEntry> documents = new ArrayList<DocumentRepositoryEntry>();
        
        // A null list throws NullPointerException; results keep the input order, and one failing
        // id aborts the call with no partial list.
        for (Long docId: documentIds) {
            documents.add(this.getDocument(docId));
        }
        
        return documents;
    }
    
    /**
     * Checks if the current document ID is authorized in the current session.
     * 
     *  @param session
     *   The current session.
     *  @param documentID
     *   The document ID 
     *
     *  @return 
     *   true if this document is authorized to be shown in the current session.
     *   false otherwise.
     */
    @Override
    public boolean isDocumentAuthorizedInCurrentSession (IDIFSession session, Long documentID) {

        List<Long> authorizedDocuments = (List<Long>) session.getAttribute(DOCUMENT_AUTHORIZATION_LIST);
        
        // No list in the session means no document is authorized yet.
        if ((authorizedDocuments != null) && (authorizedDocuments.contains(documentID))) {
            return true;
        } else {
            return false;
        }
        
    }

}
