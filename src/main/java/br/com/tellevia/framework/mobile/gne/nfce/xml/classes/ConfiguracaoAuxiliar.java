/*
 * Holds twenty-six configuration values as strings and maps each to an element name through
 * pesquisarTag and inserirTag, which override Tags. Both methods share one chain of names, and
 * several properties use shortened names, so a value is best traced by its tag string. Only the
 * two local-path setters turn null into "". Every other field keeps whatever it is given.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * Registry group CONFIGURACAO of GNE_Framework.xml. Tag names are the XML element names, which
 * differ from some property names (CancInutiliza is CancInutilizaAutomatico, for example). Every
 * value starts as "". LocalLogo is the logo image path; "" prints the logo stored in the printer.
 */
public class ConfiguracaoAuxiliar extends Tags
{
	/**
	 * Every tag name starts with a capital letter, so a field name such as "empPK" or "modelo"
	 * never matches. Use the element names in pesquisarTag.
	 */
	private String empPK;
	private String empCK;
	private String empCO;
	private String modelo;
	private String tipoNF;
	private String tipoAmbiente;
	private String estadoCFe;
	private String impressora;
	private String idToken;
	private String token;
	private String cancInutiliza;
	private String salvarPDF;
	private String salvarXML;
	private String historicoXML;
	private String layoutImpressao;
	private String impCompleta;
	private String ajustarValor;
	private String numAuto;
	private String qrcodeBMP;
	private String avisoCont;
	private String habSat;
	private String endServ;
	private String troco;
	private String arredondarTruncar;
	private String localArquivos;
	private String localLogo;

	/**
	 * All twenty-six fields start as "", so each tag reads back as an empty array until something
	 * writes it.
	 */
	public ConfiguracaoAuxiliar()
	{
		empPK = "";
		empCK = "";
		empCO = "";
		modelo = "";
		tipoNF = "";
		tipoAmbiente = "";
		estadoCFe = "";
		impressora = "";
		idToken = "";
		token = "";
		cancInutiliza = "";
		salvarPDF = "";
		salvarXML = "";
		historicoXML = "";
		layoutImpressao = "";
		impCompleta = "";
		ajustarValor = "";
		numAuto = "";
		qrcodeBMP = "";
		avisoCont = "";
		habSat = "";
		endServ = "";
		troco = "";
		arredondarTruncar = "";
		localArquivos = "";
		localLogo = "";
	}

	/**
	 * Names match case-sensitively; any other name throws TelleviaException naming <CONFIGURACAO>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		String valor;

		// A null nomeTag throws NullPointerException here. Names match exactly one branch each and
		// are tried in order, so a lookup costs up to twenty-six comparisons, the most for
		// LocalLogo.
		if (nomeTag.equals("EmpPK"))
		{
			valor = getEmpPK();
		}
		else if (nomeTag.equals("EmpCK"))
		{
			valor = getEmpCK();
		}
		else if (nomeTag.equals("EmpCO"))
		{
			valor = getEmpCO();
		}
		else if (nomeTag.equals("Modelo"))
		{
			valor = getModelo();
		}
		else if (nomeTag.equals("TipoNF"))
		{
			valor = getTipoNF();
		}
		else if (nomeTag.equals("TipoAmbiente"))
		{
			valor = getTipoAmbiente();
		}
		else if (nomeTag.equals("EstadoCFe"))
		{
			valor = getEstadoCFe();
		}
		else if (nomeTag.equals("Impressora"))
		{
			valor = getImpressora();
		}
		else if (nomeTag.equals("IdToken"))
		{
			valor = getIdToken();
		}
		else if (nomeTag.equals("Token"))
		{
			valor = getToken();
		}
		else if (nomeTag.equals("CancInutilizaAutomatico"))
		{
			valor = getCancInutiliza();
		}
		else if (nomeTag.equals("SalvarDanfePDF"))
		{
			// salvarPDF answers to "SalvarDanfePDF" and salvarXML to "SalvarXMLPDF". Their getter
			// names leave words out, so search by the tag string when tracing where a value comes
			// from.
			valor = getSalvarPDF();
		}
		else if (nomeTag.equals("SalvarXMLPDF"))
		{
			valor = getSalvarXML();
		}
		else if (nomeTag.equals("HistoricoXML"))
		{
			valor = getHistoricoXML();
		}
		else if (nomeTag.equals("LayoutImpressao"))
		{
			valor = getLayoutImpressao();
		}
		else if (nomeTag.equals("ImpressaoCompleta"))
		{
			// impCompleta, ajustarValor, numAuto, avisoCont, habSat, endServ and troco are
			// likewise shortened. Their tags are ImpressaoCompleta, AjustarValorFPgto,
			// NumeracaoAutomatica, AvisoContingencia, HabilitarSAT, EnderecoServidor and
			// TrocoUltimaNFCe.
			valor = getImpCompleta();
		}
		else if (nomeTag.equals("AjustarValorFPgto"))
		{
			valor = getAjustarValor();
		}
		else if (nomeTag.equals("NumeracaoAutomatica"))
		{
			valor = getNumAuto();
		}
		else if (nomeTag.equals("QrcodeBMP"))
		{
			valor = getQrcodeBMP();
		}
		else if (nomeTag.equals("AvisoContingencia"))
		{
			valor = getAvisoCont();
		}
		else if (nomeTag.equals("HabilitarSAT"))
		{
			valor = getHabSat();
		}
		else if (nomeTag.equals("EnderecoServidor"))
		{
			// The value is returned as stored text; nothing here checks its form.
			valor = getEndServ();
		}
		else if (nomeTag.equals("TrocoUltimaNFCe"))
		{
			valor = getTroco();
		}
		else if (nomeTag.equals("ArredondarTruncar"))
		{
			valor = getArredondarTruncar();
		}
		else if (nomeTag.equals("LocalArquivos"))
		{
			valor = getLocalArquivos();
		}
		else if (nomeTag.equals("LocalLogo"))
		{
			valor = getLocalLogo();
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <CONFIGURACAO>");

			throw e;
		}

		// Only localArquivos and localLogo are kept non-null by their setters. A null in any other
		// field, from its setter or inserirTag, throws NullPointerException here.
		return valor.toCharArray();
	}

	/**
	 * Same names as pesquisarTag; an unknown name throws and changes no field.
	 */
	@Override
	public void inserirTag(String nomeTag, String valor) throws TelleviaException {

		// A tag added to only one of the two chains can be written but not read, or read but not
		// written. A new tag also needs a field initialised in the constructor so it reads as ""
		// rather than null.
		if (nomeTag.equals("EmpPK"))
		{
			setEmpPK(valor);
		}
		else if (nomeTag.equals("EmpCK"))
		{
			setEmpCK(valor);
		}
		else if (nomeTag.equals("EmpCO"))
		{
			setEmpCO(valor);
		}
		else if (nomeTag.equals("Modelo"))
		{
			setModelo(valor);
		}
		else if (nomeTag.equals("TipoNF"))
		{
			setTipoNF(valor);
		}
		else if (nomeTag.equals("TipoAmbiente"))
		{
			setTipoAmbiente(valor);
		}
		else if (nomeTag.equals("EstadoCFe"))
		{
			setEstadoCFe(valor);
		}
		else if (nomeTag.equals("Impressora"))
		{
			setImpressora(valor);
		}
		else if (nomeTag.equals("IdToken"))
		{
			setIdToken(valor);
		}
		else if (nomeTag.equals("Token"))
		{
			setToken(valor);
		}
		else if (nomeTag.equals("CancInutilizaAutomatico"))
		{
			setCancInutiliza(valor);
		}
		else if (nomeTag.equals("SalvarDanfePDF"))
		{
			setSalvarPDF(valor);
		}
		else if (nomeTag.equals("SalvarXMLPDF"))
		{
			setSalvarXML(valor);
		}
		else if (nomeTag.equals("HistoricoXML"))
		{
			setHistoricoXML(valor);
		}
		else if (nomeTag.equals("LayoutImpressao"))
		{
			setLayoutImpressao(valor);
		}
		else if (nomeTag.equals("ImpressaoCompleta"))
		{
			setImpCompleta(valor);
		}
		else if (nomeTag.equals("AjustarValorFPgto"))
		{
			setAjustarValor(valor);
		}
		else if (nomeTag.equals("NumeracaoAutomatica"))
		{
			setNumAuto(valor);
		}
		else if (nomeTag.equals("QrcodeBMP"))
		{
			setQrcodeBMP(valor);
		}
		else if (nomeTag.equals("AvisoContingencia"))
		{
			setAvisoCont(valor);
		}
		else if (nomeTag.equals("HabilitarSAT"))
		{
			setHabSat(valor);
		}
		else if (nomeTag.equals("EnderecoServidor"))
		{
			setEndServ(valor);
		}
		else if (nomeTag.equals("TrocoUltimaNFCe"))
		{
			setTroco(valor);
		}
		else if (nomeTag.equals("ArredondarTruncar"))
		{
			setArredondarTruncar(valor);
		}
		else if (nomeTag.equals("LocalArquivos"))
		{
			setLocalArquivos(valor);
		}
		else if (nomeTag.equals("LocalLogo"))
		{
			// Goes through setLocalLogo, so a null valor is stored as "". The same holds for
			// LocalArquivos just above.
			setLocalLogo(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <CONFIGURACAO>");

			throw e;
		}
	}

	/**
	 * Apart from the two local-path setters, these setters store what they receive, null included.
	 */
	public String getEmpPK() {
		return empPK;
	}

	public void setEmpPK(String empPK) {
		this.empPK = empPK;
	}

	public String getEmpCK() {
		return empCK;
	}

	public void setEmpCK(String empCK) {
		this.empCK = empCK;
	}

	public String getEmpCO() {
		return empCO;
	}

	public void setEmpCO(String empCO) {
		this.empCO = empCO;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	public String getTipoNF() {
		return tipoNF;
	}

	public void setTipoNF(String tipoNF) {
		this.tipoNF = tipoNF;
	}

	public String getTipoAmbiente() {
		return tipoAmbiente;
	}

	public void setTipoAmbiente(String tipoAmbiente) {
		this.tipoAmbiente = tipoAmbiente;
	}

	public String getEstadoCFe() {
		return estadoCFe;
	}

	public void setEstadoCFe(String estadoCFe) {
		this.estadoCFe = estadoCFe;
	}

	public String getImpressora() {
		return impressora;
	}

	public void setImpressora(String impressora) {
		this.impressora = impressora;
	}

	public String getIdToken() {
		return idToken;
	}

	public void setIdToken(String idToken) {
		this.idToken = idToken;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getCancInutiliza() {
		return cancInutiliza;
	}

	public void setCancInutiliza(String cancInutiliza) {
		this.cancInutiliza = cancInutiliza;
	}

	public String getSalvarPDF() {
		return salvarPDF;
	}

	public void setSalvarPDF(String salvarPDF) {
		this.salvarPDF = salvarPDF;
	}

	public String getSalvarXML() {
		return salvarXML;
	}

	public void setSalvarXML(String salvarXML) {
		this.salvarXML = salvarXML;
	}

	public String getHistoricoXML() {
		return historicoXML;
	}

	public void setHistoricoXML(String historicoXML) {
		this.historicoXML = historicoXML;
	}

	public String getLayoutImpressao() {
		return layoutImpressao;
	}

	public void setLayoutImpressao(String layoutImpressao) {
		this.layoutImpressao = layoutImpressao;
	}

	public String getImpCompleta() {
		return impCompleta;
	}

	public void setImpCompleta(String impCompleta) {
		this.impCompleta = impCompleta;
	}

	public String getAjustarValor() {
		return ajustarValor;
	}

	public void setAjustarValor(String ajustarValor) {
		this.ajustarValor = ajustarValor;
	}

	public String getNumAuto() {
		return numAuto;
	}

	public void setNumAuto(String numAuto) {
		this.numAuto = numAuto;
	}

	public String getQrcodeBMP() {
		return qrcodeBMP;
	}

	public void setQrcodeBMP(String qrcodeBMP) {
		this.qrcodeBMP = qrcodeBMP;
	}

	public String getAvisoCont() {
		return avisoCont;
	}

	public void setAvisoCont(String avisoCont) {
		this.avisoCont = avisoCont;
	}

	public String getHabSat() {
		return habSat;
	}

	public void setHabSat(String habSat) {
		this.habSat = habSat;
	}

	public String getEndServ() {
		return endServ;
	}

	public void setEndServ(String endServ) {
		this.endServ = endServ;
	}

	public String getTroco() {
		return troco;
	}

	public void setTroco(String troco) {
		this.troco = troco;
	}

	public String getArredondarTruncar() {
		return arredondarTruncar;
	}

	public void setArredondarTruncar(String arredondarTruncar) {
		this.arredondarTruncar = arredondarTruncar;
	}

	public String getLocalArquivos() {
		return localArquivos;
	}

	/**
	 * The reader passes null when the element is absent from the file; it is kept as "".
	 */
	public void setLocalArquivos(String localArquivos) {
		// With "" stored in place of null, pesquisarTag("LocalArquivos") returns an empty array
		// instead of throwing.
		this.localArquivos = (localArquivos == null) ? "" : localArquivos;
	}

	public String getLocalLogo() {
		return localLogo;
	}

	public void setLocalLogo(String localLogo) {
		// Same null rule as setLocalArquivos, so a missing LocalLogo element reads back through
		// pesquisarTag as an empty array.
		this.localLogo = (localLogo == null) ? "" : localLogo;
	}

}
