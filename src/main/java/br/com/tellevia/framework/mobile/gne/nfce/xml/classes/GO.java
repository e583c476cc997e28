/*
 * Stores four strings behind the tag names Homologacao, Producao, ChaveConsultaHomologacao and
 * ChaveConsultaProducao, mapped in that order to homoGO, prodGO, chaveConHomoGO and
 * chaveConProdGO. pesquisarTag and inserirTag route each name to the matching getter or setter,
 * and the public accessors reach the same fields directly.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * Holds four strings addressed by tag name; each starts as "" so a read before any write returns
 * an empty array, not null.
 */
public class GO extends Tags {

	/**
	 * Each of these fields backs exactly one tag name; no two tags share a field.
	 */
	private String homoGO;
	private String prodGO;
	private String chaveConHomoGO;
	private String chaveConProdGO;
	
	public GO()
	{
		homoGO 			= "";
		prodGO 			= "";		
		chaveConHomoGO 	= "";
		chaveConProdGO 	= "";		
	}
	
	/**
	 * Names match case-sensitively; anything outside the four handled here throws TelleviaException
	 * naming <GO>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		// It is assigned on every branch that does not throw, which is what lets it be used after
		// the chain.
		String valor;
		
		// The match is on the full string, so "ChaveConsultaHomologacao" never reaches the
		// Homologacao branch: equals compares the whole name, not a prefix or suffix.
		if (nomeTag.equals("Homologacao"))
		{
			valor = getHomoGO();
		}
		else if (nomeTag.equals("Producao"))
		{
			valor = getProdGO();
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			valor = getChaveConHomoGO();
		}	
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			valor = getChaveConProdGO();
		}	
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <GO>");
			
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

		if (nomeTag.equals("Homologacao"))
		{
			// Example: inserirTag("Producao", "x") sets prodGO to "x", and
			// pesquisarTag("Producao") then returns {'x'}.
			setHomoGO(valor);
		}
		else if (nomeTag.equals("Producao"))
		{
			setProdGO(valor);
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			setChaveConHomoGO(valor);
		}
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			setChaveConProdGO(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <GO>");
			
			throw e;
		}
		
		
	}

	public String getHomoGO() {
		return homoGO;
	}

	/**
	 * The setters store the reference as given; nothing here rejects null or empty strings.
	 */
	public void setHomoGO(String homoGO) {
		this.homoGO = homoGO;
	}

	public String getProdGO() {
		return prodGO;
	}

	public void setProdGO(String prodGO) {
		this.prodGO = prodGO;
	}

	public String getChaveConHomoGO() {
		return chaveConHomoGO;
	}

	public void setChaveConHomoGO(String chaveConHomoGO) {
		this.chaveConHomoGO = chaveConHomoGO;
	}

	public String getChaveConProdGO() {
		return chaveConProdGO;
	}

	public void setChaveConProdGO(String chaveConProdGO) {
		this.chaveConProdGO = chaveConProdGO;
	}

	
}
