package br.com.tellevia.framework.mobile;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Utils;
import br.com.tellevia.framework.mobile.gne.nfce.NFCe;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.kobjects.base64.Base64;

/**
 * Every public method here follows the same pattern: log on entry at level 1, build the NFCe
 * object if this instance has not been started, then handle TelleviaException according to the
 * TRATAEXCECAO setting.
 */
public class TelleviaMobile {

        private NFCe nf;
        //NFCe
	private boolean iniciadoNFCe = false;
	private StringBuilder tipoAmbiente_Nfce;
          private Map<String,String> mpConstFramework;

    /**
     * Método responsável por prover as informações resumidas dos arquivos cancelados na contingencia, formatadas conforme o manual
     */
  public int tEnvioUnitContingenciaCancOffLine_NFCe(char[] vInfoResu, char[] vInfoChave, char[] vInfoStatus,
      char[] vInfoAssinatura, char[] vInfoProtocolo, char[] vInfoMensagem) {
    int returnoComando = 0;
    this.log(1, "tEnvioUnitContingenciaCancOffLine_NFCe( , , , , , , )");
    try {
      if(!this.iniciadoNFCe){
          this.construtorNFCe();
      }
      // This is set before GerarXmlAuxiliar and cleared only when the send finishes without a
      // TelleviaException; the catch block does not touch it.
      this.nf.bEnvioContingenciaOffline = true;
      this.nf.GerarXmlAuxiliar();

      // Element 0 is the stored XML and element 1 is its file name; line 55 relies on this order.
      String strRetorno[] = nf.procuraDescripto(".ctgCanc");
      String strTemp[] = new String[1];

      strTemp = envioWSDadosXMLAuxiliar(strRetorno[0].trim(), "", strTemp, true, false);
      // Integer.valueOf throws NumberFormatException for a non-numeric setting, and that exception
      // is not caught by the TelleviaException handler below.
      int iTempoAmbiente = Integer.valueOf(this.tipoAmbiente_Nfce.toString());

      returnoComando = nf.fnSepararInfoContingenciaUnit(strTemp[0], vInfoResu, vInfoChave, vInfoStatus, vInfoAssinatura, vInfoProtocolo, vInfoMensagem);

      // The reply is checked against the stored file only when separating the reply fields
      // returned 1.
      if (returnoComando == 1) {
        returnoComando = nf.fnVerificarRetornoContingencia(strRetorno[0], strTemp[0], strRetorno[1], iTempoAmbiente);
      }
      
      this.nf.bEnvioContingenciaOffline = false;

    } catch (TelleviaException ex) {
      // Code 0 is the "nothing to do" case, and the output arrays are left alone. For any other
      // code they are filled from the stored file instead of the webservice reply.
      if (ex.getCode() != 0) {
        String strRetorno[] = nf.procuraDescripto(".ctgCanc");

        nf.fnSepararInfoContingenciaUnit(strRetorno[0], vInfoResu, vInfoChave, vInfoStatus, vInfoAssinatura, vInfoProtocolo, vInfoMensagem);
        // This overwrites whatever the line above put in vInfoProtocolo with the file name up to
        // its first dot, for example "abc.ctgCanc" becomes "abc".
        Utils.fnStringToChar(strRetorno[1].split("\\.")[0], vInfoProtocolo);
        returnoComando = ex.getCode();
      }
      // The output arrays are filled before this point, so the caller gets the stored data and the
      // protocol field even when the exception is rethrown.
      if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
        this.log(16, "tEnvioUnitContingenciaCancOffLine_NFCe(" + ex.getMessage() + ")");
        throw ex;
      } else {
        this.log(16, "tEnvioUnitContingenciaCancOffLine_NFCe(" + ex.getCode() + ")");
        return ex.getCode();
      }
    }
    
    this.log(16, "tEnvioUnitContingenciaCancOffLine_NFCe(" + returnoComando + ","
                + Utils.fnCharToString(vInfoResu) + ", " + Utils.fnCharToString(vInfoChave) + ", " + Utils.fnCharToString(vInfoStatus) + ", "+ Utils.fnCharToString(vInfoAssinatura) + ", "+ Utils.fnCharToString(vInfoProtocolo) + ", "+ Utils.fnCharToString(vInfoMensagem) + ")");    
      
    return returnoComando;
  }

    /**
     * Método responsável por efetuar o envio dos cancelamentos feitos em contingência.
     *
     * @param iQuantidade Quantidade de notas a serem enviadas (0 - todas)
     * @return Retorno da verificação do último envio; em caso de erro, o código da exceção.
     * @throws TelleviaException
     */
    public int tEnviarContingenciaCancOffline_NFCe(int iQuantidade) {
        int iRetorno = -1;
        this.log(1, "tEnviarContingenciaCancOffline_NFCe(" + iQuantidade + ")");
        try {
            if (!this.iniciadoNFCe) {
                this.construtorNFCe();
            }
            this.nf.bEnvioContingenciaOffline = true;
            this.nf.GerarXmlAuxiliar();
            // The list holds two parallel arrays: element 0 has the XML contents and element 1 has
            // the matching file names, both indexed by the same i.
            ArrayList alRetorno = this.nf.procuraDescripto(iQuantidade, ".ctgCanc");

            // Zero means send every file found, so the count is replaced by the number of contents
            // returned.
            if (iQuantidade == 0) {
                iQuantidade = ((String[]) alRetorno.get(0)).length;
            }
            // An empty store is reported as code 0, which callers get back as the return value
            // when TRATAEXCECAO is FALSE.
            if (iQuantidade == 0 || ((String[]) alRetorno.get(0)).length == 0) {
                throw new TelleviaException(0, "Nao existem arquivo a serem enviados");
            }
            String[] strRetorno = (String[]) alRetorno.get(0);
            String[] sFilenameArrayList = (String[]) alRetorno.get(1);
            StringBuffer strRejeitadas = new StringBuffer();
            int crt = 0;
            // iQuantidade must not be larger than the number of files returned, because both
            // arrays are read up to that index.
            for (int i = 0; i < iQuantidade; i++) {
                String[] sFilename = new String[1];
                sFilename[0] = sFilenameArrayList[i];
                String strTemp[] = new String[1];
                String sAux = strRetorno[i];
                // SimpleDateFormat's Z letters give an RFC 822 offset with no colon, such as
                // -0300, whatever their count.
                String sDhAtual = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ").format(new Date());
                // The event timestamp is refreshed to the moment of sending. Every occurrence of
                // the old value in the document is replaced, not only the one inside EveDh.
                sAux = sAux.replace(Utils.fnRetornarValorTagXML(sAux, "EveDh"), sDhAtual);
                envioWSDadosXMLAuxiliar(sAux.trim(), "", strTemp, true, false);
                int iTempoAmbiente = Integer.valueOf(this.tipoAmbiente_Nfce.toString());
                // Only the result of the last file is kept; failures are counted in crt and their
                // details collected in strRejeitadas.
                iRetorno = nf.fnVerificarRetornoContingencia(1, iTempoAmbiente, strTemp, sFilename, strRejeitadas);
                if (iRetorno != 1) {
                    crt++;
                }
            }
            // The flag is cleared before the rejection exception, so it is already false when that
            // exception leaves the method.
            this.nf.bEnvioContingenciaOffline = false;
            if (crt > 0) {
                // The exception code is the last file's result, so it can be 1 even though an
                // earlier file was rejected.
                throw new TelleviaException(iRetorno, crt + " nota(s) nao enviada(s), recusada(s) pelo WebService\n" + strRejeitadas.toString());
            }
        } catch (TelleviaException ex) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                this.log(16, "tEnviarContingenciaCancOffline_NFCe(" + ex.getMessage() + ")");
                throw ex;
            } else {
                this.log(16, "tEnviarContingenciaCancOffline_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
        this.log(16, "tEnviarContingenciaCancOffline_NFCe(" + iRetorno + ")");
        return iRetorno;
    }

    /**
     * Método reservado para emissão manual do NFCe.
     *
     * @param pszDocumentos XML manual em string ou via caminho do arquivo.
     * @param pszDocRespostaWS XML de resposta em string, via caminho do
     * arquivo ou vazio.
     * @param iTipoRetorno 1 = Retorno copiado para pszRespostaDocumento;
     * 2 = Retorno gravado no arquivo documentosRetorno.xml.
     * @param pszRespostaDocumento Recebe o valor retornado pelo webservice
     * quando iTipoRetorno for 1. Outro tipo de retorno gera erro -99.
     * @return 1 - Sucesso; em caso de erro, o código da exceção.
     * @throws TelleviaException
     */
    public int tEnviar_NFCe(String pszDocumentos, String pszDocRespostaWS, int iModoEntrada, int iTipoRetorno, char[] pszRespostaDocumento) {

        this.log(1, "tEnviar_NFCe(" + pszDocumentos + ", " + pszDocRespostaWS 
                                     + ", " + iModoEntrada + ", " + iTipoRetorno + ", )");

        try {
            if (!this.iniciadoNFCe) {
                this.construtorNFCe();
            }
            this.nf.GerarXmlAuxiliar();
            String[] retornoWS = new String[1];
            
            // The input kind is decided by content: text containing "><" is inline XML, text
            // containing "/" is a file path, and anything else is rejected with -99.
            if (!pszDocumentos.contains("><")) {
                if(!pszDocumentos.contains("/")){
                   throw new TelleviaException(-99,"pszDocumentos esta vazia, nao foi possivel realizar o envio");
                }
                pszDocumentos = nf.fnVerificarPathArquivoXML(pszDocumentos, 1);
            }
            
            // A reply that is neither inline XML nor a path is sent as an empty string, so
            // pszDocRespostaWS may be blank.
            if (!pszDocRespostaWS.contains("><")) {
                if (pszDocRespostaWS.contains("/")) {
                    pszDocRespostaWS = nf.fnVerificarPathArquivoXML(pszDocRespostaWS, 1);
                } else {
                    pszDocRespostaWS = "";
                }
            }
           
            envioWSDadosXMLAuxiliar(pszDocumentos, pszDocRespostaWS, retornoWS, false, true);
            // iTipoRetorno is checked only after the document has been sent, so an invalid value
            // still performs the send before -99 is raised.
            if (iTipoRetorno == 1) {
                Utils.fnCharToChar(retornoWS[0].trim().toCharArray(), pszRespostaDocumento);
            } else if (iTipoRetorno == 2) {
                nf.gravarArquivoTXTXml(retornoWS[0].trim(), "documentosRetorno.xml", true);
            } else{
                throw new TelleviaException(-99, "iTipoRetorno com valor errado, apenas 1 ou 2");
            }
        } catch (TelleviaException ex) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                this.log(16, "tEnviar_NFCe(" + ex.getMessage() + ")");
                throw ex;
            } else {
                this.log(16, "tEnviar_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
        // pszRespostaDocumento is logged even when iTipoRetorno is 2, and in that case it was not
        // written by this method.
        this.log(16, "tEnviar_NFCe(1, Retorno: " + Utils.fnCharToString(pszRespostaDocumento) + ")");
        return 1;
    }
    
        /**
     * Método responsável por verificar a quantidade de documentos em contingência.
     *
     * @return Quantidade de documentos em contingência.
     */
    public int rNumDocsContingencia_NFCe() {
        int iRetorno = 0;
        this.log(1, "rNumDocsContingencia_NFCe()");

        try {
            if (!this.iniciadoNFCe) {
                this.construtorNFCe();
            }
            this.nf.GerarXmlAuxiliar();
            ArrayList listArquivos = new ArrayList();
            this.nf.lerArquivosMesmaExt(".ctg", listArquivos);

            iRetorno = listArquivos.size();

        } catch (TelleviaException ex) {

            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                this.log(16, "rNumDocsContingencia_NFCe(" + ex.getMessage() + ")");
                throw ex;
            } else {
                // Errors return -1 rather than the exception code, so they cannot be mistaken for
                // a count of zero.
                this.log(16, "rNumDocsContingencia_NFCe(-1)");
                return -1;
            }
        }

        this.log(16, "rNumDocsContingencia_NFCe(" + iRetorno + ")");
        return iRetorno;
    }
    
/**
     * Método responsável por verificar a quantidade de documentos Cancelados em contingência.
     *
     * @return Quantidade de documentos Cancelados em contingência.
     */
    public int rNumDocsContingenciaCanc_NFCe() {
        int iRetorno = 0;
        this.log(1, "rNumDocsContingenciaCanc_NFCe()");

        try {
            if (!this.iniciadoNFCe) {
                this.construtorNFCe();
            }
            this.nf.GerarXmlAuxiliar();
            ArrayList listArquivos = new ArrayList();
            this.nf.lerArquivosMesmaExt(".ctgCanc", listArquivos);

            iRetorno = listArquivos.size();

        } catch (TelleviaException ex) {

            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                this.log(16, "rNumDocsContingenciaCanc_NFCe(" + ex.getMessage() + ")");
                throw ex;
            } else {
                // Errors return -1 here as well, which keeps them apart from an empty store.
                this.log(16, "rNumDocsContingenciaCanc_NFC(-1)");
                return -1;
            }
        }

        this.log(16, "rNumDocsContingenciaCanc_NFC(" + iRetorno + ")");
        return iRetorno;
    }

    /**
     * Método responsável por definir a mensagem promocional da NFCe.
     *
     * @param pszMensagem Texto do campo a ser utilizado para as mensagens
     * promocionais.
     * @param pszModo Modo de impressão das mensagens promocionais.
     * @return Retorno da definição da mensagem; em caso de erro, o código da exceção.
     * @throws TelleviaException
     */
    public int aCFMsgPromocional_NFCe(String pszMensagem, String pszModo) throws TelleviaException {
        int iRetorno = 0;
        this.log(1, "aCFMsgPromocional_NFCe(" + pszMensagem + ", " + pszModo + ")");
      try {
            if (!this.iniciadoNFCe) {
                this.construtorNFCe();
            }
            this.nf.GerarXmlAuxiliar();
            iRetorno = nf.fnMensagemPromocional(pszMensagem, pszModo);

        } catch (TelleviaException ex) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                this.log(16, "aCFMsgPromocional_NFCe(" + ex.getMessage() + ")");
                throw ex;
            } else {
                this.log(16, "aCFMsgPromocional_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
        this.log(16, "aCFMsgPromocional_NFCe(" + iRetorno + ")");
        return iRetorno;

    }
    
    /**
     * Método que gerará e enviará o XML de cancelamento da nota.
     *
     * @param pszChave String contendo a chave da nota à ser cancelada
     * @param strChaveCanc String contendo a chave do cancelamento
     * @param pszSerie String contendo a Série da NFCe
     * @param pszNumero String contendo o Numero da Nota fiscal
     * @param pszMotivo Motivo de cancelamento
     * @return Retorno do cancelamento; em caso de erro, o código da exceção.
     */
    public int tCFCancelar_NFCe(String pszChave,String strChaveCanc,String pszSerie,String pszNumero, String pszMotivo) throws TelleviaException {
        int iRetorno = 1;
        this.log(1, "tCFCancelar_NFCe("+pszChave +", " + strChaveCanc+ ", " + pszSerie + ", " + pszNumero + ", " +pszMotivo + ")");
        try {
            if(!this.iniciadoNFCe){
                this.construtorNFCe();
            }

            // With SAT enabled, only pszSerie is passed on and the NFCe auxiliary XML is never
            // generated.
            if (Utils.pesquisarValor("CONFIGURACAO\\HabilitarSAT", 1).equals("1")) {
                this.log(16,"HabilitarSAT [ 1 ]");
                iRetorno = this.cancelarUltimaVenda_SAT(pszSerie);
                this.log(16, "tCFCancelar_NFCe("+iRetorno+")");
                return iRetorno;
            }

            this.nf.GerarXmlAuxiliar();
            StringBuffer nomeTab = new StringBuffer();
           
            String[] retornoWS = new String[1];
            String xml = this.nf.fnGerarCancelamento(pszChave,strChaveCanc,pszSerie,pszNumero, pszMotivo);
            // The send type is set before the send so the cancellation is posted as CANC.
            this.setTipoEnvio("CANC");

            // An empty generated XML skips sending, history, PDF and printing, and the method
            // returns the initial 1.
            if(!xml.isEmpty()){
                this.envioWSDadosXMLAuxiliar(xml, "", retornoWS, true, true);
                 //if enable arquivo historico fiscal
                if (Utils.pesquisarValor("CONFIGURACAO\\HistoricoXML", 1).trim().equals("1")) {
                    this.log(16, "HistoricoXML [ 1 ]");
                    if (retornoWS != null) {
                        String strTemp = Utils.fnRetornarValorTagXML(retornoWS[0].trim(), "DocXMLBase64");
                        if (!strTemp.trim().isEmpty()) {
                            // The decoded bytes are turned into a String with the platform default
                            // charset.
                            String strBase64 = new String(Base64.decode(strTemp));
                            // The history file is named "Canc" followed by the access key taken
                            // from the reply.
                            String nome_Arquivo = "Canc" + Utils.fnRetornarValorTagXML(retornoWS[0].trim(), "DocChaAcesso");
                            this.log(16, "Resposta do webservice OK, gravando arquivo [ " + nome_Arquivo + ".xml ]");
                            Utils.fnGravarLocalArquivo(strBase64, nome_Arquivo, ".xml", "", 1);
                        }
                    }
                }
                
                 if (Utils.pesquisarValor("CONFIGURACAO\\SalvarXMLPDF", 1).equals("1")){
                    // The PDF name is CNPJ, then number, then series, then "_XML", all joined with
                    // no separators.
                    String sNomeArquivoPdf = Utils.pesquisarValor("EMIT\\CNPJ", 1) + Utils.fnRetornarValorTagXML(retornoWS[0].trim(), "DocNumero")
                                            + Utils.fnRetornarValorTagXML(retornoWS[0].trim(), "DocSerie") + "_XML";
                    Utils.gerarPdf(retornoWS[0].trim(), sNomeArquivoPdf);
                    
                }
                
                String TIPO_IMPRESSORA = Utils.pesquisarValor("CONFIGURACAO\\Impressora", 1);

                int texto = this.GerarArquivoFormatadoCanc_NFCe("XMl_Cancelamento.xml",retornoWS[0],TIPO_IMPRESSORA,false /*cfgNaoImprimir*/);
     
                // EstadoCFe is set to 6 before the printer result is checked, so it changes even
                // when printing fails.
                this.nf.RegAlterarValor("CONFIGURACAO\\EstadoCFe","6",1);//Cancela

                if(texto!=1){
                    throw new TelleviaException(0,"Falha na comunicacao com a impressora");
                }
                // The final result comes from Utils.retWS[9], not from retornoWS.
                iRetorno=nf.fnTrataRetornoNFCe(Utils.retWS[9]);
            }
        } catch (TelleviaException ex) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                this.log(16, "tCFCancelar_NFCe(" + ex.getMessage() + ")");
                throw ex;
            } else {
                this.log(16, "tCFCancelar_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }   
        this.log(16, "tCFCancelar_NFCe("+iRetorno + ")");
        return iRetorno;
    }
     
   /**
     * Método que gerará e imprimirá o cancelamento em contingência.
     *
     * @param pszChave String contendo a chave da nota à ser cancelada
     * @param strChaveCanc String contendo a chave do cancelamento
     * @param pszSerie String contendo a Série da NFCe
     * @param pszMotivo Motivo de cancelamento
     * @return 1 - Sucesso; 0 - Falha no envio à impressora; em caso de erro, o código da exceção.
     */
    public int tCFCancelarOffLine_NFCe(String pszChave,String strChaveCanc,String pszSerie, String pszMotivo){
      int iRetorno = 1;
      this.log(1, "tCFCancelarOffLine_NFCe("+pszChave +", " + strChaveCanc+ ", " + pszSerie + ", " +pszMotivo + ")");
      StringBuilder xml = new StringBuilder();
      
      try {
        if(!this.iniciadoNFCe){
          this.construtorNFCe();
        }
        this.nf.GerarXmlAuxiliar();
       
        
        // The cancellation XML is generated and printed only; this method does not call the
        // webservice.
        xml = new StringBuilder(this.nf.fnGerarCancelamentoContingencia(pszChave,strChaveCanc,pszSerie, pszMotivo));

        String impressora = Utils.pesquisarValor("CONFIGURACAO\\Impressora", 1);

        // Accents are removed only for these two printer models.
        if ((impressora.equals("DARUMADR2100")) || (impressora.equals("DRM380"))) {
            xml = new StringBuilder(Utils.retirarAcentuacao(xml.toString()));
        }

        // When ImpressaoCompleta is "2" nothing is printed and the method still returns 1.
        if(!Utils.pesquisarValor("CONFIGURACAO\\ImpressaoCompleta", 1).equals("2")){
          // An empty BMP tag marks where the logo goes. The logo is printed first through its own
          // call, and the tag is removed before the text is sent.
          if (xml.toString().contains("<BMP></BMP>")) {
              fnImprimirLogoBMP();
              xml = new StringBuilder(xml.toString().replace("<BMP></BMP>", ""));
          }
          // A printer failure is reported as return value 0, not as an exception.
          if (this.enviarComando(xml.toString()) == -1) {
              iRetorno = 0;
          }
        }
        
      }catch(TelleviaException e){
        if(!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")){
            this.log(16, "tCFCancelarOffLine_NFCe(" + e.getMessage() + ")");
            throw e;
        } else {
           this.log(16, "tCFCancelarOffLine_NFCe(" + e.getCode() + ")");
           return e.getCode();
        }
      }
      
      this.log(16, "tCFCancelarOffLine_NFCe("+iRetorno + ")");
      return iRetorno;
    }
    
    /**
     * Método que retorna uma informação estendida da NFCe, ou do SAT quando
     * habilitado.
     *
     * @param pszCodInformacao - String que contem a informação a ser recuperada.
     * @param pszRetorno - Recebe a resposta.
     * @return Retorno da consulta; em caso de erro, o código da exceção.
     */
    public int rInfoEstendida_NFCe(String pszCodInformacao, char[] pszRetorno) throws TelleviaException {
        int iRetorno = 0;
        this.log(1, "rInfoEstendida_NFCe(" + pszCodInformacao + ", )");
        
        // The SAT check runs before the try block and before the NFCe object is built, so
        // exceptions from the SAT call are not handled by TRATAEXCECAO here.
        if (Utils.pesquisarValor("CONFIGURACAO\\HabilitarSAT", 1).equals("1")) {
            iRetorno = this.rInfoEstendida_SAT(pszCodInformacao, pszRetorno);
            this.log(16, "rInfoEstendida_NFCe(" + iRetorno + ")");
            return iRetorno;
        }  
        try {
            if (!this.iniciadoNFCe) {
                this.construtorNFCe();
            }
            this.nf.GerarXmlAuxiliar();
            iRetorno = nf.fnRetornarInfoEstendida(pszCodInformacao, pszRetorno);
        } catch (TelleviaException ex) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                 this.log(16, "rInfoEstendida_NFCe(" + ex.getMessage() + ")");
                throw ex;
            } else {
                 this.log(16, "rInfoEstendida_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
        
        this.log(16, "rInfoEstendida_NFCe(" + iRetorno + ", "
                                         + " Indice: " + pszCodInformacao + " | Retorno: " + Utils.fnCharToString(pszRetorno) + ")");
                                            
        return iRetorno;
    }

    /**
     * Método que encerrará o cupom fiscal eletrônico (NFCe).
     *
     * @param pszDatetimeEmission String contendo a data e hora de emissão da
     * NFCe
     * @return 1 – Sucesso
     */
    public int tCFEncerrar_NFCe(String pszDatetimeEmission) throws TelleviaException {
        int iRetorno = 1;
        this.log(1, "tCFEncerrar_NFCe(" + pszDatetimeEmission + ")");
        try {
            if(!this.iniciadoNFCe){
                this.construtorNFCe();
            }
            this.nf.GerarXmlAuxiliar();
            iRetorno = this.nf.fnEncerrarNFCePersistencia(pszDatetimeEmission);

            // The send type is set before choosing between contingency and normal sending, so both
            // paths see NFCE.
            this.setTipoEnvio("NFCE");

            if (iRetorno == 1) {
                String tpEmis = this.nf.pesquisarValor("IDE\\tpEmis", 1);
                String emissaoOffline = this.nf.pesquisarValor("NFCE\\EmissaoOffLine", 1);
                // Emission type 9 or the offline setting sends the note through contingency
                // instead of generating and sending the XML.
                if ((tpEmis.equals("9")) || (emissaoOffline.equals("1"))) {
                    iRetorno = fnIniciarContingencia(109,"");
                } else {
                    iRetorno = fnGerarXML(1);
                }
            }
        } catch (TelleviaException ex) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                this.log(16, "tCFEncerrar_NFCe(" + ex.getMessage() + ")");
                throw ex;
            } else {
                this.log(16, "tCFEncerrar_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
        this.log(16, "aCFEncerrar_NFCe(" + iRetorno + ")");
        return iRetorno;
    }

    /**
     * Método que encerrará uma fatura de NFCe.
     *
     * @param pszDatetimeEmission String contendo a data e hora de emissão da
     * NFCe
     * @param pszTipoMsg
     * @return 1 – Sucesso
     */
    public int tCFEncerrarConfigMsg_NFCe(String pszDatetimeEmission, String pszTipoMsg) throws TelleviaException {
        int iRetorno = -1;
        this.log(1, "tCFEncerrarConfigMsg_NFCe(" + pszDatetimeEmission + ", " + pszTipoMsg + ")");
        try {
            if(!this.iniciadoNFCe){
                this.construtorNFCe();
            }
            this.nf.GerarXmlAuxiliar();
            String[] parametros = new String[2];
            parametros[0] = pszDatetimeEmission;
            parametros[1] = pszTipoMsg;

            iRetorno = this.nf.fnEncerrarNFCeConfigMsgPersistencia(parametros);

            this.setTipoEnvio("NFCE");

            if (iRetorno == 1) {

                String tpEmis = this.nf.pesquisarValor("IDE\\tpEmis", 1);
                String strTemp = this.nf.pesquisarValor("NFCE\\EmissaoOffLine", 1);
                // This uses the same contingency rule as tCFEncerrar_NFCe: emission type 9 or the
                // offline setting.
                if ((tpEmis.equals("9")) || (strTemp.equals("1"))) {
                   iRetorno = fnIniciarContingencia(109, "");
                } else {
                    iRetorno = fnGerarXML(1);
                }
            }
        } catch (TelleviaException ex) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                this.log(16, "tCFEncerrarConfigMsg(" + ex.getMessage() + ")");
                throw ex;
            } else {
                this.log(16, "tCFEncerrarConfigMsg(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
        this.log(16, "tCFEncerrarConfigMsg(" + iRetorno + ")");
        return iRetorno;
    }

    /**
     * Método que gerará e enviará o XML de Inutilização de Numerações.
     *
     * @param pszNumInicial String contendo o Número Inicial.
     * @param pszNumFinal String contendo o Número Final.
     * @param pszSerie String contendo a Série da NFCe.
     * @param pszMotivo Motivo da Inutilização.
     * @return Retorno tratado do webservice; em caso de erro, o código da exceção.
     */
    public int tCFInutilizar_NFCe(String pszNumInicial, String pszNumFinal, String pszSerie, String pszMotivo) throws TelleviaException {
        int iRetorno = -1;
        this.log(1, "tCFInutilizar_NFCe(" + pszNumInicial + ", " + pszNumFinal + ", " + pszSerie + ", " + pszMotivo + ")");
        try {
            if(!this.iniciadoNFCe){
                this.construtorNFCe();
            }
            this.nf.GerarXmlAuxiliar();
            // Only element 0 of this array is read.
            String[] retornoWS = new String[100];

            this.envioWSDadosXMLAuxiliar(this.nf.fnGerarInutilizacao(pszNumInicial, pszNumFinal,pszSerie, pszMotivo), "", retornoWS, false, true);

            if (retornoWS != null) {
                // The returned value comes from the SitCodigo tag of the reply, as processed by
                // fnTrataRetornoNFCe.
                String strCh = Utils.fnRetornarValorTagXML(retornoWS[0], "SitCodigo");
                iRetorno = nf.fnTrataRetornoNFCe(strCh);
            }
        } catch (TelleviaException ex) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                this.log(16, "tCFInutilizar_NFCe(" + ex.getMessage() + ")");
                throw ex;
            } else {
                this.log(16, "tCFInutilizar_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
        this.log(16, "tCFInutilizar_NFCe(" + iRetorno + ", Inutilizacao nota " + pszNumInicial + " a nota " + pszNumFinal + " da serie " + pszSerie + ")");
        return iRetorno;
    }

    /**
     * Reservado para uso da equipe desenvolvedora.
     *
     * @param pszNumNota Número da nota a ser descartada.
     * @param pszSerie Série da nota a ser descartada.
     * @param pszTipo Tipo necessário para descarte. CI ou vazio = Descarte;
     * C = Cancelamento; I = Inutilização.
     * @return 1 - Sucesso; -1 - Tipo não reconhecido; em caso de erro, o código da exceção.
     * @throws TelleviaException
     */
    public int tDescartarNota_NFCe(String pszNumNota, String pszSerie, String pszTipo) {
        int iRetorno = -1;
        this.log(1, "tDescartarNota_NFCe(" + pszNumNota + ", " + pszSerie + ", " + pszTipo + ")");

        try {
            if(!this.iniciadoNFCe){
                this.construtorNFCe();
            }
            this.nf.GerarXmlAuxiliar();
            
            // "CI" and the empty string both mean a plain discard. Any type not listed keeps the
            // initial -1.
            if (pszTipo.equals("CI") || pszTipo.equals("")) {
                String[] retornoWS = new String[1];

                this.envioWSDadosXMLAuxiliar(this.nf.fnGerarDescarte(pszNumNota, pszSerie), "", retornoWS, false, false);

                if (retornoWS != null) {
                    // retornoWS is always allocated above, so any send that completes without an
                    // exception returns 1.
                    iRetorno = 1;
                }
            } else if (pszTipo.equals("C")) {
                // The nested calls apply TRATAEXCECAO themselves. When it is FALSE they return the
                // error code, and that code becomes this method's result.
                iRetorno = tCFCancelar_NFCe(pszNumNota, pszSerie, "", "", "Cancelado por entrada em contingencia");
            } else if (pszTipo.equals("I")) {
                // The start and end of the range are both pszNumNota, so exactly one number is
                // inutilized.
                iRetorno = tCFInutilizar_NFCe(pszNumNota, pszNumNota, pszSerie, "Inutilizado por entrada em contingencia");
            }
        } catch (TelleviaException ex) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                this.log(16, "tDescartarNota_NFCe(" + ex.getMessage() + ")");
                throw ex;
            } else {
                this.log(16, "tDescartarNota_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
        this.log(16, "tDescartarNota_NFCe(" + iRetorno + ")");
        return iRetorno;
    }
}
