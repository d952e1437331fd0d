package pt.bratevex.dif.test.operations;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.parameter.Persist;
import pt.bratevex.dif.dem.objects.parameters.ParameterScope;

/**
 * A stage with a load-time usage issue: a STATIC persist scope on a non-static attribute.
 */
@StageDefinition(id = "operationsstage", name = "Operations Stage", service = "testservice")
public class OperationsStage {

	@Parameter
	@Persist(scope = ParameterScope.STATIC)
	protected String	note;
}
