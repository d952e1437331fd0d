package pt.bratevex.dif.dem.interfaces;

import pt.bratevex.dif.exception.InternalFrameworkException;

/**
 * Abstraction layer to allow classes to initialize
 * some data
 *
 */
public interface IDIFAPI {

	public void initialize() throws InternalFrameworkException;

	/**
	 * order returns a boxed Integer, so callers sorting by it must handle null.
	 */
	public Integer order();
}
