/*
 * Keeps four strings under the names Homologacao, Producao, ChaveConsultaHomologacao and
 * ChaveConsultaProducao. Callers can read or write them by name through pesquisarTag and
 * inserirTag, or directly through the typed accessors. Both name-based methods go through those
 * accessors, so the two paths always see the same fields. No call order is required, because the
 * constructor sets every field before any other method can run.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * Holds four strings addressed by tag name; each starts as "" so a read before any write returns
 * an empty array, not null.
 */
public class RR extends Tags {

	/**
	 * homoRR and prodRR answer to Homologacao and Producao, and the two chaveCon fields answer to
	 * the two ChaveConsulta names.
	 */
	private String homoRR;
	private String prodRR;
	private String chaveConHomoRR;
	private String chaveConProdRR;
	
	public RR()
	{
		homoRR 			= "";
		prodRR 			= "";		
		chaveConHomoRR 	= "";
		chaveConProdRR 	= "";		
	}
	
	/**
	 * Names match case-sensitively; anything outside the four handled here throws TelleviaException
	 * naming <RR>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		// Assigned only in a matching branch; the final return compiles because the else branch
		// always throws.
		String valor;
		
		if (nomeTag.equals("Homologacao"))
		{
			valor = getHomoRR();
		}
		else if (nomeTag.equals("Producao"))
		{
			valor = getProdRR();
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			valor = getChaveConHomoRR();
		}	
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			valor = getChaveConProdRR();
		}	
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <RR>");
			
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

		// A match stores valor as given, with no trimming or check, so writing the same name twice
		// keeps only the last value.
		if (nomeTag.equals("Homologacao"))
		{
			setHomoRR(valor);
		}
		else if (nomeTag.equals("Producao"))
		{
			setProdRR(valor);
		}
		else if (nomeTag.equals("ChaveConsultaHomologacao"))
		{
			setChaveConHomoRR(valor);
		}
		else if (nomeTag.equals("ChaveConsultaProducao"))
		{
			setChaveConProdRR(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <RR>");
			
			throw e;
		}
		
		
	}

	public String getHomoRR() {
		return homoRR;
	}

	public void setHomoRR(String homoRR) {
		this.homoRR = homoRR;
	}

	public String getProdRR() {
		return prodRR;
	}

	public void setProdRR(String prodRR) {
		this.prodRR = prodRR;
	}

	public String getChaveConHomoRR() {
		return chaveConHomoRR;
	}

	public void setChaveConHomoRR(String chaveConHomoRR) {
		this.chaveConHomoRR = chaveConHomoRR;
	}

	public String getChaveConProdRR() {
		return chaveConProdRR;
	}

	public void setChaveConProdRR(String chaveConProdRR) {
		this.chaveConProdRR = chaveConProdRR;
	}

	
}
