/*
 * Keeps four strings under the tag names Homologacao, Producao, ChaveConsultaHomologacao and
 * ChaveConsultaProducao. They are reachable through the typed accessors or through the name-keyed
 * pesquisarTag and inserirTag overrides, which dispatch to those accessors. MA, MG, MS, MT and PB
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
public class PA extends Tags {

	private String homoPA;
	private String prodPA;
	private String chaveConHomoPA;
	private String chaveConProdPA;
	
	public PA()
	{
		homoPA 			= "";
		prodPA 			= "";		
		chaveConHomoPA 	= "";
		chaveConProdPA 	= "";		
	}
	
	/**
	 * Names match case-sensitively; anything outside the four handled here throws TelleviaException
	 * naming <PA>.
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
			valor = getHomoPA();
		}
		else if (nomeTag.equals("Producao"))
		{
			valor = getProdPA();
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			valor = getChaveConHomoPA();
		}	
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			valor = getChaveConProdPA();
		}	
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <PA>");
			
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
			setHomoPA(valor);
		}
		else if (nomeTag.equals("Producao"))
		{
			setProdPA(valor);
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			setChaveConHomoPA(valor);
		}
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			setChaveConProdPA(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <PA>");
			
			throw e;
		}
		
		
	}

	public String getHomoPA() {
		return homoPA;
	}

	public void setHomoPA(String homoPA) {
		this.homoPA = homoPA;
	}

	public String getProdPA() {
		return prodPA;
	}

	public void setProdPA(String prodPA) {
		this.prodPA = prodPA;
	}

	public String getChaveConHomoPA() {
		return chaveConHomoPA;
	}

	public void setChaveConHomoPA(String chaveConHomoPA) {
		this.chaveConHomoPA = chaveConHomoPA;
	}

	public String getChaveConProdPA() {
		return chaveConProdPA;
	}

	public void setChaveConProdPA(String chaveConProdPA) {
		this.chaveConProdPA = chaveConProdPA;
	}

	
}
