/*
 * Keeps four strings under the tag names Homologacao, Producao, ChaveConsultaHomologacao and
 * ChaveConsultaProducao. They are reachable through the typed accessors or through the name-keyed
 * pesquisarTag and inserirTag overrides, which dispatch to those accessors. MA, MS, MT, PA and PB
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
public class MG extends Tags {

	private String homoMG;
	private String prodMG;
	private String chaveConHomoMG;
	private String chaveConProdMG;
	
	public MG()
	{
		homoMG 			= "";
		prodMG 			= "";		
		chaveConHomoMG 	= "";
		chaveConProdMG 	= "";		
	}
	
	/**
	 * Names match case-sensitively; anything outside the four handled here throws TelleviaException
	 * naming <MG>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		// Assigned on every branch that does not throw, as Java's definite-assignment rule
		// requires before the final read.
		String valor;
		
		// Compared in order with exact equals. A name matching none, such as "HOMOLOGACAO" in
		// capitals, reaches the throw.
		if (nomeTag.equals("Homologacao"))
		{
			valor = getHomoMG();
		}
		else if (nomeTag.equals("Producao"))
		{
			valor = getProdMG();
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			valor = getChaveConHomoMG();
		}	
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			valor = getChaveConProdMG();
		}	
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <MG>");
			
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
			setHomoMG(valor);
		}
		else if (nomeTag.equals("Producao"))
		{
			setProdMG(valor);
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			setChaveConHomoMG(valor);
		}
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			setChaveConProdMG(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <MG>");
			
			throw e;
		}
		
		
	}

	public String getHomoMG() {
		return homoMG;
	}

	public void setHomoMG(String homoMG) {
		this.homoMG = homoMG;
	}

	public String getProdMG() {
		return prodMG;
	}

	public void setProdMG(String prodMG) {
		this.prodMG = prodMG;
	}

	public String getChaveConHomoMG() {
		return chaveConHomoMG;
	}

	public void setChaveConHomoMG(String chaveConHomoMG) {
		this.chaveConHomoMG = chaveConHomoMG;
	}

	public String getChaveConProdMG() {
		return chaveConProdMG;
	}

	public void setChaveConProdMG(String chaveConProdMG) {
		this.chaveConProdMG = chaveConProdMG;
	}

	
}
