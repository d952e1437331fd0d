/*
 * Exception whose constructors set the message from a fixed default, a wrapped cause, a node id or
 * caller text.
 */
package pt.bratevex.dif.utils.extensions.cms.exception;

public class NodeNotFoundException extends ContentManagerException {

    private static final long serialVersionUID = 1L;

    public NodeNotFoundException() {

        super("node not found");
    }

    public NodeNotFoundException(Exception exception) {

        super(exception);
    }

    public NodeNotFoundException(Long nodeId) {

        // An id of 42 gives "Node not found with id: 42".
        super("Node not found with id: " + nodeId);
    }

    public NodeNotFoundException(String reason) {

        super(reason);
    }
}
