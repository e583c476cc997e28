/*
 * InvoiCy service stand-in: a server, not rebuilt. A SOAP 1.1 endpoint on 127.0.0.1 that
 * handles each Execute the framework sends (TelleviaMobile.wsEnviarCupomNFCe / wsVerificaStatusNFCe
 * / wsEnviarCupomNFSe, action "InvoiCy/Execute"; ComunicacaoWS.fnEnviarXmlSat, action
 * "InvoiCyaction/ARECEPCAO.Execute") and answers what it computes from the document it got:
 * NFC-e emission, cancel event, inutilisation, discard, consult, status, NFS-e emission and
 * consult, SAT CF-e upload. It keeps what it issued (protocols, notes by access key,
 * cancellations, inutilised ranges, NFS-e by RPS, uploaded CF-e) so later calls find it.
 * Reach it by putting endereco() in CONFIGURACAO\EnderecoServidor; the header must carry the
 * EmpPK given to iniciar and EmpCK = MD5(EmpCK + document), as Utils.gerarMD5 computes it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

public class InvoicyStandIn implements Closeable
{
	private static final String CAMINHO = "/arecepcao.aspx";
	private static final String NS_NFE = "http://www.portalfiscal.inf.br/nfe";
	private static final DateTimeFormatter DATA_HORA = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");
	/** NT version the date/time consult announces (NTEmVigor). */
	private static final String NT_EM_VIGOR = "4.00";

	/** Wait before handling a call; above the client's timeout it ends in "Read timed out". */
	public volatile int atrasoMs;
	public volatile LocalDate vencimentoCertificado = LocalDate.now().plusYears(1);

	/** Every Documento received, in order. */
	public final List<String> recebidos = Collections.synchronizedList(new ArrayList<>());

	private final String empPK;
	private final String empCK;
	private final HttpServer servidor;
	private final ExecutorService tarefas;
	private long sequencia;
	private final Map<String, Nota> notas = new LinkedHashMap<>();
	private final List<String[]> inutilizadas = new ArrayList<>();
	private final Map<String, Nota> nfses = new LinkedHashMap<>();
	private final Map<String, String> cfes = new LinkedHashMap<>();
	private final Set<String> cfesCancelados = new HashSet<>();

	/** One note the service holds (NFC-e by access key, NFS-e by RPS). */
	private static class Nota
	{
		String modelo = "NFCe", chave = "", cnpj, serie, numero, rps, tpAmb, versao, xml;
		String dhEmi = "", destDoc = "", destNome = "", vNF = "", digest = "";
		String situacao, descricao, protocolo = "", dhAut = "", protCanc = "", evento = "";
	}

	/** A reply: message code, description, and the Documento texts. */
	private record Resposta(String codigo, String descricao, List<String> documentos)
	{
		Resposta(String codigo, String descricao)
		{
			this(codigo, descricao, new ArrayList<>());
		}
	}

	public InvoicyStandIn(String empPK, String empCK) throws IOException
	{
		this.empPK = empPK;
		this.empCK = empCK;
		servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		tarefas = Executors.newCachedThreadPool(r ->
		{
			Thread t = new Thread(r, "invoicy-standin");
			t.setDaemon(true);
			return t;
		});
		servidor.setExecutor(tarefas);
		servidor.createContext(CAMINHO, this::atender);
		servidor.start();
	}

	/** Starts a stand-in serving the company with these keys (CONFIGURACAO\EmpPK and EmpCK). */
	public static InvoicyStandIn iniciar(String empPK, String empCK) throws IOException
	{
		return new InvoicyStandIn(empPK, empCK);
	}

	/** The value for CONFIGURACAO\EnderecoServidor: the client posts to it as given. */
	public String endereco()
	{
		return "http://127.0.0.1:" + servidor.getAddress().getPort() + CAMINHO;
	}

	@Override
	public void close()
	{
		servidor.stop(0);
		tarefas.shutdownNow();
	}

	private void atender(HttpExchange troca)
	{
		try (troca)
		{
			byte[] pedido = troca.getRequestBody().readAllBytes();
			if (atrasoMs > 0)
			{
				Thread.sleep(atrasoMs);
			}
			String acao = String.valueOf(troca.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
			String resposta = "POST".equals(troca.getRequestMethod()) ? processar(pedido, acao) : falha("soap:Server", "Use POST");
			// A reply carrying a soap:Fault goes out as HTTP 500, as SOAP 1.1 asks; every other
			// reply goes out as 200.
			int status = resposta.contains("<soap:Fault>") ? 500 : 200;
			byte[] corpo = resposta.getBytes(StandardCharsets.UTF_8);
			troca.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			troca.sendResponseHeaders(status, corpo.length);
			try (OutputStream saida = troca.getResponseBody())
			{
				saida.write(corpo);
			}
		}
		catch (IOException | InterruptedException e)
		{
			// the client gave up (timeout) or the service is closing
		}
	}

	/** Reads the SOAP request, checks the header and hands each DadosItem on. */
	private synchronized String processar(byte[] pedido, String acao)
	{
		// Requests arrive on a cached thread pool, so this method is synchronized: the note stores
		// and sequencia are plain collections and fields touched only under this lock.
		Element corpo;
		try
		{
			Element envelope = ler(new String(pedido, StandardCharsets.UTF_8));
			corpo = filho(filho(envelope, "Body"), null);
		}
		catch (Exception e)
		{
			return falha("soap:Client", "Envelope SOAP invalido");
		}
		Element envoltorio = corpo == null ? null : filho(corpo, null);
		String metodo = corpo == null ? "" : corpo.getLocalName();
		boolean importacao = acao.equals("InvoiCyaction/ARECEPCAO.Execute") && metodo.equals("Importacao.Execute")
				&& envoltorio != null && envoltorio.getLocalName().equals("Importacaorecepcao");
		boolean recepcao = acao.equals("InvoiCy/Execute") && metodo.equals("Execute") && envoltorio != null
				&& (envoltorio.getLocalName().equals("Invoicyrecepcao") || envoltorio.getLocalName().equals("Recepcaows"));
		if (!importacao && !recepcao)
		{
			return falha("soap:Client", "Metodo desconhecido: " + acao + " " + metodo);
		}
		// The simulation method (Recepcaows) answers its documents without the Documento root.
		boolean fragmento = envoltorio.getLocalName().equals("Recepcaows");

		List<String[]> itens = new ArrayList<>();
		for (Element item : filhos(filho(envoltorio, "Dados"), "DadosItem"))
		{
			itens.add(new String[] { texto(item, "Documento"), texto(item, "Parametros") });
			recebidos.add(texto(item, "Documento"));
		}
		Resposta r;
		String pk = texto(envoltorio, "Cabecalho/EmpPK");
		String co = texto(envoltorio, importacao ? "Cabecalho/EmpCNPJ" : "Cabecalho/EmpCO");
		if (!pk.equals(empPK) || co.isEmpty())
		{
			r = new Resposta("606", "Usuario nao autorizado");
		}
		else if (itens.isEmpty())
		{
			r = new Resposta("215", "Rejeicao: Falha no Schema XML - nenhum documento enviado");
		}
		else if (!texto(envoltorio, "Cabecalho/EmpCK").equals(md5(empCK + itens.get(0)[0].trim())))
		{
			// Only the first item's Documento, trimmed, is hashed with EmpCK; later items in the
			// same call are not checked against it.
			r = new Resposta(importacao ? "173" : "203", "Chave de acesso da empresa invalida");
		}
		else
		{
			r = null;
			List<String> documentos = new ArrayList<>();
			for (String[] item : itens)
			{
				Resposta parcial = importacao ? importar(item[0]) : tratar(item[0], item[1], fragmento);
				// The first item's reply is kept unless a later item is not 100, so the last
				// failure decides the code; the documents of all items go out only when the final
				// code is 100.
				if (!parcial.codigo().equals("100") || r == null)
				{
					r = parcial;
				}
				documentos.addAll(parcial.documentos());
			}
			if (r.codigo().equals("100"))
			{
				r = new Resposta("100", r.descricao(), documentos);
			}
		}
		return envelope(metodo, r);
	}

	private Resposta tratar(String documento, String parametros, boolean fragmento)
	{
		Element raiz;
		try
		{
			raiz = ler(documento);
		}
		catch (Exception e)
		{
			return new Resposta("243", "Rejeicao: XML mal formado");
		}
		switch (raiz.getLocalName())
		{
			case "teste":
				return new Resposta("999", "Servico em operacao");
			case "NFe":
				return emitir(raiz, documento, parametros, fragmento);
			case "EnvioEvento":
				return evento(raiz, fragmento);
			case "Inutilizacao":
				return inutilizar(raiz, fragmento);
			case "DescartarDocumento":
				return processado(documentoNota(descartar(texto(raiz, "CNPJ_emit"), texto(raiz, "Serie"), texto(raiz, "Numero"),
						texto(raiz, "tpAmb"), "Descarte de documento"), false, "", fragmento));
			case "Consulta":
				return consultar(raiz, parametros);
			case "Envio":
				if (texto(raiz, "ModeloDocumento").equals("NFSe"))
				{
					return emitirNFSe(raiz, documento, fragmento);
				}
				break;
			default:
				break;
		}
		return new Resposta("215", "Rejeicao: Falha no Schema XML - documento " + raiz.getLocalName() + " nao reconhecido");
	}

	private Resposta emitir(Element nfe, String documento, String parametros, boolean fragmento)
	{
		Element inf = filho(nfe, "infNFe");
		String id = inf == null ? "" : inf.getAttribute("Id");
		// Only infNFe, a 44-digit Id, ide, emit and total are looked for; unlike the real
		// authorisation, the signature and the rest of the schema are never checked.
		if (!id.matches("NFe\\d{44}") || filho(inf, "ide") == null || filho(inf, "emit") == null || filho(inf, "total") == null)
		{
			return new Resposta("215", "Rejeicao: Falha no Schema XML - infNFe, Id, ide, emit ou total ausente");
		}
		Nota n = new Nota();
		n.chave = id.substring(3);
		n.cnpj = texto(inf, "emit/CNPJ");
		n.serie = texto(inf, "ide/serie");
		n.numero = texto(inf, "ide/nNF");
		n.tpAmb = texto(inf, "ide/tpAmb");
		n.versao = inf.getAttribute("versao");
		n.xml = documento.replaceFirst("^\\s*<\\?xml[^>]*\\?>", "").trim();
		n.dhEmi = texto(inf, "ide/dhEmi");
		n.vNF = texto(inf, "total/ICMSTot/vNF");
		n.destNome = texto(inf, "dest/xNome");
		n.destDoc = primeiro(inf, "dest/CNPJ", "dest/CPF", "dest/idEstrangeiro");

		Nota anterior = notas.get(n.chave);
		// A key held only by a refused note (105) may be sent again; any other state under that
		// key is a duplicate.
		if (anterior != null && !anterior.situacao.equals("105"))
		{
			return new Resposta("204", "Rejeicao: Duplicidade de NF-e");
		}
		if (buscar(n.cnpj, n.serie, n.numero) != null)
		{
			return new Resposta("539", "Rejeicao: Duplicidade de NF-e com diferenca na Chave de Acesso");
		}

		String aamm = n.dhEmi.length() >= 7 ? n.dhEmi.substring(2, 4) + n.dhEmi.substring(5, 7) : "";
		// The 43 key digits are cUF 2, AAMM 4, CNPJ 14, mod 2, serie 3, nNF 9, tpEmis 1 and cNF 8,
		// with numeric fields padded left by zeros; aamm takes characters 2-3 and 5-6 of dhEmi.
		String campos = zeros(texto(inf, "ide/cUF"), 2) + aamm + zeros(n.cnpj, 14) + zeros(texto(inf, "ide/mod"), 2)
				+ zeros(n.serie, 3) + zeros(n.numero, 9) + texto(inf, "ide/tpEmis") + zeros(texto(inf, "ide/cNF"), 8);
		if (digito(n.chave.substring(0, 43)) != n.chave.charAt(43) - '0')
		{
			rejeitar(n, "Rejeicao: 253 - Digito Verificador da chave de acesso composta invalida");
		}
		else if (!campos.equals(n.chave.substring(0, 43)) || !texto(inf, "ide/cDV").equals(n.chave.substring(43)))
		{
			rejeitar(n, "Rejeicao: 502 - Erro na Chave de Acesso - Campo Id nao corresponde a concatenacao dos campos correspondentes");
		}
		else if (inutilizada(n.cnpj, n.serie, n.numero))
		{
			rejeitar(n, "Rejeicao: 206 - NF-e ja esta inutilizada na Base de dados da SEFAZ");
		}
		else
		{
			n.situacao = "100";
			n.descricao = "Autorizado o uso da NF-e";
			n.protocolo = protocolo(n.tpAmb, n.chave.substring(0, 2));
			n.dhAut = agora();
			n.digest = digest(texto(nfe, "infNFeSupl/qrCode"), n.xml);
		}
		// A number refused before is free again: the earlier refusal is dropped.
		notas.values().removeIf(x -> x.situacao.equals("105") && x.cnpj.equals(n.cnpj) && mesmoNumero(x.numero, n.numero)
				&& mesmaSerie(x.serie, n.serie));
		// Refused notes are stored too, with situacao 105, so buscar skips them and a later send
		// of that number is not a 539 duplicate.
		notas.put(n.chave, n);

		// A resend in contingency may name the note it replaces: that one is discarded.
		if (n.situacao.equals("100") && parametros.contains("<SubstituirDocumento>"))
		{
			descartar(valorTag(parametros, "CNPJ_emit"), valorTag(parametros, "serie"), valorTag(parametros, "nNF"), n.tpAmb,
					"Substituida pela NF-e " + n.chave);
		}
		return processado(documentoNota(n, false, "", fragmento));
	}

	private void rejeitar(Nota n, String motivo)
	{
		n.situacao = "105";
		n.descricao = motivo;
	}

	private Resposta evento(Element envio, boolean fragmento)
	{
		Element ev = filho(envio, "Evento");
		if (ev == null || !texto(ev, "EveInf/EveTp").equals("110111"))
		{
			return new Resposta("215", "Rejeicao: Falha no Schema XML - evento ausente ou diferente de cancelamento (110111)");
		}
		String chave = texto(ev, "ChaAcesso");
		Nota n = chave.isEmpty() ? buscar(texto(ev, "NtfCnpjEmissor"), texto(ev, "NtfSerie"), texto(ev, "NtfNumero")) : notas.get(chave);
		String prot = texto(ev, "EveInf/Evedet/EvenProt");
		String motivo = n == null || n.situacao.equals("105") ? "Rejeicao: 217 - NF-e nao consta na base de dados da SEFAZ"
				: n.situacao.equals("101") ? "Rejeicao: 218 - NF-e ja esta cancelada na base de dados da SEFAZ"
				: !prot.isEmpty() && !prot.equals(n.protocolo) ? "Rejeicao: 222 - Protocolo de Autorizacao de Uso difere do cadastrado"
				: null;
		if (motivo != null)
		{
			Nota recusa = new Nota();
			recusa.chave = chave.isEmpty() && n != null ? n.chave : chave;
			recusa.numero = texto(ev, "NtfNumero");
			recusa.serie = texto(ev, "NtfSerie");
			recusa.situacao = "105";
			recusa.descricao = motivo;
			return processado(documentoNota(recusa, false, "", fragmento));
		}
		cancelar(n, texto(ev, "EveInf/Evedet/EvexJust"));
		return processado(documentoNota(n, false, "", fragmento));
	}

	private void cancelar(Nota n, String justificativa)
	{
		String dh = agora();
		n.situacao = "101";
		n.descricao = "Cancelamento de NF-e homologado";
		n.protCanc = protocolo(n.tpAmb, n.chave.substring(0, 2));
		n.evento = "<procEventoNFe versao=\"1.00\" xmlns=\"" + NS_NFE + "\"><evento versao=\"1.00\"><infEvento Id=\"ID110111"
				+ n.chave + "01\">" + tag("cOrgao", n.chave.substring(0, 2)) + tag("tpAmb", n.tpAmb) + tag("CNPJ", n.cnpj)
				+ tag("chNFe", n.chave) + tag("dhEvento", dh) + tag("tpEvento", "110111") + tag("nSeqEvento", "1")
				+ tag("verEvento", "1.00") + "<detEvento versao=\"1.00\">" + tag("descEvento", "Cancelamento")
				+ tag("nProt", n.protocolo) + tag("xJust", justificativa) + "</detEvento></infEvento></evento>"
				+ "<retEvento versao=\"1.00\"><infEvento>" + tag("tpAmb", n.tpAmb) + tag("verAplic", "InvoicyStandIn")
				+ tag("cOrgao", n.chave.substring(0, 2)) + tag("cStat", "135")
				+ tag("xMotivo", "Evento registrado e vinculado a NF-e") + tag("chNFe", n.chave) + tag("tpEvento", "110111")
				+ tag("nSeqEvento", "1") + tag("dhRegEvento", dh) + tag("nProt", n.protCanc)
				+ "</infEvento></retEvento></procEventoNFe>";
	}

	private Resposta inutilizar(Element inut, boolean fragmento)
	{
		String cnpj = texto(inut, "CnpjEmissor"), serie = texto(inut, "Serie");
		String ini = texto(inut, "NumeroInicial"), fim = texto(inut, "NumeroFinal");
		if (cnpj.isEmpty() || !serie.matches("\\d{1,3}") || !ini.matches("\\d{1,9}") || !fim.matches("\\d{1,9}")
				|| Long.parseLong(ini) > Long.parseLong(fim))
		{
			return new Resposta("215", "Rejeicao: Falha no Schema XML - faixa de inutilizacao invalida");
		}
		Nota n = new Nota();
		n.cnpj = cnpj;
		n.serie = serie;
		n.numero = ini;
		n.tpAmb = texto(inut, "tpAmb");
		for (long i = Long.parseLong(ini); i <= Long.parseLong(fim) && n.situacao == null; i++)
		{
			if (buscar(cnpj, serie, String.valueOf(i)) != null)
			{
				rejeitar(n, "Rejeicao: 241 - Um numero da faixa ja foi utilizado");
			}
			else if (inutilizada(cnpj, serie, String.valueOf(i)))
			{
				rejeitar(n, "Rejeicao: 256 - Uma NF-e da faixa ja esta inutilizada na Base de dados da SEFAZ");
			}
		}
		if (n.situacao == null)
		{
			inutilizar(n, fim);
		}
		return processado(documentoNota(n, false, "", fragmento));
	}

	private void inutilizar(Nota n, String fim)
	{
		n.situacao = "102";
		n.descricao = "Inutilizacao de numero homologado";
		n.protocolo = protocolo(n.tpAmb, "");
		n.dhAut = agora();
		inutilizadas.add(new String[] { n.cnpj, String.valueOf(Integer.parseInt(n.serie)), n.numero, fim });
	}

	/** Discard of note cnpj/serie/numero: an authorised note is cancelled, a free number inutilised. */
	private Nota descartar(String cnpj, String serie, String numero, String tpAmb, String motivo)
	{
		Nota n = buscar(cnpj, serie, numero);
		if (n != null)
		{
			if (n.situacao.equals("100"))
			{
				cancelar(n, motivo);
			}
			return n;
		}
		n = new Nota();
		n.cnpj = cnpj;
		n.serie = serie;
		n.numero = numero;
		n.tpAmb = tpAmb;
		if (!serie.matches("\\d{1,3}") || !numero.matches("\\d{1,9}"))
		{
			rejeitar(n, "Rejeicao: 215 - Numero ou serie invalidos");
		}
		else if (inutilizada(cnpj, serie, numero))
		{
			n.situacao = "102";
			n.descricao = "Inutilizacao de numero homologado";
		}
		else
		{
			inutilizar(n, numero);
		}
		return n;
	}

	private Resposta consultar(Element c, String parametros)
	{
		String modelo = texto(c, "ModeloDocumento"), cnpj = texto(c, "CnpjEmissor"), serie = texto(c, "Serie");
		String chave = texto(c, "ChaveAcesso"), dataIni = texto(c, "DataEmissaoInicial"), dataFim = texto(c, "DataEmissaoFinal");
		String ini = texto(c, "NumeroInicial"), fim = texto(c, "NumeroFinal");
		if (!ini.matches("\\d{1,9}") || !fim.matches("\\d{1,9}"))
		{
			return new Resposta("215", "Rejeicao: Falha no Schema XML - NumeroInicial ou NumeroFinal invalido");
		}
		long nIni = Long.parseLong(ini), nFim = Long.parseLong(fim);
		// An NFCe consult with no key, no date and range 0 to 0 is the service query: it answers
		// the time, NTEmVigor and certificate validity instead of notes.
		if (modelo.equals("NFCe") && chave.isEmpty() && dataIni.isEmpty() && nIni == 0 && nFim == 0)
		{
			return processado(documentoServico(modelo));
		}
		List<String> achados = new ArrayList<>();
		for (Nota n : (modelo.equals("NFSe") ? nfses : notas).values())
		{
			String valor = modelo.equals("NFSe") ? n.rps : n.numero;
			long numero = valor.matches("\\d{1,15}") ? Long.parseLong(valor) : -1;
			// The filters apply in order of priority: the key; else the date range, compared as
			// text on the first 19 characters of dhEmi; else the number range with an optional
			// series. The CNPJ filter below applies to all three.
			boolean confere = !chave.isEmpty() ? chave.equals(n.chave)
					: !dataIni.isEmpty() ? n.dhEmi.length() >= 19 && n.dhEmi.substring(0, 19).compareTo(dataIni) >= 0
							&& n.dhEmi.substring(0, 19).compareTo(dataFim) <= 0
					: numero >= nIni && numero <= nFim && (serie.isEmpty() || mesmaSerie(serie, n.serie));
			if (confere && (cnpj.isEmpty() || cnpj.equals(n.cnpj)))
			{
				achados.add(documentoNota(n, true, parametros, false));
			}
		}
		if (achados.isEmpty())
		{
			return new Resposta("217", "Nenhum documento localizado para a consulta");
		}
		return new Resposta("100", "Consulta realizada", achados);
	}

	private Resposta emitirNFSe(Element envio, String documento, boolean fragmento)
	{
		Element rps = filho(envio, "RPS");
		String prestador = primeiro(rps, "Prestador/CNPJ_prest", "Prestador/CPF_prest");
		String numeroRps = texto(rps, "RPSNumero"), serie = texto(rps, "RPSSerie");
		if (rps == null || prestador.isEmpty() || !numeroRps.matches("\\d{1,15}") || filho(rps, "Servico") == null)
		{
			return new Resposta("215", "Rejeicao: Falha no Schema XML - RPS, RPSNumero, Prestador ou Servico ausente");
		}
		String id = prestador + "|" + serie + "|" + Long.parseLong(numeroRps);
		Nota n = nfses.get(id);
		if (n == null)
		{
			n = new Nota();
			n.modelo = "NFSe";
			n.cnpj = prestador;
			n.serie = serie;
			n.rps = numeroRps;
			// NFS-e numbers count per provider, so the third RPS of one CNPJ gets 3; a repeated
			// provider, series and RPS returns the stored note unchanged.
			n.numero = String.valueOf(nfses.values().stream().filter(x -> x.cnpj.equals(prestador)).count() + 1);
			n.tpAmb = texto(rps, "tpAmb");
			n.xml = documento;
			n.dhEmi = texto(rps, "dEmis");
			n.vNF = texto(rps, "Servico/Valores/ValServicos");
			n.destDoc = primeiro(rps, "Tomador/TomaCNPJ", "Tomador/TomaCPF");
			n.destNome = texto(rps, "Tomador/TomaRazaoSocial");
			n.situacao = "100";
			n.descricao = "Autorizado o uso da NFS-e";
			// The first two digits of cMun give the state code; the appended 00 keeps substring
			// from failing when cMun is empty or one digit long.
			n.protocolo = protocolo(n.tpAmb, (texto(rps, "Prestador/enderPrest/cMun") + "00").substring(0, 2));
			n.dhAut = agora();
			nfses.put(id, n);
		}
		return processado(documentoNota(n, false, "", fragmento));
	}

	/** SAT upload: the CF-e (or its cancel) is kept by key. */
	private Resposta importar(String documento)
	{
		Element raiz;
		try
		{
			raiz = ler(documento);
		}
		catch (Exception e)
		{
			return new Resposta("243", "Rejeicao: XML mal formado");
		}
		Element inf = filho(raiz, "infCFe");
		String id = inf == null ? "" : inf.getAttribute("Id");
		boolean cancelamento = raiz.getLocalName().equals("CFeCanc");
		if (!(cancelamento || raiz.getLocalName().equals("CFe")) || !id.matches("CFe\\d{44}")
				|| (cancelamento && !inf.getAttribute("chCanc").matches("CFe\\d{44}")))
		{
			return new Resposta("215", "Rejeicao: Falha no Schema XML - CFe/infCFe Id ausente ou invalido");
		}
		// Characters 3 to 45 of the Id are the 43 key digits, and character 46 is their check
		// digit.
		if (digito(id.substring(3, 46)) != id.charAt(46) - '0')
		{
			return new Resposta("215", "Rejeicao: Digito verificador da chave do CF-e invalido");
		}
		cfes.put(id.substring(3), documento);
		if (cancelamento)
		{
			cfesCancelados.add(inf.getAttribute("chCanc").substring(3));
		}
		return new Resposta("100", cancelamento ? "Cancelamento de CF-e importado" : "CF-e importado");
	}

	private static Resposta processado(String documento)
	{
		return new Resposta("100", "Documento processado", new ArrayList<>(List.of(documento)));
	}

	/**
	 * The Documento of a note. Children 0-11 keep this order (NFCe.retornaConfHora reads child 11
	 * as a date); a consult adds DocXML and Eventos, an answer to a send adds DocXMLBase64.
	 */
	private String documentoNota(Nota n, boolean consulta, String parametros, boolean fragmento)
	{
		boolean cancelada = n.situacao.equals("101");
		StringBuilder d = new StringBuilder();
		d.append(tag("DocModelo", n.modelo)).append(tag("DocNumero", n.numero)).append(tag("DocSerie", n.serie));
		d.append(tag("DocChaAcesso", n.chave)).append(tag("DocProtocolo", cancelada ? n.protCanc : n.protocolo));
		d.append(tag("DocDigestValue", n.digest)).append(tag("DocSitCodigo", n.situacao));
		d.append(tag("DocSitDescricao", n.descricao));
		d.append("<Situacao>").append(tag("SitCodigo", n.situacao)).append(tag("SitDescricao", n.descricao)).append("</Situacao>");
		d.append("<Resumo>").append(tag("DocDataEmissao", n.dhEmi)).append(tag("DocCNPJDestinatario", n.destDoc));
		d.append(tag("DocNomeDestinatario", n.destNome)).append(tag("DocVlrTotal", n.vNF)).append("</Resumo>");
		d.append(tag("DocDhAut", n.dhAut)).append(tag("dhRecbto", n.dhAut));
		if (!n.protocolo.isEmpty() && !n.chave.isEmpty() || n.modelo.equals("NFSe"))
		{
			if (!parametros.contains("<XMLLink>N</XMLLink>"))
			{
				d.append(tag("DocXMLLink", endereco() + "?chave=" + (n.chave.isEmpty() ? n.cnpj + "-" + n.rps : n.chave)));
			}
			// A send answer for a cancelled note carries the cancel event; other send answers and
			// every consult carry nfeProc; an NFS-e carries no XML.
			String xml = n.modelo.equals("NFSe") ? "" : cancelada && !consulta ? n.evento : nfeProc(n);
			if (!xml.isEmpty() && !(consulta && parametros.contains("<XMLCompleto>N</XMLCompleto>")))
			{
				d.append(tag(consulta ? "DocXML" : "DocXMLBase64", base64(xml)));
			}
		}
		if (consulta)
		{
			d.append("<Eventos>");
			if (cancelada && !parametros.contains("<Eventos>N</Eventos>"))
			{
				d.append("<EventosItem>").append(tag("DocEveTp", "110111")).append(tag("DocEveProtocolo", n.protCanc));
				d.append(tag("DocEveXML", base64(n.evento))).append("</EventosItem>");
			}
			d.append("</Eventos>");
		}
		return fragmento ? d.toString() : "<Documento>" + d + "</Documento>";
	}

	/** Answer to the unfiltered consult (date/time, NT in force, certificate validity). */
	private String documentoServico(String modelo)
	{
		Nota n = new Nota();
		n.modelo = modelo;
		n.serie = n.numero = "";
		n.situacao = "107";
		n.descricao = "Servico em Operacao";
		n.dhAut = agora();
		String d = documentoNota(n, false, "", true);
		return "<Documento>" + d + tag("NTEmVigor", NT_EM_VIGOR)
				+ tag("CertDtaVencimento", vencimentoCertificado.toString())
				+ tag("CertDiasValido", String.valueOf(ChronoUnit.DAYS.between(LocalDate.now(), vencimentoCertificado)))
				+ "</Documento>";
	}

	private static String nfeProc(Nota n)
	{
		return "<nfeProc versao=\"" + n.versao + "\" xmlns=\"" + NS_NFE + "\">" + n.xml + "<protNFe versao=\"" + n.versao
				+ "\"><infProt>" + tag("tpAmb", n.tpAmb) + tag("verAplic", "InvoicyStandIn") + tag("chNFe", n.chave)
				+ tag("dhRecbto", n.dhAut) + tag("nProt", n.protocolo) + tag("digVal", n.digest) + tag("cStat", n.situacao)
				+ tag("xMotivo", n.descricao) + "</infProt></protNFe></nfeProc>";
	}

	private Nota buscar(String cnpj, String serie, String numero)
	{
		for (Nota n : notas.values())
		{
			if (n.cnpj.equals(cnpj) && mesmaSerie(serie, n.serie) && mesmoNumero(numero, n.numero) && !n.situacao.equals("105"))
			{
				return n;
			}
		}
		return null;
	}

	private boolean inutilizada(String cnpj, String serie, String numero)
	{
		for (String[] faixa : inutilizadas)
		{
			if (faixa[0].equals(cnpj) && mesmaSerie(serie, faixa[1]) && numero.matches("\\d{1,9}")
					&& Long.parseLong(numero) >= Long.parseLong(faixa[2]) && Long.parseLong(numero) <= Long.parseLong(faixa[3]))
			{
				return true;
			}
		}
		return false;
	}

	private static boolean mesmaSerie(String a, String b)
	{
		return a.matches("\\d{1,3}") && b.matches("\\d{1,3}") ? Integer.parseInt(a) == Integer.parseInt(b) : a.equals(b);
	}

	private static boolean mesmoNumero(String a, String b)
	{
		return a.matches("\\d{1,15}") && b.matches("\\d{1,15}") ? Long.parseLong(a) == Long.parseLong(b) : a.equals(b);
	}

	/** 15 digits: environment, state, year, sequence. */
	private String protocolo(String tpAmb, String cUF)
	{
		// The protocol is the tpAmb digit (2 when absent), then cUF padded to 2 (00 when empty),
		// the year's last two digits and the sequence in 10 digits, so the seventh call ends in
		// 0000000007. sequencia lives only as long as the instance.
		return (tpAmb.matches("\\d.*") ? tpAmb.substring(0, 1) : "2") + zeros(cUF.isEmpty() ? "0" : cUF, 2)
				+ String.format("%02d%010d", LocalDate.now().getYear() % 100, ++sequencia);
	}

	/** The digest the note carries in its QR code (digVal, hex of the Base64 text), else SHA-1 of the note. */
	private static String digest(String qrCode, String xml)
	{
		// With no digVal parameter, replaceFirst returns the text unchanged, which the equals test
		// catches; an odd digit count also falls back to SHA-1.
		String hex = qrCode.replaceFirst(".*[?&]digVal=([0-9a-fA-F]+).*", "$1");
		if (!hex.equals(qrCode) && hex.length() % 2 == 0)
		{
			byte[] bytes = new byte[hex.length() / 2];
			for (int i = 0; i < bytes.length; i++)
			{
				bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			return new String(bytes, StandardCharsets.ISO_8859_1);
		}
		try
		{
			return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(xml.getBytes(StandardCharsets.UTF_8)));
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Check digit of a 43-digit key: weights 2..9 from the right, mod 11, remainders 0 and 1 give 0. */
	private static int digito(String chave)
	{
		// For 123: 3×2 + 2×3 + 1×4 = 16, 16 mod 11 = 5, so the digit is 11 − 5 = 6; after weight 9
		// the next weight is 2 again.
		int soma = 0, peso = 2;
		for (int i = chave.length() - 1; i >= 0; i--)
		{
			soma += (chave.charAt(i) - '0') * peso;
			peso = peso == 9 ? 2 : peso + 1;
		}
		int resto = soma % 11;
		return resto < 2 ? 0 : 11 - resto;
	}

	/** MD5 as Utils.gerarMD5 writes it: 32 lowercase hex digits of the UTF-8 bytes. */
	private static String md5(String texto)
	{
		try
		{
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(texto.getBytes(StandardCharsets.UTF_8)))
			{
				hex.append(String.format("%02x", b & 0xFF));
			}
			return hex.toString();
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static String zeros(String valor, int tamanho)
	{
		// zeros("7", 3) gives 007; text that is not all digits, or is longer than tamanho, comes
		// back as is.
		return valor.matches("\\d{1," + tamanho + "}") ? "0".repeat(tamanho - valor.length()) + valor : valor;
	}

	private static String agora()
	{
		return ZonedDateTime.now().withNano(0).format(DATA_HORA);
	}

	private static String base64(String texto)
	{
		return Base64.getEncoder().encodeToString(texto.getBytes(StandardCharsets.UTF_8));
	}

	private static String valorTag(String xml, String nome)
	{
		int ini = xml.indexOf("<" + nome + ">"), fim = xml.indexOf("</" + nome + ">");
		return ini < 0 || fim < ini ? "" : xml.substring(ini + nome.length() + 2, fim).trim();
	}

	private static String tag(String nome, String valor)
	{
		return "<" + nome + ">" + escapar(valor == null ? "" : valor) + "</" + nome + ">";
	}

	private static String escapar(String texto)
	{
		return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String envelope(String metodo, Resposta r)
	{
		StringBuilder x = new StringBuilder();
		x.append('<').append(metodo).append("Response xmlns=\"InvoiCy\"><Invoicyretorno><Mensagem><MensagemItem>");
		x.append(tag("Codigo", r.codigo())).append(tag("Descricao", r.descricao())).append("<Documentos>");
		for (String documento : r.documentos())
		{
			x.append("<DocumentosItem>").append(tag("Documento", documento)).append("</DocumentosItem>");
		}
		x.append("</Documentos></MensagemItem></Mensagem></Invoicyretorno></").append(metodo).append("Response>");
		return soap(x.toString());
	}

	private static String falha(String codigo, String texto)
	{
		return soap("<soap:Fault>" + tag("faultcode", codigo) + tag("faultstring", texto) + "</soap:Fault>");
	}

	private static String soap(String corpo)
	{
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body>" + corpo + "</soap:Body></soap:Envelope>";
	}

	private static Element ler(String xml) throws Exception
	{
		DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
		fabrica.setNamespaceAware(true);
		DocumentBuilder leitor = fabrica.newDocumentBuilder();
		leitor.setErrorHandler(new DefaultHandler());
		return leitor.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
	}

	/** First child element with that local name (any name when null), or null. */
	private static Element filho(Element pai, String nome)
	{
		for (Node no = pai == null ? null : pai.getFirstChild(); no != null; no = no.getNextSibling())
		{
			if (no instanceof Element && (nome == null || nome.equals(no.getLocalName())))
			{
				return (Element) no;
			}
		}
		return null;
	}

	private static List<Element> filhos(Element pai, String nome)
	{
		List<Element> lista = new ArrayList<>();
		for (Node no = pai == null ? null : pai.getFirstChild(); no != null; no = no.getNextSibling())
		{
			if (no instanceof Element && nome.equals(no.getLocalName()))
			{
				lista.add((Element) no);
			}
		}
		return lista;
	}

	/** Text of the first of those paths below pai that has any, "" when none has. */
	private static String primeiro(Element pai, String... caminhos)
	{
		for (String caminho : caminhos)
		{
			String valor = texto(pai, caminho);
			if (!valor.isEmpty())
			{
				return valor;
			}
		}
		return "";
	}

	/** Text of the element at a "a/b/c" path below pai, "" when absent. */
	private static String texto(Element pai, String caminho)
	{
		Element e = pai;
		for (String parte : caminho.split("/"))
		{
			e = filho(e, parte);
		}
		return e == null ? "" : e.getTextContent().trim();
	}
}
