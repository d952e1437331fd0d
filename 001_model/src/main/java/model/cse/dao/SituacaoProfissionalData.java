/*
 * Carries one professional situation row as strings; DaoHome.curListRowsData calls each setter
 * whose name, ignoring case, is "set" plus a column label, so renaming a setter drops that column.
 */
package model.cse.dao;

import model.dao.ObjectData;

/**
 * Holds one professional situation row with every column kept as the string read.
 */
public class SituacaoProfissionalData extends ObjectData {

    /**
     * Stays null when the query has no column labelled to match, or when that column is SQL NULL.
     */
    private String atribDefeito = null;
    private String cdSitProf = null;
    private String dsSitProf = null;
    private String protegido = null;

    public String getAtribDefeito() {
        return atribDefeito;
    }

    public String getCdSitProf() {
        return cdSitProf;
    }

    public String getDsSitProf() {
        return dsSitProf;
    }

    public String getProtegido() {
        return protegido;
    }

    public void setAtribDefeito(String atribDefeito) {
        this.atribDefeito = atribDefeito;
    }

    public void setCdSitProf(String cdSitProf) {
        this.cdSitProf = cdSitProf;
    }

    public void setDsSitProf(String dsSitProf) {
        this.dsSitProf = dsSitProf;
    }

    public void setProtegido(String protegido) {
        this.protegido = protegido;
    }
}
