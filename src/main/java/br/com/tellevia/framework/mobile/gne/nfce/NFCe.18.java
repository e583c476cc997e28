package br.com.tellevia.framework.mobile.gne.nfce;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Utils;
import br.com.tellevia.framework.mobile.gne.imp.Tellevia;
import br.com.tellevia.framework.mobile.gne.imp.Tellevia_2100;
import br.com.tellevia.framework.mobile.gne.imp.Datec_350;
import br.com.tellevia.framework.mobile.gne.nfce.xml.Objetos;
import br.com.tellevia.framework.mobile.gne.nfce.xml.Op_XmlAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.Op_XmlConsulta;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class NFCe extends Utils {
	
	public static Op_XmlAuxiliar xmlAuxi = (Op_XmlAuxiliar) Objetos.getInstance(74);
	
	
	/**
	 * Returns two arrays: the decrypted XMLs first, then the names of every file read. The names
	 * array is not cut down to quantXml.
	 */
	public ArrayList<String[]> procuraDescripto(int quantXml,String caminhoCompl) {
		ArrayList<byte[]> listaXML = new ArrayList<byte[]>();
		ArrayList<String[]> listaRet = new ArrayList<String[]>();
		String[] nomeArquivoXML = lerArquivosMesmaExt(caminhoCompl, listaXML);
		if(nomeArquivoXML[0] == null) 
			throw new TelleviaException(0,"Nao existem notas em contingencia");
		String cnpjEmi = pesquisarValor("EMIT\\CNPJ",1);
		
		// Definição da quantidade de xmls.
		if(quantXml == 0 || quantXml > listaXML.size())
			quantXml = listaXML.size();
		
		String xmlEnvio[] = new String[quantXml];
		//Descriptografando os XMLs
		for (int k = 0; k < xmlEnvio.length; k++) { 
			xmlEnvio[k] = fnDescriptografarContOff(listaXML.get(k), cnpjEmi);
		}
		
		listaRet.add(xmlEnvio);
		listaRet.add(nomeArquivoXML);

		return listaRet;
	}
	
	
	public String consultaNFCe_ReImprimir(String numero, String serie, String docChaAcesso) {
		Op_XmlConsulta convert = new Op_XmlConsulta();
		try {
			// With all three values empty, the stored access key is used; numero and serie must be
			// given together or both left empty.
			if (numero.equals("") && serie.equals("") && docChaAcesso.equals("")) {
				docChaAcesso = pesquisarValor("NFCE\\ChaveAcesso",1);
			} else if ((!numero.equals("") && serie.equals("")) || (numero.equals("") && !serie.equals("")))
				throw new TelleviaException(-99, "Erro na quantidade de parametros informados");
			// numero is passed twice, as both the start and the end of the range.
			return convert.preencherXmlConsultaNFCe("NFCe", numero, numero, serie, docChaAcesso, "", "", pesquisarValor("EMIT\\CNPJ",1), pesquisarValor("CONFIGURACAO\\TipoAmbiente",1));
		} catch (TelleviaException e) {
			// Any TelleviaException is rethrown as code -2 with its message kept.
			throw new TelleviaException(-2, e.getMessage());
		}
	}

	
	public String geraLayoutTef(String sNomeArq, int copiasDiferenciadas) {
		String conteudoArquivo = fnLerArquivoTexto(sNomeArq);
		String[] porLinhaArq = conteudoArquivo.split("\n");
		StringBuffer textoTratado = new StringBuffer();
		String textoFinal = "";
		int cont=0;
		// Keeps each line from its first double quote onward; lines without a quote are dropped.
		for (int i = 0; i < porLinhaArq.length; i++) {
			if(porLinhaArq[i].contains("\"")) {
				int posAspa = porLinhaArq[i].indexOf("\"");
				textoTratado.append(porLinhaArq[i].substring(posAspa, porLinhaArq[i].length()));
			}
		}
		for (int i = 0; i < copiasDiferenciadas; i++) {
				textoFinal += textoTratado;
		}
		// When no line had a quote, or copiasDiferenciadas is 0, the whole file is repeated
		// instead, each copy followed by four blank lines. Zero copies gives an empty string.
		if(textoFinal.equals("")){
			while(cont<copiasDiferenciadas){
				textoFinal +=  conteudoArquivo;
				textoFinal += "\n\n\n\n";
				cont++;
			}
		}
		// Each line split on "\n" still ends in "\r", so `X "ABC"\r` becomes `ABC\r\n` once the
		// quotes are removed.
		return textoFinal.replace("\r", "\r\n").replace("\"", "");
	}

	public String atualizarXML(String xmlDanfe, String stringXML) {
		XMLOutputter xmlOutputMod = new XMLOutputter();
		SAXBuilder saxBuilderAaux = new SAXBuilder();
		// Entidades externas sao resolvidas como conteudo vazio
		saxBuilderAaux.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		String[] conteudo = null;
		Namespace ns = null;
		try {
			String xmlDanfeNFe = fnLerArquivoTexto(xmlDanfe);
			Document document = saxBuilderAaux.build(new StringReader(xmlDanfeNFe));
	
			Element rootNode = document.getRootElement();
			ns = rootNode.getNamespace();
	
			Element infNFe = rootNode.getChild("NFe", ns).getChild("infNFe", ns);// Pegando o elemento infNFe
	
			conteudo = stringXML.split(";");
			// Atualizando os valores das tags informadas
			String linha1, linha2, linha3, linha4;
			for (int i = 0; i < conteudo.length; i++) {				
				int posSinal = conteudo[i].indexOf("=");
				// Each entry has the form path=value; an entry without "=" gives substring(0, -1),
				// which throws and is rethrown as code -1.
				HashMap<String, String> map= identificaTags(conteudo[i].substring(0, posSinal));				
				
				// The path is read from infNFe down; only paths of 2, 3 or 4 levels are applied
				// and any other size is skipped.
				if (map.size() == 4) {
					linha1 = map.get("0");
					linha2 = map.get("1");
					linha3 = map.get("2");
					linha4 = map.get("3");					
					infNFe.getChild(linha1, ns).getChild(linha2, ns).getChild(linha3, ns).getChild(linha4, ns).setText(conteudo[i].substring(posSinal + 1));
				} else if (map.size()== 3) {
					linha1 = map.get("0");
					linha2 = map.get("1");
					linha3 = map.get("2");
					infNFe.getChild(linha1, ns).getChild(linha2, ns).getChild(linha3, ns).setText(conteudo[i].substring(posSinal + 1));
				} else if (map.size() == 2) {
					linha1 = map.get("0");
					linha2 = map.get("1");
					infNFe.getChild(linha1, ns).getChild(linha2, ns).setText(conteudo[i].substring(posSinal + 1));
				}
			}
	
			Element nfe = rootNode.getChild("NFe", ns);
	
			List<Element> listEle = nfe.getChildren();
	
			// The element right after infNFe in NFe is removed by position, and protNFe is removed
			// from the root, so the output keeps only infNFe with its updated values.
			listEle.get(1).detach();
	
			rootNode.getChild("protNFe", ns).detach();
	
			String xmlString = xmlOutputMod.outputString(document);
			// Everything before "<NFe" is cut and the closing nfeProc tag is removed, so the
			// second parse below has NFe as its root element.
			int pingou = xmlString.indexOf("<NFe");
			// retiro o cabecalho do xml
	
			xmlString = xmlString.substring(pingou);
	
			String sn = xmlString.replace("</nfeProc>", "");
			Namespace portal = Namespace.getNamespace("http://www.portalfiscal.inf.br/nfe");
	
			document = saxBuilderAaux.build(new StringReader(sn));
			org.jdom2.Element rootNode1 = document.getRootElement();
			
			rootNode1.removeNamespaceDeclaration(ns);
			rootNode1.setNamespace(portal);
			
	        Element infNFe1 = rootNode1.getChild("infNFe");  
	        infNFe1.removeNamespaceDeclaration(ns);
			
		    // Troca o namespace dos elementos (ate seis niveis) pelo do portal fiscal
		    List<Element> listEl = rootNode1.getChildren();	          

		    for(Element el1: listEl) {
		        el1.removeNamespaceDeclaration(ns);
		        el1.setNamespace(portal);
		        
		        List<Element> listEl2 = el1.getChildren();
		        
		        for(Element el2: listEl2) {
		        	el2.removeNamespaceDeclaration(ns);
		    		el2.setNamespace(portal);
		    		
		    		List<Element> listEl3 = el2.getChildren();
		    		
		    		for(Element el3: listEl3) {
		    			el3.removeNamespaceDeclaration(ns);
		    			el3.setNamespace(portal);
		    			
		    			List<Element> listEl4 = el3.getChildren();
		    			
		    			for(Element el4: listEl4) {
		    				el4.removeNamespaceDeclaration(ns);
		        			el4.setNamespace(portal);
		        			
		        			List<Element> listEl5 = el4.getChildren();
		        			
		        			for(Element el5: listEl5) {
		        				el5.removeNamespaceDeclaration(ns);
		            			el5.setNamespace(portal);
		            			
		            			List<Element> listEl6 = el5.getChildren();
		            			
		            			for(Element el6: listEl6) {
		            				el6.removeNamespaceDeclaration(ns);
		                			el6.setNamespace(portal);
		            			}
		        			}
		        		}
		    		}
		    	}
		    }
			
	        xmlString = xmlOutputMod.outputString(document);
	        
	        return xmlString;
		} catch (Exception e) {
			throw new TelleviaException(-1, e.getMessage());
		}
	
	}
	
	public String statusImp(String sDrv) {
		String status = (sDrv.equals("TELLEVIA") ? new Tellevia()
				: (sDrv.equals("DATEC250") || sDrv.equals("DATEC350")) ? new Datec_350()
				: (sDrv.equals("DARUMADR2100") || sDrv.equals("DRM380")) ? new Tellevia_2100()
				: null).status;
		return status;
	}

	public void retornaConfHora(String xmlRetorno, char[] strRetorno) {
		String dtHoraDoSisFormatada = new SimpleDateFormat("yyyyMMddHHmm").format(new Date(System.currentTimeMillis()));
		int x = 0, i = 0, y = 0;
		String retValFormatada = "", ini = "";
		int dtHoraDoXML[] = new int[5];
		int dtHoradoSis[] = new int[5];
		try {
			SAXBuilder saxBuilder = new SAXBuilder();
			// Entidades externas sao resolvidas como conteudo vazio
			saxBuilder.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			List<Element> aux = saxBuilder.build(new StringReader(xmlRetorno)).getRootElement().getChildren();
			x = aux.get(11).getText().length();
			ini = aux.get(11).getText();// Pegando a data/hora do XML
			// Turns the first 19 characters, such as yyyy-MM-ddTHH:mm:ss, into 14 digits; the XML
			// text must have at least 19 characters.
			ini = ini.substring(0, 19).replace("-", "").replace(":", "").replace(" ", "").replace("T", "");
			dtHoraDoXML[0] = Integer.valueOf(ini.substring(0, 4));
			dtHoraDoXML[1] = Integer.valueOf(ini.substring(4, 6));
			dtHoraDoXML[2] = Integer.valueOf(ini.substring(6, 8));
			dtHoraDoXML[3] = Integer.valueOf(ini.substring(8, 10));
			dtHoraDoXML[4] = Integer.valueOf(ini.substring(10, 12));
			dtHoradoSis[0] = Integer.valueOf(dtHoraDoSisFormatada.substring(0, 4));
			dtHoradoSis[1] = Integer.valueOf(dtHoraDoSisFormatada.substring(4, 6));
			dtHoradoSis[2] = Integer.valueOf(dtHoraDoSisFormatada.substring(6, 8));
			dtHoradoSis[3] = Integer.valueOf(dtHoraDoSisFormatada.substring(8, 10));
			dtHoradoSis[4] = Integer.valueOf(dtHoraDoSisFormatada.substring(10, 12));
			// Each field is subtracted on its own, with no carry between fields. Minute 30 against
			// 25 gives "+5", so equal year, month, day and hour give "+0+0+0+0+5". Minute 05
			// against 58 gives "-53".
			for (i = 0; i < dtHoradoSis.length; i++) {
				int calc = dtHoradoSis[i] - dtHoraDoXML[i];
				if (calc > 0) {
					retValFormatada += "+" + calc;
				} else if (calc < 0) {
					retValFormatada += "" + calc + "";
				} else {
					retValFormatada += "+0";
				}
			}
			char[] retorno = retValFormatada.toCharArray();
			// Only as many chars as the result holds are written; strRetorno must be at least that
			// long, and its remaining chars are left untouched.
			while (y < retorno.length) {
				strRetorno[y] = retorno[y];
				y++;
			}
		} catch (Exception e) {
			throw new TelleviaException(-2, e.getMessage());
		}
	}
	
	public char[] consultaInfoRetorno(String xmlRetorno, String info,boolean compara) {
		try{
			String consultaArray[] = info.split("\\+");
			int tamInfo = consultaArray.length;
			String infoStr = null;
			int  contIgualados = 0;
			// Adding "+" at both ends lets the first and last codes match the "+code+" pattern
			// too.
			info = ("+" + info) + "+";
			StringBuilder subStr = new StringBuilder();
			Pattern p = Pattern.compile("(.*?)\\+0\\+(.*?)");
			Matcher m = p.matcher(info);
			//matcha o '0'
			if (!m.find()) {
				for (int k = 0; k < tamInfo; k++) {
					String regex = "(.*?)\\+" + consultaArray[k] + "\\+(.*?)";
	
					p = Pattern.compile(regex);
					for (m = p.matcher(info); m.find(); ) {
						// Codigo repetido: retira as ocorrencias extras
						if (++contIgualados > 1) {
							// Removes every copy of the code from info, so a later repeat of the
							// same code finds no match and is not added again. For example,
							// "9+9+2" returns DocNumero once, then the code-2 field.
							info = info.replace("" + "+" + consultaArray[k] + "+", "" + "+");
						}
					}
					if (contIgualados != 0) {
						if(!compara){
							// The code must be numeric; Integer.valueOf throws on any other text.
							subStr.append(separarCod(Integer.valueOf(consultaArray[k]),xmlRetorno));
						}else{
							subStr.append(separarCodCont(Integer.valueOf(consultaArray[k]),xmlRetorno));
						}
						contIgualados = 0;
					}
	
				}
			} else {
				if(!compara){
					for (int s = 1; s <= 14; s++) {
						subStr.append(separarCod(s,xmlRetorno));
					}
				}else{
					for (int s = 1; s <= 8; s++) {
						subStr.append(separarCodCont(s,xmlRetorno));
					}
				}
			}
			infoStr = subStr.toString().trim();
			char[] retorno = infoStr.toCharArray();
			return retorno;
		}catch(TelleviaException e){
			throw new TelleviaException(-1, e.getMessage());
		}
	}

	public String separarCod(int currInfo,String xmlRetorno) {
		String retorno = "";
		try {
			SAXBuilder saxBuilder = new SAXBuilder();
			// Entidades externas sao resolvidas como conteudo vazio
			saxBuilder.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			Element rootNode = saxBuilder.build(new StringReader(xmlRetorno)).getRootElement();
			// Code 5 and unknown codes return an empty string.
			switch (currInfo) {
			case 1:
				retorno ="<DocSitDescricao>"+ rootNode.getChildText("DocSitDescricao") + "</DocSitDescricao>";
				break;
			case 2:
				retorno ="<DocSitCodigo>"+ rootNode.getChildText("DocSitCodigo") + "</DocSitCodigo>";
				break;
			case 3:
				retorno ="<DocXML>"+ rootNode.getChildText("DocXML") + "</DocXML>";
				break;
			case 4:
				retorno = new StringBuffer().append(("<DocDataEmissao>"+ rootNode.getChild("Resumo").getChildText("DocDataEmissao"))).append("</DocDataEmissao>").toString();
				break;
			case 6:
				retorno = new StringBuffer().append(("<DocCNPJDestinatario>"+ rootNode.getChild("Resumo").getChildText("DocCNPJDestinatario"))).append("</DocCNPJDestinatario>").toString();
				break;
			case 7:
				retorno = new StringBuffer().append(("<DocVlrTotal>"+ rootNode.getChild("Resumo").getChildText("DocVlrTotal"))).append("</DocVlrTotal>").toString();
				break;
			case 8:
				retorno ="<DocModelo>"+ rootNode.getChildText("DocModelo") + "</DocModelo>";
				break;
			case 9:
				retorno ="<DocNumero>"+ rootNode.getChildText("DocNumero") + "</DocNumero>";
				break;
			case 10:
				retorno ="<DocSerie>"+ rootNode.getChildText("DocSerie") + "</DocSerie>";
				break;
			case 11:
				retorno ="<DocChaAcesso>"+ rootNode.getChildText("DocChaAcesso") + "</DocChaAcesso>";
				break;
			case 12:
				retorno ="<dhRecbto>"+ rootNode.getChildText("dhRecbto") + "</dhRecbto>";
				break;
			case 13:
				retorno ="<DocProtocolo>"+ rootNode.getChildText("DocProtocolo") + "</DocProtocolo>";
				break;
			case 14:
				// Code 14 writes the consulted XML to EnvioWSConsulta.xml, then makes the DANFE
				// and XML PDFs named after the third part of the split response; it returns an
				// empty string.
				StringBuffer bufT14 = new StringBuffer();
				String[] xmlComposto = separarXmlRet64(xmlRetorno);
				gerarArquivo(xmlComposto[0],"EnvioWSConsulta.xml");
				
				String retorno1 = gerarArquivoFormatadoPDF_Nfce("EnvioWSConsulta.xml", xmlComposto[1], bufT14);
				gerarPdf(String.valueOf(bufT14),xmlComposto[2]+"_DANFE",retorno1,1);
				gerarPdf(xmlComposto[0],xmlComposto[2]+"_XML");
				
				break;
			default:
				break;
			}
			return retorno;
		} catch (Exception e) {
			// Any failure, including a missing Resumo element, gives the same generic message.
			throw new TelleviaException(-1, "Erro ao executar o metodo");
		}
	}

	public String separarCodCont(int currInfo,String xmlRetorno) {
		String retorno = "";
		try {
			SAXBuilder saxBuilder = new SAXBuilder();
			// Entidades externas sao resolvidas como conteudo vazio
			saxBuilder.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			Element rootNode = saxBuilder.build(new StringReader(xmlRetorno)).getRootElement();
			Namespace ns = rootNode.getNamespace();
			Element infNFe = rootNode.getChild("infNFe", ns);
			switch (currInfo) {
			case 1:
				// Strips the "NFe" prefix from the Id attribute, leaving the access key digits.
				retorno = new StringBuffer().append("<DocChaAcesso>").append(infNFe.getAttributeValue("Id").replace("NFe", "").replace("[Attribute: Id=\"", "").replace("\"]", "")).append("</DocChaAcesso>").toString();
				break;
			case 2:
				retorno ="<DocNumero>"+ infNFe.getChild("ide", ns).getChildText("nNF", ns) + "</DocNumero>";
				break;
			case 3:
				retorno ="<DocSerie>"+ infNFe.getChild("ide", ns).getChildText("serie", ns) + "</DocSerie>";
				break;
			case 4:
				retorno = new StringBuffer().append("<DocDataEmissao>").append(infNFe.getChild("ide", ns).getChildText("dhEmi", ns)).append("</DocDataEmissao>").toString();
				break;
			case 5:
				// Documento do destinatario: CPF, CNPJ ou ID estrangeiro (prevalece o ultimo encontrado).
				if(infNFe != null){
					String cpf = infNFe.getChild("dest", ns).getChildText("CPF", ns);
					String cnpj = infNFe.getChild("dest", ns).getChildText("CNPJ", ns);
					String documentoEstrangeiro = infNFe.getChild("dest", ns).getChildText("idEstrangeiro", ns);
					if(cpf != null)
						retorno ="<DestCPF>" + cpf + "</DestCPF>";
					if(cnpj != null)
						retorno ="<DestCNPJ>" + cnpj + "</DestCNPJ>";
					if(documentoEstrangeiro != null)
						retorno ="<DestID>" + documentoEstrangeiro + "</DestID>";
				}
				break;
			case 6:
				if(infNFe != null){
					String nomeDestinatario = infNFe.getChild("dest", ns).getChildText("xNome", ns);
					if(nomeDestinatario != null)
					retorno ="<DestxNome>" + nomeDestinatario + "</DestxNome>";
				}
				break;
			case 7:
				// The total is read from vNF inside the first child of the first total element.
				List<Element> listaTotal = infNFe.getChildren("total", ns);
				Element total = listaTotal.get(0);
				Element primeiroFilhoTotal = total.getChildren().get(0);
				retorno ="<DocVlrTotal>"+  primeiroFilhoTotal.getChildText("vNF", ns) + "</DocVlrTotal>";
				break;
			case 8:
				retorno ="<LinkQRCode>"+ fnRetornarValorTagXML(xmlRetorno, "qrCode") + "</LinkQRCode>";
				break;
			default:
				break;
			}
			return retorno;
		} catch (Exception e) {
			throw new TelleviaException(-1, "Erro ao executar o metodo");
		}
	}

	/**
	 * Retorna as aliquotas de impostos do produto a partir da tabela NCM informada.
	 * 
	 * @param codProd
	 *            codigo procurado na tabela.
	 * @param tabelaNCM
	 *            tabela NCM; a primeira linha e ignorada.
	 * @param posIndiceColunas
	 *            indices das colunas: codigo, nacional, importado, estadual e municipal.
	 * @return Retorna um MAP com as chaves ALIQNAC, ALIQIMP, ALIQEST e ALIQMUN; vazio se o codigo nao for encontrado.
	 */
	public static HashMap<String, String> retInfoNcm(String codProd, String[][] tabelaNCM, String[] posIndiceColunas) {
		HashMap<String, String> mapRetorno = new HashMap<String, String>();
		// Row 0 is skipped as a header; the first row whose code column equals codProd wins.
		int tam = Integer.valueOf(posIndiceColunas[0]);
		for (int i = 1; i < tabelaNCM.length; i++) {
			if (tabelaNCM[i][tam].equals(codProd)) {
				mapRetorno.put("ALIQNAC", tabelaNCM[i][Integer.valueOf(posIndiceColunas[1])]);
				mapRetorno.put("ALIQIMP", tabelaNCM[i][Integer.valueOf(posIndiceColunas[2])]);
				mapRetorno.put("ALIQEST", tabelaNCM[i][Integer.valueOf(posIndiceColunas[3])]);
				mapRetorno.put("ALIQMUN", tabelaNCM[i][Integer.valueOf(posIndiceColunas[4])]);
				break;
			}
		}
		return mapRetorno;
	}

	/**
	 * Reads the four rates from the persisted tags instead of a table.
	 */
	public static HashMap<String, String> retInfoNcm(String[] posIndiceColunas) {
		HashMap<String, String> mapRetorno = new HashMap<String, String>();
		mapRetorno.put("ALIQNAC", procurarTagPersistencia("strNacionalFed", posIndiceColunas));
		mapRetorno.put("ALIQIMP", procurarTagPersistencia("strImportadoFed", posIndiceColunas));
		mapRetorno.put("ALIQEST", procurarTagPersistencia("strEstadual", posIndiceColunas));
		mapRetorno.put("ALIQMUN", procurarTagPersistencia("strMun", posIndiceColunas));
		return mapRetorno;
		
	}
	
	public int fnEnviarEmail(String strEmail)
	{
		int retorno = 0;
		try 
		{
			String cabecalho = "Uma NFC-e foi emitida com o seu email! \r\n";
			String data      = "";
			String valor     = "";
			String mensagem  = "";
			
			// Checked before any configuration is read.
			if (strEmail.length()>200 || strEmail.length()<6)
				throw new TelleviaException(-99, "strEmail deve conter entre 6 a 200 caracteres");
			
			String servidor   = pesquisarValor("CONFIGURACAO\\EMAIL\\ServidorSMTP",1); 
			String conta      = pesquisarValor("CONFIGURACAO\\EMAIL\\Conta",1);  
			String senha      = pesquisarValor("CONFIGURACAO\\EMAIL\\Senha",1);  
			String porta      = pesquisarValor("CONFIGURACAO\\EMAIL\\Porta",1); 
			String ambiente   = pesquisarValor("IDE\\tpEmis",1); 
			String url        = pesquisarValor("NFCE\\urlQRCode",1); 
			String numeroNota = pesquisarValor("IDE\\nNF",1); 
			String serieNota  = pesquisarValor("IDE\\Serie",1); 
			String razao      = pesquisarValor("EMIT\\xNome",1); 
				
			// The emission date is only included when TipoAmbiente is not "3"; otherwise the
			// Data/Hora line stays empty.
			if (!pesquisarValor("CONFIGURACAO\\TipoAmbiente",1).equals("3"))
			{
				char[] date = new char[30];
				fnRetornarInfoEstendida("6",date);
				data = String.valueOf(date).trim();
			}
			char[] tempValor = new char[30];
			int erroFuncao =fnRetornarInfoEstendida("1",tempValor);
			valor = String.valueOf(tempValor).trim();
	
			if (servidor.equals("") || conta.equals("") || senha.equals("") || porta.equals("") )
			{
				servidor = "smtp.mail.example"; 
				conta    = "nfce@mail.example";  
				senha    = "SMTP_PASSWORD";  
				porta    = "587";   
			}  
	
			mensagem = cabecalho + 
					   "Estabelecimento emissor: "+razao+"\r\n" + 
					   "Data/Hora emissao: "+data+"\r\n" + 
					   "Tipo de emissao: "+ambiente+"\r\n" +
					   "Numero da nota: "+numeroNota+"\r\n" + 
					   "Serie: "+serieNota+"\r\n" + 
					   "Valor: "+valor+"\r\n" + 
					   "Link QrCode: "+url;  
				
			// The email is sent only when reading the value returns 1; that code is also returned
			// in every case.
			if (erroFuncao==1)
				sendEmail(strEmail,mensagem,servidor,conta,senha,porta);
			retorno = erroFuncao;
		}
		catch(TelleviaException e)
		{
			throw e;
		}
		return retorno;
	}
	
	
	protected String montarChaveAcesso() {
		String retorno = xmlAuxi.gerarChaveAcesso();
		// The new key is persisted and kept in retWS[2] before it is returned.
		RegAlterarValor("NFCE\\ChaveAcesso", retorno,1);
		retWS[2] = retorno;
		return retorno;
	}

	
	public static int fnTrataRetornoNFCe(String codigoRetorno) {
		int codErro = -1;
		int codigoRetornoInt = 0;
		
		try {
			// A code that is not numeric is rejected with -1 before any mapping.
			codigoRetornoInt = Integer.valueOf(codigoRetorno);
		}
		catch(Exception e) {
			throw new TelleviaException(-1, "Erro ao obter retorno do webservice");
		}
		
		switch (codigoRetornoInt) {
			case 107:
			case 108:
			case 109:
			case 100:
			case 101:
			case 102:
				return 1;
				
			// These groups fall through and return -14 together with the codes below them.
			case 27:
			case 28:
			case 29:
			case 30:
				
			case 400:
			case 401:
			case 402:
			case 403:
			case 404:
			case 405:
			case 406:
			case 407:
			case 408:
			case 409:
			case 410:
			case 411:
			case 412:
			case 413:
			case 414:
			case 415:
			case 416:
			case 417: 
				
			case 500:
			case 501:
			case 502:
			case 503:
			case 504:
			case 505:
				
			case 300:
			case 301:
			case 302:
			case 303:
			case 304:
			case 305:
			case 307:
			case 205:
			case 206:
				return -14;
				
			case 203:
			case 173:
				return -2;
				
			case 204:
			case 539:
				return -6;
				
			case 215:
				return -3;
				
			case 105: 
			case 150: 
				return 1;
				
			case 243:
				return -4;  
				
			case 176:
				return -13;
				
			case 174:
				return -10;
				
			case 606:
				return -8;
			case 607:
					return -9;
		}
		
		// Any code not listed returns -1.
		return codErro;
		
	}
	
}
