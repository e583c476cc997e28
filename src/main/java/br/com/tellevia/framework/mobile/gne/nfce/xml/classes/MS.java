/*
 * Keeps four strings under the tag names Homologacao, Producao, ChaveConsultaHomologacao and
 * ChaveConsultaProducao. They are reachable through the typed accessors or through the name-keyed
 * pesquisarTag and inserirTag overrides, which dispatch to those accessors. MA, MG, MT, PA and PB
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
public class MS extends Tags {

	private String homoMS;
	private String prodMS;
	private String chaveConHomoMS;
	private String chaveConProdMS;
	
	public MS()
	{
		homoMS 			= "";
		prodMS 			= "";		
		chaveConHomoMS 	= "";
		chaveConProdMS 	= "";		
	}
	
	/**
	 * Names match case-sensitively; anything outside the four handled here throws TelleviaException
	 * naming <MS>.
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
			valor = getHomoMS();
		}
		else if (nomeTag.equals("Producao"))
		{
			valor = getProdMS();
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			valor = getChaveConHomoMS();
		}	
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			valor = getChaveConProdMS();
		}	
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <MS>");
			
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
			setHomoMS(valor);
		}
		else if (nomeTag.equals("Producao"))
		{
			setProdMS(valor);
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			setChaveConHomoMS(valor);
		}
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			setChaveConProdMS(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <MS>");
			
			throw e;
		}
		
		
	}

	public String getHomoMS() {
		return homoMS;
	}

	public void setHomoMS(String homoMS) {
		this.homoMS = homoMS;
	}

	public String getProdMS() {
		return prodMS;
	}

	public void setProdMS(String prodMS) {
		this.prodMS = prodMS;
	}

	public String getChaveConHomoMS() {
		return chaveConHomoMS;
	}

	public void setChaveConHomoMS(String chaveConHomoMS) {
		this.chaveConHomoMS = chaveConHomoMS;
	}

	public String getChaveConProdMS() {
		return chaveConProdMS;
	}

	public void setChaveConProdMS(String chaveConProdMS) {
		this.chaveConProdMS = chaveConProdMS;
	}

	
}
