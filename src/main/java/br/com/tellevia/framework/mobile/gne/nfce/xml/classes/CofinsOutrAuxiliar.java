/*
 * Stores six strings under the tag names "CST", "vBC", "pCOFINS", "qBCProd", "vAliqProd" and
 * "vCOFINS". inserirTag writes them through the setters, and pesquisarTag returns them as char
 * arrays. It accepts the four names CofinsAliqAuxiliar takes plus "qBCProd" and "vAliqProd", which
 * CideAuxiliar also takes.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

public class CofinsOutrAuxiliar extends Tags
{
	/**
	 * Package-private fields, reachable from this package without going through the setters or
	 * inserirTag.
	 */
	String CST;
	String vBC;
	String pCOFINS;
	String qBCProd;
	String vAliqProd;
	String vCOFINS;

	/**
	 * All six start as "", so any accepted tag read before it is inserted gives an empty array.
	 */
	public CofinsOutrAuxiliar()
	{
		CST  = "";	
		vBC    = "";
		pCOFINS    = "";
		qBCProd    = "";
		vAliqProd    = "";
		vCOFINS    = "";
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
	
	public String getqBCProd() {
		return qBCProd;
	}

	public void setqBCProd(String qBCProd) {
		this.qBCProd = qBCProd;
	}

	public String getvAliqProd() {
		return vAliqProd;
	}

	public void setvAliqProd(String vAliqProd) {
		this.vAliqProd = vAliqProd;
	}

	public String getvCOFINS() {
		return vCOFINS;
	}

	public void setvCOFINS(String vCOFINS) {
		this.vCOFINS = vCOFINS;
	}

	/**
	 * Names match case-sensitively; the order of the checks does not matter because no two names
	 * are equal. Other names throw TelleviaException naming <COFINSOUTR>.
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
		else if (nomeTag.equals("qBCProd"))
		{
			valor = getqBCProd();
		}
		else if (nomeTag.equals("vAliqProd"))
		{
			valor = getvAliqProd();
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <COFINSOUTR>");

			throw e;
		}

		// Throws NullPointerException if the chosen field was set to null.
		return valor.toCharArray();
	}

	/**
	 * The names mirror pesquisarTag, and an unknown name throws TelleviaException naming
	 * <COFINSOUTR> without changing any field; for example, inserirTag("qBCProd", "1.5") followed
	 * by pesquisarTag("qBCProd") returns the array {'1', '.', '5'}.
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
		else if (nomeTag.equals("qBCProd"))
		{
			setqBCProd(valor);
		}
		else if (nomeTag.equals("vAliqProd"))
		{
			setvAliqProd(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <COFINSOUTR>");

			throw e;
		}


	}

	
	
}
