package br.com.tellevia.framework.mobile.gne.imp;

import br.com.tellevia.framework.mobile.gne.Utils;

import java.util.HashMap;

/**
 * Base dos formatadores de impressao usados pelos layouts (sat, nfse e nfce). Cada acao acrescenta
 * ao StringBuffer do layout o comando da impressora. Os valores padrao sao os do ESC/POS; o modelo
 * que usa outro conjunto troca os comandos no seu construtor ou sobrescreve a acao.
 */
public abstract class Formatacao extends Utils
{
	/**
	 * Comando de consulta de status enviado a impressora. Padrao ESC/POS DLE EOT 4 (sensor do
	 * rolo de papel), cujo byte de resposta e lido por identificaStatus.
	 */
	public String status = "\u0010\u0004\u0004";

	/* Colunas do modelo na fonte normal (80 mm); os modelos de 58 mm trocam por 32 no construtor */
	protected int colunas = 48;

	/* Negrito: ESC E 1 / ESC E 0 */
	public String negritoLiga = "\u001bE\u0001";
	public String negritoDesliga = "\u001bE\u0000";

	/* Alinhamento: ESC a 1 centraliza / ESC a 0 volta a esquerda */
	public String centLiga = "\u001ba\u0001";
	public String centDesliga = "\u001ba\u0000";

	/* Condensado: ESC ! 1 seleciona a fonte B / ESC ! 0 volta a fonte A */
	public String condLiga = "\u001b!\u0001";
	public String condDesl = "\u001b!\u0000";

	/**
	 * Liga (ou desliga) o negrito e escreve o texto. Separadores D_ASTERISCO no texto sao
	 * espalhados pelas colunas como em escreverPadrao.
	 */
	public void negrito(StringBuffer retorno, String texto, boolean liga)
	{
		retorno.append(liga ? negritoLiga : negritoDesliga);
		escreverPadrao(texto, retorno);
	}

	public void centralizar(StringBuffer retorno, boolean liga)
	{
		retorno.append(liga ? centLiga : centDesliga);
	}

	/**
	 * bComando vem sempre true dos layouts e nao muda o comando.
	 */
	public void condensado(StringBuffer retorno, boolean liga, boolean bComando)
	{
		retorno.append(liga ? condLiga : condDesl);
	}

	/**
	 * Linha divisoria com a largura do modelo. Usa '_' porque os tracos marcam outra coisa no
	 * envio: a linha de 48 tracos separa as vias e a de 26 tracos divide o layout da DASCOM.
	 */
	public void linhaDivisoria(StringBuffer retorno)
	{
		for(int i = 0; i < colunas; i++)
		{
			retorno.append('_');
		}
		retorno.append("\n");
	}

	/* ESC @: inicializa a impressora */
	public void reiniciarParam(StringBuffer retorno)
	{
		retorno.append("\u001b@");
	}

	/**
	 * Imprime o logotipo gravado na memoria da impressora (eCarregarLogoBMP) com FS p 1 '0', o
	 * mesmo comando que TelleviaMobile envia quando nao ha LocalLogo. Desligar nao emite nada.
	 */
	public void logotipo(StringBuffer retorno, boolean liga)
	{
		if(liga)
		{
			retorno.append("\u001cp\u00010");
		}
	}

	/**
	 * QR Code ESC/POS (GS ( k): modelo 2, modulo de 4 pontos, correcao M, grava os dados (tamanho
	 * + 3, de maiorMenorByteDR2100) e imprime.
	 */
	public void gerarQrCode(String dados, StringBuffer retorno)
	{
		char[] tamanho = maiorMenorByteDR2100(dados);

		retorno.append("\u001d(k\u0004\u0000\u0031\u0041\u0032\u0000");
		retorno.append("\u001d(k\u0003\u0000\u0031\u0043\u0004");
		retorno.append("\u001d(k\u0003\u0000\u0031\u0045\u0031");
		retorno.append("\u001d(k" + tamanho[1] + tamanho[0] + "\u0031\u0050\u0030" + dados);
		retorno.append("\u001d(k\u0003\u0000\u0031\u0051\u0030");
	}

	/* Texto com separadores D_ASTERISCO espalhado pelas colunas do modelo */
	public void escreverPadrao(String padrao, StringBuffer retorno)
	{
		escreverPadrao(padrao, retorno, colunas);
	}

	/**
	 * Linha de item de venda (celulas separadas por D_ASTERISCO) nas colunas do modelo, pelo
	 * Utils.escrever, que monta o inicio da linha e passa o restante a Utils.escreverVenda.
	 */
	public void escreverVenda(String padrao, StringBuffer retorno)
	{
		escrever(padrao, retorno, colunas);
	}

	/**
	 * Le o byte de resposta de DLE EOT 4. Os bits 1 e 4 sao fixos em 1 e o bit 0 em 0 numa
	 * resposta valida; bits 2 e 3 indicam papel no fim (POUCO) e bits 5 e 6 sem papel (SEM), que
	 * para a impressao. O bit 7 (fixo em 0) e ignorado porque a leitura USB chega com ele
	 * invertido (+128).
	 */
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
			retorno.put("IMP", "OFFLINE");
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

	/**
	 * Os bits chegam como texto binario, bit mais significativo primeiro, com 8 posicoes (USB,
	 * BLUETOOTH, SERIAL) ou sem zeros a esquerda (demais conexoes).
	 */
	protected int lerByteStatus(String bits)
	{
		return Integer.parseInt(bits.trim(), 2) & 0xFF;
	}
}
