package pt.bratevex.dif.controller.interfaces;

/**
 * Implementations get four hooks, each given the DIF context: one before and one after every login
 * action, and likewise around every logout.
 */
public interface IAuthenticationSSO {

	/**
	 * This method is called automatically every time a login action is performed
	 * 
	 * @param context The DIF context
	 */
	public void doAfterLogin(IDIFContext context);
	
	/**
	 * This method is called automatically every time a logout action is performed
	 * 
	 * @param context The DIF context
	 */
	public void doAfterLogout(IDIFContext context);

	/**
	 * This method is called automatically before a login action is performed
	 * 
	 * @param context The DIF context
	 */
	public void doBeforeLogin(IDIFContext context);
	
	/**
	 * This method is called automatically before a logout action is performed
	 * 
	 * @param context The DIF context
	 */
	public void doBeforeLogout(IDIFContext context);

}
