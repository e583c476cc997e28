/*
 * Builds the XML fragments of an NFC-e document as plain strings, one generator per group: ide,
 * emit, dest, det (prod and imposto), total, transp, pag and infAdic. Fixed settings come from
 * pesquisarValor paths under CONFIGURACAO, IDE, EMIT and PROD, while per-call sale data comes from
 * the campos array through procurarTagPersistencia. The version read from CONFIGURACAO\NT\VersaoNT
 * decides which optional tags appear: "4.00" adds FCP and several other tags, and "3.10" adds
 * indPag. Tax groups are picked by type strings such as pszImpostoICMS and handed to one builder
 * per group. fnGerarTotal stores FCP and FCP-ST totals in instance fields that fnGerarEncerramento
 * reads later, so totals must be generated first on the same instance.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Utils;

/**
 * Inherits pesquisarValor, procurarTagPersistencia, fnTaVazio and fnTratarCaracteresEspeciais from
 * Utils. Each generator builds and returns a new string, and the two FCP total fields are the only
 * instance state the class writes.
 */
public class Xml_ElementosEnvioNFCe extends Utils {

    /**
     * FCP total captured by fnGerarTotal on NT 4.00 when it is not the text 0.00, and read by
     * fnGerarEncerramento. It stays null until then, and nothing in this class resets it, so a
     * later call on the same instance still sees the last stored value.
     */
    private String strTotalFCP = null;
    /**
     * Same role for the FCP-ST total. Unlike the FCP field, its getter and setter are public, so
     * code outside this class can preset or read it between fnGerarTotal and fnGerarEncerramento.
     */
    private String strTotalFCPST = null;

    private String getTotalFCP() {
        return strTotalFCP;
    }

    private void setTotalFCP(String strTotalFCP) {
        this.strTotalFCP = strTotalFCP;
    }

    public String getTotalFCPST() {
        return strTotalFCPST;
    }

    public void setTotalFCPST(String strTotalFCPST) {
        this.strTotalFCPST = strTotalFCPST;
    }

    /**
     * Replaces each of the five XML-reserved characters with its entity and copies every other
     * character, including non-ASCII ones, unchanged. For example A&B<1 becomes A&amp;B&lt;1. A
     * null input returns null before the helper is called.
     */
    private static String escaparXml(String valor) {
        if (valor == null) {
            return null;
        }
        // Values saved by the sale calls are already escaped; they are unescaped first so each
        // character is escaped once.
        valor = fnTratarCaracteresEspeciais(valor, 0);
        StringBuilder sb = new StringBuilder(valor.length());
        for (int i = 0; i < valor.length(); i++) {
            char c = valor.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Builds the ide group from configuration alone and takes no sale data, so every note from one
     * configuration shares all values except those the configuration itself changes. The tags
     * follow a fixed order, and the version only adds or drops indPag.
     */
    public String fnGerarIde() {
        // Compared later with exact string equality, so only the text 3.10 enables indPag; a value
        // such as 3.1 or 4.00 leaves it out.
        String versaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);

        StringBuffer mXML = new StringBuffer();

        String cUF = pesquisarValor("IDE\\cUF", 1);
        String cNF = pesquisarValor("IDE\\cNF", 1);
        String natOP = pesquisarValor("IDE\\natOP", 1);
        String indPag = pesquisarValor("IDE\\indPag", 1);
        String mod = pesquisarValor("IDE\\Mod", 1);
        String serie = pesquisarValor("IDE\\Serie", 1);
        String nNF = pesquisarValor("IDE\\nNF", 1);
        String tpNF = pesquisarValor("IDE\\tpNF", 1);
        String idDest = pesquisarValor("IDE\\idDest", 1);
        String cMunFG = pesquisarValor("IDE\\cMunFG", 1);
        String tpImp = pesquisarValor("IDE\\tpImp", 1);
        String tpEmis = pesquisarValor("IDE\\tpEmis", 1);
        String tipoAmbiente = pesquisarValor("CONFIGURACAO\\TipoAmbiente", 1);
        String finNfe = pesquisarValor("IDE\\finNfe", 1);
        String indFinal = pesquisarValor("IDE\\indFinal", 1);
        String indPres = pesquisarValor("IDE\\indPres", 1);
        String verProc = pesquisarValor("IDE\\verProc", 1);

        mXML.append("<ide>");
        mXML.append("<cUF>").append(cUF).append("</cUF>");
        mXML.append("<cNF>").append(cNF).append("</cNF>");
        mXML.append("<natOp>").append(natOP).append("</natOp>");

        // indPag sits between natOp and mod only when the version is exactly 3.10. With any other
        // version the group goes straight from natOp to mod.
        if (versaoNT.equals("3.10")) {
            mXML.append("<indPag>").append(indPag).append("</indPag>");
        }

        mXML.append("<mod>").append(mod).append("</mod>");
        mXML.append("<serie>").append(serie).append("</serie>");
        mXML.append("<nNF>").append(nNF).append("</nNF>");
        // dhEmi is written here with empty content, and cDV further down is written the same way;
        // this method supplies neither value.
        mXML.append("<dhEmi>").append("").append("</dhEmi>");
        mXML.append("<tpNF>").append(tpNF).append("</tpNF>");
        mXML.append("<idDest>").append(idDest).append("</idDest>");
        mXML.append("<cMunFG>").append(cMunFG).append("</cMunFG>");
        mXML.append("<tpImp>").append(tpImp).append("</tpImp>");
        mXML.append("<tpEmis>").append(tpEmis).append("</tpEmis>");
        mXML.append("<cDV>").append("").append("</cDV>");
        // tpAmb is the one ide value read from CONFIGURACAO\TipoAmbiente instead of the IDE
        // section.
        mXML.append("<tpAmb>").append(tipoAmbiente).append("</tpAmb>");
        mXML.append("<finNFe>").append(finNfe).append("</finNFe>");
        mXML.append("<indFinal>").append(indFinal).append("</indFinal>");
        mXML.append("<indPres>").append(indPres).append("</indPres>");
        // procEmi is a constant 0 and is not read from configuration.
        mXML.append("<procEmi>").append("0").append("</procEmi>");
        mXML.append("<verProc>").append(verProc).append("</verProc>");

        mXML.append("</ide>");

        return mXML.toString();

    }

    /**
     * Builds the issuer block from the EMIT configuration section, with the enderEmit address
     * nested between xNome and IE. Every tag except IM is written even when its value is blank.
     */
    public String fnGerarEmit() {

        StringBuffer mXML = new StringBuffer();

        String cnpj = pesquisarValor("EMIT\\CNPJ", 1);
        String xNome = pesquisarValor("EMIT\\xNome", 1);
        String xLgr = pesquisarValor("EMIT\\ENDEREMIT\\xLgr", 1);
        String nro = pesquisarValor("EMIT\\ENDEREMIT\\Nro", 1);
        String xBairro = pesquisarValor("EMIT\\ENDEREMIT\\xBairro", 1);
        String cMun = pesquisarValor("EMIT\\ENDEREMIT\\cMun", 1);
        String xMun = pesquisarValor("EMIT\\ENDEREMIT\\xMun", 1);
        String uf = pesquisarValor("EMIT\\ENDEREMIT\\UF", 1);
        String cep = pesquisarValor("EMIT\\ENDEREMIT\\CEP", 1);
        String ie = pesquisarValor("EMIT\\IE", 1);
        String im = pesquisarValor("EMIT\\IM", 1);
        String crt = pesquisarValor("EMIT\\CRT", 1);

        mXML.append("<emit>");
        mXML.append("<CNPJ>").append(cnpj).append("</CNPJ>");
        mXML.append("<xNome>").append(xNome).append("</xNome>");
        mXML.append("<enderEmit>");
        mXML.append("<xLgr>").append(xLgr).append("</xLgr>");
        mXML.append("<nro>").append(nro).append("</nro>");
        mXML.append("<xBairro>").append(xBairro).append("</xBairro>");
        mXML.append("<cMun>").append(cMun).append("</cMun>");
        mXML.append("<xMun>").append(xMun).append("</xMun>");
        mXML.append("<UF>").append(uf).append("</UF>");
        mXML.append("<CEP>").append(cep).append("</CEP>");
        mXML.append("</enderEmit>");
        mXML.append("<IE>").append(ie).append("</IE>");

        // IM is the only optional emit tag. It is dropped when fnTaVazio reports it empty, so the
        // group then goes straight from IE to CRT.
        if (!fnTaVazio(im)) {
            mXML.append("<IM>").append(im).append("</IM>");
        }

        mXML.append("<CRT>").append(crt).append("</CRT>");

        mXML.append("</emit>");

        return mXML.toString();

    }

    /**
     * Returns an empty string, not an empty dest element, when pszCPF is blank, so callers can
     * append the result without checking it. Otherwise the identifier's length picks the tag: 14
     * characters means CNPJ and 11 means CPF. Any other length up to 14 throws, and a longer value
     * is validated as a foreign identifier.
     */
    public String fnGerarDest(String[] campos) {

        String dest = "";

        StringBuffer mXML = new StringBuffer();

        // pszCPF holds a CPF, a CNPJ or a foreign id; the content itself is not inspected for the
        // first two, only its length.
        String cpfCnpj = procurarTagPersistencia("pszCPF", campos);

        if (!fnTaVazio(cpfCnpj)) {
            mXML.append("<dest>");

            // Allow-list for foreign identifiers: upper-case letters, digits and a few punctuation
            // marks. Lower-case input still passes, because the identifier is upper-cased before
            // the check.
            char[] validChars = new char[] {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K',
                    'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'X', 'W', 'Y', 'Z',
                    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '[', ':', '.', '+', '/',
                    '(', ')', ']'};

            // CNPJ and CPF values go through escaparXml, while the foreign identifier below is
            // appended after validation alone.
            if (cpfCnpj.length() == 14) {
                mXML.append("<CNPJ>").append(escaparXml(cpfCnpj)).append("</CNPJ>");
            } else if (cpfCnpj.length() == 11) {
                mXML.append("<CPF>").append(escaparXml(cpfCnpj)).append("</CPF>");
            } else if (cpfCnpj.length() <= 14) {
                throw new TelleviaException(-99,
                        "Tamanho da tag CPF/CNPJ/ID ESTRANGEIRO fora da especificacao");
            } else {
                // The upper-cased copy is both checked and written, so a lower-case id stored in
                // campos appears in upper case in the XML.
                String idEstrangeiro = cpfCnpj.toUpperCase();

                // restantes starts at the identifier's length and drops once for each character
                // that matches an allow-list entry. The list has no repeated characters, so each
                // position drops it at most once. For example, AB-123456789012 has 15 characters;
                // the hyphen matches nothing and leaves 1, so it throws.
                int restantes = idEstrangeiro.length();

                for (int i = 0; i < validChars.length; i++) {
                    for (int j = 0; j < idEstrangeiro.length(); j++) {
                        if (idEstrangeiro.charAt(j) == validChars[i]) {
                            restantes--;
                        }
                    }
                }

                if (restantes > 0) {
                    throw new TelleviaException(-99,
                            "Conteudo da tag CPF/CNPJ/ID ESTRANGEIRO fora da especificacao");
                }

                // No escaping is needed here because the allow-list contains none of the
                // XML-reserved characters, so none can reach this point.
                mXML.append("<idEstrangeiro>").append(idEstrangeiro).append("</idEstrangeiro>");
            }

            // These fields are read only after the identifier passes, so an invalid identifier
            // throws before any of them is looked up.
            String nome = procurarTagPersistencia("pszNome", campos);
            String lgr = procurarTagPersistencia("pszLgr", campos);
            String nro = procurarTagPersistencia("pszNro", campos);
            String bairro = procurarTagPersistencia("pszBairro", campos);
            String cMun = procurarTagPersistencia("pszcMun", campos);
            String municipio = procurarTagPersistencia("pszMunicipio", campos);
            String uf = procurarTagPersistencia("pszUF", campos);
            String cep = procurarTagPersistencia("pszCEP", campos);
            String email = procurarTagPersistencia("pszEmail", campos);

            // xNome is optional. When it is absent, the group goes straight from the identifier to
            // enderDest or indIEDest.
            if (!fnTaVazio(nome)) {
                mXML.append("<xNome>").append(escaparXml(nome)).append("</xNome>");
            }

            // The whole address group depends on pszLgr alone. When it is present, number,
            // district, municipality code, municipality and UF are written even if blank; only CEP
            // is optional inside it.
            if (!fnTaVazio(lgr)) {
                mXML.append("<enderDest>");
                mXML.append("<xLgr>").append(escaparXml(lgr)).append("</xLgr>");
                mXML.append("<nro>").append(escaparXml(nro)).append("</nro>");
                mXML.append("<xBairro>").append(escaparXml(bairro)).append("</xBairro>");
                mXML.append("<cMun>").append(escaparXml(cMun)).append("</cMun>");
                mXML.append("<xMun>").append(escaparXml(municipio)).append("</xMun>");
                mXML.append("<UF>").append(escaparXml(uf)).append("</UF>");

                if (!fnTaVazio(cep)) {
                    mXML.append("<CEP>").append(escaparXml(cep)).append("</CEP>");
                }

                mXML.append("</enderDest>");
            }

            // indIEDest is always 9, and no recipient IE is read or written, whatever identifier
            // type was used.
            mXML.append("<indIEDest>").append("9").append("</indIEDest>");

            // email is optional and is the last child before dest closes.
            if (!fnTaVazio(email)) {
                mXML.append("<email>").append(escaparXml(email)).append("</email>");
            }

            mXML.append("</dest>");

            dest = mXML.toString();
        }

        return dest;
    }

    /**
     * Concatenates the prod group and the imposto group, which also carries any infAdProd text,
     * for one item. It adds no surrounding det element, so the caller supplies that wrapper.
     */
    public String fnGerarDet(String[] campos) {

        String det = "";

        det += fnGerarProd(campos);
        det += fnGerarImpostos(campos);

        return det;
    }

    /**
     * Builds one item's prod group from campos. indTot and the NT 4.00 extras come from
     * configuration instead. The tax unit, quantity and unit price reuse the commercial ones, so
     * uTrib, qTrib and vUnTrib always equal uCom, qCom and vUnCom.
     */
    public String fnGerarProd(String[] campos) {

        String versaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
        StringBuffer mXML = new StringBuffer();

        String codigoItem = procurarTagPersistencia("pszCodigoItem", campos);
        String descricaoItem = procurarTagPersistencia("pszDescricaoItem", campos);
        String ncm = procurarTagPersistencia("pszNCM", campos);
        String cest = procurarTagPersistencia("pszCEST", campos);
        String cfop = procurarTagPersistencia("pszCFOP", campos);
        String unidadeMedida = procurarTagPersistencia("pszUnidadeMedida", campos);
        String quantidade = procurarTagPersistencia("pszQuantidade", campos);
        String precoUnitario = procurarTagPersistencia("pszPrecoUnitario", campos);
        String vProd = procurarTagPersistencia("pszvProd", campos);
        String vDesc = procurarTagPersistencia("pszvDesc", campos);
        String vOutr = procurarTagPersistencia("pszvOutr", campos);
        // indTot comes from configuration, not campos, so every item generated with the same
        // configuration carries the same value.
        String indTot = pesquisarValor("PROD\\indTot", 1);
        // Only its emptiness matters: a non-empty pszImpostoCombustivel makes the comb group be
        // appended at the end of prod.
        String impostoCombustivel = procurarTagPersistencia("pszImpostoCombustivel", campos);

        mXML.append("<prod>");
        mXML.append("<cProd>").append(escaparXml(codigoItem)).append("</cProd>");
        String cEAN = procurarTagPersistencia("pszcEAN", campos);
        // An empty cEAN is written as a single space instead of being left out, so the tag is
        // always present. cEANTrib further down follows the same rule.
        if (!fnTaVazio(cEAN)) {
            mXML.append("<cEAN>").append(cEAN).append("</cEAN>");
        } else {
            mXML.append("<cEAN>").append(" ").append("</cEAN>");
        }
        // Free-text values (code, description, unit) pass through escaparXml; NCM, CFOP, CEST and
        // the amounts are appended as read.
        mXML.append("<xProd>").append(escaparXml(descricaoItem)).append("</xProd>");
        mXML.append("<NCM>").append(ncm).append("</NCM>");

        // CEST is optional and, when present, sits directly after NCM.
        if (!fnTaVazio(cest)) {
            mXML.append("<CEST>").append(cest).append("</CEST>");
        }

        // On NT 4.00, indEscala, CNPJFab and cBenef are read from configuration and each is
        // written only if non-empty, all before CFOP. With any other version they are not even
        // read.
        if (versaoNT.equals("4.00")) {

            String indEscala = pesquisarValor("PROD\\indEscala", 1);

            if (!fnTaVazio(indEscala)) {
                mXML.append("<indEscala>").append(indEscala).append("</indEscala>");
            }

            String cnpjFab = pesquisarValor("PROD\\CNPJFab", 1);

            if (!fnTaVazio(cnpjFab)) {
                mXML.append("<CNPJFab>").append(cnpjFab).append("</CNPJFab>");
            }

            String cBenef = pesquisarValor("PROD\\cBenef", 1);

            if (!fnTaVazio(cBenef)) {
                mXML.append("<cBenef>").append(cBenef).append("</cBenef>");
            }
        }

        // From CFOP on, the commercial tags and their tax counterparts follow in a fixed order and
        // are always written.
        mXML.append("<CFOP>").append(cfop).append("</CFOP>");
        mXML.append("<uCom>").append(escaparXml(unidadeMedida)).append("</uCom>");
        mXML.append("<qCom>").append(quantidade).append("</qCom>");
        mXML.append("<vUnCom>").append(precoUnitario).append("</vUnCom>");
        mXML.append("<vProd>").append(vProd).append("</vProd>");
        String cEANTrib = procurarTagPersistencia("pszcEANTrib", campos);
        if (!fnTaVazio(cEANTrib)) {
            mXML.append("<cEANTrib>").append(cEANTrib).append("</cEANTrib>");
        } else {
            mXML.append("<cEANTrib>").append(" ").append("</cEANTrib>");
        }
        // uTrib reuses unidadeMedida, and qTrib and vUnTrib likewise reuse quantidade and
        // precoUnitario read for the commercial tags.
        mXML.append("<uTrib>").append(escaparXml(unidadeMedida)).append("</uTrib>");
        mXML.append("<qTrib>").append(quantidade).append("</qTrib>");
        mXML.append("<vUnTrib>").append(precoUnitario).append("</vUnTrib>");
        // vDesc and vOutro are always written, even when blank; the campos key for vOutro is
        // pszvOutr.
        mXML.append("<vDesc>").append(vDesc).append("</vDesc>");
        mXML.append("<vOutro>").append(vOutr).append("</vOutro>");
        mXML.append("<indTot>").append(indTot).append("</indTot>");

        // fnGerarCombustivel returns a complete comb element, so fuel data is nested inside prod
        // after indTot.
        if (!fnTaVazio(impostoCombustivel)) {
            mXML.append(fnGerarCombustivel(campos));
        }

        mXML.append("</prod>");

        return mXML.toString();

    }

    /**
     * Builds the comb group from COMB-prefixed campos keys. The version switches the product
     * fields: before 4.00, pMixGN is written if present. On 4.00, descANP is always written, and
     * pGLP, pGNn, pGNi and vPart are each optional.
     */
    public String fnGerarCombustivel(String[] campos) {

        String versaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
        StringBuffer mXML = new StringBuffer();

        String cProdANP = procurarTagPersistencia("COMBcProdANP", campos);
        String pMixGN = procurarTagPersistencia("COMBpMixGN", campos);
        String codif = procurarTagPersistencia("COMBCODIF", campos);
        String qTemp = procurarTagPersistencia("COMBqTemp", campos);
        String ufCons = procurarTagPersistencia("COMBUFCons", campos);
        String qBCProd = procurarTagPersistencia("COMBqBCProd", campos);
        String vAliqProd = procurarTagPersistencia("COMBvAliqProd", campos);
        String vCIDE = procurarTagPersistencia("COMBvCIDE", campos);
        String nBico = procurarTagPersistencia("COMBnBico", campos);
        String nBomba = procurarTagPersistencia("COMBnBomba", campos);
        String nTanque = procurarTagPersistencia("COMBnTanque", campos);
        String vEncInicial = procurarTagPersistencia("COMBvEncInicial", campos);
        String vEncFinal = procurarTagPersistencia("COMBvEncFinal", campos);

        mXML.append("<comb>");
        mXML.append("<cProdANP>").append(cProdANP).append("</cProdANP>");

        // Any version text other than exactly 4.00 takes the older layout with pMixGN.
        if (!versaoNT.equals("4.00")) {
            if(!fnTaVazio(pMixGN)){
                mXML.append("<pMixGN>").append(pMixGN).append("</pMixGN>");
            }
        } else {
            String descANP = procurarTagPersistencia("COMBdescANP", campos);
            // descANP is written even when blank on NT 4.00, unlike the four percentages and vPart
            // that follow.
            mXML.append("<descANP>").append(descANP).append("</descANP>");

            String pGLP = procurarTagPersistencia("COMBpGLP", campos);
            if(!fnTaVazio(pGLP)){
                mXML.append("<pGLP>").append(pGLP).append("</pGLP>");
            }

            String pGNn = procurarTagPersistencia("COMBpGNn", campos);
            if(!fnTaVazio(pGNn)){
                mXML.append("<pGNn>").append(pGNn).append("</pGNn>");
            }

            String pGNi = procurarTagPersistencia("COMBpGNi", campos);
            if(!fnTaVazio(pGNi)){
                mXML.append("<pGNi>").append(pGNi).append("</pGNi>");
            }

            String vPart = procurarTagPersistencia("COMBvPart", campos);
            if(!fnTaVazio(vPart)){
                mXML.append("<vPart>").append(vPart).append("</vPart>");
            }
        }

        // CODIF and qTemp are each optional and come after the version-specific fields.
        if(!fnTaVazio(codif)){
            mXML.append("<CODIF>").append(codif).append("</CODIF>");
        }

        if(!fnTaVazio(qTemp)){
            mXML.append("<qTemp>").append(qTemp).append("</qTemp>");
        }

        // UFCons is always written, even blank.
        mXML.append("<UFCons>").append(ufCons).append("</UFCons>");

        // CIDE is all-or-nothing: it appears only when qBCProd, vAliqProd and vCIDE are all
        // non-empty, so a partial set is dropped without an error.
        if(!fnTaVazio(vCIDE) && !fnTaVazio(qBCProd) && !fnTaVazio(vAliqProd)){
            mXML.append("<CIDE>");

            mXML.append("<qBCProd>").append(qBCProd).append("</qBCProd>");
            mXML.append("<vAliqProd>").append(vAliqProd).append("</vAliqProd>");
            mXML.append("<vCIDE>").append(vCIDE).append("</vCIDE>");

            mXML.append("</CIDE>");
        }

        // encerrante needs the nozzle, the tank and both meter readings, and nBomba is the only
        // optional field inside it. For example, nBico=1, nTanque=2, vEncInicial=100.000 and
        // vEncFinal=150.000 with no nBomba write four child tags.
        if(!fnTaVazio(nBico) && !fnTaVazio(nTanque) && !fnTaVazio(vEncInicial) && !fnTaVazio(vEncFinal)){
            mXML.append("<encerrante>");
            mXML.append("<nBico>").append(nBico).append("</nBico>");

            if(!fnTaVazio(nBomba)){
                mXML.append("<nBomba>").append(nBomba).append("</nBomba>");
            }

            mXML.append("<nTanque>").append(nTanque).append("</nTanque>");
            mXML.append("<vEncIni>").append(vEncInicial).append("</vEncIni>");
            mXML.append("<vEncFin>").append(vEncFinal).append("</vEncFin>");
            mXML.append("</encerrante>");
        }

        mXML.append("</comb>");

        return mXML.toString();

    }

    /**
     * Builds the imposto group and, after it, an optional infAdProd text. ICMS and ISSQN exclude
     * each other, chosen by whether pszImpostoICMS is empty. This method wraps the output of the
     * ICMS, PIS and COFINS builders in their outer tags, while the ISSQN, PISST and COFINSST
     * builders emit their own.
     */
    private String fnGerarImpostos(String[] campos) {

        StringBuffer mXML = new StringBuffer();

        mXML.append("<imposto>");

        // vTotTrib comes from the LeiImpostovTotTrib key and is optional at item level.
        String vTotTrib = procurarTagPersistencia("LeiImpostovTotTrib", campos);

        if (!fnTaVazio(vTotTrib)){
            mXML.append("<vTotTrib>").append(vTotTrib).append("</vTotTrib>");
        }

        // A non-empty ICMS type selects ICMS. An unrecognised type still writes an empty ICMS
        // element, because fnTratarICMS then returns an empty string.
        if (!fnTaVazio(procurarTagPersistencia("pszImpostoICMS", campos))) {
            String icms = fnTratarICMS(campos);

            mXML.append("<ICMS>").append(icms).append("</ICMS>");
        } else {

            // With no ICMS type, the item gets the ISSQN group instead, which already carries its
            // own ISSQN tags.
            mXML.append(fnTratarISSQN(campos));
        }

        String pis = fnTratarPIS(campos);

        // PIS is left out entirely when pszImpostoPIS matches none of the five known types, since
        // fnTratarPIS then returns an empty string; COFINS below works the same way.
        if (!fnTaVazio(pis)) {
            mXML.append("<PIS>").append(pis).append("</PIS>");
        }


        String cofins = fnTratarCOFINS(campos);

        if (!fnTaVazio(cofins)) {
            mXML.append("<COFINS>").append(cofins).append("</COFINS>");
        }

        // PISST and COFINSST are added only when their own type keys are non-empty; the type text
        // itself is not inspected.
        if (!fnTaVazio(procurarTagPersistencia("pszImpostoPISST", campos))) {
            mXML.append(fnGerarPISST(campos));
        }

        if (!fnTaVazio(procurarTagPersistencia("pszImpostoCOFINSST", campos))) {
            mXML.append(fnGerarCOFINSST(campos));
        }

        // imposto is closed before infAdProd is added, so in fnGerarDet's output infAdProd follows
        // the tax group instead of sitting inside it.
        mXML.append("</imposto>");

        // Aqui comeca as informacoes adicionais

        String infAdFcp = "";
        // The FCP text appended to infAdProd is built only on NT 4.00, from the same ICMS FCP keys
        // the ICMS builders write as tags.
        String versaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);

        if (versaoNT.equals("4.00")) {
            // Each present FCP value adds a label and its value. With vBCFCP=100.00, pFCP=2.00 and
            // vFCP=2.00 the text becomes vBCFCP: 100.00, pFCP: 2.00, vFCP: 2.00.
            String vBCFCP = procurarTagPersistencia("ICMSvBCFCP", campos);

            if (!fnTaVazio(vBCFCP)){
                infAdFcp = "vBCFCP: " + vBCFCP + ", ";
            }

            String pFCP = procurarTagPersistencia("ICMSpFCP", campos);

            if (!fnTaVazio(pFCP)){
                infAdFcp += "pFCP: " + pFCP + ", ";
            }

            String vFCP = procurarTagPersistencia("ICMSvFCP", campos);

            if (!fnTaVazio(vFCP)){
                infAdFcp += "vFCP: " + vFCP;
            }

            // The FCP-ST values are appended after the FCP ones, in the same label-colon-value
            // form.
            String vBCFCPST = procurarTagPersistencia("ICMSvBCFCPST", campos);

            if (!fnTaVazio(vBCFCPST)){
                infAdFcp += "vBCFCPST: " + vBCFCPST + ", ";
            }

            String pFCPST = procurarTagPersistencia("ICMSpFCPST", campos);

            if (!fnTaVazio(pFCPST)){
                infAdFcp += "pFCPST: " + pFCPST + ", ";
            }

            String vFCPST = procurarTagPersistencia("ICMSvFCPST", campos);

            if (!fnTaVazio(vFCPST)){
                infAdFcp += "vFCPST: " + vFCPST;
            }
        }
        // infAdProd joins the item's own text and the FCP text with a semicolon. With Lei 123 and
        // the example above it reads Lei 123; vBCFCP: 100.00, pFCP: 2.00, vFCP: 2.00. If only one
        // part exists, it is written alone; if both are empty, the tag is skipped.
        String infAdProd = procurarTagPersistencia("LeiImpostoinfAdProd", campos);

        if (!fnTaVazio(infAdProd)) {
            mXML.append("<infAdProd>");
            mXML.append(escaparXml(infAdProd));

            if (!fnTaVazio(infAdFcp)) {
                mXML.append("; ");
                mXML.append(escaparXml(infAdFcp));
            }

            mXML.append("</infAdProd>");
        } else {
            if (!fnTaVazio(infAdFcp)) {
                mXML.append("<infAdProd>");
                mXML.append(escaparXml(infAdFcp));
                mXML.append("</infAdProd>");
            }
        }

        return mXML.toString();
    }

    /**
     * Dispatches on the exact pszImpostoICMS text to one of seventeen group builders. An unknown
     * or differently cased value returns an empty string.
     */
    public String fnTratarICMS(String[] campos) {
        String icms = "";

        // fnGerarImpostos calls this only after checking that the type is non-empty.
        String impostoICMS = procurarTagPersistencia("pszImpostoICMS", campos);

        if (impostoICMS.equals("ICMS00")) {
            icms = fnGerarICMS00(campos);

        } else if (impostoICMS.equals("ICMS10")) {
            icms = fnGerarICMS10(campos);

        } else if (impostoICMS.equals("ICMS20")) {
            icms = fnGerarICMS20(campos);

        } else if (impostoICMS.equals("ICMS30")) {
            icms = fnGerarICMS30(campos);

        } else if (impostoICMS.equals("ICMS40")) {
            icms = fnGerarICMS40(campos);

        } else if (impostoICMS.equals("ICMS51")) {
            icms = fnGerarICMS51(campos);

        } else if (impostoICMS.equals("ICMS60")) {
            icms = fnGerarICMS60(campos);

        } else if (impostoICMS.equals("ICMS70")) {
            icms = fnGerarICMS70(campos);

        } else if (impostoICMS.equals("ICMS90")) {
            icms = fnGerarICMS90(campos);

        } else if (impostoICMS.equals("ICMSPart")) {
            icms = fnGerarICMSPart(campos);

        } else if (impostoICMS.equals("ICMSST")) {
            icms = fnGerarICMSST(campos);

        } else if (impostoICMS.equals("ICMSSN101")) {
            icms = fnGerarICMSSN101(campos);

        } else if (impostoICMS.equals("ICMSSN102")) {
            icms = fnGerarICMSSN102(campos);

        } else if (impostoICMS.equals("ICMSSN201")) {
            icms = fnGerarICMSSN201(campos);

        } else if (impostoICMS.equals("ICMSSN202")) {
            icms = fnGerarICMSSN202(campos);

        } else if (impostoICMS.equals("ICMSSN500")) {
            icms = fnGerarICMSSN500(campos);

        } else if (impostoICMS.equals("ICMSSN900")) {
            icms = fnGerarICMSSN900(campos);

        }

        return icms;
    }

    /**
     * Builds the basic group: all six base tags are always written, and the FCP rate and value are
     * added only on NT 4.00 and only if present. For example, vBC=100.00, pICMS=18.00 and
     * vICMS=18.00 are copied verbatim, because no amount is calculated here.
     */
    public String fnGerarICMS00(String[] campos) {

        String versaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
        StringBuffer mXML = new StringBuffer();

        String orig = procurarTagPersistencia("ICMSorig", campos);
        String cst = procurarTagPersistencia("ICMSCST", campos);
        String modBC = procurarTagPersistencia("ICMSModBC", campos);
        String vBC = procurarTagPersistencia("ICMSvBC", campos);
        String pICMS = procurarTagPersistencia("ICMSpICMS", campos);
        String vICMS = procurarTagPersistencia("ICMSvICMS", campos);

        mXML.append("<ICMS00>");
        mXML.append("<orig>").append(orig).append("</orig>");
        mXML.append("<CST>").append(cst).append("</CST>");
        mXML.append("<modBC>").append(modBC).append("</modBC>");
        mXML.append("<vBC>").append(vBC).append("</vBC>");
        mXML.append("<pICMS>").append(pICMS).append("</pICMS>");
        mXML.append("<vICMS>").append(vICMS).append("</vICMS>");

        // The FCP pair follows vICMS, so it is added after the base tags and before the group
        // closes.
        if (versaoNT.equals("4.00")) {

            String pFCP = procurarTagPersistencia("ICMSpFCP", campos);
            if (!fnTaVazio(pFCP)) {
                mXML.append("<pFCP>").append(pFCP).append("</pFCP>");
            }

            String vFCP = procurarTagPersistencia("ICMSvFCP", campos);
            if (!fnTaVazio(vFCP)) {
                mXML.append("<vFCP>").append(vFCP).append("</vFCP>");
            }
        }

        mXML.append("</ICMS00>");

        return mXML.toString();

    }

    /**
     * Own-operation ICMS followed by substitution fields. Tag order matters here: the own FCP tags
     * sit between vICMS and modBCST, and the FCP-ST tags follow vICMSST, so the NT 4.00 checks are
     * split into two blocks.
     */
    public String fnGerarICMS10(String[] campos) {

        String versaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
        StringBuffer mXML = new StringBuffer();

        String orig = procurarTagPersistencia("ICMSorig", campos);
        String cst = procurarTagPersistencia("ICMSCST", campos);
        String modBC = procurarTagPersistencia("ICMSModBC", campos);
        String vBC = procurarTagPersistencia("ICMSvBC", campos);
        String pICMS = procurarTagPersistencia("ICMSpICMS", campos);
        String vICMS = procurarTagPersistencia("ICMSvICMS", campos);
        String modBCST = procurarTagPersistencia("ICMSModBCST", campos);
        String pMVAST = procurarTagPersistencia("ICMSpMVAST", campos);
        String pRedBCST = procurarTagPersistencia("ICMSpRedBCST", campos);
        String vBCST = procurarTagPersistencia("ICMSvBCST", campos);
        String pICMSST = procurarTagPersistencia("ICMSpICMSST", campos);
        String vICMSST = procurarTagPersistencia("ICMSvICMSST", campos);

        mXML.append("<ICMS10>");
        mXML.append("<orig>").append(orig).append("</orig>");
        mXML.append("<CST>").append(cst).append("</CST>");

        mXML.append("<modBC>").append(modBC).append("</modBC>");
        mXML.append("<vBC>").append(vBC).append("</vBC>");
        mXML.append("<pICMS>").append(pICMS).append("</pICMS>");
        mXML.append("<vICMS>").append(vICMS).append("</vICMS>");

        // First NT 4.00 block: base, rate and value of FCP, each optional, placed before the
        // substitution fields.
        if (versaoNT.equals("4.00")) {

            String vBCFCP = procurarTagPersistencia("ICMSvBCFCP", campos);
            if (!fnTaVazio(vBCFCP)) {
                mXML.append("<vBCFCP>").append(vBCFCP).append("</vBCFCP>");
            }

            String pFCP = procurarTagPersistencia("ICMSpFCP", campos);
            if (!fnTaVazio(pFCP)) {
                mXML.append("<pFCP>").append(pFCP).append("</pFCP>");
            }

            String vFCP = procurarTagPersistencia("ICMSvFCP", campos);
            if (!fnTaVazio(vFCP)) {
                mXML.append("<vFCP>").append(vFCP).append("</vFCP>");
            }
        }

        // modBCST, vBCST, pICMSST and vICMSST are mandatory here; only the MVA and base-reduction
        // percentages are optional.
        mXML.append("<modBCST>").append(modBCST).append("</modBCST>");

        if (!fnTaVazio(pMVAST)) {
            mXML.append("<pMVAST>").append(pMVAST).append("</pMVAST>");
        }

        if (!fnTaVazio(pRedBCST)) {
            mXML.append("<pRedBCST>").append(pRedBCST).append("</pRedBCST>");
        }

        mXML.append("<vBCST>").append(vBCST).append("</vBCST>");
        mXML.append("<pICMSST>").append(pICMSST).append("</pICMSST>");
        mXML.append("<vICMSST>").append(vICMSST).append("</vICMSST>");

        // Second NT 4.00 block: the FCP-ST trio, each optional, written after vICMSST.
        if (versaoNT.equals("4.00")) {

            String vBCFCPST = procurarTagPersistencia("ICMSvBCFCPST", campos);
            if (!fnTaVazio(vBCFCPST)) {
                mXML.append("<vBCFCPST>").append(vBCFCPST).append("</vBCFCPST>");
            }

            String pFCPST = procurarTagPersistencia("ICMSpFCPST", campos);
            if (!fnTaVazio(pFCPST)) {
                mXML.append("<pFCPST>").append(pFCPST).append("</pFCPST>");
            }

            String vFCPST = procurarTagPersistencia("ICMSvFCPST", campos);
            if (!fnTaVazio(vFCPST)) {
                mXML.append("<vFCPST>").append(vFCPST).append("</vFCPST>");
            }
        }

        mXML.append("</ICMS10>");

        return mXML.toString();

    }

    /**
     * Builds the reduced-base group: pRedBC is always written after modBC, the own FCP trio is
     * added on NT 4.00, and the relief pair closes the group.
     */
    public String fnGerarICMS20(String[] campos) {

        String versaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
        StringBuffer mXML = new StringBuffer();

        String orig = procurarTagPersistencia("ICMSorig", campos);
        String cst = procurarTagPersistencia("ICMSCST", campos);
        String modBC = procurarTagPersistencia("ICMSModBC", campos);
        String pRedBC = procurarTagPersistencia("ICMSpRedBC", campos);
        String vBC = procurarTagPersistencia("ICMSvBC", campos);
        String pICMS = procurarTagPersistencia("ICMSpICMS", campos);
        String vICMS = procurarTagPersistencia("ICMSvICMS", campos);
        String vICMSDeson = procurarTagPersistencia("ICMSvICMSDeson", campos);
        String motDesICMS = procurarTagPersistencia("ICMSmotDesICMS", campos);

        mXML.append("<ICMS20>");
        mXML.append("<orig>").append(orig).append("</orig>");
        mXML.append("<CST>").append(cst).append("</CST>");
        mXML.append("<modBC>").append(modBC).append("</modBC>");
        mXML.append("<pRedBC>").append(pRedBC).append("</pRedBC>");
        mXML.append("<vBC>").append(vBC).append("</vBC>");
        mXML.append("<pICMS>").append(pICMS).append("</pICMS>");
        mXML.append("<vICMS>").append(vICMS).append("</vICMS>");

        if (versaoNT.equals("4.00")) {

            String vBCFCP = procurarTagPersistencia("ICMSvBCFCP", campos);
            if (!fnTaVazio(vBCFCP)) {
                mXML.append("<vBCFCP>").append(vBCFCP).append("</vBCFCP>");
            }

            String pFCP = procurarTagPersistencia("ICMSpFCP", campos);
            if (!fnTaVazio(pFCP)) {
                mXML.append("<pFCP>").append(pFCP).append("</pFCP>");
            }

            String vFCP = procurarTagPersistencia("ICMSvFCP", campos);
            if (!fnTaVazio(vFCP)) {
                mXML.append("<vFCP>").append(vFCP).append("</vFCP>");
            }
        }

        // vICMSDeson and motDesICMS go together: if either is empty, both are left out. ICMS30,
        // ICMS40, ICMS70 and ICMS90 pair them the same way.
        if (!fnTaVazio(vICMSDeson) && !fnTaVazio(motDesICMS)) {
            mXML.append("<vICMSDeson>").append(vICMSDeson).append("</vICMSDeson>");
            mXML.append("<motDesICMS>").append(motDesICMS).append("</motDesICMS>");
        }

        mXML.append("</ICMS20>");

        return mXML.toString();

    }

    /**
     * Builds the substitution-only group with no own-operation base or rate: the substitution
     * fields, then FCP-ST on NT 4.00, then the optional relief pair.
     */
    public String fnGerarICMS30(String[] campos) {

        String versaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
        StringBuffer mXML = new StringBuffer();

        String orig = procurarTagPersistencia("ICMSorig", campos);
        String cst = procurarTagPersistencia("ICMSCST", campos);
        String modBCST = procurarTagPersistencia("ICMSModBCST", campos);
        String pMVAST = procurarTagPersistencia("ICMSpMVAST", campos);
        String pRedBCST = procurarTagPersistencia("ICMSpRedBCST", campos);
        String vBCST = procurarTagPersistencia("ICMSvBCST", campos);
        String pICMSST = procurarTagPersistencia("ICMSpICMSST", campos);
        String vICMSST = procurarTagPersistencia("ICMSvICMSST", campos);
        String vICMSDeson = procurarTagPersistencia("ICMSvICMSDeson", campos);
        String motDesICMS = procurarTagPersistencia("ICMSmotDesICMS", campos);

        mXML.append("<ICMS30>");
        mXML.append("<orig>").append(orig).append("</orig>");
        mXML.append("<CST>").append(cst).append("</CST>");
        mXML.append("<modBCST>").append(modBCST).append("</modBCST>");

        if (!fnTaVazio(pMVAST)) {
            mXML.append("<pMVAST>").append(pMVAST).append("</pMVAST>");
        }

        if (!fnTaVazio(pRedBCST)) {
            mXML.append("<pRedBCST>").append(pRedBCST).append("</pRedBCST>");
        }

        mXML.append("<vBCST>").append(vBCST).append("</vBCST>");
        mXML.append("<pICMSST>").append(pICMSST).append("</pICMSST>");
        mXML.append("<vICMSST>").append(vICMSST).append("</vICMSST>");

        // Only FCP-ST is considered here; the own FCP keys are not read by this builder.
        if (versaoNT.equals("4.00")) {

            String vBCFCPST = procurarTagPersistencia("ICMSvBCFCPST", campos);
            if (!fnTaVazio(vBCFCPST)) {
                mXML.append("<vBCFCPST>").append(vBCFCPST).append("</vBCFCPST>");
            }

            String pFCPST = procurarTagPersistencia("ICMSpFCPST", campos);
            if (!fnTaVazio(pFCPST)) {
                mXML.append("<pFCPST>").append(pFCPST).append("</pFCPST>");
            }

            String vFCPST = procurarTagPersistencia("ICMSvFCPST", campos);
            if (!fnTaVazio(vFCPST)) {
                mXML.append("<vFCPST>").append(vFCPST).append("</vFCPST>");
            }
        }

        if (!fnTaVazio(vICMSDeson) && !fnTaVazio(motDesICMS)) {
            mXML.append("<vICMSDeson>").append(vICMSDeson).append("</vICMSDeson>");
            mXML.append("<motDesICMS>").append(motDesICMS).append("</motDesICMS>");
        }

        mXML.append("</ICMS30>");

        return mXML.toString();

    }

    /**
     * Carries only origin, CST and the optional relief pair. The version is not read, because
     * nothing here depends on it.
     */
    public String fnGerarICMS40(String[] campos) {

        StringBuffer mXML = new StringBuffer();

        String orig = procurarTagPersistencia("ICMSorig", campos);
        String cst = procurarTagPersistencia("ICMSCST", campos);
        String vICMSDeson = procurarTagPersistencia("ICMSvICMSDeson", campos);
        String motDesICMS = procurarTagPersistencia("ICMSmotDesICMS", campos);

        mXML.append("<ICMS40>");
        mXML.append("<orig>").append(orig).append("</orig>");
        mXML.append("<CST>").append(cst).append("</CST>");

        if (!fnTaVazio(vICMSDeson) && !fnTaVazio(motDesICMS)) {
            mXML.append("<vICMSDeson>").append(vICMSDeson).append("</vICMSDeson>");
            mXML.append("<motDesICMS>").append(motDesICMS).append("</motDesICMS>");
        }

        mXML.append("</ICMS40>");

        return mXML.toString();

    }

    /**
     * Every field after orig and CST is optional and written only when non-empty, in the fixed
     * order modBC, pRedBC, vBC, pICMS, vICMSOp, pDif, vICMSDif, vICMS, followed by the own FCP
     * trio on NT 4.00.
     */
    public String fnGerarICMS51(String[] campos) {

        String versaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
        StringBuffer mXML = new StringBuffer();

        String orig = procurarTagPersistencia("ICMSorig", campos);
        String cst = procurarTagPersistencia("ICMSCST", campos);
        String modBC = procurarTagPersistencia("ICMSModBC", campos);
        String pRedBC = procurarTagPersistencia("ICMSpRedBC", campos);
        String vBC = procurarTagPersistencia("ICMSvBC", campos);
        String pICMS = procurarTagPersistencia("ICMSpICMS", campos);
        String vICMSOp = procurarTagPersistencia("ICMSvICMSOp", campos);
        String pDif = procurarTagPersistencia("ICMSpDif", campos);
        String vICMSDif = procurarTagPersistencia("ICMSvICMSDif", campos);
        String vICMS = procurarTagPersistencia("ICMSvICMS", campos);

        mXML.append("<ICMS51>");
        mXML.append("<orig>").append(orig).append("</orig>");
        mXML.append("<CST>").append(cst).append("</CST>");

        if (!fnTaVazio(modBC)) {
            mXML.append("<modBC>").append(modBC).append("</modBC>");
        }

        if (!fnTaVazio(pRedBC)) {
            mXML.append("<pRedBC>").append(pRedBC).append("</pRedBC>");
        }

        if (!fnTaVazio(vBC)) {
            mXML.append("<vBC>").append(vBC).append("</vBC>");
        }
        if (!fnTaVazio(pICMS)) {
            mXML.append("<pICMS>").append(pICMS).append("</pICMS>");
        }

        if (!fnTaVazio(vICMSOp)) {
            mXML.append("<vICMSOp>").append(vICMSOp).append("</vICMSOp>");
        }

        if (!fnTaVazio(pDif)) {
            mXML.append("<pDif>").append(pDif).append("</pDif>");
        }

        if (!fnTaVazio(vICMSDif)) {
            mXML.append("<vICMSDif>").append(vICMSDif).append("</vICMSDif>");
        }

        if (!fnTaVazio(vICMS)) {
            mXML.append("<vICMS>").append(vICMS).append("</vICMS>");
        }

        // Because all preceding fields are optional, the FCP trio can follow CST directly when
        // nothing else is filled.
        if (versaoNT.equals("4.00")) {

            String vBCFCP = procurarTagPersistencia("ICMSvBCFCP", campos);
            if (!fnTaVazio(vBCFCP)) {
                mXML.append("<vBCFCP>").append(vBCFCP).append("</vBCFCP>");
            }

            String pFCP = procurarTagPersistencia("ICMSpFCP", campos);
            if (!fnTaVazio(pFCP)) {
                mXML.append("<pFCP>").append(pFCP).append("</pFCP>");
            }

            String vFCP = procurarTagPersistencia("ICMSvFCP", campos);
            if (!fnTaVazio(vFCP)) {
                mXML.append("<vFCP>").append(vFCP).append("</vFCP>");
            }
        }

        mXML.append("</ICMS51>");

        return mXML.toString();

    }

    /**
     * Builds the retained-substitution group; each retained value is optional. On NT 4.00 the
     * retained FCP-ST trio follows.
     */
    public String fnGerarICMS60(String[] campos) {

        String versaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
        StringBuffer mXML = new StringBuffer();

        String orig = procurarTagPersistencia("ICMSorig", campos);
        String cst = procurarTagPersistencia("ICMSCST", campos);
        String vBCSTRet = procurarTagPersistencia("ICMSvBCSTRet", campos);
        String vICMSSTRet = procurarTagPersistencia("ICMSvICMSSTRet", campos);

        mXML.append("<ICMS60>");
        mXML.append("<orig>").append(orig).append("</orig>");
        mXML.append("<CST>").append(cst).append("</CST>");

        if (!fnTaVazio(vBCSTRet)) {
            mXML.append("<vBCSTRet>").append(vBCSTRet).append("</vBCSTRet>");
        }

        // pST is read mid-method because its tag sits between vBCSTRet and vICMSSTRet.
        String pST = procurarTagPersistencia("ICMSpST", campos);

        if (!fnTaVazio(pST)) {
            mXML.append("<pST>").append(pST).append("</pST>");
        }

        if (!fnTaVazio(vICMSSTRet)) {
            mXML.append("<vICMSSTRet>").append(vICMSSTRet).append("</vICMSSTRet>");
        }

        // Uses the Ret-suffixed FCP-ST keys, not the plain FCPST keys that ICMS10, ICMS30 and
        // ICMS70 read.
        if (versaoNT.equals("4.00")) {

            String vBCFCPSTRet = procurarTagPersistencia("ICMSvBCFCPSTRet", campos);
            if (!fnTaVazio(vBCFCPSTRet)) {
                mXML.append("<vBCFCPSTRet>").append(vBCFCPSTRet).append("</vBCFCPSTRet>");
            }

            String pFCPSTRet = procurarTagPersistencia("ICMSpFCPSTRet", campos);
            if (!fnTaVazio(pFCPSTRet)) {
                mXML.append("<pFCPSTRet>").append(pFCPSTRet).append("</pFCPSTRet>");
            }

            String vFCPSTRet = procurarTagPersistencia("ICMSvFCPSTRet", campos);
            if (!fnTaVazio(vFCPSTRet)) {
                mXML.append("<vFCPSTRet>").append(vFCPSTRet).append("</vFCPSTRet>");
            }
        }

        mXML.append("</ICMS60>");

        return mXML.toString();

    }

    /**
     * Same layout as ICMS10 plus a mandatory pRedBC and the optional relief pair at the end. Both
     * FCP blocks are split around the substitution fields for the same ordering reason.
     */
    public String fnGerarICMS70(String[] campos) {

        String versaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
        StringBuffer mXML = new StringBuffer();

        String orig = procurarTagPersistencia("ICMSorig", campos);
        String cst = procurarTagPersistencia("ICMSCST", campos);
        String modBC = procurarTagPersistencia("ICMSModBC", campos);
        String pRedBC = procurarTagPersistencia("ICMSpRedBC", campos);
        String vBC = procurarTagPersistencia("ICMSvBC", campos);
        String pICMS = procurarTagPersistencia("ICMSpICMS", campos);
        String vICMS = procurarTagPersistencia("ICMSvICMS", campos);
        String modBCST = procurarTagPersistencia("ICMSModBCST", campos);
        String pMVAST = procurarTagPersistencia("ICMSpMVAST", campos);
        String pRedBCST = procurarTagPersistencia("ICMSpRedBCST", campos);
        String vBCST = procurarTagPersistencia("ICMSvBCST", campos);
        String pICMSST = procurarTagPersistencia("ICMSpICMSST", campos);
        String vICMSST = procurarTagPersistencia("ICMSvICMSST", campos);
        String vICMSDeson = procurarTagPersistencia("ICMSvICMSDeson", campos);
        String motDesICMS = procurarTagPersistencia("ICMSmotDesICMS", campos);

        mXML.append("<ICMS70>");
        mXML.append("<orig>").append(orig).append("</orig>");
        mXML.append("<CST>").append(cst).append("</CST>");
        mXML.append("<modBC>").append(modBC).append("</modBC>");
        mXML.append("<pRedBC>").append(pRedBC).append("</pRedBC>");
        mXML.append("<vBC>").append(vBC).append("</vBC>");
        mXML.append("<pICMS>").append(pICMS).append("</pICMS>");
        mXML.append("<vICMS>").append(vICMS).append("</vICMS>");

        if (versaoNT.equals("4.00")) {

            String vBCFCP = procurarTagPersistencia("ICMSvBCFCP", campos);
            if (!fnTaVazio(vBCFCP)) {
                mXML.append("<vBCFCP>").append(vBCFCP).append("</vBCFCP>");
            }

            String pFCP = procurarTagPersistencia("ICMSpFCP", campos);
            if (!fnTaVazio(pFCP)) {
                mXML.append("<pFCP>").append(pFCP).append("</pFCP>");
            }

            String vFCP = procurarTagPersistencia("ICMSvFCP", campos);
            if (!fnTaVazio(vFCP)) {
                mXML.append("<vFCP>").append(vFCP).append("</vFCP>");
            }
        }

        // modBCST, vBCST, pICMSST and vICMSST are always written here, as in ICMS10.
        mXML.append("<modBCST>").append(modBCST).append("</modBCST>");

        if (!fnTaVazio(pMVAST)) {
            mXML.append("<pMVAST>").append(pMVAST).append("</pMVAST>");
        }

        if (!fnTaVazio(pRedBCST)) {
            mXML.append("<pRedBCST>").append(pRedBCST).append("</pRedBCST>");
        }

        mXML.append("<vBCST>").append(vBCST).append("</vBCST>");
        mXML.append("<pICMSST>").append(pICMSST).append("</pICMSST>");
        mXML.append("<vICMSST>").append(vICMSST).append("</vICMSST>");

        if (versaoNT.equals("4.00")) {

            String vBCFCPST = procurarTagPersistencia("ICMSvBCFCPST", campos);
            if (!fnTaVazio(vBCFCPST)) {
                mXML.append("<vBCFCPST>").append(vBCFCPST).append("</vBCFCPST>");
            }

            String pFCPST = procurarTagPersistencia("ICMSpFCPST", campos);
            if (!fnTaVazio(pFCPST)) {
                mXML.append("<pFCPST>").append(pFCPST).append("</pFCPST>");
            }

            String vFCPST = procurarTagPersistencia("ICMSvFCPST", campos);
            if (!fnTaVazio(vFCPST)) {
                mXML.append("<vFCPST>").append(vFCPST).append("</vFCPST>");
            }
        }

        if (!fnTaVazio(vICMSDeson) && !fnTaVazio(motDesICMS)) {
            mXML.append("<vICMSDeson>").append(vICMSDeson).append("</vICMSDeson>");
            mXML.append("<motDesICMS>").append(motDesICMS).append("</motDesICMS>");
        }

        mXML.append("</ICMS70>");

        return mXML.toString();

    }

    /**
     * Each section is gated on its own: a non-empty modBC writes the own-operation block, a
     * non-empty modBCST writes the substitution block, and the FCP blocks depend only on the
     * version. With both modalities empty, the result is just orig, CST and any FCP or relief
     * tags.
     */
    public String fnGerarICMS90(String[] campos) {

        String versaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
        StringBuffer mXML = new StringBuffer();

        String orig = procurarTagPersistencia("ICMSorig", campos);
        String cst = procurarTagPersistencia("ICMSCST", campos);
        String modBC = procurarTagPersistencia("ICMSModBC", campos);
        String vBC = procurarTagPersistencia("ICMSvBC", campos);
        String pRedBC = procurarTagPersistencia("ICMSpRedBC", campos);
        String pICMS = procurarTagPersistencia("ICMSpICMS", campos);
        String vICMS = procurarTagPersistencia("ICMSvICMS", campos);
        String modBCST = procurarTagPersistencia("ICMSModBCST", campos);
        String pMVAST = procurarTagPersistencia("ICMSpMVAST", campos);
        String pRedBCST = procurarTagPersistencia("ICMSpRedBCST", campos);
        String vBCST = procurarTagPersistencia("ICMSvBCST", campos);
        String pICMSST = procurarTagPersistencia("ICMSpICMSST", campos);
        String vICMSST = procurarTagPersistencia("ICMSvICMSST", campos);
        String vICMSDeson = procurarTagPersistencia("ICMSvICMSDeson", campos);
        String motDesICMS = procurarTagPersistencia("ICMSmotDesICMS", campos);

        mXML.append("<ICMS90>");
        mXML.append("<orig>").append(orig).append("</orig>");
        mXML.append("<CST>").append(cst).append("</CST>");

        // When modBC is present, vBC, pICMS and vICMS are written even if blank; only pRedBC stays
        // optional. Here pRedBC comes after vBC, unlike in ICMS20 and ICMS70.
        if (!fnTaVazio(modBC)) {

            mXML.append("<modBC>").append(modBC).append("</modBC>");
            mXML.append("<vBC>").append(vBC).append("</vBC>");

            if (!fnTaVazio(pRedBC)) {
                mXML.append("<pRedBC>").append(pRedBC).append("</pRedBC>");
            }

            mXML.append("<pICMS>").append(pICMS).append("</pICMS>");
            mXML.append("<vICMS>").append(vICMS).append("</vICMS>");

        }

        // This check sits outside the modBC block, so on NT 4.00 FCP tags can appear even when
        // modBC is empty.
        if (versaoNT.equals("4.00")) {

            String vBCFCP = procurarTagPersistencia("ICMSvBCFCP", campos);
            if (!fnTaVazio(vBCFCP)) {
                mXML.append("<vBCFCP>").append(vBCFCP).append("</vBCFCP>");
            }

            String pFCP = procurarTagPersistencia("ICMSpFCP", campos);
            if (!fnTaVazio(pFCP)) {
                mXML.append("<pFCP>").append(pFCP).append("</pFCP>");
            }

            String vFCP = procurarTagPersistencia("ICMSvFCP", campos);
            if (!fnTaVazio(vFCP)) {
                mXML.append("<vFCP>").append(vFCP).append("</vFCP>");
            }
        }

        // The substitution block is all or nothing on modBCST; inside it only pMVAST and pRedBCST
        // are optional.
        if (!fnTaVazio(modBCST)) {

            mXML.append("<modBCST>").append(modBCST).append("</modBCST>");

            if (!fnTaVazio(pMVAST)) {
                mXML.append("<pMVAST>").append(pMVAST).append("</pMVAST>");
            }

            if (!fnTaVazio(pRedBCST)) {
                mXML.append("<pRedBCST>").append(pRedBCST).append("</pRedBCST>");
            }

            mXML.append("<vBCST>").append(vBCST).append("</vBCST>");
            mXML.append("<pICMSST>").append(pICMSST).append("</pICMSST>");
            mXML.append("<vICMSST>").append(vICMSST).append("</vICMSST>");
        }

        if (versaoNT.equals("4.00")) {

            String vBCFCPST = procurarTagPersistencia("ICMSvBCFCPST", campos);
            if (!fnTaVazio(vBCFCPST)) {
                mXML.append("<vBCFCPST>").append(vBCFCPST).append("</vBCFCPST>");
            }

            String pFCPST = procurarTagPersistencia("ICMSpFCPST", campos);
            if (!fnTaVazio(pFCPST)) {
                mXML.append("<pFCPST>").append(pFCPST).append("</pFCPST>");
            }

            String vFCPST = procurarTagPersistencia("ICMSvFCPST", campos);
            if (!fnTaVazio(vFCPST)) {
                mXML.append("<vFCPST>").append(vFCPST).append("</vFCPST>");
            }
        }

        if (!fnTaVazio(vICMSDeson) && !fnTaVazio(motDesICMS)) {
            mXML.append("<vICMSDeson>").append(vICMSDeson).append("</vICMSDeson>");
            mXML.append("<motDesICMS>").append(motDesICMS).append("</motDesICMS>");
        }

        mXML.append("</ICMS90>");

        return mXML.toString();

    }

    /**
     * Builds the shared-operation group. No version is read, so no FCP tags appear in any version.
     * pBCOp and UFST close the group and are always written.
     */
    public String fnGerarICMSPart(String[] campos) {

        StringBuffer mXML = new StringBuffer();

        String orig = procurarTagPersistencia("ICMSorig", campos);
        String cst = procurarTagPersistencia("ICMSCST", campos);
        String modBC = procurarTagPersistencia("ICMSModBC", campos);
        String vBC = procurarTagPersistencia("ICMSvBC", campos);
        String pRedBC = procurarTagPersistencia("ICMSpRedBC", campos);
        String pICMS = procurarTagPersistencia("ICMSpICMS", campos);
        String vICMS = procurarTagPersistencia("ICMSvICMS", campos);
        String modBCST = procurarTagPersistencia("ICMSModBCST", campos);
        String pMVAST = procurarTagPersistencia("ICMSpMVAST", campos);
        String pRedBCST = procurarTagPersistencia("ICMSpRedBCST", campos);
        String vBCST = procurarTagPersistencia("ICMSvBCST", campos);
        String pICMSST = procurarTagPersistencia("ICMSpICMSST", campos);
        String vICMSST = procurarTagPersistencia("ICMSvICMSST", campos);
        String pBCOp = procurarTagPersistencia("ICMSpBCOp", campos);
        String ufST = procurarTagPersistencia("ICMSUFST", campos);

        mXML.append("<ICMSPart>");
        mXML.append("<orig>").append(orig).append("</orig>");
        mXML.append("<CST>").append(cst).append("</CST>");
        mXML.append("<modBC>").append(modBC).append("</modBC>");
        mXML.append("<vBC>").append(vBC).append("</vBC>");

        // pRedBC is optional and sits between vBC and pICMS, as in ICMS90.
        if (!fnTaVazio(pRedBC)) {
            mXML.append("<pRedBC>").append(pRedBC).append("</pRedBC>");
        }

        mXML.append("<pICMS>").append(pICMS).append("</pICMS>");
        mXML.append("<vICMS>").append(vICMS).append("</vICMS>");
        mXML.append("<modBCST>").append(modBCST).append("</modBCST>");

        if (!fnTaVazio(pMVAST)) {
            mXML.append("<pMVAST>").append(pMVAST).append("</pMVAST>");
        }

        if (!fnTaVazio(pRedBCST)) {
            mXML.append("<pRedBCST>").append(pRedBCST).append("</pRedBCST>");
        }

        mXML.append("<vBCST>").append(vBCST).append("</vBCST>");
        mXML.append("<pICMSST>").append(pICMSST).append("</pICMSST>");
        mXML.append("<vICMSST>").append(vICMSST).append("</vICMSST>");
        mXML.append("<pBCOp>").append(pBCOp).append("</pBCOp>");
        mXML.append("<UFST>").append(ufST).append("</UFST>");
        mXML.append("</ICMSPart>");

        return mXML.toString();

    }

    /**
     * Every field is written unconditionally, including the destination substitution base and
     * value, so blank inputs give empty tags.
     */
    public String fnGerarICMSST(String[] campos) {

        StringBuffer mXML = new StringBuffer();

        String orig = procurarTagPersistencia("ICMSorig", campos);
        String cst = procurarTagPersistencia("ICMSCST", campos);
        String vBCSTRet = procurarTagPersistencia("ICMSvBCSTRet", campos);
        String vICMSSTRet = procurarTagPersistencia("ICMSvICMSSTRet", campos);
        String vBCSTDest = procurarTagPersistencia("ICMSvBCSTDest", campos);
        String vICMSSTDest = procurarTagPersistencia("ICMSvICMSSTDest", campos);

        mXML.append("<ICMSST>");
        mXML.append("<orig>").append(orig).append("</orig>");
        mXML.append("<CST>").append(cst).append("</CST>");
        mXML.append("<vBCSTRet>").append(vBCSTRet).append("</vBCSTRet>");
        mXML.append("<vICMSSTRet>").append(vICMSSTRet).append("</vICMSSTRet>");
        mXML.append("<vBCSTDest>").append(vBCSTDest).append("</vBCSTDest>");
        mXML.append("<vICMSSTDest>").append(vICMSSTDest).append("</vICMSSTDest>");
        mXML.append("</ICMSST>");

        return mXML.toString();

    }

    /**
     * Writes CSOSN in place of CST, plus the credit percentage and value, all unconditionally.
     */
    public String fnGerarICMSSN101(String[] campos) {

        StringBuffer mXML = new StringBuffer();

        String orig = procurarTagPersistencia("ICMSorig", campos);
        String csosn = procurarTagPersistencia("ICMSCSOSN", campos);
        String pCredSN = procurarTagPersistencia("ICMSpCredSN", campos);
        String vCredICMSSN = procurarTagPersistencia("ICMSvCredICMSSN", campos);

        mXML.append("<ICMSSN101>");
        mXML.append("<orig>").append(orig).append("</orig>");
        mXML.append("<CSOSN>").append(csosn).append("</CSOSN>");
        mXML.append("<pCredSN>").append(pCredSN).append("</pCredSN>");
        mXML.append("<vCredICMSSN>").append(vCredICMSSN).append("</vCredICMSSN>");
        mXML.append("</ICMSSN101>");

        return mXML.toString();

    }

    /**
     * The smallest group, with only origin and CSOSN.
     */
    public String fnGerarICMSSN102(String[] campos) {

        StringBuffer mXML = new StringBuffer();

        String orig = procurarTagPersistencia("ICMSorig", campos);
        String csosn = procurarTagPersistencia("ICMSCSOSN", campos);

        mXML.append("<ICMSSN102>");
        mXML.append("<orig>").append(orig).append("</orig>");
        mXML.append("<CSOSN>").append(csosn).append("</CSOSN>");
        mXML.append("</ICMSSN102>");

        return mXML.toString();

    }

    /**
     * Substitution fields with mandatory modBCST, vBCST, pICMSST and vICMSST, then FCP-ST on NT
     * 4.00, and the credit pair last and unconditional.
     */
    public String fnGerarICMSSN201(String[] campos) {

        String versaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
        StringBuffer mXML = new StringBuffer();

        String orig = procurarTagPersistencia("ICMSorig", campos);
        String csosn = procurarTagPersistencia("ICMSCSOSN", campos);
        String modBCST = procurarTagPersistencia("ICMSModBCST", campos);
        String pMVAST = procurarTagPersistencia("ICMSpMVAST", campos);
        String pRedBCST = procurarTagPersistencia("ICMSpRedBCST", campos);
        String vBCST = procurarTagPersistencia("ICMSvBCST", campos);
        String pICMSST = procurarTagPersistencia("ICMSpICMSST", campos);
        String vICMSST = procurarTagPersistencia("ICMSvICMSST", campos);
        String pCredSN = procurarTagPersistencia("ICMSpCredSN", campos);
        String vCredICMSSN = procurarTagPersistencia("ICMSvCredICMSSN", campos);

        mXML.append("<ICMSSN201>");
        mXML.append("<orig>").append(orig).append("</orig>");
        mXML.append("<CSOSN>").append(csosn).append("</CSOSN>");
        mXML.append("<modBCST>").append(modBCST).append("</modBCST>");

        if (!fnTaVazio(pMVAST)) {
            mXML.append("<pMVAST>").append(pMVAST).append("</pMVAST>");
        }

        if (!fnTaVazio(pRedBCST)) {
            mXML.append("<pRedBCST>").append(pRedBCST).append("</pRedBCST>");
        }

        mXML.append("<vBCST>").append(vBCST).append("</vBCST>");
        mXML.append("<pICMSST>").append(pICMSST).append("</pICMSST>");
        mXML.append("<vICMSST>").append(vICMSST).append("</vICMSST>");

        if (versaoNT.equals("4.00")) {

            String vBCFCPST = procurarTagPersistencia("ICMSvBCFCPST", campos);
            if (!fnTaVazio(vBCFCPST)) {
                mXML.append("<vBCFCPST>").append(vBCFCPST).append("</vBCFCPST>");
            }

            String pFCPST = procurarTagPersistencia("ICMSpFCPST", campos);
            if (!fnTaVazio(pFCPST)) {
                mXML.append("<pFCPST>").append(pFCPST).append("</pFCPST>");
            }

            String vFCPST = procurarTagPersistencia("ICMSvFCPST", campos);
            if (!fnTaVazio(vFCPST)) {
                mXML.append("<vFCPST>").append(vFCPST).append("</vFCPST>");
            }
        }

        mXML.append("<pCredSN>").append(pCredSN).append("</pCredSN>");
        mXML.append("<vCredICMSSN>").append(vCredICMSSN).append("</vCredICMSSN>");
        mXML.append("</ICMSSN201>");

        return mXML.toString();

    }

    /**
     * Same layout as fnGerarICMSSN201 without the credit pair.
     */
    public String fnGerarICMSSN202(String[] campos) {

        String versaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
        StringBuffer mXML = new StringBuffer();

        String orig = procurarTagPersistencia("ICMSorig", campos);
        String csosn = procurarTagPersistencia("ICMSCSOSN", campos);
        String modBCST = procurarTagPersistencia("ICMSModBCST", campos);
        String pMVAST = procurarTagPersistencia("ICMSpMVAST", campos);
        String pRedBCST = procurarTagPersistencia("ICMSpRedBCST", campos);
        String vBCST = procurarTagPersistencia("ICMSvBCST", campos);
        String pICMSST = procurarTagPersistencia("ICMSpICMSST", campos);
        String vICMSST = procurarTagPersistencia("ICMSvICMSST", campos);

        mXML.append("<ICMSSN202>");
        mXML.append("<orig>").append(orig).append("</orig>");
        mXML.append("<CSOSN>").append(csosn).append("</CSOSN>");
        mXML.append("<modBCST>").append(modBCST).append("</modBCST>");

        if (!fnTaVazio(pMVAST)) {
            mXML.append("<pMVAST>").append(pMVAST).append("</pMVAST>");
        }

        if (!fnTaVazio(pRedBCST)) {
            mXML.append("<pRedBCST>").append(pRedBCST).append("</pRedBCST>");
        }

        mXML.append("<vBCST>").append(vBCST).append("</vBCST>");
        mXML.append("<pICMSST>").append(pICMSST).append("</pICMSST>");
        mXML.append("<vICMSST>").append(vICMSST).append("</vICMSST>");

        if (versaoNT.equals("4.00")) {

            String vBCFCPST = procurarTagPersistencia("ICMSvBCFCPST", campos);
            if (!fnTaVazio(vBCFCPST)) {
                mXML.append("<vBCFCPST>").append(vBCFCPST).append("</vBCFCPST>");
            }

            String pFCPST = procurarTagPersistencia("ICMSpFCPST", campos);
            if (!fnTaVazio(pFCPST)) {
                mXML.append("<pFCPST>").append(pFCPST).append("</pFCPST>");
            }

            String vFCPST = procurarTagPersistencia("ICMSvFCPST", campos);
            if (!fnTaVazio(vFCPST)) {
                mXML.append("<vFCPST>").append(vFCPST).append("</vFCPST>");
            }
        }

        mXML.append("</ICMSSN202>");

        return mXML.toString();

    }

    /**
     * vBCSTRet gates the retained block: pST and vICMSSTRet are considered only when it is
     * non-empty. The retained FCP-ST trio on NT 4.00 does not depend on it.
     */
    public String fnGerarICMSSN500(String[] campos) {

        String versaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
        StringBuffer mXML = new StringBuffer();

        String orig = procurarTagPersistencia("ICMSorig", campos);
        String csosn = procurarTagPersistencia("ICMSCSOSN", campos);
        String vBCSTRet = procurarTagPersistencia("ICMSvBCSTRet", campos);
        String vICMSSTRet = procurarTagPersistencia("ICMSvICMSSTRet", campos);

        mXML.append("<ICMSSN500>");
        mXML.append("<orig>").append(orig).append("</orig>");
        mXML.append("<CSOSN>").append(csosn).append("</CSOSN>");

        if (!fnTaVazio(vBCSTRet)) {
            mXML.append("<vBCSTRet>").append(vBCSTRet).append("</vBCSTRet>");
            // pST is looked up only inside this branch, so with vBCSTRet empty it is never read.
            String pST = procurarTagPersistencia("ICMSpST", campos);

            if (!fnTaVazio(pST)) {
                mXML.append("<pST>").append(pST).append("</pST>");
            }

            if (!fnTaVazio(vICMSSTRet)) {
                mXML.append("<vICMSSTRet>").append(vICMSSTRet).append("</vICMSSTRet>");
            }
        }

        if (versaoNT.equals("4.00")) {

            String vBCFCPSTRet = procurarTagPersistencia("ICMSvBCFCPSTRet", campos);
            if (!fnTaVazio(vBCFCPSTRet)) {
                mXML.append("<vBCFCPSTRet>").append(vBCFCPSTRet).append("</vBCFCPSTRet>");
            }

            String pFCPSTRet = procurarTagPersistencia("ICMSpFCPSTRet", campos);
            if (!fnTaVazio(pFCPSTRet)) {
                mXML.append("<pFCPSTRet>").append(pFCPSTRet).append("</pFCPSTRet>");
            }

            String vFCPSTRet = procurarTagPersistencia("ICMSvFCPSTRet", campos);
            if (!fnTaVazio(vFCPSTRet)) {
                mXML.append("<vFCPSTRet>").append(vFCPSTRet).append("</vFCPSTRet>");
            }
        }

        mXML.append("</ICMSSN500>");

        return mXML.toString();

    }

    /**
     * Follows fnGerarICMS90 with CSOSN and an optional credit pair, but has no own-operation FCP
     * block; on NT 4.00 only FCP-ST is added.
     */
    public String fnGerarICMSSN900(String[] campos) {

        String versaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
        StringBuffer mXML = new StringBuffer();

        String orig = procurarTagPersistencia("ICMSorig", campos);
        String csosn = procurarTagPersistencia("ICMSCSOSN", campos);
        String modBC = procurarTagPersistencia("ICMSModBC", campos);
        String vBC = procurarTagPersistencia("ICMSvBC", campos);
        String pRedBC = procurarTagPersistencia("ICMSpRedBC", campos);
        String pICMS = procurarTagPersistencia("ICMSpICMS", campos);
        String vICMS = procurarTagPersistencia("ICMSvICMS", campos);
        String modBCST = procurarTagPersistencia("ICMSModBCST", campos);
        String pMVAST = procurarTagPersistencia("ICMSpMVAST", campos);
        String pRedBCST = procurarTagPersistencia("ICMSpRedBCST", campos);
        String vBCST = procurarTagPersistencia("ICMSvBCST", campos);
        String pICMSST = procurarTagPersistencia("ICMSpICMSST", campos);
        String vICMSST = procurarTagPersistencia("ICMSvICMSST", campos);
        String pCredSN = procurarTagPersistencia("ICMSpCredSN", campos);
        String vCredICMSSN = procurarTagPersistencia("ICMSvCredICMSSN", campos);

        mXML.append("<ICMSSN900>");
        mXML.append("<orig>").append(orig).append("</orig>");
        mXML.append("<CSOSN>").append(csosn).append("</CSOSN>");

        // When modBC is present, vBC, pICMS and vICMS are written even if blank, with pRedBC
        // optional between vBC and pICMS.
        if (!fnTaVazio(modBC)) {

            mXML.append("<modBC>").append(modBC).append("</modBC>");
            mXML.append("<vBC>").append(vBC).append("</vBC>");

            if (!fnTaVazio(pRedBC)) {
                mXML.append("<pRedBC>").append(pRedBC).append("</pRedBC>");
            }

            mXML.append("<pICMS>").append(pICMS).append("</pICMS>");
            mXML.append("<vICMS>").append(vICMS).append("</vICMS>");
        }

        if (!fnTaVazio(modBCST)) {

            mXML.append("<modBCST>").append(modBCST).append("</modBCST>");

            if (!fnTaVazio(pMVAST)) {
                mXML.append("<pMVAST>").append(pMVAST).append("</pMVAST>");
            }

            if (!fnTaVazio(pRedBCST)) {
                mXML.append("<pRedBCST>").append(pRedBCST).append("</pRedBCST>");
            }

            mXML.append("<vBCST>").append(vBCST).append("</vBCST>");
            mXML.append("<pICMSST>").append(pICMSST).append("</pICMSST>");
            mXML.append("<vICMSST>").append(vICMSST).append("</vICMSST>");
        }

        if (versaoNT.equals("4.00")) {

            String vBCFCPST = procurarTagPersistencia("ICMSvBCFCPST", campos);
            if (!fnTaVazio(vBCFCPST)) {
                mXML.append("<vBCFCPST>").append(vBCFCPST).append("</vBCFCPST>");
            }

            String pFCPST = procurarTagPersistencia("ICMSpFCPST", campos);
            if (!fnTaVazio(pFCPST)) {
                mXML.append("<pFCPST>").append(pFCPST).append("</pFCPST>");
            }

            String vFCPST = procurarTagPersistencia("ICMSvFCPST", campos);
            if (!fnTaVazio(vFCPST)) {
                mXML.append("<vFCPST>").append(vFCPST).append("</vFCPST>");
            }
        }

        // The credit tags are written only as a pair; one empty value drops both.
        if (!fnTaVazio(pCredSN) && !fnTaVazio(vCredICMSSN)) {
            mXML.append("<pCredSN>").append(pCredSN).append("</pCredSN>");
            mXML.append("<vCredICMSSN>").append(vCredICMSSN).append("</vCredICMSSN>");
        }

        mXML.append("</ICMSSN900>");

        return mXML.toString();

    }

    /**
     * Builds the service-tax group written in place of ICMS. vBC, vAliq, vISSQN, cMunFG,
     * cListServ, indISS and indIncentivo are always written; the rest appear only when non-empty,
     * in a fixed tag order.
     */
    private String fnTratarISSQN(String[] campos) {
        StringBuffer mXML = new StringBuffer();

        String vBC = procurarTagPersistencia("ISSQNvBC", campos);
        String vAliq = procurarTagPersistencia("ISSQNvAliq", campos);
        String vISSQN = procurarTagPersistencia("ISSQNvISSQN", campos);
        String cMunFG = procurarTagPersistencia("ISSQNcMunFG", campos);
        String cListServ = procurarTagPersistencia("ISSQNcListServ", campos);
        String vDeducao = procurarTagPersistencia("ISSQNvDeducao", campos);
        String vOutro = procurarTagPersistencia("ISSQNvOutro", campos);
        String vDescIncond = procurarTagPersistencia("ISSQNvDescIncond", campos);
        String vDescCond = procurarTagPersistencia("ISSQNvDescCond", campos);
        String vISSRet = procurarTagPersistencia("ISSQNvISSRet", campos);
        String indISS = procurarTagPersistencia("ISSQNindISS", campos);
        String cServico = procurarTagPersistencia("ISSQNcServico", campos);
        String cMun = procurarTagPersistencia("ISSQNcMun", campos);
        String cPais = procurarTagPersistencia("ISSQNcPais", campos);
        String nProcesso = procurarTagPersistencia("ISSQNnProcesso", campos);
        String indIncentivo = procurarTagPersistencia("ISSQNindIncentivo", campos);

        mXML.append("<ISSQN>");
        mXML.append("<vBC>").append(vBC).append("</vBC>");
        mXML.append("<vAliq>").append(vAliq).append("</vAliq>");
        mXML.append("<vISSQN>").append(vISSQN).append("</vISSQN>");
        mXML.append("<cMunFG>").append(cMunFG).append("</cMunFG>");
        mXML.append("<cListServ>").append(cListServ).append("</cListServ>");

        // The deduction, other, discount and retention values are optional and sit between
        // cListServ and indISS.
        if (!fnTaVazio(vDeducao)) {
            mXML.append("<vDeducao>").append(vDeducao).append("</vDeducao>");
        }

        if (!fnTaVazio(vOutro)) {
            mXML.append("<vOutro>").append(vOutro).append("</vOutro>");
        }

        if (!fnTaVazio(vDescIncond)) {
            mXML.append("<vDescIncond>").append(vDescIncond).append("</vDescIncond>");
        }

        if (!fnTaVazio(vDescCond)) {
            mXML.append("<vDescCond>").append(vDescCond).append("</vDescCond>");
        }

        if (!fnTaVazio(vISSRet)) {
            mXML.append("<vISSRet>").append(vISSRet).append("</vISSRet>");
        }

        // indISS is always written, even blank, and separates the optional amount tags from the
        // optional location and process tags.
        mXML.append("<indISS>").append(indISS).append("</indISS>");

        if (!fnTaVazio(cServico)) {
            mXML.append("<cServico>").append(cServico).append("</cServico>");
        }

        if (!fnTaVazio(cMun)) {
            mXML.append("<cMun>").append(cMun).append("</cMun>");
        }

        if (!fnTaVazio(cPais)) {
            mXML.append("<cPais>").append(cPais).append("</cPais>");
        }

        if (!fnTaVazio(nProcesso)) {
            mXML.append("<nProcesso>").append(nProcesso).append("</nProcesso>");
        }

        // indIncentivo is always written and closes the group.
        mXML.append("<indIncentivo>").append(indIncentivo).append("</indIncentivo>");
        mXML.append("</ISSQN>");

        return mXML.toString();
    }

    /**
     * Maps pszImpostoPIS to one of five builders by exact match. Any other value, including an
     * empty one, yields an empty string, and fnGerarImpostos then writes no PIS group.
     */
    private String fnTratarPIS(String[] campos) {
        String pis = "";

        String impostoPIS = procurarTagPersistencia("pszImpostoPIS", campos);

        if (impostoPIS.equals("PISAliq")) {
            pis = fnGerarPISAliq(campos);
        } else if (impostoPIS.equals("PISQtde")) {
            pis = fnGerarPISQtde(campos);
        } else if (impostoPIS.equals("PISNT")) {
            pis = fnGerarPISNT(campos);
        } else if (impostoPIS.equals("PISOutr")) {
            pis = fnGerarPISOutr(campos);
        } else if (impostoPIS.equals("PISSN")) {
            pis = fnGerarPISSN(campos);
        }

        return pis;
    }

    /**
     * Rate-based form: CST, base, percentage and value are all written unconditionally.
     */
    private String fnGerarPISAliq(String[] campos) {

        StringBuffer mXML = new StringBuffer();

        String cst = procurarTagPersistencia("PISCST", campos);
        String vBC = procurarTagPersistencia("PISvBC", campos);
        String pPIS = procurarTagPersistencia("PISpPIS", campos);
        String vPIS = procurarTagPersistencia("PISvPIS", campos);

        mXML.append("<PISAliq>");
        mXML.append("<CST>").append(cst).append("</CST>");
        mXML.append("<vBC>").append(vBC).append("</vBC>");
        mXML.append("<pPIS>").append(pPIS).append("</pPIS>");
        mXML.append("<vPIS>").append(vPIS).append("</vPIS>");
        mXML.append("</PISAliq>");

        return mXML.toString();

    }

    /**
     * Quantity-based form: a quantity base and a per-unit rate take the place of the value base
     * and percentage.
     */
    private String fnGerarPISQtde(String[] campos) {

        StringBuffer mXML = new StringBuffer();

        String cst = procurarTagPersistencia("PISCST", campos);
        String qBCProd = procurarTagPersistencia("PISqBCProd", campos);
        String vAliqProd = procurarTagPersistencia("PISvAliqProd", campos);
        String vPIS = procurarTagPersistencia("PISvPIS", campos);

        mXML.append("<PISQtde>");
        mXML.append("<CST>").append(cst).append("</CST>");
        mXML.append("<qBCProd>").append(qBCProd).append("</qBCProd>");
        mXML.append("<vAliqProd>").append(vAliqProd).append("</vAliqProd>");
        mXML.append("<vPIS>").append(vPIS).append("</vPIS>");
        mXML.append("</PISQtde>");

        return mXML.toString();

    }

    /**
     * Writes only the CST, which comes from the PISCST key shared by every PIS builder.
     */
    private String fnGerarPISNT(String[] campos) {

        StringBuffer mXML = new StringBuffer();

        String cst = procurarTagPersistencia("PISCST", campos);

        mXML.append("<PISNT>");
        mXML.append("<CST>").append(cst).append("</CST>");
        mXML.append("</PISNT>");

        return mXML.toString();

    }

    /**
     * Picks the rate form or the quantity form by whether pPIS is non-empty. With pPIS=1.65 it
     * writes vBC and pPIS; with pPIS empty it writes qBCProd and vAliqProd. vPIS is written in
     * both cases.
     */
    private String fnGerarPISOutr(String[] campos) {

        StringBuffer mXML = new StringBuffer();

        String cst = procurarTagPersistencia("PISCST", campos);
        String vBC = procurarTagPersistencia("PISvBC", campos);
        String pPIS = procurarTagPersistencia("PISpPIS", campos);
        String qBCProd = procurarTagPersistencia("PISqBCProd", campos);
        String vAliqProd = procurarTagPersistencia("PISvAliqProd", campos);
        String vPIS = procurarTagPersistencia("PISvPIS", campos);

        mXML.append("<PISOutr>");
        mXML.append("<CST>").append(cst).append("</CST>");

        if (!fnTaVazio(pPIS)) {
            mXML.append("<vBC>").append(vBC).append("</vBC>");
            mXML.append("<pPIS>").append(pPIS).append("</pPIS>");
        } else {
            mXML.append("<qBCProd>").append(qBCProd).append("</qBCProd>");
            mXML.append("<vAliqProd>").append(vAliqProd).append("</vAliqProd>");
        }

        mXML.append("<vPIS>").append(vPIS).append("</vPIS>");
        mXML.append("</PISOutr>");

        return mXML.toString();

    }

    /**
     * Makes the same choice as fnGerarPISOutr, driven by PISSTpPIS, but writes no CST and reads
     * the PISST-prefixed keys.
     */
    private String fnGerarPISST(String[] campos) {

        StringBuffer mXML = new StringBuffer();

        String vBC = procurarTagPersistencia("PISSTvBC", campos);
        String pPIS = procurarTagPersistencia("PISSTpPIS", campos);
        String qBCProd = procurarTagPersistencia("PISSTqBCProd", campos);
        String vAliqProd = procurarTagPersistencia("PISSTvAliqProd", campos);
        String vPIS = procurarTagPersistencia("PISSTvPIS", campos);

        mXML.append("<PISST>");

        if (!fnTaVazio(pPIS)) {
            mXML.append("<vBC>").append(vBC).append("</vBC>");
            mXML.append("<pPIS>").append(pPIS).append("</pPIS>");
        } else {
            mXML.append("<qBCProd>").append(qBCProd).append("</qBCProd>");
            mXML.append("<vAliqProd>").append(vAliqProd).append("</vAliqProd>");
        }

        mXML.append("<vPIS>").append(vPIS).append("</vPIS>");
        mXML.append("</PISST>");

        return mXML.toString();

    }

    /**
     * Writes only the CST, under a PISSN element.
     */
    private String fnGerarPISSN(String[] campos) {

        StringBuffer mXML = new StringBuffer();

        String cst = procurarTagPersistencia("PISCST", campos);

        mXML.append("<PISSN>");
        mXML.append("<CST>").append(cst).append("</CST>");
        mXML.append("</PISSN>");

        return mXML.toString();

    }

    /**
     * Works like fnTratarPIS for pszImpostoCOFINS: an unknown or empty value returns an empty
     * string and suppresses the COFINS group.
     */
    private String fnTratarCOFINS(String[] campos) {
        String cofins = "";

        String impostoCOFINS = procurarTagPersistencia("pszImpostoCOFINS", campos);

        if (impostoCOFINS.equals("COFINSAliq")) {
            cofins = fnGerarCOFINSAliq(campos);
        } else if (impostoCOFINS.equals("COFINSQtde")) {
            cofins = fnGerarCOFINSQtde(campos);
        } else if (impostoCOFINS.equals("COFINSNT")) {
            cofins = fnGerarCOFINSNT(campos);
        } else if (impostoCOFINS.equals("COFINSOutr")) {
            cofins = fnGerarCOFINSOutr(campos);
        } else if (impostoCOFINS.equals("COFINSSN")) {
            cofins = fnGerarCOFINSSN(campos);
        }

        return cofins;
    }

    /**
     * Rate-based COFINS, with all four tags written unconditionally.
     */
    private String fnGerarCOFINSAliq(String[] campos) {

        StringBuffer mXML = new StringBuffer();

        String cst = procurarTagPersistencia("COFINSCST", campos);
        String vBC = procurarTagPersistencia("COFINSvBC", campos);
        String pCOFINS = procurarTagPersistencia("COFINSpCOFINS", campos);
        String vCOFINS = procurarTagPersistencia("COFINSvCOFINS", campos);

        mXML.append("<COFINSAliq>");
        mXML.append("<CST>").append(cst).append("</CST>");
        mXML.append("<vBC>").append(vBC).append("</vBC>");
        mXML.append("<pCOFINS>").append(pCOFINS).append("</pCOFINS>");
        mXML.append("<vCOFINS>").append(vCOFINS).append("</vCOFINS>");
        mXML.append("</COFINSAliq>");

        return mXML.toString();

    }

    /**
     * Quantity-based COFINS, the counterpart of fnGerarPISQtde.
     */
    private String fnGerarCOFINSQtde(String[] campos) {

        StringBuffer mXML = new StringBuffer();

        String cst = procurarTagPersistencia("COFINSCST", campos);
        String qBCProd = procurarTagPersistencia("COFINSqBCProd", campos);
        String vAliqProd = procurarTagPersistencia("COFINSvAliqProd", campos);
        String vCOFINS = procurarTagPersistencia("COFINSvCOFINS", campos);

        mXML.append("<COFINSQtde>");
        mXML.append("<CST>").append(cst).append("</CST>");
        mXML.append("<qBCProd>").append(qBCProd).append("</qBCProd>");
        mXML.append("<vAliqProd>").append(vAliqProd).append("</vAliqProd>");
        mXML.append("<vCOFINS>").append(vCOFINS).append("</vCOFINS>");
        mXML.append("</COFINSQtde>");

        return mXML.toString();

    }

    private String fnGerarCOFINSNT(String[] campos) {

        StringBuffer mXML = new StringBuffer();

        String cst = procurarTagPersistencia("COFINSCST", campos);

        mXML.append("<COFINSNT>");
        mXML.append("<CST>").append(cst).append("</CST>");
        mXML.append("</COFINSNT>");

        return mXML.toString();

    }

    /**
     * Switches on pCOFINS the way fnGerarPISOutr switches on pPIS; vCOFINS is written in both
     * branches.
     */
    private String fnGerarCOFINSOutr(String[] campos) {

        StringBuffer mXML = new StringBuffer();

        String cst = procurarTagPersistencia("COFINSCST", campos);
        String vBC = procurarTagPersistencia("COFINSvBC", campos);
        String pCOFINS = procurarTagPersistencia("COFINSpCOFINS", campos);
        String qBCProd = procurarTagPersistencia("COFINSqBCProd", campos);
        String vAliqProd = procurarTagPersistencia("COFINSvAliqProd", campos);
        String vCOFINS = procurarTagPersistencia("COFINSvCOFINS", campos);

        mXML.append("<COFINSOutr>");
        mXML.append("<CST>").append(cst).append("</CST>");

        if (!fnTaVazio(pCOFINS)) {
            mXML.append("<vBC>").append(vBC).append("</vBC>");
            mXML.append("<pCOFINS>").append(pCOFINS).append("</pCOFINS>");
        } else {
            mXML.append("<qBCProd>").append(qBCProd).append("</qBCProd>");
            mXML.append("<vAliqProd>").append(vAliqProd).append("</vAliqProd>");
        }

        mXML.append("<vCOFINS>").append(vCOFINS).append("</vCOFINS>");
        mXML.append("</COFINSOutr>");

        return mXML.toString();

    }

    /**
     * Reads the COFINSST-prefixed keys and writes no CST; the pCOFINS check picks the rate or the
     * quantity form.
     */
    private String fnGerarCOFINSST(String[] campos) {

        StringBuffer mXML = new StringBuffer();

        String vBC = procurarTagPersistencia("COFINSSTvBC", campos);
        String pCOFINS = procurarTagPersistencia("COFINSSTpCOFINS", campos);
        String qBCProd = procurarTagPersistencia("COFINSSTqBCProd", campos);
        String vAliqProd = procurarTagPersistencia("COFINSSTvAliqProd", campos);
        String vCOFINS = procurarTagPersistencia("COFINSSTvCOFINS", campos);

        mXML.append("<COFINSST>");

        if (!fnTaVazio(pCOFINS)) {
            mXML.append("<vBC>").append(vBC).append("</vBC>");
            mXML.append("<pCOFINS>").append(pCOFINS).append("</pCOFINS>");
        } else {
            mXML.append("<qBCProd>").append(qBCProd).append("</qBCProd>");
            mXML.append("<vAliqProd>").append(vAliqProd).append("</vAliqProd>");
        }

        mXML.append("<vCOFINS>").append(vCOFINS).append("</vCOFINS>");
        mXML.append("</COFINSST>");

        return mXML.toString();

    }

    /**
     * Writes only the CST, under a COFINSSN element.
     */
    private String fnGerarCOFINSSN(String[] campos) {

        StringBuffer mXML = new StringBuffer();

        String cst = procurarTagPersistencia("COFINSCST", campos);

        mXML.append("<COFINSSN>");
        mXML.append("<CST>").append(cst).append("</CST>");
        mXML.append("</COFINSSN>");

        return mXML.toString();

    }

    /**
     * Builds the total group from the ICMSTot and ISSQNTot keys in campos. On NT 4.00 it also
     * writes vFCP, vFCPST, vFCPSTRet and vIPIDevol and stores non-zero FCP totals in the instance
     * fields. fnGerarEncerramento reads those fields, so calling this first is what lets the
     * totals reach infAdFisco.
     */
    public String fnGerarTotal(String[] campos) {

        String versaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
        String vBC = procurarTagPersistencia("ICMSTotvBC", campos);

        String vICMS = procurarTagPersistencia("ICMSTotvICMS", campos);
        String vICMSDeson = procurarTagPersistencia("ICMSTotvICMSDeson", campos);

        String vBCST = procurarTagPersistencia("ICMSTotvBCST", campos);
        String vST = procurarTagPersistencia("ICMSTotvST", campos);

        String vProd = procurarTagPersistencia("ICMSTotvProd", campos);
        String vFrete = procurarTagPersistencia("ICMSTotvFrete", campos);
        String vSeg = procurarTagPersistencia("ICMSTotvSeg", campos);
        String vDesc = procurarTagPersistencia("ICMSTotvDesc", campos);
        String vII = procurarTagPersistencia("ICMSTotvII", campos);
        String vIPI = procurarTagPersistencia("ICMSTotvIPI", campos);
        String vPIS = procurarTagPersistencia("ICMSTotvPIS", campos);
        String vCOFINS = procurarTagPersistencia("ICMSTotvCOFINS", campos);
        String vOutro = procurarTagPersistencia("ICMSTotvOutro", campos);
        String vNF = procurarTagPersistencia("ICMSTotvNF", campos);
        String vTotTrib = procurarTagPersistencia("ICMSTotvTotTrib", campos);

        String issVServ = procurarTagPersistencia("ISSQNTotvServ", campos);
        String issVBC = procurarTagPersistencia("ISSQNTotvBC", campos);
        String issVISS = procurarTagPersistencia("ISSQNTotvISS", campos);
        String issVPIS = procurarTagPersistencia("ISSQNTotvPIS", campos);
        String issVCOFINS = procurarTagPersistencia("ISSQNTotvCOFINS", campos);
        String dCompet = procurarTagPersistencia("ISSQNTotdCompet", campos);
        String issVDeducao = procurarTagPersistencia("ISSQNTotvDeducao", campos);
        String issVOutro = procurarTagPersistencia("ISSQNTotvOutro", campos);
        String issVDescIncond = procurarTagPersistencia("ISSQNTotvDescIncond", campos);
        String issVDescCond = procurarTagPersistencia("ISSQNTotvDescCond", campos);
        String issVISSRet = procurarTagPersistencia("ISSQNTotvISSRet", campos);
        String cRegTrib = procurarTagPersistencia("ISSQNTotcRegTrib", campos);

        StringBuffer mXML = new StringBuffer();

        mXML.append("<total>");
        mXML.append("<ICMSTot>");
        mXML.append("<vBC>").append(vBC).append("</vBC>");
        mXML.append("<vICMS>").append(vICMS).append("</vICMS>");
        mXML.append("<vICMSDeson>").append(vICMSDeson).append("</vICMSDeson>");

        if (versaoNT.equals("4.00")) {
            String vFCP = procurarTagPersistencia("ICMSTotvFCP", campos);
            // On NT 4.00, vFCP is always written, even when it is 0.00.
            mXML.append("<vFCP>").append(vFCP).append("</vFCP>");

            // The zero test compares text: 0.00 is skipped, but 0 or 0.000 would be stored. A
            // skipped value leaves any total stored earlier in place.
            if (!vFCP.equals("0.00")) {
                setTotalFCP(vFCP);
            }
        }

        mXML.append("<vBCST>").append(vBCST).append("</vBCST>");
        mXML.append("<vST>").append(vST).append("</vST>");

        if (versaoNT.equals("4.00")) {
            String vFCPST = procurarTagPersistencia("ICMSTotvFCPST", campos);
            String vFCPSTRet = procurarTagPersistencia("ICMSTotvFCPSTRet", campos);

            mXML.append("<vFCPST>").append(vFCPST).append("</vFCPST>");
            mXML.append("<vFCPSTRet>").append(vFCPSTRet).append("</vFCPSTRet>");

            // Uses the same text test for vFCPST. vFCPSTRet is written but not stored.
            if (!vFCPST.equals("0.00")) {
                setTotalFCPST(vFCPST);
            }
        }

        mXML.append("<vProd>").append(vProd).append("</vProd>");
        mXML.append("<vFrete>").append(vFrete).append("</vFrete>");
        mXML.append("<vSeg>").append(vSeg).append("</vSeg>");
        mXML.append("<vDesc>").append(vDesc).append("</vDesc>");
        mXML.append("<vII>").append(vII).append("</vII>");
        mXML.append("<vIPI>").append(vIPI).append("</vIPI>");

        // vIPIDevol follows vIPI and is written on NT 4.00 even when blank.
        if (versaoNT.equals("4.00")) {
            String vIPIDevol = procurarTagPersistencia("ICMSTotvIPIDevol", campos);
            mXML.append("<vIPIDevol>").append(vIPIDevol).append("</vIPIDevol>");
        }

        mXML.append("<vPIS>").append(vPIS).append("</vPIS>");
        mXML.append("<vCOFINS>").append(vCOFINS).append("</vCOFINS>");
        mXML.append("<vOutro>").append(vOutro).append("</vOutro>");
        mXML.append("<vNF>").append(vNF).append("</vNF>");

        // vTotTrib is parsed as a number and written only when strictly positive, so 0.00 leaves
        // it out. A blank or non-numeric value makes Double.valueOf throw NumberFormatException
        // out of this method.
        Double val = Double.valueOf(vTotTrib);
        if (val > 0) {
            mXML.append("<vTotTrib>").append(vTotTrib).append("</vTotTrib>");
        }

        mXML.append("</ICMSTot>");

        // The ISSQNtot group is written only when dCompet is non-empty. vServ, vBC, vISS and
        // dCompet are then always written, and the other totals are optional.
        if (!fnTaVazio(dCompet)) {
            mXML.append("<ISSQNtot>");
            mXML.append("<vServ>").append(issVServ).append("</vServ>");
            mXML.append("<vBC>").append(issVBC).append("</vBC>");
            mXML.append("<vISS>").append(issVISS).append("</vISS>");

            // Each optional service total is parsed the same way and written only when greater
            // than zero. For example, vDeducao=0.00 is dropped while 5.00 is kept, and any
            // unparsable text throws NumberFormatException.
            val = Double.valueOf(issVPIS);
            if (val > 0) {
                mXML.append("<vPIS>").append(issVPIS).append("</vPIS>");
            }

            val = Double.valueOf(issVCOFINS);
            if (val > 0) {
                mXML.append("<vCOFINS>").append(issVCOFINS).append("</vCOFINS>");
            }

            mXML.append("<dCompet>").append(dCompet).append("</dCompet>");

            val = Double.valueOf(issVDeducao);
            if (val > 0) {
                mXML.append("<vDeducao>").append(issVDeducao).append("</vDeducao>");
            }

            val = Double.valueOf(issVOutro);
            if (val > 0) {
                mXML.append("<vOutro>").append(issVOutro).append("</vOutro>");
            }

            val = Double.valueOf(issVDescIncond);
            if (val > 0) {
                mXML.append("<vDescIncond>").append(issVDescIncond).append("</vDescIncond>");
            }

            val = Double.valueOf(issVDescCond);
            if (val > 0) {
                mXML.append("<vDescCond>").append(issVDescCond).append("</vDescCond>");
            }

            val = Double.valueOf(issVISSRet);
            if (val > 0) {
                mXML.append("<vISSRet>").append(issVISSRet).append("</vISSRet>");
            }

            // cRegTrib also goes through the numeric test, so a code of 0 is left out.
            val = Double.valueOf(cRegTrib);
            if (val > 0) {
                mXML.append("<cRegTrib>").append(cRegTrib).append("</cRegTrib>");
            }

            mXML.append("</ISSQNtot>");
        }

        mXML.append("</total>");

        return mXML.toString();

    }

    /**
     * Builds transp with modFrete fixed at 9. If all six carrier fields are empty, only modFrete
     * is written. Otherwise a transporta block is written with every field, blanks included, and
     * the document number must be a CPF or CNPJ by its length.
     */
    public String fnGerarTransp(String[] campos) {

        // These keys reuse names such as pszNome, pszMunicipio and pszUF that fnGerarDest also
        // reads, and here they are read from this call's own campos.
        String cpfCnpj = procurarTagPersistencia("pszCPF_CNPJ", campos);
        String nome = procurarTagPersistencia("pszNome", campos);
        String ie = procurarTagPersistencia("pszIE", campos);
        String endereco = procurarTagPersistencia("pszEndereco", campos);
        String municipio = procurarTagPersistencia("pszMunicipio", campos);
        String uf = procurarTagPersistencia("pszUF", campos);

        // Hyphens are stripped before the length test, so 123456789-01 becomes 11 characters and
        // is written as CPF. Dots and slashes are kept, so a value containing them fails the
        // length test.
        if (cpfCnpj.contains("-")) {
            cpfCnpj = cpfCnpj.replace("-", "");
        }

        StringBuffer mXML = new StringBuffer();

        if (fnTaVazio(cpfCnpj) && fnTaVazio(nome) && fnTaVazio(ie) && fnTaVazio(endereco)
                && fnTaVazio(municipio) && fnTaVazio(uf)) {

            mXML.append("<transp>");
            mXML.append("<modFrete>").append("9").append("</modFrete>");
            mXML.append("</transp>");

        } else {

            mXML.append("<transp>");
            mXML.append("<modFrete>").append("9").append("</modFrete>");
            mXML.append("<transporta>");

            // Any length other than 11 or 14 throws, including 0 when only the name or address is
            // filled, so a carrier without a document number aborts this group.
            if (cpfCnpj.length() == 11) {
                mXML.append("<CPF>").append(escaparXml(cpfCnpj)).append("</CPF>");
            } else if (cpfCnpj.length() == 14) {
                mXML.append("<CNPJ>").append(escaparXml(cpfCnpj)).append("</CNPJ>");
            } else {
                throw new TelleviaException("Valor de CPF/CNPJ do transportador fora da especificacao");
            }

            mXML.append("<xNome>").append(escaparXml(nome)).append("</xNome>");
            mXML.append("<IE>").append(escaparXml(ie)).append("</IE>");
            mXML.append("<xEnder>").append(escaparXml(endereco)).append("</xEnder>");
            mXML.append("<xMun>").append(escaparXml(municipio)).append("</xMun>");
            mXML.append("<UF>").append(escaparXml(uf)).append("</UF>");
            mXML.append("</transporta>");
            mXML.append("</transp>");
        }

        return mXML.toString();

    }

    /**
     * Builds one payment entry. A three-element campos is read as a simple payment (form, amount,
     * change); any other length is read as a card payment with integration type, CNPJ, brand code
     * and authorization. On NT 4.00 the entry is wrapped in detPag and may be followed by vTroco;
     * otherwise tPag and vPag are written without a wrapper.
     */
    public String fnGerarPag(String[] campos) {

        String versaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
        StringBuffer mXML = new StringBuffer();

        // Only the array length picks the branch. For example, a campos of length 3 is searched
        // for pszFormaPgto, pszValor and pszTroco.
        if (campos.length == 3) {
            String formaPgto = procurarTagPersistencia("pszFormaPgto", campos);
            String valor = procurarTagPersistencia("pszValor", campos);

            if (versaoNT.equals("4.00")) {
                mXML.append("<detPag>");
                mXML.append("<tPag>").append(formaPgto).append("</tPag>");
                mXML.append("<vPag>").append(valor).append("</vPag>");
                mXML.append("</detPag>");

                // vTroco is written after detPag closes, and only when non-empty; the older layout
                // never writes it.
                String troco = procurarTagPersistencia("pszTroco", campos);
                if (!fnTaVazio(troco)) {
                    mXML.append("<vTroco>").append(troco).append("</vTroco>");
                }
            } else {
                mXML.append("<tPag>").append(formaPgto).append("</tPag>");
                mXML.append("<vPag>").append(valor).append("</vPag>");
            }
        } else {
            String tipoCartao = procurarTagPersistencia("pszTipoCartao", campos);
            String valorPgto = procurarTagPersistencia("pszValorPgto", campos);
            String tipoIntegracao = procurarTagPersistencia("pszTipoIntegracao", campos);
            String cnpjCred = procurarTagPersistencia("pszCNPJCred", campos);
            String codBandeira = procurarTagPersistencia("pszCodBandeira", campos);
            String autorizacao = procurarTagPersistencia("pszAutorizacao", campos);

            if (versaoNT.equals("4.00")) {
                mXML.append("<detPag>");
                mXML.append("<tPag>").append(tipoCartao).append("</tPag>");
                mXML.append("<vPag>").append(valorPgto).append("</vPag>");
                mXML.append("<card>");
                mXML.append("<tpIntegra>").append(tipoIntegracao).append("</tpIntegra>");

                // On NT 4.00 the card's CNPJ, tBand and cAut are optional; in the older layout
                // further down, all three are written even when blank.
                if (!fnTaVazio(cnpjCred)) {
                    mXML.append("<CNPJ>").append(cnpjCred).append("</CNPJ>");
                }

                if (!fnTaVazio(codBandeira)) {
                    mXML.append("<tBand>").append(codBandeira).append("</tBand>");
                }

                if (!fnTaVazio(autorizacao)) {
                    // Only the authorization code is escaped; the other payment values are
                    // appended as read.
                    mXML.append("<cAut>").append(escaparXml(autorizacao)).append("</cAut>");
                }

                mXML.append("</card>");
                mXML.append("</detPag>");

                String troco = procurarTagPersistencia("pszTroco", campos);
                if (!fnTaVazio(troco)) {
                    mXML.append("<vTroco>").append(troco).append("</vTroco>");
                }
            } else {
                mXML.append("<tPag>").append(tipoCartao).append("</tPag>");
                mXML.append("<vPag>").append(valorPgto).append("</vPag>");
                mXML.append("<card>");
                mXML.append("<tpIntegra>").append(tipoIntegracao).append("</tpIntegra>");
                mXML.append("<CNPJ>").append(cnpjCred).append("</CNPJ>");
                mXML.append("<tBand>").append(codBandeira).append("</tBand>");
                mXML.append("<cAut>").append(escaparXml(autorizacao)).append("</cAut>");
                mXML.append("</card>");
            }
        }

        return mXML.toString();

    }

    /**
     * Builds infAdic from this call's campos and the FCP totals stored by fnGerarTotal. A
     * one-element campos carries only pszInfoAdic; any other length also reads pszInfoFisco. An
     * empty string is returned when there is nothing to write.
     */
    public String fnGerarEncerramento(String[] campos) {

        StringBuffer mXML = new StringBuffer();
        String infAdFcp = "";
        String versaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);

        // With one element, infAdic appears only if pszInfoAdic is non-empty, and the FCP text
        // then gets its own infAdFisco ahead of infCpl. Without pszInfoAdic the stored FCP totals
        // are not written at all.
        if (campos.length == 1) {
            String infoAdic = procurarTagPersistencia("pszInfoAdic", campos);
            if (versaoNT.equals("4.00")) {

                String totalFCP = getTotalFCP();
                if (!fnTaVazio(totalFCP)) {
                    // With totalFCP=1.50 and totalFCPST=0.80, the text becomes vFCP: 1.50 vFCPST:
                    // 0.80.
                    infAdFcp = "vFCP: " + totalFCP;
                }

                String totalFCPST = getTotalFCPST();
                if (!fnTaVazio(totalFCPST)) {
                    infAdFcp += " vFCPST: " + totalFCPST;
                }
            }

            if (!fnTaVazio(infoAdic)) {
                mXML.append("<infAdic>");

                // trim removes the leading space left when only the FCP-ST total exists, so the
                // text becomes vFCPST: 0.80 instead of starting with a blank.
                String infAdFiscoTxt = infAdFcp.trim();
                if (!fnTaVazio(infAdFiscoTxt)) {
                    mXML.append("<infAdFisco>").append(escaparXml(infAdFiscoTxt)).append("</infAdFisco>");
                }

                mXML.append("<infCpl>").append(escaparXml(infoAdic)).append("</infCpl>");
                mXML.append("</infAdic>");
            }
        } else {
            String infoAdic = procurarTagPersistencia("pszInfoAdic", campos);
            String infoFisco = procurarTagPersistencia("pszInfoFisco", campos);

            // With more than one element, infAdic is written if either text is present. The FCP
            // totals are added inside infAdFisco, and only when pszInfoFisco is non-empty.
            if (!fnTaVazio(infoAdic) || !fnTaVazio(infoFisco)) {

                mXML.append("<infAdic>");

                if (!fnTaVazio(infoFisco)) {
                    mXML.append("<infAdFisco>").append(escaparXml(infoFisco));

                    if (versaoNT.equals("4.00")) {

                        String totalFCP = getTotalFCP();
                        if (!fnTaVazio(totalFCP)) {
                            // Here the FCP text starts with a semicolon so it continues the fisco
                            // text. For example, Obs becomes Obs; vFCP: 1.50 vFCPST: 0.80.
                            infAdFcp = "; vFCP: " + totalFCP;
                        }

                        String totalFCPST = getTotalFCPST();
                        if (!fnTaVazio(totalFCPST)) {
                            infAdFcp += " vFCPST: " + totalFCPST;
                        }
                    }

                    // trim strips only whitespace, so the leading semicolon stays when totalFCP
                    // exists. With only the FCP-ST total, vFCPST: 0.80 is appended directly after
                    // the fisco text.
                    String infAdFiscoTxt = infAdFcp.trim();
                    if (!fnTaVazio(infAdFiscoTxt)) {
                        mXML.append(escaparXml(infAdFiscoTxt));
                    }


                    mXML.append("</infAdFisco>");
                }

                // infCpl is optional in this branch and follows infAdFisco when both are present.
                if (!fnTaVazio(infoAdic)) {
                    mXML.append("<infCpl>").append(escaparXml(infoAdic)).append("</infCpl>");
                }

                mXML.append("</infAdic>");
            }
        }

        return mXML.toString();

    }
}
