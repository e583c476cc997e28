/*
 * Printer stand-in: a device, not rebuilt. One engine on 127.0.0.1 that answers what the code
 * asks of an ESC/POS printer (DLE EOT n, GS I n, ENQ, GS ACK, ECF "FS" frames) and records
 * everything else as printed. Every link reaches it: SOCKET directly, SERIAL through the
 * stubs/java stand-ins and BLUETOOTH/USB through the shadows beside this file, all by the
 * address in the system property "stubs.impressora" that iniciar() sets.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.impressora.EnderecoImpressora;

public class ImpressoraStandIn implements Closeable
{
	public static final String PROPRIEDADE = EnderecoImpressora.PROPRIEDADE;

	/** Paper state: OK, POUCO (near end) or SEM (out). */
	public volatile String papel = "OK";
	public volatile boolean online = true;
	/** When false the printer takes everything and answers nothing. */
	public volatile boolean responde = true;
	/** Five-digit code of the next FS frame replies. */
	public volatile String erroFS = "00000";
	public volatile String firmware = "_1.02";

	public final List<String> quadrosFS = new ArrayList<>();
	public volatile byte[] logo;

	private final ByteArrayOutputStream impresso = new ByteArrayOutputStream();
	private final ByteArrayOutputStream pendente = new ByteArrayOutputStream();
	private final ServerSocket servidor;

	public ImpressoraStandIn() throws IOException
	{
		servidor = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread aceitar = new Thread(this::aceitar, "impressora-standin");
		aceitar.setDaemon(true);
		aceitar.start();
	}

	/** Starts a stand-in and points every link at it. */
	public static ImpressoraStandIn iniciar() throws IOException
	{
		ImpressoraStandIn impressora = new ImpressoraStandIn();
		System.setProperty(PROPRIEDADE, impressora.endereco());
		return impressora;
	}

	public int porta()
	{
		return servidor.getLocalPort();
	}

	public String endereco()
	{
		return "127.0.0.1:" + porta();
	}

	public synchronized byte[] impresso()
	{
		return impresso.toByteArray();
	}

	public String texto()
	{
		return new String(impresso(), StandardCharsets.ISO_8859_1);
	}

	public synchronized void limpar()
	{
		impresso.reset();
		quadrosFS.clear();
	}

	@Override
	public void close() throws IOException
	{
		servidor.close();
	}

	private void aceitar()
	{
		while (!servidor.isClosed())
		{
			try
			{
				Socket cliente = servidor.accept();
				Thread conexao = new Thread(() -> atender(cliente), "impressora-conexao");
				conexao.setDaemon(true);
				conexao.start();
			}
			catch (IOException e)
			{
				return;
			}
		}
	}

	private void atender(Socket cliente)
	{
		try (Socket s = cliente)
		{
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			byte[] buffer = new byte[16384];
			int lidos;
			while ((lidos = in.read(buffer)) > 0)
			{
				byte[] chunk = new byte[lidos];
				System.arraycopy(buffer, 0, chunk, 0, lidos);
				byte[] resposta = receber(chunk);
				if (resposta.length > 0)
				{
					out.write(resposta);
					out.flush();
				}
			}
		}
		catch (IOException e)
		{
			// the link closed
		}
	}

	/** Takes bytes as the printer gets them and returns its reply (empty when none). */
	private synchronized byte[] receber(byte[] dados)
	{
		pendente.write(dados, 0, dados.length);
		byte[] b = pendente.toByteArray();
		ByteArrayOutputStream resposta = new ByteArrayOutputStream();
		int i = 0;
		while (i < b.length)
		{
			int usados = comando(b, i, resposta);
			if (usados == 0)
			{
				break; // the command is not whole yet
			}
			i += usados;
		}
		pendente.reset();
		pendente.write(b, i, b.length - i);
		// When responde is false the input is still parsed, so logo and quadrosFS still change and
		// bytes are still recorded; only the reply is dropped.
		return responde ? resposta.toByteArray() : new byte[0];
	}

	/** Handles the command at b[i]; returns the bytes it took, 0 when more are needed. */
	private int comando(byte[] b, int i, ByteArrayOutputStream resposta)
	{
		int resta = b.length - i;
		int c = b[i] & 0xFF;
		if (c == 0x10 && resta >= 2 && b[i + 1] == 0x04)
		{
			if (resta < 3) return 0;
			resposta.write(statusDLE(b[i + 2]));
			return 3;
		}
		if (c == 0x05)
		{
			resposta.write(0x06); // bits 1 and 2 set, bit 0 clear: idle
			return 1;
		}
		if (c == 0x1D && resta >= 2)
		{
			int d = b[i + 1] & 0xFF;
			if (d == 0x06)
			{
				// GS ACK always gets this same reply, whatever online, papel or erroFS hold.
				resposta.writeBytes(":000000\r".getBytes(StandardCharsets.ISO_8859_1));
				return 2;
			}
			if (d == 'I')
			{
				if (resta < 3) return 0;
				resposta.writeBytes((b[i + 2] == 'A' ? firmware : "DRM380").getBytes(StandardCharsets.ISO_8859_1));
				return 3;
			}
			if (d == 'v')
			{
				if (resta < 8) return 0;
				return imprimir(b, i, 8 + u16(b, i + 4) * u16(b, i + 6));
			}
			if (d == '(')
			{
				if (resta < 5) return 0;
				return imprimir(b, i, 5 + u16(b, i + 3));
			}
		}
		if (c == 0x1B && resta >= 2 && b[i + 1] == '*')
		{
			if (resta < 5) return 0;
			return imprimir(b, i, 5 + u16(b, i + 3) * ((b[i + 2] & 0xFF) >= 32 ? 3 : 1));
		}
		if (c == 0x1C && resta >= 2)
		{
			int d = b[i + 1] & 0xFF;
			if (d == 'F' || d == 'R' || d == 'C')
			{
				// An ECF frame has no length field: it is all that came in one write.
				quadrosFS.add(new String(b, i, resta, StandardCharsets.ISO_8859_1));
				resposta.writeBytes((":" + erroFS + "\r").getBytes(StandardCharsets.ISO_8859_1));
				return resta;
			}
			if (d == 'q')
			{
				if (resta < 3) return 0;
				int tamanho = 3;
				for (int n = 0; n < (b[i + 2] & 0xFF); n++)
				{
					if (resta < tamanho + 4) return 0;
					tamanho += 4 + u16(b, i + tamanho) * u16(b, i + tamanho + 2) * 8;
				}
				if (resta < tamanho) return 0;
				byte[] definicao = new byte[tamanho];
				System.arraycopy(b, i, definicao, 0, tamanho);
				logo = definicao;
				return tamanho;
			}
		}
		// Every byte that no case above takes, including setup commands such as ESC @ and ESC t,
		// is only recorded as printed and never acted on, which is why the tests find them in
		// impresso.
		impresso.write(b[i]);
		return 1;
	}

	private int imprimir(byte[] b, int i, int tamanho)
	{
		if (b.length - i < tamanho) return 0;
		impresso.write(b, i, tamanho);
		return tamanho;
	}

	private static int u16(byte[] b, int i)
	{
		return (b[i] & 0xFF) | (b[i + 1] & 0xFF) << 8;
	}

	/** DLE EOT n: 1 printer, 2 offline cause, 3 errors, 4 paper sensor. */
	private int statusDLE(int n)
	{
		switch (n)
		{
			case 1:
				return 0x16 | (online ? 0 : 0x08);
			case 2:
				return 0x12 | (papel.equals("OK") ? 0 : 0x20);
			case 4:
				return 0x12 | (papel.equals("POUCO") ? 0x0C : 0) | (papel.equals("SEM") ? 0x60 : 0);
			// DLE EOT 3 and any other n get 0x12, the fixed bits alone, so no error is ever
			// reported; only n 1, 2 and 4 follow online and papel.
			default:
				return 0x12;
		}
	}
}
