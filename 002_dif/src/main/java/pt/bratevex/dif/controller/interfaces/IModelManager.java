/*
 * Declares a schema model check: whether it is enabled and up to date, plus updateVersion, the
 * schema name and the current version. Most of these methods may throw ConfigurationException.
 */
package pt.bratevex.dif.controller.interfaces;

import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.utils.config.ConfigurationException;

public interface IModelManager {
  public boolean isEnabled() throws InternalFrameworkException, ConfigurationException;
  public boolean isUpToDate() throws ConfigurationException;
  public void updateVersion() throws ConfigurationException;
  public String getSchema();
  public String getCurrentVersion() throws ConfigurationException;
}
