/*
 * Keeps four strings under the names Homologacao, Producao, ChaveConsultaHomologacao and
 * ChaveConsultaProducao. pesquisarTag and inserirTag map each name to the matching getter or
 * setter, so name-based access and direct accessor calls read and write the same fields. Every
 * field is set in the constructor, so any method may be called first.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * Holds four strings addressed by tag name; each starts as "" so a read before any write returns
 * an empty array, not null.
 */
public class RS extends Tags {

	/**
	 * homoRS and prodRS back Homologacao and Producao, and the chaveCon pair backs
	 * ChaveConsultaHomologacao and ChaveConsultaProducao.
	 */
	private String homoRS;
	private String prodRS;
	private String chaveConHomoRS;
	private String chaveConProdRS;
	
	public RS()
	{
		homoRS 			= "";
		prodRS 			= "";		
		chaveConHomoRS 	= "";
		chaveConProdRS 	= "";		
	}
	
	/**
	 * Names match case-sensitively; anything outside the four handled here throws TelleviaException
	 * naming <RS>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		String valor;
		
		// For example, inserirTag("Producao", "x") followed by pesquisarTag("Producao") returns
		// {'x'}, while "producao" falls through to the else branch and throws.
		if (nomeTag.equals("Homologacao"))
		{
			valor = getHomoRS();
		}
		else if (nomeTag.equals("Producao"))
		{
			valor = getProdRS();
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			valor = getChaveConHomoRS();
		}	
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			valor = getChaveConProdRS();
		}	
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <RS>");
			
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

		// Each match stores valor unchanged, and a later insert under the same name replaces the
		// earlier value.
		if (nomeTag.equals("Homologacao"))
		{
			setHomoRS(valor);
		}
		else if (nomeTag.equals("Producao"))
		{
			setProdRS(valor);
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			setChaveConHomoRS(valor);
		}
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			setChaveConProdRS(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <RS>");
			
			throw e;
		}
		
		
	}

	public String getHomoRS() {
		return homoRS;
	}

	public void setHomoRS(String homoRS) {
		this.homoRS = homoRS;
	}

	public String getProdRS() {
		return prodRS;
	}

	public void setProdRS(String prodRS) {
		this.prodRS = prodRS;
	}

	public String getChaveConHomoRS() {
		return chaveConHomoRS;
	}

	public void setChaveConHomoRS(String chaveConHomoRS) {
		this.chaveConHomoRS = chaveConHomoRS;
	}

	public String getChaveConProdRS() {
		return chaveConProdRS;
	}

	public void setChaveConProdRS(String chaveConProdRS) {
		this.chaveConProdRS = chaveConProdRS;
	}

	
}
