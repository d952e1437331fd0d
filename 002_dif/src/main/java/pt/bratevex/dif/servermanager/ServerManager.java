/*
 * Lazily builds one shared IServerManager from the IoC registry and initializes it once, under the
 * class lock.
 */
package pt.bratevex.dif.servermanager;

import pt.bratevex.dif.ioc.DIFIoCRegistry;

public class ServerManager {
	
	private static IServerManager serverManager = null;
	
	public static synchronized IServerManager getInstance() throws ServerManagerException {
		if(serverManager == null){
			IServerManager manager = DIFIoCRegistry.getRegistry().getImplementation(IServerManager.class);
			// If initialize throws, the field stays null and the next call retries.
			manager.initialize();
			serverManager = manager;
		}
		
		return serverManager;
	}
}
