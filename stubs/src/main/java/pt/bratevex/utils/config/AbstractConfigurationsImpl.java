// Replacement of the maker's utility library, written from the framework's callers.
package pt.bratevex.utils.config;

/**
 * Base of the configuration implementations.
 */
public abstract class AbstractConfigurationsImpl implements IConfigurations {

	/** Prefix of the general configuration keys kept in the startup file ("&lt;prefix&gt;.db.*", "&lt;prefix&gt;.module.*"). */
	public static String generalConfigurationPrefix = "config";
}
