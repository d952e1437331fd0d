package pt.bratevex.dif.dem.objects.parameters.constraints;

import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Contract for a validation rule attached to one parameter. Values are checked as the String the
 * web form sends, with no conversion. The Object overload accepts any value, and
 * getValidationResult wraps the outcome. Error text comes in four forms: with or without the value
 * filled in, and in the default or a given language. Parameter types that isSupportedClass rejects
 * always pass validation.
 */
public interface IParameterConstraint {

    /**
     * Receives the constraint's settings as a single string. How that string is read is left to
     * each implementation.
     */
    abstract public void configureConstraint(String constraintString);

    /**
     * This method receives the values as they come from the web interface, always String, and applies the constraint
     * logic Please do not apply data conversion logic for you will be receiving the String representation of the object
     * on the interface. For example, and Integer parameter will have a textfield on the form and whatever a user puts
     * there will be the String Object you receive.
     *
     * @param value the value to validate
     * @param stageInstance the current stage instance
     * @return true is the value satisfied the constraint, false otherwise
     */
    abstract public boolean validateConstraint(String value, IStageInstance stageInstance);

    /**
     * This method receives a value object and applies the constraint logic to it.
     *
     * @param value the value to validate
     * @param stageInstance the current stage instance
     * @return true is the value satisfied the constraint, false otherwise
     */
    abstract public boolean validateConstraint(Object value, IStageInstance stageInstance)
            throws ConfigurationException;

    /**
     * This method returns an error string that describes what is the content of the constrain
     *
     * @return the error message
     */
    abstract public String validationErrorMessage();

    /**
     * @param parseValues true to parse the values, false to leave space in the message
     * @return the error message
     */
    abstract public String validationErrorMessage(boolean parseValues);
    
    /**
     * @param parseValues true to parse the values, false to leave space in the message
     * @param language the language of the message to translate
     * @return the error message
     */
    abstract public String validationErrorMessage(boolean parseValues, String language);

    /**
     * This method returns an error string that describes what is the content of the constrain, usign a message
     *
     * @return the error message
     */
    abstract public String validationErrorMessage(String language);

    /**
     * This method returns the evaluation result of this constraint
     *
     * @param value the value to validate
     * @param stageInstance the current stage instance
     * @return the evaluation result
     */
    abstract public ParameterConstraintResult getValidationResult(Object value,
            IStageInstance stageInstance) throws ConfigurationException;

    /**
     * Returns a Javascript boolean condition that returns true if the client side satisfies the constraint
     *
     * @return the javascript condition
     */
    abstract public String getJavaScriptValidationCondition();

    /**
     * Returns a Javascript boolean condition for the given input that returns true if the client side satisfies the
     * constraint
     *
     * @param inputDefinition the input the condition is written for
     * @return the javascript condition
     */
    abstract public String getJavaScriptValidationCondition(IInputDefinition inputDefinition);

    /**
     * Method that defines if the constraint can do data validation for a given class If the parameter type is not an
     * instance of one of the given classes, then the validate method always returns true
     *
     * @return true is the constraint supports the given class, false otherwise
     */
    abstract public boolean isSupportedClass(Class<?> clazz);

    /**
     * This method connects a certain constraint to the parameter it is validating This allows access to the value
     * meaning, even if the template has not been saved already
     *
     * @param param the parameter being validated
     */
    abstract public void setParameter(IParameter<?> param);
}
