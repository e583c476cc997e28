package br.com.tellevia.framework.mobile.gne;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import br.com.tellevia.framework.mobile.TelleviaMobile;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ImpressoraStandIn;

/**
 * Impressora DRM380: status pelo TelleviaMobile (formatador Tellevia_2100, @SOCKET ao stand-in) e
 * o comando de gravacao do logotipo montado por BMP.
 */
@RunWith(RobolectricTestRunner.class)
public class Drm380Test
{
	private ImpressoraStandIn impressora;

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
	public void statusDrm380InformaOnlinePoucoPapelSemPapelESemResposta()
	{
		TelleviaMobile tm = TelleviaMobile.inicializar(RuntimeEnvironment.getApplication(),
				"@SOCKET(HOST=127.0.0.1;PORT=" + impressora.porta() + ";TIMEOUT=2000000)");
		assertEquals(0, tm.iniciarComunicacao());
		assertEquals(1, tm.RegAlterarValor_NFCe("CONFIGURACAO\\Impressora", "DRM380"));
		assertEquals(1, tm.rStatusImpressora_NFCe());
		impressora.papel = "POUCO";
		assertEquals(-49, tm.rStatusImpressora_NFCe());
		impressora.papel = "SEM";
		assertEquals(-51, tm.rStatusImpressora_NFCe());
		impressora.responde = false;
		assertEquals(0, tm.rStatusImpressora_NFCe());
		tm.fecharComunicacao();
	}

	/** 16 x 8 pontos, coluna da esquerda e linha de cima pretas: FS q 1 xL=2 xH yL=1 yH, coluna a coluna. */
	@Test
	public void logoNaoQuadradoVaiComLarguraEAlturaPorColunas() throws Exception
	{
		File arquivo = File.createTempFile("logo", ".bmp");
		arquivo.deleteOnExit();
		ByteBuffer b = ByteBuffer.allocate(62 + 4 * 8).order(ByteOrder.LITTLE_ENDIAN);
		b.put((byte) 'B').put((byte) 'M').putInt(b.capacity()).putInt(0).putInt(62);
		b.putInt(40).putInt(16).putInt(8).putShort((short) 1).putShort((short) 1).putInt(0).putInt(32);
		b.putInt(0).putInt(0).putInt(2).putInt(0);
		b.putInt(0).putInt(0x00FFFFFF);
		for (int linha = 0; linha < 7; linha++)
		{
			b.putInt(0xFFFF7F);
		}
		b.putInt(0);
		Files.write(arquivo.toPath(), b.array());

		byte[] logo = new byte[8096];
		assertEquals(1, new BMP().fnCarregarLogoBMP(arquivo.getPath(), logo));
		byte[] esperado = new byte[7 + 16];
		Arrays.fill(esperado, (byte) 0x80);
		System.arraycopy(new byte[] {0x1C, 'q', 1, 2, 0, 1, 0, (byte) 0xFF}, 0, esperado, 0, 8);
		assertArrayEquals(esperado, Arrays.copyOf(logo, esperado.length));
	}
}
