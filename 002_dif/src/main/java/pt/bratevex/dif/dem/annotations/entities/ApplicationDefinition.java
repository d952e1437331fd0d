package pt.bratevex.dif.dem.annotations.entities;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pt.bratevex.dif.dem.annotations.AnnotationTags;
import pt.bratevex.dif.dem.annotations.metaannotations.Primary;

/**
 * Indicates the entity should be handled as an application definition instance on the DEM.
 * 
 * 
 */
@Primary
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ApplicationDefinition {
	
	/**
	 * The application unique ID.
	 * Property {@code id} has a default value of
	 * <blockquote>
	 *<code>
	 *public String id() default {@linkplain AnnotationTags#GENERATE_ID}<br>
	 * </code>
	 * </blockquote>
	 * which will lead to the system to generate the ID from the lower-case class name. 
	 * <p />
	 * Annotated:
	 * <blockquote>
	 *<code>
	 *@ApplicationDefinition(name="bla")<br>
	 * public class ApplicationImpl {<br>
	 *     ...<br>
	 * }<br>
	 * </code>
	 * </blockquote>
	 * 
	 * @return The application unique identifier
	 */
	String id() default AnnotationTags.GENERATE_ID;
	
	/**
	 * The Application Human Readable name
	 * 
	 * @return The application human readable name
	 */
	String name() ;
	
	/**
	 * The default application provider<br/> 
	 * Example:
	 * <blockquote>
	 *<code>
	 *@ApplicationDefinition(name="bla")<br>
	 * public class ApplicationImpl {<br>
	 *     ...<br>
	 * }<br>
	 * </code>
	 * </blockquote>
	 * is the same as using 
	 * <blockquote>
	 *<code>
	 *@ApplicationDefinition(name="bla", provider="CGID:Bratevex")<br>
	 * public class ApplicationImpl {<br>
	 *     ...<br>
	 * }<br>
	 * </code>
	 * </blockquote>
	 * 
	 * 
	 * @return the application default provider
	 */
	String provider() default AnnotationTags.DEFAULT_PROVIDER;
	 
}
