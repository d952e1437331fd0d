// Replacement of the maker's utility library, written from the framework's callers.
package pt.bratevex.utils.config;

import java.util.Map;
import java.util.Properties;

/**
 * Configuration store. Holds configuration beans (classes annotated with ConfigID and ConfigSectionID, one property per
 * getter/setter pair) and raw sections (Properties per configuration ID and section ID).
 */
public interface IConfigurations {

	/**
	 * @return the configuration classes read or found so far, by their path ("configID/sectionID")
	 */
	public Map<String, Class<?>> getCacheConfigurationPoints();

	/**
	 * Prepares the store for use.
	 *
	 * @param upgradeModel whether the store's model may be upgraded
	 * @throws ConfigurationException
	 */
	public void initialize(boolean upgradeModel) throws ConfigurationException;

	/**
	 * @param clazz the configuration bean class
	 * @return a new instance filled with the stored values, or the defaults when nothing is stored
	 * @throws ConfigurationException
	 */
	public <T> T readConfiguration(Class<T> clazz) throws ConfigurationException;

	/**
	 * @param configID the configuration ID
	 * @param sectionID the section ID (may be null)
	 * @return the stored properties of the section (empty when none)
	 * @throws ConfigurationException
	 */
	public Properties readConfiguration(String configID, String sectionID) throws ConfigurationException;

	/**
	 * Registers as cache points the configuration classes found in the given package and its sub packages.
	 *
	 * @param packageName the package to scan
	 * @throws ConfigurationException
	 */
	public void readConfigurationsPointsForPackage(String packageName) throws ConfigurationException;

	/**
	 * Removes a section with everything below it.
	 *
	 * @param configID the configuration ID
	 * @param sectionID the section ID (may be null, then the whole configuration ID is removed)
	 * @throws ConfigurationException
	 */
	public void removeConfiguration(String configID, String sectionID) throws ConfigurationException;

	/**
	 * Stores the properties of a configuration bean.
	 *
	 * @param bean the configuration bean
	 * @throws ConfigurationException
	 */
	public void writeConfiguration(Object bean) throws ConfigurationException;

	/**
	 * Stores a section; its stored keys become the given ones.
	 *
	 * @param configID the configuration ID
	 * @param sectionID the section ID (may be null)
	 * @param properties the section's properties
	 * @return T if written
	 * @throws ConfigurationException
	 */
	public boolean writeConfiguration(String configID, String sectionID, Properties properties)
			throws ConfigurationException;
}
