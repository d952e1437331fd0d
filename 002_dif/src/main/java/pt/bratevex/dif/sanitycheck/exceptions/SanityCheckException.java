/*
 * Business exception for failed sanity checks; its three constructors only pass a message, a
 * cause, or both up to AbstractCustomBusinessException.
 */
package pt.bratevex.dif.sanitycheck.exceptions;

import pt.bratevex.dif.exception.AbstractCustomBusinessException;

public class SanityCheckException extends AbstractCustomBusinessException {

    private static final long serialVersionUID = 1L;

    public SanityCheckException(String message) {
        super(message);
    }

    public SanityCheckException(String message, Throwable cause) {
        super(message, cause);
    }

    public SanityCheckException(Throwable cause) {
        super(cause);
    }

}
