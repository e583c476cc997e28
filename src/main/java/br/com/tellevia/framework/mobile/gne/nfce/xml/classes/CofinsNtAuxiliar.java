/*
 * Holds one string that inserirTag writes and pesquisarTag returns as a char array, both keyed by
 * the single name the class accepts.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * Only "CST" is accepted as a tag name; it starts as "" and any other name throws TelleviaException
 * naming <COFINSNT>.
 */
public class CofinsNtAuxiliar extends Tags
{
	String CST;

	public CofinsNtAuxiliar()
	{
		CST  = "";	
	}

	
	public String getCST() {
		return CST;
	}

	public void setCST(String cST) {
		CST = cST;
	}

	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		String valor;

		if (nomeTag.equals("CST"))
		{
			valor = getCST();
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <COFINSNT>");

			throw e;
		}

		// A null set through setCST or inserirTag throws NullPointerException here; otherwise a
		// new array with the stored characters is returned.
		return valor.toCharArray();
	}

	@Override
	public void inserirTag(String nomeTag, String valor) throws TelleviaException { 	

		if (nomeTag.equals("CST"))
		{
			setCST(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <COFINSNT>");

			throw e;
		}


	}

	
	
}
