package br.com.tellevia.framework.mobile.gne.imp;

import java.util.HashMap;

/**
 * Formatador das impressoras DATEC350 e DATEC250 (Datecs DPP, emulacao ESC/POS, 48 colunas). O QR
 * Code usa o comando 2D proprio da Datecs (GS Q 6). O status e o do sensor de papel, DLE EOT 4.
 */
public class Datec_350 extends Formatacao
{
	public Datec_350()
	{
		status = "\u0010\u0004\u0004";
		colunas = 48;
	}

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

	/**
	 * Le o byte de resposta de DLE EOT 4 (sensor do rolo). Os bits 1 e 4 sao fixos em 1 e o bit 0
	 * em 0; bits 2 e 3 indicam papel no fim (POUCO) e bits 5 e 6 sem papel (SEM). O bit 7 e
	 * ignorado porque a leitura USB chega com ele invertido (+128).
	 */
	@Override
	public HashMap<String, String> identificaStatus(String bits)
	{
		HashMap<String, String> retorno = new HashMap<String, String>();
		int iStatus = lerByteStatus(bits) & 0x7F;
		boolean bValido = (iStatus & 0x13) == 0x12;

		if(bValido && (iStatus & 0x60) == 0)
		{
			retorno.put("IMP", "OPERACIONAL");
		}
		else
		{
			retorno.put("IMP", "ERRO");
		}
		if(bValido && (iStatus & 0x60) != 0)
		{
			retorno.put("PAPEL", "SEM");
		}
		else if(bValido && (iStatus & 0x0C) != 0)
		{
			retorno.put("PAPEL", "POUCO");
		}
		return retorno;
	}
}
