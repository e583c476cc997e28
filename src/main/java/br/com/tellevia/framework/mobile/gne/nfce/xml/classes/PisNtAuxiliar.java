/*
 * Wraps a single string behind the tag-name interface. inserirTag("CST", v) and setCST(v) write
 * the same field, and pesquisarTag("CST") returns it as a newly allocated char array.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * Only "CST" is accepted as a tag name; it starts as "" and any other name throws TelleviaException
 * naming <PISNT>.
 */
public class PisNtAuxiliar extends Tags
{
	/**
	 * This field is package-private, so classes in this package can also assign it directly,
	 * bypassing the tag-name methods.
	 */
	String CST;

	public PisNtAuxiliar()
	{
		CST = "";
	}

	
	public String getCST() {
		return CST;
	}

	public void setCST(String cST) {
		CST = cST;
	}

	/**
	 * Case-sensitive match on the tag name; other names throw TelleviaException naming <PISNT>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		String valor;

		// nomeTag must not be null; equals is called on it and would throw NullPointerException.
		if (nomeTag.equals("CST"))
		{
			valor = getCST();
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <PISNT>");

			throw e;
		}

		// A null stored through setCST or inserirTag makes this line throw NullPointerException.
		return valor.toCharArray();
	}

	/**
	 * Same names as pesquisarTag; an unknown one throws and leaves all fields as they were.
	 */
	@Override
	public void inserirTag(String nomeTag, String valor) throws TelleviaException { 	

		if (nomeTag.equals("CST"))
		{
			setCST(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <PISNT>");

			throw e;
		}


	}

}
