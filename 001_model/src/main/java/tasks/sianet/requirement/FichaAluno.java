package tasks.sianet.requirement;

import annotations.AjaxMethod;

import controller.exceptions.TaskException;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

import tasks.csenet.baselogic.FichaAlunoInformationProcessor;
import tasks.sianet.baselogic.MatriculasBaseLogic;

/**
 * Task behind the student record page. Its Ajax handlers pass the request and DOM straight to
 * FichaAlunoInformationProcessor and add no logic of their own.
 */
public class FichaAluno extends MatriculasBaseLogic {

	/**
     * Verifica a habilitacao de acesso do aluno
     *
	 * @param req Instancia do request
	 * @param dom Instancia do DOM
     */
	@AjaxMethod(resultType="JSON")
    public static void verificaHabilitacaoSuperior(HttpServletRequest req, Document dom) {
        // This handler is static. The other Ajax handlers in this class are instance methods.
        FichaAlunoInformationProcessor.verificaHabilitacaoSuperior(req, dom);
    }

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
        Boolean result = super.run();
        
        // Student information is published only if the base run succeeded. The processor is built
        // from the course and student codes held in the session enrolment.
        if (result) {
            FichaAlunoInformationProcessor alunoInformationProcessor = new FichaAlunoInformationProcessor(getContext(), getSessionMatricula().getCdCurso(), getSessionMatricula().getCdAluno());

            // Attemps validation on load except if the student is working on a new enrolment
            alunoInformationProcessor.setValidateOnLoad( !getSessionMatricula().isTipoMatricula() || getSessionMatricula().isReinscricao());

            // Any exception while publishing is printed, not rethrown, and makes run return false.
            try {
            	alunoInformationProcessor.publishStudentInformation();
            } catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
        }

        // Returns the base result, or false when publishing failed.
        return result;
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

    /**
     * Valida o numero de contribuinte
     *
     * @param req Instancia do request
     * @param dom Instancia do DOM
     */
    @AjaxMethod(resultType="JSON")
    public void validateNrContribuinte(HttpServletRequest req, Document dom) {
		// May be null when the parameter is absent. It is passed on as is.
		String nrContribuinte = req.getParameter("nrContribuinteValidate");
		Long cdPaisFiscal = null;
		
		// A missing or non-numeric cdPaisFiscalValidate makes new Long throw
		// NumberFormatException. The empty catch then leaves cdPaisFiscal null, and validation
		// still runs with a null country.
		try {
			cdPaisFiscal = new Long(req.getParameter("cdPaisFiscalValidate"));
		} catch (Exception e) {}
		
    	FichaAlunoInformationProcessor.validateNrContribuinte(nrContribuinte, cdPaisFiscal, dom);
    }
    
    /**
     * Carrega a combo cursosProveniencia
     * @param req Instancia do HTTPServletRequest
     * @return Resposta em JSON
     */
    @AjaxMethod(resultType="JSON")
	public String loadCursosProvenienciaCB(HttpServletRequest req) {
		return FichaAlunoInformationProcessor.loadCursosProveniencia(req);
	}

    /**
     * Carrega a combo instituicoesProveniencia
     * @param req Instancia do HTTPServletRequest
     * @return Resposta em JSON
     */
    @AjaxMethod(resultType="JSON")
	public String loadInstituicoesProvenienciaCB(HttpServletRequest req) {
		return FichaAlunoInformationProcessor.loadInstituicoesProveniencia(req);
	}
	
    /**
     * Carrega a combo instituicoesProvenienciaEnsinoSuperior
     * @param req Instancia do HTTPServletRequest
     * @return Resposta em JSON
     */
    @AjaxMethod(resultType="JSON")
	public String loadInstituicoesProvenienciaEnsinoSuperiorCB(HttpServletRequest req) {
		return FichaAlunoInformationProcessor.loadInstituicoesProvenienciaEnsinoSuperior(req);
	}

    /**
     * Carrega a combo paisFiscal
     *
     * @param req Instancia do request
     * @return Resposta em JSON
     */
    @AjaxMethod(resultType="JSON")
    public String loadPaisFiscalCB(HttpServletRequest req) {
    	// The fiscal, address, Morfer, provenance, secondary-school and nationality combos all
    	// load the same nationalities list. Only the birth-country combo uses its own loader,
    	// loadCdNatPaisCB.
    	return FichaAlunoInformationProcessor.loadNacionacionalidades(req);
    }


    /**
     * Carrega a combo paisMorada
     *
     * @param req Instancia do request
     * @return Resposta em JSON
     */
    @AjaxMethod(resultType="JSON")
    public String loadPaisMoradaCB(HttpServletRequest req) {
    	return FichaAlunoInformationProcessor.loadNacionacionalidades(req);
    }
    
    /**
     * Carrega a combo paisMorfer
     *
     * @param req Instancia do request
     * @return Resposta em JSON
     */
    @AjaxMethod(resultType="JSON")
    public String loadPaisMorferCB(HttpServletRequest req) {
    	return FichaAlunoInformationProcessor.loadNacionacionalidades(req);
    }
    
    /**
     * Carrega a combo paisProveniencia
     *
     * @param req Instancia do request
     * @return Resposta em JSON
     */
    @AjaxMethod(resultType="JSON")
    public String loadPaisProveniencia(HttpServletRequest req) {
    	return FichaAlunoInformationProcessor.loadNacionacionalidades(req);
    }

    /**
     * Carrega a combo paisEnsinoSec
     *
     * @param req Instancia do request
     * @return Resposta em JSON
     */
    @AjaxMethod(resultType="JSON")
    public String loadPaisEnsinoSec(HttpServletRequest req) {
    	return FichaAlunoInformationProcessor.loadNacionacionalidades(req);
    }

	/**
	 * Carrega a combo pais de naturalidade
	 *
	 * @param req Instancia do request
	 * @return Resposta em JSON
	 */
	@AjaxMethod(resultType="JSON")
	public String loadCdNatPaisCB(HttpServletRequest req) {
		return FichaAlunoInformationProcessor.loadCdNatPaisCB(req);
	}   
	
	/**
	 * Carrega a combo Nacionalidade
	 *
	 * @param req Instancia do request
	 * @return Resposta em JSON
	 */
	@AjaxMethod(resultType="JSON")
	public String loadCdNacionaCB(HttpServletRequest req) {
		return FichaAlunoInformationProcessor.loadNacionacionalidades(req);
	}
	
	/**
	 * Carrega uma combo
	 *
	 * @param req Instancia do request
	 * @param dom Instancia do DOM
	 * @throws TaskException Excepcao gerada ao carregar as combos
	 */
	@AjaxMethod(resultType="XML")
	public void loadCombo(HttpServletRequest req, Document dom) {
		// XML handlers write into the given DOM. The JSON handlers return a string instead.
		FichaAlunoInformationProcessor.loadCombo(req, dom);
	}

    /**
     * Carrega um input
     *
     * @param req Instancia do request
     * @param dom Instancia do DOM
     * @throws TaskException Excepcao gerada ao carregar o input
     */
    @AjaxMethod(resultType="XML")
    public void loadInput(HttpServletRequest req, Document dom) {
        FichaAlunoInformationProcessor.loadInput(req, dom);
    }
    
    /**
     * Loads the professions combo and returns it as JSON.
     */
    @AjaxMethod(resultType="JSON")
    public String loadProfissoesCB(HttpServletRequest req) {
    	return FichaAlunoInformationProcessor.loadProfissoesCB(req);
    }

}
