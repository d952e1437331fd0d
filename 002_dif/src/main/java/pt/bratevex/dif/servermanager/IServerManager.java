package pt.bratevex.dif.servermanager;

import java.util.List;

import pt.bratevex.dif.servermanager.messages.IServerMessage;

/**
 * Contract for the per-node server manager. In AbstractServerManager, initialize runs once at
 * start-up: it builds this node's ServerApplicationNodeInstance, calls registerServer, calls
 * discoverServers, and only then schedules the maintenance jobs. The jobs are scheduled only when
 * allowServerCommunication is true, so implementations must tolerate a registered node whose
 * keepServerAlive and processServerMessages are never scheduled. getServerNode returns null before
 * initialize has run, and the lookup methods there depend on it.
 * getAppsRunningOnThisServerInstance filters by IP and port, while getOtherInstancesOfThisApp
 * filters by context root only. Both draw from getAllServers, so this node appears in their
 * results whenever it is listed there. updateHTTPPort is applied only once per manager: it
 * rebuilds and re-registers the node under the new port, moves pending messages to the new entry,
 * and persists the port for the next start-up.
 */
public interface IServerManager {

    /**
     * Checks if the actual environment configuration of the current server is
     * valid for inter- server communication or not.<br> This method should be
     * used to prevent unnecessary actions if inter-server communication cannot
     * be guaranteed at the current time.<br>
     *
     * @return boolean value representing if Inter-Server communication is
     *         allowed in the current environment
     */
    boolean allowServerCommunication();

    /**
     * Method to apply any requested name changes in the IP address of the
     * current server without disturbing inter-server communication.
     *
     * @throws ServerManagerException
     */
    void applyNameChange() throws ServerManagerException;

    /**
     * Method that initializes any mechanisms required to discover servers,
     * which are running exactly the same deployment as the current one.<br>
     * These servers are offering exactly the same services, and can switch task
     * information between them.<br> This is going to be an implementation
     * specific feature. The main goal of this method is to sync the internal
     * servers list, as other servers may have announced their presence in the
     * network after the current server is in production.
     *
     * @throws ServerManagerException
     */
    void discoverServers() throws ServerManagerException;

    /**
     * Method that lists all servers in the environment, regardless of their
     * generation and Application version, and returns a List of
     * ServerApplicationNode Objects to represent them.<br> This method may be
     * used to perform reconciliation operations in support of particular
     * functional requirements.
     *
     * @return List object containing all the servers that are currently
     *         accessible in the environment, regardless of if they are running
     *         the same deployment or not.
     * @throws ServerManagerException
     */
    List<ServerApplicationNodeInstance> getAllServers() throws ServerManagerException;

    /**
     * Method that returns a List of IServerApplicationNode Objects. <br> These
     * objects are the application nodes running on the same server instance
     * as this one.
     *
     * @return List Object corresponding to the List of IServerApplicationNode
     *         objects.
     *
     *
     * @throws ServerManagerException
     */
    List<ServerApplicationNodeInstance> getAppsRunningOnThisServerInstance() throws ServerManagerException;

    /**
     * Method that returns a List of IServerApplicationNode Objects. <br> These
     * objects are the servers that are running the same application as this
     * one.
     *
     * @return List Object corresponding to the List of IServerApplicationNode
     *         objects.
     *
     * @throws ServerManagerException
     */
    List<ServerApplicationNodeInstance> getOtherInstancesOfThisApp() throws ServerManagerException;

    /**
     * Retrieve the current port used by the AbstractServerManager for task
     * communication purposes.
     *
     * @return String object representing the port being used by the server.
     *
     * @throws ServerManagerException
     */
    String getCurrentServerCommunicationPort() throws ServerManagerException;

    /**
     * Retrieve the ServerApplicationNodeInstance Object representing the
     * current server and application Context being used.
     *
     * @return IServerApplicationNode Object which represents the partnership
     *         between Server Identification and Application Context
     *         Identification.
     */
    ServerApplicationNodeInstance getServerNode();

    /**
     * Method to initialize the IServerManageer, and do any initializations
     * required.
     *
     * @throws ServerManagerException
     */
    void initialize() throws ServerManagerException;

    /**
     * Method to validate if a specific IP address is valid to send requests to
     * other servers in the same environment.<br> This should be usually used to
     * filter the other servers from the list of all available servers in the
     * network.
     *
     * @param serverIPAddress
     * @return boolean flag value that indicates if the IP address corresponds to
     *         a server willing to accept communications from the current server
     */
    boolean isValidServerIPAddress(String serverIPAddress);

    /**
     * Method invoked by a scheduled Job at run-time, to notify other servers
     * that it's still alive and running, and available for task
     * processing.
     *
     * @throws ServerManagerException
     */
    void keepServerAlive() throws ServerManagerException;

    /**
     * Method invoked by a scheduled Job periodically, to query other
     * servers for available tasks from the pending list, and get them executed
     * by the current server.
     *
     * @throws ServerManagerException
     */
    void processServerMessages() throws ServerManagerException;

    /**
     * Registers the current server in the list of servers of the environment,
     * in order to guarantee other servers can reach out by sending requests.
     *
     * @throws ServerManagerException
     */
    void registerServer() throws ServerManagerException;

    /**
     * Method used to send a IServerMessage to other servers. <br> The servers
     * which will receive this message will have this in the list of pending
     * objects to execute.
     *
     * @param serverMessage
     *
     * @return true if the message was available to be sent, false otherwise.
     *
     * @throws ServerManagerException
     */
    boolean sendMessage(IServerMessage serverMessage) throws ServerManagerException;

    /**
     * Sets the HTTP Port currently used by the server.
     *
     * @param portNumber
     * @throws ServerManagerException 
     */
    void updateHTTPPort(Integer portNumber) throws ServerManagerException;

}
