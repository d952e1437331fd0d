package pt.bratevex.dif.sanitycheck.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to implement Sanity Check Test Suites dependencies
 */
@Inherited
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.TYPE)
public @interface SanityCheckDependency {
	
	/**
	 * Defines the id of the Sanity Check Test Suites that needs to be executed BEFORE
	 * the annotated one.<br />
	 * Any dependent test suite must also be registered as an implementation of {@link ISanityCheckTestSuite}
	 * 
	 * @return the dependency's test suite id
	 */
	String value();
}
