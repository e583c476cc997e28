/*
 * Keeps six strings whose tag names equal the field names (cProdANVISA, nLote, qLote, dFab, dVal,
 * vPMC). They are reachable through the accessors or through pesquisarTag and inserirTag, which
 * dispatch on the name to those accessors, so both routes share the same private fields. All six
 * are held as text with no parsing or format check, so a value comes back exactly as it was
 * stored.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * Registry group PROD\MED (medicines). Every value starts as "".
 */
public class MedAuxiliar extends Tags
{
	private String cProdANVISA;
	private String nLote;
	private String qLote;
	private String dFab;
	private String dVal;
	private String vPMC;

	public MedAuxiliar()
	{
		cProdANVISA = "";
		nLote = "";
		qLote = "";
		dFab = "";
		dVal = "";
		vPMC = "";
	}

	/**
	 * Names match case-sensitively; any other name throws TelleviaException naming <MED>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		// Assigned on every branch that does not throw, as Java's definite-assignment rule
		// requires before the final read.
		String valor;

		if (nomeTag.equals("cProdANVISA"))
		{
			valor = getcProdANVISA();
		}
		else if (nomeTag.equals("nLote"))
		{
			valor = getnLote();
		}
		else if (nomeTag.equals("qLote"))
		{
			valor = getqLote();
		}
		else if (nomeTag.equals("dFab"))
		{
			valor = getdFab();
		}
		else if (nomeTag.equals("dVal"))
		{
			valor = getdVal();
		}
		else if (nomeTag.equals("vPMC"))
		{
			valor = getvPMC();
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <MED>");

			throw e;
		}

		// A null stored through a setter throws NullPointerException here. Otherwise toCharArray
		// returns a new array on each call, so callers may alter it without touching the field.
		return valor.toCharArray();
	}

	/**
	 * Same names as pesquisarTag; an unknown name throws and changes no field.
	 */
	@Override
	public void inserirTag(String nomeTag, String valor) throws TelleviaException {

		// A null nomeTag throws NullPointerException here before any field changes, while a null
		// valor is stored as given.
		if (nomeTag.equals("cProdANVISA"))
		{
			setcProdANVISA(valor);
		}
		else if (nomeTag.equals("nLote"))
		{
			setnLote(valor);
		}
		else if (nomeTag.equals("qLote"))
		{
			setqLote(valor);
		}
		else if (nomeTag.equals("dFab"))
		{
			setdFab(valor);
		}
		else if (nomeTag.equals("dVal"))
		{
			setdVal(valor);
		}
		else if (nomeTag.equals("vPMC"))
		{
			setvPMC(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <MED>");

			throw e;
		}
	}

	public String getcProdANVISA() {
		return cProdANVISA;
	}

	public void setcProdANVISA(String cProdANVISA) {
		this.cProdANVISA = cProdANVISA;
	}

	public String getnLote() {
		return nLote;
	}

	public void setnLote(String nLote) {
		this.nLote = nLote;
	}

	public String getqLote() {
		return qLote;
	}

	public void setqLote(String qLote) {
		this.qLote = qLote;
	}

	public String getdFab() {
		return dFab;
	}

	public void setdFab(String dFab) {
		this.dFab = dFab;
	}

	public String getdVal() {
		return dVal;
	}

	public void setdVal(String dVal) {
		this.dVal = dVal;
	}

	public String getvPMC() {
		return vPMC;
	}

	public void setvPMC(String vPMC) {
		this.vPMC = vPMC;
	}

}
