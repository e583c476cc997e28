/*
 * Shared by the stand-ins for the SAT-CF-e device libraries com.zpm.sat.comunica (SAT, CanalUSB,
 * CanalConcentrador) and br.com.tellevia.frameworksat.mobile.TelleviaMobileSAT, which no registry
 * serves: one SAT device kept in memory. From the sale XML (CFe, "dados de venda") it computes the
 * CF-e (access key, own sequential nCFe, emission date/time, item and tax values, totals, change,
 * QR signature with its own RSA key) and answers in the pipe-separated reply form
 * numeroSessao|EEEEE|CCCC|mensagem|cod|mensagemSEFAZ|arquivoCFeBase64|timeStamp|chaveConsulta|
 * valorTotalCFe|CPFCNPJValue|assinaturaQRCODE (errors stop after mensagemSEFAZ). It also cancels
 * the last sale and reports its operational status.
 * The emitter's registration (name, address), which a real device gets on activation, is read from
 * the system property "stubs.sat.emitente" = "xNome|xLgr|nro|xBairro|xMun|CEP" (empty if unset).
 */
package standin.sat;

import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class EquipamentoSAT
{
	private static final String CUF = "35";
	private static final String MODELO = "59";
	private static final String TIPO_AMBIENTE = "2";
	private static final String VERSAO_SB = "01.00.00";
	private static final String VERSAO_LAYOUT = "0.07";
	private static final List<String> VERSOES_DADOS = Arrays.asList("0.06", "0.07", "0.08");
	private static final BigDecimal CEM = new BigDecimal(100);

	private final String numeroSerie;
	private final Date fabricacao = new Date();
	private final SecureRandom aleatorio = new SecureRandom();
	private KeyPair chaves;
	private int ultimoNumero;
	private Element ultimaVenda;
	private String primeiraChave = "", ultimaChave = "", horaUltimoCFe = "";
	private long memoriaUsada;

	public EquipamentoSAT(String numeroSerie)
	{
		this.numeroSerie = numeroSerie;
	}

	public synchronized String enviarDadosVenda(int sessao, String codigoAtivacao, String dadosVenda)
	{
		if (!ativacaoValida(codigoAtivacao))
		{
			return resposta(sessao, 6001, "", "Codigo de ativacao invalido", "", "");
		}
		try
		{
			Element entrada = ler(dadosVenda, "CFe");
			Element infEnt = filho(entrada, "infCFe");
			String versao = infEnt.getAttributeValue("versaoDadosEnt");
			if (!VERSOES_DADOS.contains(versao))
			{
				throw new IllegalArgumentException("versaoDadosEnt nao suportada: " + versao);
			}
			Element ideEnt = filho(infEnt, "ide");
			Element emitEnt = filho(infEnt, "emit");
			digitos(ideEnt, "CNPJ", 14);
			String cnpjEmit = digitos(emitEnt, "CNPJ", 14);
			List<Element> itensEnt = infEnt.getChildren("det");
			Element totalEnt = infEnt.getChild("total");
			Element pgtoEnt = filho(infEnt, "pgto");
			if (itensEnt.isEmpty() || pgtoEnt.getChildren("MP").isEmpty())
			{
				throw new IllegalArgumentException("CF-e sem itens ou sem meio de pagamento");
			}

			/* Itens: vProd = qCom x vUnCom, vItem = vProd - vDesc + vOutro */
			Map<String, BigDecimal> somas = new HashMap<String, BigDecimal>();
			List<Element> itens = new ArrayList<Element>();
			List<BigDecimal> valoresItens = new ArrayList<BigDecimal>();
			BigDecimal somaItens = BigDecimal.ZERO;
			for (Element detEnt : itensEnt)
			{
				Element det = detEnt.clone();
				Element prod = filho(det, "prod");
				BigDecimal vProd = dinheiro(valor(prod, "qCom", true).multiply(valor(prod, "vUnCom", true)));
				BigDecimal vDesc = valor(prod, "vDesc", false);
				BigDecimal vOutro = valor(prod, "vOutro", false);
				BigDecimal vItem = dinheiro(vProd.subtract(vDesc).add(vOutro));
				if (vItem.signum() < 0)
				{
					throw new IllegalArgumentException("desconto maior que o valor do item " + det.getAttributeValue("nItem"));
				}
				prod.addContent(prod.indexOf(filho(prod, "vUnCom")) + 1, elemento("vProd", vProd));
				prod.addContent(posicaoValores(prod), elemento("vItem", vItem));
				somar(somas, "vProd", vProd);
				somar(somas, "vDesc", vDesc);
				somar(somas, "vOutro", vOutro);
				somaItens = somaItens.add(vItem);
				itens.add(det);
				valoresItens.add(vItem);
			}

			/* Desconto/acrescimo sobre o subtotal, rateado pelos itens */
			Element descAcr = totalEnt == null ? null : totalEnt.getChild("DescAcrEntr");
			BigDecimal vDescSubtot = valor(descAcr, "vDescSubtot", false);
			BigDecimal vAcresSubtot = valor(descAcr, "vAcresSubtot", false);
			if (vDescSubtot.compareTo(somaItens) > 0)
			{
				throw new IllegalArgumentException("desconto sobre o subtotal maior que o subtotal");
			}
			BigDecimal restoDesc = vDescSubtot, restoAcres = vAcresSubtot;
			for (int i = 0; i < itens.size(); i++)
			{
				Element prod = itens.get(i).getChild("prod");
				BigDecimal vItem = valoresItens.get(i);
				boolean ultimo = i == itens.size() - 1;
				BigDecimal ratDesc = ultimo ? restoDesc : rateio(vDescSubtot, vItem, somaItens);
				BigDecimal ratAcr = ultimo ? restoAcres : rateio(vAcresSubtot, vItem, somaItens);
				restoDesc = restoDesc.subtract(ratDesc);
				restoAcres = restoAcres.subtract(ratAcr);
				int posicao = prod.indexOf(prod.getChild("vItem")) + 1;
				if (ratAcr.signum() != 0)
				{
					prod.addContent(posicao, elemento("vRatAcr", ratAcr));
				}
				if (ratDesc.signum() != 0)
				{
					prod.addContent(posicao, elemento("vRatDesc", ratDesc));
				}
				calcularImpostos(itens.get(i).getChild("imposto"), vItem.subtract(ratDesc).add(ratAcr), somas);
			}

			/* Totais e pagamento */
			BigDecimal vCFe = somaItens.subtract(vDescSubtot).add(vAcresSubtot);
			BigDecimal pago = BigDecimal.ZERO;
			Element pgto = new Element("pgto");
			for (Element mp : pgtoEnt.getChildren("MP"))
			{
				pago = pago.add(valor(mp, "vMP", true));
				pgto.addContent(mp.clone());
			}
			if (pago.compareTo(vCFe) < 0)
			{
				throw new IllegalArgumentException("valor pago " + pago + " menor que o total " + vCFe);
			}
			pgto.addContent(elemento("vTroco", dinheiro(pago.subtract(vCFe))));

			Element total = new Element("total");
			Element icmsTot = new Element("ICMSTot");
			for (String campo : new String[] { "vICMS", "vProd", "vDesc", "vPIS", "vCOFINS", "vPISST", "vCOFINSST", "vOutro" })
			{
				icmsTot.addContent(elemento(campo, soma(somas, campo)));
			}
			total.addContent(icmsTot);
			total.addContent(elemento("vCFe", vCFe));
			if (descAcr != null)
			{
				total.addContent(descAcr.clone());
			}
			if (totalEnt != null && totalEnt.getChild("vCFeLei12741") != null)
			{
				total.addContent(totalEnt.getChild("vCFeLei12741").clone());
			}
			else if (somas.containsKey("vCFeLei12741"))
			{
				total.addContent(elemento("vCFeLei12741", soma(somas, "vCFeLei12741")));
			}

			/* Documento */
			Date agora = new Date();
			// ultimoNumero starts at zero in each new object, so numbering restarts with every
			// run, whereas a real SAT keeps its sequence in its own memory.
			int numero = ultimoNumero % 999999 + 1;
			String chave = gerarChave(agora, cnpjEmit, numero);
			Element dest = infEnt.getChild("dest") == null ? new Element("dest") : infEnt.getChild("dest").clone();

			Element inf = new Element("infCFe");
			inf.setAttribute("Id", "CFe" + chave);
			inf.setAttribute("versao", VERSAO_LAYOUT);
			inf.setAttribute("versaoDadosEnt", versao);
			inf.setAttribute("versaoSB", VERSAO_SB.replace(".", ""));
			// signAC is copied without any check, whereas a real SAT rejects a sale whose signAC
			// does not match the software house and emitter CNPJs.
			inf.addContent(identificacao(chave, numero, agora, texto(ideEnt, "CNPJ"), texto(ideEnt, "signAC"),
					texto(ideEnt, "numeroCaixa"), vCFe.toPlainString(), documento(dest)));
			inf.addContent(emitente(emitEnt));
			inf.addContent(dest);
			if (infEnt.getChild("entrega") != null)
			{
				inf.addContent(infEnt.getChild("entrega").clone());
			}
			inf.addContent(itens);
			inf.addContent(total);
			inf.addContent(pgto);
			inf.addContent(infEnt.getChild("infAdic") == null ? new Element("infAdic") : infEnt.getChild("infAdic").clone());
			String resposta = emitir(sessao, 6000, "Emitido com sucesso + conteudo notas.", "CFe", inf, chave, numero, agora);

			ultimaVenda = inf;
			return resposta;
		}
		catch (IllegalArgumentException | org.jdom2.JDOMException | java.io.IOException e)
		{
			// Every content error here shares rejection code 1999, where a real SAT reports the
			// specific code of the rule that failed.
			return resposta(sessao, 6010, "1999", "Erro de validacao do conteudo: " + limpar(e.getMessage()), "", "");
		}
		catch (Exception e)
		{
			return resposta(sessao, 6099, "", "Erro desconhecido: " + limpar(e.toString()), "", "");
		}
	}

	public synchronized String cancelarUltimaVenda(int sessao, String codigoAtivacao, String chave, String dadosCancelamento)
	{
		if (!ativacaoValida(codigoAtivacao))
		{
			return resposta(sessao, 7001, "", "Codigo de ativacao invalido", "", "");
		}
		try
		{
			Element infEnt = filho(ler(dadosCancelamento, "CFeCanc"), "infCFe");
			String chCanc = infEnt.getAttributeValue("chCanc");
			// No time limit applies here, whereas a real SAT refuses to cancel a sale emitted more
			// than 30 minutes earlier.
			if (ultimaVenda == null || !ultimaVenda.getAttributeValue("Id").equals(chCanc) || !chCanc.equals(chave))
			{
				throw new IllegalArgumentException("o CF-e " + chCanc + " nao e a ultima venda emitida ou ja foi cancelado");
			}
			Element ideEnt = filho(infEnt, "ide");
			Element ideVenda = ultimaVenda.getChild("ide");
			if (!digitos(ideEnt, "CNPJ", 14).equals(ideVenda.getChildText("CNPJ"))
					|| !texto(ideEnt, "signAC").equals(ideVenda.getChildText("signAC")))
			{
				throw new IllegalArgumentException("CNPJ ou assinatura do AC diferente dos da venda");
			}

			Element emitVenda = ultimaVenda.getChild("emit");
			Element dest = ultimaVenda.getChild("dest").clone();
			String vCFe = ultimaVenda.getChild("total").getChildText("vCFe");
			Date agora = new Date();
			int numero = ultimoNumero % 999999 + 1;
			String novaChave = gerarChave(agora, emitVenda.getChildText("CNPJ"), numero);

			Element inf = new Element("infCFe");
			inf.setAttribute("Id", "CFe" + novaChave);
			inf.setAttribute("chCanc", chCanc);
			inf.setAttribute("versao", VERSAO_LAYOUT);
			inf.addContent(elemento("dEmi", ideVenda.getChildText("dEmi")));
			inf.addContent(elemento("hEmi", ideVenda.getChildText("hEmi")));
			inf.addContent(identificacao(novaChave, numero, agora, ideVenda.getChildText("CNPJ"), ideVenda.getChildText("signAC"),
					texto(ideEnt, "numeroCaixa"), vCFe, documento(dest)));
			Element emit = emitVenda.clone();
			emit.removeChild("cRegTribISSQN");
			emit.removeChild("indRatISSQN");
			inf.addContent(emit);
			inf.addContent(dest);
			Element total = new Element("total");
			total.addContent(elemento("vCFe", vCFe));
			inf.addContent(total);
			inf.addContent(infEnt.getChild("infAdic") == null ? new Element("infAdic") : infEnt.getChild("infAdic").clone());
			String resposta = emitir(sessao, 7000, "Cupom cancelado com sucesso + conteudo CF-e-SAT cancelado.", "CFeCanc", inf,
					novaChave, numero, agora);

			ultimaVenda = null;
			return resposta;
		}
		catch (IllegalArgumentException | org.jdom2.JDOMException | java.io.IOException e)
		{
			return resposta(sessao, 7010, "1999", "Erro de validacao do conteudo: " + limpar(e.getMessage()), "", "");
		}
		catch (Exception e)
		{
			return resposta(sessao, 7099, "", "Erro desconhecido: " + limpar(e.toString()), "", "");
		}
	}

	/*
	 * numeroSessao|EEEEE|mensagem|cod|mensagemSEFAZ|NSERIE|TIPO_LAN|LAN_IP|LAN_MAC|LAN_MASK|LAN_GW|
	 * LAN_DNS_1|LAN_DNS_2|STATUS_LAN|NIVEL_BATERIA|MT_TOTAL|MT_USADA|DH_ATUAL|VER_SB|VER_LAYOUT|
	 * ULTIMO_CF-E-SAT|LISTA_INICIAL|LISTA_FINAL|DH_CFe|DH_ULTIMA|CERT_EMISSAO|CERT_VENCIMENTO|ESTADO_OPERACAO
	 */
	public synchronized String consultarStatusOperacional(int sessao, String codigoAtivacao)
	{
		if (!ativacaoValida(codigoAtivacao))
		{
			return resposta(sessao, 10001, "Codigo de ativacao invalido", "", "");
		}
		Calendar vencimento = Calendar.getInstance();
		vencimento.setTime(fabricacao);
		vencimento.add(Calendar.YEAR, 5);
		// The network, battery and memory fields are fixed or taken from the JVM. The certificate
		// dates run five years from this object's creation, instead of coming from device hardware
		// and its certificate.
		return resposta(sessao, 10000, "Resposta com Sucesso.", "", "", numeroSerie, "IPFIX",
				InetAddress.getLoopbackAddress().getHostAddress(), "", "255.0.0.0", "", "", "", "CONECTADO", "ALTO",
				String.valueOf(Runtime.getRuntime().maxMemory()), String.valueOf(memoriaUsada),
				formatar("yyyyMMddHHmmss", new Date()), VERSAO_SB, VERSAO_LAYOUT, ultimaChave, primeiraChave, ultimaChave,
				horaUltimoCFe, "", formatar("yyyyMMdd", fabricacao), formatar("yyyyMMdd", vencimento.getTime()), "0");
	}

	/**
	 * Any non-blank code passes, whereas a real SAT compares it with the activation code it was
	 * given and rejects any other.
	 */
	private static boolean ativacaoValida(String codigoAtivacao)
	{
		return codigoAtivacao != null && !codigoAtivacao.trim().isEmpty();
	}

	/* The ide group; assinaturaQRCODE signs chave|dEmi+hEmi|vCFe|buyer CPF/CNPJ */
	private Element identificacao(String chave, int numero, Date agora, String cnpjAC, String signAC, String numeroCaixa,
			String vCFe, String documento) throws Exception
	{
		String dEmi = formatar("yyyyMMdd", agora), hEmi = formatar("HHmmss", agora);
		Element ide = new Element("ide");
		ide.addContent(elemento("cUF", chave.substring(0, 2)));
		ide.addContent(elemento("cNF", chave.substring(37, 43)));
		ide.addContent(elemento("mod", MODELO));
		ide.addContent(elemento("nserieSAT", numeroSerie));
		ide.addContent(elemento("nCFe", String.format("%06d", numero)));
		ide.addContent(elemento("dEmi", dEmi));
		ide.addContent(elemento("hEmi", hEmi));
		ide.addContent(elemento("cDV", chave.substring(43)));
		ide.addContent(elemento("tpAmb", TIPO_AMBIENTE));
		ide.addContent(elemento("CNPJ", cnpjAC));
		ide.addContent(elemento("signAC", signAC));
		ide.addContent(elemento("assinaturaQRCODE", assinar(chave + "|" + dEmi + hEmi + "|" + vCFe + "|" + documento)));
		ide.addContent(elemento("numeroCaixa", numeroCaixa));
		return ide;
	}

	/* CNPJ, registration data (name, address), then the emitter fields sent by the AC */
	private static Element emitente(Element emitEnt)
	{
		String[] cadastro = Arrays.copyOf(System.getProperty("stubs.sat.emitente", "").split("\\|", -1), 6);
		Element emit = new Element("emit");
		emit.addContent(emitEnt.getChild("CNPJ").clone());
		emit.addContent(elemento("xNome", cadastro[0] == null ? "" : cadastro[0]));
		Element ender = new Element("enderEmit");
		String[] campos = { "xLgr", "nro", "xBairro", "xMun", "CEP" };
		for (int i = 0; i < campos.length; i++)
		{
			ender.addContent(elemento(campos[i], cadastro[i + 1] == null ? "" : cadastro[i + 1]));
		}
		emit.addContent(ender);
		for (Element campo : emitEnt.getChildren())
		{
			if (!campo.getName().equals("CNPJ"))
			{
				emit.addContent(campo.clone());
			}
		}
		return emit;
	}

	/* ICMS (pICMS in percent on the item value), PIS/COFINS and their ST (rate as a fraction on vBC, or per unit) */
	private static void calcularImpostos(Element imposto, BigDecimal baseItem, Map<String, BigDecimal> somas)
	{
		if (imposto == null)
		{
			return;
		}
		for (Element grupo : imposto.getChildren())
		{
			String nome = grupo.getName();
			if (nome.equals("vItem12741"))
			{
				somar(somas, "vCFeLei12741", valor(imposto, nome, true));
				continue;
			}
			String tributo = nome.startsWith("ICMS") ? "ICMS" : nome.startsWith("PIS") ? "PIS" : nome.startsWith("COFINS") ? "COFINS" : null;
			boolean st = nome.endsWith("ST");
			Element calculo = st ? grupo : grupo.getChildren().isEmpty() ? null : grupo.getChildren().get(0);
			if (tributo == null || calculo == null)
			{
				continue;
			}
			BigDecimal v = null;
			if (calculo.getChild("p" + tributo) != null)
			{
				BigDecimal aliquota = valor(calculo, "p" + tributo, true);
				v = tributo.equals("ICMS") ? baseItem.multiply(aliquota).divide(CEM)
						: valor(calculo, "vBC", true).multiply(aliquota);
			}
			else if (calculo.getChild("vAliqProd") != null)
			{
				v = valor(calculo, "qBCProd", true).multiply(valor(calculo, "vAliqProd", true));
			}
			if (v != null)
			{
				v = dinheiro(v);
				calculo.addContent(elemento("v" + tributo, v));
				somar(somas, "v" + tributo + (st ? "ST" : ""), v);
			}
		}
	}

	/* cUF AAMM CNPJ mod nserieSAT nCFe cNF cDV */
	private String gerarChave(Date data, String cnpj, int numero)
	{
		String semDV = CUF + formatar("yyMM", data) + cnpj + MODELO + numeroSerie + String.format("%06d", numero)
				+ String.format("%06d", aleatorio.nextInt(1000000));
		int soma = 0, peso = 2;
		for (int i = semDV.length() - 1; i >= 0; i--)
		{
			soma += (semDV.charAt(i) - '0') * peso;
			peso = peso == 9 ? 2 : peso + 1;
		}
		int dv = 11 - soma % 11;
		return semDV + (dv >= 10 ? 0 : dv);
	}

	private String assinar(String texto) throws Exception
	{
		// The key is generated on first use and lives only as long as this object, so no
		// certificate can verify these signatures, unlike a real SAT whose key belongs to its
		// ICP-Brasil certificate.
		if (chaves == null)
		{
			KeyPairGenerator gerador = KeyPairGenerator.getInstance("RSA");
			gerador.initialize(2048, aleatorio);
			chaves = gerador.generateKeyPair();
		}
		Signature assinatura = Signature.getInstance("SHA256withRSA");
		assinatura.initSign(chaves.getPrivate());
		assinatura.update(texto.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(assinatura.sign());
	}

	/*
	 * Wraps the CF-e (sale or cancel) in its root element, keeps it as the device's last one and
	 * answers with it: numeroSessao|EEEEE|0000|mensagem|||arquivoCFeBase64|timeStamp|chaveConsulta|
	 * valorTotalCFe|CPFCNPJValue|assinaturaQRCODE
	 */
	private String emitir(int sessao, int codigo, String mensagem, String raiz, Element inf, String chave, int numero,
			Date agora) throws Exception
	{
		String arquivo = saida().outputString(new Element(raiz).addContent(inf));
		ultimoNumero = numero;
		if (primeiraChave.isEmpty())
		{
			primeiraChave = chave;
		}
		ultimaChave = chave;
		horaUltimoCFe = formatar("yyyyMMddHHmmss", agora);
		memoriaUsada += arquivo.getBytes(StandardCharsets.UTF_8).length;
		return resposta(sessao, codigo, "0000", mensagem, "", "",
				Base64.getEncoder().encodeToString(arquivo.getBytes(StandardCharsets.UTF_8)), horaUltimoCFe, "CFe" + chave,
				inf.getChild("total").getChildText("vCFe"), documento(inf.getChild("dest")),
				inf.getChild("ide").getChildText("assinaturaQRCODE"));
	}

	private static String resposta(int sessao, int codigo, String... campos)
	{
		StringBuilder texto = new StringBuilder().append(sessao).append('|').append(String.format("%05d", codigo));
		for (String campo : campos)
		{
			texto.append('|').append(campo);
		}
		return texto.toString();
	}

	private static Element ler(String xml, String raiz) throws Exception
	{
		Element elemento = new SAXBuilder().build(new StringReader(xml.trim())).getRootElement();
		if (!elemento.getName().equals(raiz))
		{
			throw new IllegalArgumentException("raiz " + elemento.getName() + " em vez de " + raiz);
		}
		return elemento;
	}

	private static Element filho(Element pai, String nome)
	{
		Element filho = pai.getChild(nome);
		if (filho == null)
		{
			throw new IllegalArgumentException("grupo " + nome + " ausente em " + pai.getName());
		}
		return filho;
	}

	private static String texto(Element pai, String nome)
	{
		String texto = pai.getChildTextTrim(nome);
		return texto == null ? "" : texto;
	}

	private static String digitos(Element pai, String nome, int tamanho)
	{
		String texto = texto(pai, nome);
		if (texto.length() != tamanho || !texto.matches("[0-9]+"))
		{
			throw new IllegalArgumentException(pai.getName() + "/" + nome + " invalido: " + texto);
		}
		return texto;
	}

	/* Missing or empty optional value counts as zero */
	private static BigDecimal valor(Element pai, String nome, boolean obrigatorio)
	{
		String texto = pai == null ? "" : texto(pai, nome);
		if (texto.isEmpty())
		{
			if (obrigatorio)
			{
				throw new IllegalArgumentException(nome + " ausente");
			}
			return BigDecimal.ZERO;
		}
		try
		{
			return new BigDecimal(texto);
		}
		catch (NumberFormatException e)
		{
			throw new IllegalArgumentException(nome + " nao numerico: " + texto);
		}
	}

	private static BigDecimal dinheiro(BigDecimal valor)
	{
		return valor.setScale(2, RoundingMode.HALF_UP);
	}

	private static BigDecimal rateio(BigDecimal total, BigDecimal parte, BigDecimal todo)
	{
		return todo.signum() == 0 ? BigDecimal.ZERO : total.multiply(parte).divide(todo, 2, RoundingMode.HALF_UP);
	}

	private static void somar(Map<String, BigDecimal> somas, String nome, BigDecimal valor)
	{
		somas.put(nome, soma(somas, nome).add(valor));
	}

	private static BigDecimal soma(Map<String, BigDecimal> somas, String nome)
	{
		BigDecimal valor = somas.get(nome);
		return valor == null ? BigDecimal.ZERO.setScale(2) : dinheiro(valor);
	}

	/* vItem goes after the last value field, before obsFiscoDet */
	private static int posicaoValores(Element prod)
	{
		Element obs = prod.getChild("obsFiscoDet");
		return obs == null ? prod.getContentSize() : prod.indexOf(obs);
	}

	private static String documento(Element dest)
	{
		String cpf = dest.getChildTextTrim("CPF"), cnpj = dest.getChildTextTrim("CNPJ");
		return cnpj != null ? cnpj : cpf != null ? cpf : "";
	}

	private static Element elemento(String nome, Object valor)
	{
		return new Element(nome).setText(valor instanceof BigDecimal ? ((BigDecimal) valor).toPlainString() : String.valueOf(valor));
	}

	private static String formatar(String padrao, Date data)
	{
		return new SimpleDateFormat(padrao).format(data);
	}

	private static XMLOutputter saida()
	{
		return new XMLOutputter(Format.getRawFormat().setOmitDeclaration(true));
	}

	private static String limpar(String texto)
	{
		return String.valueOf(texto).replace('|', '/').replace('\r', ' ').replace('\n', ' ');
	}
}
