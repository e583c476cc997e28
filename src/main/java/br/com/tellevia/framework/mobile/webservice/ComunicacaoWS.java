/*
 * Sends a SAT XML document to a SOAP import service and turns the reply into an integer status.
 * Credentials, environment and issuer CNPJ come from configuration through pesquisarValor. A
 * header with key, hashed key and CNPJ, plus a body holding the accent-stripped XML, is wrapped in
 * an Importacao.Execute request and posted with HttpTransportSE. The reply's MensagemItem values
 * are stored in retWS, a summary line is written to RetornoBkpSAT.txt, and fnNormalizarRespostaWS
 * maps the status code to the return value or an exception.
 */
package br.com.tellevia.framework.mobile.webservice;

import android.content.Context;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Utils;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ComunicacaoWS extends Utils
{
	
	/**
	 * Sends the SAT XML in a SOAP request and returns 1 on status 100. Every failure leaves as a
	 * TelleviaException, so fnSairFuncao runs only on success.
	 */
	private int fnEnviarXmlSatWS(String strXml, Context context, int iTimeOut)
	{
		String				EmpPK				= "";
		String				EmpCK				= "";
		String				EmpCKMD5			= "";
		String				EmpCNPJ				= "";
		String				iAmbiente			= "";
		String				strXMLSemAcentos	= "";
		SoapObject			element				= null;
		SoapObject			Mensagem			= null;
		SoapObject			cabecalho			= null;
		SoapObject			Dados				= null;
		SoapObject			DadosItem			= null;
		SoapObject			importacao			= null;
		Object				response			= null;
		SoapObject			MensagemItem		= null;
		SoapSerializationEnvelope envelope		= null;
		HttpTransportSE transport				= null;
		String				arrayAmbientes[]	= {"","https://upload.invoicy.com.br/aimportacao.aspx?wsdl", "https://uploadhml.invoicy.com.br/aimportacao.aspx?wsdl"};
		String				EnderecoWS			= "";
		int					retorno				= 0;
		
		// Context and timeout become strings only so they can be passed to fnAbrirFuncao with the
		// XML.
		String[] Params = new String[3];
		Params[0] = strXml;
		Params[1] = context + "";
		Params[2] = iTimeOut + "";
		
		fnAbrirFuncao("fnEnviarXmlSatWS", Params);
		
		try
		{
			fnAuditar("Verificando dados de configuracao para envio de XML ao WS");
			 // Each required setting is checked in turn; a blank value stops the send with code
			 // -99 before any network work.
			 EmpPK = this.pesquisarValor("CONFIGURACAO\\EmpPK", 1);
			 if(fnTaVazio(EmpPK)) throw new TelleviaException(-99,  "Erro encontrado: Parametros invalidos ou ponteiro nulo de parametro");
			 
			 EmpCK = this.pesquisarValor("CONFIGURACAO\\EmpCK", 1);
			 if(fnTaVazio(EmpCK)) throw new TelleviaException(-99,  "Erro encontrado: Parametros invalidos ou ponteiro nulo de parametro");
			 
			 iAmbiente = this.pesquisarValor("CONFIGURACAO\\TipoAmbiente", 1);
			 if(fnTaVazio(iAmbiente)) throw new TelleviaException(-99,  "Erro encontrado: Parametros invalidos ou ponteiro nulo de parametro");
			 // TipoAmbiente 3 is rejected with the same -99 code.
			 if(iAmbiente.equals("3")) throw new TelleviaException(-99,  "Erro encontrado: Parametros invalidos ou ponteiro nulo de parametro");
			 
			 EmpCNPJ = this.pesquisarValor("EMIT\\CNPJ", 1);
			 if(fnTaVazio(EmpCNPJ)) throw new TelleviaException(-99,  "Erro encontrado: Parametros invalidos ou ponteiro nulo de parametro");
			 
			 fnAuditar("Gerando MD5");
			 // The hash input is the original XML, while the body below carries the
			 // accent-stripped copy; the header gets the hashed value, not EmpCK itself.
			 EmpCKMD5 = this.gerarMD5(EmpCK, strXml);
			 
			 cabecalho = new SoapObject("InvoiCy","Cabecalho");
			 
			 cabecalho.addProperty("EmpPK",EmpPK);
			 cabecalho.addProperty("EmpCK",EmpCKMD5);
			 cabecalho.addProperty("EmpCNPJ",EmpCNPJ);
			 
			 fnAuditar("Gerando cabecalho de envio");
			 
			 importacao = new SoapObject("InvoiCy","InvoiCy");
			 
			 importacao.addProperty("Cabecalho", cabecalho);
			 
			 strXMLSemAcentos = this.retirarAcentuacao(strXml);
			 
			 fnAuditar("Gerando dados de envio");
			 
			 DadosItem = new SoapObject("InvoiCy","DadosItem");
			 
			 DadosItem.addProperty("Documento", strXMLSemAcentos);
			 
			 Dados = new SoapObject("InvoiCy","Dados");
			 
			 Dados.addProperty("DadosItem", DadosItem);
			 
			 importacao.addProperty("Dados", Dados);
			 
			 
			 
			 fnAuditar("Gerando requisicao de envio");
			 
			 element = new SoapObject("InvoiCy","Importacao.Execute");
			 
			 element.addProperty("Importacaorecepcao", importacao);
			 
			 envelope = new  SoapSerializationEnvelope(SoapEnvelope.VER11);
			 
			 envelope.setOutputSoapObject(element);
			 
			 envelope.dotNet = true;
			 
			 EnderecoWS = pesquisarValor("CONFIGURACAO\\EnderecoServidor", 1);
			 
			 // Used only when EnderecoServidor is blank: TipoAmbiente is parsed and used as an
			 // index, so 1 picks the first URL, 2 the second, and 0 the empty entry.
			 if(fnTaVazio(EnderecoWS)) EnderecoWS = arrayAmbientes[Integer.parseInt(iAmbiente)];
			 
			 fnAuditar("Endpoint de envio [ " + EnderecoWS + " ]");
			 
			 // iTimeOut is passed to ksoap2 as the transport timeout.
			 transport = new HttpTransportSE(EnderecoWS, iTimeOut);
			 
			 fnAuditar("Enviando dados ao WS");
			 
			 try
			 {
				 // Transport failures become TelleviaException codes: an HTTP status error gives
				 // 0, other I/O gives -14 and a malformed reply gives -3. The HTTP case is caught
				 // first because ksoap2's HttpResponseException is an IOException.
				 transport.call("InvoiCyaction/ARECEPCAO.Execute",envelope );
			 }
			catch(HttpResponseException e)
			{throw new  TelleviaException(0,  "Erro encontrado: Erro ao enviar XML ao WS [ " + e.getMessage() + " ]"); }
			catch (IOException e)
			{throw new  TelleviaException(-14,  "Erro encontrado: Erro ao enviar XML ao WS [ " + e.getMessage() + " ]"); }
			catch (XmlPullParserException e)
			{throw new  TelleviaException(-3,  "Erro encontrado: Erro ao enviar XML ao WS [ " + e.getMessage() + " ]");}
			 
			 try
			 {
				 fnAuditar("Obtendo resposta do WS");
				 response = envelope.getResponse();
				 
				 // A null reply gives -1; a reply that is not a SoapObject skips the whole block
				 // and leaves retorno at 0.
				 if(response == null) throw new  TelleviaException(-1,  "Erro ao ler resposta do WS");
				 
				 if (response instanceof SoapObject) 
				 {
					 SoapObject soap = 		(SoapObject) response;
					 fnAuditar("Reposta do WS [ " + soap + " ]");
					 
					 Mensagem =      		(SoapObject) soap.getProperty("Mensagem");
					 MensagemItem  = 		(SoapObject) Mensagem.getProperty("MensagemItem");
					 // Property 0 of MensagemItem is the status code parsed below; property 1 goes
					 // to retWS[5].
					 retWS[9] = MensagemItem.getProperty(0).toString();
					 retWS[5] = MensagemItem.getProperty(1).toString();
					 
					 String line1 = "Extrato No. " + fnRetornarValorTagXML(strXMLSemAcentos, "nCFe");
					 String line2 = "Serie " + fnRetornarValorTagXML(strXMLSemAcentos, "nserieSAT");
					 String line3 = response + "";
					 
					 // For example, nCFe 123 and nserieSAT 9 give "Extrato No. 123 Serie 9 "
					 // followed by the reply text.
					 String linhaFinal = line1 + " " + line2 + " " + line3;
					 
					 linhaFinal = this.retirarAcentuacao(linhaFinal);
					 
					 fnAuditar("Gravando resposta do WS");
					 
					 this.gerarArquivo(linhaFinal, "RetornoBkpSAT.txt");
					 
					 retorno = fnNormalizarRespostaWS(MensagemItem.getProperty(0).toString());
				 }
			} catch (SoapFault e) 
			{
				throw new  TelleviaException(-1,  "Erro encontrado: Erro ao ler resposta do WS [ " + e.getMessage() + " ]");
			}
			 
			
		} catch (TelleviaException e)
		{
			// TelleviaException needs no throws clause here, so it is unchecked and propagates to
			// the caller as is.
			throw e;
		}
		
		// retorno is 1 for status 100, -14 for unlisted codes, or 0 when the reply was not a
		// SoapObject.
		return fnSairFuncao("fnEnviarXmlSatWS", retorno);
	}
	
	public int fnEnviarXmlSat(String strXml, Context context, int iTimeOut)
	{
		// Public entry point; it adds nothing to the private method.
		return fnEnviarXmlSatWS(strXml, context, iTimeOut);
	}
	
	private int fnNormalizarRespostaWS(String MensagemItem)
	{
		int retorno = 0;
		
		// converte a resposta do WS para inteiro
		retorno = Integer.parseInt(MensagemItem);
		// For example, "100" yields 1, "606" throws code -8, and "500" falls to the default and
		// yields -14.
		switch (retorno)
		{
		case 100:
			retorno = 1;
			break;
		case 606:
			throw new  TelleviaException(-8,  "Erro encontrado: Usuario nao autorizado");
		case 607:
			throw new  TelleviaException(-9,  "Erro encontrado: Usuario nao licenciado");
		case 173:
			throw new  TelleviaException(-2,  "Erro encontrado: Chave invalida");
		default:
			retorno = -14;
			
		}
		
		return retorno;
	}

}
