/*
 * Field annotation, kept at runtime and marked Primary, whose value names a stage for the
 * annotated field.
 */
package pt.bratevex.dif.dem.annotations.stage;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pt.bratevex.dif.dem.annotations.metaannotations.Primary;

@Primary
@Target( ElementType.FIELD )
@Retention( RetentionPolicy.RUNTIME )
public @interface Stage {

    /**
     * Unless set, value holds a fixed placeholder text rather than a real stage id.
     */
    String value() default "CGID:Must generate ID from lower-case class name";

}
