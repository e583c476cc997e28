/*
 * Stores twenty-six configuration and invoice strings and serves them by tag name. pesquisarTag
 * maps a name to its getter and returns the value as a char array, and inserirTag maps the same
 * name to its setter. Every field starts as an empty string, so a read returns null only if a
 * setter was given null. The two methods accept exactly the same twenty-six names, so anything
 * written by name can be read back by that name. Any other name throws TelleviaException with code
 * -99 and changes nothing.
 */
package br.com.tellevia.framework.mobile.gne.nfse.xml;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * Valores de NFSe_Framework.xml. Alem das tags de NFSe, guarda NFCE\ChaveAcesso e
 * CONFIGURACAO\SalvarXMLPDF, que Utils.preencherInfoRetWS usa com o tipo 0, e
 * CONFIGURACAO\EnderecoServidor, como no GNE_Framework.xml. Op_XmlAuxiliar.escolherObj entrega este
 * objeto para NFSe, NFCE e CONFIGURACAO.
 */
class NfseAuxiliar extends Tags {

    /**
     * These fields are package-visible as well as reachable through their accessors, so code in
     * this package can read or replace a value without going through the tag-name methods.
     */
    String pszEstadoCFe = "";
    String pszLocalArquivos = "";
    /**
     * Kept as text like every other field, with no number parsing in this class. For example, a
     * value of "30" comes back as the characters {'3','0'}.
     */
    String pszTimeoutRet = "";
    String pszTpAmb = "";
    String pszRpsNumero = "";
    String pszRpsSerie = "";
    String pszRpsTipo = "";
    String pszNatOp = "";
    String pszOperacao = "";
    /**
     * Its tag name is "OptSN", which differs in case from both this field and getOPtSn, so lookups
     * must use the tag spelling.
     */
    String pszOPtSn = "";
    String pszIncCult = "";
    String pszStatus = "";
    String pszTributavel = "";
    String pszAliqIss = "";
    /**
     * Answers to the tag name "IteListServico", not the shorter spelling used in the field and
     * accessor names.
     */
    String pszIteListServ = "";
    String pszCnae = "";
    String pszTributMun = "";
    String pszEmpPK = "";
    String pszEmpCK = "";
    String pszEmpCO = "";
    String pszHistoricoXML = "";
    String pszImpressaoCompleta = "";
    /**
     * Answers only to the lower-case tag name "xml"; "Xml" or "XML" is rejected.
     */
    String pszXml = "";
    String pszChaveAcesso = "";
    String pszSalvarXMLPDF = "";
    String pszEnderecoServidor = "";

    /**************************************************
     *               GETTERS & SETTERS                *
     **************************************************/
    public String getEstadoCFe() {
        return pszEstadoCFe;
    }

    public void setEstadoCFe(String pszEstadoCFe) {
        this.pszEstadoCFe = pszEstadoCFe;
    }

    public String getLocalArquivos() {
        return pszLocalArquivos;
    }

    /**
     * Setters store the reference given without checks; null is accepted here, and a later lookup
     * of that name then fails at toCharArray.
     */
    public void setLocalArquivos(String pszLocalArquivos) {
        this.pszLocalArquivos = pszLocalArquivos;
    }

    public String getTimeoutRet() {
        return pszTimeoutRet;
    }

    public void setTimeoutRet(String pszTimeoutRet) {
        this.pszTimeoutRet = pszTimeoutRet;
    }

    public String getTpAmb() {
        return pszTpAmb;
    }

    public void setTpAmb(String pszTpAmb) {
        this.pszTpAmb = pszTpAmb;
    }

    public String getRpsNumero() {
        return pszRpsNumero;
    }

    public void setRpsNumero(String pszRpsNumero) {
        this.pszRpsNumero = pszRpsNumero;
    }

    public String getRpsSerie() {
        return pszRpsSerie;
    }

    public void setRpsSerie(String pszRpsSerie) {
        this.pszRpsSerie = pszRpsSerie;
    }

    public String getRpsTipo() {
        return pszRpsTipo;
    }

    public void setRpsTipo(String pszRpsTipo) {
        this.pszRpsTipo = pszRpsTipo;
    }

    public String getNatOp() {
        return pszNatOp;
    }

    public void setNatOp(String pszNatOp) {
        this.pszNatOp = pszNatOp;
    }

    public String getOperacao() {
        return pszOperacao;
    }

    public void setOperacao(String pszOperacao) {
        this.pszOperacao = pszOperacao;
    }

    public String getOPtSn() {
        return pszOPtSn;
    }

    public void setOPtSn(String pszOPtSn) {
        this.pszOPtSn = pszOPtSn;
    }

    public String getIncCult() {
        return pszIncCult;
    }

    public void setIncCult(String pszIncCult) {
        this.pszIncCult = pszIncCult;
    }

    public String getStatus() {
        return pszStatus;
    }

    public void setStatus(String pszStatus) {
        this.pszStatus = pszStatus;
    }

    public String getTributavel() {
        return pszTributavel;
    }

    public void setTributavel(String pszTributavel) {
        this.pszTributavel = pszTributavel;
    }

    public String getAliqIss() {
        return pszAliqIss;
    }

    public void setAliqIss(String pszAliqIss) {
        this.pszAliqIss = pszAliqIss;
    }

    public String getIteListServ() {
        return pszIteListServ;
    }

    public void setIteListServ(String pszIteListServ) {
        this.pszIteListServ = pszIteListServ;
    }

    public String getCnae() {
        return pszCnae;
    }

    public void setCnae(String pszCnae) {
        this.pszCnae = pszCnae;
    }

    public String getTributMun() {
        return pszTributMun;
    }

    public void setTributMun(String pszTributMun) {
        this.pszTributMun = pszTributMun;
    }

    public String getEmpPK() {
        return pszEmpPK;
    }

    public void setEmpPK(String pszEmpPK) {
        this.pszEmpPK = pszEmpPK;
    }

    public String getEmpCK() {
        return pszEmpCK;
    }

    public void setEmpCK(String pszEmpCK) {
        this.pszEmpCK = pszEmpCK;
    }

    public String getEmpCO() {
        return pszEmpCO;
    }

    public void setEmpCO(String pszEmpCO) {
        this.pszEmpCO = pszEmpCO;
    }

    public String getHistoricoXML() {
        return pszHistoricoXML;
    }

    public void setHistoricoXML(String pszHistoricoXML) {
        this.pszHistoricoXML = pszHistoricoXML;
    }

    public String getImpressaoCompleta() {
        return pszImpressaoCompleta;
    }

    public void setImpressaoCompleta(String pszImpressaoCompleta) {
        this.pszImpressaoCompleta = pszImpressaoCompleta;
    }

    public String getXml() {
        return pszXml;
    }

    public void setXml(String pszXml) {
        this.pszXml = pszXml;
    }

    public String getChaveAcesso() {
        return pszChaveAcesso;
    }

    public void setChaveAcesso(String pszChaveAcesso) {
        this.pszChaveAcesso = pszChaveAcesso;
    }

    public String getSalvarXMLPDF() {
        return pszSalvarXMLPDF;
    }

    public void setSalvarXMLPDF(String pszSalvarXMLPDF) {
        this.pszSalvarXMLPDF = pszSalvarXMLPDF;
    }

    /**
     * This is the last name in both dispatch chains, so it matches only after every other name has
     * been ruled out.
     */
    public String getEnderecoServidor() {
        return pszEnderecoServidor;
    }

    public void setEnderecoServidor(String pszEnderecoServidor) {
        this.pszEnderecoServidor = pszEnderecoServidor;
    }

    /**************************************************
     *           PESQUISA E INSERCAO DE TAGS          *
     **************************************************/
    @Override
    public char[] pesquisarTag(String tagEx) throws TelleviaException {
        // Stays unassigned on the throwing path; Java accepts the return below only because every
        // branch that does not throw assigns it.
        String pszRetorno;

        // Names are tried one by one in declaration order with String.equals. The last entry,
        // EnderecoServidor, costs twenty-six comparisons, and an unknown name costs the same
        // before the throw.
        if (tagEx.equals("EstadoCFe")) 
        {
            pszRetorno = getEstadoCFe();
        }

        else if (tagEx.equals("LocalArquivos")) 
        {
            pszRetorno = getLocalArquivos();
        }

        else if (tagEx.equals("TimeoutRet")) 
        {
            pszRetorno = getTimeoutRet();
        }

        else if (tagEx.equals("tpAmb")) 
        {
            // Lower-case "tpAmb" is the only accepted spelling; "TpAmb" reaches the else branch.
            pszRetorno = getTpAmb();
        }

        else if (tagEx.equals("rpsNumero")) 
        {
            pszRetorno = getRpsNumero();
        }

        else if (tagEx.equals("rpsSerie")) 
        {
            pszRetorno = getRpsSerie();
        }

        else if (tagEx.equals("rpsTipo")) 
        {
            pszRetorno = getRpsTipo();
        }

        else if (tagEx.equals("natOp")) 
        {
            pszRetorno = getNatOp();
        }

        else if (tagEx.equals("Operacao")) 
        {
            pszRetorno = getOperacao();
        }

        else if (tagEx.equals("OptSN")) 
        {
            // Callers must pass the tag spelling "OptSN"; the getter's own spelling, "OPtSn",
            // would throw.
            pszRetorno = getOPtSn();
        }

        else if (tagEx.equals("IncCult")) 
        {
            pszRetorno = getIncCult();
        }

        else if (tagEx.equals("Status")) 
        {
            pszRetorno = getStatus();
        }

        else if (tagEx.equals("Tributavel")) 
        {
            pszRetorno = getTributavel();
        }

        else if (tagEx.equals("AliqIss")) 
        {
            pszRetorno = getAliqIss();
        }

        else if (tagEx.equals("IteListServico")) 
        {
            // Example: after inserirTag("IteListServico", "1.05"), this branch returns
            // {'1','.','0','5'}.
            pszRetorno = getIteListServ();
        }

        else if (tagEx.equals("Cnae")) 
        {
            pszRetorno = getCnae();
        }

        else if (tagEx.equals("TributMunicipio")) 
        {
            // The tag spelling "TributMunicipio" reaches getTributMun; "TributMun" is not
            // accepted.
            pszRetorno = getTributMun();
        }

        else if (tagEx.equals("EmpPK")) 
        {
            pszRetorno = getEmpPK();
        }

        else if (tagEx.equals("EmpCK")) 
        {
            pszRetorno = getEmpCK();
        }

        else if (tagEx.equals("EmpCO")) 
        {
            pszRetorno = getEmpCO();
        }

        else if (tagEx.equals("HistoricoXML")) 
        {
            pszRetorno = getHistoricoXML();
        }

        else if (tagEx.equals("ImpressaoCompleta")) 
        {
            pszRetorno = getImpressaoCompleta();
        }

        else if (tagEx.equals("xml")) 
        {
            pszRetorno = getXml();
        }

        else if (tagEx.equals("ChaveAcesso")) 
        {
            pszRetorno = getChaveAcesso();
        }

        else if (tagEx.equals("SalvarXMLPDF")) 
        {
            pszRetorno = getSalvarXMLPDF();
        }

        else if (tagEx.equals("EnderecoServidor")) 
        {
            pszRetorno = getEnderecoServidor();
        }

        else 
        {
            // Code -99 and the class name in the message identify this lookup failure; nothing has
            // been read at this point.
            throw new TelleviaException(-99,"Tag nao encontrada em <NfseAuxiliar>");
        }

        // Empty when the name was never inserted; a null stored through a setter raises
        // NullPointerException here instead.
        return pszRetorno.toCharArray();
    }

    /**
     * Mirrors pesquisarTag name for name, so a value written under a tag is read back unchanged
     * under that same tag. A second write under a name replaces the first.
     */
    @Override
    public void inserirTag(String tagEx, String tagValor) throws TelleviaException {
        // A null tagEx throws NullPointerException at this first equals call, before any field
        // changes.
        if (tagEx.equals("EstadoCFe")) 
        {
            setEstadoCFe(tagValor);
        }

        else if (tagEx.equals("LocalArquivos")) 
        {
            setLocalArquivos(tagValor);
        }

        else if (tagEx.equals("TimeoutRet")) 
        {
            setTimeoutRet(tagValor);
        }

        else if (tagEx.equals("tpAmb")) 
        {
            // No validation happens: any string, including an empty one, replaces the previous
            // value.
            setTpAmb(tagValor);
        }

        else if (tagEx.equals("rpsNumero")) 
        {
            setRpsNumero(tagValor);
        }

        else if (tagEx.equals("rpsSerie")) 
        {
            setRpsSerie(tagValor);
        }

        else if (tagEx.equals("rpsTipo")) 
        {
            setRpsTipo(tagValor);
        }

        else if (tagEx.equals("natOp")) 
        {
            setNatOp(tagValor);
        }

        else if (tagEx.equals("Operacao")) 
        {
            setOperacao(tagValor);
        }

        else if (tagEx.equals("OptSN")) 
        {
            // The same spelling rule as the lookup applies: "OptSN" reaches setOPtSn, and any
            // other casing throws.
            setOPtSn(tagValor);
        }

        else if (tagEx.equals("IncCult")) 
        {
            setIncCult(tagValor);
        }

        else if (tagEx.equals("Status")) 
        {
            setStatus(tagValor);
        }

        else if (tagEx.equals("Tributavel")) 
        {
            setTributavel(tagValor);
        }

        else if (tagEx.equals("AliqIss")) 
        {
            setAliqIss(tagValor);
        }

        else if (tagEx.equals("IteListServico")) 
        {
            setIteListServ(tagValor);
        }

        else if (tagEx.equals("Cnae")) 
        {
            setCnae(tagValor);
        }

        else if (tagEx.equals("TributMunicipio")) 
        {
            setTributMun(tagValor);
        }

        else if (tagEx.equals("EmpPK")) 
        {
            setEmpPK(tagValor);
        }

        else if (tagEx.equals("EmpCK")) 
        {
            setEmpCK(tagValor);
        }

        else if (tagEx.equals("EmpCO")) 
        {
            setEmpCO(tagValor);
        }

        else if (tagEx.equals("HistoricoXML")) 
        {
            setHistoricoXML(tagValor);
        }

        else if (tagEx.equals("ImpressaoCompleta")) 
        {
            setImpressaoCompleta(tagValor);
        }

        else if (tagEx.equals("xml")) 
        {
            // Stores the text as one value, with no parsing or escaping.
            setXml(tagValor);
        }

        else if (tagEx.equals("ChaveAcesso")) 
        {
            setChaveAcesso(tagValor);
        }

        else if (tagEx.equals("SalvarXMLPDF")) 
        {
            setSalvarXMLPDF(tagValor);
        }

        else if (tagEx.equals("EnderecoServidor")) 
        {
            setEnderecoServidor(tagValor);
        }

        else
        {
            // Thrown only after all twenty-six comparisons fail and before any setter runs, so no
            // field is touched.
            throw new TelleviaException(-99,"Tag nao encontrada em <NfseAuxiliar>");
        }
    }
}
