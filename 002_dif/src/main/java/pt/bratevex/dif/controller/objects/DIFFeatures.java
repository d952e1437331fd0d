/*
 * Static helpers look up features by name in the shared registry and read them, returning an empty
 * map or false when no feature is registered.
 */
package pt.bratevex.dif.controller.objects;

import java.util.HashMap;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFFeature;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.utils.ioc.IIoCRegistry;

public class DIFFeatures {

	public static final String	CENTRAL_AUTHENTICATION	= "CentralAuthenticationFeature";
	public static final String	OAUTH					= "OAuthFeature";

	public DIFFeatures() {
		super();
	}

	public static Map<String, String> getOAuthImplementations() {
		IIoCRegistry regist = DIFIoCRegistry.getRegistry();

		IDIFFeature oauthFeature = regist.getImplementation(IDIFFeature.class, OAUTH);

		// Starting with an empty map means callers never get null; when a feature exists, its own
		// map is returned directly rather than copied.
		Map<String, String> implementations = new HashMap<String, String>();
		if (oauthFeature != null) {
			implementations = oauthFeature.getImplementations();
		}

		return implementations;
	}

	public static boolean isCentralAuthenticationActive() {
		IIoCRegistry regist = DIFIoCRegistry.getRegistry();

		IDIFFeature centralAuthentication = regist.getImplementation(IDIFFeature.class, CENTRAL_AUTHENTICATION);

		// Short-circuiting means a missing feature counts as inactive.
		return centralAuthentication != null && centralAuthentication.isActive();
	}

}
