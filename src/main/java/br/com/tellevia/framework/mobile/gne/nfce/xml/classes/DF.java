/*
 * Keeps four strings under the tag names Homologacao, Producao, ChaveConsultaHomologacao and
 * ChaveConsultaProducao. They are read and written through the Tags overrides or through the
 * getters and setters, which reach the same fields.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * Holds four strings addressed by tag name; each starts as "" so a read before any write returns
 * an empty array, not null.
 */
public class DF extends Tags {

	/**
	 * Field names differ from tag names. homoDF answers to "Homologacao", prodDF to "Producao",
	 * and the two chaveCon fields to the ChaveConsulta tags, so no field name works as a tag.
	 */
	private String homoDF;
	private String prodDF;
	private String chaveConHomoDF;
	private String chaveConProdDF;
	
	public DF()
	{
		homoDF 			= "";
		prodDF 			= "";		
		chaveConHomoDF 	= "";
		chaveConProdDF 	= "";		
	}
	
	/**
	 * Names match case-sensitively; anything outside the four handled here throws TelleviaException
	 * naming <DF>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		String valor;
		
		// A null nomeTag throws NullPointerException here, before any branch is taken.
		if (nomeTag.equals("Homologacao"))
		{
			valor = getHomoDF();
		}
		else if (nomeTag.equals("Producao"))
		{
			valor = getProdDF();
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			valor = getChaveConHomoDF();
		}	
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			valor = getChaveConProdDF();
		}	
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <DF>");
			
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

		// Each branch passes valor unchanged to its setter. A null given here is stored and then
		// triggers the NullPointerException noted in pesquisarTag.
		if (nomeTag.equals("Homologacao"))
		{
			setHomoDF(valor);
		}
		else if (nomeTag.equals("Producao"))
		{
			setProdDF(valor);
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			setChaveConHomoDF(valor);
		}
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			setChaveConProdDF(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <DF>");
			
			throw e;
		}
		
		
	}

	public String getHomoDF() {
		return homoDF;
	}

	/**
	 * Setters keep the reference as given; none of them turns null into "".
	 */
	public void setHomoDF(String homoDF) {
		this.homoDF = homoDF;
	}

	public String getProdDF() {
		return prodDF;
	}

	public void setProdDF(String prodDF) {
		this.prodDF = prodDF;
	}

	public String getChaveConHomoDF() {
		return chaveConHomoDF;
	}

	public void setChaveConHomoDF(String chaveConHomoDF) {
		this.chaveConHomoDF = chaveConHomoDF;
	}

	public String getChaveConProdDF() {
		return chaveConProdDF;
	}

	public void setChaveConProdDF(String chaveConProdDF) {
		this.chaveConProdDF = chaveConProdDF;
	}

	
}
