/*
 * Keeps four strings under the tag names Homologacao, Producao, ChaveConsultaHomologacao and
 * ChaveConsultaProducao. They are reachable through the typed accessors or through the name-keyed
 * pesquisarTag and inserirTag overrides, which dispatch to those accessors. MG, MS, MT, PA and PB
 * use the same four tag names, so a caller can pass one name to whichever of these instances it
 * holds. Only the exception text and the field names differ.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * Holds four strings addressed by tag name; each starts as "" so a read before any write returns
 * an empty array, not null.
 */
public class MA extends Tags {

	private String homoMA;
	private String prodMA;
	private String chaveConHomoMA;
	private String chaveConProdMA;
	
	public MA()
	{
		homoMA 			= "";
		prodMA 			= "";		
		chaveConHomoMA 	= "";
		chaveConProdMA 	= "";		
	}
	
	/**
	 * Names match case-sensitively; anything outside the four handled here throws TelleviaException
	 * naming <MA>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		// Assigned on every branch that does not throw, as Java's definite-assignment rule
		// requires before the final read.
		String valor;
		
		// Compared in order with exact equals. A name matching none, such as "producao" in
		// lowercase, reaches the throw.
		if (nomeTag.equals("Homologacao"))
		{
			valor = getHomoMA();
		}
		else if (nomeTag.equals("Producao"))
		{
			valor = getProdMA();
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			valor = getChaveConHomoMA();
		}	
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			valor = getChaveConProdMA();
		}	
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <MA>");
			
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

		// A null nomeTag throws NullPointerException here before any field changes, while a null
		// valor is stored as given.
		if (nomeTag.equals("Homologacao"))
		{
			setHomoMA(valor);
		}
		else if (nomeTag.equals("Producao"))
		{
			setProdMA(valor);
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			setChaveConHomoMA(valor);
		}
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			setChaveConProdMA(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <MA>");
			
			throw e;
		}
		
		
	}

	public String getHomoMA() {
		return homoMA;
	}

	public void setHomoMA(String homoMA) {
		this.homoMA = homoMA;
	}

	public String getProdMA() {
		return prodMA;
	}

	public void setProdMA(String prodMA) {
		this.prodMA = prodMA;
	}

	public String getChaveConHomoMA() {
		return chaveConHomoMA;
	}

	public void setChaveConHomoMA(String chaveConHomoMA) {
		this.chaveConHomoMA = chaveConHomoMA;
	}

	public String getChaveConProdMA() {
		return chaveConProdMA;
	}

	public void setChaveConProdMA(String chaveConProdMA) {
		this.chaveConProdMA = chaveConProdMA;
	}

	
}
