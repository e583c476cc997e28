/*
 * Stores the sixteen values of the <ISSQN> group as strings, reachable through typed getters and
 * setters or through the name-keyed pesquisarTag and inserirTag overrides. Each override is a
 * chain of exact string comparisons that maps a tag name to one accessor, so both routes read and
 * write the same fields. The two chains list the same names in the same order and must be kept in
 * step. A tag added to one but not the other becomes writable but unreadable, or the reverse.
 * Values are kept as text and are never parsed or checked.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * 16 strings addressed by the tag names of the <ISSQN> group; each starts as "", so a read
 * before a write returns an empty array.
 * Tags that differ from the accessor names: "indISS" (get/setIndISS), "indIncentivo" (get/setIndIncentivo).
 */
public class IssQnAuxiliar extends Tags
{
	/**
	 * Package-private, so classes in this package can reach these fields directly without passing
	 * through the setters or the tag chains.
	 */
	String vBC;
	String vAliq;
	String vISSQN;
	String cMunFG;
	String cListServ;
	String vDeducao;
	String vOutro;
	String vDescIncond;
	String vDescCond;
	String vISSRet;
	String indISS;
	String cServico;
	String cMun;
	String cPais;
	String nProcesso;
	/**
	 * None of the sixteen values is parsed. A value such as vBC or cMun stays in whatever text
	 * form the caller supplied, and an empty string is a legal stored value.
	 */
	String indIncentivo;

	public IssQnAuxiliar()
	{
		vBC = "";
		vAliq = "";
		vISSQN = "";
		cMunFG = "";
		cListServ = "";
		vDeducao = "";
		vOutro = "";
		vDescIncond = "";
		vDescCond = "";
		vISSRet = "";
		indISS = "";
		cServico = "";
		cMun = "";
		cPais = "";
		nProcesso = "";
		indIncentivo = "";
	}

	
	public String getvBC() {
		return vBC;
	}

	public void setvBC(String vBC) {
		this.vBC = vBC;
	}
	
	public String getvAliq() {
		return vAliq;
	}

	public void setvAliq(String vAliq) {
		this.vAliq = vAliq;
	}
	
	public String getvISSQN() {
		return vISSQN;
	}

	public void setvISSQN(String vISSQN) {
		this.vISSQN = vISSQN;
	}
	
	public String getcMunFG() {
		return cMunFG;
	}

	public void setcMunFG(String cMunFG) {
		this.cMunFG = cMunFG;
	}
	
	public String getcListServ() {
		return cListServ;
	}

	public void setcListServ(String cListServ) {
		this.cListServ = cListServ;
	}
	
	public String getvDeducao() {
		return vDeducao;
	}

	public void setvDeducao(String vDeducao) {
		this.vDeducao = vDeducao;
	}
	
	public String getvOutro() {
		return vOutro;
	}

	public void setvOutro(String vOutro) {
		this.vOutro = vOutro;
	}
	
	public String getvDescIncond() {
		return vDescIncond;
	}

	public void setvDescIncond(String vDescIncond) {
		this.vDescIncond = vDescIncond;
	}
	
	public String getvDescCond() {
		return vDescCond;
	}

	public void setvDescCond(String vDescCond) {
		this.vDescCond = vDescCond;
	}
	
	public String getvISSRet() {
		return vISSRet;
	}

	public void setvISSRet(String vISSRet) {
		this.vISSRet = vISSRet;
	}
	
	public String getIndISS() {
		return indISS;
	}

	public void setIndISS(String indISS) {
		this.indISS = indISS;
	}
	
	public String getcServico() {
		return cServico;
	}

	public void setcServico(String cServico) {
		this.cServico = cServico;
	}
	
	public String getcMun() {
		return cMun;
	}

	public void setcMun(String cMun) {
		this.cMun = cMun;
	}
	
	public String getcPais() {
		return cPais;
	}

	public void setcPais(String cPais) {
		this.cPais = cPais;
	}
	
	public String getnProcesso() {
		return nProcesso;
	}

	public void setnProcesso(String nProcesso) {
		this.nProcesso = nProcesso;
	}
	
	public String getIndIncentivo() {
		return indIncentivo;
	}

	public void setIndIncentivo(String indIncentivo) {
		this.indIncentivo = indIncentivo;
	}

	/**
	 * Case-sensitive match on the tag name; other names throw TelleviaException naming <ISSQN>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		// Assigned on every branch that does not throw, as Java's definite-assignment rule
		// requires before the final read.
		String valor;

		// Branches are tested in declaration order, so a late name such as indIncentivo costs
		// sixteen comparisons before it matches.
		if (nomeTag.equals("vBC"))
		{
			valor = getvBC();
		}
		else if (nomeTag.equals("vAliq"))
		{
			valor = getvAliq();
		}
		else if (nomeTag.equals("vISSQN"))
		{
			valor = getvISSQN();
		}
		else if (nomeTag.equals("cMunFG"))
		{
			valor = getcMunFG();
		}
		else if (nomeTag.equals("cListServ"))
		{
			valor = getcListServ();
		}
		else if (nomeTag.equals("vDeducao"))
		{
			valor = getvDeducao();
		}
		else if (nomeTag.equals("vOutro"))
		{
			valor = getvOutro();
		}
		else if (nomeTag.equals("vDescIncond"))
		{
			valor = getvDescIncond();
		}
		else if (nomeTag.equals("vDescCond"))
		{
			valor = getvDescCond();
		}
		else if (nomeTag.equals("vISSRet"))
		{
			valor = getvISSRet();
		}
		else if (nomeTag.equals("indISS"))
		{
			valor = getIndISS();
		}
		else if (nomeTag.equals("cServico"))
		{
			valor = getcServico();
		}
		else if (nomeTag.equals("cMun"))
		{
			valor = getcMun();
		}
		else if (nomeTag.equals("cPais"))
		{
			valor = getcPais();
		}
		else if (nomeTag.equals("nProcesso"))
		{
			valor = getnProcesso();
		}
		else if (nomeTag.equals("indIncentivo"))
		{
			valor = getIndIncentivo();
		}
		else
		{
			// Reached by any name outside the sixteen above, including a differently cased one
			// such as "VBC" or "IndISS", since equals compares exactly.
			TelleviaException e = new TelleviaException("Tag nao encontrada em <ISSQN>");

			throw e;
		}

		// toCharArray returns a new array on each call, so callers may alter it freely. A null
		// stored through a setter throws NullPointerException here.
		return valor.toCharArray();
	}

	/**
	 * Same names as pesquisarTag; an unknown one throws and leaves all fields as they were.
	 */
	@Override
	public void inserirTag(String nomeTag, String valor) throws TelleviaException { 	

		// A null nomeTag throws NullPointerException here before any field changes. A null valor
		// is accepted and stored, and only fails later when pesquisarTag reads it.
		if (nomeTag.equals("vBC"))
		{
			setvBC(valor);
		}
		else if (nomeTag.equals("vAliq"))
		{
			setvAliq(valor);
		}
		else if (nomeTag.equals("vISSQN"))
		{
			setvISSQN(valor);
		}
		else if (nomeTag.equals("cMunFG"))
		{
			setcMunFG(valor);
		}
		else if (nomeTag.equals("cListServ"))
		{
			setcListServ(valor);
		}
		else if (nomeTag.equals("vDeducao"))
		{
			setvDeducao(valor);
		}
		else if (nomeTag.equals("vOutro"))
		{
			setvOutro(valor);
		}
		else if (nomeTag.equals("vDescIncond"))
		{
			setvDescIncond(valor);
		}
		else if (nomeTag.equals("vDescCond"))
		{
			setvDescCond(valor);
		}
		else if (nomeTag.equals("vISSRet"))
		{
			setvISSRet(valor);
		}
		else if (nomeTag.equals("indISS"))
		{
			setIndISS(valor);
		}
		else if (nomeTag.equals("cServico"))
		{
			setcServico(valor);
		}
		else if (nomeTag.equals("cMun"))
		{
			setcMun(valor);
		}
		else if (nomeTag.equals("cPais"))
		{
			setcPais(valor);
		}
		else if (nomeTag.equals("nProcesso"))
		{
			setnProcesso(valor);
		}
		else if (nomeTag.equals("indIncentivo"))
		{
			setIndIncentivo(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <ISSQN>");

			throw e;
		}


	}

}
