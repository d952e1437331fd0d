/*
 * Declares a task that takes the context and a flag for whether a session exists, with an overload
 * that adds a forced flag.
 */
package pt.bratevex.dif.controller.interfaces;

public interface IControllerCleanupTask {

    public void doTask(IDIFContext context, boolean sessionExists);

    public void doTask(IDIFContext context, boolean sessionExists, boolean forced);
}
