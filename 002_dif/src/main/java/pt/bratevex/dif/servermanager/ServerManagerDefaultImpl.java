/*
 * Holds no state, and every method returns a constant or does nothing, so calls may come in any
 * order. None of them throws, even where the signature declares ServerManagerException.
 */
package pt.bratevex.dif.servermanager;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.servermanager.messages.IServerMessage;

/**
 * Default implementation of the <code>IServerManager</code>.<br>
 * All methods of this manager are disabled: no communication between servers
 * is allowed and no servers are known.
 */
public class ServerManagerDefaultImpl extends AbstractServerManager implements
		IServerManager {

	@Override
	public boolean allowServerCommunication() {
		return false;
	}

	@Override
	public void applyNameChange() throws ServerManagerException {
	}

	@Override
	public void discoverServers() {
	}

	@Override
	public List<ServerApplicationNodeInstance> getAllServers()
			throws ServerManagerException {
		// A new list is built on each call, so a caller that adds to it changes nothing shared and
		// still sees no servers next time.
		return new ArrayList<>();
	}

	@Override
	void internalInitialize() {
	}

	@Override
	public boolean isValidServerIPAddress(String callerIP) {
		// The argument is never read, so any caller IP, null included, gets false.
		return false;
	}

	@Override
	public void keepServerAlive() throws ServerManagerException {
	}

	@Override
	protected void migrateMessagesBetweenServerEntries(
			ServerApplicationNodeInstance previousServerNode,
			ServerApplicationNodeInstance newServerNode,
			boolean onlyPendingMessages) {
	}

	@Override
	public void processServerMessages() throws ServerManagerException {
	}

	@Override
	public void registerServer() {
	}

	@Override
	public boolean sendMessage(IServerMessage serverMessage) {
		// The message is dropped without being read or stored.
		return false;
	}
}
