/*
 * Static helpers shared by the Robolectric tests, keeping no state between calls. socket builds
 * the connection string for the given impressora's port; esperar and impresso poll what it has
 * received; parear registers paired devices on the shadow Bluetooth adapter; bmp, arquivo and ler
 * work under the external storage directory.
 */
package br.com.tellevia.framework.mobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowBluetoothDevice;

import standin.ImpressoraStandIn;

/**
 * Preparo comum dos testes: o @SOCKET ao stand-in da impressora, a espera pelo que chega a ela
 * (por outra thread), impressoras pareadas, BMP de teste e arquivos do armazenamento externo (que
 * o Robolectric troca por um novo a cada teste).
 */
public final class ApoioTestes
{
	private ApoioTestes()
	{
	}

	/**
	 * @SOCKET ao stand-in. Em SOCKET o TIMEOUT conta passadas de leitura sem espera: 2000000 da
	 * cerca de meio segundo para a resposta chegar, mesmo com a maquina carregada.
	 */
	public static String socket(ImpressoraStandIn impressora)
	{
		return "@SOCKET(HOST=127.0.0.1;PORT=" + impressora.porta() + ";TIMEOUT=2000)";
	}

	/** Espera ate 5 s que a condicao valha. */
	public static void esperar(BooleanSupplier condicao) throws InterruptedException
	{
		// Polls every 10 ms until the condition holds or 5 s pass, and returns quietly either way,
		// so callers must check the condition afterwards, as impresso does.
		long limite = System.currentTimeMillis() + 5000;
		while (!condicao.getAsBoolean() && System.currentTimeMillis() < limite)
		{
			Thread.sleep(10);
		}
	}

	/** O que a impressora recebeu, depois que chega o trecho dado (falha se nao chega em 5 s). */
	public static String impresso(ImpressoraStandIn impressora, String trecho) throws InterruptedException
	{
		esperar(() -> impressora.texto().contains(trecho));
		// Read again after the wait, since the text may have grown between the last poll and this
		// line.
		String texto = impressora.texto();
		assertTrue("nao chegou a impressora: " + trecho, texto.contains(trecho));
		return texto;
	}

	/** Impressoras Bluetooth pareadas com os nomes dados, nos enderecos 00:11:22:33:44:55, :56, ... */
	public static void parear(String... nomes)
	{
		// reset drops devices made by earlier calls; the i-th name gets 0x55 + i as its last
		// address byte, so the second name gets ...:56.
		ShadowBluetoothDevice.reset();
		Set<BluetoothDevice> pareados = new HashSet<>();
		for (int i = 0; i < nomes.length; i++)
		{
			BluetoothDevice dispositivo = ShadowBluetoothDevice.newInstance(String.format("00:11:22:33:44:%02X", 0x55 + i));
			shadowOf(dispositivo).setName(nomes[i]);
			pareados.add(dispositivo);
		}
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(pareados);
	}

	/** BMP de 1 bit (paleta: 0 preto, 1 branco) gravado no armazenamento externo; y conta de cima. */
	public static File bmp(String nome, int largura, int altura, BiPredicate<Integer, Integer> preto) throws IOException
	{
		// Rows are padded to a multiple of 4 bytes: 16 pixels give (16 + 31) / 32 * 4 = 4 bytes,
		// so a 16 x 8 image has 32 data bytes in a file of 62 + 32 = 94 bytes.
		int bytesLinha = (largura + 31) / 32 * 4;
		// 62 is the 14-byte file header, the 40-byte info header and a two-entry palette of 4
		// bytes each.
		ByteBuffer b = ByteBuffer.allocate(62 + bytesLinha * altura).order(ByteOrder.LITTLE_ENDIAN);
		b.put((byte) 'B').put((byte) 'M').putInt(b.capacity()).putInt(0).putInt(62);
		b.putInt(40).putInt(largura).putInt(altura).putShort((short) 1).putShort((short) 1).putInt(0);
		b.putInt(bytesLinha * altura).putInt(0).putInt(0).putInt(2).putInt(0);
		b.putInt(0).putInt(0x00FFFFFF);
		/* as linhas vao de baixo para cima */
		for (int y = altura - 1; y >= 0; y--)
		{
			byte[] linha = new byte[bytesLinha];
			for (int x = 0; x < 8 * bytesLinha; x++)
			{
				// Bits run MSB first (x = 9 sets 0x40 in byte 1), and a set bit picks palette
				// entry 1, white; padding past largura is set too, so only pixels where preto
				// holds stay 0.
				if (x >= largura || !preto.test(x, y))
				{
					linha[x / 8] |= 0x80 >> (x % 8);
				}
			}
			b.put(linha);
		}
		File arquivo = arquivo(nome);
		arquivo.getParentFile().mkdirs();
		Files.write(arquivo.toPath(), b.array());
		return arquivo;
	}

	public static File arquivo(String nome)
	{
		return new File(Environment.getExternalStorageDirectory(), nome);
	}

	public static String ler(String nome) throws IOException
	{
		return new String(Files.readAllBytes(arquivo(nome).toPath()), StandardCharsets.UTF_8);
	}
}
