package br.com.tellevia.framework.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import static br.com.tellevia.framework.mobile.ApoioTestes.bmp;
import static br.com.tellevia.framework.mobile.ApoioTestes.esperar;
import static br.com.tellevia.framework.mobile.ApoioTestes.impresso;

import android.content.Context;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.ReinicioRegistros;
import br.com.tellevia.framework.mobile.gne.Utils;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.BluetoothSocketStandIn;
import standin.ImpressoraStandIn;
import standin.InvoicyStandIn;

/**
 * TelleviaMobile pelo @BLUETOOTH a uma impressora pareada (stand-in atras do shadow do
 * BluetoothSocket): comando e resposta, reconexao, logotipo (bytes so trafegam por Bluetooth),
 * codigo de barras e status. Os dois ultimos montam a NFC-e, cuja consulta de versao vai ao
 * servico InvoiCy stand-in que ReinicioRegistros poe em CONFIGURACAO\EnderecoServidor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BluetoothSocketStandIn.class})
public class TelleviaMobileBluetoothTest
{
	private ImpressoraStandIn impressora;
	private InvoicyStandIn invoicy;
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception
	{
		ApoioTestes.parear("DRM380_0688", "DRM380_0999");
		impressora = ImpressoraStandIn.iniciar();
		invoicy = InvoicyStandIn.iniciar("PK123", "CK456");
		ReinicioRegistros.reiniciar(invoicy.endereco());
	}

	@After
	public void tearDown() throws Exception
	{
		invoicy.close();
		impressora.close();
	}

	@Test
	public void bluetoothRespondeComandoEReconectaPorConfParametros() throws Exception
	{
		TelleviaMobile tm = TelleviaMobile.inicializar(ctx, "@BLUETOOTH(NAME=DRM380_0688;TIMEOUT=200)");
		assertEquals(0, tm.iniciarComunicacao());
		char[] resposta = new char[5];
		assertEquals(0, tm.enviarResponderComando("\u0010\u0004\u0001", resposta));
		assertEquals("\u0016    ", new String(resposta));

		try (ImpressoraStandIn outra = ImpressoraStandIn.iniciar())
		{
			assertEquals(0, tm.confParametros("@BLUETOOTH(NAME=DRM380_0999)"));
			assertEquals(0, tm.enviarComando("B"));
			assertEquals("B", impresso(outra, "B"));
			assertEquals(0, tm.fecharComunicacao());
		}
	}

	/** 16 x 8 pontos, coluna da esquerda e linha de cima pretas: FS q 1 xL=2 xH yL=1 yH, coluna a coluna. */
	@Test
	public void logotipoBMPFicaGravadoNaImpressora() throws Exception
	{
		File arquivo = bmp("logo.bmp", 16, 8, (x, y) -> x == 0 || y == 0);
		TelleviaMobile tm = TelleviaMobile.inicializar(ctx, "@BLUETOOTH(ADDRESS=00:11:22:33:44:55)");
		assertEquals(1, tm.eCarregarLogoBMP(arquivo.getPath()));
		esperar(() -> impressora.logo != null);
		byte[] esperado = new byte[7 + 16];
		Arrays.fill(esperado, (byte) 0x80);
		System.arraycopy(new byte[] {0x1C, 'q', 1, 2, 0, 1, 0, (byte) 0xFF}, 0, esperado, 0, 8);
		assertArrayEquals(esperado, impressora.logo);
		assertEquals(Utils.D_RET_ERRO_ARQUIVO, tm.eCarregarLogoBMP("/nao/existe.bmp"));
		tm.fecharComunicacao();
	}

	@Test
	public void codigoDeBarrasChegaComoESCb() throws Exception
	{
		TelleviaMobile tm = TelleviaMobile.inicializar(ctx, "@FRAMEWORK(TRATAEXCECAO=TRUE);@BLUETOOTH(NAME=DRM380_0688)");
		assertEquals(0, tm.ImprimeCodBarras("S2OF5", "123456", "60", "3"));
		/* ESC b, tipo 3 (S2OF5), largura 3, altura 60, sem texto, dados, NUL, LF */
		String esperado = "\u001bb\u0003\u0003\u003c\u0000123456\u0000\n";
		assertEquals(esperado, impresso(impressora, esperado));
		assertThrows(TelleviaException.class, () -> tm.ImprimeCodBarras("EAN13", "12", "60", "3"));
		tm.fecharComunicacao();
	}

	@Test
	public void statusDaConexaoEDoPapelDaImpressora()
	{
		TelleviaMobile tm = TelleviaMobile.inicializar(ctx, "@BLUETOOTH(NAME=DRM380_0688)");
		assertEquals(1, tm.RegAlterarValor_NFCe("CONFIGURACAO\\Impressora", "DATEC350"));
		assertEquals(0, tm.iniciarComunicacao());
		assertEquals(0, tm.retornarStatusConexao());

		assertEquals(1, tm.rStatusImpressora_NFCe());
		impressora.papel = "POUCO";
		assertEquals(-49, tm.rStatusImpressora_NFCe());
		impressora.papel = "SEM";
		assertEquals(-51, tm.rStatusImpressora_NFCe());
		/* sem resposta o Bluetooth le espacos: erro de impressora */
		impressora.responde = false;
		assertEquals(0, tm.confParametros("@FRAMEWORK(TRATAEXCECAO=TRUE)"));
		TelleviaException e = assertThrows(TelleviaException.class, tm::rStatusImpressora_NFCe);
		assertEquals(-51, e.getCode());

		assertEquals(0, tm.fecharComunicacao());
		assertEquals(-1, tm.retornarStatusConexao());
	}
}
