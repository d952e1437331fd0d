/*
 * Exception whose default message reports child nodes; its constructors take that default, a
 * wrapped cause, a node id appended after "Id: ", or caller text.
 */
package pt.bratevex.dif.utils.extensions.cms.exception;

public class NodeWithNodesException extends ContentManagerException {

    private static final long serialVersionUID = 1L;

    public NodeWithNodesException() {

        super("Node has child nodes");
    }

    public NodeWithNodesException(Exception exception) {

        super(exception);
    }

    public NodeWithNodesException(Long nodeId) {

        super("Node has child nodes. Id: " + nodeId);
    }

    public NodeWithNodesException(String reason) {

        super(reason);
    }
}
