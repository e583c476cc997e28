/*
 * Acts as the entry point for SAT fiscal-receipt operations. It picks a device implementation from
 * the marcaSAT configuration value and delegates sale sending, last-sale cancellation and status
 * queries to it. It also builds the CFeCanc cancellation XML from configuration values with JDOM,
 * sends XML through ComunicacaoWS, and hands receipt formatting to a Layout. abrirComunicacao must
 * run first, because it is the only path that sets objSat, and every delegating method
 * dereferences it. Sale and cancellation share the CONFIGURACAO\\chaveConsulta value: it is
 * written here and by the device after each successful operation.
 */
package br.com.tellevia.framework.mobile.gne.sat;

import android.content.Context;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Utils;
import br.com.tellevia.framework.mobile.gne.sat.xml.Objetos;
import br.com.tellevia.framework.mobile.gne.sat.xml.Op_XmlAuxiliar;
import br.com.tellevia.framework.mobile.webservice.ComunicacaoWS;

import java.util.Arrays;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.XMLOutputter;

/**
 * Funcoes especificas do SAT (NF) para o framework mobile.
 */
public class Sat extends Utils {
	/**
	 * Being static, this one helper is shared by every Sat instance, and GerarXmlAuxiliar only
	 * delegates to it.
	 */
	public static  Op_XmlAuxiliar   xmlAuxi    = (Op_XmlAuxiliar) Objetos.getInstance(6);
	private        ComunicacaoWS    WS         = new ComunicacaoWS();
	/**
	 * Stays null until abrirComunicacao runs fnIdentificarSAT with a recognised brand.
	 */
	private        Interface_Sat    objSat     = null;
	/**
	 * Each formatting call replaces this with a fresh Layout, so no layout state carries over
	 * between receipts.
	 */
	private        Layout           objLayout  = null;
	
	
	private ComunicacaoWS getComunicacaoWS() {
		return WS;
	}

	private Interface_Sat getObjSat() {
		return objSat;
	}

	private void setObjSat(Interface_Sat objSat) {
		this.objSat = objSat;
	}

	public Layout getObjLayout() {
		return objLayout;
	}

	public void setObjLayout(Layout objLayout) {
		this.objLayout = objLayout;
	}
	
	
	/**
	 * Picks the device class from the configured brand. Any value other than "URANO" or "TELLEVIA"
	 * leaves objSat as it was, which is null if no brand was ever matched.
	 */
	private void fnIdentificarSAT() {
		String nomeMarca = pesquisarValor("CONFIGURACAO\\marcaSAT", 2);
		
		if (nomeMarca.equals("URANO")) {
			setObjSat(new Urano());
		} else if (nomeMarca.equals("TELLEVIA")) {
			setObjSat(new Tellevia());
		}
	}
	
	/**
	 * Accepts either the XML text itself, a path containing "/", or a bare file name ending in
	 * ".xml". Each form is reduced to a single-line XML string without the UTF-8 declaration. That
	 * string is passed to ComunicacaoWS, whose return code is the result.
	 */
	private int fnEnviarXML(String pszPathXML, Context ctx, int indice) throws TelleviaException {
		fnAbrirFuncao("fnEnviarXML_SAT", pszPathXML, ctx + "", indice + "");
		int funRet;

		try {
			String tempPathXML = null;
			
			/* Teste em ponteiros */
			fnAuditar("Verificando XML de envio");
			if (fnTaVazio(pszPathXML)) {
				throw new TelleviaException(-99, "Erro encontrado: Parametros invalidos ou ponteiro nulo de parametro [ pszPathXML ]"); 
			}
			
			/* Envio por StringXMl */
			if (pszPathXML.contains("><")) {
				tempPathXML = pszPathXML.replace("\r\n", "");
			} else if (pszPathXML.contains("/")) {
				/* Envio por arquivo com caminho */
				String arrOfStr[] = pszPathXML.split("/");
				// For "/sdcard/notas/venda.xml" the last segment is "venda.xml", and removing it
				// leaves the directory "/sdcard/notas/" for fnLerLocalArquivo.
				String xml = arrOfStr[arrOfStr.length - 1];

				tempPathXML = fnLerLocalArquivo(xml, pszPathXML.replace(xml, ""), 2);
				if (fnTaVazio(tempPathXML)) {
					throw new TelleviaException(-52, "Erro encontrado: Erros ao gravar/ler em arquivo temporario de XML [ " + pszPathXML + " ]");
				}
				// The declaration is removed only when it is followed by CRLF; after that every
				// remaining CRLF is dropped so the XML goes as one line.
				tempPathXML = tempPathXML.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "").replace("\r\n", "");
			} else if (pszPathXML.contains(".xml")) {
				/* Envio por arquivo sem caminho */
				tempPathXML = fnLerLocalArquivo(pszPathXML, "", 2);
				if (fnTaVazio(tempPathXML)) {
					throw new TelleviaException(-52, "Erro encontrado: Erros ao gravar/ler em arquivo temporario de XML [ " + pszPathXML + " ]");
				}
				tempPathXML = tempPathXML.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "").replace("\r\n", "");
			} else {
				throw new TelleviaException(-99, "Erro encontrado: Parametros invalidos ou ponteiro nulo de parametro [ pszPathXML ]");
			}

			funRet = getComunicacaoWS().fnEnviarXmlSat(tempPathXML, ctx, indice); 
			
		} catch (TelleviaException e) {
			throw e;
		}
		
		// Pairs with fnAbrirFuncao at entry. It is reached only on success, because every
		// TelleviaException propagates.
		return fnSairFuncao("fnEnviarXML_SAT", funRet);
	}
	
	public int fnEnviarXML_SAT(String pszPathXML, Context ctx, int indice) throws TelleviaException {
		return fnEnviarXML(pszPathXML, ctx, indice);
	}
	
	public boolean abrirComunicacao(Context context) {
		
		try {
			fnIdentificarSAT();
			// The brand is looked up again on every call, so a changed marcaSAT switches the
			// device the next time communication is opened.
			return getObjSat().abreComunicacao(context); 
			
		} catch (TelleviaException e) {
			throw e;
		}
	}

	public String enviarDados(String strDados, int indice) {
		
		try {
			return getObjSat().enviaDados(strDados, indice);
		} catch (TelleviaException e) {
			throw e;
		}
		
	}
	
	public String cancelarUltimaVenda(String chaveACancelar) {
		
		try {
			// The declaration-free string is both written to EnvioSAT.xml and sent to the device.
			// Any earlier file is deleted first so the new content replaces it.
			String Parsed = gerarXmlCancelamentoUltimaVenda(chaveACancelar).replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "");

			/* Verifica se existe arquivo gerado anteriormente, se sim o deleta*/
			apagarArquivo("EnvioSAT.xml");
			
			/* Gera arquivo xml de envio */
			gerarArquivo(Parsed, "EnvioSAT.xml");
			
			return getObjSat().cancelaUltimaVenda(Parsed);
			
		} catch (TelleviaException e) {
			throw e;
		}
		
	}
	
	public String gerarXmlCancelamentoUltimaVenda(String chaveCancelamento) {
		
		try {
			String chaveDeCancelamento = null;
					
			// A given key is stored with the "CFe" prefix for later calls, so "123" becomes
			// "CFe123". An empty key reuses whatever chaveConsulta holds, such as the key saved by
			// the last sale.
			if (!chaveCancelamento.isEmpty()) {
				chaveDeCancelamento = "CFe" + chaveCancelamento;
				RegAlterarValor("CONFIGURACAO\\chaveConsulta", chaveDeCancelamento, 2);
			} else {
				chaveDeCancelamento = pesquisarValor("CONFIGURACAO\\chaveConsulta", 2);
			}

			Document doc = new Document();
			
			/*Raiz*/
			Element raiz = new Element("CFeCanc");
			
			/*Tags*/
			Element infCFe = new Element("infCFe");
			Element ide = new Element("ide");
			Element CNPJ = new Element("CNPJ");
			Element signAC = new Element("signAC");
			Element numeroCaixa = new Element("numeroCaixa");
			Element emit = new Element("emit");
			Element dest = new Element("dest");
			Element CPF = new Element("CPF");
			Element CNPJDest = new Element("CNPJ");
			Element total = new Element("total");
			Element infAdic = new Element("infAdic");
			
			
			/* Compoe o xml*/
			raiz.addContent(infCFe);
			
			/* Atributo chave de cancelamento */
			infCFe.setAttribute("chCanc", chaveDeCancelamento);
			
			/* CNPJ da Identificacao e Atributos */
			infCFe.addContent(ide);
			ide.addContent(CNPJ);
			ide.addContent(signAC);
			ide.addContent(numeroCaixa);
			
			/* Emitente */
			infCFe.addContent(emit);
			
			/* CNPJ de Destinatario (opcional) */			
			infCFe.addContent(dest);
			// The dest group is kept only for data version "0.06" with a client document other
			// than "NAO INFORMADO"; in every other case it is removed.
			if (pesquisarValor("CONFIGURACAO\\VersaoDadosEnt", 2).equals("0.06")) {
				
				String documentoCliente = pesquisarValor("CONFIGURACAO\\CPF", 2);
				
				if (!documentoCliente.equals("NAO INFORMADO")) {
					
					// An 11-character document goes in as CPF and a 14-character one as CNPJ. Any
					// other length leaves an empty dest element.
					if (documentoCliente.length() == 11) {
						dest.addContent(CPF);
						CPF.setText(documentoCliente);
					} else if (documentoCliente.length() == 14) {
						dest.addContent(CNPJDest);
						CNPJDest.setText(documentoCliente);
					}
				} else {
					infCFe.removeContent(dest);
				}				
			} else {
				infCFe.removeContent(dest);
			}
			
			/* Grupo ide */
			CNPJ.setText(pesquisarValor("IDENTIFICACAO_CFE\\CNPJ", 2));
			// ide and its children were attached earlier. The texts set here still appear in the
			// output because JDOM holds the elements by reference.
			signAC.setText(pesquisarValor("IDENTIFICACAO_CFE\\signAC", 2));
			numeroCaixa.setText(pesquisarValor("IDENTIFICACAO_CFE\\numeroCaixa", 2));
			
			/* Grupo total */
			infCFe.addContent(total);
			
			/* Grupo inf adicionais */
			infCFe.addContent(infAdic);
			
			/* COMPOE O CONTEUDO DO XML*/
			doc.setRootElement(raiz);
			XMLOutputter padrao = new XMLOutputter();
			
			// cancelarUltimaVenda strips the leading declaration and CRLF from this output before
			// using it.
			return padrao.outputString(doc);
		} catch (TelleviaException e) {
			throw e;
		}
	}
	
	public void gerarArquivoFormatado_Sat(String fileXML, StringBuffer bpszRetOriginal) {
		
		try {
			// Mode 0 formats a sale receipt, and gerarArquivoFormatadoCanc_Sat uses mode 1 for a
			// cancellation. The printer model comes from CONFIGURACAO\\Impressora.
			setObjLayout(new Layout());
			String pszModelo = pesquisarValor("CONFIGURACAO\\Impressora", 2);
			
			getObjLayout().inicializaProcesso(pszModelo, fileXML, 0);
			getObjLayout().xmlVenda(bpszRetOriginal);
			
		} catch (TelleviaException e) {
			throw e;			
		}
	}
	
	public void gerarArquivoFormatadoCanc_Sat(String fileXML, StringBuffer bpszRetOriginal) {
		
		try {
			setObjLayout(new Layout());
			String pszModelo = pesquisarValor("CONFIGURACAO\\Impressora", 2);
			
			getObjLayout().inicializaProcesso(pszModelo, fileXML, 1);
			getObjLayout().xmlCancelamento(bpszRetOriginal);
			
		} catch (TelleviaException e) {
			throw e;			
		}
	}
	
	public void GerarXmlAuxiliar() throws TelleviaException {
		
		try {
			xmlAuxi.GerarXmlAuxiliar();
		} catch (TelleviaException e) {
			throw e;
		}
	}
	
	public String retornarInfoEstendida(String indice) {
		String retorno = null;
		// The index is parsed before the try, so a non-numeric value throws NumberFormatException
		// rather than TelleviaException.
		int valor = Integer.valueOf(indice);		
		
		try {			
			// if para garantir que o retorno ja esta preenchido
			if (valor <= 7) {
				preencherInfoRetSAT();			
			} else {
				throw new TelleviaException("Parametro invalido ou ponteiro nulo de parametro");
			}
						
			retorno = indicesInfoEstSAT[valor];		
		} catch (TelleviaException e) {
			// An index of 8 or more sets erro to -99 as an invalid parameter. A failure from
			// preencherInfoRetSAT sets erro to 0 and gets the generic message.
			if ((valor >= 8) || (indice.equals(""))) {
				erro = -99;
				throw new TelleviaException("Parametro invalido ou ponteiro nulo de parametro");
			} else {
				erro = 0;
				throw new TelleviaException("Erro encontrado durante a execucao do metodo.");
			}
		}
		
		return retorno;
	}
	
	public int ConsultarStatusOperacional()
	{
		try {
			return getObjSat().ConsultarStatusOperacional();
		} catch (TelleviaException e) {
			throw e;
		}
	}
	
	public void fnVerificaRetornoCont_SAT(int qtdNotas, int indiceCont, String[] xmlNotas) {

		String xmlRetorno = "";
		// The array is sized for the case where every note fails, and erroAuto is both the failure
		// count and the next free slot.
		String[] vetRetornos = new String[qtdNotas];
		int erroAuto = 0;
		
		for (int i = 0; i < qtdNotas; i++) {
			try {
				/* Codigos de retorno aceitos: 100, 101, 102, 109 e 150 */
				int valor = Integer.parseInt(retWS[9].toString());
				if (valor != 100 && valor != 101 && valor != 102 && valor != 109 && valor != 150) {
					// A rejected code sets the shared error to -1 and is collected as a failure.
					Utils.erro = -1;
					throw new TelleviaException(-1, "Retorno WS: " + valor);
				} else {
					if (xmlNotas[i] != null)
						fnApagarLocalArquivo(xmlNotas[i]);
				}
			} catch (TelleviaException e) {
				vetRetornos[erroAuto] = xmlNotas[i] + "-" + e.getMessage();
				erroAuto++;
			}
		}
		
		// Failures do not stop the loop: every note is processed first, then one exception carries
		// all collected key-and-message entries.
		if (erroAuto > 0) {
			for (int i = 0; i < erroAuto; i++) {
				xmlRetorno = xmlRetorno + (vetRetornos[i] + "|");
			}
			throw new TelleviaException("Alguma(s) nota(s) nao foram autorizada(s). Chave(s) de acesso(s) e retorno WS: " + Arrays.toString(vetRetornos)); 
		}
	}

	public void fnVersaoDadosEnt_SAT_Tellevia() {
		String versaoEnt = pesquisarValor("CONFIGURACAO\\VersaoDadosEnt", 2);
		
		// An empty version or the "xx.xx" placeholder triggers a status query. Urano's
		// ConsultarStatusOperacional then stores the version reported by the device.
		if ((fnTaVazio(versaoEnt)) || (versaoEnt.equals("xx.xx"))) {
			ConsultarStatusOperacional();
		}
	}
}
