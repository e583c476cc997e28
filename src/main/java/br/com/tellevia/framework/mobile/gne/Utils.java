package br.com.tellevia.framework.mobile.gne;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Environment;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.nfce.NFCe;
import br.com.tellevia.framework.mobile.gne.nfce.xml.Objetos;
import br.com.tellevia.framework.mobile.gne.nfce.xml.Op_XmlAuxiliar;
import br.com.tellevia.framework.mobile.log.TelleviaLogger;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BarcodeQRCode;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.kobjects.base64.Base64;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 
 * Utils e a classe utilitaria que auxilia/possue funcoes de 
 * manipualacao de arquivos XML, auxilia a gerar o XMl da venda,
 * escreve, le etc.
 * 
 */
public class Utils 
{
	public static final int D_RET_OK = 1;
	public static final int D_RET_ERRO = 0;
	public static final int D_RET_CONT_OFFLINE = 2;
	public static final int D_RET_CONT_ONLINE = 3;
	public static final int D_RET_ERRO_ARQUIVO = -52;
	public static final int D_RET_ERRO_FALHA_SCHEMA = -3;
	public static final int D_RET_ERRO_TIMEOUT_SAT = -7;
	public static final int D_RET_ERRO_METODO = -1;
	public static final int D_RET_ERRO_INDICE_NULL = -11;
	public static final int D_RET_PONTEIRO_NULO = -99;
	public static final int D_RET_ERRO_CHAVE_INVALIDA = -2;
	public static final int D_RET_ERRO_PADRAO_XML = -4;
	public static final int D_RET_ERRO_CONEXAO = -14;
	public static final int D_RET_ERRO_USER_AUTORIZED = -8;
	public static final int D_RET_ERRO_USER_LICENCE = -9;
	/**
	 * Erro de tag invalida
	 */
	public static final int D_RET_ERRO_TAG_INVALIDA = -120;
	/**
	 * Erro de tag obrigatoria
	 */
	public static final int D_RET_ERRO_TAG_OBRIGATORIA = -123;
	public static final int D_RET_ERRO_VENDA = -132;	
	public static final int D_RET_ERRO_DESC_ACRESC = -35;	
	public static final int D_RET_ERRO_DESCACRES_APLIC = -20;	
	public static final int D_RET_ERRO_DESCACRES_CANC = -21;	
	public static final int D_RET_ERRO_ENCERRAMENTO = -135;	
	public static final int D_RET_ERRO_IDE_TRANSP = -109;	
	public static final int CFE_ESTADO_INATIVO = 0;	
	public static final int CFE_ESTADO_ABERTO = 1;	
	public static final int CFE_ESTADO_VENDA_ITEM = 2;	
	public static final int CFE_ESTADO_TOTALIZACAO = 3;	
	public static final int CFE_ESTADO_PAGAMENTO = 4;	
	public static final int CFE_ESTADO_ENCERRADO = 5;	
	public static final int CFE_ESTADO_CANCELAMENTO = 6;		
	public static final int D_RET_ERRO_QTD_ITEM = -31;		
	public static final int D_RET_ERRO_PAGAMENTO = -134;		
	public static final int D_RET_ERRO_TOTALIZACAO = -133;		
	public static final int D_RET_ERRO_ESTADO_INVALIDO = -100;		
	public static final int D_RET_ERRO_ABERTURA = -131;	
	public static boolean bLerGNE;
	
	public static final int D_RET_ERRO_NCFE_JA_ABERTA = -130;			
	public static final int GERAR_ABERTURA = 1;
	public static final int GERAR_VENDA_ITEM = 2;
	public static final int GERAR_TOTALIZACAO = 3;
	public static final int GERAR_TRANSPORTE = 4;
	public static final int GERAR_PAGAMENTO = 5;
	public static final int GERAR_ENCERRAMENTO = 6;
	public static final int TIPO_NFCE = 1;
	public static final int TIPO_NFSE = 0;
	public static final int TIPO_SAT = 2;
	public static final int IMPRESSORA_TELLEVIA = 0;
	public static final int IMPRESSORA_DATEC350 = 1;
	public static final int IMPRESSORA_DATEC250 = 2;
	public static final int IMPRESSORA_NONUS = 3;
	public static final int IMPRESSORA_TELLEVIA250 = 4;
	public static final int IMPRESSORA_DASCOM = 5;
	public static final int IMPRESSORA_TELLEVIA350 = 6;	
	public static final int IMPRESSORA_DARUMADR2100 = 7;	
	public static int erro;
	public static String textoPersistencia = "";
	public static String pszTipoDescAcres = "";
	public static String pszLeiImposto = "";
	/**
	 * Slots written in this class are 1 total, 4 protocol, 6 authorization time, 7 digest and 8
	 * protocol copy; indicesInfoEstSAT uses slots 1 to 6. These static arrays are shared by every
	 * instance.
	 */
	public static String[] indicesInfoEst = new String[9];
	public static String[] indicesInfoEstSAT = new String[9];	
	public static boolean bConfiguracaoCombistivel = false;
	public static int contadorItens = 0;
	public static String pszConfiguracaoCombustivel = "";
	public static String pszRetornoSAT = "";
	public static String pszValorImpostoMemoria = "";
	public static String pszGuardaValorpICMS = "";
	/**
	 * Slot meanings are listed at preencherInfoRetWS; the array is static and shared.
	 */
	public static String[] retWS = new String[11];
	public static final ArrayList<String> valoresConfCombustivel = new ArrayList<String>();
	private String originLog = "Utils";
	public static boolean bLeiImposto = false;
	public static boolean bImpostoICMS = false;
	public static String pszImpostoICMS = "";
	public static boolean bImpostoCOFINS = false;
	public static String pszImpostoCOFINS = "";
	public static boolean bImpostoPIS = false;
	public static String pszImpostoPIS = "";
	private static int iNumeroItensVenda = 0;
	private static int iTotalItens = 0;
	private static int iNumeroPagamento = 0;
	protected boolean persistenciaMemoria_flag = false;
	public double totalInfoEst = 0;
	public double valorPago = 0;
	public static boolean bConfiguradoImpostoMetodoEspecificoICMS = false;
	public static boolean bConfiguradoImpostoMetodoEspecificoPIS = false;
	public static boolean bConfiguradoImpostoMetodoEspecificoCOFINS = false;
	public static String escolha_icms = "";
	public static String escolha_iss = "";
	public static String escolha_cofins = "";
	public static String escolha_pis = "";
	/* Separadores internos usados na formatacao das linhas */
	public static final String D_ASTERISCO = String.valueOf('\244');
	/**
	 * D_CERQUILHA separates key from value in the lines read by procurarTagPersistencia. These
	 * separator characters must not occur inside the data they split.
	 */
	public static final String D_CERQUILHA = String.valueOf('\245');
	public static final String D_PIPE = String.valueOf('\246');
	public static final int CFE_ESTADO_CONF_IMPOSTO = 21;
	public static final int CFE_ESTADO_CANCELAMENTO_OFF = 61;
	public static final int CFE_ESRADO_CANCELAMENTO_ITEM = 62;
	public static final int CFE_ESTADO_CANCELAMENTO_PARCIAL_ITEM = 63;
	public static final int CFE_ESTADO_CANCELAMENTO_DESC_ACRESC_ITEM = 64;
	public static final int CFE_ESTADO_LANCAR_DESC_ACRESC_ITEM = 65;
	
	/**
	 * These counters are static, so every instance shares them. "%03d" pads to three digits (7
	 * gives "007") and grows past 999 to "1000".
	 */
	protected String getContadorItens2String()
	{
		return String.format("%03d", iNumeroItensVenda);
	}
	
	protected void fnIncrementarContadorItens()
	{
		iNumeroItensVenda++;
	}
	
	protected int getContadorItens()
	{
		return iNumeroItensVenda;
	}
	
	protected void fnZerarContadorItem()
	{
		iNumeroItensVenda = 0;
	}
	
	protected void fnIncrementarTotalItens()
	{
		iTotalItens++;
	}
	
	protected int getTotalItens()
	{
		return iTotalItens;
	}
	
	/**
	 * There is no floor, so repeated calls can take the total below zero.
	 */
	protected void fnSubtrairTotalItens()
	{
		iTotalItens--;
	}

	/**
	 * Payment numbers use the same static, three-digit format as the item counter.
	 */
	protected String getContadorPagamento2String()
	{
		return String.format("%03d", iNumeroPagamento);
	}
	
	protected int getContadorPagamento()
	{
		return iNumeroPagamento;
	}
	
	protected void fnIncrementarContadorPagamentos()
	{
		iNumeroPagamento++;
	}	
	
	protected void fnZerarContadorPagamento()
	{
		iNumeroPagamento = 0;
	}
	
	/**
	 * null and whitespace-only strings both count as empty.
	 */
	protected static boolean fnTaVazio(String pszString)
	{
		boolean bRetorno = false;
		
		/* Verificando se o ponteiro e vazio solto em memoria */
		if(pszString == null)
		{
			bRetorno = true;
		}

		else
		{
			/* Executando o trim da string para validar se há 
			 * conteudo util */
			pszString = pszString.trim();
			
			/* Setando a verificacao de nulo */
			bRetorno = pszString.isEmpty();
		}
		
		return bRetorno;
	}	
	
	/**
	 * Returns the text between the first "<tag>" and the first "</tag>": "<a>12</a>" with tag "a"
	 * starts at 0 + 3, ends at 5 and gives "12". Only the exact form without attributes is found,
	 * and a missing closing tag returns "".
	 */
	public static String fnRetornarValorTagXML(String pszXML, String pszTag)
	{
		/*Declarando variaveis*/
		String pszValorTag = ""; 
		int iTamInicial = ("<" + pszTag + ">").length();
		int iIndexInicial = pszXML.indexOf("<" + pszTag + ">");
		int iIndexFinal = pszXML.indexOf("</" + pszTag + ">");  
		
		// Tag nao encontrada, retorne vazio
		if((iIndexInicial == -1 || iIndexFinal == -1))
		{
			return pszValorTag;
		}

		pszValorTag = pszXML.substring(iIndexInicial + iTamInicial, iIndexFinal);
		/*Return de valores*/
		return pszValorTag;
	}
	
	/**
	 * Rebuilds "<tag>old</tag>" from the first occurrence and replaces every identical occurrence
	 * of that text. If nothing matches, the XML comes back unchanged.
	 */
	public static String fnAlterarValorTagXML(String pszXML, String pszTag, String pszValue)
	{
		String pszTagSearch = "<" + pszTag + ">";
		
		String pszCloseTagSearch = "</" + pszTag + ">";	
		
		String pszContent = fnRetornarValorTagXML(pszXML, pszTag);
		pszContent = pszTagSearch + pszContent + pszCloseTagSearch;
		
		return pszXML.replace(pszContent, pszTagSearch + pszValue + pszCloseTagSearch);
	}

	/**
	 * pszDest must be at least pszSource.length() long. Whitespace-only input leaves it untouched,
	 * null throws, and positions past the source keep their earlier contents.
	 */
	public static void fnStringToChar(String pszSource, char[] pszDest)
	{
		/* Validano se o conteudo recebido como parametro é nulo */
		if(!pszSource.trim().isEmpty())
		{
			/* Percorrendo todo o conteudo da string */
			for(int iIndexChar = 0; iIndexChar < pszSource.length(); iIndexChar++)
			{
				/* Extraindo o conteudo char a char da string */
				pszDest[iIndexChar] = pszSource.charAt(iIndexChar);	
			}
		}
	}
	
	/**
	 * pszDest must be at least as long as pszSource; its remaining positions are not cleared.
	 */
	public static void fnCharToChar(char[] pszSource, char[] pszDest)
	{
		if(pszSource.length > 0)
		{
			for(int iIndex = 0; iIndex < pszSource.length; iIndex++)
			{
				pszDest[iIndex] = pszSource[iIndex];
			}
		}
	}
	
	/**
	 * trim also strips '\0', since it removes every char up to U+0020, so the zero padding left in
	 * arrays by fnStringToChar or retornarValorTag disappears.
	 */
	public static String fnCharToString(char[] pszSource)
	{
		return new String(pszSource).trim();
	}	
	
	/**
	 * iModoTratamento 1 escapes XML special characters; any other value turns entities back into
	 * characters. Input without any handled character or entity is returned untouched and
	 * untrimmed, while converted output is trimmed. When encoding, "<" becomes "&lt;", which a
	 * single XML parse reads back as "<".
	 */
	public static String fnTratarCaracteresEspeciais(String pszSource, int  iModoTratamento)
	{
		/* Setando objetivo final */
		String pszContent = new String(pszSource);
		
		/* Verificando se o usuario deseja converter */
		if(iModoTratamento == 1)
		{
			/* Sem caracteres invalidos, o conteudo volta sem alteracao */
			if(!pszContent.contains("<") && !pszContent.contains(">") &&
					!pszContent.contains("&") && !pszContent.contains("\"") && 
					!pszContent.contains("'"))
			{	
				return pszSource;
			}
			
			/* Substituindo todos os caracteres invalidos para parser do XML */
			pszContent = pszContent.replace("&", "&amp;") /* esse tem que ficar em primeiro */
					.replace("<", "&lt;")
					.replace(">", "&gt;")
					.replace("\"", "&quot;")
					.replace("'", "&#39;");
		}
		
		/* Modo de extracao */
		else
		{
			/* Sem entidades, o conteudo volta sem alteracao */
			if(!pszContent.contains("&lt;") && !pszContent.contains("&gt;") &&
					!pszContent.contains("&amp;") && !pszContent.contains("&quot;") && 
					!pszContent.contains("&#39;"))
			{	
				return pszSource;
			}
			
			/* Substituindo as entidades pelos caracteres originais */
			pszContent = pszContent.replace("&lt;", "<")
					.replace("&gt;", ">")
					.replace("&quot;", "\"")
					.replace("&#39;", "'")
					.replace("&amp;", "&");
		}
	
		// In decoding, "&amp;" is handled last, so one call turns "&amp;lt;" into "&lt;" rather
		// than "<".
		return pszContent.trim(); 
	}

	/**
	 * Sets the process-wide default locale to pt-BR on every call, so String.format elsewhere in
	 * this class then writes decimal commas; formatarValor, fnFormatarValor and arredondarTruncar
	 * turn them back into dots. Type 2 formats 1234.5 as "1.234,50", type 4 uses four decimals,
	 * and any other type returns null. dbValor must be a Number.
	 */
	protected String fnFormatarMoeda(int iTipoFormatacao, Object dbValor)
	{
		/* Definindo a moeda por seu pais */
		Locale.setDefault(new Locale("pt", "BR"));
		
		/* Declarando uma string de retorno */
		String pszReturn = null;
		
		/* Caso o tipo de formatacao seja o tipo 2, sera tratada a moeda para duas casas decimais */ 
		if(iTipoFormatacao == 2)
		{
			/*Setando a saida */
			pszReturn = new DecimalFormat("###,###,###,###,##0.00").format(dbValor);
		}
		else if(iTipoFormatacao == 4)
		{
			/* Executando o tratamento da moeda para quatro casas decimais */
			pszReturn = new DecimalFormat("###,###,###,###,##0.0000").format(dbValor);
		}

		/* Return do metodo */
		return pszReturn;		
	}
	
	/**
	 * Logs ">>> name(a, b)" at level 1. Empty parameters are left out, and a null parameter
	 * throws.
	 */
	protected void fnAbrirFuncao(String pszNome, String... pszParams)
	{
		/* Criando o StringBufer da saida */
		StringBuffer pszBuffer = new StringBuffer();
		
		/* Exibindo o nome da funcao */
		pszBuffer.append(">>> " + pszNome + "(");
		
		/* Iterando todos os parametros */
		for(int iIndice = 0; iIndice < pszParams.length ; iIndice++)
		{
			if(!pszParams[iIndice].isEmpty())
			{
				/* Adicionando paramentro na saida */
				pszBuffer.append(pszParams[iIndice]);
				
				/* Validar fechamento da funcao */
				if(iIndice == (pszParams.length - 1))
				{
					break;
				}
				
				pszBuffer.append(", ");	
			}
		}
		
		/* Exibindo fechamento da funcao */
		pszBuffer.append(')');

		/* auditando funcao */		
		log(1, pszBuffer.toString());
	}
	
	/**
	 * Logs "<<< name(ret)" and returns pszRetorno unchanged, so the call can wrap a return
	 * statement; a null value throws.
	 */
	protected String fnSairFuncao(String pszNome, String pszRetorno)
	{
		/* Criando o StringBufer da saida */
		StringBuffer pszBuffer = new StringBuffer();
		
		/* Setando inicio da mensagem */
		pszBuffer.append("<<< " + pszNome + '(');
		
		/* Adicionando valor de retorno */
		if(!pszRetorno.isEmpty())
		{
			pszBuffer.append(pszRetorno);
		}
		
		/* Exibindo fechamento da funcao */
		pszBuffer.append(')');

		/* auditando funcao */		
		log(1, pszBuffer.toString());
		
		return pszRetorno;		
	}
	
	/**
	 * Same as the String overload for int results, which are always logged.
	 */
	protected int fnSairFuncao(String pszNome, int iRetorno)
	{
		/* Criando o StringBufer da saida */
		StringBuffer pszBuffer = new StringBuffer();
		
		/* Exibindo o nome da funcao */
		pszBuffer.append("<<< " + pszNome + '(');
		
		/* Exibindo valor de retorno */
		pszBuffer.append(iRetorno);
		
		/* Exibindo fechamento da funcao */
		pszBuffer.append(')');

		/* auditando funcao */
		log(1, pszBuffer.toString());
		
		return iRetorno;		
	}
	
	protected void fnAuditar(String pszDados)
	{
		/* Criando o StringBufer da saida */
		StringBuffer pszBuffer = new StringBuffer();
		
		pszBuffer.append(pszDados);

		/* auditando funcao */
		log(1, pszBuffer.toString());
	}
	
	/* METODO QUE RETORNARA APENAS O VALOR REFENTE A CHAVE ENVIADA */
	public String fnRetornarMetaparametro(String paramAdicionais, String paramChave)
	{
		// Reads "key=value" pairs separated by ";" and returns the value whose key equals
		// paramChave exactly. Entries with more than one "=" are skipped, a later match overwrites
		// an earlier one, and blank inputs give "".
		try
		{
			/* declarando variaveis */
			String psRetorno = "";
			
			/* Verificando se o conteudo é nulo */
			if(!fnTaVazio(paramAdicionais) && !fnTaVazio(paramChave))
			{					
				/* separando o conjunto de chaves e valores */
				String[] pszParams = paramAdicionais.split("\\;");
				
				/* percorrendo e separando as chaves e valore*/
				for(String pszItem: pszParams)
				{
					// contains is only a prefilter; the exact key comparison happens below.
					if(!fnTaVazio(pszItem) && pszItem.contains(paramChave))
					{
						/* Resolvendo chaves e valores */
						String[] parametro = pszItem.split("\\=");
						
						if(parametro.length == 2)
						{
							if(parametro[0].equals(paramChave))
							{
								psRetorno = parametro[1];
							}
						}
					}
				}
			}
			
			return psRetorno;
		}
		catch(TelleviaException de)
		{
			/* Lancando a excessao */
			throw de;
		}
	}
	
	/* remove acentos da String */
	public static String retirarAcentuacao(String s)
	{	    
		 // replaceAll takes regexes, but the listed letters have no regex meaning, so each acts as
		 // a literal one-to-one substitution. Other characters pass through, and null input
		 // throws.
		 return s.replaceAll("À", "A").replaceAll("Á", "A").replaceAll("Â", "A").replaceAll("Ã", "A")
				 .replaceAll("Ã", "A").replaceAll("à", "a").replaceAll("á", "a").replaceAll("â", "a")
				 .replaceAll("ã", "a").replaceAll("ä", "a").replaceAll("È", "E").replaceAll("É", "E")
				 .replaceAll("Ê", "E").replaceAll("Ë", "E").replaceAll("è", "e").replaceAll("é", "e")
				 .replaceAll("ê", "e").replaceAll("ë", "e").replaceAll("Ì", "I").replaceAll("Í", "I")
				 .replaceAll("Î", "I").replaceAll("Ï", "I").replaceAll("ì", "i").replaceAll("í", "i")
				 .replaceAll("î", "i").replaceAll("ï", "i").replaceAll("Ò", "O").replaceAll("Ó", "O")
				 .replaceAll("Ô", "O").replaceAll("Õ", "O").replaceAll("Ö", "O").replaceAll("ò", "o")
				 .replaceAll("ó", "o").replaceAll("ô", "o").replaceAll("õ", "o").replaceAll("ö", "o")
				 .replaceAll("Ù", "U").replaceAll("Ú", "U").replaceAll("Û", "U").replaceAll("Ü", "U")
				 .replaceAll("ù", "u").replaceAll("ú", "u").replaceAll("û", "u").replaceAll("ü", "u")
				 .replaceAll("Ç", "C").replaceAll("ç", "c");
	}
	
	/**
	 * A path containing "/" is used as given, and a bare name is read from the external storage
	 * root. A missing file returns "" instead of throwing, and a read failure throws -52.
	 */
	public static String fnLerArquivoTexto(String pszCaminho) throws TelleviaException
	{		
		/* Abrindo arquivo txt */
		File pszArquivo = null;
		
		if(pszCaminho.contains("/"))
		{			
			pszArquivo = new File(pszCaminho);
		}
		else 
		{
			/* Sem caminho, o arquivo e lido da sdcard */
			pszArquivo = new File(Environment.getExternalStorageDirectory(), pszCaminho);			
		} 
		
		/* Declarando o ponteiro de leitura */
		FileInputStream pszFile = null;
		
		/* Setando o valor de retorno vazio */
		String pszContent = "";
		
		/* Montando a estrutura de leitura em bytes */
		try 
		{
			pszFile = new FileInputStream(pszArquivo);
		} 
		
		/* Arquivo nao encontrado retorna vazio */
		catch (FileNotFoundException e) 
		{
			return pszContent;
		}
		
		/* Declarando um array de bytes de tamanho do arquivo */
		byte[] buffer = new byte[(int)pszArquivo.length()];

		// The buffer is sized from File.length() and filled by a single read call, then decoded as
		// UTF-8.
		try
		{
			/* Tentando ler o buffer de dados do arquivo */
			pszFile.read(buffer);
			
			/* Fechando a leitura do arquivo */
			pszContent = new String(buffer, "UTF-8");
			pszFile.close();
		}
		catch(Exception exc)
		{
			/* lancando excessao */			
			throw new TelleviaException(-52, "Erro na leitura.");
		}
		
		/* Setando a saida da funcao */
		return pszContent;
	}
	
	/**
	 * Builds the printer command for a one-dimensional barcode. pszParam is
	 * "orientation|width|height|showText": orientation V or H, width 2 to 5 and height 50 to 90
	 * with 0 meaning the defaults 2 and 50, and showText S or N. Names outside the list checked
	 * below produce "" without error. Every failure, including a non-numeric width, leaves as a
	 * TelleviaException carrying the original message.
	 */
	public String ImprimeCodBarras(String pszCodigo, String pszConteudo,
												String pszPort, String pszParam)
			throws TelleviaException
	{
		/* Montando entrada no Log */
		log(1, "ImprimeCodBarras(" + pszCodigo + "," + pszConteudo 
				+ "," + pszPort + "," + pszParam + ")");		
		
		/* Declarando objetos atomicos */
		StringBuffer msgBuffer = new StringBuffer();
		// The index in this table is the type byte written to the printer, so entries must not
		// change position; slot 0 is unused.
		String[] pszTipo = new String[20];
		String[] pszTipoValid = new String[20];
		Boolean bReturn = false;
		
		try
		{
			/* Enchendo o array com os tipos de codigo de barras */
			pszTipo[1] = "EAN13";
			pszTipo[2] = "EAN8";
			pszTipo[3] = "S2OF5";
			pszTipo[4] = "I2OF5";
			pszTipo[5] = "CODE128";
			pszTipo[6] = "CODE39";
			pszTipo[7] = "CODE93";
			pszTipo[8] = "UPC_A";
			pszTipo[9] = "CODABAR";
			pszTipo[10] = "MSI";
			pszTipo[11] = "CODE11";
			pszTipo[12] = "QRCODE";
			pszTipo[13] = "PDF417";
			
			/* Enchendo o array com os valores permitidos */
			pszTipoValid[1] = "[0-9]{12}";
			// Patterns pair with pszTipo by index: EAN13 takes exactly 12 digits, EAN8 7 and UPC_A
			// 11. CODE128 has an empty pattern and is sent without validation.
			pszTipoValid[2] = "[0-9]{7}";		
			pszTipoValid[3] = "[0-9]*";		
			pszTipoValid[4] = "[0-9]*";		
			pszTipoValid[5] = "";                       
			pszTipoValid[6] = "[0-9A-Za-z[-. %/$+]]*";	
			pszTipoValid[7] = "[0-9A-Za-z[-. %/$+]]*";	
			pszTipoValid[8] = "[0-9]{11}";		
			pszTipoValid[9] = "[[$-:/.+][ABCDabcd][0-9]]*";		
			pszTipoValid[10] = "[0-9]*";		
			pszTipoValid[11] = "[0-9]*";		
			
			/* Leitura de parametros de configuracao */
			String[] psCodigo = pszParam.split("\\|");
			
			/* Verificando se sera utilizado configuracoes personalizadas */
			if(pszCodigo.equals("EAN13") || pszCodigo.equals("EAN8") || 
				pszCodigo.equals("CODE128") || pszCodigo.equals("CODE39") ||
				pszCodigo.equals("CODE93") || pszCodigo.equals("CODE11") ||
				pszCodigo.equals("UPC_A") || pszCodigo.equals("CODABAR") ||
				pszCodigo.equals("MSI") || pszCodigo.equals("S2OF5") ||				
				pszCodigo.equals("I2OF5"))
			{			
				// Any field count other than four throws the parameter-count error.
				if(psCodigo.length == 4)
				{
					/* Configuracao do codigo de barras: orientacao|largura|altura|exibir texto */
					int iLargura = Integer.valueOf(psCodigo[1]);
					int iAltura = Integer.valueOf(psCodigo[2]);
					
					/* Orientacao do codigo de barras */
					String psHave = psCodigo[0];

					/* Flexibilizando mais a entrada da largura e altura do codigo de barras */
					if(((!psHave.equals("V") && !psHave.equals("H")) ||
							(iLargura != 0 && 
							(iLargura < 2 || iLargura > 5)) ||
							(iAltura != 0 && 
							(iAltura < 50 || iAltura > 90)) ||
							!(psCodigo[3].equals("S") || 
									psCodigo[3].equals("N"))))
					{
						throw new TelleviaException("Erro no(s) parametro(s) enviado(s).");
					}				
					
					/*
					 * Iniciando criacao do codigo de barras
					 */
					int iCont;
					char cOrientacao;
	
					/* Escape Code */
					cOrientacao = (char) 27;
					// Command layout: ESC, orientation (97 for V, 98 otherwise), type index,
					// width, height, show-text flag 1 or 0, content, NUL, newline. Example: EAN13
					// with "V|0|0|S" gives ESC, 97, 1, 2, 50, 1, the 12 digits, 0, '\n'.
					msgBuffer.append(cOrientacao);
					
					/* Orientacao */	
					if(psCodigo[0].equals("V"))
					{
						cOrientacao = 97;
						msgBuffer.append(cOrientacao);
					}
					else
					{
						cOrientacao = 98;
						msgBuffer.append(cOrientacao);
					}
	
					
					/* Verificando qual a condicao esta de acordo com o tipo de codigo de barras */
					for(iCont = 1; iCont < pszTipo.length; iCont++)
					{
						if(pszCodigo.equals(pszTipo[iCont]))
						{
						
							/* Tipo do codigo de barras */
							msgBuffer.append((char) iCont);
	
							if(iLargura == 0)
							{
								iLargura = 2;
							}
							
							if(iAltura == 0)
							{
								iAltura = 50;
							}
							
							/* Configuracoes de formatacao */
							msgBuffer.append((char) iLargura);
							msgBuffer.append((char) iAltura);
							msgBuffer.append((char) ((psCodigo[3].equals("S") 
									? 1 : 0)));
	
							/* Fazendo a validacao do conteuo do texto a ser inserido
							 * no codigo de barras
							 */	
							Pattern pattern = Pattern.compile(pszTipoValid[iCont]);
							Matcher matcher = pattern.matcher(pszConteudo);
	
							/* Verificando se a condicao é diferente de vazio */
							bReturn = !pszTipoValid[iCont].equals("");

							/* validando cada caso */
							if(bReturn)
							{
								if (!matcher.matches()) 
								{
									throw new TelleviaException("Erro no formato do texto inserido.");
								}
								
								/* I2OF5 exige quantidade par de digitos */
								if(iCont == 4 && (pszConteudo.length() % 2) != 0)
								{
									throw new TelleviaException("Erro no formato do texto inserido.");
								}
								/* Concatenando o texto */
								msgBuffer.append(pszConteudo);
							}
							else
							{
								/* Concatenando o texto */
								msgBuffer.append(pszConteudo);
							}
	
							/* Fechando esti parametro da busca */
							msgBuffer.append('\0');
							msgBuffer.append('\n');
							break;
						}
					}
				}
				else
				{
					throw new TelleviaException("Erro na quantidade de parametros de configuracao.");
				}
			}
			
		}
		catch(Exception exc)
		{
			/* Return da excecao */
			throw new TelleviaException(exc.getMessage());			
		}
		
		/* Retornando para a funcao o texto formatado para a impressora */
		return String.valueOf(msgBuffer);
	}

    /**
     * Hashes the text's bytes in the platform charset. An unknown algorithm name returns null
     * instead of throwing.
     */
    static byte [] gerarHash(String pszConteudoXML, String pszTipo)
    {
        try 
        {        	
    		MessageDigest pszDigest = MessageDigest.getInstance(pszTipo);
    		pszDigest.update(pszConteudoXML.getBytes());
    		
    		/* Return do metodo */
    		return pszDigest.digest();
        }
        
        /* Excecao do Digest */
        catch (NoSuchAlgorithmException e) 
        {
        	return null;
        }
        
    }
    
    /**
     * Splits content length + 2 into a high byte ([0]) and a low byte ([1]): 300 characters give
     * 302, high 1, low 46. The zero branches assign the same value a direct cast would.
     */
    public static char[] maiorMenorByte(String pszQrCodeData)
    {
        /*Verificando se os parametros sao maiores que um byte, senao adicionar zero na parte para high */
        char[] pucQrCodeMaiorMenor = new char[2];
        
    	/* Tamanho do conteudo acrescido de 2 */
    	int iValor = pszQrCodeData.length() + 2;
    	int iMaior = iValor >> 8;
    	
    	if(iMaior == 0)
    	{
    		pucQrCodeMaiorMenor[0] = (char) 0;
    	}
    	else
    	{
    		pucQrCodeMaiorMenor[0] = (char) iMaior;
    	}
    	
    	/* Verificando a parte low */
    	iMaior = iValor & 0xFF;
    	
    	if(iMaior == 0)
    	{
    		pucQrCodeMaiorMenor[1] = (char) 0;
    	}
    	else
    	{
    		pucQrCodeMaiorMenor[1] = (char) iMaior;
    	} 	
    	
    	/* return do valores das partes de tamanho encontradas */
        return pucQrCodeMaiorMenor;    	
    }
    
    /**
     * The same split with length + 3: 300 characters give 303, high 1, low 47.
     */
    public static char[] maiorMenorByteDR2100(String pszQrCodeData)
    {
        /*Verificando se os parametros sao maiores que um byte, senao adicionar zero na parte para high */
        char[] pucQrCodeMaiorMenor = new char[2];
        
    	/* Tamanho do conteudo acrescido de 3 */
    	int iValor = pszQrCodeData.length() + 3;
    	int iMaior = iValor >> 8;
    	
    	if(iMaior == 0)
    	{
    		pucQrCodeMaiorMenor[0] = (char) 0;
    	}
    	else
    	{
    		pucQrCodeMaiorMenor[0] = (char) iMaior;
    	}
    	
    	/* Verificando a parte low */
    	iMaior = iValor & 0xFF;
    	
    	if(iMaior == 0)
    	{
    		pucQrCodeMaiorMenor[1] = (char) 0;
    	}
    	else
    	{
    		pucQrCodeMaiorMenor[1] = (char) iMaior;
    	} 	
    	
    	/* return do valores das partes de tamanho encontradas */
        return pucQrCodeMaiorMenor;    	
    }
    
	/* Monta o comando de QRCode: ESC 0x81, tamanho (low, high), modelo, corretor e dados */
	public static String montaQrCode(String pszQrCodeData, String pszCorretor, String pszTipoModelo)
	{
		// The low byte is written before the high byte. Only the first character of pszCorretor is
		// used, and an empty one throws. pszTipoModelo must parse as an integer, whose value is
		// sent as a raw char.
		char[] pszModeloQRCode = new char[1];
		char[] pszCorrecaoErro = pszCorretor.toCharArray();
		
		/* Setando o modelo */
		pszModeloQRCode[0] = (char) Integer.parseInt(pszTipoModelo);
		
		/* Configurando a parte maior e menor do texto */
		char[] pucQrCodeMaiorMenor = maiorMenorByte(pszQrCodeData);
		
		/* Return da funcao */
		return "\u001b\u0081" + pucQrCodeMaiorMenor[1] + pucQrCodeMaiorMenor[0] +
				pszModeloQRCode[0] + pszCorrecaoErro[0]
				+ pszQrCodeData;
	}
	
	/**
	 * Expands each D_ASTERISCO into spaces so the line fills colunas. The free width is split
	 * evenly and the leftover goes one column at a time to the earliest separators. Example:
	 * colunas 8 and "A*B*C" leave 5 free columns, 2 per separator and 1 left over, giving "A", 3
	 * spaces, "B", 2 spaces, "C".
	 */
	public static void escreverPadrao(String padrao, StringBuffer rgt, int colunas)
	{  
        /* Pegando a quantidade de espacos iniciais */
        Matcher m =  Pattern.compile("(.*?)\\" + D_ASTERISCO + "(.*?)").matcher(padrao);
        int espacosIniciais = 0;
        
        // Each match consumes one separator, so this counts separators; zero separators are taken
        // as 1 to avoid dividing by zero.
        while(m.find())
        {
        	espacosIniciais++;
        }
        
        if(espacosIniciais == 0)
        {
        	espacosIniciais = 1;
        }
        
        /* Enfileirando elementos pelos asteriscos */
        String[] split_padrao = padrao.split("\\" + D_ASTERISCO);
        char[] caracteres = padrao.toCharArray();
        
        /* Setando qntidade de espacamento obrigatorio, tendo espaco para todas as celulas */
        int espacosObrigatorios = split_padrao.length - 1;
        int colunasSemEspacamento = padrao.replace(D_ASTERISCO, "").length();
        // When the text is already as wide as colunas or wider, this is zero or negative and no
        // spaces are written.
        int espacamentoInicial = ((colunas - colunasSemEspacamento) / espacosIniciais);
        int espacamentoIniciadoAcumulo = colunas - (espacosIniciais * espacamentoInicial) 
        		- colunasSemEspacamento;
        
	    for(int iS = 0 ; iS < padrao.length(); iS++)
        {
        	char cLetra = caracteres[iS];
        	
        	if(cLetra == D_ASTERISCO.charAt(0))
        	{	
        		/* Construindo o padrao de vendas com a proposta de complementar todas as colunas 
        		 * com espaço */
            	for(int index=0; index < espacamentoInicial; index++)
            	{
            		/* Concatenando espaco */
            		rgt.append(" ");
            		
            		if(espacamentoIniciadoAcumulo > 0)
            		{
            			/* concatenando espaco */
            			rgt.append(" ");
            			espacamentoIniciadoAcumulo--;
            		}
            	}
        	}
        	else 
        	{
        		/* Concatenando texto ou valor */
        		rgt.append(cLetra);
        	}
        }
	}
	
	/**
	 * Metodo que verificara dinamicamente que, ao utilizar o default a formatacao estara de acordo
	 * se passado dados pelo usuario, a formatacao estara de acordo com o que o proprio usuario se prope 
	 * a fazer.
	 */
	public static int verificaInicio(String esquerda, String direita, StringBuffer rgt, int colunas)
	{
		/* inicializando os indices de valor esquerda e direita */
		int ind = 0;
		
		// Writes the left/right header pair and returns left + 1 + right length, which escrever
		// treats as the number of columns already used.
		int indEsquerda = esquerda.length();
		int indDireita = direita.length();
		
		if(indEsquerda <= colunas)
		{
			/* default é usado */
			if((indEsquerda + indDireita + 1 + 5) <= colunas)
			{
			    rgt.append(esquerda);
			    for(ind = 0; ind < 1; ind++)
			    {
			        rgt.append(" ");
			    }

			    rgt.append(direita);
				// 26 is the same threshold escrever checks on the returned length. At or past it
				// the line is broken here, and escrever starts the rest at column 0.
				if((indEsquerda + 1 + indDireita) >=26)
				{
					rgt.append("\n");
				}
			}
			else
			{
				String padrao = esquerda + D_ASTERISCO + direita;
				if(padrao.length() > colunas)
				{
					 /* verificando se é nota fiscal em amb. de homologacao */
					if(direita.equals("NOTA FISCAL EMITIDA EM AMBIENTE DE HOMOLOGACAO - SEM VALOR FISCAL"))
					{
						/* virando uma exceçao para esse caso especifico */
	 					padrao = esquerda + ' ' + direita; 
						escreverPadrao(padrao+ "\n", rgt, colunas);
					}
					else
					{
						
						// Spaces in the right text become separators so escreveRestante and
						// escreverVenda can break long text between words.
						padrao = esquerda + D_ASTERISCO + direita.replace(" ", 
								D_ASTERISCO);
						escreveRestante(colunas, 0, padrao, rgt);
					}
				}
				else
				{
					padrao = esquerda + D_ASTERISCO + direita;
					escreveRestante(colunas, 0, padrao, rgt);
				}
			}
		}
		else
		{
			/* padrao eh ignorado e textos sao concatenados (para ser tratado no final) */
			String padrao = esquerda + D_ASTERISCO + direita;
			escreveRestante(colunas, 0, padrao, rgt);
		}
		/* Return do valor da saida */
		return indEsquerda + 1 + indDireita;
	}
	
	/**
	 * Cuts pszTexto into colunas-sized chunks and writes each one through escreverVenda. indice
	 * applies only to the first chunk; later chunks start at column 0.
	 */
	public static void escreveRestante(int colunas, int indice, String pszTexto, StringBuffer rgt)
	{
		
		/* Capturando o tamanho da string em string que sera integrado a esquerda */
		int lenRestante = pszTexto.length();
		int fim = colunas;
		int inicio = 0;

		/* Quebrando o texto em blocos do tamanho das colunas */
		while(inicio < lenRestante)
		{
			if(fim > lenRestante)
			{
				fim = lenRestante;
			}

			/* Capturando a parte do texto restante para a desritiva */ 
			String temp = pszTexto.substring(inicio, fim);
			// A chunk that begins with a separator loses it, so a continuation line does not start
			// with padding.
			if(temp.startsWith(D_ASTERISCO))
			{
				temp = temp.replaceFirst(D_ASTERISCO, "");
			}
			escreverVenda(temp, rgt, indice, colunas);
			fim += colunas;
			inicio += colunas;
			indice = 0;
		}
		// After the loop indice is 0 and the empty text writes nothing. A line break comes out
		// here only when pszTexto was empty and indice exceeds colunas.
		escreverVenda("", rgt, indice, colunas);	
	}
	
	/**
	 * Writes one line of cells separated by D_ASTERISCO, spreading the free space of a
	 * colunas-wide line between the cells. start is the number of columns already used on the
	 * current line. An empty padrao writes nothing.
	 */
	public static void escreverVenda(String padrao, StringBuffer rgt, int start, int colunas)
	{
		/* Guarda padrao sem asterisco */
		String padraoSemAsterisco = padrao.replace(D_ASTERISCO, "");
         
        /* Pegando dados do padrao */
        String[] split_padrao = padrao.split("\\" + D_ASTERISCO);
        int espacosObrigatorios = split_padrao.length - 1;
        // This is the free space left on the line; a negative value means the text does not fit
        // after start.
        int espacos = colunas - (start) - padraoSemAsterisco.length();    
        int diferencaColunas = 0;
        
        // When the text does not fit, a line break is written first and the space is recomputed
        // for a full line. diferencaColunas = 1 then makes the loop below begin at the second cell
        // and divide among one gap fewer.
        if(espacos < 0) 
        {
        	/* Executando uma quebra de conteudo */
        	rgt.append("\n");
        	espacos = colunas - (padraoSemAsterisco.length());  
        	diferencaColunas = 1;                            	
        }
        
        // A pattern with no separator is counted as one gap, so the division in the no-wrap case
        // never divides by zero.
        if(espacosObrigatorios == 0)
        {
        	espacosObrigatorios = 1;
        }
        
        if(!split_padrao[0].equals("") || (split_padrao.length != 1))
        {
        	int espacosEntre = 0;        	 
        	if(espacos == 0)
        	{
        		espacosEntre = 1;
        	}
        	else
        	{
        		if(diferencaColunas == 1)
        		{
        			espacosEntre = espacos / Math.max(espacosObrigatorios - 1, 1);
        		}
        		/* Entrando na condicao diferenca colunas */
        		else
        		{
        			espacosEntre = espacos / espacosObrigatorios;
        		}        		
        	}
        	
        	// With less than one space per gap, the line is ended and the text is written again
        	// from column 0 with its first separator removed, which joins the first two cells.
        	if(espacosEntre == 0) /* Nao ha espaco o suficiente */
        	{
        		/* Montando a linha e continuando com o restante da informacao na proxima linha */
            	rgt.append("\n");
            	escreverVenda(padrao.replaceFirst("\\" + D_ASTERISCO, ""),
            			rgt, 0, colunas);
        	}
        	else 
        	{                               		                               	
        		/* Validando espacamento processado */
        		int espacosProcessados;
        		
        		if(diferencaColunas == 1)
        		{
        			espacosProcessados = (colunas - ((padraoSemAsterisco.length()) +
                            ((espacosObrigatorios - 1) * espacosEntre)));  
        		}
        		else
        		{
        			// This is the remainder after even division, handed out one extra space at a
        			// time.
        			espacosProcessados = colunas - ((espacosEntre * espacosObrigatorios) + 
            				padraoSemAsterisco.length() + start);
        		}
        		
        		/* Iterando todas as posiçoes da string */
        		int celula = 0;
        		
        		for(int i= diferencaColunas; i < split_padrao.length; i++)
        		{
        			/* Inserindo conteudo da coluna especifica */
                	rgt.append(split_padrao[i]); 
                	        	 
                	if( (i+1) != split_padrao.length)
                	{
                		celula++;
                    	for(int j = 0; j < espacosEntre; j++) 
                    	{
                    		rgt.append(" ");
                    		/* Caso o resultado da divisao seja exato, nao sera necessario
                    		 * acumular os espacos
                    		 */
                    		if(espacosProcessados > 0 && celula >= 2)
                    		{
                    			rgt.append(" ");
                    			espacosProcessados--;
                    		}
                    	}
                    }	
        		}
				
        		/* Fechando a linha de montagem */
            	rgt.append("\n");        		
        	}       	                           		
        }	
	}
	
	/**
	 * Unlike fnTratarCaracteresEspeciais, this decodes "&amp;" first, so "&amp;lt;" ends as "<"
	 * after one call. It also handles "&apos;" where the other method handles "&#39;".
	 */
	public static String fnRetiraCaracteresEspeciais(String pszString)
	{
	    if(pszString.contains("&amp;"))
	    {
	    	pszString = pszString.replace("&amp;","&");	
	    }
	    
	    if(pszString.contains("&quot;"))
	    {
	    	pszString = pszString.replace("&quot;","\"");
	    }

	    if(pszString.contains("&apos;"))
	    {
	    	pszString = pszString.replace("&apos;", "'");
	    }
	    
	    if(pszString.contains("&gt;"))
	    {
	    	pszString = pszString.replace("&gt;", ">");
	    }
	    
	    if(pszString.contains("&lt;"))
	    {
	    	pszString = pszString.replace("&lt;", "<");
	    }
	    
	    /* Return do metodo */
	    return pszString;
	}
	
	/**
	 * Lays out one sale line from D_ASTERISCO-separated cells. With SAT enabled, cells 0 and 1
	 * form the left header and cell 2 the right one; otherwise cells 0 and 1 are used. The text
	 * must hold at least that many cells. HabilitarSAT is read from configuration on every call.
	 */
	public static void escrever(String pszText1, StringBuffer rgt, int colunas)
	{
		/* Dividindo os elementos pelos asteriscos */
		String[] split_padrao = pszText1.split("\\" + D_ASTERISCO);

		/* Pegando condfiguracao do SAT */
		boolean bFlag = pesquisarValor("CONFIGURACAO\\HabilitarSAT", 1)
				.equals("1");

		/* Inicializando parametro position*/
		int position = 0;

		/* Desenvolvendo Layout para o conteudo da primeira e segunda coluna */
		if(bFlag) 
		{
		    position = verificaInicio(split_padrao[0] + " " + 
		    		split_padrao[1], split_padrao[2], rgt, colunas); 
		}
		else
		{
		    position = verificaInicio(split_padrao[0], 
		    		split_padrao[1], rgt, colunas);
		}

		/* Gerando conteudo final complementar */
		String padrao = "";            
		for(int i = (bFlag ? 3 : 2); i < split_padrao.length; i++)
		{                
		    padrao += D_ASTERISCO + split_padrao[i];
		}

		// A header of 26 columns or more was already ended by verificaInicio, so the leading
		// separator is dropped and the rest starts at column 0.
		if(position >= 26)
		{
		    padrao = padrao.substring(1, padrao.length());
		    position = 0;
		}

		/* Gerando conteuda complementar */
		escreverVenda(padrao, rgt, position, colunas);
	}
	
	/**
	 * Reads each tag from the first element only; an empty core throws. A missing tag makes
	 * toString throw, which is swallowed, so that tag is skipped and arrayInfo positions no longer
	 * line up with argTags.
	 */
	@SuppressWarnings("unchecked")
	protected void completarLista(List<Element> core, String[] argTags, ArrayList<String> arrayInfo, 
			Namespace namespace)
	{
		/* Pegando o elemento principal */
		Element base = core.get(0);

		/* Formatando os valores totais da venda */
		for(int i = 0; i < argTags.length; i++)
		{	
			try
			{
				/* Pegando conteudo do valor( se houver) */
				arrayInfo.add(base.getChildText(argTags[i], namespace).toString());
			}
			catch(Exception exc)
			{
			}
		}
	}
	
	/**
	 * Missing tags are skipped here too, by an explicit null check, with the same effect on
	 * positions.
	 */
	protected void completarLista(Element core, String[] argTags, ArrayList<String> arrayInfo, Namespace namespace)
	{
		/* Formatando os valores totais da venda */
		for(int i = 0; i < argTags.length; i++)
		{	
			try
			{
				/* Pegando conteudo do valor( se houver) */
				String valor = core.getChildText(argTags[i], namespace);
				
				if(valor != null)
				{
					arrayInfo.add(valor);
				}
			}
			catch(Exception exc)
			{
			}
		}
	}

	/**
	 * Two decimals, with a pt-BR decimal comma turned into a dot: 3.456 gives "3.46".
	 */
	protected String formatarValor(double pszValor)
	{
		return String.format("%.2f", pszValor).replace(",", ".");		
	}
	
	/**
	 * Every comma in the formatted text becomes a dot.
	 */
	protected String fnFormatarValor(String Origem, Object Padrao)
	{
		String format = String.format(Origem, Padrao);

		if(format.contains(","))
		{
			format = format.replace(",", ".");
		}

		return format;
	}

	/**
	 * Item numbers are zero-padded to three digits, so 7 gives "007".
	 */
	String formatarValor(int Item)
	{
	    return String.format("%03d", Item);
	}
	
	/* Retorna true quando o texto nao e valido para o tipo de codigo de barras */
	protected boolean validarTextoCodBarras(int psTipo, int psTamanho, String psTexto)
	{
		/* Declarando variaveis */
		char[] pszCaracteres = psTexto.toCharArray();
		// Returns true when psTexto is not valid for psTipo. Types 1, 2, 3, 4, 8, 10 and 11 accept
		// digits only. Types 6 and 7 reject punctuation outside "-.%/$,+ ". Type 9 accepts digits,
		// A to D and the class [$-:/.+], where "$-:" is a range from "$" to ":" that includes the
		// digits. An empty text passes these checks.
		boolean bRet = false;
		// "{0,n}" uses the text length as n. On a single character it only allows 0 to n repeats,
		// so it adds no further limit.
		String psUm = "{0," + String.valueOf(pszCaracteres.length) + "}";

		int iLen = psTexto.getBytes().length;

		/* Validando quantidade de caracteres */
		if(psTexto.length() <= psTamanho)
		{
			/* Tipos somente numericos */
			if(psTipo == 1 || psTipo == 2 || psTipo == 8 || psTipo == 11 ||
					psTipo == 3 || psTipo == 4 || psTipo == 10)		
			{	
				return !psTexto.matches("\\d" + psUm);
			}
			else if(psTipo == 6 || psTipo == 7)
			{			
				if(!psTexto.matches("\\w" + psUm))
				{
					/* Verificando caracteres especiais */
					for(int index = 0; index < pszCaracteres.length; index++)
					{
						String sLetra = String.valueOf(pszCaracteres[index]);
						boolean bPadrao = sLetra.matches("[\\p{Punct}&&[^-.%/$,+ ]]" + psUm);
						boolean bBasico = sLetra.matches("\\w" + psUm);

						if(bPadrao && !bBasico)
						{
							return true;
						}
					}						
				}
				
				return bRet;
			}		
			else if(psTipo == 9)
			{
				/* Verificando caracteres especiais */
				for(int index = 0; index < pszCaracteres.length; index++)
				{
					String sLetra = String.valueOf(pszCaracteres[index]);
					boolean bPadrao = sLetra.matches("[$-:/.+]" + psUm);
					boolean bNumeros = sLetra.matches("\\d" + psUm);
					boolean bLetras = sLetra.matches("[ABCD]" + psUm);

					if(!bPadrao && !bNumeros && !bLetras)
					{
						return true;
					}
				}
				
				return bRet;
			}

			return bRet;
		}

		//Código QR = 12 e PDF417 = 13
		if((psTipo == 12 && iLen < 600) || (psTipo == 13 && iLen < 900))
		{
			return bRet;
		}

		return true;
	}
	
	/**
	 * Returns true when the number of "|" differs from numeroPipe; "a|b|c" with 2 returns false.
	 */
	protected boolean verificarQtdePipes(String Conteudo, int numeroPipe)
	{
		char[] cParam = Conteudo.toCharArray();
		int j = Conteudo.length();
		boolean bRet = false;
		int numPipe = 0;

		for(int i = 0; i < j; i++)
		{
			String sLetra = String.valueOf(cParam[i]);

			if(sLetra.equals("|"))
			{
				numPipe++;
			}
		}

		if(numPipe != numeroPipe)
		{
			bRet = true;
		}

		return bRet;
	}
	
	/**
	 * Fields are split at "|". Each non-empty field is trimmed and stored in order: "1|23" fills
	 * "1", "23". arrayConfig needs one slot per such field.
	 */
	protected String[] retornarArrayConfig(String pszConfigParams, String[] arrayConfig) throws TelleviaException
	{
		try
		{
			int aux = 0;

			/* Separando os parametros de configuracao */	
			String[] psInfo = pszConfigParams.split("\\|");

			/* Guardando as informacoes no array na ordem em que aparecem */
			for(int i = 0; i < psInfo.length; i++)
			{
				if(!psInfo[i].equals("") && !psInfo[i].equals("|"))
				{
					arrayConfig[aux] = psInfo[i].trim();
					aux++;
				}
			}		

			/* Retornando o array preenchido com os parametros */
			return arrayConfig;
		}
		catch (TelleviaException e) 
		{
			/* Repassando a excecao */
			throw new TelleviaException(e.getMessage());
		}
	}
	
	/* Monta o comando de PDF417: ESC 0x80, tamanho (low, high), tipo, modelo, corretor e dados */
	protected String montaPDF(String pszConteudo, String pszHR, String psLar, String pszCodigo)
	{
		/* Declando objetos atomicos */
		char[] pszModeloPDF417 = new char[1];
        // The length pair counts content + 6 and is sent low byte first: 100 characters give 106
        // and 0. Then follow the type (pszCodigo), 0, the model (psLar), 0, the error level
        // (pszHR), 0 and the content; the three numeric strings must parse as integers.
        char[] pszCorrecaoErro = new char[1];
        char[] tipoPDF417 = new char[1];
        
        /* Montando array de bytes char[] */
        char[] pucPDF417MaiorMenor = new char[2];
        
		/* Setando corretor de erro para o valor correspondente */
		pszModeloPDF417[0] = (char) Integer.parseInt(psLar);
		pszCorrecaoErro[0] = (char) Integer.parseInt(pszHR);
		tipoPDF417[0] = (char) Integer.parseInt(pszCodigo);
		
		if((pszConteudo.length() + 6) >> 8 == 0)
		{
			/* Setando parte significativa do comprimento da mensagem */
			pucPDF417MaiorMenor[0] = (char) 0;
		}
		else
		{
			/* Setando parte significativa do comprimento da mensagem */
			pucPDF417MaiorMenor[0] = (char) ((pszConteudo.length() + 
					6) >> 8);
		}
		
		if(((pszConteudo.length() + 6) & 0xFF) == 0)
		{
			/* Setando parte menos significativa do comprimento da mensagem */
			pucPDF417MaiorMenor[1] = (char) 0;
		}
		else
		{
			/* Setando parte menos significativa do comprimento da mensagem */
			pucPDF417MaiorMenor[1] = (char) ((pszConteudo.length() + 
					6) & 0xFF);
		}
        
        return "\u001b\u0080" + pucPDF417MaiorMenor[1] + pucPDF417MaiorMenor[0] + 
        		tipoPDF417[0] + '\0' + pszModeloPDF417[0] + '\0' +
        		pszCorrecaoErro[0] + '\0' + pszConteudo;
	}
	
	/**
	 * NFCe uses the nfce auxiliary XML and every other type the nfse one. The file is read again
	 * before maquinaStatus so the update starts from its stored content.
	 */
	protected static void verificarMaquinStatus(String psTag, int iTipoCupom) throws TelleviaException
	{
        if(iTipoCupom == TIPO_NFCE)
        {
		       //chama a classe OP_XmlAuxiliar
		       Op_XmlAuxiliar op_GNE_Aux_Interno = (Op_XmlAuxiliar) Objetos
			           .getInstance(74);
		       //se certifica de que nenhum valor do gerador esteja em memoria
			   Op_XmlAuxiliar.lerXmlAuxiliar();
			   //escolhe a TAG que queremos e atualiza no Xml_Aux
			   op_GNE_Aux_Interno.maquinaStatus(psTag);
        }
        else
        {
          	//chama a classe OP_XmlAuxiliar
            br.com.tellevia.framework.mobile.gne.nfse.xml.Op_XmlAuxiliar op_GNE_Aux_Interno = 
            		(br.com.tellevia.framework.mobile.gne.nfse.xml.Op_XmlAuxiliar) br.com.tellevia.framework.mobile.gne.nfse
            		.xml.Objetos.getInstance(5);
            //se certifica de que nenhum valor do gerador esteja em memoria
 		   	br.com.tellevia.framework.mobile.gne.nfse.xml.Op_XmlAuxiliar.lerXmlAuxiliar();
 		   	//escolhe a TAG que queremos e atualiza no Xml_Aux
			op_GNE_Aux_Interno.maquinaStatus(psTag);
        }
     }
	
	/**
	 * Appends pszConteudoXML plus a newline to the file in the external storage root, creating the
	 * file when needed. Bytes use the platform charset, and any failure throws -52.
	 */
	public static void gerarArquivo(String pszConteudoXML, String pszNomeArquivo) throws TelleviaException
	{
		try 
		{
			/* Criando o local de escrita */
            File arq = new File(Environment.getExternalStorageDirectory(), pszNomeArquivo);

            /* Criando o escritor em modo de acrescimo */
            FileOutputStream writer = new FileOutputStream(arq, true);

            /* Adicionando quebra de linha */
            pszConteudoXML = pszConteudoXML.concat("\n");

            writer.write(pszConteudoXML.getBytes());

            /* Fechando o escritor */
            writer.close();
		} 
		catch (Exception exc) 
		{
			/* dificuldades para escrever arquivo */
			throw new TelleviaException(-52, "Erro ao gerar arquivo " + pszNomeArquivo);
		}
		
	}
	
	/**
	 * Overwrites the file in the SAT LocalArquivos folder; "./" or blank means the external
	 * storage root.
	 */
	public static void gerarArquivoSAT(String pszXML, String pszNomeArquivo) throws TelleviaException
	{
		try 
		{
			/* Procurando configuracao de persistencia de arquivo */
			String pszCaminho = pesquisarValor("CONFIGURACAO\\LocalArquivos", 2);

			/* Diretorio atual equivale ao caminho padrao */
			if(pszCaminho.equals("./"))
			{
				pszCaminho = "";
			}

			File arq = pszCaminho.trim().isEmpty() ? 
				new File(Environment.getExternalStorageDirectory(), pszNomeArquivo) :
				new File(pszCaminho, pszNomeArquivo);

			/* Criando o escritor */
			FileOutputStream fosCupomSATCFe = new FileOutputStream(arq);

			/* Preenchendo o escritor com o conteúdo do XML */
			fosCupomSATCFe.write(pszXML.getBytes());

			/* Fechando o escritor */
			fosCupomSATCFe.close();
		} 
		catch (Exception e)
		{
			throw new TelleviaException("Erro ao gerar arquivo de persistencia: "+ e.getMessage());
		}
	}

	/**
	 * Works like gerarArquivoSAT, but the folder comes from the NFCe settings (type 1) and the
	 * content is written as raw bytes.
	 */
	public void gerarArquivoBytes(byte[] conteudoXML, String nomeArquivo) throws TelleviaException 
	{
		/* Try de montagem do arquivo */
		try
		{
			/* Verificando se o arquivo esta em alguma pasta */
			String psPasta = pesquisarValor("CONFIGURACAO\\LocalArquivos", 0x00000001);
			
			if(psPasta.equals("./"))
			{
				psPasta = "";
			}
			
			if(psPasta.trim().isEmpty())
			{						
				/* Montando a estrutura de leitura em bytes */
				File pszFile = new File(Environment.getExternalStorageDirectory(), nomeArquivo);
	
				/* Criando o arquivo binario */
				FileOutputStream fos = new FileOutputStream(pszFile);
				
				fos.write(conteudoXML);
				
				/* Fechando o acesso */
				fos.close();			
			}
			else
			{
				File pszFile = new File(psPasta, nomeArquivo);
				FileOutputStream fous = new FileOutputStream(pszFile);
				fous.write(conteudoXML);
				fous.close();
			}
		}
		catch(Exception exc)
		{
			throw new TelleviaException("Erro ao gerar arquivo de persistencia: "+ exc.getMessage());
		}
	}

    /**
     * Gera um bitmap de um QRCode a partir do texto, altura e largura informados.
     * Se um nome de imagem for informado, o bitmap tambem e gravado em JPEG.
     */
    public static Bitmap fnGerarQrCode(String text, String sNameImage,  int height, int width)
    {
        // width and height are the bitmap size in pixels, and the ZXing matrix is requested at
        // that size so get(x, y) covers every pixel. An empty sNameImage skips the JPEG file,
        // which is otherwise written at quality 90 to the external storage root. Any failure
        // throws D_RET_ERRO_METODO.
        String codigoParaGerar = text;

        Charset character_set = Charset.forName("UTF-8");
        CharsetEncoder encoder = character_set.newEncoder();
        try
        {
            ByteBuffer b = encoder.encode(CharBuffer.wrap(codigoParaGerar));

            /* Texto ja encodado para o bitMatrix */
            codigoParaGerar = new String(b.array(), 0, b.limit(), character_set);


            QRCodeWriter escritor = new QRCodeWriter();

            BitMatrix matriz = escritor.encode(codigoParaGerar, BarcodeFormat.QR_CODE, width, height);

            int WHITE = 0xFFFFFFFF;
            int BLACK = 0xFF000000;

            int[] pixels = new int[width * height];

            for (int y = 0; y < height; y++) {
                // Pixels are row-major at index y * width + x, opaque black for set modules and
                // opaque white otherwise.
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = matriz.get(x, y) ? BLACK : WHITE;
                }
            }

            // Criando o bitmap
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            if(!sNameImage.equals(""))
            {
                File arq = new File(Environment.getExternalStorageDirectory(), sNameImage);

                FileOutputStream writer = new FileOutputStream(arq);

                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, writer);
            }
            return bitmap;
        }

        catch (Exception exc)
        {
            throw new TelleviaException(D_RET_ERRO_METODO, "Erro ao geral qrCode");
        }
    }

    /**
     * The folder comes from the SAT settings (type 2) when HabilitarSAT is "1", otherwise from the
     * NFCe settings (type 1); blank or "./" means the external storage root. A missing file
     * returns null, and a read failure throws -52.
     */
    public static byte[] lerArquivoBytes(String pszNomeArquivo) throws TelleviaException
    {
    	/* Validando se é um cupom SAT que o usuario esta lendo, caso sim
    	 * tratar caminho de leitura
    	 */
    	File psFile;
    	
    	/* Pegando configuracao de leitura */
    	String pszHabilitarSAT = pesquisarValor("CONFIGURACAO\\HabilitarSAT", 0x00000001);
    	 
    	if(pszHabilitarSAT.equals("1"))
		{
			/* Pegando pasta configurada pelo usuario */
			String pszArquivo = pesquisarValor("CONFIGURACAO\\LocalArquivos", 2);			

			if(pszArquivo.isEmpty())
			{
				psFile = new File(Environment.getExternalStorageDirectory(), pszNomeArquivo);
			}
			else
			{
				/* Tratando caminho */
				pszArquivo = pszArquivo.equals("./") ? 
						Environment.getExternalStorageDirectory().toString() : pszArquivo;
				
				psFile = new File(pszArquivo, pszNomeArquivo);
			}
		}

		else
		{
			String pszArquivo = pesquisarValor("CONFIGURACAO\\LocalArquivos", 1);

			/* Verificando se a entrada de arquivo é vazia */
			if(pszArquivo.isEmpty())
			{
				psFile = new File(Environment.getExternalStorageDirectory(), pszNomeArquivo);
			}
			else
			{
				/* Procurando configuracao de persistência de arquivo */
				pszArquivo = pszArquivo.equals("./") ? 
						Environment.getExternalStorageDirectory().toString() : pszArquivo;
				
				psFile = new File(pszArquivo, pszNomeArquivo);
			}
		}

		/* Montando a estrutura de leitura em bytes */
		FileInputStream pszFile;
		byte[] buffer = null;
		
		try 
		{
			// The stream is opened before the buffer is allocated, so FileNotFoundException
			// returns the still-null buffer.
			pszFile = new FileInputStream(psFile);
			buffer = new byte[(int)psFile.length()];
		
			try
			{
				/* Tentando ler o buffer de dados do arquivo */
				pszFile.read(buffer);
				pszFile.close();
			}
			catch(Exception exc)
			{
				/* lancando excessao */
				throw new TelleviaException(-52, "Erro na leitura");
			}
		} 
		catch (FileNotFoundException e) 
		{
			return buffer;
		}

		return buffer;
	}

	/**
	 * Adds the bytes of every file whose path ends with extArquivo to arquivos and returns their
	 * names in the same order. The name array is sized for all files in the folder, so entries
	 * after the last match are null. An empty folder throws with code 0, but every error leaves as
	 * a TelleviaException carrying only its message.
	 */
	public static String[] lerArquivosMesmaExt(String extArquivo, ArrayList<byte[]> arquivos)
	{
		try
		{
			new File(Environment.getExternalStorageDirectory().toString());
			File psFile = null;
	    	
	    	/* Pegando configuracao de leitura */
	    	String pszHabilitarSAT = pesquisarValor("CONFIGURACAO\\HabilitarSAT", 1);
			
			if(pszHabilitarSAT.equals("1"))
			{
				/* Pegando pasta configurada pelo usuario */
				String pszArquivo = pesquisarValor("CONFIGURACAO\\LocalArquivos", 2);
							
				/* Procurando configuracao de persistencia de arquivo */
				pszArquivo = pszArquivo.equals("./") ? "" : pszArquivo;
				psFile = pszArquivo.trim().isEmpty() ? new File(Environment.getExternalStorageDirectory().toString()): 
					new File(pszArquivo.toString());
			}
	
			else
			{
				String pszArquivo = pesquisarValor("CONFIGURACAO\\LocalArquivos", 1);
	
				/* Procurando configuracao de persistencia de arquivo */
				pszArquivo = pszArquivo.equals("./") ? "" : pszArquivo;
				psFile = pszArquivo.trim().isEmpty() ? new File(Environment.getExternalStorageDirectory().toString()): 
					new File(pszArquivo.toString());
			}
			
			// listFiles returns null when the path is not a readable directory; the resulting
			// NullPointerException becomes the TelleviaException below.
			File[] arr = psFile.listFiles();
			String[] nomes = new String[arr.length];
			
			int t = 0;
					
			/*Verifica se há arquivos na pasta*/
			if(arr.length > 0)
			{
				for(int i = 0; i < arr.length; i++)
				{
					/*Verifica se o arquivo tem a extensao informada*/
					if(arr[i].getPath().endsWith(extArquivo))
					{		
						File file = arr[i];
						nomes[t] = file.getName();
						
						FileInputStream fis = new FileInputStream(file);
																		
					    byte[] data = new byte[(int)file.length()];
						fis.read(data);
						
						arquivos.add(data);
						t++;
					}
				}
			}
			else
			{
				throw new TelleviaException(0, "Nao existem arquivos com a extensao " + extArquivo);
			}
			
			return nomes;
		}
		catch(Exception exc)
		{
			throw new TelleviaException(exc.getMessage());
		}
	}
	
	/**
	 * Resolves the folder the same way as lerArquivoBytes, then deletes. File.delete reports
	 * failure only by returning false, which is ignored, so a missing file raises nothing.
	 */
	public static void fnApagarLocalArquivo(String pszNomeArquivo)
	{
		File psFile;
     	
     	/* Pegando configuracao de leitura */
     	String pszHabilitarSAT = pesquisarValor("CONFIGURACAO\\HabilitarSAT", 0x00000001);
     	 
     	if(pszHabilitarSAT.equals("1"))
 		{
 			/* Pegando pasta configurada pelo usuario */
 			String pszArquivo = pesquisarValor("CONFIGURACAO\\LocalArquivos", 2);
 			
 			if(pszArquivo.equals("./"))
 			{
 				pszArquivo = "";
 			}
 			
 			/* Procurando configuracao de persistencia de arquivo */
 			psFile = pszArquivo.trim().isEmpty() ? new File(Environment.getExternalStorageDirectory().toString(), 
 					pszNomeArquivo) : new File(pszArquivo.toString(), pszNomeArquivo);
 		}
 		else
 		{
 			String pszArquivo = pesquisarValor("CONFIGURACAO\\LocalArquivos", 1);
 			
 			if(pszArquivo.equals("./"))
 			{
 				pszArquivo = "";
 			}
 			
 			/* Procurando configuracao de persistencia de arquivo */
 			psFile = pszArquivo.trim().isEmpty() ? new File(Environment.getExternalStorageDirectory().toString(),
 					pszNomeArquivo) : new File(pszArquivo.toString(), pszNomeArquivo);
 		}
     	
    	/* Faca este caminho ser apagado */
     	psFile.delete();
	}
	
	/**
	 * Deletes from the external storage root; the boolean returned by delete is not checked.
	 */
	public static void apagarArquivo(String pszNomeArquivo) 
	{
		try 
		{
			/* Captando nome do arquivo */
			File psFile = new File(Environment.getExternalStorageDirectory().toString(), pszNomeArquivo);
			psFile.delete();			
		} 
		catch (TelleviaException e) 	
		{
			throw new TelleviaException(-52,"Erro ao apagar arquivo" + pszNomeArquivo);
		}
	}
	
	/**
	 * Appends every line of Persistencia.txt from the external storage root to aLinhas without
	 * clearing the list first; a missing file throws.
	 */
	public void lerPersistenciaPorLinha(ArrayList<String> aLinhas) throws TelleviaException
	{
		/* Variavel de nome do arquivo */
		String pszNomeArquivo = "Persistencia.txt";
		
		/* Tratamento de arquivo */
		File fleArquivo = new File(Environment.getExternalStorageDirectory(), pszNomeArquivo);
	
		try 
		{
			/* Declarando leitura de arquivo de texto */
			FileReader fleReader = new FileReader(fleArquivo);
			BufferedReader buffReader = new BufferedReader(fleReader);
		
			/* Inicializando lista de itens*/
			String item = buffReader.readLine();
			
			/* Iterando todo o arquivo de persistencia */
			while(item != null)
			{			
				/* Adicionando cada linha na lista */
				aLinhas.add(item);
				item = buffReader.readLine();
			}
			
			aLinhas.trimToSize();

			/* Fechando leitura de arquivo de texto */
			buffReader.close();				
		} 
		catch (Exception e) 
		{
			throw new TelleviaException("Erro ao ler persistencia: " + e.getMessage());
		}		
	}
	
	/**
	 * iTipo selects the auxiliary XML: 1 nfce, 0 nfse, 2 sat. INICIAL picks the object and FINAL
	 * the tag, as split by identificaTagsReg. Any other iTipo changes nothing but still returns 1.
	 * A TelleviaException leaves with code -99.
	 */
	public static int RegAlterarValor(String pszCaminho, String pszValor, int iTipo)
			throws TelleviaException
	{
		try
		{
			HashMap<String, String> regMap = identificaTagsReg(pszCaminho);
			String pszRegFilha = regMap.get("INICIAL");
			String pszRegPai = regMap.get("FINAL");
			
			if(iTipo == 0x00000001)
			{
				/* Procurando parametro para montar sequencia de resultados */
				Op_XmlAuxiliar.lerXmlAuxiliar();
				
				/* Escolhendo tag na hierarquia de tags e atualizando o valor */
				Op_XmlAuxiliar.escolherObj(pszRegFilha).inserirTag(pszRegPai, pszValor);
				
				/* Atualizando em memoria as configuracoes */
				Op_XmlAuxiliar.registrarInfoXmlAuxiliar();				
			}
			else if (iTipo == 0x00000000)
			{
				br.com.tellevia.framework.mobile.gne.nfse.xml.Op_XmlAuxiliar.lerXmlAuxiliar();
				br.com.tellevia.framework.mobile.gne.nfse.xml.Op_XmlAuxiliar.escolherObj(pszRegFilha)
						.inserirTag(pszRegPai, pszValor);
				br.com.tellevia.framework.mobile.gne.nfse.xml.Op_XmlAuxiliar.registrarInfoXmlAuxiliar();				
			}
			
			else if (iTipo == 0x00000002)
			{
				br.com.tellevia.framework.mobile.gne.sat.xml.Op_XmlAuxiliar.lerXmlAuxiliar();
				br.com.tellevia.framework.mobile.gne.sat.xml.Op_XmlAuxiliar.escolherObj(pszRegFilha)
						.inserirTag(pszRegPai, pszValor);
				// SAT writes through fnGravarValorXML, where the other two write through
				// registrarInfoXmlAuxiliar.
				br.com.tellevia.framework.mobile.gne.sat.xml.Op_XmlAuxiliar.fnGravarValorXML();
			}
		
			return 1;
		}
		catch (TelleviaException de)
		{
			/* Repassando excecao */
			throw new TelleviaException(-99,de.getMessage());
		}
	}

	/**
	 * Returns the MD5 of pszStr followed by the trimmed, unaccented pszCnpjSH as 32 lowercase hex
	 * digits. Single-digit bytes get a leading 0, so 0x0A becomes "0a". Any failure returns ""
	 * instead of throwing.
	 */
	public String gerarMD5(String pszStr, String pszCnpjSH)
	{
	    StringBuffer hexString = new StringBuffer();	    
	    
		try
		{
			pszStr = pszStr + retirarAcentuacao(pszCnpjSH.trim());
			/* Setando encoding da criptografia */
			byte[] defaultBytes = pszStr.getBytes("UTF-8");

			MessageDigest algorithm = MessageDigest.getInstance("MD5");

			/* Construindo o digest na variavel de digest */
			algorithm.update(defaultBytes);
			byte messageDigest[] = algorithm.digest();           

			/* Validando solucao hexadecimal de saida */
			String hex;
			
 	        for (int i = 0; i < messageDigest.length; i++) 
 	        {
 	            hex = Integer.toHexString(0xFF & messageDigest[i]);
 	            if (hex.length() == 1) hexString.append("0");
 	            hexString.append(hex);
 	        }
		}
		catch(Exception exc)
		{			
		}

		/* Mostrando o valor de solucao */
	    return String.valueOf(hexString);
	}
	
	/**
	 * Returns a fragment with no root element: VersaoFramework as "maior.menor.revisao",
	 * Plataforma, Impressora and MAC, plus CNPJEmissor and FabricanteSAT when SAT is enabled. The
	 * printer name is read from configuration only when iTipo is 1.
	 */
	public String gerarXmlInfo(Context context, int maior, int menor, int revisao, int iTipo)
	{
		/* Pegando os dados de MAC */
		WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);		
		String pszMAC = manager.getConnectionInfo().getMacAddress();
		String pszPlataforma = "Android";
		
		/* Setando impressora atual */
		String pszImpressora;
		if(iTipo == 1)
		{
			pszImpressora = pesquisarValor("CONFIGURACAO\\Impressora", iTipo);
		}
		else
		{
			pszImpressora = "TELLEVIA";
		}
		
		/* Pegando condfiguracao do SAT */
		boolean bFlag = pesquisarValor("CONFIGURACAO\\HabilitarSAT", 1)
				.equals("1");
		
		/* Pegando versao do Framework */
		String pszNumeroVersao = maior + "." + menor + "." + revisao;		
		
		String pszReturn = "<VersaoFramework>" + pszNumeroVersao + "</VersaoFramework>";
		pszReturn += "<Plataforma>" + pszPlataforma + "</Plataforma>";
		pszReturn += (bFlag ? "<Impressora> " : "<Impressora>") + pszImpressora + "</Impressora>";
		pszReturn += "<MAC>" + pszMAC + "</MAC>";	
		
		if(bFlag)
		{
			/* Pegando fabricante */
			String pszFabricante = pesquisarValor("CONFIGURACAO\\marcaSAT", 2);			
			pszReturn += "<CNPJEmissor>" + pesquisarValor("EMIT\\CNPJ", 1)
					+ "</CNPJEmissor>";
			pszReturn += "<FabricanteSAT>" + pszFabricante + "</FabricanteSAT>";
		}
		
		/* Return do metodo */
		return pszReturn;
	}

	/**
	 * Copies the stored value into pszValor from index 0. pszValor must be at least as long as the
	 * value or the copy throws, and positions after the value keep their earlier contents. iTipo
	 * works as in RegAlterarValor, and a TelleviaException leaves with code -1.
	 */
	public static int retornarValorTag(String pszCaminho, char[] pszValor, int iTipo)
			throws TelleviaException
	{
		try
		{
			HashMap<String, String> regMap = identificaTagsReg(pszCaminho);
			String pszRegFilha = regMap.get("INICIAL");
			String pszRegPai = regMap.get("FINAL");
			
			/* Variavel de retorno */
			char[] pszRetorno = null;
		
			if(iTipo == 0x00000001)
			{
				/* Procurando parametro para montar sequencia de resultados */
				Op_XmlAuxiliar.lerXmlAuxiliar();
				
				/* Escolhendo tag na hierarquia de tags e pesquisando */
				pszRetorno = Op_XmlAuxiliar.escolherObj(pszRegFilha).pesquisarTag(pszRegPai);
			}
			else if (iTipo == 0x00000000)
			{
				/* Procurando parametro para montar sequencia de resultados */
				br.com.tellevia.framework.mobile.gne.nfse.xml.Op_XmlAuxiliar.lerXmlAuxiliar();
				
				/* Escolhendo tag na hierarquia de tags e pesquisando */
				pszRetorno = br.com.tellevia.framework.mobile.gne.nfse.xml.Op_XmlAuxiliar.escolherObj(pszRegFilha)
						.pesquisarTag(pszRegPai);			
			}
			
			else if(iTipo == 0x00000002)
			{
				br.com.tellevia.framework.mobile.gne.sat.xml.Op_XmlAuxiliar.lerXmlAuxiliar();

				/* Escolhendo tag na hierarquia de tags e pesquisando */
				pszRetorno = br.com.tellevia.framework.mobile.gne.sat.xml.Op_XmlAuxiliar.escolherObj(pszRegFilha)
						.pesquisarTag(pszRegPai);			
			}
			
			/* Copiando o valor encontrado */
			for(int iIndexChar = 0; iIndexChar < pszRetorno.length; iIndexChar++)
			{
				/* Setando valor */
				pszValor[iIndexChar] = pszRetorno[iIndexChar];
			}
			
			return 1;
		} 
		catch (TelleviaException de)
		{
			/* Repassando excecao */
			throw new TelleviaException(-1,de.getMessage());
		}	
	}
	
	/**
	 * Returns the stored value for the configuration chosen by iTipo (1 nfce, 0 nfse, 2 sat).
	 * Callers compare it with equals, for example "1" for HabilitarSAT. The auxiliary XML is
	 * reread on every call.
	 */
	public static String pesquisarValor(String pszCaminho, int iTipo)
	{
		try
		{
			HashMap<String, String> regMap = identificaTagsReg(pszCaminho);
			String pszRegFilha = regMap.get("INICIAL");
			String pszRegPai = regMap.get("FINAL");
			
			char[] pszRetorno = null;
			
			/* Identificador de caminho */	
			if(iTipo == 0x00000001)
			{
				/* Procurando parametro para montar sequencia de resultados */
				Op_XmlAuxiliar.lerXmlAuxiliar();
				
				/* Escolhendo tag na hierarquia de tags e pesquisando */
				pszRetorno = Op_XmlAuxiliar.escolherObj(pszRegFilha).pesquisarTag(pszRegPai);
			}
			else if (iTipo == 0x00000000)
			{
				/* Procurando parametro para montar sequencia de resultados */
				br.com.tellevia.framework.mobile.gne.nfse.xml.Op_XmlAuxiliar.lerXmlAuxiliar();
				
				/* Escolhendo tag na hierarquia de tags e pesquisando */
				pszRetorno = br.com.tellevia.framework.mobile.gne.nfse.xml.Op_XmlAuxiliar.escolherObj(pszRegFilha)
						.pesquisarTag(pszRegPai);			
			}
			
			else if(iTipo == 0x00000002)
			{
				br.com.tellevia.framework.mobile.gne.sat.xml.Op_XmlAuxiliar.lerXmlAuxiliar();

				/* Escolhendo tag na hierarquia de tags e pesquisando */
				pszRetorno = br.com.tellevia.framework.mobile.gne.sat.xml.Op_XmlAuxiliar.escolherObj(pszRegFilha)
						.pesquisarTag(pszRegPai);			
			}
			
			/* Alternando tipo de retorno para String */
			String pszReturn = new String(pszRetorno); 

			/* Return da funcao */
			return pszReturn;
		}
		catch(TelleviaException e)
		{
			throw new TelleviaException(e.getMessage());
		}
	}
	
	/**
	 * Splits the path the same way as identificaTagsReg but keeps every level under the keys "0",
	 * "1", and so on. Paths of 3 or 4 levels keep all their levels, any other count keeps only the
	 * first two, and a single level makes get(1) throw.
	 */
	public static HashMap<String, String> identificaTags(String pszCaminho)
	{
		/* Declarando objetos atomicos */
		HashMap<String, String> pszRetorno = new HashMap<String, String>();
		ArrayList<String> array = new ArrayList<String>();
		
		pszCaminho = pszCaminho.replace("\\", D_ASTERISCO).concat(D_ASTERISCO);
		
        /* Separando os niveis do caminho */
        Matcher m =  Pattern.compile("(.*?)\\" + D_ASTERISCO + "(.*?)")
        		.matcher(pszCaminho);
        
        while(m.find())
        {
        	String j = m.group().replace(D_ASTERISCO, "");
        	array.add(j);
        }
        
		/* Verificando quantidade de tags encontradas */			
		if(array.size() == 3)
		{		
			/* Setando relacionamento de tag e caminha relativo no temporario hasmap */
			pszRetorno.put("0", array.get(0));
			pszRetorno.put("1", array.get(1));
			pszRetorno.put("2", array.get(2));				
		}

		else if (array.size() == 4)
		{
			/* Setando relacionamento de tag e caminha relativo no temporario hasmap */
			pszRetorno.put("0", array.get(0));
			pszRetorno.put("1", array.get(1));
			pszRetorno.put("2", array.get(2));
			pszRetorno.put("3", array.get(3));				
		}
	
		else // caso é apenas eles
		{
			/* Setando relacionamento de tag e caminha relativo no temporario hasmap */
			pszRetorno.put("0", array.get(0));
			pszRetorno.put("1", array.get(1));
		}
		
		return pszRetorno;
	}
	
	/**
	 * Splits a path such as "IMPOSTO\\ICMS\\ICMS00\\orig" at backslashes. FINAL is the last level.
	 * INICIAL is the second-to-last level for 3 or 4 levels and the first level otherwise. That
	 * 4-level path gives INICIAL "ICMS00" and FINAL "orig"; "IMPOSTO\\ISSQN\\vBC" gives
	 * "ISSQN"/"vBC"; "CONFIGURACAO\\HabilitarSAT" gives "CONFIGURACAO"/"HabilitarSAT".
	 */
	public static HashMap<String, String> identificaTagsReg(String pszCaminho)
	{
	    /* Declarando objetos atomicos */
		int num_tags = 0;
	    HashMap<String, String> pszRetorno = new HashMap<String, String>();
	    ArrayList<String> array = new ArrayList<String>();
	    // A trailing separator is appended so the last level is also followed by one and is
	    // captured by the lazy pattern.
	    pszCaminho = pszCaminho.replace("\\", D_ASTERISCO).concat(D_ASTERISCO);

	    /* Separando os niveis do caminho */
	    Matcher m =  Pattern.compile("(.*?)\\" + D_ASTERISCO + "(.*?)")
	            .matcher(pszCaminho);

	    while(m.find())
	    {
	        String j = m.group().replace(D_ASTERISCO, "");
	        array.add(j);
	        num_tags++;
	    }

	    /* Verificando quantidade de tags encontradas */            
	    if(array.size() == 3)
	    {       
	        /* Setando relacionamento de tag e caminha relativo no temporario hasmap */
	        pszRetorno.put("INICIAL", array.get(1));
	    }
	    else if (array.size() == 4)
	    {
	        /* Setando relacionamento de tag e caminha relativo no temporario hasmap */
	        pszRetorno.put("INICIAL", array.get(2));
	    }
	    else // caso é apenas eles
	    {
	        /* Setando relacionamento de tag e caminha relativo no temporario hasmap */
	        pszRetorno.put("INICIAL", array.get(0));
	    }
	    
	    pszRetorno.put("FINAL", array.get(num_tags - 1));

	    return pszRetorno;
	}
	
	/**
	 * Replaces the file in the external storage root; if anything fails there, the same is tried
	 * under "/storage/extSdCard". Returns the serialized document text.
	 */
	public static String gravarArquivoXml(String pszNameFile, Document document)
	{
		try
		{
			/* Declarando objetos atomicos */
			XMLOutputter output = new XMLOutputter();
			
			try
			{
				/* Verificando se esta na sdcard */
				File arq = new File(Environment.getExternalStorageDirectory(), pszNameFile);

				if(!arq.exists())
				{
					arq.createNewFile();
				}
				else
				{
					arq.delete();
					arq.createNewFile();
				}

				/* Gerando o arquivo xml */
				output.output(document, new FileWriter(arq));		
			}
			catch(Exception exc)
			{						
				/* Gerando nome do arquivo de persistencia */
				File arq = new File("/storage/extSdCard" , pszNameFile);

				if(!arq.exists())
				{
					arq.createNewFile();
				}
				else
				{
					arq.delete();
					arq.createNewFile();
				}

				/* Gerando o arquivo xml */
				output.output(document, new FileWriter(arq));
			}
			
			/* Pegando o conteudo do arquivo persistente */
			String output_string = output.outputString(document);	
			
			/* Return do metodo */
			return output_string;			
		}
		catch(Exception exc)
		{
			/* Repassando excessao */
			throw new TelleviaException("Erro ao gerar encerramento no xml." + exc.getMessage());
		}		
	}

	/**
	 * The element must not already belong to another document, since JDOM refuses to set an
	 * attached element as a root.
	 */
	public static String gravarArquivoXml(Element element, String pszNameFile)
	{
		try
		{
			/* Declarando objetos atomicos */
			XMLOutputter output = new XMLOutputter();
			Document gerador_xml = new Document();
			
			try
			{
				/* Validando existencia na pasta externa */
				File arq = new File(Environment.getExternalStorageDirectory(), pszNameFile);

				if(!arq.exists())
				{
					arq.createNewFile();
				}
				else
				{
					arq.delete();
					arq.createNewFile();
				}

				/* Convertendo element root em document */
				gerador_xml.setRootElement(element);

				/* Gerando o arquivo de persistencia */
				output.output(gerador_xml, new FileWriter(arq));	
			}
			catch(Exception exc)
			{						
				/* Gerando nome do arquivo de persistencia */
				File arq = new File("/storage/extSdCard" , pszNameFile);

				if(!arq.exists())
				{
					arq.createNewFile();
				}
				else
				{
					arq.delete();
					arq.createNewFile();
				}

				/* Convertendo element root em document */
				gerador_xml.setRootElement(element);

				/* Gerando o arquivo xml */
				output.output(gerador_xml, new FileWriter(arq));
			}
			
			/* Pegando o conteudo do arquivo persistente */
			String output_string = output.outputString(gerador_xml);	
			
			/* Return do metodo */
			return output_string;			
		}
		catch(Exception exc)
		{
			/* Repassando excessao */
			throw new TelleviaException("Erro ao gerar encerramento no xml: " + exc.getMessage());
		}
	}
	
	/* Apaga o arquivo quando ele nao pode ser lido, escrito ou esta vazio */
	public static void verificaArqErro(String pszNameFile)
	{
		// A missing file raises inside the try and is swallowed, so this method never reports
		// anything to the caller.
		File pszArquivo;
		
		try
		{
			pszArquivo = new File(Environment.getExternalStorageDirectory(), pszNameFile);
		}
		catch(Exception exc)
		{
			try
			{
				pszArquivo = new File("/storage/extSdCard", pszNameFile);
			}
			catch(Exception exc2)
			{
				return;
			}
		}
		
		try
		{
			if(!pszArquivo.exists())
			{
				throw new TelleviaException(-1, "Arquivo " 
						+ pszNameFile + " nao existente");
			}
			
			if(!pszArquivo.canRead() || !pszArquivo.canWrite() || pszArquivo.length() == 0)
			{
				pszArquivo.delete();
			}
		}
		catch(Exception exc)
		{			
		}		
	}
		
	/**
	 * Writes pszContent to name + extension. An empty or "./" Diretorio falls back to the
	 * configured folder: CONFIGURACAO\\LocalArquivos type 1 for NFCe, NFSe\\LocalArquivos type 0
	 * for NFSe, CONFIGURACAO\\LocalArquivos type 2 for SAT. An empty or "./" configured value
	 * means the external storage root. Returns 1, or -1 on an I/O error; bytes use the platform
	 * charset.
	 */
	public static int fnGravarLocalArquivo(String pszContent, String pszNomeArquivo, String pszExtensao, String Diretorio, int tipoCupom)
	{	
		if(Diretorio.equals("./"))
		{
			Diretorio = "";
		}
		
		File pszArquivo = null;
		
		if(tipoCupom == TIPO_NFCE)
		{
			/*Cria arquivo na pasta configurada na persistencia*/
			if(Diretorio.isEmpty())
			{						
				Diretorio = pesquisarValor("CONFIGURACAO\\LocalArquivos", 1);
				
				if(Diretorio.equals("./"))
				{
					Diretorio = "";
				}
			}
			pszArquivo = Diretorio.isEmpty() ? new File(Environment.getExternalStorageDirectory().toString(), pszNomeArquivo + pszExtensao) : new File(Diretorio, pszNomeArquivo + pszExtensao);
		}
		else if(tipoCupom == TIPO_NFSE)
		{
			/*Cria arquivo na pasta configurada na persistencia*/
			if(Diretorio.isEmpty())
			{						
				Diretorio = pesquisarValor("NFSe\\LocalArquivos", 0);
				
				if(Diretorio.equals("./"))
				{
					Diretorio = "";
				}
			}
			pszArquivo = Diretorio.isEmpty() ? new File(Environment.getExternalStorageDirectory().toString(), pszNomeArquivo + pszExtensao) :
				new File(Diretorio, pszNomeArquivo + pszExtensao);
		}
		else if(tipoCupom == TIPO_SAT)
		{
			/*Cria arquivo na pasta configurada na persistencia*/
			if(Diretorio.isEmpty())
			{	
				Diretorio = pesquisarValor("CONFIGURACAO\\LocalArquivos", 2);

				if(Diretorio.equals("./"))
				{
					Diretorio = "";
				}
			}
			pszArquivo = Diretorio.isEmpty() ? 	
					new File(Environment.getExternalStorageDirectory().toString(), pszNomeArquivo + pszExtensao): 
					new File(Diretorio,pszNomeArquivo + pszExtensao);
		}
		
		/* Criando ponteiro de escrita do arquivo */
		try
		{
			FileOutputStream fos = new FileOutputStream(pszArquivo);
			fos.write(pszContent.getBytes());			
			fos.close();	
		}
		catch(IOException ioe)
		{						
			return -1;
		}
		
		return 1;
	}
	
	/**
	 * Uses the same folder rules as fnGravarLocalArquivo, with the name taken as given. A missing
	 * file returns "", and a read failure throws.
	 */
	public static String fnLerLocalArquivo(String pszNomeArquivo, String Diretorio, int tipoCupom) throws TelleviaException
	{		
		String pszContent = "";
				
		if(Diretorio.equals("./"))
		{
			Diretorio = "";
		}
		
		File pszFile = null;
		
		if(tipoCupom == TIPO_NFCE)
		{
			/* Procurando configuração de persistencia de arquivo */	
			if(Diretorio.trim().isEmpty())
			{						
				Diretorio = pesquisarValor("CONFIGURACAO\\LocalArquivos", 1);
				
				if(Diretorio.equals("./"))
				{
					Diretorio = "";
				}
			}
			pszFile = Diretorio.trim().isEmpty() ? new File(Environment.getExternalStorageDirectory().toString(), pszNomeArquivo) : new File(Diretorio,pszNomeArquivo);
		}
		else if(tipoCupom == TIPO_NFSE)
		{
			/*Procurando configuração de persitencia de arquivo*/
			if(Diretorio.trim().isEmpty())
			{	
				Diretorio = pesquisarValor("NFSe\\LocalArquivos", 0);

				if(Diretorio.equals("./"))
				{
					Diretorio = "";
				}
			}
			pszFile = Diretorio.trim().isEmpty() ? new File(Environment.getExternalStorageDirectory().toString(), pszNomeArquivo) : 
				new File(Diretorio,pszNomeArquivo);
		}
		else if(tipoCupom == TIPO_SAT)
		{
			/*Procurando configuração de persitencia de arquivo*/
			if(Diretorio.trim().isEmpty())
			{	
				Diretorio = pesquisarValor("CONFIGURACAO\\LocalArquivos", 2);

				if(Diretorio.equals("./"))
				{
					Diretorio = "";
				}
			}
			pszFile = Diretorio.trim().isEmpty() ? new File(Environment.getExternalStorageDirectory().toString(), pszNomeArquivo) : 
				new File(Diretorio,pszNomeArquivo);
		}	
			
		try
		{
			/* Abrindo arquivo */	
			FileInputStream pszFileInputStream = new FileInputStream(pszFile);
			
			/* Criando buffer do tamanho do arquivo */
			byte[] buffer = new byte[(int) pszFile.length()];

			try
			{
				/* Lendo arquivo e jogando dados no buffer */
				pszFileInputStream.read(buffer);				
				pszContent = new String(buffer, "UTF-8");
				pszFileInputStream.close(); 	
			}
			catch(Exception exc)
			{								
				throw new TelleviaException("Erro na leitura");
			}			
		}
		catch(FileNotFoundException fnfe)
		{					
			return pszContent;
		}
		
		return pszContent;
	}		
	
	/**
	 * Returns the File without checking whether it exists. A configuration error is swallowed and
	 * null comes back.
	 */
	public static File fnLerLocalArquivoRetornaFile(String Arquivo, String Caminho, int tipoCupom) throws TelleviaException
	{
		File pszFile = null; 
		
		try 
		{
		 if(Caminho.equals("./"))
		 {
			 Caminho = "";
		 }	
		 
		 if(tipoCupom == TIPO_NFCE)
		 {	
			/* Procurando configuração de persistencia de arquivo */	
			if(Caminho.trim().isEmpty())
			{						
				Caminho = pesquisarValor("CONFIGURACAO\\LocalArquivos", 1);
				
				if(Caminho.equals("./"))
				{
					Caminho = "";
				}
			}
			pszFile = Caminho.trim().isEmpty() ? new File (Environment.getExternalStorageDirectory().toString(), Arquivo) : 
			 new File(Caminho,Arquivo);
		 }
		 else if(tipoCupom == TIPO_NFSE)
		 {	
			/* Procurando configuração de persitencia de arquivo */
			if(Caminho.trim().isEmpty())
			{	
				Caminho = pesquisarValor("NFSe\\LocalArquivos", 0);

				if(Caminho.equals("./"))
				{
					Caminho = "";
				}
			}
			pszFile = Caminho.trim().isEmpty() ? new File (Environment.getExternalStorageDirectory().toString(), Arquivo) : new File(Caminho,Arquivo);
		 }
		 else if(tipoCupom == TIPO_SAT)
		 {	
			/* Procurando configuração de persitencia de arquivo */
			if(Caminho.trim().isEmpty())
			{						
				Caminho = pesquisarValor("CONFIGURACAO\\LocalArquivos", 2);

				if(Caminho.equals("./"))
				{
					Caminho = "";
				}
			}
			pszFile = Caminho.trim().isEmpty() ? new File (Environment.getExternalStorageDirectory().toString(), Arquivo) : 
			 new File(Caminho,Arquivo);
		 }	
		} 
		catch (TelleviaException e)
		{		
		}
		
		return pszFile;
	}	
	
	/* Parser XML que nao resolve entidades externas */
	private static SAXBuilder criarSAXBuilder()
	{
		// Every external entity or DTD reference resolves to empty input, so parsing never opens
		// the referenced resource. Every parse in this class goes through this builder.
		SAXBuilder builder = new SAXBuilder();
		builder.setEntityResolver(new EntityResolver()
		{
			@Override
			public InputSource resolveEntity(String publicId, String systemId)
			{
				return new InputSource(new StringReader(""));
			}
		});
		return builder;
	}
		
	/**
	 * Parses pszXML and writes it back out. With bModo true the name is relative to external
	 * storage; otherwise it is used as given. Text that fails to parse on its own is retried
	 * inside an <XML> root, which accepts several top-level elements.
	 */
	public void gravarArquivoTXTXml(String pszXML, String pszNameFile, boolean bModo)
	{
		try 
		{
			/* Declarnado variaveis base para o processamento XML */
			SAXBuilder builder = criarSAXBuilder();
			XMLOutputter output = new XMLOutputter();
			
			/* Construindo documento XML para as TAG's do XML abstraidas do txt */
			Document document = null;
			
			try
			{
				/* comando para from string */
				document = builder.build(new StringReader(pszXML));
			}
			catch(Exception exc)
			{				
				/* falha ao parsear, envolvendo o conteudo em uma tag raiz */
				document = builder.build(new StringReader("<XML>" + pszXML + "</XML>"));
			}
			
			/* Declarando objeto de arquivo de escrita */
			File pszFile;
		
			/* Verificando se o arquivo é pra pasta externa */
			if(bModo)
			{
				/* Gerando nome do arquivo de persistencia */
				pszFile = new File(Environment.getExternalStorageDirectory(), pszNameFile);
			}
			else
			{
				/* Gerando nome do arquivo de persistencia */
				pszFile = new File(pszNameFile);
			}
		
			/* Verificando a criacao */
			if(!pszFile.exists())
			{
				pszFile.createNewFile();
			}
			else
			{
				pszFile.delete();
				pszFile.createNewFile();
			}
	
			/* Gerando o arquivo xml */
			output.output(document, new FileWriter(pszFile));
		} 
		catch (Exception exc) 
		{
			/* dificuldades para escrever arquivo */
			throw new TelleviaException(-52, "Erro ao gerar arquivo " + pszNameFile);
		}		
	}
	
	/* Calcula o DigestValue (SHA-1 em Base64) da tag infNFe */
	public static  String tratarDigValue(String pszXML)
	{
	    // The digest covers only the text from the first "<infNFe" up to the first "<Signature".
	    // Without a Signature, everything after "<infNFe" is taken. If "<infNFe" is absent,
	    // substring receives -1, and the resulting exception leaves as a TelleviaException.
	    int indFinalDigval = pszXML.indexOf("<Signature");
	    int indinitDigval = pszXML.indexOf("<infNFe");

	    try 
	    {
		    if(indFinalDigval != -1)
		    {
		    	//retirando o cabeçalho do arquivo
		        pszXML = pszXML.substring(indinitDigval, indFinalDigval);
		    }
		    else
		    {
		    	//retirando o cabeçalho do arquivo
		        pszXML = pszXML.substring(indinitDigval);
		    }
		    
		    //Replace para manter no tipo de cabeçalho para gerar o digest Value
		    pszXML = pszXML.replace("<infNFe ", "<infNFe xmlns=\"http://www.portalfiscal.inf.br/nfe\" ");
		    // Dropping the NFe close tag lets text taken without a Signature end with the infNFe
		    // close tag.
		    pszXML = pszXML.replace("</NFe>", "");
		    // "\n" is removed before "\r\n", so a CRLF pair first loses its LF. The lone "\r" left
		    // behind is removed by the final cleanup further down.
		    pszXML = pszXML.replace("\n", "");
		    pszXML = pszXML.replace("\r\n", "");

		    
		    // Only nItem attributes are requoted, so nItem='1' becomes nItem="1". Other
		    // single-quoted attributes are left as they are.
		    Matcher b =  Pattern.compile("nItem='(.*?)'").matcher(pszXML);
		    while(b.find())
		    {
		        String ret = b.group();
		        pszXML = pszXML.replace(ret, ret.replace("'", "\""));
		    }
		    
		    /* Normalizando tags vazias para o formato <tag></tag> */
		    Matcher m =  Pattern.compile("\\<(.*?)\\>").matcher(pszXML);
		    // Each name is built by stripping "<", "/", ">" and spaces from the match. So "<vOutro
		    // />" gives "vOutro", and both "<vOutro />" and "<vOutro> </vOutro>" become
		    // "<vOutro></vOutro>". For tags with attributes the stripped name includes the
		    // attributes, and the replacements find nothing.
		    while(m.find())
		    {
		    	String pszTereg = m.group().replace("<", "")
		    			.replace("/", "").replace(">", "")
		    			.replace(" ", "");
		    			
		            	String str2 = m.group();	    
		    	    			
		    	// Closing tags are skipped; only opening or self-closing matches trigger the
		    	// rewrites.
		    	if(!str2.equals("</" + pszTereg + ">"))
		        {
		        	pszXML = pszXML.replace("<" + pszTereg + "> </" + pszTereg + ">",
		        			"<" + pszTereg + "></" + pszTereg + ">");
		        	pszXML = pszXML.replace("<" + pszTereg + " />",
		        			"<" + pszTereg + "></" + pszTereg + ">");
		        }
		    }

			// This removes the carriage returns that survived the earlier newline removal, so no
			// line break reaches the digest.
			pszXML = pszXML.replace("\r", "")
					.replace("\n","").replace("\r\n","");
	    
	        // Cria o objeto MessageDigest
	        MessageDigest md = MessageDigest.getInstance("SHA-1");
	        // The hash is SHA-1 over the UTF-8 bytes of the rewritten text, then Base64. Any
	        // change to the normalization above changes the resulting value.
	        md.update(pszXML.getBytes("UTF-8"));

	        // Retorna em Base64
	        return Base64.encode(md.digest());
	    }

	    catch (Exception e) 
	    {
	    	/* Mostrando mensagem de erro */
	    	throw new TelleviaException(e.getMessage());
	    }
	}

	/**
	 * Looks for lines of the form key + D_CERQUILHA + value. The first line that starts with chave
	 * and D_CERQUILHA ends the search; "" comes back when there is none.
	 */
	public static String procurarTagPersistencia(String chave, String[] Conteudo)
	{
		/* Declarando variaveis persistentes */
		String psworkChain  = "";
		
		/* Criando padraod de procura por tag */
		for(String psLinha : Conteudo)
		{
			
			if(psLinha.startsWith(chave + D_CERQUILHA))
			{	
				String[] ret = psLinha.split(D_CERQUILHA);

				if(ret.length > 1)
				{
					if(ret[0].equals(chave))
					{
						psworkChain = ret[1];
					}
				}

				break;
			}
		}

		/* Return do metodo */
		return psworkChain;
	}
	
	/**
	 * Appends the raw response to InfoCon.txt first. The root must have DocXML (Base64), Eventos,
	 * DocChaAcesso and DocSitCodigo; a missing Eventos element fails the whole call. Keys are XML,
	 * CHAVE, COD, and XMLEVEN only when an event item exists. Decoded bytes are read in the
	 * platform charset.
	 */
	public HashMap<String,String> xmlBase64ParaUTF(String DocXML)
	{
        try 
        {	
	        gerarArquivo(DocXML, "InfoCon.txt");
	        
        	/* Declando objeto de leitura --> Buildler SAX */
    		SAXBuilder builder = criarSAXBuilder();
    		
    		/* Buscando o conteudo do doc do xml */
    		Document doc = builder.build(new StringReader(DocXML));
    		Element gneConteudoXml = doc.getRootElement();
    		
    		/* Declarando objeto HasMap para criacao dos contruteudos extraidos e tradados do XML */
    		HashMap<String,String> extracao = new HashMap<String,String>();
             
            /* Decodificando de Base64 */
    		byte[] base64 = Base64.decode(gneConteudoXml.getChild("DocXML").getText());
              
    		/* Construindo o objeto DocEveXML */
    		if(gneConteudoXml.getChild("Eventos").getChild("EventosItem") != null)
    		{
				byte[] base64Evento = Base64.decode(gneConteudoXml.getChild("Eventos").getChild("EventosItem").getChildText("DocEveXML"));
				extracao.put("XMLEVEN", new String(base64Evento));
    		}
    		
    		/* Adicionado o valor principal do XML */
            extracao.put("XML", new String(base64));
            
            /* Montagem do Objeto contendo a chave de acesso */
            extracao.put("CHAVE", gneConteudoXml.getChildText("DocChaAcesso"));
            
            /* Montagem do objeto contendo o status */
            extracao.put("COD", gneConteudoXml.getChildText("DocSitCodigo"));
            
            return extracao;	
		} 
		catch (Exception e) 
		{
			/* Excecao */
			throw new TelleviaException("Erro ao ler DocXML");
		}
	}
	
	/**
	 * Slot [1] runs from "<protNFe versao=" up to, but not including, "</nfeProc>"; a document
	 * without either fails with "Erro ao ler DocXML". Slot [3] is null when there is no event.
	 */
	public String[] separarXmlRet64(String DocXML)
	{
		try
		{
			String xmlProt = "";
			String xmlNfe = "";
			String chave = "";
			String xmlEvento = "";
			String Status = "";
			
			//[0] XML, [1] protocolo, [2] chave, [3] evento, [4] status
			String[] gerado = new String[5];
			
			HashMap<String, String> extraido = xmlBase64ParaUTF(DocXML);
			
			xmlNfe = extraido.get("XML");
			chave = extraido.get("CHAVE");
			xmlEvento = extraido.get("XMLEVEN");
			Status = extraido.get("COD");
						
			/* Recuperando valor do protocolo retornado pelo webService */
			int iIndexInicial = xmlNfe.indexOf("<protNFe versao=");
			int iIndexFinal = xmlNfe.indexOf("</nfeProc>");
			xmlProt = xmlNfe.substring(iIndexInicial, iIndexFinal);
			
			gerado[0] = xmlNfe;
			gerado[1] = xmlProt;
			gerado[2] = chave;
			gerado[3] = xmlEvento;
			gerado[4] = Status;
				
			return gerado;
		}
		catch(Exception exc)
		{
			throw new TelleviaException("Erro ao ler DocXML");			
		}
	}
		
	/**
	 * Slots [1] and [2] are filled only when the exact opening protNFe tag checked below and
	 * "</nfeProc>" are both found; otherwise they stay null.
	 */
	public String[] XmlBase64ParaUtf_Completo(String DocXML)
	{
		try
		{
			//[0] XML, [1] protocolo, [2] chave de acesso
			String[] gerado = new String[3];
			
			/* Decodificando de Base64 */
			byte[] base64 = Base64.decode(DocXML);
			
			gerado[0] = new String(base64);

			//gerando a origem de leitura de acordo com o protocolo criado
			int iIndexInicialPROT = gerado[0].indexOf("<protNFe versao=\"3.10\">");		
			int iIndexInicialPROTFinal = gerado[0].indexOf("</nfeProc>");

			if(iIndexInicialPROT != -1 && iIndexInicialPROTFinal != -1)
			{
				//gerando o protocolo recebido da Sefaz
				gerado[1] = gerado[0].substring(iIndexInicialPROT, iIndexInicialPROTFinal);
				
				//gerando o inicio e final da origem de leitura na string para a chave de acesso
				int iIndexInicialChaveFinal = gerado[0].indexOf("Id=\"");		
				int iIndexInicialChaveAuxFinal = gerado[0].indexOf("versao=\"3.10\">");
	
				//gerando a chave de acesso da NF 
				gerado[2] = gerado[0].substring(iIndexInicialChaveFinal, iIndexInicialChaveAuxFinal)
						.replace("Id=\"NFe", "").replace("\"", "");
			}
					
			return gerado;
		}
		catch(TelleviaException exc)
		{
			throw new TelleviaException(-131, "Erro ao ler DocXML");			
		}
	}

    /**
     * Writes one paragraph per line of path on a page 400 points wide and 20 points high per line
     * (30 for tipoCupom 5). Lines containing "QRCODE" are replaced by a QR image of qrCodeSimpler.
     * The folder comes from the NFCe LocalArquivos setting. Any failure is swallowed and may leave
     * a partial file.
     */
    public static void gerarPdf(String path, String sName, String qrCodeSimpler, int tipoCupom)
    {
        try
        {
        	String[] linhas = path.split("\\n");
            int altura = (tipoCupom == 5) ? linhas.length*30 : linhas.length*20;

            com.itextpdf.text.Document document = new  com.itextpdf.text.Document(new Rectangle(400,altura));

            //Criando local de gravacao / procurando configuração de persistencia de arquivo
            String psCaminho = pesquisarValor("CONFIGURACAO\\LocalArquivos", 1);
            
            File pszArquivo = psCaminho.trim().isEmpty() ? new File(Environment.getExternalStorageDirectory(), sName + ".pdf") :
            	new File(psCaminho,sName + ".pdf");
        
            FileOutputStream write = new FileOutputStream(pszArquivo);

            Font font = FontFactory.getFont("Consolas", 10);
            PdfWriter.getInstance(document, write);
            document.open();

            document.addTitle("Danfe NFCe");
            document.addCreationDate();
            document.addAuthor("Tellevia Mobile Framework");

            for(int j=0; j < linhas.length; j++)
            {
            	/* Linha com QRCODE e substituida pela imagem do QRCode */
                if(linhas[j].contains("QRCODE"))
                {
                    Image qrcode = new BarcodeQRCode(qrCodeSimpler, 6, 6, null).getImage();
                    // 1 is iText's centred alignment.
                    qrcode.setAlignment(1);
                    
                    document.add(qrcode);
                    
                }
                else
                { 	
                   Paragraph paragraph = new Paragraph(linhas[j], font);

                   // Lines of 48 to 56 characters get alignment 8, iText's justify-all, which
                   // stretches them across the page width.
                   if(linhas[j].length() > 47 && linhas[j].length() < 57)
                    	paragraph.setAlignment(8);

                    // For tipoCupom 9 an empty paragraph is replaced by a newline paragraph so the
                    // blank line keeps its height.
                    if(tipoCupom == 9 && paragraph.isEmpty())
                    {
                        document.add(new Paragraph("\n"));
                    }
                    else
                    {
                        document.add(paragraph);
                    }
                }
            }
          
            //fechar arquivo
            document.close();
        }
        catch (Exception e)
        {}

    }
	
	/**
	 * Renders Conteudo pretty-printed and coloured: markup symbols blue, element and attribute
	 * names red, and quoted values and element text in the default font. Failures are swallowed.
	 */
	public static void gerarPdf(String Conteudo, String sName)
	{	
		try
        {
            com.itextpdf.text.Document document = new  com.itextpdf.text.Document();

            //Criando local de gravacao / procurando configuração de persistencia de arquivo
           String psCaminho = pesquisarValor("CONFIGURACAO\\LocalArquivos", 1);
                        
           File pszArquivo = psCaminho.trim().isEmpty() ? new File(Environment.getExternalStorageDirectory(), sName + ".pdf") : 
        	   new File (psCaminho, sName + ".pdf");
        
            FileOutputStream write = new FileOutputStream(pszArquivo);
            
            Font fon2 = FontFactory.getFont("Consolas", 10);
            Font nFontBaseBlue = FontFactory.getFont("Consolas",10,BaseColor.BLUE);
            Font nFontBaseMagenta = FontFactory.getFont("Consolas",10,BaseColor.RED);
            int teste = 0, aspas = 0, atributo = 0, valor=0;
          
            SAXBuilder builder = criarSAXBuilder();          
            Document document2 = builder.build(new StringReader(Conteudo));
            XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());

            String xml = outputter.outputString(document2);
          
            PdfWriter.getInstance(document, write);
            document.open();

            document.addTitle("Danfe NFCe");
            document.addCreationDate();
            document.addAuthor("Tellevia Mobile Framework");
           
            /* Colorindo o XML caractere a caractere */
            char[] string_char = xml.toCharArray();
            for(int j = 0; j < string_char.length; j++) 
            {
                String string = String.valueOf(string_char[j]);
                // The pretty format ends lines with "\r\n". Each "\r" starts a new paragraph, and
                // everything before the first one, the XML declaration, is printed blue.
                if(string.equals("\r"))
                {
                    teste++;
                    document.add(new Paragraph());
                    
                }
                else if(teste == 0)
                {
                    document.add(new Chunk(string,nFontBaseBlue));
                }
                else if(string.equals("\""))
                {
                    // aspas flips on every quote, so characters between quotes take the default
                    // font.
                    if(aspas == 1)
                    {
                        aspas = 0;
                    }
                    else
                    {
                        aspas=1;
                    }
                    
                    document.add(new Chunk(string,fon2));
                    
                }
                else if(string.equals("<"))
                {   
                    atributo = 0;
                    valor=1;
                    
                    /* Printando o simbolo de menor */
                    document.add(new Chunk(string,nFontBaseBlue));
                }
                else if(string.equals(">") && valor == 1)
                {
                    atributo = 1;
                    valor = 1;
                    
                    document.add(new Chunk(string,nFontBaseBlue));							
                }
                else if(string.equals("/"))
                {
                    document.add(new Chunk(string,nFontBaseBlue));
                }
                else if(aspas == 1)
                {
                    document.add(new Chunk(string, fon2));
                }
                else if(valor == 1 && atributo == 0)
                {
                    document.add(new Chunk(string, nFontBaseMagenta));
                }
                else if(valor == 1 && atributo == 1)
                {
                    document.add(new Chunk(string, fon2));
                }         
            }
          
            //fechar arquivo
            document.close();
        }
        catch (Exception ef)
        {
            ef.getMessage();
        }
	}
	
	/**
	 * Matching is case-insensitive through toUpperCase. Unknown names map to 99, the same code as
	 * "OUTROS".
	 */
	public static int indicesPagamento(String pszPagamento)
	{
		/* retorno do tipo de pagamento */
		int iRet = 0;
		pszPagamento = pszPagamento.toUpperCase();

		/* Formas de pagamento listadas */
		if(pszPagamento.equals("DINHEIRO"))
		{
			iRet = 1;					
		} 				
		else if(pszPagamento.equals("CHEQUE"))
		{
			iRet = 2;					
		}
		else if(pszPagamento.equals("CART\u00c3O DE CR\u00c9DITO"))
		{
			iRet = 3;	
		}
		else if(pszPagamento.equals("CART\u00c3O DE D\u00c9BITO"))
		{
			iRet = 4;
		}
		else if(pszPagamento.equals("CR\u00c9DITO LOJA"))
		{
			iRet = 5;	
		}	
		else if(pszPagamento.equals("VALE ALIMENTA\u00c7\u00c3O"))
		{
			iRet = 10;
		}
		else if(pszPagamento.equals("VALE REFEI\u00c7\u00c3O"))
		{
			iRet = 11;
		}
		else if(pszPagamento.equals("VALE PRESENTE"))
		{
			iRet = 12;
		}
		else if(pszPagamento.equals("VALE COMBUST\u00cdVEL"))
		{
			iRet = 13;
		}
		else if(pszPagamento.equals("DUPLICATA MERCANTIL"))
		{
			iRet = 14;
		}
		else if(pszPagamento.equals("BOLETO BANC\u00c1RIO"))
		{
			iRet = 15;
		}
		else if(pszPagamento.equals("SEM PAGAMENTO"))
		{
			iRet = 90;
		}
		else if(pszPagamento.equals("OUTROS"))
		{
			iRet = 99;	
		}		
		else
		{
			iRet = 99;
		}
		
		/* Retornando valor do indice referente ao paramentro */
		return iRet;
	}
	
	/**
	 * The settings are written into the JVM's own system properties. Session.getDefaultInstance
	 * keeps the session built on its first call, so later calls do not change that session's
	 * settings; the connect below still uses the host, port and credentials passed each time.
	 * xmlpath is sent as the body text, porta must be numeric, and messaging errors are only
	 * printed.
	 */
	@SuppressWarnings("deprecation")
	public static void sendEmail(String toNfc, String xmlpath, String host, String usernfc, String password, String porta)
	{
	    Properties props = System.getProperties();

	    props.put("mail.smtp.host", host);
	    props.put("mail.user", usernfc);
	    props.put("mail.password", password);
	    props.put("mail.smtp.port", porta);
	    props.put("mail.smtps.auth", "true");

	    Session session = Session.getDefaultInstance(props);
	    session.setDebug(false);

	    try 
	    {
	        MimeMessage msg = new MimeMessage(session);
	        msg.setFrom(new InternetAddress(usernfc));
	        msg.addRecipient(Message.RecipientType.TO, new InternetAddress(toNfc));
	        msg.setSubject("NFC-e Tellevia");
	        msg.setText(xmlpath);
	      
	        Transport transport = session.getTransport("smtp");
	        transport.connect(host, Integer.valueOf(porta), usernfc, password);
	        transport.sendMessage(msg, msg.getAllRecipients());
	        transport.close(); 
	    }
	    catch (MessagingException e)
	    {
	    	e.printStackTrace();
	    }
	}
	
	/**
	 * iSalvarComo 1 or 2 parses pszXML as a full document; any other value treats it as a fragment
	 * wrapped in <migrate>. retWS slots: 0 digest, 1 protocol, 2 access key, 3 authorization time,
	 * 4 XML link, 5 status text, 9 status code. iSalvarPdf is also the configuration type used for
	 * the access key and the PDF setting.
	 */
	public void preencherInfoRetWS(String pszXML, int iSalvarComo, int iSalvarPdf)
			throws TelleviaException
	{
		try
		{
			if(iSalvarComo == 0x00000001 || iSalvarComo == 0x00000002)
			{
				/* Declando objeto de leitura --> Buildler SAX */
	    		SAXBuilder builder = criarSAXBuilder();
	    		
	    		/* Buscando o conteudo do doc do xml */
	    		Document doc = builder.build(new StringReader(pszXML));
	    		Element gneConteudoXml = doc.getRootElement();
	    		
				for(Element cmp : gneConteudoXml.getChildren())
				{
					if(cmp.getName().equals("DocDigestValue"))
					{
						/* Setando digest value sistema de mobile */
						retWS[0] = cmp.getText();
						indicesInfoEst[7] = cmp.getText();
					}
					else if(cmp.getName().equals("DocProtocolo"))
					{						
						/* Setando protocolo */
						if(!cmp.getText().trim().isEmpty())
						{
							retWS[1] = cmp.getText();
							indicesInfoEst[4] = cmp.getText();
							// An empty protocol also clears the stored NFCE\\ProtocoloAutorizacao.
							RegAlterarValor("NFCE\\ProtocoloAutorizacao", retWS[1], 1);
						}
						else
						{
							retWS[1] = "";
							indicesInfoEst[4] = "";
							RegAlterarValor("NFCE\\ProtocoloAutorizacao", "", 1);
						}
					}
					/* Setando a chave de acesso para o portal da sefaz */
					else if(cmp.getName().equals("DocChaAcesso"))
					{
						/* Setando a chave de acesso, adicionando no buffer de retorno interno */
						if(!cmp.getText().equals(""))
						{
							retWS[2] = cmp.getText();
							RegAlterarValor("NFCE\\ChaveAcesso", retWS[2], iSalvarPdf);
						}
					}	
					/* Setando data e hora da protocolacao */
					else if(cmp.getName().equals("DocDhAut"))
					{
						/* Preenchendo o campo de data / hora de data e hora de autorizacao da SEFAZ */
						retWS[3] = cmp.getText();
						indicesInfoEst[6] = cmp.getText();
					}				
					else if(cmp.getName().equals("Situacao"))
					{
						retWS[5] = cmp.getChildText("SitDescricao");
						retWS[9] = cmp.getChildText("SitCodigo");
						
						// For status code "101" the protocol in slot 4 is copied to slot 8.
						if(retWS[9].equals("101"))
						{
							indicesInfoEst[8] = indicesInfoEst[4];
						}
					}
					else if(cmp.getName().equals("DocSitCodigo"))
					{
						retWS[9] = cmp.getText();
					}
					else if(cmp.getName().equals("DocSitDescricao"))
					{
						retWS[5] = cmp.getText();
					}
					else if(cmp.getName().equals("DocXMLBase64"))
					{
						/* Gerando PDF do XML quando configurado */
						if(!cmp.getValue().equals("")
								&& pesquisarValor("CONFIGURACAO\\SalvarXMLPDF", iSalvarPdf).equals("1"))
						{
							String[] pszXmlCompleto = XmlBase64ParaUtf_Completo(cmp.getValue());
							
							if(pszXmlCompleto[2] != null)
							{
								// The PDF is named after the access key with "_XML" appended; it
								// is written only when the key could be extracted.
								gerarPdf(pszXmlCompleto[0], pszXmlCompleto[2] + "_XML");
							}
						}
					}
					else if(cmp.getName().equals("DocXMLLink") && iSalvarPdf == 0)
					{
						// The link is stored under NFSe\\xml only when iSalvarPdf is 0.
						RegAlterarValor("NFSe\\xml", cmp.getText(), 0);
					}
				}				
			}
			else
			{
				// The access key comes from configuration because the fragment carries none.
				retWS[2] = pesquisarValor("NFCE\\ChaveAcesso", 1).trim();
				
				Element gneBaseRecibo = criarSAXBuilder()
						.build(new StringReader("<migrate>" + pszXML + "</migrate>"))
						.getRootElement();	
				
				for(Element cmp : gneBaseRecibo.getChildren())
				{
					if(cmp.getName().equals("DocProtocolo"))
					{
						retWS[1] = cmp.getText();
						indicesInfoEst[4] = cmp.getText();
					}
					else if(cmp.getName().equals("LinkXML"))
					{
						retWS[4] = cmp.getText();
					}
					else if(cmp.getName().equals("Situacao"))
					{
						retWS[5] = cmp.getChildText("SitDescricao");
						retWS[9] = cmp.getChildText("SitCodigo");
					}
				}
			}
			
			// On success indicesInfoEst[1] receives totalInfoEst in Java's default double text,
			// for example 12.5 gives "12.5".
			indicesInfoEst[1] = String.valueOf(totalInfoEst);
			
		} 
		catch (Exception exc)
		{	
			/* Repassando excessao com detalhamento de causa */
			throw new TelleviaException(-52, "Erro ao ler retorno WebService " 
					+ "[ " + exc.getMessage() + " ]");
		}
	}
	
	/**
	 * Reads the CFe XML named from chaveConsulta, or "AD" plus the key without "CFe" when
	 * CopiaSeguranca is "2", and fills slots 1 to 6 of indicesInfoEstSAT. Any failure leaves as a
	 * TelleviaException with code 0.
	 */
	public void preencherInfoRetSAT()
	{
		try
		{
			/* Buscando nome do arquivo para o caminho de acesso xml */
			String pszNomeArquivo;
			
			/* Abrindo condfiguracao de acesso ao xml */
			String pszChave = pesquisarValor("CONFIGURACAO\\chaveConsulta", 2);
			
			/* Validando arquivo xml do SAT, dependendo pode vim um XML de persistencia ou um XML do cupom */			
			if(pesquisarValor("CONFIGURACAO\\CopiaSeguranca", 2).equals("2"))
				pszNomeArquivo = "AD" + pszChave.replace("CFe", "") + ".xml"; 
			else
				pszNomeArquivo = pszChave + ".xml";
				
			if(fnTaVazio(pszNomeArquivo))
			{
				throw new Exception("Arquivo nao encontrado");
			}
			
			/* Buscando configuracao de locacao do arquivo */
			SAXBuilder saxBuilder = criarSAXBuilder();				
			Document document;
			Element gneRaiz;
			
			//valores returno
			String chaveacesso, nCFe, nserieSAT, dEmi, hEmi, vCFe, assinaturaQRCODE;
			
			String psCaminho = pesquisarValor("CONFIGURACAO\\LocalArquivos", 2);
			
			// Without a configured folder, "/storage/extSdCard" is tried before the external
			// storage root.
			if(psCaminho.trim().isEmpty())
			{
	             try
	             {
	            	 document = saxBuilder.build(new File("/storage/extSdCard", pszNomeArquivo));
	             }
	             catch(Exception exc)
	             {
	            	 document = saxBuilder.build(new File(Environment.getExternalStorageDirectory(), pszNomeArquivo));
	             }		                              
			}
			else
			{					
				try
				{
					document = saxBuilder.build(new File(psCaminho, pszNomeArquivo));						
				}
				catch(Exception exc)
				{	
					document = saxBuilder.build(new File(psCaminho, pszNomeArquivo));
				}
			}
			
			/* pegando o valor raiz */
			gneRaiz = (Element) document.getRootElement().getChildren().get(0);
			
			Element gneIdentificacao = gneRaiz.getChild("ide");
			
			/* Pegando dados de IDE */
			nCFe = gneIdentificacao.getChildText("nCFe");				
			nserieSAT = gneIdentificacao.getChildText("nserieSAT");			
			dEmi = gneIdentificacao.getChildText("dEmi");				
			// dEmi is read as year (0-4), month (4-6) and day (6-8) and rewritten day/month/year;
			// it must hold at least 8 characters.
			String pszData = dEmi.substring(6, 8) + "/" + dEmi.substring(4,6) + "/" + dEmi.substring(0, 4);					
		
			/* Inserindo hora de emissao */
			hEmi = gneIdentificacao.getChildText("hEmi");
			// hEmi is read as hour, minute and second pairs, so it must hold at least 6
			// characters.
			String pszHora = hEmi.substring(0, 2) + ":" + hEmi.substring(2, 4) + ":" + hEmi.substring(4, 6);					
							
			/* Pegando atributos de tag */
			chaveacesso = gneRaiz.getAttributeValue("Id").replace("CFe", "");				
			assinaturaQRCODE = gneIdentificacao.getChildText("assinaturaQRCODE");
					
			/* pegando tag destinatario */
			String pszDocumento = (String) null;
			Element gneDadosCliente = gneRaiz.getChild("dest");
			
			/* Handling CPF */
			pszDocumento = (gneDadosCliente.getChild("CPF") != null ? 
					gneDadosCliente.getChildText("CPF") : pszDocumento);					
			
			// When both CPF and CNPJ are present, CNPJ wins. The dest element itself must exist.
			pszDocumento = (gneDadosCliente.getChild("CNPJ") != null ? 
					gneDadosCliente.getChildText("CNPJ") : pszDocumento);
			
			/* Pegando os valores XML totais da nota */
			Element gneDadosTotais = gneRaiz.getChild("total");
			vCFe = gneDadosTotais.getChildText("vCFe");
			
			/* Montando o texto do QR_CODE */
			String pszQRCODE = "CFe" + chaveacesso + "|" + dEmi + hEmi + "|" +
					vCFe + "|";
			
			// The QR text is "CFe" plus the key (its prefix was removed above), dEmi+hEmi, vCFe,
			// the buyer document when present, then assinaturaQRCODE, joined by "|".
			pszQRCODE = (pszDocumento != null ? pszQRCODE + pszDocumento + "|" : pszQRCODE);
			pszQRCODE += assinaturaQRCODE;
			
			/* Setando fit de informacoes */
			indicesInfoEstSAT[1] = nCFe;
			indicesInfoEstSAT[2] = nserieSAT;
			indicesInfoEstSAT[3] = pszData + "-" + pszHora;
			indicesInfoEstSAT[4] = chaveacesso;
			indicesInfoEstSAT[5] = pszQRCODE;
			indicesInfoEstSAT[6] = vCFe;				
		}
		catch(Exception exc)
		{
			/* return de excecoes no processo de leitura */
			throw new TelleviaException(0, exc.getMessage());
		}		
	}
	
	/**
	 * Every message goes to TelleviaLogger with origin "Utils".
	 */
	protected void log(int level, String message)
	{
		TelleviaLogger dl = TelleviaLogger.getReference();
		dl.log(level, originLog, message);			
	}
	
	/**
	 * Rounds or truncates dbNumero to iQntdCasas decimals as configured. With SAT enabled the rule
	 * is read from PROD\\indRegra in the SAT settings, otherwise from
	 * CONFIGURACAO\\ArredondarTruncar. "a" in either case rounds, any other non-empty value
	 * truncates, and an empty value throws D_RET_PONTEIRO_NULO.
	 */
	public static double arredondarTruncar(double dbNumero, int iQntdCasas)
	{
		String pszConteudo;
		double dbRetorno = dbNumero;
		
		try
		{
			if(pesquisarValor("CONFIGURACAO\\HabilitarSAT", 1)
					.equals("1"))
			{
				pszConteudo = pesquisarValor("PROD\\indRegra", 2);
			}
			else
			{
				pszConteudo = pesquisarValor("CONFIGURACAO\\ArredondarTruncar", 1);
			}
			
			/* Validando Entrada */
			if(pszConteudo.isEmpty())
			{
				throw new TelleviaException(D_RET_PONTEIRO_NULO, "Valor da tag 'CONFIGURACAO\\ArredondarTruncar' nao"
						+ " pode estar vazio");
			}
	
			/* Arredondar */
			else if(pszConteudo.equalsIgnoreCase("a")) 
			{
				// Locale.ROOT keeps this output independent of the default locale that
				// fnFormatarMoeda changes. NumberFormat rounds half-even, so 0.125 with 2 decimals
				// gives "0.12".
				NumberFormat formatter = NumberFormat.getNumberInstance(Locale.ROOT);				
				formatter.setMinimumFractionDigits(iQntdCasas);
				formatter.setMaximumFractionDigits(iQntdCasas);
				String pszRetorno = formatter.format(dbNumero);
	
				/* Trasnformando valores de String para Double auxilia na impressao */
				if(pszRetorno.contains(","))
				{
					// Grouping separators come out as commas and become dots here. For example
					// 1234.5678 with 2 decimals formats as "1,234.57", which turns into
					// "1.234.57".
					pszRetorno = pszRetorno.replace(",", ".");
				}
				
				int iIndice = 0;
	
				for(int i = 0; i < (pszRetorno.length()-1); i++) 
				{
					if(pszRetorno.charAt(i) == '.') 
					{
						iIndice++;
					}
				}
				
				/* Mantendo apenas o ultimo ponto (separador decimal) */
				if(iIndice > 1) 
				{
					// The string is rebuilt backwards keeping only the first dot met from the
					// right, so "1.234.57" becomes "1234.57" before Double.valueOf.
					String pszRetornoRevertida="";
					boolean bFlag = true;
	
					for(int i = (pszRetorno.length()-1); i >= 0; i--)
					{
						if(pszRetorno.charAt(i) == '.') 
						{
							if(bFlag)
							{
								pszRetornoRevertida += pszRetorno.charAt(i);
								bFlag = false;
							}
						}
						else
						{
							pszRetornoRevertida += pszRetorno.charAt(i);
						}
					}
	
					pszRetorno = "";
	
					for(int i=(pszRetornoRevertida.length()-1); i >= 0; i--)
					{
						pszRetorno += pszRetornoRevertida.charAt(i);
					}
				}
				
				dbRetorno = Double.valueOf(pszRetorno.trim());
			}
			
			/* Truncar */
			else 
			{				
				/* Calculando potencia QT Casas */
			    int iQuantidadePotencia = 10;
	
			    // The power starts at 10 and is multiplied iQntdCasas - 1 more times, so 2
			    // decimals give 100, while 0 or 1 decimals both give 10.
			    for(int contador = 1; contador < iQntdCasas; contador++)
			    {
			        iQuantidadePotencia *= 10;
			    }
	
			    double dbPotencia = iQuantidadePotencia;
			    // The scaled value is first rounded to two decimals by "%.2f", then the int cast
			    // drops the fraction. Example: 3.14159 with 2 decimals gives 314.159, "314.16",
			    // 314, 3.14. The format follows the default locale, so a decimal comma is turned
			    // into a dot before parsing.
			    double dbAux = Double.parseDouble(String.format("%.2f", dbNumero * dbPotencia).replace(",", "."));
	
			    // The int cast truncates toward zero, so -3.149 gives -3.14. It also clamps at the
			    // int range, which bounds the scaled values this path can return.
			    dbRetorno = (int) dbAux / dbPotencia;    
			}
		}
		catch(TelleviaException de)
		{
			throw de;
		}

		return dbRetorno;
	}
	
	/**
	 * Probes the orig of each ICMS group in a fixed order: 00, 10, 20, 30, 40, 51, 60, 70, 90,
	 * Part, ST, SN101, SN102, SN201, SN202, SN500, SN900. Only the first group with a non-blank
	 * orig is configured, and when none has one -1 is thrown. pszStatusNF goes into a fixed slot:
	 * 3 for 00 and 10, 4 for 20, 51, 70, 90, Part and SN900.
	 */
	public static void fnProcuraImpostoGNE_ICMS(NFCe nfce, String pszStatusNF)
	{					
		// retornarValorTag copies the whole stored value, so an orig longer than 2 characters
		// throws here. Unused positions stay '\0' and vanish through trim.
		char[] psSufixoIcms00 = new char[2];
		char[] psSufixoIcms10 = new char[2];
		char[] psSufixoIcms20 = new char[2];
		char[] psSufixoIcms30 = new char[2];
		char[] psSufixoIcms40 = new char[2];
		char[] psSufixoIcms51 = new char[2];
		char[] psSufixoIcms60 = new char[2];
		char[] psSufixoIcms70 = new char[2];
		char[] psSufixoIcms90 = new char[2];
		char[] psSufixoIcmsPart = new char[2];
		char[] psSufixoIcmsST = new char[2];
		char[] psSufixoIcmssn101 = new char[2];
		char[] psSufixoIcmssn102 = new char[2];
		char[] psSufixoIcmssn201 = new char[2];
		char[] psSufixoIcmssn202 = new char[2];
		char[] psSufixoIcmssn500 = new char[2];
		char[] psSufixoIcmssn900 = new char[2];
		
		retornarValorTag("IMPOSTO\\ICMS\\ICMS00\\orig", psSufixoIcms00, 0x00000001);
		retornarValorTag("IMPOSTO\\ICMS\\ICMS10\\orig", psSufixoIcms10, 0x00000001);
		retornarValorTag("IMPOSTO\\ICMS\\ICMS20\\orig", psSufixoIcms20, 0x00000001);
		retornarValorTag("IMPOSTO\\ICMS\\ICMS30\\orig", psSufixoIcms30, 0x00000001);
		retornarValorTag("IMPOSTO\\ICMS\\ICMS40\\orig", psSufixoIcms40, 0x00000001);
		retornarValorTag("IMPOSTO\\ICMS\\ICMS51\\orig", psSufixoIcms51, 0x00000001);
		retornarValorTag("IMPOSTO\\ICMS\\ICMS60\\orig", psSufixoIcms60, 0x00000001);
		retornarValorTag("IMPOSTO\\ICMS\\ICMS70\\orig", psSufixoIcms70, 0x00000001);
		retornarValorTag("IMPOSTO\\ICMS\\ICMS90\\orig", psSufixoIcms90, 0x00000001);
		retornarValorTag("IMPOSTO\\ICMS\\ICMSPart\\orig", psSufixoIcmsPart, 0x00000001);
		retornarValorTag("IMPOSTO\\ICMS\\ICMSST\\orig", psSufixoIcmsST, 0x00000001);
		retornarValorTag("IMPOSTO\\ICMS\\ICMSSN101\\orig", psSufixoIcmssn101, 0x00000001);
		retornarValorTag("IMPOSTO\\ICMS\\ICMSSN102\\orig", psSufixoIcmssn102, 0x00000001);
		retornarValorTag("IMPOSTO\\ICMS\\ICMSSN201\\orig", psSufixoIcmssn201, 0x00000001);
		retornarValorTag("IMPOSTO\\ICMS\\ICMSSN202\\orig", psSufixoIcmssn202, 0x00000001);
		retornarValorTag("IMPOSTO\\ICMS\\ICMSSN500\\orig", psSufixoIcmssn500, 0x00000001);
		retornarValorTag("IMPOSTO\\ICMS\\ICMSSN900\\orig", psSufixoIcmssn900, 0x00000001);
		
		if(!String.valueOf(psSufixoIcms00).trim().isEmpty())
		{
			// The value buffers hold 20 characters; a longer stored value makes the copy throw.
			char[] psOrig = new char[20];
			char[] psCst = new char[20];
			char[] psModBC = new char[20];
			String[] pszValoresIcms00 = new String[4];
			
			retornarValorTag("IMPOSTO\\ICMS\\ICMS00\\orig", psOrig, 0x00000001);
			pszValoresIcms00[0] = String.valueOf(psOrig).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS00\\CST", psCst, 0x00000001);
			pszValoresIcms00[1] = String.valueOf(psCst).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS00\\modBC", psModBC, 0x00000001);
			pszValoresIcms00[2] = String.valueOf(psModBC).trim();
			pszValoresIcms00[3] = pszStatusNF;
			
			try
			{
				nfce.fnConfigIcms00(pszValoresIcms00);
			}
			catch (TelleviaException e) 
			{
				throw e;
			}			
		}
		else if(!String.valueOf(psSufixoIcms10).trim().isEmpty())
		{
			char[] psOrig = new char[20];
			char[] psCst = new char[20];
			char[] psModBC = new char[20];
			char[] psModBCST = new char[20];
			char[] psPMVAST = new char[20];
			char[] psPRedBCST = new char[20];
			char[] psVBCST = new char[20];
			char[] psPICMSST = new char[20];
			String[] pszValoresIcms10 = new String[9];
			
			retornarValorTag("IMPOSTO\\ICMS\\ICMS10\\orig", psOrig, 0x00000001);
			pszValoresIcms10[0] = String.valueOf(psOrig).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS10\\CST", psCst, 0x00000001);
			pszValoresIcms10[1] = String.valueOf(psCst).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS10\\modBC", psModBC, 0x00000001);
			pszValoresIcms10[2] = String.valueOf(psModBC).trim();
			pszValoresIcms10[3] = pszStatusNF;
			retornarValorTag("IMPOSTO\\ICMS\\ICMS10\\modBCST", psModBCST, 0x00000001);
			pszValoresIcms10[4] = String.valueOf(psModBCST).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS10\\pMVAST", psPMVAST, 0x00000001);
			pszValoresIcms10[5] = String.valueOf(psPMVAST).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS10\\pRedBCST", psPRedBCST, 0x00000001);
			pszValoresIcms10[6] = String.valueOf(psPRedBCST).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS10\\vBCST", psVBCST, 0x00000001);
			pszValoresIcms10[7] = String.valueOf(psVBCST).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS10\\pICMSST", psPICMSST, 0x00000001);
			pszValoresIcms10[8] = String.valueOf(psPICMSST).trim();
			
			try
			{
				nfce.fnConfigIcms10(pszValoresIcms10);
			}
			catch (TelleviaException e) 
			{
				throw e;
			}
		}
		else if(!String.valueOf(psSufixoIcms20).trim().isEmpty())
		{
			char[] psOrig = new char[20];
			char[] psCst = new char[20];
			char[] psModBC = new char[20];
			char[] psPRedBC = new char[20];
			char[] psVICMSDeson = new char[20];
			char[] psMotDesICMS = new char[20];
			String[] pszValoresIcms20 = new String[7];
			retornarValorTag("IMPOSTO\\ICMS\\ICMS20\\orig", psOrig, 0x00000001);
			pszValoresIcms20[0] = String.valueOf(psOrig).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS20\\CST", psCst, 0x00000001);
			pszValoresIcms20[1] = String.valueOf(psCst).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS20\\modBC", psModBC, 0x00000001);
			pszValoresIcms20[2] = String.valueOf(psModBC).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS20\\pRedBC", psPRedBC, 0x00000001);
			pszValoresIcms20[3] = String.valueOf(psPRedBC).trim();
			pszValoresIcms20[4] = pszStatusNF;
			retornarValorTag("IMPOSTO\\ICMS\\ICMS20\\vICMSDeson", psVICMSDeson, 0x00000001);
			pszValoresIcms20[5] = String.valueOf(psVICMSDeson).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS20\\motDesICMS", psMotDesICMS, 0x00000001);
			pszValoresIcms20[6] = String.valueOf(psMotDesICMS).trim();
			
			try
			{
				nfce.fnConfigIcms20(pszValoresIcms20);
			}
			catch (TelleviaException e) 
			{
				throw e;
			}			
		}
		else if(!String.valueOf(psSufixoIcms30).trim().isEmpty())
		{
			char[] psOrig = new char[20];
			char[] psCst = new char[20];
			char[] psModBCST = new char[20];
			char[] psPMVAST = new char[20];
			char[] psPRedBCST = new char[20];
			char[] psVBCST = new char[20];
			char[] psPICMSST = new char[20];
			char[] psVICMSDeson = new char[20];
			char[] psMotDesICMS = new char[20];
			
			String[] pszValoresIcms30 = new String[9];
			retornarValorTag("IMPOSTO\\ICMS\\ICMS30\\orig", psOrig, 0x00000001);
			pszValoresIcms30[0] = String.valueOf(psOrig).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS30\\CST", psCst, 0x00000001);
			pszValoresIcms30[1] = String.valueOf(psCst).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS30\\modBCST", psModBCST, 0x00000001);
			pszValoresIcms30[2] = String.valueOf(psModBCST).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS30\\pMVAST", psPMVAST, 0x00000001);
			pszValoresIcms30[3] = String.valueOf(psPMVAST).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS30\\pRedBCST", psPRedBCST, 0x00000001);
			pszValoresIcms30[4] = String.valueOf(psPRedBCST).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS30\\vBCST", psVBCST, 0x00000001);
			pszValoresIcms30[5] = String.valueOf(psVBCST).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS30\\pICMSST", psPICMSST, 0x00000001);
			pszValoresIcms30[6] = String.valueOf(psPICMSST).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS30\\vICMSDeson", psVICMSDeson, 0x00000001);
			pszValoresIcms30[7] = String.valueOf(psVICMSDeson).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS30\\motDesICMS", psMotDesICMS, 0x00000001);
			pszValoresIcms30[8] = String.valueOf(psMotDesICMS).trim();
			
			try
			{
				nfce.fnConfigIcms30(pszValoresIcms30);
			}
			catch (TelleviaException e) 
			{
				throw e;
			}				
		}
		else if(!String.valueOf(psSufixoIcms40).trim().isEmpty())
		{	
			char[] psOrig = new char[20];
			char[] psCst = new char[20];
			char[] psVICMSDeson = new char[20];
			char[] psMotDesICMS = new char[20];
			String[] pszValoresIcms40 = new String[4];
			
			retornarValorTag("IMPOSTO\\ICMS\\ICMS40\\orig", psOrig, 0x00000001);
			pszValoresIcms40[0] = String.valueOf(psOrig).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS40\\CST", psCst, 0x00000001);
			pszValoresIcms40[1] = String.valueOf(psCst).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS40\\vICMSDeson", psVICMSDeson, 0x00000001);
			pszValoresIcms40[2] = String.valueOf(psVICMSDeson).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS40\\motDesICMS", psMotDesICMS, 0x00000001);
			pszValoresIcms40[3] = String.valueOf(psMotDesICMS).trim();
			
			try
			{
				nfce.fnConfigIcms40(pszValoresIcms40);
			}
			catch (TelleviaException e) 
			{
				throw e;
			}
		}
		else if(!String.valueOf(psSufixoIcms51).trim().isEmpty())
		{
			char[] psOrig = new char[20];
			char[] psCst = new char[20];
			char[] psModBC = new char[20];
			char[] psPRedBC = new char[20];
			char[] psVICMSOp = new char[20];
			char[] psPDif = new char[20];
			char[] psVICMSDif = new char[20];
			
			String[] pszValoresIcms51 = new String[8];
			retornarValorTag("IMPOSTO\\ICMS\\ICMS51\\orig", psOrig, 0x00000001);
			pszValoresIcms51[0] = String.valueOf(psOrig).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS51\\CST", psCst, 0x00000001);
			pszValoresIcms51[1] = String.valueOf(psCst).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS51\\modBC", psModBC, 0x00000001);
			pszValoresIcms51[2] = String.valueOf(psModBC).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS51\\pRedBC", psPRedBC, 0x00000001);
			pszValoresIcms51[3] = String.valueOf(psPRedBC).trim();
			pszValoresIcms51[4] = pszStatusNF;
			retornarValorTag("IMPOSTO\\ICMS\\ICMS51\\vICMSOp", psVICMSOp, 0x00000001);
			pszValoresIcms51[5] = String.valueOf(psVICMSOp).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS51\\pDif", psPDif, 0x00000001);
			pszValoresIcms51[6] = String.valueOf(psPDif).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS51\\vICMSDif", psVICMSDif, 0x00000001);
			pszValoresIcms51[7] = String.valueOf(psVICMSDif).trim();			
			
			try
			{
				nfce.fnConfigIcms51(pszValoresIcms51);
			}
			catch (TelleviaException e) 
			{
				throw e;
			}
		}
		else if(!String.valueOf(psSufixoIcms60).trim().isEmpty())
		{
			char[] psOrig = new char[20];
			char[] psCst = new char[20];
			char[] psVBCSTRet = new char[20];
			char[] psVICMSSTRet = new char[20];
			String[] pszValoresIcms60 = new String[4];
			
			retornarValorTag("IMPOSTO\\ICMS\\ICMS60\\orig", psOrig, 0x00000001);
			pszValoresIcms60[0] = String.valueOf(psOrig).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS60\\CST", psCst, 0x00000001);
			pszValoresIcms60[1] = String.valueOf(psCst).trim();						
			retornarValorTag("IMPOSTO\\ICMS\\ICMS60\\vBCSTRet", psVBCSTRet, 0x00000001);
			pszValoresIcms60[2] = String.valueOf(psVBCSTRet).trim();			
			retornarValorTag("IMPOSTO\\ICMS\\ICMS60\\vICMSSTRet", psVICMSSTRet, 0x00000001);
			pszValoresIcms60[3] = String.valueOf(psVICMSSTRet).trim();
		
			try
			{
				nfce.fnConfigIcms60(pszValoresIcms60);
			}
			catch (TelleviaException e) 
			{
				throw e;
			}			
		}
		else if(!String.valueOf(psSufixoIcms70).trim().isEmpty())
		{
			char[] psOrig = new char[20];
			char[] psCst = new char[20];
			char[] psModBC = new char[20];
			char[] psPRedBC = new char[20];
			char[] psModBCST = new char[20];
			char[] psPMVAST = new char[20];
			char[] psPRedBCST = new char[20];
			char[] psVBCST = new char[20];
			char[] psPICMSST = new char[20];
			char[] psVICMSDeson = new char[20];
			char[] psMotDesICMS = new char[20];
			
			String[] pszValoresIcms70 = new String[12];
			retornarValorTag("IMPOSTO\\ICMS\\ICMS70\\orig", psOrig, 0x00000001);
			pszValoresIcms70[0] = String.valueOf(psOrig).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS70\\CST", psCst, 0x00000001);
			pszValoresIcms70[1] = String.valueOf(psCst).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS70\\modBC", psModBC, 0x00000001);
			pszValoresIcms70[2] = String.valueOf(psModBC).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS70\\pRedBC", psPRedBC, 0x00000001);
			pszValoresIcms70[3] = String.valueOf(psPRedBC).trim();
			pszValoresIcms70[4] = pszStatusNF;
			retornarValorTag("IMPOSTO\\ICMS\\ICMS70\\modBCST", psModBCST, 0x00000001);
			pszValoresIcms70[5] = String.valueOf(psModBCST).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS70\\pMVAST", psPMVAST, 0x00000001);
			pszValoresIcms70[6] = String.valueOf(psPMVAST).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS70\\pRedBCST", psPRedBCST, 0x00000001);
			pszValoresIcms70[7] = String.valueOf(psPRedBCST).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS70\\vBCST", psVBCST, 0x00000001);
			pszValoresIcms70[8] = String.valueOf(psVBCST).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS70\\pICMSST", psPICMSST, 0x00000001);
			pszValoresIcms70[9] = String.valueOf(psPICMSST).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS70\\vICMSDeson", psVICMSDeson, 0x00000001);
			pszValoresIcms70[10] = String.valueOf(psVICMSDeson).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS70\\motDesICMS", psMotDesICMS, 0x00000001);
			pszValoresIcms70[11] = String.valueOf(psMotDesICMS).trim();
			
			try
			{
				nfce.fnConfigIcms70(pszValoresIcms70);
			}
			catch (TelleviaException e) 
			{
				throw e;
			}			
		}
		else if(!String.valueOf(psSufixoIcms90).trim().isEmpty())
		{
			char[] psOrig = new char[20];
			char[] psCst = new char[20];
			char[] psModBC = new char[20];
			char[] psPRedBC = new char[20];
			char[] psModBCST = new char[20];
			char[] psPMVAST = new char[20];
			char[] psPRedBCST = new char[20];
			char[] psVBCST = new char[20];
			char[] psPICMSST = new char[20];
			char[] psVICMSDeson = new char[20];
			char[] psMotDesICMS = new char[20];
			
			String[] pszValoresIcms90 = new String[12];
			retornarValorTag("IMPOSTO\\ICMS\\ICMS90\\orig", psOrig, 0x00000001);
			pszValoresIcms90[0] = String.valueOf(psOrig).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS90\\CST", psCst, 0x00000001);
			pszValoresIcms90[1] = String.valueOf(psCst).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS90\\modBC", psModBC, 0x00000001);
			pszValoresIcms90[2] = String.valueOf(psModBC).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS90\\pRedBC", psPRedBC, 0x00000001);
			pszValoresIcms90[3] = String.valueOf(psPRedBC).trim();
			pszValoresIcms90[4] = pszStatusNF;
			retornarValorTag("IMPOSTO\\ICMS\\ICMS90\\modBCST", psModBCST, 0x00000001);
			pszValoresIcms90[5] = String.valueOf(psModBCST).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS90\\pMVAST", psPMVAST, 0x00000001);
			pszValoresIcms90[6] = String.valueOf(psPMVAST).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS90\\pRedBCST", psPRedBCST, 0x00000001);
			pszValoresIcms90[7] = String.valueOf(psPRedBCST).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS90\\vBCST", psVBCST, 0x00000001);
			pszValoresIcms90[8] = String.valueOf(psVBCST).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS90\\pICMSST", psPICMSST, 0x00000001);
			pszValoresIcms90[9] = String.valueOf(psPICMSST).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS90\\vICMSDeson", psVICMSDeson, 0x00000001);
			pszValoresIcms90[10] = String.valueOf(psVICMSDeson).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMS90\\motDesICMS", psMotDesICMS, 0x00000001);
			pszValoresIcms90[11] = String.valueOf(psMotDesICMS).trim();
			
			try
			{
				nfce.fnConfigIcms90(pszValoresIcms90);
			}
			catch (TelleviaException e) 
			{
				throw e;
			}			
		}
		else if(!String.valueOf(psSufixoIcmsPart).trim().isEmpty())
		{
			char[] psOrig = new char[20];
			char[] psCst = new char[20];
			char[] psModBC = new char[20];
			char[] psPRedBC = new char[20];
			char[] psModBCST = new char[20];
			char[] psPMVAST = new char[20];
			char[] psPRedBCST = new char[20];
			char[] psVBCST = new char[20];
			char[] psPICMSST = new char[20];
			char[] psPBCOp = new char[20];
			char[] psUfst = new char[20];
			
			String[] pszValoresIcmsPart = new String[12];
			retornarValorTag("IMPOSTO\\ICMS\\ICMSPart\\orig", psOrig, 0x00000001);
			pszValoresIcmsPart[0] = String.valueOf(psOrig).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMSPart\\CST", psCst, 0x00000001);
			pszValoresIcmsPart[1] = String.valueOf(psCst).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMSPart\\modBC", psModBC, 0x00000001);
			pszValoresIcmsPart[2] = String.valueOf(psModBC).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMSPart\\pRedBC", psPRedBC, 0x00000001);
			pszValoresIcmsPart[3] = String.valueOf(psPRedBC).trim();
			pszValoresIcmsPart[4] = pszStatusNF;
			retornarValorTag("IMPOSTO\\ICMS\\ICMSPart\\modBCST", psModBCST, 0x00000001);
			pszValoresIcmsPart[5] = String.valueOf(psModBCST).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMSPart\\pMVAST", psPMVAST, 0x00000001);
			pszValoresIcmsPart[6] = String.valueOf(psPMVAST).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMSPart\\pRedBCST", psPRedBCST, 0x00000001);
			pszValoresIcmsPart[7] = String.valueOf(psPRedBCST).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMSPart\\vBCST", psVBCST, 0x00000001);
			pszValoresIcmsPart[8] = String.valueOf(psVBCST).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMSPart\\pICMSST", psPICMSST, 0x00000001);
			pszValoresIcmsPart[9] = String.valueOf(psPICMSST).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMSPart\\pBCOp", psPBCOp, 0x00000001);
			pszValoresIcmsPart[10] = String.valueOf(psPBCOp).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMSPart\\UFST", psUfst, 0x00000001);
			pszValoresIcmsPart[11] = String.valueOf(psUfst).trim();						
			
			try
			{
				nfce.fnConfigIcmsPart(pszValoresIcmsPart);
			}
			catch (TelleviaException e) 
			{
				throw e;
			}
		}
		else if(!String.valueOf(psSufixoIcmsST).trim().isEmpty())
		{
			char[] psOrig = new char[20];
			char[] psCst = new char[20];
			char[] psVBCSTRet = new char[20];
			char[] psVICMSSTRet = new char[20];
			char[] psVBCSTDest = new char[20];
			char[] psVICMSSTDest = new char[20];
						
			String[] pszValoresIcmsST = new String[6];
			retornarValorTag("IMPOSTO\\ICMS\\ICMSST\\orig", psOrig, 0x00000001);
			pszValoresIcmsST[0] = String.valueOf(psOrig).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMSST\\CST", psCst, 0x00000001);
			pszValoresIcmsST[1] = String.valueOf(psCst).trim();						
			retornarValorTag("IMPOSTO\\ICMS\\ICMSST\\vBCSTRet", psVBCSTRet, 0x00000001);
			pszValoresIcmsST[2] = String.valueOf(psVBCSTRet).trim();			
			retornarValorTag("IMPOSTO\\ICMS\\ICMSST\\vICMSSTRet", psVICMSSTRet, 0x00000001);
			pszValoresIcmsST[3] = String.valueOf(psVICMSSTRet).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMSST\\vBCSTDest", psVBCSTDest, 0x00000001);
			pszValoresIcmsST[4] = String.valueOf(psVBCSTDest).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMSST\\vICMSSTDest", psVICMSSTDest, 0x00000001);
			pszValoresIcmsST[5] = String.valueOf(psVICMSSTDest).trim();			
			
			try
			{
				nfce.fnConfigIcmsST(pszValoresIcmsST);
			}
			catch (TelleviaException e) 
			{
				throw e;
			}
		}			
		else if(!String.valueOf(psSufixoIcmssn101).trim().isEmpty())
		{
			char[] psOrig = new char[20];
			char[] psCSOSN = new char[20];
			char[] psPCredSN = new char[20];
			char[] psVCredICMSSN = new char[20];
			
			String[] pszValoresIcmssn101 = new String[4];
			
			retornarValorTag("IMPOSTO\\ICMS\\ICMSSN101\\orig", psOrig, 0x00000001);
			pszValoresIcmssn101[0] = String.valueOf(psOrig).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMSSN101\\CSOSN", psCSOSN, 0x00000001);
			pszValoresIcmssn101[1] = String.valueOf(psCSOSN).trim();						
			retornarValorTag("IMPOSTO\\ICMS\\ICMSSN101\\pCredSN", psPCredSN, 0x00000001);
			pszValoresIcmssn101[2] = String.valueOf(psPCredSN).trim();			
			retornarValorTag("IMPOSTO\\ICMS\\ICMSSN101\\vCredICMSSN", psVCredICMSSN, 0x00000001);
			pszValoresIcmssn101[3] = String.valueOf(psVCredICMSSN).trim();

			
			try
			{
				nfce.fnConfigIcmsSN101(pszValoresIcmssn101);
			}
			catch (TelleviaException e) 
			{
				throw e;
			}			
		}
		else if(!String.valueOf(psSufixoIcmssn102).trim().isEmpty())
		{	
			char[] psOrig = new char[20];
			char[] psCSOSN = new char[20];
		
			String[] pszValoresIcmssn102 = new String[2];
			retornarValorTag("IMPOSTO\\ICMS\\ICMSSN102\\orig", psOrig, 0x00000001);
			pszValoresIcmssn102[0] = String.valueOf(psOrig).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMSSN102\\CSOSN", psCSOSN, 0x00000001);
			pszValoresIcmssn102[1] = String.valueOf(psCSOSN).trim();
			
			try
			{
				nfce.fnConfigIcmsSN102(pszValoresIcmssn102);
			}
			catch (TelleviaException e) 
			{
				throw e;
			}
		}
		else if(!String.valueOf(psSufixoIcmssn201).trim().isEmpty())
		{	
			char[] psOrig = new char[20];
			char[] psCSOSN = new char[20];
			char[] psModBCST = new char[20];
			char[] psPMVAST = new char[20];
			char[] psPRedBCST = new char[20];
			char[] psVBCST = new char[20];
			char[] psPICMSST = new char[20];
			char[] psPCredSN = new char[20];
			char[] psVCredICMSSN = new char[20];
			
			String[] pszValoresIcmssn201 = new String[9];
			retornarValorTag("IMPOSTO\\ICMS\\ICMSSN201\\orig", psOrig, 0x00000001);
			pszValoresIcmssn201[0] = String.valueOf(psOrig).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMSSN201\\CSOSN", psCSOSN, 0x00000001);
			pszValoresIcmssn201[1] = String.valueOf(psCSOSN).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMSSN201\\modBCST", psModBCST, 0x00000001);
			pszValoresIcmssn201[2] = String.valueOf(psModBCST).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMSSN201\\pMVAST", psPMVAST, 0x00000001);
			pszValoresIcmssn201[3] = String.valueOf(psPMVAST).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMSSN201\\pRedBCST", psPRedBCST, 0x00000001);
			pszValoresIcmssn201[4] = String.valueOf(psPRedBCST).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMSSN201\\vBCST", psVBCST, 0x00000001);
			pszValoresIcmssn201[5] = String.valueOf(psVBCST).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMSSN201\\pICMSST", psPICMSST, 0x00000001);
			pszValoresIcmssn201[6] = String.valueOf(psPICMSST).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMSSN201\\pCredSN", psPCredSN, 0x00000001);
			pszValoresIcmssn201[7] = String.valueOf(psPCredSN).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMSSN201\\vCredICMSSN", psVCredICMSSN, 0x00000001);
			pszValoresIcmssn201[8] = String.valueOf(psVCredICMSSN).trim();
			
			try
			{
				nfce.fnConfigIcmsSN201(pszValoresIcmssn201);
			}
			catch (TelleviaException e) 
			{
				throw e;
			}			
		}
		else if(!String.valueOf(psSufixoIcmssn202).trim().isEmpty())
		{
			char[] psOrig = new char[20];
			char[] psCSOSN = new char[20];
			char[] psModBCST = new char[20];
			char[] psPMVAST = new char[20];
			char[] psPRedBCST = new char[20];
			char[] psVBCST = new char[20];
			char[] psPICMSST = new char[20];

			String[] pszValoresIcmssn202 = new String[7];
			retornarValorTag("IMPOSTO\\ICMS\\ICMSSN202\\orig", psOrig, 0x00000001);
			pszValoresIcmssn202[0] = String.valueOf(psOrig).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMSSN202\\CSOSN", psCSOSN, 0x00000001);
			pszValoresIcmssn202[1] = String.valueOf(psCSOSN).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMSSN202\\modBCST", psModBCST, 0x00000001);
			pszValoresIcmssn202[2] = String.valueOf(psModBCST).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMSSN202\\pMVAST", psPMVAST, 0x00000001);
			pszValoresIcmssn202[3] = String.valueOf(psPMVAST).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMSSN202\\pRedBCST", psPRedBCST, 0x00000001);
			pszValoresIcmssn202[4] = String.valueOf(psPRedBCST).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMSSN202\\vBCST", psVBCST, 0x00000001);
			pszValoresIcmssn202[5] = String.valueOf(psVBCST).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMSSN202\\pICMSST", psPICMSST, 0x00000001);
			pszValoresIcmssn202[6] = String.valueOf(psPICMSST).trim();
			
			try
			{
				nfce.fnConfigIcmsSN202(pszValoresIcmssn202);
			}
			catch (TelleviaException e) 
			{
				throw e;
			}			
		}
		else if(!String.valueOf(psSufixoIcmssn500).trim().isEmpty())
		{
			char[] psOrig = new char[20];
			char[] psCSOSN = new char[20];
			char[] psVBCSTRet = new char[20];
			char[] psVICMSSTRet = new char[20];
			
			String[] pszValoresIcmssn500 = new String[4];
			retornarValorTag("IMPOSTO\\ICMS\\ICMSSN500\\orig", psOrig, 0x00000001);
			pszValoresIcmssn500[0] = String.valueOf(psOrig).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMSSN500\\CSOSN", psCSOSN, 0x00000001);
			pszValoresIcmssn500[1] = String.valueOf(psCSOSN).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMSSN500\\vBCSTRet", psVBCSTRet, 0x00000001);
			pszValoresIcmssn500[2] = String.valueOf(psVBCSTRet).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMSSN500\\vICMSSTRet", psVICMSSTRet, 0x00000001);
			pszValoresIcmssn500[3] = String.valueOf(psVICMSSTRet).trim();
			
			try
			{
				nfce.fnConfigIcmsSN500(pszValoresIcmssn500);
			}
			catch (TelleviaException e) 
			{
				throw e;
			}			
		}
		else if(!String.valueOf(psSufixoIcmssn900).trim().isEmpty())
		{
			char[] psOrig = new char[20];
			char[] psCSOSN = new char[20];
			char[] psModBC = new char[20];
			char[] psPRedBC = new char[20];
			char[] psModBCST = new char[20];
			char[] psPMVAST = new char[20];
			char[] psPRedBCST = new char[20];
			char[] psVBCST = new char[20];
			char[] psPICMSST = new char[20];
			char[] psPCredSN = new char[20];
			char[] psVCredICMSSN = new char[20];
			
			String[] pszValoresIcmssn900 = new String[12];
			retornarValorTag("IMPOSTO\\ICMS\\ICMSSN900\\orig", psOrig, 0x00000001);
			pszValoresIcmssn900[0] = String.valueOf(psOrig).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMSSN900\\CSOSN", psCSOSN, 0x00000001);
			pszValoresIcmssn900[1] = String.valueOf(psCSOSN).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMSSN900\\modBC", psModBC, 0x00000001);
			pszValoresIcmssn900[2] = String.valueOf(psModBC).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMSSN900\\pRedBC", psPRedBC, 0x00000001);
			pszValoresIcmssn900[3] = String.valueOf(psPRedBC).trim();
			pszValoresIcmssn900[4] = pszStatusNF;
			retornarValorTag("IMPOSTO\\ICMS\\ICMSSN900\\modBCST", psModBCST, 0x00000001);
			pszValoresIcmssn900[5] = String.valueOf(psModBCST).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMSSN900\\pMVAST", psPMVAST, 0x00000001);
			pszValoresIcmssn900[6] = String.valueOf(psPMVAST).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMSSN900\\pRedBCST", psPRedBCST, 0x00000001);
			pszValoresIcmssn900[7] = String.valueOf(psPRedBCST).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMSSN900\\vBCST", psVBCST, 0x00000001);
			pszValoresIcmssn900[8] = String.valueOf(psVBCST).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMSSN900\\pICMSST", psPICMSST, 0x00000001);
			pszValoresIcmssn900[9] = String.valueOf(psPICMSST).trim();
			retornarValorTag("IMPOSTO\\ICMS\\ICMSSN900\\pCredSN", psPCredSN, 0x00000001);
			pszValoresIcmssn900[10] = String.valueOf(psPCredSN).trim();	
			retornarValorTag("IMPOSTO\\ICMS\\ICMSSN900\\vCredICMSSN", psVCredICMSSN, 0x00000001);
			pszValoresIcmssn900[11] = String.valueOf(psVCredICMSSN).trim();			
			
			try
			{
				nfce.fnConfigIcmsSN900(pszValoresIcmssn900);
			}
			catch (TelleviaException e) 
			{
				throw e;
			}			
		}
		else
		{
			throw new TelleviaException(-1, 
							"Impossivel realizar a venda sem nenhum imposto configurado.");
		}		
	}

	/**
	 * Probes the CST of PISALIQ, PISQTDE, PISNT and PISOUTR in that order. Unlike ICMS, when
	 * nothing is configured nothing happens. Errors are rethrown with code -1.
	 */
	public static void fnProcuraImpostoGNE_PIS(NFCe nfce)
	{
		char[] psAliq = new char[3];
		char[] psQtde = new char[3];
		char[] psNT = new char[3];
		char[] psOutr = new char[3];
	
		/* Cheking sufixo de pis */
		retornarValorTag("IMPOSTO\\PIS\\PISALIQ\\CST", psAliq, 0x00000001);
		retornarValorTag("IMPOSTO\\PIS\\PISQTDE\\CST", psQtde, 0x00000001);
		retornarValorTag("IMPOSTO\\PIS\\PISNT\\CST", psNT, 0x00000001);
		retornarValorTag("IMPOSTO\\PIS\\PISOUTR\\CST", psOutr, 0x00000001);
	
		if(!String.valueOf(psAliq).trim().isEmpty())
		{	
			char[] psCST = new char[3];
			char[] psPPIS = new char[8];
						
			String[] pszValoresPisAliq = new String[2];
			retornarValorTag("IMPOSTO\\PIS\\PISALIQ\\CST", psCST, 0x00000001);
			pszValoresPisAliq[0] = String.valueOf(psCST).trim();
			retornarValorTag("IMPOSTO\\PIS\\PISALIQ\\pPIS", psPPIS, 0x00000001);
			pszValoresPisAliq[1] = String.valueOf(psPPIS).trim();					
		
			try
			{
				nfce.fnConfigPisAliq(pszValoresPisAliq);
			} 
			catch(TelleviaException de)
			{
				throw new TelleviaException(-1, de.getMessage());
			}					
		}
		else if(!String.valueOf(psQtde).trim().isEmpty())
		{
			char[] psCST = new char[3];
			char[] psVAliqProd = new char[17];
				
			String[] pszValoresPisQtde = new String[2];
			retornarValorTag("IMPOSTO\\PIS\\PISQTDE\\CST", psCST, 0x00000001);
			pszValoresPisQtde[0] = String.valueOf(psCST).trim();
			retornarValorTag("IMPOSTO\\PIS\\PISQTDE\\vAliqProd", psVAliqProd, 0x00000001);
			pszValoresPisQtde[1] = String.valueOf(psVAliqProd).trim();
		
			try
			{
				nfce.fnConfigPisQtde(pszValoresPisQtde);
			}
			catch(TelleviaException de)
			{
				throw new TelleviaException(-1, de.getMessage());
			}				
		}
		else if(!String.valueOf(psNT).trim().isEmpty())
		{
			char[] psCST = new char[3];
					
			String[] pszValoresPisNT = new String[1];
			retornarValorTag("IMPOSTO\\PIS\\PISNT\\CST", psCST, 0x00000001);
			pszValoresPisNT[0] = String.valueOf(psCST).trim();
			
			try
			{
				nfce.fnConfigPisNT(pszValoresPisNT);
			}
			catch(TelleviaException de)
			{
				throw new TelleviaException(-1, de.getMessage());
			}				
		}
		else if(!String.valueOf(psOutr).trim().isEmpty())
		{
			char[] psCST = new char[3];
			char[] psPPIS = new char[8];
			char[] psVAliqProd = new char[17];
			
			String[] pszValoresPisOutr = new String[3];
			retornarValorTag("IMPOSTO\\PIS\\PISOUTR\\CST", psCST, 0x00000001);
			pszValoresPisOutr[0] = String.valueOf(psCST).trim();
			retornarValorTag("IMPOSTO\\PIS\\PISOUTR\\pPIS", psPPIS, 0x00000001);
			pszValoresPisOutr[1] = String.valueOf(psPPIS).trim();
			retornarValorTag("IMPOSTO\\PIS\\PISOUTR\\vAliqProd", psVAliqProd, 0x00000001);
			pszValoresPisOutr[2] = String.valueOf(psVAliqProd).trim();
		
			try
			{
				nfce.fnConfigPisOutr(pszValoresPisOutr);
			}
			catch(TelleviaException de)
			{
				throw new TelleviaException(-1, de.getMessage());
			}				
		}
	}
	
	/**
	 * Either pPIS or vAliqProd being set is enough, and both branches send both values.
	 */
	public static void fnProcuraImpostoGNE_PISST(NFCe nfce)
	{		
		char[] psPPIS = new char[9];
		char[] psVAliqProd = new char[17];
		
		/* Cheking sufixo de pisst*/
		retornarValorTag("IMPOSTO\\PIS\\PISST\\pPIS", psPPIS, 0x00000001);
		retornarValorTag("IMPOSTO\\PIS\\PISST\\vAliqProd", psVAliqProd, 0x00000001);
		
		if(!String.valueOf(psPPIS).trim().isEmpty())
		{
			char[] psPPIS1 = new char[8];
			char[] psVAliqProd1 = new char[17];
			
			/* Colocando valor de porcentagem */
			String[] pszValoresPisST = new String[2];

			retornarValorTag("IMPOSTO\\PIS\\PISST\\pPIS", psPPIS1, 0x00000001);
			pszValoresPisST[0] = String.valueOf(psPPIS1).trim();
			retornarValorTag("IMPOSTO\\PIS\\PISST\\vAliqProd", psVAliqProd1, 0x00000001);
			pszValoresPisST[1] = String.valueOf(psVAliqProd1).trim();	
			
			try
			{
				nfce.fnConfigPisst(pszValoresPisST);
			}
			catch(TelleviaException de)
			{
				throw new TelleviaException(-1, de.getMessage());
			}				
		}
		else if(!String.valueOf(psVAliqProd).trim().isEmpty())
		{
			char[] psPPIS2 = new char[8];
			char[] psVAliqProd2 = new char[17];
			
			String[] pszValoresPisST = new String[2];			
			retornarValorTag("IMPOSTO\\PIS\\PISST\\pPIS", psPPIS2, 0x00000001);
			pszValoresPisST[0] = String.valueOf(psPPIS2).trim();
			retornarValorTag("IMPOSTO\\PIS\\PISST\\vAliqProd", psVAliqProd2, 0x00000001);			
			pszValoresPisST[1] = String.valueOf(psVAliqProd2).trim();
			
			try
			{
				nfce.fnConfigPisst(pszValoresPisST);
			}
			catch(TelleviaException de)
			{
				throw new TelleviaException(-1, de.getMessage());
			}				
		}
	}
	
	/**
	 * Probes COFINSALIQ, COFINSQTDE, COFINSNT and COFINSOUTR in that order. When nothing is
	 * configured nothing happens, and errors are rethrown with code -1.
	 */
	public static void fnProcuraImpostoGNE_COFINS(NFCe nfce)
	{
		char[] psCST = new char[3];
		char[] psQTE = new char[3];
		char[] psNT = new char[3];
		char[] psOutr = new char[3];
		
		/* Cheking sufixo de cofins */
		retornarValorTag("IMPOSTO\\COFINS\\COFINSALIQ\\CST", psCST, 0x00000001);
		retornarValorTag("IMPOSTO\\COFINS\\COFINSQTDE\\CST", psQTE, 0x00000001);
		retornarValorTag("IMPOSTO\\COFINS\\COFINSNT\\CST", psNT, 0x00000001);
		retornarValorTag("IMPOSTO\\COFINS\\COFINSOUTR\\CST", psOutr, 0x00000001);

		if(!String.valueOf(psCST).trim().isEmpty())
		{
			char[] psCSTAliq = new char[3];
			char[] psPCOFINS = new char[8];
							
			String[] PszValoresCofinsAliq = new String[2];
			retornarValorTag("IMPOSTO\\COFINS\\COFINSALIQ\\CST", psCSTAliq, 0x00000001);
			PszValoresCofinsAliq[0] = String.valueOf(psCSTAliq).trim();
			retornarValorTag("IMPOSTO\\COFINS\\COFINSALIQ\\pCOFINS", psPCOFINS, 0x00000001);
			PszValoresCofinsAliq[1] = String.valueOf(psPCOFINS).trim();
			
			try
			{
				nfce.fnConfigCofinsAliq(PszValoresCofinsAliq);
			}
			catch(TelleviaException de)
			{
				throw new TelleviaException(-1, de.getMessage());
			}				
		}
		else if(!String.valueOf(psQTE).trim().isEmpty())
		{	
			char[] psCSTQtde = new char[3];
			char[] psVAliqProd = new char[17];
			
			String[] PszValoresCofinsQtde = new String[2];
			retornarValorTag("IMPOSTO\\COFINS\\COFINSQTDE\\CST", psCSTQtde, 0x00000001);
			PszValoresCofinsQtde[0] = String.valueOf(psCSTQtde).trim();
			retornarValorTag("IMPOSTO\\COFINS\\COFINSQTDE\\vAliqProd", psVAliqProd, 0x00000001);
			PszValoresCofinsQtde[1] = String.valueOf(psVAliqProd).trim();
			
			try
			{
				nfce.fnConfigCofinsQtde(PszValoresCofinsQtde);
			}
			catch(TelleviaException de)
			{
				throw new TelleviaException(-1, de.getMessage());
			}				
		}
		else if(!String.valueOf(psNT).trim().isEmpty())
		{
			char[] psCSTNT = new char[3];
			
			String[] PszValoresCofinsNT = new String[1];
			retornarValorTag("IMPOSTO\\COFINS\\COFINSNT\\CST", psCSTNT, 0x00000001);
			PszValoresCofinsNT[0] = String.valueOf(psCSTNT).trim();
			
			try
			{
				nfce.fnConfigCofinsNT(PszValoresCofinsNT);
			}
			catch(TelleviaException de)
			{
				throw new TelleviaException(-1, de.getMessage());
			}				
		}
		else if(!String.valueOf(psOutr).trim().isEmpty())
		{
			char[] psCSTOutr = new char[3];
			char[] psPCOFINS = new char[8];
			char[] psVAliqProd = new char[17];
			
			String[] PszValoresCofinsOutr = new String[3];			
			retornarValorTag("IMPOSTO\\COFINS\\COFINSOUTR\\CST", psCSTOutr, 0x00000001);
			PszValoresCofinsOutr[0] = String.valueOf(psCSTOutr).trim();
			retornarValorTag("IMPOSTO\\COFINS\\COFINSOUTR\\pCOFINS", psPCOFINS, 0x00000001);
			PszValoresCofinsOutr[1] = String.valueOf(psPCOFINS).trim();			
			retornarValorTag("IMPOSTO\\COFINS\\COFINSOUTR\\vAliqProd", psVAliqProd, 0x00000001);			
			PszValoresCofinsOutr[2] = String.valueOf(psVAliqProd).trim();
			
			try
			{
				nfce.fnConfigCofinsOutr(PszValoresCofinsOutr);
			}
			catch(TelleviaException de)
			{
				throw new TelleviaException(-1, de.getMessage());
			}				
		}	
	}
	
	/**
	 * Either pCOFINS or vAliqProd being set is enough, and both branches send both values.
	 */
	public static void fnProcuraImpostoGNE_COFINSST(NFCe nfce)
	{
		char[] psCOFINS = new char[9];
		char[] psVAliqProd  = new char[17];
					
		/* Cheking sufixo de cofinsst */
		retornarValorTag("IMPOSTO\\COFINS\\COFINSST\\pCOFINS", psCOFINS, 0x00000001);
		retornarValorTag("IMPOSTO\\COFINS\\COFINSST\\vAliqProd", psVAliqProd, 0x00000001);

		if(!String.valueOf(psCOFINS).trim().isEmpty())
		{
			char[] pCOFINS = new char[8];
			char[] psQtd = new char[17];
						
			String[] pszValoresCofinsst = new String[2];

			retornarValorTag("IMPOSTO\\COFINS\\COFINSST\\pCOFINS", pCOFINS, 0x00000001);
			pszValoresCofinsst[0] = String.valueOf(pCOFINS).trim();
			retornarValorTag("IMPOSTO\\COFINS\\COFINSST\\vAliqProd", psQtd, 0x00000001);
			pszValoresCofinsst[1] = String.valueOf(psQtd).trim();
			
			try
			{
				nfce.fnConfigCofinsst(pszValoresCofinsst);
			}
			catch(TelleviaException de)
			{
				throw new TelleviaException(-1, de.getMessage());
			}						
		}
		else if(!String.valueOf(psVAliqProd).trim().isEmpty())
		{
			char[] pCOFINSAliq = new char[8];
			char[] psVAliqAliqProd = new char[17];
			
			String[] pszValoresCofinsST = new String[2];	
			retornarValorTag("IMPOSTO\\COFINS\\COFINSST\\pCOFINS", pCOFINSAliq, 0x00000001);
			pszValoresCofinsST[0] = String.valueOf(pCOFINSAliq).trim();			
			retornarValorTag("IMPOSTO\\COFINS\\COFINSST\\vAliqProd", psVAliqAliqProd, 0x00000001);
			pszValoresCofinsST[1] = String.valueOf(psVAliqAliqProd).trim();	
			
			try
			{
				nfce.fnConfigCofinsst(pszValoresCofinsST);
			}
			catch(TelleviaException de)
			{
				throw new TelleviaException(-1, de.getMessage());
			}						
		}
	}

	/**
	 * Every ISSQN field comes from configuration except slot 1, which is taken from pszAliquota.
	 */
	public static void fnProcuraImpostoGNE_ISS(NFCe nfce, String pszAliquota)
	{
		char[] psVBC = new char[16];
		char[] psVAliq = new char[10];
		char[] psVISSQN = new char[16];
		char[] psCMunFG = new char[7];
		char[] psCListServ = new char[5];
		char[] psVDeducao = new char[16];
		char[] psVOutro = new char[16];
		char[] psVDescIncond = new char[16];
		char[] psVDescCond = new char[16];
		char[] psVISSRet = new char[16];
		char[] psIndISS = new char[2];
		char[] psCServico = new char[20];
		char[] psCMun = new char[7];
		char[] psCPais = new char[4];
		char[] psNProcesso = new char[30];
		char[] psIndIncentivo = new char[1];
		
		String[] pszValoresISS = new String[16];
		retornarValorTag("IMPOSTO\\ISSQN\\vBC", psVBC, 0x00000001);
		pszValoresISS[0] = String.valueOf(psVBC).trim();
		retornarValorTag("IMPOSTO\\ISSQN\\vAliq", psVAliq, 0x00000001);
		pszValoresISS[1] = String.valueOf(pszAliquota).trim();	
		retornarValorTag("IMPOSTO\\ISSQN\\vISSQN", psVISSQN, 0x00000001);	
		pszValoresISS[2] = String.valueOf(psVISSQN).trim();	
		retornarValorTag("IMPOSTO\\ISSQN\\cMunFG", psCMunFG, 0x00000001);	
		pszValoresISS[3] = String.valueOf(psCMunFG).trim();	
		retornarValorTag("IMPOSTO\\ISSQN\\cListServ", psCListServ, 0x00000001);	
		pszValoresISS[4] = String.valueOf(psCListServ).trim();	
		retornarValorTag("IMPOSTO\\ISSQN\\vDeducao", psVDeducao, 0x00000001);	
		pszValoresISS[5] = String.valueOf(psVDeducao).trim();	
		retornarValorTag("IMPOSTO\\ISSQN\\vOutro", psVOutro, 0x00000001);	
		pszValoresISS[6] = String.valueOf(psVOutro).trim();	
		retornarValorTag("IMPOSTO\\ISSQN\\vDescIncond", psVDescIncond, 0x00000001);	
		pszValoresISS[7] = String.valueOf(psVDescIncond).trim();	
		retornarValorTag("IMPOSTO\\ISSQN\\vDescCond", psVDescCond, 0x00000001);	
		pszValoresISS[8] = String.valueOf(psVDescCond).trim();	
		retornarValorTag("IMPOSTO\\ISSQN\\vISSRet", psVISSRet, 0x00000001);	
		pszValoresISS[9] = String.valueOf(psVISSRet).trim();	
		retornarValorTag("IMPOSTO\\ISSQN\\indISS", psIndISS, 0x00000001);	
		pszValoresISS[10] = String.valueOf(psIndISS).trim();	
		retornarValorTag("IMPOSTO\\ISSQN\\cServico", psCServico, 0x00000001);	
		pszValoresISS[11] = String.valueOf(psCServico).trim();	
		retornarValorTag("IMPOSTO\\ISSQN\\cMun", psCMun, 0x00000001);	
		pszValoresISS[12] = String.valueOf(psCMun).trim();	
		retornarValorTag("IMPOSTO\\ISSQN\\cPais", psCPais, 0x00000001);	
		pszValoresISS[13] = String.valueOf(psCPais).trim();	
		retornarValorTag("IMPOSTO\\ISSQN\\nProcesso", psNProcesso, 0x00000001);	
		pszValoresISS[14] = String.valueOf(psNProcesso).trim();	
		retornarValorTag("IMPOSTO\\ISSQN\\indIncentivo", psIndIncentivo, 0x00000001);	
		pszValoresISS[15] = String.valueOf(psIndIncentivo).trim();
		
		try
		{
			nfce.fnConfigIssqn(pszValoresISS);
		}			
		catch(TelleviaException de)
		{
			throw de;
		}				
	}
	
	/* Se o parametro for um arquivo .xml, retorna o conteudo dele sem a declaracao XML */
	public static String fnVerificarPathArquivoXML(String pszXML, int iTipoCupomImprimir)
	{			
		/* Checando se é um arquivo ou string */
		if(pszXML.contains(".xml"))
		{
			// Any text containing ".xml" is treated as a file name, with everything up to the last
			// "/" used as the folder; an empty read throws -52. Only the exact UTF-8 declaration
			// followed by "\r\n" is stripped.
			String pszRetorno = "";
			
			/* Checando se o caminho esta em um diretorio relativo */
			if(pszXML.contains("/"))
			{
				/* Separando o nome do arquivo do caminho */
				String[] pszMyPath = pszXML.split("/");
				String pszStr = pszMyPath[pszMyPath.length-1];
				pszRetorno = Utils.fnLerLocalArquivo(pszStr, pszXML.replace(pszStr, ""), iTipoCupomImprimir);
				
				if(pszRetorno.trim().isEmpty())
				{
					throw new TelleviaException(-52, "Erro ao ler arquivo");
				}

				/* Atualizando valor de retorno da funcao */
				pszXML = pszRetorno.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "");
			}
			else
			{
				pszRetorno = Utils.fnLerLocalArquivo(pszXML, "", iTipoCupomImprimir);
				
				if(pszRetorno.trim().isEmpty())
				{
					throw new TelleviaException(-52, "Erro ao ler arquivo");
				}
				
				/* Atualizando o valor de retorno */
				pszXML = pszRetorno.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "");
			}
		}
		
		return pszXML;
	}

	/* Separa o caminho ([0]) do nome do arquivo ([1]) */
	public static String[] fnTratarStringCaminhoNomeArquivo(String pszCaminhoNome)
	{
		/* Validando entrada */
		if(pszCaminhoNome.trim().isEmpty())
		{
			return null;
		}
			
		/* Retirando possivel ./ */
		pszCaminhoNome = pszCaminhoNome.replace("./", "");
		
		/* Declarando var. atomicas */
		String[] pszRetorno = new String[2];
		// Every "./" has been removed by now. "./dir/a.xml" gives "dir/" and "a.xml", and a bare
		// name gives "" and the name.
		int iIndex = pszCaminhoNome.lastIndexOf("/") + 1;
		
		pszRetorno[0] = pszCaminhoNome.substring(0, iIndex);
		pszRetorno[1] = pszCaminhoNome.substring(iIndex, pszCaminhoNome.length());
	
		/* Retornando objeto trado */
		return pszRetorno;
	}
	
	/**
	 * "INTERNO/", "EXTERNO/" and "./" are removed wherever they appear. A path with "/" is used as
	 * given, and a bare name is looked up in the external storage root. Missing or unreadable
	 * files give "".
	 */
	public static String fnLerArquivoIBPTAX(String pszPath) throws TelleviaException
	{
		/* Removendo os prefixos de local de leitura */
		pszPath = pszPath.replace("INTERNO/", "");
		pszPath = pszPath.replace("EXTERNO/", "");
		
		/* Removendo o diretorio atual */				
		pszPath = pszPath.replace("./", "");
		
		/* Declarnado variaveis atomicas */
		String pszRet = "";

		/* Montada a estrutura em partes */
		try 
		{
			File pszFile;
			
			/* Verificando se o endereco possui diretorio */			
			if(pszPath.contains("/"))
			{
				/* Tratando o endereço */
				String pszArquivo = pszPath.substring(pszPath.lastIndexOf("/") + 1, pszPath.length());
				pszPath = pszPath.replace(pszArquivo, "");
				
				/* Montando a estrutura de leitura em bytes */
				pszFile = new File(pszPath, pszArquivo);				
			}		
			else
			{
				/* Montando a estrutura de leitura em bytes */
				pszFile = new File(Environment.getExternalStorageDirectory(), pszPath);
			}
				
			FileInputStream pszStream = new FileInputStream(pszFile);
			byte[] pszBuffer = new byte[(int)pszFile.length()];
			
			try
			{
				pszStream.read(pszBuffer);
				pszRet = new String(pszBuffer, "UTF-8");
				pszStream.close();
			}			
			catch(Exception exc)
			{				
			}			
		} 
		catch (FileNotFoundException e) 
		{
		}
		
		/* Return do metodo */
		return pszRet;
	}	
	
	/**
	 * Maps the payment codes back to display names; unknown codes give "Outros".
	 */
	protected static String indicesPagamento(int pszCodigoPagamento)
	{		
		/* Formas de pagamento listadas */
		switch(pszCodigoPagamento)
		{
		case 90:
			return "Sem pagamento";
			
		case 99:
			return "Outros";
			
		case 1:
			return "Dinheiro";
			
		case 2:
			return "Cheque";
			
		case 3:
			return "Cartão de Crédito";
			
		case 4:
			return "Cartão de Débito";
			
		case 5:
			return "Crédito Loja";
			
		case 10:
			return "Vale Alimentação";
			
		case 11:
			return "Vale Refeição";
			
		case 12:
			return "Vale presente";
			
		case 13:
			return "Vale combustível";
			
		case 14:
			return "Duplicata Mercantil";
			
		case 15:
			return "Boleto Bancário";			
		
		default:
			return "Outros";
		}
	}
}
