/*
 * Keeps four string values per instance behind a name-based interface. inserirTag maps a tag name
 * to the matching setter, and pesquisarTag maps the same name to the matching getter, returning
 * the value as a newly allocated char array. Both methods use the same if-else chain, so any name
 * one accepts the other accepts too. For example, inserirTag("ChaveConsultaHomologacao", v) is
 * read back by pesquisarTag with that name or by getChaveConHomoRO(). No call order is required,
 * because every field already holds a value after construction.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * Holds four strings addressed by tag name; each starts as "" so a read before any write returns
 * an empty array, not null.
 */
public class RO extends Tags {

	/**
	 * Each field backs exactly one tag name: homoRO "Homologacao", prodRO "Producao",
	 * chaveConHomoRO "ChaveConsultaHomologacao", chaveConProdRO "ChaveConsultaProducao".
	 */
	private String homoRO;
	private String prodRO;
	private String chaveConHomoRO;
	private String chaveConProdRO;
	
	public RO()
	{
		homoRO 			= "";
		prodRO 			= "";		
		chaveConHomoRO 	= "";
		chaveConProdRO 	= "";		
	}
	
	/**
	 * Names match case-sensitively; anything outside the four handled here throws TelleviaException
	 * naming <RO>.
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
			valor = getHomoRO();
		}
		else if (nomeTag.equals("Producao"))
		{
			valor = getProdRO();
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			valor = getChaveConHomoRO();
		}	
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			valor = getChaveConProdRO();
		}	
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <RO>");
			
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
			setHomoRO(valor);
		}
		else if (nomeTag.equals("Producao"))
		{
			setProdRO(valor);
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			setChaveConHomoRO(valor);
		}
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			setChaveConProdRO(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <RO>");
			
			throw e;
		}
		
		
	}

	/**
	 * The accessors read and write the fields directly, and they are also the path that both
	 * tag-name methods go through.
	 */
	public String getHomoRO() {
		return homoRO;
	}

	public void setHomoRO(String homoRO) {
		this.homoRO = homoRO;
	}

	public String getProdRO() {
		return prodRO;
	}

	public void setProdRO(String prodRO) {
		this.prodRO = prodRO;
	}

	public String getChaveConHomoRO() {
		return chaveConHomoRO;
	}

	public void setChaveConHomoRO(String chaveConHomoRO) {
		this.chaveConHomoRO = chaveConHomoRO;
	}

	public String getChaveConProdRO() {
		return chaveConProdRO;
	}

	public void setChaveConProdRO(String chaveConProdRO) {
		this.chaveConProdRO = chaveConProdRO;
	}

	
}
