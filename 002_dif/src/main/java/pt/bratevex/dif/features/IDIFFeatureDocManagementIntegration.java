/*
 * Document-management feature contract: process start and end calls, the current process as a
 * string map, and sending bytes with string metadata.
 */
package pt.bratevex.dif.features;

import java.util.Map;

public interface IDIFFeatureDocManagementIntegration extends IDIFFeature {
	
	public void endProcess();
	
	public String getId();
	
	public Map<String, String> getProcess();
	
	public void initializeProcess();
	
	public void sendDocument(byte[] encryptedBytes, Map<String, String> metadata);

}
