/*
 * Describes a named feature that reports whether it is active and exposes a map of
 * implementations.
 */
package pt.bratevex.dif.controller.interfaces;

import java.util.Map;

public interface IDIFFeature {

	Map<String, String> getImplementations();

	boolean isActive();

}
