package pt.bratevex.dif.features;

import pt.bratevex.dif.exception.security.IdentityManagerException;

/**
 * An authentication method offered at login. Flags typed Boolean may come back null, so unbox them
 * with care. Only isExclusiveAuthentication returns a primitive, so it is never null.
 */
public interface IDIFFeatureBaseAuthentication extends IDIFFeature {
	
	/**
	 * CSS Class to be displayed in page in login link
	 * @return
	 */	
	public String getCSSClass();

	/**
	 * Description on why it‘s important to login using this authentication.
	 * @return
	 */
	public String getDescription();
	
	/**
	 * Is it possible to change password
	 * @return
	 * @throws IdentityManagerException 
	 */
	public Boolean isChangePasswordAvailable() throws IdentityManagerException;
	
	/**
	 * Unselect all other authentication methods if this is selected
	 * @return
	 */
	public boolean isExclusiveAuthentication ();
	
	/**
	 * Is it local, only directly accessible not as an alternative login option
	 * @return
	 */	
	public Boolean isLocal();
	
	/**
	 * Is it possible to recover forgotten password
	 * @return
	 * @throws IdentityManagerException 
	 */
	public Boolean isRecoverPasswordAvailable() throws IdentityManagerException;
	
	/**
	 * Is it possible to register yourself, if not it also means that while login it will not create a user if it doesn't exists and will instead present an error message
	 * @return
	 */
	public Boolean isRegistrationAvailable();

}
