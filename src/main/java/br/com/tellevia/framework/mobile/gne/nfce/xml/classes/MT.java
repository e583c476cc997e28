/*
 * Keeps four strings under the tag names Homologacao, Producao, ChaveConsultaHomologacao and
 * ChaveConsultaProducao. They are reachable through the typed accessors or through the name-keyed
 * pesquisarTag and inserirTag overrides, which dispatch to those accessors. MA, MG, MS, PA and PB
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
public class MT extends Tags {

	private String homoMT;
	private String prodMT;
	private String chaveConHomoMT;
	private String chaveConProdMT;
	
	public MT()
	{
		homoMT 			= "";
		prodMT 			= "";		
		chaveConHomoMT 	= "";
		chaveConProdMT 	= "";		
	}
	
	/**
	 * Names match case-sensitively; anything outside the four handled here throws TelleviaException
	 * naming <MT>.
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
			valor = getHomoMT();
		}
		else if (nomeTag.equals("Producao"))
		{
			valor = getProdMT();
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			valor = getChaveConHomoMT();
		}	
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			valor = getChaveConProdMT();
		}	
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <MT>");
			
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
			setHomoMT(valor);
		}
		else if (nomeTag.equals("Producao"))
		{
			setProdMT(valor);
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			setChaveConHomoMT(valor);
		}
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			setChaveConProdMT(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <MT>");
			
			throw e;
		}
		
		
	}

	public String getHomoMT() {
		return homoMT;
	}

	public void setHomoMT(String homoMT) {
		this.homoMT = homoMT;
	}

	public String getProdMT() {
		return prodMT;
	}

	public void setProdMT(String prodMT) {
		this.prodMT = prodMT;
	}

	public String getChaveConHomoMT() {
		return chaveConHomoMT;
	}

	public void setChaveConHomoMT(String chaveConHomoMT) {
		this.chaveConHomoMT = chaveConHomoMT;
	}

	public String getChaveConProdMT() {
		return chaveConProdMT;
	}

	public void setChaveConProdMT(String chaveConProdMT) {
		this.chaveConProdMT = chaveConProdMT;
	}

	
}
