/*
 * Holds a parameter whose value is a Boolean and converts it to the other value forms the
 * parameter base class asks for. Reading goes through getValue, which turns an unset (null) value
 * from the superclass into false, so the numeric and string conversions see only true or false and
 * map them to 1 or 0 and "true" or "false". Writing from text lowercases the input, rewrites
 * on/off and yes/no words to true/false, then passes the parsed result to the superclass setValue,
 * which returns a ParameterErrorList.
 */
package pt.bratevex.dif.dem.objects.parameters.types;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrorList;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.utils.config.ConfigurationException;

public class BooleanParameter extends AbstractParameter<Boolean> {

	/**
	 * Built with an instance initializer on an anonymous ArrayList subclass; it holds only
	 * Boolean's canonical class name, and every call to getSupportedClasses returns this same list
	 * instance.
	 */
	private static final List<String> supportedClasses = new ArrayList<String> () {

		{
			add(Boolean.class.getCanonicalName());
		}
		
	};

	public BooleanParameter() {
    }

	@Override
	public List<String> getSupportedClasses() {
		return supportedClasses;
	}

	/* (non-Javadoc)
     * @see pt.bratevex.dif.dem.objects.parameters.types.AbstractParameter#getValue(pt.bratevex.dif.controller.interfaces.IDIFContext)
     */
    @Override
    public Boolean getValue(IDIFContext context) throws ParameterException {
        // The superclass may yield null when nothing has been set, so null is mapped to false here
        // and the conversion methods below rely on a non-null result.
        Boolean temp = super.getValue(context);

        if(temp == null) {
            return false;
        }
        else {
            return temp;
        }
    }

    /* (non-Javadoc)
     * @see pt.bratevex.dif.dem.objects.parameters.types.AbstractParameter#getValueAsBigDecimal(pt.bratevex.dif.controller.interfaces.IDIFContext)
     */
    @Override
    public BigDecimal getValueAsBigDecimal(IDIFContext context) throws ParameterException {

        // True gives 1 and false or unset gives 0, both with scale zero.
        return getValue(context) ? BigDecimal.valueOf(1) : BigDecimal.valueOf(0);
    }

   /* (non-Javadoc)
     * @see pt.bratevex.dif.dem.objects.parameters.types.AbstractParameter#getValueAsBoolean(pt.bratevex.dif.controller.interfaces.IDIFContext)
     */
    @Override
    public boolean getValueAsBoolean(IDIFContext context) throws ParameterException {
        Boolean value = getValue(context);
        return value != null ? value : false;
    }

    /* (non-Javadoc)
     * @see pt.bratevex.dif.dem.objects.parameters.types.AbstractParameter#getValueAsDate(pt.bratevex.dif.controller.interfaces.IDIFContext)
     */
    @Override
    public Date getValueAsDate(IDIFContext context) {

        // A boolean has no date form, so this returns null instead of throwing.
        return null;
    }

    /* (non-Javadoc)
     * @see pt.bratevex.dif.dem.objects.parameters.types.AbstractParameter#getValueAsDouble(pt.bratevex.dif.controller.interfaces.IDIFContext)
     */
    @Override
    public Double getValueAsDouble(IDIFContext context) throws ParameterException {

        return getValue(context) ? 1D : 0D;
    }

    /* (non-Javadoc)
     * @see pt.bratevex.dif.dem.objects.parameters.types.AbstractParameter#getValueAsLong(pt.bratevex.dif.controller.interfaces.IDIFContext)
     */
    @Override
    public Long getValueAsLong(IDIFContext context) throws ParameterException {

        return getValue(context) ? 1L : 0L;
    }

    /* (non-Javadoc)
     * @see pt.bratevex.dif.dem.objects.parameters.types.AbstractParameter#getValueAsString(pt.bratevex.dif.controller.interfaces.IDIFContext)
     */
    @Override
    public String getValueAsString(IDIFContext context) throws ParameterException {

        // Going through getValueAsBoolean means an unset value prints as "false".
        return Boolean.toString(getValueAsBoolean(context));
    }

    /* (non-Javadoc)
     * @see pt.bratevex.dif.dem.objects.parameters.types.AbstractParameter#isNumeric()
     */
    @Override
    public boolean isNumeric() {

        return false;
    }

    /* (non-Javadoc)
     * @see pt.bratevex.dif.dem.objects.parameters.types.AbstractParameter#setValueFromString(java.lang.String, pt.bratevex.dif.dem.interfaces.IStageInstance, boolean)
     */
    @Override
    public ParameterErrorList setValueFromString(String value, IStageInstance stageInstance, boolean initializationInProgress) throws ConfigurationException {

        // Null and empty text clear the value instead of being parsed, and use the setValue
        // overload without the initialization flag.
        if(value == null || "".equals(value)) {
            return setValue((Boolean) null, stageInstance);
        }
        else {
            // Lowercasing first lets the replacements match any case, e.g. "YES" becomes "yes",
            // then "true", which parseBoolean reads as true; any text that does not end up as
            // "true" parses as false.
            value = value.toLowerCase();
            value = value.replace("on", "true");
            value = value.replace("off", "false");
            value = value.replace("yes", "true");
            value = value.replace("no", "false");

            return setValue(Boolean.parseBoolean(value), stageInstance, initializationInProgress);
        }
    }
}
