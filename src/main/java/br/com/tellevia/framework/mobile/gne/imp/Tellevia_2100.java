package br.com.tellevia.framework.mobile.gne.imp;

/**
 * Formatador das impressoras DARUMADR2100 e DRM380 (ESC/POS, 48 colunas). Status por DLE EOT 4
 * (sensor do papel: online, pouco papel ou sem papel); QR Code GS ( k com o tamanho de
 * Utils.maiorMenorByteDR2100 (ambos herdados de Formatacao).
 */
public class Tellevia_2100 extends Formatacao
{
	/**
	 * Marca onde vai o logotipo. O envio (TelleviaMobile) troca <BMP></BMP> pela impressao do
	 * logotipo (LocalLogo ou, sem ele, o logotipo gravado na impressora). Desligar nao emite nada.
	 */
	@Override
	public void logotipo(StringBuffer retorno, boolean liga)
	{
		if(liga)
		{
			retorno.append("<BMP></BMP>");
		}
	}

	/**
	 * Codigo de barras CODE128 (GS k 73) no subconjunto C, que guarda dois digitos por caractere:
	 * altura 50 pontos (GS h), modulo 2 pontos (GS w) e sem texto legivel (GS H 0), pois a chave ja
	 * vem impressa acima. Recebe metade da chave (22 digitos).
	 */
	public void gerarCodBarras(String codigo, StringBuffer retorno)
	{
		StringBuffer dados = new StringBuffer("{C");

		for(int i = 0; i + 1 < codigo.length(); i += 2)
		{
			dados.append((char) Integer.parseInt(codigo.substring(i, i + 2)));
		}
		retorno.append("\u001dh\u0032");
		retorno.append("\u001dw\u0002");
		retorno.append("\u001dH\u0000");
		retorno.append("\u001dkI" + (char) dados.length() + dados);
	}
}
