/*
 * Holds four strings addressed by the tag names "Homologacao", "Producao",
 * "ChaveConsultaHomologacao" and "ChaveConsultaProducao". inserirTag routes a name to the matching
 * setter, and pesquisarTag routes it to the matching getter and returns the characters. The
 * setters store whatever they receive, null included.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

public class AM extends Tags {

	private String homoAM;
	private String prodAM;
	private String chaveConHomoAM;
	private String chaveConProdAM;
	
	/**
	 * Starting every field at "" means a tag read before it is inserted gives an empty array.
	 */
	public AM()
	{
		homoAM 			= "";
		prodAM 			= "";
		chaveConHomoAM 	= "";
		chaveConProdAM 	= "";		
	}
	
	/**
	 * Names match case-sensitively; anything outside the four handled here throws TelleviaException
	 * naming <AM>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		String valor;
		
		if (nomeTag.equals("Homologacao"))
		{
			valor = getHomoAM();
		}
		else if (nomeTag.equals("Producao"))
		{
			valor = getProdAM();
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			valor = getChaveConHomoAM();
		}	
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			valor = getChaveConProdAM();
		}	
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <AM>");
			
			throw e;
		}
		
		// A null stored through a setter or inserirTag makes this throw NullPointerException.
		return valor.toCharArray();
	}

	/**
	 * Same four names as pesquisarTag, so each value reads back under the name it was stored with;
	 * an unrecognised name throws TelleviaException naming <AM> and leaves all fields as they
	 * were.
	 */
	@Override
	public void inserirTag(String nomeTag, String valor) throws TelleviaException { 	

		if (nomeTag.equals("Homologacao"))
		{
			setHomoAM(valor);
		}
		else if (nomeTag.equals("Producao"))
		{
			setProdAM(valor);
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			setChaveConHomoAM(valor);
		}
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			setChaveConProdAM(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <AM>");
			
			throw e;
		}
		
		
	}

	public String getHomoAM() {
		return homoAM;
	}

	public void setHomoAM(String homoAM) {
		this.homoAM = homoAM;
	}

	public String getProdAM() {
		return prodAM;
	}

	public void setProdAM(String prodAM) {
		this.prodAM = prodAM;
	}

	public String getChaveConHomoAM() {
		return chaveConHomoAM;
	}

	public void setChaveConHomoAM(String chaveConHomoAM) {
		this.chaveConHomoAM = chaveConHomoAM;
	}

	public String getChaveConProdAM() {
		return chaveConProdAM;
	}

	public void setChaveConProdAM(String chaveConProdAM) {
		this.chaveConProdAM = chaveConProdAM;
	}

	
}
