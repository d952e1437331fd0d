package pt.bratevex.dif.dem.annotations.stage;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pt.bratevex.dif.dem.CallbackType;

/**
 * Enables the callback mode of a stage. OFF leaves the stage's inherited callback behaviour.
 */
@Target (ElementType.TYPE)
@Retention (RetentionPolicy.RUNTIME)
public @interface Callback {

	CallbackType value() default CallbackType.SIMPLE;
}
