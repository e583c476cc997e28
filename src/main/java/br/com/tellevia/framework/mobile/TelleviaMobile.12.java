package br.com.tellevia.framework.mobile;

import br.com.tellevia.framework.mobile.comunicacao.AComunicacao;
import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Utils;
import br.com.tellevia.framework.mobile.gne.nfce.NFCe;
import br.com.tellevia.framework.mobile.gne.nfse.NFSe;
import br.com.tellevia.framework.mobile.gne.sat.Sat;

import com.google.zxing.WriterException;
import java.util.ArrayList;
import java.util.Map;

public class TelleviaMobile {

	private Map<String, String> mpConstFramework;

	private boolean iniciadoNFCe = false;

	private boolean iniciadoNFSe = false;

	private boolean iniciadoSAT = false;

	private AComunicacao comm;

	private NFCe nf;

	private NFSe ns;

	private Sat sat;
	
	/**
	 * These credentials stay null until memorizarInformacoesEnvioNfse runs. fnConsultaNFSe relies
	 * on tcfEncerrar_NFSe having filled them first.
	 */
	private StringBuilder empCO_Nfse;

	private StringBuilder empPK_Nfse;

	private StringBuilder empCK_Nfse;
	

	/**
	 * 
	 * <hr>
	 * <br>
	 * Metodo: rNumDocsContingencia_SAT <br>
	 * <br>
	 * Parâmetros: N/A <br>
	 * Retornos:<br>
	 * Quantidade de arquivos de contingência encontrados, ou o código do erro
	 * 
	 * Atributos/Campos: N/A <br>
	 * Retorna o número de CF-e gravados em contingência (arquivos .ctgSAT).
	 * 
	 * @return Código do Erro(Padrão Framework)
	 * @throws TelleviaException
	 */
	public int rNumDocsContingencia_SAT() throws TelleviaException {

		log(1, "rNumDocsContingencia_SAT()");
		int retorno = 0;

		try {
			
			if (!iniciadoSAT)
				construtorSAT();

			this.sat.GerarXmlAuxiliar();

			ArrayList<byte[]> listDe = new ArrayList<byte[]>(); 
			Utils.lerArquivosMesmaExt(".ctgSAT", listDe);
			retorno = listDe.size();
			// No files is reported as error code 0. In return-code mode, a 0 result therefore also
			// means "none found".
			if (retorno == 0)
				throw new TelleviaException(0,"Nenhum arquivo encontrado");
			
		} catch (TelleviaException e) {
			// With TRATAEXCECAO set to "FALSE" the exception's code is returned. Any other value
			// logs and rethrows. Every public method here follows this rule.
			if (mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
				retorno = e.getCode();
				log(16, "rNumDocsContingencia_SAT(" + retorno + ")");
				return retorno;
			} else {
				log(16, "rNumDocsContingencia_SAT(" + e.getMessage() + ")");
				throw e;
			}
		}

		log(16, "rNumDocsContingencia_SAT(" + retorno + ")");
		return retorno;
	}
	
	/**
	 * <hr>
	 * <br>
	 * Metodo: tEnviarContingencia_SAT <br>
	 * <br>
	 * Parâmetros: [Int] NumCFe (0 = todos) <br>
	 * Retornos:<br>
	 * Retorno do último envio, ou o código do erro
	 * 
	 * Atributos/Campos: N/A <br>
	 * Envia ao SAT os CF-e gravados em contingência e, em caso de sucesso,
	 * verifica o retorno.
	 * 
	 * @return Código do Erro(Padrão Framework)
	 * @throws TelleviaException
	 */
	public int tEnviarContingencia_SAT(int iNumCFe) throws TelleviaException {
		log(1, "tEnviarContingencia_SAT(" + iNumCFe + ")");
		int iRet = 0, retornoEnvio = 0;
		String[] arquivos = null;
		try {
			
			
			if (!iniciadoSAT)
				construtorSAT();

			this.sat.GerarXmlAuxiliar();			
			
			
			ArrayList<byte[]> listDe = new ArrayList<byte[]>();
			arquivos = sat.lerArquivosMesmaExt(".ctgSAT", listDe);
			
			if(listDe.size()==0)
				throw new TelleviaException(0,"Nao existem notas em contingencia");
			
			// 0 means send every contingency file.
			if (iNumCFe == 0)
				iNumCFe = listDe.size();
			
			String[] xmls = new String[iNumCFe];
			
			// Only the first iNumCFe files are kept. Once x reaches the array length, the
			// exception ends the copy and is ignored. Slots left unfilled stay null.
			try {
				for(int x = 0;x<listDe.size();x++)
					xmls[x] = new String(listDe.get(x),"ISO-8859-1");		
				}catch(Exception e){}							
			
			// Only the result of the last send survives in retornoEnvio. Null slots, from an
			// iNumCFe larger than the file count, are skipped.
			for (String pathXML : xmls) {
				if(pathXML!=null)
					retornoEnvio = sat.fnEnviarXML_SAT(pathXML, getContext(),getTimeout());		
			}
			
			// The sent files are checked against the SAT only when the last send returned 1. The
			// names read at the start are passed along.
			if(retornoEnvio ==1)
			{
				int tipoAmbiente = Integer.valueOf(Utils.pesquisarValor("CONFIGURACAO\\TipoAmbiente",1));			
				this.sat.fnVerificaRetornoCont_SAT(iNumCFe, tipoAmbiente,arquivos);
				
			}
			
		} catch (TelleviaException e) {
			if (mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
				iRet = e.getCode();
				log(16, "tEnviarContingencia_SAT(" + iRet + ")");
				return iRet;
			} else {
				log(16, "tEnviarContingencia_SAT(" + e.getMessage() + ")");
				throw e;
			}
		}
		// If the file read gave no name list, 0 is returned instead of the last send's result.
		iRet = (arquivos!=null)?retornoEnvio:iRet;
		log(16, "tEnviarContingencia_SAT(" + iRet + ")");
		return iRet;
	}
		
	
	/**
	 * <hr>
	 * <br>
	 * Metodo: tCFeEnviar_SAT <br>
	 * <br>
	 * Parâmetros: [Str] XML do CF-e ou caminho de arquivo .xml* <br>
	 * Retornos:<br>
	 * Retorno do envio, ou o código do erro
	 * 
	 * Atributos/Campos: N/A <br>
	 * Envia ao SAT o XML informado diretamente ou lido do arquivo indicado.
	 * 
	 * @return Código do Erro(Padrão Framework)
	 * @throws TelleviaException
	 */
	public int tCFeEnviar_SAT(String HintTipoEmissao) throws TelleviaException {
		log(1, "tCFeEnviar_SAT(" + HintTipoEmissao + ")");
		int iRet = 0;
		try {
			
			
			if(HintTipoEmissao==null)
				throw new TelleviaException(-99, "Erro encontrado: Parametros invalidos ou ponteiro nulo de parametro");
			
			
			if (!iniciadoSAT)
				construtorSAT();
			
			this.sat.GerarXmlAuxiliar();
			
			
			
			// Without "><" the argument must be a path containing ".xml", and the file's text
			// replaces it.
			if(!HintTipoEmissao.contains("><"))
			{
				if(!HintTipoEmissao.contains(".xml"))
					throw new TelleviaException(-99, "Erro encontrado: Parametros invalidos ou ponteiro nulo de parametro");
				else		
				HintTipoEmissao = Utils.fnLerArquivoTexto(HintTipoEmissao);
			}
			
			iRet = envioSATDadosXMLAuxiliar(HintTipoEmissao,0);
			// -51 is turned into an exception so it goes through the TRATAEXCECAO handling.
			if(iRet == -51)
				throw new TelleviaException(iRet, "Erro encontrado: Erro na impressao do CFe. Impressora sem papel");
		} catch (TelleviaException e) {
			if (mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
				iRet = e.getCode();
				log(16, "tCFeEnviar_SAT(" + iRet + ")");
				return iRet;
			} else {
				log(16, "tCFeEnviar_SAT(" + e.getMessage() + ")");
				throw e;
			}
		}

		log(16, "tCFeEnviar_SAT(" + iRet + ")");
		return iRet;
	}
	
	/**
	 * <hr>
	 * <br>
	 * Metodo: iImprimirCFe_SAT <br>
	 * <br>
	 * Parâmetros: [Str] XML do CF-e ou caminho de arquivo .xml* ^ [Str]
	 * TipoImpressao* ("1" = venda, "2" = cancelamento) <br>
	 * Retornos:<br>
	 * Retorno da impressão, ou o código do erro
	 * 
	 * Atributos/Campos: N/A <br>
	 * Gera o layout do CF-e informado e o envia para a impressora.
	 * 
	 * @return Código do Erro(Padrão Framework)
	 * @throws TelleviaException
	 */
	public int iImprimirCFe_SAT(String pszXML, String pszTipoImpressao)	throws TelleviaException {
		String logMsg = "iImprimirCFe_SAT(" + pszXML + ", " + pszTipoImpressao + ")";
		log(1, logMsg);
		int iRet = 1;
		try {
			if(pszXML== null || pszTipoImpressao == null)
				throw new TelleviaException(-99, "Erro encontrado: Parametros invalidos ou ponteiro nulo de parametro");	
			
			if (!iniciadoSAT)
				construtorSAT();
			
			
			this.sat.GerarXmlAuxiliar();
			
			// o arquivo temporario so e apagado quando foi gravado com sucesso
			boolean BarquivoTemporario = false;
			// Input containing "><" is treated as inline XML and written to temp.xml. The delete
			// flag is set only when the write returned 1, so a failed write never removes a
			// temp.xml that was already there.
			if(pszXML.contains("><"))
			{
				iRet = Utils.fnGravarLocalArquivo(pszXML,"temp", ".xml", "",2);
				pszXML = "temp.xml";
				BarquivoTemporario = (iRet == 1);
			}
			
			else 
			{
				if(!pszXML.contains(".xml"))
					throw new TelleviaException(-99, "Erro encontrado: Parametros invalidos ou ponteiro nulo de parametro");
				// With a file path and an empty layout, -1 is returned. With inline XML it is the
				// write result.
				iRet = -1;
			}
			
			StringBuffer buffer = new StringBuffer();
			if(pszTipoImpressao.equals("1"))
			{
				this.sat.gerarArquivoFormatado_Sat(pszXML, buffer);
			}	
			else if(pszTipoImpressao.equals("2"))
			{
				this.sat.gerarArquivoFormatadoCanc_Sat(pszXML, buffer);
			}
			else 
			{
				// The temp file is deleted before throwing, so an unknown print type does not
				// leave it behind.
				if(BarquivoTemporario)				
					Utils.fnApagarLocalArquivo(pszXML);							
				throw new TelleviaException(-99, "Erro encontrado: Parametros invalidos ou ponteiro nulo de parametro");	
			}
			
			// The layout is already in the buffer, so the temp file can go before printing.
			if(BarquivoTemporario)				
				Utils.fnApagarLocalArquivo(pszXML);		
			
			int comando = -1;
			
			if (buffer.length() > 0) {
				if (fnVerificaImpressora() != 0)
					throw new TelleviaException(0,"Erro encontrado: Erro na impressao do CFe. Falha na comunicacao com a impressora");
				
				String pszImpressora = Utils.pesquisarValor("CONFIGURACAO\\Impressora", 2);
				
				// These two models get accent-free text with the logo and QR markers expanded.
				// Every other model gets the raw buffer followed by ESC m.
				if (pszImpressora.equals("DARUMADR2100") || pszImpressora.equals("DRM380")) {
					String formatadoSemAcento = Utils.retirarAcentuacao(buffer.toString());
					if (formatadoSemAcento.contains("<BMP></BMP>")) {
						fnImprimirLogoBMP();
						formatadoSemAcento = formatadoSemAcento.replace("<BMP></BMP>", "");
						
					}
					if (Utils.pesquisarValor("CONFIGURACAO\\QrcodeBMP", 1).equals("1")) {
						
						int posicao = formatadoSemAcento.indexOf("QRCODEBMP");
						String temp = formatadoSemAcento.substring(0, posicao);
						String end = formatadoSemAcento.substring(posicao + 9);
						String chave = Utils.pesquisarValor("PROD\\urlQRCode", 2);
						comando = enviarComando(temp);
						try {

							fnImprimirQrcodeBMP(chave);
						} catch (WriterException e) {								
						}
						comando = enviarComando(end);
						
					} else
						comando = enviarComando(formatadoSemAcento);
						
				}				
				else 
				{
					String cmd = "\u001bm";				
					comando = enviarComando(buffer.toString());
					comando = enviarComando(cmd);
				}
				// Over Bluetooth the code does not wait for the print to finish: 1 means the last
				// command returned 0. Otherwise the printer's completion code is returned, and -51
				// (out of paper) becomes an error.
				if(comm.getPszTipoComunicacao().equals("BLUETOOTH")){
					iRet = (comando!=0)?0:1;
				}
				else{
					comando = comm.fnAguardarTerminoImpressao();
					iRet = comando;
					if (iRet == -51)
						throw new TelleviaException(iRet,"Erro encontrado: Erro na impressao do CFe. Impressora sem papel");
				}
			}
		} catch (TelleviaException e) {
			if (mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
				iRet = e.getCode();
				log(16, "iImprimirCFe_SAT(" + iRet + ")");
				return iRet;
			} else {
				log(16, "iImprimirCFe_SAT(" + e.getMessage() + ")");
				throw e;
			}
		}
		

		log(16, "iImprimirCFe_SAT(" + iRet + ")");
		return iRet;
	}
	
	
	/******************************************************************************************
	 * 
	 * >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
	 * >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> NFS-e <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
	 * >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
	 * 
	 ******************************************************************************************/
	
	

	private void construtorNFSe() {
		this.ns = new NFSe();
		iniciadoNFSe = true;
	}

	/**
	 * <hr>
	 * <br>
	 * Metodo: RegAlterarValor_NFSe <br>
	 * <br>
	 * Parâmetros: [Str] Registrador* ^ [Str] Valor* <br>
	 * Retornos:<br>
	 * Retorno da alteração, ou -1 em caso de erro
	 * 
	 * Atributos/Campos: N/A <br>
	 * Altera o valor de um registrador da configuração de NFS-e.
	 * 
	 * @return Código do Erro(Padrão Framework)
	 * @throws TelleviaException
	 */
	public int RegAlterarValor_NFSe(String pszRegistrador, String pszValor) throws TelleviaException {
		log(1, "RegAlterarValor_NFSe(" + pszRegistrador + ", " + pszValor + ")");
		int iRet = -1;
		try {
			if (!iniciadoNFSe)
				construtorNFSe();
			this.ns.GerarXmlAuxiliar();
			iRet = NFSe.RegAlterarValor(pszRegistrador, pszValor, 0);
			String mensagem = "RegAlterarValor_NFSe(" + iRet + ", Tag: " + pszRegistrador
					+ " | Valor: " + pszValor + ")";
			log(16, mensagem);
			return iRet;
		} catch (TelleviaException e) {
			// In return-code mode iRet is still -1 here. NFCe.erro is only logged.
			if (mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
				log(16, "RegAlterarValor_NFSe(" + NFCe.erro + ")");
			} else {
				log(16, "RegAlterarValor_NFSe(" + e.getMessage() + ")");
				throw e;
			}
		}
		return iRet;
	}
	
	/**
	 * <hr>
	 * <br>
	 * Metodo: RegRetornarValor_NFSe <br>
	 * <br>
	 * Parâmetros: [Str] Registrador* ^ [char[]] Retorno* <br>
	 * Retornos:<br>
	 * Retorno da consulta, ou -1 em caso de erro
	 * 
	 * Atributos/Campos: N/A <br>
	 * Lê o valor de um registrador da configuração de NFS-e.
	 * 
	 * @return Código do Erro(Padrão Framework)
	 * @throws TelleviaException
	 */
	public int RegRetornarValor_NFSe(String pszRegistrador, char[] pszRetorno) throws TelleviaException {
		log(1, "RegRetornarValor_NFSe(" + pszRegistrador + ", )");
		int iRet = -1;
		try {
			if (!iniciadoNFSe)
				construtorNFSe();
			
			this.ns.GerarXmlAuxiliar();
			iRet = NFSe.retornarValorTag(pszRegistrador, pszRetorno, 0);
			String mensagem = "RegRetornarValor_NFSe(" + iRet + ", Tag: "
					+ pszRegistrador + " | Retorno: " + Utils.fnCharToString(pszRetorno) + ")";
			log(16, mensagem);
			return iRet;
		} catch (TelleviaException e) {
			if (mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
				log(16, "RegRetornarValor_NFSe(" + NFCe.erro + ")");
			} else {
				log(16, "RegRetornarValor_NFSe(" + e.getMessage() + ")");
				throw e;
			}
		}
		return iRet;
	}
		
	/**
	 * <hr>
	 * <br>
	 * Metodo: aCFAbrir_NFSe <br>
	 * <br>
	 * Parâmetros: [Str] NomeCliente ^ [Str] Documento ^ [Str] CPF ^ [Str]
	 * TipoDocumento ^ [Str] Logradouro ^ [Str] Numero ^ [Str] Bairro ^
	 * [Str] Cidade ^ [Str] CodCidade ^ [Str] Estado ^ [Str] Email ^ [Str]
	 * Telefone <br>
	 * Retornos:<br>
	 * Retorno da abertura, ou o código do erro
	 * 
	 * Atributos/Campos: N/A <br>
	 * Abre a NFS-e com os dados do tomador.
	 * 
	 * @return Código do Erro(Padrão Framework)
	 * @throws TelleviaException
	 */
	public int aCFAbrir_NFSe(String pszNomeCliente, String pszDocumento,
			String pszCPF, String pszTipoDocumento, String pszLogradouro,
			String pszNumero,String pszBairro, String pszCidade, String pszCodCidade,
			String pszEstado, String pszEmail, String pszTelefone) throws TelleviaException {
		log(1, "aCFAbrir_NFSe(" + pszNomeCliente + ", " + pszDocumento + ", "
				+ pszTipoDocumento + ", " + pszLogradouro + ", "
				+ pszNumero + ", " + pszBairro + ", " + pszCidade + ", "
				+ pszCodCidade + ", " + pszEstado + ", " + pszEmail + ", "
				+ pszTelefone + ")");
		int retorno = -1;
		try {
			if (!iniciadoNFSe)
				construtorNFSe();
			this.ns.GerarXmlAuxiliar();
			String[] params = new String[12];
			params[0] = pszNomeCliente;
			params[1] = pszDocumento;
			params[2] = pszCPF;
			params[3] = pszTipoDocumento;
			params[4] = pszLogradouro;
			params[5] = pszNumero;
			params[6] = pszBairro;
			params[7] = pszCidade;
			params[8] = pszCodCidade;
			params[9] = pszEstado;
			params[10] = pszEmail;
			params[11] = pszTelefone;

			int iRet = this.ns.abrirNFSePersistencia(params);
			
			retorno = iRet;
			log(16, "aCFAbrir_NFSe(" + retorno + ")");
		} catch (TelleviaException e) {
			if (mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
				retorno = e.getCode();
				log(16, "aCFAbrir_NFSe(" + retorno + ")");
			} else {
				log(16, "aCFAbrir_NFSe(" + e.getMessage() + ")");
				throw e;
			}
		}
		return retorno;
	}
	
	/**
	 * <hr>
	 * <br>
	 * Metodo: acfVender_NFSe <br>
	 * <br>
	 * Parâmetros: [Str] Servico ^ [Str] CodigoCNAE ^ [Str] Tributavel
	 * ^ [Str] Qtd ^ [Str] TipoUnid ^ [Str] ValorUnit ^ [Str]
	 * CodigoTribMunicipio ^ [Str] ValorDesconto ^ [Str] ValorRed ^ [Str]
	 * AliquotaIR ^ [Str] AliquotaISS ^ [Str] AliquotaPIS ^ [Str]
	 * AliquotaCofins <br>
	 * Retornos:<br>
	 * Retorno da venda, ou o erro registrado
	 * 
	 * Atributos/Campos: N/A <br>
	 * Adiciona um serviço à NFS-e aberta.
	 * 
	 * @return Código do Erro(Padrão Framework)
	 * @throws TelleviaException
	 */
	public int acfVender_NFSe(String pszServico, String pszCodigoCNAE,
			String pszTributavel, String pszQtd, String pszTipoUnid,
			String pszValorUnit, String pszCodigoTribMunicipio,
			String pszValorDesconto, String pszValorRed, String pszAliquotaIR,
			String pszAliquotaISS, String pszAliquotaPIS, String pszAliquotaCofins) throws TelleviaException {
		log(1, "acfVender_NFSe(" + pszServico + ", "
				+ pszCodigoCNAE + ", " + pszTributavel + ", " + pszQtd
				+ ", " + pszTipoUnid + ", " + pszValorUnit + ", "
				+ pszCodigoTribMunicipio + ", " + pszValorDesconto + ", "
				+ pszValorRed + ", " + pszAliquotaIR + ", " + pszAliquotaISS
				+ ", " + pszAliquotaPIS + ", " + pszAliquotaCofins + ")");
		int iRet = -1;

		try {
			if (!iniciadoNFSe)
				construtorNFSe();
			this.ns.GerarXmlAuxiliar();
			String[] params = new String[13];
			params[0] = pszServico;
			params[1] = pszCodigoCNAE;
			params[2] = pszTributavel;
			params[3] = pszQtd;
			params[4] = pszTipoUnid;
			params[5] = pszValorUnit;
			params[6] = pszCodigoTribMunicipio;
			params[7] = pszValorDesconto;
			params[8] = pszValorRed;
			params[9] = pszAliquotaIR;
			params[10] = pszAliquotaISS;
			params[11] = pszAliquotaPIS;
			params[12] = pszAliquotaCofins;
				
			iRet = this.ns.venderNFCePersistencia(params);
			log(16, "acfVender_NFSe(" + iRet + ")");
		} catch (TelleviaException e) {
			if (mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
				// This returns NFCe.erro, not the exception's own code.
				iRet = NFCe.erro;
				log(16, "acfVender_NFSe(" + iRet + ")");
			} else {
				log(16, "acfVender_NFSe(" + e.getMessage() + ")");
				throw e;
			}
		}

		return iRet;

	}

	/**
	 * <hr>
	 * <br>
	 * Metodo: tcfEncerrar_NFSe <br>
	 * <br>
	 * Parâmetros: [Str] FormaPagamento <br>
	 * Retornos:<br>
	 * Retorno da impressão da nota, ou o código do erro
	 * 
	 * Atributos/Campos: N/A <br>
	 * Encerra a NFS-e, envia ao WebService, aguarda a autorização, incrementa
	 * o número do RPS e imprime a nota.
	 * 
	 * @return Código do Erro(Padrão Framework)
	 * @throws TelleviaException
	 */
	public int tcfEncerrar_NFSe(String pszFormaPagamento) throws TelleviaException {
		log(1,"tcfEncerrar_NFSe(" + pszFormaPagamento + ")");
		int iRet = -1;
		try {
			if(!this.iniciadoNFSe)
				this.construtorNFSe();
			
			this.ns.GerarXmlAuxiliar();
						
			String[] retornoWS = new String[1];
			
			// The persisted note must be closed before gerarXmlEnvio builds the XML from it.
			this.ns.encerrarNFSePersistencia(pszFormaPagamento);

			// The XML declaration and CRLFs are stripped so a single-line body is saved and sent.
			String pszXMLNotaEnvio = this.ns.gerarXmlEnvio().replace(
					"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "").replace("\r\n", "");
						
			if (Utils.pesquisarValor("NFSe\\HistoricoXML", 0).equals("1")) {						
				log(16, "HistoricoXML [ 1 ]");
				// The file is saved as <CNPJ_prest>_<RPSNumero>_<RPSSerie>.xml.
				String path = Utils.fnRetornarValorTagXML(pszXMLNotaEnvio, "CNPJ_prest") + "_"
						+ Utils.fnRetornarValorTagXML(pszXMLNotaEnvio, "RPSNumero") + "_"
						+ Utils.fnRetornarValorTagXML(pszXMLNotaEnvio, "RPSSerie");
				log(16, "Nome do arquivo gravado [ "+ path + ".xml ]");
				Utils.fnGravarLocalArquivo(pszXMLNotaEnvio, path, ".xml", "", 0);
			}

				
					
			// The credentials are reloaded from configuration before every send.
			this.memorizarInformacoesEnvioNfse();
			int codRetornoParam = 0;			
			codRetornoParam = wsEnviarCupomNFSe(pszXMLNotaEnvio, this.empPK_Nfse.toString(),
					this.empCO_Nfse.toString(), this.empCK_Nfse.toString(),retornoWS,"", true, false);
			
			String[] msgErro = {""};
			
			// A rejection sets NFSe.erro to -1 and throws with the WebService message.
			if(this.ns.fnVerificarRetornoWebServiceNFSe(retornoWS[0], msgErro) != 1){
				NFSe.erro = -1;
				log(16, "Erro ao enviar nota ao WebService [ "+msgErro[0]+" ]");
				throw new TelleviaException(msgErro[0]);
			}
				
			
			
					
			String numeroNfse = this.ns.pesquisarValor("NFSe\\rpsNumero", 0);
			String serieNfse = this.ns.pesquisarValor("NFSe\\rpsSerie", 0);
			String xmlConsulta = this.ns.consultaNFSe("NUM",numeroNfse, numeroNfse, serieNfse, "")
					.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "").replace("\r\n", "");
		
			String consultaRetorno = null;		
			String codigoSituacao = null;
			// TimeoutRet counts query attempts, not seconds. Each attempt that gets an answer
			// other than 100 waits 3 s, so a value of 10 gives at most about 30 s. A null answer
			// retries at once without waiting.
			int timeOutCFe = Integer.valueOf(this.ns.pesquisarValor("NFSe\\TimeoutRet", 0));						
			// consulta a situacao da nota a cada 3 segundos ate ser autorizada (100)
			for (int i = 0; i < timeOutCFe; i++) {
				consultaRetorno = fnConsultaNFSe(xmlConsulta, "<ParametrosConsulta><Situacao>S</Situacao><XMLCompleto>N</XMLCompleto><XMLLink>S</XMLLink><PDFBase64>N</PDFBase64><PDFLink>N</PDFLink><Eventos>S</Eventos></ParametrosConsulta>");
				if (consultaRetorno != null) {
					codigoSituacao = Utils.fnRetornarValorTagXML(
							consultaRetorno, "DocSitCodigo");
					if (codigoSituacao.trim().equals("100")) {
						break;
					}
					try {
						Thread.sleep(3000);
					} catch (InterruptedException ex) {
					}
				}
			}			
			
			if(codigoSituacao != null && codigoSituacao.trim().equals("100")) {
			// The RPS number is advanced only after status 100, so "41" is stored as "42". A
			// non-numeric rpsNumero makes Integer.valueOf throw NumberFormatException, which this
			// catch does not handle.
			String alterouRPS = String.valueOf(Integer.valueOf(numeroNfse) + 1);
			this.ns.RegAlterarValor("NFSe\\rpsNumero", alterouRPS, 0);
			log(16, "rpsNumero [ "+alterouRPS+" ]");
			
			iRet = GerarArquivoFormatadoNF_NFSe();
			
			}
			else {
			// The note was never seen as authorized, so rpsNumero stays unchanged.
			throw new TelleviaException(-1,"Nao foi possivel obter retorno desta nota. Falha na comunicacao com servidor.");}
						
				
			log(16,"tcfEncerrar_NFSe(" + iRet + ")");
			return iRet;
			
		} catch (TelleviaException e) {
			if (mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
				iRet = e.getCode();
				log(16, "tcfEncerrar_NFSe(" + iRet + ")");
			} else {
				log(16, "tcfEncerrar_NFSe(" + e.getMessage() + ")");
				throw e;
			}
		}
		return iRet;

	}

	
	private String fnConsultaNFSe(String pszChaveNFCe, String pszParametrosConsulta) {
		String retornoWS = null;				
		try {			
			String[] stringRetorno = new String[1];			
			wsEnviarCupomNFSe(pszChaveNFCe, this.empPK_Nfse.toString(),
					this.empCO_Nfse.toString(), this.empCK_Nfse.toString(), stringRetorno, 
					pszParametrosConsulta, true, false);
			
			this.ns.preencherInfoRetWS(stringRetorno[0], 2, 0);			
			if (stringRetorno != null)
				retornoWS = stringRetorno[0].trim();
			
		} catch (TelleviaException e) {
			// Any query failure is replaced by a generic -1 error, and the original message is
			// dropped.
			throw new TelleviaException(-1,"Erro ao consultar NFSe");
		}
		return retornoWS;
	}
	
	private int GerarArquivoFormatadoNF_NFSe()
			throws TelleviaException {
		log(1, "GerarArquivoFormatadoNF_NFSe()");
		int iRet = NFSe.erro;
		try {
			if (!this.iniciadoNFCe)
				construtorNFSe();


			this.ns.GerarXmlAuxiliar();
					
			String rpsNFSe = this.ns.gerarArquivoFormatado_Nfse().toString();					
			this.ns.gerarArquivo(rpsNFSe, ".LayoutPersistencia.txt");
			// ImpressaoCompleta "2" skips printing, but the layout is still written to
			// .LayoutPersistencia.txt.
			if (!this.ns.pesquisarValor("NFSe\\ImpressaoCompleta", 0).equals("2")) {
				if (enviarComando(rpsNFSe) != 0) {
					throw new TelleviaException(0,
							"Erro ao comunicar com a impressora");
				}					
			}

			// On success iRet becomes 1 inside the log call.
			log(16, "GerarArquivoFormatadoNF_NFSe("
					+ (iRet = 1) + ")");
			return iRet;

		} catch (TelleviaException e) {
			String MsgErro = e.getMessage();
			// A disconnected printer while NFSe.erro is 1 always throws, whatever TRATAEXCECAO
			// says.
			if (!comm.isConnected() && NFSe.erro == 1)
				throw new TelleviaException(0,"Erro de comunicacao com a impressora");

			if (mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
				iRet = e.getCode();
				log(16, "GerarArquivoFormatadoNF_NFSe(" + iRet + ")");
			} else {
				log(16, "GerarArquivoFormatadoNF_NFSe(" + e.getMessage()+ ")");
				// The rethrown exception carries only "Erro: " plus the message. The code is not
				// kept.
				throw new TelleviaException("Erro: " + MsgErro);
			}
		}
		return iRet;
	}
		
		/**
		 * Reads EmpCK, EmpPK and EmpCO into 100-char buffers for the WebService calls.
		 */
		void memorizarInformacoesEnvioNfse() {
			char[] pszEmpCK_Arquivo  = new char[100];
			char[] pszEmpCO_Arquivo  = new char[100];
			char[] pszEmpPK_Arquivo  = new char[100];

			NFSe.retornarValorTag("NFSe\\EmpCK", pszEmpCK_Arquivo, 0);
			NFSe.retornarValorTag("NFSe\\EmpPK", pszEmpPK_Arquivo, 0);
			NFSe.retornarValorTag("NFSe\\EmpCO", pszEmpCO_Arquivo, 0);
			
			// String.valueOf keeps all 100 chars. trim drops the unused '\0' slots, which count as
			// whitespace.
			empCK_Nfse = new StringBuilder(String.valueOf(pszEmpCK_Arquivo).trim());
			empPK_Nfse = new StringBuilder(String.valueOf(pszEmpPK_Arquivo).trim());
			empCO_Nfse = new StringBuilder(String.valueOf(pszEmpCO_Arquivo).trim());
		}
}
