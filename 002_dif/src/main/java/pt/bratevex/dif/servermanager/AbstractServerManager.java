package pt.bratevex.dif.servermanager;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.servermanager.jobs.KeepServerAliveJob;
import pt.bratevex.dif.servermanager.jobs.ProcessServerMessagesJob;
import pt.bratevex.dif.servermanager.jobs.RefreshServerListJob;
import pt.bratevex.dif.servermanager.messages.IServerMessage;
import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.dif.utils.jobs.DIFJobsManager;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Base server manager. initialize is final, so every subclass runs the same start-up order:
 * internalInitialize, build node, register, discover, start jobs.
 */
public abstract class AbstractServerManager implements IServerManager {

    public static final long INACTIVE_AFTER_MINUTES = 10L;
    protected ServerApplicationNodeInstance serverNode;
    /**
     * Set to true only at the end of a fully successful updateHTTPPort call. It makes the port
     * re-registration happen at most once.
     */
    boolean portHasBeenInitialized;

    /**
     * Null until updateHTTPPort runs. While it is blank, getCurrentServerCommunicationPort falls
     * back to the port persisted in configuration.
     */
    private String comunicationPort;

    /**
     * Method that returns a List of IServerApplicationNode Objects. <br> These
     * objects are the application nodes running on the same server instance
     * (same IP address and port) as this one.
     *
     * @return List Object corresponding to the List of IServerApplicationNode
     *         objects.
     *
     *
     * @throws ServerManagerException
     */
    @Override
    public List<ServerApplicationNodeInstance> getAppsRunningOnThisServerInstance() throws ServerManagerException {
        ArrayList<ServerApplicationNodeInstance> result = new ArrayList<>();
        for (ServerApplicationNodeInstance server : this.getAllServers()) {
            // Matches on both IP and port. This node is kept in the result when getAllServers
            // lists it, since it matches itself. serverNode must be set by initialize first.
            if (this.getServerNode().getServerIP().equals(server.getServerIP()) && this.getServerNode().getPort().equals(server.getPort())) {
                result.add(server);
            }
        }
        return result;
    }

    
    public String getComunicationPort() {
		return comunicationPort;
	}

    /**
     * Get the current port used by the AbstractServerManager for task
     * communication purposes. <br> If no port has been set, the port is
     * retrieved from the Configurations.
     *
     * @return String object representing the port being used by the server.
     *
     * @throws ServerManagerException
     */
    @Override
    public String getCurrentServerCommunicationPort() throws ServerManagerException {
        String comunicationPort;
        // An empty or whitespace-only port counts as unset. The configured value may also be
        // absent, in which case null is returned.
        if (StringUtils.isNotBlank(this.comunicationPort)) {
            comunicationPort = this.comunicationPort;
        } else {
            try {
                // This is the port that updateHTTPPort persisted on an earlier run. A restarted
                // node therefore registers under that port until the real HTTP port is reported.
                comunicationPort = StringUtils.toStringOrNull(ServerManagerConfigurations.getInstance().getPreviousCommunicationPort());
            } catch (ConfigurationException e) {
                throw new ServerManagerException(e);
            }

        }
        return comunicationPort;
    }

    /**
     * Method that returns a List of IServerApplicationNode Objects. <br> These
     * objects are the servers that are running the same application (same
     * context root) as this one.
     *
     * @return List Object corresponding to the List of IServerApplicationNode
     *         objects.
     *
     * @throws ServerManagerException
     */
    @Override
    public List<ServerApplicationNodeInstance> getOtherInstancesOfThisApp() throws ServerManagerException {
        ArrayList<ServerApplicationNodeInstance> result = new ArrayList<>();
        for (ServerApplicationNodeInstance server : this.getAllServers()) {
            // Only the context root is compared, so the result spans machines and includes this
            // node itself.
            if (this.getServerNode().getContextRootID().equals(server.getContextRootID())) {
                result.add(server);
            }
        }
        return result;
    }

    /**
     * This method is used internally to retrieve the registered
     * IServerManagerCommunicator, currently not allowing access through the
     * IServerManager Interface.
     *
     *
     * @return IServerManagerCommunicator Object.
     */
    protected final IServerManagerCommunicator getServerCommunicator() {
        // Looked up in the registry on every call. The result is not cached.
        return (IServerManagerCommunicator) DIFIoCRegistry.getRegistry().getImplementation(IServerManagerCommunicator.class);
    }

    /**
     * Retrieve the ServerApplicationNodeInstance Object representing the
     * current server and application Context being used.
     *
     * @return IServerApplicationNode Object which represents the partnership
     *         between Server Identification and Application Context
     *         Identification.
     */
    @Override
    public ServerApplicationNodeInstance getServerNode() {
        return this.serverNode;
    }

    /**
     * Method to initialize the AbstractServerManageer, and do any
     * initializations required to run the ServerManager.
     *
     * @throws ServerManagerException
     */
    @Override
    public final void initialize() throws ServerManagerException {

        this.internalInitialize();
        // serverNode is assigned before registerServer and discoverServers, so implementations can
        // read it through getServerNode.
        this.serverNode = this.buildNewServerApplicationNodeInstanceObject();
        this.registerServer();
        this.discoverServers();
        try {
			// Jobs start last, only after registration and discovery succeeded. An exception in an
			// earlier step leaves no jobs scheduled.
			this.startMaintenanceJobs();
		} catch (ConfigurationException ce) {
			throw new ServerManagerException(ce);
		}

    }

    /**
     * Package-private, so concrete managers must live in this package.
     */
    abstract void internalInitialize() throws ServerManagerException;

    public boolean isPortHasBeenInitialized() {
		return portHasBeenInitialized;
	}

	protected abstract void migrateMessagesBetweenServerEntries(ServerApplicationNodeInstance previousServerNode,
			ServerApplicationNodeInstance newServerNode, boolean removePreviousNode);


    /**
     * Method to start all Jobs that need to be running, in order for
     * inter-server communication to be possible.
     *
     * @throws ConfigurationException 
     */
    protected void startMaintenanceJobs() throws ServerManagerException, ConfigurationException {
        // When communication is not allowed, the node is still registered but no keep-alive,
        // refresh or message jobs run.
        if (this.allowServerCommunication()) {
            DIFJobsManager.addJob(new KeepServerAliveJob(this));
            DIFJobsManager.addJob(new RefreshServerListJob(this));
            DIFJobsManager.addJob(new ProcessServerMessagesJob(this));
        }
    }

	/**
     * Sets the HTTP Port currently used by the server, re-registering the
     * server node with it (only the first time).
     *
     * @param portNumber
     * @throws ServerManagerException 
     */
    @Override
    public void updateHTTPPort(Integer portNumber) throws ServerManagerException {
    	
    	// Later calls are ignored even if they pass a different port. An exception leaves the flag
    	// false, so the next call repeats the whole sequence.
    	if(!this.isPortHasBeenInitialized()) {
	        try {
				// Kept so its management object and startup time carry over, and so its pending
				// messages can be moved.
				ServerApplicationNodeInstance previousServerNode=this.serverNode;
	
				// Must be set before the node is rebuilt, because building reads
				// getCurrentServerCommunicationPort. For example, 8080 becomes "8080". A null
				// portNumber throws NullPointerException here.
				this.comunicationPort=portNumber.toString();
				this.serverNode = this.buildNewServerApplicationNodeInstanceObject();
				this.serverNode.setServerManagementObject(previousServerNode.getServerManagementObject());
				// The new entry keeps the original startup time rather than the time of the port
				// change.
				this.serverNode.setStartupTime(previousServerNode.getStartupTime());
				this.registerServer();
				final ServerApplicationNodeInstance newServerNode = this.serverNode;

				// true is passed as removePreviousNode, so the entry under the old port is not
				// kept alongside the new one.
				this.migrateMessagesBetweenServerEntries(previousServerNode, newServerNode, true);
				// Persisted so the next start-up registers under this port before the HTTP port is
				// known.
				ServerManagerConfigurations.getInstance().setPreviousCommunicationPort(portNumber.longValue());
	
	        	// Set last, only when every preceding step completed.
	        	this.portHasBeenInitialized=true;
			} catch (ConfigurationException e) {
				throw new ServerManagerException(e);
			}
    	}
    }
	
    /**
     * Creates a new ServerApplicationNodeInstance Object, based on the current
     * ServerApplicationNode.
     *
     * @return
     *
     * @throws ServerManagerException
     */
    protected ServerApplicationNodeInstance buildNewServerApplicationNodeInstanceObject() throws ServerManagerException {
        String serverURL;
        try {
            // A configured URL takes precedence. Only when it is blank is the URL derived from IP,
            // port and context root.
            serverURL = ServerManagerConfigurations.getInstance().getServerURLForServerToServerSync();
        } catch (ConfigurationException e) {
            throw new ServerManagerException(e);
        }
        if (StringUtils.isBlank(serverURL)) {
            serverURL = this.getServerCommunicator().getServerURL(this.getServerCommunicator().getCurrentServerIPAddress(), this.getCurrentServerCommunicationPort(), this.getServerCommunicator().getCurrentServerContextRoot());
        }
        ServerApplicationNodeInstance serverApplicationNode = new ServerApplicationNodeInstance(DIFStartupConfiguration.getMachineIDForConfigurations(), this.getServerCommunicator().getCurrentServerIPAddress(), this.getServerCommunicator().getCurrentServerContextRoot(), this.getCurrentServerCommunicationPort(),
                serverURL);
        return serverApplicationNode;
    }

    /**
     * Processes the received message, as per the specificity of the
     * ServerManager implementation.
     *
     * @param message
     * @param sender
     * @return
     */
    protected ServerMessageExecutionResult processServerMessage(String message, ServerApplicationNodeInstance sender) {
        JSONObject jsonObj = new JSONObject(message);
        // The message must be JSON with a string messageTypeID. Parse errors here are thrown to
        // the caller, not returned as a result.
        String messageTypeID = jsonObj.getString("messageTypeID");
        // The registry instance is used only for its class. A missing implementation fails at
        // getClass inside the try and is returned as a failed result.
        IServerMessage serverMessage = (IServerMessage) DIFIoCRegistry.getRegistry().getImplementation(IServerMessage.class, messageTypeID);
        ObjectMapper mapper = new ObjectMapper()
        		.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
			serverMessage=mapper.readValue(message, serverMessage.getClass());
			return serverMessage.execute(sender);
		} catch (Exception e) {
			// Any failure in deserializing or executing is reported through the result rather than
			// thrown.
			return new ServerMessageExecutionResult(e);
		}
        
    }
    
}
