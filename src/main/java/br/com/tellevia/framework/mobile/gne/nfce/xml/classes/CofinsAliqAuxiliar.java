/*
 * Stores four strings under the tag names "CST", "vBC", "pCOFINS" and "vCOFINS". inserirTag writes
 * them through the setters, and pesquisarTag returns them as char arrays, both using the same
 * names.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

public class CofinsAliqAuxiliar extends Tags
{
	/**
	 * Package-private, so code in this package can set these directly, bypassing inserirTag.
	 */
	String CST;
	String vBC;
	String pCOFINS;
	String vCOFINS;

	/**
	 * Every field starts as "", so reading a tag before inserting it yields an empty array.
	 */
	public CofinsAliqAuxiliar()
	{
		CST  = "";	
		vBC    = "";
		vCOFINS    = "";
		pCOFINS    = "";
	}

	
	public String getCST() {
		return CST;
	}

	public void setCST(String cST) {
		CST = cST;
	}

	public String getvBC() {
		return vBC;
	}

	public void setvBC(String vBC) {
		this.vBC = vBC;
	}

	public String getpCOFINS() {
		return pCOFINS;
	}

	public void setpCOFINS(String pCOFINS) {
		this.pCOFINS = pCOFINS;
	}

	public String getvCOFINS() {
		return vCOFINS;
	}

	public void setvCOFINS(String vCOFINS) {
		this.vCOFINS = vCOFINS;
	}

	/**
	 * Case-sensitive match; other names, including those only CofinsOutrAuxiliar takes such as
	 * "qBCProd", throw TelleviaException naming <COFINSALIQ>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		String valor;

		if (nomeTag.equals("CST"))
		{
			valor = getCST();
		}
		else if (nomeTag.equals("vBC"))
		{
			valor = getvBC();
		}
		else if (nomeTag.equals("pCOFINS"))
		{
			valor = getpCOFINS();
		}
		else if (nomeTag.equals("vCOFINS"))
		{
			valor = getvCOFINS();
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <COFINSALIQ>");

			throw e;
		}

		// A null stored through a setter throws NullPointerException here.
		return valor.toCharArray();
	}

	/**
	 * An unknown name throws TelleviaException naming <COFINSALIQ> and leaves every field as it
	 * was; accepted values are stored without checks.
	 */
	@Override
	public void inserirTag(String nomeTag, String valor) throws TelleviaException { 	

		if (nomeTag.equals("CST"))
		{
			setCST(valor);
		}
		else if (nomeTag.equals("vBC"))
		{
			setvBC(valor);
		}
		else if (nomeTag.equals("pCOFINS"))
		{
			setpCOFINS(valor);
		}
		else if (nomeTag.equals("vCOFINS"))
		{
			setvCOFINS(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <COFINSALIQ>");

			throw e;
		}


	}

	
	
}
