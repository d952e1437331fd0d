/*
 * String constant matching the yieldTo member name declared on Primary.
 */
package pt.bratevex.dif.dem.annotations.metaannotations;

public class MetaAnnotationMemberTags {
	
	public static final String PRIMARY_YIELD_TO = "yieldTo";
	
	public MetaAnnotationMemberTags() {
		
		
	}

}
