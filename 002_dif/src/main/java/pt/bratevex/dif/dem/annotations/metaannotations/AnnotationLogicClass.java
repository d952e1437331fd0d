package pt.bratevex.dif.dem.annotations.metaannotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates the class that should be ran when handling a specific annotated construct
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface AnnotationLogicClass {
	
	/**
	 * Provides the name of the Annotation Logic processing class
	 * 
	 * @return the annotation logic class canonical name
	 */
	String value() default "pt.bratevex.dif.dem.DEMAnnotationLogic";
}
