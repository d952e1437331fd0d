/*
 * Default ISuperUserMode whose activation does nothing, so the given context stays unchanged.
 */
package pt.bratevex.dif.utils.security;

import pt.bratevex.dif.controller.interfaces.IDIFContext;

public class SuperUserModeDefaultImpl implements ISuperUserMode {

	@Override
	public void activateForSession(IDIFContext context) {
		// no default implementation
	}
	
	public SuperUserModeDefaultImpl() {
		
	}
}
