/*
 * Field annotation kept at runtime for reflection; its id, parent ID and parent Entity type have
 * no defaults, so each use must set all three.
 */
package pt.bratevex.dif.dem.annotations.features;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pt.bratevex.dif.dem.Entity;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FeatureBind {
	
	public String id();
	
	public String parentID();
	
	public Entity parentType();
	
}
