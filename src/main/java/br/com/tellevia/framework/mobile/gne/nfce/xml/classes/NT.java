/*
 * Holds one string reachable through the tag name VersaoNT or through getVersaoNT and setVersaoNT.
 * inserirTag delegates to setVersaoNT, so a null arriving by either route is stored as "" and the
 * field never holds null.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * Registry group CONFIGURACAO\NT: the technical note version in force ("0", "3.10" or
 * "4.00"). Starts as "".
 */
public class NT extends Tags
{
	private String versaoNT;

	public NT()
	{
		versaoNT = "";
	}

	/**
	 * Names match case-sensitively; any other name throws TelleviaException naming <NT>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		String valor;

		if (nomeTag.equals("VersaoNT"))
		{
			valor = getVersaoNT();
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <NT>");

			throw e;
		}

		// Since the constructor and setVersaoNT never store null, toCharArray here cannot throw
		// NullPointerException.
		return valor.toCharArray();
	}

	/**
	 * Same names as pesquisarTag; an unknown name throws and changes no field.
	 */
	@Override
	public void inserirTag(String nomeTag, String valor) throws TelleviaException {

		// A null nomeTag throws NullPointerException at this equals before the field changes.
		if (nomeTag.equals("VersaoNT"))
		{
			setVersaoNT(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <NT>");

			throw e;
		}
	}

	public String getVersaoNT() {
		return versaoNT;
	}

	/**
	 * The reader passes null when the element is absent from the file; it is kept as "".
	 */
	public void setVersaoNT(String versaoNT) {
		this.versaoNT = (versaoNT == null) ? "" : versaoNT;
	}

}
