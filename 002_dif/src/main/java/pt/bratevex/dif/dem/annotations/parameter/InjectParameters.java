/*
 * Field annotation, kept at runtime and marked Primary, whose single id element names the
 * parameters meant for that field.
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
public @interface InjectParameters {
    // Unless set, id holds a fixed placeholder text rather than a real id.
    String id() default "CGID:Must generate ID from lower-case class name";
}
