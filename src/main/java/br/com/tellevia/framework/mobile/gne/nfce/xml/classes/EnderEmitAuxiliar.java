/*
 * Keeps the seven address strings of the issuer and lets callers read or write them by tag name;
 * pesquisarTag and inserirTag share one set of names, and each name is routed to its getter or
 * setter.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * Registry group EMIT\ENDEREMIT (issuer address). Every value starts as "".
 */
public class EnderEmitAuxiliar extends Tags
{
	/**
	 * The field nro is reached through the tag "Nro"; every other tag is spelled exactly like its
	 * field.
	 */
	private String xLgr;
	private String nro;
	private String xBairro;
	private String cMun;
	private String xMun;
	private String UF;
	private String CEP;

	public EnderEmitAuxiliar()
	{
		xLgr = "";
		nro = "";
		xBairro = "";
		cMun = "";
		xMun = "";
		UF = "";
		CEP = "";
	}

	/**
	 * Names match case-sensitively; any other name throws TelleviaException naming <ENDEREMIT>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		String valor;

		if (nomeTag.equals("xLgr"))
		{
			valor = getxLgr();
		}
		else if (nomeTag.equals("Nro"))
		{
			// Example: pesquisarTag("Nro") returns the number field, but pesquisarTag("nro")
			// matches no branch and throws, since equals is case-sensitive.
			valor = getNro();
		}
		else if (nomeTag.equals("xBairro"))
		{
			valor = getxBairro();
		}
		else if (nomeTag.equals("cMun"))
		{
			valor = getcMun();
		}
		else if (nomeTag.equals("xMun"))
		{
			valor = getxMun();
		}
		else if (nomeTag.equals("UF"))
		{
			valor = getUF();
		}
		else if (nomeTag.equals("CEP"))
		{
			valor = getCEP();
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <ENDEREMIT>");

			throw e;
		}

		// toCharArray copies into a fresh array, so callers cannot change the stored string
		// through it; an empty field gives a zero-length array.
		return valor.toCharArray();
	}

	/**
	 * Same names as pesquisarTag; an unknown name throws and changes no field.
	 */
	@Override
	public void inserirTag(String nomeTag, String valor) throws TelleviaException {

		// A null nomeTag throws NullPointerException on this first comparison, while a null valor
		// is stored and only fails later in pesquisarTag.
		if (nomeTag.equals("xLgr"))
		{
			setxLgr(valor);
		}
		else if (nomeTag.equals("Nro"))
		{
			// Uses the same capitalised "Nro" spelling as pesquisarTag, so a value written under
			// "Nro" can be read back with it.
			setNro(valor);
		}
		else if (nomeTag.equals("xBairro"))
		{
			setxBairro(valor);
		}
		else if (nomeTag.equals("cMun"))
		{
			setcMun(valor);
		}
		else if (nomeTag.equals("xMun"))
		{
			setxMun(valor);
		}
		else if (nomeTag.equals("UF"))
		{
			setUF(valor);
		}
		else if (nomeTag.equals("CEP"))
		{
			setCEP(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <ENDEREMIT>");

			throw e;
		}
	}

	public String getxLgr() {
		return xLgr;
	}

	public void setxLgr(String xLgr) {
		this.xLgr = xLgr;
	}

	public String getNro() {
		return nro;
	}

	public void setNro(String nro) {
		this.nro = nro;
	}

	public String getxBairro() {
		return xBairro;
	}

	public void setxBairro(String xBairro) {
		this.xBairro = xBairro;
	}

	public String getcMun() {
		return cMun;
	}

	public void setcMun(String cMun) {
		this.cMun = cMun;
	}

	public String getxMun() {
		return xMun;
	}

	public void setxMun(String xMun) {
		this.xMun = xMun;
	}

	public String getUF() {
		return UF;
	}

	public void setUF(String UF) {
		this.UF = UF;
	}

	public String getCEP() {
		return CEP;
	}

	public void setCEP(String CEP) {
		this.CEP = CEP;
	}

}
