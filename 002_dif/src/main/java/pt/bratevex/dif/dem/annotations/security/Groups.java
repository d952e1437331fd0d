/*
 * Holds several Group declarations on one type, since a type written with Group alone carries one.
 * Its BindToPrimary meta-annotation names ApplicationDefinition as its primary annotation.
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
public @interface Groups {

	// The groups are returned in the order they are written.
	public Group[] value() ;
}
