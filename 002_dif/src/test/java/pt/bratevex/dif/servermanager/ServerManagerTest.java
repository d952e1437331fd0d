/*
 * Boots the framework and checks that the server manager is the default implementation with a
 * node. It then feeds that node the JSON of each refresh message and expects each to succeed,
 * while a message with an unknown type ID fails.
 */
package pt.bratevex.dif.servermanager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import pt.bratevex.dif.servermanager.messages.ServerMessageRefreshConfigurations;
import pt.bratevex.dif.servermanager.messages.ServerMessageRefreshMessages;
import pt.bratevex.dif.startup.DIFInitializer;

/**
 * The single node the default server manager describes, woken at boot, runs each refresh message from its JSON.
 */
public class ServerManagerTest {

	@Test
	public void nodeWokenAtBootRunsEachRefreshMessage() throws Exception {
		assertTrue(DIFInitializer.initialize(true, false));
		AbstractServerManager manager = (AbstractServerManager) ServerManager.getInstance();
		assertTrue(manager instanceof ServerManagerDefaultImpl);
		assertNotNull(manager.getServerNode());

		ServerApplicationNodeInstance node = manager.getServerNode();
		assertTrue(manager.processServerMessage(new ServerMessageRefreshConfigurations().toJSON(), node).isSuccess());
		assertTrue(manager.processServerMessage(new ServerMessageRefreshMessages().toJSON(), node).isSuccess());
		// An unknown messageTypeID must come back as a failed result, not an exception, for this
		// assertion to pass.
		assertFalse(manager.processServerMessage("{\"messageTypeID\":\"unknown\"}", node).isSuccess());
	}
}
