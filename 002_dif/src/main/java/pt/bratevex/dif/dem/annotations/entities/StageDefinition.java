package pt.bratevex.dif.dem.annotations.entities;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pt.bratevex.dif.dem.annotations.AnnotationTags;
import pt.bratevex.dif.dem.annotations.metaannotations.Primary;

/**
 * Indicates the entity should be handled as a stage definition instance on the DEM, bound to a channel and a service
 *
 *
 */
@Primary
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface StageDefinition {

	/**
	 * The channel where the stage is linked to<br/>
	 * Example:
	 * <blockquote>
	 *<code>
	 *+@StageDefintion(id="stage.id", name="stage1", channel="someother.channel", service="service.path")<br>
	 * public class StageImpl {<br>
	 *     ...<br>
	 * }<br>
	 * </code>
	 * </blockquote>
	 *
	 * @return the channel id
	 */
	String channel() default AnnotationTags.DEFAULT_CHANNEL;

	/**
	 * The stage unique ID.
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
	 *+@StageDefintion(name="ProviderImpl")<br>
	 * public class ProviderImpl {<br>
	 *     ...<br>
	 * }<br>
	 * </code>
	 * </blockquote>
	 * is the same as using
	 * <blockquote>
	 *<code>
	 *+@StageDefintion(id="{@linkplain AnnotationTags#GENERATE_ID}", name="ProviderImpl")<br>
	 * public class ProviderImpl {<br>
	 *     ...<br>
	 * }<br>
	 * </code>
	 * </blockquote>
	 *
	 * @return The stage unique identifier
	 */
	String id() default AnnotationTags.GENERATE_ID;

	/**
	 * The stage human readable name<br/>
	 * Example:
	 * <blockquote>
	 *<code>
	 *+@StageDefintion(id="some.id", name="stage1")<br>
	 * public class StageImpl {<br>
	 *     ...<br>
	 * }<br>
	 * </code>
	 * </blockquote>
	 *
	 *
	 * @return the stage human readable name
	 */
	String name() ;

	/**
	 * Override of the default stage of the service<br/>
	 * Example:
	 * <blockquote>
	 *<code>
	 *+@StageDefintion(id="some.id", name="stage1")<br>
	 * public class StageImpl {<br>
	 *     ...<br>
	 * }<br>
	 * </code>
	 * </blockquote>
	 * is the same as using
	 * <blockquote>
	 *<code>
	 *+@StageDefintion(id="some.id", name="stage1", overrideDefault={@linkplain AnnotationTags#NONE})<br>
	 * public class StageImpl {<br>
	 *     ...<br>
	 * }<br>
	 * </code>
	 * </blockquote>
	 *
	 *
	 * @return the override default value
	 */
	String overrideDefault() default AnnotationTags.NONE;

	/**
	 * The service to which the stage is bound to<br/>
	 * Example:
	 * <blockquote>
	 *<code>
	 *+@StageDefintion(id="some.id", name="stage1", channel="someother.channel", service="service.path")<br>
	 * public class StageImpl {<br>
	 *     ...<br>
	 * }<br>
	 * </code>
	 * </blockquote>
	 *
	 * @return the service id
	 */
	String service() ;

}
