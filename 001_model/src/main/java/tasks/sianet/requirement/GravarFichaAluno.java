/*
 * Saves the student record form: run first lets the parent save step run, then has
 * FichaAlunoInformationProcessor store the student data for the session's course and student, and
 * afterwards redirects to service INDSP, stage 4. setRequirementId takes the requirement id from
 * RequirementImpl's name, and getRequirementId returns that stored value.
 */
package tasks.sianet.requirement;

import modules.requirements.implementation.sianet.fichaaluno.RequirementImpl;

import pt.bratevex.siges.model.storedprocs.SIGESStoredProcedures;

import tasks.DIFRedirection;
import tasks.csenet.baselogic.FichaAlunoInformationProcessor;

public class GravarFichaAluno extends BaseGravar {

    /**
     * @see tasks.sianet.requirement.BaseGravar#getRequirementId()
     */
    @Override
    public String getRequirementId() {
        return requirementId;
    }

    /**
     * Inicializa as variaveis
     * @see tasks.sianet.requirement.BaseGravar#init()
     */
    @Override
    public boolean init() {
        super.init();
        return true;
    }

    /**
     * Executa a tarefa
     * @see tasks.sianet.requirement.BaseGravar#run()
     */
    @Override
    public boolean run() {
    	try {
    		super.run();

    		FichaAlunoInformationProcessor alunoInformationProcessor = new FichaAlunoInformationProcessor(getContext(), super.getSessionMatricula().getCdCurso(), super.getSessionMatricula().getCdAluno());
    		alunoInformationProcessor.saveStudentInformation();
		} catch (Exception e) {
			// Exceptions from the parent run or from the save are not rethrown; the message is
			// passed through SIGESStoredProcedures and put on the request as "errorMessage", and
			// the redirect below still happens.
			getContext().getHTTPRequest().setAttribute("errorMessage", SIGESStoredProcedures.getErrorMessageFromSQL(e.getMessage()));
		}
        DIFRedirection redirection = getContext().getDIFRequest().getDefaultRedirector();
        redirection.setService("INDSP");
        redirection.setStage(new Short("4"));
        getContext().getDIFRequest().setRedirection(redirection);

        return true;
    }

    /**
     * Instancia requirementId
     * @see tasks.sianet.requirement.BaseGravar#setRequirementId()
     */
    @Override
    public void setRequirementId() {
    	RequirementImpl requirement = new RequirementImpl();
        this.requirementId = requirement.getName();
    }
}
