package pt.bratevex.dif.dem.annotations.security;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pt.bratevex.dif.dem.annotations.metaannotations.BindToPrimary;

@Target (ElementType.TYPE)
@Retention (RetentionPolicy.RUNTIME)
@BindToPrimary ({"pt.bratevex.dif.dem.annotations.entities.ApplicationDefinition",
		"pt.bratevex.dif.dem.annotations.entities.ServiceDefinition",
		"pt.bratevex.dif.dem.annotations.entities.StageDefinition"})
public @interface AccessControl {

	// Comma separated group IDs granted access.
	public String groups() default "";

	// When true, public access is revoked after the listed users and groups are granted.
	public boolean none() default false;

	// Comma separated "userID:profile" entries granted access.
	public String users() default "";
}
