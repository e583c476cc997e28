/*
 * Keeps the eight values of an <ICMS60> group as strings, read and written through per-field
 * accessors or by tag name through the pesquisarTag and inserirTag overrides of Tags. Both
 * name-driven methods dispatch on exact matches to the same accessors, so all paths share the
 * fields. The set holds only orig, CST, pST and names ending in Ret. None of the modBC, vBC or
 * pICMS tags of the other holders are accepted here.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * 8 strings addressed by the tag names of the <ICMS60> group; each starts as "", so a read
 * before a write returns an empty array.
 */
public class Icms60Auxiliar extends Tags
{
	/**
	 * Package-private, so classes in this package can bypass the setters; a null left here makes
	 * pesquisarTag throw for that tag.
	 */
	String orig;
	String CST;
	String vBCSTRet;
	String pST;
	String vICMSSTRet;
	String vBCFCPSTRet;
	String pFCPSTRet;
	String vFCPSTRet;

	public Icms60Auxiliar()
	{
		orig = "";
		CST = "";
		vBCSTRet = "";
		pST = "";
		vICMSSTRet = "";
		vBCFCPSTRet = "";
		pFCPSTRet = "";
		vFCPSTRet = "";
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
	 * Only the case difference between cST and CST makes this assign the field.
	 */
	public void setCST(String cST) {
		CST = cST;
	}
	
	public String getvBCSTRet() {
		return vBCSTRet;
	}

	public void setvBCSTRet(String vBCSTRet) {
		this.vBCSTRet = vBCSTRet;
	}
	
	public String getpST() {
		return pST;
	}

	public void setpST(String pST) {
		this.pST = pST;
	}
	
	public String getvICMSSTRet() {
		return vICMSSTRet;
	}

	public void setvICMSSTRet(String vICMSSTRet) {
		this.vICMSSTRet = vICMSSTRet;
	}
	
	public String getvBCFCPSTRet() {
		return vBCFCPSTRet;
	}

	public void setvBCFCPSTRet(String vBCFCPSTRet) {
		this.vBCFCPSTRet = vBCFCPSTRet;
	}
	
	public String getpFCPSTRet() {
		return pFCPSTRet;
	}

	public void setpFCPSTRet(String pFCPSTRet) {
		this.pFCPSTRet = pFCPSTRet;
	}
	
	public String getvFCPSTRet() {
		return vFCPSTRet;
	}

	public void setvFCPSTRet(String vFCPSTRet) {
		this.vFCPSTRet = vFCPSTRet;
	}

	/**
	 * Case-sensitive match on the tag name; other names throw TelleviaException naming <ICMS60>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		String valor;

		// A null nomeTag fails at this first equals with NullPointerException; "vBCSTRet" is found
		// on the third comparison.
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
		else if (nomeTag.equals("pST"))
		{
			valor = getpST();
		}
		else if (nomeTag.equals("vICMSSTRet"))
		{
			valor = getvICMSSTRet();
		}
		else if (nomeTag.equals("vBCFCPSTRet"))
		{
			valor = getvBCFCPSTRet();
		}
		else if (nomeTag.equals("pFCPSTRet"))
		{
			valor = getpFCPSTRet();
		}
		else if (nomeTag.equals("vFCPSTRet"))
		{
			valor = getvFCPSTRet();
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <ICMS60>");

			throw e;
		}

		// A new array is returned per call; "0.00" stored in pST yields four characters.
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
		else if (nomeTag.equals("vBCSTRet"))
		{
			setvBCSTRet(valor);
		}
		else if (nomeTag.equals("pST"))
		{
			setpST(valor);
		}
		else if (nomeTag.equals("vICMSSTRet"))
		{
			setvICMSSTRet(valor);
		}
		else if (nomeTag.equals("vBCFCPSTRet"))
		{
			setvBCFCPSTRet(valor);
		}
		else if (nomeTag.equals("pFCPSTRet"))
		{
			setpFCPSTRet(valor);
		}
		else if (nomeTag.equals("vFCPSTRet"))
		{
			setvFCPSTRet(valor);
		}
		else
		{
			// This is the same message the read path throws, so a failed write looks the same as a
			// failed read.
			TelleviaException e = new TelleviaException("Tag nao encontrada em <ICMS60>");

			throw e;
		}


	}

}
