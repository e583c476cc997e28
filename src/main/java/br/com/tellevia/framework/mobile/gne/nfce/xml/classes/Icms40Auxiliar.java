/*
 * Holds the four values of an <ICMS40> group as strings and lets callers reach them through
 * getters and setters or by tag name via the pesquisarTag and inserirTag overrides of Tags. Both
 * name-driven methods route to the same accessors and so share the same fields.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * Four strings addressed by the tag names of the <ICMS40> group; each starts as "", so a read
 * before a write returns an empty array.
 * Tags that differ from the accessor names: "motDesICMS" (get/setMotDesICMS).
 */
public class Icms40Auxiliar extends Tags
{
	String orig;
	String CST;
	String vICMSDeson;
	String motDesICMS;

	public Icms40Auxiliar()
	{
		orig = "";
		CST = "";
		vICMSDeson = "";
		motDesICMS = "";
	}

	
	public String getorig() {
		return orig;
	}

	public void setorig(String orig) {
		this.orig = orig;
	}
	
	public String getCST() {
		return CST;
	}

	/**
	 * The parameter's lower-case first letter is what lets the bare assignment hit the field
	 * rather than itself.
	 */
	public void setCST(String cST) {
		CST = cST;
	}
	
	public String getvICMSDeson() {
		return vICMSDeson;
	}

	public void setvICMSDeson(String vICMSDeson) {
		this.vICMSDeson = vICMSDeson;
	}
	
	public String getMotDesICMS() {
		return motDesICMS;
	}

	public void setMotDesICMS(String motDesICMS) {
		this.motDesICMS = motDesICMS;
	}

	/**
	 * Case-sensitive match on the tag name; other names throw TelleviaException naming <ICMS40>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		String valor;

		// Only four names match; tags such as "vBC" or "modBC", accepted by other holders in this
		// package, throw here.
		if (nomeTag.equals("orig"))
		{
			valor = getorig();
		}
		else if (nomeTag.equals("CST"))
		{
			valor = getCST();
		}
		else if (nomeTag.equals("vICMSDeson"))
		{
			valor = getvICMSDeson();
		}
		else if (nomeTag.equals("motDesICMS"))
		{
			valor = getMotDesICMS();
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <ICMS40>");

			throw e;
		}

		// Returns a new array each call; a null stored through any setter makes this throw
		// NullPointerException.
		return valor.toCharArray();
	}

	/**
	 * Same names as pesquisarTag; an unknown one throws and leaves all fields as they were.
	 */
	@Override
	public void inserirTag(String nomeTag, String valor) throws TelleviaException { 	

		if (nomeTag.equals("orig"))
		{
			setorig(valor);
		}
		else if (nomeTag.equals("CST"))
		{
			setCST(valor);
		}
		else if (nomeTag.equals("vICMSDeson"))
		{
			setvICMSDeson(valor);
		}
		else if (nomeTag.equals("motDesICMS"))
		{
			setMotDesICMS(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <ICMS40>");

			throw e;
		}


	}

}
