/*
 * Stores four strings under the tag names "Homologacao", "Producao", "ChaveConsultaHomologacao"
 * and "ChaveConsultaProducao". inserirTag maps a name to its setter, and pesquisarTag maps it to
 * its getter and returns a char array. No setter checks its input, so any string, null included,
 * is kept as given.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

public class AC extends Tags {

	private String homoAC;
	private String prodAC;
	private String chaveConHomoAC;
	private String chaveConProdAC;
	
	/**
	 * All four start as "", so reading a tag that was never inserted returns an empty array
	 * instead of failing.
	 */
	public AC()
	{
		homoAC 			= "";
		prodAC 			= "";		
		chaveConHomoAC 	= "";
		chaveConProdAC 	= "";		
	}
	
	/**
	 * Names match case-sensitively; anything outside the four handled here throws TelleviaException
	 * naming <AC>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		String valor;
		
		if (nomeTag.equals("Homologacao"))
		{
			valor = getHomoAC();
		}
		else if (nomeTag.equals("Producao"))
		{
			valor = getProdAC();
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			valor = getChaveConHomoAC();
		}	
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			valor = getChaveConProdAC();
		}	
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <AC>");
			
			throw e;
		}
		
		// A null set earlier through a setter or inserirTag throws NullPointerException here.
		return valor.toCharArray();
	}

	/**
	 * Uses the same four names as pesquisarTag, so a value inserted under a name reads back under
	 * it; an unknown name throws TelleviaException naming <AC> and changes no field.
	 */
	@Override
	public void inserirTag(String nomeTag, String valor) throws TelleviaException { 	

		if (nomeTag.equals("Homologacao"))
		{
			setHomoAC(valor);
		}
		else if (nomeTag.equals("Producao"))
		{
			setProdAC(valor);
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			setChaveConHomoAC(valor);
		}
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			setChaveConProdAC(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <AC>");
			
			throw e;
		}
		
		
	}

	public String getHomoAC() {
		return homoAC;
	}

	public void setHomoAC(String homoAC) {
		this.homoAC = homoAC;
	}

	public String getProdAC() {
		return prodAC;
	}

	public void setProdAC(String prodAC) {
		this.prodAC = prodAC;
	}

	public String getChaveConHomoAC() {
		return chaveConHomoAC;
	}

	public void setChaveConHomoAC(String chaveConHomoAC) {
		this.chaveConHomoAC = chaveConHomoAC;
	}

	public String getChaveConProdAC() {
		return chaveConProdAC;
	}

	public void setChaveConProdAC(String chaveConProdAC) {
		this.chaveConProdAC = chaveConProdAC;
	}

	
}
