package pt.bratevex.dif.sanitycheck.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method as a Sanity Check test; the name defaults to a placeholder CGID, and any user may
 * run the test unless onlyAdministrators is set.
 */
@Inherited
@Retention(value=RetentionPolicy.RUNTIME)
@Target(value=ElementType.METHOD)
public @interface SanityCheckTest {
	
	/**
	 * Identifies the name (CGID) of the Sanity Check test.<br />
	 * Not usable to localize by the test. A test that is localizable must return a {@link TestResult} object
	 * with all its locations to whoever is running the test
	 * 
	 * @return	CGID identifying the test
	 */
	String name() default "CGID:Parameter ommited";
	
	/**
	 * Defines if the test can only be executed for users that belong to the "administrators" group
	 * 
	 * @return	true if the test can only be executed for "administrators" group members, otherwise false.
	 */
	boolean onlyAdministrators() default false;
	
}
