package br.com.tellevia.framework.mobile;

import br.com.tellevia.framework.mobile.comunicacao.AComunicacao;
import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.exception.TelleviaWebServiceException;
import br.com.tellevia.framework.mobile.gne.Utils;
import br.com.tellevia.framework.mobile.gne.nfce.NFCe;
import java.util.Arrays;
import java.util.Map;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class TelleviaMobile
{
	private boolean contingenciaOnline = false;
	
	//Objeto NFCe nameSpace da biblioteca
	private NFCe nf;
	//Objeto Comunicacao nameSpace da biblioteca
	private AComunicacao comm;
	private Map<String, String> mpConstFramework;
	
	private int wsEnviarCupomNFCe( String[] aszDocumentos, String pszEmpPK, String pszEmpCO, 
			String pszEmpCK, String pszVersao, String pszDG, int nQtdeDocumentos, 
			String[] aszDocumentosRetorno, int szEndPoint, boolean bImpressao, boolean bRetornoDaExcecao ) throws TelleviaWebServiceException
	{
		//A chave EmpCK nao e registrada no log
		log( 1, "wsEnviarCupomNFCe(" + Arrays.toString(aszDocumentos) + ", " + pszEmpPK + ", "+ 
						pszEmpCO + ", ****, " + pszVersao + ", " + pszDG + ", " + 
						nQtdeDocumentos + ", , " + szEndPoint + ", " + bImpressao + ", " + bRetornoDaExcecao + ")" );
		
		int nRetorno = -1;
	    String 		 strTemp = "";
	    String		 strArquivo = "";
	    String       strRetWS = "";
		
	    try 
	    {
	    	log( 1, "Iniciando conexao ao webservice" );

	    	if ( pszEmpPK == null || pszEmpPK.trim().equals("") )
	    	{
	    		throw new TelleviaException( -99, "O parametro de Chave da Empresa esta vazia ou invalida" );
	    	}
	    		
	    	if ( pszEmpCO == null || pszEmpCO.trim().equals("") )
	    	{
	    		throw new TelleviaException( -99, "O parametro de Identificacao de PDV esta vazio ou invalido" );
	    	}
	    		
	    	if ( pszVersao == null || pszVersao.trim().equals("") )
	    	{
	    		throw new TelleviaException( -99, "O parametro de Versao do GNE esta vazio ou invalido" );
	    	}
	    		
	    	// nQtdeDocumentos must not exceed the length of aszDocumentos. aszDocumentos[0] must
	    	// also be non-null, because it is hashed before the loop.
	    	if ( nQtdeDocumentos <= 0 )
	    	{
	    		throw new TelleviaException( -99, "O parametro de Quantidade de Documentos esta invalido" );
	    	}
	    	
	    	//Algoritimo de verificacao
	    	strTemp = nf.gerarMD5( pszEmpCK, aszDocumentos[0].replaceAll( "\r\n", "" ) );
	    	strArquivo = nf.gerarXmlInfo(getContext(), 5, 7, 1, 1);
	    		
	    	//Ambiente WebService
	    	String ENDPOINTS[] = {"",
	    						  "https://app.invoicy.com.br/arecepcao.aspx?wsdl",
	    						  "https://homolog.invoicy.com.br/arecepcao.aspx?wsdl",
	    						  "https://simula.invoicy.com.br/awsrecepcaonfce.aspx?wsdl"};
	    	
	    	//Formando a estrutura XML
				HttpTransportSE androidHTTPTransport;
		    	String value = nf.pesquisarValor("CONFIGURACAO\\EnderecoServidor",1);
		    	
		    	// A configured server address overrides the endpoint table. szEndPoint must then
		    	// still be 0 to 3, because the log line below reads the table anyway.
		    	if ( value.equals(""))
		    	{
			    	// Index 0 is an empty address. An index outside 0 to 3 throws here and is
			    	// reported as a communication error.
			    	androidHTTPTransport = new HttpTransportSE(ENDPOINTS[szEndPoint], getTimeout());
		    	}
		    	else
		    	{
	    			androidHTTPTransport = new HttpTransportSE(value, getTimeout());
		    	}
		    	
		    	log( 1, "Endpoint de envio [ " + ENDPOINTS[szEndPoint] + " ]" );
		    	
		    	SoapObject Request = new SoapObject("InvoiCy", "Execute");  
		    	SoapObject rootRequest = new SoapObject("InvoiCy", "InvoiCy");  
		    	
				SoapObject Informacoes = new SoapObject("InvoiCy", "Informacoes");	    		
				Informacoes.addProperty("Texto", strArquivo);
			    
				SoapObject Cabecalho = new SoapObject("InvoiCy", "Cabecalho");	    		
				Cabecalho.addProperty("EmpPK", pszEmpPK);
				// The header carries the hash from gerarMD5, not the raw key given in pszEmpCK.
				Cabecalho.addProperty("EmpCK", strTemp);
				Cabecalho.addProperty("EmpCO", pszEmpCO);
			    
				rootRequest.addProperty("Cabecalho", Cabecalho);
				rootRequest.addProperty("Informacoes", Informacoes);
				
				SoapObject Dados = new SoapObject("InvoiCy", "Dados"); 
				SoapObject DadosItem;
			    	
				///Montagem cabecalho para o Dados
				for(int i = 0; i < nQtdeDocumentos; i++)
				{
					DadosItem = new SoapObject("InvoiCy", "DadosItem"); 
			    		
					// Each document is rewritten in place: accents are removed and it is cut at
					// its first carriage return, so "A\r\nB" becomes "A". The EmpCK hash was built
					// earlier from the unmodified first document, with only CRLF pairs removed.
					aszDocumentos[i] = nf.retirarAcentuacao(aszDocumentos[i]);
			    		
					strTemp = aszDocumentos[i];
					int nPosicao = aszDocumentos[i].indexOf("\r");
			    	
					//Buscando o primeiro EOL
					if ( nPosicao == -1 )
						strTemp = aszDocumentos[i];
					else
						strTemp = aszDocumentos[i].substring(0, nPosicao);
			    	
					//Tratando o Documento
					aszDocumentos[i] = strTemp;
						
					DadosItem.addProperty("Documento", aszDocumentos[i]);
					DadosItem.addProperty("Parametros", pszDG);
			        	
					Dados.addProperty("DadosItem", DadosItem);
				}
			    	
				rootRequest.addProperty("Dados", Dados);
			    //Endpoint 3 usa o metodo Recepcaows
					if (szEndPoint != 3)
					{
						// Endpoint 3 expects the payload under Recepcaows; every other endpoint
						// uses Invoicyrecepcao.
						Request.addProperty("Invoicyrecepcao", rootRequest);
					}
					else
					{
						Request.addProperty("Recepcaows", rootRequest);
					}
			    	
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.setOutputSoapObject(Request);
				envelope.dotNet = true;

				log( 16, "Enviando XML ao webservice" );

				// While the HTTP call runs, an open Bluetooth link is closed and then reopened. A
				// failure to reopen is ignored. If the call throws, the link stays closed unless
				// the catch block below reconnects it.
				boolean conexaoAberta = false;
				if(comm.getPszTipoComunicacao().equals("BLUETOOTH")) {
					if(comm.isConnected()) {
						comm.fechar();
						conexaoAberta = true;
					}

					androidHTTPTransport.call("InvoiCy/Execute", envelope);

					if(conexaoAberta) {
						try {
							comm.iniciar();
						} catch (TelleviaException e) {}
					}
				} else
					androidHTTPTransport.call("InvoiCy/Execute", envelope);
				
				//Verificando o retorno do webservice
				Object response = envelope.getResponse();
			    	
				log( 16, "Envio realizado com sucesso");

				if ( response != null )
				{
					if ( ( response instanceof SoapObject ) )
					{
			    		SoapObject objResponse = (SoapObject)response;
			    		objResponse = (SoapObject) objResponse.getProperty("Mensagem");
			    		
			    		log( 16, "Retorno do webservice [ " + objResponse.toString() + " ]");
			    		
			    		objResponse = (SoapObject) objResponse.getProperty("MensagemItem");
			    		SoapPrimitive objCodigo = (SoapPrimitive) objResponse.getProperty("Codigo");
			    		
			    		// Slots 9 and 5 take the first two children of MensagemItem by position,
			    		// whatever the Codigo turns out to be.
			    		Utils.retWS[9] = objResponse.getProperty(0).toString();
			    		Utils.retWS[5] = objResponse.getProperty(1).toString();
			    		// On code 100, situations 105 and 501 abort. Any other situation is taken
			    		// as the server being back, so tpEmis 9 is reset to 1.
			    		if ( objCodigo.toString().equals( "100" ) )
			    		{
			    			String strMensagemItem =  objResponse.toString();
			    			
			    	    	String SitCodigo = Utils.fnRetornarValorTagXML( strMensagemItem, "SitCodigo");
			    	    	String SitDescricao = Utils.fnRetornarValorTagXML( strMensagemItem, "SitDescricao");
			    			
			    			//Situacoes 105 e 501 encerram o envio com erro
			    			if ( SitCodigo.equals("105") )
			    			{
		    					// Marking the first document as a Consulta makes the catch block
		    					// reconnect the device and skip fnVerificarExceptionWS, so the
		    					// rethrown exception keeps nRetorno at -1.
		    					aszDocumentos[0] = "<Consulta></Consulta>";
		    					throw new TelleviaException( -1,
		    												"Erro ao enviar:" +
		    												" Codigo " + SitCodigo +
		    												", " + SitDescricao );
			    			}
			    			
			    			else if ( SitCodigo.equals("501") )
			    			{
		    					aszDocumentos[0] = "<Consulta></Consulta>";
		    					throw new TelleviaException( -1,
		    												"Erro ao enviar:" +
		    												" Codigo " + SitCodigo +
		    												", " + SitDescricao );
			    			}
			    			else
			    			{
			    				//Verificar se estou em contingencia apos subida do servidor					
			    				String ide_tpEmis = Utils.pesquisarValor("IDE\\tpEmis",1);
			    				if ( ide_tpEmis.equals("9") )
			    				{
			    					nf.RegAlterarValor("IDE\\tpEmis", "1", 1);
			    				}

		    					nRetorno = -1;
			    			}
			    		}
			    		else if ( objCodigo.toString().equals( "109" ) )
			    		{
			    			// This flag is set on code 109, and this file never clears it. If
			    			// tpEmis is already 9 or an offline contingency send is underway,
			    			// tpEmis is only reset; otherwise contingency is started with the
			    			// first document.
			    			contingenciaOnline = true;
			            	String 	   strPesquisa = Utils.pesquisarValor("IDE\\tpEmis", 1);
			    			
			            	if ( ( strPesquisa.equals("9") == true ) || (nf.bEnvioContingenciaOffline == true ) )
			            	{
			    				if ( strPesquisa.equals("9") )
			    				{
			    					nf.RegAlterarValor("IDE\\tpEmis", "1", 1);
			    				}

			    				nRetorno = -1;
			            	}
			            	else
			            	{
			            		nRetorno = this.fnIniciarContingencia( 109, aszDocumentos[0] );
			            	}
			    		}
			    		else if ( objCodigo.toString().equals( "108" ) )
			    		{
			    			nRetorno = this.fnIniciarContingencia( 108, "" );
			    		}
			    		else if ( objCodigo.toString().equals( "0" ) )
			    		{
			    			nRetorno = -1;
			    		}
			    		else 
			    		{
			    			// A non-numeric Codigo throws here and goes to the catch block. When
			    			// bRetornoDaExcecao is false, the method goes on to read Documentos
			    			// and still returns 1.
			    			nRetorno = Integer.valueOf(objCodigo.toString()).intValue();
			    			
			    			SoapPrimitive objDescricao = (SoapPrimitive) objResponse.getProperty("Descricao");
			    			
			    			if ( bRetornoDaExcecao )
		    				{
			    				throw new TelleviaException( objDescricao.toString() );
		    				}
			    		}

		    			//Verificando se possui documentos para retornar
		    			if ( objResponse.getProperty("Documentos").toString().trim().isEmpty() )
	    				{
	    					// Salvando resposta no arquivo RetornoWS.xml
	    					Utils.apagarArquivo("RetornoWS.xml");
	    					
	    					// When no documents come back, the whole MensagemItem is saved
	    					// instead.
	    					strRetWS = objResponse.toString();
	    					Utils.gerarArquivo(strRetWS, "RetornoWS.xml");
	    					return 1;
	    				}

		    			//Copiando os documentos retornados
						SoapObject objDocs = (SoapObject) objResponse.getProperty("Documentos");
						// aszDocumentosRetorno needs at least as many slots as Documentos has
						// children. Only the first one is written to RetornoWS.xml.
						int nTotalDocs = objDocs.getPropertyCount();
						for(int i = 0; i < nTotalDocs; i++)
						{
							aszDocumentosRetorno[i] = ((SoapPrimitive) ((SoapObject) objDocs.getProperty(i)).getProperty("Documento")).toString();	
						}

						//Limpando atributo de tipo de envio
						setTipoEnvio(null);
						
						log( 16, "Gravando resposta do webservice");

						// Salvando resposta no arquivo RetornoWS.xml
						Utils.apagarArquivo("RetornoWS.xml");
						strRetWS = aszDocumentosRetorno[0];
						Utils.gerarArquivo(strRetWS.trim(), "RetornoWS.xml");

						log( 16, "Finalizando conexao com webservice");

						log( 16, "wsEnviarCupomNFCe(" + 1 + ")");
						return 1;
	    			}
					else
					{
						log( 16, "Erro ao obter resposta do webservice");
						// A response that is not a SoapObject has no Mensagem to read, so it is
						// reported as an error.
						throw new TelleviaException( -1, 
													"Erro ao obter a resposta do webservice [ " + response.toString() + " ]" );
					}
					
				}
				else
				{
					throw new TelleviaException( -1, "Erro ao pegar a resposta. Resposta NULA." );
				}
		}
		catch(Exception e)
		{
			// Verificador Erro de Excecao
	    	if(aszDocumentos[0].contains("<Consulta>") || aszDocumentos[0].contains("</Consulta>"))
	    	{
	    		if(!comm.isConnected())
	    			iniciarComunicacao();
	    	}
	    	else
	    		nRetorno = fnVerificarExceptionWS(e, bRetornoDaExcecao);
	    	
	    	log( 16, "wsEnviarCupomNFCe(" + nRetorno + ")");
	    	throw new TelleviaException( nRetorno, "Erro de comunicacao com o webservice: " + e.getMessage() );
		}
	}
	
	 private int wsVerificaStatusNFCe( String[] aszDocumentos, String pszEmpPK, String pszEmpCO, 
										String pszEmpCK, String pszVersao, String pszDG, int nQtdeDocumentos, 
										String[] aszDocumentosRetorno, int szEndPoint, boolean bImpressao, boolean bRetornoDaExcecao ) throws TelleviaWebServiceException
	{
		SoapSerializationEnvelope envelope;
		
		try
		{
			log( 1, "Verificacao de Status Web Service" );

			// The hash is computed before the parameters are checked, so an empty first document
			// or a null array fails here, before validation.
			String strTemp = nf.gerarMD5( pszEmpCK, aszDocumentos[0].replaceAll( "\r\n", "" ));
			String strArquivo = nf.gerarXmlInfo( getContext(), 5, 7, 1, 1);

			// verificando se os dados existe
			if ( pszEmpPK == null || pszEmpPK.trim().equals("") )
			{
				throw new TelleviaWebServiceException( "O parametro de Chave da Empresa esta vazia ou invalida." );
			}
			else if ( pszEmpCO == null || pszEmpCO.trim().equals("") )
			{
				throw new TelleviaWebServiceException( "O parametro de Identificacao de PDV esta vazio ou invalido." );
			}
			else if ( pszVersao == null || pszVersao.trim().equals("") )
			{
				throw new TelleviaWebServiceException( "O parametro de Versao do GNE esta vazio ou invalido." );
			}
			else if ( nQtdeDocumentos <= 0 )
			{
				throw new TelleviaWebServiceException( "O parametro de Quantidade de Documentos esta invalido." );
			}

	    	//Ambiente WebService
	    	String ENDPOINTS[] = {"",
					  "https://app.invoicy.com.br/arecepcao.aspx?wsdl",
					  "https://homolog.invoicy.com.br/arecepcao.aspx?wsdl",
					  "https://simula.invoicy.com.br/awsrecepcaonfce.aspx?wsdl"};

			//Formando a estrutura XML
			HttpTransportSE androidHTTPTransport;
			String value = Utils.pesquisarValor("CONFIGURACAO\\EnderecoServidor",1);
	    	
	    	if ( value.equals(""))
	    	{
		    	androidHTTPTransport = new HttpTransportSE(ENDPOINTS[szEndPoint], getTimeout());
	    	}
	    	else
	    	{
    			androidHTTPTransport = new HttpTransportSE(value, getTimeout());
	    	}
	    	
	    	SoapObject Request = new SoapObject("InvoiCy", "Execute");
			SoapObject rootRequest = new SoapObject("InvoiCy", "InvoiCy");
	    	SoapObject Dados;
	    	
	    	SoapObject Informacoes = new SoapObject("InvoiCy", "Informacoes");
			Informacoes.addProperty("Texto", strArquivo);
			
			SoapObject Cabecalho = new SoapObject("InvoiCy", "Cabecalho");
			Cabecalho.addProperty("EmpPK", pszEmpPK);
			Cabecalho.addProperty("EmpCK", strTemp);
			Cabecalho.addProperty("EmpCO", pszEmpCO);
			
			rootRequest.addProperty("Cabecalho", Cabecalho);
			rootRequest.addProperty("Informacoes", Informacoes);
			
			Dados = new SoapObject("InvoiCy", "Dados");
			
	        SoapObject DadosItem;
	        
	        for(int i = 0; i < nQtdeDocumentos; i++){
	            DadosItem = new SoapObject("InvoiCy", "DadosItem");

	            aszDocumentos[i] = Utils.retirarAcentuacao(aszDocumentos[i]);
	            
	            String tempDocumento = aszDocumentos[i];
	    		int nPosicao = aszDocumentos[i].indexOf("\r");
	    	
	    		//Buscando o primeiro EOL
	    		if ( nPosicao == -1 )
	    			tempDocumento = aszDocumentos[i];
	    		else
	    			tempDocumento = aszDocumentos[i].substring( 0, nPosicao );
	    		
				//Tratando o Documento
				aszDocumentos[i] = tempDocumento;
				
				DadosItem.addProperty("Documento", aszDocumentos[i]);
				DadosItem.addProperty("Parametros", pszDG);
				
				Dados.addProperty("DadosItem", DadosItem);
	        }
	        
	        rootRequest.addProperty("Dados", Dados);
	        
	        //Endpoint 3 usa o metodo Recepcaows
	        if(szEndPoint != 3)
	        	Request.addProperty("Invoicyrecepcao", rootRequest);
	        else
	        	Request.addProperty("Recepcaows", rootRequest);
	        
	        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        envelope.setOutputSoapObject(Request);
	        envelope.dotNet = true;

			log( 1, "Inicia verificacao" );
			androidHTTPTransport.call("InvoiCy/Execute", envelope);
	        
	        Object response = envelope.getResponse();
	    	
	        if ( response != null )
			{
				// A response that is not a SoapObject is not inspected and ends in the success
				// return.
				if ( ( response instanceof SoapObject ) )
				{
					SoapObject envelopeObject = (SoapObject)response;
					SoapObject respostaEnvelope1 = (SoapObject) envelopeObject.getProperty("Mensagem");
					SoapObject respostaEnvelope2 = (SoapObject) respostaEnvelope1.getProperty("MensagemItem");
					SoapPrimitive codigoEnvelope = (SoapPrimitive) respostaEnvelope2.getProperty("Codigo");
					
					//Codigo 999 indica status verificado
					if ( ! codigoEnvelope.toString().equals( "999" ) )
			    	{
						if ( bRetornoDaExcecao )
						{
							SoapPrimitive descricao = (SoapPrimitive) respostaEnvelope2.getProperty("Descricao");
							throw new TelleviaException( descricao.toString() );
						}
						else
						{
							return Integer.parseInt( codigoEnvelope.toString() );
						}
			    	}
				}
			}
	        else
	        {
	        	throw new TelleviaWebServiceException( "Erro ao pegar a resposta. Resposta NULA." );
	        }
	        
		}
		catch(TelleviaWebServiceException Exception2)
		{
			// TRATAEXCECAO must be present in mpConstFramework. When it is "FALSE", the error is
			// returned as -1; otherwise the original message is replaced by "ERRO!".
			if(!mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log( 1, "Erro webservice" );
				throw new TelleviaException("ERRO!");
			}
			else
				return -1;
		}
		catch(Exception e2)
		{
			// Any exception whose text contains "500" counts as a reachable service and returns 0.
			if(e2.toString().contains("500"))
				return 0;
			
			fnVerificarExceptionWS( e2, bRetornoDaExcecao );
			
			if(mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				return -1;
			}
		}
		
		log( 1, "Verificacao de Status feita com sucesso" );
		return 0;
	}
}
