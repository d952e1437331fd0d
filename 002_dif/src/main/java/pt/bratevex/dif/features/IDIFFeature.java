/*
 * Feature contract: every feature reports a name and whether it is active.
 */
package pt.bratevex.dif.features;

public interface IDIFFeature {
	
	public String getName();
	
	public Boolean isActive();

}
