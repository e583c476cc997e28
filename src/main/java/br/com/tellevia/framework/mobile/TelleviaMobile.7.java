package br.com.tellevia.framework.mobile;

import br.com.tellevia.framework.mobile.comunicacao.AComunicacao;
import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Utils;
import br.com.tellevia.framework.mobile.gne.nfce.NFCe;
import br.com.tellevia.framework.mobile.gne.sat.Sat;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class TelleviaMobile {
    private StringBuilder empCK_Nfce;
    private StringBuilder empCO_Nfce;
    private StringBuilder empPK_Nfce;
    private NFCe nf;
    private StringBuilder nomeImpressora_Nfce;
    private Sat sat;
    private StringBuilder tipoAmbiente_Nfce;
    private boolean iniciadoNFCe = false;
    private boolean iniciadoSAT = false;
    private boolean contingenciaOnline = false;
    private boolean contingenciaOffline = false;
    private Map<String, String> mpConstFramework;
    private AComunicacao comm;


    private int fnVerificarExceptionWS(Exception e, boolean fnIsOnline){
        int retorno = 1;
        String stErro = "";
        log(1, "Verificando erro ao emitir a nota");
        stErro = e.toString();

        // Reconnects before the error is classified, so a later contingency send has a link.
        // Connection failures are swallowed so classification still runs.
        if(!comm.isConnected()){
            try {
                Thread.sleep(300);
                comm.iniciar();
            }
            catch (Exception ex){

            }
        }

        // Errors are classified by the text of e.toString(), so the order of these checks decides
        // the result.
        Pattern p = Pattern.compile("(.*?)Unable to resolve host(.*?)");
        if (p.matcher(stErro).find()) {
            if(fnIsOnline){
                contingenciaOffline = true;
                retorno = fnIniciarContingencia(-14,"");
            }
            else{
                // When the call was not online, an unresolved host is thrown as -14 and no
                // contingency is started.
                throw new TelleviaException(-14, stErro);
            }
        }
        else if(fnIsOnline && (stErro.equals("illegal property: Documentos"))){
            // This message means rejection only for online sends. For other sends it falls through
            // to the next checks.
            throw new TelleviaException(-1, "NFCe nao autorizada");
        }
        else if (stErro.equals("HTTP request failed, HTTP status: 500")) {
            // HTTP 500: mantem o retorno padrao
        }
        else if (e.toString().contains("Read timed out")) {
            if(getTipoEnvio().equals("CANC")) {
                log(16, "TIMEOUT do servidor, resposta nao encontrada");
                // The file name is used exactly as written, including its capitalization.
                String XMLCancelamento = Utils.fnLerLocalArquivo("XMl_Cancelamento.xml",Utils.pesquisarValor("CONFIGURACAO\\LocalArquivos", 1),1);

                String protocolo = Utils.fnRetornarValorTagXML(XMLCancelamento,"NtfNumero");
                String serie = Utils.fnRetornarValorTagXML(XMLCancelamento,"NtfSerie");
                String chaveAcesso = Utils.fnRetornarValorTagXML(XMLCancelamento,"ChaAcesso");
                String justificativa = Utils.fnRetornarValorTagXML(XMLCancelamento,"EvexJust");

                retorno = tCFCancelarOffLine_NFCe(protocolo,serie,chaveAcesso,justificativa);

                // A successful offline cancellation (1) is reported as -16, so the caller can tell
                // the cancel was not confirmed by the server.
                if(retorno == 1){
                    retorno = -16;
                }

                log(16, "Cancelamento gerado em contingencia offline");
            }
            else if(!nf.bEnvioContingenciaOffline) {

                log(16, "TIMEOUT do servidor, resposta nao encontrada");
                contingenciaOnline = true;

                String numeroNota = Utils.pesquisarValor("IDE\\nNF", 1);
                String serie = Utils.pesquisarValor("IDE\\Serie", 1);
                String cnpjEmitente = Utils.pesquisarValor("EMIT\\CNPJ", 1);

                // The ficha records the number, series and CNPJ before nNF is advanced. It is
                // stored encrypted under "<ChaveAcesso>.ctgParam" so the note can be substituted
                // later.
                String ficha = "<SubstituirDocumento>" +
                        "<CNPJ_emit>" + cnpjEmitente + "</CNPJ_emit>" +
                        "<nNF>" + numeroNota + "</nNF>" +
                        "<serie>" + serie + "</serie>" +
                        "</SubstituirDocumento>";

                // The original number N is already in the ficha. The stored nNF becomes N+1 before
                // the contingency XML is built and N+2 after it, so nNF 100 becomes 101 and then
                // 102. A non-numeric nNF throws NumberFormatException, which is not a
                // TelleviaException.
                int numeroTemp = Integer.valueOf(numeroNota) + 1;
                Utils.RegAlterarValor("IDE\\nNF", numeroTemp+"", 1);
                String xmlContingencia = nf.fnIniciarContingencia(true);
                xmlContingencia = xmlContingencia.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "");
                xmlContingencia.substring(0, xmlContingencia.length() - 2);

                log(16, "Gerado arquivo de contingencia");

                // Salvando xml com substituicao no arquivo
                String chave = Utils.pesquisarValor("NFCE\\ChaveAcesso", 1);
                nf.fnCriptografarContOff(ficha,  chave + ".ctgParam", cnpjEmitente);

                log(16, "Gerado arquivo com parametros de substituicao de nota");


                Utils.RegAlterarValor("IDE\\nNF", (numeroTemp + 1) + "", 1);
                Utils.RegAlterarValor("IDE\\tpEmis", "1", 1);
                StringBuffer buffer = new StringBuffer();
                retorno = GerarArquivoFormatadoNF_NFCe("EnvioWS.xml",
                        "OFFLINE",
                        48,
                        1,
                        buffer,
                        nomeImpressora_Nfce.toString(),
                        "");

                // The flag is cleared before the throw, so it is set only while the offline file
                // is being generated.
                contingenciaOnline = false;
                retorno = Utils.pesquisarValor("CONFIGURACAO\\AvisoContingencia",1).equals("1")  && retorno == 1 ?5:retorno;
                // This branch never returns normally. Because of line 122, the code is 5 only when
                // AvisoContingencia is "1" and the offline generation returned 1. Otherwise it is
                // the generation result.
                throw new TelleviaException(retorno  , "Encerramento realizado em Contingencia Offline devido Timeout de conexao");
            }
            else{
                // A timeout while already in offline contingency gives -16.
                retorno = -16;
            }
        } else if (stErro.contains("O Stream nao pode ser fechado corretamente")) {
            // A stream close failure always starts offline contingency and throws.
            contingenciaOffline = true;
            retorno = fnIniciarContingencia(-14, "");
            throw new TelleviaException(retorno, "Encerramento realizado em contingencia offline");
        } else if ((Pattern.compile("O parametro de (.*?) esta vazia ou (.*?)").matcher(e.toString()).find())) {
            // Empty-parameter errors return -99 directly and skip every contingency path.
            return -99;

        } else if(fnIsOnline){

            // This is reached only when the message lacks "Read timed out", because the earlier
            // branch takes that case first. Moving these checks changes which contingency path a
            // timeout follows.
            if ((Pattern.compile("(.*?)SocketTimeoutException(.*?)").matcher(e.toString()).find())){
                contingenciaOffline = true;
                retorno = fnIniciarContingencia(-14, "");
                throw new TelleviaException(retorno, "Encerramento realizado em contingencia offline");
            }
            else if ((Pattern.compile("(.*?)Network is unreachable(.*?)").matcher(e.toString()).find())){
                contingenciaOffline = true;
                retorno = fnIniciarContingencia(-14, "");
                throw new TelleviaException(retorno, "Encerramento realizado em contingencia offline");
            }

            // Any other online error ends in online contingency. The code is 3 when
            // AvisoContingencia is "1" and 1 otherwise, and it is always thrown.
            retorno = Utils.pesquisarValor("CONFIGURACAO\\AvisoContingencia",1).equals("1")  ?3:retorno;
            throw new TelleviaException(retorno, "Encerramento realizado em contingencia online");

        }
        else{
            // An offline error that matches none of the patterns returns -14 without starting
            // contingency.
            retorno = -14;
        }

        return retorno;
    }

    public int rStatusWS_NFCe() {

        int retorno = 1;

        log(1, "rStatusWS_NFCe()");

        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            // With HabilitarSAT set to "1", the SAT status is checked instead of the NFCe web
            // service.
            boolean nfceSat = Utils.pesquisarValor("CONFIGURACAO\\HabilitarSAT", 1).equals("1");
            if (nfceSat) {
                if (!iniciadoSAT) {
                    construtorSAT();
                }

                sat.abrirComunicacao(getContext());
                int codigo = sat.ConsultarStatusOperacional();

                log(16, "Status retornado pelo SAT [ " + codigo + " ]");

                // Any SAT status other than 10000 is thrown as the error code itself.
                if (codigo != 10000) {
                    throw new TelleviaException(codigo, "Erro de Comunicacao com o SAT");
                }

            } else {

                nf.GerarXmlAuxiliar();
                String[] xml_envio = {"<teste>testaComunicacao</teste>"};
                String[] xml_retorno = new String[2];

                memorizarInformacoesEnvioNfce();
                int ambiente = Integer.valueOf(Utils.pesquisarValor("CONFIGURACAO\\TipoAmbiente", 1));

                retorno = wsVerificaStatusNFCe(xml_envio, empPK_Nfce.toString(), empCO_Nfce.toString(), empCK_Nfce.toString(), "", "1.0", 1, xml_retorno, ambiente, false, false);

                // Vindo do WS!

                if(retorno == 606){
                    retorno = -8;
                }
                else if(retorno == 607){
                    retorno = -9;
                }
                else if(retorno == 203){
                    retorno = -2;
                }
            }

        } catch (TelleviaException dm) {
            // With TRATAEXCECAO "FALSE" the error code is returned. Any other value rethrows.
            if (mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "rStatusWS_NFCe(" + dm.getCode() + ")");
                return dm.getCode();
            } else {
                log(16, "rStatusWS_NFCe (" + dm.getMessage() + ")");
                throw dm;
            }
        }

        // Tratando codigo de retorno, padronizando para 1 em caso de sucesso
        retorno = retorno == 0?1:retorno;
        log(16, "rStatusWS_NFCe(" + retorno + ")");
        return retorno;
    }

    public int rValidadeCertificado_NFCe(char[] data, char[] dias) throws TelleviaException, UnsupportedEncodingException {

        int retorno = 1;

        log(1, "rValidadeCertificado_NFCe( , )");

        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            String[] xml_envio;
            String[] xml_retorno;
            String tipoAmbiente = nf.pesquisarValor("CONFIGURACAO\\TipoAmbiente", 1);
            String cnpjEmiente = nf.pesquisarValor("EMIT\\CNPJ", 1);

            xml_envio = new String[]{"<Consulta><ModeloDocumento>NFCe</ModeloDocumento><Versao>3.10</Versao><tpAmb>" + tipoAmbiente + "</tpAmb><CnpjEmissor>" + cnpjEmiente + "</CnpjEmissor><NumeroInicial>" + "0" + "</NumeroInicial><NumeroFinal>" + "0" + "</NumeroFinal><Serie></Serie><ChaveAcesso></ChaveAcesso><DataEmissaoInicial></DataEmissaoInicial><DataEmissaoFinal></DataEmissaoFinal><dhUF>" + nf.pesquisarValor("IDE\\cUF", 1) + "</dhUF></Consulta>"};

            xml_retorno = new String[2];

            retorno = wsEnviarCupomNFCe(xml_envio, empPK_Nfce.toString(), empCO_Nfce.toString(), empCK_Nfce.toString(), "", "1.0", 1, xml_retorno, Integer.parseInt(tipoAmbiente), true, true);

            // Any result other than 1 is turned into -1.
            if (retorno != 1) {
                throw new TelleviaException(-1, "Erro na consulta ao WebService");
            } else {
                String validadeCertificado = "";
                String diasCertificado = "";
                // The validity tags are read from RetornoWS.xml decoded as ISO-8859-1, not from
                // xml_retorno.
                byte S[] = Utils.lerArquivoBytes("RetornoWS.xml");
                String xmlRetorno = new String(S, "ISO-8859-1");

                validadeCertificado = Utils.fnRetornarValorTagXML(xmlRetorno, "CertDtaVencimento");
                diasCertificado = Utils.fnRetornarValorTagXML(xmlRetorno, "CertDiasValido");

                // An empty tag means the tag is missing, and it is reported as -1.
                if (validadeCertificado.isEmpty() || diasCertificado.isEmpty()) {
                    throw new TelleviaException(-1, "Erro no retorno do WebService: Tags CertDtaVencimento e/ou CertDiasValido nao encontrada");
                } else {

                    // The date is expected as AAAA-MM-DD and is written into data as DD-MM-AAAA.
                    // data needs at least 10 chars. Fewer than three parts or parts shorter than
                    // these widths throw index exceptions, which are not TelleviaException.
                    String dia = validadeCertificado.split("-")[2];
                    String mes = validadeCertificado.split("-")[1];
                    String ano = validadeCertificado.split("-")[0];

                    data[0] = dia.charAt(0);
                    data[1] = dia.charAt(1);
                    data[2] = '-';
                    data[3] = mes.charAt(0);
                    data[4] = mes.charAt(1);
                    data[5] = '-';
                    data[6] = ano.charAt(0);
                    data[7] = ano.charAt(1);
                    data[8] = ano.charAt(2);
                    data[9] = ano.charAt(3);

                    Utils.fnStringToChar(diasCertificado, dias);
                }
            }

        } catch (TelleviaException dm) {
            if (mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "rValidadeCertificado_NFCe(" + dm.getCode() + ")");
                return dm.getCode();
            } else {
                log(16, "rValidadeCertificado_NFCe(" + dm.getMessage() + ")");
                throw dm;
            }
        }

        // Tratando codigo de retorno, padronizando para 1 em caso de sucesso
        retorno = retorno == 0?1:retorno;
        log(16, "rValidadeCertificado_NFCe(" + retorno + ")");

        return retorno;
    }

    /**
     * This reloads the credentials, environment and printer from configuration on every call, so
     * edits made between calls take effect.
     */
    void memorizarInformacoesEnvioNfce() {
        char chrCK[] = new char[100];
        char chrPK[] = new char[100];
        char chrCO[] = new char[100];
        char chrImpressora[] = new char[100];
        char chrTipoAmbiente[] = new char[100];
        nf.retornarValorTag("CONFIGURACAO\\TipoAmbiente", chrTipoAmbiente, 1);
        nf.retornarValorTag("CONFIGURACAO\\EmpCK", chrCK, 1);
        nf.retornarValorTag("CONFIGURACAO\\EmpPK", chrPK, 1);
        nf.retornarValorTag("CONFIGURACAO\\EmpCO", chrCO, 1);
        nf.retornarValorTag("CONFIGURACAO\\Impressora", chrImpressora, 1);

        // String.trim removes every char up to U+0020, including the unused '\0' tail of each
        // 100-char buffer.
        empCK_Nfce = new StringBuilder(String.valueOf(chrCK).trim());
        empPK_Nfce = new StringBuilder(String.valueOf(chrPK).trim());
        empCO_Nfce = new StringBuilder(String.valueOf(chrCO).trim());
        tipoAmbiente_Nfce = new StringBuilder(String.valueOf(chrTipoAmbiente).trim());
        nomeImpressora_Nfce = new StringBuilder(String.valueOf(chrImpressora).trim());
    }

    /**
     * This sends one XML and returns aux2, the same array the web service filled. tratar also
     * fills the extended note info.
     */
    private String[] envioWSDadosXMLAuxiliar(String xmlEnvio,String aux1,String[] aux2,boolean tratar,boolean usaWs) throws TelleviaException{
        try{

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            String retornoEsperado[]  = new String[1];

            memorizarInformacoesEnvioNfce();
            int ambiente = Integer.valueOf(tipoAmbiente_Nfce.toString());

            retornoEsperado[0] = xmlEnvio;

            wsEnviarCupomNFCe(retornoEsperado,
                    empPK_Nfce.toString(),
                    empCO_Nfce.toString(),
                    empCK_Nfce.toString(),
                    aux1,
                    "1.0",
                    1,
                    aux2,
                    ambiente,
                    tratar,
                    usaWs);

            if(tratar){
                nf.fnPreencherInfoEstendida();
            }

            return aux2;
        }
        catch (TelleviaException exc){
            throw exc;
        }
    }

    /**
     * qtd sizes the response array and is passed on as the document count.
     */
    private String[] envioWSDadosXMLAuxiliar(String[] xmlEnvio, String aux1, int qtd,boolean tratar,boolean usaWs) throws TelleviaException{
        try{

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            String[] retornoEsperado;

            retornoEsperado = new String[qtd];

            memorizarInformacoesEnvioNfce();
            int ambiente = Integer.valueOf(tipoAmbiente_Nfce.toString());

            wsEnviarCupomNFCe(xmlEnvio, empPK_Nfce.toString(), empCO_Nfce.toString(), empCK_Nfce.toString(), aux1, "1.0", qtd, retornoEsperado, ambiente, tratar, usaWs);

            if(tratar) {
                nf.preencherInfoRetWS(retornoEsperado[0], ambiente, 1);
                // The authorization protocol is stored only when the response carried one.
                if (!nf.retWS[1].equals("")){
                    nf.RegAlterarValor("NFCE\\ProtocoloAutorizacao", nf.retWS[1], 1);
                }
            }

            return retornoEsperado;
        }
        catch (TelleviaException exc){
            throw exc;
        }
    }

    public int rAvisoErro_NFCe(char[] chrCodigo, char[] chrDescricao) throws TelleviaException {

        int retorno = 1;

        log(1, "rAvisoErro_NFCe( , )");

        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.GerarXmlAuxiliar();

            StringBuilder codigo = new StringBuilder();
            StringBuilder descricao = new StringBuilder();
            // codigo and descricao are filled by fnAvisoErro and then copied into the caller's
            // char arrays.
            retorno = nf.fnAvisoErro(codigo, descricao);

            Utils.fnStringToChar(String.valueOf(codigo), chrCodigo);
            Utils.fnStringToChar(String.valueOf(descricao), chrDescricao);
        } catch (TelleviaException dm) {
            if (mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "rAvisoErro_NFCe(" + dm.getCode() + ")");
                return dm.getCode();
            } else {
                log(16, "rAvisoErro_NFCe(" + dm.getMessage() + ")");
                throw dm;
            }
        }

        log(16, "rAvisoErro_NFCe(" + retorno + ", Codigo: " + Utils.fnCharToString(chrCodigo) + " | Descricao: " + Utils.fnCharToString(chrDescricao) + ")");

        return retorno;
    }

    public int eCompararDataHora_NFCe(char[] chrDataHoraDLL) throws TelleviaException {

        // This stays -1 when the response has no NTEmVigor, even though chrDataHoraDLL was already
        // filled.
        int retorno = -1;

        log(1, "eCompararDataHora_NFCe()");

        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.GerarXmlAuxiliar();

            String[] xmlEnvio;
            String[] xmlAux;
            String[] xmlAux2;
            xmlAux = new String[1];
            //gera o xml manualmente
            xmlEnvio = new String[1];
            xmlEnvio[0] = nf.fnGerarConsulta("","","","","",0);
            // The declaration is removed only when followed by exactly CRLF. With another line
            // ending it stays in the embedded XML.
            xmlEnvio[0] = xmlEnvio[0].replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n","");

            String aux1 = "<ParametrosConsulta><Situacao>S</Situacao><XMLCompleto>S</XMLCompleto><XMLLink>S</XMLLink><PDFBase64>N</PDFBase64><PDFLink>N</PDFLink><Eventos>S</Eventos></ParametrosConsulta>";

            xmlAux2 = envioWSDadosXMLAuxiliar(xmlEnvio[0], aux1, xmlAux, false,true);

            nf.retornaConfHora(xmlAux2[0],chrDataHoraDLL);

            String texto = Utils.fnRetornarValorTagXML(xmlAux2[0], "NTEmVigor");

            if(!texto.trim().isEmpty()){
                // The result becomes that of storing the NT version.
                retorno = RegAlterarValor_NFCe("CONFIGURACAO\\NT\\VersaoNT", texto);
            }

        } catch (TelleviaException dm) {
            // The code is returned for both "FALSE" and "TRUE". Only another TRATAEXCECAO value
            // rethrows.
            if (mpConstFramework.get("TRATAEXCECAO").equals("FALSE") || mpConstFramework.get("TRATAEXCECAO").equals("TRUE")){
                log(16, "eCompararDataHora_NFCe(" + dm.getCode() + ")");
                return dm.getCode();
            } else {
                log(16, "eCompararDataHora_NFCe(" + dm.getMessage() + ")");
                throw dm;
            }
        }


        log(16, "eCompararDataHora_NFCe(" + retorno + ", " + Utils.fnCharToString(chrDataHoraDLL) + ")");
        return retorno;
    }

    public int  rRetornarInformacao_NFCe(String pszTipoIntervalo,String pszValor_1,String pszValor_2,String pszValor_3,String pszValor_4,String campos,char chrInformacao[]) throws TelleviaException{

        int retorno = -1;

        log(1, "rRetornarInformacao_NFCe(" + pszTipoIntervalo + ", " + pszValor_1+", " + pszValor_2+", " + pszValor_3+", " + pszValor_4+", " + campos+", )");

        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            if( pszTipoIntervalo.equals("DATA") ||
                pszTipoIntervalo.equals("CHAVE") ||
                pszTipoIntervalo.equals("NUM") ) {

                nf.GerarXmlAuxiliar();

                String dadosColetados = "";

                // Its 100 slots cap how many documents one query can collect. The loop stops at
                // the first null slot.
                String[] xmlEnvio = new String[100];;
                String xmlAux = "";
                String[] xmlAux2;

                xmlAux = nf.fnGerarConsulta(pszTipoIntervalo, pszValor_1, pszValor_2, pszValor_3, pszValor_4, 1);
                xmlAux = xmlAux.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "");

                String aux1 = "<ParametrosConsulta><Situacao>S</Situacao><XMLCompleto>S</XMLCompleto><XMLLink>S</XMLLink><PDFBase64>N</PDFBase64><PDFLink>N</PDFLink><Eventos>S</Eventos></ParametrosConsulta>";

                xmlAux2 = envioWSDadosXMLAuxiliar(xmlAux, aux1, xmlEnvio, false, false);

                // A null first slot means the query returned no document.
                if (xmlAux2[0] == null) {
                    throw new TelleviaException(-1, "Erro ao pesquisar dados da(s) nota(s).");
                } else {
                    // This becomes 1 once at least one document was read.
                    retorno = -1;
                    for (String xml : xmlAux2) {
                        if (xml == null) {
                            break;
                        } else {
                            xml = xml.trim();
                            String[] campos_depois = null;
                            // Fields joined by '+' are extracted separately and concatenated with
                            // no separator, and each document ends with ';'. For example, "A+B"
                            // over two documents gives "a1b1;a2b2;".
                            if(campos.trim().contains("+")){
                                campos_depois = campos.split("\\+");
                            }
                            if(campos_depois != null){
                                for(String temp_campos:campos_depois){
                                    dadosColetados += nf.fnRetornarInformacao(xml,temp_campos);
                                }
                            }
                            else {
                                dadosColetados += nf.fnRetornarInformacao(xml, campos);
                            }
                            dadosColetados += ";";

                            retorno = 1;
                        }
                    }

                    Utils.fnStringToChar(dadosColetados,chrInformacao);
                }
            } else {
                // Only DATA, CHAVE and NUM are accepted. The comparison is case-sensitive.
                throw new TelleviaException(-99, "Deve ser informato um tipo de intervalo valido no parametro 'pszTipoIntervalo'.");
            }
        } catch (TelleviaException dm){
            if(mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "rRetornarInformacao_NFCe(" + dm.getCode() + ")");
                return dm.getCode();
            }
            else{
                log(16, "rRetornarInformacao_NFCe(" + dm.getMessage() + ")");
                throw dm;
            }
        }

        log(16, "rRetornarInformacao_NFCe(" + retorno + ", Retorno: " + Utils.fnCharToString(chrInformacao) + ")");
        return retorno;
    }

    public int rRecuperarXML_NFCe(String dtInicial,String dtFinal,String cod,String strArquivo) throws TelleviaException{

        int retorno = -1;

        log(1, "rRecuperarXML_NFCe(" + dtInicial + ", " + dtFinal+", " + cod+", " + strArquivo+")");

        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.GerarXmlAuxiliar();
            String xmlAux = "";

            // 50000 slots bound how many documents one date range can return.
            String[] xmlAux2 = new String[50000];
            String[] xmlEnvio;

            xmlAux = nf.fnGerarConsulta("DATA",dtInicial,dtFinal,"","",1);
            xmlAux = xmlAux.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "");

            String aux1 = "<ParametrosConsulta><Situacao>S</Situacao><XMLCompleto>S</XMLCompleto><XMLLink>N</XMLLink><PDFBase64>N</PDFBase64><PDFLink>N</PDFLink><Eventos>N</Eventos></ParametrosConsulta>";

            xmlEnvio = envioWSDadosXMLAuxiliar(xmlAux, aux1, xmlAux2, false,true);

            retorno = -1;

            for(String xml:xmlEnvio){
                if (xml == null) {
                    break;
                } else {

                    HashMap<String, String> tt = nf.xmlBase64ParaUTF(xml);

                    // Only documents whose COD equals cod are written, each as "<CHAVE>.xml". The
                    // code is 1 if any matched and -1 if none did.
                    if(tt.get("COD").equals(cod)){

                        // Only the exact value "INTERNO" selects internal storage.
                        boolean arquivoInterno = strArquivo.equals("INTERNO");

                        nf.gravarArquivoTXTXml(tt.get("XML"),tt.get("CHAVE") + ".xml",arquivoInterno);
                        retorno = 1;
                    }
                }
            }

        } catch (TelleviaException dm){
            if(mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "rRecuperarXML_NFCe(" + dm.getCode() + ")");
                return dm.getCode();
            }
            else{
                log(16, "rRecuperarXML_NFCe(" + dm.getMessage() + ")");
                throw dm;
            }
        }


        log(16, "rRecuperarXML_NFCe(" + retorno + ")");
        return retorno;
    }
}
