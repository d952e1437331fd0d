package pt.bratevex.dif.dem.annotations.stage;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pt.bratevex.dif.dem.annotations.AnnotationTags;

/**
 * Declares a view of the stage. An omitted engine is taken from the target's extension, e.g.
 * "views/main.jsp" gives "jsp". On a field, defaultView makes it the stage's default view.
 */
@Target ({ElementType.TYPE, ElementType.FIELD})
@Retention (RetentionPolicy.RUNTIME)
public @interface View {

	boolean defaultView() default false;

	String engine() default AnnotationTags.NONE;

	String target() ;
}
