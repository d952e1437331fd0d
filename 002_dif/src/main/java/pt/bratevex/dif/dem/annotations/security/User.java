/*
 * Type annotation, kept at runtime and bound by BindToPrimary to the ApplicationDefinition
 * annotation, that declares a user's account data as plain strings.
 */
package pt.bratevex.dif.dem.annotations.security;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pt.bratevex.dif.dem.annotations.metaannotations.BindToPrimary;

@Target (ElementType.TYPE)
@Retention (RetentionPolicy.RUNTIME)
@BindToPrimary ("pt.bratevex.dif.dem.annotations.entities.ApplicationDefinition")
public @interface User {

	public String attributes() default "";

	public String email() default "";

	public String fullName() default "";

	public String groups() default "";

	public String nick() default "";

    String password() default "";

	// profile and userName have no default, so every use of this annotation must set both; the
	// other elements default to an empty string.
	public String profile() ;

	public String userName() ;
}
