/*
 * Keeps four strings under the names Homologacao, Producao, ChaveConsultaHomologacao and
 * ChaveConsultaProducao. They can be reached either by name, through pesquisarTag and inserirTag,
 * or through the typed getters and setters. The name-based methods only dispatch to those
 * accessors, so both routes share the same four fields. The constructor fills every field, so no
 * setup call is needed before a lookup.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * Holds four strings addressed by tag name; each starts as "" so a read before any write returns
 * an empty array, not null.
 */
public class SC extends Tags {

	/**
	 * homoSC and prodSC answer to Homologacao and Producao, and the chaveCon fields answer to the
	 * two ChaveConsulta names.
	 */
	private String homoSC;
	private String prodSC;
	private String chaveConHomoSC;
	private String chaveConProdSC;
	
	public SC()
	{
		homoSC 			= "";
		prodSC 			= "";		
		chaveConHomoSC 	= "";
		chaveConProdSC 	= "";		
	}
	
	/**
	 * Names match case-sensitively; anything outside the four handled here throws TelleviaException
	 * naming <SC>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		// Only a matching branch assigns this; the return below is reachable only along those
		// branches, because the else branch always throws.
		String valor;
		
		if (nomeTag.equals("Homologacao"))
		{
			valor = getHomoSC();
		}
		else if (nomeTag.equals("Producao"))
		{
			valor = getProdSC();
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			valor = getChaveConHomoSC();
		}	
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			valor = getChaveConProdSC();
		}	
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <SC>");
			
			throw e;
		}
		
		// A null stored through a setter fails here with NullPointerException.
		return valor.toCharArray();
	}

	/**
	 * Same four names as pesquisarTag; an unknown name throws and changes no field.
	 */
	@Override
	public void inserirTag(String nomeTag, String valor) throws TelleviaException { 	

		// A null nomeTag throws NullPointerException at this first equals call; a null valor is
		// accepted and stored.
		if (nomeTag.equals("Homologacao"))
		{
			setHomoSC(valor);
		}
		else if (nomeTag.equals("Producao"))
		{
			setProdSC(valor);
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			setChaveConHomoSC(valor);
		}
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			setChaveConProdSC(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <SC>");
			
			throw e;
		}
		
		
	}

	public String getHomoSC() {
		return homoSC;
	}

	public void setHomoSC(String homoSC) {
		this.homoSC = homoSC;
	}

	public String getProdSC() {
		return prodSC;
	}

	public void setProdSC(String prodSC) {
		this.prodSC = prodSC;
	}

	public String getChaveConHomoSC() {
		return chaveConHomoSC;
	}

	public void setChaveConHomoSC(String chaveConHomoSC) {
		this.chaveConHomoSC = chaveConHomoSC;
	}

	public String getChaveConProdSC() {
		return chaveConProdSC;
	}

	public void setChaveConProdSC(String chaveConProdSC) {
		this.chaveConProdSC = chaveConProdSC;
	}

	
}
