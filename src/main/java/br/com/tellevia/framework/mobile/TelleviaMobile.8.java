package br.com.tellevia.framework.mobile;

import br.com.tellevia.framework.mobile.comunicacao.AComunicacao;
import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Utils;
import br.com.tellevia.framework.mobile.gne.nfce.NFCe;
import java.util.ArrayList;
import java.util.Map;

/**
 * Entry points for NFCe operations. Each public method builds the NFCe state on first use, logs
 * the call at level 1 and the result at level 16, and on TelleviaException either rethrows or
 * returns the exception code, depending on TRATAEXCECAO.
 */
public class TelleviaMobile {

    private NFCe nf;
    private StringBuilder nomeImpressora_Nfce, tipoAmbiente_Nfce;
    private boolean iniciadoNFCe = false;
    private boolean contingenciaOffline = false;
    private Map<String, String> mpConstFramework;
    private AComunicacao comm;

    /**
     * Regenerates the auxiliary XML and updates it with the buyer name and the additional-info
     * quantity. It sends only when pszEnviarNota is exactly "1"; any other value returns -1
     * without sending.
     */
    public int eAtualizarEnviarXML_NFCe_Tellevia(String pszNomeComprador, String pszQtdAdicionalInfo,
                                               String pszEnviarNota) throws TelleviaException {
        log(1, "eAtualizarEnviarXML_NFCe_Tellevia(" + pszNomeComprador + ", "
                + pszQtdAdicionalInfo + ", " + pszEnviarNota + ")");
        int retorno = 1;
        try {
            if (!iniciadoNFCe) {
                construtorNFCe();
            }
            nf.GerarXmlAuxiliar();
            final String xmlAEnviar = nf.atualizarXML(pszNomeComprador, pszQtdAdicionalInfo);
            final String[] response = new String[1];
            log(16, "XML atualizado para envio [ " + xmlAEnviar + " ]");
            if (pszEnviarNota.equals("1")) {
                // The XML declaration and CRLF pairs are stripped before sending; the send fills
                // response[0].
                envioWSDadosXMLAuxiliar(xmlAEnviar.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "")
                        .replace("\r\n", ""), "", response, true, true);
                if (response == null) {
                    retorno = -1;
                }
            } else {
                retorno = -1;
            }

            log(16, "eAtualizarEnviarXML_NFCe_Tellevia(" +
                    retorno + ")");

            return retorno;
        } catch (TelleviaException excecao) {
            // Any TRATAEXCECAO value other than "FALSE" rethrows; "FALSE" turns the exception into
            // its code as the return value. The map must hold this key, or the equals call fails
            // on null.
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "eAtualizarEnviarXML_NFCe_Tellevia(" +
                        excecao.getMessage() + ")");
                throw excecao;
            } else {
                log(16, "eAtualizarEnviarXML_NFCe_Tellevia(" +
                        excecao.getCode() + ")");
                return excecao.getCode();
            }
        }
    }

    /**
     * Queries notes by an interval of type DATA, CHAVE or NUM and extracts pszInfo from each one.
     * For "17" each note is written as its own .xml file. Otherwise every result goes into one
     * .txt file at pszPathArqResposta.
     */
    public int rRetornarInformacaoArq_NFCe(String pszTipoIntervalo, String pszValIni,
                                           String pszValFim, String pszQtdRegConsultar, String pszVersao,
                                           String pszInfo, String pszPathArqResposta) throws TelleviaException {
        log(1, "rRetornarInformacaoArq_NFCe(" + pszTipoIntervalo + ", " +
                pszValIni + ", " + pszValFim + ", " + pszQtdRegConsultar + ", " +
                pszVersao + ", " + pszInfo + ", " + pszPathArqResposta + ")");
        int iRetorno = -1;
        String[] response;
        try {
            if (!iniciadoNFCe) {
                construtorNFCe();
            }
            // The interval type is compared case-sensitively.
            if (!pszTipoIntervalo.equals("DATA") && !pszTipoIntervalo.equals("CHAVE") && !pszTipoIntervalo.equals("NUM")) {
                throw new TelleviaException(-99, "Deve ser informado um tipo" +
                        " de intervalo valido no parametro 'pszTipoIntervalo'.");
            }
            if (pszPathArqResposta.trim().isEmpty()) {
                throw new TelleviaException(-99,
                        "O campo 'pszPathArqResposta' deve ser preenchido");
            }

            nf.GerarXmlAuxiliar();

            String sXMLAEnviar = nf.fnGerarConsulta(pszTipoIntervalo, pszValIni, pszValFim, pszQtdRegConsultar, pszVersao, 1);
            // This removes the declaration only when CRLF follows it, unlike the plain send path.
            sXMLAEnviar = sXMLAEnviar.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "");
            // Fixed query options: situation, full XML, XML link and events are requested; base64
            // PDF and PDF link are not.
            String sXMLVerificac = "<ParametrosConsulta><Situacao>S</Situacao><XMLCompleto>S</XMLCompleto>"
                    + "<XMLLink>S</XMLLink><PDFBase64>N</PDFBase64><PDFLink>N</PDFLink><Eventos>S</Eventos>"
                    + "</ParametrosConsulta>";

            // Holds up to 100 returned links.
            String[] sRetornoArquivosLink = new String[100];
            StringBuilder sRetorno = new StringBuilder();
            response = envioWSDadosXMLAuxiliar(sXMLAEnviar, sXMLVerificac, sRetornoArquivosLink, false, true);
            // A null first entry means no note came back, which is reported as a communication
            // failure (-14).
            if (response[0] == null) {
                throw new TelleviaException(-14, "Erro de Comunicacao com o WebService");
            }

            String[] asFormatar = Utils.fnTratarStringCaminhoNomeArquivo(pszPathArqResposta);
            String sPathDestino = "";
            String sNomeArquivo = "";
            // If the path cannot be split, the file is written with an empty folder and an empty
            // name.
            if (asFormatar != null) {
                sPathDestino = asFormatar[0];
                sNomeArquivo = asFormatar[1];
            }
            final int iQuantidadeNotas = response.length;
            String[] sInfoConsulta = null;
            String sValInfo = null;
            // The response array can be longer than the number of notes, so the first null entry
            // ends the loop.
            for (int contador = 0; contador < iQuantidadeNotas; contador++) {
                sValInfo = response[contador];
                if (sValInfo == null) {
                    break;
                }
                // A "+" asks for several indexes per note. For "1+4", fields 1 and 4 are appended
                // back to back with no separator between them.
                if (pszInfo.trim().contains("+")) {
                    sInfoConsulta = pszInfo.split("\\+");
                } else {
                    sInfoConsulta = null;
                }
                if (sInfoConsulta != null) {
                    final int iQuantidadeCriterio = sInfoConsulta.length;
                    for (int contaCriterio = 0; contaCriterio < iQuantidadeCriterio; contaCriterio++) {
                        String criterio = sInfoConsulta[contaCriterio];
                        sRetorno.append(nf.fnRetornarInformacao(sValInfo.trim(), criterio));
                    }
                } else {
                    sRetorno.append(nf.fnRetornarInformacao(sValInfo.trim(), pszInfo));
                    // "17" is handled only as a single index; inside "17+..." it is treated as an
                    // ordinary criterion.
                    if (pszInfo.equals("17")) {
                        // The result is read as content|name. Field 0 becomes the file body and
                        // field 1 the file name, saved with .xml.
                        sNomeArquivo = sRetorno.toString().split(Utils.D_PIPE)[1];
                        iRetorno = Utils.fnGravarLocalArquivo(sRetorno.toString().split(Utils.D_PIPE)[0], sNomeArquivo, ".xml", sPathDestino, 1);
                        if (iRetorno != 1) {
                            throw new TelleviaException(iRetorno, "Erro ao tentar gerar arquivo XML ");
                        }
                    }
                }
                // The separator follows every note, including the last one, e.g. "a; b; ".
                sRetorno.append("; ");
            }

            // For "17" the files were already written inside the loop, so no .txt file is
            // produced.
            if (!pszInfo.equals("17")) {
                iRetorno = Utils.fnGravarLocalArquivo(sRetorno.toString(), sNomeArquivo, ".txt", sPathDestino, 1);
                if (iRetorno != 1) {
                    throw new TelleviaException(iRetorno, "Erro ao tentar gerar arquivo");
                }
            }

            log(16, "rRetornarInformacaoArq_NFCe(" +
                    iRetorno + ")");

            return iRetorno;

        } catch (TelleviaException excecao) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "rRetornarInformacaoArq_NFCe(" +
                        excecao.getMessage() + ")");
                throw excecao;
            } else {
                log(16, "rRetornarInformacaoArq_NFCe(" +
                        excecao.getCode() + ")");
                return excecao.getCode();
            }
        }
    }

    /**
     * Maps an error code to a contingency mode. -14, the communication failure code, goes offline;
     * 108 and 109 go online with the signed XML. Any other code returns -1 and no contingency
     * starts.
     */
    private int fnIniciarContingencia(int iRetorno, String sXmlAssinado)
            throws TelleviaException {
        switch (iRetorno) {
            case -14:
                iRetorno = fnTratarContingenciaOffline();
                break;
            case 108:
                iRetorno = fnTratarContingenciaOnline(108, sXmlAssinado);
                break;
            case 109:
                iRetorno = fnTratarContingenciaOnline(109, sXmlAssinado);
                break;
            default:
                iRetorno = -1;
                break;
        }
        return iRetorno;
    }

    /**
     * For CANC, writes the cancellation file offline. Otherwise it emits the note offline, prints
     * it and restores tpEmis to 1 afterwards, so the following note is not marked as contingency.
     */
    private int fnTratarContingenciaOffline() throws TelleviaException {
        int iRetorno;

        log(16, "Iniciando emissao em contingencia Offline");

        if (!iniciadoNFCe) {
            construtorNFCe();
        }

        final String[] response = new String[1];
        final StringBuffer payLoad = new StringBuffer();
        if (getTipoEnvio().equals("CANC")) {
            nf.contingenciaCanc("XMl_Cancelamento.xml");
            iRetorno = GerarArquivoFormatadoCanc_NFCe("XMl_Cancelamento.xml",
                    response[0], nomeImpressora_Nfce.toString(), true);
        } else {
            //Tipo de Envio == NF
            final String resposta = nf.fnIniciarContingencia(true);
            // retWS[9] stays "109" while the note is generated and is replaced by "-14" only at
            // the end.
            NFCe.retWS[9] = "109";
            // With automatic numbering, nNF advances by one before generation, e.g. 41 becomes 42.
            if (NFCe.pesquisarValor("CONFIGURACAO\\NumeracaoAutomatica", 1).equals("1")) {
                log(16, "NumeracaoAutomatica [ 1 ]");
                int iNumero = Integer.valueOf(NFCe.pesquisarValor("IDE\\nNF", 1));
                iNumero++;
                NFCe.RegAlterarValor("IDE\\nNF", String.valueOf(iNumero), 1);
                log(16, "Numero da nota [ " + iNumero + " ]");
            }
            // ImpressaoCompleta "2" skips reconnecting the printer. A failed reconnect still
            // records the note as offline contingency and throws code 0.
            if (!NFCe.pesquisarValor("CONFIGURACAO\\ImpressaoCompleta", 1).equals("2")) {
                if (comm.getPszTipoComunicacao().equals("BLUETOOTH") && !comm.isConnected()) {
                    try {
                        iniciarComunicacao();
                    } catch (TelleviaException excecao) {
                        NFCe.retWS[9] = "-14";
                        NFCe.retWS[5] = "Nota emitida em contingencia OffLine";
                        throw new TelleviaException(0, "Falha na comunicacao com a impressora.");
                    }
                }
            }
            iRetorno = GerarArquivoFormatadoNF_NFCe("EnvioWS.xml",
                    "OFFLINE", 48,
                    1, payLoad, nomeImpressora_Nfce.toString(),
                    "");
            nf.gerarQRCodeNFCe("EnvioWS.xml", resposta, response[0], nomeImpressora_Nfce.toString());
            NFCe.RegAlterarValor("IDE\\tpEmis", "1", 1);
            NFCe.retWS[9] = "-14";
            NFCe.retWS[5] = "Nota emitida em contingencia OffLine";
            contingenciaOffline = false;
        }
        // With AvisoContingencia "1", success is reported as an exception: code 1 becomes 2 here,
        // while the online path uses 3.
        if (Utils.pesquisarValor("CONFIGURACAO\\AvisoContingencia", 1).equals("1")) {
            if (iRetorno == 1) {
                iRetorno = 2;
            }
            throw new TelleviaException(iRetorno, "Encerramento realizado em contingencia Offline");
        }
        return iRetorno;
    }

    /**
     * Advances nNF before choosing a path. With NaoReenvioCont "0" the note goes to online
     * contingency; otherwise it is discarded with "CI". The discard uses the number read after the
     * increment.
     */
    private int fnPrepararRotina108(final String[] sRetornoXML) throws TelleviaException {
        try {
            final String sNaoEnviarContingencia = NFCe.pesquisarValor("NFCE\\NaoReenvioCont", 1);
            final int iNumeroAtual = Integer.valueOf(NFCe.pesquisarValor("IDE\\nNF", 1));
            int iRetorno;
            if (NFCe.pesquisarValor("CONFIGURACAO\\NumeracaoAutomatica", 1).equals("1")) {
                NFCe.RegAlterarValor("IDE\\nNF", String.valueOf(iNumeroAtual + 1), 1);
            }
            if (sNaoEnviarContingencia.equals("0")) {
                iRetorno = fnIniciarContingencia(108, sRetornoXML[0]);
            } else {
                iRetorno = tDescartarNota_NFCe(NFCe.pesquisarValor("IDE\\nNF", 1),
                        NFCe.pesquisarValor("IDE\\Serie", 1), "CI");
            }
            return iRetorno;
        } catch (TelleviaException excecao) {
            throw excecao;
        }
    }

    /**
     * Online contingency. It reconnects the printer when needed, saves the send information, then
     * either cancels offline (CANC) or resends the note and prints it.
     */
    private int fnTratarContingenciaOnline(int iCodigoErro, String sXmlAssinado)
            throws TelleviaException {
        log(16, "Iniciando emissao em contingencia Online");
        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            int iRetorno = -1;
            int iNumeroNota = 0;
            final boolean BCOMPLETAIMPRESSA = Utils.pesquisarValor("CONFIGURACAO\\ImpressaoCompleta", 1).equals("2");
            if (!BCOMPLETAIMPRESSA) {
                if ((comm.getPszTipoComunicacao().equals("BLUETOOTH")) && !comm.isConnected()) {
                    try {
                        iRetorno = iniciarComunicacao();
                    } catch (TelleviaException excecao) {
                        Utils.retWS[9] = "-14";
                        Utils.retWS[5] = "Nota emitida em contingencia OffLine";
                        throw new TelleviaException(0, "Falha na comunicacao com a impressora.");
                    }
                }
            }
            memorizarInformacoesEnvioNfce();

            final String[] response = new String[1];
            final StringBuffer payLoad = new StringBuffer();
            final String sNumeroAtual = Utils.pesquisarValor("IDE\\nNF", 1);
            if (getTipoEnvio().equals("CANC")) {
                iniciarContingenciaOnlineCanc(iCodigoErro, sXmlAssinado);
            } else {
                String sXmlContingencia;
                // Code 108 moves the note to the next number. When CancInutilizaAutomatico is not
                // "0", SubstituirDocumento names the number read before the increment, e.g. 41 is
                // replaced by note 42.
                if (iCodigoErro == 108) {
                    iNumeroNota = Integer.valueOf(sNumeroAtual);
                    iNumeroNota++;
                    Utils.RegAlterarValor("IDE\\nNF", "" + iNumeroNota, 1);
                    sXmlContingencia = nf.fnIniciarContingencia(false);
                    if (Utils.pesquisarValor("CONFIGURACAO\\CancInutilizaAutomatico", 1).equals("0")) {
                        envioWSDadosXMLAuxiliar(sXmlContingencia, "", response, true, true);
                    } else {
                        final String sXmlEnviar = "<SubstituirDocumento><nNF>" +
                                sNumeroAtual + "</nNF><serie>" +
                                Utils.pesquisarValor("IDE\\Serie", 1) + "</serie>" +
                                "</SubstituirDocumento>";
                        envioWSDadosXMLAuxiliar(sXmlContingencia, sXmlEnviar, response, true, true);
                    }
                } else {
                    //Tratar erro na rotina 109 de nfcee
                    sXmlContingencia = nf.fnIniciarContingencia(false);
                    envioWSDadosXMLAuxiliar(sXmlContingencia, "", response, true, true);
                    iNumeroNota = 0;
                }

                iRetorno = GerarArquivoFormatadoNF_NFCe("EnvioWS.xml", response[0],
                                                        48,
                                                        1, payLoad, nomeImpressora_Nfce.toString(),
                                                        "");
                nf.gerarQRCodeNFCe("EnvioWS.xml", sXmlContingencia, response[0], nomeImpressora_Nfce.toString());
            }
            // Clears the send type so the next call does not inherit CANC.
            setTipoEnvio(null);
            if (Utils.pesquisarValor("CONFIGURACAO\\AvisoContingencia", 1).equals("1")) {
                if (iRetorno == 1) {
                    iRetorno = 3;
                }
                // For a 108 started at 41 the note goes out as 42, and nNF is left at 43.
                if (Utils.pesquisarValor("CONFIGURACAO\\NumeracaoAutomatica", 1).
                        equals("1")) {
                    log(16, "NumeracaoAutomatica [ 1 ]");
                    iNumeroNota++;
                    Utils.RegAlterarValor("IDE\\nNF", "" + iNumeroNota, 1);
                    log(16, "Numero da nota [ " + iNumeroNota + " ]");
                }
                throw new TelleviaException(iRetorno, "Encerramento realizado em contingencia Online");
            }
            return iRetorno;
        } catch (TelleviaException excecao) {

            throw excecao;
        }
    }

    /**
     * Cancels offline using the number, series and access key read from tags of the signed XML.
     */
    private int iniciarContingenciaOnlineCanc(int iCodigoErro, String sXmlAssinado) {
        //Tipo de Envio == CANC, iniciar cancelamento offLine.
        return tCFCancelarOffLine_NFCe(Utils.fnRetornarValorTagXML(sXmlAssinado, "NtfNumero"),
                                       Utils.fnRetornarValorTagXML(sXmlAssinado, "NtfSerie"),
                                       Utils.fnRetornarValorTagXML(sXmlAssinado, "ChaAcesso"),
                                       "Cancelamento de NFCe");
    }

    /**
     * Needs either the access key, or both number and series, plus a non-empty information index.
     * The result is copied into RetornoDados; -1 means no contingency record was found.
     */
    public int rRetornarInformacaoContingencia_NFCe(String pszChave, String pszNumero,
                                                    String pszSerie, String pszInformacao,
                                                    char[] RetornoDados)
            throws TelleviaException {
        log(1, "rRetornarInformacaoContingencia_NFCe(" + pszChave + ", " +
                pszNumero + ", " + pszSerie + ", " + pszInformacao + ", " +
                ")");
        int iRetorno = 1;
        try {
            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.GerarXmlAuxiliar();
            if (pszChave.trim().isEmpty()) {
                if (pszNumero.trim().isEmpty() || pszSerie.trim().isEmpty()) {
                    throw new TelleviaException(-99, "Deve ser informado a chave de acesso ou o numero e a serie" +
                            " para obter a informacao de alguma nota.");
                }
            }
            if (pszInformacao.trim().isEmpty()) {
                throw new TelleviaException(-99, "Deve ser informado o indice para informacao");
            }
            final String sRetornoConsulta = nf.fnConsultarContingencia(pszNumero, pszSerie, pszChave);
            if (sRetornoConsulta != null) {
                Utils.fnCharToChar(nf.consultaInfoRetorno(sRetornoConsulta, pszInformacao, true), RetornoDados);
            } else {
                iRetorno = -1;
            }
            log(16, "rRetornarInformacaoContingencia_NFCe(" +
                    iRetorno + ", Retorno: " + Utils.fnCharToString(RetornoDados) + ")");

            return iRetorno;
        } catch (TelleviaException excecao) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "rRetornarInformacaoContingencia_NFCe(" +
                        excecao.getMessage() + ")");
                throw excecao;
            } else {
                log(16, "rRetornarInformacaoContingencia_NFCe(" +
                        excecao.getCode() + ")");
                return excecao.getCode();
            }
        }
    }

    /**
     * Sends stored .ctg files. If a .ctgParam companion exists, it is decrypted with the emitter
     * CNPJ and sent as parameters. The return is the code of the last file sent.
     */
    public int tEnviarContingenciaOffline_NFCe(int pszQtdArquivos)
    {
        log(1, "tEnviarContingenciaOffline_NFCe(" + pszQtdArquivos + ")");
        String[] aE_S = null;
        String[] sArquivos = null;
        ArrayList<String[]> resp;
        int iRetornoWS = -1;
        int iQtdArqRejeitados = 0;
        final StringBuffer payLoad = new StringBuffer();

        try {
            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.bEnvioContingenciaOffline = true;
            nf.GerarXmlAuxiliar();
            resp = nf.procuraDescripto(pszQtdArquivos, ".ctg");

            // Zero means send every file found.
            if(pszQtdArquivos == 0)
            {
                pszQtdArquivos = resp.get(0).length;
            }

            if ((pszQtdArquivos == 0) || (resp.get(0).length == 0)) {
                throw new TelleviaException(0, "Nao existem arquivo a serem enviados");
            }

            aE_S = resp.get(0);
            sArquivos = resp.get(1);

            // pszQtdArquivos must not exceed the number of files found, since both arrays are
            // indexed up to it.
            for (int i = 0; i < pszQtdArquivos; i++) {
                String[] pRargs1 = {sArquivos[i]};
                String[] sRetornoArquivosLink = new String[1];
                byte[] parEnvio = Utils.lerArquivoBytes(pRargs1[0].replace(".ctg", ".ctgParam"));

                String arquivoDecodificadoXML = "";
                if (parEnvio != null) {
                    arquivoDecodificadoXML = NFCe.fnDescriptografarContOff(parEnvio, NFCe.pesquisarValor("EMIT\\CNPJ", 1)).trim();
                }

                envioWSDadosXMLAuxiliar(aE_S[i].trim(), arquivoDecodificadoXML, sRetornoArquivosLink, true, false);

                int iTipoAmb = Integer.valueOf(tipoAmbiente_Nfce.toString());
                iRetornoWS = nf.fnVerificarRetornoContingencia(1, iTipoAmb, sRetornoArquivosLink, pRargs1, payLoad);

                // Only 1 and 3 count as accepted.
                if ((iRetornoWS != 1) && (iRetornoWS != 3)) {
                    iQtdArqRejeitados++;
                }
            }

            nf.bEnvioContingenciaOffline = false;

            if (iQtdArqRejeitados > 0) {
                // The exception carries the code of the last file, even when an earlier file was
                // the rejected one. The message lists the rejected count and the accumulated
                // payload.
                throw new TelleviaException(iRetornoWS, iQtdArqRejeitados + " nota(s) nao enviada(s), " +
                        "recusada(s) pelo WebService\n" + payLoad.toString());
            }

            log(16, "tEnviarContingenciaOffline_NFCe(" + iRetornoWS + ")");

            return iRetornoWS;
        } catch (TelleviaException excecao) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "tEnviarContingenciaOffline_NFCe(" + excecao.getMessage() + ")");
                throw excecao;
            } else {
                log(16, "tEnviarContingenciaOffline_NFCe(" + excecao.getCode() + ")");
                return excecao.getCode();
            }
        }
    }

    /**
     * Sends the first .ctg found: aE_S[0] holds its content and aE_S[1] its file name. The char
     * arrays are filled with the note data.
     */
    public int tEnvioUnitContingenciaOffLine_NFCe(char[] pszArquivo, char[] pszNomeImpressora,
                                                  char[] pszModeloImpressora, char[] pszLocalImpressora,
                                                  char[] pszPath, char[] pszNumNota)
    {
        log(1, "tEnvioUnitContingenciaOffLine_NFCe( , , , , , , )");
        int iRetornoWS = -1;
        try {
            if (!iniciadoNFCe) {
                construtorNFCe();
            }
            nf.bEnvioContingenciaOffline = true;
            nf.GerarXmlAuxiliar();
            final String[] sRetornoArquivosLink = new String[1];
            final String[] aE_S = nf.procuraDescripto(".ctg");
            final byte[] parEnvio = Utils.lerArquivoBytes(aE_S[1].replace(".ctg", ".ctgParam"));

            String arquivoDecodificadoXML = "";
            if (parEnvio != null) {
                arquivoDecodificadoXML = NFCe.fnDescriptografarContOff(parEnvio, NFCe.pesquisarValor("EMIT\\CNPJ", 1)).trim();
            }
            String[] response = envioWSDadosXMLAuxiliar(aE_S[0].trim(), arquivoDecodificadoXML, sRetornoArquivosLink, true, false);
            int iTipoAmb = Integer.valueOf(tipoAmbiente_Nfce.toString());
            iRetornoWS = nf.fnSepararInfoContingenciaUnit(response[0], pszArquivo, pszNomeImpressora,
                                                          pszModeloImpressora, pszLocalImpressora,
                                                          pszPath, pszNumNota);
            // Verification runs only when the separation step returned 1.
            if (iRetornoWS == 1) {
                iRetornoWS = nf.fnVerificarRetornoContingencia(aE_S[0], response[0], aE_S[1], iTipoAmb);
            }
            nf.bEnvioContingenciaOffline = false;
        } catch (TelleviaException excecao) {
            // On a nonzero failure, the same file's data is still copied out. pszPath receives the
            // file name up to its first dot, e.g. "abc.ctg" gives "abc".
            if (excecao.getCode() != 0) {
                final String[] aE_S = nf.procuraDescripto(".ctg");
                nf.fnSepararInfoContingenciaUnit(aE_S[0], pszArquivo, pszNomeImpressora, pszModeloImpressora,
                                                 pszLocalImpressora, pszPath, pszNumNota);
                final String[] sRetornoArquivosLink = new String[1];
                sRetornoArquivosLink[0] = aE_S[1].split("\\.")[0];
                Utils.fnStringToChar(sRetornoArquivosLink[0], pszPath);
                iRetornoWS = excecao.getCode();
            }
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "tEnvioUnitContingenciaOffLine_NFCe(" + excecao.getMessage() + ")");
                throw excecao;
            } else {
                log(16, "tEnvioUnitContingenciaOffLine_NFCe(" + excecao.getCode() + ")");
                return excecao.getCode();
            }
        }
        log(16, "tEnvioUnitContingenciaOffLine_NFCe(" + iRetornoWS +
                ", " + Utils.fnCharToString(pszArquivo) +
                ", " + Utils.fnCharToString(pszNomeImpressora) +
                ", " + Utils.fnCharToString(pszModeloImpressora) +
                ", " + Utils.fnCharToString(pszLocalImpressora) +
                ", " + Utils.fnCharToString(pszPath) +
                ", " + Utils.fnCharToString(pszNumNota) + ")");
        return iRetornoWS;
    }
}
