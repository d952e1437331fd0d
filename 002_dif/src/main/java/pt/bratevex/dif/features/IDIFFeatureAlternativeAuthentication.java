/*
 * Adds a string identifier to the base feature contract of name and active flag.
 */
package pt.bratevex.dif.features;

public interface IDIFFeatureAlternativeAuthentication extends IDIFFeature {
	
	public String getId();

}
