/*
 * Gathers facts about the host: an IPv4 address and its MAC, a JBoss title and version read from
 * classpath manifests, and a map of OS, Java and memory properties. The address is found once by
 * scanning network interfaces and kept in a static field, which getServerIP and
 * getServerMacAddress both read. The JBoss string is also kept in a static field and reused by
 * getSystemProperties. Each of these fields is filled on first use and is not recomputed
 * afterwards.
 */
package pt.bratevex.dif.utils.system;

import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.common.collections.IndexedHashMap;

public class SystemUtils {

    /**
     * Stays null until a lookup completes, so a lookup that throws is tried again on the next
     * call.
     */
    private static InetAddress inetAddressCache = null;
    
    /**
     * Interfaces are taken in enumeration order. It picks the first address that is reachable
     * within 500 ms, is not loopback and is IPv4, on an up interface with a hardware address whose
     * name does not start with "vmnet". If none qualifies, it falls back to getLocalHost.
     */
    private static InetAddress getInetAddress() throws SocketException, UnknownHostException {
        
        if (inetAddressCache == null) {
            InetAddress ip = null;
            Enumeration networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while(ip == null && networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = (NetworkInterface) networkInterfaces.nextElement();
                // Requiring a hardware address here lets getServerMacAddress format one for an
                // address picked by this scan.
                if(!networkInterface.getName().startsWith("vmnet") && networkInterface.getHardwareAddress() != null) {
                    boolean isUp = false; 
                    try {
                        isUp = networkInterface.isUp();
                    } catch (Exception e) {
                        // Assume the interface is up when its state can't be read
                        isUp = true;
                    }
                    
                    if (isUp) {
                        Enumeration inetAddresses = networkInterface.getInetAddresses();
                        while(ip == null && inetAddresses.hasMoreElements()) {
                            InetAddress inetAddress = (InetAddress) inetAddresses.nextElement();
                            try {
                                // isReachable runs before the cheaper checks, so each candidate
                                // address can wait up to 500 ms.
                                if (inetAddress.isReachable(500) && !inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                    DIFLogger.getLogger().debug("Determined default network interface: " + networkInterface.getName());
                                    
                                    if (isUp) {
                                        ip = inetAddress;
                                        break;
                                    }
                                }
                            } catch (IOException e) {
                                 // A failed reachability test only skips this address, and the
                                 // scan continues with the next one.
                                 DIFLogger.getLogger().debug("Machine IP detection: Comunication test with " + inetAddress.getHostAddress() + " of interface " + networkInterface.getName() + " failed with: " + e.getMessage());
                                 
                                 if (DIFLogger.getLogger().isDebugEnabled()) {
                                     e.printStackTrace();
                                 }
                            }
                        }
                    }
                }
            }
            if(ip == null) {
                // An UnknownHostException from getLocalHost propagates, and the cache stays null.
                ip = InetAddress.getLocalHost();
                DIFLogger.getLogger().debug("Determined default network interface: localhost");
            }
            
            inetAddressCache = ip;
        }
        
        return inetAddressCache;
    }
    
    /**
     * Also caches "Unknown", so a failed search is not repeated.
     */
    private static String jbossTagCache = null;
    
    /**
     * Reads every META-INF/MANIFEST.MF visible to the context class loader and takes the first one
     * whose Implementation-Title contains "JBOSS" in any case. It returns the title, then " v.",
     * then the Implementation-Version; a missing version prints as "null".
     */
    public static String getJBossVersion() {
        
        if (jbossTagCache == null) {
            Manifest manifest = null;        
	        try {
	            Enumeration resEnum;
	            
	            resEnum = Thread.currentThread().getContextClassLoader().getResources("META-INF/MANIFEST.MF");
	        
	            while (resEnum.hasMoreElements()) {
	                URL url = (URL)resEnum.nextElement();
	                InputStream is = url.openStream();
	                if (is != null) {
	                    try {
	                        Manifest manifestTemp = new Manifest(is);
	                        Attributes mainAttribs = manifestTemp.getMainAttributes();
	                        
	                        String title = mainAttribs.getValue(Attributes.Name.IMPLEMENTATION_TITLE);
	                        
	                        if (title != null && title.toUpperCase().contains("JBOSS")) {
	                            manifest = manifestTemp;
	                            break;
	                        }
	                    } finally {
	                        // The finally block closes the stream even when the manifest is
	                        // malformed or the loop breaks on a match.
	                        is.close();
	                    }
	                    
	                    
	                }
	
	            }
	        }
	        catch (Exception e) {
	          // Silently ignore wrong manifests on classpath
	        }
	        
	        // The manifest is null both when nothing matched and when an exception cut the scan
	        // short, and either case gives "Unknown".
	        if (manifest == null) {
	            jbossTagCache = "Unknown";
	            
	        } else {
	        
		        Attributes mainAttribs = manifest.getMainAttributes();
		        
		        jbossTagCache = mainAttribs.getValue(Attributes.Name.IMPLEMENTATION_TITLE) +
		                " v." +
		                mainAttribs.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
	        }
        }	        
        
        return jbossTagCache;
    }
    
	public static String getServerIP() throws UnknownHostException, SocketException {

        InetAddress ip = getInetAddress();
        String ipAddress = ip.getHostAddress();
        
        DIFLogger.getLogger().debug("Determined server IP address: " + ipAddress);
        
		return ipAddress;
	}

	public static String getServerMacAddress() throws UnknownHostException, SocketException{
	    
        InetAddress ip = getInetAddress();
        // getByInetAddress can return null, for example for an address that came from the
        // getLocalHost fallback; that case and a missing hardware address both end in a
        // SocketException.
        NetworkInterface network = NetworkInterface.getByInetAddress(ip);
        byte[] mac = (network == null) ? null : network.getHardwareAddress();
        if (mac == null) {
            throw new SocketException("No hardware address found for " + ip.getHostAddress());
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mac.length; i++) {
            // Each byte becomes two uppercase hex digits, with dashes between the bytes. For
            // example, the bytes 0x00, 0x1A and 0xFF give "00-1A-FF"; a negative byte still prints
            // as two digits.
            sb.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));        
        }
        
        String macAddress = sb.toString();
        
        DIFLogger.getLogger().debug("Determined server MacAddress: " + macAddress);
        
		return macAddress;
	}	

	public static Map<String, Object> getSystemProperties() {
		Map<String, Object> props = new IndexedHashMap<String, Object>();
		
		try {
            // If the host name can't be resolved, the COMPUTERNAME environment variable is used
            // instead, and it is null when unset.
            props.put("COMPUTERNAME", InetAddress.getLocalHost().getHostName());
        } catch (UnknownHostException e) {
            props.put("COMPUTERNAME", System.getenv().get("COMPUTERNAME"));
        }
		// A non-empty OS environment variable takes precedence. Otherwise the value is built as
		// "name version,arch" from the JVM system properties.
		String OS = System.getenv().get("OS");
        if (OS == null || "".equals(OS)) {
            OS = 
                    System.getProperty("os.name")+ " " +          // OS name
                    System.getProperty("os.version") + "," +    // OS version
                    System.getProperty("os.arch"); 
        }
        props.put("OS", OS);
		// These environment lookups put null into the map when the variable is unset.
		props.put("USERDOMAIN", System.getenv().get("USERDOMAIN"));
		props.put("USERNAME", System.getenv().get("USERNAME"));
		// Falls back to the JVM's reported architecture when the environment variable is missing.
		if(System.getenv().get("PROCESSOR_ARCHITECTURE") != null){
		    props.put("PROCESSOR_ARCHITECTURE", System.getenv().get("PROCESSOR_ARCHITECTURE"));
		} else {
		    props.put("PROCESSOR_ARCHITECTURE", ManagementFactory.getOperatingSystemMXBean().getArch());
		}
		props.put("PROCESSOR_IDENTIFIER", System.getenv().get("PROCESSOR_IDENTIFIER"));
		
		props.put("javaVersion", System.getProperty("java.vendor") + " (v." +
		                System.getProperty("java.version") + ") - VM: " +
		                System.getProperty("java.vm.name") + " " +
		                System.getProperty("java.vm.version") + "," +
		                System.getProperty("java.vm.vendor"));
		                
		props.put("jBossVersion", getJBossVersion());
		// Integer division rounds down. For example, 1610612736 bytes gives "1536 Mb", and
		// anything under 1048576 bytes gives "0 Mb".
		props.put("totalMemory", (Runtime.getRuntime().totalMemory()/1024/1024) + " Mb");
		props.put("maxMemory", (Runtime.getRuntime().maxMemory()/1024/1024) + " Mb");
		props.put("freeMemory", (Runtime.getRuntime().freeMemory()/1024/1024) + " Mb");		                
		// Stored as an Integer, unlike the memory entries, which are strings.
		props.put("processorNumber", Runtime.getRuntime().availableProcessors());
		
		return props;
	}
	
	public static void main(String[] args) throws SocketException, UnknownHostException{
		
		// Runs the full interface scan and prints the chosen address.
		System.out.println(getServerIP());

	}
	
}
