/*
 * Sets 32 columns and replaces the inline QR Code with a file of ESC/POS bit-image commands
 * written as decimal text. gerarQrCode encodes the data with ZXing and scales each module so the
 * code fits within 288 dots. It centres the code in the 384-dot line and writes one ESC K band for
 * every 8 dot rows. The layout only receives the "***" placeholder.
 */
package br.com.tellevia.framework.mobile.gne.imp;

import android.os.Environment;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Formatador da impressora NONUS (58 mm, 384 pontos, 32 colunas; a linha divisoria de 32 '_' e
 * desenhada pela conexao serial como linha grafica). O QR Code nao vai no texto: fica em
 * ComandoQRCodeNonus.txt, que a conexao serial envia no lugar da marca "***".
 */
public class Nonus extends Formatacao
{
	/* Largura da cabeca de impressao em pontos */
	private static final int LARGURA_PONTOS = 384;

	public Nonus()
	{
		colunas = 32;
	}

	/**
	 * Grava em ComandoQRCodeNonus.txt (raiz do armazenamento externo, onde TelleviaMobile e
	 * SerialTellevia o leem) a imagem do QR Code em faixas de 8 pontos de altura, uma faixa por
	 * linha, cada byte em decimal separado por '*': ESC 3 8 (entrelinha de 8 pontos), depois
	 * ESC K nL nH d1..dn LF por faixa, centralizada na largura, e ESC 2 no fim. No layout fica
	 * a marca "***".
	 */
	@Override
	public void gerarQrCode(String dados, StringBuffer retorno)
	{
		BitMatrix matriz;

		try
		{
			// A requested size of 0 x 0 returns the matrix at one cell per module, quiet-zone
			// border included, so the scaling is done here.
			matriz = new QRCodeWriter().encode(dados, BarcodeFormat.QR_CODE, 0, 0);
		}
		catch(Exception exc)
		{
			throw new TelleviaException(D_RET_ERRO_METODO, "Erro ao gerar qrCode");
		}

		/* Cada modulo vira um quadrado de escala x escala pontos */
		int escala = Math.max(1, 288 / matriz.getWidth());
		int largura = matriz.getWidth() * escala;
		int altura = matriz.getHeight() * escala;
		int margem = Math.max(0, (LARGURA_PONTOS - largura) / 2);
		int n = margem + largura;

		StringBuffer comandos = new StringBuffer("27*51*8\n");

		for(int faixa = 0; faixa < altura; faixa += 8)
		{
			comandos.append("27*75*" + (n & 0xFF) + "*" + (n >> 8));
			for(int x = 0; x < n; x++)
			{
				int valor = 0;

				for(int b = 0; b < 8; b++)
				{
					int y = faixa + b;

					// Margin columns and rows past the image stay 0. Dots inside the image map
					// back to a module by dividing by escala.
					if(x >= margem && y < altura && matriz.get((x - margem) / escala, y / escala))
					{
						valor |= 0x80 >> b;
					}
				}
				comandos.append("*" + valor);
			}
			// Each band ends with LF (10). With the 8-dot line spacing set at the start, this
			// advances exactly one band.
			comandos.append("*10\n");
		}
		comandos.append("27*50\n");

		try
		{
			FileOutputStream escritor = new FileOutputStream(
					new File(Environment.getExternalStorageDirectory(), "ComandoQRCodeNonus.txt"));

			escritor.write(comandos.toString().getBytes());
			escritor.close();
		}
		catch(Exception exc)
		{
			throw new TelleviaException(D_RET_ERRO_ARQUIVO, "Erro ao gerar arquivo ComandoQRCodeNonus.txt");
		}
		retorno.append("***");
	}
}
