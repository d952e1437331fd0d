/*
 * Prepares the response for the CGD form stage: run sets two response values, one fixed to "true"
 * and one holding the CGD configuration's active flag, then loads the stage's messages.
 * writeMessages gets the message and DEM managers from the IoC registry, finds the stage named
 * after this class and copies its messages for the request's language into the context, with
 * upper-cased keys. init and validator only delegate to the parent.
 */
package tasks.sianet.requirement;

import controller.exceptions.TaskException;

import java.util.Map;

import pt.bratevex.cgd.CGDISConfigurations;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.dem.managers.IMessageManager;
import pt.bratevex.dif.ioc.DIFIoCRegistry;

import tasks.contexts.PaginaAlunoContextConsumer;
import tasks.sianet.baselogic.MatriculasBaseLogic;

public class FichaCGD extends MatriculasBaseLogic implements PaginaAlunoContextConsumer {

	public static String MODELO = "MODELO_CGD";

	/**
	 * Inicializa a tarefa
	 * @throws TaskException Excepcao gerada no base logic
	 * @see tasks.DIFBaseLogic#init()
	 */
	@Override
	public boolean init() {
		return super.init();
	}

	/**
	 * Executa a tarefa
	 * @throws TaskException Excepcao gerada no base logic
	 * @see tasks.sianet.baselogic.MatriculasBaseLogic#run()
	 */
	@Override
	public boolean run() {
		super.getContext().putResponse("autorizaEnvioWSCGD", "true");
		// The active flag is written in its string form, so the page receives "true" or "false".
		getContext().putResponse("envioPorWebserviceCGD43", CGDISConfigurations.getInstance().getActive().toString());
		writeMessages();
		return true;
	}

	/**
	 * Valida os dados
	 * @throws TaskException Excepcao gerada no base logic
	 * @see tasks.sianet.baselogic.MatriculasBaseLogic#validator()
	 */
	@Override
	public void validator() throws TaskException {
		super.validator();
	}

	@SuppressWarnings("unchecked")
	public void writeMessages() {
		IMessageManager messageManager = (IMessageManager) DIFIoCRegistry.getRegistry().getImplementation(IMessageManager.class);
		IDEMManager demManager = (IDEMManager) DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class);
		// The stage is found by the simple class name, so renaming the class changes which stage's
		// messages are loaded.
		IStage stage = demManager.getStage(FichaCGD.class.getSimpleName());
		Map<String, String> stageMessages = messageManager.getMessages(stage, (super.getContext().getDIFRequest()).getDIF2LanguageISO());
		try {
			for (Map.Entry<String, String> message : stageMessages.entrySet()) {
				// Keys that differ only in case collapse into one entry, the later one in
				// iteration order winning; if an exception stops the loop, the entries already
				// copied stay in place.
				super.getContext().getStageMessages().put(message.getKey().toUpperCase(), message.getValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
