/*
 * Keeps the two values of the ICMSSN102 tag group, orig and CSOSN, as strings. They are reachable
 * by name through the Tags overrides or directly through the accessors, and both routes share the
 * same fields.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * Two strings addressed by the tag names of the <ICMSSN102> group; each starts as "", so a read
 * before a write returns an empty array.
 */
public class IcmsSn102Auxiliar extends Tags
{
	String orig;
	String CSOSN;

	public IcmsSn102Auxiliar()
	{
		orig = "";
		CSOSN = "";
	}

	
	public String getorig() {
		return orig;
	}

	public void setorig(String orig) {
		this.orig = orig;
	}
	
	public String getCSOSN() {
		return CSOSN;
	}

	public void setCSOSN(String cSOSN) {
		CSOSN = cSOSN;
	}

	/**
	 * Case-sensitive match on the tag name; other names throw TelleviaException naming <ICMSSN102>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		String valor;

		if (nomeTag.equals("orig"))
		{
			valor = getorig();
		}
		else if (nomeTag.equals("CSOSN"))
		{
			valor = getCSOSN();
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <ICMSSN102>");

			throw e;
		}

		// A field set to null through setorig or setCSOSN makes this throw NullPointerException.
		// Otherwise a new array is returned each time.
		return valor.toCharArray();
	}

	/**
	 * Same names as pesquisarTag; an unknown one throws and leaves all fields as they were.
	 */
	@Override
	public void inserirTag(String nomeTag, String valor) throws TelleviaException { 	

		// A repeated write to the same name replaces the earlier value. valor is kept exactly as
		// passed.
		if (nomeTag.equals("orig"))
		{
			setorig(valor);
		}
		else if (nomeTag.equals("CSOSN"))
		{
			setCSOSN(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <ICMSSN102>");

			throw e;
		}


	}

}
