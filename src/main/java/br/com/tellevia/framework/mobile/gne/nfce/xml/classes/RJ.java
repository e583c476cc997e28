/*
 * Keeps four string values per instance behind a name-based interface. inserirTag maps a tag name
 * to the matching setter, and pesquisarTag maps the same name to the matching getter, returning
 * the value as a newly allocated char array. Both methods use the same if-else chain, so any name
 * one accepts the other accepts too. For example, inserirTag("Producao", v) is read back by
 * pesquisarTag("Producao") or getProdRJ(). No call order is required, because every field already
 * holds a value after construction.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * Holds four strings addressed by tag name; each starts as "" so a read before any write returns
 * an empty array, not null.
 */
public class RJ extends Tags {

	/**
	 * Each field backs exactly one tag name: homoRJ "Homologacao", prodRJ "Producao",
	 * chaveConHomoRJ "ChaveConsultaHomologacao", chaveConProdRJ "ChaveConsultaProducao".
	 */
	private String homoRJ;
	private String prodRJ;
	private String chaveConHomoRJ;
	private String chaveConProdRJ;
	
	public RJ()
	{
		homoRJ 			= "";
		prodRJ 			= "";		
		chaveConHomoRJ 	= "";
		chaveConProdRJ 	= "";		
	}
	
	/**
	 * Names match case-sensitively; anything outside the four handled here throws TelleviaException
	 * naming <RJ>.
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
			valor = getHomoRJ();
		}
		else if (nomeTag.equals("Producao"))
		{
			valor = getProdRJ();
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			valor = getChaveConHomoRJ();
		}	
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			valor = getChaveConProdRJ();
		}	
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <RJ>");
			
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
			setHomoRJ(valor);
		}
		else if (nomeTag.equals("Producao"))
		{
			setProdRJ(valor);
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			setChaveConHomoRJ(valor);
		}
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			setChaveConProdRJ(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <RJ>");
			
			throw e;
		}
		
		
	}

	/**
	 * The accessors read and write the fields directly, and they are also the path that both
	 * tag-name methods go through.
	 */
	public String getHomoRJ() {
		return homoRJ;
	}

	public void setHomoRJ(String homoRJ) {
		this.homoRJ = homoRJ;
	}

	public String getProdRJ() {
		return prodRJ;
	}

	public void setProdRJ(String prodRJ) {
		this.prodRJ = prodRJ;
	}

	public String getChaveConHomoRJ() {
		return chaveConHomoRJ;
	}

	public void setChaveConHomoRJ(String chaveConHomoRJ) {
		this.chaveConHomoRJ = chaveConHomoRJ;
	}

	public String getChaveConProdRJ() {
		return chaveConProdRJ;
	}

	public void setChaveConProdRJ(String chaveConProdRJ) {
		this.chaveConProdRJ = chaveConProdRJ;
	}

	
}
