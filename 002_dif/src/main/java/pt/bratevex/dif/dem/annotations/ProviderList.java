package pt.bratevex.dif.dem.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pt.bratevex.dif.dem.annotations.metaannotations.Primary;

/**
 * Indicates each attribute where bean instances of {@code pt.bratevex.dif.dem.providers.Provider}
 * should be injected at runtime.<br><br>
 * Expects a field with the given type:<br>
 *<blockquote>
 *<code>
 * private HashMap<String, Provider> providers = new HashMap<String, Provider>();
 * </code>
 * </blockquote>
 * where the key is the provider ID.
 * 
 * 
 */
@Primary
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ProviderList {
}
