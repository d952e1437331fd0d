/*
 * Reports a callback's CallbackType and whether callbacks are enabled for it.
 */
package pt.bratevex.dif.dem.interfaces;

import pt.bratevex.dif.dem.CallbackType;

public interface ICallback {

	CallbackType getCallbackType();

	boolean hasCallbackEnabled();

}
