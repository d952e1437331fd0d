/*
 * Registers the static security implementations with the IoC binder. The user and group interfaces
 * map to plain implementation classes. The four manager interfaces are each bound to a static
 * implementation marked as singleton, and three of those bindings also carry an id.
 */
package pt.bratevex.dif.ioc;

import pt.bratevex.dif.controller.security.managers.IAuthenticationManager;
import pt.bratevex.dif.controller.security.managers.IAuthorizationManager;
import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.managers.IUserPreferencesManager;
import pt.bratevex.dif.controller.security.managers.impl.AuthenticationManagerStaticImpl;
import pt.bratevex.dif.controller.security.managers.impl.AuthorizationManagerStaticImpl;
import pt.bratevex.dif.controller.security.managers.impl.IdentityManagerStaticImpl;
import pt.bratevex.dif.controller.security.managers.impl.UserPreferencesManagerStaticImpl;
import pt.bratevex.dif.controller.security.objects.DIFGroupImpl;
import pt.bratevex.dif.controller.security.objects.DIFUserImpl;
import pt.bratevex.dif.controller.security.objects.IDIFGroup;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.utils.ioc.modules.IIoCModule;
import pt.bratevex.utils.ioc.modules.IoCBinder;

public class StaticSecurityModule implements IIoCModule {

	/**
	 * The user and group bindings carry no asSingleton call, unlike every manager binding below.
	 */
	public void configure(IoCBinder binder) {
		binder.bind(IDIFUser.class, DIFUserImpl.class);
		binder.bind(IDIFGroup.class, DIFGroupImpl.class);
		binder.bind(IUserPreferencesManager.class, UserPreferencesManagerStaticImpl.class).asSingleton();
		// Authentication is registered under id "local", while authorization and identity use
		// "static".
		binder.bind(IAuthenticationManager.class, AuthenticationManagerStaticImpl.class).withId("local").asSingleton();
		binder.bind(IAuthorizationManager.class, AuthorizationManagerStaticImpl.class).withId("static").asSingleton();
		binder.bind(IIdentityManager.class, IdentityManagerStaticImpl.class).withId("static").asSingleton();
	}
	
}
