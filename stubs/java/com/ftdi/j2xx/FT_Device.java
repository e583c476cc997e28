/*
 * Stand-in for an FTDI D2XX device (com.ftdi.j2xx), which no registry serves: the serial line is a
 * loopback TCP connection to the printer that D2xxManager.openByIndex opened.
 */
package com.ftdi.j2xx;

import java.io.IOException;
import java.net.Socket;

public class FT_Device
{
	private final Socket socket;

	FT_Device(Socket socket)
	{
		this.socket = socket;
	}

	public boolean isOpen()
	{
		return !socket.isClosed();
	}

	public void close()
	{
		try
		{
			socket.close();
		}
		catch (IOException e)
		{
		}
	}

	public int write(byte[] dados, int tamanho)
	{
		try
		{
			socket.getOutputStream().write(dados, 0, tamanho);
			socket.getOutputStream().flush();
			return tamanho;
		}
		catch (IOException e)
		{
			return -1;
		}
	}

	public int getQueueStatus()
	{
		try
		{
			return socket.getInputStream().available();
		}
		catch (IOException e)
		{
			return -1;
		}
	}

	/**
	 * Blocks until data arrives, unlike the D2XX read, which stops at its timeout; -1 means the
	 * link closed or the read failed.
	 */
	public int read(byte[] dados, int tamanho)
	{
		try
		{
			return socket.getInputStream().read(dados, 0, tamanho);
		}
		catch (IOException e)
		{
			return -1;
		}
	}

	// The line settings below have no meaning on a TCP link.
	public void setLatencyTimer(byte latencia)
	{
	}

	public void setBitMode(byte mascara, byte modo)
	{
	}

	public void setBaudRate(int velocidade)
	{
	}

	public void setDataCharacteristics(byte dataBits, byte stopBits, byte paridade)
	{
	}

	public void setFlowControl(short controle, byte xon, byte xoff)
	{
	}
}
