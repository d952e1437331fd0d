package pt.bratevex.dif.servermanager;

import java.util.Date;
import java.util.List;

import pt.bratevex.dif.utils.IObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter.Format;
import pt.bratevex.utils.common.DateUtils;

public class ServerApplicationNodeInstance implements IObjectFormatter {

    /**
     * Server IP
     */
    private String serverIP;

    /**
     * Application / Server Machine Node UID
     */
    private String machineServerUID;

    /**
     * Context Root ID
     */
    private String contextRootID;

    /**
     * Server Port
     */
    private String port;

    /**
     * Server Base URL
     */
    private String serverBaseURL;

    /**
     * Server Management Object. Used by the Server Application Components to
     * bind their internal information concerning the WebServer instance where
     * they are running.
     */
    private Object serverManagementObject;

    /**
     * Date and Time of the start up of this application node.
     */
    private Date   startupTime;

    public ServerApplicationNodeInstance(String machineServerUID,
            String serverIP, String contextRootID, String port,
            String serverBaseURL) {

        this.machineServerUID = machineServerUID;
        this.serverIP = serverIP;
        this.contextRootID = contextRootID;
        this.port = port;
        this.serverBaseURL = serverBaseURL;

        this.startupTime = new Date();
    }

    public String getContextRootID() {
        return contextRootID;
    }

    public String getMachineServerUID() {
        return machineServerUID;
    }

    public String getPort() {
        return port;
    }

    public String getServerBaseURL() {
        return serverBaseURL;
    }

    public String getServerIP() {
        return serverIP;
    }

    /**
     * Get the Server Management Object. Used by the Server Application Components to
     * bind their internal information concerning the WebServer instance where
     * they are running.
     * 
     * @return The Server Management Object.
     */
    public Object getServerManagementObject() {
        return serverManagementObject;
    }

    /**
     * Set Server Management Object. Used by the Server Application Components to
     * bind their internal information concerning the WebServer instance where
     * they are running.
     * 
     * @param serverManagementObject The Server Management Object.
     */
    public void setServerManagementObject(Object serverManagementObject) {
        this.serverManagementObject = serverManagementObject;
    }

    /**
     * Get the Startup Time of the Server Application.
     * 
     * @return The Startup Time of the Server Application.
     */
    public Date getStartupTime() {
        return startupTime;
    }

    /**
     * Set the Startup Time of the Server Application.
     * 
     * @param startupTime The Startup Time of the Server Application.
     */
    public void setStartupTime(Date startupTime) {
        this.startupTime = startupTime;
    }

    public String getUpTime() {
        Date now = new Date();
        long uptimeInMillis = now.getTime() - this.getStartupTime().getTime();
        return DateUtils.getTimePassedAsFormattedString(uptimeInMillis);
    }

    @Override
    public ObjectFormatter toObjectFormatter(Format format,
            List<Object> dumpedObjects) {
        ObjectFormatter objectFormatter = new ObjectFormatter(format,
                dumpedObjects);
        objectFormatter.addItemIfNotNull("contextRootID", contextRootID);
        objectFormatter.addItemIfNotNull("machineServerUID", machineServerUID);
        objectFormatter.addItemIfNotNull("startupTime", startupTime);
        objectFormatter.addItemIfNotNull("port", port);
        objectFormatter.addItemIfNotNull("serverBaseURL", serverBaseURL);
        objectFormatter.addItemIfNotNull("serverIP", serverIP);
        objectFormatter.addItemIfNotNull("serverManagementObject",
                serverManagementObject);

        return objectFormatter;

    }

    @Override
    public String toString() {
        return toObjectFormatter(Format.TEXT, null).getFormatedObject();

    }

}
