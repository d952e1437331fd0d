/*
 * Meta-annotation kept at runtime, allowed only on annotation types; value has no default, so each
 * use must list strings.
 */
package pt.bratevex.dif.dem.annotations.metaannotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface ExclusiveWith {

	String[] value();
	
}
