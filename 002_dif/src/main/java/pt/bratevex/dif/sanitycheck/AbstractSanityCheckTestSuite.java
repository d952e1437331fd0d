/*
 * Base sanity check suite whose isActive always reports true unless overridden.
 */
package pt.bratevex.dif.sanitycheck;

public abstract class AbstractSanityCheckTestSuite implements ISanityCheckTestSuite {

    @Override
    public boolean isActive() {
        return true;
    }

}
