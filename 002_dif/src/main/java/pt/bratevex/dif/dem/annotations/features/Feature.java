package pt.bratevex.dif.dem.annotations.features;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Placed on fields and kept at runtime so it can be read by reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Feature {
	
	public String accessGroup() default "";
	
	public boolean activeByDefault() default true;
	
	/**
	 * id and name have no default and must always be given.
	 */
	public String id();
	
	public boolean instanceDependent() default false;
	
	public String name();
	
	/**
	 * A {@code registrable} feature is made available in the features administration UI. 
	 * 
	 * @return {@code true} in order to be registrable
	 */
	public boolean registrable() default false;
	
}
