package br.com.tellevia.framework.mobile.gne.imp;

/**
 * Formatador da impressora TELLEVIA350 (80 mm, 48 colunas), com os comandos ESC/POS de Formatacao.
 */
public class Tellevia_350 extends Formatacao
{
}
