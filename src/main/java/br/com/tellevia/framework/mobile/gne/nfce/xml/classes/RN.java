/*
 * Keeps four string values per instance behind a name-based interface. inserirTag maps a tag name
 * to the matching setter, and pesquisarTag maps the same name to the matching getter, returning
 * the value as a newly allocated char array. Both methods use the same if-else chain, so any name
 * one accepts the other accepts too. For example, inserirTag("Homologacao", v) is read back by
 * pesquisarTag("Homologacao") or getHomoRN(). No call order is required, because every field
 * already holds a value after construction.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * Holds four strings addressed by tag name; each starts as "" so a read before any write returns
 * an empty array, not null.
 */
public class RN extends Tags {

	/**
	 * Each field backs exactly one tag name: homoRN "Homologacao", prodRN "Producao",
	 * chaveConHomoRN "ChaveConsultaHomologacao", chaveConProdRN "ChaveConsultaProducao".
	 */
	private String homoRN;
	private String prodRN;
	private String chaveConHomoRN;
	private String chaveConProdRN;
	
	public RN()
	{
		homoRN 			= "";
		prodRN 			= "";		
		chaveConHomoRN 	= "";
		chaveConProdRN 	= "";		
	}
	
	/**
	 * Names match case-sensitively; anything outside the four handled here throws TelleviaException
	 * naming <RN>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		// Every matching branch assigns valor and the else branch throws, so valor is definitely
		// assigned when the return is reached.
		String valor;
		
		// nomeTag must not be null: a null name throws NullPointerException at this first equals
		// call, not TelleviaException.
		if (nomeTag.equals("Homologacao"))
		{
			valor = getHomoRN();
		}
		else if (nomeTag.equals("Producao"))
		{
			valor = getProdRN();
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			valor = getChaveConHomoRN();
		}	
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			valor = getChaveConProdRN();
		}	
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <RN>");
			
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

		// At most one branch runs, so one call writes at most one field. valor is stored exactly
		// as given, including null or an empty string, with no trimming or check.
		if (nomeTag.equals("Homologacao"))
		{
			setHomoRN(valor);
		}
		else if (nomeTag.equals("Producao"))
		{
			setProdRN(valor);
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			setChaveConHomoRN(valor);
		}
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			setChaveConProdRN(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <RN>");
			
			throw e;
		}
		
		
	}

	/**
	 * The accessors read and write the fields directly, and they are also the path that both
	 * tag-name methods go through.
	 */
	public String getHomoRN() {
		return homoRN;
	}

	public void setHomoRN(String homoRN) {
		this.homoRN = homoRN;
	}

	public String getProdRN() {
		return prodRN;
	}

	public void setProdRN(String prodRN) {
		this.prodRN = prodRN;
	}

	public String getChaveConHomoRN() {
		return chaveConHomoRN;
	}

	public void setChaveConHomoRN(String chaveConHomoRN) {
		this.chaveConHomoRN = chaveConHomoRN;
	}

	public String getChaveConProdRN() {
		return chaveConProdRN;
	}

	public void setChaveConProdRN(String chaveConProdRN) {
		this.chaveConProdRN = chaveConProdRN;
	}

	
}
