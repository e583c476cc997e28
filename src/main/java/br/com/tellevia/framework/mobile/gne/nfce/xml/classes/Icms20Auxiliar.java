/*
 * Holds the twelve values of an <ICMS20> group as plain strings and exposes them two ways: typed
 * getters and setters, and the name-driven pesquisarTag and inserirTag that override the Tags base
 * class. inserirTag routes a tag name to its setter, and pesquisarTag routes it to the matching
 * getter. Both paths share the same fields, so a value written by name can be read back through
 * the getter and the other way round. Nothing is parsed, trimmed or checked: the text handed in is
 * the text handed back.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * 12 strings addressed by the tag names of the <ICMS20> group; each starts as "", so a read
 * before a write returns an empty array.
 * Tags that differ from the accessor names: "modBC" (get/setModBC), "pRedBC" (get/setpRedBC20).
 */
public class Icms20Auxiliar extends Tags
{
	/**
	 * Package-private, so classes in this package can read or replace the fields directly,
	 * bypassing both the setters and the tag dispatch.
	 */
	String orig;
	String CST;
	String modBC;
	String pRedBC;
	String vBC;
	String pICMS;
	String vICMS;
	String vBCFCP;
	String pFCP;
	String vFCP;
	String vICMSDeson;
	String motDesICMS;

	/**
	 * Filling every field with "" means pesquisarTag never meets null for a tag nobody wrote, as
	 * long as no setter is later given null.
	 */
	public Icms20Auxiliar()
	{
		orig = "";
		CST = "";
		modBC = "";
		pRedBC = "";
		vBC = "";
		pICMS = "";
		vICMS = "";
		vBCFCP = "";
		pFCP = "";
		vFCP = "";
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
	 * The parameter is spelled cST so the unqualified assignment reaches the field; renaming it to
	 * CST would make this a self-assignment that leaves the field unchanged.
	 */
	public void setCST(String cST) {
		CST = cST;
	}
	
	public String getModBC() {
		return modBC;
	}

	public void setModBC(String modBC) {
		this.modBC = modBC;
	}
	
	/**
	 * Both dispatch chains map the tag "pRedBC" to this pair, so renaming these accessors means
	 * editing both chains.
	 */
	public String getpRedBC20() {
		return pRedBC;
	}

	public void setpRedBC20(String pRedBC) {
		this.pRedBC = pRedBC;
	}
	
	public String getvBC() {
		return vBC;
	}

	public void setvBC(String vBC) {
		this.vBC = vBC;
	}
	
	public String getpICMS() {
		return pICMS;
	}

	public void setpICMS(String pICMS) {
		this.pICMS = pICMS;
	}
	
	public String getvICMS() {
		return vICMS;
	}

	public void setvICMS(String vICMS) {
		this.vICMS = vICMS;
	}
	
	public String getvBCFCP() {
		return vBCFCP;
	}

	public void setvBCFCP(String vBCFCP) {
		this.vBCFCP = vBCFCP;
	}
	
	public String getpFCP() {
		return pFCP;
	}

	public void setpFCP(String pFCP) {
		this.pFCP = pFCP;
	}
	
	public String getvFCP() {
		return vFCP;
	}

	public void setvFCP(String vFCP) {
		this.vFCP = vFCP;
	}
	
	public String getvICMSDeson() {
		return vICMSDeson;
	}

	public void setvICMSDeson(String vICMSDeson) {
		this.vICMSDeson = vICMSDeson;
	}
	
	public String getmotDesICMS() {
		return motDesICMS;
	}

	public void setmotDesICMS(String motDesICMS) {
		this.motDesICMS = motDesICMS;
	}

	/**
	 * Case-sensitive match on the tag name; other names throw TelleviaException naming <ICMS20>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		String valor;

		// equals is called on nomeTag, so a null name throws NullPointerException before any
		// branch runs. The names are distinct, so branch order only decides cost: "motDesICMS" is
		// reached after twelve comparisons.
		if (nomeTag.equals("orig"))
		{
			valor = getorig();
		}
		else if (nomeTag.equals("CST"))
		{
			valor = getCST();
		}
		else if (nomeTag.equals("modBC"))
		{
			valor = getModBC();
		}
		else if (nomeTag.equals("pRedBC"))
		{
			valor = getpRedBC20();
		}
		else if (nomeTag.equals("vBC"))
		{
			valor = getvBC();
		}
		else if (nomeTag.equals("pICMS"))
		{
			valor = getpICMS();
		}
		else if (nomeTag.equals("vICMS"))
		{
			valor = getvICMS();
		}
		else if (nomeTag.equals("vBCFCP"))
		{
			valor = getvBCFCP();
		}
		else if (nomeTag.equals("pFCP"))
		{
			valor = getpFCP();
		}
		else if (nomeTag.equals("vFCP"))
		{
			valor = getvFCP();
		}
		else if (nomeTag.equals("vICMSDeson"))
		{
			valor = getvICMSDeson();
		}
		else if (nomeTag.equals("motDesICMS"))
		{
			valor = getmotDesICMS();
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <ICMS20>");

			throw e;
		}

		// toCharArray gives a new array each call, so editing it never changes the stored field;
		// after inserirTag("vBC", "100.00") this returns six characters.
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
		else if (nomeTag.equals("modBC"))
		{
			setModBC(valor);
		}
		else if (nomeTag.equals("pRedBC"))
		{
			setpRedBC20(valor);
		}
		else if (nomeTag.equals("vBC"))
		{
			setvBC(valor);
		}
		else if (nomeTag.equals("pICMS"))
		{
			setpICMS(valor);
		}
		else if (nomeTag.equals("vICMS"))
		{
			setvICMS(valor);
		}
		else if (nomeTag.equals("vBCFCP"))
		{
			setvBCFCP(valor);
		}
		else if (nomeTag.equals("pFCP"))
		{
			setpFCP(valor);
		}
		else if (nomeTag.equals("vFCP"))
		{
			setvFCP(valor);
		}
		else if (nomeTag.equals("vICMSDeson"))
		{
			setvICMSDeson(valor);
		}
		else if (nomeTag.equals("motDesICMS"))
		{
			setmotDesICMS(valor);
		}
		else
		{
			// Reads and writes use the same message, so the message alone doesn't tell which call
			// failed.
			TelleviaException e = new TelleviaException("Tag nao encontrada em <ICMS20>");

			throw e;
		}


	}

}
