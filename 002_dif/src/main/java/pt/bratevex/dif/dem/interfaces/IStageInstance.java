package pt.bratevex.dif.dem.interfaces;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.interfaces.IDIFRequest;
import pt.bratevex.dif.dem.objects.EventType;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrors;
import pt.bratevex.dif.exception.controller.BusinessFlowException;
import pt.bratevex.dif.exception.controller.ControllerException;

/**
 * An instance of an {@link IStage}, holding its context, parameter errors and messages.
 */
public interface IStageInstance extends IStage, IMessage {

    /**
     * Runs the execute step of the stage.
     *
     * @param context
     * @return
     * @throws BusinessFlowException
     */
    ViewObject _CG_execute(IDIFContext context) throws BusinessFlowException;

    /**
     * Runs the finalize step of the stage.
     *
     * @param context
     * @return
     * @throws BusinessFlowException
     */
    boolean _CG_finalize(IDIFContext context) throws BusinessFlowException;

    /**
     * Runs the init step of the stage.
     *
     * @param context
     * @return
     * @throws BusinessFlowException
     */
    boolean _CG_init(IDIFContext context) throws BusinessFlowException;

    /**
     * Adds a custom message to the stage instance.
     *
     * @param key
     * @param value
     */
    void addCustomMessage(String key, String value);

    /**
     * Calls the stage method for the given event.
     *
     * @param context
     * @param eventType
     * @param methodName
     * @return
     */
    public Object callEventMethod(IDIFContext context, EventType eventType, String methodName);

    /**
     * Calls the stage method annotated with {@link pt.bratevex.dif.dem.annotations.stage.Execute}.
     *
     * @param context
     * @return
     */
    ViewObject callExecuteMethod(IDIFContext context);

    /**
     * Calls the stage execute method for the given event.
     *
     * @param context
     * @param eventType
     * @param onEventID
     * @return
     */
    ViewObject callExecuteOnEventMethod(IDIFContext context, EventType eventType, String onEventID);

    /**
     * Calls the stage prefix method. See
     * {@link pt.bratevex.dif.dem.annotations.parameter.ParameterSessionContextPrefix}
     *
     * @param request
     * @param parameter
     * @param value
     * @return
     */
    public String callParameterContextPrefix(IDIFRequest request, IParameter<?> parameter, String value);

    /**
     * Declares a feature as active on the {@link IStageInstance}.
     *
     * @param feature
     */
    void declareFeatureActive(String feature);

    /**
     * The authentication error is stored on the instance as a ControllerException and returned
     * unchanged. It is kept apart from the parameter errors below.
     */
    ControllerException getAuthenticationError();

    void setAuthenticationError(ControllerException authenticationError);

    /**
     * The instance keeps a context of its own, while _CG_execute, _CG_init, _CG_finalize and the
     * call methods also receive one as an argument. Changing one does not change the other through
     * this interface.
     */
    public IDIFContext getContext();

    public void setContext(IDIFContext context);

    /**
     * Parameter errors are read and replaced as a whole ParameterErrors object through this getter
     * and setter pair.
     */
    ParameterErrors getParameterErrors();

    void setParameterErrors(ParameterErrors errors);

    /**
     * This queries by the same plain feature-name String that declareFeatureActive takes.
     */
    public boolean isFeatureEnabled(String feature);

    /**
     * Initialization state is exposed here separately from the boolean result that _CG_init
     * returns.
     */
    boolean isInitialized();

    /**
     * Sets the stage proxy of this instance.
     *
     * @param proxy
     */
    public void setProxy(IStage proxy);

}
