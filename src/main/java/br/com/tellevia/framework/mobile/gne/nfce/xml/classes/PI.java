/*
 * Keeps four string values per instance behind a name-based interface. inserirTag maps a tag name
 * to the matching setter, and pesquisarTag maps the same name to the matching getter, returning
 * the value as a newly allocated char array. Both methods use the same if-else chain, so any name
 * one accepts the other accepts too. For example, inserirTag("Homologacao", v) is read back by
 * pesquisarTag("Homologacao") or getHomoPI(). No call order is required, because every field
 * already holds a value after construction.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * Holds four strings addressed by tag name; each starts as "" so a read before any write returns
 * an empty array, not null.
 */
public class PI extends Tags {

	/**
	 * Each field backs exactly one tag name: homoPI "Homologacao", prodPI "Producao",
	 * chaveConHomoPI "ChaveConsultaHomologacao", chaveConProdPI "ChaveConsultaProducao".
	 */
	private String homoPI;
	private String prodPI;
	private String chaveConHomoPI;
	private String chaveConProdPI;
	
	public PI()
	{
		homoPI 			= "";
		prodPI 			= "";		
		chaveConHomoPI 	= "";
		chaveConProdPI 	= "";		
	}
	
	/**
	 * Names match case-sensitively; anything outside the four handled here throws TelleviaException
	 * naming <PI>.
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
			valor = getHomoPI();
		}
		else if (nomeTag.equals("Producao"))
		{
			valor = getProdPI();
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			valor = getChaveConHomoPI();
		}	
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			valor = getChaveConProdPI();
		}	
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <PI>");
			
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
			setHomoPI(valor);
		}
		else if (nomeTag.equals("Producao"))
		{
			setProdPI(valor);
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			setChaveConHomoPI(valor);
		}
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			setChaveConProdPI(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <PI>");
			
			throw e;
		}
		
		
	}

	/**
	 * The accessors read and write the fields directly, and they are also the path that both
	 * tag-name methods go through.
	 */
	public String getHomoPI() {
		return homoPI;
	}

	public void setHomoPI(String homoPI) {
		this.homoPI = homoPI;
	}

	public String getProdPI() {
		return prodPI;
	}

	public void setProdPI(String prodPI) {
		this.prodPI = prodPI;
	}

	public String getChaveConHomoPI() {
		return chaveConHomoPI;
	}

	public void setChaveConHomoPI(String chaveConHomoPI) {
		this.chaveConHomoPI = chaveConHomoPI;
	}

	public String getChaveConProdPI() {
		return chaveConProdPI;
	}

	public void setChaveConProdPI(String chaveConProdPI) {
		this.chaveConProdPI = chaveConProdPI;
	}

	
}
