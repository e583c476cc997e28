/*
 * Keeps four string values per instance behind a name-based interface. inserirTag maps a tag name
 * to the matching setter, and pesquisarTag maps the same name to the matching getter, returning
 * the value as a newly allocated char array. Both methods use the same if-else chain, so any name
 * one accepts the other accepts too. For example, inserirTag("Producao", v) is read back by
 * pesquisarTag("Producao") or getProdPE(). No call order is required, because every field already
 * holds a value after construction.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * Holds four strings addressed by tag name; each starts as "" so a read before any write returns
 * an empty array, not null.
 */
public class PE extends Tags {

	/**
	 * Each field backs exactly one tag name: homoPE "Homologacao", prodPE "Producao",
	 * chaveConHomoPE "ChaveConsultaHomologacao", chaveConProdPE "ChaveConsultaProducao".
	 */
	private String homoPE;
	private String prodPE;
	private String chaveConHomoPE;
	private String chaveConProdPE;
	
	public PE()
	{
		homoPE 			= "";
		prodPE 			= "";		
		chaveConHomoPE 	= "";
		chaveConProdPE 	= "";		
	}
	
	/**
	 * Names match case-sensitively; anything outside the four handled here throws TelleviaException
	 * naming <PE>.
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
			valor = getHomoPE();
		}
		else if (nomeTag.equals("Producao"))
		{
			valor = getProdPE();
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			valor = getChaveConHomoPE();
		}	
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			valor = getChaveConProdPE();
		}	
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <PE>");
			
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
			setHomoPE(valor);
		}
		else if (nomeTag.equals("Producao"))
		{
			setProdPE(valor);
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			setChaveConHomoPE(valor);
		}
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			setChaveConProdPE(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <PE>");
			
			throw e;
		}
		
		
	}

	/**
	 * The accessors read and write the fields directly, and they are also the path that both
	 * tag-name methods go through.
	 */
	public String getHomoPE() {
		return homoPE;
	}

	public void setHomoPE(String homoPE) {
		this.homoPE = homoPE;
	}

	public String getProdPE() {
		return prodPE;
	}

	public void setProdPE(String prodPE) {
		this.prodPE = prodPE;
	}

	public String getChaveConHomoPE() {
		return chaveConHomoPE;
	}

	public void setChaveConHomoPE(String chaveConHomoPE) {
		this.chaveConHomoPE = chaveConHomoPE;
	}

	public String getChaveConProdPE() {
		return chaveConProdPE;
	}

	public void setChaveConProdPE(String chaveConProdPE) {
		this.chaveConProdPE = chaveConProdPE;
	}

	
}
