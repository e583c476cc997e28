/*
 * Stores four strings under the tag names Homologacao, Producao, ChaveConsultaHomologacao and
 * ChaveConsultaProducao. They can be reached either through the typed getters and setters or
 * through pesquisarTag and inserirTag, which override methods of the Tags supertype. Both
 * name-based methods route through the same getters and setters, so a value written by name reads
 * back through its getter, and the other way round.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * Holds four strings addressed by tag name; each starts as "" so a read before any write returns
 * an empty array, not null.
 */
public class ES extends Tags {

	private String homoES;
	private String prodES;
	private String chaveConHomoES;
	private String chaveConProdES;
	
	public ES()
	{
		homoES 			= "";
		prodES 			= "";		
		chaveConHomoES 	= "";
		chaveConProdES 	= "";		
	}
	
	/**
	 * Names match case-sensitively; anything outside the four handled here throws TelleviaException
	 * naming <ES>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		String valor;
		
		// nomeTag must not be null: equals is called on it, so a null name throws
		// NullPointerException rather than TelleviaException.
		if (nomeTag.equals("Homologacao"))
		{
			valor = getHomoES();
		}
		else if (nomeTag.equals("Producao"))
		{
			valor = getProdES();
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			valor = getChaveConHomoES();
		}	
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			valor = getChaveConProdES();
		}	
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <ES>");
			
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

		// Same null rule as pesquisarTag: a null nomeTag throws NullPointerException, while a null
		// valor reaches the setter and is stored as given.
		if (nomeTag.equals("Homologacao"))
		{
			setHomoES(valor);
		}
		else if (nomeTag.equals("Producao"))
		{
			setProdES(valor);
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			setChaveConHomoES(valor);
		}
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			setChaveConProdES(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <ES>");
			
			throw e;
		}
		
		
	}

	public String getHomoES() {
		return homoES;
	}

	/**
	 * Stores the value without any check; the other three setters behave the same way.
	 */
	public void setHomoES(String homoES) {
		this.homoES = homoES;
	}

	public String getProdES() {
		return prodES;
	}

	public void setProdES(String prodES) {
		this.prodES = prodES;
	}

	public String getChaveConHomoES() {
		return chaveConHomoES;
	}

	public void setChaveConHomoES(String chaveConHomoES) {
		this.chaveConHomoES = chaveConHomoES;
	}

	public String getChaveConProdES() {
		return chaveConProdES;
	}

	public void setChaveConProdES(String chaveConProdES) {
		this.chaveConProdES = chaveConProdES;
	}

	
}
