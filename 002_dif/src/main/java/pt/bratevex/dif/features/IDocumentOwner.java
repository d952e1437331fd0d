package pt.bratevex.dif.features;

/**
 * Interface to lock documents to owners
 *
 */
public interface IDocumentOwner {


	/**
	 * Get owner email
	 *
	 * @return owner email
	 */
	public String getEmail();

	/**
	 * Get owner id
	 *
	 * @return owner id
	 */
	public String getId();

	/**
	 * Get owner name
	 *
	 * @return owner name
	 */
	public String getName();


}
