/*
 * Keeps six string values that callers write and read by tag name. inserirTag sends a name to its
 * setter, and pesquisarTag sends it to its getter and returns the value as a new char array. Both
 * use the same six names, so a value stored under a name reads back under that name. An unknown
 * name throws TelleviaException naming <NFCE> in either direction. Only the two flag setters check
 * their input; the other four accept any string, null included.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.auxiliar;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * Holds six strings addressed by tag name. The two flags start as "0", a value their setters
 * accept, so a file written from a fresh object reads back; the other fields start as "", so
 * reading one of them before inserting it returns an empty array.
 */
public class Aux_XmlNfce extends Tags 
{	
	/**
	 * Tag names do not always match field names: this field is "ProtocoloAutorizacao",
	 * msgLeiImposto is "MsgLeiDoImposto" and emissaoOff is "EmissaoOffLine", and urlQRCode is the
	 * only tag that starts in lower case.
	 */
	private String protocolo = ""; 
	private String chaveAcesso = "";
	private String msgLeiImposto = "";
	private String urlQRCode = "";
	private String naoReenvioCont = "0";
	private String emissaoOff = "0";

	public String getNaoReenvioCont() {
		return naoReenvioCont;
	}

	/**
	 * Accepts only "0" or "1"; anything else, including "", throws TelleviaException and keeps the
	 * previous value; null throws NullPointerException.
	 */
	public void setNaoReenvioCont(String naoReenvioCont) {
		if ((naoReenvioCont.length() == 1) && (naoReenvioCont.equals("0") || naoReenvioCont.equals("1")))
		{
			this.naoReenvioCont = naoReenvioCont;		
		} else {
			TelleviaException telleviaEx;
			telleviaEx = new TelleviaException("Erro no preenchimento do parametro NaoReenvioCont");
			throw telleviaEx; 	
		}
	}

	public String getEmissaoOff() {
		return emissaoOff;
	}

	/**
	 * Same rule as setNaoReenvioCont: only "0" or "1" is stored, any other string throws
	 * TelleviaException and leaves the old value, and null throws NullPointerException at
	 * length().
	 */
	public void setEmissaoOff(String emissaoOff) {
		if ((emissaoOff.length() == 1) && (emissaoOff.equals("0") || emissaoOff.equals("1")))
		{
			this.emissaoOff = emissaoOff;
		} else {
			TelleviaException telleviaEx;
			telleviaEx = new TelleviaException("Erro no preenchimento do parametro NaoReenvioCont");
			throw telleviaEx; 	
		}
	}

	public String getUrlQRCode() {
		return urlQRCode;
	}

	public void setUrlQRCode(String urlQRCode) {
		this.urlQRCode = urlQRCode;
	}

	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {
		
		String valor;
		
		if(nomeTag.equals("ChaveAcesso")){
			valor = getChaveAcesso();
		} else if (nomeTag.equals("ProtocoloAutorizacao")) {
			valor = getProtocolo();
		} else if (nomeTag.equals("urlQRCode")) {
			valor = getUrlQRCode();
		} else if (nomeTag.equals("MsgLeiDoImposto")){
			valor = getMsgLeiImposto();
		} else if (nomeTag.equals("NaoReenvioCont")){
			valor = getNaoReenvioCont();
		} else if (nomeTag.equals("EmissaoOffLine")) {
			valor = getEmissaoOff();
		} else {
			TelleviaException telleviaEx;
			telleviaEx = new TelleviaException("Tag nao encontrada em <NFCE>");
			throw telleviaEx; 
		}
		
		// A null stored through one of the unchecked setters makes toCharArray throw
		// NullPointerException; each call returns a fresh array, so changing it leaves the field
		// untouched.
		return valor.toCharArray();
	}
	
	/**
	 * A flag name given a value other than "0" or "1" throws TelleviaException from its setter, so
	 * a bad value and an unknown name raise the same exception type; for example,
	 * inserirTag("EmissaoOffLine", "2") throws and a fresh object keeps "0".
	 */
	@Override
	public void inserirTag(String nomeTag, String valor) throws TelleviaException {
		
		if(nomeTag.equals("ChaveAcesso")){
			setChaveAcesso(valor);
		} else if (nomeTag.equals("ProtocoloAutorizacao")) {
			setProtocolo(valor);
		} else if (nomeTag.equals("urlQRCode")) {
			setUrlQRCode(valor);
		} else if (nomeTag.equals("MsgLeiDoImposto")){
			setMsgLeiImposto(valor);
		} else if (nomeTag.equals("NaoReenvioCont")){
			setNaoReenvioCont(valor);
		} else if (nomeTag.equals("EmissaoOffLine")) {
			setEmissaoOff(valor);
		} else {
			TelleviaException telleviaEx;
			telleviaEx = new TelleviaException("Tag nao encontrada em <NFCE>");
			throw telleviaEx; 
		}
	}
	
	public Aux_XmlNfce(){}

	public String getChaveAcesso() {
		return chaveAcesso;
	}
	public void setChaveAcesso(String chaveAcesso) {
		this.chaveAcesso = chaveAcesso;
	}

	public String getProtocolo() {
		return protocolo;
	}
	public void setProtocolo(String protocolo) {
		this.protocolo = protocolo;
	}

	public String getMsgLeiImposto() {
		return msgLeiImposto;
	}
	public void setMsgLeiImposto(String msgLeiImposto) {
		this.msgLeiImposto = msgLeiImposto;
	}
}
