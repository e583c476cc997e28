/*
 * Stores four strings under the tag names "Homologacao", "Producao", "ChaveConsultaHomologacao"
 * and "ChaveConsultaProducao". inserirTag sets one by name, and pesquisarTag returns one by name
 * as a char array. Input is never validated, so null or any text is accepted by the setters.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

public class AP extends Tags {

	private String homoAP;
	private String prodAP;
	private String chaveConHomoAP;
	private String chaveConProdAP;
	
	/**
	 * With all four fields set to "", an uninserted tag reads back as an empty array.
	 */
	public AP()
	{
		homoAP 			= "";
		prodAP 			= "";
		chaveConHomoAP 	= "";
		chaveConProdAP 	= "";
	}
	
	/**
	 * Names match case-sensitively; anything outside the four handled here throws TelleviaException
	 * naming <AP>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		String valor;
		
		if (nomeTag.equals("Homologacao"))
		{
			valor = getHomoAP();
		}
		else if (nomeTag.equals("Producao"))
		{
			valor = getProdAP();
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			valor = getChaveConHomoAP();
		}	
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			valor = getChaveConProdAP();
		}	
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <AP>");
			
			throw e;
		}
		
		// NullPointerException follows if the selected field holds null.
		return valor.toCharArray();
	}

	/**
	 * The four names mirror pesquisarTag, keeping every stored value readable under its own name;
	 * other names throw TelleviaException naming <AP> and no field changes.
	 */
	@Override
	public void inserirTag(String nomeTag, String valor) throws TelleviaException { 	

		if (nomeTag.equals("Homologacao"))
		{
			setHomoAP(valor);
		}
		else if (nomeTag.equals("Producao"))
		{
			setProdAP(valor);
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			setChaveConHomoAP(valor);
		}
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			setChaveConProdAP(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <AP>");
			
			throw e;
		}
		
		
	}

	public String getHomoAP() {
		return homoAP;
	}

	public void setHomoAP(String homoAP) {
		this.homoAP = homoAP;
	}

	public String getProdAP() {
		return prodAP;
	}

	public void setProdAP(String prodAP) {
		this.prodAP = prodAP;
	}

	public String getChaveConHomoAP() {
		return chaveConHomoAP;
	}

	public void setChaveConHomoAP(String chaveConHomoAP) {
		this.chaveConHomoAP = chaveConHomoAP;
	}

	public String getChaveConProdAP() {
		return chaveConProdAP;
	}

	public void setChaveConProdAP(String chaveConProdAP) {
		this.chaveConProdAP = chaveConProdAP;
	}
		
}
