/*
 * Holds the eighteen strings of the ICMS10 group and exposes them by tag name: pesquisarTag
 * returns one as a fresh char array and inserirTag stores one, each through the matching accessor.
 * The fields split into the plain ICMS set, an FCP set and an ST set with its own FCP values, and
 * both methods test names in that same order. Any name outside the eighteen throws
 * TelleviaException without touching a field.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * 18 strings addressed by the tag names of the <ICMS10> group; each starts as "", so a read
 * before a write returns an empty array.
 * Tags that differ from the accessor names: "modBC" (get/setModBC), "modBCST" (get/setModBCST).
 */
public class Icms10Auxiliar extends Tags
{
	/**
	 * Package access lets classes in this package read or assign these fields directly, skipping
	 * the setters and the tag-name checks.
	 */
	String orig;
	String CST;
	String modBC;
	String vBC;
	String pICMS;
	String vICMS;
	/**
	 * vBCFCP, pFCP and vFCP follow the first six fields, and both tag methods match them in that
	 * same position.
	 */
	String vBCFCP;
	String pFCP;
	String vFCP;
	/**
	 * From modBCST onward the fields carry the ST suffix; modBCST is the second tag whose accessor
	 * has a capital M.
	 */
	String modBCST;
	String pMVAST;
	String pRedBCST;
	String vBCST;
	String pICMSST;
	String vICMSST;
	String vBCFCPST;
	String pFCPST;
	String vFCPST;

	/**
	 * Every field starts empty, so any of the eighteen tags read before being written returns a
	 * zero-length array rather than failing.
	 */
	public Icms10Auxiliar()
	{
		orig = "";
		CST = "";
		modBC = "";
		vBC = "";
		pICMS = "";
		vICMS = "";
		vBCFCP = "";
		pFCP = "";
		vFCP = "";
		modBCST = "";
		pMVAST = "";
		pRedBCST = "";
		vBCST = "";
		pICMSST = "";
		vICMSST = "";
		vBCFCPST = "";
		pFCPST = "";
		vFCPST = "";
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
	 * The parameter is spelled cST, so the bare CST on the left resolves to the field.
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
	
	public String getvBCFCPST() {
		return vBCFCPST;
	}

	public void setvBCFCPST(String vBCFCPST) {
		this.vBCFCPST = vBCFCPST;
	}
	
	public String getpFCPST() {
		return pFCPST;
	}

	public void setpFCPST(String pFCPST) {
		this.pFCPST = pFCPST;
	}
	
	public String getvFCPST() {
		return vFCPST;
	}

	public void setvFCPST(String vFCPST) {
		this.vFCPST = vFCPST;
	}

	/**
	 * Case-sensitive match on the tag name; other names throw TelleviaException naming <ICMS10>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		String valor;

		// A name matching none of the eighteen is compared eighteen times before the throw, and a
		// null nomeTag throws NullPointerException here.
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
		else if (nomeTag.equals("modBCST"))
		{
			// Exact equality keeps "modBCST" apart from "modBC": the earlier modBC branch does not
			// match it, even though the two names begin the same way.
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
		else if (nomeTag.equals("vBCFCPST"))
		{
			// vBCFCPST, pFCPST and vFCPST are separate fields from vBCFCP, pFCP and vFCP, so
			// writing one set leaves the other unchanged.
			valor = getvBCFCPST();
		}
		else if (nomeTag.equals("pFCPST"))
		{
			valor = getpFCPST();
		}
		else if (nomeTag.equals("vFCPST"))
		{
			valor = getvFCPST();
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <ICMS10>");

			throw e;
		}

		// An empty field gives a zero-length array, and a null stored through a setter makes
		// toCharArray throw NullPointerException.
		return valor.toCharArray();
	}

	/**
	 * Same names as pesquisarTag; an unknown one throws and leaves all fields as they were.
	 */
	@Override
	public void inserirTag(String nomeTag, String valor) throws TelleviaException { 	

		// Example: inserirTag("vBCST", "100.00") stores the text exactly as given, with no parsing
		// or rounding, and pesquisarTag("vBCST") returns its six characters.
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
		else if (nomeTag.equals("modBCST"))
		{
			// Routed to setModBCST, the capitalised setter, which matches the getModBCST lookup in
			// pesquisarTag.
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
		else if (nomeTag.equals("vBCFCPST"))
		{
			setvBCFCPST(valor);
		}
		else if (nomeTag.equals("pFCPST"))
		{
			setpFCPST(valor);
		}
		else if (nomeTag.equals("vFCPST"))
		{
			setvFCPST(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <ICMS10>");

			throw e;
		}


	}

}
