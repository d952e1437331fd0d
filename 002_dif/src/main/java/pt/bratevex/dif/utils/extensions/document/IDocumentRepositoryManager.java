package pt.bratevex.dif.utils.extensions.document;

import java.util.List;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.exception.InternalFrameworkException;

/**
 * Interface for the DIF document repository services.
 * 
 * This interface contains all necessary methods to manage a document repository in a DIF environment.
 * It also contains the necessary methods to manage user authorization in a user session.
 */
public interface IDocumentRepositoryManager {

    /**
     * Adds a new document to the repository.
     * If a document with same path exists, it will be automatically overwritten in the repository.
     * 
     * @param documentRepositoryEntry
     *  The {@link DocumentRepositoryEntry} to add to the repository.
     * 
     * @return
     *  The added {@link DocumentRepositoryEntry}
     *  
     * @throws DocumentRepositoryException 
     */
    public DocumentRepositoryEntry addDocument(DocumentRepositoryEntry documentRepositoryEntry)
        throws DocumentRepositoryException;

    /**
     * Adds a new document to the repository.
     * 
     * @param documentRepositoryEntry
     *  The {@link DocumentRepositoryEntry} to add to the repository.
     *  
     * @param overwriteExisting
     *  Overwrites a document with same path in the repository
     * 
     * @return
     *  The newly added {@link DocumentRepositoryEntry}
     * 
     * @throws DocumentRepositoryException
     */
    public DocumentRepositoryEntry addDocument(DocumentRepositoryEntry documentRepositoryEntry, 
                                               Boolean overwriteExisting)
        throws DocumentRepositoryException;

    /**
     * Authorizes access to current document to the current session.
     *  
     * @param session
     *  The current session .
     * @param documentID
     *  The document ID.
     */
    public void authorizeDocumentForCurrentSession(IDIFSession session, Long documentID);

    /**
     * Deletes the specified document entry.
     * 
     * @param documentID
     *  The document unique ID
     * 
     * @throws DocumentRepositoryException
     */
    public void deleteDocument(Long documentID) 
        throws DocumentRepositoryException;

    /**
     * Gets the document entry specified by the unique ID and only if it is authorized in the current session.
     * 
     * @param documentID
     *  The document unique ID
     * 
     * @return
     *  The document entry
     * 
     * @throws DocumentRepositoryException
     */
    public DocumentRepositoryEntry getDocument(Long documentID)
        throws DocumentRepositoryException;

    /**
     * Gets the document entry specified by the unique ID.
     * 
     * @param documentID
     *  The document unique ID
     *  
     * @param authorizationAware
     *  if true only returns documents authorized to be seen in this session.
     *  if false returns all documents
     *  
     * @return
     *  The document entry
     * 
     * @throws DocumentRepositoryException
     */
    public DocumentRepositoryEntry getDocument(Long documentID, 
                                               boolean authorizationAware)
        throws DocumentRepositoryException;

    /**
     * Gets a List of the document with specified name. 
     * 
     * @param originalFileName
     *  The original file name to search.
     *  
     * @return
     *  The list of {@link DocumentRepositoryEntry} with this original file name.
     *  
     * @throws DocumentRepositoryException 
     */
    public List<DocumentRepositoryEntry> getDocumentByOriginalFileName(String originalFileName)
        throws DocumentRepositoryException;

    /**
     * Gets all documents by its creator
     * 
     * @param creatorId
     *  The document creator
     *  
     * @return
     *  The list of {@link DocumentRepositoryEntry} of all documents with this creator
     * 
     * @throws DocumentRepositoryException
     */
    public List<DocumentRepositoryEntry> getDocumentsByCreator(String creatorId)
        throws DocumentRepositoryException;

    /**
     * Gets all documents by mime type
     * 
     * @param mimeType
     *  The mime type to search
     *  
     * @return
     *  The list of {@link DocumentRepositoryEntry} with the specified mime type
     * 
     * @throws DocumentRepositoryException
     */
    public List<DocumentRepositoryEntry> getDocumentsByMimeType(String mimeType)
        throws DocumentRepositoryException;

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
    public List<DocumentRepositoryEntry> getDocumentsByIds(List<Long> documentIds)
        throws DocumentRepositoryException;

    /**
     * Initializes the repository, creating its storage where missing. Called by {@link DocumentManagerAPI} at boot.
     * 
     * @throws InternalFrameworkException
     */
    public void inicialize() throws InternalFrameworkException;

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
    public boolean isDocumentAuthorizedInCurrentSession(IDIFSession session, Long documentID);

    /**
     * Updates the metadata associated with a document.
     * 
     * @param newDocumentEntry
     *  The document entry with updated metadata.
     * 
     * @return
     *  The updated document entry.
     */
    public DocumentRepositoryEntry updateDocument(DocumentRepositoryEntry newDocumentEntry);

}
