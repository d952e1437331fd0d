/*
 * Declares super-user mode activation for a session. By default it can never be activated, is
 * never active and has no activation stage, so implementers must override these to enable it.
 */
package pt.bratevex.dif.utils.security;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.interfaces.IDIFSession;

/**
 * Allows to activate super-user mode.
 */
public interface ISuperUserMode {

	public void activateForSession( IDIFContext context );
	
	public default boolean canActivate( IDIFSession session ) {
		return false;
	}
	
	public default String getActivationStage() {
		return null;
	}
	
	public default boolean isActive( IDIFSession session ) {
		return false;
	}

}
