/*
 * Holds the SAT configuration block as plain strings and lets generic code read or write any of
 * them by tag name through pesquisarTag and inserirTag, which the Tags base declares. Each tag
 * name maps to one field through its getter or setter, so a new field needs a branch in both
 * methods with the same spelling. Names are matched exactly and case-sensitively, and the set
 * mixes styles: numeroSessao, codigoDeAtivacao, marcaSAT and chaveConsulta start lower case, while
 * CPF, EnviarXML and the rest start upper case.
 */
package br.com.tellevia.framework.mobile.gne.sat.xml;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

class CONFIGURACAO extends Tags {

    /**
     * Package-private and starting as an empty string, so a tag never set reads back as an empty
     * char array; code in the package can also assign these fields directly, bypassing the
     * setters.
     */
    String pszNumeroSessao = "";
    String pszCodigoDeAtivacao = "";
    String pszMarcaSAT = "";
    String pszChaveConsulta = "";
    String pszCPF = "";
    String pszEnviarXML = "";
    String pszCopiaSeguranca = "";
    String pszLocalArquivos = "";
    String pszConcentrador = "";
    String pszVersaoDadosEnt = "";
    String pszImpressora = "";

    /**************************************************
     *               GETTERS & SETTERS                *
     **************************************************/
    public String getNumeroSessao() {
        return pszNumeroSessao;
    }

    public void setNumeroSessao(String pszNumeroSessao) {
        this.pszNumeroSessao = pszNumeroSessao;
    }

    public String getCodigoDeAtivacao() {
        return pszCodigoDeAtivacao;
    }

    public void setCodigoDeAtivacao(String pszCodigoDeAtivacao) {
        this.pszCodigoDeAtivacao = pszCodigoDeAtivacao;
    }

    public String getMarcaSAT() {
        return pszMarcaSAT;
    }

    public void setMarcaSAT(String pszMarcaSAT) {
        this.pszMarcaSAT = pszMarcaSAT;
    }

    public String getChaveConsulta() {
        return pszChaveConsulta;
    }

    public void setChaveConsulta(String pszChaveConsulta) {
        this.pszChaveConsulta = pszChaveConsulta;
    }

    public String getCPF() {
        return pszCPF;
    }

    public void setCPF(String pszCPF) {
        this.pszCPF = pszCPF;
    }

    public String getEnviarXML() {
        return pszEnviarXML;
    }

    public void setEnviarXML(String pszEnviarXML) {
        this.pszEnviarXML = pszEnviarXML;
    }

    public String getCopiaSeguranca() {
        return pszCopiaSeguranca;
    }

    public void setCopiaSeguranca(String pszCopiaSeguranca) {
        this.pszCopiaSeguranca = pszCopiaSeguranca;
    }

    public String getLocalArquivos() {
        return pszLocalArquivos;
    }

    public void setLocalArquivos(String pszLocalArquivos) {
        this.pszLocalArquivos = pszLocalArquivos;
    }

    public String getConcentrador() {
        return pszConcentrador;
    }

    public void setConcentrador(String pszConcentrador) {
        this.pszConcentrador = pszConcentrador;
    }

    public String getVersaoDadosEnt() {
        return pszVersaoDadosEnt;
    }

    public void setVersaoDadosEnt(String pszVersaoDadosEnt) {
        // Only this setter turns null into an empty string; the other setters store null as given,
        // and pesquisarTag then throws NullPointerException at toCharArray for that tag.
        this.pszVersaoDadosEnt = (pszVersaoDadosEnt == null ? "" : pszVersaoDadosEnt);
    }

    public String getImpressora() {
        return pszImpressora;
    }

    public void setImpressora(String pszImpressora) {
        this.pszImpressora = pszImpressora;
    }

    /**************************************************
     *           PESQUISA E INSERCAO DE TAGS          *
     **************************************************/
    @Override
    public char[] pesquisarTag(String tagEx) throws TelleviaException {
        String pszRetorno;

        // Each branch compares with tagEx.equals, so a null tagEx throws NullPointerException
        // before any match, and spellings such as "cpf" or "NumeroSessao" fall through to the
        // exception.
        if (tagEx.equals("numeroSessao")) 
        {
            pszRetorno = getNumeroSessao();
        }

        else if (tagEx.equals("codigoDeAtivacao")) 
        {
            pszRetorno = getCodigoDeAtivacao();
        }

        else if (tagEx.equals("marcaSAT")) 
        {
            pszRetorno = getMarcaSAT();
        }

        else if (tagEx.equals("chaveConsulta")) 
        {
            pszRetorno = getChaveConsulta();
        }

        else if (tagEx.equals("CPF")) 
        {
            pszRetorno = getCPF();
        }

        else if (tagEx.equals("EnviarXML")) 
        {
            pszRetorno = getEnviarXML();
        }

        else if (tagEx.equals("CopiaSeguranca")) 
        {
            pszRetorno = getCopiaSeguranca();
        }

        else if (tagEx.equals("LocalArquivos")) 
        {
            pszRetorno = getLocalArquivos();
        }

        else if (tagEx.equals("Concentrador")) 
        {
            pszRetorno = getConcentrador();
        }

        else if (tagEx.equals("VersaoDadosEnt")) 
        {
            pszRetorno = getVersaoDadosEnt();
        }

        else if (tagEx.equals("Impressora")) 
        {
            pszRetorno = getImpressora();
        }

        else 
        {
            // Every unmatched name ends here with code -99, so this method never returns null for
            // an unknown tag.
            throw new TelleviaException(-99,"Tag nao encontrada em <CONFIGURACAO>");
        }

        // toCharArray builds a fresh array on each call, so changing the returned chars does not
        // alter the stored value.
        return pszRetorno.toCharArray();
    }

    @Override
    public void inserirTag(String tagEx, String tagValor) throws TelleviaException {
        // Uses the same names and matching as pesquisarTag; the value is stored without trimming
        // or checks.
        if (tagEx.equals("numeroSessao")) 
        {
            setNumeroSessao(tagValor);
        }

        else if (tagEx.equals("codigoDeAtivacao")) 
        {
            setCodigoDeAtivacao(tagValor);
        }

        else if (tagEx.equals("marcaSAT")) 
        {
            setMarcaSAT(tagValor);
        }

        else if (tagEx.equals("chaveConsulta")) 
        {
            setChaveConsulta(tagValor);
        }

        else if (tagEx.equals("CPF")) 
        {
            setCPF(tagValor);
        }

        else if (tagEx.equals("EnviarXML")) 
        {
            setEnviarXML(tagValor);
        }

        else if (tagEx.equals("CopiaSeguranca")) 
        {
            setCopiaSeguranca(tagValor);
        }

        else if (tagEx.equals("LocalArquivos")) 
        {
            setLocalArquivos(tagValor);
        }

        else if (tagEx.equals("Concentrador")) 
        {
            setConcentrador(tagValor);
        }

        else if (tagEx.equals("VersaoDadosEnt")) 
        {
            setVersaoDadosEnt(tagValor);
        }

        else if (tagEx.equals("Impressora")) 
        {
            setImpressora(tagValor);
        }

        else
        {
            // Same code and message as the lookup, and no field has changed by the time it is
            // thrown, so a failed write leaves the block as it was.
            throw new TelleviaException(-99,"Tag nao encontrada em <CONFIGURACAO>");
        }
    }
}
