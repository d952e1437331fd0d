/*
 * Declares one contract: implementers expose a string identifier through getId.
 */
package pt.bratevex.dif.dem.objects.parameters.constraints;

public interface IInputDefinition {
    public String getId();
}
