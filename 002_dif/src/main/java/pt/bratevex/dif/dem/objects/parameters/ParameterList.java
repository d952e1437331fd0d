/*
 * Holds parameters in a hash map keyed by id, where a parameter added under an existing id
 * replaces the earlier one. Lookups lower-case the requested id but adds store getId() unchanged,
 * so lookups match ids already in lower case.
 */
package pt.bratevex.dif.dem.objects.parameters;

import java.util.HashMap;
import java.util.Map;

import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.utils.config.ConfigurationException;

public class ParameterList {

    private Map<String, IParameter> parameters;

    public ParameterList() {
        this.parameters = new HashMap<String, IParameter>();
    }

    public void addParameter(IParameter<?> parameter) {
        parameters.put(parameter.getId(), parameter);
    }

    public ParameterList addParameters(ParameterList list) {
        // Entries from the other list overwrite same-id entries here; returns this list for
        // chaining.
        parameters.putAll(list.getParameters());
        return this;
    }

    public ParameterList cloneMe() throws CloneNotSupportedException {
        ParameterList parameterListObj = new ParameterList();
        for (String key : parameters.keySet()) {	        
            parameterListObj.parameters.put(key, this.parameters.get(key).clone());
        }       
        return parameterListObj;
    }

    public IParameter<?> getParameter(String id) {
        if (id != null) {
        	id = id.toLowerCase();
        }
        return parameters.get(id);
    }

    public <T> IParameter<T> getParameter(String id, Class<T> clazz) {
        // Unlike the one-argument lookup, a null id throws NullPointerException here, and clazz is
        // never checked.
        return parameters.get(id.toLowerCase());
    }

    public Map<String, IParameter> getParameters() {
        return parameters;
    }

    public void updatesParameter(IParameter parameter) throws ParameterException, ConfigurationException {
        IParameter old = parameters.get(parameter.getId());
        if (old == null) {
            addParameter(parameter);
        } else {
        	// An existing entry keeps its own object and only takes the new value, with null
        	// passed as data context for both read and write.
        	old.setValue(parameter.getValue(null), null);
        }
    }

}
