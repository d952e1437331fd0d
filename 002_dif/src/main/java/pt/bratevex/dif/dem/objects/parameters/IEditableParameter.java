/*
 * Lets callers change a parameter's context, scope and required flag through plain setters.
 */
package pt.bratevex.dif.dem.objects.parameters;

public interface IEditableParameter {
    
    public void setParameterContext(ParameterContext parameterContext);
    
    public void setParameterScope(ParameterScope parameterScope);
    
    public void setRequired(boolean required);
}
