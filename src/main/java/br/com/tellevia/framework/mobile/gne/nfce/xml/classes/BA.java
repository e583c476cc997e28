/*
 * Keeps four strings under the tag names "Homologacao", "Producao", "ChaveConsultaHomologacao" and
 * "ChaveConsultaProducao". Writes go through inserirTag to the setters, and reads go through
 * pesquisarTag to the getters, returned as char arrays. The setters accept any value, null
 * included.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

public class BA extends Tags {

	private String homoBA;
	private String prodBA;
	private String chaveConHomoBA;
	private String chaveConProdBA;
	
	/**
	 * Each field begins as "", so pesquisarTag before any insert returns an empty array.
	 */
	public BA()
	{
		homoBA 			= "";
		prodBA 			= "";		
		chaveConHomoBA 	= "";
		chaveConProdBA 	= "";		
	}
	
	/**
	 * Names match case-sensitively; anything outside the four handled here throws TelleviaException
	 * naming <BA>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		String valor;
		
		if (nomeTag.equals("Homologacao"))
		{
			valor = getHomoBA();
		}
		else if (nomeTag.equals("Producao"))
		{
			valor = getProdBA();
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			valor = getChaveConHomoBA();
		}	
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			valor = getChaveConProdBA();
		}	
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <BA>");
			
			throw e;
		}
		
		// A field set to null through a setter throws NullPointerException at this call.
		return valor.toCharArray();
	}

	/**
	 * Accepts the same four names as pesquisarTag, so a value inserted under a name reads back
	 * under it; an unknown name throws TelleviaException naming <BA> without touching any field.
	 */
	@Override
	public void inserirTag(String nomeTag, String valor) throws TelleviaException { 	

		if (nomeTag.equals("Homologacao"))
		{
			setHomoBA(valor);
		}
		else if (nomeTag.equals("Producao"))
		{
			setProdBA(valor);
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			setChaveConHomoBA(valor);
		}
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			setChaveConProdBA(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <BA>");
			
			throw e;
		}
		
		
	}

	public String getHomoBA() {
		return homoBA;
	}

	public void setHomoBA(String homoBA) {
		this.homoBA = homoBA;
	}

	public String getProdBA() {
		return prodBA;
	}

	public void setProdBA(String prodBA) {
		this.prodBA = prodBA;
	}

	public String getChaveConHomoBA() {
		return chaveConHomoBA;
	}

	public void setChaveConHomoBA(String chaveConHomoBA) {
		this.chaveConHomoBA = chaveConHomoBA;
	}

	public String getChaveConProdBA() {
		return chaveConProdBA;
	}

	public void setChaveConProdBA(String chaveConProdBA) {
		this.chaveConProdBA = chaveConProdBA;
	}

	
	
}
