/*
 * Drives a SAT device through the com.zpm SAT class, over a direct USB channel or a concentrator.
 * abreComunicacao must create the device object before any other call. Each operation sends a
 * session number and the activation code, then splits the pipe-delimited reply: field 1 is the
 * result code, field 3 the message, field 6 the Base64 receipt XML and field 8 the access key.
 * Sale and cancellation save the returned key to chaveConsulta and write receipt files as
 * CopiaSeguranca selects. The status query can fill VersaoDadosEnt from field 19.
 */
package br.com.tellevia.framework.mobile.gne.sat;

import android.content.Context;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.exception.TelleviaSatException;
import br.com.tellevia.framework.mobile.gne.Utils;

import com.zpm.sat.comunica.CanalConcentrador;
import com.zpm.sat.comunica.CanalUSB;
import com.zpm.sat.comunica.SAT;

import org.kobjects.base64.Base64;

public class Urano extends Interface_Sat {
	
	/**
	 * Stays null until abreComunicacao builds it, and every other method calls it directly.
	 */
	private SAT         URANO =  null;
	private boolean     status = false;
	
	
	@Override
	public boolean abreComunicacao(Context context) {
		log(1, "abreComunicacao()");
		
		try {
			if (!status) {
				// "0" selects a USB channel bound to the Android context; any other value uses the
				// concentrator channel.
				if( pesquisarValor( "CONFIGURACAO\\Concentrador", 2 ).equals("0") ) {
					/* SATUSB CLiente*/
					CanalUSB canal = new CanalUSB(context);
					URANO = new SAT(canal);
					log(1, "abreComunicacao(CANAL GERADO, USB SAT)");
				} else {	
					/* SATUSB Concentrador*/
					CanalConcentrador canalC = new CanalConcentrador();
					URANO = new SAT(canalC);
					log(1, "abreComunicacao(CANAL GERADO, CONCENTRADOR USB SAT)");
				}
			}
		} catch (Exception e) {
			// Any exception while creating the channel or the device becomes code -7.
			log(16, "abreComunicacao(-7)");
			throw new TelleviaException(-7, "Erro encontrado: Nao foi possivel comunicar com o SAT");
		}				
		
		log(16, "abreComunicacao(1)");
		return false;
	}
	
	@Override
	public String enviaDados(String strDados, int indice) {
		
		try {
			
			/* Parseia o xml para suportar o sat,  indice == 0 - xml original
			 *                                     indice != 0 - xml parseado */
			if (indice != 0) {
				strDados = ParseNFCe_2_SAT.parseNFCe2Sat(strDados);
			}
			
			String codigoDeAtivacao = pesquisarValor("CONFIGURACAO\\codigoDeAtivacao", 2);
			
			String enviarDados = null;
			try {
				// Only exceptions from the device call itself become -7. Parsing errors in the
				// reply below are not caught here.
				enviarDados = URANO.EnviarDadosVenda(numeroSessao(), codigoDeAtivacao, strDados);
			} catch (Exception e) {
				throw new TelleviaException(-7, "Erro encontrado: Nao foi possivel comunicar com o SAT");
			}
			
			// The deletion happens before the result code is checked, so EnvioWS.xml is removed
			// even when the device rejects the sale.
			Utils.apagarArquivo("EnvioWS.xml");
			
			// For a reply "55|6000|x|Sucesso|...", this gives session 55, code 6000 and message
			// "Sucesso". The string is split again for each field read.
			int numSessao = Integer.parseInt(enviarDados.split("\\|")[0]);
			int codRetorno = Integer.parseInt(enviarDados.split("\\|")[1]);
			String msgRetorno = enviarDados.split("\\|")[3];
			
			log(16, "Retorno do SAT [ " + numSessao +" | " + codRetorno + " | " + msgRetorno + " ] ");
			
			// Se o retorno nao for igual a 6000 - sucesso, da erro. 
			if (codRetorno != 6000) {
				throw new TelleviaException(codRetorno, "Erro retornado pelo SAT: " + msgRetorno);
			}
			
			// Decode de Base64 para string
			byte[] xmlEncoded = Base64.decode(enviarDados.split("\\|")[6]);
			// The bytes are turned into text with the platform default charset.
			String xmlDecoded = new String(xmlEncoded);
			
			// Only the sale path turns &amp; back into &; the cancellation path keeps the decoded
			// XML as it is.
			if (xmlDecoded.contains("&amp;")) {
				xmlDecoded = xmlDecoded.replace("&amp;", "&");
			}
			
			// Salvar a chave de consulta
			String chaveConsulta = enviarDados.split("\\|")[8];
			// The saved key is what Sat.gerarXmlCancelamentoUltimaVenda reuses when it is called
			// with an empty key.
			RegAlterarValor("CONFIGURACAO\\chaveConsulta", chaveConsulta, 2);
			
			// gera arquivos de acordo com o fazer backup (se configurado)
			String nomeArquivo = chaveConsulta+".xml";
			String copiaSeguranca = Utils.pesquisarValor("CONFIGURACAO\\CopiaSeguranca", 2);
			if (copiaSeguranca.equals("0")) { // original + backup
				
				Utils.gerarArquivoSAT(xmlDecoded, nomeArquivo); //gera novo
				log(16, "Arquivo gerado [ " + nomeArquivo +" ]");
				
				// For key "CFe123", the original is "CFe123.xml" and the backup "AD123.xml".
				// Values other than "0", "1" and "2" write no file.
				String nomeArquivoBkp = "AD" + nomeArquivo.replace("CFe", "");
				Utils.gerarArquivoSAT(xmlDecoded, nomeArquivoBkp);
				log(16, "Arquivo gerado [ " + nomeArquivoBkp +" ]");
			
			} else if (copiaSeguranca.equals("1")) { // original
				log(16, "Arquivo gerado [ " + nomeArquivo +" ]");
				Utils.gerarArquivoSAT(xmlDecoded, nomeArquivo); //gera novo					
			
			} else if (copiaSeguranca.equals("2")) { // backup
				String nomeArquivoBkp = "AD" + nomeArquivo.replace("CFe", "");
				Utils.gerarArquivoSAT(xmlDecoded, nomeArquivoBkp);
				log(16, "Arquivo gerado [ " + nomeArquivoBkp +" ]");
			}
			
			return xmlDecoded;
			
		} catch (TelleviaException e) {
			
			throw e;
		}
	}

	
	@Override
	public String cancelaUltimaVenda(String strDados) {
		
		try {
			
			log(16, "XML de envio para o SAT [ " + strDados +" ] ");
			
			String codigoDeAtivacao = pesquisarValor("CONFIGURACAO\\codigoDeAtivacao", 2);
			// This is the key saved by the last successful sale, or the one Sat stored while
			// building the cancellation XML.
			String chaveDeCancelamento = pesquisarValor( "CONFIGURACAO\\chaveConsulta", 2 );
			
			String cancelarUltimaVenda = null;
						
			try {
				cancelarUltimaVenda = URANO.CancelarUltimaVenda(numeroSessao(), codigoDeAtivacao, chaveDeCancelamento, strDados);
			} catch (Exception e) {
				throw new TelleviaException(-7, "Erro encontrado: Nao foi possivel comunicar com o SAT");
			}
			
			int numSessao = Integer.parseInt(cancelarUltimaVenda.split("\\|")[0]);
			int codRetorno = Integer.parseInt(cancelarUltimaVenda.split("\\|")[1]);
			String msgRetorno = cancelarUltimaVenda.split("\\|")[3];
			
			log(16, "Retorno do SAT [ " + numSessao +" | " + codRetorno + " | " + msgRetorno + " ] ");
			
			// Se o retorno nao for igual a 7000 - sucesso, da erro. 
			if (codRetorno != 7000) {
				throw new TelleviaException(codRetorno, "Erro retornado pelo SAT: " + msgRetorno);
			}
			
			// Decode de Base64 para string
			byte[] xmlEncoded = Base64.decode(cancelarUltimaVenda.split("\\|")[6]);
			String xmlDecoded = new String(xmlEncoded);
			
			// Salvar a chave de consulta
			String chaveConsulta = cancelarUltimaVenda.split("\\|")[8];
			// On success the stored key is overwritten with the key the device returns for the
			// cancellation.
			RegAlterarValor("CONFIGURACAO\\chaveConsulta", chaveConsulta, 2);
			
			// gera arquivos de acordo com o fazer backup (se configurado)
			String nomeArquivo = chaveConsulta+".xml";
			String copiaSeguranca = Utils.pesquisarValor("CONFIGURACAO\\CopiaSeguranca", 2);
			if (copiaSeguranca.equals("0")) { // original + backup
				Utils.gerarArquivoSAT(xmlDecoded, nomeArquivo); //gera novo
				log(16, "Arquivo gerado [ " + nomeArquivo +" ]");
				// The "ADC" prefix keeps cancellation backups apart from sale backups, so "CFe123"
				// becomes "ADC123.xml".
				String nomeArquivoBkp = "ADC" + nomeArquivo.replace("CFe", "");
				Utils.gerarArquivoSAT(xmlDecoded, nomeArquivoBkp);
				log(16, "Arquivo gerado [ " + nomeArquivoBkp +" ]");
			} else if (copiaSeguranca.equals("1")) { // original
				Utils.gerarArquivoSAT(xmlDecoded, nomeArquivo); //gera novo					
				log(16, "Arquivo gerado [ " + nomeArquivo +" ]");
			} else if (copiaSeguranca.equals("2")) { // backup
				String nomeArquivoBkp = "ADC" + nomeArquivo.replace("CFe", "");
				Utils.gerarArquivoSAT(xmlDecoded, nomeArquivoBkp);
				log(16, "Arquivo gerado [ " + nomeArquivoBkp +" ]");
			}
			
			return xmlDecoded;
			
		} catch (TelleviaException e) {
			
			throw e;			
		}		
				
	}

	
	@Override
	public int ConsultarStatusOperacional() {
		log(1, "ConsultarStatusOperacional()");
		
		String StatusOperacional = URANO.ConsultarStatusOperacional(numeroSessao(), pesquisarValor("CONFIGURACAO\\codigoDeAtivacao", 2));
		log(16, "Retorno do SAT [ " + StatusOperacional + " ]");
		
		int codRetorno = Integer.parseInt(StatusOperacional.split("\\|")[1]);
		
		// 10000 is the only success code; anything else raises TelleviaSatException.
		if (codRetorno != 10000) {
			throw new TelleviaSatException(codRetorno, "Falha na consulta do status operacional");
		} else {
			String versaoDadosEnt = pesquisarValor("CONFIGURACAO\\VersaoDadosEnt", 2);

			if( (versaoDadosEnt.trim().equals("xx.xx")) || (fnTaVazio(versaoDadosEnt)) ) {
				// Field 19 of the status reply is stored only while the version is empty or the
				// "xx.xx" placeholder. After that, a successful query leaves the stored version
				// unchanged.
				RegAlterarValor("CONFIGURACAO\\VersaoDadosEnt", StatusOperacional.split("\\|")[19], 2);
			}
		}
		
		log(16, "ConsultarStatusOperacional(" + codRetorno + ")");
		return codRetorno;
	}
}
