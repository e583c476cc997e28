package br.com.tellevia.framework.mobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import br.com.tellevia.framework.mobile.comunicacao.AComunicacao;
import br.com.tellevia.framework.mobile.exception.TelleviaComunicacaoException;
import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.exception.TelleviaWebServiceException;
import br.com.tellevia.framework.mobile.gne.Utils;
import br.com.tellevia.framework.mobile.gne.nfce.Layout;
import br.com.tellevia.framework.mobile.gne.nfce.NFCe;
import br.com.tellevia.framework.mobile.gne.nfse.NFSe;
import br.com.tellevia.framework.mobile.log.TelleviaLogger;
import br.com.tellevia.framework.mobile.log.listeners.ITraceListener;

import com.google.zxing.WriterException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.BitSet;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class TelleviaMobile {

    private Context context;
    private NFCe nf;
    private StringBuilder nomeImpressora_Nfce;
    private NFSe ns;
    private Map<String, String> mpConstFramework;

    /* Flags internas */
    private int dispatchEnvio     = 20000;
    private int dispatchResposta  = 20000;
    private int dispatchParametro = 30000;
    private String nomeFachada;

    /* Outros atributos */
    private AComunicacao comm;
    private boolean blFlagAplicaComunicacao = false;
    private boolean iniciadoNFCe = false;
    
	/* *************************************************** */
	/* ******** Metodos para submissao de NFSe ********* */
	/* ************************************************* */

	private int wsEnviarCupomNFSe(String documento, String chaveEmpresa,
			String codigoEmpresa, String chave, String[] pszMensagens,
			String id, boolean blMD5, boolean blGerarInfo)
			throws TelleviaWebServiceException {

		try {

			log(1, "Inicia Web services!");

			String pszDocumentoMD5 = null;
			String pszCupomXML = "";

			// Gera o MD5 do documento
			pszDocumentoMD5 = ns.gerarMD5(chave,
					documento.replaceAll("\r\n", ""));

			// Gera as informacoes do envio
			pszCupomXML = ns.gerarXmlInfo(context, 5, 7, 1, 0);

			if (chaveEmpresa == null || chaveEmpresa.trim().equals("")) {
				throw new TelleviaWebServiceException(
						"O parametro de Chave da Empresa esta vazia ou invalida.");
			}

			final String URL_WBS[] = new String[] { "",
					"https://app.invoicy.com.br/arecepcao.aspx?wsdl",
					"https://homolog.invoicy.com.br/arecepcao.aspx?wsdl",
					"https://simula.invoicy.com.br/awsrecepcaonfce.aspx?wsdl" };
			String SOAP_ACTION = "InvoiCy/Execute";
			String NAMESPACE = "InvoiCy";
			String METHOD_NAME = "Execute";
			String IC_RECEPCAO = "Invoicyrecepcao";
			String CAB = "Cabecalho";
			String EMP_PK = "EmpPK";
			String EMP_CK = "EmpCK";
			String EMP_CO = "EmpCO";

			String INFORMACOES = "Informacoes";
			String INFORMACOES_NOME = "Texto";

			String DADOS = "Dados";
			String DADOS_ITEM = "DadosItem";
			String DADOS_DOCUMENTO = "Documento";
			String DADOS_PARAMETROS = "Parametros";

			// URL escolhida pelo ambiente configurado
			String URL = URL_WBS[Integer.valueOf(ns.pesquisarValor("NFSe\\tpAmb", 0))];

			HttpTransportSE transporte = new HttpTransportSE(URL, getTimeout());
			SoapObject requisicao = new SoapObject(NAMESPACE, METHOD_NAME);

			// NoPoint - INICIO Informacoes - Obrigatorio
			SoapObject xnfseInfo = new SoapObject(NAMESPACE, INFORMACOES);
			xnfseInfo.addProperty(INFORMACOES_NOME, pszCupomXML);

			SoapObject icRecepcao = new SoapObject(NAMESPACE, NAMESPACE);

			// NoPoint - INICIO Cabecalho - Obrigatorio
			SoapObject cnfseCabec = new SoapObject(NAMESPACE, CAB);
			cnfseCabec.addProperty(EMP_PK, chaveEmpresa);
			cnfseCabec.addProperty(EMP_CK, pszDocumentoMD5);
			cnfseCabec.addProperty(EMP_CO, codigoEmpresa);

			icRecepcao.addProperty(CAB, cnfseCabec);
			// NoPoint - FIM Cabecalho

			icRecepcao.addProperty(INFORMACOES, xnfseInfo);

			// NoPoint - INICIO Dados do XML da NFSe
			// - Obrigatorio

			SoapObject xnfseDados = new SoapObject(NAMESPACE, DADOS);

			SoapObject cnfseXml = new SoapObject(NAMESPACE, DADOS_ITEM);
			cnfseXml.addProperty(DADOS_DOCUMENTO, documento);
			cnfseXml.addProperty(DADOS_PARAMETROS, id);

			xnfseDados.addProperty(DADOS_ITEM, cnfseXml);
			icRecepcao.addProperty(DADOS, xnfseDados);

			requisicao.addProperty(IC_RECEPCAO, icRecepcao);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(requisicao);

			envelope.dotNet = true;

			log(1, "Inicia envio ");

			transporte.call(SOAP_ACTION, envelope);

			Object result = envelope.getResponse();

			if (ns.fnGravarLocalArquivo(String.valueOf(result), "RetornoWSNS",
					".txt", "", 0) == -1) {
				throw new TelleviaException(-52,
						"Erro ao gerar arquivo de retorno do envio da NFSe");
			} else {
				log(1, "NFSe enviada com sucesso");
			}

			if (result == null) {
				throw new TelleviaException(-1,
						"Erro ao pegar a resposta. Resposta NULA.");
			} else if (result instanceof SoapObject) {

				SoapObject response = (SoapObject) result;

				SoapObject mensagemResp = (SoapObject) response
						.getProperty("Mensagem");
				SoapObject mensagemItemResp = (SoapObject) mensagemResp
						.getProperty("MensagemItem");
				SoapPrimitive statusResp = (SoapPrimitive) mensagemItemResp
						.getProperty("Codigo");
				SoapObject resultadosItemResp = (SoapObject) mensagemItemResp
						.getProperty("Documentos");

				int resultadosItemCount = resultadosItemResp.getPropertyCount();
				SoapPrimitive documentoResp = null;
				SoapObject documentoItemResp = null;

				for (int x = 0; x < resultadosItemCount; x++) {
					documentoItemResp = (SoapObject) resultadosItemResp
							.getProperty(x);
					documentoResp = (SoapPrimitive) documentoItemResp
							.getProperty(DADOS_DOCUMENTO);
					log(1, "Pegando resposta webService");
					pszMensagens[x] = documentoResp.toString();
				}
				setTipoEnvio(null);
				pszMensagens[0] = documentoResp.toString();

			} else {
				log(1, "Erro ao pegar resposta");
				throw new TelleviaException(-1,
						"Erro ao pegar a resposta. (" + result.toString() + ")");
			}

			log(16, "Web Service Executado com sucesso!");
			return 1;

		} catch (Exception e) {
			if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
				throw new TelleviaComunicacaoException("Contingencia");
			return -1;
		}
	}
	
	/**
	 * Imprime Codigos de Barras
	 * 
	 * @param szTipo
	 *            - tipo do codigo de barras
	 *            <p>
	 * @param szConteudo
	 *            - string a ser impressa como codigo de barras
	 *            <p>
	 * @param szAltura
	 *            - altura do codigo de barras
	 *            <p>
	 * @param szLarguraLinha
	 *            - largura da menor barra do codigo de barras
	 *            <p>
	 * @return retorno do envio do comando
	 *         <p>
	 *         0 - caso de erro com TRATAEXCECAO igual a FALSE
	 *         <p>
	 * 
	 */
	public int ImprimeCodBarras(String szTipo, String szConteudo,
			String szAltura, String szLarguraLinha) throws TelleviaException {

		log(1, "ImprimeCodBarras(" + szTipo + ", "
				+ szConteudo + ", " + szAltura + ", " + szLarguraLinha + ")");

		try {

			if (!iniciadoNFCe)
				construtorNFCe();

			int rc = enviarComando(nf.ImprimeCodBarras(szTipo, szConteudo,
					szAltura, szLarguraLinha));

			log(16, "ImprimeCodBarras(" + rc + ")");
			return rc;

		} catch (TelleviaException e) {
			if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
				log(16, "ImprimeCodBarras(Erro: "
						+ e.getMessage() + ")");

				throw e;
			} else {
				log(16, "ImprimeCodBarras(0)");
				return 0;
			}
		}
	}

    private void preDispatch(int flag) throws TelleviaException {

        // Abrir comunicacao!
        if (flag == dispatchEnvio) {
            String FECHAR_COMUNICACAO = (String) mpConstFramework.get("FECHARCOMUNICACAO").trim();
            if (FECHAR_COMUNICACAO == null)
                return;
            if (!comm.getPszTipoComunicacao().equalsIgnoreCase("SOCKET")) {
                if (FECHAR_COMUNICACAO.equalsIgnoreCase("TRUE"))
                    comm.iniciar();
            } else
                comm.iniciar();

        }

    }

    /**
     * Apos a Funcao fecha a comunicacao quando FECHARCOMUNICACAO for TRUE, ou
     * reaplica as configuracoes de comunicacao quando APLICACONFIGURACAO for TRUE.
     */
    private void posDispatch(int flag) throws TelleviaException {

        char cCtrlRead = '1';
        char[] cRead = new char[1];
        char[] cEnvia = new char[1];
        cEnvia[0] = 0x05;
        String patern = "%08d";

        Iterator<String> itr = mpConstFramework.keySet().iterator();

        if (flag == dispatchResposta) {
            while (itr.hasNext()) {
                String key = itr.next();
                if (key.equals("FECHARCOMUNICACAO")) {
                    if (((String) mpConstFramework.get(key.trim())).equalsIgnoreCase("TRUE")) {
                        if (comm.produto == 0) {
                            if (String.valueOf(nomeImpressora_Nfce).equals("TELLEVIA")) {
                                // Aguarda enquanto o ultimo bit do status lido estiver ligado
                                char[] caCtrlRead = {cCtrlRead, cCtrlRead, cCtrlRead, cCtrlRead, cCtrlRead, cCtrlRead, cCtrlRead, cCtrlRead};
                                while (caCtrlRead[7] == '1') {
                                    enviarReceberComandoInterno(String.valueOf(cEnvia[0]), cRead);

                                    caCtrlRead = String.format(patern, Integer.valueOf(Integer.toBinaryString((int) cRead[0]))).toCharArray();
                                }
                                comm.fechar();
                            } else {
                                comm.fechar();
                            }
                        }
                    }
                }
            }
        } else if (blFlagAplicaComunicacao && flag == dispatchParametro) {
            while (itr.hasNext()) {
                String key = itr.next();
                if (key.equals("APLICACONFIGURACAO")) {
                    if (((String) mpConstFramework.get(key.trim())).equalsIgnoreCase("TRUE")) {
                        try {
                            comm.fechar();
                            comm.iniciar();
                            blFlagAplicaComunicacao = false;
                        } catch (TelleviaComunicacaoException e) {
                            throw new TelleviaComunicacaoException("Nao pode executar a Aplicacao das configuracoes de Comunicacao. [CAUSE :" + e.getMessage() + "]");
                        }
                    }
                }
            }
        }

    }

    private int fnImprimirQrcodeBMP(String conteudo) throws WriterException {

        Bitmap bitMap;
        Layout layout = new Layout();

        byte[] SELECT_BIT_IMAGE_MODE = {0x1B, 0x2A};
        byte[] nLineFeed = {0x0A};
        byte[] nLineSpace = {0x1B, 0x33};
        final int density = 33;
        final int lineHeight = 24;
        byte[] lineSpace;
        byte[] selectBitImageMode;

        try {

            bitMap = layout.fnGerarQrcodeBMP(conteudo);
            byte[] bytes;
            BitSet images = layout.getBitsImageData(bitMap);

            // Formato: 027 042 033 nL nH
            final int widthPixels = bitMap.getWidth();

            selectBitImageMode = layout.buildPOSCommand(SELECT_BIT_IMAGE_MODE, (byte) density, (byte) (widthPixels & 0xff),
                    (byte) ((widthPixels >> 8) & 0xff));

            lineSpace = layout.buildPOSCommand(nLineSpace, (byte) lineHeight);

            // Espaco entre linhas enviado depois da impressao
            byte[] lineSpaceDefault = layout.buildPOSCommand(nLineSpace, (byte) 30);

            // Envia o Espaco entre linhas de 24px
            enviarComando(lineSpace);
            for (int y = 0; y < bitMap.getHeight(); y += lineHeight) {
                // Comando de impressao indicando a largura em px e a densidade da imagem
                enviarComando(selectBitImageMode);

                bytes = new byte[widthPixels * 3];
                
                int i = 0;
                for (int x = 0; x < bitMap.getWidth(); x++) {

                    // cada coluna ocupa 3 bytes (24 pontos verticais)

                    for (int n = 0; n < 3; n++) {
                        byte value = 0;

                        // Separa em Bytes os Bits referente a Imagem

                        for (int b = 0; b < 8; b++) {
                            int pos = 0;

                            pos = ((y / 8 + n) * 8 + b) * bitMap.getWidth() + x;

                            boolean bitValue = false;
                            if (pos < images.length()) {
                                bitValue = images.get(pos);
                            } else {
                                bitValue = false;
                            }

                            if (bitValue) {
                                value |= 1 << (7 - b);
                            } else {
                                value |= 0 << (7 - b);
                            }

                        }
                        bytes[i + n] = value;
                    }
                    i += 3;
                }

                //Envia um pedaco da imagem por vez, imagem tera exatamente a altura definida pelo lineHeight
                enviarComando(bytes);
                enviarComando(nLineFeed);

                // Pausa entre as faixas da imagem
                Thread.sleep(50);
            }

            enviarComando(lineSpaceDefault);
            Thread.sleep(100);

        } catch (Exception e) {
            return 0;
        }
        return 1;
    }

    private int fnImprimirLogoBMP() {

        Bitmap bitMap;
        Layout layout = new Layout();

        byte[] SELECT_BIT_IMAGE_MODE = {0x1B, 0x2A};
        byte[] nLineFeed = {0x0A};
        byte[] nLineSpace = {0x1B, 0x33};
        final int density = 33;
        final int lineHeight = 24;
        byte[] lineSpace;
        byte[] selectBitImageMode;

        try {

            FileInputStream fs = null;

            String imagePath = Utils.pesquisarValor("CONFIGURACAO\\LocalLogo", 1);
            if (imagePath == null || imagePath.isEmpty()){
                enviarComando("\u001cp\u00010" + "\r\n");
                return 1;
            }
            try {
                fs = new FileInputStream(new File(imagePath));

                bitMap = BitmapFactory.decodeStream(fs);
                BitSet images = layout.getBitsImageData(bitMap);

                // Formato: 027 042 033 nL nH
                final int widthPixels = bitMap.getWidth();

                selectBitImageMode = layout.buildPOSCommand(SELECT_BIT_IMAGE_MODE, (byte) density, (byte) (widthPixels & 0xff),
                        (byte) ((widthPixels >> 8) & 0xff));

                lineSpace = layout.buildPOSCommand(nLineSpace, (byte) lineHeight);

                // Espaco entre linhas enviado depois da impressao
                byte[] lineSpaceDefault = layout.buildPOSCommand(nLineSpace, (byte) 30);


                // Envia o Espaco entre linhas de 24px
                enviarComando(lineSpace);
                for (int y = 0; y < bitMap.getHeight(); y += lineHeight) {
                    enviarComando(selectBitImageMode);

                    byte[] bytes = new byte[widthPixels * 3];

                    int i = 0;
                    for (int x = 0; x < bitMap.getWidth(); x++) {

                        // cada coluna ocupa 3 bytes (24 pontos verticais)

                        for (int n = 0; n < 3; n++) {
                            byte value = 0;

                            // Separa em Bytes os Bits referente a Imagem

                            for (int b = 0; b < 8; b++) {
                                int pos = 0;

                                pos = ((y / 8 + n) * 8 + b) * bitMap.getWidth() + x;

                                boolean bitValue = false;
                                if (pos < images.length()) {
                                    bitValue = images.get(pos);
                                } else {
                                    bitValue = false;
                                }

                                if (bitValue) {
                                    value |= 1 << (7 - b);
                                } else {
                                    value |= 0 << (7 - b);
                                }

                            }
                            bytes[i + n] = value;
                        }
                        i += 3;
                    }

                    //Envia um pedaco da imagem por vez, imagem tera exatamente a altura definida pelo lineHeight
                    enviarComando(bytes);
                    enviarComando(nLineFeed);

                    // Pausa entre as faixas da imagem
                    Thread.sleep(50);
                }

                enviarComando(lineSpaceDefault);
                Thread.sleep(100);
            } catch (FileNotFoundException e) {
            }

        } catch (Exception e) {
            return 0;
        }
        return 1;
    }

    private class LogMemoria implements ITraceListener {
        private int iniFila = 0;
        private int finFila = 0;
        private int capacidade;
        private String logs[];
        private boolean active = false;

        // **********************************************************
        // Utiliza operador modular para permitir circularidade na fila
        // **********************************************************

        LogMemoria() {
        }

        void iniciaLog(int nLog) {
            if (active) {
                if (capacidade != nLog)
                    modificaCapacidade(nLog);
                return;
            }
            logs = new String[nLog];
            TelleviaLogger.getReference().addTraceListener(this);
            active = true;
            TelleviaLogger.getReference().setActive(active);
            capacidade = nLog;
        }

        void fechaLog() {
            if (!active) return;
            TelleviaLogger.getReference().removeTraceListener(this);
            // Reseta fila
            iniFila = 0;
            finFila = 0;
            active = false;
        }

        int mostrarLog(String[] arrToCopy) throws TelleviaException {
            if (isVazio())
                throw new TelleviaException("Lista de Logs esta Vazia.");

            // Checa se array de saida tem espaco necessario para receber cada
            // elemento da fila
            if (isCheio()) {
                if (arrToCopy.length < capacidade)
                    throw new TelleviaException("Array passado por parametro nao tem tamanho suficiente. [" + arrToCopy.length + " < " + capacidade + "]");
            } else if (arrToCopy.length < (finFila - iniFila))
                throw new TelleviaException("Array passado por parametro nao tem tamanho suficiente. [" + arrToCopy.length + " < " + (finFila - iniFila) + "]");

            int i = 0;
            int indice = iniFila;
            do {
                arrToCopy[i] = logs[indice];
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                }
                i++;
                indice++;
                indice %= capacidade;
            } while (indice != finFila);

            return 0;
        }

        int resetarLog() {
            if (logs == null)
                return 0;
            // Reseta fila
            iniFila = 0;
            finFila = 0;
            for (int i = 0; i < logs.length; i++)
                logs[i] = null;
            return 0;
        }

        private void modificaCapacidade(int nLog) {
            String old[] = logs;
            logs = new String[nLog];
            int indice = iniFila;
            for (int i = 0; i < nLog; i++) {
                logs[i] = old[indice];
                indice++;
                indice %= capacidade;
                if (indice == finFila)
                    break;
            }
            capacidade = nLog;
        }


        private boolean isCheio() {
            return iniFila == ((finFila + 1) % capacidade);
        }

        private boolean isVazio() {
            return iniFila == finFila;

        }

        private void enfileira(String szLine) {
            if (isCheio()) {
                iniFila = (iniFila + 1) % capacidade;
            }
            logs[finFila] = szLine;
            finFila = (finFila + 1) % capacidade;
        }

        @Override
        public void traceOcurred(int level, String tag, String message,
                                 Date currentDate) {
            enfileira(currentDate.toLocaleString() + ": [" + tag + "] - "
                    + message);
        }

        @Override
        public boolean check(int level, String tag) {
            if (!tag.equals(nomeFachada))
                return false;
            if (!(((level & 1) != 0) || ((level & 0x10) != 0)))
                return false;
            return active;
        }

    }

}
