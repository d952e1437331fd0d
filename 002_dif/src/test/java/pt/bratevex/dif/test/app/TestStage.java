/*
 * Declares a stage of testservice with one parameter and one feature. Its @Init and @Execute
 * methods bump static counters, which DIFInitializerTest reads around a single init and execute.
 */
package pt.bratevex.dif.test.app;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.features.Feature;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.Init;
import pt.bratevex.dif.dem.annotations.stage.View;

/**
 * A stage whose own @Init and @Execute code counts its runs.
 */
@StageDefinition(id = "teststage", name = "Test Stage", service = "testservice")
@View(target = "teststage.jsp")
public class TestStage {

	/**
	 * Static, so the counts are shared by every instance and every test in the JVM; readers
	 * compare them before and after a call.
	 */
	public static int	initCalls		= 0;
	public static int	executeCalls	= 0;

	@Parameter
	protected String	name;

	@Feature(id = "Report", name = "Report", accessGroup = "staff")
	protected String	report;

	@Init
	public void init() {
		initCalls++;
	}

	@Execute
	public void execute() {
		executeCalls++;
	}
}
