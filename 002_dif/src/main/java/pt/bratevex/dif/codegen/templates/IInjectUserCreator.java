/*
 * Declares a factory that builds a user object from a given IDIFContext.
 */
package pt.bratevex.dif.codegen.templates;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.utils.config.ConfigurationException;

public interface IInjectUserCreator {

	public Object newUser(IDIFContext difContext)throws ConfigurationException;
	
}
