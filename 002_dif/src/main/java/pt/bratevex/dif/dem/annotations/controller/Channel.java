package pt.bratevex.dif.dem.annotations.controller;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Property {@code value} tells which channel the annotated class belongs to.
 * 
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Channel {
	
	/**
	 * Indicates the channel of the annotated class.
	 * 
	 * @return the channel ID
	 */
	String value();

}
