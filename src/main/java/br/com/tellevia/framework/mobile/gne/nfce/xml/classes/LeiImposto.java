/*
 * Keeps four configuration strings reachable by tag name, where the tag names Habilitar,
 * ColunasArquivo, LocalArquivoNCM and SeparadorArquivo differ from the field and accessor names.
 * pesquisarTag and inserirTag translate each tag to its getter or setter. Values are stored and
 * returned as text with no parsing, so reading Habilitar yields exactly the characters last
 * stored.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * Registry group NFCE\LEIDOIMPOSTO (Lei 12.741 table). The shared instance comes from
 * Objetos.getInstance(73). Every value starts as "".
 */
public class LeiImposto extends Tags
{
	/**
	 * Private, so the tag methods and the accessors below are the only way to reach these values.
	 */
	private String habilitar;
	private String colunasArq;
	private String localArq;
	private String sepadorArq;

	public LeiImposto()
	{
		habilitar = "";
		colunasArq = "";
		localArq = "";
		sepadorArq = "";
	}

	/**
	 * Names match case-sensitively; any other name throws TelleviaException naming <LEIDOIMPOSTO>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		String valor;

		if (nomeTag.equals("Habilitar"))
		{
			valor = getHabilitar();
		}
		else if (nomeTag.equals("ColunasArquivo"))
		{
			valor = getColunasArq();
		}
		else if (nomeTag.equals("LocalArquivoNCM"))
		{
			valor = getLocalArq();
		}
		else if (nomeTag.equals("SeparadorArquivo"))
		{
			// The tag is SeparadorArquivo while the field and accessor use sepadorArq, so
			// searching the code for one spelling will not find the other.
			valor = getSepadorArq();
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <LEIDOIMPOSTO>");

			throw e;
		}

		// A null stored through a setter throws NullPointerException here; otherwise a new array
		// is returned on each call.
		return valor.toCharArray();
	}

	/**
	 * Same names as pesquisarTag; an unknown name throws and changes no field.
	 */
	@Override
	public void inserirTag(String nomeTag, String valor) throws TelleviaException {

		if (nomeTag.equals("Habilitar"))
		{
			setHabilitar(valor);
		}
		else if (nomeTag.equals("ColunasArquivo"))
		{
			setColunasArq(valor);
		}
		else if (nomeTag.equals("LocalArquivoNCM"))
		{
			setLocalArq(valor);
		}
		else if (nomeTag.equals("SeparadorArquivo"))
		{
			setSepadorArq(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <LEIDOIMPOSTO>");

			throw e;
		}
	}

	public String getHabilitar() {
		return habilitar;
	}

	public void setHabilitar(String habilitar) {
		this.habilitar = habilitar;
	}

	public String getColunasArq() {
		return colunasArq;
	}

	public void setColunasArq(String colunasArq) {
		this.colunasArq = colunasArq;
	}

	public String getLocalArq() {
		return localArq;
	}

	public void setLocalArq(String localArq) {
		this.localArq = localArq;
	}

	public String getSepadorArq() {
		return sepadorArq;
	}

	public void setSepadorArq(String sepadorArq) {
		this.sepadorArq = sepadorArq;
	}

}
