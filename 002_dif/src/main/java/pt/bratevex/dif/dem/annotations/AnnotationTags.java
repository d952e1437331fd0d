package pt.bratevex.dif.dem.annotations;

/**
 * Sentinel strings used as annotation member defaults, e.g. id() default GENERATE_ID means no
 * explicit id was given.
 */
public final class AnnotationTags {
	
	/**
	 * The default channel
	 */
	public static final String DEFAULT_CHANNEL = "CGID:Web";

	/**
	 * The default group visibility
	 */
	public static final String DEFAULT_GROUP_VISIBILTY = "CGID:Default Group Visibilty";

	/**
	 * The default provider
	 */
	public static final String DEFAULT_PROVIDER = "CGID:Bratevex";

	/**
	 * Serves as an ID mark to automatically generate an ID based on the lower-case class name
	 */
	public static final String GENERATE_ID = "CGID:Must generate ID from lower-case class name";

	/**
	 * Annotation parameter is omitted intentionally. The behaviour depends on each annotation logic class
	 */
	public static final String NONE = "CGID:Parameter ommited";
	
	public AnnotationTags() {
		
		
	}
}
