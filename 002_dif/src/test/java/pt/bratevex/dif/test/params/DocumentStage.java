package pt.bratevex.dif.test.params;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;

/**
 * A document parameter, reloaded from the repository through "document_docid".
 */
@StageDefinition(id = "documentstage", name = "Document", service = "paramsservice")
public class DocumentStage {

	@Parameter
	public DocumentRepositoryEntry	document;
}
