/*
 * Holds the PROD section values, indRegra and urlQRCode, as plain strings that start as null. They
 * are reached by tag name through pesquisarTag and inserirTag, and also through the getters and
 * setters that Op_XmlAuxiliar uses. Unknown tag names throw TelleviaException -99.
 */
package br.com.tellevia.framework.mobile.gne.sat.xml;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

class PROD extends Tags {

    String pszIndRegra = null;
    String pszUrlQRCode = null;

    /**************************************************
     *               GETTERS & SETTERS                *
     **************************************************/
    public String getIndRegra() {
        return pszIndRegra;
    }

    public void setIndRegra(String pszIndRegra) {
        this.pszIndRegra = pszIndRegra;
    }

    public String getUrlQRCode() {
        return pszUrlQRCode;
    }

    public void setUrlQRCode(String pszUrlQRCode) {
        this.pszUrlQRCode = pszUrlQRCode;
    }

    /**************************************************
     *           PESQUISA E INSERCAO DE TAGS          *
     **************************************************/
    @Override
    public char[] pesquisarTag(String tagEx) throws TelleviaException {
        String pszRetorno;

        if (tagEx.equals("indRegra")) 
        {
            pszRetorno = getIndRegra();
        } 
        
        else if (tagEx.equals("urlQRCode")) 
        {
            pszRetorno = getUrlQRCode();
        }
        
        else 
        {
            throw new TelleviaException(-99,"Tag nao encontrada em <PROD>");
        }
        
        // Throws NullPointerException while the requested value is still null.
        return pszRetorno.toCharArray();
    }

    @Override
    public void inserirTag(String tagEx, String tagValor) throws TelleviaException {
        // A null tagValor throws here, before the tag name is checked.
        int tamTag = tagValor.length();
        
        if (tagEx.equals("indRegra")) 
        {
            // indRegra accepts at most one character: "T" and "" pass, "TA" is rejected. urlQRCode
            // has no length check.
            if (tamTag > 1) 
            {
                throw new TelleviaException(-99,"Tag indRegra com valor invalido");
            } 
            else 
            {
                setIndRegra(tagValor);
            }
        } 
        
        else if (tagEx.equals("urlQRCode")) 
        {
            setUrlQRCode(tagValor);
        }
        
        else
        {
            throw new TelleviaException(-99,"Tag nao encontrada em <PROD>");
        }
    }
}
