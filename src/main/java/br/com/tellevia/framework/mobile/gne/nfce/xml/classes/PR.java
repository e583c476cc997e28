/*
 * Keeps four string values per instance behind a name-based interface. inserirTag maps a tag name
 * to the matching setter, and pesquisarTag maps the same name to the matching getter, returning
 * the value as a newly allocated char array. Both methods use the same if-else chain, so any name
 * one accepts the other accepts too. For example, inserirTag("ChaveConsultaProducao", v) is read
 * back by pesquisarTag with that name or by getChaveConProdPR(). No call order is required,
 * because every field already holds a value after construction.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * Holds four strings addressed by tag name; each starts as "" so a read before any write returns
 * an empty array, not null.
 */
public class PR extends Tags {

	/**
	 * Each field backs exactly one tag name: homoPR "Homologacao", prodPR "Producao",
	 * chaveConHomoPR "ChaveConsultaHomologacao", chaveConProdPR "ChaveConsultaProducao".
	 */
	private String homoPR;
	private String prodPR;
	private String chaveConHomoPR;
	private String chaveConProdPR;
	
	public PR()
	{
		homoPR 			= "";
		prodPR 			= "";		
		chaveConHomoPR 	= "";
		chaveConProdPR 	= "";		
	}
	
	/**
	 * Names match case-sensitively; anything outside the four handled here throws TelleviaException
	 * naming <PR>.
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
			valor = getHomoPR();
		}
		else if (nomeTag.equals("Producao"))
		{
			valor = getProdPR();
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			valor = getChaveConHomoPR();
		}	
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			valor = getChaveConProdPR();
		}	
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <PR>");
			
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
			setHomoPR(valor);
		}
		else if (nomeTag.equals("Producao"))
		{
			setProdPR(valor);
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			setChaveConHomoPR(valor);
		}
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			setChaveConProdPR(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <PR>");
			
			throw e;
		}
		
		
	}

	/**
	 * The accessors read and write the fields directly, and they are also the path that both
	 * tag-name methods go through.
	 */
	public String getHomoPR() {
		return homoPR;
	}

	public void setHomoPR(String homoPR) {
		this.homoPR = homoPR;
	}

	public String getProdPR() {
		return prodPR;
	}

	public void setProdPR(String prodPR) {
		this.prodPR = prodPR;
	}

	public String getChaveConHomoPR() {
		return chaveConHomoPR;
	}

	public void setChaveConHomoPR(String chaveConHomoPR) {
		this.chaveConHomoPR = chaveConHomoPR;
	}

	public String getChaveConProdPR() {
		return chaveConProdPR;
	}

	public void setChaveConProdPR(String chaveConProdPR) {
		this.chaveConProdPR = chaveConProdPR;
	}

	
}
