/*
 * Server message that tells receiving servers to reload their message and template caches; callers
 * use the static sendMessage to hand a new instance to the server manager singleton.
 */
package pt.bratevex.dif.servermanager.messages;

import pt.bratevex.dif.dem.managers.IMessageManager;
import pt.bratevex.dif.dem.managers.ITemplateManager;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.servermanager.ServerApplicationNodeInstance;
import pt.bratevex.dif.servermanager.ServerManager;
import pt.bratevex.dif.servermanager.ServerManagerException;
import pt.bratevex.dif.servermanager.ServerMessageDestinationServers;
import pt.bratevex.dif.servermanager.ServerMessageExecutionResult;

/**
 * getMessageTypeID returns this value for this class.
 */
@ServerMessageTypeID(value="refreshMessages")
public class ServerMessageRefreshMessages extends AbstractServerMessage {

    public ServerMessageRefreshMessages() {

    }

    /**
     * Sends a new refresh messages request through the server manager.
     */
    public static void sendMessage() throws ServerManagerException {

        ServerManager.getInstance().sendMessage(new ServerMessageRefreshMessages());
    }

    /*
     * (non-Javadoc)
     * @see pt.bratevex.dif.servermanager.messages.IServerMessage#execute(pt.bratevex.dif.servermanager.ServerApplicationNodeInstance)
     */
    @Override
    public ServerMessageExecutionResult execute(ServerApplicationNodeInstance sender) {

        ((IMessageManager) DIFIoCRegistry.getRegistry().getImplementation(IMessageManager.class)).refreshCache();
        ((ITemplateManager) DIFIoCRegistry.getRegistry().getImplementation(ITemplateManager.class)).refreshCache();

        // Success is reported unconditionally once both cache refreshes return, and an exception
        // thrown by either refresh propagates rather than becoming a failed result.
        return new ServerMessageExecutionResult(true);
    }

    /*
     * (non-Javadoc)
     * @see pt.bratevex.dif.servermanager.messages.IServerMessage#getDestinationServersType()
     */
    @Override
    public ServerMessageDestinationServers getDestinationServersType() {

        // ALL addresses the message to every type of server rather than a subset.
        return ServerMessageDestinationServers.ALL;
    }
}
