/*
 * Defines a startup check: a mandatory flag plus a validate method returning a StartupCheckResult.
 */
package pt.bratevex.dif.startup;

public interface IStartupCheck {
    
    public boolean isMandatory();
    
    public StartupCheckResult validate();
    
}
