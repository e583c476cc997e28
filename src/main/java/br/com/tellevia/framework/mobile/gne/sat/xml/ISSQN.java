/*
 * Holds a single ISSQN value, cNatOp, and reads or writes it by tag name for the generic Tags
 * access.
 */
package br.com.tellevia.framework.mobile.gne.sat.xml;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

class ISSQN extends Tags {

    String pszCNatOp = "";

    /**************************************************
     *               GETTERS & SETTERS                *
     **************************************************/
    public String getcNatOp() {
        return pszCNatOp;
    }

    public void setcNatOp(String pszCNatOp) {
        this.pszCNatOp = pszCNatOp;
    }

    /**************************************************
     *           PESQUISA E INSERCAO DE TAGS          *
     **************************************************/
    @Override
    public char[] pesquisarTag(String tagEx) throws TelleviaException {
        String pszRetorno;

        // Only the exact name "cNatOp" matches; any other name, "CNatOp" included, throws code
        // -99. A null stored by the setter makes this method throw NullPointerException at
        // toCharArray.
        if (tagEx.equals("cNatOp")) 
        {
            pszRetorno = getcNatOp();
        }

        else 
        {
            throw new TelleviaException(-99,"Tag nao encontrada em <ISSQN>");
        }

        return pszRetorno.toCharArray();
    }

    @Override
    public void inserirTag(String tagEx, String tagValor) throws TelleviaException {
        // The value is stored unchecked, null included.
        if (tagEx.equals("cNatOp")) 
        {
            setcNatOp(tagValor);
        }

        else
        {
            throw new TelleviaException(-99,"Tag nao encontrada em <ISSQN>");
        }
    }
}
