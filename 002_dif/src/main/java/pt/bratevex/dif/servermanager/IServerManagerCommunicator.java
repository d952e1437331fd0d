/*
 * Supplies the current server's IP address, context root and URL building that
 * AbstractServerManager uses to describe its node.
 */
package pt.bratevex.dif.servermanager;

public interface IServerManagerCommunicator {

    boolean allowServerCommunication();

    String getCurrentServerBaseURL();

    String getCurrentServerContextRoot() throws ServerManagerException ;

    String getCurrentServerIPAddress() throws ServerManagerException;

    /**
     * Used only when no server-to-server sync URL is configured.
     */
    String getServerURL(String serverIPAddress, String serverPort, String serverContextRoot);

}
