// Replacement of the maker's utility library (the javassist class pool behind the holders and the classes held in it).
package pt.bratevex.utils.bytecode.holders;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.LoaderClassPath;

/**
 * Every javassist access of the holders is made while holding the ClassHolder class lock, as the
 * framework may enhance classes from several threads.
 */
public class HolderRepository {

	/** The classes read or generated through holders, by name */
	private static Map<String, CtClass> heldClasses = new LinkedHashMap<String, CtClass>();
	/** The class loaders whose classes the pool can already read */
	private static Map<ClassLoader, Boolean> searchedLoaders = new WeakHashMap<ClassLoader, Boolean>();

	/**
	 * Drops every class read or generated through holders from the class pool.
	 */
	public static void cleanUp() {
		synchronized (ClassHolder.class) {
			for (CtClass clazz : heldClasses.values()) {
				clazz.detach();
			}
			heldClasses.clear();
		}
	}

	/**
	 * The pool of the holders, which reads the classes of the thread's context class loader and of
	 * the loader of this library.
	 */
	static ClassPool getClassPool() {
		ClassPool pool = ClassPool.getDefault();
		addLoader(pool, HolderRepository.class.getClassLoader());
		addLoader(pool, Thread.currentThread().getContextClassLoader());
		return pool;
	}

	private static void addLoader(ClassPool pool, ClassLoader loader) {
		if (loader != null && !searchedLoaders.containsKey(loader)) {
			pool.insertClassPath(new LoaderClassPath(loader));
			searchedLoaders.put(loader, Boolean.TRUE);
		}
	}

	static void hold(CtClass clazz) {
		heldClasses.put(clazz.getName(), clazz);
	}

	static void release(CtClass clazz) {
		if (heldClasses.get(clazz.getName()) == clazz) {
			heldClasses.remove(clazz.getName());
		}
		clazz.detach();
	}

	/**
	 * Names of the held classes in the given package.
	 */
	static List<String> getHeldClassesInPackage(String packageName) {
		List<String> names = new ArrayList<String>();
		for (String name : heldClasses.keySet()) {
			int lastDot = name.lastIndexOf('.');
			String classPackage = lastDot < 0 ? "" : name.substring(0, lastDot);
			if (classPackage.equals(packageName)) {
				names.add(name);
			}
		}
		return names;
	}
}
