/*
 * Holds nine string values and exposes them by tag name through pesquisarTag and inserirTag, which
 * override Tags. Both methods share one chain of names, and the getters and setters reach the same
 * private fields. No call order is needed, since every field holds "" from construction.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * Registry group PROD\COMB (fuel). Every value starts as "".
 */
public class CombAuxiliar extends Tags
{
	/**
	 * Every tag name equals its field name exactly, including the upper-case CODIF and UFCons. So
	 * "codif" or "ufCons" throw rather than match.
	 */
	private String cProdANP;
	private String descANP;
	private String pGLP;
	private String pGNn;
	private String pGNi;
	private String vPart;
	private String CODIF;
	private String qTemp;
	private String UFCons;

	public CombAuxiliar()
	{
		cProdANP = "";
		descANP = "";
		pGLP = "";
		pGNn = "";
		pGNi = "";
		vPart = "";
		CODIF = "";
		qTemp = "";
		UFCons = "";
	}

	/**
	 * Names match case-sensitively; any other name throws TelleviaException naming <COMB>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		String valor;

		// A null nomeTag throws NullPointerException here. Names are compared in order, so a
		// lookup costs up to nine comparisons, the most for UFCons.
		if (nomeTag.equals("cProdANP"))
		{
			valor = getcProdANP();
		}
		else if (nomeTag.equals("descANP"))
		{
			valor = getDescANP();
		}
		else if (nomeTag.equals("pGLP"))
		{
			valor = getpGLP();
		}
		else if (nomeTag.equals("pGNn"))
		{
			valor = getpGNn();
		}
		else if (nomeTag.equals("pGNi"))
		{
			valor = getpGNi();
		}
		else if (nomeTag.equals("vPart"))
		{
			valor = getvPart();
		}
		else if (nomeTag.equals("CODIF"))
		{
			valor = getCODIF();
		}
		else if (nomeTag.equals("qTemp"))
		{
			valor = getqTemp();
		}
		else if (nomeTag.equals("UFCons"))
		{
			valor = getUFCons();
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <COMB>");

			throw e;
		}

		// Returns a new array on each call, so changing it leaves the field untouched. A null set
		// through a setter throws NullPointerException here.
		return valor.toCharArray();
	}

	/**
	 * Same names as pesquisarTag; an unknown name throws and changes no field.
	 */
	@Override
	public void inserirTag(String nomeTag, String valor) throws TelleviaException {

		// Each branch calls the matching setter with valor unchanged. The value, null included, is
		// therefore what the getter and pesquisarTag return afterwards.
		if (nomeTag.equals("cProdANP"))
		{
			setcProdANP(valor);
		}
		else if (nomeTag.equals("descANP"))
		{
			setDescANP(valor);
		}
		else if (nomeTag.equals("pGLP"))
		{
			setpGLP(valor);
		}
		else if (nomeTag.equals("pGNn"))
		{
			setpGNn(valor);
		}
		else if (nomeTag.equals("pGNi"))
		{
			setpGNi(valor);
		}
		else if (nomeTag.equals("vPart"))
		{
			setvPart(valor);
		}
		else if (nomeTag.equals("CODIF"))
		{
			setCODIF(valor);
		}
		else if (nomeTag.equals("qTemp"))
		{
			setqTemp(valor);
		}
		else if (nomeTag.equals("UFCons"))
		{
			setUFCons(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <COMB>");

			throw e;
		}
	}

	public String getcProdANP() {
		return cProdANP;
	}

	public void setcProdANP(String cProdANP) {
		// Setters here store whatever they receive, with no null or format check.
		this.cProdANP = cProdANP;
	}

	public String getDescANP() {
		return descANP;
	}

	public void setDescANP(String descANP) {
		this.descANP = descANP;
	}

	public String getpGLP() {
		return pGLP;
	}

	public void setpGLP(String pGLP) {
		this.pGLP = pGLP;
	}

	public String getpGNn() {
		return pGNn;
	}

	public void setpGNn(String pGNn) {
		this.pGNn = pGNn;
	}

	public String getpGNi() {
		return pGNi;
	}

	public void setpGNi(String pGNi) {
		this.pGNi = pGNi;
	}

	public String getvPart() {
		return vPart;
	}

	public void setvPart(String vPart) {
		this.vPart = vPart;
	}

	public String getCODIF() {
		return CODIF;
	}

	public void setCODIF(String CODIF) {
		this.CODIF = CODIF;
	}

	public String getqTemp() {
		return qTemp;
	}

	public void setqTemp(String qTemp) {
		this.qTemp = qTemp;
	}

	public String getUFCons() {
		return UFCons;
	}

	public void setUFCons(String UFCons) {
		this.UFCons = UFCons;
	}

}
