// Replacement of the maker's utility library, written from the framework's callers.
package pt.bratevex.utils.config.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Section of a configuration bean within its configuration ID (may hold "/" for sub sections).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConfigSectionID {

	String value();
}
