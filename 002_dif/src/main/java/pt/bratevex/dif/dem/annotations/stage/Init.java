/*
 * Marker annotation for methods with no elements, kept at runtime for reflection and marked with
 * the Primary meta-annotation.
 */
package pt.bratevex.dif.dem.annotations.stage;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pt.bratevex.dif.dem.annotations.metaannotations.Primary;

@Primary
@Target( ElementType.METHOD )
@Retention( RetentionPolicy.RUNTIME )
public @interface Init {

}
