package br.com.tellevia.framework.mobile.gne.imp;

/**
 * Formatador das impressoras DATEC350 e DATEC250 (Datecs DPP, emulacao ESC/POS, 48 colunas). O QR
 * Code usa o comando 2D proprio da Datecs (GS Q 6). O status e o da base, DLE EOT 4.
 */
public class Datec_350 extends Formatacao
{
	/**
	 * GS Q 6 tamanho correcao nL nH dados: simbolo tamanho 8 e correcao M (2).
	 */
	@Override
	public void gerarQrCode(String dados, StringBuffer retorno)
	{
		int iTamanho = dados.length();

		retorno.append("\u001dQ\u0006\u0008\u0002");
		retorno.append((char) (iTamanho & 0xFF));
		retorno.append((char) (iTamanho >> 8));
		retorno.append(dados);
	}
}
