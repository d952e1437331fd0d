/*
 * Declares paramsservice under paramsapp, the service every stage in this package belongs to.
 */
package pt.bratevex.dif.test.params;

import pt.bratevex.dif.dem.annotations.entities.ServiceDefinition;

@ServiceDefinition(id = "paramsservice", name = "Parameters Service", application = "paramsapp")
public class ParamsService {
}
