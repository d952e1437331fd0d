package pt.bratevex.dif.dem.annotations.entities;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pt.bratevex.dif.dem.annotations.AnnotationTags;
import pt.bratevex.dif.dem.annotations.metaannotations.Primary;

/**
 * Indicates the entity should be handled as a service definition instance on the DEM.
 *
 *
 */
@Primary
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ServiceDefinition {

	/**
	 * The application that implements the service<br/>
	 * Example:
	 * <blockquote>
	 *<code>
	 *+@ServiceDefintion(id = "some.service", name = "ServiceImpl", application="application.path")<br>
	 * public class ServiceImpl {<br>
	 *     ...<br>
	 * }<br>
	 * </code>
	 * </blockquote>
	 *
	 *
	 * @return the application id
	 */
	String application() ;

	/**
	 * The service unique ID.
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
	 *+@ServiceDefintion(name="ProviderImpl")<br>
	 * public class ProviderImpl {<br>
	 *     ...<br>
	 * }<br>
	 * </code>
	 * </blockquote>
	 * is the same as using
	 * <blockquote>
	 *<code>
	 *+@ServiceDefintion(id="{@linkplain AnnotationTags#GENERATE_ID}", name="ProviderImpl")<br>
	 * public class ProviderImpl {<br>
	 *     ...<br>
	 * }<br>
	 * </code>
	 * </blockquote>
	 *
	 * @return The service unique identifier
	 */
	String id() default AnnotationTags.GENERATE_ID;

	/**
	 * The Service Human Readable name
	 *
	 * @return service human readable name
	 */
	String name() ;

}
