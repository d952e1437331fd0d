package pt.bratevex.dif.sanitycheck;

/**
 * Represents a Sanity Check Test Suite.
 */
public interface ISanityCheckTestSuite {

}
