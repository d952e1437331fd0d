/*
 * Default communicator that turns server communication off: the flag is false, and every address,
 * context root and URL query returns an empty string.
 */
package pt.bratevex.dif.servermanager;

public class ServerManagerCommunicatorDefaultImpl implements
		IServerManagerCommunicator {

	@Override
	public boolean allowServerCommunication() {
		return false;
	}

	@Override
	public String getCurrentServerBaseURL() {
		return "";
	}

	@Override
	public String getCurrentServerContextRoot() {
		return "";
	}

	@Override
	public String getCurrentServerIPAddress() {
		return "";
	}

	@Override
	public String getServerURL(String currentServerIPAddress, String currentServerCommunicationPort, String currentServerContextRoot) {
		return "";
	}

}
