/*
 * Builds the shared plumbing for parameter constraints: subclasses supply the String check and the
 * placeholder values, and this class turns them into a validation result and a localized error
 * message. The message catalogue and message manager are static, looked up lazily on first use and
 * then shared by every subclass. getValidationResult runs the check first and then reads the
 * language from the stage instance's context. The message methods look up
 * "<SimpleClassName>.message" and fill it with the subclass's values.
 */
package pt.bratevex.dif.dem.objects.parameters.constraints;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.managers.IMessageManager;
import pt.bratevex.dif.dem.objects.messages.MessageList;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.utils.annotations.JSONIgnore;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public abstract class AbstractParameterConstraint implements IParameterConstraint {

    /**
     * Package-private and static, so one instance serves all constraints; stays null until
     * getMessageManager first needs it.
     */
    static IMessageManager messageManager;

    /**
     * Loaded once for AbstractParameterConstraint.class, not per subclass, so every subclass's
     * text must live in that one catalogue.
     */
    private static MessageList messages;

    /**
     * Subclasses add IDs through getErrorIDs; the same list object is passed to each result, so
     * later changes show there too.
     */
    private List<String> errorIds = new ArrayList<String>();

    private IParameter<?> param;

    /**
     * Returns the message manager instance
     *
     * @return the message manager
     */
    private static IMessageManager getMessageManager() {
        if (messageManager == null) {
            // Resolved from the IoC registry on first call and cached in the static field for
            // later calls.
            messageManager = DIFIoCRegistry.getRegistry().getImplementation(IMessageManager.class);
        }
        return messageManager;
    }

    /**
     * Returns the <code>MessageList</code>.
     *
     * @return MessageList
     */
    protected static MessageList getMessages() {
        if (messages == null) {
            // Needs the message manager, so the first call also triggers getMessageManager.
            messages = getMessageManager().collectEntityMessagesFromRepository(
                AbstractParameterConstraint.class);
        }
        return messages;
    }

    public AbstractParameterConstraint() {
    }

    /**
     * @return the errorIds
     */
    protected List<String> getErrorIDs() {
        return errorIds;
    }

    /**
     * Returns placeholder name to value pairs for the message template; the "value" entry is
     * dropped by callers when parseValues is false.
     */
    protected abstract Map<String, String> getErrorMessageValues(boolean parseValues);

    /**
     * @return the param
     */
    @JSONIgnore
    public IParameter<?> getParameter() {
        return param;
    }

    /**
     * @param param the param to set
     */
    public void setParameter(IParameter<?> param) {
        this.param = param;
    }

    /**
     * @see pt.bratevex.dif.dem.objects.parameters.constraints.IParameterConstraint#getValidationResult(java.lang.Object,
     *                                                                                                   IStageInstance stageInstance)
     */
    public ParameterConstraintResult getValidationResult(Object value, IStageInstance stageInstance)
            throws ConfigurationException {

        // Validation runs before the language lookup, so a ConfigurationException thrown here
        // means no result is built.
        Boolean constraintResult = validateConstraint(value, stageInstance);
        String language = null;

        // Language stays null when there is no stage instance or it has no context.
        if (stageInstance != null && stageInstance.getContext() != null) {
            language = stageInstance.getContext().getLanguage();
        }
        return new ParameterConstraintResult(this, constraintResult, getErrorIDs(), language);
    }

    /**
     * @see pt.bratevex.dif.dem.objects.parameters.constraints.IParameterConstraint#validateConstraint(java.lang.Object,
     *      IStageInstance)
     */
    public boolean validateConstraint(Object value, IStageInstance stageInstance)
            throws ConfigurationException {

        // A null literal picks the String overload, since String is more specific than Object, so
        // both branches end in the subclass's String check.
        if (value == null) {
            return validateConstraint(null, stageInstance);
        } else {
            return validateConstraint(value.toString(), stageInstance);
        }
    }

    /**
     * @see pt.bratevex.dif.dem.objects.parameters.constraints.IParameterConstraint#validationErrorMessage()
     */
    public String validationErrorMessage() {
        return validationErrorMessage(true);
    }

    /**
     * @see pt.bratevex.dif.dem.objects.parameters.constraints.IParameterConstraint#validationErrorMessage(boolean)
     */
    public String validationErrorMessage(boolean parseValues) {
        // For a subclass named LengthConstraint the key is "LengthConstraint.message", using the
        // default-language catalogue.
        String message = getMessages().getMessages().get(
            this.getClass().getSimpleName() + ".message");

        Map<String, String> substitutions = new HashMap<String, String>();

        substitutions.putAll(getErrorMessageValues(parseValues));
        // With parseValues false the "value" entry is removed before substitution, even if the
        // subclass supplied it.
        if (!parseValues) {
            // values are not parsed, remove the value from the string
            substitutions.remove("value");
        }
        message = StringUtils.parseMessage(message, substitutions);

        return message;
    }

    /**
     * @see pt.bratevex.dif.dem.objects.parameters.constraints.IParameterConstraint#validationErrorMessage(boolean,
     *      java.lang.String)
     */
    public String validationErrorMessage(boolean parseValues, String language) {
        // Same steps as the one-argument form, but reads the catalogue for the given language.
        String message = getMessages().getMessages(language).get(
            this.getClass().getSimpleName() + ".message");

        Map<String, String> substitutions = new HashMap<String, String>();

        substitutions.putAll(getErrorMessageValues(parseValues));
        if (!parseValues) {
            // values are not parsed, remove the value from the string
            substitutions.remove("value");
        }
        message = StringUtils.parseMessage(message, substitutions);

        return message;
    }

    /**
     * @see pt.bratevex.dif.dem.objects.parameters.constraints.IParameterConstraint#validationErrorMessage(java.lang.String)
     */
    public String validationErrorMessage(String language) {
        return this.validationErrorMessage(true, language);
    }


    /**
     * Each constraint writes one of the two forms of the JavaScript condition; the other one hands on to it.
     */
    public String getJavaScriptValidationCondition() {
        // Passes null as the input definition.
        return getJavaScriptValidationCondition(null);
    }

    /**
     * Ignores the input definition and uses the no-argument form.
     */
    public String getJavaScriptValidationCondition(IInputDefinition inputDefinition) {
        return getJavaScriptValidationCondition();
    }
}
