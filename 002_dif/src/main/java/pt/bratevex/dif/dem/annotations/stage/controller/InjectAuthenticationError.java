package pt.bratevex.dif.dem.annotations.stage.controller;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pt.bratevex.dif.dem.annotations.metaannotations.Primary;

/**
 * A memberless marker for fields that receive the stage's authentication error.
 */
@Primary
@Target (ElementType.FIELD)
@Retention (RetentionPolicy.RUNTIME)
public @interface InjectAuthenticationError {

}
