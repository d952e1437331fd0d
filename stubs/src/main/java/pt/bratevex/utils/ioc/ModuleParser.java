// Replacement of the maker's utility library (pt.bratevex.utils.ioc), written from the framework's calls.
package pt.bratevex.utils.ioc;

/**
 * How the registry finds the IoC module classes on the classpath.
 */
public enum ModuleParser {

	/** Only classes whose simple name ends with "Module" are loaded and checked for the module interface. */
	FAST;

	/**
	 * The parser with the given name, in any case; null for an unknown name.
	 */
	public static ModuleParser getParsingMethodByName(String name) {
		for (ModuleParser parser : values()) {
			if (parser.toString().equalsIgnoreCase(name)) {
				return parser;
			}
		}

		return null;
	}

	/**
	 * Whether a class of the given binary name is to be loaded and checked for the module interface.
	 */
	public boolean isModuleCandidate(String className) {
		String simpleName = className.substring(Math.max(className.lastIndexOf('.'), className.lastIndexOf('$')) + 1);

		return simpleName.endsWith("Module");
	}
}
