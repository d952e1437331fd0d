/*
 * Carries one school type row as strings, filled by DaoHome.curListRowsData through the setter
 * named "set" plus each column label, in any case.
 */
package model.cse.dao;

import model.dao.ObjectData;

/**
 * Holds one school type row with every column kept as the string read.
 */
public class TipoEstEnsinoData extends ObjectData {

    /**
     * Null until a column with a matching label is read; a SQL NULL column leaves it null.
     */
    private String cdTipEstEnsino = null;
    private String dsTipEstEnsino = null;
    private String protegido = null;

    public String getCdTipEstEnsino() {
        return cdTipEstEnsino;
    }

    public String getDsTipEstEnsino() {
        return dsTipEstEnsino;
    }

    public String getProtegido() {
        return protegido;
    }

    public void setCdTipEstEnsino(String cdTipEstEnsino) {
        this.cdTipEstEnsino = cdTipEstEnsino;
    }

    public void setDsTipEstEnsino(String dsTipEstEnsino) {
        this.dsTipEstEnsino = dsTipEstEnsino;
    }

    public void setProtegido(String protegido) {
        this.protegido = protegido;
    }
}
