package br.com.tellevia.framework.mobile.gne.nfce;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Utils;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * Classe que implementa um tipo de cupom NFC-e ( Nota Fiscal de Consumo
 * Eletrônica ) 
 *
 */
public class NFCe extends Utils {	

	//campos utilizados para inserir informacoes adicionais a nota fiscal (como
	//troco, valor pago e texto livre)
	private HashMap<String, String> parametrosAdicionais = new HashMap<String, String>();
		
	public String fnGerarQRCodeNT(String NFeCanc) {		
		//string que representa o xml da nota
		String xml = NFeCanc;
		
		//pega o conjunto de tags dentro de total
		String total = fnRetornarValorTagXML(xml, "total");
		
		//pega o valor de chave de acesso
		String cNF = pesquisarValor("NFCE\\ChaveAcesso", 1);
		
		//pega o tipo de ambiente
		String tpAmb = pesquisarValor("CONFIGURACAO\\TipoAmbiente", 1);
		
		//pega o id do Token de nota tecnica
		String cidToken = pesquisarValor("CONFIGURACAO\\IdToken", 1);
		
		//pega o Token de nota tecnica
		String ctoken = pesquisarValor("CONFIGURACAO\\Token", 1);
		
		//pega o valor total da nota
		String vNF = fnRetornarValorTagXML(total, "vNF");
		
		//pega o valor do total do ICMS
		String vICMS = fnRetornarValorTagXML(total, "vICMS");
		
		//pega a data de emissao
		String dhEmi = fnRetornarValorTagXML(xml, "dhEmi");
		dhEmi = String.format("%040x", new BigInteger(dhEmi.getBytes()));
		
		//pega o valor do Digest Value
		String digVal = tratarDigValue(xml);
		
		//define a informacao de DigVal estendida
		setInfoEstendida(7, digVal);
		
		
		digVal = String.format("%040x", new BigInteger(digVal.getBytes()));
		
		//tag do QRCODE
		String qrCode = "";
		String cDest = "";
		
		//pesquisa se a nota tem a tag dest (destinatario)
		if(xml.contains("dest")) {
			
			//retorna a informacao da tag dest
			String dest = fnRetornarValorTagXML(xml, "dest");
			
			//verifica se existe a tag CNPJ dentro de dest
			if(dest.contains("CNPJ")) {
				
				//retorna a informaca do cnpj
				cDest = fnRetornarValorTagXML(dest, "CNPJ");
			}
			//verifica se existe a tag CPF 
			else if(dest.contains("CPF")) {
				
				//retorna a informacao do cpf
				cDest = fnRetornarValorTagXML(dest, "CPF");
			}
			//verifica se é estrangeiro
			else if(dest.contains("idEstrangeiro")) {
				
				//retorna o valor da identificacao estrangeira
				cDest = fnRetornarValorTagXML(dest, "idEstrangeiro");
			}
		}
		
		//verifica se o destinatario tem cnpj , cpf ou idEstrangeiro vazio
		if(!fnTaVazio(cDest)) {
			
			//monta a string inicial do qrcode
			qrCode = "chNFe=" + cNF + "&nVersao=100&tpAmb=" + tpAmb + "&cDest=" + cDest + "&dhEmi=" + dhEmi + "&vNF=" + 
		            vNF + "&vICMS=" + vICMS + "&digVal=" + digVal + "&cIdToken=" + cidToken + ctoken;
		}
		else {
			
			//nao concatena a string cDest
			qrCode = "chNFe=" + cNF + "&nVersao=100&tpAmb=" + tpAmb + "&dhEmi=" + dhEmi + "&vNF=" + 
		            vNF + "&vICMS=" + vICMS + "&digVal=" + digVal + "&cIdToken=" + cidToken + ctoken;
		}
		
		//inicio hash
		String inicioHash = qrCode;
		String hash107 = qrCode;
		
		try {
			
			//cria o objeto para criptografar em sha1
			MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
			
			//atualiza a String para comparacao do hash (String codigo CSC + Restante)
			sha1.update(hash107.getBytes());
			
			//exceute o algoritmo para o calculo do hash
			byte[] messageDigest = sha1.digest();
			inicioHash = "";
			
			// Create Hex String
			for(int i = 0; i < messageDigest.length; i++) {
				
				//concatena o valor do Hash
				int b = messageDigest[i] & 0xff;
				
				String stringHex = Integer.toHexString(b);
				
				if(stringHex.length() == 1)
					stringHex = "0" + stringHex;
				
				inicioHash += stringHex.toUpperCase();
			}
			
		} catch (NoSuchAlgorithmException e) {
			
			e.printStackTrace();
		}

		//pesquisa a Uf
		String cUF = pesquisarValor("EMIT\\ENDEREMIT\\UF", 1);
		
		//pega o endereco de producao ou homologacao de acordo com o tipo de ambiente
		String urlQR = pesquisarValor((tpAmb.equals("1")?"URLS\\" + cUF + "\\Producao":( tpAmb.equals("2")? "URLS\\" + cUF + "\\Homologacao":"https://simula.invoicy.com.br/awsrecepcaonfce.aspx?wsdl" )), 1);
		
		//String que possui o codigo de resposta rapida aberto
		String newQRCode = "";
		
		//verifica se existe algum valor no campo CNPJ ou CPF
		if(fnTaVazio(cDest)) {
			
			// adiciona os parametros ao QRCode concatenando com o endereco para validacao no portal da nota
			newQRCode = urlQR + "?chNFe=" + cNF + "&nVersao=100&tpAmb=" + tpAmb + "&dhEmi=" + dhEmi + "&vNF=" + 
				vNF + "&vICMS=" + vICMS + "&digVal=" + digVal + "&cIdToken=" + cidToken + "&cHashQRCode=" + inicioHash;
			
		}
		else {
			
			//adiciona o parametro cDest ao endereco para validacao na url
			newQRCode = urlQR + "?chNFe=" + cNF + "&nVersao=100&tpAmb=" + tpAmb + "&cDest=" + cDest + "&dhEmi=" + dhEmi + "&vNF=" + 
				vNF + "&vICMS=" + vICMS + "&digVal=" + digVal + "&cIdToken=" + cidToken + "&cHashQRCode=" + inicioHash;
			
		}

		//Se NT versao 4.0 ira adicionar o link adicional no tabela suplementar
		String infNFSupl = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1).equals("4.00")?
			
			"<infNFeSupl><qrCode><![CDATA[" + newQRCode + "]]></qrCode><urlChave>" + urlQR + "</urlChave></infNFeSupl>"
		:	
			"<infNFeSupl><qrCode><![CDATA[" + newQRCode + "]]></qrCode></infNFeSupl>";
		return infNFSupl;
	}
	public String fnIniciarContingencia(boolean bCriptografar) {
		
		//declara as variaveis
		String xml;
		
		//grava na TAG tpEmis 9 - Contingencia Offline NFC-e
		RegAlterarValor("IDE\\tpEmis", "9", 1);
		
		//pega o valor de CNPJ da tag do XML
		String cnpj = pesquisarValor("EMIT\\CNPJ", 1);
		
		//monta a chave de acesso
		String chaveAcesso = montarChaveAcesso();
		
		//define a informacao estendida da chave de acesso
		setInfoEstendida(3, chaveAcesso);
		
		//gera o arquivo xml para envio
		xml = fnGerarXMLEnvio(2);
		
		//verifica se deve salvar o arquivo xml e pdf gerado
		if(pesquisarValor("CONFIGURACAO\\SalvarXMLPDF", 1).equals("1") )
			gerarPdf(xml, chaveAcesso + "_XML");

		//verifica se vai criptografar
		if(bCriptografar){
			
			//cripiografa o XML de contingencia para o envio posterior
			fnCriptografarContOff(xml, chaveAcesso + ".ctg", cnpj);
		}
		
		//verifica se o tag de historico de xml esta habilitada
		if(pesquisarValor("CONFIGURACAO\\HistoricoXML", 1).trim().equals("1") && !xml.trim().isEmpty()){
		
			//grava o arquivo localmente
			fnGravarLocalArquivo(xml, chaveAcesso, ".xml", "", 1);
		}

		//retorna o xml
		return xml;
	}
	public void fnCriptografarContOff(String xml, String nomeArquivo, String cnpj) {
		
		//pega o byte do xml gerado em contingencia 
		byte[] arquivoConteudo = xml.getBytes();
		
		//pega a senha para o criptografamento
		byte[] senhaConteudo = cnpj.getBytes();
		
		//array de bytes para receber os dados criptografados
		byte[] arquivoCriptografado = new byte[arquivoConteudo.length];
		//contador de caractere da senha
		int val = 0;
		//byte de conteudo senha
		byte conteudoSenha;

		for (int i = 0; i < arquivoConteudo.length; i++) {

			//byte original do arquivo
			int byteArquivo = arquivoConteudo[i];

			//reinicia o contador da senha ao chegar no fim
			if (senhaConteudo.length == val)	
				
				val = 0; 
			
			//pega o byte da senha no contador
			conteudoSenha = senhaConteudo[val];
			
			//incrementa 1 no contador do conteudo da senha
			val++;
			
			//soma 87 ao byte original do arquivo e o byte da senha subtraido de 3
			arquivoCriptografado[i] = (byte) (byteArquivo + 87 +
				((int) conteudoSenha - 3));
		}		
		
		//gerar arquivo na memoria interna
		gerarArquivoBytes(arquivoCriptografado, nomeArquivo);
	}
	
	public static String fnDescriptografarContOff(byte[] arquivoConteudo, String cnpj) {
		
		//String com o xml descriptografado
		String retDescriptografado = "";
		
		//bytes da senha usada na criptografia
		byte[] senhaConteudo = cnpj.getBytes();		
		
		byte[] textoDescriptografado = new byte[arquivoConteudo.length + 10];
		
		//contador para o byte de conteudo da senha
		int val = 0;
		//byte com o conteudo de senha
		byte conteudoSenha;
		
		for(int i = 0; i < arquivoConteudo.length; i++){
			
			//byte criptografado do arquivo
			int byteArquivo = arquivoConteudo[i];
			
			//reinicia o contador da senha ao chegar no fim
			if(senhaConteudo.length == val)
				val = 0;
						
			conteudoSenha = senhaConteudo[val];
			
			val++;			
			
			textoDescriptografado[i] = (byte) (byteArquivo - 87 -
				((int) conteudoSenha - 3));
		}
		
		try{
			//define a String como conteudo do arquivo
			retDescriptografado = new String(textoDescriptografado, "ISO-8859-1");
		}
		
		catch(Exception e){
			
			e.getMessage();			
			retDescriptografado = null;
		}
		
		//remove o cabecalho do XML
		retDescriptografado = retDescriptografado.replace(
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "");
		
		//retorna o xml descriptografado
		return retDescriptografado;
	}
	
	public String fnGerarCancelamento(String nNF, String serie, String chNFe, String CNPJCPF, String Motivo) throws TelleviaException {		
		//String de retorno
		String retorno = "";
		
		try{
			
			//verifica se o cupom esta fechado
			if(fnVerificarEstadoNota() >=1 && fnVerificarEstadoNota() <=4 ){
				
				//muda o estado para cupom FechadoNF
				RegAlterarValor("CONFIGURACAO\\EstadoCFe", "6", 1);
				
				//retorna com a exececao mandando sucesso para mudar o estado
				throw new TelleviaException(1, "Encerramento realizado com sucesso");
			}
			
			//verifica o motivo para retirar os caracteres especiais
			Motivo = Utils.fnTratarCaracteresEspeciais(Motivo, 1);
			
			//verificar se foi enviado um parametro vazio de acordo com a documentacao
			if( fnTaVazio(nNF) && fnTaVazio(serie) &&
				fnTaVazio(chNFe) && fnTaVazio(CNPJCPF) && fnTaVazio(Motivo) ){
				
				//cria objeto para pegar a nota
				int int_nNF = Integer.valueOf(pesquisarValor("IDE\\nNF", 1));
				int_nNF -= 1;
				
				//retirando a ultima NF gerada
				nNF = "" + int_nNF;
				
				//pega o valor da serie da nota
				serie = pesquisarValor("IDE\\Serie", 1);
				
				//pega a chave acesso da nota atual
				chNFe = pesquisarValor("NFCE\\ChaveAcesso", 1);
				
				//gera o XML de cancelamento
				retorno = fnGerarXMLCancelamento(nNF, serie, chNFe, "", Motivo, false);
			}
			
			//senao verifica se todos os parametros estao vazios
			else {
				
				if( fnTaVazio(nNF) && fnTaVazio(serie) && fnTaVazio(chNFe) ){
					
					throw new TelleviaException(-99, "Erro na quantidade de parametros informados");
				}
				
				//gera o xml de cancelamento
				retorno = fnGerarXMLCancelamento(nNF, serie, chNFe, CNPJCPF, Motivo, false);
			}
		}
		
		catch(TelleviaException d){
			
			//retorna a excecao
			throw d;
		}
		
		
		return retorno;
	}
	public String fnGerarCancelamentoContingencia(String nNF, String serie, String chNFe, String Motivo){
		
		//String de retorno
		String xml = "";
		
		try{
			
			//verifica se o cupom esta fechado
			if(fnVerificarEstadoNota() >=1 && fnVerificarEstadoNota() <=4 ){
				
				//muda o estado para cupom FechadoNF
				RegAlterarValor("CONFIGURACAO\\EstadoCFe", "6", 1);
				
				//retorna com a exececao mandando sucesso para mudar o estado
				throw new TelleviaException(1, "Encerramento realizado com sucesso");
			}
			
			//verifica o motivo para retirar os caracteres especiais
			Motivo = Utils.fnTratarCaracteresEspeciais(Motivo, 1);
			
			//verificar se foi enviado um parametro vazio de acordo com a documentacao
			if( fnTaVazio(nNF) && fnTaVazio(serie) &&
				fnTaVazio(chNFe) && fnTaVazio(Motivo) ){
				
				//cria objeto para pegar a nota
				int int_nNF = Integer.valueOf(pesquisarValor("IDE\\nNF", 1));
				int_nNF -= 1;
				
				//retirando a ultima NF gerada
				nNF = "" + int_nNF;
				
				//pega o valor da serie da nota
				serie = pesquisarValor("IDE\\Serie", 1);
				
				//pega a chave acesso da nota atual
				chNFe = pesquisarValor("NFCE\\ChaveAcesso", 1);
				
				//gera o XML de cancelamento
				xml = fnGerarXMLCancelamento(nNF, serie, chNFe, "", Motivo, true);
			}
			
			else{
				
				xml = fnGerarXMLCancelamento(nNF, serie, chNFe, "", Motivo, true);
			}
			
			//passa para String auxiliar
			String pNF = nNF;
			String pSerie = serie;
			String pChNFe = chNFe;
			
			//verifica se o historico de xml esta habilitado
			if(pesquisarValor("CONFIGURACAO\\HistoricoXML", 1).trim().equals("1") && xml != null){
				
				//grava o xml de cancelamento no historico do sistema
				fnGravarLocalArquivo(xml, "Canc" + fnRetornarValorTagXML(xml, "ChaAcesso") , ".xml", "", 1);
			}
			
			//salva os arquivos pdf e xml do cancelamento em contingencia
			if(pesquisarValor("CONFIGURACAO\\SalvarXMLPDF", 1).equals("1") ){
				
				//pega o valor do CNPJ da nota
				String cnpj = pesquisarValor("EMIT\\CNPJ", 1);
				
				//gera o pdf do xml de cancelamento
				gerarPdf(xml, cnpj + pNF + pSerie + "_XML");				
			}
			
			//String do CNPJ
			String cnpj = pesquisarValor("EMIT\\CNPJ", 1);
			
			//pega o nome da impressora setado no registro
			String impressora = pesquisarValor("CONFIGURACAO\\Impressora", 1);
			
			//cria o StringBuffer de retorno
			StringBuffer retorno = new StringBuffer();
			
			fnCriptografarContOff(xml, cnpj + "_" + pSerie + pNF + ".ctgCanc", cnpj);
			
			//funcao que envia o cancelamento
			cancelarNFCe(pNF, pSerie, pChNFe, "", retorno, impressora, true);
			
			//retorna o XML de retorno
			return retorno.toString();
			
		}
		
		catch(TelleviaException d){
			
			//retorna a excecao
			throw d;
		}
	}


	public String fnGerarInutilizacao(String nNFIni, String nNFFin, String serie, String justificativa) {
		
		//StringBuffer 
		StringBuffer inutilizar = new StringBuffer();
		//String de retorno
		String retorno = "";
		
		try{
			
			//verifica se os parametros obrigatorios estao preenchidos
			if( fnTaVazio(nNFIni) || fnTaVazio(nNFFin) ||
				fnTaVazio(serie) || fnTaVazio(justificativa) ){
				
				//retorna a excecao
				throw new TelleviaException(-99, "Parametros obrigatorios nao preenchidos");
			}
			
			//pega o tipo do ambiente
			String ambiente = pesquisarValor("CONFIGURACAO\\TipoAmbiente", 1);
			
			//pega o CNPJ
			String cnpj = pesquisarValor("EMIT\\CNPJ", 1);
			
			//verifica o motivo para retirar os caracteres especiais
			justificativa = Utils.fnTratarCaracteresEspeciais(justificativa, 1);
			
			//gera o StringBuffer
			inutilizar.append("<Inutilizacao>");
				inutilizar.append("<ModeloDocumento>NFCe</ModeloDocumento>");//NFC-e
				inutilizar.append("<Versao>").append("3.10").append("</Versao>");//versao
				inutilizar.append("<CnpjEmissor>").append(cnpj).append("</CnpjEmissor>");//cnpj
				inutilizar.append("<tpAmb>").append(ambiente).append("</tpAmb>");//tipoAmbiente
				inutilizar.append("<NumeroInicial>").append(nNFIni).append("</NumeroInicial>");//numero inicial nota
				inutilizar.append("<NumeroFinal>").append(nNFFin).append("</NumeroFinal>");//numero final da nota
				inutilizar.append("<Serie>").append(serie).append("</Serie>");//serie da nota
				inutilizar.append("<Justificativa>").append(justificativa).append("</Justificativa>");//justificativa
			inutilizar.append("</Inutilizacao>");//fim do XML
			
			//gera a String de retorno
			retorno = inutilizar.toString();
			
			//apaga o arquivo caso exista
			apagarArquivo("XML_Inutilizacao.xml");
			
			//grava o arquivo do xml de inutilizacao
			gerarArquivo(retorno, "XML_Inutilizacao.xml");
		}
		
		catch(TelleviaException d){
			
			//retorna a excecao
			throw d;
		}
		
		return retorno;
	}

	public String fnGerarDescarte(String numero, String serie) {
		
		//StringBuffer 
		StringBuffer inutilizar = new StringBuffer();
		//String de retorno
		String retorno = "";
		
		try{
			
			//verifica se os parametros obrigatorios estao preenchidos
			if( fnTaVazio(numero) || fnTaVazio(serie)){
				
				//retorna a excecao
				throw new TelleviaException(-99, "Parametros obrigatorios nao preenchidos");
			}
			
			//pega o tipo do ambiente
			String ambiente = pesquisarValor("CONFIGURACAO\\TipoAmbiente", 1);
			
			//pega o CNPJ
			String cnpj = pesquisarValor("EMIT\\CNPJ", 1);
			
			//gera o StringBuffer
			inutilizar.append("<DescartarDocumento>");
			inutilizar.append("<ModeloDocumento>NFCe</ModeloDocumento>");//NFC-e
			inutilizar.append("<tpAmb>").append(ambiente).append("</tpAmb>");//tpAMB
			inutilizar.append("<CNPJ_emit>").append(cnpj).append("</CNPJ_emit>");//CNPJ
			inutilizar.append("<Numero>").append(numero).append("</Numero>");
			inutilizar.append("<Serie>").append(serie).append("</Serie>");
			inutilizar.append("</DescartarDocumento>");//fim do XML
			
			//gera a String de retorno
			retorno = inutilizar.toString();
			
			//apaga o arquivo caso exista
			apagarArquivo("EnvioWS.xml");
			
			//grava o arquivo do xml de descarte
			gerarArquivo(retorno, "EnvioWS.xml");
			
		}
		
		catch(TelleviaException d){
			
			//retorna a excecao
			throw d;
		}
		
		return retorno;
		
		
	}

	public String fnRetornarInformacao(String xml, String indice) {
		
		//String de retorno
		String info = "";
		
		try{
			
			//pega o indice 
			int i = Integer.valueOf(indice);
			
			//verifica o indice da informacao no retorno da sefaz
			if(i == 1){
				
				//monta string da tag DocSitDescricao
				info = "<DocSitDescricao>" + fnRetornarValorTagXML(xml, "DocSitDescricao") + "</DocSitDescricao>";
			}
			
			else if(i == 2){
				
				//monta a string da tag DocSitCodigo
				info = "<DocSitCodigo>" + fnRetornarValorTagXML(xml, "DocSitCodigo") + "</DocSitCodigo>";
			}
			
			else if(i == 3){
				
				//monta a string da tag DocXMLLink
				info = "<DocXMLLink>" + fnRetornarValorTagXML(xml, "DocXMLLink") + "</DocXMLLink>";
			}
			
			else if(i == 4){
				
				//monta a string da tag DocDataEmissao
				info = "<DocDataEmissao>" + fnRetornarValorTagXML(xml, "DocDataEmissao") + "</DocDataEmissao>";
			}
			
			else if(i == 5){
				
				//monta a string da tag DocCNPJDestinatario
				info = "<DocCNPJDestinatario>" + fnRetornarValorTagXML(xml, "DocCNPJDestinatario") + "</DocCNPJDestinatario>";
			}
			
			else if(i == 6){
				
				//monta a string da tag DocNomeDestinatario
				info = "<DocNomeDestinatario>" + fnRetornarValorTagXML(xml, "DocNomeDestinatario") + "</DocNomeDestinatario>";
			}
			
			else if(i == 7){
				
				//monta a string da tag DocVlrTotal
				info = "<DocVlrTotal>" + fnRetornarValorTagXML(xml, "DocVlrTotal") + "</DocVlrTotal>";
			}
			
			else if(i == 8){
				
				//monta a string da tag DocModelo
				info = "<DocModelo>" + fnRetornarValorTagXML(xml, "DocModelo") + "</DocModelo>";
			}
			
			else if(i == 9){
				
				//monta a string da tag DocNumero
				info = "<DocNumero>" + fnRetornarValorTagXML(xml, "DocNumero") + "</DocNumero>";
			}
			
			else if(i == 10){
				
				//monta a string da tag DocSerie
				info = "<DocSerie>" + fnRetornarValorTagXML(xml, "DocSerie") + "</DocSerie>";
			}
			
			else if(i == 11){
				
				//monta a string da tag DocChaAcesso
				info = "<DocChaAcesso>" + fnRetornarValorTagXML(xml, "DocChaAcesso") + "</DocChaAcesso>";
			}
			
			else if(i == 12){
				
				//monta a string da tag dhRecbto
				info = "<dhRecbto>" + fnRetornarValorTagXML(xml, "dhRecbto") + "</dhRecbto>";
			}
			
			//verifica o 13 para retornar as principais informacoes do QR Code
			else if(i == 13){
				
				//concatena toda a string com as principais informacoes da chave acesso da sefaz
				info  = "<DocSitDescricao>" + fnRetornarValorTagXML(xml, "DocSitDescricao") + "</DocSitDescricao>" +
				"<DocSitCodigo>" + fnRetornarValorTagXML(xml, "DocSitCodigo") + "</DocSitCodigo>" +
				"<DocXMLLink>" + fnRetornarValorTagXML(xml, "DocXMLLink") + "</DocXMLLink>" +
				"<DocDataEmissao>" + fnRetornarValorTagXML(xml, "DocDataEmissao") + "</DocDataEmissao>" +
				"<DocCNPJDestinatario>" + fnRetornarValorTagXML(xml, "DocCNPJDestinatario") + "</DocCNPJDestinatario>" +
				"<DocNomeDestinatario>" + fnRetornarValorTagXML(xml, "DocNomeDestinatario") + "</DocNomeDestinatario>" +
				"<DocVlrTotal>" + fnRetornarValorTagXML(xml, "DocVlrTotal") + "</DocVlrTotal>" +
				"<DocModelo>" + fnRetornarValorTagXML(xml, "DocModelo") + "</DocModelo>" +
				"<DocNumero>" + fnRetornarValorTagXML(xml, "DocNumero") + "</DocNumero>" +
				"<DocSerie>" + fnRetornarValorTagXML(xml, "DocSerie") + "</DocSerie>" +
				"<DocChaAcesso>" + fnRetornarValorTagXML(xml, "DocChaAcesso") + "</DocChaAcesso>" +
				"<dhRecbto>" + fnRetornarValorTagXML(xml, "dhRecbto") + "</dhRecbto>";
			}
			
			//gera o PDF do XML da nota
			else if(i == 14){
				
				//divide o XML pegando a parte do XML
				String[] xmlFiliais = separarXmlRet64(xml);
				
				//grava o PDF
				gerarPdf(xmlFiliais[0], xmlFiliais[2] + "_XML");
			}
			
			//gera o arquivo formatado de DANFE NFC-e XML
			else if(i == 15){
				
				//StringBuffer
				StringBuffer xmlFormatado = new StringBuffer();
				
				//divide o xml e o danfe codificado em Base64
				String[] xmlFiliais = separarXmlRet64(xml);
				
				//apaga o arquivo caso exista
				apagarArquivo("EnvioWSConsulta.xml");
				
				//gera o arquivo xml para gravar no calculo do PDF
				gerarArquivo(xmlFiliais[0].trim(), "EnvioWSConsulta.xml");
				
				//gera o DANFE da nota ja autorizada
				String value = gerarArquivoFormatadoPDF_Nfce("EnvioWSConsulta.xml", xmlFiliais[1].trim(), xmlFormatado);
				
				//grava o PDF de acordo com o caminho de acesso
				gerarPdf(xmlFormatado.toString(), xmlFiliais[2].trim() + "_DANFE", value, 1);
			}
			
			else if(i == 16){
				
				//gera o protocolo
				info  = "<DocProtocolo>" + fnRetornarValorTagXML(xml, "DocProtocolo") + "</DocProtocolo>";
			}
			
			//retorna o xmlRet e a URL do QRCode
			else if(i == 17){
				
				//divide o xml e o danfe codificado em Base64
				String[] xmlInfo = separarXmlRet64(xml);
				//String de xmlRet
				String xmlRet = xmlInfo[0];
				//String de QRCode
				String qrCode = xmlInfo[2];
				
				//verifica se a nota tem o codigo 101
				if(xmlInfo[4].equals("101"))
					xmlRet += "\n\n\n" + xmlInfo[3];
				
				info = xmlRet + D_PIPE + qrCode;
			}
			
			//senao vai para a execao de indice nao existente
			else {
				
				throw new TelleviaException(-11, "Erro ao procurar indice e/ou indice inexistente");
			}
		}
		
		catch(TelleviaException d){
			
			//retorna a excecao
			throw d;
		}
		
		return info;
	}
	
	public String fnValidarParamentrosImpressao(String cMsg, String cNFEOrXMLOrPath, String cTXTImp, int iTamLinMsg, String cNomImp, int iTipoNF, String cFlagPList) {

		//Verifica o tamanho das strings
		if (cTXTImp.length() > 500      || 
			cFlagPList.length() > 500   || 
			String.valueOf(iTipoNF).length() > 2 || 
			String.valueOf(iTamLinMsg).length() > 2  || 
			cMsg.trim().equals("")){
			throw new TelleviaException("Erro no preenchimento dos parametros.");
		}
		
		//Verifica se esta indo o caracter do tipo valido de acordo com a documentacao
		if(iTipoNF < 1 || iTipoNF > 5){
			throw new TelleviaException("Valor iTipoNF apenas entre 1 e 5.");
		}
		if(!cFlagPList.trim().equals("")){

			//separa os parametros adicionais
			String[] variablesArray = cFlagPList.split("\\;");

			//percorre o for
			for (String elemento : variablesArray) {

				//verifica se e o valor do pagamento
				if (elemento.toUpperCase().contains("VALORPGTO")) {
					//insere no hash
					parametrosAdicionais.put("VALORPGTO", elemento.split("\\=")[1]);
				}
				
				//verifica se e o troco
				else if (elemento.toUpperCase().contains("TROCO")) {
					parametrosAdicionais.put("TROCO",
							elemento.split("\\=")[1]);
					
					//grava no registro o valor do troco
					RegAlterarValor("CONFIGURACAO\\TrocoUltimaNFCe",
							elemento.split("\\=")[1], 1);
				}
				
				//verifica se e o texto livre
				else if (elemento.toUpperCase().contains("TXTLIVRE")) {
					parametrosAdicionais.put("TXTLIVRE",
							elemento.split("\\=")[1]);
				}
				
				//verifica se e a quantidade de linhas do texto livre
				else if (elemento.toUpperCase().contains("QTDLINHAS")) {
					parametrosAdicionais.put("QTDLINHAS",
							elemento.split("\\=")[1]);
				}
				
				//verifica se e a mensagem da Lei da impostos
				else if (elemento.toUpperCase().contains("LEIIMP")) {
					parametrosAdicionais.put("LEIIMP",
							elemento.split("\\=")[1]);
				}
			}
		}

		//Verifica se o que foi passado nesse parametro e um XML ou o path de um xml dentro da memoria interna
		if (cNFEOrXMLOrPath.trim().contains("><") || cNFEOrXMLOrPath.trim().equals("") || 
			cNFEOrXMLOrPath.trim().equals("OFFLINE")) {
			return cNFEOrXMLOrPath;
		}
		else {
			return fnVerificarPathArquivoXML(cNFEOrXMLOrPath, 1);
		}
	}
	
	public int fnSeparaInformacaoCancelamento(String cXML, String cRetorno,
			int iTipo, char[] cCNPJ, char[] cSerie, char[] cNumDoc,
			char[] cChaveAcesso, char[] cNumRecibo, char[] cNomeEvento) {
		try {
			
			//aceita apenas iTipo 1 ou 2
			if(iTipo != 1 && iTipo != 2){
				throw new TelleviaException(-1, "Erro ao efetuar leitura do XML de cancelamento");
			}
			
			//variaveis
			String pCNPJ, pSerie, pNumeroDoc, pChaveAcesso, pNumeroRecibo, pSubNomeEvento;
			
			//retorna o valor CNPJ
			pCNPJ = fnRetornarValorTagXML(cXML, "NtfCnpjEmissor");

			//retorna a tag ChaAcesso
			pChaveAcesso = fnRetornarValorTagXML(cXML, "ChaAcesso");
			
			//retorna os valores
			pNumeroDoc = fnRetornarValorTagXML(cRetorno, "DocNumero");
			pSerie = fnRetornarValorTagXML(cRetorno, "DocSerie");
			pNumeroRecibo = fnRetornarValorTagXML(cRetorno, "DocProtocolo");
			pSubNomeEvento = fnRetornarValorTagXML(cRetorno, "SitCodigo");
			
			//copia os valores para os arrays de saida
			fnStringToChar(pCNPJ, cCNPJ);
			fnStringToChar(pChaveAcesso, cChaveAcesso);
			fnStringToChar(pSerie, cSerie);
			fnStringToChar(pNumeroDoc, cNumDoc);
			fnStringToChar(pNumeroRecibo, cNumRecibo);
			fnStringToChar(pSubNomeEvento, cNomeEvento);
			
		} catch (TelleviaException d) {
			
			//retorna a d
			throw d;
		}
		
		return 1;
	}
	
	public int fnAvisoErro(StringBuilder Codigo, StringBuilder Mensagem) {
		
		try {
			
			//verifica se tem o codigo e a mensagem de erro
			if (fnTaVazio(retWS[9]) || fnTaVazio(retWS[5])) {
				
				throw new TelleviaException(-1, "Erro ao retornar codigo e descricao");
			}
			
			//gera o valores
			Codigo.append(retWS[9]);
			Mensagem.append(retWS[5]);
			
		} catch (TelleviaException d) {
			
			//retorna a exceção
			throw d;
		}
		
		return 1;
	}
	
	public int fnVerificarRetornoContingencia(String cNFCe, String cRet, String cPathOfContOff, int iTipo){
		
		//Variavel de retorno
		int iRet = 1;
		
		//String de retorno
		String resp = "";
		
		try {
			
			//ler arquivo temporario de contingencia
			resp = fnLerArquivoTexto("RetornoWSContingencia.txt");
		}
		
		catch (TelleviaException e) {
			resp = "";
		}
		
		try {
			
			//verifica o codigo do retorno
			int iCodigo = verificaCodigo(iTipo, cRet);
			
			//em contingencia so podera ENVIAR: 100, 101, 102, 105, 109 e 150
			if(iCodigo == 100 || iCodigo == 101 || iCodigo == 102 ||
				iCodigo == 105 || iCodigo == 109 || iCodigo == 150){
				
				//apaga o arquivo
				fnApagarLocalArquivo(cPathOfContOff);
				
				//deleta o arquivo de parametros
				fnApagarLocalArquivo(cPathOfContOff.replace(".ctg", ".ctgParam"));
				
				//define o retorno de acordo com o codigo
				iRet = ( iCodigo == 105 || iCodigo == 150 ? 3 : 1 );
			}
			else {
				
				//throw com excecao do erro do servidor
				throw new TelleviaException(-1, "Erro encontrado: Erro ao executar o metodo");
			}
		}
		
		catch (TelleviaException d) {
			
			//retorna a excecao
			throw d;
		}
		
		//grava o retorno e a nota enviada
		gerarArquivo(resp + cRet + "\n", "RetornoWSContingencia.txt");
		
		//retorna a variavel de retorno
		return iRet;
	}
	
	public int fnVerificarRetornoContingencia(int iIndice, int iTipo, String[] pRet, String[] cPathOfContOff, StringBuffer Mensagem){
		
		//Variavel de retorno
		int iRet = -1;
		
		//contador de erros
		int z = 0;
		
		//array de solucao de erros.
		String[] solERR = new String[iIndice];
		
		//String de retorno
		String resp = "";
		
		for(int i = 0; i < iIndice; i++){
			
			try {
				
				//verifica o codigo do retorno
				int iCodigo = verificaCodigo(iTipo, pRet[i]);
				
				//em contingencia so podera ENVIAR: 100, 101, 102, 105, 109 e 150
				if(iCodigo == 100 || iCodigo == 101 || iCodigo == 102 ||
					iCodigo == 105 || iCodigo == 109 || iCodigo == 150){
					
					//apaga o arquivo
					fnApagarLocalArquivo(cPathOfContOff[i]);
					
					//deleta o arquivo de parametros
					fnApagarLocalArquivo(cPathOfContOff[i].replace(".ctg", ".ctgParam"));
					
					//define o retorno de acordo com o codigo
					iRet = ( iCodigo == 105 || iCodigo == 150 ? 3 : 1 );
				}
				else {
					
					//throw com excecao do erro do servidor
					throw new TelleviaException(-1, "Erro encontrado: Erro ao executar o metodo");
				}
			}
			
			catch (TelleviaException d) {
				
				//nome do arquivo e a mensagem da excecao
				solERR[z] = cPathOfContOff[i] + "-" + d.getMessage();
				
				//incrementa o contador de mensagens de erro
				z++;
			}
			//grava o retorno e a nota enviada
			resp += pRet[i];
		}

		//grava o retorno
		gerarArquivo(resp, "RetornoWSContingencia.txt");
		
		//existe mensagem de erro?
		if(z > 0){
			
			//erros de saida
			String solError = "";
			
			//percorre a lista
			for(int i = 0; i < z; i++){
				
				//atualiza a string de erro
				solError += solERR[i] + "|";
			}
			
			//grava na mensagem de erros
			Mensagem.append(solError);
			
			//insere um enter
			Mensagem.append("\n");
		}
		
		
		//retorna a variavel de retorno
		return iRet;
	}

}
