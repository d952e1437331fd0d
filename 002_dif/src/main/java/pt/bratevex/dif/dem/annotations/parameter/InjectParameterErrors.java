/*
 * Marker annotation for fields with no elements, kept at runtime for reflection and itself marked
 * with the Primary meta-annotation.
 */
package pt.bratevex.dif.dem.annotations.parameter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pt.bratevex.dif.dem.annotations.metaannotations.Primary;

@Primary
@Target (ElementType.FIELD)
@Retention (RetentionPolicy.RUNTIME)
public @interface InjectParameterErrors {

}
