/*
 * Saves the CGD form step. init reads the "tomeiConhecimento" and "autorizaEnvioWSCGD" request
 * attributes, loads the student, the course and the stored "MODELO_CGD" print document for the
 * session's enrolment, and creates a new FichaCGDData. When the first attribute is "S", run
 * renders that data to a temporary PDF, stores it through setPDFIntoBD and deletes the file. When
 * the CGD configuration is active, run then records the send authorization on the session and on
 * the enrolment row. It finishes by redirecting to service INDSP, stage 4.
 */
package tasks.sianet.requirement;

import controller.exceptions.TaskException;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.http.HttpServletResponse;

import model.cse.dao.AlunoData;
import model.cse.dao.CSEFactoryHome;
import model.cse.dao.CursoData;
import model.sia.dao.DocumentosImprimirData;
import model.sia.dao.FichaCGDData;
import model.sia.dao.FichaCGDHome;
import model.sia.dao.FichaCGDPDFHome;
import model.sia.dao.SIAFactoryHome;

import modules.requirements.implementation.sianet.dadoscgd.RequirementImpl;

import pt.bratevex.cgd.CGDISConfigurations;
import pt.bratevex.dif.dem.annotations.siges.ISIGESInstanceInitializer;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.siges.model.ISIGESInstance;
import pt.bratevex.siges.model.data.sia_optico.MatriculasSiaOpt;

import tasks.DIFRedirection;
import tasks.DIFRequest;
import tasks.sianet.data.SessionMatricula;

import util.io.FileUtil;
import util.pdf.PDFDocument;

public class GravarFichaCGD extends BaseGravar {

    public static String MODELO = "MODELO_CGD";

    /**
     * Raw request attribute; run counts only the exact value "on" as authorization.
     */
    private String autorizaEnvioWSCGD;

    private CursoData cursoData = null;

    private AlunoData dadosAluno = null;

    /**
     * Print document loaded by init; setPDFIntoBD inserts a new one when this is null and updates
     * it otherwise.
     */
    public DocumentosImprimirData docImp = null;

    /**
     * Set by init to a new FichaCGDData; run renders this object into the PDF.
     */
    private FichaCGDData fichaAluno = null;

    public SessionMatricula matricula = null;

    /**
     * Set by init to the context's DIF request, from which the two form attributes are read.
     */
    public DIFRequest req = null;

    RequirementImpl requirement = new RequirementImpl();

    public HttpServletResponse res = null;

    /**
     * Raw request attribute; only the exact value "S" makes run create and store the PDF.
     */
    private String tomeiConhecimento;

    private String createPDF(FichaCGDPDFHome factPDF, FichaCGDData ficha) throws IOException {
        // Both operands are joined as text, because the sum is assigned to a String; enrolment 57
        // with year code "201718", for example, gives "57201718".
        String identifier = super.getSessionMatricula().getCdMatricula() + super.getSessionMatricula().getCdLectivo();
        String fileName = null;
        PDFDocument<FichaCGDHome, FichaCGDData> pdfDocument = new PDFDocument<FichaCGDHome, FichaCGDData>();
        // Returns the path of the generated PDF file, built from the "CGD43.pdf" template; run
        // deletes that file after storing it.
        fileName = pdfDocument.createPDF(FichaCGDPDFHome.getHome(), ficha, identifier, "CGD43.pdf", false, false);
        return fileName;
    }

    public String getAutorizaEnvioWSCGD() {
        return autorizaEnvioWSCGD;
    }

    public CursoData getCursoData() {
        return cursoData;
    }

    public AlunoData getDadosAluno() {
        return dadosAluno;
    }

    public DocumentosImprimirData getDocImp() {
        return docImp;
    }

    public FichaCGDData getFichaAluno() {
        return fichaAluno;
    }

    public SessionMatricula getMatricula() {
        return matricula;
    }

    /**
     * @see tasks.sianet.requirement.BaseGravar#getRequirementId()
     */
    @Override
    public String getRequirementId() {
        return requirementId;
    }

    public String getTomeiConhecimento() {
        return tomeiConhecimento;
    }

    /**
     * Inicializa as variaveis
     * @throws TaskException Excepcao gerada
     * @see tasks.sianet.requirement.BaseGravar#init()
     */
    @Override
    public boolean init() {
        // The result of the parent init is not checked; init goes on to load data either way.
        super.init();
        req = getContext().getDIFRequest();
        AlunoData aluno = new AlunoData();
        CursoData curso = new CursoData();
        DocumentosImprimirData newDocImp = new DocumentosImprimirData();
        setTomeiConhecimento(req.getStringAttribute("tomeiConhecimento"));
        setAutorizaEnvioWSCGD(req.getStringAttribute("autorizaEnvioWSCGD"));
        try {
            // The codes are kept as strings and parsed back with new Integer and new Long below,
            // so a non-numeric value raises NumberFormatException, which is wrapped in a
            // TaskException just like SQL failures.
            setCodigoAluno(super.getSessionMatricula().getCdAluno().toString());
            setCodigoCurso(super.getSessionMatricula().getCdCurso().toString());
            aluno = (CSEFactoryHome.getFactory().getAluno(new Integer(this.getCodigoCurso()), new Long(this.getCodigoAluno())));
            this.setDadosAluno(aluno);
            curso = (CSEFactoryHome.getFactory().getCurso(new Integer(this.getCodigoCurso())));
            this.setCursoData(curso);
            // Looked up by year, enrolment and the MODELO id; the result decides between insert
            // and update in setPDFIntoBD.
            newDocImp = SIAFactoryHome.getFactory().getDocumentosImprimirByMatriculaCDLectivoId(super.getSessionMatricula().getCdLectivo(), super.getSessionMatricula().getCdMatricula(),
                    MODELO);
            this.setDocImp(newDocImp);
            initFichaCGDData();
            return true;
        } catch (NumberFormatException e) {
            throw new TaskException("Erro em DadosPessoaisAluno .", e);
        } catch (SQLException e) {
            throw new TaskException("Erro em DadosPessoaisAluno .", e);
        }
    }

    private void initFichaCGDData() {
        FichaCGDData fCGD = new FichaCGDData();
        this.setFichaAluno(fCGD);
    }

    private void initNewDocImp() {
        // Key for a new print document: session year, enrolment number as text and the same id as
        // MODELO.
        docImp = new DocumentosImprimirData();
        docImp.setCdLectivo(super.getSessionMatricula().getCdLectivo());
        docImp.setCdMatricula(super.getSessionMatricula().getCdMatricula().toString());
        docImp.setId("MODELO_CGD");
    }

    /**
     * Executa a tarefa
     * @throws TaskException Excepcao gerada
     * @see tasks.sianet.requirement.BaseGravar#run()
     */
    @Override
    public boolean run() {
        try {
            // The parent run's result is ignored; the steps below run regardless.
            super.run();

            // A null or any other value skips PDF creation and storage entirely.
            if ("S".toString().equals(this.getTomeiConhecimento())) {
                String fileName = "";
                FichaCGDPDFHome factPDF = FichaCGDPDFHome.getHome();
                FichaCGDData ficha = this.getFichaAluno();
                fileName = createPDF(factPDF, ficha);
                try {
                    this.setPDFIntoBD(fileName);
                } finally {
                    // The temporary file is deleted even when storing fails.
                    FileUtil.deleteFile(fileName);
                }
            }

            // The authorization is only recorded while the CGD configuration is active.
            if (CGDISConfigurations.getInstance().getActive()) {

                // Any value other than "on", including null, is recorded as refusal.
                if ("on".equals(autorizaEnvioWSCGD)) {
                    super.getSessionMatricula().setAutorizaEnvioWSCGD(true);
                } else {
                    super.getSessionMatricula().setAutorizaEnvioWSCGD(false);
                }

                try {
                    ISIGESInstanceInitializer instanceInitializer = (ISIGESInstanceInitializer) DIFIoCRegistry.getRegistry().getImplementation(ISIGESInstanceInitializer.class);
                    ISIGESInstance sigesInstance = instanceInitializer.getSIGESInstance(null);

                    Query<MatriculasSiaOpt> query = sigesInstance.getSIAOptico().getMatriculasSiaOptDataSet().query();
                    // The enrolment row is matched by year code and by enrolment number converted
                    // to text, and singleValue takes the single match.
                    query = query.addFilter(new Filter(MatriculasSiaOpt.FK().id().CODELECTIVO(), FilterType.EQUALS, getSessionMatricula().getCdLectivo()));
                    query = query.addFilter(new Filter(MatriculasSiaOpt.FK().id().NUMBERMATRICULA(), FilterType.EQUALS, getSessionMatricula().getCdMatricula() + ""));
                    MatriculasSiaOpt matricula = query.singleValue();
                    // Stored on the row as "S" or "N", mirroring the session flag set just above.
                    matricula.setPermiteEnvioDadosCgd(getSessionMatricula().getAutorizaEnvioWSCGD() ? "S" : "N");
                    sigesInstance.getSIAOptico().getMatriculasSiaOptDataSet().update(matricula);

                } catch (Exception e) {
                    // Lookup or update failures are only printed, so the session flag keeps its
                    // new value, the redirect still happens and run returns true.
                    e.printStackTrace();
                }

            }
        } catch (IOException e) {
            // IO and number-format failures become a TaskException, which skips the redirect
            // below.
            throw new TaskException("Erro em DadosPessoaisAluno .", e);
        } catch (NumberFormatException e) {
            throw new TaskException("Erro em DadosPessoaisAluno .", e);
        }
        DIFRedirection redirection = getContext().getDIFRequest().getDefaultRedirector();
        redirection.setService("INDSP");
        redirection.setStage(new Short("4"));
        getContext().getDIFRequest().setRedirection(redirection);

        return true;
    }

    public void setAutorizaEnvioWSCGD(String autorizaEnvioWSCGD) {
        this.autorizaEnvioWSCGD = autorizaEnvioWSCGD;
    }

    public void setCursoData(CursoData cursoData) {
        this.cursoData = cursoData;
    }

    public void setDadosAluno(AlunoData dadosContacto) {
        this.dadosAluno = dadosContacto;
    }

    public void setDocImp(DocumentosImprimirData docImp) {
        this.docImp = docImp;
    }

    public void setFichaAluno(FichaCGDData fichaAluno) {
        this.fichaAluno = fichaAluno;
    }

    public void setMatricula(SessionMatricula matricula) {
        this.matricula = matricula;
    }

    /**
     * Altera ou insere o documento PDF na BD
     * @param fileName Numero identificador do ficheiro PDF
     * @throws TaskException Excepcao gerada
     * @throws IOException Excepcao gerada
     */
    private void setPDFIntoBD(String fileName) throws IOException {

        // The stream is opened before choosing insert or update and closed in finally, so it is
        // closed on success and when an SQL failure is rethrown as TaskException.
        FileInputStream tempIs = new FileInputStream(fileName);
        try {

            // No stored document was found in init, so a new one is built and inserted; otherwise
            // the loaded one gets the new content and is updated.
            if (docImp == null) {
                initNewDocImp();
                docImp.setDocumento(tempIs);
                try {
                    SIAFactoryHome.getFactory().insertDocumentosImprimir(docImp);
                } catch (SQLException e) {
                    throw new TaskException("Erro em DadosPessoaisAluno .", e);
                }
            } else {
                docImp.setDocumento(tempIs);
                try {
                    SIAFactoryHome.getFactory().updateDocumentosImprimir(docImp);
                } catch (SQLException e) {
                    throw new TaskException("Erro em DadosPessoaisAluno .", e);
                }
            }
        } finally {
            tempIs.close();
        }
    }

    /**
     * Instancia requirementId
     * @see tasks.sianet.requirement.BaseGravar#setRequirementId()
     */
    @Override
    public void setRequirementId() {
        // Uses the RequirementImpl instance created with this object.
        this.requirementId = requirement.getName();
    }

    public void setTomeiConhecimento(String tomeiConhecimento) {
        this.tomeiConhecimento = tomeiConhecimento;
    }

    /**
     * Valida os dados
     * @throws TaskException Nao utilizado
     * @see tasks.sianet.baselogic.MatriculasBaseLogic#validator()
     */
    @Override
    public void validator() throws TaskException {
        super.validator();
    }
}
