/*
 * Keeps four strings reachable by the tag names "Homologacao", "Producao",
 * "ChaveConsultaHomologacao" and "ChaveConsultaProducao". inserirTag writes one through its
 * setter, and pesquisarTag reads one back through its getter as a char array. Values are stored
 * without any check, null included.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

public class AL extends Tags {

	private String homoAL;
	private String prodAL;
	private String chaveConHomoAL;
	private String chaveConProdAL;
	
	/**
	 * Every field begins as "", so pesquisarTag on a fresh object yields an empty array for any of
	 * the four names.
	 */
	public AL()
	{
		homoAL 			= "";
		prodAL 			= "";
		chaveConHomoAL 	= "";
		chaveConProdAL 	= "";
	}
	
	/**
	 * Names match case-sensitively; anything outside the four handled here throws TelleviaException
	 * naming <AL>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		String valor;
		
		if (nomeTag.equals("Homologacao"))
		{
			valor = getHomoAL();
		}
		else if (nomeTag.equals("Producao"))
		{
			valor = getProdAL();
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			valor = getChaveConHomoAL();
		}	
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			valor = getChaveConProdAL();
		}	
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <AL>");
			
			throw e;
		}
		
		// Throws NullPointerException when the chosen field was set to null.
		return valor.toCharArray();
	}

	/**
	 * Matches exactly the four names pesquisarTag matches, so writes and reads stay paired; any
	 * other name throws TelleviaException naming <AL> before a field is touched.
	 */
	@Override
	public void inserirTag(String nomeTag, String valor) throws TelleviaException { 	

		if (nomeTag.equals("Homologacao"))
		{
			setHomoAL(valor);
		}
		else if (nomeTag.equals("Producao"))
		{
			setProdAL(valor);
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			setChaveConHomoAL(valor);
		}
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			setChaveConProdAL(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <AL>");
			
			throw e;
		}
		
		
	}

	public String getHomoAL() {
		return homoAL;
	}

	public void setHomoAL(String homoAL) {
		this.homoAL = homoAL;
	}

	public String getProdAL() {
		return prodAL;
	}

	public void setProdAL(String prodAL) {
		this.prodAL = prodAL;
	}

	public String getChaveConHomoAL() {
		return chaveConHomoAL;
	}

	public void setChaveConHomoAL(String chaveConHomoAL) {
		this.chaveConHomoAL = chaveConHomoAL;
	}

	public String getChaveConProdAL() {
		return chaveConProdAL;
	}

	public void setChaveConProdAL(String chaveConProdAL) {
		this.chaveConProdAL = chaveConProdAL;
	}
		
}
