package br.com.tellevia.framework.mobile;

import br.com.tellevia.framework.mobile.comunicacao.AComunicacao;
import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Utils;
import br.com.tellevia.framework.mobile.gne.nfce.NFCe;
import java.util.Map;

/**
 * Entry points for NFC-e printing. Each public method logs its call at level 1 and its result at
 * level 16. A TelleviaException is rethrown unless mpConstFramework maps "TRATAEXCECAO" to "FALSE",
 * in which case its code is returned instead. The map must hold that key, or the catch blocks
 * themselves fail.
 */
public class TelleviaMobile {
	private AComunicacao comm;
	private NFCe nf;
	private Map<String, String> mpConstFramework;
	private StringBuilder nomeImpressora_Nfce;
	/**
	 * Checked before every use of nf and comm; construtorNFCe runs while this is false.
	 */
	private boolean iniciadoNFCe = false;
	private boolean contingenciaOnline = false;
	/**
	 * Set once an "OFFLINE" SEFAZ return is printed. Reprint then looks for a second QRCODEBMP
	 * marker.
	 */
	private boolean contingenciaOffline = false;
	
	/**
	 * Returns 0 when the printer answers the status request, otherwise the last communication
	 * result.
	 */
	private int fnVerificaImpressora() {
		
		if(!iniciadoNFCe)
			construtorNFCe();
		
		// With HabilitarSAT = "1" the model name is read from the second value of the Impressora
		// key instead of the first.
		String strModeloImpressora = Utils.pesquisarValor("CONFIGURACAO\\HabilitarSAT", 1).equals("1") ? 
				Utils.pesquisarValor("CONFIGURACAO\\Impressora", 2) : Utils.pesquisarValor("CONFIGURACAO\\Impressora", 1);
		
		String statusImp = nf.statusImp(strModeloImpressora);
		char [] requestCodeValue = new char[5];
		try {
			String tipoConexao = comm.getPszTipoComunicacao();
			
			int ret = -1;
			if (tipoConexao.equals("SOCKET") && tipoConexao.equals("BLUETOOTH")) {
				if(comm.isConnected())
					ret = 0;
			}
			else {
				//verificar se ficou com status verde ou vermelho
				ret = enviarResponderComando(statusImp, requestCodeValue);
				// On -1 the port is closed and reopened once, and the status is resent only if the
				// reopen returned 0. There is no further retry.
				if (ret == -1) {
					//fechar e abrir a porta
					fecharComunicacao();
					ret = iniciarComunicacao();
					if (ret == 0) {
						//porta reaberta, reenviar o status
						ret = enviarResponderComando(statusImp, requestCodeValue);
					}
				}
			}

			return ret;
		} catch (TelleviaException e) {
			throw e;
		}
	}
	
	//METODO RESPONSAVEL PELA GERACAO DO ARQUIVO FORMATADO DA NFCe E ENVIO A IMPRESSORA
	private int GerarArquivoFormatadoNF_NFCe(String strNomeArqXML, String strXMLRetSefaz, int numLinhas
			, int viaCons, StringBuffer ret_lpszNomeRel, String nomeImpressora, String strUrl) throws TelleviaException {
		// The SEFAZ return XML is left out of the logged parameters.
		String sParam = "GerarArquivoFormatadoNF_NFCe(" + strNomeArqXML +  ", , " + numLinhas +  ", " + viaCons +  ", " + ", " + nomeImpressora +  ", " + strUrl +  ")";
		log(1, sParam);
		int ret = 1;
		try {
			if(!iniciadoNFCe)
				construtorNFCe();	
			
			nf.GerarXmlAuxiliar();
			
			nf.gerarArquivoFormatado_Nfce(strNomeArqXML, strXMLRetSefaz, ret_lpszNomeRel, nomeImpressora, strUrl, viaCons);
			String lay = ret_lpszNomeRel.toString();
			nf.gerarArquivo(lay, ".LayoutPersistencia.txt");
			if(strXMLRetSefaz.equals("OFFLINE")) {
				contingenciaOffline = true;
			}
			// ImpressaoCompleta = "2" only builds and persists the layout; nothing is sent to the
			// printer.
			if(!Utils.pesquisarValor("CONFIGURACAO\\ImpressaoCompleta", 1).equals("2")) {
				int resp = fnVerificaImpressora();
				if(resp != 0) {
					throw new TelleviaException(0, "Falha na comunicacao com a impressora");
				}
				try {
					String layout = lay;
					/*Remocao de acentuacao para impressoras NONUS, DRM380, TELLEVIA250, TELLEVIA350 e DARUMADR2100.*/
					if(nomeImpressora_Nfce.toString().equals("NONUS") || nomeImpressora_Nfce.toString().equals("DRM380") || nomeImpressora_Nfce.toString().equals("TELLEVIA250") || nomeImpressora_Nfce.toString().equals("TELLEVIA350") || nomeImpressora_Nfce.toString().equals("DARUMADR2100")) {
						layout = nf.retirarAcentuacao(lay);
					}
					int retEnvio;
					if(nomeImpressora_Nfce.toString().equals("NONUS")) {							
						int posAsteriscos;
						int inicioQTD;
						String cmd = null;
						String comandos = null;
						
						// The NONUS path needs both "QTD." and "***" in the layout, with "QTD."
						// first. It sends the header, then the items, then the QR bitmap, then the
						// rest, pausing 5 s after the first two chunks.
						posAsteriscos = layout.indexOf("***");
						inicioQTD = layout.indexOf("QTD.");
						cmd = layout.substring(0, inicioQTD);
						retEnvio = enviarComando(cmd);
						Thread.sleep(5000);
						cmd = layout.substring(inicioQTD, posAsteriscos);
						enviarComando(cmd);
						Thread.sleep(5000);
						comandos = nf.fnLerArquivoTexto("ComandoQRCodeNonus.txt");
						this.enviarBitMapNonus(comandos);
	
						// A 48-dash line marks the start of a second copy. When present, the same
						// header/items/QR/rest sequence is repeated for it and the dashes are
						// dropped.
						int inicioNovaNota = layout.indexOf("------------------------------------------------");
						if(inicioNovaNota > -1) {
							cmd = layout.substring(posAsteriscos, inicioNovaNota).replace("*", "");
							enviarComando(cmd);
							
							layout = layout.substring(inicioNovaNota);
							
							posAsteriscos = layout.indexOf("***");
							inicioQTD = layout.indexOf("QTD.");
							cmd = layout.substring(0, inicioQTD);
							cmd = cmd.replace("------------------------------------------------", "");
							enviarComando(cmd);
							Thread.sleep(5000);
							cmd = layout.substring(inicioQTD, posAsteriscos);
							enviarComando(cmd);
							Thread.sleep(5000);
							comandos = nf.fnLerArquivoTexto("ComandoQRCodeNonus.txt");
							this.enviarBitMapNonus(comandos);
	
							cmd = layout.substring(posAsteriscos, layout.length());
							cmd = cmd.replace("***", "");
							enviarComando(cmd);
							
						}
						else {
							// No second copy: only the text after the first "***" is still unsent,
							// sent with the asterisks removed.
							layout = layout.substring(posAsteriscos, layout.length());
							layout = layout.replace("***", "");
							enviarComando(layout);
						}
	
						// Final line feeds advance the paper after the last chunk.
						enviarComando("\n\n\n\n");
					}
					else if(nomeImpressora_Nfce.toString().equals("DASCOM")) {	
						// partes[0] is printed before the QR bitmap. A non-null partes[2] is a
						// second copy that gets its own QR. Otherwise partes[1] is sent flattened
						// onto one line.
						String[] partes = nf.trataLayoutNonus(layout);
						retEnvio = enviarComando(partes[0]);
				
						this.enviarBitMapNonus("QRCODEDASCOM.bmp");
						
						if(partes[2] != null) {
							enviarComando("\n");
							Thread.sleep(2000);
							enviarComando(partes[2]);
							
							this.enviarBitMapNonus("QRCODEDASCOM.bmp");
							
							enviarComando("\n\n");
						}
						else {
							String aux = partes[1].replace("***", "").replace("\n", "").replace("\r", "");
							enviarComando(aux);
							enviarComando("\n");
						}
					}
					else if(!nomeImpressora_Nfce.toString().equals("DARUMADR2100") && !nomeImpressora_Nfce.toString().equals("DRM380")) {
						// Other models get the whole layout in one send with the dash separators
						// removed.
						layout = layout.replace("------------------------------------------------", "");
						retEnvio = enviarComando(layout);
					}
					else {
						int retorno = -1;
						// Splits on the literal "<BMP></BMP>" marker. Every non-empty piece is
						// preceded by the logo bitmap, and the return value of the last send wins.
						String laySeparado[] = layout.replace("------------------------------------------------", "").split("\\<BMP></BMP>");
						if(laySeparado != null) {
							for(String s : laySeparado) {
								if(!s.isEmpty()) {
									//tem logo
									fnImprimirLogoBMP();
									
									s = s.replace("<BMP></BMP>", "");
									
									// With QrcodeBMP = "1" each piece must contain "QRCODEBMP".
									// The text before it is sent, then the QR bitmap, then the
									// text after it.
									if(Utils.pesquisarValor("CONFIGURACAO\\QrcodeBMP", 1).equals("1")) {
										int indexQrCode = s.indexOf("QRCODEBMP");
										
										String p1 = s.substring(0, indexQrCode);
										// 9 is the length of "QRCODEBMP", so p2 starts right after
										// the marker.
										String p2 = s.substring(indexQrCode + 9);
										
										String strUrlQR = Utils.pesquisarValor("NFCE\\urlQRCode", 1);
										
										enviarComando(p1);
										fnImprimirQrcodeBMP(strUrlQR);

										retorno = enviarComando(p2);
									}
									else {
										retorno = enviarComando(s);
									}
								}
							}
						}
						else {
							retorno = -1;
						}
						retEnvio = retorno;
					}
					if (retEnvio == -1)
						throw new TelleviaException(0, "Falha na comunicacao com a impressora");
	
				} catch (Exception e) {
					ret = resp;
				}
				
			}
			log(16, "GerarArquivoFormatadoNF_NFCe(" + ret + ")");
			return ret;	
			
		} catch (TelleviaException e) {
			if(!mpConstFramework.get("TRATAEXCECAO" ).equals("FALSE")) {
				log(16, "GerarArquivoFormatadoNF_NFCe(" + e.getMessage() + ")");
				throw e;
			}
			else {
				log(16, "GerarArquivoFormatadoNF_NFCe(" + e.getCode() + ")");
				return e.getCode();
			}
		}
		
	}
	
	private int GerarArquivoFormatadoCanc_NFCe(String lpszNomeArqXML, String lpszXMLRetSefaz, String nomeImpressora, boolean modoContingencia ) throws TelleviaException{

		String comando = null;	
				
		log(1, "GerarArquivoFormatadoCanc_NFCe(" + lpszNomeArqXML + ", , " + nomeImpressora + ", " + modoContingencia + ")");
		try {	
			
			if(!iniciadoNFCe)
				construtorNFCe();
			
			nf.GerarXmlAuxiliar();
			
			StringBuffer imprimir = new StringBuffer();
			nf.gerarArquivoFormatadoCancNFCe(lpszNomeArqXML, lpszXMLRetSefaz, imprimir, nomeImpressora, modoContingencia);
			
			// These models get accents removed, and a logo marker prints the logo bitmap before
			// the text.
			if(Utils.pesquisarValor("CONFIGURACAO\\Impressora", 1).equals("DARUMADR2100") || nomeImpressora_Nfce.toString().equals("DRM380")){
				comando = Utils.retirarAcentuacao(imprimir.toString());
				if(comando.contains("<BMP></BMP>")) {
					fnImprimirLogoBMP();
					
					comando = comando.replace("<BMP></BMP>", "");
				}
			} else {
				comando = imprimir.toString();
			}
			
			// Same rule as the sale receipt: ImpressaoCompleta = "2" skips sending.
			if(!Utils.pesquisarValor("CONFIGURACAO\\ImpressaoCompleta", 1).equals("2")) {

				int resp = fnVerificaImpressora();
				if(resp != 0) {
					throw new TelleviaException(0, "Falha na comunicacao com a impressora");
				}
				int ret = enviarComando(comando);
				if (ret == -1)
					throw new TelleviaException(0, "Falha na comunicacao com a impressora");
			}
			
			log(16, "GerarArquivoFormatadoCanc_NFCe(" + 1 + ")");
			
			// Returns 1 whenever no exception escapes.
			return 1;
			
		} catch (TelleviaException e) {
			if(!mpConstFramework.get("TRATAEXCECAO" ).equals("FALSE")) {
				log(16, "GerarArquivoFormatadoCanc_NFCe(" + e.getMessage() + ")");
				throw e;
			}
			else {
				log(16, "GerarArquivoFormatadoCanc_NFCe(" + e.getCode() + ")");
				return e.getCode();
			}
		}
	}

	public int rCFVerificarStatus_NFCe( ) throws TelleviaException {
		log(1, "rCFVerificarStatus_NFCe()");

		try {
			if(!iniciadoNFCe)
				construtorNFCe();
			
			nf.GerarXmlAuxiliar();
			int retorno = nf.fnRetornarEstadoNFCe();
			
			log(16, "rCFVerificarStatus_NFCe(Estado atual: " + retorno + ")");
			return retorno;
			
		} catch (TelleviaException e) {
			if(!mpConstFramework.get("TRATAEXCECAO" ).equals("FALSE")) {
				log(16, "rCFVerificarStatus_NFCe(" + e.getMessage() + ")");
				throw e;
			}
			else {
				log(16, "rCFVerificarStatus_NFCe(" + e.getCode() + ")");
				return e.getCode();
			}
		}
	}	
	
	public int iCFImprimir_NFCe(String strResumoVenda, String strListaPgto, String strUrl ,int INumBitsImp, int IFlagImpressao) throws TelleviaException {
		log(1, "iCFImprimir_NFCe(" + strResumoVenda + ", " + strListaPgto + ", " + strUrl +  ", " + INumBitsImp +  ", " + IFlagImpressao +  ")");

		int retorno;
		try {
			// Same as the parametrized call with empty extra parameters.
			retorno = iCFImprimirParametrizado_NFCe(strResumoVenda, strListaPgto, strUrl, INumBitsImp, IFlagImpressao, "");
		} catch (TelleviaException e) {
			if(!mpConstFramework.get("TRATAEXCECAO" ).equals("FALSE")) {
				log(16, "iCFImprimir_NFCe(Erro: " + e.getMessage() + ")");
				throw e;
			}
			else {
				log(16, "iCFImprimir_NFCe(" + e.getCode() + ")");
				return e.getCode();
			}
		}
		
		log(16, "iCFImprimir_NFCe(" + retorno + ")");
		return retorno;
	}
	
	public int iCFImprimirParametrizado_NFCe(String strResumoVenda, String strListaPgto, String strUrl ,int INumBitsImp, int IFlagImpressao, String strParametros) throws TelleviaException {
		int retorno = -1;
		log(1, "iCFImprimirParametrizado_NFCe(" + strResumoVenda + ", " + strListaPgto + ", " + strUrl +  ", " + INumBitsImp +  ", " + IFlagImpressao +  ", " + strParametros +  ")");

		try {
			if(!iniciadoNFCe)
				construtorNFCe();		
			
			StringBuffer nomeRel = new StringBuffer();
			
			//Gerar o arquivo XMLAux para guardar dados de envio
			nf.GerarXmlAuxiliar();
			
			// Envio information is memorized before the parameters are validated and the file is
			// generated.
			memorizarInformacoesEnvioNfce();
			
			strParametros = nf.fnValidarParamentrosImpressao(strResumoVenda, strListaPgto, strUrl, INumBitsImp, nomeImpressora_Nfce.toString(), IFlagImpressao, strParametros);
			
			String nomeArquivo = Utils.fnVerificarPathArquivoXML(strResumoVenda, 1);
			
			// Flag 1 prints the sale receipt (consumer copy 1), flag 5 the cancellation. Any other
			// flag returns -1.
			if(IFlagImpressao == 1) {
				retorno = GerarArquivoFormatadoNF_NFCe(nomeArquivo, strParametros, 48, 1, nomeRel, nomeImpressora_Nfce.toString(), strUrl);
			}
			else if(IFlagImpressao == 5) {
				retorno = GerarArquivoFormatadoCanc_NFCe(strResumoVenda, strParametros, nomeImpressora_Nfce.toString(), false);
			}
			
		} catch (TelleviaException e) {
				if(!mpConstFramework.get("TRATAEXCECAO" ).equals("FALSE")) {
					log(16, "iCFImprimirParametrizado_NFCe(" + e.getMessage() + ")");
					throw e;
				}
				else {
					log(16, "iCFImprimirParametrizado_NFCe(" + e.getCode() + ")");
					return e.getCode();
				}
		}
		
		log(16, "iCFImprimirParametrizado_NFCe(" + retorno + ")");
		return retorno;
	}
	
	public int iCFReImprimir_NFCe(String chaveDFe, String serie, String numCupom) throws TelleviaException {
		log(1, "iCFReImprimir_NFCe(" + chaveDFe + ", " + serie + ", " + numCupom + ")");
		
		int retorno = 1;
		
		try {
			
			if(!iniciadoNFCe)
				construtorNFCe();
			
			boolean danfeEhSAT = Utils.pesquisarValor("CONFIGURACAO\\HabilitarSAT", 1).equals("1") ? true : false;
			
			if(danfeEhSAT) {
				return reimpressao_SAT(chaveDFe, serie, numCupom);
			}
			
			// Key plus series, or a coupon number, fetches the note from the web service. Only one
			// of key/series is rejected with -99. All empty reprints the stored last DANFE.
			if((!chaveDFe.trim().isEmpty() && !serie.trim().isEmpty()) || !numCupom.trim().isEmpty()) {
				nf.GerarXmlAuxiliar();
				
				String esBuffer[] = new String[1];

				StringBuffer ret_lpszNomeRel = new StringBuffer();
				
					String strParametros = "<ParametrosConsulta><Situacao>S</Situacao><XMLCompleto>S</XMLCompleto><XMLLink>S</XMLLink><PDFBase64>N</PDFBase64><PDFLink>N</PDFLink><Eventos>S</Eventos></ParametrosConsulta>";
					// The UTF-8 declaration with its CRLF is stripped before the consultation XML
					// is sent.
					String[] retornoWS = envioWSDadosXMLAuxiliar(nf.consultaNFCe_ReImprimir(chaveDFe, serie, numCupom).replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", ""), strParametros, esBuffer, true, true);
					
					String[] spNFCe = nf.separarXmlRet64(retornoWS[0]);
					String sNomeXML = "EnvioWS.xml";
					
					nf.apagarArquivo(sNomeXML);
					nf.gerarArquivo(spNFCe[0], sNomeXML);
				
					// Reprint uses consumer copy 0 and no URL.
					retorno = GerarArquivoFormatadoNF_NFCe(sNomeXML, retornoWS[0], 48, 0, ret_lpszNomeRel, nomeImpressora_Nfce.toString(), "");
				
				//evento de cancelamento
				if(spNFCe[4].equals("101")) {
					
					// The cancellation receipt prints after the note, and its result replaces the
					// note's return value.
					nf.gerarArquivo(spNFCe[3], "XMl_Cancelamento.xml");
					
					retorno = GerarArquivoFormatadoCanc_NFCe("XMl_Cancelamento.xml", esBuffer[0], nomeImpressora_Nfce.toString(), false);
				}
		}
			else if((!chaveDFe.trim().isEmpty() && serie.trim().isEmpty())
					|| ((chaveDFe.trim().isEmpty() && !serie.trim().isEmpty()))) {
				throw new TelleviaException(-99, "Parametros informados incorretamente");
			}
			else {
				String reImpressao = Utils.fnLerArquivoTexto("ultimaDanfe.bin");
				
				if(nomeImpressora_Nfce.toString().equals("DARUMADR2100") || nomeImpressora_Nfce.toString().equals("DRM380")) {
					if(Utils.pesquisarValor("CONFIGURACAO\\QrcodeBMP", 1).equals("1")) {
						String s = reImpressao.replace("--------------------------", "");
						int indexQrCode = s.indexOf("QRCODEBMP");
						
						String p1 = s.substring(0, indexQrCode);
						String p2 = s.substring(indexQrCode + 9);
						
						String strUrlQR = Utils.pesquisarValor("NFCE\\urlQRCode", 1);
						
						enviarComando(p1);
						// A QR bitmap failure is swallowed so the rest of the reprint still goes
						// out.
						try {
							fnImprimirQrcodeBMP(strUrlQR);
						} catch (Exception e) {
							//falha na impressao do QR Code nao interrompe a reimpressao
						}
						
						// Contingency reprints, or text still containing the marker, carry a
						// second QR code that is split and printed the same way.
						if(!contingenciaOffline && !contingenciaOnline && !p2.contains("QRCODEBMP")) {
							retorno = enviarComando(p2);
						}
						else {
							indexQrCode = p2.indexOf("QRCODEBMP");
							
							p1 = p2.substring(0, indexQrCode);
							p2 = p2.substring(indexQrCode + 9);
							enviarComando(p1);
							try {
								fnImprimirQrcodeBMP(strUrlQR);
							} catch (Exception e) {
								//falha na impressao do QR Code nao interrompe a reimpressao
							}
							retorno = enviarComando(p2);
						}
					}
					else {
						retorno = enviarComando(reImpressao);
					}
				 }
				
				else {
					retorno = enviarComando(reImpressao);
				}
				
				// A send result of 0 is reported as 1, matching the other success returns.
				if(retorno == 0) {
					retorno = 1;
				}
			}
		} catch (TelleviaException e) {
			if(!mpConstFramework.get("TRATAEXCECAO" ).equals("FALSE")) {
				log(16, "iCFReImprimir_NFCe(" + e.getMessage() + ")");
				throw e;
			}
			else {
				log(16, "iCFReImprimir_NFCe(" + e.getCode() + ")");
				return e.getCode();
			}
		}
		
		log(16, "iCFReImprimir_NFCe(" + retorno + ")");
		return retorno;
	}

	public int rStatusImpressora_NFCe() {
		log(1, "rStatusImpressora_NFCe()");
		
		try {
			if(!iniciadoNFCe)
				construtorNFCe();
			
			nf.GerarXmlAuxiliar();
			
			String strModeloImpressora = NFCe.pesquisarValor("CONFIGURACAO\\Impressora", 1);
			String statusImp = nf.statusImp(strModeloImpressora);
			String tipoConexao = comm.getPszTipoComunicacao();
			char[] requestCodeValue = new char[5];
			
			if(enviarResponderComando(statusImp, requestCodeValue) == -1) {
				throw new TelleviaException(0, "Falha na comunicacao com a impressora");
			}
			
			//bits do primeiro byte de status, normalizados para 8 posicoes
			String bitsStatus = Integer.toBinaryString(requestCodeValue[0]);
			if(tipoConexao.equals("BLUETOOTH")) {
				// Over Bluetooth a space as the first status byte is treated as a printer error
				// (-51).
				if(requestCodeValue[0] == ' ') {
					throw new TelleviaException(-51, "Impressora em erro");
				}
				bitsStatus = String.format("%08d", Integer.valueOf(bitsStatus));
			}
			else if(tipoConexao.equals("SERIAL")) {
				bitsStatus = bitsStatus.substring(8, bitsStatus.length());
			}
			else if(tipoConexao.equals("USB")) {
				bitsStatus = String.format("%08d", Integer.valueOf(bitsStatus));
			}
			
			int retorno = nf.fnStatusImpressora(bitsStatus, strModeloImpressora);
			
			log(16, "rStatusImpressora_NFCe(" + retorno + ")");
			return retorno;
			
		} catch (TelleviaException e) {
			if(!mpConstFramework.get("TRATAEXCECAO" ).equals("FALSE")) {
				log(16, "rStatusImpressora_NFCe(" + e.getMessage() + ")");
				throw e;
			}
			else {
				log(16, "rStatusImpressora_NFCe(" + e.getCode() + ")");
				return e.getCode();
			}
		}
	}
	
	public int iTEF_ImprimirResposta_NFCe(String strRespostaTEF, int INumVias, int IFlagImpressao, int objListaPgto) {
		log(1, "iTEF_ImprimirResposta_NFCe(" + strRespostaTEF + ", " + INumVias + ", " + IFlagImpressao +  ", " + objListaPgto +  ")");
		
		int retorno;
		
		try {
			if(!iniciadoNFCe)
				construtorNFCe();
			
			nf.GerarXmlAuxiliar();
			
			String strFormatada = nf.geraLayoutTef(strRespostaTEF, INumVias);
			
			// The whole formatted buffer is logged before sending.
			log(16, "Buffer gerado para impressao [ " + strFormatada + " ]");	
			
			retorno = enviarComando(strFormatada);			
		} catch (TelleviaException e) {
			if(!mpConstFramework.get("TRATAEXCECAO" ).equals("FALSE")) {
				log(16, "iTEF_ImprimirResposta_NFCe(" + e.getMessage() + ")");
				throw e;
			}
			else {
				log(16, "iTEF_ImprimirResposta_NFCe(" + e.getCode() + ")");
				return e.getCode();
			}
		}
		
		log(16, "iTEF_ImprimirResposta_NFCe(" + retorno + ")");
		
		return retorno;
	}

	public int rURLQrcode_NFCe(char[] strUrl) throws TelleviaException {
		log(1, "rURLQrcode_NFCe()");
		
		int retorno;
		try {
			if(!iniciadoNFCe)
				construtorNFCe();
					
			nf.GerarXmlAuxiliar();
			retorno = nf.fnUrlQrCode(strUrl);
		} catch (TelleviaException e) {
			if(!mpConstFramework.get("TRATAEXCECAO" ).equals("FALSE")) {
				log(16, "rURLQrcode_NFCe(" + e.getMessage() + ")");
				throw e;
			}
			else {
				log(16, "rURLQrcode_NFCe(" + e.getCode() + ")");
				return e.getCode();
			}
		}
		
		// strUrl has been filled by fnUrlQrCode, so the log shows the resulting URL.
		log(16, "rURLQrcode_NFCe(" + retorno + ", " + Utils.fnCharToString(strUrl) + ")");
		return retorno;

	}

	public int eGerarQrCode_NFCe(String strUrlQrcode, String lpszNomeImage) {
		log(1, "eGerarQrCode_NFCe(" + strUrlQrcode + ", " + lpszNomeImage + ")");
		
		try {
			if(!iniciadoNFCe)
				construtorNFCe();

			// Limit is counted before trimming, so surrounding spaces count toward the 650
			// characters.
			if(strUrlQrcode.length() > 650) {
				throw new TelleviaException(-99, "Parametro strUrlQrcode deve conter no maximo 650 caracteres");
			}
			
			// The image is always generated at 400 x 400 from the trimmed URL.
			nf.fnGerarQrCode(strUrlQrcode.trim(), lpszNomeImage, 400, 400);
			
		} catch (TelleviaException e) {
			if(!mpConstFramework.get("TRATAEXCECAO" ).equals("FALSE")) {
				log(16, "eGerarQrCode_NFCe(" + e.getMessage() + ")");
				throw e;
			}
			else {
				log(16, "eGerarQrCode_NFCe(" + e.getCode() + ")");
				return e.getCode();
			}
		}
		
		log(16, "eGerarQrCode_NFCe(" + 1 + ")");
		return 1;
	}


}
