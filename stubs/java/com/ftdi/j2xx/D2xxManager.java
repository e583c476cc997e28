/*
 * Stand-in for the FTDI D2XX driver (com.ftdi.j2xx), which no registry serves. Each device it
 * lists is a printer reached over loopback TCP: the system property "stubs.impressora" holds
 * "host:port[,host:port...]", one address per USB-serial adapter.
 */
package com.ftdi.j2xx;

import android.content.Context;

import java.io.IOException;

public class D2xxManager
{
	public static final short FT_FLOW_NONE = 0x0000;
	public static final short FT_FLOW_RTS_CTS = 0x0100;
	public static final short FT_FLOW_XON_XOFF = 0x0400;
	public static final byte FT_DATA_BITS_7 = 7;
	public static final byte FT_DATA_BITS_8 = 8;
	public static final byte FT_STOP_BITS_1 = 0;
	public static final byte FT_STOP_BITS_2 = 2;
	public static final byte FT_PARITY_NONE = 0;
	public static final byte FT_PARITY_ODD = 1;
	public static final byte FT_PARITY_EVEN = 2;
	public static final byte FT_PARITY_MARK = 3;
	public static final byte FT_PARITY_SPACE = 4;
	public static final byte FT_BITMODE_RESET = 0;

	private static D2xxManager instancia;

	private String[] dispositivos = new String[0];

	public static synchronized D2xxManager getInstance(Context context)
	{
		if (instancia == null)
		{
			instancia = new D2xxManager();
		}
		return instancia;
	}

	public int createDeviceInfoList(Context context)
	{
		String lista = System.getProperty("stubs.impressora", "");
		dispositivos = lista.isEmpty() ? new String[0] : lista.split(",");
		return dispositivos.length;
	}

	public FT_Device openByIndex(Context context, int indice)
	{
		if (indice < 0 || indice >= dispositivos.length)
		{
			return null;
		}
		try
		{
			return new FT_Device(dispositivos[indice]);
		}
		catch (IOException e)
		{
			return null;
		}
	}
}
