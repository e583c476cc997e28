package br.com.tellevia.framework.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import static br.com.tellevia.framework.mobile.ApoioTestes.bmp;
import static br.com.tellevia.framework.mobile.ApoioTestes.impresso;
import static br.com.tellevia.framework.mobile.ApoioTestes.socket;

import android.content.Context;

import br.com.tellevia.framework.mobile.exception.TelleviaComunicacaoException;
import br.com.tellevia.framework.mobile.exception.TelleviaECFException;
import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.ReinicioRegistros;
import br.com.tellevia.framework.mobile.log.TelleviaLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ImpressoraStandIn;

/**
 * Trabalhos de impressora do TelleviaMobile (configuracao, comandos e respostas, quadros FS,
 * bitmap promocional, log em memoria) como um chamador os usa, pelo @SOCKET ao stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TelleviaMobileImpressoraTest
{
	private static final String DLE_EOT_1 = "\u0010\u0004\u0001";

	private ImpressoraStandIn impressora;
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception
	{
		impressora = ImpressoraStandIn.iniciar();
		ReinicioRegistros.reiniciar();
	}

	@After
	public void tearDown() throws Exception
	{
		impressora.close();
	}

	@Test
	public void inicializarAceitaCadaFormaDeConfiguracaoERecusaAMalFormada()
	{
		/* @FRAMEWORK antes do link, com ';', ou depois dele, sem */
		String socket = socket(impressora);
		TelleviaMobile[] fachadas = {
				TelleviaMobile.inicializar("CAIXA", "@FRAMEWORK(TRATAEXCECAO=TRUE;TIMEOUTWS=500);" + socket),
				TelleviaMobile.inicializar(ctx, socket + "@FRAMEWORK(FECHARCOMUNICACAO=TRUE)")};
		for (TelleviaMobile tm : fachadas)
		{
			assertEquals(0, tm.iniciarComunicacao());
			assertEquals(String.valueOf(impressora.porta()), tm.retornarParametroComunicacao("PORT"));
			assertEquals(0, tm.fecharComunicacao());
		}
		assertEquals("TRUE", fachadas[0].retornarParametroFramework("TRATAEXCECAO"));
		assertEquals(500, fachadas[0].getTimeout());
		assertEquals("TRUE", fachadas[1].retornarParametroFramework("FECHARCOMUNICACAO"));

		/* sem '@', sem PORT, LOGMEMORIA nao numerico: null sem TRATAEXCECAO=TRUE, excecao com ele */
		assertNull(TelleviaMobile.inicializar("SOCKET(HOST=127.0.0.1;PORT=1)"));
		assertNull(TelleviaMobile.inicializar("@FRAMEWORK(TRATAEXCECAO=FALSE);@SOCKET(HOST=127.0.0.1)"));
		assertThrows(TelleviaComunicacaoException.class,
				() -> TelleviaMobile.inicializar("@FRAMEWORK(TRATAEXCECAO=TRUE);@SOCKET(HOST=127.0.0.1)"));
		assertNull(TelleviaMobile.inicializar("@FRAMEWORK(LOGMEMORIA=x)"));
		TelleviaException e = assertThrows(TelleviaException.class,
				() -> TelleviaMobile.inicializar("@FRAMEWORK(TRATAEXCECAO=TRUE;LOGMEMORIA=x)"));
		assertTrue(e.getMessage().startsWith("Nao pode construir a fachada"));
	}

	@Test
	public void confParametrosCriaOLinkEReconectaEmOutraPorta() throws Exception
	{
		try (ImpressoraStandIn outra = new ImpressoraStandIn())
		{
			TelleviaMobile tm = TelleviaMobile.inicializar(ctx, "@FRAMEWORK(TRATAEXCECAO=FALSE)");
			assertEquals(-1, tm.iniciarComunicacao());
			assertEquals(0, tm.confParametros(socket(impressora)));
			assertEquals(0, tm.enviarComando("A"));
			assertEquals(0, tm.confParametros("@SOCKET(PORT=" + outra.porta() + ")"));
			assertEquals(0, tm.enviarComando("B"));
			assertEquals("A", impresso(impressora, "A"));
			assertEquals("B", impresso(outra, "B"));
			assertEquals(0, tm.fecharComunicacao());

			/* a reconexao de confParametros falha numa porta sem ouvinte */
			assertEquals(-1, tm.confParametros("@SOCKET(PORT=" + impressoraFechada() + ")"));
		}
	}

	private static int impressoraFechada() throws IOException
	{
		ImpressoraStandIn fechada = new ImpressoraStandIn();
		fechada.close();
		return fechada.porta();
	}

	@Test
	public void enviarResponderComandoRecebeARespostaDaImpressora()
	{
		TelleviaMobile tm = TelleviaMobile.inicializar(ctx, socket(impressora));
		char[] resposta = new char[5];
		assertEquals(0, tm.enviarResponderComando(DLE_EOT_1, resposta));
		assertEquals("\u0016    ", new String(resposta));
		/* sem resposta: a leitura espera TIMEOUT ms */
		assertEquals(0, tm.confParametros("@SOCKET(TIMEOUT=500)"));
		impressora.responde = false;
		assertEquals(-1, tm.enviarResponderComando(DLE_EOT_1, resposta));
		tm.fecharComunicacao();
	}

	@Test
	public void enviarComandoDualTrocaAsMarcacoesPelosComandos() throws Exception
	{
		TelleviaMobile tm = TelleviaMobile.inicializar(ctx, socket(impressora));
		assertEquals(0, tm.enviarComandoDual("<ce><b>Oi</b></ce><l>x</l><s>s</s><c>c</c>"));
		String esperado = "\u001bj\u0001\u0011Oi\u0013\u001bj\u0000\nx\u001b-\u0001s\u001b-\u0000\u000fc\u0012";
		assertEquals(esperado, impresso(impressora, esperado));
		tm.fecharComunicacao();
	}

	@Test
	public void retornarParametrosLeFrameworkEComunicacao()
	{
		TelleviaMobile tm = TelleviaMobile.inicializar(ctx, "@FRAMEWORK(TRATAEXCECAO=FALSE);" + socket(impressora));
		String[] valores = new String[4];
		assertEquals(0, tm.retornarParametros("@FRAMEWORK(TRATAEXCECAO,TIMEOUTWS);@SOCKET(PORT,TIMEOUT)", valores));
		assertArrayEquals(new String[] {"FALSE", "10000", String.valueOf(impressora.porta()), "2000"}, valores);
		assertEquals(-1, tm.retornarParametros("@FRAMEWORK(NADA)", valores));
		assertEquals(-1, tm.retornarParametros("@SERIAL(PORTA)", valores));

		assertEquals(0, tm.confParametros("@FRAMEWORK(TRATAEXCECAO=TRUE)"));
		assertThrows(TelleviaComunicacaoException.class, () -> tm.retornarParametros("@SOCKET(NADA)", valores));
	}

	@Test
	public void quadroFSRespondidoOkOuComCodigoDeErro()
	{
		TelleviaMobile tm = TelleviaMobile.inicializar(ctx, socket(impressora));
		char[] resposta = new char[20];
		assertEquals(0, tm.enviarComando_FS_F("005ABC", resposta));
		String quadro = "\u001cF\u0005ABC";
		assertEquals(quadro + tm.checkSum(quadro), impressora.quadrosFS.get(0));
		assertTrue(new String(resposta).startsWith(":00000"));
		/* checksum: XOR dos bytes; depois de 0, 27, 28 ou 29 vem um CR */
		assertEquals("\u0003\0\0", tm.checkSum("AB"));
		assertEquals("\u001c\r\0", tm.checkSum("\u001c"));

		/* ECF compactando (setimo caractere '4'): espera o GS ACK responder '0' */
		impressora.erroFS = "000004";
		assertEquals(0, tm.enviarComando_FS_F("005ABC", resposta));
		assertTrue(new String(resposta).startsWith(":000000"));

		impressora.erroFS = "01042";
		assertEquals(0, tm.enviarComando_FS_R("001", resposta));
		assertEquals(-1, tm.enviarComando_FS_F("005ABC", resposta));
		assertEquals(0, tm.confParametros("@FRAMEWORK(TRATAEXCECAO=TRUE)"));
		TelleviaECFException e = assertThrows(TelleviaECFException.class, () -> tm.enviarComando_FS_C("005ABC", resposta));
		assertEquals(1042, e.getCode());
		tm.fecharComunicacao();
	}

	@Test
	public void bitmapPromocionalVaiNumQuadroFSC() throws Exception
	{
		/* 8 x 64 pontos: so os quatro primeiros da linha de cima pretos */
		bmp("promo.bmp", 8, 64, (x, y) -> y == 0 && x < 4);
		TelleviaMobile tm = TelleviaMobile.inicializar(ctx, socket(impressora));
		tm.eCarregarBitmapPromocional_ECF("promo.bmp", "1", "1");

		/* 216, indice, bytes+5, largura 8 e altura 64 em alto/baixo, pagina, pontos invertidos em decimal */
		StringBuilder quadro = new StringBuilder("\u001cC\u00d8" + "01" + "0069" + "000008" + "000064" + "001" + "240");
		for (int i = 1; i < 64; i++)
		{
			quadro.append("000");
		}
		assertEquals(quadro + tm.checkSum(quadro.toString()), impressora.quadrosFS.get(0));
		tm.fecharComunicacao();
	}

	@Test
	public void mostrarLogTrazAsLinhasDaFachadaEResetarLogEsvazia() throws Exception
	{
		TelleviaLogger.getReference().removeAllTraceListeners();
		TelleviaMobile tm = TelleviaMobile.inicializar(ctx, "MEMORIA", "@FRAMEWORK(LOGMEMORIA=50);" + socket(impressora));
		assertEquals(0, tm.enviarComando("Oi"));

		/* cada linha chega por uma thread do TelleviaLogger: espera as quatro da fachada */
		List<String> linhas = new ArrayList<>();
		for (int i = 0; i < 300 && linhas.size() < 4; i++)
		{
			Thread.sleep(10);
			String[] log = new String[50];
			try
			{
				tm.mostrarLog(log);
			}
			catch (TelleviaException vazio)
			{
				continue;
			}
			linhas.clear();
			for (String linha : log)
			{
				if (linha != null)
				{
					linhas.add(linha.substring(linha.indexOf(": [") + 2));
				}
			}
		}
		assertEquals(4, linhas.size());
		assertTrue(linhas.contains("[MEMORIA] - Nova Fachada criada"));
		assertTrue(linhas.contains("[MEMORIA] - enviarComando(Oi)"));
		assertTrue(linhas.contains("[MEMORIA] - enviarComando(0)"));

		assertEquals(0, tm.resetarLog());
		assertThrows(TelleviaException.class, () -> tm.mostrarLog(new String[50]));
		tm.fecharComunicacao();
	}
}
