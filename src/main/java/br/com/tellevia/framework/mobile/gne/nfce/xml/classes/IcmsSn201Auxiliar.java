/*
 * Holds the 13 values of the ICMSSN201 tag group as strings and serves them by tag name through
 * the Tags overrides pesquisarTag and inserirTag, as well as through named accessors over the same
 * fields. Its names are those of IcmsSn202Auxiliar plus pCredSN and vCredICMSSN, and all of them
 * are also accepted by IcmsSn900Auxiliar. A value written under one of these names can therefore
 * be read from this object and written under the same name there. No call order is required, and
 * values are neither parsed nor checked.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * 13 strings addressed by the tag names of the <ICMSSN201> group; each starts as "", so a read
 * before a write returns an empty array.
 * Tags that differ from the accessor names: "modBCST" (get/setModBCST).
 */
public class IcmsSn201Auxiliar extends Tags
{
	/**
	 * Each field is the raw text last stored for its tag. Package-private access lets code in this
	 * package bypass both the setters and the name lookup.
	 */
	String orig;
	String CSOSN;
	String modBCST;
	String pMVAST;
	String pRedBCST;
	String vBCST;
	String pICMSST;
	String vICMSST;
	String vBCFCPST;
	String pFCPST;
	String vFCPST;
	String pCredSN;
	String vCredICMSSN;

	public IcmsSn201Auxiliar()
	{
		// Non-null starting values keep pesquisarTag from throwing NullPointerException on tags
		// that were never written.
		orig = "";
		CSOSN = "";
		modBCST = "";
		pMVAST = "";
		pRedBCST = "";
		vBCST = "";
		pICMSST = "";
		vICMSST = "";
		vBCFCPST = "";
		pFCPST = "";
		vFCPST = "";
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
	 * Case-sensitive match on the tag name; other names throw TelleviaException naming <ICMSSN201>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		// A null nomeTag fails at the first equals with NullPointerException, not with
		// TelleviaException.
		String valor;

		// The chain runs in declaration order with no repeated names. "orig" costs one comparison;
		// "vCredICMSSN" or an unknown name costs 13.
		if (nomeTag.equals("orig"))
		{
			valor = getorig();
		}
		else if (nomeTag.equals("CSOSN"))
		{
			valor = getCSOSN();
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
		else if (nomeTag.equals("vBCFCPST"))
		{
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
			// The text is fixed and does not include the name that was asked for.
			TelleviaException e = new TelleviaException("Tag nao encontrada em <ICMSSN201>");

			throw e;
		}

		// A fresh array comes back each time, so editing it does not change the field. Example:
		// with vCredICMSSN set to "2.50", pesquisarTag("vCredICMSSN") returns the characters 2, .,
		// 5, 0.
		return valor.toCharArray();
	}

	/**
	 * Same names as pesquisarTag; an unknown one throws and leaves all fields as they were.
	 */
	@Override
	public void inserirTag(String nomeTag, String valor) throws TelleviaException { 	

		// valor is assigned as passed, null included. A later write under the same name overwrites
		// the earlier one.
		if (nomeTag.equals("orig"))
		{
			setorig(valor);
		}
		else if (nomeTag.equals("CSOSN"))
		{
			setCSOSN(valor);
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
			TelleviaException e = new TelleviaException("Tag nao encontrada em <ICMSSN201>");

			throw e;
		}


	}

}
