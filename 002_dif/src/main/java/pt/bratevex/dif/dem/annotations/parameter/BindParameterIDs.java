package pt.bratevex.dif.dem.annotations.parameter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pt.bratevex.dif.dem.annotations.metaannotations.BindToPrimary;

/**
 * Receives, as a string, the ids of the parameters the validator is to be bound to
 */
@Target (ElementType.TYPE)
@Retention (RetentionPolicy.RUNTIME)
@BindToPrimary ("pt.bratevex.dif.dem.annotations.parameter.ValidatorDefinition")
public @interface BindParameterIDs {

	// No default is given, so every use must supply ids, and all ids travel together in one
	// string.
	String ids() ;
}
