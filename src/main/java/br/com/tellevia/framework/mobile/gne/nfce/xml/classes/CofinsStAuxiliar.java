/*
 * Holds five string values and exposes them by tag name through pesquisarTag and inserirTag, which
 * override Tags. The getters and setters reach the same fields directly.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * Five strings addressed by the tag names of the <COFINSST> group; each starts as "", so a read
 * before a write returns an empty array.
 */
public class CofinsStAuxiliar extends Tags
{
	/**
	 * Package-private, so classes in this package can assign these directly. Tag names equal field
	 * names exactly. qBCProd, vAliqProd and vCOFINS share names with CofinsQtdeAuxiliar, but each
	 * instance keeps its own values.
	 */
	String vBC;
	String pCOFINS;
	String qBCProd;
	String vAliqProd;
	String vCOFINS;

	public CofinsStAuxiliar()
	{
		vBC = "";
		pCOFINS = "";
		qBCProd = "";
		vAliqProd = "";
		vCOFINS = "";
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
	 * Case-sensitive match on the tag name; other names throw TelleviaException naming <COFINSST>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		String valor;

		// A null nomeTag throws NullPointerException here. The five names are tried in order, and
		// each matches exactly one branch.
		if (nomeTag.equals("vBC"))
		{
			valor = getvBC();
		}
		else if (nomeTag.equals("pCOFINS"))
		{
			valor = getpCOFINS();
		}
		else if (nomeTag.equals("qBCProd"))
		{
			valor = getqBCProd();
		}
		else if (nomeTag.equals("vAliqProd"))
		{
			valor = getvAliqProd();
		}
		else if (nomeTag.equals("vCOFINS"))
		{
			valor = getvCOFINS();
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <COFINSST>");

			throw e;
		}

		// Returns a new array on each call. A null stored through a setter or inserirTag throws
		// NullPointerException here.
		return valor.toCharArray();
	}

	/**
	 * Same names as pesquisarTag; an unknown one throws and leaves all fields as they were.
	 */
	@Override
	public void inserirTag(String nomeTag, String valor) throws TelleviaException { 	

		// Each branch forwards valor unchanged to its setter, so null or unformatted text is kept
		// as given and only a read exposes a null.
		if (nomeTag.equals("vBC"))
		{
			setvBC(valor);
		}
		else if (nomeTag.equals("pCOFINS"))
		{
			setpCOFINS(valor);
		}
		else if (nomeTag.equals("qBCProd"))
		{
			setqBCProd(valor);
		}
		else if (nomeTag.equals("vAliqProd"))
		{
			setvAliqProd(valor);
		}
		else if (nomeTag.equals("vCOFINS"))
		{
			setvCOFINS(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <COFINSST>");

			throw e;
		}


	}

}
