/*
 * The USB side of the printer stand-in: a Robolectric shadow of UsbDeviceConnection whose bulk
 * transfers reach ImpressoraStandIn over loopback TCP (address in "stubs.impressora"). The stock
 * shadow sends IN transfers to the outgoing pipe too, so replies could never be read.
 */
package standin;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.io.IOException;
import java.net.Socket;

import standin.impressora.EnderecoImpressora;

@Implements(UsbDeviceConnection.class)
public class UsbConexaoStandIn extends ShadowUsbDeviceConnection
{
	private Socket socket;

	@Implementation
	@Override
	protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout)
	{
		try
		{
			if (socket == null)
			{
				socket = EnderecoImpressora.conectar(System.getProperty(EnderecoImpressora.PROPRIEDADE, ""));
			}
			if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT)
			{
				socket.getOutputStream().write(buffer, 0, length);
				socket.getOutputStream().flush();
				return length;
			}
			// A timeout of 0 becomes 1 ms here, unlike Android, where 0 makes a bulk transfer wait
			// without limit.
			socket.setSoTimeout(Math.max(timeout, 1));
			return socket.getInputStream().read(buffer, 0, length);
		}
		catch (IOException | RuntimeException e)
		{
			return -1;
		}
	}
}
