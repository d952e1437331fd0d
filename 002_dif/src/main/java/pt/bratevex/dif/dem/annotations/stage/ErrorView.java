package pt.bratevex.dif.dem.annotations.stage;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pt.bratevex.dif.dem.annotations.AnnotationTags;

/**
 * Declares the view shown on errors. The comma separated exception class names map to this view;
 * with none, it only serves as the default error view. An omitted engine is taken from the
 * target's extension.
 */
@Target ({ElementType.TYPE, ElementType.FIELD})
@Retention (RetentionPolicy.RUNTIME)
public @interface ErrorView {

	String engine() default AnnotationTags.NONE;

	String exceptions() default "";

	String target() ;
}
