/*
 * Holds the values of the ICMSPart tag group as plain strings and exposes them in two ways: named
 * getters and setters, and the name-keyed pair pesquisarTag and inserirTag that override Tags.
 * Code holding a Tags reference can fill and read this group by tag name alone, and both paths
 * read and write the same fields. Calls need no set order, and nothing is parsed, formatted or
 * checked. A value goes in as a String and comes out of pesquisarTag as a char array.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * 15 strings addressed by the tag names of the <ICMSPart> group; each starts as "", so a read
 * before a write returns an empty array.
 * Tags that differ from the accessor names: "modBC" (get/setModBC), "modBCST" (get/setModBCST).
 */
public class IcmsPartAuxiliar extends Tags
{
	/**
	 * Each field keeps the exact text last stored for its tag, with no trimming or range check.
	 * The fields are package-private, so other classes in this package can reach them without
	 * going through the accessors or the name lookup.
	 */
	String orig;
	String CST;
	String modBC;
	String vBC;
	String pRedBC;
	String pICMS;
	String vICMS;
	String modBCST;
	String pMVAST;
	String pRedBCST;
	String vBCST;
	String pICMSST;
	String vICMSST;
	String pBCOp;
	String UFST;

	/**
	 * These assignments are what keep pesquisarTag away from a null field. Without them the fields
	 * would default to null, and looking up an unset tag would throw NullPointerException at
	 * toCharArray.
	 */
	public IcmsPartAuxiliar()
	{
		orig = "";
		CST = "";
		modBC = "";
		vBC = "";
		pRedBC = "";
		pICMS = "";
		vICMS = "";
		modBCST = "";
		pMVAST = "";
		pRedBCST = "";
		vBCST = "";
		pICMSST = "";
		vICMSST = "";
		pBCOp = "";
		UFST = "";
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
	
	public String getModBC() {
		return modBC;
	}

	public void setModBC(String modBC) {
		this.modBC = modBC;
	}
	
	public String getvBC() {
		return vBC;
	}

	public void setvBC(String vBC) {
		this.vBC = vBC;
	}
	
	public String getpRedBC() {
		return pRedBC;
	}

	public void setpRedBC(String pRedBC) {
		this.pRedBC = pRedBC;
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
	
	public String getModBCST() {
		return modBCST;
	}

	public void setModBCST(String modBCST) {
		this.modBCST = modBCST;
	}
	
	public String getpMVAST() {
		return pMVAST;
	}

	public void setpMVAST(String pMVAST) {
		this.pMVAST = pMVAST;
	}
	
	public String getpRedBCST() {
		return pRedBCST;
	}

	public void setpRedBCST(String pRedBCST) {
		this.pRedBCST = pRedBCST;
	}
	
	public String getvBCST() {
		return vBCST;
	}

	public void setvBCST(String vBCST) {
		this.vBCST = vBCST;
	}
	
	public String getpICMSST() {
		return pICMSST;
	}

	public void setpICMSST(String pICMSST) {
		this.pICMSST = pICMSST;
	}
	
	public String getvICMSST() {
		return vICMSST;
	}

	public void setvICMSST(String vICMSST) {
		this.vICMSST = vICMSST;
	}
	
	public String getpBCOp() {
		return pBCOp;
	}

	public void setpBCOp(String pBCOp) {
		this.pBCOp = pBCOp;
	}
	
	public String getUFST() {
		return UFST;
	}

	public void setUFST(String uFST) {
		UFST = uFST;
	}

	/**
	 * Case-sensitive match on the tag name; other names throw TelleviaException naming <ICMSPart>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		// nomeTag must not be null, because the first equals call would throw NullPointerException
		// before the unknown-tag exception is reached.
		String valor;

		// Names are tried in declaration order and each appears once, so the first match is the
		// only one. A lookup of "orig" makes one comparison, while "UFST" or an unknown name makes
		// all 15.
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
		else if (nomeTag.equals("vBC"))
		{
			valor = getvBC();
		}
		else if (nomeTag.equals("pRedBC"))
		{
			valor = getpRedBC();
		}
		else if (nomeTag.equals("pICMS"))
		{
			valor = getpICMS();
		}
		else if (nomeTag.equals("vICMS"))
		{
			valor = getvICMS();
		}
		else if (nomeTag.equals("modBCST"))
		{
			valor = getModBCST();
		}
		else if (nomeTag.equals("pMVAST"))
		{
			valor = getpMVAST();
		}
		else if (nomeTag.equals("pRedBCST"))
		{
			valor = getpRedBCST();
		}
		else if (nomeTag.equals("vBCST"))
		{
			valor = getvBCST();
		}
		else if (nomeTag.equals("pICMSST"))
		{
			valor = getpICMSST();
		}
		else if (nomeTag.equals("vICMSST"))
		{
			valor = getvICMSST();
		}
		else if (nomeTag.equals("pBCOp"))
		{
			valor = getpBCOp();
		}
		else if (nomeTag.equals("UFST"))
		{
			valor = getUFST();
		}
		else
		{
			// The message is fixed, so the name that failed to match does not appear in it.
			TelleviaException e = new TelleviaException("Tag nao encontrada em <ICMSPart>");

			throw e;
		}

		// toCharArray builds a new array on each call, so changing the returned array leaves the
		// field untouched. A field set to null through a setter or inserirTag makes this line
		// throw NullPointerException. Example: after inserirTag("pICMS", "18.00"), this returns
		// the five characters 1, 8, ., 0, 0.
		return valor.toCharArray();
	}

	/**
	 * Same names as pesquisarTag; an unknown one throws and leaves all fields as they were.
	 */
	@Override
	public void inserirTag(String nomeTag, String valor) throws TelleviaException { 	

		// valor is stored as given, null included. Writing the same name twice keeps only the
		// later value.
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
		else if (nomeTag.equals("vBC"))
		{
			setvBC(valor);
		}
		else if (nomeTag.equals("pRedBC"))
		{
			setpRedBC(valor);
		}
		else if (nomeTag.equals("pICMS"))
		{
			setpICMS(valor);
		}
		else if (nomeTag.equals("vICMS"))
		{
			setvICMS(valor);
		}
		else if (nomeTag.equals("modBCST"))
		{
			setModBCST(valor);
		}
		else if (nomeTag.equals("pMVAST"))
		{
			setpMVAST(valor);
		}
		else if (nomeTag.equals("pRedBCST"))
		{
			setpRedBCST(valor);
		}
		else if (nomeTag.equals("vBCST"))
		{
			setvBCST(valor);
		}
		else if (nomeTag.equals("pICMSST"))
		{
			setpICMSST(valor);
		}
		else if (nomeTag.equals("vICMSST"))
		{
			setvICMSST(valor);
		}
		else if (nomeTag.equals("pBCOp"))
		{
			setpBCOp(valor);
		}
		else if (nomeTag.equals("UFST"))
		{
			setUFST(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <ICMSPart>");

			throw e;
		}


	}

}
