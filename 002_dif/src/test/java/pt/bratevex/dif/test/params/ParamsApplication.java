/*
 * Declares application paramsapp, which owns paramsservice and its test stages.
 */
package pt.bratevex.dif.test.params;

import pt.bratevex.dif.dem.annotations.entities.ApplicationDefinition;

@ApplicationDefinition(id = "paramsapp", name = "Parameters Application")
public class ParamsApplication {
}
