package pt.bratevex.dif.dem.objects;

import java.util.Date;

/**
 * Contract for a named, key-based license with an edition, an optional expiration date, and
 * active, registered and registrable flags.
 */
public interface ILicense {

	public String generateKey(String clientEmail, String clientAddress, String licenseCurrency, LicenseEditionType licenseEdition);
	
	public LicenseEditionType getEdition();
	
	public Date getExpirationDate();
	
	public String getKey();

	public String getName();	
	
	public boolean hasExpirationDate();
	
	public boolean hasExpired();

	public boolean isActive();
	
	public void setActive(boolean status);

	public boolean isRegistered();
	
	public boolean isRegistrable();
	
	public void setRegistrable(boolean flag);
	
	/**
	 * Register the license with the provided name and key
	 * @param name License name
	 * @param key License key
	 * @return true if the license key is valid, false otherwise 
	 */
	public boolean	register(String name, String key);
	
	public void unregister();

	public void setName(String name);

}
