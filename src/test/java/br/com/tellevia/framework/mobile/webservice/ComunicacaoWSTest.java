/*
 * Checks that ComunicacaoWS.fnEnviarXmlSat turns an HTTP error into a TelleviaException with code
 * 0. setUp starts a JDK HttpServer on a free loopback port whose /ws context always answers 500.
 * It then resets the registry to that URL and writes the company keys, environment and emitter
 * CNPJ. The test sends a minimal CF-e with a 5000 ms timeout and reads the code from the thrown
 * exception.
 */
package br.com.tellevia.framework.mobile.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.ReinicioRegistros;
import br.com.tellevia.framework.mobile.gne.Utils;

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
 * Envio do CF-e SAT ao WS (ComunicacaoWS) quando o servico responde com erro HTTP, contra um
 * servico de teste em 127.0.0.1 (o envio aceito esta no SatTest, pelo servico InvoiCy stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class ComunicacaoWSTest
{
	/**
	 * A minimal CF-e that carries only the SAT serial and the CF-e number.
	 */
	private static final String CFE = "<CFe><infCFe><ide><nserieSAT>900004019</nserieSAT><nCFe>000123</nCFe></ide></infCFe></CFe>";

	private HttpServer servidor;

	@Before
	public void setUp() throws Exception
	{
		// Port 0 lets the system choose a free port; the real port is read back with
		// getAddress().getPort() to build the registry URL.
		servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		servidor.createContext("/ws", troca -> {
			byte[] corpo = "falha".getBytes(StandardCharsets.UTF_8);
			troca.sendResponseHeaders(500, corpo.length);
			// Closing the response body ends the exchange, so the client receives the whole 500
			// response.
			try (OutputStream saida = troca.getResponseBody())
			{
				saida.write(corpo);
			}
		});
		servidor.start();

		/* o servico de teste antes das chaves da empresa */
		ReinicioRegistros.reiniciar("http://127.0.0.1:" + servidor.getAddress().getPort() + "/ws");
		assertEquals(1, Utils.RegAlterarValor("CONFIGURACAO\\EmpPK", "PK123", 1));
		assertEquals(1, Utils.RegAlterarValor("CONFIGURACAO\\EmpCK", "CK456", 1));
		assertEquals(1, Utils.RegAlterarValor("CONFIGURACAO\\TipoAmbiente", "2", 1));
		assertEquals(1, Utils.RegAlterarValor("EMIT\\CNPJ", "61099008000141", 1));
	}

	@After
	public void tearDown()
	{
		// stop(0) shuts the server down without waiting for open exchanges.
		servidor.stop(0);
	}

	@Test
	public void erroHttpDoServicoViraCodigoZero()
	{
		TelleviaException e = assertThrows(TelleviaException.class,
				() -> new ComunicacaoWS().fnEnviarXmlSat(CFE, RuntimeEnvironment.getApplication(), 5000));
		assertEquals(0, e.getCode());
	}
}
