/*
 * Stand-in for the FTDI D2XX driver (com.ftdi.j2xx), which no registry serves. Each device it
 * lists is a printer reached over loopback TCP: the system property "stubs.impressora" holds
 * "host:port[,host:port...]", one address per USB-serial adapter (see
 * standin.impressora.EnderecoImpressora).
 */
package com.ftdi.j2xx;

import android.content.Context;

import java.io.IOException;

import standin.impressora.EnderecoImpressora;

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

	private static final D2xxManager INSTANCIA = new D2xxManager();

	public static D2xxManager getInstance(Context context)
	{
		return INSTANCIA;
	}

	/**
	 * Counts the addresses in the stubs.impressora property instead of the FTDI adapters attached
	 * over USB, so plugging or unplugging hardware never changes the result.
	 */
	public int createDeviceInfoList(Context context)
	{
		return EnderecoImpressora.enderecos().length;
	}

	/** The device at that index of the list, null when there is none or it cannot be reached. */
	public FT_Device openByIndex(Context context, int indice)
	{
		try
		{
			return new FT_Device(EnderecoImpressora.conectar(indice));
		}
		catch (IOException e)
		{
			return null;
		}
	}
}
