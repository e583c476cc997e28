/*
 * Stores three strings under the tag names "qBCProd", "vAliqProd" and "vCIDE". They are written by
 * inserirTag or the setters and read back by pesquisarTag as char arrays.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

public class CideAuxiliar extends Tags
{
	/**
	 * Package-private, so classes in this package can read or replace these without going through
	 * the setters.
	 */
	String qBCProd;
	String vAliqProd;
	String vCIDE;

	/**
	 * Each value starts as "", so pesquisarTag on a fresh object returns an empty array.
	 */
	public CideAuxiliar()
	{
		qBCProd  = "";	
		vAliqProd  = "";
		vCIDE  = "";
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

	public String getvCIDE() {
		return vCIDE;
	}

	public void setvCIDE(String vCIDE) {
		this.vCIDE = vCIDE;
	}

	/**
	 * Matching is case-sensitive; other names throw TelleviaException naming <CIDE>, and a null
	 * field makes toCharArray throw NullPointerException.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		String valor;

		if (nomeTag.equals("qBCProd"))
		{
			valor = getqBCProd();
		}
		else if (nomeTag.equals("vAliqProd"))
		{
			valor = getvAliqProd();
		}
		else if (nomeTag.equals("vCIDE"))
		{
			valor = getvCIDE();
		}
		
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <CIDE>");

			throw e;
		}

		return valor.toCharArray();
	}

	/**
	 * Takes the same three names as pesquisarTag; an unknown name throws TelleviaException naming
	 * <CIDE> before any field is touched, and values are stored unchecked.
	 */
	@Override
	public void inserirTag(String nomeTag, String valor) throws TelleviaException { 	

		if (nomeTag.equals("qBCProd"))
		{
			setqBCProd(valor);
		}
		else if (nomeTag.equals("vAliqProd"))
		{
			setvAliqProd(valor);
		}
		else if (nomeTag.equals("vCIDE"))
		{
			setvCIDE(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <CIDE>");

			throw e;
		}


	}

}
