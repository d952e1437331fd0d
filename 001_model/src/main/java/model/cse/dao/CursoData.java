/*
 * Carries one course record as plain strings, each field starting null and filled through its
 * setter. Only two members add behaviour: getCursoValido turns the stored validity text into a
 * Boolean, and equals treats two records as the same course when their course codes match.
 */
package model.cse.dao;

import model.dao.ObjectData;

public class CursoData extends ObjectData {

    /**
     * Every field is text, including codes that look numeric; no setter checks or converts its
     * argument, and only getCursoValido interprets a value.
     */
    private String cdActivo = null;
    private String cdCurso = null;
    private String cdEstEnsino = null;
    private String cdGrau = null;
    private String cdGrau1 = null;
    private String cdGrau1Form = null;
    private String cdGrau2 = null;
    private String cdGrau2Form = null;
    private String cdGrauForm = null;
    private String cdInstituic = null;
    private String cdPerIns = null;
    private String cdPerInsForm = null;
    private String cdTabPre = null;
    /**
     * Capitalised unlike its siblings; getCodOficial and setCodOficial read and write it, and
     * CursoHome.FIELD_CD_OFICIAL carries the same spelling.
     */
    private String CodOficial = null;
    /**
     * Kept as raw text; callers only read it as a Boolean through getCursoValido.
     */
    private String cursoValido = null;
    private String dsGrau = null;
    private String dsGrau1 = null;
    private String dsGrau2 = null;
    private String dsInstituic = null;
    private String dsInstituicAbr = null;
    private String homePage = null;
    private String nmCurAbr = null;
    private String nmCurso = null;

    /**
     * Equality rests on the course code alone, compared with String.equals on this object's code,
     * so the receiver's code must be non-null or the call throws NullPointerException; a null or
     * non-CursoData argument gives false through the instanceof test.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CursoData)) { return false; }
        return this.getCdCurso().equals(((CursoData)obj).getCdCurso());
    }

    public String getCdActivo() {
        return cdActivo;
    }

    public String getCdCurso() {
        return cdCurso;
    }

    public String getCdEstEnsino() {
        return cdEstEnsino;
    }

    public String getCdGrau() {
        return cdGrau;
    }

    public String getCdGrau1() {
        return cdGrau1;
    }

    public String getCdGrau1Form() {
        return cdGrau1Form;
    }

    public String getCdGrau2() {
        return cdGrau2;
    }

    public String getCdGrau2Form() {
        return cdGrau2Form;
    }

    public String getCdGrauForm() {
        return cdGrauForm;
    }

    public String getCdInstituic() {
        return cdInstituic;
    }

    public String getCdPerIns() {
        return cdPerIns;
    }

    public String getCdPerInsForm() {
        return cdPerInsForm;
    }

    public String getCdTabPre() {
        return cdTabPre;
    }

    public String getCodOficial() {
        return CodOficial;
    }

    /**
     * True only when the text is non-null, non-empty and parses to an integer above zero: "1"
     * gives true, "0" or "" gives false, and null gives false without parsing. Text that is not a
     * whole number, such as "S", makes the Integer constructor throw NumberFormatException.
     */
    public Boolean getCursoValido() {
        // The null and empty checks come first so the && chain stops before parsing; reversing
        // them would throw on null or empty text.
        return (cursoValido != null && !cursoValido.equals("") && new Integer(cursoValido).intValue()>0);
    }

    public String getDsGrau() {
        return dsGrau;
    }

    public String getDsGrau1() {
        return dsGrau1;
    }

    public String getDsGrau2() {
        return dsGrau2;
    }

    public String getDsInstituic() {
        return dsInstituic;
    }

    public String getDsInstituicAbr() {
        return dsInstituicAbr;
    }

    public String getHomePage() {
        return homePage;
    }

    public String getNmCurAbr() {
        return nmCurAbr;
    }

    public String getNmCurso() {
        return nmCurso;
    }

    public void setCdActivo(String cdActivo) {
        this.cdActivo = cdActivo;
    }

    public void setCdCurso(String cdCurso) {
        this.cdCurso = cdCurso;
    }

    public void setCdEstEnsino(String cdEstEnsino) {
        this.cdEstEnsino = cdEstEnsino;
    }

    public void setCdGrau(String cdGrau) {
        this.cdGrau = cdGrau;
    }

    public void setCdGrau1(String cdGrau1) {
        this.cdGrau1 = cdGrau1;
    }

    public void setCdGrau1Form(String cdGrau1Form) {
        this.cdGrau1Form = cdGrau1Form;
    }

    public void setCdGrau2(String cdGrau2) {
        this.cdGrau2 = cdGrau2;
    }

    public void setCdGrau2Form(String cdGrau2Form) {
        this.cdGrau2Form = cdGrau2Form;
    }

    public void setCdGrauForm(String cdGrauForm) {
        this.cdGrauForm = cdGrauForm;
    }

    public void setCdInstituic(String cdInstituic) {
        this.cdInstituic = cdInstituic;
    }

    public void setCdPerIns(String cdPerIns) {
        this.cdPerIns = cdPerIns;
    }

    public void setCdPerInsForm(String cdPerInsForm) {
        this.cdPerInsForm = cdPerInsForm;
    }

    public void setCdTabPre(String cdTabPre) {
        this.cdTabPre = cdTabPre;
    }

    /**
     * Assigns the capitalised CodOficial field directly, the value getCodOficial returns.
     */
    public void setCodOficial(String codOficial) {
        CodOficial = codOficial;
    }

    public void setCursoValido(String cursoValido) {
        this.cursoValido = cursoValido;
    }

    public void setDsGrau(String dsGrau) {
        this.dsGrau = dsGrau;
    }

    public void setDsGrau1(String dsGrau1) {
        this.dsGrau1 = dsGrau1;
    }

    public void setDsGrau2(String dsGrau2) {
        this.dsGrau2 = dsGrau2;
    }

    public void setDsInstituic(String dsInstituic) {
        this.dsInstituic = dsInstituic;
    }

    public void setDsInstituicAbr(String dsInstituicAbr) {
        this.dsInstituicAbr = dsInstituicAbr;
    }

    public void setHomePage(String homePage) {
        this.homePage = homePage;
    }

    public void setNmCurAbr(String nmCurAbr) {
        this.nmCurAbr = nmCurAbr;
    }

    public void setNmCurso(String nmCurso) {
        this.nmCurso = nmCurso;
    }
}
