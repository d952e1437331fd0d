package pt.bratevex.dif.dem.annotations.stage;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Any type that is annotated {@link AllowAccessWithoutValidConsents} ignores the verification of
 * the consents for the application.
 *
 */
@Target (ElementType.TYPE)
@Retention (RetentionPolicy.RUNTIME)
public @interface AllowAccessWithoutValidConsents {

	// Defaults to true, so the bare annotation already means true, and false has to be written
	// explicitly.
	boolean value() default true;

}
