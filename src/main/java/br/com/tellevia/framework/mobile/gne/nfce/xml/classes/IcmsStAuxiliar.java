/*
 * Stores the six values of the <ICMSST> group and exposes them two ways: through typed getters and
 * setters, and through the name-keyed pesquisarTag and inserirTag overrides. Those overrides
 * dispatch on the tag name to the same accessors. Both routes share the same fields, so a value
 * written by inserirTag is seen by its getter, and the reverse. Nothing is validated or converted,
 * and values stay exactly as passed.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * Six strings addressed by the tag names of the <ICMSST> group; each starts as "", so a read
 * before a write returns an empty array.
 */
public class IcmsStAuxiliar extends Tags
{
	/**
	 * Package-private, so other classes in this package can read or write these fields directly
	 * and skip the tag dispatch.
	 */
	String orig;
	String CST;
	String vBCSTRet;
	String vICMSSTRet;
	String vBCSTDest;
	String vICMSSTDest;

	public IcmsStAuxiliar()
	{
		orig = "";
		CST = "";
		vBCSTRet = "";
		vICMSSTRet = "";
		vBCSTDest = "";
		vICMSSTDest = "";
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

	public void setCST(String cST) {
		CST = cST;
	}
	
	public String getvBCSTRet() {
		return vBCSTRet;
	}

	public void setvBCSTRet(String vBCSTRet) {
		this.vBCSTRet = vBCSTRet;
	}
	
	public String getvICMSSTRet() {
		return vICMSSTRet;
	}

	public void setvICMSSTRet(String vICMSSTRet) {
		this.vICMSSTRet = vICMSSTRet;
	}
	
	public String getvBCSTDest() {
		return vBCSTDest;
	}

	public void setvBCSTDest(String vBCSTDest) {
		this.vBCSTDest = vBCSTDest;
	}
	
	public String getvICMSSTDest() {
		return vICMSSTDest;
	}

	public void setvICMSSTDest(String vICMSSTDest) {
		this.vICMSSTDest = vICMSSTDest;
	}

	/**
	 * Case-sensitive match on the tag name; other names throw TelleviaException naming <ICMSST>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		// Assigned on every branch that does not throw, which Java's definite-assignment rule
		// needs before the read at the end.
		String valor;

		if (nomeTag.equals("orig"))
		{
			valor = getorig();
		}
		else if (nomeTag.equals("CST"))
		{
			valor = getCST();
		}
		else if (nomeTag.equals("vBCSTRet"))
		{
			valor = getvBCSTRet();
		}
		else if (nomeTag.equals("vICMSSTRet"))
		{
			valor = getvICMSSTRet();
		}
		else if (nomeTag.equals("vBCSTDest"))
		{
			valor = getvBCSTDest();
		}
		else if (nomeTag.equals("vICMSSTDest"))
		{
			valor = getvICMSSTDest();
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <ICMSST>");

			throw e;
		}

		// toCharArray builds a new array on each call, so a caller may change it without touching
		// the stored string. A null stored through a setter throws NullPointerException here.
		return valor.toCharArray();
	}

	/**
	 * Same names as pesquisarTag; an unknown one throws and leaves all fields as they were.
	 */
	@Override
	public void inserirTag(String nomeTag, String valor) throws TelleviaException { 	

		// A null nomeTag throws NullPointerException at this first equals, before any field is
		// touched. A null valor is stored as given.
		if (nomeTag.equals("orig"))
		{
			setorig(valor);
		}
		else if (nomeTag.equals("CST"))
		{
			setCST(valor);
		}
		else if (nomeTag.equals("vBCSTRet"))
		{
			setvBCSTRet(valor);
		}
		else if (nomeTag.equals("vICMSSTRet"))
		{
			setvICMSSTRet(valor);
		}
		else if (nomeTag.equals("vBCSTDest"))
		{
			setvBCSTDest(valor);
		}
		else if (nomeTag.equals("vICMSSTDest"))
		{
			setvICMSSTDest(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <ICMSST>");

			throw e;
		}


	}

}
