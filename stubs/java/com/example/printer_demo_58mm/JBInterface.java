/*
 * Stand-in for the JBInterface printer library of the 58 mm DASCOM terminal, which no registry
 * serves. The printer is reached over loopback TCP at the first address of the system property
 * "stubs.impressora" (see standin.impressora.EnderecoImpressora); text goes out as Latin-1, an
 * image as a GS v 0 raster.
 */
package com.example.printer_demo_58mm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import standin.impressora.EnderecoImpressora;

public class JBInterface
{
	private static Socket socket;

	public static void initPrinter() throws IOException
	{
		socket = EnderecoImpressora.conectar(0);
	}

	public static OutputStream getOutput() throws IOException
	{
		return socket.getOutputStream();
	}

	public static void printLatinText(String texto) throws IOException
	{
		getOutput().write(texto.getBytes("ISO-8859-1"));
		getOutput().flush();
	}

	public static void printQRCodeWithPath(String caminho) throws IOException
	{
		Bitmap imagem = BitmapFactory.decodeFile(caminho);
		if (imagem == null)
		{
			throw new IOException("Imagem nao encontrada: " + caminho);
		}
		int largura = (imagem.getWidth() + 7) / 8;
		int altura = imagem.getHeight();
		byte[] raster = new byte[8 + largura * altura];
		raster[0] = 0x1D; raster[1] = 'v'; raster[2] = '0'; raster[3] = 0;
		raster[4] = (byte) largura; raster[5] = (byte) (largura >> 8);
		raster[6] = (byte) altura; raster[7] = (byte) (altura >> 8);
		for (int y = 0; y < altura; y++)
		{
			for (int x = 0; x < imagem.getWidth(); x++)
			{
				int cor = imagem.getPixel(x, y);
				int luz = ((cor >> 16 & 0xFF) + (cor >> 8 & 0xFF) + (cor & 0xFF)) / 3;
				if (luz < 128)
				{
					raster[8 + y * largura + x / 8] |= (byte) (0x80 >> (x % 8));
				}
			}
		}
		getOutput().write(raster);
		getOutput().flush();
	}
}
