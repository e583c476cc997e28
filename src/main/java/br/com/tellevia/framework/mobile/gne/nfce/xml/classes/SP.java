/*
 * Keeps four strings under the names Homologacao, Producao, ChaveConsultaHomologacao and
 * ChaveConsultaProducao. Access is either by name, through pesquisarTag and inserirTag, or through
 * the typed accessors. The name-based methods only forward to those accessors, so both reach the
 * same fields. The constructor fills every field, so a lookup is valid straight after
 * construction.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * Holds four strings addressed by tag name; each starts as "" so a read before any write returns
 * an empty array, not null.
 */
public class SP extends Tags {

	/**
	 * homoSP and prodSP answer to Homologacao and Producao, and the two chaveCon fields answer to
	 * the ChaveConsulta names.
	 */
	private String homoSP;
	private String prodSP;
	private String chaveConHomoSP;
	private String chaveConProdSP;
	
	public SP()
	{
		homoSP 			= "";
		prodSP 			= "";		
		chaveConHomoSP 	= "";
		chaveConProdSP 	= "";		
	}
	
	/**
	 * Names match case-sensitively; anything outside the four handled here throws TelleviaException
	 * naming <SP>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		// Left unassigned on the throwing path; the compiler accepts the return only because every
		// other branch assigns it.
		String valor;
		
		if (nomeTag.equals("Homologacao"))
		{
			valor = getHomoSP();
		}
		else if (nomeTag.equals("Producao"))
		{
			valor = getProdSP();
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			valor = getChaveConHomoSP();
		}	
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			valor = getChaveConProdSP();
		}	
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <SP>");
			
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

		// A null nomeTag fails at this equals call with NullPointerException before any field
		// changes; a null valor is stored as-is.
		if (nomeTag.equals("Homologacao"))
		{
			setHomoSP(valor);
		}
		else if (nomeTag.equals("Producao"))
		{
			setProdSP(valor);
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			setChaveConHomoSP(valor);
		}
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			setChaveConProdSP(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <SP>");
			
			throw e;
		}
		
		
	}

	public String getHomoSP() {
		return homoSP;
	}

	public void setHomoSP(String homoSP) {
		this.homoSP = homoSP;
	}

	public String getProdSP() {
		return prodSP;
	}

	public void setProdSP(String prodSP) {
		this.prodSP = prodSP;
	}

	public String getChaveConHomoSP() {
		return chaveConHomoSP;
	}

	public void setChaveConHomoSP(String chaveConHomoSP) {
		this.chaveConHomoSP = chaveConHomoSP;
	}

	public String getChaveConProdSP() {
		return chaveConProdSP;
	}

	public void setChaveConProdSP(String chaveConProdSP) {
		this.chaveConProdSP = chaveConProdSP;
	}

	
}
