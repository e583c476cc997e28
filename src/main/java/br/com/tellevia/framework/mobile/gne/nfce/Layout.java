/*
 * Builds NFC-e sale and cancellation receipts. inicializaProcesso picks the printer's Formatacao
 * and loads the note's key, QR Code URL, protocol and environment type into fields that every
 * later call reads, so it must run first. The fnGerarLayout methods then call xmlVenda or
 * xmlCancelamento. These call the formatter's actions in a fixed order, so the same sequence
 * yields printer commands or, with FormatacaoTexto, plain text for the PDF. The class also holds
 * helpers for QR Code bitmaps, pixel bit sets and raw command arrays.
 */
package br.com.tellevia.framework.mobile.gne.nfce;

import android.graphics.Bitmap;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.imp.Dascom;
import br.com.tellevia.framework.mobile.gne.imp.Datec_350;
import br.com.tellevia.framework.mobile.gne.imp.Formatacao;
import br.com.tellevia.framework.mobile.gne.imp.Nonus;
import br.com.tellevia.framework.mobile.gne.imp.Tellevia;
import br.com.tellevia.framework.mobile.gne.imp.Tellevia_2100;
import br.com.tellevia.framework.mobile.gne.imp.Tellevia_250;
import br.com.tellevia.framework.mobile.gne.imp.Tellevia_350;
import br.com.tellevia.framework.mobile.gne.nfce.xml.Op_XmlRetorno;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;
import java.util.HashMap;

/**
 * Monta o DANFE NFC-e (venda e cancelamento) no StringBuffer de impressao, com os comandos da
 * Formatacao do modelo de impressora, e a versao em texto puro usada no PDF. Le a nota pelas
 * listas de Op_XmlRetorno.
 *
 * Marcas que o envio (TelleviaMobile) procura no texto: <BMP></BMP> (logotipo, Tellevia_2100),
 * QRCODEBMP (QR Code em bitmap na DARUMADR2100/DRM380 com CONFIGURACAO\QrcodeBMP = 1), "QTD." no
 * cabecalho dos itens e "***" no lugar do QR Code (NONUS/DASCOM), "QR Code" na linha logo antes
 * do QR Code (DASCOM). No PDF a linha "QRCODE" e trocada pela imagem do QR Code.
 */
public class Layout extends Op_XmlRetorno
{
	/**
	 * Stays null until inicializaProcesso(modImp) runs. Both printer layouts read it, while the
	 * PDF layouts bring their own formatter.
	 */
	public Formatacao format = null;

	/* Dados da nota lidos em inicializaProcesso */
	int tipoAmbiente;
	/**
	 * These fields start empty rather than null, so the isEmpty checks work even when the web
	 * service branch never sets them.
	 */
	String chaveNota = "";
	String qrCodeXml = "";
	String urlChave = "";
	String protocolo = "";
	String dataAutorizacao = "";

	/**
	 * Escolhe a formatacao pelo modelo da impressora. Nome desconhecido gera excecao.
	 */
	public void inicializaProcesso(String modImp)
	{
		// Model names must match exactly, case included; a null modImp fails on equals.
		if(modImp.equals("TELLEVIA"))
		{
			format = new Tellevia();
		} else if(modImp.equals("DATEC350") || modImp.equals("DATEC250"))
		{
			format = new Datec_350();
		} else if(modImp.equals("NONUS"))
		{
			format = new Nonus();
		} else if(modImp.equals("TELLEVIA250"))
		{
			format = new Tellevia_250();
		} else if(modImp.equals("DASCOM"))
		{
			format = new Dascom();
		} else if(modImp.equals("TELLEVIA350"))
		{
			format = new Tellevia_350();
		} else if(modImp.equals("DARUMADR2100") || modImp.equals("DRM380"))
		{
			format = new Tellevia_2100();
		} else
		{
			throw new TelleviaException(0, "Impressora nao reconhecida, impossivel gerar layout de impressao");
		}
	}

	/**
	 * Le a nota (do texto xmlTexto ou, vazio, do arquivo xmlArquivo) e o retorno do WS. Retorna o
	 * tipo de ambiente (preencherInfoRetWS), que gerarQRCodeXMl e xmlVendaSemFormatacao recebem
	 * de volta. Sem retorno do WS (vazio, nulo ou "OFFLINE") usa CONFIGURACAO\TipoAmbiente.
	 */
	public int inicializaProcesso(String modImp, String xmlArquivo, String xmlTexto, String retornoWS)
	{
		inicializaProcesso(modImp);
		// The format is chosen first, so an unknown model throws before any XML is read.
		lerXMlVendaTellevia(xmlArquivo, xmlTexto);

		// The raw text is read again to pull out tags that the parsed lists do not keep.
		String texto = xmlTexto.isEmpty() ? fnLerArquivoTexto(xmlArquivo) : xmlTexto;

		if(retornoWS == null || retornoWS.trim().isEmpty() || retornoWS.equals("OFFLINE"))
		{
			// Integer.valueOf throws if the configured environment type is not numeric.
			tipoAmbiente = Integer.valueOf(pesquisarValor("CONFIGURACAO\\TipoAmbiente", 1));
		} else
		{
			tipoAmbiente = preencherInfoRetWS(retornoWS);
			// Null entries in retWS become empty strings, so the fallback below can test isEmpty.
			protocolo = retWS[1] == null ? "" : retWS[1];
			dataAutorizacao = retWS[3] == null ? "" : retWS[3];
		}
		// When the web service gives no protocol (offline, or an empty entry), the protocol and
		// receipt time come from the note's own tags.
		if(protocolo.isEmpty())
		{
			protocolo = fnRetornarValorTagXML(texto, "nProt");
			dataAutorizacao = fnRetornarValorTagXML(texto, "dhRecbto");
		}

		// A chave vem do Id de infNFe ("NFe" + 44 digitos)
		int pos = texto.indexOf("Id=\"NFe");
		// pos + 7 skips the 7 characters of Id="NFe and the next 44 are the key. Without that
		// attribute, the key stored in the configuration is used.
		chaveNota = pos != -1 ? texto.substring(pos + 7, pos + 51) : pesquisarValor("NFCE\\ChaveAcesso", 1);

		// CDATA wrappers and &amp; escapes are removed so the value can be used directly as a URL.
		qrCodeXml = fnRetornarValorTagXML(texto, "qrCode").replace("<![CDATA[", "").replace("]]>", "")
				.replace("&amp;", "&").trim();
		urlChave = fnRetornarValorTagXML(texto, "urlChave").trim();
		return tipoAmbiente;
	}

	/**
	 * URL do QR Code: a tag qrCode da nota ou, sem ela (VersaoNT 0), o link da UF com a chave.
	 * Grava a URL na chave urlQRCode do grupo NFCE, lida pelo envio do QR Code em bitmap e pelo PDF.
	 */
	public String gerarQRCodeXMl(int pTipoAmbiente)
	{
		// Overwrites the environment type read earlier, so the URL is built for the type the
		// caller passes in.
		tipoAmbiente = pTipoAmbiente;
		String url = montarUrlQRCode();

		RegAlterarValor("NFCE\\urlQRCode", url, 1);
		return url;
	}

	String montarUrlQRCode()
	{
		// A qrCode tag in the note always wins over the built link.
		if(!qrCodeXml.isEmpty())
		{
			return qrCodeXml;
		}
		String link = verificarLink(tipoAmbiente);
		// Example: link L and key K give "L?chNFe=K". A null link leaves only "?chNFe=K".
		return (link == null ? "" : link) + "?chNFe=" + chaveNota;
	}

	/**
	 * DANFE NFC-e com os comandos da impressora. segundaVia marca a via do estabelecimento
	 * (contingencia, tpEmis 9).
	 */
	public void fnGerarLayoutNFCe(StringBuffer retorno, HashMap<String, String> parametros, int viaCliente, boolean segundaVia)
	{
		// Only Tellevia_2100 with QrcodeBMP set to "1" switches to the bitmap marker. Every other
		// model prints the QR Code with its own command.
		boolean qrCodeBMP = format instanceof Tellevia_2100 && pesquisarValor("CONFIGURACAO\\QrcodeBMP", 1).equals("1");

		// gerarQRCodeXMl also saves the URL to the configuration; the PDF variant below only
		// builds it.
		xmlVenda(retorno, format, parametros, viaCliente, segundaVia, qrCodeBMP, gerarQRCodeXMl(tipoAmbiente));
	}

	/* DANFE NFC-e em texto puro para o PDF */
	public void fnGerarLayoutNFCePDF(StringBuffer retorno, HashMap<String, String> parametros, int viaCliente, boolean segundaVia)
	{
		xmlVenda(retorno, new FormatacaoTexto(), parametros, viaCliente, segundaVia, false, montarUrlQRCode());
	}

	/**
	 * DANFE NFC-e em texto puro (PDF de consulta). Retorna a URL do QR Code.
	 */
	public String xmlVendaSemFormatacao(StringBuffer retorno, int viaCliente, int pTipoAmbiente, HashMap<String, String> parametros)
	{
		tipoAmbiente = pTipoAmbiente;
		String urlQRCode = montarUrlQRCode();

		// The PDF path never uses the bitmap marker and never marks a second copy.
		xmlVenda(retorno, new FormatacaoTexto(), parametros, viaCliente, false, false, urlQRCode);
		return urlQRCode;
	}

	public void fnGerarLayoutCancelamentoNFCe(StringBuffer retorno, String numero, String serie, String chave, String protCanc, boolean offline)
	{
		// Uses format, so inicializaProcesso must have chosen a printer model first.
		xmlCancelamento(retorno, format, numero, serie, chave, protCanc, offline);
	}

	public void fnGerarLayoutCancelamentoNFCePDF(StringBuffer retorno, String numero, String serie, String chave, String protCanc, boolean offline)
	{
		xmlCancelamento(retorno, new FormatacaoTexto(), numero, serie, chave, protCanc, offline);
	}

	/**
	 * Monta o DANFE: emitente, itens, totais, pagamentos, consulta pela chave, consumidor,
	 * identificacao e protocolo, QR Code (urlQRCode) e mensagens.
	 */
	void xmlVenda(StringBuffer retorno, Formatacao f, HashMap<String, String> parametros, int viaCliente, boolean segundaVia,
			boolean qrCodeBMP, String urlQRCode)
	{
		// Emitente: retEmit = CNPJ, xNome (se houver), IE, IM
		boolean temNome = retEmit.size() > 3;
		// retEmit has 4 entries when xNome is present and 3 when it is not. Example: [CNPJ, IE,
		// IM] gives ie = get(1), im = get(2) and an empty xNome.
		String xNome = temNome ? retEmit.get(1) : "";
		String ie = retEmit.get(temNome ? 2 : 1);
		String im = retEmit.get(temNome ? 3 : 2);

		// The logo goes on and then off. The shown formatters emit nothing when it is switched
		// off, and the reset comes after the logo.
		f.logotipo(retorno, true);
		f.logotipo(retorno, false);
		f.reiniciarParam(retorno);
		f.centralizar(retorno, true);
		f.negrito(retorno, xNome + "\n", true);
		// Each bold block is followed by a call with empty text and false, which emits only the
		// bold-off command.
		f.negrito(retorno, "", false);
		retorno.append("CNPJ: " + retEmit.get(0) + " IE: " + ie + (im != null ? " IM: " + im : "") + "\n");
		retorno.append(juntar(retEnderEmit) + "\n");
		f.linhaDivisoria(retorno);
		f.negrito(retorno, "DANFE NFC-e - Documento Auxiliar\nda Nota Fiscal de Consumidor Eletronica\n", true);
		f.negrito(retorno, "", false);
		retorno.append("Nao permite aproveitamento de credito de ICMS\n");
		f.centralizar(retorno, false);
		f.linhaDivisoria(retorno);

		// Itens: "QTD." marca o inicio do bloco de itens no envio da NONUS
		f.escreverPadrao("#" + D_ASTERISCO + "COD" + D_ASTERISCO + "DESC" + D_ASTERISCO + "QTD." + D_ASTERISCO + "UN"
				+ D_ASTERISCO + "VL UN" + D_ASTERISCO + "VL TOT" + "\n", retorno);
		f.linhaDivisoria(retorno);
		for(int i = 0; i < listaVendas.size(); i++)
		{
			// Item: cProd, xProd (se houver), qCom, uCom, vUnCom, infAdProd
			ArrayList<String> item = listaVendas.get(i);
			// Six entries mean xProd is present (d = 1) and five mean it is absent (d = 0), which
			// shifts qCom, uCom and vUnCom by d. Example: with xProd present, qCom = get(2), uCom
			// = get(3) and vUnCom = get(4).
			int d = item.size() - 5;
			String qCom = item.get(1 + d);
			String vUnCom = item.get(3 + d);
			// The item total is recomputed as quantity times unit price, for example 2.000 x 3.50
			// = 7.0. Non-numeric text throws.
			double vItem = Double.valueOf(qCom) * Double.valueOf(vUnCom);

			// Items are numbered 001, 002 and so on, and the description is joined to the code in
			// the same cell.
			f.escreverVenda(String.format("%03d", i + 1) + D_ASTERISCO + item.get(0) + " " + (d == 1 ? item.get(1) : "")
					+ D_ASTERISCO + qCom + D_ASTERISCO + item.get(2 + d) + D_ASTERISCO + "X"
					+ D_ASTERISCO + vUnCom + D_ASTERISCO + formatarValor(vItem), retorno);
		}
		f.linhaDivisoria(retorno);

		// Totais: retImp = vDesc, vOutro, vProd, vNF, vICMS, vTotTrib
		f.escreverPadrao("Qtd. total de itens" + D_ASTERISCO + listaVendas.size() + "\n", retorno);
		f.escreverPadrao("Valor total R$" + D_ASTERISCO + retImp.get(2) + "\n", retorno);
		// Discount and surcharge lines appear only when their value is non-zero.
		if(temValor(retImp.get(0)))
		{
			f.escreverPadrao("Desconto R$" + D_ASTERISCO + retImp.get(0) + "\n", retorno);
		}
		if(temValor(retImp.get(1)))
		{
			f.escreverPadrao("Acrescimo R$" + D_ASTERISCO + retImp.get(1) + "\n", retorno);
		}
		f.negrito(retorno, "Valor a Pagar R$" + D_ASTERISCO + retImp.get(3) + "\n", true);
		f.negrito(retorno, "", false);

		// Pagamentos: listaPag = tPag, vPag
		f.escreverPadrao("FORMA PAGAMENTO" + D_ASTERISCO + "VALOR PAGO R$" + "\n", retorno);
		for(int i = 0; i < listaPag.size(); i++)
		{
			// The tPag code is parsed as an integer, so "01" becomes 1, before it goes to
			// indicesPagamento.
			f.escreverPadrao(indicesPagamento(Integer.valueOf(listaPag.get(i).get(0))) + D_ASTERISCO
					+ listaPag.get(i).get(1) + "\n", retorno);
		}
		if(parametros.containsKey("VALORPGTO"))
		{
			f.escreverPadrao("Valor pago R$" + D_ASTERISCO + parametros.get("VALORPGTO") + "\n", retorno);
		}
		// A TROCO parameter takes priority over the note's first change entry. With neither, troco
		// is null and no line is printed.
		String troco = parametros.containsKey("TROCO") ? parametros.get("TROCO")
				: (retTroco != null && !retTroco.isEmpty() ? retTroco.get(0) : null);
		if(temValor(troco))
		{
			f.escreverPadrao("Troco R$" + D_ASTERISCO + troco + "\n", retorno);
		}

		// Lei 12.741/2012
		if(temValor(retImp.get(5)))
		{
			String msgLei = parametros.containsKey("LEIIMP") ? parametros.get("LEIIMP")
					: pesquisarValor("NFCE\\MsgLeiDoImposto", 1);
			retorno.append(msgLei + " R$ " + retImp.get(5) + "\n");
		}
		f.linhaDivisoria(retorno);

		// Mensagens fiscais e consulta pela chave
		f.centralizar(retorno, true);
		// retIde entry 3 is tpAmb, where "2" means homologation. Entry 7 is tpEmis, where "9"
		// means contingency.
		if("2".equals(retIde.get(3)))
		{
			f.negrito(retorno, "EMITIDA EM AMBIENTE DE HOMOLOGACAO\nSEM VALOR FISCAL\n", true);
			f.negrito(retorno, "", false);
		}
		if("9".equals(retIde.get(7)))
		{
			f.negrito(retorno, "EMITIDA EM CONTINGENCIA\nPendente de autorizacao\n", true);
			f.negrito(retorno, "", false);
		}
		int fimLink = urlQRCode.indexOf('?');
		retorno.append("Consulte pela Chave de Acesso em\n"
				+ (!urlChave.isEmpty() ? urlChave : (fimLink > 0 ? urlQRCode.substring(0, fimLink) : "")) + "\n");
		// The 44-digit key becomes 11 groups of 4, 54 characters in all, printed condensed and
		// bold.
		f.condensado(retorno, true, true);
		f.negrito(retorno, formatarChave(chaveNota) + "\n", true);
		f.negrito(retorno, "", false);
		f.condensado(retorno, false, true);
		f.linhaDivisoria(retorno);

		// Consumidor: retDest = CPF, CNPJ, idEstrangeiro, xNome (se houver)
		String docDest = null;
		// Takes the first non-null entry among CPF, CNPJ and idEstrangeiro. The name is printed
		// only when a fourth entry exists.
		for(int i = 0; i < retDest.size() && i < 3 && docDest == null; i++)
		{
			docDest = retDest.get(i);
		}
		if(docDest != null)
		{
			retorno.append("CONSUMIDOR - CPF/CNPJ/ID: " + docDest + "\n");
			if(retDest.size() > 3)
			{
				retorno.append(retDest.get(3) + "\n");
			}
			if(!retEnderDest.isEmpty())
			{
				retorno.append(juntar(retEnderDest) + "\n");
			}
		} else
		{
			retorno.append("CONSUMIDOR NAO IDENTIFICADO\n");
		}
		f.linhaDivisoria(retorno);

		// Identificacao e protocolo: retIde = cNF, nNF, dhEmi, tpAmb, cUF, mod, serie, tpEmis
		f.negrito(retorno, "NFC-e n. " + retIde.get(1) + " Serie " + retIde.get(6) + " " + formatarData(retIde.get(2)) + "\n", true);
		f.negrito(retorno, "", false);
		// The protocol is left out in contingency, where the note is not yet authorised, and when
		// none was found.
		if(!"9".equals(retIde.get(7)) && !protocolo.isEmpty())
		{
			retorno.append("Protocolo de autorizacao: " + protocolo + "\n");
			retorno.append("Data de autorizacao: " + formatarData(dataAutorizacao) + "\n");
		}
		// segundaVia takes priority. When it is false, only viaCliente == 1 prints a copy label.
		if(segundaVia)
		{
			retorno.append("Via Estabelecimento\n");
		} else if(viaCliente == 1)
		{
			retorno.append("Via Consumidor\n");
		}

		// QR Code: a linha "QR Code" fecha o trecho que a DASCOM imprime antes da imagem
		retorno.append("Consulta via leitor de QR Code\n");
		// QRCODEBMP is a marker that the sending code replaces with the bitmap from
		// fnGerarQrcodeBMP.
		if(qrCodeBMP)
		{
			retorno.append("\nQRCODEBMP\n");
		} else
		{
			f.gerarQrCode(urlQRCode, retorno);
		}
		f.centralizar(retorno, false);
		retorno.append("\n");

		// Mensagens de interesse do contribuinte
		for(int i = 0; i < retInfoAdic.size(); i++)
		{
			retorno.append(retInfoAdic.get(i) + "\n");
		}
		// The promotional text needs both the MSGPROMO parameter and the configuration flag set to
		// "1". Its line count comes from the configuration.
		if(parametros.containsKey("MSGPROMO") && pesquisarValor("NFCE\\MSGPROMOCIONAL\\Imprimir", 1).equals("1"))
		{
			f.negrito(retorno, pesquisarValor("NFCE\\MSGPROMOCIONAL\\Titulo", 1) + "\n", true);
			f.negrito(retorno, "", false);
			escreverMensagem(retorno, parametros.get("MSGPROMO"), pesquisarValor("NFCE\\MSGPROMOCIONAL\\QtdLinhas", 1));
		}
		if(parametros.containsKey("TXTLIVRE"))
		{
			// A missing QTDLINHAS makes qtdLinhas null, which prints every line.
			escreverMensagem(retorno, parametros.get("TXTLIVRE"), parametros.get("QTDLINHAS"));
		}
		// Four blank lines feed the paper past the tear bar.
		retorno.append("\n\n\n\n");
	}

	/**
	 * Comprovante de cancelamento com o emitente do registro e os dados informados.
	 */
	void xmlCancelamento(StringBuffer retorno, Formatacao f, String numero, String serie, String chave, String protCanc, boolean offline)
	{
		// The emitter comes from the configuration, not from the note lists, so only the printer
		// model needs to be set before this runs.
		f.logotipo(retorno, true);
		f.logotipo(retorno, false);
		f.reiniciarParam(retorno);
		f.centralizar(retorno, true);
		f.negrito(retorno, pesquisarValor("EMIT\\xNome", 1) + "\n", true);
		f.negrito(retorno, "", false);
		retorno.append("CNPJ: " + pesquisarValor("EMIT\\CNPJ", 1) + " IE: " + pesquisarValor("EMIT\\IE", 1) + "\n");
		retorno.append(pesquisarValor("EMIT\\ENDEREMIT\\xLgr", 1) + ", " + pesquisarValor("EMIT\\ENDEREMIT\\Nro", 1) + ", "
				+ pesquisarValor("EMIT\\ENDEREMIT\\xBairro", 1) + ", " + pesquisarValor("EMIT\\ENDEREMIT\\xMun", 1) + ", "
				+ pesquisarValor("EMIT\\ENDEREMIT\\UF", 1) + "\n");
		f.linhaDivisoria(retorno);
		f.negrito(retorno, "CANCELAMENTO DE NFC-e\n", true);
		f.negrito(retorno, "", false);
		if(offline)
		{
			retorno.append("CANCELAMENTO EM CONTINGENCIA\nPendente de envio a SEFAZ\n");
		}
		f.centralizar(retorno, false);
		f.linhaDivisoria(retorno);
		retorno.append("NFC-e n. " + numero + " Serie " + serie + "\n");
		retorno.append("Chave de acesso:\n");
		f.condensado(retorno, true, true);
		retorno.append(formatarChave(chave) + "\n");
		f.condensado(retorno, false, true);
		// The cancellation protocol is printed only online and when one was given.
		if(!offline && protCanc != null && !protCanc.isEmpty())
		{
			retorno.append("Protocolo: " + protCanc + "\n");
		}
		// The date is the device's current time when the receipt is built.
		retorno.append("Data: " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()) + "\n");
		f.linhaDivisoria(retorno);
		retorno.append("\n\n\n\n");
	}

	/**
	 * QR Code em bitmap (300 x 300, preto e branco) para a impressao por imagem.
	 */
	public Bitmap fnGerarQrcodeBMP(String conteudo) throws WriterException
	{
		int tamanho = 300;
		// ZXing scales the code and its quiet zone to fill 300 x 300, so every matrix cell maps to
		// one pixel.
		BitMatrix matriz = new QRCodeWriter().encode(conteudo, BarcodeFormat.QR_CODE, tamanho, tamanho);
		int[] pixels = new int[tamanho * tamanho];

		for(int y = 0; y < tamanho; y++)
		{
			for(int x = 0; x < tamanho; x++)
			{
				// Dark modules become opaque black and everything else opaque white.
				pixels[y * tamanho + x] = matriz.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(tamanho, tamanho, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, tamanho, 0, 0, tamanho, tamanho);
		return bitmap;
	}

	/**
	 * Um bit por pixel, linha a linha (indice y * largura + x); ligado = pixel escuro (opaco com
	 * luminancia abaixo de 128).
	 */
	public BitSet getBitsImageData(Bitmap imagem)
	{
		int largura = imagem.getWidth();
		BitSet bits = new BitSet(largura * imagem.getHeight());

		for(int y = 0; y < imagem.getHeight(); y++)
		{
			for(int x = 0; x < largura; x++)
			{
				int cor = imagem.getPixel(x, y);
				// Integer luminance with weights 299, 587 and 114. Example: pure red (255, 0, 0)
				// gives 76, which counts as dark when opaque.
				int luminancia = (((cor >> 16) & 0xFF) * 299 + ((cor >> 8) & 0xFF) * 587 + (cor & 0xFF) * 114) / 1000;

				// Pixels with alpha below 128 count as white whatever their colour.
				if(((cor >>> 24) & 0xFF) >= 128 && luminancia < 128)
				{
					bits.set(y * largura + x);
				}
			}
		}
		return bits;
	}

	/* Comando seguido dos argumentos */
	public byte[] buildPOSCommand(byte[] comando, byte... args)
	{
		// Example: command {0x1B, 'a'} with argument 1 gives the 3 bytes 0x1B 'a' 1.
		byte[] retorno = new byte[comando.length + args.length];

		System.arraycopy(comando, 0, retorno, 0, comando.length);
		System.arraycopy(args, 0, retorno, comando.length, args.length);
		return retorno;
	}

	/* Valor presente e diferente de zero */
	boolean temValor(String valor)
	{
		// Text such as "0.00" counts as no value; non-numeric text throws.
		return !fnTaVazio(valor) && Double.valueOf(valor.trim()) != 0;
	}

	/* Itens nao nulos separados por virgula */
	String juntar(ArrayList<String> lista)
	{
		StringBuffer texto = new StringBuffer();

		for(String s : lista)
		{
			if(s != null)
			{
				// Null entries are skipped, and the separator goes only between kept items.
				texto.append(texto.length() > 0 ? ", " : "").append(s);
			}
		}
		return texto.toString();
	}

	/* Chave em grupos de 4 digitos */
	String formatarChave(String chave)
	{
		StringBuffer texto = new StringBuffer();

		for(int i = 0; i < chave.length(); i += 4)
		{
			// A length that is not a multiple of 4 leaves a shorter last group.
			texto.append(i > 0 ? " " : "").append(chave.substring(i, Math.min(i + 4, chave.length())));
		}
		return texto.toString();
	}

	/* yyyy-MM-ddTHH:mm:ss(-03:00) vira dd/MM/yyyy HH:mm:ss; outro formato volta como veio */
	String formatarData(String data)
	{
		if(data == null || data.length() < 19)
		{
			return data == null ? "" : data;
		}
		// The day comes from positions 8-10, the month from 5-7, the year from 0-4 and the time
		// from 11-19. Any time zone suffix is dropped.
		return data.substring(8, 10) + "/" + data.substring(5, 7) + "/" + data.substring(0, 4) + " " + data.substring(11, 19);
	}

	/* Mensagem linha a linha, limitada a qtdLinhas linhas quando numerico */
	void escreverMensagem(StringBuffer retorno, String mensagem, String qtdLinhas)
	{
		// split drops trailing empty lines.
		String[] linhas = mensagem.split("\n");
		int limite = linhas.length;

		// A non-numeric or null count prints every line, and "0" prints none.
		if(qtdLinhas != null && qtdLinhas.trim().matches("\\d+"))
		{
			limite = Math.min(limite, Integer.valueOf(qtdLinhas.trim()));
		}
		for(int i = 0; i < limite; i++)
		{
			retorno.append(linhas[i] + "\n");
		}
	}

	/**
	 * Formatacao sem comandos de impressora, para o PDF (48 colunas): o QR Code vira a linha
	 * "QRCODE", que gerarPdf troca pela imagem.
	 */
	static class FormatacaoTexto extends Formatacao
	{
		/**
		 * FormatacaoTexto keeps the 48 columns and '_' divider lines of the base class, and drops
		 * every printer command.
		 */
		@Override
		public void negrito(StringBuffer retorno, String texto, boolean liga)
		{
			// Writes the text only, with no bold command, so bold blocks still keep their line
			// breaks and column spreading.
			escreverPadrao(texto, retorno);
		}

		@Override
		public void centralizar(StringBuffer retorno, boolean liga)
		{
		}

		@Override
		public void condensado(StringBuffer retorno, boolean liga, boolean bComando)
		{
		}

		@Override
		public void reiniciarParam(StringBuffer retorno)
		{
		}

		@Override
		public void logotipo(StringBuffer retorno, boolean liga)
		{
		}

		@Override
		public void gerarQrCode(String dados, StringBuffer retorno)
		{
			// The whole QR Code becomes one text line that the PDF step replaces with the image.
			retorno.append("QRCODE\n");
		}
	}
}
