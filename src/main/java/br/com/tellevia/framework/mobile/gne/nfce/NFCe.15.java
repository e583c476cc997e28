package br.com.tellevia.framework.mobile.gne.nfce;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.PersistenciaAuxiliar;
import br.com.tellevia.framework.mobile.gne.Utils;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Builds the NFC-e from persistence records: card payments, payment reversal, closing messages,
 * and the send and cancel XML.
 */
public class NFCe extends Utils {

	private HashMap<String, String> parametrosAdicionais = new HashMap<String, String>();
	PersistenciaAuxiliar objPersistenciaAuxiliar = new PersistenciaAuxiliar();

	public int fnPagarCartaoNFCePersistencia(String[] parametros) throws TelleviaException {
		int iRetorno;
		int iEstado;
		String sNomeCartao;
		
		//Verifica estado.
		iRetorno = fnVerificarEstadoNota(4);
		// The state is checked a second time to get the code for the exception.
		if(iRetorno != 1) {
			iEstado = fnVerificarEstadoNota(4);
			throw new TelleviaException(iEstado,"NFCe fora do estado necessario para pagar com cartao");
		}
		
		//Acerta parametro tPag
		if (!parametros[0].matches("[0-9]*")) {
			// Names are mapped to their payment index and zero-padded, e.g. 3 becomes "03".
			sNomeCartao = fnFormatarValor("%02d", indicesPagamento(parametros[0]));
			parametros[0] = sNomeCartao;
		}
		else 
		{
			sNomeCartao = fnFormatarValor("%02d", Integer.valueOf(parametros[0]));
			parametros[0] = sNomeCartao;
		}
		// Only card types 03 and 04 are accepted, whether given by name or by number.
		if (!(sNomeCartao.equals("03")) && !(sNomeCartao.equals("04"))){
			throw new TelleviaException(-99,"Erro ao pagar CF-e: Valores de 'Tipo de Cartao' fora da especificacao.");
		}
		
		//Validacao de parametros
		try{
			if (fnTaVazio(parametros[0]) || fnTaVazio(parametros[1]) || fnTaVazio(parametros[2])){
				throw new TelleviaException(-123,"Erro ao pagar CF-e: Parametro obrigatorio nao preenchido.");
			}else if(!(parametros[2].equals("1")) && !(parametros[2].equals("2"))){
				throw new TelleviaException(-99,"Erro ao pagar CF-e: Valores de 'Tipo de Integracao' fora da especificacao.");
			}else if (parametros[2].equals("1")){
				// Integration type 1 requires the credential CNPJ (index 3) and the authorization
				// code (index 5).
				if(fnTaVazio(parametros[3]) || fnTaVazio(parametros[5])){
			        throw new TelleviaException(-99,"Erro ao pagar CF-e: Valor da tag 'tpIntegra' igual a 1 torna o preenchimento das tags CNPJ e cAut obrigatorias.");
				}
			}else{
				String sTPag = retirarAcentuacao(parametros[0].toUpperCase());
				if(!(sTPag.contains("CARTAO")) && !(sTPag.equals("03")) && !(sTPag.equals("04"))){
			        throw new TelleviaException(-99,"Erro ao pagar CF-e: Valor de 'Tipo de cartao' fora da especificacao.");
				}
			}
			if(parametros[2].equals("1")){
				if(!(fnTaVazio(parametros[4]))){
					// A one-digit band is padded, e.g. "1" becomes "01", before it is checked
					// against the allowed list.
					if(parametros[4].length()<2){
						parametros[4] = fnFormatarValor("%02d" , Integer.valueOf(parametros[4]));
					}
					String[] sValoresAuxTBand 	= {"01", "02", "03", "04", "99"};
					int iAux = 0;
					int iAux2 = 0;
					for(iAux=0; iAux < sValoresAuxTBand.length; iAux++){
			            if(parametros[4].equals(sValoresAuxTBand[iAux])){
			                iAux2 = 1;
			            }
					}
					if(iAux2 != 1){
				        throw new TelleviaException(-99,"Erro ao pagar CF-e: Valor da tag 'tBand' fora da especificacao.");
					}
				}
			}
			
			//Criacao de parametros
			String sTroco 				= "";
			String sValorNF				= "";
			double dValorTotalAux2		= 0;
			
			//Monta array
			String[] asTags = {
					"pszTipoCartao",
					"pszValorPgto",
					"pszTipoIntegracao",
					"pszCNPJCred", 	
					"pszCodBandeira", 		
					"pszAutorizacao"
			};
			
			// Both arrays are parallel to asTags by index, and asTags follows the order of
			// parametros.
			int[] iTamanhoMaximo = {
					20,
					16,
					1,
					14,
					2,
					20
			};
			
			int[] iPermitirNulo = {
					1,
					1,
					1,
					14,
					1,
					1
			};
			
			//Encherga Tamanhos 
			iRetorno = fnValidarParametro(asTags,parametros,iPermitirNulo,iTamanhoMaximo);
			// Validation is repeated only to get the code carried by the exception.
			if(iRetorno != 1){
				iRetorno = fnValidarParametro(asTags,parametros,iPermitirNulo,iTamanhoMaximo);
				throw new TelleviaException(iRetorno,"Erro ao validar parametros do pagamento com cartao");
			}
			
			double dValorPago 			= fnVerificarValorPago();
			double dValorPagamento 		= Double.valueOf(parametros[1]);
			// Change is computed on the running total, e.g. 30.00 already paid plus 25.00 now
			// against vNF 50.00 gives 5.00 change. Rounding to 2 places comes first so the
			// comparison with vNF uses cents.
			double dTotalNota 			= dValorPago + dValorPagamento;
			
			sValorNF = objPersistenciaAuxiliar.fnRetornarValorPersistencia("03", "", "vNF");
			dValorTotalAux2 = Double.valueOf(sValorNF);
			dTotalNota = arredondarTruncar(dTotalNota,2);								
			if( dTotalNota >= dValorTotalAux2){
				double dTroco = dTotalNota - dValorTotalAux2;
				sTroco =  fnFormatarValor("%.2f", dTroco);
				RegAlterarValor("CONFIGURACAO\\TrocoUltimaNFCe", sTroco, 1);
				// This payment is reduced by the change (25.00 becomes 20.00) and stored that way
				// except under NT 4.00, where the full value is kept and the change goes only in
				// pszTroco.
				dValorPagamento = Double.valueOf(parametros[1]) - dTroco;
				String sNtVersion = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
				if (!sNtVersion.equals("4.00")){
				parametros[1] = fnFormatarValor("%.2f", dValorPagamento);
				}
				// The note moves to state 4 only once the total reaches vNF. Otherwise slots 1 and
				// 2 report "+" and the amount still missing.
				RegAlterarValor("CONFIGURACAO\\EstadoCFe", "4", 1);
				setInfoEstendida(1, "-");
				setInfoEstendida(2, sTroco);
			}
			else{
				String sFalta =  fnFormatarValor("%.2f", dValorTotalAux2 - dTotalNota);
				setInfoEstendida(1, "+");
				setInfoEstendida(2, sFalta);
			}
			
			//Adiciona as tags ao conteudo pagamento
			String [] pszPagamentos = new String[6 + 1]; 
			for(int iAux=0;iAux<(pszPagamentos.length-1);iAux++){
				pszPagamentos[iAux] = asTags[iAux]+D_CERQUILHA+parametros[iAux];
			}
			if(!fnTaVazio(sTroco)){
				pszPagamentos[6] = "pszTroco"+D_CERQUILHA+sTroco;
			}else{
				pszPagamentos[6] = "pszTroco"+D_CERQUILHA;
			}
			
			//Chamar fnGerar
			iRetorno = objPersistenciaAuxiliar.fnGerarPersistencia(pszPagamentos, 5);

		}catch(TelleviaException e){
			throw e;
		}
		
		return iRetorno;
			
	}

	public int fnEstornarPagamentoNFCePersistencia(String szFormaOriginal, String szFormaDestino, String szValor){
		int iRetorno = -1;
		try{
			String sEleContador = "";
			String sAux_tPag = "";
			double dValor_Pag = 0;
			
			
			int iAux_FormaOriginal = indicesPagamento(szFormaOriginal);
			int iAux_FormaDestino = indicesPagamento(szFormaDestino);
			
			szFormaOriginal = fnFormatarValor("%02d", iAux_FormaOriginal);
			szFormaDestino = fnFormatarValor("%02d", iAux_FormaDestino);
			
			double dFloatTroco 	= Double.valueOf(pesquisarValor("CONFIGURACAO\\TrocoUltimaNFCe", 1));
			double dFloatValor	= Double.valueOf(szValor);
			
			
			int iAux = 1;
			for(; iAux <= getContadorPagamento(); iAux++){  // === Descobrindo tPag correta (persistencia) ===
	        	sAux_tPag = objPersistenciaAuxiliar.fnRetornarValorPersistencia("05", ""+iAux, "tPag");
				if(sAux_tPag.equals(szFormaOriginal)){
					sEleContador = ""+iAux;
		        	sAux_tPag = objPersistenciaAuxiliar.fnRetornarValorPersistencia("05", sEleContador, "vPag");
					dValor_Pag = Double.valueOf(sAux_tPag);
					// A payment matches either at its exact stored value or at its value plus the
					// last change, which covers a payment stored minus its change. Only the first
					// match is altered. With no match, iRetorno stays -1 and the exception is
					// thrown.
					if(dValor_Pag == dFloatValor){
						iRetorno = objPersistenciaAuxiliar.fnAlterarValorPersistencia("05", sEleContador, "tPag", szFormaDestino);
						break;
					}
					else if ((dValor_Pag + dFloatTroco) == dFloatValor){
						iRetorno = objPersistenciaAuxiliar.fnAlterarValorPersistencia("05", sEleContador, "tPag", szFormaDestino);
						break;
					}
				}
			}
			if(iRetorno != 1){
				throw new TelleviaException(iRetorno,"Erro ao estornar meio pagamento");
			}
			iRetorno = objPersistenciaAuxiliar.fnAtualizarPersistencia();
		}catch(TelleviaException e){
			throw e;
		}
		return iRetorno;
	}
	
	public int fnEncerrarNFCePersistencia(String mensagem) throws TelleviaException {
		int iRetorno, iEstado;
		
		iRetorno = fnVerificarEstadoNota(5);
		if(iRetorno != 1) {
			iEstado = fnVerificarEstadoNota(5);
			throw new TelleviaException(iEstado,"NFCe fora do estado necessario para encerrar");
		}
		
		String[] parametro 		= new String[1];
		// A stored MSGCONT takes precedence over the message argument.
		parametro [0] = (parametrosAdicionais.containsKey("MSGCONT") ? parametrosAdicionais.get("MSGCONT"): mensagem);
		String[] Tag_parametro 		= {"pszInfoAdic"};
		int[] Tamanho_Maximo 		= {5000};
		int[] Tamanho_Permitir_Nulo	= {0};
		
		try {
			iRetorno = fnValidarParametro(Tag_parametro,parametro,Tamanho_Permitir_Nulo,Tamanho_Maximo);
			if (iRetorno != 1){
				iRetorno = fnValidarParametro(Tag_parametro,parametro,Tamanho_Permitir_Nulo,Tamanho_Maximo);
				throw new TelleviaException(iRetorno,"Erro ao validar parametros do encerramento");
			}
			parametro[0] = Utils.fnTratarCaracteresEspeciais(parametro[0], 1);
			String [] pszContas = new String[1];
			pszContas[0] = Tag_parametro[0]+D_CERQUILHA+parametro[0];
			iRetorno = objPersistenciaAuxiliar.fnGerarPersistencia(pszContas, 6);
		} catch (TelleviaException e) {
			throw e;
		}
		// State 5 is set only after the record is generated; a thrown exception leaves the state
		// as it was.
		RegAlterarValor("CONFIGURACAO\\EstadoCFe", "5", 1);
		return (iRetorno);
	}
	
	public int fnEncerrarNFCeConfigMsgPersistencia(String[] parametro) throws TelleviaException{
	    int iRetorno, iEstado;
	    
	  //Verifica estado.
		iRetorno = fnVerificarEstadoNota(5);
		if(iRetorno != 1) {
			iEstado = fnVerificarEstadoNota(5);
			throw new TelleviaException(iEstado,"NFCe fora do estado necessario para encerrar");
		}
		
		// parametro must hold two entries: additional info first, then fiscal info.
		if((parametrosAdicionais.containsKey("MSGCONT"))){
			parametro[0] = parametrosAdicionais.get("MSGCONT");
		}
		
		String[] Tag_parametro 			= {"pszInfoAdic", "pszInfoFisco"};
		int[] Tamanho_Maximo 			= {2000, 5000};
		int[] Tamanho_Permitir_Nulo	= {0, 0};

		try {

			iRetorno = fnValidarParametro(Tag_parametro,parametro,Tamanho_Permitir_Nulo,Tamanho_Maximo);
			if (iRetorno != 1){
				iRetorno = fnValidarParametro(Tag_parametro,parametro,Tamanho_Permitir_Nulo,Tamanho_Maximo);
				throw new TelleviaException(iRetorno,"Erro ao validar parametros do encerramento");
			}
			
			// Only entries before the last are escaped, so with two entries pszInfoFisco is stored
			// as given.
			for(int iAux=0; iAux<((parametro.length)-1);iAux++){
				parametro[iAux] = Utils.fnTratarCaracteresEspeciais(parametro[iAux], 1);
			}
			String [] pszContas = new String[(parametro).length];
			
			pszContas[0] = Tag_parametro[0]+D_CERQUILHA+parametro[0];
			pszContas[1] = Tag_parametro[1]+D_CERQUILHA+parametro[1];
			
			iRetorno = objPersistenciaAuxiliar.fnGerarPersistencia(pszContas, 6);

		} catch (TelleviaException e) {
			throw e;
		}
		RegAlterarValor("CONFIGURACAO\\EstadoCFe", "5", 1);
		return iRetorno;

	}
	
	/**
	 * tipoEnvio 1 builds the XML from persistence records 01 to 06. tipoEnvio 2 rebuilds the
	 * stored EnvioWS.xml for contingency with tpEmis 9, dhCont and xJust. Any other value leaves
	 * the XML empty, yet the steps after the branches still run and overwrite EnvioWS.xml with it.
	 */
	public String fnGerarXMLEnvio(int tipoEnvio) throws TelleviaException{
		StringBuffer xml = new StringBuffer();
		String xmlRetorno = "";
		
		
		if(tipoEnvio == 1){		
			//Montar chave de Acesso
			String chaveAcesso = montarChaveAcesso();
			
			//Guarda DV em variavel
			String digito = chaveAcesso.substring((chaveAcesso.length())-1, chaveAcesso.length());
			
			//Salva a chava de Acesso da NFCe Atual
			setInfoEstendida(3, chaveAcesso);
			
			//Id da NFCe Atual
			String id = "NFe"+chaveAcesso;
			
			
			/*
			 *  ===== INICIO DA MONTAGEM DO XML =====
			 */
			 
			//Le a versao da NT para ser colocada já ao inicio do XML
			String versao = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);	
			
			//Adiciona as tags, Id e versao.
			xml.append("<NFe xmlns=\"http://www.portalfiscal.inf.br/nfe\">");
			xml.append("<infNFe Id="+'"'+id+'"'+" "+"versao="+'"'+versao+'"'+">");
			
			//Variaveis para montagem do dhEmi
			GregorianCalendar calendarioGlobal 	= new GregorianCalendar();
			TimeZone timeZone 					= calendarioGlobal.getTimeZone();
			

			//Acha a diferenca do horario GMT
			int difGMT = timeZone.getOffset(System.currentTimeMillis());
			// The offset is cut to whole hours, e.g. -10800000 ms gives -3, formatted "%03d" as
			// -03, so the suffix is -03:00.
			difGMT = difGMT / 3600000;

			//Formata data e hora
			SimpleDateFormat AAAAMMDD 	= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String dhEmi 				= AAAAMMDD.format(new Date(System.currentTimeMillis()));
			dhEmi 						= dhEmi.replace(" ", "T").concat(String.format("%03d", difGMT)+":00");
			
			//Insere o dhEmi
			objPersistenciaAuxiliar.fnAlterarValorPersistencia("01", "", "dhEmi", dhEmi);
			
			//Insere o digito verificador
			objPersistenciaAuxiliar.fnAlterarValorPersistencia("01", "", "cDV", digito);
			
			//Obtendo Tipo de Ambiente
			String sTipoAmbiente = pesquisarValor("CONFIGURACAO\\TipoAmbiente", 1);
			
			//Adiciona o conteudo do registro 01
			String [] tagsBagarello = objPersistenciaAuxiliar.fnRetornarLinhaPersistencia("01", "").split("\\" + D_PIPE, 2);
			// Limit 2 drops the record prefix before the first pipe and keeps the rest even if it
			// has pipes.
			xml.append(tagsBagarello[1]);
			
			//Numera em sequencia apenas os itens nao vazios
			int iDet = 1;
			for(int i = 1; i <= getContadorItens(); i ++){ //A montagem do det comeca no 1 ate a ultima quantidade de itens
				String deta = objPersistenciaAuxiliar.fnRetornarLinhaPersistencia("02", ""+i);
				if(!fnTaVazio(deta)){
					// Limit 3 drops the first two pipe-separated fields of the record and keeps
					// the XML content whole.
					String [] det = deta.split("\\" + D_PIPE,3);
					// In environments 2 and 3 the first item's xProd is replaced by the
					// homologation notice.
					if(iDet == 1 && (sTipoAmbiente.equals("2") || sTipoAmbiente.equals("3")) ){
						det[2] = fnAlterarValorTagXML(det[2], "xProd",  "NOTA FISCAL EMITIDA EM AMBIENTE DE HOMOLOGACAO - SEM VALOR FISCAL");
					}
					xml.append("<det nItem=\""+iDet+"\">");
					xml.append(det[2]);
					xml.append("</det>");
					iDet ++;
				}
			}
			
			//Adiciona TOTAL
			tagsBagarello = objPersistenciaAuxiliar.fnRetornarLinhaPersistencia("03", "").split("\\" + D_PIPE, 2);
			xml.append(tagsBagarello[1]);
			
			//Adiciona TRANSP
			String Tag_transp = objPersistenciaAuxiliar.fnRetornarLinhaPersistencia("04", "");
			if(!fnTaVazio(Tag_transp)){
				tagsBagarello = Tag_transp.split("\\" + D_PIPE, 2);
				xml.append(tagsBagarello[1]);
			}
			else{
				// With no record 04, a transp group with modFrete 9 is written.
				xml.append("<transp>");
				xml.append("<modFrete>");
				xml.append("9");
				xml.append("</modFrete>");
				xml.append("</transp>");
			}
			
			//Adiciona o PAG
			if(versao.equals("4.00")){
				xml.append("<pag>");
			}
			for(int i = 1; i <= getContadorPagamento(); i++){
				if (versao.equals("4.00")){
						Tag_transp = objPersistenciaAuxiliar.fnRetornarLinhaPersistencia("05", ""+i);
						tagsBagarello = Tag_transp.split("\\" + D_PIPE, 3);
						xml.append(tagsBagarello[2]);
				}
				else{
					Tag_transp = objPersistenciaAuxiliar.fnRetornarLinhaPersistencia("05", ""+i);
					tagsBagarello = Tag_transp.split("\\" + D_PIPE,3);
					xml.append("<pag>");
					xml.append(tagsBagarello[2]);
					xml.append("</pag>");
				}
			}
			if(versao.equals("4.00")){
				xml.append("</pag>");
			}
			
			
			
			//Adiciona Observacao
			tagsBagarello = objPersistenciaAuxiliar.fnRetornarLinhaPersistencia("06", "").split("\\" + D_PIPE, 2);
			xml.append(tagsBagarello[1]);
			xml.append("</infNFe>");
			xml.append("</NFe>");
			xmlRetorno = retirarAcentuacao(xml.toString());
			
			//Fechando a montagem do xml.
			if(!(pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1).equals("0"))){
				String qrCode = fnGerarQRCodeNT(xmlRetorno);
				xmlRetorno = xml.toString().replace("</NFe>", qrCode+"</NFe>");
			}
		}
		else if (tipoEnvio == 2){
			
			String sTextoEnvio = fnLerArquivoTexto("EnvioWS.xml");

			//Acha a diferenca do horario GMT
			GregorianCalendar calendarioGlobal 	= new GregorianCalendar();
			TimeZone timeZone = calendarioGlobal.getTimeZone();
			int difGMT = timeZone.getOffset(System.currentTimeMillis());
			difGMT = difGMT / 3600000;

			//Formata data e hora
			SimpleDateFormat AAAAMMDD 	= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String dhCont 				= AAAAMMDD.format(new Date(System.currentTimeMillis()));
			dhCont 			= dhCont.replace(" ", "T").concat(String.format("%03d", difGMT)+":00");
			dhCont = "<dhCont>"+dhCont+"</dhCont>";
			
			String xJust = "<xJust>"+pesquisarValor("IDE\\xJust", 1)+"</xJust>";

			
			String sConteudoAux = "";
			sConteudoAux = fnRetornarValorTagXML(sTextoEnvio, "ide");
			sConteudoAux = sConteudoAux + dhCont + xJust;
			
			//Le o contador e o converte para string
			char[] cAux_Contador = new char[10];
			// nNF is read into a 10-character buffer.
			retornarValorTag("IDE\\nNF", cAux_Contador, 1);
			String sAux_Contador = fnCharToString(cAux_Contador);
			
			//Alterando tags
			sConteudoAux = fnAlterarValorTagXML(sConteudoAux, "nNF", sAux_Contador);
			sTextoEnvio = fnAlterarValorTagXML(sTextoEnvio, "ide", sConteudoAux);
			sTextoEnvio = fnAlterarValorTagXML(sTextoEnvio, "tpEmis", "9");
			
			String sChaveAcesso = "";
			sChaveAcesso = getInfoEstendida(3);
			sTextoEnvio = fnAlterarValorTagXML(sTextoEnvio, "cDV", sChaveAcesso.substring(sChaveAcesso.length()-1, sChaveAcesso.length()));
			
			String sVersaoNt = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
			sChaveAcesso = "NFe" + sChaveAcesso;
			
			// The offset 8 is the length of the match text for a four-character version, e.g.
			// ="4.00"> is 8 characters, so the cut starts right after the infNFe opening tag.
			sConteudoAux = sTextoEnvio.substring(sTextoEnvio.indexOf("=" + '"' + sVersaoNt + '"' + ">") + 8, sTextoEnvio.indexOf("</infNFe>"));		
			xmlRetorno = "<NFe xmlns=" +'"'+"http://www.portalfiscal.inf.br/nfe"+'"'+">" + "<infNFe Id="+'"' + sChaveAcesso + '"' +" "+"versao="+'"' + sVersaoNt  + '"'+">" + sConteudoAux + "</infNFe>" + "</NFe>";		
			
			xmlRetorno = retirarAcentuacao(xmlRetorno);
			
			if (!sVersaoNt.equals("0")){
				String sQRCode 	= fnGerarQRCodeNT(xmlRetorno);
				xmlRetorno = xmlRetorno.replace("</NFe>", sQRCode+"</NFe>");
			}
		}
		
		
		//Seta as variaveis estendidas do Valor Total, NNF e Serie da ultima nota emitida
		String valorAux 		= fnRetornarValorTagXML(xmlRetorno, "vNF");
		String nNFAux 			= fnRetornarValorTagXML(xmlRetorno, "nNF");
		String serieAux 		= fnRetornarValorTagXML(xmlRetorno, "serie");
		setInfoEstendida(1, valorAux);
		setInfoEstendida(2, nNFAux);
		setInfoEstendida(5, serieAux);		
		
		//Apaga o antigo documento EnvioWS.xml e gera um novo com o xmlRetorno
		apagarArquivo("EnvioWS.xml");
		gerarArquivo(xmlRetorno, "EnvioWS.xml");
		
		return xmlRetorno;
	}
	
	public String fnGerarXMLCancelamento(String sNumeroNF, String sSerie, String sChaveAcesso, 
			                              String sProtocoloAutorizacao, String sMotivo, boolean bMonitor){
		
		StringBuffer xml = new StringBuffer();
		//Le o CNPJ do emitente
		String sCnpj = pesquisarValor("EMIT\\CNPJ", 1);
		String sTpAmb = pesquisarValor("CONFIGURACAO\\TipoAmbiente", 1);
		String sNT = "";
		String sSerieNota2 = "0";
		String sSerieNota1 = "0";
		int iSerie;
		int iNumeroNF;
		
		//Tipo de ambiente 3 e enviado como 2
		if(sTpAmb.equals("3")){
			sTpAmb = "2";
		}
		
		if(!fnTaVazio(sChaveAcesso)){
			
			//Salva os numeros da serie e da nota, de acordo com a posicao na string da chave de acesso
			sSerieNota1 = sChaveAcesso.substring(22, 25);
			sSerieNota2 = sChaveAcesso.substring(26, 34);
			
			//Coloca o valores em variaveis int
			iSerie = Integer.parseInt(sSerieNota1);
			iNumeroNF = Integer.parseInt(sSerieNota2);
			
		}else{
			
			iSerie = Integer.parseInt(sSerie);
			iNumeroNF = Integer.parseInt(sNumeroNF);
		}
		
		
		Calendar calendarioGlobal 	= new GregorianCalendar();
        calendarioGlobal.setTimeZone(TimeZone.getDefault());
        // E.g. an offset of -3 hours gives "-3", which the replace turns into -03:00.
        String sDifGMT =  String.valueOf(calendarioGlobal.getTimeZone().getOffset(calendarioGlobal.getTimeInMillis())  / 3600000);
        sDifGMT = sDifGMT.replace("-", "-0").concat(":00");
        
        
        String dhEmi = "";
        SimpleDateFormat anoMesDia 	= new SimpleDateFormat("yyyy-MM-dd");
        dhEmi 				= anoMesDia.format(new Date(System.currentTimeMillis()));
        SimpleDateFormat Hora 	= new SimpleDateFormat("HH");
        String sHora 				= Hora.format(new Date(System.currentTimeMillis()));
        SimpleDateFormat sMinuto = new SimpleDateFormat("mm");
        String sAuxMinuto = sMinuto.format(new Date(System.currentTimeMillis()));
        
        SimpleDateFormat sSegundos = new SimpleDateFormat("ss");
        int iAuxSegundos = Integer.valueOf(sSegundos.format(new Date(System.currentTimeMillis())));
      
        
        // The event time is set 5 seconds before now, borrowing a minute or hour when needed, e.g.
        // 14:20:03 becomes 14:19:58 and 14:00:02 becomes 13:59:57.
        if(iAuxSegundos < 5){
        	int iDiminuiSegundos = iAuxSegundos - 5;
        	iAuxSegundos = 60 + iDiminuiSegundos;
        	int iConverteMinuto = Integer.valueOf(sAuxMinuto);
        	int iConverteHora = Integer.valueOf(sHora);
        	
        	if(iConverteMinuto == 0){
        		iConverteHora = iConverteHora - 1;
        		iConverteMinuto = 59;
        	}
        	else{
        		iConverteMinuto = iConverteMinuto - 1;
        	}
        	sHora = fnFormatarValor("%02d", iConverteHora); 
        	sAuxMinuto = fnFormatarValor("%02d", iConverteMinuto);
        	String iAuxSegundos2 = fnFormatarValor("%02d", iAuxSegundos);
        	

	        dhEmi = dhEmi+"T"+sHora+":"+sAuxMinuto+":"+iAuxSegundos2;
        }
        else{
        	
        dhEmi = dhEmi+"T"+sHora+":"+sAuxMinuto+":"+fnFormatarValor("%02d", iAuxSegundos-5);
        }
		
		xml.append("<EnvioEvento>");
		
			//Adiciona o modelo do documento
			xml.append("<ModeloDocumento>");
	        xml.append("NFCe");
	        xml.append("</ModeloDocumento>");
	        
	        //Adiciona a versao
	        xml.append("<Versao>");
	        xml.append("1.00");
	        xml.append("</Versao>");
	        
			xml.append("<Evento>");
	        
	            //Adiciona CNPj
				xml.append("<NtfCnpjEmissor>");
				xml.append(sCnpj);
				xml.append("</NtfCnpjEmissor>");
				
				//Adiciona o numero da nota
				xml.append("<NtfNumero>");
		        xml.append(iNumeroNF);
		        xml.append("</NtfNumero>");
		        
		        //Adiciona a serie
		        xml.append("<NtfSerie>");
		        xml.append(iSerie);
		        xml.append("</NtfSerie>");
		        
		        //Adiciona o tipo de Ambiente
				xml.append("<tpAmb>");
				xml.append(sTpAmb);
				xml.append("</tpAmb>");
				
				//Adiciona a chave de acesso
				if(!fnTaVazio(sChaveAcesso)){
			        xml.append("<ChaAcesso>");
			        xml.append(sChaveAcesso);
			        xml.append("</ChaAcesso>");
		        }
				
				//Abre a sessao de informacoes do evento
		        xml.append("<EveInf>");
		        
		        //Adiciona a data e hora do evento
		        xml.append("<EveDh>");
		        xml.append(dhEmi);
		        xml.append("</EveDh>");

		        //Adiciona o fuso horario
		        xml.append("<EveFusoHorario>");
		        xml.append(sDifGMT);
		        xml.append("</EveFusoHorario>");
		        
		        //Adiciona o tipo do evento
		        xml.append("<EveTp>");
		        xml.append("110111");
		        xml.append("</EveTp>");
		       
		        //Adiciona a sequencia do evento
		        xml.append("<EvenSeq>");
		        xml.append("1");
		        xml.append("</EvenSeq>");
		        
		        //Abre o detalhe do evento
		        xml.append("<Evedet>");
		        
		        //Adiciona a descricao do evento
		        xml.append("<EveDesc>");
		        xml.append("Cancelamento");
		        xml.append("</EveDesc>");
		        
		        if(!fnTaVazio(sMotivo)){
		        //Adiciona a justificativa
			    xml.append("<EvexJust>");
		        xml.append(sMotivo);
		        xml.append("</EvexJust>");
		        }
		        else{
		        	 // An empty reason falls back to a fixed justification.
		        	 xml.append("<EvexJust>");
				     xml.append("Cancelamento de NFCe");
				     xml.append("</EvexJust>");
		        }
		        	
		        
		        
		        //Adiciona o protocolo
		        if(!bMonitor)
		        {
			        if(!fnTaVazio(sProtocoloAutorizacao))
			        {
				        xml.append("<EvenProt>");
				        xml.append(sProtocoloAutorizacao);
				        xml.append("</EvenProt>");
		        	}
		        }		        
						
					//Fecha as sessoes Evedet e EveInf
				xml.append("</Evedet>");
				
				xml.append("</EveInf>");
				//Fecha a Sessao Evento
			xml.append("</Evento>");
			
		xml.append("</EnvioEvento>");
		
		sNT = xml.toString();
		
		String sLocalGravacao 	= pesquisarValor("CONFIGURACAO\\LocalArquivos",1);
		//Apaga o arquivo anterior de cancelamento
		fnApagarLocalArquivo("XMl_Cancelamento.xml");

		//Grava o XML de cancelamento
	    fnGravarLocalArquivo(sNT, "XMl_Cancelamento", ".xml", sLocalGravacao, 1);
		
		return sNT;
	}
}
