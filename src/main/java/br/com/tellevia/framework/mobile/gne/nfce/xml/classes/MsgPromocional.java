/*
 * Keeps three strings reachable by the tag names Imprimir, Titulo and QtdLinhas or by the matching
 * accessors. pesquisarTag and inserirTag dispatch on the name to those accessors, so both routes
 * share the same private fields. Values are not parsed, so QtdLinhas is stored and returned as
 * text.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * Registry group NFCE\MSGPROMOCIONAL. Every value starts as "".
 */
public class MsgPromocional extends Tags
{
	private String imprimir;
	private String titulo;
	private String qtdLinhas;

	public MsgPromocional()
	{
		imprimir = "";
		titulo = "";
		qtdLinhas = "";
	}

	/**
	 * Names match case-sensitively; any other name throws TelleviaException naming <MSGPROMOCIONAL>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		String valor;

		// Tag names start with a capital letter while the fields start lowercase. Only the
		// capitalized form, such as "Imprimir", matches.
		if (nomeTag.equals("Imprimir"))
		{
			valor = getImprimir();
		}
		else if (nomeTag.equals("Titulo"))
		{
			valor = getTitulo();
		}
		else if (nomeTag.equals("QtdLinhas"))
		{
			valor = getQtdLinhas();
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <MSGPROMOCIONAL>");

			throw e;
		}

		// A null stored through a setter throws NullPointerException here; otherwise each call
		// returns a new array.
		return valor.toCharArray();
	}

	/**
	 * Same names as pesquisarTag; an unknown name throws and changes no field.
	 */
	@Override
	public void inserirTag(String nomeTag, String valor) throws TelleviaException {

		if (nomeTag.equals("Imprimir"))
		{
			setImprimir(valor);
		}
		else if (nomeTag.equals("Titulo"))
		{
			setTitulo(valor);
		}
		else if (nomeTag.equals("QtdLinhas"))
		{
			setQtdLinhas(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <MSGPROMOCIONAL>");

			throw e;
		}
	}

	public String getImprimir() {
		return imprimir;
	}

	public void setImprimir(String imprimir) {
		this.imprimir = imprimir;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getQtdLinhas() {
		return qtdLinhas;
	}

	public void setQtdLinhas(String qtdLinhas) {
		this.qtdLinhas = qtdLinhas;
	}

}
