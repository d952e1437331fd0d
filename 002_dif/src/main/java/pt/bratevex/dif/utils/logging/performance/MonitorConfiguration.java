/*
 * Holds the Monitor section of the dif2 configuration: whether monitoring is active and a
 * comma-separated list of datasources. getInstance loads it through the IConfigurations
 * implementation that the IoC registry returns, then keeps it in a static field so later calls
 * return the same object. If loading throws, the field stays null, so the next call tries again
 * and callers must handle a null result.
 */
package pt.bratevex.dif.utils.logging.performance;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.utils.config.IConfigurations;
import pt.bratevex.utils.config.annotations.ConfigDefault;
import pt.bratevex.utils.config.annotations.ConfigID;
import pt.bratevex.utils.config.annotations.ConfigIgnore;
import pt.bratevex.utils.config.annotations.ConfigSectionID;
import pt.bratevex.utils.config.annotations.ConfigVirtualPathForNode;
import pt.bratevex.utils.ioc.IIoCRegistry;

@ConfigVirtualPathForNode("dif2/Monitor")
@ConfigID("dif2")
@ConfigSectionID("Monitor")
public class MonitorConfiguration {
	
	/**
	 * Null until the first successful getInstance call, and set back to null whenever a load
	 * attempt fails.
	 */
	private static MonitorConfiguration instance = null;
	
	private Boolean active;
	
	private String datasources;
	
	/**
	 * 
	 * @return this method return an instance of the configuration already load from xml
	 */
	@ConfigIgnore
	public static MonitorConfiguration getInstance() {
		if (instance == null) {
			try {
				IIoCRegistry registry = DIFIoCRegistry.getRegistry();
				// The raw Class is the lookup key for the registry; the result is cast to
				// IConfigurations before reading.
				Class c = IConfigurations.class;
				instance = (MonitorConfiguration) ((IConfigurations) registry.getImplementation(c)).readConfiguration(MonitorConfiguration.class);
			} catch (Exception e){
				instance = null;
			}
		}
		return instance;
	}
	

	/**
	 * @return the active
	 */
	@ConfigDefault("false")
	public Boolean getActive() {
		return active;
	}
	
	/**
	 *  @param active accepts values true/false parameter in the xml configuration file
	 * 
	 */
	public void setActive(Boolean active) {
		this.active = active;
	}
	
	/**
	 * The default is four java: names joined by commas with no spaces, so a value set in the XML
	 * should follow the same format.
	 */
	@ConfigDefault("java:netpaDS,java:difDS,java:repositoryDS,java:mysqlDS")
	public String getDatasources() {
		return datasources;
	}
	
	public void setDatasources(String datasources) {
		this.datasources = datasources;
	}
}
