/*
 * A stage that reads one request parameter, name, checked against its constraints, and gives the
 * view either the name or the messages of every failed check. The framework fills both annotated
 * fields from the request before the @Execute method uses them.
 */
package example.greeting;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.InjectParameterErrors;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterError;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrorList;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrors;

/**
 * A public stage: greets the name it is given, or lists why the name is not valid.
 */
@StageDefinition(id = "hello", name = "Hello", service = "greetings")
@View(target = "/WEB-INF/views/hello.jsp")
public class HelloStage {

	/**
	 * Must be present, letters only and at most 20 characters; a value such as "Ana?!" fails the
	 * alphabetic check.
	 */
	@Parameter(constraints = "required,alphabetic,maxsize=20")
	protected String name;

	@InjectParameterErrors
	protected ParameterErrors errors;

	@Execute
	public void execute(IDIFContext context) {
		// Only one of the two results is set, so the view can tell a valid name (name present)
		// from a failure (errors present).
		if (errors.hasErrors()) {
			List<String> messages = new ArrayList<String>();

			// Errors are grouped per parameter; their messages are flattened into one list for the
			// view.
			for (ParameterErrorList errorList : errors.getAllParameterErrors().values()) {
				for (ParameterError error : errorList.getErrorList()) {
					messages.add(error.getMessage());
				}
			}
			context.addStageResult("errors", messages);
		} else {
			context.addStageResult("name", name);
		}
	}
}
