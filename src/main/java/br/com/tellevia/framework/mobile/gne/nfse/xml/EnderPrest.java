/*
 * Holds eight address strings and serves them by tag name. pesquisarTag maps a name to its getter
 * and returns the value as a char array, and inserirTag maps the same name to its setter. Both
 * methods accept the same eight names and throw TelleviaException with code -99 for any other
 * name, leaving every field untouched.
 */
package br.com.tellevia.framework.mobile.gne.nfse.xml;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

class EnderPrest extends Tags {

    /**
     * All eight start as empty strings, so pesquisarTag on a name never inserted returns an empty
     * array. Only a null passed to a setter makes it throw NullPointerException at the return.
     */
    String pszTpEnd = "";
    String pszXLgr = "";
    String pszNro = "";
    String pszXBairro = "";
    String pszCMun = "";
    String pszUf = "";
    String pszCep = "";
    String pszEmail = "";

    /**************************************************
     *               GETTERS & SETTERS                *
     **************************************************/
    public String getTpEnd() {
        return pszTpEnd;
    }

    public void setTpEnd(String pszTpEnd) {
        this.pszTpEnd = pszTpEnd;
    }

    public String getxLgr() {
        return pszXLgr;
    }

    public void setxLgr(String pszXLgr) {
        this.pszXLgr = pszXLgr;
    }

    public String getNro() {
        return pszNro;
    }

    public void setNro(String pszNro) {
        this.pszNro = pszNro;
    }

    public String getxBairro() {
        return pszXBairro;
    }

    public void setxBairro(String pszXBairro) {
        this.pszXBairro = pszXBairro;
    }

    public String getcMun() {
        return pszCMun;
    }

    public void setcMun(String pszCMun) {
        this.pszCMun = pszCMun;
    }

    public String getUf() {
        return pszUf;
    }

    public void setUf(String pszUf) {
        this.pszUf = pszUf;
    }

    public String getCep() {
        return pszCep;
    }

    public void setCep(String pszCep) {
        this.pszCep = pszCep;
    }

    public String getEmail() {
        return pszEmail;
    }

    public void setEmail(String pszEmail) {
        this.pszEmail = pszEmail;
    }

    /**************************************************
     *           PESQUISA E INSERCAO DE TAGS          *
     **************************************************/
    @Override
    public char[] pesquisarTag(String tagEx) throws TelleviaException {
        String pszRetorno;

        // Tag names are matched case-sensitively and do not always mirror the getter names:
        // "TPEnd" maps to getTpEnd and "UF" maps to getUf, so "tpEnd" or "Uf" throws.
        if (tagEx.equals("TPEnd")) 
        {
            pszRetorno = getTpEnd();
        }

        else if (tagEx.equals("xLgr")) 
        {
            pszRetorno = getxLgr();
        }

        else if (tagEx.equals("nro")) 
        {
            pszRetorno = getNro();
        }

        else if (tagEx.equals("xBairro")) 
        {
            pszRetorno = getxBairro();
        }

        else if (tagEx.equals("cMun")) 
        {
            pszRetorno = getcMun();
        }

        else if (tagEx.equals("UF")) 
        {
            pszRetorno = getUf();
        }

        else if (tagEx.equals("CEP")) 
        {
            pszRetorno = getCep();
        }

        else if (tagEx.equals("Email")) 
        {
            pszRetorno = getEmail();
        }

        else 
        {
            // Reached only after all eight comparisons fail; code -99 and the class name in the
            // message mark the failure, and no field has been read.
            throw new TelleviaException(-99,"Tag nao encontrada em <EnderPrest>");
        }

        // Returns an empty array for a field never set; a null stored through a setter raises
        // NullPointerException here.
        return pszRetorno.toCharArray();
    }

    @Override
    public void inserirTag(String tagEx, String tagValor) throws TelleviaException {
        // Accepts exactly the names pesquisarTag accepts, so any value inserted here can be read
        // back. tagValor is stored unchanged, and a later insert under the same name replaces it.
        if (tagEx.equals("TPEnd")) 
        {
            setTpEnd(tagValor);
        }

        else if (tagEx.equals("xLgr")) 
        {
            setxLgr(tagValor);
        }

        else if (tagEx.equals("nro")) 
        {
            setNro(tagValor);
        }

        else if (tagEx.equals("xBairro")) 
        {
            setxBairro(tagValor);
        }

        else if (tagEx.equals("cMun")) 
        {
            setcMun(tagValor);
        }

        else if (tagEx.equals("UF")) 
        {
            setUf(tagValor);
        }

        else if (tagEx.equals("CEP")) 
        {
            setCep(tagValor);
        }

        else if (tagEx.equals("Email")) 
        {
            setEmail(tagValor);
        }

        else
        {
            // Thrown before any setter runs, so an unknown name leaves every field as it was.
            throw new TelleviaException(-99,"Tag nao encontrada em <EnderPrest>");
        }
    }
}
