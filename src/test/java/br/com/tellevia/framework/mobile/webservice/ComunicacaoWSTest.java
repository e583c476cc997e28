package br.com.tellevia.framework.mobile.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import br.com.tellevia.framework.mobile.TelleviaMobile;
import br.com.tellevia.framework.mobile.exception.TelleviaException;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Envio do CF-e SAT ao WS (ComunicacaoWS sobre o ksoap2) contra um servico de teste em
 * 127.0.0.1 que guarda o pedido e responde o que o teste manda.
 */
@RunWith(RobolectricTestRunner.class)
public class ComunicacaoWSTest
{
	private static final String CFE = "<CFe><infCFe><ide><nserieSAT>900004019</nserieSAT><nCFe>000123</nCFe></ide></infCFe></CFe>";

	private HttpServer servidor;
	private volatile int codigoHttp;
	private volatile String resposta;
	private volatile String acao;
	private volatile String pedido;

	@Before
	public void setUp() throws Exception
	{
		servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		servidor.createContext("/ws", troca -> {
			acao = troca.getRequestHeaders().getFirst("SOAPAction");
			pedido = new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] corpo = resposta.getBytes(StandardCharsets.UTF_8);
			troca.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			troca.sendResponseHeaders(codigoHttp, corpo.length);
			try (OutputStream saida = troca.getResponseBody())
			{
				saida.write(corpo);
			}
		});
		servidor.start();

		TelleviaMobile tm = TelleviaMobile.inicializar(RuntimeEnvironment.getApplication(), "@SOCKET(HOST=127.0.0.1;PORT=9)");
		assertEquals(1, tm.RegAlterarValor_NFCe("CONFIGURACAO\\EmpPK", "PK123"));
		assertEquals(1, tm.RegAlterarValor_NFCe("CONFIGURACAO\\EmpCK", "CK456"));
		assertEquals(1, tm.RegAlterarValor_NFCe("CONFIGURACAO\\TipoAmbiente", "2"));
		assertEquals(1, tm.RegAlterarValor_NFCe("EMIT\\CNPJ", "61099008000141"));
		assertEquals(1, tm.RegAlterarValor_NFCe("CONFIGURACAO\\EnderecoServidor",
				"http://127.0.0.1:" + servidor.getAddress().getPort() + "/ws"));
	}

	@After
	public void tearDown()
	{
		servidor.stop(0);
	}

	private static String envelope(String corpo)
	{
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><Importacao.ExecuteResponse xmlns=\"InvoiCy\"><Invoicyretorno>" + corpo
				+ "</Invoicyretorno></Importacao.ExecuteResponse></soap:Body></soap:Envelope>";
	}

	@Test
	public void envioSatLevaCabecalhoEDocumentoELeRespostaAninhada()
	{
		ComunicacaoWS ws = new ComunicacaoWS();
		codigoHttp = 200;
		resposta = envelope("<Mensagem><MensagemItem><Codigo>100</Codigo><Descricao>Documento recebido</Descricao></MensagemItem></Mensagem>");
		assertEquals(1, ws.fnEnviarXmlSat(CFE, RuntimeEnvironment.getApplication(), 5000));
		assertTrue(acao, acao.contains("InvoiCyaction/ARECEPCAO.Execute"));
		assertTrue(pedido, pedido.contains("<EmpPK>PK123</EmpPK>"));
		assertTrue(pedido, pedido.contains("<EmpCNPJ>61099008000141</EmpCNPJ>"));
		assertTrue(pedido, pedido.contains("<Documento>&lt;CFe&gt;&lt;infCFe&gt;"));

		codigoHttp = 200;
		resposta = envelope("<Erro>sem mensagem</Erro>");
		RuntimeException semMensagem = assertThrows(RuntimeException.class,
				() -> ws.fnEnviarXmlSat(CFE, RuntimeEnvironment.getApplication(), 5000));
		assertEquals("illegal property: Mensagem", semMensagem.getMessage());

		codigoHttp = 500;
		resposta = "falha";
		TelleviaException http500 = assertThrows(TelleviaException.class,
				() -> ws.fnEnviarXmlSat(CFE, RuntimeEnvironment.getApplication(), 5000));
		assertEquals(0, http500.getCode());
	}
}
