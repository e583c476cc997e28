/*
 * The Bluetooth side of the printer stand-in: a Robolectric shadow of BluetoothSocket whose
 * streams are a loopback TCP link to ImpressoraStandIn (address in "stubs.impressora"). The stock
 * shadow's pipes die with the reading thread, which the framework changes on every read.
 */
package standin;

import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.Socket;

import standin.impressora.EnderecoImpressora;

@Implements(BluetoothSocket.class)
public class BluetoothSocketStandIn extends ShadowBluetoothSocket
{
	private Socket socket;

	@Implementation
	@Override
	protected void connect() throws IOException
	{
		// Unlike Android's BluetoothSocket, which opens an RFCOMM link over Bluetooth, this opens
		// a TCP connection to the address held in the system property.
		socket = EnderecoImpressora.conectar(System.getProperty(EnderecoImpressora.PROPRIEDADE, ""));
	}

	@Implementation
	@Override
	protected boolean isConnected()
	{
		return socket != null && !socket.isClosed();
	}

	@Implementation
	@Override
	protected InputStream getInputStream()
	{
		if (socket == null)
		{
			return super.getInputStream();
		}
		try
		{
			return socket.getInputStream();
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	@Implementation
	@Override
	protected OutputStream getOutputStream()
	{
		if (socket == null)
		{
			return super.getOutputStream();
		}
		try
		{
			return socket.getOutputStream();
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	@Implementation
	@Override
	protected void close() throws IOException
	{
		if (socket != null)
		{
			socket.close();
		}
	}
}
