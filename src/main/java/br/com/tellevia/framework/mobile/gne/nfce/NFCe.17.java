package br.com.tellevia.framework.mobile.gne.nfce;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Utils;
import br.com.tellevia.framework.mobile.gne.imp.Tellevia;
import br.com.tellevia.framework.mobile.gne.imp.Tellevia_2100;
import br.com.tellevia.framework.mobile.gne.imp.Datec_350;
import br.com.tellevia.framework.mobile.gne.nfce.xml.Objetos;
import br.com.tellevia.framework.mobile.gne.nfce.xml.Op_XmlAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.Op_XmlCanc;
import br.com.tellevia.framework.mobile.gne.nfce.xml.Op_XmlConsulta;
import br.com.tellevia.framework.mobile.gne.nfce.xml.Op_XmlContingencia;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;

/**
 * Shared state lives in Utils. The additional print parameters set here are kept per instance, not
 * statically.
 */
public class NFCe extends Utils {

    /**
     * One auxiliary-XML handler is shared by every NFCe instance and by the static
     * verificarMaquinStatus.
     */
    public static Op_XmlAuxiliar xmlAuxi = (Op_XmlAuxiliar) Objetos.getInstance(74);
    Layout objlay;
    /**
     * Holds the optional receipt messages under the keys MSGCONT and MSGPROMO until the next
     * successful gerarArquivoFormatado_Nfce.
     */
    private HashMap<String, String> parametrosAdicionais = new HashMap<String, String>();

    /**
     * Copies one extended-info slot into the caller's buffer. A non-numeric index throws
     * NumberFormatException, which the TelleviaException handler does not catch.
     */
    public int fnRetornarInfoEstendida(String index, char[] retorno) {
        String dados;
        try {
            if (!fnTaVazio(index)) {
                int indexAux = Integer.valueOf(index);
                // An empty slot is filled lazily from RetornoWS.xml, so the first read after an
                // emission reloads every slot.
                if (getInfoEstendida(indexAux) == null) {
                    fnPreencherInfoEstendida();
                }
                dados = getInfoEstendida(indexAux);
                if (!fnTaVazio(dados)) {
                    fnStringToChar(dados, retorno);
                } else {
                    throw new TelleviaException(-99, "Indice para InfoEstendida vazio");
                }
            } else {
                throw new TelleviaException(-99, "Parametro invalido e/ou ponteiro nulo");
            }
            return 1;
        } catch (TelleviaException e) {
            throw e;
        }
    }

    /**
     * Fills the extended-info slots from the last webservice reply in RetornoWS.xml. Status 100
     * fills slots 1 to 7 and 9. Status 101 clears slots 1 to 8 and puts the protocol in slot 9.
     * Any other status is turned into an exception.
     */
    public int fnPreencherInfoEstendida() {
        String nomeArq;
        String retornoWS;
        String enviado;
        String temp;

        nomeArq = "RetornoWS.xml";

        retornoWS = fnLerArquivoTexto(nomeArq);

        if (!fnTaVazio(retornoWS)) {
            temp = fnRetornarValorTagXML(retornoWS, "SitCodigo");
            if (temp.equals("100")) {
                setInfoEstendida(2, fnRetornarValorTagXML(retornoWS, "DocNumero"));
                setInfoEstendida(3, fnRetornarValorTagXML(retornoWS, "DocChaAcesso"));
                temp = fnRetornarValorTagXML(retornoWS, "DocProtocolo");
                // The authorization protocol is also persisted, so an automatic cancelation can
                // read it back later.
                RegAlterarValor("NFCE\\ProtocoloAutorizacao", temp, 1);
                setInfoEstendida(4, temp);
                setInfoEstendida(5, fnRetornarValorTagXML(retornoWS, "DocSerie"));
                setInfoEstendida(6, fnRetornarValorTagXML(retornoWS, "DocDhAut"));
                setInfoEstendida(7, fnRetornarValorTagXML(retornoWS, "DocDigestValue"));
                // Slots 1 and 9 come from the sent document's total block, so EnvioWS.xml must
                // still hold the note that matches this reply.
                enviado = fnLerArquivoTexto("EnvioWS.xml");
                if (!fnTaVazio(enviado)) {
                    temp = fnRetornarValorTagXML(enviado, "total");
                    setInfoEstendida(1, fnRetornarValorTagXML(temp, "vNF"));
                    setInfoEstendida(9, fnRetornarValorTagXML(temp, "vTotTrib"));
                } else {
                    throw new TelleviaException(-52, "Erro ao ler XML de retorno do webservice");
                }
            } else if (temp.equals("101")) {
                setInfoEstendida(1, "");
                setInfoEstendida(2, "");
                setInfoEstendida(3, "");
                setInfoEstendida(4, "");
                setInfoEstendida(5, "");
                setInfoEstendida(6, "");
                setInfoEstendida(7, "");
                setInfoEstendida(8, "");
                temp = fnRetornarValorTagXML(retornoWS, "DocProtocolo");
                setInfoEstendida(9, temp);
            } else {
                // Error replies carry "Codigo=...;Descricao=...;". The first ';' in the whole text
                // must come after "Codigo=", because the search starts at position 0. If either
                // marker is missing, nothing is thrown and processing goes on to the PDF step.
                int indexInicioCodigo = retornoWS.indexOf("Codigo=");
                int indexDelimitadorFinal = retornoWS.indexOf(";");
                if (indexInicioCodigo != -1 && indexDelimitadorFinal != -1) {
                    // 7 is the length of "Codigo=".
                    temp = retornoWS.substring(indexInicioCodigo + 7, indexDelimitadorFinal);
                    int codigo = fnTrataRetornoNFCe(temp);
                    indexInicioCodigo = retornoWS.indexOf("Descricao=");
                    // The end of the description is searched from "Descricao=" onward, so the ';'
                    // that closes the code is skipped.
                    indexDelimitadorFinal = retornoWS.indexOf(";", indexInicioCodigo);
                    if (indexInicioCodigo != -1 && indexDelimitadorFinal != -1) {
                        // 10 is the length of "Descricao=".
                        temp = retornoWS.substring(indexInicioCodigo + 10, indexDelimitadorFinal);
                        throw new TelleviaException(codigo, temp);
                    }
                }
            }
            temp = pesquisarValor("CONFIGURACAO\\SalvarXMLPDF", 1);
            if (temp.equals("1")) {
                temp = fnRetornarValorTagXML(retornoWS, "DocXMLBase64");
                // Element 0 is the decoded XML and element 2 is the file name prefix. When element
                // 2 is null, no PDF is written.
                String[] StrXML = XmlBase64ParaUtf_Completo(temp);

                if (StrXML[2] != null) {
                    gerarPdf(StrXML[0], StrXML[2] + "_XML");
                }
            }
        } else {
            throw new TelleviaException(-52, "Erro ao ler XML de retorno do webservice");
        }

        return 1;
    }

    public int fnRetornarEstadoNFCe() {

        try {
            // Only TelleviaException is mapped to -1. A non-numeric stored value escapes as
            // NumberFormatException.
            return Integer.valueOf(pesquisarValor("CONFIGURACAO\\EstadoCFe", 1));
        } catch (TelleviaException e) {
            throw new TelleviaException(-1, "Erro ao verificar estado da nota");
        }
    }

    /**
     * Builds the consultation XML. The rule checked depends on the query type. An unknown type
     * builds a query with zeros and blanks, and null arguments throw NullPointerException.
     */
    public String fnGerarConsulta(String tipoConsulta, String valorInicial, String valorFinal, String serie, String chave, int ambiente) {
        String CNPJ;
        String xml;
        String Ambiente = "";
        Op_XmlConsulta ConXml = new Op_XmlConsulta();
        try {
            CNPJ = pesquisarValor("EMIT\\CNPJ", 1);
            Ambiente = pesquisarValor("CONFIGURACAO\\TipoAmbiente", 1);
          if (tipoConsulta.equals("DATA")) {
                if (valorInicial.trim().isEmpty() || valorFinal.trim().isEmpty()) {
                    throw new TelleviaException(-99, "Para consulta por DATA deve ser informado valor da data inicial e final do intervalo de pesquisa");
                }
                // Dates arrive as DDMMAAAA and become AAAA-MM-DD, covering the whole first and
                // last day from 00:00:01 to 23:59:59. Inputs shorter than 8 characters throw
                // StringIndexOutOfBoundsException.
                xml = ConXml.preencherXmlConsultaNFCe("NFCe", "0", "0", "0", "", valorInicial.substring(4, 8)+ "-" + valorInicial.substring(2, 4)+ "-" + valorInicial.substring(0, 2)+ "T00:00:01", valorFinal.substring(4, 8)+ "-" + valorFinal.substring(2, 4)+ "-" + valorFinal.substring(0, 2)+ "T23:59:59", CNPJ, Ambiente);
            } else if (tipoConsulta.equals("CHAVE")) {
               if (chave.trim().isEmpty()) {
                    throw new TelleviaException(-99, "Para consulta por CHAVE DE ACESSO deve ser informado a chave de acesso");
                }
                xml = ConXml.preencherXmlConsultaNFCe("NFCe", "0", "0", "0", chave, "", "", CNPJ, Ambiente);
            } else if (tipoConsulta.equals("NUM")) {
                if (valorInicial.trim().isEmpty() || valorFinal.trim().isEmpty() || serie.trim().isEmpty()) {
                    throw new TelleviaException(-99, "Para consulta por NUM deve ser informado valor inicial, final e a serie a consultar");
                }
                xml = ConXml.preencherXmlConsultaNFCe("NFCe", valorInicial, valorFinal, serie, "", "", "", CNPJ, Ambiente);
            } else {
                xml = ConXml.preencherXmlConsultaNFCe("NFCe", "0", "0", "0", "", "", "", CNPJ, Ambiente);
            }
        } catch (TelleviaException ex) {
            throw ex;
        }

        return xml;
    }



    /**
     * Looks for a contingency note by access key first, then by number plus series when both are
     * given. Returns null when nothing matches. Any failure, including a non-numeric Numero,
     * surfaces as code -1.
     */
    public String fnConsultarContingencia(String Numero, String Serie, String Chave) {

        String[] contingenciaOff;
        int num;
        int ser;
        String digitado;
        String notaEmContingencia;

        try {
            contingenciaOff = procuraDescripto(0,".ctg").get(0);
            SAXBuilder builder = criarSAXBuilder();
            Document doc;
            for (int i = 0; i < contingenciaOff.length; i++) {
                // Line breaks are removed before each entry is parsed.
                notaEmContingencia = contingenciaOff[i].trim().replace("\r", "").replace("\n", "");
                doc = builder.build(new StringReader(notaEmContingencia));
                List<Element> elements = doc.getRootElement().getChildren();
                // JDOM's Attribute.toString wraps the value as [Attribute: Id="..."], and that
                // wrapper plus the "NFe" prefix is stripped to leave the 44-digit key.
                digitado = elements.get(0).getAttribute("Id").toString().replace("NFe", "").replace("[Attribute: Id=\"", "").replace("\"]", "");
                // In the access-key layout, characters 22 to 24 are the series and 25 to 33 are
                // the note number.
                num = Integer.valueOf(digitado.substring(25, 34));
                ser = Integer.valueOf(digitado.substring(22, 25));
                if (digitado.equals(Chave)) {
                    return notaEmContingencia;
                } else {
                    if (!Numero.isEmpty() && !Serie.isEmpty() && (num == Integer.valueOf(Numero).intValue()) && (ser == Integer.valueOf(Serie).intValue())) {
                        return notaEmContingencia;
                    }
                }
            }
        } catch (Exception ex) {
            throw new TelleviaException(-1, ex.getMessage());
        }

        return null;
    }

    /**
     * Any result other than 1 is thrown as a TelleviaException carrying that same code.
     */
    public int fnUrlQrCode(char[] url) {
        int auxInt;
        try {
            auxInt = retornarValorTag("NFCE\\urlQRCode", url, 1);
            if (auxInt != 1) {
                throw new TelleviaException(auxInt, "Erro ao retornar URL do QRCODE");
            } else {
                return auxInt;
            }
        } catch (TelleviaException exception) {
            throw exception;
        }
    }

    /**
     * At least one message must be non-empty. A message longer than 5000 characters is ignored
     * without error. The validation error is rethrown with code -100.
     */
    public int fnMensagemPromocional(String msgContigencia, String msgDesconto) {
        try {
            if (msgContigencia.equals("") && msgDesconto.equals("")) {
                throw new TelleviaException(-99, "Pelo menos um parametro deve ser preenchido");
            } else if (!msgContigencia.equals("") && msgContigencia.length() >= 1 && msgContigencia.length() <= 5000) {
                parametrosAdicionais.put("MSGCONT", msgContigencia);
            }
            if (!msgDesconto.equals("") && msgDesconto.length() >= 1 && msgDesconto.length() <= 5000) {
                parametrosAdicionais.put("MSGPROMO", msgDesconto);
            }
            return 1;
        } catch (TelleviaException e) {
            throw new TelleviaException(-100, e.getMessage());
        }
    }

    /**
     * Returns 1 when operational, 0 when not, -49 for low paper and -51 for no paper. An
     * unrecognized model leaves retorno null, and the status call then throws
     * NullPointerException.
     */
    public int fnStatusImpressora(String url, String modelo) {
        Utils retorno = null;

        int ok = 1;
        String imprimindo = "OPERACIONAL";
        String papel = "POUCO";

        // identifica modelo da impressora
        if (modelo.equals("TELLEVIA")) {
            retorno = new Tellevia();
        } else if ((modelo.equals("DATEC250")) || (modelo.equals("DATEC350"))) {
            retorno = new Datec_350();
        } else if ((modelo.equals("DARUMADR2100"))) {
            retorno = new Tellevia_2100();
        }

        HashMap<String, String> retornoStatus = retorno.identificaStatus(url);

        // avalia se a impressora esta operacional
        if (retornoStatus.get("IMP").equals(imprimindo)) {
            ok = 1;
        } else {
            ok = 0;
        }

        // avalia se ha pouco papel
        if ((retornoStatus.get("PAPEL") != null) && (retornoStatus.get("PAPEL").equals(papel)) && (ok != 0)) {
            ok = -49;
        }

        // avalia se nao ha papel
        if ((retornoStatus.get("PAPEL") != null)  && (retornoStatus.get("PAPEL").equals("SEM"))) {
            ok = -51;
        }

        return ok;
    }

    /**
     * Empty values leave the caller's buffer untouched, so the buffers keep whatever they held
     * before.
     */
    public int fnSepararInfoContingenciaUnit(final String xml, char[] cnpj, char[] serie, char[] numero, char[] protocolo, char[] chave, char[] situcao) {
        String CNPJ;
        String Serie;
        String Numero;
        String Protocolo;
        String Chave;
        String Situacao;
        CNPJ = pesquisarValor("EMIT\\CNPJ", 1);
        Serie = fnRetornarValorTagXML(xml, "DocSerie");
        Numero = fnRetornarValorTagXML(xml, "DocNumero");
        Protocolo = fnRetornarValorTagXML(xml, "DocProtocolo");
        Chave = fnRetornarValorTagXML(xml, "DocChaAcesso");
        Situacao = fnRetornarValorTagXML(xml, "SitCodigo");
        if (!fnTaVazio(CNPJ)) {
            fnStringToChar(CNPJ, cnpj);
        }
        if (!fnTaVazio(Serie)) {
            fnStringToChar(Serie, serie);
        }
        if (!fnTaVazio(Numero)) {
            fnStringToChar(Numero, numero);
        }
        if (!fnTaVazio(Protocolo)) {
            fnStringToChar(Protocolo, protocolo);
        }
        if (!fnTaVazio(Chave)) {
            fnStringToChar(Chave, chave);
        }
        if (!fnTaVazio(Situacao)) {
            fnStringToChar(Situacao, situcao);
        }
        return 1;
    }

    /**
     * Parses the IBPT table file into rows of 12 columns. Line 0 is a header and is skipped, so
     * row 0 of the result stays null. If line 0 is empty, every row stays null.
     */
    public static String[][] fnTratarTabelaNCM() {
        try {
            String temp;
            String tabelaNCM = pesquisarValor("NFCE\\LEIDOIMPOSTO\\LocalArquivoNCM", 1);
            String tabela = fnLerArquivoIBPTAX(tabelaNCM);
            String tabelaIBPT[] = tabela.split("\r\n");
            String[][] NCM = new String[tabelaIBPT.length][12];
            if (!fnTaVazio(tabelaIBPT[0])) {
                for (int i = 1; i < tabelaIBPT.length; i++) {
                    temp = tabelaIBPT[i];
                    for (int cont = 0; cont < 12; cont++) {
                        // When no ';' remains, ind becomes 0, so the column is set to empty and
                        // the rest of the line is never consumed.
                        int ind = temp.indexOf(";");
                        if ((ind + 1) <= (temp.length())) {
                            ind = ind + 1;
                        }
                        NCM[i][cont] = temp.substring(0, ind).replace(";", "");
                        temp = temp.substring(ind);
                    }
                }
            }
            return NCM;
        } catch (TelleviaException e) {
            throw e;
        }
    }

    /**
     * After success the additional parameters are reset, so promotional messages apply to one
     * receipt only. If an exception is thrown, they carry over to the next call.
     */
    public void gerarArquivoFormatado_Nfce(String xml, String nomeArq, StringBuffer layout, String modelo, String codigoTellevia, int viaCliente) {

        try {
            objlay = new Layout();
            objlay.inicializaProcesso(modelo, xml, "", nomeArq);
            int modeloNota = Integer.valueOf(objlay.retIde.get(7));
            // When this value is 9, the layout is produced twice, first with the flag false and
            // then true, joined by a dashed separator.
            if (modeloNota == 9) {
                objlay.fnGerarLayoutNFCe(layout, parametrosAdicionais, viaCliente, false);
                layout.append("\n------------------------------------------------\n");
                objlay.fnGerarLayoutNFCe(layout, parametrosAdicionais, viaCliente, true);
            } else {
                objlay.fnGerarLayoutNFCe(layout, parametrosAdicionais, viaCliente, false);

            }
            String LayoutResposta = layout.toString();
            // ultimaDanfe.bin always holds only the latest printable layout.
            apagarArquivo("ultimaDanfe.bin");
            gerarArquivo(LayoutResposta, "ultimaDanfe.bin");
            String temp = pesquisarValor("CONFIGURACAO\\SalvarDanfePDF", 1);
            if (temp.equals("1")) {
                StringBuffer pdf = new StringBuffer();
                String chave = pesquisarValor("NFCE\\ChaveAcesso", 1);
                String urlQRCode = pesquisarValor("NFCE\\urlQRCode", 1);
                if (modeloNota == 9) {
                    objlay.fnGerarLayoutNFCePDF(pdf, parametrosAdicionais, viaCliente, false);
                    objlay.fnGerarLayoutNFCePDF(pdf, parametrosAdicionais, viaCliente, true);
                } else {
                    objlay.fnGerarLayoutNFCePDF(pdf, parametrosAdicionais, viaCliente, false);
                }
                String pdfLayoutResposta = pdf.toString();
                String pdfNomeArquivo = chave + "_DANFE";
                gerarPdf(pdfLayoutResposta, pdfNomeArquivo, urlQRCode, modeloNota);
            }
            parametrosAdicionais = new HashMap<String, String>();
        } catch (TelleviaException e) {
            throw e;
        }
    }

    public String gerarQRCodeNFCe(String xml, String url, String token, String modelo) {
        try {
            objlay = new Layout();
            // A QR code is produced only when the last webservice status in retWS[9] is one of
            // these codes.
            if (retWS[9].equals("100") || retWS[9].equals("101")
                    || retWS[9].equals("102")
                    || retWS[9].equals("105")
                    || retWS[9].equals("109")
                    || retWS[9].equals("150")) {
                int index = objlay.inicializaProcesso(modelo, xml, url, token);
                String qrCode = objlay.gerarQRCodeXMl(index);
                return qrCode;
            } else {
                throw new TelleviaException(-1, "Erro ao gerar QRCODE");
            }
        } catch (TelleviaException e) {
            throw e;
        }
    }


    public String gerarArquivoFormatadoPDF_Nfce(String xml, String nomeArquivo, StringBuffer pdf) {
        try {
            objlay = new Layout();
            // The printer model is fixed to "TELLEVIA" here, whatever the caller's printer is.
            int inicializaProcesso = objlay.inicializaProcesso("TELLEVIA", xml, "", nomeArquivo);

            String url = objlay.xmlVendaSemFormatacao(pdf, 1, inicializaProcesso, parametrosAdicionais);

            if (url.isEmpty()) {
                throw new TelleviaException(-1, "Erro ao gerar PDF");
            }
            return url;
        } catch (TelleviaException e) {
            throw e;
        }
    }

    /**
     * The number of filled parameters selects the mode. Online, 3 or 4 filled values are used as
     * given, and 0 filled values are read from the registry. Offline, 2 or 3 filled values are
     * used as given, and 0 filled values are read from the registry. Any other count throws
     * online. Offline, any other count produces no layout and no error.
     */
    public int cancelarNFCe(String numero, String serie, String chaveNFCe, String protocolo, StringBuffer layoutCancelamento, String xmlCancelamento, boolean offline) {

        String[] parametros = new String[4];
        // iguala o array com os parametros referentes ao xml de cancelamento da NFCe
        parametros[0] = numero;
        parametros[1] = serie;
        parametros[2] = chaveNFCe;
        parametros[3] = protocolo;

        int temp = 0;
        int existe = 0;
        // consulta quais campos (tags) estao vazios
        for (int i = 0; i < parametros.length; i++) {
            if (fnTaVazio(parametros[i])) {
                temp = temp + 1;
            } else {
                existe = existe + 1;
            }
        }

        objlay = new Layout();

        objlay.inicializaProcesso(xmlCancelamento);


        if (offline == false) {
            // Which three values are filled is not checked, only how many.
            if (existe == 4 || existe == 3) { //protocolo + chave + (num || serie)
                objlay.fnGerarLayoutCancelamentoNFCe(layoutCancelamento, numero, serie, chaveNFCe, protocolo, false); // enviado por parte do usuario
            } else if (temp == 4) { //automatic
                String nElemento = pesquisarValor("IDE\\nNF", 1);
                String sElemento = pesquisarValor("IDE\\Serie", 1);
                String protocoloAutorizacao = pesquisarValor("NFCE\\ProtocoloAutorizacao", 1);
                String chaveRead = pesquisarValor("NFCE\\ChaveAcesso", 1);
                objlay.fnGerarLayoutCancelamentoNFCe(layoutCancelamento, nElemento, sElemento, chaveRead, protocoloAutorizacao, false);
                if (layoutCancelamento.length() == 0) {
                    throw new TelleviaException(-1, "Erro ao gerar layout de impressao de cancelamento");
                }
            } else {  // exceçoes
                throw new TelleviaException(-99, "Favor preencher os parametros corretamente");
            }

        } else { // modo off
            if (existe == 3 || existe == 2) { // chaveNFCe + (num || serie)
                objlay.fnGerarLayoutCancelamentoNFCe(layoutCancelamento, numero, serie, chaveNFCe, "", true); // enviado por parte do usuario
            } else if (temp == 4) { //automatic
                String nElemento = pesquisarValor("IDE\\nNF", 1);
                String sElemento = pesquisarValor("IDE\\Serie", 1);
                String chaveRead = pesquisarValor("NFCE\\ChaveAcesso", 1);
                objlay.fnGerarLayoutCancelamentoNFCe(layoutCancelamento, nElemento, sElemento, chaveRead, "", true);
                if (layoutCancelamento.length() == 0) {
                    throw new TelleviaException(-1, "Erro ao gerar layout de impressao de cancelamento");
                }
            }

        }


        // The PDF uses the raw parameters, not the registry values, even in automatic mode. Its
        // name is CNPJ + number + series + "_DANFE".
        String temporario = pesquisarValor("CONFIGURACAO\\SalvarDanfePDF", 1);
        if (temporario.equals("1")) {
            StringBuffer pdfSB = new StringBuffer();
            String pdfNomeArquivo = pesquisarValor("EMIT\\CNPJ", 1) + numero + serie + "_DANFE";
            objlay.fnGerarLayoutCancelamentoNFCePDF(pdfSB, numero, serie, chaveNFCe, protocolo, offline);
            String pdfString = pdfSB.toString();
            gerarPdf(pdfString, pdfNomeArquivo, "", 5);
        }//fim if


        apagarArquivo("ultimaDanfe.bin");
        gerarArquivo(String.valueOf(layoutCancelamento), "ultimaDanfe.bin");


        return 1;


    }

    /**
     * Part 0 runs through the first "QR Code". Part 1 runs up to the separator. Part 2 runs from
     * after the separator through the next "QR Code", and part 3 is the rest. Without a separator,
     * parts 2 and 3 stay null and part 1 is the rest of the text.
     */
    public String[] trataLayoutNonus(String layout) { // separa o layout em partes delimitadas pelo QR Code e pelo separador
        String[] layoutEditado = new String[4];
        int index;
        int secondIndex;
        String temp;
        String referenciaSeparador = "--------------------------";
        String referenciaQRCode = "QR Code";
        // 7 is the length of "QR Code". If the marker is absent, indexOf gives -1, so part 0
        // becomes the first 6 characters.
        index = layout.indexOf(referenciaQRCode) + 7;
        layoutEditado[0] = layout.substring(0, index);
        index = layout.indexOf(referenciaSeparador);
        if (index != -1) {
            // 27 skips the 26 dashes and one following character.
            index = index + 27;
            temp = layout.substring(index);
            secondIndex = temp.indexOf(referenciaQRCode) + 7;
            layoutEditado[2] = temp.substring(0, secondIndex);
            layoutEditado[3] = temp.substring(secondIndex);
        } else {
            index = layout.length();
        }
        layoutEditado[1] = layout.substring(layoutEditado[0].length(), index);
        layoutEditado[1] = layoutEditado[1].replace("--------------------------", "");
        return layoutEditado;
    }

    /**
     * Array element 0 is used as the number, 1 as the series and 3 as the access key.
     */
    public int gerarArquivoFormatadoCancNFCe(String xml, String retornoWS, StringBuffer layoutCancelamento, String modeloImpressora, boolean offline) {

        Op_XmlCanc objXMLCanc = new Op_XmlCanc();
        String[] cadeiaInformacoesNFCe = objXMLCanc.separarInfo(objXMLCanc.fnLerXmlCanc(xml));
        int retorno;
        int aux = 0;
        int auxFim = 0;
        String Temp = null;
        if (retornoWS != null) {
            retornoWS = retornoWS.replace("\r\n", "").trim();
            aux = retornoWS.indexOf("<nProt>");
            auxFim = retornoWS.indexOf("</nProt>");
            if (aux != -1 && auxFim != -1) {
                // The closing tag is excluded by the substring end, and the opening tag is removed
                // by replace.
                Temp = retornoWS.substring(aux, auxFim).replace("<nProt>", "");
            } else {
                Temp = "0";
            }

            // Without a usable nProt, the protocol is taken from DocProtocolo.
            // fnPreencherInfoEstendida is called first and may throw on an error reply.
            if (Temp.equals("0")) {
                fnPreencherInfoEstendida();
                Temp = fnRetornarValorTagXML(retornoWS, "DocProtocolo");
            }
        }

        if (cadeiaInformacoesNFCe[3] == null) {
            cadeiaInformacoesNFCe[3] = fnRetornarValorTagXML(retornoWS, "DocChaAcesso");
        }
        if (offline == false) {
            retorno = cancelarNFCe(cadeiaInformacoesNFCe[0], cadeiaInformacoesNFCe[1], cadeiaInformacoesNFCe[3], Temp, layoutCancelamento, modeloImpressora, offline);
        } else {
            retorno = cancelarNFCe(cadeiaInformacoesNFCe[0], cadeiaInformacoesNFCe[1], cadeiaInformacoesNFCe[3], "", layoutCancelamento, modeloImpressora, offline);

        }
        String LayoutResposta = layoutCancelamento.toString();
        // cancelarNFCe has already written this file, and here it is overwritten with the same
        // layout.
        gerarArquivo(LayoutResposta, "ultimaDanfe.bin");
        return retorno;
    }

    public void GerarXmlAuxiliar() throws TelleviaException {
        try {
            xmlAuxi.GerarXmlAuxiliar();
        } catch (TelleviaException ex) {
            throw ex;
        }
    }

    protected static void verificarMaquinStatus(String modulo) throws TelleviaException {
        // The auxiliary XML is reloaded before the module status is checked, so the check sees
        // current state.
        Op_XmlAuxiliar.lerXmlAuxiliar();
        xmlAuxi.maquinaStatus(modulo);
    }

    public String contingenciaCanc(String xmlCanc) {
        try {
            String[] xmlInfo;
            Op_XmlCanc opXmlCanc = new Op_XmlCanc();
            Document doc = opXmlCanc.fnLerXmlCanc(xmlCanc);
            XMLOutputter mod = new XMLOutputter();
           // The state is set to 6 before the XML is written. If a later step fails, the state
           // stays changed.
           RegAlterarValor("CONFIGURACAO\\EstadoCFe", "6", 1);
            xmlInfo = opXmlCanc.separarInfo(doc);
            xmlCanc = mod.outputString(doc);
            // Only this exact declaration followed by CRLF is removed.
            xmlCanc = xmlCanc.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "");
            if (xmlCanc.isEmpty()) {
                throw new TelleviaException(-1, "Erro ao XML de cancelamento em contingencia");
            }
            // File name pattern: element 2 + "_" + element 1 + element 0 + ".ctgCanc".
            fnCriptografarContOff(xmlCanc, xmlInfo[2] + "_" + xmlInfo[1] + xmlInfo[0] + ".ctgCanc", xmlInfo[2]);
            return xmlCanc;
        } catch (TelleviaException e) {
            throw e;
        }
    }

    public int verificaCodigo(int obj, String resposta) {
        Document doc = null;
        int value = 0;
        try {
            SAXBuilder builder = criarSAXBuilder();
            if ((obj == 1) || (obj == 2)) {
                doc = builder.build(new StringReader(resposta));
            } else {
                // Replies of other types are wrapped in a synthetic root so that a fragment with
                // several top-level elements can be parsed.
                doc = builder.build(new StringReader("<migrate>" + resposta + "</migrate>"));
            }

            value = Integer.valueOf(doc.getRootElement().getChild("Situacao").getChildText("SitCodigo"));
            return value;
        } catch (Exception ex) {
            throw new TelleviaException(-1, "Erro ao verificar codigo do retorno do webservice");
        }
    }

    /**
     * External entities and external DTD loading are off, so parsing never reads files or URLs
     * named inside the document.
     */
    private static SAXBuilder criarSAXBuilder() {
        SAXBuilder builder = new SAXBuilder();
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return builder;
    }

    public void separarInfoCont(String lote, String resposta, int tipoRetorno, char[] serie, char[] numero, char[] cnpj, char[] prot, char[] chave, char[] codigo) {


        Op_XmlContingencia xmlCont = new Op_XmlContingencia();
        // The batch fields are copied first and stay filled even if the reply cannot be parsed.
        xmlCont.sepraraInfoXML(lote, serie, numero, cnpj);
        Document doc = null;

        SAXBuilder builder = criarSAXBuilder();
        try {
            char[] Protocolo;
            char[] Chave;
            char[] Codigo;
            if ((tipoRetorno == 1) || (tipoRetorno == 2)) {
                doc = builder.build(new StringReader(resposta));
                Chave = doc.getRootElement().getChildText("DocChaAcesso").toCharArray();
            } else {
                doc = builder.build(new StringReader("<migrate>" + resposta + "</migrate>"));
                // These reply types carry no access key, so the last stored key is used.
                Chave = pesquisarValor("NFCE\\ChaveAcesso", 1).trim().toCharArray();
            }

            Codigo = doc.getRootElement().getChild("Situacao").getChildText("SitCodigo").toCharArray();
            Protocolo = doc.getRootElement().getChildText("DocProtocolo").toCharArray();

            String status = String.valueOf(Codigo);


            // The protocol is copied only for these status codes, and otherwise prot keeps its
            // previous content.
            if (status.equals("100") || status.equals("101") || status.equals("102") || status.equals("150")) {
                fnCharToChar(Protocolo, prot);
            }
            fnCharToChar(Codigo, codigo);
            fnCharToChar(Chave, chave);
        } catch (Exception ex) {
    }
    }

    /**
     * Only the first file with the given extension is decrypted, using the emitter CNPJ. Element 0
     * is the content and element 1 is the file name.
     */
    public String[] procuraDescripto(String caminho) {
        ArrayList ConteudoDescriptografado = new ArrayList();
        String[] Arquivos;
        String[] retorno = new String[2];
        Arquivos = lerArquivosMesmaExt(caminho, ConteudoDescriptografado);
        if (Arquivos[0] != null) {
            String CNPJ = pesquisarValor("EMIT\\CNPJ", 1);  // pegar cnpj
            retorno[0] = fnDescriptografarContOff((byte[]) ConteudoDescriptografado.get(0), CNPJ);
            retorno[1] = Arquivos[0];
        } else {
            // Code 0 signals that no contingency notes exist.
            throw new TelleviaException(0, "Nao existem notas em contingencia");
        }
        return retorno;
}
}
