/*
 * Printer formatter that replaces the inline QR Code command with an image file and a placeholder
 * in the text.
 */
package br.com.tellevia.framework.mobile.gne.imp;

/**
 * Formatador da impressora DASCOM (58 mm, 32 colunas). O QR Code nao vai no texto: fica na imagem
 * QRCODEDASCOM.bmp, que TelleviaMobile imprime no lugar da marca "***".
 */
public class Dascom extends Formatacao
{
	public Dascom()
	{
		// Narrows divider lines and spread-out text to 32 columns, since the base class uses
		// colunas for both.
		colunas = 32;
	}

	/**
	 * Grava a imagem do QR Code (300 x 300 pontos) em QRCODEDASCOM.bmp na raiz do armazenamento
	 * externo, por Utils.fnGerarQrCode, e deixa a marca "***" no layout.
	 */
	@Override
	public void gerarQrCode(String dados, StringBuffer retorno)
	{
		fnGerarQrCode(dados, "QRCODEDASCOM.bmp", 300, 300);
		retorno.append("***");
	}
}
