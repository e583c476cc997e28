/*
 * Stores nine item-level strings behind the tag-name pair inserirTag and pesquisarTag, and behind
 * ordinary getters and setters. Both tag-name methods run the same if-else chain in the same
 * order, so every name one accepts the other accepts too. Each name reaches exactly one private
 * field through its accessor. pesquisarTag copies the stored string into a newly allocated char
 * array, so changing the returned array does not change the field. There is no required call
 * order: the constructor fills every field first.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * Registry group PROD (item defaults). IndEscala is the element IndEscala in the file but is asked
 * for as PROD\indEscala, so both names are taken. Every value starts as "".
 */
public class ProdAuxiliar extends Tags
{
	/**
	 * The fields are private here, unlike the package-private Pis groups, so the accessors and the
	 * tag-name methods are the only way in.
	 */
	private String NCM;
	private String CEST;
	private String indEscala;
	private String CNPJFab;
	private String cBenef;
	private String CFOP;
	private String indTot;
	private String cEAN;
	private String cEANTrib;

	public ProdAuxiliar()
	{
		NCM = "";
		CEST = "";
		indEscala = "";
		CNPJFab = "";
		cBenef = "";
		CFOP = "";
		indTot = "";
		cEAN = "";
		cEANTrib = "";
	}

	/**
	 * Names match case-sensitively; any other name throws TelleviaException naming <PROD>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		String valor;

		// nomeTag must not be null; this first equals call would throw NullPointerException rather
		// than TelleviaException.
		if (nomeTag.equals("NCM"))
		{
			valor = getNCM();
		}
		else if (nomeTag.equals("CEST"))
		{
			valor = getCEST();
		}
		else if (nomeTag.equals("IndEscala") || nomeTag.equals("indEscala"))
		{
			// Either spelling reads the same field. So inserirTag("IndEscala", "S") followed by
			// pesquisarTag("indEscala") returns the single-character array {'S'}.
			valor = getIndEscala();
		}
		else if (nomeTag.equals("CNPJFab"))
		{
			valor = getCNPJFab();
		}
		else if (nomeTag.equals("cBenef"))
		{
			valor = getcBenef();
		}
		else if (nomeTag.equals("CFOP"))
		{
			valor = getCFOP();
		}
		else if (nomeTag.equals("indTot"))
		{
			valor = getIndTot();
		}
		else if (nomeTag.equals("cEAN"))
		{
			valor = getcEAN();
		}
		else if (nomeTag.equals("cEANTrib"))
		{
			valor = getcEANTrib();
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <PROD>");

			throw e;
		}

		// A null stored through a setter or inserirTag makes this line throw NullPointerException.
		return valor.toCharArray();
	}

	/**
	 * Same names as pesquisarTag; an unknown name throws and changes no field.
	 */
	@Override
	public void inserirTag(String nomeTag, String valor) throws TelleviaException {

		// valor is stored exactly as given, including null or an empty string. No trimming,
		// padding or digit check is done on values such as NCM or CFOP.
		if (nomeTag.equals("NCM"))
		{
			setNCM(valor);
		}
		else if (nomeTag.equals("CEST"))
		{
			setCEST(valor);
		}
		else if (nomeTag.equals("IndEscala") || nomeTag.equals("indEscala"))
		{
			// Both spellings write one field, so the later of two writes under different spellings
			// wins.
			setIndEscala(valor);
		}
		else if (nomeTag.equals("CNPJFab"))
		{
			setCNPJFab(valor);
		}
		else if (nomeTag.equals("cBenef"))
		{
			setcBenef(valor);
		}
		else if (nomeTag.equals("CFOP"))
		{
			setCFOP(valor);
		}
		else if (nomeTag.equals("indTot"))
		{
			setIndTot(valor);
		}
		else if (nomeTag.equals("cEAN"))
		{
			setcEAN(valor);
		}
		else if (nomeTag.equals("cEANTrib"))
		{
			setcEANTrib(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <PROD>");

			throw e;
		}
	}

	/**
	 * The accessors touch the fields directly and are also what both tag-name methods delegate to.
	 */
	public String getNCM() {
		return NCM;
	}

	public void setNCM(String NCM) {
		this.NCM = NCM;
	}

	public String getCEST() {
		return CEST;
	}

	public void setCEST(String CEST) {
		this.CEST = CEST;
	}

	public String getIndEscala() {
		return indEscala;
	}

	public void setIndEscala(String indEscala) {
		this.indEscala = indEscala;
	}

	public String getCNPJFab() {
		return CNPJFab;
	}

	public void setCNPJFab(String CNPJFab) {
		this.CNPJFab = CNPJFab;
	}

	public String getcBenef() {
		return cBenef;
	}

	public void setcBenef(String cBenef) {
		this.cBenef = cBenef;
	}

	public String getCFOP() {
		return CFOP;
	}

	public void setCFOP(String CFOP) {
		this.CFOP = CFOP;
	}

	public String getIndTot() {
		return indTot;
	}

	public void setIndTot(String indTot) {
		this.indTot = indTot;
	}

	public String getcEAN() {
		return cEAN;
	}

	public void setcEAN(String cEAN) {
		this.cEAN = cEAN;
	}

	public String getcEANTrib() {
		return cEANTrib;
	}

	public void setcEANTrib(String cEANTrib) {
		this.cEANTrib = cEANTrib;
	}

}
