/*
 * Type annotation, kept at runtime, that carries one LicenseEditionType value for the annotated
 * class.
 */
package pt.bratevex.dif.dem.annotations.stage;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pt.bratevex.dif.dem.objects.LicenseEditionType;

@Target (ElementType.TYPE)
@Retention (RetentionPolicy.RUNTIME)
public @interface LicenseEdition {

	// When the annotation is present without a value, the edition is STANDARD.
	LicenseEditionType value() default LicenseEditionType.STANDARD;

}
