/*
 * Keeps the emitter's identification and ISSQN fields as strings and maps each to a tag name for
 * the generic pesquisarTag/inserirTag access that Tags declares; every name reaches its field only
 * through the matching getter or setter.
 */
package br.com.tellevia.framework.mobile.gne.sat.xml;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

class EMIT extends Tags {

    /**
     * Package-private fields that start empty, so an unset tag reads back as an empty array; the
     * setters store null unchanged, which later makes pesquisarTag throw NullPointerException for
     * that tag.
     */
    String pszCNPJ = "";
    String pszIE = "";
    String pszIM = "";
    String pszCRegTribISSQN = "";
    String pszIndRatISSQN = "";

    /**************************************************
     *               GETTERS & SETTERS                *
     **************************************************/
    public String getCNPJ() {
        return pszCNPJ;
    }

    public void setCNPJ(String pszCNPJ) {
        this.pszCNPJ = pszCNPJ;
    }

    public String getIE() {
        return pszIE;
    }

    public void setIE(String pszIE) {
        this.pszIE = pszIE;
    }

    public String getIM() {
        return pszIM;
    }

    public void setIM(String pszIM) {
        this.pszIM = pszIM;
    }

    public String getcRegTribISSQN() {
        return pszCRegTribISSQN;
    }

    public void setcRegTribISSQN(String pszCRegTribISSQN) {
        this.pszCRegTribISSQN = pszCRegTribISSQN;
    }

    public String getIndRatISSQN() {
        return pszIndRatISSQN;
    }

    public void setIndRatISSQN(String pszIndRatISSQN) {
        this.pszIndRatISSQN = pszIndRatISSQN;
    }

    /**************************************************
     *           PESQUISA E INSERCAO DE TAGS          *
     **************************************************/
    @Override
    public char[] pesquisarTag(String tagEx) throws TelleviaException {
        String pszRetorno;

        // Tag names must match exactly: "cRegTribISSQN" and "indRatISSQN" start lower case
        // although their accessors are getcRegTribISSQN and getIndRatISSQN. A null tagEx throws
        // NullPointerException here.
        if (tagEx.equals("CNPJ")) 
        {
            pszRetorno = getCNPJ();
        }

        else if (tagEx.equals("IE")) 
        {
            pszRetorno = getIE();
        }

        else if (tagEx.equals("IM")) 
        {
            pszRetorno = getIM();
        }

        else if (tagEx.equals("cRegTribISSQN")) 
        {
            pszRetorno = getcRegTribISSQN();
        }

        else if (tagEx.equals("indRatISSQN")) 
        {
            pszRetorno = getIndRatISSQN();
        }

        else 
        {
            // Unknown names throw code -99, the same code CONFIGURACAO, IDENTIFICACAO_CFE and
            // ISSQN use.
            throw new TelleviaException(-99,"Tag nao encontrada em <EMIT>");
        }

        return pszRetorno.toCharArray();
    }

    @Override
    public void inserirTag(String tagEx, String tagValor) throws TelleviaException {
        // Writes go through the setters with no trimming or validation; on an unknown name no
        // field changes before the exception.
        if (tagEx.equals("CNPJ")) 
        {
            setCNPJ(tagValor);
        }

        else if (tagEx.equals("IE")) 
        {
            setIE(tagValor);
        }

        else if (tagEx.equals("IM")) 
        {
            setIM(tagValor);
        }

        else if (tagEx.equals("cRegTribISSQN")) 
        {
            setcRegTribISSQN(tagValor);
        }

        else if (tagEx.equals("indRatISSQN")) 
        {
            setIndRatISSQN(tagValor);
        }

        else
        {
            throw new TelleviaException(-99,"Tag nao encontrada em <EMIT>");
        }
    }
}
