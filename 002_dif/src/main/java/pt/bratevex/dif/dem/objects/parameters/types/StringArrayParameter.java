/*
 * Holds a parameter value as a StringArray, which is read and written as comma-separated text. The
 * boolean, date, double and long getters interpret only a value with exactly one element and
 * otherwise return false or null. The BigDecimal getter instead parses the whole comma-joined
 * string, so a value with several elements fails there. Text input goes through
 * setValueFromString, which builds a StringArray and passes it to the inherited setValue.
 */
package pt.bratevex.dif.dem.objects.parameters.types;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrorList;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class StringArrayParameter extends AbstractParameter<StringArray> {

    /**
     * A single shared static list, returned as the same instance by every call to
     * getSupportedClasses.
     */
    private static final List<String> supportedClasses = new ArrayList<String>() {
        {
            add(StringArray.class.getCanonicalName());
        }
    };


    @Override
    protected String convertObjectToString(Object object) {

        if (object == null) {
            return null;
        } else {
            // A StringArray is joined with commas; any other non-null object falls back to its own
            // toString.
            if (object instanceof StringArray) {
                StringArray obgAsStringArray = (StringArray) object;
                return CollectionUtils.listToCommaSeparatedString(obgAsStringArray);
            }
            return object.toString();
        }
    }

    @Override
    public List<String> getSupportedClasses() {

        return supportedClasses;
    }

    @Override
    public BigDecimal getValueAsBigDecimal(IDIFContext context) throws ParameterException {

        try {
            // Any failure is wrapped as a ParameterException, including a null value, which the
            // BigDecimal constructor rejects.
            return new BigDecimal(this.getValueAsString(context));
        } catch (Exception e) {
            throw new ParameterException("Error parsing value", e, this);
        }
    }

    @Override
    public boolean getValueAsBoolean(IDIFContext context) throws ParameterException {

        StringArray value = this.getValue(context);
        // For example, a value of ["true"] gives true, while ["true","false"], an empty array or
        // null gives false without parsing anything.
        if (value != null && value.size() == 1) {
            return Boolean.parseBoolean(value.get(0));
        }
        return false;
    }

    @Override
    public Date getValueAsDate(IDIFContext context) throws ParameterException {

        StringArray value = this.getValue(context);
        // Only a single element is handed to DateUtils, and its ParseException is wrapped; any
        // other size returns null.
        if (value != null && value.size() == 1) {
            try {
                return DateUtils.stringToDate(value.get(0));
            } catch (ParseException e) {
                throw new ParameterException("Error parsing value", e, this);
            }
        }
        return null;
    }

    @Override
    public Double getValueAsDouble(IDIFContext context) throws ParameterException {

        StringArray value = this.getValue(context);
        if (value != null && value.size() == 1) {
            try {
                // For example, ["3.5"] gives 3.5 and ["1","2"] gives null, while ["x"] throws a
                // wrapped ParameterException.
                return Double.parseDouble(value.get(0));
            } catch (Exception e) {
                throw new ParameterException("Error parsing value", e, this);
            }
        }
        return null;
    }

    @Override
    public Long getValueAsLong(IDIFContext context) throws ParameterException {

        StringArray value = this.getValue(context);
        if (value != null && value.size() == 1) {
            try {
                return Long.parseLong(value.get(0));
            } catch (Exception e) {
                throw new ParameterException("Error parsing value", e, this);
            }
        }
        return null;
    }

    @Override
    public String getValueAsString(IDIFContext context) throws ParameterException {

        StringArray currentValue = this.getValue(context);
        if (currentValue == null) {
            return null;
        }
        // Uses the same joining as convertObjectToString, so both produce identical text for the
        // same array.
        return CollectionUtils.listToCommaSeparatedString(currentValue);
    }

    @Override
    public boolean isNumeric() {

        // Reports false even though the numeric getters can parse a single numeric element.
        return false;
    }

    @Override
    public ParameterErrorList setValueFromString(String value, IStageInstance stageInstance,
            boolean initializationInProgress) throws ConfigurationException {

        // A null clears the value through setValue instead of building an empty StringArray.
        if (value == null) {
            return this.setValue(null, stageInstance, initializationInProgress);
        }

        StringArray valueAsStringArray = new StringArray();
        // Splitting is left to StringArray; the error list from setValue is returned unchanged.
        valueAsStringArray.setFromCommaSeparatedString(value);
        return this.setValue(valueAsStringArray, stageInstance, initializationInProgress);
    }

}
