package pt.bratevex.dif.dem.annotations.entities;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pt.bratevex.dif.dem.annotations.AnnotationTags;
import pt.bratevex.dif.dem.annotations.metaannotations.Primary;

/**
 * Indicates the entity should be handled as a provider definition instance on the DEM.
 * 
 * 
 */
@Primary
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderDefinition {
	
	/**
	 * The default indication of a provider. 
	 * Example:
	 * <blockquote>
	 *<code>
	 *+@ProviderDefintion(id="some.id", name="ProviderImpl")<br>
	 * public class ProviderImpl {<br>
	 *     ...<br>
	 * }<br>
	 * </code>
	 * </blockquote>
	 * is the same as using 
	 * <blockquote>
	 *<code>
	 *+@ProviderDefintion(id="some.id", name="ProviderImpl", defaultProvider=false)<br>
	 * public class ProviderImpl {<br>
	 *     ...<br>
	 * }<br>
	 * </code>
	 * </blockquote>
	 * 
	 * @return true if the provider is the default one
	 */
	boolean defaultProvider() default false;
	
	/**
	 * The provider unique ID.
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
	 *@ProviderDefintion(name="ProviderImpl")<br>
	 * public class ProviderImpl {<br>
	 *     ...<br>
	 * }<br>
	 * </code>
	 * </blockquote>
	 * is the same as using 
	 * <blockquote>
	 *<code>
	 *@ProviderDefintion(id="{@linkplain AnnotationTags#GENERATE_ID}", name="ProviderImpl")<br>
	 * public class ProviderImpl {<br>
	 *     ...<br>
	 * }<br>
	 * </code>
	 * </blockquote>
	 * 
	 * @return the provider unique identifier
	 */
	String id() default AnnotationTags.GENERATE_ID;
	/**
	 * The provider human readable name<br/>
	 * Example:
	 * <blockquote>
	 *<code>
	 *@ProviderDefintion(id="some.id", name="ProviderImpl")<br>
	 * public class ProviderImpl {<br>
	 *     ...<br>
	 * }<br>
	 * </code>
	 * </blockquote>
	 * 
	 * 
	 * @return the provider human readable name
	 */
	String name() ;
	
}
