/*
 * Keeps the six issuer strings of the EMIT group and lets callers read or write them by tag name
 * through pesquisarTag and inserirTag, with the public accessors as a typed alternative.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * Registry group EMIT (issuer). Every value starts as "".
 */
public class EmitAuxiliar extends Tags
{
	/**
	 * CNPJ and CPF are stored side by side, and no code here requires one of them to be empty.
	 */
	private String CNPJ;
	private String CPF;
	private String xNome;
	private String IE;
	private String IM;
	private String CRT;

	public EmitAuxiliar()
	{
		CNPJ = "";
		CPF = "";
		xNome = "";
		IE = "";
		IM = "";
		CRT = "";
	}

	/**
	 * Names match case-sensitively; any other name throws TelleviaException naming <EMIT>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		String valor;

		// Each tag name equals its field name exactly, including case, so "cnpj" or "Xnome"
		// throws.
		if (nomeTag.equals("CNPJ"))
		{
			valor = getCNPJ();
		}
		else if (nomeTag.equals("CPF"))
		{
			valor = getCPF();
		}
		else if (nomeTag.equals("xNome"))
		{
			valor = getxNome();
		}
		else if (nomeTag.equals("IE"))
		{
			valor = getIE();
		}
		else if (nomeTag.equals("IM"))
		{
			valor = getIM();
		}
		else if (nomeTag.equals("CRT"))
		{
			valor = getCRT();
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <EMIT>");

			throw e;
		}

		// Returns a newly allocated array from toCharArray; a null stored through a setter throws
		// NullPointerException here instead.
		return valor.toCharArray();
	}

	/**
	 * Same names as pesquisarTag; an unknown name throws and changes no field.
	 */
	@Override
	public void inserirTag(String nomeTag, String valor) throws TelleviaException {

		// Writes exactly one field per call, and the value is stored as given, with no trimming,
		// length or digit checks.
		if (nomeTag.equals("CNPJ"))
		{
			setCNPJ(valor);
		}
		else if (nomeTag.equals("CPF"))
		{
			setCPF(valor);
		}
		else if (nomeTag.equals("xNome"))
		{
			setxNome(valor);
		}
		else if (nomeTag.equals("IE"))
		{
			setIE(valor);
		}
		else if (nomeTag.equals("IM"))
		{
			setIM(valor);
		}
		else if (nomeTag.equals("CRT"))
		{
			setCRT(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <EMIT>");

			throw e;
		}
	}

	public String getCNPJ() {
		return CNPJ;
	}

	public void setCNPJ(String CNPJ) {
		this.CNPJ = CNPJ;
	}

	public String getCPF() {
		return CPF;
	}

	public void setCPF(String CPF) {
		this.CPF = CPF;
	}

	public String getxNome() {
		return xNome;
	}

	public void setxNome(String xNome) {
		this.xNome = xNome;
	}

	public String getIE() {
		return IE;
	}

	public void setIE(String IE) {
		this.IE = IE;
	}

	public String getIM() {
		return IM;
	}

	public void setIM(String IM) {
		this.IM = IM;
	}

	public String getCRT() {
		return CRT;
	}

	public void setCRT(String CRT) {
		this.CRT = CRT;
	}

}
