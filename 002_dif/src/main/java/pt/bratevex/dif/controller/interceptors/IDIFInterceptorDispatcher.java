package pt.bratevex.dif.controller.interceptors;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.exception.controller.BusinessFlowException;
import pt.bratevex.dif.exception.controller.ControllerException;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Dispatcher interceptor with optional <code>default</code> hook methods. Each default does nothing.
 */
public interface IDIFInterceptorDispatcher {

    /**
     * Hook called after a given {@link IStageInstance} has been executed.
     *
     * @param stageInstance
     */
    default void afterExecute(IStageInstance stageInstance) {
    }

    /**
     * Hook called after a user logs in.
     *
     * @param context
     */
    default void authenticationAfterLogin(IDIFContext context) throws ConfigurationException {
    }

    /**
     * Hook called after a user logs out.
     *
     * @param context
     */
    default void authenticationAfterLogout(IDIFContext context) {
    }

    /**
     * Hook called before a user logs in.
     *
     * @param context
     */
    default void authenticationBeforeLogin(IDIFContext context) {
    }

    /**
     * Hook called before a user logs out.
     *
     * @param context
     */
    default void authenticationBeforeLogout(IDIFContext context) {
    }

    /**
     * Hook to validate the user credentials. Accepts every user by default.
     *
     * @param context
     * @param user
     * @param password
     * @return true if the user is valid
     * @throws ControllerException
     */
    default boolean authenticationValidateUser(IDIFContext context, String user, String password) throws ControllerException {
        // The default result is true for any user, password or context, null included, so only an
        // override can reject credentials. It is also the only hook here that returns a value;
        // every other default just returns. Only afterExecute receives the stage instance; every
        // other hook gets the context, and only authenticationAfterLogin, dispatchBefore and
        // executeBefore declare ConfigurationException.
        return true;
    }

    /**
     * Hook called at the beginning of a dispatch.
     *
     * @param context
     * @throws BusinessFlowException
     * @throws ControllerException
     * @throws ConfigurationException
     */
    default void dispatchBefore(IDIFContext context) throws BusinessFlowException, ControllerException, ConfigurationException {
    }

    /**
     * Hook called before execution.
     *
     * @param context
     * @throws BusinessFlowException
     * @throws ControllerException
     */
    default void executeBefore(IDIFContext context) throws BusinessFlowException, ControllerException {
    }

}
