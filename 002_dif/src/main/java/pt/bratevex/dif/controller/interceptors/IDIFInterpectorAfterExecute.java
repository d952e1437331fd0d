/*
 * Declares one hook that takes a stage instance instead of a context and throws no checked
 * exceptions.
 */
package pt.bratevex.dif.controller.interceptors;

import pt.bratevex.dif.dem.interfaces.IStageInstance;

public interface IDIFInterpectorAfterExecute {

    public void executeLogic(IStageInstance instance);
}
