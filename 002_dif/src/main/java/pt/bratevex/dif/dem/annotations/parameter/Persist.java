package pt.bratevex.dif.dem.annotations.parameter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pt.bratevex.dif.dem.annotations.AnnotationTags;
import pt.bratevex.dif.dem.annotations.metaannotations.BindToPrimary;
import pt.bratevex.dif.dem.objects.parameters.ParameterContext;
import pt.bratevex.dif.dem.objects.parameters.ParameterScope;

/**
 * Persists the value of the @Parameter on the same field. Its scope replaces the parameter's
 * scope, so it has no default.
 */
@Target (ElementType.FIELD)
@Retention (RetentionPolicy.RUNTIME)
@BindToPrimary ("pt.bratevex.dif.dem.annotations.parameter.Parameter")
public @interface Persist {

	boolean allowAnonymous() default false;

	ParameterContext context() default ParameterContext.STAGE;

	String groupVisibility() default AnnotationTags.DEFAULT_GROUP_VISIBILTY;

	boolean repository() default false;

	ParameterScope scope() ;
}
