package pt.bratevex.dif.dem.annotations.stage;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares the stage to go to on errors. The comma separated exception class names map to this
 * stage; with none, it only serves as the default error stage.
 */
@Target ({ElementType.TYPE, ElementType.FIELD})
@Retention (RetentionPolicy.RUNTIME)
public @interface ErrorStage {

	String exceptions() default "";

	String target() ;
}
