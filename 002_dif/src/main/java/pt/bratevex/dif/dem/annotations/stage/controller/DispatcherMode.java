package pt.bratevex.dif.dem.annotations.stage.controller;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Turns off the dispatcher's authentication or authorization step for a stage. Only a member set
 * to false changes anything.
 */
@Target (ElementType.TYPE)
@Retention (RetentionPolicy.RUNTIME)
public @interface DispatcherMode {

	boolean authenticate() default true;

	boolean authorize() default true;
}
