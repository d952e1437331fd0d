package pt.bratevex.dif.servermanager.messages;

import pt.bratevex.dif.servermanager.ServerApplicationNodeInstance;
import pt.bratevex.dif.servermanager.ServerMessageDestinationServers;
import pt.bratevex.dif.servermanager.ServerMessageExecutionResult;

/**
 * The contract that all types of server messages must implement inorder to be
 * able to be processed by the server manager.
 */
public interface IServerMessage {

    /**
     * The execute method will be called by the server manager upon reception
     * of a new message. The implementation of this method must make
     * all the necessary server side operations to respond adequately to
     * the received message.
     *
     * In some situations the server processing will not finish until this
     * method returns. This means that in these cases long processing
     * should not be performed synchronously in the implementation of
     * this method. If it is the case, the job of the long processing must
     * be forwarded to another thread.
     *
     * @param serverNode The server that sent the message.
     * @return The result of the message execution
     */
    public ServerMessageExecutionResult execute(ServerApplicationNodeInstance serverNode);

    /**
     * Gets the type of servers this message is intended to.
     *
     * @return The server type of servers this message is intended to
     */
    public ServerMessageDestinationServers getDestinationServersType();

    /**
     * Gets the message type ID, which is defined in a static way.
     *
     * @return The static message type ID
     */
    public String getMessageTypeID();

    /**
     * Gets the server ID of the server that sent this message.
     *
     * @return The server ID of the server that sent this message
     */
    public Long getSenderServerID();

    /**
     * Sets the server ID of the server that sent this message.
     *
     * @param senderServerID The server ID of the server that sent this message
     */
    public void setSenderServerID(Long senderServerID);

    /**
     * Gets this message in json format
     *
     * @return Message in json format
     */
    public String toJSON();
}
