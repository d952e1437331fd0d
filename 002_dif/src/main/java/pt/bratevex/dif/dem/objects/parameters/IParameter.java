package pt.bratevex.dif.dem.objects.parameters;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.parameters.constraints.IParameterConstraint;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrorList;
import pt.bratevex.dif.dem.objects.parameters.rules.IParameterRule;
import pt.bratevex.dif.dem.objects.parameters.validators.IParameterValidator;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Interface that defines a Parameter
 * 
 * 
 * @param <T>
 *            The class of parameter value
 */
public interface IParameter<T> extends Cloneable {

	/**
	 * @return	Create a new object with the same values that this one. Warning: A
	 *			modification on the created object is "propagated" to this
	 *			object
	 * @throws CloneNotSupportedException
	 */
    public IParameter<T> clone() throws CloneNotSupportedException;

	/**
	 * Sets every field from typed values in one call and declares no checked exceptions, unlike
	 * initialize.
	 */
	public void forceInitialize(boolean allowAnonymous, Map<String, IParameterConstraint> constraints, T value, String id,
								String parentID, ParameterScope parameterScope, ParameterContext parameterContext,
								String formLinked, Entity parentType, boolean compositeParameterValues,
								boolean persistToRepository, boolean required,
								FormConfigurableDefinition formConfigurableDefinition, List<IParameterRule<T>> rules,
								Map<String, IParameterValidator> validators, T defaultValue);

	/**
	 * For composite parameters, gets the value of each key
	 * @param dataContext
	 * @return
	 * @throws ParameterException 
	 */
	public Map<String, String> getCompositeParameterValues(IDIFContext dataContext) throws ParameterException;

	/**
	 * @return The parameter's constraints
	 */
	public Map<String, IParameterConstraint> getConstraints();

	/**
	 * Says which properties a form may edit; a newly constructed definition has every flag false.
	 */
	public FormConfigurableDefinition getFormConfigurableDefinition();

    public String getFormLinked();
    
    public void setFormLinked(String form);

	/**
	 * ParameterList stores a parameter under this value as given, but its getParameter lowercases
	 * the key, so a mixed-case id is not found that way.
	 */
	public String getId();

	/**
	 * @return The Parameter scope
	 */
	public ParameterScope getParameterScope();

	/**
	 * @return The element identifier that this parameter is linked to
	 */
	public String getParentID();
	
	/**
	 * @return The element type that this parameter is linked to
	 */
    public Entity getParentType();
    
	public List<IParameterRule<T>> getRules();

    /**
     * @return the supportedClasses
     */
    public List<String> getSupportedClasses();
    
    public Map<String, IParameterValidator> getValidators();

    /**
     * ParameterList.updatesParameter calls this with a null context, so an implementation must
     * accept null here.
     */
    public T getValue(IDIFContext dataContext) throws ParameterException;
    
    public BigDecimal getValueAsBigDecimal(IDIFContext dataContext) throws ParameterException;
    
    public boolean getValueAsBoolean(IDIFContext dataContext) throws ParameterException;
   
	public Date getValueAsDate(IDIFContext dataContext) throws ParameterException;
	
	public DocumentRepositoryEntry getValueAsDocument(IDIFContext dataContext) throws ParameterException;
	
	public Double getValueAsDouble(IDIFContext dataContext) throws ParameterException;
	
	public Long getValueAsLong(IDIFContext dataContext) throws ParameterException;
	
	public String getValueAsString(IDIFContext dataContext) throws ParameterException;

	/**
	 * Here the default arrives as text rather than as T, and no current value is passed.
	 */
	public void initialize(String parentID, Entity parentType, String id, FormConfigurableDefinition formConfigurableDefinition,
			boolean allowAnonymous, boolean required, ParameterScope parameterScope,
			String formLinked, String defaultValue, Map<String, IParameterValidator> validators, List<IParameterRule<T>> rules)
			throws ParameterException, ConfigurationException;

	public boolean isAllowAnonymous();
	
	boolean isCompositeParameterValues();
	
	public boolean isFormConfigurable();
	
	public void setFormConfigurable(FormConfigurableDefinition formConfigurable);
	
	public boolean isNumeric();
	
	boolean isPersistToRepository();

	public boolean isReferencedInARuleFromAnotherParameter();
	
	public void setReferencedInARuleFromAnotherParameter(boolean referencedInRuleFromAnotherParameter);
	
	/**
	 * @return Returns true if the "mandatory" constraint is active.
	 */
	public boolean isRequired();
	
	public boolean isStringSetterSupported();
	
	/**
	 * Reports errors as a returned list, in the same way as setValue.
	 */
	public ParameterErrorList refreshParameterValue(IStageInstance dataContext) throws ConfigurationException;

	/**
	 * setDefaultValue value
	 * 
	 * @param dataContext
	 * @throws ConfigurationException
	 */
	public ParameterErrorList setDefaultValue(IStageInstance dataContext) throws ConfigurationException;

	/**
	 * setDefaultValue value
	 * 
	 * @param dataContext
	 * @throws ConfigurationException
	 */
	public ParameterErrorList setDefaultValue(IStageInstance dataContext, boolean checkParameterRules)
			throws ConfigurationException;

	/**
	 * @param value
	 *            The value of the parameter
	 * @param dataContext
	 * @return The errors found while validating the value
	 * @throws ConfigurationException 
	 */
	public ParameterErrorList setValue(T value, IStageInstance dataContext) throws ConfigurationException;

    /**
     * Validation problems come back in the returned list; only configuration failures are thrown.
     * ParameterList calls the two-argument form with a null stage instance.
     */
    public ParameterErrorList setValue(T value, IStageInstance dataContext, boolean checkParameterRules) throws ConfigurationException;
    
	/**
	 * Text form of setValue, reporting errors the same way.
	 */
	public ParameterErrorList setValueFromString(String value, IStageInstance dataContext) throws ConfigurationException;

    public ParameterErrorList setValueFromString(String value, IStageInstance dataContext, boolean checkParameterRules) throws ConfigurationException;
    

}
