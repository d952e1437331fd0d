/*
 * Holds the ServerSync section of the dif2 configuration as a bean of Long and String properties
 * with getter/setter pairs. getInstance reads it once through the IConfigurations implementation
 * found in the IoC registry and caches the result in a static field, so later calls share one
 * object. Annotations on the getters attach per-property options such as ConfigDefault values.
 */
package pt.bratevex.dif.servermanager;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.config.IConfigurations;
import pt.bratevex.utils.config.annotations.ConfigDefault;
import pt.bratevex.utils.config.annotations.ConfigID;
import pt.bratevex.utils.config.annotations.ConfigIgnore;
import pt.bratevex.utils.config.annotations.ConfigPrivate;
import pt.bratevex.utils.config.annotations.ConfigSectionID;

@ConfigID("dif2")
@ConfigSectionID("ServerSync")
public class ServerManagerConfigurations {

	/**
	 * Shared cached bean; it stays null until a read succeeds.
	 */
	private static ServerManagerConfigurations	instance;
	
	private Long previousCommunicationPort;
	
	/**
	 * Time spans whose units are in their names; their getters declare ConfigDefault values of 30,
	 * 3 and 5.
	 */
	private Long	purgeInactiveServerAfterMinutes;
	private Long	purgeMessagesAfterMonths;
	private Long	refreshServersAfterMinutes;
	
	private String 	serverCustomName;
	
	private String 	serverURLForServerToServerSync;
	
	@ConfigIgnore
	public static ServerManagerConfigurations getInstance() throws ConfigurationException {
		if (instance == null) {
			try {
				instance = DIFIoCRegistry.getRegistry().getImplementation(IConfigurations.class).readConfiguration(ServerManagerConfigurations.class);
			}
			catch (ConfigurationException e) {
				// The failure is printed and not rethrown, so the method returns null and the next
				// call tries the read again.
				e.printStackTrace();
				instance = null;
			}
		}
		return instance;
	}
	
	@ConfigPrivate
	public Long getPreviousCommunicationPort() {
		return previousCommunicationPort;
	}

	/**
	 * Setters carry no annotations; the per-property options sit on the matching getters.
	 */
	public void setPreviousCommunicationPort(Long previousCommunicationPort) {
		this.previousCommunicationPort = previousCommunicationPort;
	}

	@ConfigDefault(value="30")
	public Long getPurgeInactiveServerAfterMinutes() {
		return purgeInactiveServerAfterMinutes;
	}
	
	public void setPurgeInactiveServerAfterMinutes(Long purgeInactiveServerAfterMinutes) {
		this.purgeInactiveServerAfterMinutes = purgeInactiveServerAfterMinutes;
	}

	@ConfigDefault(value="3")
	public Long getPurgeMessagesAfterMonths() {
		return purgeMessagesAfterMonths;
	}

	public void setPurgeMessagesAfterMonths(Long purgeMessagesAfterMonths) {
		this.purgeMessagesAfterMonths = purgeMessagesAfterMonths;
	}
	
	@ConfigDefault(value="5")
	public Long getRefreshServersAfterMinutes() {
		return refreshServersAfterMinutes;
	}
	
	public void setRefreshServersAfterMinutes(Long refreshServersAfterMinutes) {
		this.refreshServersAfterMinutes = refreshServersAfterMinutes;
	}

	public String getServerCustomName() {
		return serverCustomName;
	}

	public void setServerCustomName(String serverCustomName) {
		this.serverCustomName = serverCustomName;
	}

	public String getServerURLForServerToServerSync() {
		return serverURLForServerToServerSync;
	}

	public void setServerURLForServerToServerSync(
			String serverURLForServerToServerSync) {
		this.serverURLForServerToServerSync = serverURLForServerToServerSync;
	}
	
}
