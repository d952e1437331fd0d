// Replacement of the maker's utility library (pt.bratevex.utils.ioc), written from the framework's calls.
package pt.bratevex.utils.ioc.modules;

/**
 * A set of bindings. Implementations are found on the classpath and need a public constructor without arguments.
 */
public interface IIoCModule {

	public void configure(IoCBinder binder);
}
