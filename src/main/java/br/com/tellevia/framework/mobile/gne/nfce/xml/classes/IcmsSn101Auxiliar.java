/*
 * Stores the four values of the ICMSSN101 tag group as strings and lets Tags-based code write them
 * through inserirTag and read them through pesquisarTag by tag name. The named accessors touch the
 * same fields, and calls may come in any order.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * Four strings addressed by the tag names of the <ICMSSN101> group; each starts as "", so a read
 * before a write returns an empty array.
 */
public class IcmsSn101Auxiliar extends Tags
{
	String orig;
	String CSOSN;
	String pCredSN;
	String vCredICMSSN;

	public IcmsSn101Auxiliar()
	{
		// Without these assignments the fields would start as null, and pesquisarTag would throw
		// at toCharArray for any tag not yet written.
		orig = "";
		CSOSN = "";
		pCredSN = "";
		vCredICMSSN = "";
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
	
	public String getpCredSN() {
		return pCredSN;
	}

	public void setpCredSN(String pCredSN) {
		this.pCredSN = pCredSN;
	}
	
	public String getvCredICMSSN() {
		return vCredICMSSN;
	}

	public void setvCredICMSSN(String vCredICMSSN) {
		this.vCredICMSSN = vCredICMSSN;
	}

	/**
	 * Case-sensitive match on the tag name; other names throw TelleviaException naming <ICMSSN101>.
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
		else if (nomeTag.equals("pCredSN"))
		{
			valor = getpCredSN();
		}
		else if (nomeTag.equals("vCredICMSSN"))
		{
			valor = getvCredICMSSN();
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <ICMSSN101>");

			throw e;
		}

		// The array is a new copy on each call. A field that was set to null makes this throw
		// NullPointerException.
		return valor.toCharArray();
	}

	/**
	 * Same names as pesquisarTag; an unknown one throws and leaves all fields as they were.
	 */
	@Override
	public void inserirTag(String nomeTag, String valor) throws TelleviaException { 	

		// A null nomeTag throws NullPointerException at the first comparison. A null valor is
		// stored without any check.
		if (nomeTag.equals("orig"))
		{
			setorig(valor);
		}
		else if (nomeTag.equals("CSOSN"))
		{
			setCSOSN(valor);
		}
		else if (nomeTag.equals("pCredSN"))
		{
			setpCredSN(valor);
		}
		else if (nomeTag.equals("vCredICMSSN"))
		{
			setvCredICMSSN(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <ICMSSN101>");

			throw e;
		}


	}

}
