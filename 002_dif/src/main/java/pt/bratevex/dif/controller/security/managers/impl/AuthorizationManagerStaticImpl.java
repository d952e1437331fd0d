package pt.bratevex.dif.controller.security.managers.impl;

import com.google.inject.Inject;

import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.dem.managers.IDEMManager;

/**
 * Authorization manager implementation that relies on the in-memory behaviour
 * of {@link AbstractAuthorizationManagerImpl}.
 *
 */
public class AuthorizationManagerStaticImpl extends AbstractAuthorizationManagerImpl {
	
	/**
	 * Guice supplies both managers here. All authorization behaviour comes from the superclass.
	 */
	@Inject
	public AuthorizationManagerStaticImpl(IIdentityManager identityManager, IDEMManager demManager) {
		super(identityManager, demManager);
	}

}
