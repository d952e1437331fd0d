package pt.bratevex.dif.model.utils;

import org.hibernate.collection.PersistentSet;
import org.hibernate.proxy.HibernateProxy;

/**
 * A class holding static utilitary methods to work with hibernate objects.
 */
public class HibernateCoreUtil {

	/**
	 * Returns <code>true</code> if the beanOrProxy parameter is an instance
	 * of {@link PersistentSet} that was initialized or an proxy instance
	 * representing a related property which was initialized.
	 */
	public static boolean isRelationLoaded(Object beanOrProxy) {

		// With this overload, objects that are neither proxies nor PersistentSets report false.
		return isRelationLoaded(beanOrProxy, false);
	}
	
	/**
	 * Returns <code>true</code> if the beanOrProxy parameter is an instance
	 * of {@link PersistentSet} that was initialized or an proxy instance
	 * representing a related property which was initialized. If none of those
	 * two situations is true, and the returnTrueforNonRelationObjects parameter is
	 * <code>true</code>, <code>true</code> is also returned and <code>false</code> otherwise. 
	 */
	public static boolean isRelationLoaded(Object beanOrProxy, boolean returnTrueforNonRelationObjects) {

		// This default also covers null, since isInstance returns false for it.
		boolean result = returnTrueforNonRelationObjects;
		
		if (HibernateProxy.class.isInstance(beanOrProxy)) {
			HibernateProxy proxy = HibernateProxy.class.cast(beanOrProxy);
			// A proxy counts as loaded once its lazy initializer is no longer uninitialized.
			result = !proxy.getHibernateLazyInitializer().isUninitialized();
		}
		else if (PersistentSet.class.isInstance(beanOrProxy)) {
			PersistentSet set = PersistentSet.class.cast(beanOrProxy);
			result = set.wasInitialized();
		}
		
		return result;
	}
}
