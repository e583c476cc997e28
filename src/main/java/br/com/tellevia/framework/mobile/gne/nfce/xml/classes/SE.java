/*
 * Keeps four strings under the names Homologacao, Producao, ChaveConsultaHomologacao and
 * ChaveConsultaProducao. They are readable and writable by name through pesquisarTag and
 * inserirTag, which forward to the typed getters and setters. Because of that forwarding, a value
 * set either way is seen by both. Fields are filled at construction, so calls may come in any
 * order.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * Holds four strings addressed by tag name; each starts as "" so a read before any write returns
 * an empty array, not null.
 */
public class SE extends Tags {

	/**
	 * homoSE and prodSE back Homologacao and Producao, and the chaveCon pair backs the two
	 * ChaveConsulta names.
	 */
	private String homoSE;
	private String prodSE;
	private String chaveConHomoSE;
	private String chaveConProdSE;
	
	public SE()
	{
		homoSE 			= "";
		prodSE 			= "";		
		chaveConHomoSE 	= "";
		chaveConProdSE 	= "";		
	}
	
	/**
	 * Names match case-sensitively; anything outside the four handled here throws TelleviaException
	 * naming <SE>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		String valor;
		
		// For example, after inserirTag("Homologacao", "ab"), this branch returns {'a','b'};
		// "HOMOLOGACAO" matches nothing and throws.
		if (nomeTag.equals("Homologacao"))
		{
			valor = getHomoSE();
		}
		else if (nomeTag.equals("Producao"))
		{
			valor = getProdSE();
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			valor = getChaveConHomoSE();
		}	
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			valor = getChaveConProdSE();
		}	
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <SE>");
			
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

		// Stores valor with no check or copy of its own, and the last write under a name wins.
		if (nomeTag.equals("Homologacao"))
		{
			setHomoSE(valor);
		}
		else if (nomeTag.equals("Producao"))
		{
			setProdSE(valor);
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			setChaveConHomoSE(valor);
		}
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			setChaveConProdSE(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <SE>");
			
			throw e;
		}
		
		
	}

	public String getHomoSE() {
		return homoSE;
	}

	public void setHomoSE(String homoSE) {
		this.homoSE = homoSE;
	}

	public String getProdSE() {
		return prodSE;
	}

	public void setProdSE(String prodSE) {
		this.prodSE = prodSE;
	}

	public String getChaveConHomoSE() {
		return chaveConHomoSE;
	}

	public void setChaveConHomoSE(String chaveConHomoSE) {
		this.chaveConHomoSE = chaveConHomoSE;
	}

	public String getChaveConProdSE() {
		return chaveConProdSE;
	}

	public void setChaveConProdSE(String chaveConProdSE) {
		this.chaveConProdSE = chaveConProdSE;
	}

	
}
