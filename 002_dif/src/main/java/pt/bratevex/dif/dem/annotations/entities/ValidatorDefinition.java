package pt.bratevex.dif.dem.annotations.entities;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pt.bratevex.dif.dem.annotations.AnnotationTags;
import pt.bratevex.dif.dem.annotations.metaannotations.Primary;

/**
 * Indicates the entity should be handled as a Validator instance on the DEM
 * 
 * 
 */
@Primary
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ValidatorDefinition {
	
	/**
	 * The validator unique ID.
	 * Property {@code id} has a default value of
	 * <blockquote>
	 *<code>
	 *public String id() default {@linkplain AnnotationTags#GENERATE_ID}<br>
	 * </code>
	 * </blockquote>
	 * which will lead to the system to generate the ID from the lower-case class name. 
	 * <p />
	 * Example:
	 * <blockquote>
	 *<code>
	 *@ValidatorDefintion(id="some.validator.id")<br>
	 * public class ProviderImpl {<br>
	 *     ...<br>
	 * }<br>
	 * </code>
	 * </blockquote>
	 * 
	 * @return the validator unique identifier
	 */
	String id() default AnnotationTags.GENERATE_ID;
	
}
