/*
 * Keeps four strings under the names Homologacao, Producao, ChaveConsultaHomologacao and
 * ChaveConsultaProducao. They can be read and written by name through pesquisarTag and inserirTag,
 * which forward to the getters and setters, or through those accessors directly. Both routes touch
 * the same fields. No initialization order matters, since the constructor fills all four.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * Holds four strings addressed by tag name; each starts as "" so a read before any write returns
 * an empty array, not null.
 */
public class TO extends Tags {

	/**
	 * homoTO and prodTO back Homologacao and Producao, and the chaveCon pair backs
	 * ChaveConsultaHomologacao and ChaveConsultaProducao.
	 */
	private String homoTO;
	private String prodTO;
	private String chaveConHomoTO;
	private String chaveConProdTO;
	
	public TO()
	{
		homoTO 			= "";
		prodTO 			= "";		
		chaveConHomoTO 	= "";
		chaveConProdTO 	= "";		
	}
	
	/**
	 * Names match case-sensitively; anything outside the four handled here throws TelleviaException
	 * naming <TO>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		String valor;
		
		// For example, inserirTag("ChaveConsultaProducao", "k1") then
		// pesquisarTag("ChaveConsultaProducao") returns {'k','1'}; any other spelling throws.
		if (nomeTag.equals("Homologacao"))
		{
			valor = getHomoTO();
		}
		else if (nomeTag.equals("Producao"))
		{
			valor = getProdTO();
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			valor = getChaveConHomoTO();
		}	
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			valor = getChaveConProdTO();
		}	
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <TO>");
			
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

		// Each match stores valor unchanged, and a repeated insert under one name overwrites the
		// previous value.
		if (nomeTag.equals("Homologacao"))
		{
			setHomoTO(valor);
		}
		else if (nomeTag.equals("Producao"))
		{
			setProdTO(valor);
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			setChaveConHomoTO(valor);
		}
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			setChaveConProdTO(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <TO>");
			
			throw e;
		}
		
		
	}

	public String getHomoTO() {
		return homoTO;
	}

	public void setHomoTO(String homoTO) {
		this.homoTO = homoTO;
	}

	public String getProdTO() {
		return prodTO;
	}

	public void setProdTO(String prodTO) {
		this.prodTO = prodTO;
	}

	public String getChaveConHomoTO() {
		return chaveConHomoTO;
	}

	public void setChaveConHomoTO(String chaveConHomoTO) {
		this.chaveConHomoTO = chaveConHomoTO;
	}

	public String getChaveConProdTO() {
		return chaveConProdTO;
	}

	public void setChaveConProdTO(String chaveConProdTO) {
		this.chaveConProdTO = chaveConProdTO;
	}

	
}
