// Replacement of the maker's utility library (javassist class creation).
package pt.bratevex.utils;

import javassist.ClassPool;
import javassist.CtClass;
import pt.bratevex.utils.bytecode.exceptions.CodeGenerationException;
import pt.bratevex.utils.bytecode.holders.ClassHolder;
import pt.bratevex.utils.inspection.exception.ResourceNotFoundException;

public class CodeGenUtil4Javassist {

	/**
	 * Creates a new, empty public class with the given name (extending Object) in the class pool
	 * the holders use, and returns its holder. A class of that name left in the pool by an earlier
	 * generation is dropped first.
	 */
	public static ClassHolder createNewClassHolder(String className) throws ResourceNotFoundException, CodeGenerationException {
		ClassPool pool = ClassPool.getDefault();

		synchronized (ClassHolder.class) {
			CtClass previous = pool.getOrNull(className);
			if (previous != null) {
				previous.detach();
			}
			try {
				pool.makeClass(className);
			} catch (RuntimeException e) {
				throw new CodeGenerationException("Could not create class " + className, e);
			}
			return new ClassHolder(className);
		}
	}
}
