package pt.bratevex.dif.sanitycheck.exceptions;

import java.lang.reflect.Method;

/**
 * Raised for a test method whose return type or parameters do not match what a Sanity Check test
 * allows.
 */
public class WrongTestMethodSignature extends SanityCheckException {

	/**
	 * The serial version UID
	 */
	private static final long serialVersionUID = -7189355421375629096L;
	
	/**
	 * @param theMethod the test method with the wrong signature
	 */
	public WrongTestMethodSignature(Method theMethod) {
		
		// Identifies the method as SimpleClassName.methodName, without the package.
		super("The method \"" + theMethod.getDeclaringClass().getSimpleName() + "." + theMethod.getName() + "\" must return a TestResult object and can only have a IDIFContext parameter, or no parameters!");
		
	}

}
