/*
 * Stand-in for android_serialport_api.SerialPort (a native serial-port library no registry
 * serves). It never opens the device node it is given: the port is a loopback TCP connection to
 * the printer at the first address of the system property "stubs.impressora" (see
 * standin.impressora.EnderecoImpressora).
 */
package android_serialport_api;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import standin.impressora.EnderecoImpressora;

public class SerialPort
{
	private final Socket socket;

	/**
	 * Speed and flags go unused here; the real library applies them.
	 */
	public SerialPort(File dispositivo, int velocidade, int flags) throws IOException
	{
		socket = EnderecoImpressora.conectar(0);
	}

	public OutputStream getOutputStream() throws IOException
	{
		return socket.getOutputStream();
	}
}
