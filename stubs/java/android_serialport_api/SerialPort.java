/*
 * Stand-in for android_serialport_api.SerialPort (a native serial-port library no registry
 * serves). It never opens the device node it is given: the port is a loopback TCP connection to
 * the printer at the first "host:port" of the system property "stubs.impressora".
 */
package android_serialport_api;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class SerialPort
{
	private final Socket socket;

	public SerialPort(File dispositivo, int velocidade, int flags) throws IOException
	{
		String[] partes = System.getProperty("stubs.impressora", "").split(",")[0].trim().split(":");
		if (partes.length != 2)
		{
			throw new IOException("Porta serial " + dispositivo + " indisponivel");
		}
		socket = new Socket(partes[0], Integer.parseInt(partes[1]));
	}

	public OutputStream getOutputStream() throws IOException
	{
		return socket.getOutputStream();
	}
}
