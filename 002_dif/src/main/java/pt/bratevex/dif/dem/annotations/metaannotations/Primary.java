package pt.bratevex.dif.dem.annotations.metaannotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an annotation as a primary annotation.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface Primary {

	/**
	 * Indicates what the primary annotation yields to.
	 * 
	 * @return the yield target, "Pure primary" by default
	 */
	String yieldTo() default "Pure primary";
	
}
