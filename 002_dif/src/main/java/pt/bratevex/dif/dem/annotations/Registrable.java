package pt.bratevex.dif.dem.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an entity class as registrable. At enhancement the entity is added to the registration
 * manager under defaultRegisterName; leaving it out registers the entity with an empty name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Registrable {

	String defaultRegisterName() default AnnotationTags.NONE;
}
