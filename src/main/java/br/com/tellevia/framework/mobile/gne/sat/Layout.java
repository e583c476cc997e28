/*
 * Turns the return XML of a SAT electronic fiscal receipt into printer-ready text, for either a
 * sale or a cancellation. inicializaProcesso must run first. It picks the Formatacao
 * implementation from the configured printer model and parses the XML through the inherited reader
 * methods. That fills the maps, lists and vTroco that xmlVenda and xmlCancelamento later read.
 * Both layout methods append every section to the caller's StringBuffer through the shared format
 * field. They read the printer model from configuration again to choose how the barcode and QR
 * code are produced.
 */
package br.com.tellevia.framework.mobile.gne.sat;

import br.com.tellevia.framework.mobile.TelleviaMobile;
import br.com.tellevia.framework.mobile.gne.Utils;
import br.com.tellevia.framework.mobile.gne.imp.Tellevia_2100;
import br.com.tellevia.framework.mobile.gne.imp.Formatacao;
import br.com.tellevia.framework.mobile.gne.sat.xml.Op_XmlRetorno;

import java.util.HashMap;

public class Layout extends Op_XmlRetorno {

	TelleviaMobile tellevia;
	/**
	 * Set by inicializaProcesso to 7 when Tellevia_2100 is chosen and to 0 otherwise.
	 */
	int impressora;

	/**
	 * Inicia o processo de layout escolhendo o padrao de formatacao para impressora Tellevia
	 * @param impressora nao utilizado; o modelo e lido da configuracao
	 * @param xml String com o retorno XML
	 * @param operacao inteiro de definicao do tipo de cupom (venda e 0 / cancelamento e 1)
	 */
	public void inicializaProcesso(String impressora, String xml, int operacao){
		// The printer model comes from configuration, not from the impressora parameter. Only
		// these two names select Tellevia_2100, and everything else uses the Tellevia formatter.
		String nome = Utils.pesquisarValor("CONFIGURACAO\\Impressora", 2);
		// Only the names DARUMADR2100 and DRM380 select Tellevia_2100. The barcode and QR steps of
		// both layout methods test the same two names, and their cast to Tellevia_2100 relies on
		// this choice having been made here.
		if(nome.equals("DARUMADR2100") || nome.equals("DRM380"))
		{
			format = new Tellevia_2100();
			this.impressora = 7;
		} else
		{
			format = new br.com.tellevia.framework.mobile.gne.imp.Tellevia();
			this.impressora = 0;
		}
		// Operation 0 parses a sale and 1 parses a cancellation. Any other value parses nothing,
		// so the inherited maps keep whatever they held before.
		if(operacao == 0)
		{
			lerXMLVendaTellevia(xml);
		} else if(operacao == 1)
		{
			lerXMLCancelamentoTellevia(xml);
		}
	}

	/**
	 * Stays null until inicializaProcesso assigns it. Both layout methods dereference it on their
	 * first line, so calling them earlier throws NullPointerException.
	 */
	public Formatacao format = null;

	/**
	 * Cria a configuracao do layout no cupom de venda de informacoes do emitente
	 * 
	 * @param retorno
	 *            StringBuffer com o retorno de impressao por referencia
	 * @return void
	 */
	
	void xmlVenda(StringBuffer retorno) {
		// Reused for each item and then for each payment, pointing at the current entry of
		// listaDetArray or listaPagArray.
		HashMap<String, String> map;

		format.logotipo(retorno, true);
		format.logotipo(retorno, false);
		format.reiniciarParam(retorno);
		// An empty string with false is written after each bold block throughout these methods. It
		// returns the formatter to non-bold before plain text is appended.
		format.negrito(retorno, "", false);
		// Emitente
		// Inicio dados empresa
		format.centralizar(retorno, true);
		// Fantasia do Emitente
		if(retEmit.get("xFant") != null && !retEmit.get("xFant").equals(""))
			retorno.append(retEmit.get("xFant") + "\n");
		// Nome do Emitente
		retorno.append(retEmit.get("xNome") + "\n");
		// Endereco do Emitente
		retorno.append(retEmit.get("xLgr") + " " + retEmit.get("nro") + " "
				+ retEmit.get("xBairro") + " " + retEmit.get("xMun") + " "
				+ retEmit.get("CEP") + "\n");

		// The CNPJ/IE line always ends in a newline. With IM non-null the newline follows the IM
		// value; with IM null a bare newline is appended.
		format.centralizar(retorno, false);
		// CNPJ e Inscricao estadual do Emitente
		retorno.append("\nCNPJ:" + retEmit.get("CNPJ") + " IE:"
				+ retEmit.get("IE"));
		// Inscricao Municipal do Emitente (se existir)
		if(retEmit.get("IM") != null)
			retorno.append(" IM:" + retEmit.get("IM") + "\n");
		else
			retorno.append("\n");
		format.linhaDivisoria(retorno);
		// Inicio dados Cupom

		if(retIde.get("tpAmb").equals("2"))
		{
			// When tpAmb is "2", the header shows a fixed extract number 000000 and a TESTE label
			// followed by three marker lines, instead of the real nCFe. A null tpAmb would throw
			// here.
			format.centralizar(retorno, true);
			format.negrito(retorno, "Extrato No. 000000\n"
					+ "CUPOM FISCAL ELETRÔNICO-SAT\n"
					+ "\n= TESTE =\n\n", true);
			format.negrito(retorno, "", false);
			retorno
					.append(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n");
			retorno
					.append(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n");
			retorno
					.append(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n");
			format.centralizar(retorno, false);
		} else
		{
			format.centralizar(retorno, true);
			format.negrito(retorno, "Extrato No. " + retIde.get("nCFe") + "\n"
					+ "CUPOM FISCAL ELETRÔNICO-SAT\n", true);
			format.negrito(retorno, "", false);
			format.centralizar(retorno, false);
		}
		format.linhaDivisoria(retorno);

		// Cpf ou Cnpj do destinatario(Se tiver)
		if(retDest.get("CPF") != null && !retDest.get("CPF").equals(""))
		{
			retorno.append("CPF/CNPJ do Consumidor: " + retDest.get("CPF"));
			retorno.append("\n");
			format.linhaDivisoria(retorno);
		} else if(retDest.get("CNPJ") != null && !retDest.get("CNPJ").equals(""))
		{
			retorno.append("CPF/CNPJ do Consumidor: " + retDest.get("CNPJ"));
			retorno.append("\n");
			format.linhaDivisoria(retorno);
		}

		// Detalhes dos produtos

		// inicio leitura do det
		String aux;

		// Column titles are joined by Utils.D_ASTERISCO, the same separator placed between the
		// values of each item line below.
		format.escreverPadrao((String) "# " + Utils.D_ASTERISCO + "|COD "
				+ Utils.D_ASTERISCO + "|DESC " + Utils.D_ASTERISCO + "|QTD "
				+ Utils.D_ASTERISCO + "|UN " + Utils.D_ASTERISCO + "|VL UNIT R$ "
				+ Utils.D_ASTERISCO + "|VL ITEM R$" + "\n", retorno);

		format.linhaDivisoria(retorno);

		// ct numbers the printed items from 1. desconto_acrescimo_item accumulates the net
		// per-item adjustment: each vDesc is subtracted and each vOutro added.
		int ct = 1;
		double desconto_acrescimo_item = 0;
		for (int i = 0; i < listaDetArray.size(); i++)
		{
			map = listaDetArray.get(i);
			// The item number is zero-padded to three digits, so ct 7 becomes "007". A literal "X"
			// column sits between the unit and the unit price.
			aux = String.format("%03d", ct) + Utils.D_ASTERISCO
					+ map.get("cProd") + Utils.D_ASTERISCO + map.get("xProd")
					+ Utils.D_ASTERISCO + map.get("qCom") + Utils.D_ASTERISCO
					+ map.get("uCom") + Utils.D_ASTERISCO + "X"
					+ Utils.D_ASTERISCO + map.get("vUnCom") + Utils.D_ASTERISCO
					+ map.get("vProd");

			format.escreverVenda(aux, retorno);

			if(map.get("vDesc") != null && !map.get("vDesc").equals(""))
			{
				// Desconto Item
				String descI = (String) map.get("vDesc");
				// Double.valueOf throws NumberFormatException if vDesc is not numeric. Empty and
				// null values never reach this point.
				desconto_acrescimo_item -= Double.valueOf(descI);
				
				// String.format uses the default locale, which may put a comma in the decimal
				// place. The replace forces a dot, so 1.5 prints as "1.50" in either case.
				format.escreverPadrao((String) "Desconto sobre item"
						+ Utils.D_ASTERISCO
						+ String.format("%.2f", Double.valueOf(descI)).replace(
								",", "."), retorno);
			}
			if(map.get("vOutro") != null && !map.get("vOutro").equals(""))
			{

				// Acrescimo Item
				String ac = (String) map.get("vOutro");
				// Example: an item with vDesc 1.50 and vOutro 0.50 leaves the running total at
				// -1.00 after this item.
				desconto_acrescimo_item = Double.valueOf(ac)
						+ desconto_acrescimo_item;
				format.escreverPadrao((String) "Acréscimo sobre item"
						+ Utils.D_ASTERISCO
						+ String.format("%.2f", Double.valueOf(ac)).replace(
								",", "."), retorno);
			}
			if(map.get("vRatDesc") != null && !map.get("vRatDesc").equals(""))
			{
				// rateio desconto
				format.escreverPadrao((String) "Rateio de desconto sobre subtotal"
						+ Utils.D_ASTERISCO + (String) map.get("vRatDesc"),retorno);
			}

			if(map.get("vRatAcr") != null && !map.get("vRatAcr").equals(""))
			{
				// rateio acrescimo
				format.escreverPadrao((String) "Rateio de acréscimo sobre subtotal"
						+ Utils.D_ASTERISCO + (String) map.get("vRatAcr"),retorno);
			}
			ct++;
			map = new HashMap<String, String>();
		}
		// fim leitura do det

		format.linhaDivisoria(retorno);
		
		// Total Venda Bruta
		format.escreverPadrao((String) "\nTotal bruto de itens"
				+ Utils.D_ASTERISCO + (String) retTotal.get("vProd"),retorno);
		
		// The net line is printed only when discounts and surcharges do not cancel out exactly.
		// For the example above it prints "-1.00".
		if(desconto_acrescimo_item != 0.0)
		{
			format.escreverPadrao((String) "\nTotal de desc/acresc sobre itens"
					+ Utils.D_ASTERISCO
					+ String.format("%.2f", Double.valueOf(desconto_acrescimo_item)).replace(",", "."),retorno);
		}
		
		
		// Desconto sobre subtotal (se existir)
		if(retTotal.get("vDescSubtot") != null
				&& !retTotal.get("vDescSubtot").equals(""))
		{
			format.escreverPadrao((String) "\nDesconto sobre subtotal"
					+ Utils.D_ASTERISCO
					+ (String) retTotal.get("vDescSubtot"),retorno);
		}
		
		// Acrescimo sobre subtotal (se existir)
		if(retTotal.get("vAcresSubtot") != null
				&& !retTotal.get("vAcresSubtot").equals(""))
		{
			format.escreverPadrao((String) "\nAcréscimo sobre subtotal"
					+ Utils.D_ASTERISCO
					+ (String) retTotal.get("vAcresSubtot"),retorno);
		}
		format.negrito(retorno, "\nTOTAL R$" + Utils.D_ASTERISCO
				+ (String) retTotal.get("vCFe"), true);
		format.negrito(retorno, "", false);

		// pagamentos
		int capPag;

		for (int i = 0; i < listaPagArray.size(); i++)
		{
			map = listaPagArray.get(i);

			// cMP must be a numeric string: Integer.valueOf throws on null or non-digits. The
			// resulting code goes to Utils.indicesPagamento, whose result precedes the amount vMP.
			capPag = Integer.valueOf((String) map.get("cMP"));

			format.escreverPadrao((String) "\n"
					+ Utils.indicesPagamento(capPag)
					+ Utils.D_ASTERISCO + (String) map.get("vMP"),retorno);
		}
		// Troco
		if(vTroco != null && !vTroco.equals("") && !vTroco.equals("0.00"))
		{
			format.escreverPadrao((String) "\nTroco R$" + Utils.D_ASTERISCO
					+ vTroco,retorno);
		}

		// Nome destinatario quando nao for delivery
		if((retEntrega.get("xLgr") == null || retEntrega.get("xLgr").equals(""))
				&& (retDest.get("xNome") != null && !retDest.get("xNome").equals("")))
		{
			retorno.append("\nDestinatário: " + retDest.get("xNome"));
		}

		retorno.append("\n");
		format.linhaDivisoria(retorno);

		// Dados de entrega quando for delivery
		if(retEntrega.get("xLgr") != null && !retEntrega.get("xLgr").equals(""))
		{
			retorno.append("DADOS PARA ENTREGA\nEndereço: "
					+ retEntrega.get("xLgr") + " " + retEntrega.get("nro") + " "
					+ retEntrega.get("xBairro") + " " + retEntrega.get("xMun")
					+ " " + retEntrega.get("UF") + "\n");
			// Inside the delivery block, a non-null but empty name still prints the label.
			if(retDest.get("xNome") != null)
				retorno.append("Destinatário: " + retDest.get("xNome") + "\n");
			format.linhaDivisoria(retorno);
		}

		// Informacoes adicionais
		if(retMsg.get("infCpl") != null)
		{
			retorno.append("\nOBSERVAÇÕES DO CONTRIBUINTE:\n");
			retorno.append(retMsg.get("infCpl"));
		}

		// Lei
		if(retTotal.get("vCFeLei12741") != null)
		{
			retorno
					.append("\nValor aproximado dos tributos deste cupom R$"
							+ retTotal.get("vCFeLei12741")
							+ "(conforme Lei Fed. 12.741/2012)\n");
		}

		format.linhaDivisoria(retorno);

		// Numero do equipamento
		format.centralizar(retorno, true);
		// The SAT serial must have at least 9 characters, or substring throws
		// StringIndexOutOfBoundsException. Example: "900001234" becomes "900.001.234".
		String serie = retIde.get("nserieSAT");
		String maskSerie = serie.substring(0, 3) + "." + serie.substring(3, 6)
				+ "." + serie.substring(6, 9);
		format.negrito(retorno, "\nSAT No. " + maskSerie + "\n", true);
		format.negrito(retorno, "", false);
		// Data e hora de emissao
		String data = (String) retIde.get("dEmi");
		String hora = (String) retIde.get("hEmi");
		// dEmi is read as year, month and day digits and reordered as day/month/year. hEmi is read
		// as hhmmss, so "143005" becomes "14:30:05". Both values are reused unmasked in the QR
		// payload.
		String dataMask = data.substring(6, 8) + "/" + data.substring(4, 6)
				+ "/" + data.substring(0, 4);
		String horaMask = hora.substring(0, 2) + ":" + hora.substring(2, 4)
				+ ":" + hora.substring(4, 6);
		retorno.append(dataMask + " - " + horaMask + "\n\n");

		// Chave
		String chaveMask = retIde.get("chave");
		// The access key must be at least 44 characters. It is printed as eleven space-separated
		// groups of four characters; any characters past 44 are dropped.
		String formatChave = chaveMask.substring(0, 4) + " "
				+ chaveMask.substring(4, 8) + " "
				+ chaveMask.substring(8, 12) + " "
				+ chaveMask.substring(12, 16) + " "
				+ chaveMask.substring(16, 20) + " "
				+ chaveMask.substring(20, 24) + " "
				+ chaveMask.substring(24, 28) + " "
				+ chaveMask.substring(28, 32) + " "
				+ chaveMask.substring(32, 36) + " "
				+ chaveMask.substring(36, 40) + " "
				+ chaveMask.substring(40, 44);
		format.condensado(retorno, true, true);
		format.negrito(retorno, formatChave, true);
		format.negrito(retorno, "", false);
		retorno.append("\n");

		// The printer model is read from configuration again rather than taken from the format or
		// impressora fields. The cast below assumes it still names the same model chosen in
		// inicializaProcesso.
		String modelo = Utils.pesquisarValor("CONFIGURACAO\\Impressora", 2);
		if(modelo.equals("DARUMADR2100") || modelo.equals("DRM380"))
		{
			// Cod Barras em duas partes de 22 digitos
			String parte1TagBarras = chaveMask.substring(0, 22);
			String parte2TagBarras = chaveMask.substring(22, 44);
			
			((Tellevia_2100)format).gerarCodBarras(parte1TagBarras, retorno);
			retorno.append("\n");
			((Tellevia_2100)format).gerarCodBarras(parte2TagBarras, retorno);
		} else
		{
			// Cod Barras
			String codBarras = ImprimeCodBarras("CODE128", chaveMask, "",
					"H|0|0|N");
			format.escreverPadrao(codBarras, retorno);
		}
		retorno.append("\n");
		// QrCode
		String montarQrCode = "CFe" + chaveMask + "|" + data + hora + "|"
				+ retTotal.get("vCFe") + "|";

		if(retDest.get("CPF") != null && !retDest.get("CPF").equals(""))
		{
			montarQrCode += retDest.get("CPF") + "|"
					+ retIde.get("assinaturaQRCODE");
		} else if(retDest.get("CNPJ") != null
				&& !retDest.get("CNPJ").equals(""))
		{
			montarQrCode += retDest.get("CNPJ") + "|"
					+ retIde.get("assinaturaQRCODE");
		} else
		{
			montarQrCode += "" + "|" + retIde.get("assinaturaQRCODE");
		}

		if(modelo.equals("DARUMADR2100") || modelo.equals("DRM380"))
		{
			if(pesquisarValor("CONFIGURACAO\\QrcodeBMP", 1).equals("1"))
			{
				RegAlterarValor("PROD\\urlQRCode", montarQrCode, 2);
				retorno.append("\n");
				retorno.append("QRCODEBMP");
				retorno.append("\n");

				format.centralizar(retorno,false);
			} else
			{
				format.gerarQrCode(montarQrCode, retorno);
				format.centralizar(retorno, false);
				format.condensado(retorno, false, true);
			}
		} else
		{
			// Other printers get the QR command text from Utils.montaQrCode, called with "M" and
			// "2".
			String qrCode = Utils.montaQrCode(montarQrCode, "M", "2");
			format.escreverPadrao(qrCode, retorno);

			format.centralizar(retorno, false);
			format.condensado(retorno, false, true);
		}

		// The receipt ends with four line feeds after the QR section.
		retorno.append("\n");
		retorno.append("\n");
		retorno.append("\n");
		retorno.append("\n");
		// fim qrCode
	}

	/**
	 * Cria a configuracao do layout no cupom de cancelamento de informacoes do emitente
	 * 
	 * @param retorno
	 *            StringBuffer com o retorno de impressao por referencia
	 * @return void
	 */
	
	public void xmlCancelamento(StringBuffer retorno) {
		// Follows the same emitter header, key, barcode and QR steps as xmlVenda, including its
		// length requirements on nserieSAT, dEmi, hEmi and chave. It prints no test-environment
		// branch, item lines or payments, only the cancellation header, the consumer document and
		// the total.
		format.logotipo(retorno, true);
		format.logotipo(retorno, false);
		format.reiniciarParam(retorno);
		format.negrito(retorno, "", false);

		// Emitente
		// Inicio dados empresa
		format.centralizar(retorno, true);
		// Fantasia do Emitente
		if(retEmit.get("xFant") != null && !retEmit.get("xFant").equals(""))
			retorno.append(retEmit.get("xFant") + "\n");
		// Nome do Emitente
		retorno.append(retEmit.get("xNome") + "\n");
		// Endereco do Emitente
		retorno.append(retEmit.get("xLgr") + " " + retEmit.get("nro") + " "
				+ retEmit.get("xBairro") + " " + retEmit.get("xMun") + " "
				+ retEmit.get("CEP") + "\n");

		format.centralizar(retorno, false);
		// CNPJ e Inscricao estadual do Emitente
		retorno.append("\nCNPJ:" + retEmit.get("CNPJ") + " IE:"
				+ retEmit.get("IE"));
		// Inscricao Municipal do Emitente (se existir)
		if(retEmit.get("IM") != null)
			retorno.append(" IM:" + retEmit.get("IM") + "\n");
		else
			retorno.append("\n");
		format.linhaDivisoria(retorno);

		// Inicio dados Cupom
		format.centralizar(retorno, true);
		// The header always uses nCFe and adds a CANCELAMENTO line, whatever the value of tpAmb.
		format.negrito(retorno, "Extrato No. " + retIde.get("nCFe") + "\n"
				+ "CUPOM FISCAL ELETRÔNICO-SAT\n" + "CANCELAMENTO\n", true);
		format.negrito(retorno, "", false);
		format.centralizar(retorno, false);
		format.linhaDivisoria(retorno);
		// Dados do cupom cancelado
		format.negrito(retorno, "DADOS DO CUPOM FISCAL ELETRÔNICO CANCELADO\n\n",	true);
		format.negrito(retorno, "", false);

		// Cpf ou Cnpj do destinatario(Se tiver)
		if(retDest.get("CPF") != null && !retDest.get("CPF").equals(""))
		{
			retorno.append("CPF/CNPJ do Consumidor: " + retDest.get("CPF")
					+ "\n");
		} else if(retDest.get("CNPJ") != null
				&& !retDest.get("CNPJ").equals(""))
		{
			retorno.append("CPF/CNPJ do Consumidor: " + retDest.get("CNPJ"));
			retorno.append("\n");
			format.linhaDivisoria(retorno);
		}

		// Total
		format.negrito(retorno, "TOTAL R$ " + retTotal.get("vCFe") + "\n", true);
		format.negrito(retorno, "", false);

		// Numero do equipamento
		String serie = retIde.get("nserieSAT");
		String maskSerie = serie.substring(0, 3) + "." + serie.substring(3, 6)
				+ "." + serie.substring(6, 9);
		format.centralizar(retorno, true);
		// Unlike the sale receipt, the SAT number is appended as plain text without bold, using
		// the same 3.3.3 mask.
		retorno.append("\nSAT No. " + maskSerie + "\n");
		// Data e hora de emissao
		String data = (String) retIde.get("dEmi");
		String hora = (String) retIde.get("hEmi");
		String dataMask = data.substring(6, 8) + "/" + data.substring(4, 6)
				+ "/" + data.substring(0, 4);
		String horaMask = hora.substring(0, 2) + ":" + hora.substring(2, 4)
				+ ":" + hora.substring(4, 6);
		retorno.append(dataMask + " - " + horaMask + "\n\n");

		// Chave
		String chaveMask = retIde.get("chave");
		String formatChave = chaveMask.substring(0, 4) + " "
				+ chaveMask.substring(4, 8) + " "
				+ chaveMask.substring(8, 12) + " "
				+ chaveMask.substring(12, 16) + " "
				+ chaveMask.substring(16, 20) + " "
				+ chaveMask.substring(20, 24) + " "
				+ chaveMask.substring(24, 28) + " "
				+ chaveMask.substring(28, 32) + " "
				+ chaveMask.substring(32, 36) + " "
				+ chaveMask.substring(36, 40) + " "
				+ chaveMask.substring(40, 44);
		format.condensado(retorno, true, true);
		format.negrito(retorno, formatChave, true);
		format.negrito(retorno, "", false);
		retorno.append("\n");

		// Same model test as in inicializaProcesso. The cast to Tellevia_2100 below assumes the
		// configuration has not changed since then.
		String modelo = Utils.pesquisarValor("CONFIGURACAO\\Impressora", 2);
		
		if(modelo.equals("DARUMADR2100") || modelo.equals("DRM380"))
		{
			// Cod Barras em duas partes de 22 digitos
			String parte1TagBarras = chaveMask.substring(0, 22);
			String parte2TagBarras = chaveMask.substring(22, 44);
			
			((Tellevia_2100)format).gerarCodBarras(parte1TagBarras, retorno);
			retorno.append("\n");
			((Tellevia_2100)format).gerarCodBarras(parte2TagBarras, retorno);
		} else
		{
			// Cod Barras
			String codBarras = ImprimeCodBarras("CODE128", chaveMask, "","H|0|0|N");
			format.escreverPadrao(codBarras, retorno);
		}

		retorno.append("\n");
		// QrCode
		String montarQrCode = "CFe" + chaveMask + "|" + data + hora + "|"	+ retTotal.get("vCFe") + "|";

		if(retDest.get("CPF") != null && !retDest.get("CPF").equals(""))
		{
			montarQrCode += retDest.get("CPF") + "|"
					+ retIde.get("assinaturaQRCODE");
		} else if(retDest.get("CNPJ") != null
				&& !retDest.get("CNPJ").equals(""))
		{
			montarQrCode += retDest.get("CNPJ") + "|"
					+ retIde.get("assinaturaQRCODE");
		} else
		{
			montarQrCode += "" + "|" + retIde.get("assinaturaQRCODE");
		}

		if(modelo.equals("DARUMADR2100") || modelo.equals("DRM380"))
		{
			// As in the sale receipt, a QrcodeBMP value of "1" stores the payload in configuration
			// and writes only the QRCODEBMP marker.
			if(pesquisarValor("CONFIGURACAO\\QrcodeBMP", 1).equals("1"))
			{
				RegAlterarValor("PROD\\urlQRCode", montarQrCode, 2);
				retorno.append("\n");
				retorno.append("QRCODEBMP");
				retorno.append("\n");

				format.centralizar(retorno,false);
			} else
			{
				format.gerarQrCode(montarQrCode, retorno);
				format.centralizar(retorno, false);
				format.condensado(retorno, false, true);
			}
		} else
		{
			String qrCode = Utils.montaQrCode(montarQrCode, "M", "2");
			format.escreverPadrao(qrCode, retorno);

			format.centralizar(retorno, false);
			format.condensado(retorno, false, true);
		}

		retorno.append("\n");
		retorno.append("\n");
		retorno.append("\n");
		retorno.append("\n");
		// fim qrCode
	}

}
