package pt.bratevex.dif.sanitycheck;

/**
 * Represents a Sanity Check Test Suite.
 */
public interface ISanityCheckTestSuite {

	/**
	 * @return true if the suite is run by the manager
	 */
	public boolean isActive();

}
