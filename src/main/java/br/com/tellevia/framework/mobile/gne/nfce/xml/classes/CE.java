/*
 * Holds four strings keyed by the tag names "Homologacao", "Producao", "ChaveConsultaHomologacao"
 * and "ChaveConsultaProducao". inserirTag stores one through its setter, and pesquisarTag fetches
 * one through its getter as a char array. Nothing is checked on the way in, so null can be stored.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

public class CE extends Tags {

	private String homoCE;
	private String prodCE;
	private String chaveConHomoCE;
	private String chaveConProdCE;
	
	/**
	 * Fields start as "", so a tag that was never inserted reads back as an empty array.
	 */
	public CE()
	{
		homoCE 			= "";
		prodCE 			= "";
		chaveConHomoCE 	= "";
		chaveConProdCE 	= "";
	}
	
	/**
	 * Names match case-sensitively; anything outside the four handled here throws TelleviaException
	 * naming <CE>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		String valor;
		
		if (nomeTag.equals("Homologacao"))
		{
			valor = getHomoCE();
		}
		else if (nomeTag.equals("Producao"))
		{
			valor = getProdCE();
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			valor = getChaveConHomoCE();
		}	
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			valor = getChaveConProdCE();
		}	
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <CE>");
			
			throw e;
		}
		
		// Throws NullPointerException when the field picked above is null.
		return valor.toCharArray();
	}

	/**
	 * Names and order match pesquisarTag, so stored values stay readable by the same name; any
	 * other name throws TelleviaException naming <CE> and leaves every field unchanged.
	 */
	@Override
	public void inserirTag(String nomeTag, String valor) throws TelleviaException { 	

		if (nomeTag.equals("Homologacao"))
		{
			setHomoCE(valor);
		}
		else if (nomeTag.equals("Producao"))
		{
			setProdCE(valor);
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			setChaveConHomoCE(valor);
		}
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			setChaveConProdCE(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <CE>");
			
			throw e;
		}
		
		
	}

	public String getHomoCE() {
		return homoCE;
	}

	public void setHomoCE(String homoCE) {
		this.homoCE = homoCE;
	}

	public String getProdCE() {
		return prodCE;
	}

	public void setProdCE(String prodCE) {
		this.prodCE = prodCE;
	}

	public String getChaveConHomoCE() {
		return chaveConHomoCE;
	}

	public void setChaveConHomoCE(String chaveConHomoCE) {
		this.chaveConHomoCE = chaveConHomoCE;
	}

	public String getChaveConProdCE() {
		return chaveConProdCE;
	}

	public void setChaveConProdCE(String chaveConProdCE) {
		this.chaveConProdCE = chaveConProdCE;
	}
}
