/*
 * Stages of paramsservice, each a static nested class, for testing how a request moves between
 * stages. Two stages redirect from execute: one to rulesstage with a query string, and one back to
 * itself. The others throw from execute, so the framework has to pick the error view, the error
 * stage or the exception handler stage. That choice depends on whether the thrown class matches
 * the annotation's exception list, or the annotation lists no exceptions at all.
 */
package pt.bratevex.dif.test.params;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.ErrorStage;
import pt.bratevex.dif.dem.annotations.stage.ErrorView;
import pt.bratevex.dif.dem.annotations.stage.ExceptionHandler;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.View;

/**
 * Stages that redirect, and stages whose exception goes to their error view, their error stage or the stage that
 * handles it.
 */
public class FlowStages {

	@StageDefinition(id = "redirectstage", name = "Redirect", service = "paramsservice")
	public static class RedirectStage {

		@Context
		public IDIFContext	context;

		@Execute
		public void execute() {
			// The second argument is a query string, so rulesstage receives email set to
			// "redirected".
			context.redirectTo("rulesstage", "email=redirected");
		}
	}

	@StageDefinition(id = "loopstage", name = "Loop", service = "paramsservice")
	public static class LoopStage {

		@Context
		public IDIFContext	context;

		@Execute
		public void execute() {
			// Each execute redirects back to this same stage.
			context.redirectTo("loopstage", true);
		}
	}

	@StageDefinition(id = "errorviewstage", name = "Error view", service = "paramsservice")
	@View(target = "ok.jsp")
	@ErrorView(target = "failed.jsp", exceptions = "java.lang.IllegalStateException")
	public static class ErrorViewStage {

		@Execute
		public void execute() {
			throw new IllegalStateException("to the error view");
		}
	}

	@StageDefinition(id = "errorstagestage", name = "Error stage", service = "paramsservice")
	@ErrorStage(target = "errortarget", exceptions = "java.lang.IllegalArgumentException")
	public static class ErrorStageStage {

		@Execute
		public void execute() {
			throw new IllegalArgumentException("to the error stage");
		}
	}

	@StageDefinition(id = "defaulterrorviewstage", name = "Default error view", service = "paramsservice")
	@ErrorView(target = "default-error.jsp")
	@ErrorStage(target = "errortarget")
	public static class DefaultErrorViewStage {

		@Execute
		public void execute() {
			throw new IllegalStateException("to the default error view");
		}
	}

	@StageDefinition(id = "defaulterrorstagestage", name = "Default error stage", service = "paramsservice")
	@ErrorStage(target = "errortarget", exceptions = "java.lang.IllegalArgumentException")
	public static class DefaultErrorStageStage {

		@Execute
		public void execute() {
			throw new IllegalStateException("to the default error stage");
		}
	}

	/**
	 * The stage that both error-stage annotations point to; it shows errortarget.jsp.
	 */
	@StageDefinition(id = "errortarget", name = "Error target", service = "paramsservice")
	@View(target = "errortarget.jsp")
	public static class ErrorTargetStage {
	}

	@StageDefinition(id = "unhandledstage", name = "Unhandled", service = "paramsservice")
	public static class UnhandledStage {

		@Execute
		public void execute() {
			// This stage has no error annotation, so only a stage declaring FlowTestException as
			// handled can take it.
			throw new FlowTestException("to the handler");
		}
	}

	@StageDefinition(id = "handlerstage", name = "Handler", service = "paramsservice")
	@ExceptionHandler(exceptions = "pt.bratevex.dif.test.params.FlowTestException")
	@View(target = "handler.jsp")
	public static class HandlerStage {
	}
}
