/*
 * Stores CST, vBC, pPIS and vPIS as strings and exposes them two ways: through plain getters and
 * setters, and through the tag-name pair inserirTag and pesquisarTag. Both methods test the names
 * in the same order and call the matching accessor. A value written under a name is therefore read
 * back under that name, as a new char array. No arithmetic links the fields, and nothing checks
 * that the stored numbers agree with each other.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * Four strings addressed by the tag names of the <PISALIQ> group; each starts as "", so a read
 * before a write returns an empty array.
 */
public class PisAliqAuxiliar extends Tags
{
	/**
	 * The fields are package-private, so other classes in this package can read or assign them
	 * without going through the accessors.
	 */
	String CST;
	String vBC;
	String pPIS;
	String vPIS;

	public PisAliqAuxiliar()
	{
		CST = "";
		vBC = "";
		pPIS = "";
		vPIS = "";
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
	
	public String getpPIS() {
		return pPIS;
	}

	public void setpPIS(String pPIS) {
		this.pPIS = pPIS;
	}
	
	public String getvPIS() {
		return vPIS;
	}

	public void setvPIS(String vPIS) {
		this.vPIS = vPIS;
	}

	/**
	 * Case-sensitive match on the tag name; other names throw TelleviaException naming <PISALIQ>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		// nomeTag must not be null; the first equals call would throw NullPointerException before
		// any branch is taken.
		String valor;

		if (nomeTag.equals("CST"))
		{
			valor = getCST();
		}
		else if (nomeTag.equals("vBC"))
		{
			valor = getvBC();
		}
		else if (nomeTag.equals("pPIS"))
		{
			valor = getpPIS();
		}
		else if (nomeTag.equals("vPIS"))
		{
			valor = getvPIS();
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <PISALIQ>");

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

		// valor is stored unchanged; no trimming, number parsing or format check happens here.
		if (nomeTag.equals("CST"))
		{
			setCST(valor);
		}
		else if (nomeTag.equals("vBC"))
		{
			setvBC(valor);
		}
		else if (nomeTag.equals("pPIS"))
		{
			setpPIS(valor);
		}
		else if (nomeTag.equals("vPIS"))
		{
			setvPIS(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <PISALIQ>");

			throw e;
		}


	}

}
