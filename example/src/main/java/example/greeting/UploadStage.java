/*
 * A stage that takes one uploaded file as the document parameter, which the framework stores in
 * the document repository as it fills the field, and shows it. It always publishes the parameter
 * error messages, possibly an empty list. When a document was bound it also publishes the entry
 * and whether the current session may read it, as decided by the repository manager looked up from
 * the IoC registry.
 */
package example.greeting;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.AddDocumentToRepository;
import pt.bratevex.dif.dem.annotations.parameter.InjectParameterErrors;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterError;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrorList;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrors;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.dif.utils.extensions.document.IDocumentRepositoryManager;

/**
 * A public stage: stores the document uploaded to it in the document repository (or reloads the one named by
 * "document_docid") and shows it, with whether the session may read it.
 */
@StageDefinition(id = "upload", name = "Upload", service = "greetings")
@View(target = "/WEB-INF/views/upload.jsp")
public class UploadStage {

	/**
	 * Filled from a multipart file part named document, or from an existing entry whose ID is
	 * given as document_docid, as the integration test does.
	 */
	@Parameter
	@AddDocumentToRepository
	protected DocumentRepositoryEntry document;

	@InjectParameterErrors
	protected ParameterErrors errors;

	@Execute
	public void execute(IDIFContext context) {
		// Every parameter's error messages are collected into one flat list.
		List<String> messages = new ArrayList<String>();

		for (ParameterErrorList errorList : errors.getAllParameterErrors().values()) {
			for (ParameterError error : errorList.getErrorList()) {
				messages.add(error.getMessage());
			}
		}
		// Set even when the list is empty, so the view always has it.
		context.addStageResult("errors", messages);

		// Null when no document was bound, and then only the errors are published.
		if (document != null) {
			// Looked up from the IoC registry on each request rather than injected into a field.
			IDocumentRepositoryManager repository = DIFIoCRegistry.getRegistry().getImplementation(IDocumentRepositoryManager.class);

			context.addStageResult("document", document);
			// Authorization is asked by the entry's repository ID for the current session; the
			// integration test expects true right after an upload in the same session.
			context.addStageResult("authorized", repository.isDocumentAuthorizedInCurrentSession(context.getSession(), document.getId()));
		}
	}
}
