/*
 * Stores five strings named vBC, pPIS, qBCProd, vAliqProd and vPIS. They are reachable through
 * plain accessors and through the tag-name pair inserirTag and pesquisarTag. Unlike the other Pis
 * groups in this package, it has no CST field. Both methods test the same five names in the same
 * order and delegate to the matching getter or setter. A value written under a name is read back
 * under that name as a newly allocated char array.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * Five strings addressed by the tag names of the <PISST> group; each starts as "", so a read
 * before a write returns an empty array.
 */
public class PisStAuxiliar extends Tags
{
	/**
	 * The fields are package-private, so other classes in this package can read or assign them
	 * without the accessors.
	 */
	String vBC;
	String pPIS;
	String qBCProd;
	String vAliqProd;
	String vPIS;

	public PisStAuxiliar()
	{
		vBC = "";
		pPIS = "";
		qBCProd = "";
		vAliqProd = "";
		vPIS = "";
	}

	
	public String getvBC() {
		return vBC;
	}

	public void setvBC(String vBC) {
		this.vBC = vBC;
	}
	
	public String getpPIS() {
		return pPIS;
	}

	public void setpPIS(String pPIS) {
		this.pPIS = pPIS;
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
	
	public String getvPIS() {
		return vPIS;
	}

	public void setvPIS(String vPIS) {
		this.vPIS = vPIS;
	}

	/**
	 * Case-sensitive match on the tag name; other names throw TelleviaException naming <PISST>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		String valor;

		// The chain starts at vBC because there is no CST field here, so pesquisarTag("CST") falls
		// through to the throw. nomeTag must not be null, or this equals call throws
		// NullPointerException.
		if (nomeTag.equals("vBC"))
		{
			valor = getvBC();
		}
		else if (nomeTag.equals("pPIS"))
		{
			valor = getpPIS();
		}
		else if (nomeTag.equals("qBCProd"))
		{
			valor = getqBCProd();
		}
		else if (nomeTag.equals("vAliqProd"))
		{
			valor = getvAliqProd();
		}
		else if (nomeTag.equals("vPIS"))
		{
			valor = getvPIS();
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <PISST>");

			throw e;
		}

		// A null stored through a setter or inserirTag makes this line throw NullPointerException.
		return valor.toCharArray();
	}

	/**
	 * Same names as pesquisarTag; an unknown one throws and leaves all fields as they were.
	 */
	@Override
	public void inserirTag(String nomeTag, String valor) throws TelleviaException { 	

		// "CST" is rejected here too. Any accepted valor is stored unchanged, with no trimming or
		// format check.
		if (nomeTag.equals("vBC"))
		{
			setvBC(valor);
		}
		else if (nomeTag.equals("pPIS"))
		{
			setpPIS(valor);
		}
		else if (nomeTag.equals("qBCProd"))
		{
			setqBCProd(valor);
		}
		else if (nomeTag.equals("vAliqProd"))
		{
			setvAliqProd(valor);
		}
		else if (nomeTag.equals("vPIS"))
		{
			setvPIS(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <PISST>");

			throw e;
		}


	}

}
