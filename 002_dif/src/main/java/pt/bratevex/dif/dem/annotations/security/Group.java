package pt.bratevex.dif.dem.annotations.security;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pt.bratevex.dif.dem.annotations.metaannotations.BindToPrimary;

@Target (ElementType.TYPE)
@Retention (RetentionPolicy.RUNTIME)
@BindToPrimary ("pt.bratevex.dif.dem.annotations.entities.ApplicationDefinition")
public @interface Group {

	// An empty fullName falls back to the group name, and an empty groupParent means no parent.
	public String fullName() default "";

	public String groupName() ;

	public String groupParent() default "";
}
