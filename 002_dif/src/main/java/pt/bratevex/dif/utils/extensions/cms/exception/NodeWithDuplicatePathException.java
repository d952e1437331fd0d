/*
 * Exception whose default message reports an existing node path; each constructor takes that
 * default, a wrapped cause, a node id or caller text as its message.
 */
package pt.bratevex.dif.utils.extensions.cms.exception;

public class NodeWithDuplicatePathException extends ContentManagerException {

    private static final long serialVersionUID = 1L;

    public NodeWithDuplicatePathException() {

        super("Node path already exists");
    }

    public NodeWithDuplicatePathException(Exception exception) {

        super(exception);
    }

    public NodeWithDuplicatePathException(Long nodeId) {

        // A null id is joined into the text as "null".
        super("Node with duplicate path with id: " + nodeId);
    }

    public NodeWithDuplicatePathException(String reason) {

        super(reason);
    }
}
