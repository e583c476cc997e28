/*
 * Holds seventeen identification values as strings and exposes them by tag name through
 * pesquisarTag and inserirTag, which override Tags. Both methods walk the same chain of names, so
 * each tag reads and writes one field, and the getters and setters reach those fields directly. No
 * call order is required, because every field already holds "" after construction.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.auxiliar;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * Registry group IDE (identification of the NFC-e). nNF, Serie, cNF and tpEmis change at run
 * time. Every value starts as "".
 */
public class Aux_XmlIde extends Tags
{
	/**
	 * Each tag name equals its field name except mod and serie, whose tag names are "Mod" and
	 * "Serie". Since matching is exact, "mod" and "serie" throw.
	 */
	private String cUF;
	private String cNF;
	private String nNF;
	private String natOP;
	private String indPag;
	private String mod;
	private String serie;
	private String tpNF;
	private String idDest;
	private String cMunFG;
	private String tpImp;
	private String tpEmis;
	private String finNfe;
	private String indFinal;
	private String indPres;
	private String verProc;
	private String xJust;

	/**
	 * Starting every field at "" means a read before any write returns an empty array. Only a
	 * setter or inserirTag given null can put a null back.
	 */
	public Aux_XmlIde()
	{
		cUF = "";
		cNF = "";
		nNF = "";
		natOP = "";
		indPag = "";
		mod = "";
		serie = "";
		tpNF = "";
		idDest = "";
		cMunFG = "";
		tpImp = "";
		tpEmis = "";
		finNfe = "";
		indFinal = "";
		indPres = "";
		verProc = "";
		xJust = "";
	}

	/**
	 * Names match case-sensitively; any other name throws TelleviaException naming <IDE>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		String valor;

		// A null nomeTag throws NullPointerException here, before any branch. Names are tried in
		// order, so a lookup costs up to seventeen comparisons.
		if (nomeTag.equals("cUF"))
		{
			valor = getcUF();
		}
		else if (nomeTag.equals("cNF"))
		{
			valor = getcNF();
		}
		else if (nomeTag.equals("nNF"))
		{
			valor = getnNF();
		}
		else if (nomeTag.equals("natOP"))
		{
			valor = getNatOP();
		}
		else if (nomeTag.equals("indPag"))
		{
			valor = getIndPag();
		}
		else if (nomeTag.equals("Mod"))
		{
			// Reached only by "Mod", and at the next branch only by "Serie", both capitalised.
			valor = getMod();
		}
		else if (nomeTag.equals("Serie"))
		{
			valor = getSerie();
		}
		else if (nomeTag.equals("tpNF"))
		{
			valor = getTpNF();
		}
		else if (nomeTag.equals("idDest"))
		{
			valor = getIdDest();
		}
		else if (nomeTag.equals("cMunFG"))
		{
			valor = getcMunFG();
		}
		else if (nomeTag.equals("tpImp"))
		{
			valor = getTpImp();
		}
		else if (nomeTag.equals("tpEmis"))
		{
			valor = getTpEmis();
		}
		else if (nomeTag.equals("finNfe"))
		{
			valor = getFinNfe();
		}
		else if (nomeTag.equals("indFinal"))
		{
			valor = getIndFinal();
		}
		else if (nomeTag.equals("indPres"))
		{
			valor = getIndPres();
		}
		else if (nomeTag.equals("verProc"))
		{
			valor = getVerProc();
		}
		else if (nomeTag.equals("xJust"))
		{
			valor = getxJust();
		}
		else
		{
			// The message names only the group, not the tag that was asked for.
			TelleviaException e = new TelleviaException("Tag nao encontrada em <IDE>");

			throw e;
		}

		// toCharArray gives a new array on each call, so changing it never touches the field. A
		// null stored through a setter throws NullPointerException here.
		return valor.toCharArray();
	}

	/**
	 * Same names as pesquisarTag; an unknown name throws and changes no field.
	 */
	@Override
	public void inserirTag(String nomeTag, String valor) throws TelleviaException {

		// Each branch calls the matching setter, so a value written here is what the getter and
		// pesquisarTag return for that name. valor is stored as given: null, blank or untrimmed
		// text included.
		if (nomeTag.equals("cUF"))
		{
			setcUF(valor);
		}
		else if (nomeTag.equals("cNF"))
		{
			setcNF(valor);
		}
		else if (nomeTag.equals("nNF"))
		{
			setnNF(valor);
		}
		else if (nomeTag.equals("natOP"))
		{
			setNatOP(valor);
		}
		else if (nomeTag.equals("indPag"))
		{
			setIndPag(valor);
		}
		else if (nomeTag.equals("Mod"))
		{
			// As in pesquisarTag, only the capitalised "Mod" and "Serie" reach these two setters.
			setMod(valor);
		}
		else if (nomeTag.equals("Serie"))
		{
			setSerie(valor);
		}
		else if (nomeTag.equals("tpNF"))
		{
			setTpNF(valor);
		}
		else if (nomeTag.equals("idDest"))
		{
			setIdDest(valor);
		}
		else if (nomeTag.equals("cMunFG"))
		{
			setcMunFG(valor);
		}
		else if (nomeTag.equals("tpImp"))
		{
			setTpImp(valor);
		}
		else if (nomeTag.equals("tpEmis"))
		{
			setTpEmis(valor);
		}
		else if (nomeTag.equals("finNfe"))
		{
			setFinNfe(valor);
		}
		else if (nomeTag.equals("indFinal"))
		{
			setIndFinal(valor);
		}
		else if (nomeTag.equals("indPres"))
		{
			setIndPres(valor);
		}
		else if (nomeTag.equals("verProc"))
		{
			setVerProc(valor);
		}
		else if (nomeTag.equals("xJust"))
		{
			setxJust(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <IDE>");

			throw e;
		}
	}

	public String getcUF() {
		return cUF;
	}

	/**
	 * Setters store the reference as passed, with no null or format check. A null stored here
	 * makes the later pesquisarTag for that tag throw.
	 */
	public void setcUF(String cUF) {
		this.cUF = cUF;
	}

	public String getcNF() {
		return cNF;
	}

	public void setcNF(String cNF) {
		this.cNF = cNF;
	}

	public String getnNF() {
		return nNF;
	}

	public void setnNF(String nNF) {
		this.nNF = nNF;
	}

	public String getNatOP() {
		return natOP;
	}

	public void setNatOP(String natOP) {
		this.natOP = natOP;
	}

	public String getIndPag() {
		return indPag;
	}

	public void setIndPag(String indPag) {
		this.indPag = indPag;
	}

	public String getMod() {
		return mod;
	}

	public void setMod(String mod) {
		this.mod = mod;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public String getTpNF() {
		return tpNF;
	}

	public void setTpNF(String tpNF) {
		this.tpNF = tpNF;
	}

	public String getIdDest() {
		return idDest;
	}

	public void setIdDest(String idDest) {
		this.idDest = idDest;
	}

	public String getcMunFG() {
		return cMunFG;
	}

	public void setcMunFG(String cMunFG) {
		this.cMunFG = cMunFG;
	}

	public String getTpImp() {
		return tpImp;
	}

	public void setTpImp(String tpImp) {
		this.tpImp = tpImp;
	}

	public String getTpEmis() {
		return tpEmis;
	}

	public void setTpEmis(String tpEmis) {
		this.tpEmis = tpEmis;
	}

	public String getFinNfe() {
		return finNfe;
	}

	public void setFinNfe(String finNfe) {
		this.finNfe = finNfe;
	}

	public String getIndFinal() {
		return indFinal;
	}

	public void setIndFinal(String indFinal) {
		this.indFinal = indFinal;
	}

	public String getIndPres() {
		return indPres;
	}

	public void setIndPres(String indPres) {
		this.indPres = indPres;
	}

	public String getVerProc() {
		return verProc;
	}

	public void setVerProc(String verProc) {
		this.verProc = verProc;
	}

	public String getxJust() {
		return xJust;
	}

	public void setxJust(String xJust) {
		this.xJust = xJust;
	}

}
