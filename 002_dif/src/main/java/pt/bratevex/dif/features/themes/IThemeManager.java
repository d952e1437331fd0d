/*
 * Declares reading theme settings as LESS text, optionally only altered ones, and activating a
 * theme from a config map or a string.
 */
package pt.bratevex.dif.features.themes;

import java.io.IOException;
import java.util.Map;

public interface IThemeManager {

	String getConfigurationsInLESS();

	String getConfigurationsInLESS( boolean parseOnlyAlterations );
	
	void setActiveThemeInstanceFromConfigs( Map<String,String> configs ) throws IOException;

	void setActiveThemeInstanceFromConfigs( String configsWithCompilerOptions ) throws IOException;

}
