/*
 * Declares a single accessor through which implementers supply a list of strings.
 */
package pt.bratevex.dif.controller.interfaces;

import java.util.List;

public interface IDIFTrustedParameters {
    public List<String> getTrustedParameters();
}
