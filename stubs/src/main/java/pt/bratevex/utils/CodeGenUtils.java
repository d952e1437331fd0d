// Replacement of the maker's utility library (code generation helpers).
package pt.bratevex.utils;

public class CodeGenUtils {

	/**
	 * The entity ID generated from a class name: the name in lower case.
	 */
	public static String generateID(String className) {
		return className.toLowerCase();
	}
}
