/*
 * Keeps four strings under the tag names Homologacao, Producao, ChaveConsultaHomologacao and
 * ChaveConsultaProducao. They are reachable through the typed accessors or through the name-keyed
 * pesquisarTag and inserirTag overrides, which dispatch to those accessors. MA, MG, MS, MT and PA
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
public class PB extends Tags {

	private String homoPB;
	private String prodPB;
	private String chaveConHomoPB;
	private String chaveConProdPB;
	
	public PB()
	{
		homoPB 			= "";
		prodPB 			= "";		
		chaveConHomoPB 	= "";
		chaveConProdPB 	= "";		
	}
	
	/**
	 * Names match case-sensitively; anything outside the four handled here throws TelleviaException
	 * naming <PB>.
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
			valor = getHomoPB();
		}
		else if (nomeTag.equals("Producao"))
		{
			valor = getProdPB();
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			valor = getChaveConHomoPB();
		}	
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			valor = getChaveConProdPB();
		}	
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <PB>");
			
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
			setHomoPB(valor);
		}
		else if (nomeTag.equals("Producao"))
		{
			setProdPB(valor);
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			setChaveConHomoPB(valor);
		}
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			setChaveConProdPB(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <PB>");
			
			throw e;
		}
		
		
	}

	public String getHomoPB() {
		return homoPB;
	}

	public void setHomoPB(String homoPB) {
		this.homoPB = homoPB;
	}

	public String getProdPB() {
		return prodPB;
	}

	public void setProdPB(String prodPB) {
		this.prodPB = prodPB;
	}

	public String getChaveConHomoPB() {
		return chaveConHomoPB;
	}

	public void setChaveConHomoPB(String chaveConHomoPB) {
		this.chaveConHomoPB = chaveConHomoPB;
	}

	public String getChaveConProdPB() {
		return chaveConProdPB;
	}

	public void setChaveConProdPB(String chaveConProdPB) {
		this.chaveConProdPB = chaveConProdPB;
	}

	
}
