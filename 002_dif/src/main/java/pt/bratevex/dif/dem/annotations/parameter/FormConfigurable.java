package pt.bratevex.dif.dem.annotations.parameter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pt.bratevex.dif.dem.annotations.metaannotations.BindToPrimary;

/**
 * Makes the @Parameter on the same field configurable in its form. The defaults are those of
 * FormConfigurableDefinition: no edit rights unless given.
 */
@Target (ElementType.FIELD)
@Retention (RetentionPolicy.RUNTIME)
@BindToPrimary ("pt.bratevex.dif.dem.annotations.parameter.Parameter")
public @interface FormConfigurable {

	boolean canEditMandatory() default false;

	boolean canEditReadOnly() default false;

	boolean canEditText() default false;
}
