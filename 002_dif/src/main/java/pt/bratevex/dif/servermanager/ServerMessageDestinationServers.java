/*
 * Declares three server message destinations: ALL, OTHER_APP_INSTANCES and SAME_SERVER_INSTANCE.
 */
package pt.bratevex.dif.servermanager;

public enum ServerMessageDestinationServers {

	ALL, OTHER_APP_INSTANCES, SAME_SERVER_INSTANCE
	
}
