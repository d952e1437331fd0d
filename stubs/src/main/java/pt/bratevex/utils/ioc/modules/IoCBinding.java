// Replacement of the maker's utility library (pt.bratevex.utils.ioc), written from the framework's calls.
package pt.bratevex.utils.ioc.modules;

/**
 * The binding of an interface to an implementation, under an ID. A binding made without an ID is known by the
 * implementation's class name.
 */
public class IoCBinding {

	private Class<?> interfaceType;
	private Class<?> implementationType;
	private String id = null;
	private boolean singleton = false;

	public IoCBinding(Class<?> interfaceType, Class<?> implementationType) {
		this.interfaceType = interfaceType;
		this.implementationType = implementationType;
	}

	public IoCBinding withId(String id) {
		this.id = id;

		return this;
	}

	public IoCBinding asSingleton() {
		this.singleton = true;

		return this;
	}

	public String getId() {
		if (id == null) {
			return implementationType.getName();
		}

		return id;
	}

	/**
	 * Whether the binding was made without an ID (getId then gives the implementation's class name).
	 */
	public boolean isWithoutId() {
		return id == null;
	}

	public Class<?> getInterfaceType() {
		return interfaceType;
	}

	public Class<?> getImplementationType() {
		return implementationType;
	}

	public boolean isSingleton() {
		return singleton;
	}
}
