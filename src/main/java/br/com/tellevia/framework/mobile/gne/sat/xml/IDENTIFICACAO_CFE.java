/*
 * Holds the CNPJ, signAC and numeroCaixa values of this identification block as strings and
 * exposes them by tag name through the Tags methods pesquisarTag and inserirTag, which dispatch to
 * the getters and setters.
 */
package br.com.tellevia.framework.mobile.gne.sat.xml;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

class IDENTIFICACAO_CFE extends Tags {

    /**
     * All three start empty; a null passed to a setter is stored as is and makes the matching
     * pesquisarTag call throw NullPointerException.
     */
    String pszCNPJ = "";
    String pszSignAC = "";
    String pszNumeroCaixa = "";

    /**************************************************
     *               GETTERS & SETTERS                *
     **************************************************/
    public String getCNPJ() {
        return pszCNPJ;
    }

    public void setCNPJ(String pszCNPJ) {
        this.pszCNPJ = pszCNPJ;
    }

    public String getSignAC() {
        return pszSignAC;
    }

    public void setSignAC(String pszSignAC) {
        this.pszSignAC = pszSignAC;
    }

    public String getNumeroCaixa() {
        return pszNumeroCaixa;
    }

    public void setNumeroCaixa(String pszNumeroCaixa) {
        this.pszNumeroCaixa = pszNumeroCaixa;
    }

    /**************************************************
     *           PESQUISA E INSERCAO DE TAGS          *
     **************************************************/
    @Override
    public char[] pesquisarTag(String tagEx) throws TelleviaException {
        String pszRetorno;

        // "CNPJ" is upper case while "signAC" and "numeroCaixa" start lower case; equals is
        // case-sensitive, so any other spelling reaches the -99 exception.
        if (tagEx.equals("CNPJ")) 
        {
            pszRetorno = getCNPJ();
        }

        else if (tagEx.equals("signAC")) 
        {
            pszRetorno = getSignAC();
        }

        else if (tagEx.equals("numeroCaixa")) 
        {
            pszRetorno = getNumeroCaixa();
        }

        else 
        {
            throw new TelleviaException(-99,"Tag nao encontrada em <IDENTIFICACAO_CFE>");
        }

        return pszRetorno.toCharArray();
    }

    @Override
    public void inserirTag(String tagEx, String tagValor) throws TelleviaException {
        // Stores tagValor as given; an unknown name changes nothing and throws -99.
        if (tagEx.equals("CNPJ")) 
        {
            setCNPJ(tagValor);
        }

        else if (tagEx.equals("signAC")) 
        {
            setSignAC(tagValor);
        }

        else if (tagEx.equals("numeroCaixa")) 
        {
            setNumeroCaixa(tagValor);
        }

        else
        {
            throw new TelleviaException(-99,"Tag nao encontrada em <IDENTIFICACAO_CFE>");
        }
    }
}
