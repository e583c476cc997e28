package br.com.tellevia.framework.mobile.gne.imp;

import java.util.HashMap;

/**
 * Formatador da impressora TELLEVIA (80 mm, 48 colunas). O framework fala com ela no conjunto de
 * comandos da linha Daruma DR700 (QR Code ESC 0x81 de Utils.montaQrCode, codigo de barras ESC b de
 * ImprimeCodBarras, corte ESC m, status ENQ), e as acoes seguem esse conjunto: enfatizado DC1 /
 * DC3, sublinhado ESC - n, alinhamento ESC j n e condensado SI / DC2.
 */
public class Tellevia extends Formatacao
{
	/* Sublinhado: ESC - 1 / ESC - 0 (usado por enviarComandoDual) */
	public String sublinhadoLiga = "\u001b-\u0001";
	public String sublinhadoDesl = "\u001b-\u0000";

	public Tellevia()
	{
		status = "\u0005";
		negritoLiga = "\u0011";
		negritoDesliga = "\u0013";
		centLiga = "\u001bj\u0001";
		centDesliga = "\u001bj\u0000";
		condLiga = "\u000f";
		condDesl = "\u0012";
	}

	/**
	 * Sem comando de logotipo neste conjunto: nada e emitido. O envio so troca a marca
	 * <BMP></BMP> pelo logotipo nos modelos DARUMADR2100 e DRM380 (Tellevia_2100).
	 */
	@Override
	public void logotipo(StringBuffer retorno, boolean liga)
	{
	}

	/* QR Code ESC 0x81, com os mesmos parametros do extrato SAT (correcao M, modulo 2) */
	@Override
	public void gerarQrCode(String dados, StringBuffer retorno)
	{
		retorno.append(montaQrCode(dados, "M", "2"));
	}

	/**
	 * Le o byte de resposta do ENQ como AComunicacao.fnAguardarTerminoImpressao: os bits 1 e 2
	 * vem ligados numa resposta valida, o bit 0 indica impressao em andamento e os bits 5 e 7
	 * indicam erro, que la vira -51 (o codigo de sem papel de fnStatusImpressora).
	 */
	@Override
	public HashMap<String, String> identificaStatus(String bits)
	{
		HashMap<String, String> retorno = new HashMap<String, String>();
		int iStatus = lerByteStatus(bits);

		if((iStatus & 0x06) == 0x06 && (iStatus & 0xA0) == 0)
		{
			retorno.put("IMP", "OPERACIONAL");
		}
		else
		{
			retorno.put("IMP", "ERRO");
		}
		if((iStatus & 0x06) == 0x06 && (iStatus & 0xA0) != 0)
		{
			retorno.put("PAPEL", "SEM");
		}
		return retorno;
	}
}
