/*
 * Shared by the printer-link stand-ins (android_serialport_api.SerialPort, the JBInterface
 * library, the FTDI D2XX driver com.ftdi.j2xx, and the Bluetooth/USB shadows in stubs/host),
 * none of which a registry serves: each link is a loopback TCP connection to the printer
 * stand-in, whose address the system property "stubs.impressora" holds as
 * "host:port[,host:port...]", one address per device.
 */
package standin.impressora;

import java.io.IOException;
import java.net.Socket;

public final class EnderecoImpressora
{
	public static final String PROPRIEDADE = "stubs.impressora";

	private EnderecoImpressora()
	{
	}

	/** The addresses in the property, one per device; none when it is unset or empty. */
	public static String[] enderecos()
	{
		String lista = System.getProperty(PROPRIEDADE, "");
		return lista.isEmpty() ? new String[0] : lista.split(",");
	}

	/** Link to the printer of that device index. */
	public static Socket conectar(int indice) throws IOException
	{
		String[] enderecos = enderecos();
		if (indice < 0 || indice >= enderecos.length)
		{
			throw new IOException("Impressora " + indice + " indisponivel");
		}
		return conectar(enderecos[indice]);
	}

	/** Link to the printer at "host:port"; anything else is an IOException. */
	public static Socket conectar(String endereco) throws IOException
	{
		String[] partes = endereco.trim().split(":");
		if (partes.length != 2)
		{
			throw new IOException("Impressora indisponivel: " + endereco);
		}
		return new Socket(partes[0], Integer.parseInt(partes[1]));
	}
}
