package br.com.tellevia.framework.mobile.comunicacao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import br.com.tellevia.framework.mobile.exception.TelleviaComunicacaoException;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ImpressoraStandIn;

@RunWith(RobolectricTestRunner.class)
public class AComunicacaoTest
{
	private ImpressoraStandIn impressora;

	@Before
	public void setUp() throws Exception
	{
		impressora = ImpressoraStandIn.iniciar();
	}

	@After
	public void tearDown() throws Exception
	{
		impressora.close();
	}

	private static Map<String, String> socket(int porta)
	{
		Map<String, String> parametros = new HashMap<>();
		parametros.put("NOME", "##1");
		parametros.put("TIPO", "SOCKET");
		parametros.put("HOST", "127.0.0.1");
		parametros.put("PORT", String.valueOf(porta));
		parametros.put("TIMEOUT", "200000");
		return parametros;
	}

	@Test
	public void socketLeStatusOnlineDaImpressora() throws Exception
	{
		AComunicacao comm = AComunicacao.getComunicacao(RuntimeEnvironment.getApplication(), socket(impressora.porta()));
		comm.iniciar();
		assertTrue(comm.escreverDados("\u0010\u0004\u0001"));
		char[] retorno = new char[5];
		assertTrue(comm.lerDados(retorno));
		assertEquals(22, retorno[0]);
		comm.fechar();
	}

	@Test
	public void socketSemOuvinteFalha() throws Exception
	{
		int livre;
		try (ServerSocket s = new ServerSocket(0))
		{
			livre = s.getLocalPort();
		}
		AComunicacao comm = AComunicacao.getComunicacao(RuntimeEnvironment.getApplication(), socket(livre));
		assertThrows(TelleviaComunicacaoException.class, comm::iniciar);
	}
}
