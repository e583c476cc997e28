/*
 * Sets 32 columns for this model; all printer commands are inherited unchanged.
 */
package br.com.tellevia.framework.mobile.gne.imp;

/**
 * Formatador da impressora TELLEVIA250 (58 mm, 32 colunas), com os comandos ESC/POS de Formatacao.
 */
public class Tellevia_250 extends Formatacao
{
	public Tellevia_250()
	{
		colunas = 32;
	}
}
