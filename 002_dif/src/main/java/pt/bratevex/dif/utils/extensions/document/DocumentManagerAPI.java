package pt.bratevex.dif.utils.extensions.document;

import pt.bratevex.dif.dem.interfaces.IDIFAPI;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;

/**
 * Constructs the DocumentManagerAPI instance and defines the order in which it should be initialized by DIF.
 *
 */
public class DocumentManagerAPI implements IDIFAPI {

	/**
	 * The constructor of DocumentManagerAPI
	 */
	public DocumentManagerAPI() {

	}

	@Override
	public void initialize() throws InternalFrameworkException {
		// Delegates to whichever IDocumentRepositoryManager implementation the IoC registry
		// resolves, so what gets initialized depends on that binding.
		DIFIoCRegistry.getRegistry().getImplementation(IDocumentRepositoryManager.class).inicialize();
	}

	@Override
	public Integer order() {
		// Position of this API in DIF's initialization sequence.
		return 1;
	}
}
