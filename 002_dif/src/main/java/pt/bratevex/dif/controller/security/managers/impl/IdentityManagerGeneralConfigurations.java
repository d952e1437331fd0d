/*
 * Holds the general identity-manager settings, which are read through the configurations service
 * from the "dif2" section and cached in a static field by getInstance. Annotations on the getters
 * supply defaults and allowed values for the reader: both copy flags default to true, and the
 * secondary manager defaults to NONE, with NONE, LDAP and Database as the listed values.
 * SecondaryIdentityManager reads these settings to choose a secondary manager and to decide
 * whether groups are copied.
 */
package pt.bratevex.dif.controller.security.managers.impl;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.config.IConfigurations;
import pt.bratevex.utils.config.annotations.ConfigAlias;
import pt.bratevex.utils.config.annotations.ConfigDefault;
import pt.bratevex.utils.config.annotations.ConfigID;
import pt.bratevex.utils.config.annotations.ConfigIgnore;
import pt.bratevex.utils.config.annotations.ConfigLOVValues;
import pt.bratevex.utils.config.annotations.ConfigSectionID;
import pt.bratevex.utils.config.annotations.ConfigVirtualPathForNode;

/**
 * Configurations for the management of identities, users and groups
 *
 */
@ConfigID("dif2")
@ConfigSectionID("IdentityManagerGeneralConfigurations")
@ConfigVirtualPathForNode("dif2/Integrations/IdentityManager/General")
public class IdentityManagerGeneralConfigurations {

  /**
   * Stays null until a read succeeds.
   */
  private static IdentityManagerGeneralConfigurations configuration = null;
  
  private Boolean copyGroupsToPrimaryIdentityManager;
  
  private Boolean copyUsersToPrimaryIdentityManager;
  
  private String secondary;

  public IdentityManagerGeneralConfigurations() {}

  @ConfigIgnore
  public static IdentityManagerGeneralConfigurations getInstance() {

    if (configuration == null) {

      try {
        configuration = (IdentityManagerGeneralConfigurations)DIFIoCRegistry
            .getRegistry().getImplementation(IConfigurations.class)
            .readConfiguration(IdentityManagerGeneralConfigurations.class);
      } catch (ConfigurationException e) {
        // A failed read leaves the cache empty, so getInstance returns null and the next call
        // tries the read again.
        configuration = null;
      }

    }

    return configuration;

  }
  
  @ConfigDefault( "true" )
  public Boolean getCopyGroupsToPrimaryIdentityManager() {
    return copyGroupsToPrimaryIdentityManager;
  }

  public void setCopyGroupsToPrimaryIdentityManager(Boolean copyGroupsToPrimaryIdentityManager) {
    this.copyGroupsToPrimaryIdentityManager = copyGroupsToPrimaryIdentityManager;
  }

  @ConfigDefault( "true" )
  public Boolean getCopyUsersToPrimaryIdentityManager() {
    return copyUsersToPrimaryIdentityManager;
  }

  public void setCopyUsersToPrimaryIdentityManager(Boolean copyUsersToPrimaryIdentityManager) {
    this.copyUsersToPrimaryIdentityManager = copyUsersToPrimaryIdentityManager;
  }
  
  /**
   * The value is used as the id of an IIdentityManager implementation in the IoC registry, while
   * NONE means no secondary manager is used.
   */
  @ConfigDefault("NONE")
  @ConfigLOVValues( "NONE=None,LDAP=LDAP,Database=Database" )
  @ConfigAlias( name = "Secondary Identity Manager", description = "A secondary identity manager used as a backup or for migration phase purposes" )
  public String getSecondary() {
    return secondary;
  }

  public void setSecondary(String secondary) {
    this.secondary = secondary;
  }
  
}
