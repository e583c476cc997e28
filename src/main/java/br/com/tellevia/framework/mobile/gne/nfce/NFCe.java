package br.com.tellevia.framework.mobile.gne.nfce;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.PersistenciaAuxiliar;
import br.com.tellevia.framework.mobile.gne.Utils;
import br.com.tellevia.framework.mobile.gne.nfce.xml.Objetos;
import br.com.tellevia.framework.mobile.gne.nfce.xml.Op_XmlAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.Op_XmlContingencia;
import br.com.tellevia.framework.mobile.log.TelleviaLogger;
import java.util.ArrayList;
import java.util.HashMap;
import java.io.IOException;
import java.io.StringReader;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import br.com.tellevia.framework.mobile.gne.imp.Tellevia;
import br.com.tellevia.framework.mobile.gne.imp.Tellevia_2100;
import br.com.tellevia.framework.mobile.gne.imp.Datec_350;
import br.com.tellevia.framework.mobile.gne.imp.Formatacao;
import br.com.tellevia.framework.mobile.gne.nfce.xml.Op_XmlCanc;
import br.com.tellevia.framework.mobile.gne.nfce.xml.Op_XmlConsulta;
import java.util.List;
import org.jdom2.output.XMLOutputter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NFCe extends Utils{

    private ArrayList<String[]> listaPag;
    Layout objlay;
    Op_XmlContingencia xmlContingencia;
    private String originLog = "NFCE";
    private HashMap<String,String> parametrosAdicionais = new HashMap<String, String>();
    public boolean bEnvioContingenciaOffline = false;
    PersistenciaAuxiliar objPersistenciaAuxiliar = new PersistenciaAuxiliar();
   
    //Impostos para o item da venda sendo adicionada
    private String[] pszICMS;
    private void setImpostoICMS(String[] pszICMS) {this.pszICMS = pszICMS;}
    private String[] getImpostoICMS() {return this.pszICMS;}

    private String[] pszPIS;
    private void setImpostoPIS(String[] pszPIS) {this.pszPIS = pszPIS;}
    private String[] getImpostoPIS() {return this.pszPIS;}

    private String[] pszPISST;
    private void setImpostoPISST(String[] pszPISST) {this.pszPISST = pszPISST;}
    private String[] getImpostoPISST() {return this.pszPISST;}

    private String[] pszCOFINS;
    private void setImpostoCOFINS(String[] pszCOFINS) {this.pszCOFINS = pszCOFINS;}
    private String[] getImpostoCOFINS() {return this.pszCOFINS;}

    private String[] pszCOFINSST;
    private void setImpostoCOFINSST(String[] pszCOFINSST) {this.pszCOFINSST = pszCOFINSST;}
    private String[] getImpostoCOFINSST() {return this.pszCOFINSST;}

    private String[] pszISS;
    private void setImpostoISS(String[] pszISS) {this.pszISS = pszISS;}
    private String[] getImpostoISS() {return this.pszISS;}

    private String[] pszLeiImposto;
    private void setLeiImposto(String[] pszLeiImposto) {this.pszLeiImposto = pszLeiImposto;}
    private String[] getLeiImposto() {return this.pszLeiImposto;}

    private String[] pszCombustivel;
    private void setCombistuvel(String[] pszCombustivel) {this.pszCombustivel = pszCombustivel;}
    private String[] getCombustivel() {return this.pszCombustivel;}

    // Informacoes do item da venda sendo adicionada
    private String[] pszInfoEstendida = new String[11];
    /**
     * Empty values are ignored, so a slot keeps whatever it held before. Indexes outside 0 to 10
     * throw ArrayIndexOutOfBoundsException.
     */
    private void setInfoEstendida(int iPosInstancia, String pszValor){
	if(!fnTaVazio(pszValor)){this.pszInfoEstendida[iPosInstancia] = pszValor;}
    }
    private String getInfoEstendida(int iPosInstancia){return this.pszInfoEstendida[iPosInstancia];}

    // Limpa as propriedades de impostos e combustivel para receber os dados do item a ser adicionado a venda
    private void fnLimparPropriedadesVenda(){
	this.pszICMS = null;
	this.pszPIS = null;
	this.pszPISST = null;
	this.pszCOFINS = null;
	this.pszCOFINSST = null;
	this.pszISS = null;
	this.pszLeiImposto = null;
	this.pszCombustivel = null;
    }

    /**
     * This is static, so every NFCe instance shares one instance, obtained when the class loads.
     */
    public static Op_XmlAuxiliar xmlAuxi = (Op_XmlAuxiliar) Objetos.getInstance(74);
    
    @Override
    protected void log(int logLevel, String message){
        // Every message from this class is tagged with the "NFCE" origin.
        TelleviaLogger.getReference().log(logLevel, originLog, message);
    }

    /**
     * Each non-empty value must match ".{min,max}"; for example min 11 and max 21 give ".{11,21}",
     * so a 14-character CPF passes and a 10-character one throws. Empty values skip the length
     * check entirely, so a minimum of 0 is not what makes a field optional. The required fields
     * are checked separately by each caller. pszParam must be at least as long as
     * pszNomeParametro.
     */
    protected int fnValidarParametro(String pszNomeParametro[], String pszParam[], int[] miQtdMinima, int[] miQtdMaxima){

	int iRetorno = -99; //status= erro na validacao do parametro

	// verifica se o tamanho do parametro na string esta correto
	for(int i = 0; i < pszNomeParametro.length; i ++){				
	    if (!fnTaVazio(pszNomeParametro[i])){
		if(!fnTaVazio(pszParam[i])){
		    String pszRegex  = ".{";
		    pszRegex += miQtdMinima[i] + ",";
		    pszRegex += miQtdMaxima[i] + "}";
		    
		    if(!(pszParam[i].matches(pszRegex))){
			throw new TelleviaException(-99, "Parametro fora da especificacao: " + pszNomeParametro[i]);	
		    }
		}
		// Returns 1 once any name is non-empty. It returns -99 only when every name is empty,
		// because a bad length throws instead of returning.
		iRetorno = 1;
	    }			
	}

	return iRetorno;
    }

    /**
     * Maps an operation code to the document states it is allowed in. It returns 1 when allowed
     * and the operation's own error code otherwise. Code 6 returns 0 rather than an error, and an
     * unknown code returns -1. The stored state is re-read on every call.
     */
    protected int fnVerificarEstadoNota(int i){
	int iEstadoNota = fnVerificarEstadoNota(); // verifica o estado do documento atual

	switch(i){
	case 1:
	    if ((iEstadoNota == 0) || (iEstadoNota == 5) || (iEstadoNota == 6)) return 1;
	    else return -130; 
	case 2:
	    if ((iEstadoNota == 1) || (iEstadoNota == 2)) return 1;
	    else return -132; 
	case 3:
	    if (iEstadoNota == 2) return 1;
	    else return -133;
	case 4:
	    if (iEstadoNota == 3) return 1;
	    else return -134;
	case 5:
	    if (iEstadoNota == 4) return 1;
	    else return -135;
	case 6:
	    if ((iEstadoNota >= 1) && (iEstadoNota <= 5)) return 1;
	    else return 0;
	case 21:
	    if ((iEstadoNota == 1) || (iEstadoNota == 2)) return 1;
	    else return -100;

	case 62:
	    if ((iEstadoNota == 2)) return 1;
	    else return -100;	
	case 63:
	    if ((iEstadoNota == 2)) return 1;
	    else return -100;	
	case 64:
	    if ((iEstadoNota == 2)) return 1;
	    else return -100;	
	case 65:
	    if ((iEstadoNota == 2)) return 1;
	    else return -100;	
	}
	return -1;
    }

    protected int fnVerificarEstadoNota(){
	// Integer.valueOf throws NumberFormatException if the stored state is empty or not numeric.
	return Integer.valueOf(pesquisarValor("CONFIGURACAO\\EstadoCFe",1));
    }
    
    /*Inicio - Métodos para uso em PERSISTENCIA*/
    
    public int fnAbrirNFCePersistencia(String pszParam[]) throws TelleviaException {
	
	if (!(fnVerificarEstadoNota(1) == 1)){throw new TelleviaException(fnVerificarEstadoNota(1), "NFCe fora do estado necessario para abertura");}
	// The counters, the persistence file, the in-memory persistence and the extra parameters are
	// all reset before validation. A rejected call therefore still discards the previous sale,
	// while the state stays unchanged.
	fnZerarContadorItem();
        fnZerarContadorPagamento();
	objPersistenciaAuxiliar.fnApagaArquivoPersistencia();
	objPersistenciaAuxiliar.fnZerarPersistenciaMemoria();
	parametrosAdicionais.clear();
	int iRetorno = 0;
	
	try{
	    
	    // The address fields pszLgr through pszUF (indexes 2 to 7) are all-or-nothing. Either all
	    // of them are empty, or all are filled. pszCEP (index 8) is not part of this rule.
	    if(fnTaVazio(pszParam[2]) && (!fnTaVazio(pszParam[3]) || !fnTaVazio(pszParam[4]) || !fnTaVazio(pszParam[5]) || !fnTaVazio(pszParam[6]) || !fnTaVazio(pszParam[7])) || !fnTaVazio(pszParam[2]) && (fnTaVazio(pszParam[3]) || fnTaVazio(pszParam[4]) || fnTaVazio(pszParam[5]) || fnTaVazio(pszParam[6]) || fnTaVazio(pszParam[7]))){

		throw new TelleviaException(-99, "Erro na quantidade de parametros informados");

	    }else{
		
		int iqtdItem = 10;			
		int i = 0 , ix = 0;

		String[] pszNomeParametro = new String[iqtdItem - 1];
		pszNomeParametro[0] = "pszCPF";
		pszNomeParametro[1] = "pszNome";
		pszNomeParametro[2] = "pszLgr";
		pszNomeParametro[3] = "pszNro";
		pszNomeParametro[4] = "pszBairro";
		pszNomeParametro[5] = "pszcMun";
		pszNomeParametro[6] = "pszMunicipio";
		pszNomeParametro[7] = "pszUF";
		pszNomeParametro[8] = "pszCEP";
		
		// Verifica se esta em homologacao para trocar o nome do cliente, quando informado o CPF
		String pszTipoAmbiente = Utils.pesquisarValor("CONFIGURACAO\\TipoAmbiente",1);		
		if ((pszTipoAmbiente.equals("2")) || (pszTipoAmbiente.equals("3"))){		    
		    // The name is replaced only when a CPF is given. The replacement text is 58
		    // characters, within the 60-character limit that validation then applies to pszNome.
		    if (!fnTaVazio(pszParam[0])){pszParam[1] = "NF-E EMITIDA EM AMBIENTE DE HOMOLOGACAO - SEM VALOR FISCAL";}
		}

		// qtd maxima para cada parametro
		int[] miQtdMaxima = new int[iqtdItem -1];
		miQtdMaxima[0] = 21;
		miQtdMaxima[1] = 60;
		miQtdMaxima[2] = 60;
		miQtdMaxima[3] = 60;
		miQtdMaxima[4] = 60;
		miQtdMaxima[5] = 7;
		miQtdMaxima[6] = 60;
		miQtdMaxima[7] = 2;
		miQtdMaxima[8] = 8;

		// qtd minima para cada parametro; 0, parametro opcional; !=0, parametro obrigatorio;
		int[] miQtdMinima = new int[iqtdItem -1];
		miQtdMinima[0] = 11;
		miQtdMinima[1] = 2;
		miQtdMinima[2] = 2;
		miQtdMinima[3] = 1;
		miQtdMinima[4] = 1;
		miQtdMinima[5] = 7;
		miQtdMinima[6] = 2;
		miQtdMinima[7] = 2;
		miQtdMinima[8] = 8;               

		if(fnValidarParametro(pszNomeParametro, pszParam, miQtdMinima, miQtdMaxima) == 1){

		    // This modifies the caller's array in place. It stops before the last element, which
		    // is stored without character treatment.
		    for (ix = 0; ix < pszParam.length - 1; ix++){

			pszParam[ix] = Utils.fnTratarCaracteresEspeciais(pszParam[ix],1);

		    }

		    // Grava a compra no arquivo de persistencia

		    String pszPersistencia[] = new String[pszNomeParametro.length];
		    for(i = 0; i < pszNomeParametro.length; i++){
			// Each persisted entry is the field name and its value joined by D_CERQUILHA, in the
			// same order as pszNomeParametro.
			pszPersistencia[i] = pszNomeParametro[i] + D_CERQUILHA + pszParam[i];
		    }

		    iRetorno = objPersistenciaAuxiliar.fnGerarPersistencia(pszPersistencia, 1);
		    
		}else throw new TelleviaException(fnValidarParametro(pszNomeParametro, pszParam, miQtdMinima, miQtdMaxima), "Erro ao validar parametros de abertura");
	    }
	
	}catch(TelleviaException error){throw error;}	    
	// Reached only when no exception was thrown, so a failed opening leaves the state as it was.
	RegAlterarValor("CONFIGURACAO\\EstadoCFe","1",1);
	return iRetorno;

    }
    
    public int fnAbrirNumSeriePersistencia(String pszParam[]) throws TelleviaException {
	
	if (!(fnVerificarEstadoNota(1) == 1)){throw new TelleviaException(fnVerificarEstadoNota(1), "NFCe fora do estado necessario para abertura");}
	fnZerarContadorItem();
        fnZerarContadorPagamento();
	String pszParametro[] = new String[9];
	objPersistenciaAuxiliar.fnApagaArquivoPersistencia();
	objPersistenciaAuxiliar.fnZerarPersistenciaMemoria();
	parametrosAdicionais.clear();
	
	int j = 0;
	// pszParam[0] and [1] carry nNF and Serie. The remaining elements shift down by two into a
	// 9-slot array, so more than 11 elements throw ArrayIndexOutOfBoundsException. Missing
	// trailing elements stay null.
	for(int i = 2; i < pszParam.length; i++){
	    pszParametro[j] = pszParam[i];
	    j++;
	}
	
	int iRetorno = 0;
	
	try{
	    
	    if(fnTaVazio(pszParam[0]) || fnTaVazio(pszParam[1])){
		
		throw new TelleviaException(-99, "Erro na quantidade de parametros informados");
		
	    }else{
		
		// nNF and Serie are written before the inner opening validates anything. If that opening
		// throws, these values stay written.
		RegAlterarValor("IDE\\nNF", pszParam[0], 1);
		RegAlterarValor("IDE\\Serie", pszParam[1], 1);
		
		// The inner call repeats the state check and the resets. The state has not changed yet, so
		// the check still passes.
		iRetorno = fnAbrirNFCePersistencia(pszParametro);	    
	    }
	    
	}catch(TelleviaException error){throw error;}	    
	RegAlterarValor("CONFIGURACAO\\EstadoCFe","1",1);
	return iRetorno;

    }

    /**
     * There is no state check here, and the document state is not changed. Validation matches the
     * opening call, with an optional pszEmail added as a tenth field.
     */
    public int fnIdentificarConsumidorNFCePersistencia(String pszParam[]) throws TelleviaException {

	try{
	    
	    if(fnTaVazio(pszParam[2]) && (!fnTaVazio(pszParam[3]) || !fnTaVazio(pszParam[4]) || !fnTaVazio(pszParam[5]) || !fnTaVazio(pszParam[6]) || !fnTaVazio(pszParam[7])) || !fnTaVazio(pszParam[2]) && (fnTaVazio(pszParam[3]) || fnTaVazio(pszParam[4]) || fnTaVazio(pszParam[5]) || fnTaVazio(pszParam[6]) || fnTaVazio(pszParam[7]))){

		throw new TelleviaException(-99, "Erro na quantidade de parametros informados");		

	    }else{
		
		int iqtdItem = 10;			
		int i = 0 , ix = 0;

		String[] pszNomeParametro = new String[iqtdItem];
		pszNomeParametro[0] = "pszCPF";
		pszNomeParametro[1] = "pszNome";
		pszNomeParametro[2] = "pszLgr";
		pszNomeParametro[3] = "pszNro";
		pszNomeParametro[4] = "pszBairro";
		pszNomeParametro[5] = "pszcMun";
		pszNomeParametro[6] = "pszMunicipio";
		pszNomeParametro[7] = "pszUF";
		pszNomeParametro[8] = "pszCEP";
		pszNomeParametro[9] = "pszEmail";
		
		// Verifica se esta em homologacao para trocar o nome do cliente, quando informado o CPF
		String pszTipoAmbiente = Utils.pesquisarValor("CONFIGURACAO\\TipoAmbiente",1);
		boolean bHomologacao;
	       
		if(pszTipoAmbiente.equals("2")){
		    bHomologacao = true;
		} else {
		    bHomologacao = false;
		}		
		
		if ((bHomologacao) || (pszTipoAmbiente.equals("3"))){
		    if (!fnTaVazio(pszParam[0])){pszParam[1] = "NF-E EMITIDA EM AMBIENTE DE HOMOLOGACAO - SEM VALOR FISCAL";}
		}

		// qtd maxima para cada parametro
		int[] miQtdMaxima = new int[iqtdItem];
		miQtdMaxima[0] = 21;
		miQtdMaxima[1] = 60;
		miQtdMaxima[2] = 60;
		miQtdMaxima[3] = 60;
		miQtdMaxima[4] = 60;
		miQtdMaxima[5] = 7;
		miQtdMaxima[6] = 60;
		miQtdMaxima[7] = 2;
		miQtdMaxima[8] = 8;   
                miQtdMaxima[9] = 60;

		// qtd minima para cada parametro; 0, parametro opcional; !=0, parametro obrigatorio;
		int[] miQtdMinima = new int[iqtdItem];
		miQtdMinima[0] = 11;
		miQtdMinima[1] = 2;
		miQtdMinima[2] = 2;
		miQtdMinima[3] = 1;
		miQtdMinima[4] = 1;
		miQtdMinima[5] = 7;
		miQtdMinima[6] = 2;
		miQtdMinima[7] = 2;
		miQtdMinima[8] = 8;                 
                miQtdMinima[9] = 0; 

		if(fnValidarParametro(pszNomeParametro, pszParam, miQtdMinima, miQtdMaxima) == 1){

		    // With a 10-element array, the last element (pszEmail) is stored without character
		    // treatment.
		    for (ix = 0; ix < pszParam.length - 1; ix++){

			pszParam[ix] = Utils.fnTratarCaracteresEspeciais(pszParam[ix],1);

		    }

		    // Grava a compra no arquivo de persistencia
		    String pszPersistencia[] = new String[pszNomeParametro.length];
		    for(i = 0; i < pszNomeParametro.length; i++){
			pszPersistencia[i] = pszNomeParametro[i] + D_CERQUILHA + pszParam[i];
		    }

		    int iRetorno = objPersistenciaAuxiliar.fnGerarPersistencia(pszPersistencia, 1);
                                        
		    // The persistence is updated only when generation returned 1. Any other result is
		    // returned as is.
		    if(iRetorno == 1){
			iRetorno = objPersistenciaAuxiliar.fnAtualizarPersistencia();		     
		    }
		    return iRetorno;
		    
		}else throw new TelleviaException(fnValidarParametro(pszNomeParametro, pszParam, miQtdMinima, miQtdMaxima), "Erro ao validar parametros de abertura");
	    }
	
	}catch(TelleviaException error){throw error;}

    }
    
    public int fnConfigIcms00(String pszParam[]){
	
	// Operation code 21 accepts only document states 1 and 2.
	if (!(fnVerificarEstadoNota(21) == 1)){throw new TelleviaException(fnVerificarEstadoNota(21), "NFCe fora do estado necessario para configurar imposto");}
	try{
	    // These four fields are required and are checked before length validation. pszpFCP (index
	    // 4) may be empty.
	    if(fnTaVazio(pszParam[0]) || fnTaVazio(pszParam[1]) || fnTaVazio(pszParam[2]) || fnTaVazio(pszParam[3])){

		throw new TelleviaException(-99, "Erro encontrado: Quantidade de parametros informados e invalido para ICMS00");

	    }

	    int iqtdItem = 6;			
	    int i = 0;

	    String[] pszNomeParametro = new String[iqtdItem -1];
	    pszNomeParametro[0] = "pszOrig";
	    pszNomeParametro[1] = "pszCST";
	    pszNomeParametro[2] = "pszModBC";
	    pszNomeParametro[3] = "pszpICMS";
            pszNomeParametro[4] = "pszpFCP";

	    // qtd maxima para cada parametro
	    int[] miQtdMaxima = new int[iqtdItem -1];
	    miQtdMaxima[0] = 1;
	    miQtdMaxima[1] = 2;
	    miQtdMaxima[2] = 1;
	    miQtdMaxima[3] = 8;
            miQtdMaxima[4] = 8;

	    // qtd minima para cada parametro; 0, parametro opcional; !=0, parametro obrigatorio;
	    int[] miQtdMinima = new int[iqtdItem -1];
	    miQtdMinima[0] = 1;
	    miQtdMinima[1] = 2;
	    miQtdMinima[2] = 1;
	    miQtdMinima[3] = 1;
            miQtdMinima[4] = 0;

	    if(fnValidarParametro(pszNomeParametro, pszParam, miQtdMinima, miQtdMaxima) == 1){

		// The array holds one entry more than the fields. For example, 5 fields give 6 entries,
		// with the ICMS group name at index 0, so field i is stored at i + 1.
		String pszTemp[] = new String[pszNomeParametro.length + 1]; // added 1 indice para add o nome do imposto na mesma string
		for(i = 0; i < pszNomeParametro.length + 1; i++){
		    if(i==0){
			pszTemp[i] = "pszImpostoICMS" + D_CERQUILHA + "ICMS00";
		    }
		    else{
			pszTemp[i] = pszNomeParametro[i - 1] + D_CERQUILHA + pszParam[i - 1];
		    }		    
		}

		// This replaces any ICMS configuration already set for the item being added. Only
		// fnLimparPropriedadesVenda clears it.
		setImpostoICMS(pszTemp);

	    }else throw new TelleviaException(fnValidarParametro(pszNomeParametro, pszParam, miQtdMinima, miQtdMaxima), "Erro ao validar parametros de ICMS00");
	
	}catch(TelleviaException error){throw error;}	    
	
	return 1;
	
    }
    
    public int fnConfigIcms10(String pszParam[]){

	if (!(fnVerificarEstadoNota(21) == 1)){throw new TelleviaException(fnVerificarEstadoNota(21), "NFCe fora do estado necessario para configurar imposto");}
	try{
	    // Indexes 0 to 4, 7 and 8 are required. pszpMVAST, pszpRedBCST, pszpFCP and pszpFCPST (5,
	    // 6, 9 and 10) may be empty.
	    if(fnTaVazio(pszParam[0]) || fnTaVazio(pszParam[1]) || fnTaVazio(pszParam[2]) || fnTaVazio(pszParam[3]) || fnTaVazio(pszParam[4]) || fnTaVazio(pszParam[7]) || fnTaVazio(pszParam[8])){

		throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para ICMS10");

	    }

	    int iqtdItem = 12;			
	    int i = 0;

	    String[] pszNomeParametro = new String[iqtdItem -1];
	    pszNomeParametro[0] = "pszOrig";
	    pszNomeParametro[1] = "pszCST";
	    pszNomeParametro[2] = "pszModBC";
	    pszNomeParametro[3] = "pszpICMS";
	    pszNomeParametro[4] = "pszModBCST";
	    pszNomeParametro[5] = "pszpMVAST";            
	    pszNomeParametro[6] = "pszpRedBCST";
	    pszNomeParametro[7] = "pszvBCST";
	    pszNomeParametro[8] = "pszpICMSST";
            pszNomeParametro[9] = "pszpFCP";
            pszNomeParametro[10] = "pszpFCPST";
            

	    // qtd maxima para cada parametro
	    int[] miQtdMaxima = new int[iqtdItem -1];
	    miQtdMaxima[0] = 1;
	    miQtdMaxima[1] = 2;
	    miQtdMaxima[2] = 1;
	    miQtdMaxima[3] = 8;
	    miQtdMaxima[4] = 1;
	    miQtdMaxima[5] = 8;            
	    miQtdMaxima[6] = 8;
	    miQtdMaxima[7] = 16;
	    miQtdMaxima[8] = 8;
            miQtdMaxima[9] = 8;
            miQtdMaxima[10] = 8;
            

	    // qtd minima para cada parametro; 0, parametro opcional; !=0, parametro obrigatorio;
	    int[] miQtdMinima = new int[iqtdItem -1];
	    miQtdMinima[0] = 1;
	    miQtdMinima[1] = 2;
	    miQtdMinima[2] = 1;
	    miQtdMinima[3] = 1;
	    miQtdMinima[4] = 1;
	    miQtdMinima[5] = 1;            
	    miQtdMinima[6] = 1;
	    miQtdMinima[7] = 1;
	    miQtdMinima[8] = 1;
            miQtdMinima[9] = 0;
            miQtdMinima[10] = 0;
            

	    if(fnValidarParametro(pszNomeParametro, pszParam, miQtdMinima, miQtdMaxima) == 1){

		String pszTemp[] = new String[pszNomeParametro.length + 1];// added 1 indice para add o nome do imposto na mesma string
		for(i = 0; i < pszNomeParametro.length + 1; i++){
		    if (i == 0){
			pszTemp[i] = "pszImpostoICMS" + D_CERQUILHA + "ICMS10";
		    }
		    else{
			pszTemp[i] = pszNomeParametro[i - 1] + D_CERQUILHA + pszParam[i - 1];
		    }		    
		}

		setImpostoICMS(pszTemp);

	    }else throw new TelleviaException(fnValidarParametro(pszNomeParametro, pszParam, miQtdMinima, miQtdMaxima), "Erro ao validar parametros de ICMS10");
	
	}catch(TelleviaException error){throw error;}	    

	return 1;

    }
    
    public int fnConfigIcms20(String pszParam[]){	

	if (!(fnVerificarEstadoNota(21) == 1)){throw new TelleviaException(fnVerificarEstadoNota(21), "NFCe fora do estado necessario para configurar imposto");}
	try{

	    // Verifica se o item motDesICMS esta vazio. Quando vICMSDeson,deve ser informado
	    if(!(fnTaVazio(pszParam[5]))){
		if(fnTaVazio(pszParam[6])){			
		    throw new TelleviaException(-99, "Quando vICMSDeson for preenchido, motDesICMS tambem deve ser preenchido");			
		}
	    }

	    // Indexes 0 to 4 are required. pszvICMSDeson, pszmotDesICMS and pszpFCP may be empty,
	    // subject to the pairing rule above.
	    if(fnTaVazio(pszParam[0]) || fnTaVazio(pszParam[1]) || fnTaVazio(pszParam[2]) || fnTaVazio(pszParam[3]) || fnTaVazio(pszParam[4])){

		throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para ICMS20");

	    }

	    int iqtdItem = 9;			
	    int i = 0;

	    String[] pszNomeParametro = new String[iqtdItem -1];
	    pszNomeParametro[0] = "pszOrig";
	    pszNomeParametro[1] = "pszCST";
	    pszNomeParametro[2] = "pszModBC";
	    pszNomeParametro[3] = "pszpRedBC";
	    pszNomeParametro[4] = "pszpICMS";
	    pszNomeParametro[5] = "pszvICMSDeson";
	    pszNomeParametro[6] = "pszmotDesICMS";
            pszNomeParametro[7] = "pszpFCP";

	    // qtd maxima para cada parametro
	    int[] miQtdMaxima = new int[iqtdItem -1];
	    miQtdMaxima[0] = 1;
	    miQtdMaxima[1] = 2;
	    miQtdMaxima[2] = 1;
	    miQtdMaxima[3] = 8;
	    miQtdMaxima[4] = 8;
	    miQtdMaxima[5] = 16;
	    miQtdMaxima[6] = 2;
            miQtdMaxima[7] = 8;
	    

	    // qtd minima para cada parametro; 0, parametro opcional; !=0, parametro obrigatorio;
	    int[] miQtdMinima = new int[iqtdItem -1];
	    miQtdMinima[0] = 1;
	    miQtdMinima[1] = 2;
	    miQtdMinima[2] = 1;
	    miQtdMinima[3] = 1;
	    miQtdMinima[4] = 1;
	    miQtdMinima[5] = 1;
	    miQtdMinima[6] = 1;
            miQtdMinima[7] = 0;
	    

	    if(fnValidarParametro(pszNomeParametro, pszParam, miQtdMinima, miQtdMaxima) == 1){

		String pszTemp[] = new String[pszNomeParametro.length + 1];// added 1 indice para add o nome do imposto na mesma string
		for(i = 0; i < pszNomeParametro.length + 1; i++){
		    if (i == 0){
			pszTemp[i] = "pszImpostoICMS" + D_CERQUILHA + "ICMS20";
		    }
		    else{
			pszTemp[i] = pszNomeParametro[i - 1] + D_CERQUILHA + pszParam[i - 1];
		    }		    
		}

		setImpostoICMS(pszTemp);

	    }else throw new TelleviaException(fnValidarParametro(pszNomeParametro, pszParam, miQtdMinima, miQtdMaxima), "Erro ao validar parametros de ICMS20");
	
	}catch(TelleviaException error){throw error;}	    	
	return 1;

    }
    
    public int fnConfigIcms30(String pszParam[]){
	
	if (!(fnVerificarEstadoNota(21) == 1)){throw new TelleviaException(fnVerificarEstadoNota(21), "NFCe fora do estado necessario para configurar imposto");}
	try{

	    // Verifica se o item motDesICMS esta vazio. Quando vICMSDeson,deve ser informado
	    if(!(fnTaVazio(pszParam[7]))){
		if(fnTaVazio(pszParam[8])){			
		    throw new TelleviaException(-99, "Quando vICMSDeson for preenchido, motDesICMS tambem deve ser preenchido");			
		}
	    }

	    // Only pszOrig, pszCST, pszModBCST and pszpICMSST (0, 1, 2 and 6) are required. The other
	    // fields may be empty.
	    if(fnTaVazio(pszParam[0]) || fnTaVazio(pszParam[1]) || fnTaVazio(pszParam[2]) || fnTaVazio(pszParam[6])){

		throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para ICMS30");

	    }

	    int iqtdItem = 11;			
	    int i = 0;

	    String[] pszNomeParametro = new String[iqtdItem -1];
	    pszNomeParametro[0] = "pszOrig";
	    pszNomeParametro[1] = "pszCST";
	    pszNomeParametro[2] = "pszModBCST";
	    pszNomeParametro[3] = "pszpMVAST";
	    pszNomeParametro[4] = "pszpRedBCST";
	    pszNomeParametro[5] = "pszvBCST";
	    pszNomeParametro[6] = "pszpICMSST";
	    pszNomeParametro[7] = "pszvICMSDeson";
	    pszNomeParametro[8] = "pszmotDesICMS";
            pszNomeParametro[9] = "pszpFCPST";           

	    // qtd maxima para cada parametro
	    int[] miQtdMaxima = new int[iqtdItem -1];
	    miQtdMaxima[0] = 1;
	    miQtdMaxima[1] = 2;
	    miQtdMaxima[2] = 1;
	    miQtdMaxima[3] = 8;
	    miQtdMaxima[4] = 8;
	    miQtdMaxima[5] = 16;
	    miQtdMaxima[6] = 8;
	    miQtdMaxima[7] = 16;
	    miQtdMaxima[8] = 2;
            miQtdMaxima[9] = 8;            
	    

	    // qtd minima para cada parametro; 0, parametro opcional; !=0, parametro obrigatorio;
	    int[] miQtdMinima = new int[iqtdItem -1];
	    miQtdMinima[0] = 1;
	    miQtdMinima[1] = 2;
	    miQtdMinima[2] = 1;
	    miQtdMinima[3] = 1;
	    miQtdMinima[4] = 1;
	    miQtdMinima[5] = 1;
	    miQtdMinima[6] = 1;
	    miQtdMinima[7] = 1;
	    miQtdMinima[8] = 1;
            miQtdMinima[9] = 0;
	    

	    if(fnValidarParametro(pszNomeParametro, pszParam, miQtdMinima, miQtdMaxima) == 1){

		String pszTemp[] = new String[pszNomeParametro.length + 1];// added 1 indice para add o nome do imposto na mesma string
		for(i = 0; i < pszNomeParametro.length + 1; i++){
		    if (i == 0){
			pszTemp[i] = "pszImpostoICMS" + D_CERQUILHA + "ICMS30";
		    }
		    else{
			pszTemp[i] = pszNomeParametro[i - 1] + D_CERQUILHA + pszParam[i - 1];
		    }		    
		}

		setImpostoICMS(pszTemp);

	    }else throw new TelleviaException(fnValidarParametro(pszNomeParametro, pszParam, miQtdMinima, miQtdMaxima), "Erro ao validar parametros de ICMS30");
	
	}catch(TelleviaException error){throw error;}	    

	return 1;

    }
    
    public int fnConfigIcms40(String pszParam[]){

	if (!(fnVerificarEstadoNota(21) == 1)){throw new TelleviaException(fnVerificarEstadoNota(21), "NFCe fora do estado necessario para configurar imposto");}
	try{

	    // Verifica se o item motDesICMS esta vazio. Quando vICMSDeson,deve ser informado
	    if(!(fnTaVazio(pszParam[2]))){
		if(fnTaVazio(pszParam[3])){			
		    throw new TelleviaException(-99, "Quando vICMSDeson for preenchido, motDesICMS tambem deve ser preenchido");			
		}
	    }

	    if(fnTaVazio(pszParam[0]) || fnTaVazio(pszParam[1])){

		throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para ICMS40");

	    }

	    int iqtdItem = 5;			
	    int i = 0;

	    String[] pszNomeParametro = new String[iqtdItem -1];
	    pszNomeParametro[0] = "pszOrig";
	    pszNomeParametro[1] = "pszCST";
	    pszNomeParametro[2] = "pszvICMSDeson";
	    pszNomeParametro[3] = "pszmotDesICMS";
	    

	    // qtd maxima para cada parametro
	    int[] miQtdMaxima = new int[iqtdItem -1];
	    miQtdMaxima[0] = 1;
	    miQtdMaxima[1] = 2;
	    // vICMSDeson is limited to 13 characters here, against 16 in ICMS20 and ICMS30.
	    miQtdMaxima[2] = 13;
	    miQtdMaxima[3] = 2;
	    

	    // qtd minima para cada parametro; 0, parametro opcional; !=0, parametro obrigatorio;
	    int[] miQtdMinima = new int[iqtdItem -1];
	    miQtdMinima[0] = 1;
	    miQtdMinima[1] = 2;
	    miQtdMinima[2] = 1;
	    miQtdMinima[3] = 1;
	    

	    if(fnValidarParametro(pszNomeParametro, pszParam, miQtdMinima, miQtdMaxima) == 1){

		String pszTemp[] = new String[pszNomeParametro.length + 1];// added 1 indice para add o nome do imposto na mesma string
		for(i = 0; i < pszNomeParametro.length + 1; i++){
		    if (i == 0){
			pszTemp[i] = "pszImpostoICMS" + D_CERQUILHA + "ICMS40";
		    }
		    else{
			pszTemp[i] = pszNomeParametro[i - 1] + D_CERQUILHA + pszParam[i - 1];
		    }		    
		}

		setImpostoICMS(pszTemp);

	    }else throw new TelleviaException(fnValidarParametro(pszNomeParametro, pszParam, miQtdMinima, miQtdMaxima), "Erro ao validar parametros de ICMS40");
	
	}catch(TelleviaException error){throw error;}	    

	return 1;

    }

/*
 * Each fnConfigIcms* method stores one ICMS group for the current item. It passes setImpostoICMS a
 * table whose first row names the group and whose other rows pair each name in pszParam with the
 * value at the same index of param. Values are positional: param[i] is always stored under
 * pszParam[i], so callers must fill param in that order and leave unused positions empty rather
 * than dropping them.
 */

    public int fnConfigIcms51(String[] param) {
        int result = 0;
        // The note state is checked before param is touched, so a call in the wrong state is
        // rejected with the code from fnVerificarEstadoNota even when param is incomplete. Only a
        // return of exactly 1 lets configuration proceed.
        if (!(fnVerificarEstadoNota(21) == 1)) {
            result = fnVerificarEstadoNota(21);

            throw new TelleviaException(result, "NFCe fora do estado necessario para configurar imposto");
        }

        try {
            // Only orig and CST are required for ICMS51; the other positions may be empty and are
            // left to fnValidarParametro. -99 marks a missing required field, apart from the codes
            // returned by the validator.
            if (fnTaVazio(param[0]) || fnTaVazio(param[1])) {

                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para ICMS51");
            }
            // pszParam, piTipo and piTamanho are matched by index and must keep the same length
            // and order. Adding a field means adding an entry to all three, at the same position
            // the value takes in param.
            String[] pszParam = {"pszOrig", "pszCST", "pszModBC", "pszpRedBC", "pszpICMS", "pszvICMSOp", "pszpDif", "pszvICMSDif", "pszpFCP"};
            int[] piTipo = {1, 2, 1, 8, 8, 16, 8, 16, 8};
            int[] piTamanho = {1, 2, 1, 1, 1, 1, 1, 1, 0};
            result = fnValidarParametro(pszParam, param, piTamanho, piTipo);
            // Any result other than 1 is a failure, and the exception carries the code
            // fnValidarParametro returned.
            if (!(result == 1)) {
                result = fnValidarParametro(pszParam, param, piTamanho, piTipo);

                throw new TelleviaException(result, "Erro ao validar parametros de ICMS51");
            }

            String[] tabela = new String[pszParam.length + 1];
            // This loop reads param up to index pszParam.length - 1, so for ICMS51 param needs at
            // least 9 entries. If nothing earlier rejects a shorter array, this ends in
            // ArrayIndexOutOfBoundsException, which the catch below does not intercept.
            for (int i = 0; i < pszParam.length + 1; i++) {
                if (i == 0) {
                    // Row 0 carries the group tag, so tabela has one more row than pszParam. With
                    // the nine ICMS51 fields the table has 10 rows, and tabela[2] is "pszCST" +
                    // D_CERQUILHA + param[1].
                    tabela[i] = "pszImpostoICMS" + D_CERQUILHA + "ICMS51";
                } else {

                    tabela[i] = pszParam[i - 1] + D_CERQUILHA + param[i - 1];
                }
            }
            setImpostoICMS(tabela);

        } catch (TelleviaException e) {

            throw e;
        }

        // Every failure leaves the method as a TelleviaException, rethrown unchanged by the catch
        // above, so the only value ever returned is 1.
        return 1;

    }

    public int fnConfigIcms60(String[] param) {
        int result = 0;
        if (!(fnVerificarEstadoNota(21) == 1)) {
            result = fnVerificarEstadoNota(21);

            throw new TelleviaException(result, "NFCe fora do estado necessario para configurar imposto");

        }

        try {
            // ICMS60 requires orig and CST; the retained-ST fields at positions 2 to 4 may be
            // empty.
            if (fnTaVazio(param[0]) || fnTaVazio(param[1])) {

                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para ICMS60");

            }
            String[] pszParam = {"pszOrig", "pszCST", "pszvBCSTRet", "pszvICMSSTRet", "pszpFCPSTRet"};
            int[] piTipo = {1, 2, 13, 13, 8};
            int[] piTamanho = {1, 2, 1, 1, 0};

            result = fnValidarParametro(pszParam, param, piTamanho, piTipo);

            if (!(result == 1)) {
                result = fnValidarParametro(pszParam, param, piTamanho, piTipo);

                throw new TelleviaException(result, "Erro ao validar parametros de ICMS60");
            }

            String[] tabela = new String[pszParam.length + 1];
            for (int i = 0; i < pszParam.length + 1; i++) {
                if (i == 0) {
                    tabela[i] = "pszImpostoICMS" + D_CERQUILHA + "ICMS60";
                } else {
                    tabela[i] = pszParam[i - 1] + D_CERQUILHA + param[i - 1];
                }
            }

            setImpostoICMS(tabela);

        } catch (TelleviaException e) {

            throw e;
        }

        return 1;

    }

    public int fnConfigIcms70(String[] param) {
        int result = 0;
        if (!(fnVerificarEstadoNota(21) == 1)) {
            result = fnVerificarEstadoNota(21);

            throw new TelleviaException(result, "NFCe fora do estado necessario para configurar imposto");
        }

        try {

            // The vICMSDeson/motDesICMS pairing (positions 10 and 11) is checked before the
            // required fields. A call that breaks both rules therefore reports the pairing error.
            if (!fnTaVazio(param[10]) && (fnTaVazio(param[11]))) {
                throw new TelleviaException(-99, "Quando vICMSDeson for preenchido, motDesICMS tambem deve ser preenchido");
            }

            // ICMS70 requires orig, CST, modBC, pRedBC, pICMS, modBCST and pICMSST, which are
            // positions 0 to 5 and 9.
            if (fnTaVazio(param[0]) || fnTaVazio(param[1]) || fnTaVazio(param[2]) || fnTaVazio(param[3]) || fnTaVazio(param[4])
                    || fnTaVazio(param[5]) || fnTaVazio(param[9])) {

                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para ICMS70");
            }

            String[] pszParam = {"pszOrig", "pszCST", "pszModBC", "pszpRedBC", "pszpICMS",
                    "pszModBCST", "pszpMVAST", "pszpRedBCST", "pszvBCST", "pszpICMSST",
                    "pszvICMSDeson", "pszmotDesICMS", "pszpFCP", "pszpFCPST"};

            int[] piTipo = {1, 2, 1, 8, 8,
                    1, 8, 8, 16, 8,
                    16, 2, 8, 8};

            int[] piTamanho = {1, 2, 1, 1, 1,
                    1, 1, 1, 1, 1,
                    1, 1, 0, 0};

            result = fnValidarParametro(pszParam, param, piTamanho, piTipo);

            if (result != 1) {
                result = fnValidarParametro(pszParam, param, piTamanho, piTipo);

                throw new TelleviaException(result, "Erro ao validar parametros de ICMS70");

            }

            String[] tabela = new String[pszParam.length + 1];

            for (int i = 0; i < pszParam.length + 1; i++) {
                if (i == 0) {
                    tabela[i] = "pszImpostoICMS" + D_CERQUILHA + "ICMS70";
                } else {
                    tabela[i] = pszParam[i - 1] + D_CERQUILHA + param[i - 1];
                }
            }

            setImpostoICMS(tabela);

            // Success returns from inside the try. Every other path throws.
            return 1;
        } catch (TelleviaException e) {

            throw e;
        }
    }

    public int fnConfigIcms90(String[] param) {
        int result = 0;

        if (!(fnVerificarEstadoNota(21) == 1)) {
            result = fnVerificarEstadoNota(21);

            throw new TelleviaException(result, "NFCe fora do estado necessario para configurar imposto");
        }

        try {

            // ICMS90 requires only orig and CST, but some fields become required in groups: modBC
            // needs pICMS, modBCST needs vBCST and pICMSST, and vICMSDeson needs motDesICMS. The
            // rules are tested with else-if, so only the first broken rule is reported. All of
            // them are reported before a missing orig or CST.
            if (!fnTaVazio(param[2]) && (fnTaVazio(param[4]))) {
                throw new TelleviaException(-99, "Se a tag modBC for preenchida, a tag pICMS tambem deve ser preenchida");
            } else if (!fnTaVazio(param[5]) && (fnTaVazio(param[8]) || fnTaVazio(param[9]))) {
                throw new TelleviaException(-99, "Se a tag modBCST for preenchida, as tags vBCST e pICMSST tambem devem ser preenchidas");
            } else if (!fnTaVazio(param[10]) && (fnTaVazio(param[11]))) {
                throw new TelleviaException(-99, "Quando vICMSDeson for preenchido, motDesICMS tambem deve ser preenchido");
            } else {

                if (fnTaVazio(param[0]) || fnTaVazio(param[1])) {

                    throw new TelleviaException(-99, "Tag orig e CST sempre devem ser preenchidas.");
                } else {

                    String[] pszParam = {"pszOrig", "pszCST", "pszModBC", "pszpRedBC", "pszpICMS",
                            "pszModBCST", "pszpMVAST", "pszpRedBCST", "pszvBCST", "pszpICMSST",
                            "pszvICMSDeson", "pszmotDesICMS", "pszpFCP", "pszpFCPST"};


                    int[] piTipo = {1, 2, 1, 8, 8,
                            1, 8, 8, 16, 8,
                            16, 2, 8, 8};

                    int[] piTamanho = {1, 2, 1, 1, 1,
                            1, 1, 1, 1, 1,
                            1, 1, 0, 0};

                    result = fnValidarParametro(pszParam, param, piTamanho, piTipo);

                    if (result != 1) {
                        result = fnValidarParametro(pszParam, param, piTamanho, piTipo);

                        throw new TelleviaException(result, "Erro ao validar parametros de ICMS90");

                    }

                    String[] tabela = new String[pszParam.length + 1];

                    for (int i = 0; i < pszParam.length + 1; i++) {
                        if (i == 0) {
                            tabela[i] = "pszImpostoICMS" + D_CERQUILHA + "ICMS90";
                        } else {
                            tabela[i] = pszParam[i - 1] + D_CERQUILHA + param[i - 1];
                        }
                    }

                    setImpostoICMS(tabela);

                    return 1;
                }
            }
        } catch (TelleviaException e) {

            throw e;
        }
    }

    public int fnConfigIcmsPart(String[] param) {
        int result = 0;
        if (!(fnVerificarEstadoNota(21) == 1)) {
            result = fnVerificarEstadoNota(21);

            throw new TelleviaException(result, "NFCe fora do estado necessario para configurar imposto");
        }

        try {

            // ICMSPart requires every field except pRedBC, pMVAST and pRedBCST, which are
            // positions 3, 6 and 7.
            if (fnTaVazio(param[0]) || fnTaVazio(param[1]) || fnTaVazio(param[2]) || fnTaVazio(param[4]) || fnTaVazio(param[5])
                    || fnTaVazio(param[8]) || fnTaVazio(param[9]) || fnTaVazio(param[10]) || fnTaVazio(param[11])) {
                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para ICMSPart");
            }

            String[] pszParam = {"pszOrig", "pszCST", "pszModBC", "pszpRedBC", "pszpICMS", "pszModBCST", "pszpMVAST",
                    "pszpRedBCST", "pszvBCST", "pszpICMSST", "pszpBCOp", "pszUFST"};

            int[] piTipo = {1, 2, 1, 8, 8, 1, 8, 8, 16, 8, 8, 2};

            int[] piTamanho = {1, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2};

            result = fnValidarParametro(pszParam, param, piTamanho, piTipo);

            if (result != 1) {
                result = fnValidarParametro(pszParam, param, piTamanho, piTipo);

                throw new TelleviaException(result, "Erro ao validar parametros de ICMSPart");
            }

            String[] tabela = new String[pszParam.length + 1];

            for (int i = 0; i < pszParam.length + 1; i++) {
                if (i == 0) {
                    tabela[i] = "pszImpostoICMS" + D_CERQUILHA + "ICMSPart";
                } else {
                    tabela[i] = pszParam[i - 1] + D_CERQUILHA + param[i - 1];
                }
            }

            setImpostoICMS(tabela);

        } catch (TelleviaException e) {

            throw e;
        }

        return 1;
    }

    public int fnConfigIcmsST(String[] param) {
        int result = 0;
        if (!(fnVerificarEstadoNota(21) == 1)) {
            fnVerificarEstadoNota(21);

            // This exception is built from the message alone, so the value returned by
            // fnVerificarEstadoNota is not attached to it.
            throw new TelleviaException("NFCe fora do estado necessario para configurar imposto");
        }

        try {

            // ICMSST requires all six fields.
            if (fnTaVazio(param[0]) || fnTaVazio(param[1]) || fnTaVazio(param[2]) || fnTaVazio(param[3]) || fnTaVazio(param[4])
                    || fnTaVazio(param[5])) {

                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para ICMSST");
            }

            String[] pszParam = {"pszOrig", "pszCST", "pszvBCSTRet", "pszvICMSSTRet", "pszvBCSTDest",
                    "pszvICMSSTDest"};

            int[] piTipo = {1, 2, 16, 16, 16, 16};
            int[] piTamanho = {1, 2, 1, 1, 1, 1};

            result = fnValidarParametro(pszParam, param, piTamanho, piTipo);

            if (result != 1) {
                result = fnValidarParametro(pszParam, param, piTamanho, piTipo);

                throw new TelleviaException(result, "Erro ao validar parametros de ICMSST");
            }

            String[] tabela = new String[pszParam.length + 1];

            for (int i = 0; i < pszParam.length + 1; i++) {
                if (i == 0) {
                    tabela[i] = "pszImpostoICMS" + D_CERQUILHA + "ICMSST";
                } else {
                    tabela[i] = pszParam[i - 1] + D_CERQUILHA + param[i - 1];
                }
            }
            setImpostoICMS(tabela);
        } catch (TelleviaException e) {

            throw e;
        }
        return 1;
    }

    public int fnConfigIcmsSN101(String[] param) {
        int result = 0;
        if (!(fnVerificarEstadoNota(21) == 1)) {
            result = fnVerificarEstadoNota(21);

            throw new TelleviaException(result, "NFCe fora do estado necessario para configurar imposto");
        }

        try {
            // SN101 requires all four fields. pszCSOSN takes the place that pszCST has in the
            // non-SN groups.
            if (fnTaVazio(param[0]) || fnTaVazio(param[1]) || fnTaVazio(param[2]) || fnTaVazio(param[3])) {
                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para ICMSSN101");
            }

            String[] pszParam = {"pszOrig", "pszCSOSN", "pszpCredSN", "pszvCredICMSSN"};
            int[] piTipo = {1, 3, 8, 16};
            int[] piTamanho = {1, 3, 1, 1};

            result = fnValidarParametro(pszParam, param, piTamanho, piTipo);

            if (result != 1) {
                result = fnValidarParametro(pszParam, param, piTamanho, piTipo);

                throw new TelleviaException(result, "Erro ao validar parametros de ICMSSN101");
            }

            String[] tabela = new String[pszParam.length + 1];

            for (int i = 0; i < pszParam.length + 1; i++) {
                if (i == 0) {
                    tabela[i] = "pszImpostoICMS" + D_CERQUILHA + "ICMSSN101";
                } else {
                    tabela[i] = pszParam[i - 1] + D_CERQUILHA + param[i - 1];
                }
            }
            setImpostoICMS(tabela);
        } catch (TelleviaException e) {

            throw e;
        }
        return 1;
    }

    public int fnConfigIcmsSN102(String[] param) {
        int result = 0;
        if (!(fnVerificarEstadoNota(21) == 1)) {
            result = fnVerificarEstadoNota(21);

            throw new TelleviaException(result, "NFCe fora do estado necessario para configurar imposto");
        }

        try {
            // SN102 stores only orig and CSOSN. Entries in param past index 1 are not written to
            // the table.
            if (fnTaVazio(param[0]) || fnTaVazio(param[1])) {
                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para ICMSSN102");
            }

            String[] pszParam = {"pszOrig", "pszCSOSN"};
            int[] piTipo = {1, 3};
            int[] piTamanho = {1, 3};

            result = fnValidarParametro(pszParam, param, piTamanho, piTipo);

            if (result != 1) {
                fnValidarParametro(pszParam, param, piTamanho, piTipo);

                // This exception is built from the message alone, so the validator's result code
                // is not attached to it.
                throw new TelleviaException("Erro ao validar parametros de ICMSSN102");
            }
            String[] tabela = new String[pszParam.length + 1];

            for (int i = 0; i < pszParam.length + 1; i++) {
                if (i == 0) {
                    tabela[i] = "pszImpostoICMS" + D_CERQUILHA + "ICMSSN102";
                } else {
                    tabela[i] = pszParam[i - 1] + D_CERQUILHA + param[i - 1];
                }
            }
            setImpostoICMS(tabela);
        } catch (TelleviaException e) {

            throw e;
        }
        return 1;
    }

    public int fnConfigIcmsSN201(String[] param) {
        int result = 0;
        if (!(fnVerificarEstadoNota(21) == 1)) {

            result = fnVerificarEstadoNota(21);

            throw new TelleviaException(result, "NFCe fora do estado necessario para configurar imposto");
        }

        try {
            // SN201 requires orig, CSOSN, modBCST, pICMSST and pCredSN, which are positions 0, 1,
            // 2, 5 and 6 of pszParam.
            if (fnTaVazio(param[0]) || fnTaVazio(param[1]) || fnTaVazio(param[2]) || fnTaVazio(param[5]) || fnTaVazio(param[6])) {
                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para ICMSSN201");
            }

            String[] pszParam = {"pszOrig", "pszCSOSN", "pszModBCST", "pszpMVAST", "pszpRedBCST", "pszpICMSST",
                    "pszpCredSN", "pszvCredICMSSN", "pszpFCPST"};
            int[] piTipo = {1, 3, 1, 8, 8, 8, 8, 16, 8};
            int[] piTamanho = {1, 3, 1, 1, 1, 1, 1, 1, 0};

            result = fnValidarParametro(pszParam, param, piTamanho, piTipo);

            if (result != 1) {
                result = fnValidarParametro(pszParam, param, piTamanho, piTipo);
                throw new TelleviaException(result, "Erro ao validar parametros de ICMSSN201");

            }

            String[] tabela = new String[pszParam.length + 1];

            for (int i = 0; i < pszParam.length + 1; i++) {
                if (i == 0) {
                    tabela[i] = "pszImpostoICMS" + D_CERQUILHA + "ICMSSN201";
                } else {
                    tabela[i] = pszParam[i - 1] + D_CERQUILHA + param[i - 1];
                }
            }
            setImpostoICMS(tabela);
        } catch (TelleviaException e) {

            throw e;
        }
        return 1;
    }

    public int fnConfigIcmsSN202(String[] param) {
        int result = 0;
        if (!(fnVerificarEstadoNota(21) == 1)) {
            result = fnVerificarEstadoNota(21);

            throw new TelleviaException(result, "NFCe fora do estado necessario para configurar imposto");
        }
        try {
            // SN202 requires orig, CSOSN, modBCST, vBCST and pICMSST, which are positions 0, 1, 2,
            // 5 and 6 of pszParam.
            if (fnTaVazio(param[0]) || fnTaVazio(param[1]) || fnTaVazio(param[2]) || fnTaVazio(param[5]) || fnTaVazio(param[6])) {
                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para ICMSSN202");

            }
            String[] pszParam = {"pszOrig", "pszCSOSN", "pszModBCST", "pszpMVAST", "pszpRedBCST",
                    "pszvBCST", "pszpICMSST", "pszpFCPST"};
            int[] piTipo = {1, 3, 1, 8, 8, 16, 8, 8};
            int[] piTamanho = {1, 3, 1, 1, 1, 1, 1, 0};

            result = fnValidarParametro(pszParam, param, piTamanho, piTipo);
            if (result != 1) {

                result = fnValidarParametro(pszParam, param, piTamanho, piTipo);
                throw new TelleviaException(result, "Erro ao validar parametros de ICMSSN202");
            }

            String[] tabela = new String[pszParam.length + 1];

            for (int i = 0; i < pszParam.length + 1; i++) {
                if (i == 0) {
                    tabela[i] = "pszImpostoICMS" + D_CERQUILHA + "ICMSSN202";

                } else {
                    tabela[i] = pszParam[i - 1] + D_CERQUILHA + param[i - 1];
                }
            }
            setImpostoICMS(tabela);
        } catch (TelleviaException e) {

            throw e;
        }
        return 1;
    }

    public int fnConfigIcmsSN500(String[] param) {
        int result = 0;
        if (!(fnVerificarEstadoNota(21) == 1)) {
            result = fnVerificarEstadoNota(21);

            throw new TelleviaException(result, "NFCe fora do estado necessario para configurar imposto");
        }

        try {
            // SN500 requires only orig and CSOSN; the retained-ST fields and pST may be empty.
            if (fnTaVazio(param[0]) || fnTaVazio(param[1])) {
                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para ICMSSN500");
            }
            String[] pszParam = {"pszOrig", "pszCSOSN", "pszvBCSTRet", "pszvICMSSTRet", "pszpFCPSTRet",
                    "pszpST"};
            int[] piTipo = {1, 3, 16, 16, 8, 8};
            int[] piTamanho = {1, 3, 1, 1, 0, 0};

            result = fnValidarParametro(pszParam, param, piTamanho, piTipo);
            if (result != 1) {
                result = fnValidarParametro(pszParam, param, piTamanho, piTipo);
                throw new TelleviaException(result, "Erro ao validar parametros de ICMSSN500");
            }

            String[] tabela = new String[pszParam.length + 1];

            for (int i = 0; i < pszParam.length + 1; i++) {
                if (i == 0) {
                    tabela[i] = "pszImpostoICMS" + D_CERQUILHA + "ICMSSN500";

                } else {
                    tabela[i] = pszParam[i - 1] + D_CERQUILHA + param[i - 1];
                }
            }
            setImpostoICMS(tabela);
        } catch (TelleviaException e) {

            throw e;
        }
        return 1;
    }

    public int fnConfigIcmsSN900(String[] param) {
        int result = 0;
        if (!(fnVerificarEstadoNota(21) == 1)) {
            result = fnVerificarEstadoNota(21);

            throw new TelleviaException(result, "NFCe fora do estado necessario para configurar imposto");
        }

        try {
            // These are the same pairing rules and positions as in ICMS90, except that positions
            // 10 and 11 here are pCredSN and vCredICMSSN. The first broken rule wins, ahead of a
            // missing orig or CSOSN.
            if (!fnTaVazio(param[2]) && (fnTaVazio(param[4]))) {
                throw new TelleviaException(-99, "Se a tag modBC for preenchida, a tag pICMS tambem deve ser preenchida");

            } else if (!fnTaVazio(param[5]) && (fnTaVazio(param[8]) || fnTaVazio(param[9]))) {
                throw new TelleviaException(-99, "Se a tag modBCST for preenchida, as tags vBCST e pICMSST tambem devem ser preenchidas");

            } else if (!fnTaVazio(param[10]) && (fnTaVazio(param[11]))) {
                throw new TelleviaException(-99, "Quando pCredSN for preenchido, vCredICMSSN tambem deve ser preenchido");
            } else {
                if (fnTaVazio(param[0]) || fnTaVazio(param[1])) {
                    throw new TelleviaException(-99, "Tag orig e CST sempre devem ser preenchidas");
                } else {
                    // SN900 has 13 positions, so param needs at least 13 entries for the copy loop
                    // below.
                    String[] pszParam = {"pszOrig", "pszCSOSN", "pszModBC", "pszpRedBC", "pszpICMS",
                            "pszModBCST", "pszpMVAST", "pszpRedBCST", "pszvBCST", "pszpICMSST",
                            "pszpCredSN", "pszvCredICMSSN", "pszpFCPST"};

                    int[] piTipo = {1, 3, 1, 8, 8,
                            1, 8, 8, 8, 16,
                            8, 16, 8};

                    int[] piTamanho = {1, 3, 1, 1, 1,
                            1, 1, 1, 1, 1,
                            1, 1, 0};

                    result = fnValidarParametro(pszParam, param, piTamanho, piTipo);

                    if (result != 1) {

                        result = fnValidarParametro(pszParam, param, piTamanho, piTipo);
                        throw new TelleviaException(result, "Erro ao validar parametros de ICMSSN900");

                    }
                    String[] tabela = new String[pszParam.length + 1];

                    for (int i = 0; i < pszParam.length + 1; i++) {
                        if (i == 0) {
                            tabela[i] = "pszImpostoICMS" + D_CERQUILHA + "ICMSSN900";
                        } else {
                            tabela[i] = pszParam[i - 1] + D_CERQUILHA + param[i - 1];
                        }
                    }
                    setImpostoICMS(tabela);
                }
            }
        } catch (TelleviaException e) {

            throw e;
        }
        return 1;
    }


/*
 * Builds the tax sections of an NFC-e item. Every method follows one pattern: require note state
 * 21, check the required entries, validate them against per-parameter limits, pack them into
 * name/value strings, and hand them to an inherited setter.
 */

    /**
     * Configures PIS with the PISAliq variant from {CST, pPIS}; both entries are required.
     */
    public int fnConfigPisAliq(String[] pszArrayParametros) {
        // The note state is checked before the parameters are read, so in the wrong state even a
        // malformed array fails with the state error.
        int iResultado = fnVerificarEstadoNota(21);
        if (iResultado != 1) {
            // The first result only decides whether to fail; the code carried by the exception
            // comes from this second call.
            iResultado = fnVerificarEstadoNota(21);
            throw new TelleviaException(iResultado, "NFCe fora do estado necessario para configurar imposto");
        }
        try {
            // The input array is indexed before any validation, so it must have at least two
            // entries. A shorter one ends in ArrayIndexOutOfBoundsException, not TelleviaException.
            if (fnTaVazio(pszArrayParametros[0]) || fnTaVazio(pszArrayParametros[1])) {
                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para PISAliq");
            }
            // The three arrays are kept in step by index: entry i of the names, supported values
            // and minimums all describe pszArrayParametros[i]. Adding a parameter means extending
            // all three.
            String[] arrParametros = new String[]{"pszCST", "pszpPIS"};
            int[] arrValoresSuportados = new int[]{2, 6};
            int[] arrValoresMinimos = new int[]{2, 1};
            iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
            if (iResultado != 1) {
                iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
                throw new TelleviaException("Erro ao validar parametros de PISAliq");
            }

            // Slot 0 is a header naming the tax group and the variant; slot i holds the name of
            // parameter i-1 joined by D_CERQUILHA to its value. For {"01","1.65"} the three slots
            // are the PISAliq header, "pszCST" + D_CERQUILHA + "01" and "pszpPIS" + D_CERQUILHA +
            // "1.65".
            String[] pszParametrosCompostos = new String[arrParametros.length + 1];
            for (int iContador = 0; iContador < pszParametrosCompostos.length; iContador++) {
                if (iContador == 0) {
                    pszParametrosCompostos[iContador] = "pszImpostoPIS" + D_CERQUILHA + "PISAliq";
                } else {
                    pszParametrosCompostos[iContador] = arrParametros[iContador - 1] + D_CERQUILHA + pszArrayParametros[iContador - 1];
                }
            }
            setImpostoPIS(pszParametrosCompostos);
            // Success always returns 1; every failure is reported by throwing, never by another
            // return value.
            iResultado = 1;
            return iResultado;

        } catch (TelleviaException e) {
            // Only TelleviaException is caught, and it is rethrown unchanged; runtime exceptions
            // from indexing pass through as they are.
            throw e;
        }
    }

    /**
     * Configures PIS with the PISQtde variant from {CST, vAliqProd}; both entries are required.
     */
    public int fnConfigPisQtde(String[] pszArrayParametros) {
        int iResultado = fnVerificarEstadoNota(21);
        if (iResultado != 1) {
            iResultado = fnVerificarEstadoNota(21);
            throw new TelleviaException(iResultado, "NFCe fora do estado necessario para configurar imposto");
        }
        try {
            if (fnTaVazio(pszArrayParametros[0]) || fnTaVazio(pszArrayParametros[1])) {
                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para PISQtde");
            }
            String[] arrParametros = new String[]{"pszCST", "pszvAliqProd"};
            int[] arrValoresSuportados = new int[]{2, 14};
            int[] arrValoresMinimos = new int[]{2, 1};
            iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
            if (iResultado != 1) {
                iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
                throw new TelleviaException(iResultado, "Erro ao validar parametros de PISQtde");
            }

            String[] pszParametrosCompostos = new String[arrParametros.length + 1];
            for (int iContador = 0; iContador < pszParametrosCompostos.length; iContador++) {
                if (iContador == 0) {
                    pszParametrosCompostos[iContador] = "pszImpostoPIS" + D_CERQUILHA + "PISQtde";
                } else {
                    pszParametrosCompostos[iContador] = arrParametros[iContador - 1] + D_CERQUILHA + pszArrayParametros[iContador - 1];
                }
            }
            setImpostoPIS(pszParametrosCompostos);
            iResultado = 1;
            return iResultado;

        } catch (TelleviaException e) {
            throw e;
        }
    }

    /**
     * Configures PIS with the PISNT variant from {CST} alone.
     */
    public int fnConfigPisNT(String[] pszArrayParametros) {
        int iResultado = fnVerificarEstadoNota(21);
        if (iResultado != 1) {
            iResultado = fnVerificarEstadoNota(21);
            throw new TelleviaException(iResultado, "NFCe fora do estado necessario para configurar imposto");
        }
        try {
            if (fnTaVazio(pszArrayParametros[0])) {
                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para PISNT");
            }
            String[] arrParametros = new String[]{"pszCST"};
            int[] arrValoresSuportados = new int[]{2};
            int[] arrValoresMinimos = new int[]{2};
            iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
            if (iResultado != 1) {
                iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
                throw new TelleviaException(iResultado, "Erro ao validar parametros de PISNT");
            }

            String[] pszParametrosCompostos = new String[arrParametros.length + 1];
            for (int iContador = 0; iContador < pszParametrosCompostos.length; iContador++) {
                if (iContador == 0) {
                    pszParametrosCompostos[iContador] = "pszImpostoPIS" + D_CERQUILHA + "PISNT";
                } else {
                    pszParametrosCompostos[iContador] = arrParametros[iContador - 1] + D_CERQUILHA + pszArrayParametros[iContador - 1];
                }
            }
            setImpostoPIS(pszParametrosCompostos);
            iResultado = 1;
            return iResultado;

        } catch (TelleviaException e) {
            throw e;
        }
    }

    /**
     * Configures PIS with the PISOutr variant from {CST, pPIS, vAliqProd}. The array needs three
     * entries even when one value is empty.
     */
    public int fnConfigPisOutr(String[] pszArrayParametros) {
        int iResultado = fnVerificarEstadoNota(21);
        if (iResultado != 1) {
            iResultado = fnVerificarEstadoNota(21);
            throw new TelleviaException(iResultado, "NFCe fora do estado necessario para configurar imposto");
        }
        try {
            // CST is required, and pszpPIS and pszvAliqProd may not both be filled.
            // {"49","1.65",""} and {"49","",""} pass, while {"49","1.65","0.10"} is rejected with
            // -99.
            if (fnTaVazio(pszArrayParametros[0]) || (!fnTaVazio(pszArrayParametros[1]) && !fnTaVazio(pszArrayParametros[2]))) {
                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para PISOutr");
            }
            String[] arrParametros = new String[]{"pszCST", "pszpPIS", "pszvAliqProd"};
            int[] arrValoresSuportados = new int[]{2, 6, 14};
            // Minimums of 0 let pszpPIS and pszvAliqProd stay empty, which matches the rule above
            // that at most one of them is filled.
            int[] arrValoresMinimos = new int[]{2, 0, 0};
            iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
            if (iResultado != 1) {
                iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
                throw new TelleviaException(iResultado, "Erro ao validar parametros de PISOutr");
            }

            String[] pszParametrosCompostos = new String[arrParametros.length + 1];
            for (int iContador = 0; iContador < pszParametrosCompostos.length; iContador++) {
                if (iContador == 0) {
                    pszParametrosCompostos[iContador] = "pszImpostoPIS" + D_CERQUILHA + "PISOutr";
                } else {
                    pszParametrosCompostos[iContador] = arrParametros[iContador - 1] + D_CERQUILHA + pszArrayParametros[iContador - 1];
                }
            }
            setImpostoPIS(pszParametrosCompostos);
            iResultado = 1;
            return iResultado;

        } catch (TelleviaException e) {
            throw e;
        }
    }

    /**
     * Configures PIS with the PISSN variant from {CST} alone.
     */
    public int fnConfigPissn(String[] pszArrayParametros) {
        int iResultado = fnVerificarEstadoNota(21);
        if (iResultado != 1) {
            iResultado = fnVerificarEstadoNota(21);
            throw new TelleviaException(iResultado, "NFCe fora do estado necessario para configurar imposto");
        }

        try {
            if (fnTaVazio(pszArrayParametros[0])) {
                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para PISSN");
            }
            String[] arrParametros = new String[]{"pszCST"};
            int[] arrValoresSuportados = new int[]{2};
            int[] arrValoresMinimos = new int[]{2};
            iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
            if (iResultado != 1) {
                iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
                throw new TelleviaException(iResultado, "Erro ao validar parametros de PISSN");
            }

            String[] pszParametrosCompostos = new String[arrParametros.length + 1];
            for (int iContador = 0; iContador < pszParametrosCompostos.length; iContador++) {
                if (iContador == 0) {
                    pszParametrosCompostos[iContador] = "pszImpostoPIS" + D_CERQUILHA + "PISSN";
                } else {
                    pszParametrosCompostos[iContador] = arrParametros[iContador - 1] + D_CERQUILHA + pszArrayParametros[iContador - 1];
                }
            }
            setImpostoPIS(pszParametrosCompostos);
            iResultado = 1;
            return iResultado;

        } catch (TelleviaException e) {
            throw e;
        }
    }

    /**
     * Configures PIS-ST from {pPIS, vAliqProd} with no CST. The result goes to setImpostoPISST,
     * not setImpostoPIS.
     */
    public int fnConfigPisst(String[] pszArrayParametros) {
        int iResultado = fnVerificarEstadoNota(21);
        if (iResultado != 1) {
            iResultado = fnVerificarEstadoNota(21);
            throw new TelleviaException(iResultado, "NFCe fora do estado necessario para configurar imposto");
        }
        try {
            // Rejected only when both values are empty, so at least one of pszpPIS and
            // pszvAliqProd must be given.
            if (fnTaVazio(pszArrayParametros[0]) && fnTaVazio(pszArrayParametros[1])) {
                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para PISST");
            }
            String[] arrParametros = new String[]{"pszpPIS", "pszvAliqProd"};
            int[] arrValoresSuportados = new int[]{8, 16};
            int[] arrValoresMinimos = new int[]{1, 1};
            iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
            if (iResultado != 1) {
                iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
                throw new TelleviaException("Erro ao validar parametros de PISST");
            }

            String[] pszParametrosCompostos = new String[arrParametros.length + 1];
            for (int iContador = 0; iContador < pszParametrosCompostos.length; iContador++) {
                if (iContador == 0) {
                    pszParametrosCompostos[iContador] = "pszImpostoPISST" + D_CERQUILHA + "PISST";
                } else {
                    // Java concatenation turns null into the text "null". Mapping null to "" keeps
                    // an omitted value as an empty field after the separator.
                    pszParametrosCompostos[iContador] = arrParametros[iContador - 1] + D_CERQUILHA + ((pszArrayParametros[iContador - 1] == null) ? "" : pszArrayParametros[iContador - 1]);
                }
            }
            setImpostoPISST(pszParametrosCompostos);
            iResultado = 1;
            return iResultado;

        } catch (TelleviaException e) {
            throw e;
        }
    }

    /**
     * COFINS counterpart of fnConfigPisAliq, with the same limits and the COFINSAliq header.
     */
    public int fnConfigCofinsAliq(String[] pszArrayParametros) {
        int iResultado = fnVerificarEstadoNota(21);
        if (iResultado != 1) {
            iResultado = fnVerificarEstadoNota(21);
            throw new TelleviaException(iResultado, "NFCe fora do estado necessario para configurar imposto");
        }
        try {
            if (fnTaVazio(pszArrayParametros[0]) || fnTaVazio(pszArrayParametros[1])) {
                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para COFINSAliq");
            }
            String[] arrParametros = new String[]{"pszCST", "pszpCOFINS"};
            int[] arrValoresSuportados = new int[]{2, 6};
            int[] arrValoresMinimos = new int[]{2, 1};
            iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
            if (iResultado != 1) {
                iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
                throw new TelleviaException(iResultado, "Erro ao validar parametros de COFINSAliq");
            }

            String[] pszParametrosCompostos = new String[arrParametros.length + 1];
            for (int iContador = 0; iContador < pszParametrosCompostos.length; iContador++) {
                if (iContador == 0) {
                    pszParametrosCompostos[iContador] = "pszImpostoCOFINS" + D_CERQUILHA + "COFINSAliq";
                } else {
                    pszParametrosCompostos[iContador] = arrParametros[iContador - 1] + D_CERQUILHA + pszArrayParametros[iContador - 1];
                }
            }
            setImpostoCOFINS(pszParametrosCompostos);
            iResultado = 1;
            return iResultado;

        } catch (TelleviaException e) {
            throw e;
        }
    }

    /**
     * COFINS counterpart of fnConfigPisQtde, with the same limits and the COFINSQtde header.
     */
    public int fnConfigCofinsQtde(String[] pszArrayParametros) {
        int iResultado = fnVerificarEstadoNota(21);
        if (iResultado != 1) {
            iResultado = fnVerificarEstadoNota(21);
            throw new TelleviaException(iResultado, "NFCe fora do estado necessario para configurar imposto");
        }
        try {
            if (fnTaVazio(pszArrayParametros[0]) || fnTaVazio(pszArrayParametros[1])) {
                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para COFINSQtde");
            }
            String[] arrParametros = new String[]{"pszCST", "pszvAliqProd"};
            int[] arrValoresSuportados = new int[]{2, 14};
            int[] arrValoresMinimos = new int[]{2, 1};
            iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
            if (iResultado != 1) {
                iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
                throw new TelleviaException(iResultado, "Erro ao validar parametros de COFINSQtde");
            }

            String[] pszParametrosCompostos = new String[arrParametros.length + 1];
            for (int iContador = 0; iContador < pszParametrosCompostos.length; iContador++) {
                if (iContador == 0) {
                    pszParametrosCompostos[iContador] = "pszImpostoCOFINS" + D_CERQUILHA + "COFINSQtde";
                } else {
                    pszParametrosCompostos[iContador] = arrParametros[iContador - 1] + D_CERQUILHA + pszArrayParametros[iContador - 1];
                }
            }
            setImpostoCOFINS(pszParametrosCompostos);
            iResultado = 1;
            return iResultado;

        } catch (TelleviaException e) {
            throw e;
        }
    }

    /**
     * COFINS counterpart of fnConfigPisNT, taking {CST} alone.
     */
    public int fnConfigCofinsNT(String[] pszArrayParametros) {
        int iResultado = fnVerificarEstadoNota(21);
        if (iResultado != 1) {
            iResultado = fnVerificarEstadoNota(21);
            throw new TelleviaException(iResultado, "NFCe fora do estado necessario para configurar imposto");
        }
        try {
            if (fnTaVazio(pszArrayParametros[0])) {
                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para COFINSNT");
            }
            String[] arrParametros = new String[]{"pszCST"};
            int[] arrValoresSuportados = new int[]{2};
            int[] arrValoresMinimos = new int[]{2};
            iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
            if (iResultado != 1) {
                iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
                throw new TelleviaException(iResultado, "Erro ao validar parametros de COFINSNT");
            }

            String[] pszParametrosCompostos = new String[arrParametros.length + 1];
            for (int iContador = 0; iContador < pszParametrosCompostos.length; iContador++) {
                if (iContador == 0) {
                    pszParametrosCompostos[iContador] = "pszImpostoCOFINS" + D_CERQUILHA + "COFINSNT";
                } else {
                    pszParametrosCompostos[iContador] = arrParametros[iContador - 1] + D_CERQUILHA + pszArrayParametros[iContador - 1];
                }
            }
            setImpostoCOFINS(pszParametrosCompostos);
            iResultado = 1;
            return iResultado;

        } catch (TelleviaException e) {
            throw e;
        }
    }

    /**
     * COFINS counterpart of fnConfigPisOutr; the array needs three entries.
     */
    public int fnConfigCofinsOutr(String[] pszArrayParametros) {
        int iResultado = fnVerificarEstadoNota(21);
        if (iResultado != 1) {
            iResultado = fnVerificarEstadoNota(21);
            throw new TelleviaException(iResultado, "NFCe fora do estado necessario para configurar imposto");
        }
        try {
            // Same rule as PISOutr: CST is required, and pCOFINS and vAliqProd may not both be
            // filled.
            if (fnTaVazio(pszArrayParametros[0]) || (!fnTaVazio(pszArrayParametros[1]) && !fnTaVazio(pszArrayParametros[2]))) {
                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para COFINSOutr");
            }
            String[] arrParametros = new String[]{"pszCST", "pszpCOFINS", "pszvAliqProd"};
            int[] arrValoresSuportados = new int[]{2, 6, 14};
            int[] arrValoresMinimos = new int[]{2, 0, 0};
            iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
            if (iResultado != 1) {
                iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
                throw new TelleviaException(iResultado, "Erro ao validar parametros de COFINSOutr");
            }

            String[] pszParametrosCompostos = new String[arrParametros.length + 1];
            for (int iContador = 0; iContador < pszParametrosCompostos.length; iContador++) {
                if (iContador == 0) {
                    pszParametrosCompostos[iContador] = "pszImpostoCOFINS" + D_CERQUILHA + "COFINSOutr";
                } else {
                    pszParametrosCompostos[iContador] = arrParametros[iContador - 1] + D_CERQUILHA + pszArrayParametros[iContador - 1];
                }
            }
            setImpostoCOFINS(pszParametrosCompostos);
            iResultado = 1;
            return iResultado;

        } catch (TelleviaException e) {
            throw e;
        }
    }

    /**
     * COFINS counterpart of fnConfigPissn, taking {CST} alone.
     */
    public int fnConfigCofinssn(String[] pszArrayParametros) {
        int iResultado = fnVerificarEstadoNota(21);
        if (iResultado != 1) {
            iResultado = fnVerificarEstadoNota(21);
            throw new TelleviaException(iResultado, "NFCe fora do estado necessario para configurar imposto");
        }
        try {
            if (fnTaVazio(pszArrayParametros[0])) {
                throw new TelleviaException(-99, "Quantidade de parametros informados a invalido para COFINSSN");
            }
            String[] arrParametros = new String[]{"pszCST"};
            int[] arrValoresSuportados = new int[]{2};
            int[] arrValoresMinimos = new int[]{2};
            iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
            if (iResultado != 1) {
                iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
                throw new TelleviaException(iResultado, "Erro ao validar parametros de COFINSSN");
            }

            String[] pszParametrosCompostos = new String[arrParametros.length + 1];
            for (int iContador = 0; iContador < pszParametrosCompostos.length; iContador++) {
                if (iContador == 0) {
                    pszParametrosCompostos[iContador] = "pszImpostoCOFINS" + D_CERQUILHA + "COFINSSN";
                } else {
                    pszParametrosCompostos[iContador] = arrParametros[iContador - 1] + D_CERQUILHA + pszArrayParametros[iContador - 1];
                }
            }
            setImpostoCOFINS(pszParametrosCompostos);
            iResultado = 1;
            return iResultado;

        } catch (TelleviaException e) {
            throw e;
        }
    }

    /**
     * COFINS-ST from {pCOFINS, vAliqProd} with no CST, sent to setImpostoCOFINSST.
     */
    public int fnConfigCofinsst(String[] pszArrayParametros) {
        int iResultado = fnVerificarEstadoNota(21);
        if (iResultado != 1) {
            iResultado = fnVerificarEstadoNota(21);
            throw new TelleviaException(iResultado, "NFCe fora do estado necessario para configurar imposto");
        }
        try {
            // At least one of the two values must be non-empty.
            if (fnTaVazio(pszArrayParametros[0]) && fnTaVazio(pszArrayParametros[1])) {
                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para COFINSST");
            }
            String[] arrParametros = new String[]{"pszpCOFINS", "pszvAliqProd"};
            int[] arrValoresSuportados = new int[]{8, 16};
            int[] arrValoresMinimos = new int[]{1, 1};
            iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
            if (iResultado != 1) {
                iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
                throw new TelleviaException(iResultado, "Erro ao validar parametros de COFINSST");
            }

            String[] pszParametrosCompostos = new String[arrParametros.length + 1];
            for (int iContador = 0; iContador < pszParametrosCompostos.length; iContador++) {
                if (iContador == 0) {
                    pszParametrosCompostos[iContador] = "pszImpostoCOFINSST" + D_CERQUILHA + "COFINSST";
                } else {
                    // As in fnConfigPisst, a null value becomes an empty field instead of the text
                    // "null".
                    pszParametrosCompostos[iContador] = arrParametros[iContador - 1] + D_CERQUILHA + ((pszArrayParametros[iContador - 1] == null) ? "" : pszArrayParametros[iContador - 1]);
                }
            }
            setImpostoCOFINSST(pszParametrosCompostos);
            iResultado = 1;
            return iResultado;

        } catch (TelleviaException e) {
            throw e;
        }
    }

    /**
     * Configures ISSQN from 16 entries in the order of arrParametros, under the ISSQN header,
     * through setImpostoISS.
     */
    public int fnConfigIssqn(String[] pszArrayParametros) {
        int iResultado = fnVerificarEstadoNota(21);
        if (iResultado != 1) {
            iResultado = fnVerificarEstadoNota(21);
            throw new TelleviaException(iResultado, "NFCe fora do estado necessario para configurar imposto");
        }
        try {
            // Entries 3, 4, 10 and 15 (pszcMunFG, pszcListServ, pszindISS, pszindIncentivo) are
            // required, and the rest may be empty as far as this check goes. The array needs all
            // 16 entries, or indexing fails before validation.
            if (fnTaVazio(pszArrayParametros[3]) || fnTaVazio(pszArrayParametros[4]) ||
                    fnTaVazio(pszArrayParametros[10]) || fnTaVazio(pszArrayParametros[15])) {
                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido.");
            }
            String[] arrParametros = new String[]{"pszvBC", "pszvAliq", "pszvISSQN", "pszcMunFG",
                    "pszcListServ", "pszvDeducao", "pszvOutro", "pszvDescIncond", "pszvDescCond",
                    "pszvISSRet", "pszindISS", "pszcServico", "pszcMun", "pszcPais", "psznProcesso",
                    "pszindIncentivo"};
            // Entry i here and in the minimums pairs with name i above. pszcMunFG, pszcListServ,
            // pszcMun and pszcPais have equal minimum and supported values (7, 5, 7 and 4).
            int[] arrValoresSuportados = new int[]{15, 9, 15, 7, 5, 15, 15, 15, 15, 15, 2, 20, 7, 4,
                    30, 1};
            int[] arrValoresMinimos = new int[]{1, 1, 1, 7, 5, 1, 1, 1, 1, 1, 1, 1, 7, 4, 1, 1};
            iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
            if (iResultado != 1) {
                iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
                throw new TelleviaException(iResultado, "Erro ao validar parametros de ISSQN");
            }

            String[] pszParametrosCompostos = new String[arrParametros.length + 1];
            for (int iContador = 0; iContador < pszParametrosCompostos.length; iContador++) {
                if (iContador == 0) {
                    pszParametrosCompostos[iContador] = "pszImpostoISS" + D_CERQUILHA + "ISSQN";
                } else {
                    pszParametrosCompostos[iContador] = arrParametros[iContador - 1] + D_CERQUILHA + pszArrayParametros[iContador - 1];
                }
            }
            setImpostoISS(pszParametrosCompostos);
            iResultado = 1;
            return iResultado;

        } catch (TelleviaException e) {
            throw e;
        }
    }

    /**
     * Configures the Lei do Imposto data from {NCM, Ex, Tipo, NacionalFed, ImportadoFed, Estadual,
     * Mun}, with numeric range checks before validation. The state check sits inside the try here,
     * which changes nothing, since the catch rethrows.
     */
    public int fnConfLeiImposto(String[] pszArrayParametros) throws TelleviaException {
        try {
            int iResultado = fnVerificarEstadoNota(21);
            if (iResultado != 1) {
                iResultado = fnVerificarEstadoNota(21);
                throw new TelleviaException(iResultado, "NFCe fora do estado necessario para configurar Lei do Imposto");
            }
            // Double.valueOf throws NumberFormatException for non-numeric text and
            // NullPointerException for null. Neither is a TelleviaException, so they leave this
            // method as they are rather than as error -99. pszTipo must be numerically 0 or 1, so
            // "1" and "1.0" both pass. Entries 4 to 6 must lie in 0..99 inclusive, and entry 3
            // gets no range check here.
            if ((Double.valueOf(pszArrayParametros[2]) != 0.00 && Double.valueOf(pszArrayParametros[2]) != 1.00) || Double.valueOf(pszArrayParametros[4]) > 99.00 || Double.valueOf(pszArrayParametros[4]) < 0.00 || Double.valueOf(pszArrayParametros[5]) > 99.00 || Double.valueOf(pszArrayParametros[5]) < 0.00 || Double.valueOf(pszArrayParametros[6]) > 99.00 || Double.valueOf(pszArrayParametros[6]) < 0.00) {
                throw new TelleviaException(-99, "Valor invalido para Configuracao de Lei do Imposto");
            }
            // pszEx is optional: an empty value skips the range check, while a filled one must
            // parse and fall within 0..99.
            if (!fnTaVazio(pszArrayParametros[1]) && (Double.valueOf(pszArrayParametros[1]) > 99.00 || Double.valueOf(pszArrayParametros[1]) < 0.00)) {
                throw new TelleviaException(-99, "Valor invalido para Configuracao de Lei do Imposto");
            }
            String[] arrParametros = new String[]{"pszNCM", "pszEx", "pszTipo", "pszNacionalFed", "pszImportadoFed", "pszEstadual", "pszMun"};
            // The range checks above run before fnValidarParametro, so a value failing both
            // reports the range error.
            int[] arrValoresSuportados = new int[]{8, 99, 1, 5, 5, 5, 5};
            int[] arrValoresMinimos = new int[]{0, 0, 1, 4, 4, 4, 4};
            iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
            if (iResultado != 1) {
                iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
                throw new TelleviaException(iResultado, "Erro ao validar parametros de configuracao da Lei do Imposto");
            }

            String[] pszParametrosCompostos = new String[arrParametros.length + 1];
            for (int iContador = 0; iContador < pszParametrosCompostos.length; iContador++) {
                if (iContador == 0) {
                    pszParametrosCompostos[iContador] = "pszImpostoLei" + D_CERQUILHA + "LeiImposto";
                } else {
                    pszParametrosCompostos[iContador] = arrParametros[iContador - 1] + D_CERQUILHA + pszArrayParametros[iContador - 1];
                }
            }
            setLeiImposto(pszParametrosCompostos);
            iResultado = 1;
            return iResultado;

        } catch (TelleviaException e) {
            throw e;
        }
    }

/*
 * Builds the NFC-e tax and fuel entries as tag/value strings joined by D_CERQUILHA.
 */

	/**
	 * 
	 * Metodo responsavel por configurar os combustiveis
	 * 
	 * @param Dados
	 *            -> dados do combustivel.
	 * @return 1 em caso de sucesso.
	 * @throws TelleviaException
	 *             caso a nota esteja fora do estado necessario ou os
	 *             parametros sejam invalidos.
	 * 
	 * */

	public int fnConfCombustivel(String[] Dados) throws TelleviaException {
		String camposAvaliados[];
		String dadosAvaliados[];
		int DSize[], DpSize[], minimo, i = 0;
		String sAux;
		try {
			if (fnVerificarEstadoNota(21) == 1) {
				// Dados must have at least 14 entries; the loop below reads Dados[0] to Dados[13].
				// Positions 0 (pszcProdANP) and 4 (pszUFCons) are mandatory.
				if (!fnTaVazio(Dados[0]) && !fnTaVazio(Dados[4])) {

					if (pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1)
							.equals("4.00")) {
						// Only under NT 4.00 must the last field carry a descANP metaparameter;
						// otherwise it is optional.
						if (fnTaVazio(fnRetornarMetaparametro(Dados[13],
								"descANP")))
							throw new TelleviaException(-122,
									"Parametro obrigatorio nao preenchido");
					}

					camposAvaliados = new String[] { "pszcProdANP",
							"pszpMixGN", "pszCODIF", "pszqTemp", "pszUFCons",
							"pszqBCProd", "pszvAliqProd", "pszvCIDE",
							"psznBico", "psznBomba", "psznTanque",
							"pszvEncInicial", "pszvEncFinal", "pszUsoFuturo" };

					// DSize and DpSize are read position by position against camposAvaliados, so
					// all three arrays must keep the same length (14) and the same order.
					DSize = new int[] { 9, 6, 21, 17, 2, 17, 16, 16, 3, 3, 3,
							15, 15, 500 };
					DpSize = new int[] { 9, 1, 1, 1, 2, 1, 1, 1, 1, 1, 1, 1, 1,
							0 };
					if (fnValidarParametro(camposAvaliados, Dados, DpSize,
							DSize) == 1) {
						// One more slot than the field list, because slot 0 holds the group header
						// and slot i pairs camposAvaliados[i-1] with Dados[i-1]. With 14 fields
						// this gives 15 entries.
						minimo = camposAvaliados.length + 1;
						dadosAvaliados = new String[minimo];
						for (i = 0; i < minimo; i++) {
							if (i == 0) {
								sAux = "pszImpostoCombustivel";

								dadosAvaliados[i] = sAux + D_CERQUILHA
										+ "ConfCombustivel";
							} else {
								dadosAvaliados[i] = camposAvaliados[i - 1]
										+ D_CERQUILHA + Dados[i - 1];
							}
						}

						setCombistuvel(dadosAvaliados);
						return 1;
					} else
						throw new TelleviaException(fnValidarParametro(
								camposAvaliados, Dados, DpSize, DSize),
								"Erro ao validar parametros de configuracao de Combustivel");
				} else
					throw new TelleviaException(-123,
							"Parametro obrigatorio nao preenchido");
			} else
				throw new TelleviaException(fnVerificarEstadoNota(21),
						"NFCe fora do estado necessario para configurar Combustivel");
		} catch (TelleviaException e) {
			throw e;
		}
	}

	/**
	 * Chooses the builder from the pszImpostoICMS tag. An unlisted or missing group gives null, so
	 * callers must handle null.
	 */
	private String[] fnTratarImpostoICMS(String[] Dados, String[] IT) {
		String sCST;
		sCST = procurarTagPersistencia("pszImpostoICMS", Dados);
		if (sCST.equals("ICMS00")) {
			return fnTratarICMS00(Dados, IT);
		} else if (sCST.equals("ICMS10")) {
			return fnTratarICMS10(Dados, IT);
		} else if (sCST.equals("ICMS20")) {
			return fnTratarICMS20(Dados, IT);
		} else if (sCST.equals("ICMS30")) {
			return fnTratarICMS30(Dados, IT);
		} else if (sCST.equals("ICMS40")) {
			return fnTratarICMS40(Dados, IT);
		} else if (sCST.equals("ICMS51")) {
			return fnTratarICMS51(Dados, IT);
		} else if (sCST.equals("ICMS60")) {
			return fnTratarICMS60(Dados, IT);
		} else if (sCST.equals("ICMS70")) {
			return fnTratarICMS70(Dados, IT);
		} else if (sCST.equals("ICMS90")) {
			return fnTratarICMS90(Dados, IT);
		} else if (sCST.equals("ICMSPart")) {
			return fnTratarICMSPart(Dados, IT);
		} else if (sCST.equals("ICMSST")) {
			return fnTratarICMSST(Dados, IT);
		} else if (sCST.equals("ICMSSN101")) {
			return fnTratarICMSSN101(Dados, IT);
		} else if (sCST.equals("ICMSSN102")) {
			return fnTratarICMSSN102(Dados, IT);
		} else if (sCST.equals("ICMSSN201")) {
			return fnTratarICMSSN201(Dados, IT);
		} else if (sCST.equals("ICMSSN202")) {
			return fnTratarICMSSN202(Dados, IT);
		} else if (sCST.equals("ICMSSN500")) {
			return fnTratarICMSSN500(Dados, IT);
		} else if (sCST.equals("ICMSSN900")) {
			return fnTratarICMSSN900(Dados, IT);
		}
		return null;
	}

	/**
	 * Returns "tag" + D_CERQUILHA + value strings in fixed positions; slot 0 is Dados[0]
	 * unchanged. Slots 7 and 8 are filled only under NT 4.00 and stay null otherwise.
	 */
	private String[] fnTratarICMS00(String[] Dados, String[] IT) {
		String sAux;
		double dValorTotalProduto, dQuantidade, dDesconto, dBC, dAliquota, dValorIcms, dBCFCP, dAliquotaFCP, dValorFCP;
		String[] sProduto = new String[9];

		sAux = procurarTagPersistencia("pszPrecoUnitario", IT);
		dValorTotalProduto = Double.valueOf(sAux);

		sAux = procurarTagPersistencia("pszQuantidade", IT);
		dQuantidade = Double.valueOf(sAux);

		sAux = procurarTagPersistencia("pszvDesc", IT);
		dDesconto = Double.valueOf(sAux);

		// Base is price * quantity + vOutr - vDesc. Every operand must hold numeric text, because
		// Double.valueOf throws on anything else.
		dValorTotalProduto *= dQuantidade;

		sAux = procurarTagPersistencia("pszvOutr", IT);
		dValorTotalProduto += Double.valueOf(sAux);

		sAux = procurarTagPersistencia("pszpICMS", Dados);
		dAliquota = Double.valueOf(sAux);

		dBC = dValorTotalProduto - dDesconto;

		dBC = arredondarTruncar(dBC, 2);

		// The rate fraction itself goes through arredondarTruncar to two places before it is
		// multiplied. Example: price 10.00, quantity 3, vOutr 2.00, vDesc 1.00 give BC 31.00;
		// pICMS 18 gives 0.18 * 31.00 = 5.58.
		dValorIcms = (dAliquota / 100);

		dValorIcms = arredondarTruncar(dValorIcms, 2);

		dValorIcms *= dBC;
		dValorIcms = arredondarTruncar(dValorIcms, 2);

		sProduto[0] = Dados[0];

		sAux = procurarTagPersistencia("pszOrig", Dados);
		sProduto[1] = "ICMSorig" + D_CERQUILHA + sAux;

		sAux = procurarTagPersistencia("pszCST", Dados);
		sProduto[2] = "ICMSCST" + D_CERQUILHA + sAux;

		sAux = procurarTagPersistencia("pszModBC", Dados);
		sProduto[3] = "ICMSModBC" + D_CERQUILHA + sAux;

		sProduto[4] = "ICMSvBC" + D_CERQUILHA + fnFormatarValor("%.2f", dBC);

		sProduto[5] = "ICMSpICMS" + D_CERQUILHA
				+ fnFormatarValor("%.2f", dAliquota);

		sProduto[6] = "ICMSvICMS" + D_CERQUILHA
				+ fnFormatarValor("%.2f", dValorIcms);

		if (pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1).equals("4.00")) {
			sAux = procurarTagPersistencia("pszpFCP", Dados);

			if (!fnTaVazio(sAux)) {

				dAliquotaFCP = Double.valueOf(sAux);

				dBCFCP = dBC;

				dBCFCP *= (dAliquotaFCP / 100);

				dValorFCP = arredondarTruncar(dBCFCP, 2);

				sProduto[7] = "ICMSpFCP" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dAliquotaFCP);

				sProduto[8] = "ICMSvFCP" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dValorFCP);
			} else {
				// An empty pFCP still emits the bare tags, so the positions the reader expects
				// stay fixed.
				sProduto[7] = "ICMSpFCP" + D_CERQUILHA;
				sProduto[8] = "ICMSvFCP" + D_CERQUILHA;
			}
		}
		return sProduto;
	}

	/**
	 * Slots 13 to 18 (FCP and FCP ST) are filled only under NT 4.00 and stay null otherwise.
	 */
	private String[] fnTratarICMS10(String[] Dados, String[] IT) {
		String sAux;
		double dValorTotalProduto, dQuantidade, dDesconto, dBC, dAliquota, dValorIcms, dBCST, dAliquotaST, dValorST, dBCFCP, dAliquotaFCP, dValorFCP, dBCFCPST, dAliquotaFCPST, dValorFCPST;
		String[] sProduto = new String[19];

		sAux = procurarTagPersistencia("pszPrecoUnitario", IT);
		dValorTotalProduto = Double.valueOf(sAux);

		sAux = procurarTagPersistencia("pszQuantidade", IT);
		dQuantidade = Double.valueOf(sAux);

		sAux = procurarTagPersistencia("pszvDesc", IT);
		dDesconto = Double.valueOf(sAux);

		dValorTotalProduto *= dQuantidade;

		sAux = procurarTagPersistencia("pszvOutr", IT);
		dValorTotalProduto += Double.valueOf(sAux);

		sAux = procurarTagPersistencia("pszpICMS", Dados);
		dAliquota = Double.valueOf(sAux);

		dBC = dValorTotalProduto - dDesconto;

		dBC = arredondarTruncar(dBC, 2);

		dValorIcms = (dAliquota / 100);

		dValorIcms *= dBC;

		dValorIcms = arredondarTruncar(dValorIcms, 2);

		sAux = procurarTagPersistencia("pszpMVAST", Dados);
		// An empty MVA counts as 0, which makes BCST equal to BC.
		dAliquotaST = (!fnTaVazio(sAux) ? Double.parseDouble(sAux) : 0d);

		dBCST = dBC + (dAliquotaST / 100) * dBC;

		dBCST = arredondarTruncar(dBCST, 2);

		// dAliquotaST is reused: up to here it held the MVA percentage, from here on it holds the
		// ICMS ST rate, which is what index 11 prints. The MVA in index 8 is re-read as raw text
		// for that reason.
		sAux = procurarTagPersistencia("pszpICMSST", Dados);
		dAliquotaST = Double.valueOf(sAux);

		// Under a positive MVA this subtracts the plain base from a value taken from the raised
		// base, so the result depends on both numbers. Example: BC 100.00, MVA 40 gives BCST
		// 140.00; pICMSST 18 gives 0.18 * 140.00 - 100.00 = -74.80.
		dValorST = (dAliquotaST / 100) * dBCST - dBC;

		dValorST = arredondarTruncar(dValorST, 2);

		sProduto[0] = Dados[0];

		sAux = procurarTagPersistencia("pszOrig", Dados);
		sProduto[1] = "ICMSorig" + D_CERQUILHA + sAux;

		sAux = procurarTagPersistencia("pszCST", Dados);
		sProduto[2] = "ICMSCST" + D_CERQUILHA + sAux;

		sAux = procurarTagPersistencia("pszModBC", Dados);
		sProduto[3] = "ICMSModBC" + D_CERQUILHA + sAux;

		sProduto[4] = "ICMSvBC" + D_CERQUILHA + fnFormatarValor("%.2f", dBC);

		sProduto[5] = "ICMSpICMS" + D_CERQUILHA
				+ fnFormatarValor("%.2f", dAliquota);

		sProduto[6] = "ICMSvICMS" + D_CERQUILHA
				+ fnFormatarValor("%.2f", dValorIcms);

		sAux = procurarTagPersistencia("pszModBCST", Dados);
		sProduto[7] = "ICMSModBCST" + D_CERQUILHA + sAux;

		sAux = procurarTagPersistencia("pszpMVAST", Dados);
		sProduto[8] = "ICMSpMVAST" + D_CERQUILHA + sAux;

		sAux = procurarTagPersistencia("pszpRedBCST", Dados);
		sProduto[9] = "ICMSpRedBCST" + D_CERQUILHA + sAux;

		sProduto[10] = "ICMSvBCST" + D_CERQUILHA
				+ fnFormatarValor("%.2f", dBCST);

		sProduto[11] = "ICMSpICMSST" + D_CERQUILHA
				+ fnFormatarValor("%.2f", dAliquotaST);

		sProduto[12] = "ICMSvICMSST" + D_CERQUILHA
				+ fnFormatarValor("%.2f", dValorST);

		if (pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1).equals("4.00")) {

			// FCP Normal
			sAux = procurarTagPersistencia("pszpFCP", Dados);
			if (!fnTaVazio(sAux)) {
				dAliquotaFCP = Double.valueOf(sAux);
				dBCFCP = dBC;
				dBCFCP *= (dAliquotaFCP / 100);
				dValorFCP = arredondarTruncar(dBCFCP, 2);

				sProduto[13] = "ICMSvBCFCP" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dBC);

				sProduto[14] = "ICMSpFCP" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dAliquotaFCP);

				sProduto[15] = "ICMSvFCP" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dValorFCP);
			} else {
				sProduto[13] = "ICMSvBCFCP" + D_CERQUILHA;
				sProduto[14] = "ICMSpFCP" + D_CERQUILHA;
				sProduto[15] = "ICMSvFCP" + D_CERQUILHA;
			}

			// FCPST
			sAux = procurarTagPersistencia("pszpFCPST", Dados);
			if (!fnTaVazio(sAux)) {
				dAliquotaFCPST = Double.valueOf(sAux);
				// FCP ST is taken on the ST base, not the plain base.
				dBCFCPST = dBCST;
				dBCFCPST *= dAliquotaFCPST / 100;
				dValorFCPST = arredondarTruncar(dBCFCPST, 2);

				sProduto[16] = "ICMSvBCFCPST" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dBCST);

				sProduto[17] = "ICMSpFCPST" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dAliquotaFCPST);

				sProduto[18] = "ICMSvFCPST" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dValorFCPST);
			} else {
				sProduto[16] = "ICMSvBCFCPST" + D_CERQUILHA;
				sProduto[17] = "ICMSpFCPST" + D_CERQUILHA;
				sProduto[18] = "ICMSvFCPST" + D_CERQUILHA;
			}
		}
		return sProduto;
	}

	/**
	 * Slots 10 to 12 are filled only under NT 4.00.
	 */
	private String[] fnTratarICMS20(String[] Dados, String[] IT) {
		String sAux;
		double dValorTotalProduto, dQuantidade, dDesconto, dBC, dAliquota, dValorIcms, dAliquotaRedBC, dBCFCP, dAliquotaFCP, dValorFCP;
		String[] sProduto = new String[13];

		sAux = procurarTagPersistencia("pszPrecoUnitario", IT);
		dValorTotalProduto = Double.valueOf(sAux);

		sAux = procurarTagPersistencia("pszQuantidade", IT);
		dQuantidade = Double.valueOf(sAux);

		sAux = procurarTagPersistencia("pszvDesc", IT);
		dDesconto = Double.valueOf(sAux);

		dValorTotalProduto *= dQuantidade;

		sAux = procurarTagPersistencia("pszvOutr", IT);
		dValorTotalProduto += Double.valueOf(sAux);
		// Unlike ICMS00, the discount is applied and the total truncated before the reduction.
		// Here pRedBC must be numeric.
		dValorTotalProduto = arredondarTruncar(dValorTotalProduto - dDesconto, 2);

		sAux = procurarTagPersistencia("pszpRedBC", Dados);
		dAliquotaRedBC = Double.valueOf(sAux);

		sAux = procurarTagPersistencia("pszpICMS", Dados);
		dAliquota = Double.valueOf(sAux);

		dBC = dValorTotalProduto;
		// Example: 20% of 100.00 removes 20.00, leaving a base of 80.00.
		dBC -= arredondarTruncar((dAliquotaRedBC / 100) * dBC, 2);

		// The rate is divided by the kept share of the base, cut to two places, then applied to
		// the reduced base. Example: total 100.00, pRedBC 20 gives BC 80.00; pICMS 18 gives 18 /
		// 0.8 = 22.50, so 0.225 * 80.00 = 18.00.
		dValorIcms = (dAliquota / (1 - (dAliquotaRedBC / 100)));
		dValorIcms = (arredondarTruncar(dValorIcms, 2) / 100);
		dValorIcms *= dBC;
		dValorIcms = arredondarTruncar(dValorIcms, 2);

		sProduto[0] = Dados[0];

		sAux = procurarTagPersistencia("pszOrig", Dados);
		sProduto[1] = "ICMSorig" + D_CERQUILHA + sAux;

		sAux = procurarTagPersistencia("pszCST", Dados);
		sProduto[2] = "ICMSCST" + D_CERQUILHA + sAux;

		sAux = procurarTagPersistencia("pszModBC", Dados);
		sProduto[3] = "ICMSModBC" + D_CERQUILHA + sAux;

		sProduto[4] = "ICMSpRedBC" + D_CERQUILHA
				+ procurarTagPersistencia("pszpRedBC", Dados);

		sProduto[5] = "ICMSvBC" + D_CERQUILHA + fnFormatarValor("%.2f", dBC);

		sProduto[6] = "ICMSpICMS" + D_CERQUILHA
				+ fnFormatarValor("%.2f", dAliquota);

		sProduto[7] = "ICMSvICMS" + D_CERQUILHA
				+ fnFormatarValor("%.2f", dValorIcms);

		sAux = procurarTagPersistencia("pszvICMSDeson", Dados);
		procurarTagPersistencia("pszmotDesICMS", Dados);
		if ((!fnTaVazio(sAux) && !fnTaVazio(sAux))) {

			sProduto[8] = "ICMSvICMSDeson" + D_CERQUILHA + sAux;

			sProduto[9] = "ICMSmotDesICMS" + D_CERQUILHA
					+ procurarTagPersistencia("pszmotDesICMS", Dados);
		} else {
			sProduto[8] = "ICMSvICMSDeson" + D_CERQUILHA;
			sProduto[9] = "ICMSmotDesICMS" + D_CERQUILHA;
		}

		if (pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1).equals("4.00")) {

			sAux = procurarTagPersistencia("pszpFCP", Dados);
			if (!fnTaVazio(sAux)) {
				dAliquotaFCP = Double.valueOf(sAux);
				dBCFCP = dBC;
				dBCFCP *= (dAliquotaFCP / 100);
				dValorFCP = arredondarTruncar(dBCFCP, 2);

				sProduto[10] = "ICMSvBCFCP" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dBC);

				sProduto[11] = "ICMSpFCP" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dAliquotaFCP);

				sProduto[12] = "ICMSvFCP" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dValorFCP);
			} else {
				sProduto[10] = "ICMSvBCFCP" + D_CERQUILHA;
				sProduto[11] = "ICMSpFCP" + D_CERQUILHA;
				sProduto[12] = "ICMSvFCP" + D_CERQUILHA;
			}
		}
		return sProduto;
	}

	/**
	 * This group computes no ICMS of its own: BCST is the item total with no MVA applied. Slots 11
	 * to 13 are filled only under NT 4.00.
	 */
	private String[] fnTratarICMS30(String[] Dados, String[] IT) {
		String sAux;
		double dValorTotalProduto, dQuantidade, dDesconto, dBC, dBCST, dAliquotaST, dValorST, dBCFCPST, dAliquotaFCPST, dValorFCPST;
		String[] sProduto = new String[14];

		sAux = procurarTagPersistencia("pszPrecoUnitario", IT);
		dValorTotalProduto = Double.valueOf(sAux);

		sAux = procurarTagPersistencia("pszQuantidade", IT);
		dQuantidade = Double.valueOf(sAux);

		sAux = procurarTagPersistencia("pszvDesc", IT);
		dDesconto = Double.valueOf(sAux);

		dValorTotalProduto *= dQuantidade;

		sAux = procurarTagPersistencia("pszvOutr", IT);
		dValorTotalProduto += Double.valueOf(sAux);

		dValorTotalProduto = arredondarTruncar(dValorTotalProduto - dDesconto, 2);

		sAux = procurarTagPersistencia("pszpICMSST", Dados);
		dAliquotaST = Double.valueOf(sAux);

		dBC = dValorTotalProduto;

		dBCST = dValorTotalProduto;

		dValorST = (dAliquotaST / 100) * dBCST;

		dValorST = arredondarTruncar(dValorST, 2);

		sProduto[0] = Dados[0];

		sAux = procurarTagPersistencia("pszOrig", Dados);
		sProduto[1] = "ICMSorig" + D_CERQUILHA + sAux;

		sAux = procurarTagPersistencia("pszCST", Dados);
		sProduto[2] = "ICMSCST" + D_CERQUILHA + sAux;

		sAux = procurarTagPersistencia("pszModBCST", Dados);
		sProduto[3] = "ICMSModBCST" + D_CERQUILHA + sAux;

		sAux = procurarTagPersistencia("pszpMVAST", Dados);
		sProduto[4] = "ICMSpMVAST" + D_CERQUILHA + sAux;

		sAux = procurarTagPersistencia("pszpRedBCST", Dados);
		sProduto[5] = "ICMSpRedBCST" + D_CERQUILHA + sAux;

		// dBC equals dBCST here, since both were set from the item total.
		sProduto[6] = "ICMSvBCST" + D_CERQUILHA
				+ fnFormatarValor("%.2f", dBC);

		sProduto[7] = "ICMSpICMSST" + D_CERQUILHA
				+ fnFormatarValor("%.2f", dAliquotaST);

		sProduto[8] = "ICMSvICMSST" + D_CERQUILHA
				+ fnFormatarValor("%.2f", dValorST);

		sAux = procurarTagPersistencia("pszvICMSDeson", Dados);
		// The reason is written only when vICMSDeson is present; otherwise both tags go out empty.
		if (!fnTaVazio(sAux)) {
			sProduto[9] = "ICMSvICMSDeson" + D_CERQUILHA + sAux;

			sAux = procurarTagPersistencia("pszmotDesICMS", Dados);
			sProduto[10] = "ICMSmotDesICMS" + D_CERQUILHA + sAux;
		} else {
			sProduto[9] = "ICMSvICMSDeson" + D_CERQUILHA;
			sProduto[10] = "ICMSmotDesICMS" + D_CERQUILHA;
		}

		if (pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1).equals("4.00")) {
			sAux = procurarTagPersistencia("pszpFCPST", Dados);
			if (!fnTaVazio(sAux)) {
				dAliquotaFCPST = Double.valueOf(sAux);

				dBCFCPST = dValorTotalProduto;

				dValorFCPST = (dAliquotaFCPST / 100) * dBCFCPST;

				dValorFCPST = arredondarTruncar(dValorFCPST, 2);

				sProduto[11] = "ICMSvBCFCPST" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dBCFCPST);

				sProduto[12] = "ICMSpFCPST" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dAliquotaFCPST);

				sProduto[13] = "ICMSvFCPST" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dValorFCPST);
			} else {
				sProduto[11] = "ICMSvBCFCPST" + D_CERQUILHA;
				sProduto[12] = "ICMSpFCPST" + D_CERQUILHA;
				sProduto[13] = "ICMSvFCPST" + D_CERQUILHA;
			}
		}
		return sProduto;
	}

	/**
	 * Needs no item values. The 5 slots are always filled, whatever the NT version.
	 */
	private String[] fnTratarICMS40(String[] Dados, String[] IT) {
		String sAux;
		double dICMSDeson;
		String[] sProduto = new String[5];

		sProduto[0] = Dados[0];

		sAux = procurarTagPersistencia("pszOrig", Dados);
		sProduto[1] = "ICMSorig" + D_CERQUILHA + sAux;

		sAux = procurarTagPersistencia("pszCST", Dados);
		sProduto[2] = "ICMSCST" + D_CERQUILHA + sAux;

		sAux = procurarTagPersistencia("pszvICMSDeson", Dados);

		if (!fnTaVazio(sAux)) {
			dICMSDeson = Double.valueOf(sAux);
			sProduto[3] = "ICMSvICMSDeson" + D_CERQUILHA
					+ fnFormatarValor("%.2f", dICMSDeson);
		} else
			sProduto[3] = "ICMSvICMSDeson" + D_CERQUILHA;

		// The reason tag is always written, even when vICMSDeson is empty.
		sProduto[4] = "ICMSmotDesICMS"
				+ D_CERQUILHA
				+ procurarTagPersistencia("pszmotDesICMS", Dados);

		return sProduto;
	}

	/**
	 * Slots are filled out of order. Slots 5, 6 and 10 depend on pICMS, slots 7 to 9 carry Dados
	 * text as is, and slots 11 to 13 are filled only under NT 4.00.
	 */
	private String[] fnTratarICMS51(String[] Dados, String[] IT) {
		String sAux;
		double dValorTotalProduto, dQuantidade, dDesconto, dBC, dAliquota, dValorIcms, dBCFCP, dAliquotaFCP, dValorFCP;
		String[] sProduto = new String[14];

		sAux = procurarTagPersistencia("pszPrecoUnitario", IT);
		dValorTotalProduto = Double.valueOf(sAux);

		sAux = procurarTagPersistencia("pszQuantidade", IT);
		dQuantidade = Double.valueOf(sAux);

		sAux = procurarTagPersistencia("pszvDesc", IT);
		dDesconto = Double.valueOf(sAux);

		dValorTotalProduto *= dQuantidade;

		sAux = procurarTagPersistencia("pszvOutr", IT);
		dValorTotalProduto += Double.valueOf(sAux);

		dValorTotalProduto = arredondarTruncar(dValorTotalProduto - dDesconto, 2);

		sAux = procurarTagPersistencia("pszpICMS", Dados);
		// pICMS is optional here. When it is empty, vBC, pICMS and vICMS go out as bare tags.
		if (!fnTaVazio(sAux)) {
			dAliquota = Double.valueOf(sAux);

			dBC = dValorTotalProduto;

			dValorIcms = (dAliquota / 100) * dBC;

			dValorIcms = arredondarTruncar(dValorIcms, 2);

			sProduto[5] = "ICMSvBC" + D_CERQUILHA
					+ fnFormatarValor("%.2f", dBC);

			sProduto[6] = "ICMSpICMS" + D_CERQUILHA
					+ fnFormatarValor("%.2f", dAliquota);

			sProduto[10] = "ICMSvICMS" + D_CERQUILHA
					+ fnFormatarValor("%.2f", dValorIcms);
		} else {
			sProduto[5] = "ICMSvBC" + D_CERQUILHA;
			sProduto[6] = "ICMSpICMS" + D_CERQUILHA;
			sProduto[10] = "ICMSvICMS" + D_CERQUILHA;
		}

		sProduto[0] = Dados[0];

		sAux = procurarTagPersistencia("pszOrig", Dados);
		sProduto[1] = "ICMSorig" + D_CERQUILHA + sAux;

		sAux = procurarTagPersistencia("pszCST", Dados);
		sProduto[2] = "ICMSCST" + D_CERQUILHA + sAux;

		sAux = procurarTagPersistencia("pszModBC", Dados);
		sProduto[3] = "ICMSModBC" + D_CERQUILHA + sAux;

		sAux = procurarTagPersistencia("pszpRedBC", Dados);
		sProduto[4] = "ICMSpRedBC" + D_CERQUILHA + sAux;


		sAux = procurarTagPersistencia("pszvICMSOp", Dados);
		sProduto[7] = "ICMSvICMSOp" + D_CERQUILHA + sAux;

		sAux = procurarTagPersistencia("pszpDif", Dados);
		sProduto[8] = "ICMSpDif" + D_CERQUILHA + sAux;

		sAux = procurarTagPersistencia("pszvICMSDif", Dados);
		sProduto[9] = "ICMSvICMSDif" + D_CERQUILHA + sAux;

		if (pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1).equals("4.00")) {

			sAux = procurarTagPersistencia("pszpFCP", Dados);
			if (!fnTaVazio(sAux)) {
				dAliquotaFCP = Double.valueOf(sAux);
				// The FCP base is the item total even when pICMS was empty.
				dBCFCP = dValorTotalProduto;
				dBCFCP *= (dAliquotaFCP / 100);
				dValorFCP = arredondarTruncar(dBCFCP, 2);

				sProduto[11] = "ICMSvBCFCP" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dValorTotalProduto);

				sProduto[12] = "ICMSpFCP" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dAliquotaFCP);

				sProduto[13] = "ICMSvFCP" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dValorFCP);
			} else {
				sProduto[11] = "ICMSvBCFCP" + D_CERQUILHA;
				sProduto[12] = "ICMSpFCP" + D_CERQUILHA;
				sProduto[13] = "ICMSvFCP" + D_CERQUILHA;
			}
		}
		return sProduto;
	}

/*
 * Private helpers of the NFCe class that build the tax (ICMS) field lists for each
 * tax situation code from the item's tag values.
 */

	/**
	 * Builds the field list for CST 60 (ST charged earlier). It returns 9 slots, but slots 5 to 8
	 * are filled only when the configured version is exactly "4.00"; otherwise they stay null, so
	 * callers must tolerate null entries.
	 */
	private String[] fnTratarICMS60(String[] pszListadoTags, String[] pszListadoTagsItem)
	{	
		String pszListadoParams[] 	= new String[9];
		double dpszvBCSTRet			= 0;
		double dpszvICMSSTRet 	    = 0;
		double dpszCargaTributaria 	= 0;
		double dpszpFCPSTRet		= 0;
		double dvFCPST				= 0;


		// Slot 0 is the first entry of the tag list, copied unchanged. Every other slot is a field
		// name, the separator and the value, with nothing after the separator when the value is
		// empty.
		pszListadoParams[0] 		= pszListadoTags[0];
		pszListadoParams[1] 		= "ICMSorig"	+D_CERQUILHA+ procurarTagPersistencia("pszOrig", pszListadoTags);
		pszListadoParams[2] 		= "ICMSCST"		+D_CERQUILHA+ procurarTagPersistencia("pszCST", pszListadoTags);

		String pszvBCSTRet = procurarTagPersistencia("pszvBCSTRet", pszListadoTags);
		if (fnTaVazio(pszvBCSTRet) == false)
		{
			dpszvBCSTRet  = Double.valueOf(pszvBCSTRet);
			pszListadoParams[3] = "ICMSvBCSTRet"+D_CERQUILHA+ fnFormatarValor("%.2f", dpszvBCSTRet);
		}
		else
		{	
			// When the base is empty the field is written with no value, and the base counts as 0
			// in the FCP calculation below, which makes vFCPSTRet 0.00.
			pszListadoParams[3] = "ICMSvBCSTRet"+D_CERQUILHA;
			dpszvBCSTRet = 0.00;
		}

		String pszvICMSSTRet = procurarTagPersistencia("pszvICMSSTRet", pszListadoTags);
		if (fnTaVazio(pszvICMSSTRet) == false)
		{
			dpszvICMSSTRet  = Double.valueOf(pszvICMSSTRet);
			pszListadoParams[4] = "ICMSvICMSSTRet"+D_CERQUILHA+ fnFormatarValor("%.2f", dpszvICMSSTRet);
		}
		else
		{
			pszListadoParams[4] = "ICMSvICMSSTRet"+D_CERQUILHA;
		}

		//Verificar a versão da NFCe para configurar
		String VersaoNFCe = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);

		if(VersaoNFCe.equals("4.00")){
			// pszCargaTributaria is parsed without an emptiness check, so in version 4.00 an empty
			// or non-numeric value throws NumberFormatException.
			dpszCargaTributaria = Double.valueOf(procurarTagPersistencia("pszCargaTributaria", pszListadoTagsItem));

			String pszpFCPSTRet = procurarTagPersistencia("pszpFCPSTRet", pszListadoTags);
			if (fnTaVazio(pszpFCPSTRet) == false)
			{
				dpszpFCPSTRet    = Double.valueOf(pszpFCPSTRet);
				// FCP retained is pFCPSTRet percent of the retained base. For example, 2 percent
				// of 150.00 gives 3.00.
				dvFCPST			 = (dpszpFCPSTRet / 100) * dpszvBCSTRet;
				dvFCPST			 = arredondarTruncar(dvFCPST, 2); 

				pszListadoParams[5] = "ICMSvBCFCPSTRet"+D_CERQUILHA+fnFormatarValor("%.2f", dpszvBCSTRet);
				pszListadoParams[6] = "ICMSpFCPSTRet"+D_CERQUILHA+fnFormatarValor("%.2f", dpszpFCPSTRet);
				pszListadoParams[7] = "ICMSvFCPSTRet"+D_CERQUILHA+fnFormatarValor("%.2f", dvFCPST);
				// pST is the FCP rate plus the item's tax load. For example, 2 + 18 gives "20.00".
				pszListadoParams[8] = "ICMSpST"+D_CERQUILHA + fnFormatarValor("%.2f", (dpszpFCPSTRet + dpszCargaTributaria));
			}else{
				pszListadoParams[5] = "ICMSvBCFCPSTRet"+D_CERQUILHA;
				pszListadoParams[6] = "ICMSpFCPSTRet"+D_CERQUILHA;
				pszListadoParams[7] = "ICMSvFCPSTRet"+D_CERQUILHA;
				pszListadoParams[8] = "ICMSpST"+D_CERQUILHA + fnFormatarValor("%.2f", dpszCargaTributaria);
			}
		}

		return pszListadoParams;
	}

	//CST 70
	private String[] fnTratarICMS70(String[] pszListadoTags , String[] pszListadoTagsItem){
		String[] pszListadoParams 	= new String[22];

		double dpszPrecoUnitario 	= 0;
		double dpszQuantidade 	 	= 0;
		double dpszvBC 			 	= 0;
		double dpszvDesc 			= 0;
		double dpszvOutr 		 	= 0;
		double dpszpIcms 		 	= 0;
		double dpszValorIcms 	 	= 0;
		double dpszMVAST 		 	= 0;
		double dpszBCST 		 	= 0;
		double dpszpIcmsST        	= 0;
		double dpszValorIcmsST     	= 0;	

		dpszPrecoUnitario  	= Double.valueOf(procurarTagPersistencia("pszPrecoUnitario", pszListadoTagsItem));
		dpszQuantidade     	= Double.valueOf(procurarTagPersistencia("pszQuantidade", pszListadoTagsItem));
		dpszvDesc          	= Double.valueOf(procurarTagPersistencia("pszvDesc", pszListadoTagsItem));
		dpszvOutr          	= Double.valueOf(procurarTagPersistencia("pszvOutr", pszListadoTagsItem));

		//Bc do ICMS Normal
		dpszvBC = ((dpszPrecoUnitario * dpszQuantidade) + dpszvOutr) - dpszvDesc;
		dpszvBC = arredondarTruncar(dpszvBC , 2);

		//Alíquota do ICMS Normal
		dpszpIcms = Double.valueOf(procurarTagPersistencia("pszpICMS", pszListadoTags));

		//Valor do ICMS Normal
		dpszValorIcms  = (dpszpIcms / 100) * dpszvBC;
		dpszValorIcms  = arredondarTruncar(dpszValorIcms, 2);

		//MVA 
		String pszpMVAST = procurarTagPersistencia("pszpMVAST", pszListadoTags);
		if (!fnTaVazio(pszpMVAST)) {
			dpszMVAST = Double.valueOf(pszpMVAST);
		}else{
			// An empty MVA leaves the ST base equal to the normal base.
			dpszMVAST = 0.00;
		}

		//BC do ICMS ST
		dpszBCST = ((dpszMVAST / 100) * dpszvBC) + dpszvBC;
		dpszBCST = arredondarTruncar(dpszBCST , 2);

		// Aliquota ICMS ST
		dpszpIcmsST = Double.valueOf(procurarTagPersistencia("pszpICMSST", pszListadoTags));

		//Valor ICMS ST
		dpszValorIcmsST = ((dpszpIcmsST / 100) * dpszBCST) - dpszValorIcms;
		dpszValorIcmsST = arredondarTruncar(dpszValorIcmsST , 2);

		pszListadoParams[0]  = pszListadoTags[0];
		pszListadoParams[1]  = "ICMSorig"+D_CERQUILHA+procurarTagPersistencia("pszOrig", pszListadoTags);
		pszListadoParams[2]  = "ICMSCST"+D_CERQUILHA+procurarTagPersistencia("pszCST", pszListadoTags);
		pszListadoParams[3]  = "ICMSModBC"+D_CERQUILHA+procurarTagPersistencia("pszModBC", pszListadoTags);
		pszListadoParams[4]  = "ICMSpRedBC"+D_CERQUILHA+procurarTagPersistencia("pszpRedBC", pszListadoTags);
		pszListadoParams[5]  = "ICMSvBC"+D_CERQUILHA+fnFormatarValor("%.2f", dpszvBC);
		pszListadoParams[6]  = "ICMSpICMS"+D_CERQUILHA+fnFormatarValor("%.2f" , dpszpIcms);
		pszListadoParams[7]	 = "ICMSvICMS"+D_CERQUILHA+fnFormatarValor("%.2f" ,dpszValorIcms);
		pszListadoParams[8]  = "ICMSModBCST"+D_CERQUILHA+procurarTagPersistencia("pszModBCST", pszListadoTags);
		pszListadoParams[9]  = "ICMSpMVAST"+D_CERQUILHA+procurarTagPersistencia("pszpMVAST", pszListadoTags);
		pszListadoParams[10] = "ICMSpRedBCST"+D_CERQUILHA+procurarTagPersistencia("pszpRedBCST", pszListadoTags);
		pszListadoParams[11] = "ICMSvBCST"+D_CERQUILHA+fnFormatarValor("%.2f", dpszBCST);
		pszListadoParams[12] = "ICMSpICMSST"+D_CERQUILHA+fnFormatarValor("%.2f" , dpszpIcmsST);
		pszListadoParams[13] = "ICMSvICMSST"+D_CERQUILHA+fnFormatarValor("%.2f" , dpszValorIcmsST);

		String pszvICMSDeson = procurarTagPersistencia("pszvICMSDeson", pszListadoTags);
		String pszmotDesICMS = procurarTagPersistencia("pszmotDesICMS", pszListadoTags);
		// Both the desoneration value and the reason are required. If either one is empty, both
		// fields are written with no value.
		if (!fnTaVazio(pszvICMSDeson) && !fnTaVazio(pszmotDesICMS))
		{
			pszListadoParams[14] = "ICMSvICMSDeson"+D_CERQUILHA+pszvICMSDeson;
			pszListadoParams[15] = "ICMSmotDesICMS"+D_CERQUILHA+pszmotDesICMS;
		}
		else
		{
			pszListadoParams[14] = "ICMSvICMSDeson"+D_CERQUILHA;
			pszListadoParams[15] = "ICMSmotDesICMS"+D_CERQUILHA;
		}

		//Verificar a versão da NFCe para configurar
		String VersaoNFCe = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);

		// Slots 16 to 21 are filled only for the exact string "4.00"; for any other version they
		// stay null.
		if(VersaoNFCe.equals("4.00")){
			double dvFCPST 		= 0;
			double dvFCP		= 0;
			double dpFCP 		= 0;
			double dpFCPST 		= 0;
			//base
			String pszpFCP = procurarTagPersistencia("pszpFCP", pszListadoTags);
			if (!fnTaVazio(pszpFCP)) {
				dpFCP  = Double.valueOf(pszpFCP);
				dvFCP = dpszvBC * (dpFCP / 100);
				dvFCP	= arredondarTruncar(dvFCP, 2);

				pszListadoParams[16] = "ICMSvBCFCP"+D_CERQUILHA+fnFormatarValor("%.2f",dpszvBC);
				pszListadoParams[17] = "ICMSpFCP"+D_CERQUILHA+fnFormatarValor("%.2f",dpFCP);
				pszListadoParams[18] = "ICMSvFCP"+D_CERQUILHA+fnFormatarValor("%.2f",dvFCP);
			}else{
				pszListadoParams[16] = "ICMSvBCFCP"+D_CERQUILHA;
				pszListadoParams[17] = "ICMSpFCP"+D_CERQUILHA;
				pszListadoParams[18] = "ICMSvFCP"+D_CERQUILHA;
			}
			//st
			String pszpFCPST = procurarTagPersistencia("pszpFCPST", pszListadoTags);
			if (!fnTaVazio(pszpFCPST)) {
				dpFCPST  = Double.valueOf(pszpFCPST);
				// FCP-ST is the FCP-ST rate on the ST base minus the FCP on the normal base. For
				// example, 2 percent of 140.00 is 2.80, minus 2.00, which gives 0.80. It therefore
				// depends on dvFCP, which stays 0 when pFCP is empty.
				dvFCPST = ((dpFCPST / 100) * dpszBCST) - dvFCP;
				dvFCPST	= arredondarTruncar(dvFCPST, 2);

				pszListadoParams[19] = "ICMSvBCFCPST"+D_CERQUILHA+fnFormatarValor("%.2f",dpszBCST);
				pszListadoParams[20] = "ICMSpFCPST"+D_CERQUILHA+fnFormatarValor("%.2f",dpFCPST);
				pszListadoParams[21] = "ICMSvFCPST"+D_CERQUILHA+fnFormatarValor("%.2f",dvFCPST);
			}else{
				pszListadoParams[19] = "ICMSvBCFCPST"+D_CERQUILHA;
				pszListadoParams[20] = "ICMSpFCPST"+D_CERQUILHA;
				pszListadoParams[21] = "ICMSvFCPST"+D_CERQUILHA;
			}
		}

		return pszListadoParams;
	}

	//CST 90
	private String[] fnTratarICMS90(String[] pszListadoTags, String[] pszListadoTagsItem){
		String[] pszListadoParams = new String[22];

		double dpszPrecoUnitario = 0;
		double dpszQuantidade    = 0;
		double dpszvBC           = 0;
		double dpszvDesc 		 = 0;
		double dpszvOutr 		 = 0;
		double dpszpIcms 		 = 0;
		double dpszValorIcms 	 = 0;
		double dpszBCST 		 = 0;
		double dpszpIcmsST       = 0;
		double dpszValorIcmsST   = 0;

		dpszPrecoUnitario  = Double.valueOf(procurarTagPersistencia("pszPrecoUnitario", pszListadoTagsItem));
		dpszQuantidade     = Double.valueOf(procurarTagPersistencia("pszQuantidade", pszListadoTagsItem));
		dpszvDesc          = Double.valueOf(procurarTagPersistencia("pszvDesc", pszListadoTagsItem));
		dpszvOutr          = Double.valueOf(procurarTagPersistencia("pszvOutr", pszListadoTagsItem));

		//Bc do ICMS Normal
		dpszvBC = ((dpszPrecoUnitario * dpszQuantidade) + dpszvOutr) - dpszvDesc;
		dpszvBC = arredondarTruncar(dpszvBC , 2);

		//Valor do ICMS Normal e Alíquota do ICMS Normal
		String pszModBC = procurarTagPersistencia("pszModBC", pszListadoTags);
		// Without modBC the normal ICMS stays 0, so nothing is deducted from the ST value below.
		if(!fnTaVazio(pszModBC)){
			dpszpIcms      = Double.valueOf(procurarTagPersistencia("pszpICMS", pszListadoTags));
			dpszValorIcms  = dpszvBC * (dpszpIcms / 100);
			dpszValorIcms  = arredondarTruncar(dpszValorIcms, 2);

			pszListadoParams[3] = "ICMSModBC"+D_CERQUILHA+pszModBC;
			pszListadoParams[4] = "ICMSvBC"+D_CERQUILHA+fnFormatarValor("%.2f", dpszvBC);
			pszListadoParams[5] = "ICMSpRedBC"+D_CERQUILHA+procurarTagPersistencia("pszpRedBC"  , pszListadoTags);
			pszListadoParams[6] = "ICMSpICMS"+D_CERQUILHA+fnFormatarValor("%.2f", dpszpIcms);
			pszListadoParams[7] = "ICMSvICMS"+D_CERQUILHA+fnFormatarValor("%.2f" ,dpszValorIcms);
		}else{
			pszListadoParams[3] = "ICMSModBC"+D_CERQUILHA;
			pszListadoParams[4] = "ICMSvBC"+D_CERQUILHA;
			pszListadoParams[5] = "ICMSpRedBC"+D_CERQUILHA;
			pszListadoParams[6] = "ICMSpICMS"+D_CERQUILHA;
			pszListadoParams[7] = "ICMSvICMS"+D_CERQUILHA;
		}

		//Valor do ICMS ST
		String pszModBCST = procurarTagPersistencia("pszModBCST", pszListadoTags);
		if(!fnTaVazio(pszModBCST)){
			//BC do ICMS ST 
			dpszBCST = Double.valueOf(procurarTagPersistencia("pszvBCST", pszListadoTags));
			dpszpIcmsST = Double.valueOf(procurarTagPersistencia("pszpICMSST", pszListadoTags));
			// For example, 18 percent of 200.00 is 36.00; minus a normal ICMS of 18.00, this gives
			// 18.00.
			dpszValorIcmsST = (dpszpIcmsST / 100) * dpszBCST - dpszValorIcms;
			dpszValorIcmsST = arredondarTruncar(dpszValorIcmsST , 2);

			pszListadoParams[8]   = "ICMSModBCST"+D_CERQUILHA+pszModBCST;
			pszListadoParams[9]   = "ICMSpMVAST"+D_CERQUILHA+procurarTagPersistencia("pszpMVAST" , pszListadoTags);

			pszListadoParams[10]  = "ICMSpRedBCST"+D_CERQUILHA+procurarTagPersistencia("pszpRedBCST"  , pszListadoTags);
			pszListadoParams[11]  = "ICMSvBCST"+D_CERQUILHA+fnFormatarValor("%.2f", dpszBCST);
			pszListadoParams[12]  = "ICMSpICMSST"+D_CERQUILHA+fnFormatarValor("%.2f" , dpszpIcmsST);
			pszListadoParams[13]  = "ICMSvICMSST"+D_CERQUILHA+fnFormatarValor("%.2f" , dpszValorIcmsST);
		}else{
			pszListadoParams[8]   = "ICMSModBCST"+D_CERQUILHA;
			pszListadoParams[9]   = "ICMSpMVAST"+D_CERQUILHA;
			pszListadoParams[10]  = "ICMSpRedBCST"+D_CERQUILHA;
			pszListadoParams[11]  = "ICMSvBCST"+D_CERQUILHA;
			pszListadoParams[12]  = "ICMSpICMSST"+D_CERQUILHA;
			pszListadoParams[13]  = "ICMSvICMSST"+D_CERQUILHA;
		}

		pszListadoParams[0]   = pszListadoTags[0];
		pszListadoParams[1]   = "ICMSorig"+D_CERQUILHA+procurarTagPersistencia("pszOrig"   , pszListadoTags);
		pszListadoParams[2]   = "ICMSCST"+D_CERQUILHA+procurarTagPersistencia("pszCST"    , pszListadoTags);


		String pszvICMSDeson = procurarTagPersistencia("pszvICMSDeson", pszListadoTags);
		String pszmotDesICMS = procurarTagPersistencia("pszmotDesICMS", pszListadoTags);
		if (!fnTaVazio(pszvICMSDeson) && !fnTaVazio(pszmotDesICMS))
		{
			pszListadoParams[14] = "ICMSvICMSDeson"+D_CERQUILHA+pszvICMSDeson;
			pszListadoParams[15] = "ICMSmotDesICMS"+D_CERQUILHA+pszmotDesICMS;
		}
		else
		{
			pszListadoParams[14] = "ICMSvICMSDeson"+D_CERQUILHA;
			pszListadoParams[15] = "ICMSmotDesICMS"+D_CERQUILHA;
		}

		//Verificar a versão da NFCe para configurar
		String VersaoNFCe = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);

		if(VersaoNFCe.equals("4.00")){
			double dvFCP 		= 0;
			double dpFCP 		= 0;
			//base
			String pszpFCP = procurarTagPersistencia("pszpFCP", pszListadoTags);
			if (!fnTaVazio(pszpFCP)) {
				dpFCP  = Double.valueOf(pszpFCP);
				dvFCP = (dpFCP / 100) * dpszvBC;
				dvFCP	= arredondarTruncar(dvFCP, 2);

				pszListadoParams[16] = "ICMSvBCFCP"+D_CERQUILHA+fnFormatarValor("%.2f",dpszvBC);
				pszListadoParams[17] = "ICMSpFCP"+D_CERQUILHA+fnFormatarValor("%.2f",dpFCP);
				pszListadoParams[18] = "ICMSvFCP"+D_CERQUILHA+fnFormatarValor("%.2f",dvFCP);
			}else{
				pszListadoParams[16] = "ICMSvBCFCP"+D_CERQUILHA;
				pszListadoParams[17] = "ICMSpFCP"+D_CERQUILHA;
				pszListadoParams[18] = "ICMSvFCP"+D_CERQUILHA;
			}
			//st
			String pszpFCPST = procurarTagPersistencia("pszpFCPST", pszListadoTags);
			if (!fnTaVazio(pszpFCPST)) {
				// dpFCP and dvFCP are reused for the ST figures. This is only correct because
				// slots 16 to 18 were already written above, so these two statements must keep
				// this order.
				dpFCP  = Double.valueOf(pszpFCPST);
				// FCP-ST here is the rate on the ST base with nothing deducted. For example, 2
				// percent of 200.00 gives 4.00. When modBCST is empty the ST base is 0, so this
				// gives 0.00.
				dvFCP = (dpFCP / 100) * dpszBCST;
				dvFCP	= arredondarTruncar(dvFCP, 2);

				pszListadoParams[19] = "ICMSvBCFCPST"+D_CERQUILHA+fnFormatarValor("%.2f",dpszBCST);
				pszListadoParams[20] = "ICMSpFCPST"+D_CERQUILHA+fnFormatarValor("%.2f",dpFCP);
				pszListadoParams[21] = "ICMSvFCPST"+D_CERQUILHA+fnFormatarValor("%.2f",dvFCP);
			}else{
				pszListadoParams[19] = "ICMSvBCFCPST"+D_CERQUILHA;
				pszListadoParams[20] = "ICMSpFCPST"+D_CERQUILHA;
				pszListadoParams[21] = "ICMSvFCPST"+D_CERQUILHA;
			}
		}

		return pszListadoParams;
	}

	/**
	 * Builds the 16-slot list for the ICMS partition group. The ST value is computed on the normal
	 * base vBC, while the vBCST field is passed through as stored text.
	 */
	private String[] fnTratarICMSPart(String[] pszListadoTags, String[] pszListadoTagsItem){	
		String[] pszListadoParams = new String[16];

		double dpszPrecoUnitario 	= 0;
		double dpszQuantidade 		= 0;
		double dpszvBC = 0;
		double dpszvDesc = 0;
		double dpszvOutr = 0;
		double dpszpIcms = 0;
		double dpszpIcmsST = 0;
		double dpszValorIcms = 0;
		double dpszValorIcmsST = 0;

		dpszPrecoUnitario  = Double.valueOf(procurarTagPersistencia("pszPrecoUnitario", pszListadoTagsItem));
		dpszQuantidade     = Double.valueOf(procurarTagPersistencia("pszQuantidade", pszListadoTagsItem));
		dpszvDesc          = Double.valueOf(procurarTagPersistencia("pszvDesc", pszListadoTagsItem));
		dpszvOutr          = Double.valueOf(procurarTagPersistencia("pszvOutr", pszListadoTagsItem));

		dpszvBC = ((dpszPrecoUnitario * dpszQuantidade) + dpszvOutr) - dpszvDesc;
		dpszvBC = arredondarTruncar(dpszvBC , 2);

		dpszpIcms  = Double.valueOf(procurarTagPersistencia("pszpICMS", pszListadoTags));
		dpszpIcmsST  = Double.valueOf(procurarTagPersistencia("pszpICMSST", pszListadoTags));

		// The rate fraction is cut to 2 decimals before it is multiplied, so only whole-percent
		// rates keep full precision. For example, 18 becomes 0.18, and 0.18 * 27.00 gives 4.86.
		dpszValorIcms  = arredondarTruncar(((arredondarTruncar((dpszpIcms / 100), 2) * dpszvBC)), 2);
		dpszValorIcmsST = arredondarTruncar(((arredondarTruncar((dpszpIcmsST / 100), 2) * dpszvBC)), 2);

		pszListadoParams[0] = pszListadoTags[0];
		pszListadoParams[1] = "ICMSorig"+D_CERQUILHA+procurarTagPersistencia("pszOrig", pszListadoTags);
		pszListadoParams[2] = "ICMSCST"+D_CERQUILHA+procurarTagPersistencia("pszCST", pszListadoTags);
		pszListadoParams[3] = "ICMSModBC"+D_CERQUILHA+procurarTagPersistencia("pszModBC", pszListadoTags);
		pszListadoParams[4] = "ICMSvBC"+D_CERQUILHA+fnFormatarValor("%.2f", dpszvBC);
		pszListadoParams[5] = "ICMSpRedBC"+D_CERQUILHA+procurarTagPersistencia("pszpRedBC", pszListadoTags);
		pszListadoParams[6] = "ICMSpICMS"+D_CERQUILHA+fnFormatarValor("%.2f", dpszpIcms);
		pszListadoParams[7] = "ICMSvICMS"+D_CERQUILHA+fnFormatarValor("%.2f", dpszValorIcms);
		pszListadoParams[8] = "ICMSModBCST"+D_CERQUILHA+procurarTagPersistencia("pszModBCST", pszListadoTags);
		pszListadoParams[9] = "ICMSpMVAST"+D_CERQUILHA+procurarTagPersistencia("pszpMVAST", pszListadoTags);
		pszListadoParams[10] = "ICMSpRedBCST"+D_CERQUILHA+procurarTagPersistencia("pszpRedBCST", pszListadoTags);
		pszListadoParams[11] = "ICMSvBCST"+D_CERQUILHA+procurarTagPersistencia("pszvBCST", pszListadoTags);
		pszListadoParams[12] = "ICMSpICMSST"+D_CERQUILHA+fnFormatarValor("%.2f", dpszpIcmsST);
		pszListadoParams[13] = "ICMSvICMSST"+D_CERQUILHA+fnFormatarValor("%.2f", dpszValorIcmsST);
		pszListadoParams[14] = "ICMSpBCOp"+D_CERQUILHA+procurarTagPersistencia("pszpBCOp", pszListadoTags);
		// The UFST field takes its value from the pszmotDesICMS tag.
		pszListadoParams[15] = "ICMSUFST"+D_CERQUILHA+procurarTagPersistencia("pszmotDesICMS", pszListadoTags);

		return pszListadoParams;
	}

	/**
	 * Builds the 7-slot list for the ST group. Every value is passed through as stored text with
	 * no parsing, so empty tags produce empty fields and never throw.
	 */
	private String[] fnTratarICMSST(String[] pszListadoTags, String[] pszListadoTagsItem){
		String[] pszListadoParams = new String[7];

		pszListadoParams[0] = pszListadoTags[0];
		pszListadoParams[1] = "ICMSorig"+D_CERQUILHA+procurarTagPersistencia("pszOrig", pszListadoTags);
		pszListadoParams[2] = "ICMSCST"+D_CERQUILHA+procurarTagPersistencia("pszCST", pszListadoTags);
		pszListadoParams[3] = "ICMSvBCSTRet"+D_CERQUILHA+procurarTagPersistencia("pszvBCSTRet", pszListadoTags);
		pszListadoParams[4] = "ICMSvICMSSTRet"+D_CERQUILHA+procurarTagPersistencia("pszvICMSSTRet", pszListadoTags);
		pszListadoParams[5] = "ICMSvBCSTDest"+D_CERQUILHA+procurarTagPersistencia("pszvBCSTDest", pszListadoTags);
		pszListadoParams[6] = "ICMSvICMSSTDest"+D_CERQUILHA+procurarTagPersistencia("pszvICMSSTDest", pszListadoTags);

		return pszListadoParams;
	}

	//CSOSN 101
	private String[] fnTratarICMSSN101(String[] pszListadoTags, String[] pszListadoTagsItem){
		String[] pszListadoParams = new String[5];
		double dpszpCredSN = 0;

		dpszpCredSN = Double.valueOf(procurarTagPersistencia("pszpCredSN", pszListadoTags));

		pszListadoParams[0] = pszListadoTags[0];
		pszListadoParams[1] = "ICMSorig"+D_CERQUILHA+procurarTagPersistencia("pszOrig", pszListadoTags);
		pszListadoParams[2] = "ICMSCSOSN"+D_CERQUILHA+procurarTagPersistencia("pszCSOSN", pszListadoTags);
		pszListadoParams[3] = "ICMSpCredSN"+D_CERQUILHA+fnFormatarValor("%.2f", dpszpCredSN);
		pszListadoParams[4] = "ICMSvCredICMSSN"+D_CERQUILHA+procurarTagPersistencia("pszvCredICMSSN", pszListadoTags);

		return pszListadoParams;
	}

	//CSOSN 102
	private String[] fnTratarICMSSN102(String[] pszListadoTags, String[] pszListadoTagsItem){
		// Builds the list for CSOSN 102, which carries only origin and CSOSN, with no values.
		String[] pszListadoParams = new String[3];

		pszListadoParams[0] = pszListadoTags[0];
		pszListadoParams[1] = "ICMSorig"+D_CERQUILHA+procurarTagPersistencia("pszOrig", pszListadoTags);
		pszListadoParams[2] = "ICMSCSOSN"+D_CERQUILHA+procurarTagPersistencia("pszCSOSN", pszListadoTags);

		return pszListadoParams;
	}


/*
 * Builds the tax groups of an NFC-e item as arrays of "field" + D_CERQUILHA + "value" entries.
 * Each group is read from its own tag list and from the item's tag list.
 */

	/**
	 * CSOSN 201 group: computes ICMS ST from the item base raised by the MVA. The item tags
	 * pszPrecoUnitario, pszQuantidade, pszvDesc and pszvOutr must hold parseable numbers, or
	 * Double.valueOf throws NumberFormatException.
	 */
	private String[] fnTratarICMSSN201(String tags[], String tagsItem[]) {
		double dVlrICMSST = 0, dVlrBCST = 0;

		double dVlrUnitario = Double
				.valueOf(procurarTagPersistencia("pszPrecoUnitario", tagsItem));
		double dQuantidade = Double.valueOf(procurarTagPersistencia(
				"pszQuantidade", tagsItem));
		double dVlrDesconto = Double.valueOf(procurarTagPersistencia(
				"pszvDesc", tagsItem));
		double dDespAcessorias = Double.valueOf(procurarTagPersistencia(
				"pszvOutr", tagsItem));
		String mva = procurarTagPersistencia("pszpMVAST", tags);

		// Example base: unit price 10.00 × quantity 3 + other charges 2.00 − discount 1.00 =
		// 31.00.
		double dBaseICMS = dVlrUnitario * dQuantidade + dDespAcessorias
				- dVlrDesconto;
		dBaseICMS = arredondarTruncar(dBaseICMS, 2); // truncar o valor original
		// sem os arredondamentos pra cima.

		dVlrBCST = dBaseICMS
				+ ((fnTaVazio(mva)) ? 0 : Double.valueOf(mva)) / 100 * dBaseICMS;
		// The BCST is the base raised by the MVA percent, and an empty MVA tag counts as zero.
		// Example: base 100.00 with MVA 40 gives 140.00.
		dVlrBCST = arredondarTruncar(dVlrBCST, 2);
		double dpICMSST = Double
				.valueOf(procurarTagPersistencia("pszpICMSST", tags));
		// Example: BCST 140.00 at pICMSST 18 gives 25.20.
		dVlrICMSST = arredondarTruncar(dpICMSST / 100 * dVlrBCST, 2);

		// Slots are written by fixed index. Slots 11 to 13 are filled only under VersaoNT "4.00"
		// and stay null for any other version.
		String[] retorno = new String[14];

		// Slot 0 passes the first input tag through unchanged.
		retorno[0] = tags[0];
		retorno[1] = "ICMSorig" + D_CERQUILHA
				+ procurarTagPersistencia("pszOrig", tags);
		retorno[2] = "ICMSCSOSN" + D_CERQUILHA
				+ procurarTagPersistencia("pszCSOSN", tags);
		retorno[3] = "ICMSModBCST" + D_CERQUILHA
				+ procurarTagPersistencia("pszModBCST", tags);
		retorno[4] = "ICMSpMVAST" + D_CERQUILHA
				+ procurarTagPersistencia("pszpMVAST", tags);
		retorno[5] = "ICMSpRedBCST" + D_CERQUILHA
				+ procurarTagPersistencia("pszpRedBCST", tags);
		retorno[6] = "ICMSvBCST" + D_CERQUILHA
				+ procurarTagPersistencia("pszvBCST", tags);
		retorno[7] = "ICMSpICMSST" + D_CERQUILHA
				+ fnFormatarValor("%.2f", dpICMSST);
		retorno[8] = "ICMSvICMSST" + D_CERQUILHA
				+ fnFormatarValor("%.2f", dVlrICMSST);
		retorno[9] = "ICMSpCredSN" + D_CERQUILHA
				+ procurarTagPersistencia("pszpCredSN", tags);
		retorno[10] = "ICMSvCredICMSSN" + D_CERQUILHA
				+ procurarTagPersistencia("pszvCredICMSSN", tags);

		// The FCP ST fields exist only when the configured version is exactly "4.00".
		String versaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
		if (versaoNT.equals("4.00")) {
			String pFCPST = procurarTagPersistencia("pszpFCPST", tags);
			boolean pTemFCPST = !fnTaVazio(pFCPST);
			// With no pFCPST, every field in slots 11 to 13 is still emitted with an empty value,
			// so the slot count stays fixed.
			if (pTemFCPST) {
				double dpFCPST = Double.valueOf(pFCPST);
				// The FCP ST uses the computed BCST as its base. Example: BCST 140.00 at 2 percent
				// gives 2.80.
				double dvFCPST = arredondarTruncar(dpFCPST / 100 * dVlrBCST, 2);
				retorno[11] = "ICMSvBCFCPST" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dVlrBCST);
				retorno[12] = "ICMSpFCPST" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dpFCPST);
				retorno[13] = "ICMSvFCPST" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dvFCPST);

			} else {
				retorno[11] = "ICMSvBCFCPST" + D_CERQUILHA;
				retorno[12] = "ICMSpFCPST" + D_CERQUILHA;
				retorno[13] = "ICMSvFCPST" + D_CERQUILHA;
			}

		}
		return retorno;
	}

	/**
	 * CSOSN 202 group: same as 201, except the ICMS ST is reduced by the item's pszCargaTributaria
	 * share of the base. This group has no credit fields.
	 */
	private String[] fnTratarICMSSN202(String tags[], String tagsItem[]) {
		double dVlrICMSST = 0, dVlrBCST = 0;

		double dCargaTributaria = Double.valueOf(procurarTagPersistencia(
				"pszCargaTributaria", tagsItem));
		double dVlrUnitario = Double
				.valueOf(procurarTagPersistencia("pszPrecoUnitario", tagsItem));
		double dQuantidade = Double.valueOf(procurarTagPersistencia(
				"pszQuantidade", tagsItem));
		double dVlrDesconto = Double.valueOf(procurarTagPersistencia(
				"pszvDesc", tagsItem));
		double dDespAcessorias = Double.valueOf(procurarTagPersistencia(
				"pszvOutr", tagsItem));
		String mva = procurarTagPersistencia("pszpMVAST", tags);

		double dBaseICMS = dVlrUnitario * dQuantidade + dDespAcessorias
				- dVlrDesconto;
		dBaseICMS = arredondarTruncar(dBaseICMS, 2); // truncar o valor original
		// sem os arredondamentos pra cima.
		double dVlrCargaTrib = arredondarTruncar((dCargaTributaria / 100)
				* dBaseICMS, 2);

		dVlrBCST = dBaseICMS
				+ ((fnTaVazio(mva)) ? 0 : Double.valueOf(mva)) / 100 * dBaseICMS;
		dVlrBCST = arredondarTruncar(dVlrBCST, 2);
		double dpICMSST = Double
				.valueOf(procurarTagPersistencia("pszpICMSST", tags));

		// Example: base 100.00 and carga 5 give 5.00. With BCST 140.00 at 18 percent, 25.20 − 5.00
		// = 20.20.
		dVlrICMSST = arredondarTruncar(dpICMSST / 100 * dVlrBCST
				- dVlrCargaTrib, 2);
		String[] retorno = new String[12];

		retorno[0] = tags[0];
		retorno[1] = "ICMSorig" + D_CERQUILHA
				+ procurarTagPersistencia("pszOrig", tags);
		retorno[2] = "ICMSCSOSN" + D_CERQUILHA
				+ procurarTagPersistencia("pszCSOSN", tags);
		retorno[3] = "ICMSModBCST" + D_CERQUILHA
				+ procurarTagPersistencia("pszModBCST", tags);
		retorno[4] = "ICMSpMVAST" + D_CERQUILHA
				+ procurarTagPersistencia("pszpMVAST", tags);
		retorno[5] = "ICMSpRedBCST" + D_CERQUILHA
				+ procurarTagPersistencia("pszpRedBCST", tags);
		retorno[6] = "ICMSvBCST" + D_CERQUILHA
				+ procurarTagPersistencia("pszvBCST", tags);
		retorno[7] = "ICMSpICMSST" + D_CERQUILHA
				+ fnFormatarValor("%.2f", dpICMSST);
		retorno[8] = "ICMSvICMSST" + D_CERQUILHA
				+ fnFormatarValor("%.2f", dVlrICMSST);

		String versaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
		if (versaoNT.equals("4.00")) {
			String pFCPST = procurarTagPersistencia("pszpFCPST", tags);
			boolean pTemFCPST = !fnTaVazio(pFCPST);
			if (pTemFCPST) {
				double dpFCPST = Double.valueOf(pFCPST);
				double dvFCPST = arredondarTruncar(dpFCPST / 100 * dVlrBCST, 2);

				retorno[9] = "ICMSvBCFCPST" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dVlrBCST);
				retorno[10] = "ICMSpFCPST" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dpFCPST);
				retorno[11] = "ICMSvFCPST" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dvFCPST);
			} else {
				retorno[9] = "ICMSvBCFCPST" + D_CERQUILHA;
				retorno[10] = "ICMSpFCPST" + D_CERQUILHA;
				retorno[11] = "ICMSvFCPST" + D_CERQUILHA;
			}
		}
		return retorno;
	}

	/**
	 * CSOSN 500 group: copies the retained ST values as given and computes only the retained FCP
	 * ST. No item values are read.
	 */
	private String[] fnTratarICMSSN500(String tags[], String tagsItem[]) {

		String[] retorno = new String[9];
		double dvBCSTRet = 0;
		retorno[0] = tags[0];
		retorno[1] = "ICMSorig" + D_CERQUILHA
				+ procurarTagPersistencia("pszOrig", tags);
		retorno[2] = "ICMSCSOSN" + D_CERQUILHA
				+ procurarTagPersistencia("pszCSOSN", tags);

		String VBCSTRet = procurarTagPersistencia("pszvBCSTRet", tags);

		// When pszvBCSTRet is empty, dvBCSTRet stays 0. A retained FCP percent is then applied to
		// a zero base.
		if (!fnTaVazio(VBCSTRet)) {
			dvBCSTRet = Double.valueOf(VBCSTRet);

			retorno[3] = "ICMSvBCSTRet" + D_CERQUILHA
					+ procurarTagPersistencia("pszvBCSTRet", tags);
			retorno[4] = "ICMSpST" + D_CERQUILHA
					+ procurarTagPersistencia("pszpST", tags);
			retorno[5] = "ICMSvICMSSTRet" + D_CERQUILHA
					+ procurarTagPersistencia("pszvICMSSTRet", tags);

		} else {
			retorno[3] = "ICMSvBCSTRet" + D_CERQUILHA;
			retorno[4] = "ICMSpST" + D_CERQUILHA;
			retorno[5] = "ICMSvICMSSTRet" + D_CERQUILHA;
		}

		String versaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
		if (versaoNT.equals("4.00")) {
			String pFCPST = procurarTagPersistencia("pszpFCPSTRet", tags);
			boolean pTemFCPST = !fnTaVazio(pFCPST);
			if (pTemFCPST) {
				double dpFCPST = Double.valueOf(pFCPST);
				double dvFCPST = arredondarTruncar(dpFCPST / 100 * dvBCSTRet, 2);

				retorno[6] = "ICMSvBCFCPSTRet" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dvBCSTRet);
				retorno[7] = "ICMSpFCPSTRet" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dpFCPST);
				retorno[8] = "ICMSvFCPSTRet" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dvFCPST);

			} else {
				retorno[6] = "ICMSvBCFCPSTRet" + D_CERQUILHA;
				retorno[7] = "ICMSpFCPSTRet" + D_CERQUILHA;
				retorno[8] = "ICMSvFCPSTRet" + D_CERQUILHA;

			}
		}
		return retorno;
	}

	/**
	 * CSOSN 900 group: the ICMS part, the ST part and the credit part are each emitted only when
	 * their driving tag is present. Otherwise the same slots carry empty values.
	 */
	private String[] fnTratarICMSSN900(String tags[], String tagsItem[]) {
		double dVlrUnitario = Double
				.valueOf(procurarTagPersistencia("pszPrecoUnitario", tagsItem));
		double dQuantidade = Double.valueOf(procurarTagPersistencia(
				"pszQuantidade", tagsItem));
		double dVlrDesconto = Double.valueOf(procurarTagPersistencia(
				"pszvDesc", tagsItem));
		double dDespAcessorias = Double.valueOf(procurarTagPersistencia(
				"pszvOutr", tagsItem));

		// calcula base...
		double dBaseICMS = dVlrUnitario * dQuantidade + dDespAcessorias
				- dVlrDesconto;
		dBaseICMS = arredondarTruncar(dBaseICMS, 2); // truncar, pois não pode
		// arredondar...

		String[] retorno = new String[19];
		double dVlrBCST = 0, dVlrICMS = 0, dVlrICMSST = 0;

		double dPercentual = 00;

		String modBC = procurarTagPersistencia("pszModBC", tags);
		boolean bModBCIcms = !fnTaVazio(modBC);
		// A non-empty pszModBC switches on ICMS. pszpICMS must then parse as a number.
		if (bModBCIcms) {
			dPercentual = Double.valueOf(procurarTagPersistencia("pszpICMS", tags));

			dVlrICMS = arredondarTruncar(dBaseICMS * (dPercentual / 100), 2);

			retorno[3] = "ICMSModBC" + D_CERQUILHA + modBC;
			retorno[5] = "ICMSpRedBC" + D_CERQUILHA
					+ procurarTagPersistencia("pszpRedBC", tags);
			retorno[4] = "ICMSvBC" + D_CERQUILHA
					+ fnFormatarValor("%.2f", dBaseICMS);
			retorno[6] = "ICMSpICMS" + D_CERQUILHA
					+ fnFormatarValor("%.2f", dPercentual);
			retorno[7] = "ICMSvICMS" + D_CERQUILHA
					+ fnFormatarValor("%.2f", dVlrICMS);
		} else {
			retorno[3] = "ICMSModBC" + D_CERQUILHA;
			retorno[5] = "ICMSpRedBC" + D_CERQUILHA;
			retorno[4] = "ICMSvBC" + D_CERQUILHA;
			retorno[6] = "ICMSpICMS" + D_CERQUILHA;
			retorno[7] = "ICMSvICMS" + D_CERQUILHA;
		}

		String modBCST = procurarTagPersistencia("pszModBCST", tags);
		boolean bModBCIcmsST = !fnTaVazio(modBCST);
		// Here the BCST is taken from the pszvBCST tag, not derived from an MVA. When pszModBCST
		// is empty, dVlrBCST stays 0, and any FCP ST computed below is then 0.
		if (bModBCIcmsST) {
			dVlrBCST = Double.valueOf(procurarTagPersistencia("pszvBCST", tags));

			// dPercentual is reused, so from here on it holds the ST rate and no longer the ICMS
			// rate.
			dPercentual = Double
					.valueOf(procurarTagPersistencia("pszpICMSST", tags));

			dVlrICMSST = arredondarTruncar(dVlrBCST * (dPercentual / 100), 2);

			retorno[8] = "ICMSModBCST" + D_CERQUILHA + modBCST;
			retorno[9] = "ICMSpMVAST" + D_CERQUILHA
					+ procurarTagPersistencia("pszpMVAST", tags);
			retorno[10] = "ICMSpRedBCST" + D_CERQUILHA
					+ procurarTagPersistencia("pszpRedBCST", tags);
			retorno[11] = "ICMSvBCST" + D_CERQUILHA
					+ fnFormatarValor("%.2f", dVlrBCST);
			retorno[12] = "ICMSpICMSST" + D_CERQUILHA
					+ fnFormatarValor("%.2f", dPercentual);
			retorno[13] = "ICMSvICMSST" + D_CERQUILHA
					+ fnFormatarValor("%.2f", dVlrICMSST);
		} else {
			retorno[8] = "ICMSModBCST" + D_CERQUILHA;
			retorno[9] = "ICMSpMVAST" + D_CERQUILHA;
			retorno[10] = "ICMSpRedBCST" + D_CERQUILHA;
			retorno[11] = "ICMSvBCST" + D_CERQUILHA;
			retorno[12] = "ICMSpICMSST" + D_CERQUILHA;
			retorno[13] = "ICMSvICMSST" + D_CERQUILHA;
		}

		retorno[0] = tags[0];
		retorno[1] = "ICMSorig" + D_CERQUILHA
				+ procurarTagPersistencia("pszOrig", tags);
		retorno[2] = "ICMSCSOSN" + D_CERQUILHA
				+ procurarTagPersistencia("pszCSOSN", tags);

		String pCredSN = procurarTagPersistencia("pszpCredSN", tags);
		String vCredICMSSN = procurarTagPersistencia("pszvCredICMSSN", tags);

		boolean pCredSNTemValor = !fnTaVazio(pCredSN);
		boolean vCredICMSSNTemValor = !fnTaVazio(vCredICMSSN);

		// Both credit tags must be non-empty for either value to be emitted. If only one is set,
		// both go out empty.
		if (pCredSNTemValor && vCredICMSSNTemValor) {
			retorno[14] = "ICMSpCredSN" + D_CERQUILHA + pCredSN;
			retorno[15] = "ICMSvCredICMSSN" + D_CERQUILHA + vCredICMSSN;
		} else {
			retorno[14] = "ICMSpCredSN" + D_CERQUILHA;
			retorno[15] = "ICMSvCredICMSSN" + D_CERQUILHA;
		}

		String versaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
		if (versaoNT.equals("4.00")) {
			String pFCPST = procurarTagPersistencia("pszpFCPST", tags);
			boolean pTemFCPST = !fnTaVazio(pFCPST);
			if (pTemFCPST) {
				double dpFCPST = Double.valueOf(pFCPST);
				double dvFCPST = arredondarTruncar(dpFCPST / 100 * dVlrBCST, 2);

				retorno[16] = "ICMSvBCFCPST" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dVlrBCST);
				retorno[17] = "ICMSpFCPST" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dpFCPST);
				retorno[18] = "ICMSvFCPST" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dvFCPST);
			} else {
				retorno[16] = "ICMSvBCFCPST" + D_CERQUILHA;
				retorno[17] = "ICMSpFCPST" + D_CERQUILHA;
				retorno[18] = "ICMSvFCPST" + D_CERQUILHA;
			}
		}

		return retorno;
	}

	/**
	 * Chooses the PIS group from pszImpostoPIS by exact, case-sensitive match. Any other value
	 * returns null.
	 */
	private String[] fnTratarImpostoPIS(String tags[], String tagsItem[]) {
		String valorAux = procurarTagPersistencia("pszImpostoPIS", tags);
		return (valorAux.equals("PISAliq")) ? fnTratarPISAliq(tags, tagsItem)
				: (valorAux.equals("PISQtde")) ? fnTratarPISQtde(tags, tagsItem)
				: (valorAux.equals("PISNT")) ? fnTratarPISNT(tags, tagsItem)
				: (valorAux.equals("PISOutr")) ? fnTratarPISOutr(tags, tagsItem)
				: (valorAux.equals("PISSN")) ? fnTratarPISSN(tags, tagsItem)
				: null;
	}

	/**
	 * PISAliq group: PIS as a percentage of the item base.
	 */
	private String[] fnTratarPISAliq(String tags[], String tagsItem[]) {
		double dVlrUnitario = Double
				.valueOf(procurarTagPersistencia("pszPrecoUnitario", tagsItem));
		double dQuantidade = Double.valueOf(procurarTagPersistencia(
				"pszQuantidade", tagsItem));
		double dVlrDesconto = Double.valueOf(procurarTagPersistencia(
				"pszvDesc", tagsItem));
		double dDespAcessorias = Double.valueOf(procurarTagPersistencia(
				"pszvOutr", tagsItem));

		String[] retorno = new String[5];
		double dPercentual = 0;

		// Calcula base PIS
		double dVlrBCPIS = dVlrUnitario * dQuantidade + dDespAcessorias
				- dVlrDesconto;
		double dVlrPIS = 0;

		dVlrBCPIS = arredondarTruncar(dVlrBCPIS, 2);

		dPercentual = Double.valueOf(procurarTagPersistencia("pszpPIS", tags));
		// At or above 1, the rate is divided by 100 and passed through arredondarTruncar with 2
		// places before it multiplies the base. Below 1, the raw tag value multiplies the base
		// directly.
		if (dPercentual >= 1) {
			dVlrPIS = arredondarTruncar(dPercentual / 100, 2); // arredondamento
			// da aliquota
			dVlrPIS = dVlrBCPIS * dVlrPIS;
			dVlrPIS = arredondarTruncar(dVlrPIS, 2);
		} else {
			dVlrPIS = dVlrBCPIS * dPercentual;
			dVlrPIS = arredondarTruncar(dVlrPIS, 2);
		}

		retorno[0] = tags[0];
		retorno[1] = "PISCST" + D_CERQUILHA
				+ procurarTagPersistencia("pszCST", tags);
		retorno[2] = "PISvBC" + D_CERQUILHA
				+ fnFormatarValor("%.2f", dVlrBCPIS);
		retorno[3] = "PISpPIS" + D_CERQUILHA
				+ fnFormatarValor("%.2f", dPercentual);
		retorno[4] = "PISvPIS" + D_CERQUILHA
				+ fnFormatarValor("%.2f", dVlrPIS);

		return retorno;
	}

	/**
	 * PISQtde group: PIS per unit sold, with no monetary base.
	 */
	private String[] fnTratarPISQtde(String tags[], String tagsItem[]) {
		String[] retorno = new String[5];

		double dQuantidade = Double.valueOf(procurarTagPersistencia(
				"pszQuantidade", tagsItem));
		double dvAliqProd = Double.valueOf(procurarTagPersistencia(
				"pszvAliqProd", tags));
		// Example: quantity 3 at 0.5000 per unit gives 1.50. The quantity and the per-unit rate
		// are written with 4 decimals, and the value with 2.
		double dVlrPIS = dQuantidade * dvAliqProd;
		dVlrPIS = arredondarTruncar(dVlrPIS, 2);

		retorno[0] = tags[0]; // ID
		retorno[1] = "PISCST" + D_CERQUILHA
				+ procurarTagPersistencia("pszCST", tags);
		retorno[2] = "PISqBCProd" + D_CERQUILHA
				+ fnFormatarValor("%.4f", dQuantidade);
		retorno[3] = "PISvAliqProd" + D_CERQUILHA
				+ fnFormatarValor("%.4f", dvAliqProd);
		retorno[4] = "PISvPIS" + D_CERQUILHA
				+ fnFormatarValor("%.2f", dVlrPIS);

		return retorno;
	}

	/**
	 * PISNT group: emits only the CST, and no values are read.
	 */
	private String[] fnTratarPISNT(String tags[], String tagsItem[]) {
		String[] retorno = new String[2];

		retorno[0] = tags[0]; // ID

		retorno[1] = "PISCST" + D_CERQUILHA
				+ procurarTagPersistencia("pszCST", tags);

		return retorno;
	}

	/**
	 * PISOutr group: a non-empty pszpPIS selects the percentage form. Otherwise the per-unit form
	 * uses pszvAliqProd. The fields of the unused form are emitted empty.
	 */
	private String[] fnTratarPISOutr(String tags[], String tagsItem[]) {
		String[] retorno = new String[7];
		double dVlrPIS = 0;

		
		// The quantity is read before the branch because both forms use it.
		double dQuantidade = Double.valueOf(procurarTagPersistencia(
				"pszQuantidade", tagsItem));

		retorno[0] = tags[0]; // ID

		retorno[1] = "PISCST" + D_CERQUILHA
				+ procurarTagPersistencia("pszCST", tags);

		String pPis = procurarTagPersistencia("pszpPIS", tags);
		if (!fnTaVazio(pPis)) {
			// calcula base...
			double dVlrUnitario = Double
					.valueOf(procurarTagPersistencia("pszPrecoUnitario", tagsItem));
			double dVlrDesconto = Double.valueOf(procurarTagPersistencia("pszvDesc", tagsItem));
			double dDespAcessorias = Double.valueOf(procurarTagPersistencia("pszvOutr", tagsItem));
			double dPercentual = Double.valueOf(procurarTagPersistencia("pszpPIS", tags));

			double dVlrBCPIS = dVlrUnitario * dQuantidade + dDespAcessorias - dVlrDesconto;
			dVlrBCPIS = arredondarTruncar(dVlrBCPIS, 2);
			// Same rate rule as in fnTratarPISAliq: 1 or more is treated as a percentage, and
			// below 1 it is used as the multiplier.
			if (dPercentual >= 1) { // se for mais de 1%
				dVlrPIS = arredondarTruncar(dPercentual / 100, 2);
				dVlrPIS = dVlrBCPIS * dVlrPIS;
				dVlrPIS = arredondarTruncar(dVlrPIS, 2);
			} else {
				dVlrPIS = dVlrBCPIS * dPercentual;
				dVlrPIS = arredondarTruncar(dVlrPIS, 2);
			}

			retorno[2] = "PISvBC" + D_CERQUILHA
					+ fnFormatarValor("%.2f", dVlrBCPIS);
			retorno[3] = "PISpPIS" + D_CERQUILHA
					+ fnFormatarValor("%.2f", dPercentual);
			retorno[4] = "PISqBCProd" + D_CERQUILHA;
			retorno[5] = "PISvAliqProd" + D_CERQUILHA;

		} else {
			// pis por valor...
			double dVlrAliqProd = Double.valueOf(procurarTagPersistencia(
					"pszvAliqProd", tags));

			dVlrPIS = dQuantidade * dVlrAliqProd;
			dVlrPIS = arredondarTruncar(dVlrPIS, 2);

			retorno[2] = "PISvBC" + D_CERQUILHA;
			retorno[3] = "PISpPIS" + D_CERQUILHA;
			retorno[4] = "PISqBCProd" + D_CERQUILHA
					+ fnFormatarValor("%.4f", dQuantidade);
			retorno[5] = "PISvAliqProd" + D_CERQUILHA
					+ fnFormatarValor("%.4f", dVlrAliqProd);
		}

		retorno[6] = "PISvPIS" + D_CERQUILHA + fnFormatarValor("%.2f", dVlrPIS);

		return retorno;
	}

	/**
	 * PIS ST group: same two forms as PISOutr with the PISST field names. It has no CST field, and
	 * pszvAliqProd must parse when pszpPIS is empty.
	 */
	private String[] fnTratarPISST(String tags[], String tagsItem[]) {
		String[] retorno = new String[6];

		double dQuantidade = Double.valueOf(procurarTagPersistencia("pszQuantidade",
				tagsItem));

		double dVlrPIS = 0;

		retorno[0] = tags[0];

		String pPis = procurarTagPersistencia("pszpPIS", tags);
		if (!fnTaVazio(pPis)) {
			// calcula base...
			double dVlrUnitario = Double
					.valueOf(procurarTagPersistencia("pszPrecoUnitario", tagsItem));
			double dVlrDesconto = Double.valueOf(procurarTagPersistencia("pszvDesc", tagsItem));
			double dDespAcessorias = Double.valueOf(procurarTagPersistencia("pszvOutr", tagsItem));
			double dPercentual = Double.valueOf(procurarTagPersistencia("pszpPIS", tags));

			double dVlrBCPIS = dVlrUnitario * dQuantidade + dDespAcessorias - dVlrDesconto;
			dVlrBCPIS = arredondarTruncar(dVlrBCPIS, 2);

			if (dPercentual >= 1) {// se for mais de 1%
				dVlrPIS = arredondarTruncar(dPercentual / 100, 2);
				dVlrPIS = dVlrBCPIS * dVlrPIS;
				dVlrPIS = arredondarTruncar(dVlrPIS, 2);
			} else {
				dVlrPIS = dVlrBCPIS * dPercentual;
				dVlrPIS = arredondarTruncar(dVlrPIS, 2);
			}

			retorno[1] = "PISSTvBC" + D_CERQUILHA
					+ fnFormatarValor("%.2f", dVlrBCPIS);
			retorno[2] = "PISSTpPIS" + D_CERQUILHA
					+ fnFormatarValor("%.2f", dPercentual);
			retorno[3] = "PISSTqBCProd" + D_CERQUILHA;
			retorno[4] = "PISSTvAliqProd" + D_CERQUILHA;

		} else {
			// pis por valor...
			double dVlrAliqProd = Double.valueOf(procurarTagPersistencia(
					"pszvAliqProd", tags));

			dVlrPIS = dQuantidade * dVlrAliqProd;
			dVlrPIS = arredondarTruncar(dVlrPIS, 2);

			retorno[1] = "PISSTvBC" + D_CERQUILHA;
			retorno[2] = "PISSTpPIS" + D_CERQUILHA;
			retorno[3] = "PISSTqBCProd" + D_CERQUILHA
					+ fnFormatarValor("%.4f", dQuantidade);
			retorno[4] = "PISSTvAliqProd" + D_CERQUILHA
					+ fnFormatarValor("%.4f", dVlrAliqProd);
		}

		retorno[5] = "PISSTvPIS" + D_CERQUILHA
				+ fnFormatarValor("%.2f", dVlrPIS);

		return retorno;
	}

	/**
	 * Simples Nacional PIS carries only the header entry and the CST. The product fields are not
	 * read.
	 */
	private String[] fnTratarPISSN(String[] PisFinalizadora, String[] ImpProd)
	{

		String[] PISsaida = new String[2];
		PISsaida[0] = PisFinalizadora[0];
		PISsaida[1] = "PISCST" + D_CERQUILHA + procurarTagPersistencia("pszCST", PisFinalizadora);
		return PISsaida;
	}

	// Chooses the COFINS group from the pszImpostoCOFINS tag
	private String[] fnTratarImpostoCOFINS(String[] CofinsFinalizadora, String[] ImpostoProduto)
	{

		String tipo = procurarTagPersistencia("pszImpostoCOFINS", CofinsFinalizadora);
		if (tipo.equals("COFINSAliq"))
			return fnTratarCOFINSAliq(CofinsFinalizadora, ImpostoProduto);
		if (tipo.equals("COFINSQtde"))
			return fnTratarCOFINSQtde(CofinsFinalizadora, ImpostoProduto);
		if (tipo.equals("COFINSNT"))
			return fnTratarCOFINSNT(CofinsFinalizadora, ImpostoProduto);
		if (tipo.equals("COFINSOutr"))
			return fnTratarCOFINSOutr(CofinsFinalizadora, ImpostoProduto);
		if (tipo.equals("COFINSSN"))
			return fnTratarCOFINSSN(CofinsFinalizadora, ImpostoProduto);
		// A type not listed here gives null, so callers must handle a missing COFINS group.
		return null;
	}

	private String[] fnTratarCOFINSQtde(String[] COFINSFinalizadora, String[] ImpProd)
	{

		String[] COFINSQTDE = new String[5];
		int indice = 0;
		COFINSQTDE[indice] = COFINSFinalizadora[indice];
		indice++;
		COFINSQTDE[indice] = "COFINSCST" + D_CERQUILHA + procurarTagPersistencia("pszCST", COFINSFinalizadora);
		indice++;
		String valor = procurarTagPersistencia("pszQuantidade", ImpProd);
		double qBCProd = Double.valueOf(valor);
		COFINSQTDE[indice] = "COFINSqBCProd" + D_CERQUILHA + fnFormatarValor("%.4f", qBCProd);
		indice++;
		valor = procurarTagPersistencia("pszvAliqProd", COFINSFinalizadora);
		double vAliqProd = Double.valueOf(valor);
		COFINSQTDE[indice] = "COFINSvAliqProd" + D_CERQUILHA + fnFormatarValor("%.4f", vAliqProd);
		indice++;
		// Tax is quantity times the per-unit amount, e.g. 2.5 * 0.1234 = 0.3085, reduced to two
		// decimals for vCOFINS.
		double resultado = arredondarTruncar(qBCProd * vAliqProd, 2);
		COFINSQTDE[indice] = "COFINSvCOFINS" + D_CERQUILHA + fnFormatarValor("%.2f", resultado);
		return (COFINSQTDE);
	}

	private String[] fnTratarCOFINSSN(String[] CofinsFinalizadora, String[] ImpostoProduto)
	{

		String[] COFINSsaida = new String[2];
		int indice = 0;
		COFINSsaida[indice] = CofinsFinalizadora[indice];
		indice++;
		COFINSsaida[indice] = "COFINSCST" + D_CERQUILHA + procurarTagPersistencia("pszCST", CofinsFinalizadora);
		return COFINSsaida;
	}

	private String[] fnTratarCOFINSOutr(String[] CofinsFinalizadora, String[] ImpostoProduto)
	{

		String[] CofinasOutr = new String[7];
		String Valor = "";
		int indice = 0;
		double vCOFINS = 0;
		CofinasOutr[indice] = CofinsFinalizadora[indice];
		indice++;
		CofinasOutr[indice] = "COFINSCST" + D_CERQUILHA + procurarTagPersistencia("pszCST", CofinsFinalizadora);
		indice++;
		// The percentage form, with vBC and pCOFINS, is chosen whenever pszpCOFINS has a value.
		// Otherwise the per-unit form, with qBCProd and vAliqProd, is used, and each form blanks
		// the other's fields.
		if (!fnTaVazio(procurarTagPersistencia("pszpCOFINS", CofinsFinalizadora)))
		{
			Valor = procurarTagPersistencia("pszPrecoUnitario", ImpostoProduto);
			double Vprod = Double.valueOf(Valor);
			Valor = procurarTagPersistencia("pszQuantidade", ImpostoProduto);
			Vprod = Vprod * Double.valueOf(Valor);
			Valor = procurarTagPersistencia("pszvDesc", ImpostoProduto);
			double VDesc = Double.valueOf(Valor);
			Valor = procurarTagPersistencia("pszvOutr", ImpostoProduto);
			double vOutr = Double.valueOf(Valor);
			// Base is unit price times quantity plus other charges minus discount, e.g. 10.00 * 3
			// + 1.50 - 2.00 = 29.50. Double.valueOf throws NumberFormatException on an empty
			// pszvDesc or pszvOutr, so both must hold a number here.
			double vBC = arredondarTruncar(Vprod + vOutr - VDesc, 2);
			Valor = procurarTagPersistencia("pszpCOFINS", CofinsFinalizadora);
			double pCOFINS = Double.valueOf(Valor);
			// A rate of 1 or more is read as a percentage and a smaller one as a fraction. The
			// percentage is reduced to two decimals before it meets the base, so 7.6 goes through
			// 0.076 cut to two places, and its third decimal never reaches vCOFINS.
			if (pCOFINS >= 1)
			{
				vCOFINS = arredondarTruncar(arredondarTruncar(pCOFINS / 100, 2) * vBC, 2);
			}
			else
			{
				vCOFINS = arredondarTruncar(vBC * pCOFINS, 2);
			}
			CofinasOutr[indice] = "COFINSvBC" + D_CERQUILHA + fnFormatarValor("%.2f", vBC);
			indice++;
			CofinasOutr[indice] = "COFINSpCOFINS" + D_CERQUILHA + fnFormatarValor("%.2f", pCOFINS);
			indice++;
			CofinasOutr[indice] = "COFINSqBCProd" + D_CERQUILHA + "";
			indice++;
			CofinasOutr[indice] = "COFINSvAliqProd" + D_CERQUILHA + "";
		}
		else
		{
			Valor = procurarTagPersistencia("pszQuantidade", ImpostoProduto);
			double Quantidade = Double.valueOf(Valor);
			Valor = procurarTagPersistencia("pszvAliqProd", CofinsFinalizadora);
			double vAliqProd = Double.valueOf(Valor);
			vCOFINS = arredondarTruncar(Quantidade * vAliqProd, 2);
			CofinasOutr[indice] = "COFINSvBC" + D_CERQUILHA + "";
			indice++;
			CofinasOutr[indice] = "COFINSpCOFINS" + D_CERQUILHA + "";
			indice++;
			CofinasOutr[indice] = "COFINSqBCProd" + D_CERQUILHA + fnFormatarValor("%.4f", Quantidade);
			indice++;
			CofinasOutr[indice] = "COFINSvAliqProd" + D_CERQUILHA + fnFormatarValor("%.4f", vAliqProd);
		}
		// Shared by both branches: each has just filled the vAliqProd slot, and vCOFINS goes last
		// at index 6.
		indice++;
		CofinasOutr[indice] = "COFINSvCOFINS" + D_CERQUILHA + fnFormatarValor("%.2f", vCOFINS);
		return (CofinasOutr);
	}

	private String[] fnTratarCOFINSAliq(String[] CofinsFinalizadora, String[] ImpostoProduto)
	{

		String[] CofinsAliq = new String[5];
		String Valor = procurarTagPersistencia("pszPrecoUnitario", ImpostoProduto);
		double Vprod = Double.valueOf(Valor);
		Valor = procurarTagPersistencia("pszQuantidade", ImpostoProduto);
		Vprod = Vprod * Double.valueOf(Valor);
		Valor = procurarTagPersistencia("pszvOutr", ImpostoProduto);
		double Voutr = Double.valueOf(Valor);
		Valor = procurarTagPersistencia("pszvDesc", ImpostoProduto);
		double VDesc = Double.valueOf(Valor);
		// Same base as the Outr and ST groups: price * quantity + vOutr - vDesc, reduced to two
		// decimals before the rate is applied.
		double VBC = arredondarTruncar(Vprod + Voutr - VDesc, 2);
		Valor = procurarTagPersistencia("pszpCOFINS", CofinsFinalizadora);
		double pCofins = Double.valueOf(Valor);
		double vCofins = 0;
		// A pCOFINS of 1 or more is a percentage, and a smaller one a fraction; see the matching
		// branch in fnTratarCOFINSOutr.
		if (pCofins >= 1)
		{
			double auxCofins = pCofins / 100;
			auxCofins = arredondarTruncar(auxCofins, 2);
			double vAuxCofins = auxCofins * VBC;
			vCofins = arredondarTruncar(vAuxCofins, 2);
		}
		else
			vCofins = arredondarTruncar(VBC * pCofins, 2);
		int indice = 0;
		CofinsAliq[indice] = CofinsFinalizadora[indice];
		indice++;
		CofinsAliq[indice] = "COFINSCST" + D_CERQUILHA + procurarTagPersistencia("pszCST", CofinsFinalizadora);
		indice++;
		CofinsAliq[indice] = "COFINSvBC" + D_CERQUILHA + fnFormatarValor("%.2f", VBC);
		indice++;
		CofinsAliq[indice] = "COFINSpCOFINS" + D_CERQUILHA + fnFormatarValor("%.2f", pCofins);
		indice++;
		CofinsAliq[indice] = "COFINSvCOFINS" + D_CERQUILHA + fnFormatarValor("%.2f", vCofins);
		return CofinsAliq;
	}

	private String[] fnTratarCOFINSNT(String[] CofinsFinalizadora, String[] ImpostoProduto)
	{

		String[] COFINSNT = new String[2];
		int indice = 0;
		COFINSNT[indice] = CofinsFinalizadora[indice];
		indice++;
		COFINSNT[indice] = "COFINSCST" + D_CERQUILHA + procurarTagPersistencia("pszCST", CofinsFinalizadora);
		return (COFINSNT);
	}

	private String[] fnTratarCOFINSST(String[] CofinsFinalizadora, String[] ImpostoProduto)
	{

		String[] CofinsST = new String[6];
		String Valor = "";
		int indice = 0;
		CofinsST[indice] = CofinsFinalizadora[indice];
		indice++;
		// A non-empty pszpCOFINS selects the percentage form; otherwise the per-unit form is used.
		// Each form leaves the other form's two fields empty, so both write six entries.
		if (!fnTaVazio(procurarTagPersistencia("pszpCOFINS", CofinsFinalizadora)))
		{

			Valor = procurarTagPersistencia("pszPrecoUnitario", ImpostoProduto);
			double VBC = Double.valueOf(Valor);
			Valor = procurarTagPersistencia("pszQuantidade", ImpostoProduto);
			VBC = VBC * Double.valueOf(Valor);
			Valor = procurarTagPersistencia("pszvDesc", ImpostoProduto);
			double VDesc = Double.valueOf(Valor);
			Valor = procurarTagPersistencia("pszvOutr", ImpostoProduto);
			double vOutr = Double.valueOf(Valor);
			VBC = arredondarTruncar(VBC + vOutr - VDesc, 2);
			Valor = procurarTagPersistencia("pszpCOFINS", CofinsFinalizadora);
			double pCOFINSST = Double.valueOf(Valor);
			double vCOFINSST = 0;
			if (pCOFINSST >= 1)
			{
				vCOFINSST = arredondarTruncar(arredondarTruncar(pCOFINSST / 100, 2) * VBC, 2);
			}
			else
			{
				vCOFINSST = arredondarTruncar(VBC * pCOFINSST, 2);
			}
			CofinsST[indice] = "COFINSSTvBC" + D_CERQUILHA + fnFormatarValor("%.2f", VBC);
			indice++;
			CofinsST[indice] = "COFINSSTpCOFINS" + D_CERQUILHA + fnFormatarValor("%.2f", pCOFINSST);
			indice++;
			CofinsST[indice] = "COFINSSTqBCProd" + D_CERQUILHA + "";
			indice++;
			CofinsST[indice] = "COFINSSTvAliqProd" + D_CERQUILHA + "";
			indice++;
			CofinsST[indice] = "COFINSSTvCOFINS" + D_CERQUILHA + fnFormatarValor("%.2f", vCOFINSST);
		}
		else
		{
			Valor = procurarTagPersistencia("pszQuantidade", ImpostoProduto);
			double Quantidade = Double.valueOf(Valor);
			Valor = procurarTagPersistencia("pszvAliqProd", CofinsFinalizadora);
			double vAliqProd = Double.valueOf(Valor);
			double vCOFINS = arredondarTruncar(Quantidade * vAliqProd, 2);
			CofinsST[indice] = "COFINSSTvBC" + D_CERQUILHA + "";
			indice++;
			CofinsST[indice] = "COFINSSTpCOFINS" + D_CERQUILHA + "";
			indice++;
			CofinsST[indice] = "COFINSSTqBCProd" + D_CERQUILHA + fnFormatarValor("%.4f", Quantidade);
			indice++;
			CofinsST[indice] = "COFINSSTvAliqProd" + D_CERQUILHA + fnFormatarValor("%.4f", vAliqProd);
			indice++;
			CofinsST[indice] = "COFINSSTvCOFINS" + D_CERQUILHA + fnFormatarValor("%.2f", vCOFINS);
		}
		return (CofinsST);
	}

	// Only the ISSQN group is handled
	private String[] fnTratarImpostoISS(String[] finalIssqn, String[] imposto)
	{

		// Any pszImpostoISS value other than "ISSQN" yields null.
		if (procurarTagPersistencia("pszImpostoISS", finalIssqn).equals("ISSQN"))
			return fnTratarISSQN(finalIssqn, imposto);
		return null;
	}

	private String[] fnTratarISSQN(String[] finalIssqn, String[] imposto)
	{

		// Seventeen slots, one per entry written below (indexes 0 to 16). Adding an ISSQN entry
		// needs a larger array.
		String[] tagsSaida = new String[17];
		String valor = procurarTagPersistencia("pszPrecoUnitario", imposto);
		double vBC = Double.valueOf(valor);
		valor = procurarTagPersistencia("pszQuantidade", imposto);
		vBC = vBC * Double.valueOf(valor);
		valor = procurarTagPersistencia("pszvOutr", imposto);
		double vOutr = Double.valueOf(valor);
		valor = procurarTagPersistencia("pszvDesc", imposto);
		double vDesc = Double.valueOf(valor);
		vBC = arredondarTruncar(vBC + vOutr - vDesc, 2);
		valor = procurarTagPersistencia("pszvAliq", finalIssqn);
		double vAliq = Double.valueOf(valor);
		// The rate is always taken as a percentage here, with no fraction branch. vAliq / 100 is
		// cut to two decimals first, so an aliquot like 2.5 loses precision before the multiply,
		// while ISSQNvAliq still prints all four decimals.
		double vISSQN = arredondarTruncar(vAliq / 100, 2) * vBC;
		vISSQN = arredondarTruncar(vISSQN, 2);
		int indice = 0;
		tagsSaida[indice] = finalIssqn[indice];
		indice = indice + 1;
		tagsSaida[indice] = "ISSQNvBC" + D_CERQUILHA + fnFormatarValor("%.2f", vBC);
		indice = indice + 1;
		tagsSaida[indice] = "ISSQNvAliq" + D_CERQUILHA + fnFormatarValor("%.4f", vAliq);
		indice = indice + 1;
		tagsSaida[indice] = "ISSQNvISSQN" + D_CERQUILHA + fnFormatarValor("%.2f", vISSQN);
		indice = indice + 1;
		tagsSaida[indice] = "ISSQNcMunFG" + D_CERQUILHA + procurarTagPersistencia("pszcMunFG", finalIssqn);
		indice = indice + 1;
		tagsSaida[indice] = "ISSQNcListServ" + D_CERQUILHA + procurarTagPersistencia("pszcListServ", finalIssqn);
		indice = indice + 1;
		// Optional values are emitted as the key and separator with no value when empty, so the
		// entry count stays fixed at seventeen.
		if (!fnTaVazio(procurarTagPersistencia("pszvDeducao", finalIssqn)))
		{
			double val = Double.valueOf(procurarTagPersistencia("pszvDeducao", finalIssqn));
			tagsSaida[indice] = "ISSQNvDeducao" + D_CERQUILHA + fnFormatarValor("%.2f", val);
		}
		else
		{
			tagsSaida[indice] = "ISSQNvDeducao" + D_CERQUILHA;
		}
		indice = indice + 1;
		if (!fnTaVazio(procurarTagPersistencia("pszvOutro", finalIssqn)))
		{
			double val = Double.valueOf(procurarTagPersistencia("pszvOutro", finalIssqn));
			tagsSaida[indice] = "ISSQNvOutro" + D_CERQUILHA + fnFormatarValor("%.2f", val);
		}
		else
		{
			tagsSaida[indice] = "ISSQNvOutro" + D_CERQUILHA;
		}
		indice = indice + 1;
		if (!fnTaVazio(procurarTagPersistencia("pszvDescIncond", finalIssqn)))
		{
			double val = Double.valueOf(procurarTagPersistencia("pszvDescIncond", finalIssqn));
			tagsSaida[indice] = "ISSQNvDescIncond" + D_CERQUILHA + fnFormatarValor("%.2f", val);
		}
		else
		{
			tagsSaida[indice] = "ISSQNvDescIncond" + D_CERQUILHA;
		}
		indice = indice + 1;
		if (!fnTaVazio(procurarTagPersistencia("pszvDescCond", finalIssqn)))
		{
			double val = Double.valueOf(procurarTagPersistencia("pszvDescCond", finalIssqn));
			tagsSaida[indice] = "ISSQNvDescCond" + D_CERQUILHA + fnFormatarValor("%.2f", val);
		}
		else
		{
			tagsSaida[indice] = "ISSQNvDescCond" + D_CERQUILHA;
		}
		indice = indice + 1;
		if (!fnTaVazio(procurarTagPersistencia("pszvISSRet", finalIssqn)))
		{
			double val = Double.valueOf(procurarTagPersistencia("pszvISSRet", finalIssqn));
			tagsSaida[indice] = "ISSQNvISSRet" + D_CERQUILHA + fnFormatarValor("%.2f", val);
		}
		else
		{
			tagsSaida[indice] = "ISSQNvISSRet" + D_CERQUILHA;
		}
		indice = indice + 1;
		tagsSaida[indice] = "ISSQNindISS" + D_CERQUILHA + procurarTagPersistencia("pszindISS", finalIssqn);
		indice = indice + 1;
		tagsSaida[indice] = "ISSQNcServico" + D_CERQUILHA + procurarTagPersistencia("pszcServico", finalIssqn);
		indice = indice + 1;
		tagsSaida[indice] = "ISSQNcMun" + D_CERQUILHA + procurarTagPersistencia("pszcMun", finalIssqn);
		indice = indice + 1;
		tagsSaida[indice] = "ISSQNcPais" + D_CERQUILHA + procurarTagPersistencia("pszcPais", finalIssqn);
		indice = indice + 1;
		tagsSaida[indice] = "ISSQNnProcesso" + D_CERQUILHA + procurarTagPersistencia("psznProcesso", finalIssqn);
		indice = indice + 1;
		tagsSaida[indice] = "ISSQNindIncentivo" + D_CERQUILHA + procurarTagPersistencia("pszindIncentivo", finalIssqn);
		return tagsSaida;
	}

	private String[] fnTratarImpostoCombustivel(String[] Finalizadora, String[] ImpostoProduto)
	{

		// Nineteen slots: the header, thirteen fixed COMB entries and five version-dependent ones.
		String[] saida = new String[19];
		String valor = "";
		int indice = 0;

		valor = procurarTagPersistencia("pszQuantidade", ImpostoProduto);
		double Vprod = Double.valueOf(valor);

		saida[indice] = Finalizadora[indice];
		indice++;
		saida[indice] = "COMBcProdANP" + D_CERQUILHA + procurarTagPersistencia("pszcProdANP", Finalizadora);
		indice++;
		if (!fnTaVazio(procurarTagPersistencia("pszpMixGN", Finalizadora)))
		{
			double pMixGN = Double.valueOf(procurarTagPersistencia("pszpMixGN", Finalizadora));
			saida[indice] = "COMBpMixGN" + D_CERQUILHA + fnFormatarValor("%.4f", pMixGN);
		}
		else
			saida[indice] = "COMBpMixGN" + D_CERQUILHA;
		indice++;
		saida[indice] = "COMBCODIF" + D_CERQUILHA + procurarTagPersistencia("pszCODIF", Finalizadora);
		indice++;
		if (!fnTaVazio(procurarTagPersistencia("pszqTemp", Finalizadora)))
		{
			double pqTemp = Double.valueOf(procurarTagPersistencia("pszqTemp", Finalizadora));
			saida[indice] = "COMBqTemp" + D_CERQUILHA + fnFormatarValor("%.4f", pqTemp);
		}
		else
			saida[indice] = "COMBqTemp" + D_CERQUILHA;
		indice++;
		saida[indice] = "COMBUFCons" + D_CERQUILHA + procurarTagPersistencia("pszUFCons", Finalizadora);
		indice++;
		// COMBqBCProd is the item quantity printed with two decimals, not a monetary product
		// value.
		saida[indice] = "COMBqBCProd" + D_CERQUILHA + fnFormatarValor("%.2f", (Vprod));
		indice++;
		if (!fnTaVazio(procurarTagPersistencia("pszvAliqProd", Finalizadora)))
		{
			double vavlProd = Double.valueOf(procurarTagPersistencia("pszvAliqProd", Finalizadora));
			saida[indice] = "COMBvAliqProd" + D_CERQUILHA + fnFormatarValor("%.4f", vavlProd);
		}
		else
			saida[indice] = "COMBvAliqProd" + D_CERQUILHA;
		indice++;
		if (!fnTaVazio(procurarTagPersistencia("pszvCIDE", Finalizadora)))
		{
			double vCIDE = Double.valueOf(procurarTagPersistencia("pszvCIDE", Finalizadora));
			saida[indice] = "COMBvCIDE" + D_CERQUILHA + fnFormatarValor("%.4f", vCIDE);
		}
		else
			saida[indice] = "COMBvCIDE" + D_CERQUILHA;
		indice++;

		saida[indice] = "COMBnBico" + D_CERQUILHA + procurarTagPersistencia("psznBico", Finalizadora);
		indice++;
		saida[indice] = "COMBnBomba" + D_CERQUILHA + procurarTagPersistencia("psznBomba", Finalizadora);
		indice++;
		saida[indice] = "COMBnTanque" + D_CERQUILHA + procurarTagPersistencia("psznTanque", Finalizadora);
		indice++;
		saida[indice] = "COMBvEncInicial" + D_CERQUILHA + procurarTagPersistencia("pszvEncInicial", Finalizadora);
		indice++;
		saida[indice] = "COMBvEncFinal" + D_CERQUILHA + procurarTagPersistencia("pszvEncFinal", Finalizadora);
		indice++;
		String VersaoNFCE = "CONFIGURACAO\\NT\\VersaoNT";

		// The five extra fuel entries are filled only when the configured NT version is exactly
		// "4.00". For any other version they are written with empty values, keeping the array
		// full.
		if (pesquisarValor(VersaoNFCE, 1).equals("4.00"))
		{
			valor = procurarTagPersistencia("pszUsoFuturo", Finalizadora);
			// Metaparameters packed in pszUsoFuturo take precedence; the PROD\COMB configuration
			// keys are read only when that tag is empty.
			if (!fnTaVazio(valor))
			{
				saida[indice] = "COMBdescANP" + D_CERQUILHA + fnRetornarMetaparametro(valor, "descANP");
				indice++;
				saida[indice] = "COMBpGLP" + D_CERQUILHA + fnRetornarMetaparametro(valor, "pGLP");
				indice++;
				saida[indice] = "COMBpGNn" + D_CERQUILHA + fnRetornarMetaparametro(valor, "pGNn");
				indice++;
				saida[indice] = "COMBpGNi" + D_CERQUILHA + fnRetornarMetaparametro(valor, "pGNi");
				indice++;
				saida[indice] = "COMBvPart" + D_CERQUILHA + fnRetornarMetaparametro(valor, "vPart");
			}
			else
			{
				saida[indice] = "COMBdescANP" + D_CERQUILHA + pesquisarValor("PROD\\COMB\\descANP", 1);
				indice++;
				saida[indice] = "COMBpGLP" + D_CERQUILHA + pesquisarValor("PROD\\COMB\\pGLP", 1);
				indice++;
				saida[indice] = "COMBpGNn" + D_CERQUILHA + pesquisarValor("PROD\\COMB\\pGNn", 1);
				indice++;
				saida[indice] = "COMBpGNi" + D_CERQUILHA + pesquisarValor("PROD\\COMB\\pGNi", 1);
				indice++;
				saida[indice] = "COMBvPart" + D_CERQUILHA + pesquisarValor("PROD\\COMB\\vPart", 1);
			}
		}

		else
		{
			saida[indice] = "COMBdescANP" + D_CERQUILHA;
			indice++;
			saida[indice] = "COMBpGLP" + D_CERQUILHA;
			indice++;
			saida[indice] = "COMBpGNn" + D_CERQUILHA;
			indice++;
			saida[indice] = "COMBpGNi" + D_CERQUILHA;
			indice++;
			saida[indice] = "COMBvPart" + D_CERQUILHA;
		}
		return saida;
	}

	private String[] fnTratarTagLeiImposto(String NCM)
	{

		String[] leimposto = new String[7];
		int indice = 0;
		String TabelaNCM = "NFCE\\LEIDOIMPOSTO\\ColunasArquivo";
		// Column layout of the IBPT table comes from configuration as a ';'-separated list and is
		// passed to retInfoNcm to locate the rate columns.
		String[] linha = pesquisarValor(TabelaNCM, 1).split(";");

		String[][] NCMIBPT = fnTratarTabelaNCM();
		HashMap<String, String> retorno = retInfoNcm(NCM, NCMIBPT, linha);
		String aliqnac = retorno.get("ALIQNAC");
		// A rate that fnTaVazio reports as empty is written as an empty value rather than whatever
		// the lookup returned.
		if (fnTaVazio(aliqnac))
		{
			aliqnac = "";
		}
		String aliqimp = retorno.get("ALIQIMP");
		if (fnTaVazio(aliqimp))
		{
			aliqimp = "";
		}
		String aliqest = retorno.get("ALIQEST");
		if (fnTaVazio(aliqest))
		{
			aliqest = "";
		}
		String aliqmun = retorno.get("ALIQMUN");
		if (fnTaVazio(aliqmun))
		{
			aliqmun = "";
		}
		leimposto[indice] = "pszNCM" + D_CERQUILHA + NCM;
		indice++;
		leimposto[indice] = "pszEx" + D_CERQUILHA;
		indice++;
		// pszEx is always empty and pszTipo always "0"; only the NCM and the four rates vary per
		// item.
		leimposto[indice] = "pszTipo" + D_CERQUILHA + "0";
		indice++;
		leimposto[indice] = "pszNacionalFed" + D_CERQUILHA + aliqnac;
		indice++;
		leimposto[indice] = "pszImportadoFed" + D_CERQUILHA + aliqimp;
		indice++;
		leimposto[indice] = "pszEstadual" + D_CERQUILHA + aliqest;
		indice++;
		leimposto[indice] = "pszMun" + D_CERQUILHA + aliqmun;
		return leimposto;
	}

	private String[] fnTratarImpostoLei(String[] LeiImposto, String[] ImpostoProduto)
	{

		String[] LeiImpostoPE = new String[4];

		// With no ICMS group the origin is unknown, so the result is four null entries and no tax
		// text.
		if (getImpostoICMS() == null)
			return LeiImpostoPE;

		String ICMScstO = procurarTagPersistencia("pszOrig", getImpostoICMS());

		String aliqNac = procurarTagPersistencia("pszNacionalFed", LeiImposto);
		String aliqImp = procurarTagPersistencia("pszImportadoFed", LeiImposto);
		String aliqEst = procurarTagPersistencia("pszEstadual", LeiImposto);
		String aliqMun = procurarTagPersistencia("pszMun", LeiImposto);
		// Both federal rates empty means the NCM was not found in the table; the result is again
		// four null entries.
		if (fnTaVazio(aliqNac) && fnTaVazio(aliqImp))
		{
			return LeiImpostoPE;
		}
		String Valor = procurarTagPersistencia("pszPrecoUnitario", ImpostoProduto);
		double VBC = Double.valueOf(Valor);
		Valor = procurarTagPersistencia("pszQuantidade", ImpostoProduto);
		VBC = VBC * Double.valueOf(Valor);
		Valor = procurarTagPersistencia("pszvDesc", ImpostoProduto);
		double VDesc = Double.valueOf(Valor);
		Valor = procurarTagPersistencia("pszvOutr", ImpostoProduto);
		double vOutr = Double.valueOf(Valor);
		VBC = arredondarTruncar(VBC + vOutr - VDesc, 2);
		double vNac = 0;

		// Origins 0, 3, 4 and 5 use the national federal rate, and every other origin uses the
		// imported rate. With a base of 100.00 and a rate of 13.45, vNac is 13.45.
		if (ICMScstO.trim().equals("0") || ICMScstO.trim().equals("3") || ICMScstO.trim().equals("4") || ICMScstO.trim().equals("5"))
		{
			vNac = Double.valueOf(aliqNac);
		}
		else
		{
			vNac = Double.valueOf(aliqImp);
		}
		vNac = vNac / 100 * VBC;
		vNac = arredondarTruncar(vNac, 2);
		double vEstadual = Double.valueOf(aliqEst) / 100 * VBC;
		vEstadual = arredondarTruncar(vEstadual, 2);

		double vMun = 0;
		// The total starts as federal plus state. Municipal tax joins it only when the issuer has
		// a municipal registration (EMIT\IM).
		double vTotTrib = Double.valueOf(vNac) + vEstadual;

		String IM = pesquisarValor("EMIT\\IM", 1);
		if (!fnTaVazio(IM))
		{
			vMun = Double.valueOf(aliqMun) / 100;
			vMun = VBC * vMun;
			vMun = arredondarTruncar(vMun, 2);
			vTotTrib = vTotTrib + vMun;
		}
		String UF = pesquisarValor("EMIT\\ENDEREMIT\\UF", 1);
		// Built as "Trib aprox R$: <federal> Federal, <state> Estadual", with " e <municipal>
		// Municipal" only when IM is set, then " Fonte: IBPT/" and the issuer UF.
		String infAdProd = "Trib aprox R$: " + fnFormatarValor("%.2f", vNac) + " Federal, " + fnFormatarValor("%.2f", vEstadual) + " Estadual";
		if (!fnTaVazio(IM))
			infAdProd = infAdProd + " e " + fnFormatarValor("%.2f", vMun) + " Municipal" + " Fonte: IBPT/" + UF;
		else
			infAdProd = infAdProd + " Fonte: IBPT/" + UF;

		int indice = 0;
		LeiImpostoPE[indice] = LeiImposto[indice];
		indice++;
		LeiImpostoPE[indice] = "LeiImpostovTotTrib" + D_CERQUILHA + fnFormatarValor("%.2f", vTotTrib);
		indice++;
		String Habilitar = pesquisarValor("NFCE\\LEIDOIMPOSTO\\Habilitar", 1);
		// Only Habilitar values 2, 3 and 4 put the text into infAdProd. Any other value still
		// sends vTotTrib, but with an empty infAdProd.
		if (Habilitar.equals("2") || Habilitar.equals("3") || Habilitar.equals("4"))
		{
			LeiImpostoPE[indice] = "LeiImpostoinfAdProd" + D_CERQUILHA + infAdProd;
		}
		else
		{
			LeiImpostoPE[indice] = "LeiImpostoinfAdProd" + D_CERQUILHA;
		}
		return LeiImpostoPE;

	}

    /**
     * Loads each tax group for the current item once. A group whose getter is already non-null is
     * kept as is, so a second call with a different rate does not replace it. A null pAliquota
     * fails on contains(). Returns 1 whenever no exception escapes.
     */
    private int fnCarregarImpostos(String pAliquota) {
        //Se é S, deve ser gerado o Imposto ISSQN
        try {
            // "S" is tested before "T", so a rate holding both letters is treated as ISSQN and
            // ICMS is not loaded on this path.
            if (pAliquota.contains("S")) {
                // Dots are removed rather than parsed, so the digits are read as hundredths.
                // "S18.00" and "S1800" both give 18.0, while "S18.0" gives 1.8.
                pAliquota = pAliquota.replace("S", "").replace(".", "");

                // A rate that is empty or not numeric after stripping raises NumberFormatException
                // here. It is not a TelleviaException, so it passes the catch below unchanged.
                double dbl = Double.parseDouble(pAliquota) / 100;
                pAliquota = fnFormatarValor("%.2f", dbl);

                if (getImpostoISS() == null)
                    fnCarregarISS(pAliquota);
            } else if (pAliquota.contains("T")) {
                // Same conversion as the ISSQN branch: "T7.00" becomes "700", then 7.0.
                pAliquota = pAliquota.replace("T", "").replace(".", "");

                double dbl = Double.parseDouble(pAliquota) / 100;
                pAliquota = fnFormatarValor("%.2f", dbl);

                if (getImpostoICMS() == null)
                    fnCarregarICMS(pAliquota);

            } else {
                // Without a letter the rate goes to ICMS exactly as received, with no dot removal
                // or division by 100.
                if (getImpostoICMS() == null)
                    fnCarregarICMS(pAliquota);
            }

            //PIS, PISST, COFINS, COFINSST
            if (getImpostoPIS() == null)
                fnCarregarPIS();
            if (getImpostoPISST() == null)
                fnCarregarPISST();
            if (getImpostoCOFINS() == null)
                fnCarregarCOFINS();
            if (getImpostoCOFINSST() == null)
                fnCarregarCOFISST();

            //Se for combustivel deve ser gerado o Imposto Combustivel
            if (getCombustivel() == null) {
                // Runs whenever getCombustivel() is null, with no check on the product itself.
                fnCarregarCombustivel();
            }

            return 1;
        } catch (TelleviaException e) {
            // Rethrowing unchanged means a TelleviaException from any loader stops the remaining
            // loads. Groups set before the failure stay set.
            throw e;
        }
    }

    /**
     * Uses only the first ICMS group whose orig is not empty, in this order: 00, 10, 20, 30, 40,
     * 51, 60, 70, 90, Part, ST, SN101, SN102, SN201, SN202, SN500, SN900. If several groups are
     * configured, moving a block changes which one is sent.
     */
    private int fnCarregarICMS(String pAliquota) {

        //Verifica a versão que está setada
        String versao = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
        try {
            //Não será mais validado qual imposto será utilizado, somente o primeiro imposto encontrado.
            //Campos exclusivos da versão 4.00 ficam nulos nas demais versões

            String orig = pesquisarValor("IMPOSTO\\ICMS\\ICMS00\\orig", 1);
            // orig is the trigger for each group. A group with other fields filled but an empty
            // orig is skipped.
            if (! fnTaVazio(orig)){
                // The arrays are positional. For other versions the version-only slot holds null
                // instead of being dropped, so the length stays the same. Inserting or removing an
                // entry shifts every later index that the config method reads.
                return fnConfigIcms00(new String[]{
                                orig,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS00\\CST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS00\\modBC", 1),
                                pAliquota,
                                versao.equals("4.00") ? pesquisarValor("IMPOSTO\\ICMS\\ICMS00\\pFCP", 1) : null
                        }
                );
            }

            orig = pesquisarValor("IMPOSTO\\ICMS\\ICMS10\\orig", 1);
            if (! fnTaVazio(orig)){
                return fnConfigIcms10(new String[]{
                                orig,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS10\\CST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS10\\modBC", 1),
                                pAliquota,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS10\\modBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS10\\pMVAST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS10\\pRedBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS10\\vBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS10\\pICMSST", 1),
                                versao.equals("4.00") ? pesquisarValor("IMPOSTO\\ICMS\\ICMS10\\pFCP", 1) : null,
                                versao.equals("4.00") ? pesquisarValor("IMPOSTO\\ICMS\\ICMS10\\pFCPST", 1) : null
                        }
                );
            }

            orig = pesquisarValor("IMPOSTO\\ICMS\\ICMS20\\orig", 1);
            if (! fnTaVazio(orig)){
                return fnConfigIcms20(new String[]{
                                orig,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS20\\CST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS20\\modBC", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS20\\pRedBC", 1),
                                pAliquota,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS20\\vICMSDeson", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS20\\motDesICMS", 1),
                                versao.equals("4.00") ? pesquisarValor("IMPOSTO\\ICMS\\ICMS20\\pFCP", 1) : null
                        }
                );
            }

            orig = pesquisarValor("IMPOSTO\\ICMS\\ICMS30\\orig",1);
            if (!fnTaVazio(orig)){
                // ICMS30 takes no rate. pAliquota is ignored here, as it is for 40, 60, ST, SN101,
                // SN102, SN201, SN202 and SN500.
                return fnConfigIcms30(new String[]{
                                orig,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS30\\CST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS30\\modBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS30\\pMVAST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS30\\pRedBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS30\\vBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS30\\pICMSST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS30\\vICMSDeson", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS30\\motDesICMS", 1),
                                versao.equals("4.00") ? pesquisarValor("IMPOSTO\\ICMS\\ICMS30\\pFCPST", 1) : null
                        }
                );
            }


            orig = pesquisarValor("IMPOSTO\\ICMS\\ICMS40\\orig",1);
            if (!fnTaVazio(orig)){
                return fnConfigIcms40(new String[] {
                                orig,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS40\\CST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS40\\vICMSDeson", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS40\\motDesICMS", 1)
                        }
                );
            }

            orig = pesquisarValor("IMPOSTO\\ICMS\\ICMS51\\orig",1);
            if (!fnTaVazio(orig)){
                return fnConfigIcms51(new String[]{
                                orig,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS51\\CST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS51\\modBC", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS51\\pRedBC", 1),
                                pAliquota,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS51\\vICMSOp", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS51\\pDif", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS51\\vICMSDif", 1),
                                versao.equals("4.00") ? pesquisarValor("IMPOSTO\\ICMS\\ICMS51\\pFCP", 1) : null
                        }
                );
            }

            orig = pesquisarValor("IMPOSTO\\ICMS\\ICMS60\\orig",1);
            if (!fnTaVazio(orig)){
                return fnConfigIcms60(new String[]{
                                orig,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS60\\CST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS60\\vBCSTRet", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS60\\vICMSSTRet", 1),
                                versao.equals("4.00") ? pesquisarValor("IMPOSTO\\ICMS\\ICMS60\\pFCPSTRet", 1) : null
                        }
                );
            }

            orig = pesquisarValor("IMPOSTO\\ICMS\\ICMS70\\orig",1);
            if (!fnTaVazio(orig)){
                return fnConfigIcms70(new String[]{
                                orig,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS70\\CST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS70\\modBC", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS70\\pRedBC", 1),
                                pAliquota,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS70\\modBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS70\\pMVAST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS70\\pRedBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS70\\vBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS70\\pICMSST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS70\\vICMSDeson", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS70\\motDesICMS", 1),
                                versao.equals("4.00") ? pesquisarValor("IMPOSTO\\ICMS\\ICMS70\\pFCP", 1) : null,
                                versao.equals("4.00") ? pesquisarValor("IMPOSTO\\ICMS\\ICMS70\\pFCPST", 1) : null
                        }
                );
            }

            orig = pesquisarValor("IMPOSTO\\ICMS\\ICMS90\\orig",1);
            if (!fnTaVazio(orig)){
                return fnConfigIcms90(new String[]{
                                orig,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS90\\CST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS90\\modBC", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS90\\pRedBC", 1),
                                pAliquota,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS90\\modBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS90\\pMVAST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS90\\pRedBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS90\\vBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS90\\pICMSST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS90\\vICMSDeson", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS90\\motDesICMS", 1),
                                versao.equals("4.00") ? pesquisarValor("IMPOSTO\\ICMS\\ICMS90\\pFCP", 1) : null,
                                versao.equals("4.00") ? pesquisarValor("IMPOSTO\\ICMS\\ICMS90\\pFCPST", 1) : null
                        }
                );
            }

            orig = pesquisarValor("IMPOSTO\\ICMS\\ICMSPart\\orig",1);
            if (!fnTaVazio(orig)){
                // The ICMSPart array has no version-only slots, so its length does not depend on
                // versao.
                return fnConfigIcmsPart(new String[] {
                                orig,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSPart\\CST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSPart\\modBC", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSPart\\pRedBC", 1),
                                pAliquota,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSPart\\modBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSPart\\pMVAST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSPart\\pRedBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSPart\\vBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSPart\\pICMSST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSPart\\pBCOp", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSPart\\UFST", 1)
                        }
                );
            }

            orig = pesquisarValor("IMPOSTO\\ICMS\\ICMSST\\orig",1);
            if (!fnTaVazio(orig)){
                // The ICMSST array also has no version-only slots.
                return fnConfigIcmsST(new String[] {
                                orig,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSST\\CST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSST\\vBCSTRet", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSST\\vICMSSTRet", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSST\\vBCSTDest", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSST\\vICMSSTDest", 1)
                        }
                );
            }

            orig = pesquisarValor("IMPOSTO\\ICMS\\ICMSSN101\\orig",1);
            if (!fnTaVazio(orig)){
                return fnConfigIcmsSN101(new String[] {
                                orig,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN101\\CSOSN", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN101\\pCredSN", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN101\\vCredICMSSN", 1)
                        }
                );
            }

            orig = pesquisarValor("IMPOSTO\\ICMS\\ICMSSN102\\orig",1);
            if (!fnTaVazio(orig)){
                return fnConfigIcmsSN102(new String[] {
                                orig,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN102\\CSOSN", 1)
                        }
                );
            }

            orig = pesquisarValor("IMPOSTO\\ICMS\\ICMSSN201\\orig",1);
            if(!fnTaVazio(orig)){
                return fnConfigIcmsSN201(new String[]{
                                orig,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN201\\CSOSN", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN201\\modBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN201\\pMVAST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN201\\pRedBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN201\\vBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN201\\pICMSST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN201\\pCredSN", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN201\\vCredICMSSN", 1),
                                versao.equals("4.00") ? pesquisarValor("IMPOSTO\\ICMS\\ICMSSN201\\pFCPST", 1) : null
                        }
                );
            }



            orig = pesquisarValor("IMPOSTO\\ICMS\\ICMSSN202\\orig",1);
            if(!fnTaVazio(orig)){
                return fnConfigIcmsSN202(new String[]{
                                orig,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN202\\CSOSN", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN202\\modBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN202\\pMVAST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN202\\pRedBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN202\\vBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN202\\pICMSST", 1),
                                versao.equals("4.00") ? pesquisarValor("IMPOSTO\\ICMS\\ICMSSN202\\pFCPST", 1) : null
                        }
                );
            }

            orig = pesquisarValor("IMPOSTO\\ICMS\\ICMSSN500\\orig",1);
            if(!fnTaVazio(orig)){
                // ICMSSN500 has two version-only slots at the end. Both are null outside "4.00".
                return fnConfigIcmsSN500(new String[]{
                                orig,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN500\\CSOSN", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN500\\vBCSTRet", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN500\\vICMSSTRet", 1),
                                versao.equals("4.00") ? pesquisarValor("IMPOSTO\\ICMS\\ICMSSN500\\pFCPSTRet", 1) : null,
                                versao.equals("4.00") ? pesquisarValor("IMPOSTO\\ICMS\\ICMSSN500\\pST", 1) : null
                        }
                );
            }

            orig = pesquisarValor("IMPOSTO\\ICMS\\ICMSSN900\\orig",1);
            if(!fnTaVazio(orig)){
                return fnConfigIcmsSN900(new String[]{
                                orig,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN900\\CSOSN", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN900\\modBC", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN900\\pRedBC", 1),
                                pAliquota,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN900\\modBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN900\\pMVAST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN900\\pRedBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN900\\vBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN900\\pICMSST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN900\\pCredSN", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN900\\vCredICMSSN", 1),
                                versao.equals("4.00") ? pesquisarValor("IMPOSTO\\ICMS\\ICMSSN900\\pFCPST", 1) : null
                        }
                );
            }

            // Reached when no group has an orig. No ICMS group is configured, yet the result is
            // still 1, the same value as a successful load.
            return 1;
        } catch (TelleviaException e) {
            throw e;
        }
    }

    /**
     * Builds the ISSQN group as a fixed 16-slot array. The caller's converted rate takes the place
     * of a configured aliquota.
     */
    private int fnCarregarISS(String pAliquota) {

        // Each index is tied to one ISSQN field. Adding a field means growing the array and
        // keeping the existing indexes.
        String[] pvParams = new String[16];
        try {
            pvParams[0] = pesquisarValor("IMPOSTO\\ISSQN\\vBC", 1);
            // The rate comes from the item's "S" code, already divided by 100 and formatted, not
            // from configuration.
            pvParams[1] = pAliquota;
            pvParams[2] = pesquisarValor("IMPOSTO\\ISSQN\\vISSQN", 1);
            pvParams[3] = pesquisarValor("IMPOSTO\\ISSQN\\cMunFG", 1);
            pvParams[4] = pesquisarValor("IMPOSTO\\ISSQN\\cListServ", 1);
            pvParams[5] = pesquisarValor("IMPOSTO\\ISSQN\\vDeducao", 1);
            pvParams[6] = pesquisarValor("IMPOSTO\\ISSQN\\vOutro", 1);
            pvParams[7] = pesquisarValor("IMPOSTO\\ISSQN\\vDescIncond", 1);
            pvParams[8] = pesquisarValor("IMPOSTO\\ISSQN\\vDescCond", 1);
            pvParams[9] = pesquisarValor("IMPOSTO\\ISSQN\\vISSRet", 1);
            pvParams[10] = pesquisarValor("IMPOSTO\\ISSQN\\indISS", 1);
            pvParams[11] = pesquisarValor("IMPOSTO\\ISSQN\\cServico", 1);
            pvParams[12] = pesquisarValor("IMPOSTO\\ISSQN\\cMun", 1);
            pvParams[13] = pesquisarValor("IMPOSTO\\ISSQN\\cPais", 1);
            pvParams[14] = pesquisarValor("IMPOSTO\\ISSQN\\nProcesso", 1);
            pvParams[15] = pesquisarValor("IMPOSTO\\ISSQN\\indIncentivo", 1);

            // Any lookup that throws leaves this call without configuring ISSQN.
            return fnConfigIssqn(pvParams);
        } catch (TelleviaException e) {
            throw e;
        }
    }

    /**
     * Uses only the first PIS group with a non-empty CST, in the order ALIQ, QTDE, NT, OUTR.
     * Returns 1 without configuring anything if none has a CST.
     */
    private int fnCarregarPIS() {

        try {
            String cst = pesquisarValor("IMPOSTO\\PIS\\PISALIQ\\CST",1);
            if (!fnTaVazio(cst)){
                // PISALIQ sends only CST and pPIS. The base and value are not read from
                // configuration.
                return fnConfigPisAliq(new String[] {
                        cst,
                        pesquisarValor("IMPOSTO\\PIS\\PISALIQ\\pPIS", 1)
                        }
                );
            }

            cst = pesquisarValor("IMPOSTO\\PIS\\PISQTDE\\CST",1);
            if (!fnTaVazio(cst)){
                // PISQTDE sends CST and vAliqProd, a per-unit amount rather than a percentage.
                return fnConfigPisQtde(new String[] {
                                cst,
                                pesquisarValor("IMPOSTO\\PIS\\PISQTDE\\vAliqProd", 1)
                        }
                );
            }

            cst = pesquisarValor("IMPOSTO\\PIS\\PISNT\\CST",1);
            if (!fnTaVazio(cst)){
                // PISNT needs only the CST.
                return fnConfigPisNT(new String[] {
                        cst
                        }
                );
            }

            cst = pesquisarValor("IMPOSTO\\PIS\\PISOUTR\\CST", 1);
            if (!fnTaVazio(cst)){
                // PISOUTR sends both pPIS and vAliqProd and leaves it to the config method which
                // one applies.
                return fnConfigPisOutr(new String[] {
                                cst,
                                pesquisarValor("IMPOSTO\\PIS\\PISOUTR\\pPIS", 1),
                                pesquisarValor("IMPOSTO\\PIS\\PISOUTR\\vAliqProd", 1)
                        }
                );
            }

            // The same result as a successful load, so the caller cannot tell that no PIS group
            // was set.
            return 1;
        } catch (TelleviaException e) {
            throw e;
        }

    }

// Routines that read the tax and fuel settings from the stored configuration and the
// sale routine that assembles the item fields and tax fields and saves them as a persisted sale.

    private int fnCarregarPISST() {
        String[] cf = new String[2];
        String aux;
        
        try {
            // pPIS takes priority over vAliqProd. Only one of the two slots is filled and the
            // other stays null.
            aux = this.pesquisarValor("IMPOSTO\\PIS\\PISST\\pPIS", 1);
                        
            if (!fnTaVazio(aux)) {
                cf[0] = aux;
                return this.fnConfigPisst(cf);
            } else {
                aux = this.pesquisarValor("IMPOSTO\\PIS\\PISST\\vAliqProd", 1);
                
                if (!fnTaVazio(aux)) {
                    cf[1] = aux;
                    return this.fnConfigPisst(cf);
                }
            }
            
            // No PIS ST setting is not an error, so this returns 1.
            return 1;    
        } catch (TelleviaException e){
            throw e;
        }
    }
    
    private int fnCarregarCOFINS() {
        String cst = "";
        
        try {
            // The first non-empty CST wins, checked in the order ALIQ, QTDE, NT, OUTR.
            cst = this.pesquisarValor("IMPOSTO\\COFINS\\COFINSALIQ\\CST", 1);
            
            if (!fnTaVazio(cst)) {
                return this.fnConfigCofinsAliq(new String[]{cst, this.pesquisarValor("IMPOSTO\\COFINS\\COFINSALIQ\\pCOFINS", 1)});
            } 
            
            cst = this.pesquisarValor("IMPOSTO\\COFINS\\COFINSQTDE\\CST", 1);
            
            if (!fnTaVazio(cst)) {
                return this.fnConfigCofinsQtde(new String[]{cst, this.pesquisarValor("IMPOSTO\\COFINS\\COFINSQTDE\\vAliqProd", 1)});
            } 
            
            cst = this.pesquisarValor("IMPOSTO\\COFINS\\COFINSNT\\CST", 1);
            
            if (!fnTaVazio(cst)) {
                return this.fnConfigCofinsNT(new String[]{cst});
            } 
            
            cst = this.pesquisarValor("IMPOSTO\\COFINS\\COFINSOUTR\\CST", 1);
            
            if (!fnTaVazio(cst)) {
                return this.fnConfigCofinsOutr(new String[]{cst, this.pesquisarValor("IMPOSTO\\COFINS\\COFINSOUTR\\pCOFINS", 1),
                                                            this.pesquisarValor("IMPOSTO\\COFINS\\COFINSOUTR\\vAliqProd", 1)});
            }
            
            // Unlike the ST loaders, finding no COFINS CST returns 0 instead of 1.
            return 0;
        } catch (TelleviaException e){
            throw e;
        }
    }
    
    private int fnCarregarCOFISST() {
        String[] cf = new String[2];
        String aux;
        
        try {   
            // pCOFINS takes priority over vAliqProd, and the unused slot stays null.
            aux = this.pesquisarValor("IMPOSTO\\COFINS\\COFINSST\\pCOFINS", 1);
            
            if (!fnTaVazio(aux)) {
                cf[0] = aux;
                return this.fnConfigCofinsst(cf);
            } else {
                aux = this.pesquisarValor("IMPOSTO\\COFINS\\COFINSST\\vAliqProd", 1);
                
                if (!fnTaVazio(aux)) {
                    cf[1] = aux;
                    return this.fnConfigCofinsst(cf);
                }
            }
            
            return 1;    
        } catch (TelleviaException e){
            throw e;
        }
    }
    
    private int fnCarregarCombustivel() {
        String aux;
        String infoAdd = "";
        // The array must have 14 slots. Slots 1 and 8 to 12 are always sent as empty strings.
        String[] comb = new String[14];
        
        try {  
            aux = this.pesquisarValor("PROD\\COMB\\cProdANP", 1);
            
            // Fuel data is loaded only when a product ANP code is configured. Otherwise this
            // returns 1 as success.
            if (!fnTaVazio(aux)) {
                comb[0] = aux;            
                comb[1] = "";
                comb[2] = this.pesquisarValor("PROD\\COMB\\CODIF", 1);         
                comb[3] = this.pesquisarValor("PROD\\COMB\\qTemp", 1);         
                comb[4] = this.pesquisarValor("PROD\\COMB\\UFCons", 1);
                comb[5] = this.pesquisarValor("PROD\\CIDE\\qBCProd", 1);
                comb[6] = this.pesquisarValor("PROD\\CIDE\\vAliqProd", 1);
                comb[7] = this.pesquisarValor("PROD\\CIDE\\vCIDE", 1);
                comb[8] = "";
                comb[9] = "";
                comb[10] = "";
                comb[11] = "";                
                comb[12] = "";
                
                // Optional fields are added only when set, each as "key=value;". Example:
                // "descANP=X;pGLP=Y;".
                aux = this.pesquisarValor("PROD\\COMB\\descANP", 1);
                if (!fnTaVazio(aux))
                    infoAdd = "descANP=" + aux + ";";
                aux = this.pesquisarValor("PROD\\COMB\\pGLP", 1);
                if (!fnTaVazio(aux))
                    infoAdd = infoAdd + "pGLP=" + aux + ";";
                aux = this.pesquisarValor("PROD\\COMB\\pGNn", 1);
                if (!fnTaVazio(aux))
                    infoAdd = infoAdd + "pGNn=" + aux + ";";
                aux = this.pesquisarValor("PROD\\COMB\\pGNi", 1);
                if (!fnTaVazio(aux))
                    infoAdd = infoAdd + "pGNi=" + aux + ";";
                aux = this.pesquisarValor("PROD\\COMB\\vPart", 1);
                if (!fnTaVazio(aux))
                    infoAdd = infoAdd + "vPart=" + aux + ";";
                
                // The last slot carries the combined optional fields, and it is an empty string
                // when none are set.
                comb[13] = infoAdd;
                
                return this.fnConfCombustivel(comb);
            }
            
            return 1;    
        } catch (TelleviaException e){
            throw e;
        }
    }
    
    public int fnVenderCompletoNFCePersistencia(String cargaTributaria, String quantidade, String precoUnitario,
            String tipoDescontoAcrescimo, String valorDescontoAcrescimo, String codigoItem,
            String ncm, String cfop, String unidadeMedida, String descricaoItem, String metaParametros) {

        int resultado = 0;
        String[] psparam;
        String aux, bd;
        double vItem = 0.0;
        double vDesc = 0.0;
        double vOutr = 0.0;
        String vetorCargaTributaria = cargaTributaria;
        
        String ean = "";
        String eanTrib = "";
        String cest = "";
        String cfopParam = cfop;
        String ncmParam = ncm;
        String[] impostos;
        
        // The sale is refused unless the state check returns 1. The check's own result is used as
        // the error code.
        if (this.fnVerificarEstadoNota(2) != 1){
            throw new TelleviaException(this.fnVerificarEstadoNota(2), "NFCe fora do estado necessario para vender");
        }
        
        try {  
            // All configured taxes must load with result 1 before any sale field is processed.
            resultado = this.fnCarregarImpostos(cargaTributaria);
            
            if (resultado != 1)
                throw new TelleviaException(resultado, "Erro encontrado: Erro ao verificar impostos configurados");
           
            //Tratamento de S/T convertendo o valor informado em percentual
            if (cargaTributaria.contains("S") || cargaTributaria.contains("T")) {
                bd = cargaTributaria.replace("S", "");
                bd = bd.replace("T", "");
                bd = bd.replace(".","");

                // Dots are removed before dividing, so "T18.00" becomes "1800" and then 18.0. An
                // input written without the dot, such as "T1800", gives the same result.
                double percAliquota = Double.parseDouble(bd) / 100;

                vetorCargaTributaria= this.fnFormatarValor("%.2f", percAliquota);                
            }

            //Meta parametros. Adiciona se houver, esta outra forma possibilita adicionar CEST, cEAN, cEANTRIB atraves de metaparametros
            aux = this.fnRetornarMetaparametro(metaParametros, "cEAN");
            if (this.fnTaVazio(aux))
                aux = this.pesquisarValor("PROD\\cEAN", 1);
            ean = aux;
            
            aux = this.fnRetornarMetaparametro(metaParametros, "cEANTrib");
            if (this.fnTaVazio(aux))
                aux = this.pesquisarValor("PROD\\cEANTrib", 1);
            eanTrib = aux;
            
            aux = this.fnRetornarMetaparametro(metaParametros, "CEST");
            if (this.fnTaVazio(aux))
                aux = this.pesquisarValor("PROD\\CEST", 1);          
            cest = aux;
            
            //cfop eh obrigatorio usarmos o default caso nulo
            if (this.fnTaVazio(cfopParam)) {
                cfopParam = this.pesquisarValor("PROD\\CFOP", 1);
            }
            
            //ncm eh obrigatorio usarmos o default caso nulo
            if (this.fnTaVazio(ncmParam)) {
                ncmParam = this.pesquisarValor("PROD\\NCM", 1);
            }
            
            // psparam, pValores, psTiposParam and psTamParam are parallel arrays, so an index must
            // mean the same field in all four. Slot 11 is left empty here and is filled with the
            // line total after validation.
            psparam = new String[]{"pszCargaTributaria", "pszQuantidade", "pszPrecoUnitario", "pszTipoDescAcresc",
                "pszValorDescAcresc", "pszCodigoItem", "pszNCM", "pszCFOP", "pszUnidadeMedida", "pszDescricaoItem", "pszCEST", ""};
                    
            String[] pValores = {vetorCargaTributaria, quantidade, precoUnitario, tipoDescontoAcrescimo, valorDescontoAcrescimo,
                                 codigoItem, ncmParam, cfopParam, unidadeMedida, descricaoItem, cest, ""};
                          
            int[] psTiposParam = {1, 1, 1, 2, 1, 1, 2, 4, 1, 1, 1, 0};
            int[] psTamParam = {5, 15, 15, 2, 15, 60, 8, 4, 6, 120, 500, 0};

            //Verifica se algum dos parametros da venda estao vazios ou nulos
            if (fnTaVazio(pValores[0]) || fnTaVazio(pValores[1]) || fnTaVazio(pValores[2]) || fnTaVazio(pValores[3])
                || fnTaVazio(pValores[4]) || fnTaVazio(pValores[5]) || fnTaVazio(pValores[6]) || fnTaVazio(pValores[7])
                || fnTaVazio(pValores[8]) || fnTaVazio(pValores[9]))
                    throw new TelleviaException(-99, "Erro na quantidade de parametros informados");
                
            // The discount type in slot 3 is not numeric, so it is left out of the negative check.
            // A non-numeric value in the other slots throws NumberFormatException here.
            if ((Double.valueOf(pValores[0]) < 0) || (Double.valueOf(pValores[1]) < 0) || (Double.valueOf(pValores[2]) < 0) || (Double.valueOf(pValores[4]) < 0))
                throw new TelleviaException(-99, "Parametro com valor negativo");
            
            // The description is cleaned before validation, so the 120-character limit applies to
            // the cleaned text.
            pValores[9] = fnTratarCaracteresEspeciais(pValores[9], 1);
                
            if (this.fnValidarParametro(psparam, pValores, psTiposParam, psTamParam) != 1)
                throw new TelleviaException(this.fnValidarParametro(psparam, pValores, psTiposParam, psTamParam), "Erro ao validar parametros da venda");

            double vDescParam = 0.0;

            // Discount and surcharge amounts are based on this rounded line total. Example:
            // quantity 2 at 10.00 gives 20.00, and "D%" with value 5 gives a discount of 1.00.
            vItem = arredondarTruncar((Double.valueOf(pValores[2]) * Double.valueOf(pValores[1])), 2);
            
            // "$" means an absolute amount and "%" means a percentage of the line total. With
            // neither marker the amount stays 0.0.
            if (pValores[3].contains("$"))
                vDescParam = Double.valueOf(pValores[4]);
            else if (pValores[3].contains("%"))
                vDescParam = vItem * (Double.valueOf(pValores[4]) / 100);            
            
            // "D" makes the amount a discount and "A" makes it a surcharge. With neither marker
            // both are zero, even if a value was given.
            if (pValores[3].contains("D"))
            {
                vDesc = vDescParam;
                vDesc = arredondarTruncar(vDesc, 2);
                vOutr = 0.00;
            } 
            else if (pValores[3].contains("A"))
            {
                vOutr = vDescParam;
                vOutr = arredondarTruncar(vOutr, 2);
                vDesc = 0.00;
            }
            else
            {
                vOutr = 0.00;
                vDesc = 0.00;
            }
                        
            // From here on, slots 3 and 4 hold the computed discount and surcharge, and slot 11
            // holds the line total. The parameter names are renamed to match, so the original type
            // and value strings are gone from pValores.
            pValores[3] = this.fnFormatarValor("%.2f", vDesc);
            psparam[3] = "pszvDesc";
            pValores[4] = this.fnFormatarValor("%.2f", vOutr);
            psparam[4] = "pszvOutr";
            pValores[11] = this.fnFormatarValor("%.2f", vItem);
            psparam[11] = "pszvProd";
            
            ArrayList<String> listaParametros = new ArrayList<>();
            
            for (int i = 0; i < psparam.length; i++)
                listaParametros.add(psparam[i] + D_CERQUILHA + pValores[i]); 
                        
            // Each tax handler below receives only these base item fields, not the tax entries
            // that are added to listaParametros later.
            psparam = listaParametros.toArray(new String[listaParametros.size()]);
            
            // Adiciona informação de impostos na venda
            
            String[] leiImposto = this.getLeiImposto();
            String[] combus = this.getCombustivel();
            String[] icms = this.getImpostoICMS();
            String[] issm = this.getImpostoISS();
            String[] pis = this.getImpostoPIS();
            String[] pisst = this.getImpostoPISST();
            String[] cofins = this.getImpostoCOFINS();
            String[] cofinsst = this.getImpostoCOFINSST();   
            String habLei = this.pesquisarValor("NFCE\\LEIDOIMPOSTO\\Habilitar", 1);
            
            // Tax values already configured for this sale take priority. Only when there are none
            // is Habilitar values 1 to 4 used to derive them from the NCM.
            if(leiImposto != null)
            {
                impostos = fnTratarImpostoLei(leiImposto, psparam);
                                
                for (int i = 0; i < impostos.length; i++) {
                    if (!fnTaVazio(impostos[i])){                    
                        listaParametros.add(impostos[i]);
                    }
                }
            }else if (habLei.equals("1") || habLei.equals("2") || habLei.equals("3") || habLei.equals("4")){
                impostos = fnTratarImpostoLei(fnTratarTagLeiImposto(ncmParam), psparam);
                                
                for (int i = 0; i < impostos.length; i++) {
                    if (!fnTaVazio(impostos[i])){                    
                        listaParametros.add(impostos[i]);
                    }
                }
            }
                
            if(combus != null)
            {
                impostos = this.fnTratarImpostoCombustivel(combus, psparam);
                
                for (int i = 0; i < impostos.length; i++) {
                    if (!fnTaVazio(impostos[i])) {
                        listaParametros.add(impostos[i]);
                    }
                }
            }
            
            // ISS is tried only when no ICMS is set. Any failure from the ISS handler is reported
            // as "no ICMS/ISS configured", and its original code is lost.
            if(icms != null)
            {
                impostos = fnTratarImpostoICMS(icms, psparam);
                                
                for (int i = 0; i < impostos.length; i++) {
                    if (!fnTaVazio(impostos[i])){                    
                        listaParametros.add(impostos[i]);
                    }
                }
            } else {
                try {
                    impostos = this.fnTratarImpostoISS(issm, psparam);
                    
                    for (int i = 0; i < impostos.length; i++) {
                        if (!fnTaVazio(impostos[i])) {
                            listaParametros.add(impostos[i]);
                        }
                    }
                } catch (TelleviaException e) {
                    throw new TelleviaException(-99, "Deve haver ao menos ICMS/ISS configurado para realizar a venda");
                }
            }
            
            if(pis != null)
            {         
                impostos = this.fnTratarImpostoPIS(pis, psparam);
                
                for (int i = 0; i < impostos.length; i++) {
                    if (!fnTaVazio(impostos[i])) {
                        listaParametros.add(impostos[i]);
                    }
                }
            }
            
            if(pisst != null)
            {         
                impostos = this.fnTratarPISST(pisst, psparam);
                
                for (int i = 0; i < impostos.length; i++) {
                    if (!fnTaVazio(impostos[i])) {
                        listaParametros.add(impostos[i]);
                    }
                }
            }
            
            if(cofins != null)
            {
                impostos = this.fnTratarImpostoCOFINS(cofins, psparam);
                
                for (int i = 0; i < impostos.length; i++) {
                    if (!fnTaVazio(impostos[i])) {
                        listaParametros.add(impostos[i]);
                    }
                }
            }

            if(cofinsst != null)
            {
                impostos = this.fnTratarCOFINSST(cofinsst, psparam);
                
                for (int i = 0; i < impostos.length; i++) {
                    if (!fnTaVazio(impostos[i])) {
                        listaParametros.add(impostos[i]);
                    }
                }
            }
            
            for (int i = 0; i < pValores.length - 1; i++)
            {
                pValores[i] = fnTratarCaracteresEspeciais(pValores[i], 1);
            }
            
            if (!this.fnTaVazio(ean)){
                listaParametros.add("pszcEAN" + D_CERQUILHA + ean);
            }
            
            if (!this.fnTaVazio(eanTrib)){
                listaParametros.add("pszcEANTrib" + D_CERQUILHA + eanTrib);
            }
            
            psparam = listaParametros.toArray(new String[listaParametros.size()]);
            
            // The tax getters were all read before this call, so the tax values are already in the
            // saved record when the sale properties are cleared next.
            resultado = objPersistenciaAuxiliar.fnGerarPersistencia(psparam, 2);
            
            this.fnLimparPropriedadesVenda();
            
            // Net item value is line total plus surcharge minus discount. Example: 20.00 + 0.00 -
            // 1.00 = 19.00.
            vItem = (Double.valueOf(pValores[11]) + Double.valueOf(pValores[4]) - Double.valueOf(pValores[3]));
            
            this.setInfoEstendida(1, this.getContadorItens2String());
            // The caller's original type string is used because pValores[3] now holds the discount
            // amount.
            this.setInfoEstendida(2, tipoDescontoAcrescimo);
            this.setInfoEstendida(3, this.fnFormatarValor("%.2f", vItem));
                    
            // This is written last, so it changes only after the item has been saved and its
            // extended info set.
            this.RegAlterarValor("CONFIGURACAO\\EstadoCFe", "2", 1);            
        } catch (TelleviaException e) {
            throw e;
        }
        
        return resultado;
    }    

/*
 * Reads one sale item from XML and applies cancellations, whole, partial, or of a discount or
 * surcharge, to items already held in persistence. Every public method first requires the note to
 * be in a specific state.
 */

    /*
     * Each NFCe instance holds its own PersistenciaAuxiliar, and all item reads and writes below
     * go through it.
     */

    /**
     * Returns 1 only if the last tax group configured successfully and the sale call also returned
     * 1.
     */
    public int fnLerXmlVenda(String pszXmlVendaItem) {
        int resultado = -1;
        String pszTipoDesconto = "D$";
        String pszValorDesconto = "0";
        String pszAliquota = "0";
        String pszInfoAdicional = "";

        // The note must be in state 2 to add an item. The state is queried a second time only to
        // obtain the code carried by the exception.
        if (fnVerificarEstadoNota(2) != 1) {
            resultado = fnVerificarEstadoNota(2);
            throw new TelleviaException(resultado, "NFCe fora do estado necessario para vender");
        }
        try {
            SAXBuilder builder = new SAXBuilder();
            // Entidades externas nao sao carregadas
            builder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId)
                        throws SAXException, IOException {
                    // An empty source is returned rather than null, because under SAX a null
                    // return lets the parser open the systemId itself.
                    return new InputSource(new StringReader(""));
                }
            });
            // The item XML is cut at the first "<imposto>". The part before it must parse as one
            // complete element, and the part after it, with the tag put back, must parse as a
            // second complete document. Only the first two pieces are read. If there is no
            // "<imposto>" at all, reading xml[1] throws and the method returns resultado
            // unchanged, which is still -1.
            String xml[] = pszXmlVendaItem.split("<imposto>");

            Document documentUm = builder.build(new StringReader(xml[0]));
            Document documentDois = builder.build(new StringReader("<imposto>" + xml[1]));
            Element raizUm = documentUm.getRootElement();
            Element raizDois = documentDois.getRootElement();

            // Only the lookups that pass ns match namespaced elements. vDesc, vOutro and CFOP are
            // looked up in no namespace.
            Namespace ns = raizUm.getNamespace();

            //#------------------ XML Venda Item
            if (raizUm.getChild("vDesc") != null) {
                // When both vDesc and vOutro are present, vDesc wins and vOutro is ignored. When
                // neither is present, the sale goes out as "D$" with value "0".
                pszTipoDesconto = "D$";
                pszValorDesconto = raizUm.getChildText("vDesc");
            } else if (raizUm.getChild("vOutro") != null) {
                pszTipoDesconto = "A$";
                pszValorDesconto = raizUm.getChildText("vOutro");
            }

            // This is reset before the tax loop so that only a tax configuration call can make the
            // sale below proceed.
            resultado = -1;

            // Each child of the tax block is a group whose first child element names the tax
            // situation, so <ICMS><ICMS00>… selects "ICMS00". Names not listed below are passed
            // over and leave resultado as it was. resultado ends up holding only the result of the
            // last recognised group, and the sale below runs only if that value is 1.
            for (int i = 0; i < raizDois.getContent().size(); i++) {
                Element tmp = raizDois.getChildren().get(i);
                Element imposto = tmp.getChildren().get(0);
                String nome = String.valueOf(imposto.getName());
                // These are reset for every group, so an optional field the group lacks is sent as
                // an empty string, not null, and is never carried over from the previous group.
                String pFCP = "";
                String pFCPST = "";

                if (nome.equals("ICMS00")) {
                    pszAliquota = imposto.getChildText("pICMS");
                    if (imposto.getChildText("pFCP") != null) {
                        pFCP = imposto.getChildText("pFCP");
                    }
                    resultado = fnConfigIcms00(new String[]{imposto.getChildText("orig"),
                        imposto.getChildText("CST"),
                        imposto.getChildText("modBC"),
                        pszAliquota, pFCP});
                } else if (nome.equals("ICMS10")) {
                    pszAliquota = imposto.getChildText("pICMS");
                    if (imposto.getChildText("pFCP") != null) {
                        pFCP = imposto.getChildText("pFCP");
                    }
                    if (imposto.getChildText("pFCPST") != null) {
                        pFCPST = imposto.getChildText("pFCPST");
                    }
                    resultado = fnConfigIcms10(new String[]{imposto.getChildText("orig"),
                        imposto.getChildText("CST"),
                        imposto.getChildText("modBC"),
                        pszAliquota,
                        imposto.getChildText("modBCST"),
                        imposto.getChildText("pMVAST"),
                        imposto.getChildText("pRedBCST"),
                        imposto.getChildText("vBCST"),
                        imposto.getChildText("pICMSST"),
                        pFCP, pFCPST});
                } else if (nome.equals("ICMS20")) {
                    pszAliquota = imposto.getChildText("pICMS");
                    if (imposto.getChildText("pICMS") != null) {
                        pFCP = imposto.getChildText("pFCP");
                    }
                    resultado = fnConfigIcms20(new String[]{imposto.getChildText("orig"),
                        imposto.getChildText("CST"),
                        imposto.getChildText("modBC"),
                        imposto.getChildText("pRedBC"),
                        pszAliquota,
                        imposto.getChildText("vICMSDeson"),
                        imposto.getChildText("motDesICMS"),
                        pFCP});
                } else if (nome.equals("ICMS30")) {
                    if (imposto.getChildText("pFCPST") != null) {
                        pFCPST = imposto.getChildText("pFCPST");
                    }
                    resultado = fnConfigIcms30(new String[]{imposto.getChildText("orig"),
                        imposto.getChildText("CST"),
                        imposto.getChildText("modBCST"),
                        imposto.getChildText("pMVAST"),
                        imposto.getChildText("pRedBCST"),
                        imposto.getChildText("vBCST"),
                        imposto.getChildText("pICMSST"),
                        imposto.getChildText("vICMSDeson"),
                        imposto.getChildText("motDesICMS"),
                        pFCPST});
                } else if (nome.equals("ICMS40")) {
                    resultado = fnConfigIcms40(new String[]{imposto.getChildText("orig"),
                        imposto.getChildText("CST"),
                        imposto.getChildText("vICMSDeson"),
                        imposto.getChildText("motDesICMS")});
                } else if (nome.equals("ICMS51")) {
                    pszAliquota = imposto.getChildText("pICMS");
                    if (imposto.getChildText("pFCP") != null) {
                        pFCP = imposto.getChildText("pFCP");
                    }
                    resultado = fnConfigIcms51(new String[]{imposto.getChildText("orig"),
                        imposto.getChildText("CST"),
                        imposto.getChildText("modBC"),
                        imposto.getChildText("pRedBCST"),
                        pszAliquota,
                        imposto.getChildText("vICMSOp"),
                        imposto.getChildText("pDif"),
                        imposto.getChildText("vICMSDif"),
                        imposto.getChildText("motDesICMS"),
                        pFCP});
                } else if (nome.equals("ICMS60")) {
                    if (imposto.getChildText("pFCPSTRet") != null) {
                        // For ICMS60 the retained FCP rate travels in the pFCP slot of the
                        // argument array.
                        pFCP = imposto.getChildText("pFCPSTRet");
                    }
                    resultado = fnConfigIcms60(new String[]{imposto.getChildText("orig"),
                        imposto.getChildText("CST"),
                        imposto.getChildText("vBCSTRet"),
                        imposto.getChildText("vICMSSTRet"),
                        pFCP});
                } else if (nome.equals("ICMS70")) {
                    pszAliquota = imposto.getChildText("pICMS");
                    if (imposto.getChildText("pFCP") != null) {
                        pFCP = imposto.getChildText("pFCP");
                    }
                    if (imposto.getChildText("pFCPST") != null) {
                        pFCPST = imposto.getChildText("pFCPST");
                    }
                    resultado = fnConfigIcms70(new String[]{imposto.getChildText("orig"),
                        imposto.getChildText("CST"),
                        imposto.getChildText("modBC"),
                        imposto.getChildText("pRedBC"),
                        pszAliquota,
                        imposto.getChildText("modBCST"),
                        imposto.getChildText("pMVAST"),
                        imposto.getChildText("pRedBCST"),
                        imposto.getChildText("vBCST"),
                        imposto.getChildText("pICMSST"),
                        imposto.getChildText("vICMSDeson"),
                        imposto.getChildText("pszmotDesICMS"),
                        pFCP, pFCPST});
                } else if (nome.equals("ICMS90")) {
                    pszAliquota = imposto.getChildText("pICMS");
                    if (imposto.getChildText("pFCP") != null) {
                        pFCP = imposto.getChildText("pFCP");
                    }
                    if (imposto.getChildText("pFCPST") != null) {
                        pFCPST = imposto.getChildText("pFCPST");
                    }
                    resultado = fnConfigIcms90(new String[]{imposto.getChildText("orig"),
                        imposto.getChildText("CST"),
                        imposto.getChildText("modBC"),
                        imposto.getChildText("pRedBC"),
                        pszAliquota,
                        imposto.getChildText("modBCST"),
                        imposto.getChildText("pMVAST"),
                        imposto.getChildText("pRedBCST"),
                        imposto.getChildText("vBCST"),
                        imposto.getChildText("pICMSST"),
                        imposto.getChildText("vICMSDeson"),
                        imposto.getChildText("motDesICMS"),
                        pFCP, pFCPST});
                } else if (nome.equals("ICMSPart")) {
                    pszAliquota = imposto.getChildText("pICMS");
                    resultado = fnConfigIcmsPart(new String[]{imposto.getChildText("orig"),
                        imposto.getChildText("CST"),
                        imposto.getChildText("modBC"),
                        imposto.getChildText("pRedBC"),
                        pszAliquota,
                        imposto.getChildText("modBCST"),
                        imposto.getChildText("pMVAST"),
                        imposto.getChildText("pRedBCST"),
                        imposto.getChildText("vBCST"),
                        imposto.getChildText("pICMSST"),
                        imposto.getChildText("pBCOp"),
                        imposto.getChildText("UFST")});
                } else if (nome.equals("ICMSST")) {
                    resultado = fnConfigIcmsST(new String[]{imposto.getChildText("orig"),
                        imposto.getChildText("CST"),
                        imposto.getChildText("vBCSTRet"),
                        imposto.getChildText("vBCSTRet"),
                        imposto.getChildText("vICMSSTRet"),
                        imposto.getChildText("vBCSTDest"),
                        imposto.getChildText("vICMSSTDest")});
                } else if (nome.equals("ICMSSN101")) {
                    resultado = fnConfigIcmsSN101(new String[]{imposto.getChildText("orig"),
                        imposto.getChildText("CSOSN"),
                        imposto.getChildText("pCredSN"),
                        imposto.getChildText("vCredICMSSN")});
                } else if (nome.equals("ICMSSN102")) {
                    resultado = fnConfigIcmsSN102(new String[]{imposto.getChildText("orig"),
                        imposto.getChildText("CSOSN")});
                } else if (nome.equals("ICMSSN201")) {
                    pszAliquota = imposto.getChildText("pICMS");
                    if (imposto.getChildText("pFCPST") != null) {
                        pFCPST = imposto.getChildText("pFCPST");
                    }
                    resultado = fnConfigIcmsSN201(new String[]{imposto.getChildText("orig"),
                        imposto.getChildText("CSOSN"),
                        imposto.getChildText("modBCST"),
                        imposto.getChildText("pMVAST"),
                        imposto.getChildText("pRedBCST"),
                        imposto.getChildText("pICMSST"),
                        imposto.getChildText("pCredSN"),
                        imposto.getChildText("vCredICMSSN"),
                        pFCPST});
                } else if (nome.equals("ICMSSN202")) {
                    pszAliquota = imposto.getChildText("pICMS");
                    if (imposto.getChildText("pFCPST") != null) {
                        pFCPST = imposto.getChildText("pFCPST");
                    }
                    resultado = fnConfigIcmsSN202(new String[]{imposto.getChildText("orig"),
                        imposto.getChildText("CSOSN"),
                        imposto.getChildText("modBCST"),
                        imposto.getChildText("pMVAST"),
                        imposto.getChildText("pRedBCST"),
                        imposto.getChildText("pICMSST"),
                        pFCPST});
                } else if (nome.equals("ICMSSN500")) {
                    if (imposto.getChildText("pFCPSTRet") != null) {
                        pFCP = imposto.getChildText("pFCPSTRet");
                    }
                    if (imposto.getChildText("pST") != null) {
                        // For ICMSSN500, pFCPSTRet goes in the pFCP slot and pST in the pFCPST
                        // slot.
                        pFCPST = imposto.getChildText("pST");
                    }
                    resultado = fnConfigIcmsSN500(new String[]{imposto.getChildText("orig"),
                        imposto.getChildText("CSOSN"),
                        imposto.getChildText("vBCSTRet"),
                        imposto.getChildText("vICMSSTRet"),
                        pFCP, pFCPST});
                } else if (nome.equals("ICMSSN900")) {
                    pszAliquota = imposto.getChildText("pICMS");
                    if (imposto.getChildText("pFCPST") != null) {
                        pFCP = imposto.getChildText("pFCPST");
                    }
                    resultado = fnConfigIcmsSN900(new String[]{imposto.getChildText("orig"),
                        imposto.getChildText("CST"),
                        imposto.getChildText("modBC"),
                        imposto.getChildText("pRedBC"),
                        pszAliquota,
                        imposto.getChildText("modBCST"),
                        imposto.getChildText("pMVAST"),
                        imposto.getChildText("pRedBCST"),
                        imposto.getChildText("vBCST"),
                        imposto.getChildText("pICMSST"),
                        imposto.getChildText("pCredSN"),
                        imposto.getChildText("vCredICMSSN"),
                        pFCP});
                } else if (nome.equals("PISALIQ")) {
                    resultado = fnConfigPisAliq(new String[]{imposto.getChildText("CST"),
                        imposto.getChildText("vBC"),
                        imposto.getChildText("pPIS"),
                        imposto.getChildText("vPIS")});
                } else if (nome.equals("PISNT")) {
                    fnConfigPisNT(new String[]{imposto.getChildText("CST")});
                } else if (nome.equals("PISOutr")) {
                    pszAliquota = imposto.getChildText("vAliqProd");
                    resultado = fnConfigPisOutr(new String[]{imposto.getChildText("CST"),
                        imposto.getChildText("vBC"),
                        imposto.getChildText("pPIS"),
                        imposto.getChildText("qBCProd"),
                        pszAliquota,
                        imposto.getChildText("vPIS")});
                } else if (nome.equals("PISQtde")) {
                    pszAliquota = imposto.getChildText("vAliqProd");
                    resultado = fnConfigPisQtde(new String[]{imposto.getChildText("CST"),
                        imposto.getChildText("qBCProd"),
                        pszAliquota,
                        imposto.getChildText("vPIS")});
                } else if (nome.equals("PISST")) {
                    pszAliquota = imposto.getChildText("vAliqProd");
                    resultado = fnConfigPisst(new String[]{imposto.getChildText("vBC"),
                        imposto.getChildText("pPIS"),
                        imposto.getChildText("qBCProd"),
                        pszAliquota,
                        imposto.getChildText("vPIS")});
                } else if (nome.equals("COFINSAliq")) {
                    pszAliquota = imposto.getChildText("pCOFINS");
                    resultado = fnConfigCofinsAliq(new String[]{imposto.getChildText("CST"),
                        imposto.getChildText("vBC"),
                        pszAliquota,
                        imposto.getChildText("vCOFINS")});
                } else if (nome.equals("COFINSNT")) {
                    resultado = fnConfigCofinsNT(new String[]{imposto.getChildText("CST")});
                } else if (nome.equals("COFINSOutr")) {
                    pszAliquota = imposto.getChildText("pCOFINS");
                    resultado = fnConfigCofinsOutr(new String[]{imposto.getChildText("CST"),
                        imposto.getChildText("vBC"),
                        pszAliquota,
                        imposto.getChildText("qBCProd"),
                        imposto.getChildText("vAliqProd"),
                        imposto.getChildText("vCOFINS")});
                } else if (nome.equals("COFINSQtde")) {
                    pszAliquota = imposto.getChildText("vAliqProd");
                    resultado = fnConfigCofinsQtde(new String[]{imposto.getChildText("CST"),
                        imposto.getChildText("qBCProd"),
                        pszAliquota,
                        imposto.getChildText("vCOFINS")});
                } else if (nome.equals("COFINSST")) {
                    pszAliquota = imposto.getChildText("vAliqProd");
                    resultado = fnConfigCofinsst(new String[]{imposto.getChildText("vBC"),
                        imposto.getChildText("pPIS"),
                        imposto.getChildText("qBCProd"),
                        pszAliquota,
                        imposto.getChildText("vPIS")});
                } else if (nome.equals("ISSQN")) {
                    pszAliquota = imposto.getChildText("vAliqProd");
                    resultado = fnConfigIssqn(new String[]{imposto.getChildText("vBC"),
                        pszAliquota,
                        imposto.getChildText("vISSQN"),
                        imposto.getChildText("cMunFG"),
                        imposto.getChildText("cListServ"),
                        imposto.getChildText("vDeducao"),
                        imposto.getChildText("vOutro"),
                        imposto.getChildText("vDescIncond"),
                        imposto.getChildText("vDescCond"),
                        imposto.getChildText("vISSRet"),
                        imposto.getChildText("indISS"),
                        imposto.getChildText("cServico"),
                        imposto.getChildText("cMun"),
                        imposto.getChildText("cPais"),
                        imposto.getChildText("nProcesso"),
                        imposto.getChildText("indIncentivo")});
                }
            }
            // CEST: Código Especificador da Substituição Tributária, com 7 dígitos
            String pszCEST;
            // A present CEST of any length other than 7 gives -120. A valid one adds
            // "CEST=1234567;" to the additional info. An absent one adds nothing.
            pszCEST = raizUm.getChildText("CEST", ns);
            if (pszCEST == null) {
                pszCEST = "";
            } else if (pszCEST.length() != 7) {
                throw new TelleviaException(-120, "TAG invalida encontrada");
            } else {
                pszCEST = "CEST=" + pszCEST + ";";
            }
            pszInfoAdicional = pszCEST;
            // EAN produto
            String pszEAN;
            pszEAN = raizUm.getChildText("cEAN", ns);
            // Only the length is checked here: up to 14 characters passes. An empty cEAN still
            // adds "cEAN=;".
            if (pszEAN != null) {
                if (pszEAN.length() > 14) {
                    throw new TelleviaException(-120, "TAG invalida encontrada");
                } else {
                    pszEAN = "cEAN=" + pszEAN + ";";
                    // The additional info accumulates in a fixed order, CEST, then cEAN, then
                    // cEANTrib, for example
                    // "CEST=1234567;cEAN=7891234567895;cEANTrib=7891234567895;".
                    pszInfoAdicional = pszInfoAdicional + pszEAN;
                }
            }
            // EAN tributável
            String pszEANTRIB;
            pszEANTRIB = raizUm.getChildText("cEANTrib", ns);
            // cEANTrib follows the same rule as cEAN: up to 14 characters, and it is appended only
            // when present.
            if (pszEANTRIB != null) {
                if (pszEANTRIB.length() > 14) {
                    throw new TelleviaException(-120, "TAG invalida encontrada");
                } else {
                    pszEANTRIB = "cEANTrib=" + pszEANTRIB + ";";
                    pszInfoAdicional = pszInfoAdicional + pszEANTRIB;
                }
            }
            // pszAliquota holds whatever the last group that sets it wrote. For example, with
            // ICMS00 (pICMS 18.00) followed by COFINSAliq (pCOFINS 7.60), the sale is sent 7.60.
            // If no group sets it, it stays "0".
            if (resultado == 1) {
                resultado = fnVenderCompletoNFCePersistencia(pszAliquota,
                        raizUm.getChildText("qCom", ns),
                        raizUm.getChildText("vUnCom", ns),
                        pszTipoDesconto,
                        pszValorDesconto,
                        raizUm.getChildText("cProd", ns),
                        raizUm.getChildText("NCM", ns),
                        raizUm.getChildText("CFOP"),
                        raizUm.getChildText("uCom", ns),
                        raizUm.getChildText("xProd", ns),
                        pszInfoAdicional);
            }
        } catch (Exception e) {

        }
        return resultado;
    }

    public int fnCancelarItemNFCePersistencia(String pszNumItem) {
        int resultado;
        // The note must be in state 62 to cancel a whole item. The second query only supplies the
        // exception's code.
        if (fnVerificarEstadoNota(62) != 1) {
            resultado = fnVerificarEstadoNota(62);
            throw new TelleviaException(resultado, "NFCe fora do estado necessario para cancelar itens");
        } else {
            try {
                // The item is removed first, and the change is committed only if the removal
                // returned 1.
                resultado = objPersistenciaAuxiliar.fnRemoverLinhaPersistencia("02", pszNumItem);
                if (resultado == 1) {
                    resultado = objPersistenciaAuxiliar.fnAtualizarPersistencia();
                }
            } catch (TelleviaException excecao) {
                throw excecao;
            }
        }
        return resultado;
    }

    /**
     * pszQuantidade is the amount to remove from the item, not the amount to keep.
     */
    public int fnCancelarItemParcialNFCePersistencia(String pszNumItem, String pszQuantidade) {
        int resultado;
        double dValorVProd = 0;
        double dValorVUnCom = 0;
        double dValorQCom = 0;
        double dQCom = 0;
        double dValorVOutro = 0;
        double dValorVDesc = 0;
        String pszValorQCom;
        // The note must be in state 63 to cancel part of an item.
        if (fnVerificarEstadoNota(63) != 1) {
            resultado = fnVerificarEstadoNota(63);
            throw new TelleviaException(resultado, "NFCe fora do estado necessario para cancelar itens parcialmente");
        } else {
            // An empty item number means the last item added.
            if (fnTaVazio(pszNumItem)) {
                pszNumItem = getContadorItens2String();
            }
            // Item numbers above the current item count are rejected with -11. A non-numeric value
            // throws NumberFormatException here, before the try.
            if (Integer.parseInt(pszNumItem) > getContadorItens()) {
                throw new TelleviaException(-11, "pszNumItem e maior que o total de itens");
            }
            try {
                dValorQCom = Double.valueOf(pszQuantidade);
                // This runs after the count check, so "0", "00" or "000" pass that check (0 is
                // never above the count) and then refer to the last item.
                if (fnTaVazio(pszNumItem) || pszNumItem.equals("0") || pszNumItem.equals("00") || pszNumItem.equals("000")) {
                    pszNumItem = getContadorItens2String();
                }
                dQCom = Double.valueOf(objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", pszNumItem, "qCom"));
                // The quantity to cancel must be strictly less than the stored qCom. Equal or
                // larger gives -31, so a partial cancel can never bring an item to zero.
                if (dValorQCom >= dQCom) {
                    throw new TelleviaException(-31, "Quantidade informada maior ou igual a existente na persistencia");
                } else {
                    // For example, stored qCom 3.0000 minus 1 to cancel leaves 2.0000. With vUnCom
                    // 4.99 the new vProd is 9.98.
                    dQCom = (dQCom - dValorQCom);
                    pszValorQCom = fnFormatarValor("%.4f", dQCom);
                    // Atualiza vProd
                    String pszVUnCom = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", pszNumItem, "vUnCom");
                    // A missing vUnCom counts as 0, which makes the new vProd 0.00.
                    if (!fnTaVazio(pszVUnCom)) {
                        dValorVUnCom = Double.valueOf(pszVUnCom);
                    }
                    String pszValorVProd;
                    dValorVProd = (dQCom * dValorVUnCom);
                    // vProd is reduced to 2 decimals before it is formatted and stored, so the
                    // stored value and the tax base below agree.
                    dValorVProd = arredondarTruncar(dValorVProd, 2);
                    pszValorVProd = fnFormatarValor("%.2f", dValorVProd);
                    // vProd is written first. qCom, qTrib and the taxes are touched only if that
                    // write returned 1.
                    resultado = objPersistenciaAuxiliar.fnAlterarValorPersistencia("02", pszNumItem, "vProd", pszValorVProd);
                    if (resultado == 1) {
                        // qCom
                        objPersistenciaAuxiliar.fnAlterarValorPersistencia("02", pszNumItem, "qCom", pszValorQCom);
                        // qTrib
                        objPersistenciaAuxiliar.fnAlterarValorPersistencia("02", pszNumItem, "qTrib", pszValorQCom);
                        // vDesc
                        String pszVDesc = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", pszNumItem, "vDesc");
                        if (!fnTaVazio(pszVDesc)) {
                            dValorVDesc = Double.valueOf(pszVDesc);
                        }
                        // vOutro
                        String pszVOutro = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", pszNumItem, "vOutro");
                        if (!fnTaVazio(pszVOutro)) {
                            dValorVOutro = Double.valueOf(pszVOutro);
                        }
                        // Atualiza impostos
                        resultado = fnAtualizarImpostos(pszNumItem, dValorVProd + dValorVOutro - dValorVDesc);
                        if (resultado == 1) {
                            // Changes are committed to persistence only after every step above
                            // returned 1.
                            resultado = objPersistenciaAuxiliar.fnAtualizarPersistencia();
                        }
                    }
                }
            } catch (TelleviaException excecao) {
                throw excecao;
            }
        }
        return resultado;
    }

    /**
     * pszAplicao selects which adjustment is cleared back to "0.00".
     */
    public int fnCancelarDescAcresItemPersistencia(String pszNumItem, String pszAplicao) {
        int resultado;
        String pszValor = "0.00";
        // The note must be in state 64 to cancel an item discount or surcharge.
        if (fnVerificarEstadoNota(64) != 1) {
            resultado = fnVerificarEstadoNota(64);
            throw new TelleviaException(resultado, "NFCe fora do estado necessario para cancelar desconto/acrescimo dos itens");
        } else {
            try {
                // An empty item number means the last item added.
                if (fnTaVazio(pszNumItem)) {
                    pszNumItem = getContadorItens2String();
                }
                String pszVProd = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", pszNumItem, "vProd");
                double dValorVProd = 0d;
                if (!fnTaVazio(pszVProd)) {
                    dValorVProd = Double.valueOf(pszVProd);
                }
                // The comparisons are exact and case-sensitive. Any value other than "DESCONTO" or
                // "ACRESCIMO" returns -1 and changes nothing.
                if (pszAplicao.equals("DESCONTO")) {
                    String pszVDesc = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", pszNumItem, "vDesc");
                    if (!fnTaVazio(pszVDesc)) {
                        // A stored value of zero gives -21. A missing or empty field is not
                        // rejected and is overwritten with "0.00".
                        if (Double.valueOf(pszVDesc) == 0) {
                            throw new TelleviaException(-21, "Nao existe desconto a ser cancelado");
                        }
                    }
                    resultado = objPersistenciaAuxiliar.fnAlterarValorPersistencia("02", pszNumItem, "vDesc", pszValor);
                } else if (pszAplicao.equals("ACRESCIMO")) {
                    String pszVOutro = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", pszNumItem, "vOutro");
                    if (!fnTaVazio(pszVOutro)) {
                        if (Double.valueOf(pszVOutro) == 0) {
                            throw new TelleviaException(-21, "Nao existe acrescimo a ser cancelado");
                        }
                    }
                    resultado = objPersistenciaAuxiliar.fnAlterarValorPersistencia("02", pszNumItem, "vOutro", pszValor);
                } else {
                    resultado = -1;
                }
                if (resultado == 1) {
                    // Taxes are recomputed on vProd alone, without vDesc or vOutro.
                    resultado = fnAtualizarImpostos(pszNumItem, dValorVProd);
                    if (resultado == 1) {
                        resultado = objPersistenciaAuxiliar.fnAtualizarPersistencia();
                    }
                }
            } catch (TelleviaException excecao) {
                throw excecao;
            }
        }
        return resultado;
    }

	/*
	 * Applies a discount or surcharge to an item kept in persistence and then refreshes the taxes.
	 */
	public int fnLancarDescAcresItemNFCePersistencia(String strIdentificadorItem, String strTipoLançamento, String strValorLançamento){

		double dblValorLanca = 0;
		double vProd = 0;
		double vDesc = 0;
		double vOutro = 0;

		String strCampoDadosItem = "";

		int iRetorno = -1;

		// The note must be in state 1 for model 65; otherwise that state code is thrown as the
		// error.
		if(fnVerificarEstadoNota(65) != 1){
			throw new TelleviaException(fnVerificarEstadoNota(65), "NFCe fora do estado necessario para lancar desconto/acrescimo nos itens");
		}

		try{

            strCampoDadosItem = "vProd";
            String valorProd = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", strIdentificadorItem, strCampoDadosItem);
            // An empty field counts as 0, so an item with no discount or surcharge passes the
            // checks below.
            if(!fnTaVazio(valorProd))
                vProd = Double.valueOf(valorProd);

            strCampoDadosItem = "vDesc";
            String valorDesc = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", strIdentificadorItem, strCampoDadosItem);
            if(!fnTaVazio(valorDesc))
                vDesc = Double.valueOf(valorDesc);

            strCampoDadosItem = "vOutro";
            String valorOutro = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", strIdentificadorItem, strCampoDadosItem);
            if(!fnTaVazio(valorOutro))
                vOutro = Double.valueOf(valorOutro);

			// "$" takes the value as money; "%" takes it as a share of vProd, e.g. 10 with vProd
			// 50.00 gives 5.00. With neither, the value stays 0.
			if (strTipoLançamento.contains("$")) {
				dblValorLanca = Double.valueOf(strValorLançamento);
			}	else if (strTipoLançamento.contains("%")) {
				dblValorLanca = Double.valueOf(strValorLançamento) / 100 * vProd;
			}

			// A value equal to the item is rejected too, for surcharges as well as discounts.
			if (dblValorLanca >= vProd) {
				throw new TelleviaException(-35, "Desconto/Acrescimo nao pode ser maior que o valor do item");
			}

			// "D" is tested before "A"; with neither, nothing is written and -1 is returned.
			if (strTipoLançamento.contains("D")) {
				if (vDesc > 0) {
					throw new TelleviaException(-20, "Item ja possui desconto");
				}
				vDesc = arredondarTruncar(dblValorLanca, 2);
                strCampoDadosItem = "vDesc";
                String valor = fnFormatarValor("%.2f", vDesc);
				iRetorno = objPersistenciaAuxiliar.fnAlterarValorPersistencia("02", strIdentificadorItem, strCampoDadosItem, valor);
			} else if (strTipoLançamento.contains("A")) {
				if (vOutro > 0) {
					throw new TelleviaException(-20, "Item ja possui acrescimo");
				}
				vOutro = arredondarTruncar(dblValorLanca, 2);
                strCampoDadosItem = "vOutro";
                String valor = fnFormatarValor("%.2f", vOutro);
				iRetorno = objPersistenciaAuxiliar.fnAlterarValorPersistencia("02", strIdentificadorItem, strCampoDadosItem, valor);
			}

			if (iRetorno == 1) {
				// Taxes use the net value, e.g. 50.00 + 0 - 5.00 = 45.00; persistence is saved
				// only after both steps return 1.
				iRetorno = fnAtualizarImpostos(strIdentificadorItem, vProd + vOutro - vDesc);
				if (iRetorno == 1){
					iRetorno = objPersistenciaAuxiliar.fnAtualizarPersistencia();
				}
			}

		}catch (TelleviaException e){
			throw e;
		}

		return iRetorno;
	}

	/*
	 * One persistence helper per instance, shared by every read and write in this method.
	 */

	/**
	 * Função usada para totalizar a NFC-e.
	 * <p>
	 * 
	 * @param pszValoresTotalizacao
	 *            Tipo (pszTipoDescAcresc) e valor (pszValorDescAcresc) do
	 *            desconto/acréscimo sobre o total
	 * @return Retorno da geração da persistência do totalizador
	 * @throws TelleviaException
	 *             Caso a nota esteja fora do estado, não haja itens ou os
	 *             parâmetros sejam inválidos
	 */
	public int fnTotalizarNFCePersistencia(String[] pszValoresTotalizacao) throws TelleviaException {

		// The note must be in state 3. On failure the check runs again so that its code becomes
		// the exception code.
		if (fnVerificarEstadoNota(3) != 1)
			throw new TelleviaException(fnVerificarEstadoNota(3), "NFCe fora do estado necessario para totalizar");

		// An empty note cannot be totalized.
		if (getTotalItens() < 1)
			throw new TelleviaException(-133, "Nao ha itens a serem totalizados");

		int iRetorno;

		try {

			//CHECA PARÂMETROS INFORMADOS
			for (String parametro : pszValoresTotalizacao) {

				// Any empty entry aborts with -99. Index 0 is read as the type and index 1 as the
				// value, so at least two entries are expected.
				if (fnTaVazio(parametro))
					throw new TelleviaException(-99, "Erro na quantidade de parametros informados");

			}

			//CHECA SE O DESCONTO / ACRESCIMO É MENOR QUE 0
			if (Double.valueOf(pszValoresTotalizacao[1]) < 0)
				throw new TelleviaException(-99, "Parametro com valor negativo");

			//VALIDA PARÂMETROS INFORMADOS
			String[] pszNomesParametros = { "pszTipoDescAcresc", "pszValorDescAcresc" };
			int[] TamMinMax = { 2, 15 };
			int[] Tipagem = { 2, 1 };

			// Any result other than 1 becomes the exception code.
			if (fnValidarParametro(pszNomesParametros, pszValoresTotalizacao, Tipagem, TamMinMax) != 1)
				throw new TelleviaException(fnValidarParametro(pszNomesParametros, pszValoresTotalizacao, Tipagem, TamMinMax), "Erro ao validar parametros da totalizacao");

			//SE SAT HABILITADO ENTAO TOTALIZA PELA FUNÇÃO DO SAT
			if (pesquisarValor("CONFIGURACAO\\HabilitarSAT", 1).equals("1")) {

				// SAT configurations return here, so the rest of this method, including the state
				// update at the end, is skipped.
				return fnTotalizarSATPersistencia(pszValoresTotalizacao);

			}

			//SOMA O VALOR LIQUIDO DOS ITENS (VPROD + VOUTRO - VDESC)

			int iTotalItens = getContadorItens();

			double dTotalDeProdutos = 0;
			double dTmp = 0;
			double dTmp2 = 0;
			double dRetorno2 = 0;
			double dRetorno3 = 0;

			// Items are numbered from 1. Each net value is vProd + vOutro − vDesc, with empty
			// fields counted as 0.
			for (int i = 1; i <= iTotalItens; i++) {

				String sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vProd");
				dTmp = (fnTaVazio(sRetorno)) ? 0 : Double.valueOf(sRetorno); //V_PROD

				sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vDesc");
				dTmp2 = (fnTaVazio(sRetorno)) ? 0 : Double.valueOf(sRetorno); //VDESC

				sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vOutro");
				dTmp += (fnTaVazio(sRetorno)) ? 0 : Double.valueOf(sRetorno); //VOUTRO

				dTotalDeProdutos += dTmp - dTmp2; //VPROD + VOUTRO - VDESC

			}

			double dDescontoAcrescimoBase = Double.valueOf(pszValoresTotalizacao[1]);

			//VEFICA SE HA DESC / ACRESC
			if (dDescontoAcrescimoBase > 0) {

				double dPercentual;

				// A "%" anywhere in the type means the value is already a percentage.
				if (pszValoresTotalizacao[0].trim().contains("%")) {

					dPercentual = Double.valueOf(pszValoresTotalizacao[1]);

				} else {

					// An absolute amount becomes a percentage of the net total, rounded to 2
					// decimals. For example, 5.00 on a net 200.00 gives 2.5. A zero net total with
					// a positive amount gives Infinity, which fails the check below.
					dPercentual = arredondarTruncar((Double.valueOf(pszValoresTotalizacao[1]) * 100) / dTotalDeProdutos, 2);

				}

				// Only values above 100 are rejected, so exactly 100 percent passes.
				if (dPercentual > 100)
					throw new TelleviaException(-35, "Desconto/Acrescimo nao pode ser igual ou maior que o valor total");

				dPercentual = dPercentual / 100;

				double dRetorno;

				int iItem = 0;
				double dPrecoUnitarioTmp = 0;
				// Total amount to distribute in reais, rounded to cents. For example, 200.00 ×
				// 0.025 = 5.00.
				double dTmpProduto = dTotalDeProdutos * dPercentual; //VALOR DO DESCONTO / ACRESCIMO EM REAL
				dTmpProduto = arredondarTruncar(dTmpProduto, 2);

				for (int i = 1; i <= iTotalItens; i++) {

					String sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vProd");
					dTmp = (fnTaVazio(sRetorno)) ? 0 : Double.valueOf(sRetorno); //VPROD

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vDesc");
					dTmp2 = (fnTaVazio(sRetorno)) ? 0 : Double.valueOf(sRetorno); //VDESC

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vOutro");
					dRetorno3 = (fnTaVazio(sRetorno)) ? 0 : Double.valueOf(sRetorno); //VOUTR

					// Each item's share is its own net value times the rate. For example, a 50.00
					// net item at 0.025 gets 1.25.
					dRetorno = ((dTmp + dRetorno3) - dTmp2) * dPercentual;//(VPROD + VOUTRO - VDESC) * PERCENTUAL
					dRetorno = arredondarTruncar(dRetorno, 2);

					// Once less than one cent remains, the loop stops and later items get no
					// share.
					if (dTmpProduto < 0.01) //rateio só pode ir até 1 centavo
						break;

					// A share is capped at what is still left, so the shares never sum past the
					// rounded amount.
					if (dRetorno > dTmpProduto) //rateio não pode passar do valor restante
						dRetorno = arredondarTruncar(dTmpProduto, 2);

					// The type text picks the direction: "A" adds the share to vOutro, "D" adds it
					// to vDesc. "A" is tested first. A type with neither letter changes nothing
					// and leaves the remaining amount untouched.
					if (pszValoresTotalizacao[0].trim().contains("A")) { //ACRESCIMO

						dTmpProduto -= dRetorno;
						dRetorno2 = dRetorno3 + dRetorno; //VOUTRO + PARCELA DO ACRESCIMO
						String sValorASerPersistido = fnFormatarValor("%.2f", dRetorno2);

						objPersistenciaAuxiliar.fnAlterarValorPersistencia("02", "" + i, "vOutro", sValorASerPersistido);

					} else if (pszValoresTotalizacao[0].trim().contains("D")) {

						dTmpProduto -= dRetorno;
						dTmp2 += dRetorno; //VALOR DO DESCONTO + VALOR DO NOVO DESCONTO
						String sValorASerPersistido = fnFormatarValor("%.2f", dTmp2);

						objPersistenciaAuxiliar.fnAlterarValorPersistencia("02", "" + i, "vDesc", sValorASerPersistido);

					}

					// Remembers the item with the largest share so the leftover cents can go there
					// after the loop.
					if (dRetorno > dPrecoUnitarioTmp) {

						dPrecoUnitarioTmp = dRetorno;
						iItem = i;

					}

				}

				// Share truncation can leave cents undistributed. That leftover goes in full to
				// the item that got the largest share, added to its existing vDesc or vOutro.
				if (dTmpProduto > 0) { //RETIRAR DIZIMA DO RATEIO

					String sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + iItem, "vProd");
					dTmp = (fnTaVazio(sRetorno)) ? 0 : Double.valueOf(sRetorno); //VPROD

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + iItem, "vDesc");
					if (!fnTaVazio(sRetorno))
						dTmp2 = Double.valueOf(sRetorno); //VDESC

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + iItem, "vOutro");
					dRetorno3 = (fnTaVazio(sRetorno)) ? 0 : Double.valueOf(sRetorno); //VOUTRO

					if (pszValoresTotalizacao[0].trim().contains("D")) {

						dTmpProduto += dTmp2; //VALOR DA DIZIMA + VDESC
						String sValorASerPersistido = fnFormatarValor("%.2f", dTmpProduto);

						objPersistenciaAuxiliar.fnAlterarValorPersistencia("02", "" + iItem, "vDesc", sValorASerPersistido);

					} else if (pszValoresTotalizacao[0].trim().contains("A")) {

						dTmpProduto += dRetorno3; //VALOR DA DIZIMA + VOUTRO
						String sValorASerPersistido = fnFormatarValor("%.2f", dTmpProduto);

						objPersistenciaAuxiliar.fnAlterarValorPersistencia("02", "" + iItem, "vOutro", sValorASerPersistido);

					}

				}

			}
			// Zero discount and other-charge fields are removed from every item, whether or not a
			// discount or surcharge was applied.
			for (int i = 1; i <= iTotalItens; i++) {

				String sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vDesc");
				dTmp2 = (fnTaVazio(sRetorno)) ? 0 : Double.valueOf(sRetorno); //VDESC

				sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vOutro");
				dRetorno2 = (fnTaVazio(sRetorno)) ? 0 : Double.valueOf(sRetorno); //VOUTRO

				if (dTmp2 == 0)
					objPersistenciaAuxiliar.fnRemoverValorPersistencia("02", "" + i, "vDesc"); //CASO NÃO HAJA VALOR REMOVE PARAMETRO

				if (dRetorno2 == 0)
					objPersistenciaAuxiliar.fnRemoverValorPersistencia("02", "" + i, "vOutro"); //CASO NÃO HAJA VALOR REMOVE PARAMETRO

			}

			//SE HOUVER DESCONTO POR TOTAL DO CUPOM ENTAO CALCULAS SOBRE O VALOR LIQUIDO DE CADA ITEM E ATUALIZA OS IMPOSTOS CORRESPONDENTES
			if (dDescontoAcrescimoBase > 0) { //SE HOUVER

				// Net values are reread after the distribution, so taxes are recomputed on the
				// adjusted amounts. Any item returning other than 1 aborts with -133.
				for (int i = 1; i <= iTotalItens; i++) {

					String sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vProd");
					dTmp = (fnTaVazio(sRetorno)) ? 0 : Double.valueOf(sRetorno); //V_PROD

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vDesc");
					dTmp2 = (fnTaVazio(sRetorno)) ? 0 : Double.valueOf(sRetorno); //VDESC

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vOutro");
					dRetorno2 = (fnTaVazio(sRetorno)) ? 0 : Double.valueOf(sRetorno); //VOUTRO

					dRetorno3 = (dTmp + dRetorno2) - dTmp2; //VPROD + VOUTRO - VDESC

					iRetorno = fnAtualizarImpostos("" + i, dRetorno3);

					if (iRetorno != 1)
						throw new TelleviaException(-133, "Erro ao atualizar impostos do item " + i);

				}

			}

			// Runs after every item edit and before the totals pass reads the item lines.
			objPersistenciaAuxiliar.fnAtualizarPersistencia();


			//GERA OS DADOS CORRESPONDENTES AO TOTALIZADOR
			String sParametros[] = new String[32];

			// Only version "4.00" fills the FCP and IPI-return totals, slots 28 to 31. With any
			// other version those slots stay null.
			String sVersao = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);

			String sCompetencia = "";
			double dRetornoTotalAliquotaICMS = 0.0;
			double dRetornoTotalOutro = 0.0;
			double dRetornoTotalICMSDeson = 0.0;
			double dRetornoTotalSt = 0.0;
			double dRetornoTotalICMSSt = 0.0;
			double dRetornoTotalBarca = 0.0;
			double dRetornoValorDescISSQN = 0.0;
			double dRetornoOutroISSQN = 0.0;
			double dRetornoTotalISSQN = 0.0;
			double dRetornoTotalGeralDesconto = 0.0;
			double dRetornoTotalProduto = 0.0;
			double dRetornoTotalBACISSQN = 0.0;
			double dRetornoTotalISS = 0.0;
			double dRetornoPisISSQN = 0.0;
			double dRetornoCofinsISSQN = 0.0;
			double dRetornoPis = 0.0;
			double dRetornoCofins = 0.0;
			double dRetornoISSQNDeducao = 0.0;
			double dRetornoTotalTrib = 0.0;
			double dRetornoTotalDescIncond = 0.0;
			double dRetornoTotalFCP = 0.0;
			double dRetornoTotalDescCond = 0.0;
			double dRetornoTotalFCPST = 0.0;
			double dRetornoTotalISSRet = 0.0;
			double dRetornoTotalFCPSTRet = 0.0;
			double dRetornoTotalIPIDevol = 0.0;


			for (int i = 1; i <= iTotalItens; i++) {

				String sRetornoItemLinha = objPersistenciaAuxiliar.fnRetornarLinhaPersistencia("02", "" + i);
				String sRetorno;

				// An item is counted as a product when its line contains "ICMS", otherwise as a
				// service when it contains "ISSQN". Items with neither tag are left out of all
				// totals.
				if (sRetornoItemLinha.contains("ICMS")) {

					sRetornoItemLinha = fnRetornarValorTagXML(sRetornoItemLinha, "ICMS");

					// These ICMS groups add nothing to the ICMS base. For all others the base is
					// the vBC tag, or the item's net value when that tag is empty.
					if (!sRetornoItemLinha.contains("ICMS30") && !sRetornoItemLinha.contains("ICMS40") && !sRetornoItemLinha.contains("ICMS60") && !sRetornoItemLinha.contains("ICMSSN102") && !sRetornoItemLinha.contains("ICMSSN500")) { //DEMAIS CSTs SOMAM A BASE DE CALCULO

						sRetorno = fnRetornarValorTagXML(sRetornoItemLinha, "vBC");

						if (!fnTaVazio(sRetorno)) {

							dRetornoTotalBarca += Double.valueOf(sRetorno);

						} else {

							sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vProd");
							dTmp = (fnTaVazio(sRetorno)) ? 0 : Double.valueOf(sRetorno); //V_PROD

							sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vDesc");
							dTmp2 = (fnTaVazio(sRetorno)) ? 0 : Double.valueOf(sRetorno); //VDESC

							sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vOutro");
							dRetornoTotalBarca += (dTmp + ((fnTaVazio(sRetorno)) ? 0 : Double.valueOf(sRetorno))) - dTmp2; //(VPROD + VOUTRO) - VDESC

						}

					}

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vICMS");

					if (!fnTaVazio(sRetorno))
						dRetornoTotalAliquotaICMS += Double.valueOf(sRetorno);//VALOR

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vICMSDeson");

					if (!fnTaVazio(sRetorno))
						dRetornoTotalICMSDeson += Double.valueOf(sRetorno);

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vBCST");
					if (!fnTaVazio(sRetorno))
						dRetornoTotalSt += Double.valueOf(sRetorno);

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vICMSST");
					if (!fnTaVazio(sRetorno))
						dRetornoTotalICMSSt += Double.valueOf(sRetorno);//VALOR ST

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vProd");
					if (!fnTaVazio(sRetorno))
						dRetornoTotalProduto += Double.valueOf(sRetorno);//TOTAL PRODUTO

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vDesc");
					if (!fnTaVazio(sRetorno))
						dRetornoTotalGeralDesconto += Double.valueOf(sRetorno); //TOTAL DESCONTO

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vPIS");
					if (!fnTaVazio(sRetorno))
						dRetornoPis += Double.valueOf(sRetorno); //TOTAL DO PIS

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vCOFINS");
					if (!fnTaVazio(sRetorno))
						dRetornoCofins += Double.valueOf(sRetorno); // TOTAL DO COFINS

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vOutro");
					if (!fnTaVazio(sRetorno))
						dRetornoTotalOutro += Double.valueOf(sRetorno);

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vTotTrib");
					if (!fnTaVazio(sRetorno))
						dRetornoTotalTrib += Double.valueOf(sRetorno);


					if (sVersao.equals("4.00")) {

						sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vFCP");
						if (!fnTaVazio(sRetorno))
							dRetornoTotalFCP += Double.valueOf(sRetorno);

						sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vFCPST");
						if (!fnTaVazio(sRetorno))
							dRetornoTotalFCPST += Double.valueOf(sRetorno);

						sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vFCPSTRet");
						if (!fnTaVazio(sRetorno))
							dRetornoTotalFCPSTRet += Double.valueOf(sRetorno);

						sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vIPIDevol");
						if (!fnTaVazio(sRetorno))
							dRetornoTotalIPIDevol += Double.valueOf(sRetorno);

					}

				} else if (sRetornoItemLinha.contains("ISSQN")) {

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vProd");
					if (!fnTaVazio(sRetorno))
						dRetornoTotalISSQN += Double.valueOf(sRetorno); // TOTAL DE SERVIÇOS

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vProd");
					dTmp = (fnTaVazio(sRetorno)) ? 0 : Double.valueOf(sRetorno); //V_PROD

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vDesc");
					dTmp2 = (fnTaVazio(sRetorno)) ? 0 : Double.valueOf(sRetorno); //VDESC

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vOutro");
					dRetorno3 = (fnTaVazio(sRetorno)) ? 0 : Double.valueOf(sRetorno); //VOUTRO
					dRetornoTotalBACISSQN += (dTmp + dRetorno3) - dTmp2; //(VPROD + VOUTRO) - VDESC DE BASE DE CALCULO DE COFINS E ISS

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vISSQN");
					if (!fnTaVazio(sRetorno))
						dRetornoTotalISS += Double.valueOf(sRetorno);//VALOR DO ISS

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vPIS");
					if (!fnTaVazio(sRetorno))
						dRetornoPisISSQN += Double.valueOf(sRetorno);//VALOR DE PIS PARTICIPANTE DE SERVIÇOS

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vCOFINS");
					if (!fnTaVazio(sRetorno))
						dRetornoCofinsISSQN += Double.valueOf(sRetorno);//VALOR DE COFINS PARTICIPANTE DE SERVIÇOS

					// The competence date is today's date in yyyy-MM-dd, set only when a service
					// item exists. Otherwise it stays empty.
					SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy-MM-dd");
					sCompetencia = timeStampFormat.format(new Date(System.currentTimeMillis()));

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vDeducao");
					if (!fnTaVazio(sRetorno))
						dRetornoISSQNDeducao += Double.valueOf(sRetorno);//VALOR DE DEDUÇÃO DO ISS

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vOutro");
					if (!fnTaVazio(sRetorno))
						Double.valueOf(sRetorno);

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vDescIncond");
					if (!fnTaVazio(sRetorno))
						dRetornoTotalDescIncond += Double.valueOf(sRetorno);//DESCONTO INDECONDICIONADO

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vDescCond");
					if (!fnTaVazio(sRetorno))
						dRetornoTotalDescCond += Double.valueOf(sRetorno);

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vISSRet");
					if (!fnTaVazio(sRetorno))
						dRetornoTotalISSRet += Double.valueOf(sRetorno);


					dRetornoValorDescISSQN += dTmp2;//TOTAL DE DESCONTO DOS SERVIÇOS
					dRetornoOutroISSQN += dRetorno3;//TOTAL DE OUTROS DOS SERVIÇOS

				}

			}

			// Invoice total: products minus (item discounts plus relieved ICMS), plus ICMS-ST,
			// plus product vOutro, plus services minus service discounts plus service vOutro. For
			// example, 100.00 − (5.00 + 0) + 0 + 2.00 + 50.00 − 1.00 + 0 gives 146.00. The literal
			// zeros hold places that are always zero here.
			double dRetornoTotalNota = dRetornoTotalProduto - (dRetornoTotalGeralDesconto + dRetornoTotalICMSDeson) + dRetornoTotalICMSSt + 0 + 0 + dRetornoTotalOutro + 0 + 0 + dRetornoTotalISSQN - dRetornoValorDescISSQN + dRetornoOutroISSQN;

			sParametros[0] = "ICMSTotvBC" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoTotalBarca); //BASE DE CALCULO DO ICMS
			sParametros[1] = "ICMSTotvICMS" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoTotalAliquotaICMS);
			sParametros[2] = "ICMSTotvICMSDeson" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoTotalICMSDeson);
			sParametros[3] = "ICMSTotvBCST" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoTotalSt);//TOTAL ST(BASE DE CALCULO)
			sParametros[4] = "ICMSTotvST" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoTotalICMSSt);//VALOR ST
			sParametros[5] = "ICMSTotvProd" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoTotalProduto);//TOTAL PRODUTOS
			sParametros[6] = "ICMSTotvFrete" + D_CERQUILHA + fnFormatarValor("%.2f", 0.00);
			sParametros[7] = "ICMSTotvSeg" + D_CERQUILHA + fnFormatarValor("%.2f", (double) 0);
			// The exported discount total joins product and service discounts, while vOutro below
			// joins product and service other charges.
			sParametros[8] = "ICMSTotvDesc" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoTotalGeralDesconto + dRetornoValorDescISSQN);//TOTAL DESCONTO
			sParametros[9] = "ICMSTotvII" + D_CERQUILHA + fnFormatarValor("%.2f", 0.00);//FIXO DEFAULT
			sParametros[10] = "ICMSTotvIPI" + D_CERQUILHA + fnFormatarValor("%.2f", 0.00);
			sParametros[11] = "ICMSTotvPIS" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoPis);//PIS DE PRODUTOS
			sParametros[12] = "ICMSTotvCOFINS" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoCofins);//COFINS DE PRODUTOS
			sParametros[13] = "ICMSTotvOutro" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoTotalOutro + dRetornoOutroISSQN); //OUTROS DE PRODUTOS/SERVIÇOS
			sParametros[14] = "ICMSTotvNF" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoTotalNota);//TOTAL CUPOM
			sParametros[15] = "ICMSTotvTotTrib" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoTotalTrib);//TOTAL DE TRIBUTOS
			sParametros[16] = "ISSQNTotvServ" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoTotalISSQN);//TOTAL SERVIÇO
			sParametros[17] = "ISSQNTotvBC" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoTotalBACISSQN);//TOTAL BASE ISSQN
			sParametros[18] = "ISSQNTotvISS" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoTotalISS);//TOTAL ISS
			sParametros[19] = "ISSQNTotvPIS" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoPisISSQN);//TOTAL PIS
			sParametros[20] = "ISSQNTotvCOFINS" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoCofinsISSQN);//TOTAL COFINS
			sParametros[21] = "ISSQNTotdCompet" + D_CERQUILHA + sCompetencia;//DATA COMPETANCIA
			sParametros[22] = "ISSQNTotvDeducao" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoISSQNDeducao);
			sParametros[23] = "ISSQNTotvOutro" + D_CERQUILHA + fnFormatarValor("%.2f", 0.00);
			sParametros[24] = "ISSQNTotvDescIncond" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoTotalDescIncond);//TOTAL DESCONTO INCONDICIONADO
			sParametros[25] = "ISSQNTotvDescCond" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoTotalDescCond);//TOTAL DESCONTO CONDICIONADO
			sParametros[26] = "ISSQNTotvISSRet" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoTotalISSRet);
			sParametros[27] = "ISSQNTotcRegTrib" + D_CERQUILHA + fnFormatarValor("%.2f", 0.00);


			if (sVersao.equals("4.00")) {

				sParametros[28] = "ICMSTotvFCP" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoTotalFCP);
				sParametros[29] = "ICMSTotvFCPST" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoTotalFCPST);
				sParametros[30] = "ICMSTotvFCPSTRet" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoTotalFCPSTRet);
				sParametros[31] = "ICMSTotvIPIDevol" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoTotalIPIDevol);

			}

			iRetorno = objPersistenciaAuxiliar.fnGerarPersistencia(sParametros, 3);

			// Extended info slot 8 gets the ICMS base, ICMS, PIS and COFINS joined with ";". Slot
			// 1 gets the invoice total and slot 9 the total tributes.
			setInfoEstendida(8,
					fnFormatarValor("%.2f", dRetornoTotalBarca) + ";" +
							fnFormatarValor("%.2f", dRetornoTotalAliquotaICMS) + ";" +
							fnFormatarValor("%.2f", dRetornoPis) + ";" +
							fnFormatarValor("%.2f", dRetornoCofins));
			setInfoEstendida(1, fnFormatarValor("%.2f", dRetornoTotalNota));
			setInfoEstendida(9, fnFormatarValor("%.2f", dRetornoTotalTrib));


		} catch (TelleviaException Erro) {

			// Only TelleviaException is caught here. A NumberFormatException from a non-numeric
			// stored value passes through unchanged.
			throw Erro;

		}

		// The state moves to "3" only after a successful non-SAT totalization.
		RegAlterarValor("CONFIGURACAO\\EstadoCFe", "3", 1);

		return iRetorno;

	}



/*
 * All item reads and writes go through this one PersistenciaAuxiliar, with item lines stored under
 * group "02".
 */

    /**
     * Totals the sale held in persistence and spreads an optional sale-level discount or surcharge
     * over the items. It then recalculates their taxes and writes the totals group. Returns the
     * result of writing that group.
     */
    public int fnTotalizarSATPersistencia(String[] parametro) throws TelleviaException
    {
        int 	retorno = -1;
        int 	cont = getContadorItens();
        double 	totalIten = 0.0, soma = 0.0, totalTrib = 0.0, totalCupom = 0.0, ntottrib = 0.0;
        
        try
        {
            // First pass: soma is the sale subtotal, each item taken as vProd plus vOutro minus
            // vDesc at two places, with missing fields counted as 0. Items are numbered from 1 to
            // getContadorItens(), so with no items every loop is skipped.
            for ( int i = 1; i <= cont; i++ )
            {
                String snvAux = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", i + "", "vProd");
                double fValAux = fnTaVazio(snvAux)? 0:Double.valueOf(snvAux);

                String sndAux = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", i + "", "vDesc");
                double fDecAux = fnTaVazio(sndAux)? 0:Double.valueOf(sndAux);

                String snvAuxi = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", i + "", "vOutro");
                double fValAuxo = fnTaVazio(snvAuxi)? 0:Double.valueOf(snvAuxi);

                totalIten = fValAux + fValAuxo - fDecAux;

                totalIten = arredondarTruncar(totalIten, 2);
                
                soma = soma + totalIten;
            }       
            
            
            //Limpar indicativo caso não fornecer valor        
            for ( int i = 1; i <= cont; i++ )
            {
                //tratar vDesc
                String snvAux = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", i + "", "vDesc");
                double fValAux = fnTaVazio(snvAux)? 0:Double.valueOf(snvAux);
         
                // Zero and empty entries are removed only after the first pass has already read
                // them as 0, so no item keeps a zero-valued vDesc or vOutro.
                if(fValAux == 0){
                    objPersistenciaAuxiliar.fnRemoverValorPersistencia("02", i + "", "vDesc");
                }
                
                //tratar vOutro
                String snvAuxi = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", i + "", "vOutro");
                double fValAuxo = fnTaVazio(snvAuxi)? 0:Double.valueOf(snvAuxi);
                
                if(fValAuxo == 0){
                    objPersistenciaAuxiliar.fnRemoverValorPersistencia("02", i + "", "vOutro");
                }
            }


            // parametro must hold at least two entries. parametro[1] is parsed even when it is
            // zero, so a non-numeric value throws NumberFormatException rather than
            // TelleviaException. Zero or a negative value takes the branch without discount or
            // surcharge.
            double	descAcrescUnitario = 0.0;	
            double descCupom = 0.0;
            double acresCupom = 0.0;
            
            
            //gravar acrescimo/desconto por item
            //Desconto/Acrescimo por valor ou por porcentagem
            if ( Double.valueOf(parametro[1]).doubleValue() > 0 )
            {

                double percentualAplicado = 0.0;
                // A "%" anywhere in parametro[0] means parametro[1] is already a percentage;
                // otherwise it is a currency amount.
                if ( ! parametro[0].contains("%") )
                {
                    percentualAplicado = Double.valueOf(parametro[1]).doubleValue();
                    // A fixed amount becomes a percentage of the subtotal so it can be spread over
                    // the items by the same rule: 5.00 on a soma of 200.00 gives 2.5. With soma at
                    // zero a positive amount gives infinity, which the check below rejects.
                    percentualAplicado = percentualAplicado*100/soma; 		//calculo transforma valor aplicado em cupom em percentual sobre total geral da venda
                }
                else
                {
                    percentualAplicado = Double.valueOf(parametro[1]).doubleValue();
                }

                // Only a percentage above 100 is rejected; exactly 100 passes.
                if(percentualAplicado > 100.0) {
                    throw new TelleviaException(-35, "Desconto/Acrescimo nao pode ser igual ou maior que o valor total");
                }

                // Any "D" in parametro[0] means a discount; everything else is treated as a
                // surcharge.
                if ( parametro[0].contains("D") )
                {
                    descAcrescUnitario = percentualAplicado/100;
                    descCupom = arredondarTruncar((soma*descAcrescUnitario), 2);
                }
                else
                {
                    descAcrescUnitario = percentualAplicado/100;
                    acresCupom = arredondarTruncar((soma*descAcrescUnitario), 2);
                }

                totalCupom = (soma - descCupom + acresCupom);

                totalTrib = 0.0;
                for (int i = 1; i <= cont; i++){

                    String snvAux = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", i + "", "vProd");
                    double fValAux = fnTaVazio(snvAux)? 0:Double.valueOf(snvAux);

                    String sndAux = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", i + "", "vDesc");
                    double fDecAux = fnTaVazio(sndAux)? 0:Double.valueOf(sndAux);

                    String snvAuxi = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", i + "", "vOutro");
                    double fValAuxo = fnTaVazio(snvAuxi)? 0:Double.valueOf(snvAuxi);

                    totalIten = arredondarTruncar(fValAux - fDecAux + fValAuxo, 2);

                    double descItem;
                    double acresItem;
                    if ( parametro[0].contains("D") ){
                        // Each item's share is taken to two places on its own, so the shares need
                        // not add up to descCupom or acresCupom. Three items of 0.01 at 40 percent
                        // each get 0.00, while the sale-level amount on 0.03 is 0.01.
                        descItem = arredondarTruncar(((percentualAplicado/100)*totalIten), 2);
                        acresItem = 0;
                    } else {
                        acresItem = arredondarTruncar(((percentualAplicado/100)*totalIten), 2);
                        descItem = 0;
                    }

                    totalIten = (totalIten - descItem + acresItem);
                    // From here on soma no longer holds the sale subtotal. Each pass overwrites it
                    // with the current item's total after its share of the discount or surcharge,
                    // and fnAtualizarImpostos recalculates that item's taxes from it.
                    soma = totalIten;      //total do item com o desconto/acrescimo rateado

                    
                        // Any result other than 1 aborts the whole totalization with -133. Earlier
                        // items have already been changed through objPersistenciaAuxiliar, and
                        // fnAtualizarPersistencia has not run yet.
                        if ( fnAtualizarImpostos(i + "", soma) != 1){
                            throw new TelleviaException(-133, "Erro ao atualizar impostos do item " + i);
                        }
                                                              

                    String sntotTrib = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", i + "", "vTotTrib");
                    // vTotTrib is read after fnAtualizarImpostos has run for this item. Items with
                    // an empty vTotTrib add nothing to totalTrib.
                    if ( ! fnTaVazio(sntotTrib) ){
                        ntottrib = Double.valueOf(sntotTrib);
                        ntottrib = arredondarTruncar(ntottrib, 2);
                        totalTrib += ntottrib;}

                } 

                // Item changes are saved before the totals group is generated. retorno ends up
                // holding the result of fnGerarPersistencia, not of this call.
                retorno = objPersistenciaAuxiliar.fnAtualizarPersistencia();

                // Only vDesc, vOutro, vNF and vTotTrib carry computed values; every other total is
                // written as 0.00. vNF here is soma less descCupom plus acresCupom, not the sum of
                // the adjusted item totals.
                String[] sValoresTotalizador = {"ICMSTotvBC" + D_CERQUILHA + "0.00",
                        "ICMSTotvICMS" + D_CERQUILHA + "0.00",
                        "ICMSTotvICMSDeson" + D_CERQUILHA + "0.00",
                        "ICMSTotvBCST" + D_CERQUILHA + "0.00",
                        "ICMSTotvST" + D_CERQUILHA + "0.00",
                        "ICMSTotvProd" + D_CERQUILHA + "0.00",
                        "ICMSTotvFrete" + D_CERQUILHA + "0.00",
                        "ICMSTotvSeg" + D_CERQUILHA + "0.00",
                        "ICMSTotvDesc" + D_CERQUILHA + fnFormatarValor("%.2f", descCupom),
                        "ICMSTotvII" + D_CERQUILHA + "0.00",
                        "ICMSTotvIPI" + D_CERQUILHA + "0.00",
                        "ICMSTotvPIS" + D_CERQUILHA + "0.00",
                        "ICMSTotvCOFINS" + D_CERQUILHA + "0.00",
                        "ICMSTotvOutro" + D_CERQUILHA + fnFormatarValor("%.2f", acresCupom),
                        "ICMSTotvNF" + D_CERQUILHA + fnFormatarValor("%.2f", totalCupom),      
                        "ICMSTotvTotTrib" + D_CERQUILHA + fnFormatarValor("%.2f", totalTrib),
                        "ISSQNTotvServ" + D_CERQUILHA + "0.00",
                        "ISSQNTotvBC" + D_CERQUILHA + "0.00",
                        "ISSQNTotvISS" + D_CERQUILHA + "0.00",
                        "ISSQNTotvPIS" + D_CERQUILHA + "0.00",
                        "ISSQNTotvCOFINS" + D_CERQUILHA + "0.00",       
                        "ISSQNTotdCompet" + D_CERQUILHA + "0.00",
                        "ISSQNTotvDeducao" + D_CERQUILHA + "0.00",
                        "ISSQNTotvOutro" + D_CERQUILHA + "0.00",
                        "ISSQNTotvDescIncond" + D_CERQUILHA + "0.00",
                        "ISSQNTotvDescCond" + D_CERQUILHA + "0.00",
                        "ISSQNTotvISSRet" + D_CERQUILHA + "0.00",
                        "ISSQNTotcRegTrib" + D_CERQUILHA + "0.00"};
                
                retorno = objPersistenciaAuxiliar.fnGerarPersistencia(sValoresTotalizador , 3);
                setInfoEstendida(8, fnFormatarValor("%.2f", soma) + ";0.00;0.00;0.00;");
                setInfoEstendida(1, fnFormatarValor("%.2f", soma));
                setInfoEstendida(9, fnFormatarValor("%.2f", totalTrib));
            } else { //sem desconto/acrescimo no cupom
                // Without a discount or surcharge no item taxes are recalculated. vNF is the sum
                // of the item totals, and the stored vTotTrib values are summed as they are.
                totalCupom = 0.0;
                totalTrib = 0.0;

                for (int i = 1; i <= cont; i++){

                    String snvAux = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", i + "", "vProd");
                    double fValAux = fnTaVazio(snvAux)? 0:Double.valueOf(snvAux);

                    String sndAux = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", i + "", "vDesc");
                    double fDecAux = fnTaVazio(sndAux)? 0:Double.valueOf(sndAux);

                    String snvAuxi = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", i + "", "vOutro");
                    double fValAuxo = fnTaVazio(snvAuxi)? 0:Double.valueOf(snvAuxi);

                    totalIten = arredondarTruncar(fValAux - fDecAux + fValAuxo, 2);

                    String sntotTrib = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", i + "", "vTotTrib");
                    if ( ! fnTaVazio(sntotTrib) ){
                        ntottrib = Double.valueOf(sntotTrib);
                        ntottrib = arredondarTruncar(ntottrib, 2);
                        totalTrib += ntottrib;}


                    totalCupom += totalIten;
                }

                descCupom = 0.0;
                acresCupom = 0.0;

                retorno = objPersistenciaAuxiliar.fnAtualizarPersistencia();

                String[] sValoresTotalizador = {"ICMSTotvBC" + D_CERQUILHA + "0.00",
                        "ICMSTotvICMS" + D_CERQUILHA + "0.00",
                        "ICMSTotvICMSDeson" + D_CERQUILHA + "0.00",
                        "ICMSTotvBCST" + D_CERQUILHA + "0.00",
                        "ICMSTotvST" + D_CERQUILHA + "0.00",
                        "ICMSTotvProd" + D_CERQUILHA + "0.00",
                        "ICMSTotvFrete" + D_CERQUILHA + "0.00",
                        "ICMSTotvSeg" + D_CERQUILHA + "0.00",
                        "ICMSTotvDesc" + D_CERQUILHA + fnFormatarValor("%.2f", descCupom),
                        "ICMSTotvII" + D_CERQUILHA + "0.00",
                        "ICMSTotvIPI" + D_CERQUILHA + "0.00",
                        "ICMSTotvPIS" + D_CERQUILHA + "0.00",
                        "ICMSTotvCOFINS" + D_CERQUILHA + "0.00",
                        "ICMSTotvOutro" + D_CERQUILHA + fnFormatarValor("%.2f", acresCupom),
                        "ICMSTotvNF" + D_CERQUILHA + fnFormatarValor("%.2f", totalCupom),
                        "ICMSTotvTotTrib" + D_CERQUILHA + fnFormatarValor("%.2f", totalTrib),
                        "ISSQNTotvServ" + D_CERQUILHA + "0.00",
                        "ISSQNTotvBC" + D_CERQUILHA + "0.00",
                        "ISSQNTotvISS" + D_CERQUILHA + "0.00",
                        "ISSQNTotvPIS" + D_CERQUILHA + "0.00",
                        "ISSQNTotvCOFINS" + D_CERQUILHA + "0.00",       
                        "ISSQNTotdCompet" + D_CERQUILHA + "0.00",
                        "ISSQNTotvDeducao" + D_CERQUILHA + "0.00",
                        "ISSQNTotvOutro" + D_CERQUILHA + "0.00",
                        "ISSQNTotvDescIncond" + D_CERQUILHA + "0.00",
                        "ISSQNTotvDescCond" + D_CERQUILHA + "0.00",
                        "ISSQNTotvISSRet" + D_CERQUILHA + "0.00",
                        "ISSQNTotcRegTrib" + D_CERQUILHA + "0.00"};
                
                retorno = objPersistenciaAuxiliar.fnGerarPersistencia(sValoresTotalizador , 3);
                setInfoEstendida(8, fnFormatarValor("%.2f", soma) + ";0.00;0.00;0.00;");
                setInfoEstendida(1, fnFormatarValor("%.2f", soma));
                setInfoEstendida(9, fnFormatarValor("%.2f", totalTrib));
            }
        } catch (TelleviaException e) {
            throw e;
        }
        
        // EstadoCFe is set to 3 only when nothing above threw.
        RegAlterarValor("CONFIGURACAO\\EstadoCFe", "3", 1);
        
        return retorno;
    }
    
    /**
     * Recalculates the tax groups of one item from valorItem. Returns the result of the last
     * persistence write, 1 for groups that need no change, or -1 when nothing was written.
     */
    private int fnAtualizarImpostos(String sNumItem, double valorItem)
    {
        String sValAux = "";
        int retorno = -1;
        String stagAux = objPersistenciaAuxiliar.fnRetornarLinhaPersistencia("02", sNumItem + "");
        // ICMS is tested first, so an item whose line holds both ICMS and ISSQN only gets its ICMS
        // updated. Matching uses contains, so a group name found anywhere in the text counts.
        if(stagAux.contains("ICMS"))      {            
            stagAux = fnRetornarValorTagXML(stagAux, "ICMS");
            
            if(stagAux.contains("ICMS00")){
                sValAux = fnAtualizarICMS00(valorItem, stagAux);
            } else if(stagAux.contains("ICMS10")){
                    sValAux = fnAtualizarICMS10(valorItem, stagAux);
             } else if(stagAux.contains("ICMS20")){
                    sValAux = fnAtualizarICMS20(valorItem, stagAux);
              } else if(stagAux.contains("ICMS30")){
                    sValAux = fnAtualizarICMS30(valorItem, stagAux);
              } else if(stagAux.contains("ICMS40")){
                    // ICMS40 and ICMS60 are left untouched and count as success.
                    retorno = 1;
              } else if(stagAux.contains("ICMS51")){
                    sValAux = fnAtualizarICMS51(valorItem, stagAux);
                    if(fnTaVazio(sValAux)) {//se nao atualizou, contem group ICMS51 nao aplicavel que nao requer troca
                        retorno = 1;
                    }
              } else if(stagAux.contains("ICMS60")){
                    retorno = 1;
              } else if(stagAux.contains("ICMS70")){
                    sValAux = fnAtualizarICMS70(valorItem, stagAux);
              } else if(stagAux.contains("ICMS90")){
                    sValAux = fnAtualizarICMS90(valorItem, stagAux);
                    if(fnTaVazio(sValAux)) {//se nao atualizou, contem group ICMS90 nao aplicavel que nao requer troca
                        retorno = 1;
                    } 
              } else if(stagAux.contains("ICMSPart")){
                    sValAux = fnAtualizarICMSPart(valorItem, stagAux);                 
              } else if(stagAux.contains("ICMSSN102")){
                    // ICMSSN102 returns at once, so this item's vTotTrib, infAdProd, PIS and
                    // COFINS are not recalculated.
                    return 1;
              } else if(stagAux.contains("ICMSSN201")){
                    sValAux = fnAtualizarICMSSN201(valorItem, stagAux);
              } else if(stagAux.contains("ICMSSN202")){
                    sValAux = fnAtualizarICMSSN202(valorItem, stagAux);
              } else if(stagAux.contains("ICMSSN900")){
                    sValAux = fnAtualizarICMSSN900(valorItem, stagAux);
                    if(fnTaVazio(sValAux)) {//se nao atualizou, contem group ICMSSN900 nao aplicavel que nao requer troca
                        retorno = 1;
                    } 
              }

            // A group not listed above leaves sValAux empty and retorno at -1 unless a later write
            // sets it. The caller treats -1 as failure.
            if( ! fnTaVazio(sValAux))
            {
                retorno = objPersistenciaAuxiliar.fnAlterarValorPersistencia("02", sNumItem + "", "ICMS", sValAux);
                // Clearing sValAux matters: the PISST and COFINSST writes below test it outside
                // their own blocks.
                sValAux = "";
            }
        } else if(stagAux.contains("ISSQN")){
            sValAux = fnAtualizarISSQN(valorItem, fnRetornarValorTagXML(stagAux, "ISSQN"));
              
            if(!fnTaVazio(sValAux)) {
                retorno = objPersistenciaAuxiliar.fnAlterarValorPersistencia("02", sNumItem + "", "ISSQN", sValAux);
                sValAux = "";
            } 
        } else {
            // An item with neither ICMS nor ISSQN stops the totalization.
            throw new TelleviaException(-133, "Deve haver ICMS ou ISS na venda do item " + sNumItem);
        }
        
        
        // The line is read again before each step because the previous write may have changed it.
        stagAux = objPersistenciaAuxiliar.fnRetornarLinhaPersistencia("02", sNumItem + "");
        if(stagAux.contains("vTotTrib")|| stagAux.contains("infAdProd"))
        {
            sValAux = fnAtualizarLeiImposto(valorItem, stagAux);
            if( ! fnTaVazio(sValAux))
            {
                retorno = objPersistenciaAuxiliar.fnAlterarLinhaPersistencia("02", sNumItem + "", sValAux);
                sValAux = "";
            }
        }       

        
        stagAux = objPersistenciaAuxiliar.fnRetornarLinhaPersistencia("02", sNumItem + "");
        
        if(stagAux.contains("PIS"))
        {       
            stagAux = fnRetornarValorTagXML(stagAux, "PIS");

            if(stagAux.contains("PISAliq")){
                sValAux = fnAtualizarPISAliq(valorItem, stagAux);
            } else if(stagAux.contains("PISOutr")){
                    sValAux = fnAtualizarPISOutr(valorItem, stagAux);
             }

            if( ! fnTaVazio(sValAux)) //se atualizou
            {
                retorno = objPersistenciaAuxiliar.fnAlterarValorPersistencia("02", sNumItem + "", "PIS", sValAux);
                sValAux = "";
            }
        }
        
        
        stagAux = objPersistenciaAuxiliar.fnRetornarLinhaPersistencia("02", sNumItem + "");
        if(stagAux.contains("COFINS"))
        {       
            stagAux = fnRetornarValorTagXML(stagAux, "COFINS");

            if(stagAux.contains("COFINSAliq")){
                sValAux = fnAtualizarCOFINSAliq(valorItem, stagAux);
            } else if(stagAux.contains("COFINSOutr")){
                    sValAux = fnAtualizarCOFINSOutr(valorItem, stagAux);
             }

            if(!fnTaVazio(sValAux)) 
            {
                retorno = objPersistenciaAuxiliar.fnAlterarValorPersistencia("02", sNumItem + "", "COFINS", sValAux);
                sValAux = "";
            }
        }
        
        
        stagAux = objPersistenciaAuxiliar.fnRetornarLinhaPersistencia("02", sNumItem + "");
        if(stagAux.contains("PISST"))
        {       
            stagAux = fnRetornarValorTagXML(stagAux, "PISST");
            sValAux = fnAtualizarPISST(valorItem, stagAux);
        }
            
        if(!fnTaVazio(sValAux)) 
        {
            retorno = objPersistenciaAuxiliar.fnAlterarValorPersistencia("02", sNumItem + "", "PISST", sValAux);
            sValAux = "";
        }
        
        stagAux = objPersistenciaAuxiliar.fnRetornarLinhaPersistencia("02", sNumItem + "");
        if(stagAux.contains("COFINSST"))
        {       
            stagAux = fnRetornarValorTagXML(stagAux, "COFINSST");
            sValAux = fnAtualizarCOFINSST(valorItem, stagAux);
        }
            
        if(!fnTaVazio(sValAux)) 
        {
            retorno =  objPersistenciaAuxiliar.fnAlterarValorPersistencia("02", sNumItem + "", "COFINSST", sValAux);
        }
        
        return retorno;
    }

    
    
    //Atualiza as tags vTotTrib e infAdProd do item
    private String fnAtualizarLeiImposto(double valorItem, String stag){
        
        // Returns the item line with vTotTrib and infAdProd rewritten. It returns an empty string
        // when neither tag held a value, and the caller then writes nothing.
        String stagAux = stag;
        String sValAux = "";
        
        //Captura o NCM
        String[][] matSBT = fnTratarTabelaNCM();
        String[] cabecalho = pesquisarValor("NFCE\\LEIDOIMPOSTO\\ColunasArquivo", 1).split(";");            

        HashMap<String, String> hmInfoNCM = retInfoNcm(objPersistenciaAuxiliar.fnRetornarValorTagXML(stag, "NCM"), matSBT, cabecalho);
        
        double valorTrib;
        double valorTribmunicipal = 0;
        double valorTribEstadual = 0;
        double valorTribFederal = 0;
        String imMunicipal = "";
        double valorTribuTotal = 0;
        
        String sorig = objPersistenciaAuxiliar.fnRetornarValorTagXML(stag, "orig"); 

        // Origins 0, 3, 4 and 5 take the national rate ALIQNAC, any other origin the import rate
        // ALIQIMP: 100.00 at a rate of 13.45 gives 13.45. A rate missing from hmInfoNCM makes
        // Double.valueOf throw.
        if((sorig.trim().equals("0")) || (sorig.trim().equals("3"))|| (sorig.trim().equals("4"))|| (sorig.trim().equals("5")))
            valorTribFederal = arredondarTruncar(valorItem * (Double.valueOf(hmInfoNCM.get("ALIQNAC"))/100), 2);
        else
            valorTribFederal = arredondarTruncar(valorItem * (Double.valueOf(hmInfoNCM.get("ALIQIMP"))/100), 2);

        valorTribEstadual = arredondarTruncar(valorItem * (Double.valueOf(hmInfoNCM.get("ALIQEST"))/100), 2);

        imMunicipal = pesquisarValor("EMIT\\IM", 1);
        valorTribuTotal = valorTribEstadual + valorTribFederal;

        // The municipal share is computed and added only when EMIT\IM is set.
        if (! fnTaVazio(imMunicipal))
        {
            valorTribmunicipal = arredondarTruncar(valorItem * (Double.valueOf(hmInfoNCM.get("ALIQMUN"))/100), 2);
            valorTribuTotal += valorTribmunicipal;
        }

        valorTrib = valorTribuTotal;

        
        // vTotTrib is rewritten only when it already holds a value; it receives federal plus state
        // plus, when present, municipal.
        if(! fnTaVazio(objPersistenciaAuxiliar.fnRetornarValorTagXML(stag, "vTotTrib"))) {
            sValAux = fnFormatarValor("%.2f", valorTrib);
            sValAux = objPersistenciaAuxiliar.fnAlterarValorTagXML(stag, "vTotTrib", sValAux);
        }
        
        if( ! fnTaVazio(sValAux))
        {
            // Later edits work on the line carrying the new vTotTrib, so that change is not lost.
            stagAux = sValAux;
        }
        
        if(! fnTaVazio(objPersistenciaAuxiliar.fnRetornarValorTagXML(stagAux, "infAdProd"))) {
            String sInfoImposto = "";
            String shabilitarImposto = pesquisarValor("NFCE\\LEIDOIMPOSTO\\Habilitar", 1);
            
            // Habilitar "0" or "1" leaves the tax text out. infAdProd then holds only the FCP
            // text, or becomes empty.
            if(shabilitarImposto.equals("0") || shabilitarImposto.equals("1"))
            {
                //inseri vazio 
            } else {
                String orig = pesquisarValor("EMIT\\ENDEREMIT\\UF", 1);
                String tributos = "Trib aprox R$: ";

                tributos = tributos + fnFormatarValor("%.2f", valorTribFederal) + " Federal, " +
                fnFormatarValor("%.2f", valorTribEstadual) + " Estadual";

                if(! fnTaVazio(imMunicipal))
                {
                    sInfoImposto = tributos + " e " + fnFormatarValor("%.2f", valorTribmunicipal) + 
                        " Municipal Fonte: IBPT/" + orig;
                } else {
                    sInfoImposto = tributos + " Fonte: IBPT/" + orig;
                }
            }

            //verifica se deve concatenar o informacoes de FCP
            String sInfoFCP = "";
            String versaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
            // FCP fields are appended only when VersaoNT is exactly "4.00", copied from the line
            // as stored.
            if(versaoNT.equals("4.00"))
            {
                if(!fnTaVazio(objPersistenciaAuxiliar.fnRetornarValorTagXML(stagAux, "vBCFCP"))) {
                    sInfoFCP = "vBCFCP: " + objPersistenciaAuxiliar.fnRetornarValorTagXML(stagAux, "vBCFCP");
                }
                
                if(!fnTaVazio(objPersistenciaAuxiliar.fnRetornarValorTagXML(stagAux, "pFCP"))) {
                    sInfoFCP += " pFCP: " + objPersistenciaAuxiliar.fnRetornarValorTagXML(stagAux, "pFCP");
                }         
                
                if(!fnTaVazio(objPersistenciaAuxiliar.fnRetornarValorTagXML(stagAux, "vFCP"))) {
                    sInfoFCP += " vFCP: " + objPersistenciaAuxiliar.fnRetornarValorTagXML(stagAux, "vFCP");
                }

                if(!fnTaVazio(objPersistenciaAuxiliar.fnRetornarValorTagXML(stagAux, "vBCFCPST"))) {
                    sInfoFCP += " vBCFCPST: " + objPersistenciaAuxiliar.fnRetornarValorTagXML(stagAux, "vBCFCPST");
                }        

                if(!fnTaVazio(objPersistenciaAuxiliar.fnRetornarValorTagXML(stagAux, "pFCPST"))) {
                    sInfoFCP += " pFCPST: " + objPersistenciaAuxiliar.fnRetornarValorTagXML(stagAux, "pFCPST");
                }
                
                if(!fnTaVazio(objPersistenciaAuxiliar.fnRetornarValorTagXML(stagAux, "vFCPST"))) {
                    sInfoFCP += " vFCPST: " + objPersistenciaAuxiliar.fnRetornarValorTagXML(stagAux, "vFCPST"); 
                }  
                
                sInfoFCP = sInfoFCP.trim();
             } 
            
            if(! fnTaVazio(sInfoImposto))
            {
                if(! fnTaVazio(sInfoFCP))
                {
                    sInfoImposto = sInfoImposto + "; " + sInfoFCP;
                }
            } else if (! fnTaVazio(sInfoFCP))
            {
                sInfoImposto = sInfoImposto + sInfoFCP;
            }

            sValAux = objPersistenciaAuxiliar.fnAlterarValorTagXML(stagAux, "infAdProd", sInfoImposto);
        }

        return sValAux; 
    }
            
    /**
     * Sets vBC to the full item value and vICMS to the item value times pICMS: 32.50 at pICMS 18
     * gives 5.85. Returns the rewritten group text.
     */
    private String fnAtualizarICMS00(double valorItem, String stagAux)
    {
        double fbcICMS = 0, fValorICMS = 0, ficmsAliq = 0;
        String sValAux = "";

        ficmsAliq = Double.valueOf((fnRetornarValorTagXML(stagAux, "pICMS")))/100;
        fbcICMS = valorItem;
        fValorICMS = arredondarTruncar((valorItem*ficmsAliq), 2);

        sValAux = fnFormatarValor("%.2f", fbcICMS);
        stagAux = fnAlterarValorTagXML(stagAux, "vBC", sValAux);
        
        sValAux = fnFormatarValor("%.2f", fValorICMS);
        stagAux = fnAlterarValorTagXML(stagAux, "vICMS", sValAux);
        
        
        
        //Inserri tag FCP se exitir 
        String versaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
        // vFCP is recalculated only for VersaoNT "4.00" and only when pFCP is present.
        if(versaoNT.equals("4.00"))
        {
            String spFCP = fnRetornarValorTagXML(stagAux, "pFCP");
            if(! fnTaVazio(spFCP))
            {
                sValAux = fnFormatarValor("%.2f", arredondarTruncar(valorItem*(Double.valueOf(spFCP)/100), 2));
                stagAux = fnAlterarValorTagXML(stagAux, "vFCP", sValAux);
            }
        }
                    
        
        return stagAux;
    }
    
    private String fnAtualizarICMS10(double valorItem, String stagAux)
    {
        double fbcICMS = 0, fValorICMS = 0,  fbcICMSST = 0, fValorICMSST = 0, ficmsAliq = 0;
        String sValAux = fnRetornarValorTagXML(stagAux, "pMVAST");
        
        
        
        // pMVAST enters as a multiplier on the item value, not divided by 100: 0.40 on 100.00
        // gives an ST base of 140.00. Without pMVAST the ST base is 0.
        if(!fnTaVazio(sValAux)){
            double pMvas = Double.valueOf(sValAux);
            fbcICMSST = pMvas*valorItem+valorItem;
        } else {
            fbcICMSST = 0;
        }
        
        ficmsAliq = Double.valueOf((fnRetornarValorTagXML(stagAux, "pICMS")))/100;
        fbcICMS = valorItem;
        fValorICMS = arredondarTruncar((valorItem*ficmsAliq), 2);

        fValorICMSST = arredondarTruncar((fbcICMSST*Double.valueOf((fnRetornarValorTagXML(stagAux, "pICMSST")))) - valorItem, 2);

        sValAux = fnFormatarValor("%.2f", fbcICMS);
        
        stagAux = fnAlterarValorTagXML(stagAux, "vBC", sValAux);
        
        sValAux = fnFormatarValor("%.2f", fValorICMS);
        stagAux = fnAlterarValorTagXML(stagAux, "vICMS", sValAux);
        
        sValAux = fnFormatarValor("%.2f", fbcICMSST);
        stagAux = fnAlterarValorTagXML(stagAux, "vBCST", sValAux);
                
        sValAux = fnFormatarValor("%.2f", fValorICMSST);
        stagAux = fnAlterarValorTagXML(stagAux, "vICMSST", sValAux);
        
       //Inserri tag FCP ou FCPST se exitir 
        String versaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
        if(versaoNT.equals("4.00"))
        {
            String spFCP = fnRetornarValorTagXML(stagAux, "pFCP");
            if(! fnTaVazio(spFCP))
            {
                double vFCP = arredondarTruncar(valorItem * (Double.valueOf((fnRetornarValorTagXML(stagAux, "pFCP")))/100), 2);
                stagAux = fnAlterarValorTagXML(stagAux, "vBCFCP", fnFormatarValor("%.2f", valorItem));
                stagAux = fnAlterarValorTagXML(stagAux, "vFCP", fnFormatarValor("%.2f", vFCP));
            }
            
            String spFCPST = fnRetornarValorTagXML(stagAux, "pFCPST");
            if(! fnTaVazio(spFCPST))
            {
                // FCPST is taken on the ST base, while FCP above is taken on the item value.
                double vFCPST = arredondarTruncar(fbcICMSST * (Double.valueOf(spFCPST)/100), 2);
                stagAux = fnAlterarValorTagXML(stagAux, "vBCFCPST", fnFormatarValor("%.2f", fbcICMSST));
                stagAux = fnAlterarValorTagXML(stagAux, "vFCPST", fnFormatarValor("%.2f", vFCPST));
            }
        }
        
        return stagAux;
    }

/*
 * Recomputes the tax groups of one item from its value and the rates already in each tag, and
 * persists carrier and payment data for an NFC-e. Each update returns the edited tag text. The
 * numeric tags read without an emptiness check must hold numbers, or Double.valueOf throws
 * NumberFormatException.
 */

    private String fnAtualizarICMS20(double vItem, String sTagICMS)
    {
        // pRedBC is entered as a percentage and turned into a fraction. Example: vItem 100.00,
        // pRedBC 20, pICMS 18 gives vBC 80.00, an effective pICMS of 22.50 and vICMS 18.00. That
        // is the same tax as 18% on the full item.
        double pRedBC = Double.valueOf(fnRetornarValorTagXML(sTagICMS, "pRedBC")) / 100;
        double vBC = (vItem) - arredondarTruncar((vItem * pRedBC), 2);
        // The pICMS written back is the grossed-up rate, so this must run once on the original
        // tag. Running it again on its own output would divide the adjusted rate by (1 - pRedBC) a
        // second time.
        double pICMS = arredondarTruncar((Double.valueOf(fnRetornarValorTagXML(sTagICMS, "pICMS"))) / (1 - pRedBC), 2);
        double vICMS = arredondarTruncar((pICMS / 100) * vBC, 2);

        String sVBC = fnFormatarValor("%.2f", vBC);
        String sVICMS = fnFormatarValor("%.2f", vICMS);
        String sPICMS = fnFormatarValor("%.2f", pICMS);
        sTagICMS = fnAlterarValorTagXML(sTagICMS, "vBC", sVBC);
        sTagICMS = fnAlterarValorTagXML(sTagICMS, "vICMS", sVICMS);
        sTagICMS = fnAlterarValorTagXML(sTagICMS, "pICMS", sPICMS);

        // The FCP fields are filled only under NT 4.00 and only when the rate tag is present.
        String sVersaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
        if (sVersaoNT.equals("4.00"))
        {
            String pFCP = fnRetornarValorTagXML(sTagICMS, "pFCP");
            if (fnTaVazio(pFCP) == false)
            {
                // vICMS is reused here only after its tag has been written, so the vICMS in the
                // tag is unaffected. The FCP base is the reduced vBC, not vItem.
                vICMS = arredondarTruncar(vBC * (Double.valueOf(pFCP) / 100), 2);
                String sVBCFCP = fnFormatarValor("%.2f", vBC);
                String sVFCP = fnFormatarValor("%.2f", vICMS);
                sTagICMS = fnAlterarValorTagXML(sTagICMS, "vBCFCP", sVBCFCP);
                sTagICMS = fnAlterarValorTagXML(sTagICMS, "vFCP", sVFCP);
            }
        }

        return sTagICMS;
    }

    private String fnAtualizarICMS30(double vItem, String sTagICMS)
    {
        // Both the ST base and the ST value are taken straight from vItem, with no MVA margin.
        double vICMS = ((Double.valueOf(fnRetornarValorTagXML(sTagICMS, "pICMSST"))) / 100) * vItem;
        vICMS = arredondarTruncar(vICMS, 2);
        String sBaseCalc = fnFormatarValor("%.2f", vItem);
        String vICMSST = fnFormatarValor("%.2f", vICMS);
        sTagICMS = fnAlterarValorTagXML(sTagICMS, "vICMSST", vICMSST);
        sTagICMS = fnAlterarValorTagXML(sTagICMS, "vBCST", sBaseCalc);

        String sVersaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);

        if (sVersaoNT.equals("4.00"))
        {
            String pFCPST = fnRetornarValorTagXML(sTagICMS, "pFCPST");
            if (fnTaVazio(pFCPST) == false)
            {
                vICMS = arredondarTruncar(vItem * (Double.valueOf(pFCPST) / 100), 2);
                String sVBCFCPST = fnFormatarValor("%.2f", vItem);
                String sVFCPST = fnFormatarValor("%.2f", vICMS);
                sTagICMS = fnAlterarValorTagXML(sTagICMS, "vBCFCPST", sVBCFCPST);
                sTagICMS = fnAlterarValorTagXML(sTagICMS, "vFCPST", sVFCPST);
            }
        }

        return sTagICMS;
    }

    private String fnAtualizarICMS51(double vItem, String sTagICMS)
    {
        // When pICMS is empty, nothing is copied into sTagXML. The result is then empty, even if
        // pFCP is set.
        String sTagXML = "";
        String sPICMS = fnRetornarValorTagXML(sTagICMS, "pICMS");

        if (fnTaVazio(sPICMS) == false)
        {
            double vICMS = arredondarTruncar((Double.valueOf(sPICMS) / 100) * vItem, 2);
            String sBaseCalc = fnFormatarValor("%.2f", vItem);
            String sVICMS = fnFormatarValor("%.2f", vICMS);
            sTagICMS = fnAlterarValorTagXML(sTagICMS, "vBC", sBaseCalc);
            sTagICMS = fnAlterarValorTagXML(sTagICMS, "vICMS", sVICMS);
            sTagXML = sTagICMS;
        }

        String sVersaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
        if (sVersaoNT.equals("4.00"))
        {
            String pFCP = fnRetornarValorTagXML(sTagICMS, "pFCP");
            if (fnTaVazio(pFCP) == false)
            {
                double vICMS = arredondarTruncar((Double.valueOf(pFCP) / 100) * vItem, 2);
                String sBaseCalc = fnFormatarValor("%.2f", vItem);
                String sVICMS = fnFormatarValor("%.2f", vICMS);
                sTagXML = fnAlterarValorTagXML(sTagXML, "vBCFCP", sBaseCalc);
                sTagXML = fnAlterarValorTagXML(sTagXML, "vFCP", sVICMS);
            }
        }

        return sTagXML;
    }

    private String fnAtualizarICMS70(double vItem, String sTagICMS)
    {
        double vICMS = ((Double.valueOf(fnRetornarValorTagXML(sTagICMS, "pICMS"))) / 100) * vItem;
        vICMS = arredondarTruncar(vICMS, 2);
        String sPMVAST = fnRetornarValorTagXML(sTagICMS, "pMVAST");
        double dPMVST = 0.0;

        if (fnTaVazio(sPMVAST) == false)
                dPMVST = Double.valueOf(sPMVAST);

        // The ST base is vItem raised by the MVA margin, and an empty pMVAST means no margin.
        // Example: vItem 100.00, pMVAST 40, pICMS 12, pICMSST 18 gives vBCSST 140.00, vICMS 12.00
        // and vICMSST 25.20 - 12.00 = 13.20.
        double vBCSST = vItem + (dPMVST / 100) * vItem;
        vBCSST = arredondarTruncar(vBCSST, 2);
        double vICMSST = ((Double.valueOf(fnRetornarValorTagXML(sTagICMS, "pICMSST"))) / 100) * vBCSST - vICMS;
        vICMSST = arredondarTruncar(vICMSST, 2);
        String sBCICMS = fnFormatarValor("%.2f", vItem);
        String vICMS2 = fnFormatarValor("%.2f", vICMS);
        String sBCSST = fnFormatarValor("%.2f", vBCSST);
        String sVICMSST = fnFormatarValor("%.2f", vICMSST);
        sTagICMS = fnAlterarValorTagXML(sTagICMS, "vBC", sBCICMS);
        sTagICMS = fnAlterarValorTagXML(sTagICMS, "vICMS", vICMS2);
        sTagICMS = fnAlterarValorTagXML(sTagICMS, "vBCST", sBCSST);
        sTagICMS = fnAlterarValorTagXML(sTagICMS, "vICMSST", sVICMSST);

        String sVersaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
        if (sVersaoNT.equals("4.00"))
        {
            double vFCP = 0;
            String pFCP = fnRetornarValorTagXML(sTagICMS, "pFCP");
            if (fnTaVazio(pFCP) == false)
            {
                vFCP = arredondarTruncar(vItem * (Double.valueOf(pFCP) / 100), 2);
                String sBaseCalc = fnFormatarValor("%.2f", vItem);
                String sVFCP = fnFormatarValor("%.2f", vFCP);
                sTagICMS = fnAlterarValorTagXML(sTagICMS, "vBCFCP", sBaseCalc);
                sTagICMS = fnAlterarValorTagXML(sTagICMS, "vFCP", sVFCP);
            }

            String pFCPST = fnRetornarValorTagXML(sTagICMS, "pFCPST");
            if (fnTaVazio(pFCPST) == false)
            {
                // The ST part of FCP deducts the own-operation vFCP, which stays 0 when pFCP is
                // empty. Example: vItem 100.00, pFCP 2, vBCSST 140.00, pFCPST 2 gives vFCP 2.00
                // and vFCPST 0.80.
                vFCP = arredondarTruncar(vBCSST * (Double.valueOf(pFCPST) / 100) - vFCP, 2);
                String sBaseCalc = fnFormatarValor("%.2f", vBCSST);
                String sVFCP = fnFormatarValor("%.2f", vFCP);
                sTagICMS = fnAlterarValorTagXML(sTagICMS, "vBCFCPST", sBaseCalc);
                sTagICMS = fnAlterarValorTagXML(sTagICMS, "vFCPST", sVFCP);
            }
        }

        return sTagICMS;
    }

    private String fnAtualizarICMS90(double vItem, String sTagICMS)
    {
        // sTagXML stays empty unless modBC or modBCST is set. The caller then gets an empty
        // string, and the FCP edits below act on that empty string.
        String sTagXML = "";
        String sFmt = "%.2f";

        if (fnTaVazio(fnRetornarValorTagXML(sTagICMS, "modBC")) == false)
        {
            double dICMS = ((Double.valueOf(fnRetornarValorTagXML(sTagICMS, "pICMS"))) / 100) * vItem;
            dICMS = arredondarTruncar(dICMS, 2);
            String sBCICMS = fnFormatarValor("%.2f", vItem);
            String sVICMS = fnFormatarValor("%.2f", dICMS);
            sTagICMS = fnAlterarValorTagXML(sTagICMS, "vBC", sBCICMS);
            sTagICMS = fnAlterarValorTagXML(sTagICMS, "vICMS", sVICMS);
            sTagXML = sTagICMS;
        }

        // vSTST stays 0 when modBCST is empty, so the FCPST step below then writes a base and a
        // value of 0.00.
        double vSTST = 0.0;
        if (fnTaVazio(fnRetornarValorTagXML(sTagICMS, "modBCST")) == false)
        {
            String sPMVAST = fnRetornarValorTagXML(sTagICMS, "pMVAST");
            if (fnTaVazio(sPMVAST) == false)
            {
                vSTST = Double.valueOf(sPMVAST);
            }

            vSTST = (vSTST / 100) * vItem + vItem;
            double dICMSST = ((Double.valueOf(fnRetornarValorTagXML(sTagICMS, "pICMSST"))) / 100) * vSTST;
            dICMSST = arredondarTruncar(dICMSST, 2);
            String sBCSTST = fnFormatarValor(sFmt, vSTST);
            String sVSTST = fnFormatarValor(sFmt, dICMSST);
            sTagICMS = fnAlterarValorTagXML(sTagICMS, "vBCST", sBCSTST);
            sTagICMS = fnAlterarValorTagXML(sTagICMS, "vICMSST", sVSTST);
            sTagXML = sTagICMS;
        }

        String sVersaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
        if (sVersaoNT.equals("4.00"))
        {
            String pFCP = fnRetornarValorTagXML(sTagICMS, "pFCP");
            if (fnTaVazio(pFCP) == false)
            {
                double vICMS = arredondarTruncar((Double.valueOf(pFCP) / 100) * vItem, 2);
                String sBaseCalc = fnFormatarValor(sFmt, vItem);
                String sVICMS = fnFormatarValor(sFmt, vICMS);
                sTagXML = fnAlterarValorTagXML(sTagXML, "vBCFCP", sBaseCalc);
                sTagXML = fnAlterarValorTagXML(sTagXML, "vFCP", sVICMS);
            }

            String pFCPST = fnRetornarValorTagXML(sTagICMS, "pFCPST");
            if (fnTaVazio(pFCPST) == false)
            {
                double vICMS = arredondarTruncar((Double.valueOf(pFCPST) / 100) * vSTST, 2);
                String sBaseCalc = fnFormatarValor(sFmt, vSTST);
                String sVICMS = fnFormatarValor(sFmt, vICMS);
                sTagXML = fnAlterarValorTagXML(sTagXML, "vBCFCPST", sBaseCalc);
                sTagXML = fnAlterarValorTagXML(sTagXML, "vFCPST", sVICMS);
            }
        }

        return sTagXML;
    }

    private String fnAtualizarICMSPart(double vItem, String sTagICMS)
    {
        double pICMS = Double.valueOf(fnRetornarValorTagXML(sTagICMS, "pICMS"));
        double pICMSST = Double.valueOf(fnRetornarValorTagXML(sTagICMS, "pICMSST"));
        // Both values use vItem as the base, and only vBC is written. vBCST is left as it was.
        double vICMS = (pICMS / 100) * vItem;
        vICMS = arredondarTruncar(vICMS, 2);
        double vICMSST = (pICMSST / 100) * vItem;
        vICMSST = arredondarTruncar(vICMSST, 2);
        String sBaseCalc = fnFormatarValor("%.2f", vItem);
        String sVICMS = fnFormatarValor("%.2f", vICMS);
        String sVICMSST = fnFormatarValor("%.2f", vICMSST);
        sTagICMS = fnAlterarValorTagXML(sTagICMS, "vBC", sBaseCalc);
        sTagICMS = fnAlterarValorTagXML(sTagICMS, "vICMS", sVICMS);
        sTagICMS = fnAlterarValorTagXML(sTagICMS, "vICMSST", sVICMSST);

        return sTagICMS;
    }

    private String fnAtualizarICMSSN201(double vItem, String sTagICMS)
    {
        double vBCST = 0.0;

        String sPMVAST = fnRetornarValorTagXML(sTagICMS, "pMVAST");
        if (fnTaVazio(sPMVAST) == false)
        {
            vBCST = Double.valueOf(sPMVAST);
        }

        // An empty pMVAST leaves the margin at 0, so the ST base equals vItem. The base is
        // formatted without being cut to two decimals first.
        vBCST = (vBCST / 100) * vItem + vItem;
        double vICMSST = ((Double.valueOf(fnRetornarValorTagXML(sTagICMS, "pICMSST"))) / 100) * vBCST;
        vICMSST = arredondarTruncar(vICMSST, 2);
        String sBCST = fnFormatarValor("%.2f", vBCST);
        String sVICMSST = fnFormatarValor("%.2f", vICMSST);
        sTagICMS = fnAlterarValorTagXML(sTagICMS, "vBCST", sBCST);
        sTagICMS = fnAlterarValorTagXML(sTagICMS, "vICMSST", sVICMSST);

        String sVersaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
        if (sVersaoNT.equals("4.00"))
        {
            String pFCPST = fnRetornarValorTagXML(sTagICMS, "pFCPST");
            if (fnTaVazio(pFCPST) == false)
            {
                double vFCPST = arredondarTruncar(vBCST * (Double.valueOf(pFCPST) / 100), 2);
                sBCST = fnFormatarValor("%.2f", vBCST);
                String sFCPST = fnFormatarValor("%.2f", vFCPST);
                sTagICMS = fnAlterarValorTagXML(sTagICMS, "vBCFCPST", sBCST);
                sTagICMS = fnAlterarValorTagXML(sTagICMS, "vFCPST", sFCPST);
            }
        }

        return sTagICMS;
    }

    private String fnAtualizarICMSSN202(double vItem, String sTagICMS)
    {
        double vBCST = 0.0;

        String sPMVAST = fnRetornarValorTagXML(sTagICMS, "pMVAST");
        if (fnTaVazio(sPMVAST) == false)
        {
            vBCST = Double.valueOf(sPMVAST);
        }

        // Same ST base rule as fnAtualizarICMSSN201: an empty pMVAST means no margin.
        vBCST = (vBCST / 100) * vItem + vItem;
        double vICMSST = ((Double.valueOf(fnRetornarValorTagXML(sTagICMS, "pICMSST"))) / 100) * vBCST;
        vICMSST = arredondarTruncar(vICMSST, 2);
        String sBCST = fnFormatarValor("%.2f", vBCST);
        String sVICMSST = fnFormatarValor("%.2f", vICMSST);
        sTagICMS = fnAlterarValorTagXML(sTagICMS, "vBCST", sBCST);
        sTagICMS = fnAlterarValorTagXML(sTagICMS, "vICMSST", sVICMSST);

        String sVersaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
        if (sVersaoNT.equals("4.00"))
        {
            String pFCPST = fnRetornarValorTagXML(sTagICMS, "pFCPST");
            if (fnTaVazio(pFCPST) == false)
            {
                double vFCPST = arredondarTruncar(vBCST * (Double.valueOf(pFCPST) / 100), 2);
                sBCST = fnFormatarValor("%.2f", vBCST);
                String sFCPST = fnFormatarValor("%.2f", vFCPST);
                sTagICMS = fnAlterarValorTagXML(sTagICMS, "vBCFCPST", sBCST);
                sTagICMS = fnAlterarValorTagXML(sTagICMS, "vFCPST", sFCPST);
            }
        }

        return sTagICMS;
    }

    private String fnAtualizarICMSSN900(double vItem, String sTagICMS)
    {
        String sTagXML = "";

        if (fnTaVazio(fnRetornarValorTagXML(sTagICMS, "modBC")) == false)
        {
            double dICMS = (Double.valueOf(fnRetornarValorTagXML(sTagICMS, "pICMS")) / 100) * vItem;
            dICMS = arredondarTruncar(dICMS, 2);
            String sBCICMS = fnFormatarValor("%.2f", vItem);
            String sVICMS = fnFormatarValor("%.2f", dICMS);
            sTagICMS = fnAlterarValorTagXML(sTagICMS, "vBC", sBCICMS);
            sTagICMS = fnAlterarValorTagXML(sTagICMS, "vICMS", sVICMS);
            sTagXML = sTagICMS;
        }

        // This writes vICMSST into sTagXML. That text is still empty when modBC is empty.
        if (fnTaVazio(fnRetornarValorTagXML(sTagICMS, "modBCST")) == false)
        {
            double vICMSST = vItem * (Double.valueOf(fnRetornarValorTagXML(sTagICMS, "pICMSST")) / 100);
            vICMSST = arredondarTruncar(vICMSST, 2);
            String sVICMSST = fnFormatarValor("%.2f", vICMSST);
            sTagXML = fnAlterarValorTagXML(sTagXML, "vICMSST", sVICMSST);
        }

        return sTagXML;
    }

    private String fnAtualizarISSQN(double vItem, String sTagISSQN)
    {
        // vAliq is a percentage. Example: vItem 100.00 with vAliq 5 gives vISSQN 5.00.
        double dISSQN = (Double.valueOf(fnRetornarValorTagXML(sTagISSQN, "vAliq")) / 100) * vItem;
        dISSQN = arredondarTruncar(dISSQN, 2);
        String sBSISSQN = fnFormatarValor("%.2f", vItem);
        String vISSQN = fnFormatarValor("%.2f", dISSQN);
        sTagISSQN = fnAlterarValorTagXML(sTagISSQN, "vBC", sBSISSQN);
        sTagISSQN = fnAlterarValorTagXML(sTagISSQN, "vISSQN", vISSQN);

        return sTagISSQN;
    }

    private String fnAtualizarPISAliq(double vItem, String sTagPIS)
    {
        double vPIS;
        double dPPIS = Double.valueOf(fnRetornarValorTagXML(sTagPIS, "pPIS"));
        // A rate above 1 is read as a percentage, and 1 or less is read as a fraction. So 1.65
        // becomes 1.65%, while 0.0165 is used as is. A rate of exactly 1 charges the whole item
        // value, and 0.65 is read as 65%.
        if (dPPIS > 1)
                vPIS = arredondarTruncar((dPPIS / 100) * vItem, 2);
        else
                vPIS = arredondarTruncar(dPPIS * vItem, 2);

        String sBPIS = fnFormatarValor("%.2f", vItem);
        String sPIS = fnFormatarValor("%.2f", vPIS);
        sTagPIS = fnAlterarValorTagXML(sTagPIS, "vBC", sBPIS);
        sTagPIS = fnAlterarValorTagXML(sTagPIS, "vPIS", sPIS);

        return sTagPIS;
    }

    private String fnAtualizarPISOutr(double vItem, String sTagPIS)
    {
        String retorno = "";

        // An empty pPIS returns an empty string instead of the tag.
        if (!fnTaVazio(fnRetornarValorTagXML(sTagPIS, "pPIS")))
        {
            double vPIS;
            double dPPIS = Double.valueOf(fnRetornarValorTagXML(sTagPIS, "pPIS"));
            if (dPPIS > 1)
                vPIS = arredondarTruncar((dPPIS / 100) * vItem, 2);
            else
                vPIS = arredondarTruncar(dPPIS * vItem, 2);

            String sBPIS = fnFormatarValor("%.2f", vItem);
            String sPIS = fnFormatarValor("%.2f", vPIS);
            sTagPIS = fnAlterarValorTagXML(sTagPIS, "vBC", sBPIS);
            sTagPIS = fnAlterarValorTagXML(sTagPIS, "vPIS", sPIS);

            retorno = sTagPIS;
        }

        return retorno;
    }

    private String fnAtualizarCOFINSAliq(double vItem, String sTagCOFINS)
    {
        double dCofins;
        double dPCofins = Double.valueOf(fnRetornarValorTagXML(sTagCOFINS, "pCOFINS"));
        // Same rate rule as PIS: above 1 is a percentage, and 1 or less is a fraction.
        if (dPCofins > 1)
                dCofins = arredondarTruncar((dPCofins / 100) * vItem, 2);
        else
                dCofins = arredondarTruncar(dPCofins * vItem, 2);

        String sBCOFINS = fnFormatarValor("%.2f", vItem);
        String sCOFINS = fnFormatarValor("%.2f", dCofins);
        sTagCOFINS = fnAlterarValorTagXML(sTagCOFINS, "vBC", sBCOFINS);
        sTagCOFINS = fnAlterarValorTagXML(sTagCOFINS, "vCOFINS", sCOFINS);

        return sTagCOFINS;
    }

    private String fnAtualizarCOFINSOutr(double vItem, String sTagCOFINS)
    {
        String retorno = "";

        // An empty pCOFINS returns an empty string instead of the tag.
        if (!fnTaVazio(fnRetornarValorTagXML(sTagCOFINS, "pCOFINS")))
        {
            double dCofins;
            double dPCofins = Double.valueOf(fnRetornarValorTagXML(sTagCOFINS, "pCOFINS"));
            if (dPCofins > 1)
                dCofins = arredondarTruncar((dPCofins / 100) * vItem, 2);
            else
                dCofins = arredondarTruncar(dPCofins * vItem, 2);

            String sBCOFINS = fnFormatarValor("%.2f", vItem);
            String sCOFINS = fnFormatarValor("%.2f", dCofins);
            sTagCOFINS = fnAlterarValorTagXML(sTagCOFINS, "vBC", sBCOFINS);
            sTagCOFINS = fnAlterarValorTagXML(sTagCOFINS, "vCOFINS", sCOFINS);

            retorno = sTagCOFINS;
        }

        return retorno;
    }

    private String fnAtualizarPISST(double vItem, String sTagPIS)
    {
        String retorno = "";

        // Same empty-rate rule as fnAtualizarPISOutr.
        if (!fnTaVazio(fnRetornarValorTagXML(sTagPIS, "pPIS")))
        {
            double vPIS;
            double dPPIS = Double.valueOf(fnRetornarValorTagXML(sTagPIS, "pPIS"));
            if (dPPIS > 1)
                vPIS = arredondarTruncar((dPPIS / 100) * vItem, 2);
            else
                vPIS = arredondarTruncar(dPPIS * vItem, 2);

            String sBPIS = fnFormatarValor("%.2f", vItem);
            String sPIS = fnFormatarValor("%.2f", vPIS);
            sTagPIS = fnAlterarValorTagXML(sTagPIS, "vBC", sBPIS);
            sTagPIS = fnAlterarValorTagXML(sTagPIS, "vPIS", sPIS);

            retorno = sTagPIS;
        }

        return retorno;
    }

    private String fnAtualizarCOFINSST(double vItem, String sTagCOFINS)
    {
        String retorno = "";

        // Same empty-rate rule as fnAtualizarCOFINSOutr.
        if (!fnTaVazio(fnRetornarValorTagXML(sTagCOFINS, "pCOFINS")))
        {
            double dCofins;
            double dPCofins = Double.valueOf(fnRetornarValorTagXML(sTagCOFINS, "pCOFINS"));
            if (dPCofins > 1)
                dCofins = arredondarTruncar((dPCofins / 100) * vItem, 2);
            else
                dCofins = arredondarTruncar(dPCofins * vItem, 2);

            String sBCOFINS = fnFormatarValor("%.2f", vItem);
            String sCOFINS = fnFormatarValor("%.2f", dCofins);
            sTagCOFINS = fnAlterarValorTagXML(sTagCOFINS, "vBC", sBCOFINS);
            sTagCOFINS = fnAlterarValorTagXML(sTagCOFINS, "vCOFINS", sCOFINS);

            retorno = sTagCOFINS;
        }

        return retorno;
    }

    public int fnIdentificarTranspNFCePersistencia(String[] asParametro)
    {
        int retorno = 0;
        int nPersidtencia = 4;

        // A note state of 5 or higher means it is too late to add a carrier.
        if (this.fnVerificarEstadoNota() >= 5)
        {
            throw new TelleviaException(-100, "NFCe fora do estado necessario para identificar transporte");
        }
        else
        {
            String pszCPF_CNPJ = "pszCPF_CNPJ";
            String pszNome = "pszNome";
            String pszIE = "pszIE";
            String pszEndereco = "pszEndereco";
            String pszMunicipio = "pszMunicipio";
            String pszUF = "pszUF";

            final int COUNT_PARAMETRO = 6;

            String[] sValidacaoP = new String[COUNT_PARAMETRO];
            sValidacaoP[0] = pszCPF_CNPJ;
            sValidacaoP[1] = pszNome;
            sValidacaoP[2] = pszIE;
            sValidacaoP[3] = pszEndereco;
            sValidacaoP[4] = pszMunicipio;
            sValidacaoP[5] = pszUF;

            int[] nTamanhoMax = new int[COUNT_PARAMETRO];
            nTamanhoMax[0] = 14;
            nTamanhoMax[1] = 60;
            nTamanhoMax[2] = 14;
            nTamanhoMax[3] = 60;
            nTamanhoMax[4] = 60;
            nTamanhoMax[5] = 2;

            int[] nTamanhoMin = new int[COUNT_PARAMETRO];
            // The CPF/CNPJ field accepts 11 to 14 characters, which covers an 11-digit CPF and a
            // 14-digit CNPJ.
            nTamanhoMin[0] = 11;
            nTamanhoMin[1] = 2;
            nTamanhoMin[2] = 2;
            nTamanhoMin[3] = 1;
            nTamanhoMin[4] = 1;
            nTamanhoMin[5] = 2;

            // asParametro must hold at least six entries, in the order of sValidacaoP, because
            // indexes 2 and 5 are read before validation.
            if ((this.fnTaVazio(asParametro[2]) == false) && (this.fnTaVazio(asParametro[5]) == true))
            {
                throw new TelleviaException(-99, "Campo UF e obrigatorio quando informado IE");
            }

            // A carrier can be identified only when IDE\indPres is "4". Any other value is
            // rejected before the parameters are checked.
            String sIndPres = pesquisarValor("IDE\\indPres", 1);
            if (sIndPres.equals("4") == false)
            {
                throw new TelleviaException(-109, "A tag indPres do grupo IDE deve ter o valor 4 para identificar transportadora");
            }

            if (fnValidarParametro(sValidacaoP, asParametro, nTamanhoMin, nTamanhoMax) == 1)
            {
                // The loop stops before the last element, so pszUF is not passed through
                // fnTratarCaracteresEspeciais.
                for (int nCount = 0; nCount < (asParametro.length - 1); nCount++)
                {
                    asParametro[nCount] = Utils.fnTratarCaracteresEspeciais(asParametro[nCount], 1);
                }

                String[] asValidacaoP = new String[sValidacaoP.length];

                for (int nCount = 0; nCount < asValidacaoP.length; nCount++)
                {
                    // Each persisted entry is the field name and its value joined by D_CERQUILHA,
                    // matched by position with sValidacaoP.
                    asValidacaoP[nCount] = sValidacaoP[nCount] + D_CERQUILHA + asParametro[nCount];
                }

                // Carrier data goes to persistence group 4, and payments go to group 5.
                retorno = objPersistenciaAuxiliar.fnGerarPersistencia(asValidacaoP, nPersidtencia);
            }
            else
            {
                retorno = fnValidarParametro(sValidacaoP, asParametro, nTamanhoMin, nTamanhoMax);
                throw new TelleviaException(retorno, "Erro ao validar parametros de identificacao de transportadora");
            }
        }

        return retorno;
    }

    public int fnPagarNFCePersistencia(String[] parametroNome) throws TelleviaException
    {
        int nRetArquivo;

        int[] nTamanhoMax =
        { 20, 15 };

        int[] nTamanhoMin =
        { 1, 1 };

        int retorno;

        // Payment is accepted only when fnVerificarEstadoNota(4) returns exactly 1. Any other
        // result is thrown as the error code.
        if (fnVerificarEstadoNota(4) != 1)
        {
            nRetArquivo = fnVerificarEstadoNota(4);
            throw new TelleviaException(nRetArquivo, "NFCe fora do estado necessario para pagar");
        }

        int constCount = 2;

        String[] auxRet =
        {
            "pszFormaPgto", "pszValor"
        };
        try
        {
            // Every element must be non-empty, so a missing amount fails before the length check.
            for (String valor : parametroNome)
            {
                if (fnTaVazio(valor))
                {
                    throw new TelleviaException(-99, "Erro na quantidade de parametros informados");
                }
            }

            if (fnValidarParametro(auxRet, parametroNome, nTamanhoMin, nTamanhoMax) == 1)
            {
                // A form of payment longer than two characters is treated as a name. It is
                // replaced by its two-digit index from indicesPagamento.
                if (parametroNome[0].length() > 2)
                {
                    parametroNome[0] = fnFormatarValor("%02d", indicesPagamento(parametroNome[0]));
                }

                double dValorPago = Double.valueOf(parametroNome[1]);
                dValorPago += fnVerificarValorPago();
                String pszTroco = "";
                double dTroco = 0.0;
                // vNF is read from persistence group "03". It must already hold a numeric total,
                // or Double.valueOf throws.
                double dValorNota = Double.valueOf(objPersistenciaAuxiliar.fnRetornarValorPersistencia("03", "", "vNF"));
                double dValorTotalPago = 0.0;

                // All payments so far plus this one are cut to two decimals before being compared
                // with vNF. Example: vNF 50.00, earlier payments 20.00 and this payment 40.00 give
                // a total of 60.00 and change of 10.00.
                dValorTotalPago = arredondarTruncar(dValorPago, 2);

                if (dValorTotalPago >= dValorNota)
                {

                    dTroco = dValorTotalPago - dValorNota;

                    pszTroco = fnFormatarValor("%.2f", dTroco);
                    RegAlterarValor("CONFIGURACAO\\TrocoUltimaNFCe", pszTroco, 1);

                    String valorPago = parametroNome[1];
                    double dValorPagoAlterado = Double.valueOf(valorPago);
                    dValorPagoAlterado = dValorPagoAlterado - dTroco;
                    String versaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);

                    // Outside NT 4.00 the change is taken off this payment, so the 40.00 above is
                    // stored as 30.00. Under 4.00 the amount is kept as given and the change goes
                    // only into pszTroco.
                    if (versaoNT.equals("4.00") == false)
                    {
                        valorPago = fnFormatarValor("%.2f", dValorPagoAlterado);

                        parametroNome[1] = valorPago;
                    }

                    // EstadoCFe moves to 4 only once the total paid covers vNF. A partial payment
                    // leaves the state as it was.
                    RegAlterarValor("CONFIGURACAO\\EstadoCFe", "4", 1);

                    setInfoEstendida(1, "-");
                    setInfoEstendida(2, pszTroco);
                }
                else
                {
                    double dValorDiferenca = dValorNota - dValorTotalPago;
                    String pszValorFaltante = fnFormatarValor("%.2f", dValorDiferenca);

                    // "+" with the shortfall in slot 2 marks an underpayment. "-" with the change
                    // marks full payment.
                    setInfoEstendida(1, "+");
                    setInfoEstendida(2, pszValorFaltante);
                }

                String[] auxList = new String[constCount + 1];
                auxList[0] = auxRet[0] + D_CERQUILHA + parametroNome[0];
                auxList[1] = auxRet[1] + D_CERQUILHA + parametroNome[1];

                // pszTroco is stored only for change above 0.01, so change of exactly 0.01 or less
                // is stored with an empty value.
                if (dTroco > 0.01)
                    auxList[2] = "pszTroco" + D_CERQUILHA + pszTroco;
                else
                    auxList[2] = "pszTroco" + D_CERQUILHA;

                retorno = objPersistenciaAuxiliar.fnGerarPersistencia(auxList, 5);
            }
            else
            {
                int retornoValidarParametro = fnValidarParametro(auxRet, parametroNome, nTamanhoMin, nTamanhoMax);
                throw new TelleviaException(retornoValidarParametro, "Erro ao validar parametros do pagamento");
            }
        }
        catch (TelleviaException e)
        {
            throw e;
        }
        return retorno;
    }

    private double fnVerificarValorPago()
    {
        // Sums vPag from the stored payments of group "05", numbered 1 to the payment count with
        // unpadded indexes. It returns 0 when none are stored.
        int qtdPag = getContadorPagamento();
        double valorPago = 0.0;

        if (qtdPag > 0)
        {
            for (int i = 1; i <= qtdPag; i++)
            {
                valorPago += Double.valueOf(objPersistenciaAuxiliar.fnRetornarValorPersistencia("05", i + "", "vPag"));
            }
        }
        return valorPago;
    }

/*
 * Builds the NFC-e from persistence records: card payments, payment reversal, closing messages,
 * and the send and cancel XML.
 */

	public int fnPagarCartaoNFCePersistencia(String[] parametros) throws TelleviaException {
		int iRetorno;
		int iEstado;
		String sNomeCartao;
		
		//Verifica estado.
		iRetorno = fnVerificarEstadoNota(4);
		// The state is checked a second time to get the code for the exception.
		if(iRetorno != 1) {
			iEstado = fnVerificarEstadoNota(4);
			throw new TelleviaException(iEstado,"NFCe fora do estado necessario para pagar com cartao");
		}
		
		//Acerta parametro tPag
		if (!parametros[0].matches("[0-9]*")) {
			// Names are mapped to their payment index and zero-padded, e.g. 3 becomes "03".
			sNomeCartao = fnFormatarValor("%02d", indicesPagamento(parametros[0]));
			parametros[0] = sNomeCartao;
		}
		else 
		{
			sNomeCartao = fnFormatarValor("%02d", Integer.valueOf(parametros[0]));
			parametros[0] = sNomeCartao;
		}
		// Only card types 03 and 04 are accepted, whether given by name or by number.
		if (!(sNomeCartao.equals("03")) && !(sNomeCartao.equals("04"))){
			throw new TelleviaException(-99,"Erro ao pagar CF-e: Valores de 'Tipo de Cartao' fora da especificacao.");
		}
		
		//Validacao de parametros
		try{
			if (fnTaVazio(parametros[0]) || fnTaVazio(parametros[1]) || fnTaVazio(parametros[2])){
				throw new TelleviaException(-123,"Erro ao pagar CF-e: Parametro obrigatorio nao preenchido.");
			}else if(!(parametros[2].equals("1")) && !(parametros[2].equals("2"))){
				throw new TelleviaException(-99,"Erro ao pagar CF-e: Valores de 'Tipo de Integracao' fora da especificacao.");
			}else if (parametros[2].equals("1")){
				// Integration type 1 requires the credential CNPJ (index 3) and the authorization
				// code (index 5).
				if(fnTaVazio(parametros[3]) || fnTaVazio(parametros[5])){
			        throw new TelleviaException(-99,"Erro ao pagar CF-e: Valor da tag 'tpIntegra' igual a 1 torna o preenchimento das tags CNPJ e cAut obrigatorias.");
				}
			}else{
				String sTPag = retirarAcentuacao(parametros[0].toUpperCase());
				if(!(sTPag.contains("CARTAO")) && !(sTPag.equals("03")) && !(sTPag.equals("04"))){
			        throw new TelleviaException(-99,"Erro ao pagar CF-e: Valor de 'Tipo de cartao' fora da especificacao.");
				}
			}
			if(parametros[2].equals("1")){
				if(!(fnTaVazio(parametros[4]))){
					// A one-digit band is padded, e.g. "1" becomes "01", before it is checked
					// against the allowed list.
					if(parametros[4].length()<2){
						parametros[4] = fnFormatarValor("%02d" , Integer.valueOf(parametros[4]));
					}
					String[] sValoresAuxTBand 	= {"01", "02", "03", "04", "99"};
					int iAux = 0;
					int iAux2 = 0;
					for(iAux=0; iAux < sValoresAuxTBand.length; iAux++){
			            if(parametros[4].equals(sValoresAuxTBand[iAux])){
			                iAux2 = 1;
			            }
					}
					if(iAux2 != 1){
				        throw new TelleviaException(-99,"Erro ao pagar CF-e: Valor da tag 'tBand' fora da especificacao.");
					}
				}
			}
			
			//Criacao de parametros
			String sTroco 				= "";
			String sValorNF				= "";
			double dValorTotalAux2		= 0;
			
			//Monta array
			String[] asTags = {
					"pszTipoCartao",
					"pszValorPgto",
					"pszTipoIntegracao",
					"pszCNPJCred", 	
					"pszCodBandeira", 		
					"pszAutorizacao"
			};
			
			// Both arrays are parallel to asTags by index, and asTags follows the order of
			// parametros.
			int[] iTamanhoMaximo = {
					20,
					16,
					1,
					14,
					2,
					20
			};
			
			int[] iPermitirNulo = {
					1,
					1,
					1,
					14,
					1,
					1
			};
			
			//Encherga Tamanhos 
			iRetorno = fnValidarParametro(asTags,parametros,iPermitirNulo,iTamanhoMaximo);
			// Validation is repeated only to get the code carried by the exception.
			if(iRetorno != 1){
				iRetorno = fnValidarParametro(asTags,parametros,iPermitirNulo,iTamanhoMaximo);
				throw new TelleviaException(iRetorno,"Erro ao validar parametros do pagamento com cartao");
			}
			
			double dValorPago 			= fnVerificarValorPago();
			double dValorPagamento 		= Double.valueOf(parametros[1]);
			// Change is computed on the running total, e.g. 30.00 already paid plus 25.00 now
			// against vNF 50.00 gives 5.00 change. Rounding to 2 places comes first so the
			// comparison with vNF uses cents.
			double dTotalNota 			= dValorPago + dValorPagamento;
			
			sValorNF = objPersistenciaAuxiliar.fnRetornarValorPersistencia("03", "", "vNF");
			dValorTotalAux2 = Double.valueOf(sValorNF);
			dTotalNota = arredondarTruncar(dTotalNota,2);								
			if( dTotalNota >= dValorTotalAux2){
				double dTroco = dTotalNota - dValorTotalAux2;
				sTroco =  fnFormatarValor("%.2f", dTroco);
				RegAlterarValor("CONFIGURACAO\\TrocoUltimaNFCe", sTroco, 1);
				// This payment is reduced by the change (25.00 becomes 20.00) and stored that way
				// except under NT 4.00, where the full value is kept and the change goes only in
				// pszTroco.
				dValorPagamento = Double.valueOf(parametros[1]) - dTroco;
				String sNtVersion = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
				if (!sNtVersion.equals("4.00")){
				parametros[1] = fnFormatarValor("%.2f", dValorPagamento);
				}
				// The note moves to state 4 only once the total reaches vNF. Otherwise slots 1 and
				// 2 report "+" and the amount still missing.
				RegAlterarValor("CONFIGURACAO\\EstadoCFe", "4", 1);
				setInfoEstendida(1, "-");
				setInfoEstendida(2, sTroco);
			}
			else{
				String sFalta =  fnFormatarValor("%.2f", dValorTotalAux2 - dTotalNota);
				setInfoEstendida(1, "+");
				setInfoEstendida(2, sFalta);
			}
			
			//Adiciona as tags ao conteudo pagamento
			String [] pszPagamentos = new String[6 + 1]; 
			for(int iAux=0;iAux<(pszPagamentos.length-1);iAux++){
				pszPagamentos[iAux] = asTags[iAux]+D_CERQUILHA+parametros[iAux];
			}
			if(!fnTaVazio(sTroco)){
				pszPagamentos[6] = "pszTroco"+D_CERQUILHA+sTroco;
			}else{
				pszPagamentos[6] = "pszTroco"+D_CERQUILHA;
			}
			
			//Chamar fnGerar
			iRetorno = objPersistenciaAuxiliar.fnGerarPersistencia(pszPagamentos, 5);

		}catch(TelleviaException e){
			throw e;
		}
		
		return iRetorno;
			
	}

	public int fnEstornarPagamentoNFCePersistencia(String szFormaOriginal, String szFormaDestino, String szValor){
		int iRetorno = -1;
		try{
			String sEleContador = "";
			String sAux_tPag = "";
			double dValor_Pag = 0;
			
			
			int iAux_FormaOriginal = indicesPagamento(szFormaOriginal);
			int iAux_FormaDestino = indicesPagamento(szFormaDestino);
			
			szFormaOriginal = fnFormatarValor("%02d", iAux_FormaOriginal);
			szFormaDestino = fnFormatarValor("%02d", iAux_FormaDestino);
			
			double dFloatTroco 	= Double.valueOf(pesquisarValor("CONFIGURACAO\\TrocoUltimaNFCe", 1));
			double dFloatValor	= Double.valueOf(szValor);
			
			
			int iAux = 1;
			for(; iAux <= getContadorPagamento(); iAux++){  // === Descobrindo tPag correta (persistencia) ===
	        	sAux_tPag = objPersistenciaAuxiliar.fnRetornarValorPersistencia("05", ""+iAux, "tPag");
				if(sAux_tPag.equals(szFormaOriginal)){
					sEleContador = ""+iAux;
		        	sAux_tPag = objPersistenciaAuxiliar.fnRetornarValorPersistencia("05", sEleContador, "vPag");
					dValor_Pag = Double.valueOf(sAux_tPag);
					// A payment matches either at its exact stored value or at its value plus the
					// last change, which covers a payment stored minus its change. Only the first
					// match is altered. With no match, iRetorno stays -1 and the exception is
					// thrown.
					if(dValor_Pag == dFloatValor){
						iRetorno = objPersistenciaAuxiliar.fnAlterarValorPersistencia("05", sEleContador, "tPag", szFormaDestino);
						break;
					}
					else if ((dValor_Pag + dFloatTroco) == dFloatValor){
						iRetorno = objPersistenciaAuxiliar.fnAlterarValorPersistencia("05", sEleContador, "tPag", szFormaDestino);
						break;
					}
				}
			}
			if(iRetorno != 1){
				throw new TelleviaException(iRetorno,"Erro ao estornar meio pagamento");
			}
			iRetorno = objPersistenciaAuxiliar.fnAtualizarPersistencia();
		}catch(TelleviaException e){
			throw e;
		}
		return iRetorno;
	}
	
	public int fnEncerrarNFCePersistencia(String mensagem) throws TelleviaException {
		int iRetorno, iEstado;
		
		iRetorno = fnVerificarEstadoNota(5);
		if(iRetorno != 1) {
			iEstado = fnVerificarEstadoNota(5);
			throw new TelleviaException(iEstado,"NFCe fora do estado necessario para encerrar");
		}
		
		String[] parametro 		= new String[1];
		// A stored MSGCONT takes precedence over the message argument.
		parametro [0] = (parametrosAdicionais.containsKey("MSGCONT") ? parametrosAdicionais.get("MSGCONT"): mensagem);
		String[] Tag_parametro 		= {"pszInfoAdic"};
		int[] Tamanho_Maximo 		= {5000};
		int[] Tamanho_Permitir_Nulo	= {0};
		
		try {
			iRetorno = fnValidarParametro(Tag_parametro,parametro,Tamanho_Permitir_Nulo,Tamanho_Maximo);
			if (iRetorno != 1){
				iRetorno = fnValidarParametro(Tag_parametro,parametro,Tamanho_Permitir_Nulo,Tamanho_Maximo);
				throw new TelleviaException(iRetorno,"Erro ao validar parametros do encerramento");
			}
			parametro[0] = Utils.fnTratarCaracteresEspeciais(parametro[0], 1);
			String [] pszContas = new String[1];
			pszContas[0] = Tag_parametro[0]+D_CERQUILHA+parametro[0];
			iRetorno = objPersistenciaAuxiliar.fnGerarPersistencia(pszContas, 6);
		} catch (TelleviaException e) {
			throw e;
		}
		// State 5 is set only after the record is generated; a thrown exception leaves the state
		// as it was.
		RegAlterarValor("CONFIGURACAO\\EstadoCFe", "5", 1);
		return (iRetorno);
	}
	
	public int fnEncerrarNFCeConfigMsgPersistencia(String[] parametro) throws TelleviaException{
	    int iRetorno, iEstado;
	    
	  //Verifica estado.
		iRetorno = fnVerificarEstadoNota(5);
		if(iRetorno != 1) {
			iEstado = fnVerificarEstadoNota(5);
			throw new TelleviaException(iEstado,"NFCe fora do estado necessario para encerrar");
		}
		
		// parametro must hold two entries: additional info first, then fiscal info.
		if((parametrosAdicionais.containsKey("MSGCONT"))){
			parametro[0] = parametrosAdicionais.get("MSGCONT");
		}
		
		String[] Tag_parametro 			= {"pszInfoAdic", "pszInfoFisco"};
		int[] Tamanho_Maximo 			= {2000, 5000};
		int[] Tamanho_Permitir_Nulo	= {0, 0};

		try {

			iRetorno = fnValidarParametro(Tag_parametro,parametro,Tamanho_Permitir_Nulo,Tamanho_Maximo);
			if (iRetorno != 1){
				iRetorno = fnValidarParametro(Tag_parametro,parametro,Tamanho_Permitir_Nulo,Tamanho_Maximo);
				throw new TelleviaException(iRetorno,"Erro ao validar parametros do encerramento");
			}
			
			// Only entries before the last are escaped, so with two entries pszInfoFisco is stored
			// as given.
			for(int iAux=0; iAux<((parametro.length)-1);iAux++){
				parametro[iAux] = Utils.fnTratarCaracteresEspeciais(parametro[iAux], 1);
			}
			String [] pszContas = new String[(parametro).length];
			
			pszContas[0] = Tag_parametro[0]+D_CERQUILHA+parametro[0];
			pszContas[1] = Tag_parametro[1]+D_CERQUILHA+parametro[1];
			
			iRetorno = objPersistenciaAuxiliar.fnGerarPersistencia(pszContas, 6);

		} catch (TelleviaException e) {
			throw e;
		}
		RegAlterarValor("CONFIGURACAO\\EstadoCFe", "5", 1);
		return iRetorno;

	}
	
	/**
	 * tipoEnvio 1 builds the XML from persistence records 01 to 06. tipoEnvio 2 rebuilds the
	 * stored EnvioWS.xml for contingency with tpEmis 9, dhCont and xJust. Any other value leaves
	 * the XML empty, yet the steps after the branches still run and overwrite EnvioWS.xml with it.
	 */
	public String fnGerarXMLEnvio(int tipoEnvio) throws TelleviaException{
		StringBuffer xml = new StringBuffer();
		String xmlRetorno = "";
		
		
		if(tipoEnvio == 1){		
			//Montar chave de Acesso
			String chaveAcesso = montarChaveAcesso();
			
			//Guarda DV em variavel
			String digito = chaveAcesso.substring((chaveAcesso.length())-1, chaveAcesso.length());
			
			//Salva a chava de Acesso da NFCe Atual
			setInfoEstendida(3, chaveAcesso);
			
			//Id da NFCe Atual
			String id = "NFe"+chaveAcesso;
			
			
			/*
			 *  ===== INICIO DA MONTAGEM DO XML =====
			 */
			 
			//Le a versao da NT para ser colocada já ao inicio do XML
			String versao = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);	
			
			//Adiciona as tags, Id e versao.
			xml.append("<NFe xmlns=\"http://www.portalfiscal.inf.br/nfe\">");
			xml.append("<infNFe Id="+'"'+id+'"'+" "+"versao="+'"'+versao+'"'+">");
			
			//Variaveis para montagem do dhEmi
			GregorianCalendar calendarioGlobal 	= new GregorianCalendar();
			TimeZone timeZone 					= calendarioGlobal.getTimeZone();
			

			//Acha a diferenca do horario GMT
			int difGMT = timeZone.getOffset(System.currentTimeMillis());
			// The offset is cut to whole hours, e.g. -10800000 ms gives -3, formatted "%03d" as
			// -03, so the suffix is -03:00.
			difGMT = difGMT / 3600000;

			//Formata data e hora
			SimpleDateFormat AAAAMMDD 	= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String dhEmi 				= AAAAMMDD.format(new Date(System.currentTimeMillis()));
			dhEmi 						= dhEmi.replace(" ", "T").concat(String.format("%03d", difGMT)+":00");
			
			//Insere o dhEmi
			objPersistenciaAuxiliar.fnAlterarValorPersistencia("01", "", "dhEmi", dhEmi);
			
			//Insere o digito verificador
			objPersistenciaAuxiliar.fnAlterarValorPersistencia("01", "", "cDV", digito);
			
			//Obtendo Tipo de Ambiente
			String sTipoAmbiente = pesquisarValor("CONFIGURACAO\\TipoAmbiente", 1);
			
			//Adiciona o conteudo do registro 01
			String [] tagsBagarello = objPersistenciaAuxiliar.fnRetornarLinhaPersistencia("01", "").split("\\" + D_PIPE, 2);
			// Limit 2 drops the record prefix before the first pipe and keeps the rest even if it
			// has pipes.
			xml.append(tagsBagarello[1]);
			
			//Numera em sequencia apenas os itens nao vazios
			int iDet = 1;
			for(int i = 1; i <= getContadorItens(); i ++){ //A montagem do det comeca no 1 ate a ultima quantidade de itens
				String deta = objPersistenciaAuxiliar.fnRetornarLinhaPersistencia("02", ""+i);
				if(!fnTaVazio(deta)){
					// Limit 3 drops the first two pipe-separated fields of the record and keeps
					// the XML content whole.
					String [] det = deta.split("\\" + D_PIPE,3);
					// In environments 2 and 3 the first item's xProd is replaced by the
					// homologation notice.
					if(iDet == 1 && (sTipoAmbiente.equals("2") || sTipoAmbiente.equals("3")) ){
						det[2] = fnAlterarValorTagXML(det[2], "xProd",  "NOTA FISCAL EMITIDA EM AMBIENTE DE HOMOLOGACAO - SEM VALOR FISCAL");
					}
					xml.append("<det nItem=\""+iDet+"\">");
					xml.append(det[2]);
					xml.append("</det>");
					iDet ++;
				}
			}
			
			//Adiciona TOTAL
			tagsBagarello = objPersistenciaAuxiliar.fnRetornarLinhaPersistencia("03", "").split("\\" + D_PIPE, 2);
			xml.append(tagsBagarello[1]);
			
			//Adiciona TRANSP
			String Tag_transp = objPersistenciaAuxiliar.fnRetornarLinhaPersistencia("04", "");
			if(!fnTaVazio(Tag_transp)){
				tagsBagarello = Tag_transp.split("\\" + D_PIPE, 2);
				xml.append(tagsBagarello[1]);
			}
			else{
				// With no record 04, a transp group with modFrete 9 is written.
				xml.append("<transp>");
				xml.append("<modFrete>");
				xml.append("9");
				xml.append("</modFrete>");
				xml.append("</transp>");
			}
			
			//Adiciona o PAG
			if(versao.equals("4.00")){
				xml.append("<pag>");
			}
			for(int i = 1; i <= getContadorPagamento(); i++){
				if (versao.equals("4.00")){
						Tag_transp = objPersistenciaAuxiliar.fnRetornarLinhaPersistencia("05", ""+i);
						tagsBagarello = Tag_transp.split("\\" + D_PIPE, 3);
						xml.append(tagsBagarello[2]);
				}
				else{
					Tag_transp = objPersistenciaAuxiliar.fnRetornarLinhaPersistencia("05", ""+i);
					tagsBagarello = Tag_transp.split("\\" + D_PIPE,3);
					xml.append("<pag>");
					xml.append(tagsBagarello[2]);
					xml.append("</pag>");
				}
			}
			if(versao.equals("4.00")){
				xml.append("</pag>");
			}
			
			
			
			//Adiciona Observacao
			tagsBagarello = objPersistenciaAuxiliar.fnRetornarLinhaPersistencia("06", "").split("\\" + D_PIPE, 2);
			xml.append(tagsBagarello[1]);
			xml.append("</infNFe>");
			xml.append("</NFe>");
			xmlRetorno = retirarAcentuacao(xml.toString());
			
			//Fechando a montagem do xml.
			if(!(pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1).equals("0"))){
				String qrCode = fnGerarQRCodeNT(xmlRetorno);
				xmlRetorno = xml.toString().replace("</NFe>", qrCode+"</NFe>");
			}
		}
		else if (tipoEnvio == 2){
			
			String sTextoEnvio = fnLerArquivoTexto("EnvioWS.xml");

			//Acha a diferenca do horario GMT
			GregorianCalendar calendarioGlobal 	= new GregorianCalendar();
			TimeZone timeZone = calendarioGlobal.getTimeZone();
			int difGMT = timeZone.getOffset(System.currentTimeMillis());
			difGMT = difGMT / 3600000;

			//Formata data e hora
			SimpleDateFormat AAAAMMDD 	= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String dhCont 				= AAAAMMDD.format(new Date(System.currentTimeMillis()));
			dhCont 			= dhCont.replace(" ", "T").concat(String.format("%03d", difGMT)+":00");
			dhCont = "<dhCont>"+dhCont+"</dhCont>";
			
			String xJust = "<xJust>"+pesquisarValor("IDE\\xJust", 1)+"</xJust>";

			
			String sConteudoAux = "";
			sConteudoAux = fnRetornarValorTagXML(sTextoEnvio, "ide");
			sConteudoAux = sConteudoAux + dhCont + xJust;
			
			//Le o contador e o converte para string
			char[] cAux_Contador = new char[10];
			// nNF is read into a 10-character buffer.
			retornarValorTag("IDE\\nNF", cAux_Contador, 1);
			String sAux_Contador = fnCharToString(cAux_Contador);
			
			//Alterando tags
			sConteudoAux = fnAlterarValorTagXML(sConteudoAux, "nNF", sAux_Contador);
			sTextoEnvio = fnAlterarValorTagXML(sTextoEnvio, "ide", sConteudoAux);
			sTextoEnvio = fnAlterarValorTagXML(sTextoEnvio, "tpEmis", "9");
			
			String sChaveAcesso = "";
			sChaveAcesso = getInfoEstendida(3);
			sTextoEnvio = fnAlterarValorTagXML(sTextoEnvio, "cDV", sChaveAcesso.substring(sChaveAcesso.length()-1, sChaveAcesso.length()));
			
			String sVersaoNt = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
			sChaveAcesso = "NFe" + sChaveAcesso;
			
			// The offset 8 is the length of the match text for a four-character version, e.g.
			// ="4.00"> is 8 characters, so the cut starts right after the infNFe opening tag.
			sConteudoAux = sTextoEnvio.substring(sTextoEnvio.indexOf("=" + '"' + sVersaoNt + '"' + ">") + 8, sTextoEnvio.indexOf("</infNFe>"));		
			xmlRetorno = "<NFe xmlns=" +'"'+"http://www.portalfiscal.inf.br/nfe"+'"'+">" + "<infNFe Id="+'"' + sChaveAcesso + '"' +" "+"versao="+'"' + sVersaoNt  + '"'+">" + sConteudoAux + "</infNFe>" + "</NFe>";		
			
			xmlRetorno = retirarAcentuacao(xmlRetorno);
			
			if (!sVersaoNt.equals("0")){
				String sQRCode 	= fnGerarQRCodeNT(xmlRetorno);
				xmlRetorno = xmlRetorno.replace("</NFe>", sQRCode+"</NFe>");
			}
		}
		
		
		//Seta as variaveis estendidas do Valor Total, NNF e Serie da ultima nota emitida
		String valorAux 		= fnRetornarValorTagXML(xmlRetorno, "vNF");
		String nNFAux 			= fnRetornarValorTagXML(xmlRetorno, "nNF");
		String serieAux 		= fnRetornarValorTagXML(xmlRetorno, "serie");
		setInfoEstendida(1, valorAux);
		setInfoEstendida(2, nNFAux);
		setInfoEstendida(5, serieAux);		
		
		//Apaga o antigo documento EnvioWS.xml e gera um novo com o xmlRetorno
		apagarArquivo("EnvioWS.xml");
		gerarArquivo(xmlRetorno, "EnvioWS.xml");
		
		return xmlRetorno;
	}
	
	public String fnGerarXMLCancelamento(String sNumeroNF, String sSerie, String sChaveAcesso, 
			                              String sProtocoloAutorizacao, String sMotivo, boolean bMonitor){
		
		StringBuffer xml = new StringBuffer();
		//Le o CNPJ do emitente
		String sCnpj = pesquisarValor("EMIT\\CNPJ", 1);
		String sTpAmb = pesquisarValor("CONFIGURACAO\\TipoAmbiente", 1);
		String sNT = "";
		String sSerieNota2 = "0";
		String sSerieNota1 = "0";
		int iSerie;
		int iNumeroNF;
		
		//Tipo de ambiente 3 e enviado como 2
		if(sTpAmb.equals("3")){
			sTpAmb = "2";
		}
		
		if(!fnTaVazio(sChaveAcesso)){
			
			//Salva os numeros da serie e da nota, de acordo com a posicao na string da chave de acesso
			sSerieNota1 = sChaveAcesso.substring(22, 25);
			sSerieNota2 = sChaveAcesso.substring(26, 34);
			
			//Coloca o valores em variaveis int
			iSerie = Integer.parseInt(sSerieNota1);
			iNumeroNF = Integer.parseInt(sSerieNota2);
			
		}else{
			
			iSerie = Integer.parseInt(sSerie);
			iNumeroNF = Integer.parseInt(sNumeroNF);
		}
		
		
		Calendar calendarioGlobal 	= new GregorianCalendar();
        calendarioGlobal.setTimeZone(TimeZone.getDefault());
        // E.g. an offset of -3 hours gives "-3", which the replace turns into -03:00.
        String sDifGMT =  String.valueOf(calendarioGlobal.getTimeZone().getOffset(calendarioGlobal.getTimeInMillis())  / 3600000);
        sDifGMT = sDifGMT.replace("-", "-0").concat(":00");
        
        
        String dhEmi = "";
        SimpleDateFormat anoMesDia 	= new SimpleDateFormat("yyyy-MM-dd");
        dhEmi 				= anoMesDia.format(new Date(System.currentTimeMillis()));
        SimpleDateFormat Hora 	= new SimpleDateFormat("HH");
        String sHora 				= Hora.format(new Date(System.currentTimeMillis()));
        SimpleDateFormat sMinuto = new SimpleDateFormat("mm");
        String sAuxMinuto = sMinuto.format(new Date(System.currentTimeMillis()));
        
        SimpleDateFormat sSegundos = new SimpleDateFormat("ss");
        int iAuxSegundos = Integer.valueOf(sSegundos.format(new Date(System.currentTimeMillis())));
      
        
        // The event time is set 5 seconds before now, borrowing a minute or hour when needed, e.g.
        // 14:20:03 becomes 14:19:58 and 14:00:02 becomes 13:59:57.
        if(iAuxSegundos < 5){
        	int iDiminuiSegundos = iAuxSegundos - 5;
        	iAuxSegundos = 60 + iDiminuiSegundos;
        	int iConverteMinuto = Integer.valueOf(sAuxMinuto);
        	int iConverteHora = Integer.valueOf(sHora);
        	
        	if(iConverteMinuto == 0){
        		iConverteHora = iConverteHora - 1;
        		iConverteMinuto = 59;
        	}
        	else{
        		iConverteMinuto = iConverteMinuto - 1;
        	}
        	sHora = fnFormatarValor("%02d", iConverteHora); 
        	sAuxMinuto = fnFormatarValor("%02d", iConverteMinuto);
        	String iAuxSegundos2 = fnFormatarValor("%02d", iAuxSegundos);
        	

	        dhEmi = dhEmi+"T"+sHora+":"+sAuxMinuto+":"+iAuxSegundos2;
        }
        else{
        	
        dhEmi = dhEmi+"T"+sHora+":"+sAuxMinuto+":"+fnFormatarValor("%02d", iAuxSegundos-5);
        }
		
		xml.append("<EnvioEvento>");
		
			//Adiciona o modelo do documento
			xml.append("<ModeloDocumento>");
	        xml.append("NFCe");
	        xml.append("</ModeloDocumento>");
	        
	        //Adiciona a versao
	        xml.append("<Versao>");
	        xml.append("1.00");
	        xml.append("</Versao>");
	        
			xml.append("<Evento>");
	        
	            //Adiciona CNPj
				xml.append("<NtfCnpjEmissor>");
				xml.append(sCnpj);
				xml.append("</NtfCnpjEmissor>");
				
				//Adiciona o numero da nota
				xml.append("<NtfNumero>");
		        xml.append(iNumeroNF);
		        xml.append("</NtfNumero>");
		        
		        //Adiciona a serie
		        xml.append("<NtfSerie>");
		        xml.append(iSerie);
		        xml.append("</NtfSerie>");
		        
		        //Adiciona o tipo de Ambiente
				xml.append("<tpAmb>");
				xml.append(sTpAmb);
				xml.append("</tpAmb>");
				
				//Adiciona a chave de acesso
				if(!fnTaVazio(sChaveAcesso)){
			        xml.append("<ChaAcesso>");
			        xml.append(sChaveAcesso);
			        xml.append("</ChaAcesso>");
		        }
				
				//Abre a sessao de informacoes do evento
		        xml.append("<EveInf>");
		        
		        //Adiciona a data e hora do evento
		        xml.append("<EveDh>");
		        xml.append(dhEmi);
		        xml.append("</EveDh>");

		        //Adiciona o fuso horario
		        xml.append("<EveFusoHorario>");
		        xml.append(sDifGMT);
		        xml.append("</EveFusoHorario>");
		        
		        //Adiciona o tipo do evento
		        xml.append("<EveTp>");
		        xml.append("110111");
		        xml.append("</EveTp>");
		       
		        //Adiciona a sequencia do evento
		        xml.append("<EvenSeq>");
		        xml.append("1");
		        xml.append("</EvenSeq>");
		        
		        //Abre o detalhe do evento
		        xml.append("<Evedet>");
		        
		        //Adiciona a descricao do evento
		        xml.append("<EveDesc>");
		        xml.append("Cancelamento");
		        xml.append("</EveDesc>");
		        
		        if(!fnTaVazio(sMotivo)){
		        //Adiciona a justificativa
			    xml.append("<EvexJust>");
		        xml.append(sMotivo);
		        xml.append("</EvexJust>");
		        }
		        else{
		        	 // An empty reason falls back to a fixed justification.
		        	 xml.append("<EvexJust>");
				     xml.append("Cancelamento de NFCe");
				     xml.append("</EvexJust>");
		        }
		        	
		        
		        
		        //Adiciona o protocolo
		        if(!bMonitor)
		        {
			        if(!fnTaVazio(sProtocoloAutorizacao))
			        {
				        xml.append("<EvenProt>");
				        xml.append(sProtocoloAutorizacao);
				        xml.append("</EvenProt>");
		        	}
		        }		        
						
					//Fecha as sessoes Evedet e EveInf
				xml.append("</Evedet>");
				
				xml.append("</EveInf>");
				//Fecha a Sessao Evento
			xml.append("</Evento>");
			
		xml.append("</EnvioEvento>");
		
		sNT = xml.toString();
		
		String sLocalGravacao 	= pesquisarValor("CONFIGURACAO\\LocalArquivos",1);
		//Apaga o arquivo anterior de cancelamento
		fnApagarLocalArquivo("XMl_Cancelamento.xml");

		//Grava o XML de cancelamento
	    fnGravarLocalArquivo(sNT, "XMl_Cancelamento", ".xml", sLocalGravacao, 1);
		
		return sNT;
	}

/*
 * Classe que implementa um tipo de cupom NFC-e ( Nota Fiscal de Consumo
 * Eletrônica ) 
 *
 */

	//campos utilizados para inserir informacoes adicionais a nota fiscal (como
	//troco, valor pago e texto livre)

	public String fnGerarQRCodeNT(String NFeCanc) {		
		//string que representa o xml da nota
		String xml = NFeCanc;
		
		//pega o conjunto de tags dentro de total
		String total = fnRetornarValorTagXML(xml, "total");
		
		//pega o valor de chave de acesso
		String cNF = pesquisarValor("NFCE\\ChaveAcesso", 1);
		
		//pega o tipo de ambiente
		String tpAmb = pesquisarValor("CONFIGURACAO\\TipoAmbiente", 1);
		
		//pega o id do Token de nota tecnica
		String cidToken = pesquisarValor("CONFIGURACAO\\IdToken", 1);
		
		//pega o Token de nota tecnica
		String ctoken = pesquisarValor("CONFIGURACAO\\Token", 1);
		
		//pega o valor total da nota
		String vNF = fnRetornarValorTagXML(total, "vNF");
		
		//pega o valor do total do ICMS
		String vICMS = fnRetornarValorTagXML(total, "vICMS");
		
		//pega a data de emissao
		String dhEmi = fnRetornarValorTagXML(xml, "dhEmi");
		dhEmi = String.format("%040x", new BigInteger(dhEmi.getBytes()));
		
		//pega o valor do Digest Value
		String digVal = tratarDigValue(xml);
		
		//define a informacao de DigVal estendida
		setInfoEstendida(7, digVal);
		
		
		digVal = String.format("%040x", new BigInteger(digVal.getBytes()));
		
		//tag do QRCODE
		String qrCode = "";
		String cDest = "";
		
		//pesquisa se a nota tem a tag dest (destinatario)
		if(xml.contains("dest")) {
			
			//retorna a informacao da tag dest
			String dest = fnRetornarValorTagXML(xml, "dest");
			
			//verifica se existe a tag CNPJ dentro de dest
			if(dest.contains("CNPJ")) {
				
				//retorna a informaca do cnpj
				cDest = fnRetornarValorTagXML(dest, "CNPJ");
			}
			//verifica se existe a tag CPF 
			else if(dest.contains("CPF")) {
				
				//retorna a informacao do cpf
				cDest = fnRetornarValorTagXML(dest, "CPF");
			}
			//verifica se é estrangeiro
			else if(dest.contains("idEstrangeiro")) {
				
				//retorna o valor da identificacao estrangeira
				cDest = fnRetornarValorTagXML(dest, "idEstrangeiro");
			}
		}
		
		//verifica se o destinatario tem cnpj , cpf ou idEstrangeiro vazio
		if(!fnTaVazio(cDest)) {
			
			//monta a string inicial do qrcode
			qrCode = "chNFe=" + cNF + "&nVersao=100&tpAmb=" + tpAmb + "&cDest=" + cDest + "&dhEmi=" + dhEmi + "&vNF=" + 
		            vNF + "&vICMS=" + vICMS + "&digVal=" + digVal + "&cIdToken=" + cidToken + ctoken;
		}
		else {
			
			//nao concatena a string cDest
			qrCode = "chNFe=" + cNF + "&nVersao=100&tpAmb=" + tpAmb + "&dhEmi=" + dhEmi + "&vNF=" + 
		            vNF + "&vICMS=" + vICMS + "&digVal=" + digVal + "&cIdToken=" + cidToken + ctoken;
		}
		
		//inicio hash
		String inicioHash = qrCode;
		String hash107 = qrCode;
		
		try {
			
			//cria o objeto para criptografar em sha1
			MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
			
			//atualiza a String para comparacao do hash (String codigo CSC + Restante)
			sha1.update(hash107.getBytes());
			
			//exceute o algoritmo para o calculo do hash
			byte[] messageDigest = sha1.digest();
			inicioHash = "";
			
			// Create Hex String
			for(int i = 0; i < messageDigest.length; i++) {
				
				//concatena o valor do Hash
				int b = messageDigest[i] & 0xff;
				
				String stringHex = Integer.toHexString(b);
				
				if(stringHex.length() == 1)
					stringHex = "0" + stringHex;
				
				inicioHash += stringHex.toUpperCase();
			}
			
		} catch (NoSuchAlgorithmException e) {
			
			e.printStackTrace();
		}

		//pesquisa a Uf
		String cUF = pesquisarValor("EMIT\\ENDEREMIT\\UF", 1);
		
		//pega o endereco de producao ou homologacao de acordo com o tipo de ambiente
		String urlQR = tpAmb.equals("1") || tpAmb.equals("2") ? pesquisarValor((tpAmb.equals("1")?"URLS\\" + cUF + "\\Producao":"URLS\\" + cUF + "\\Homologacao"), 1) : "https://simula.invoicy.com.br/awsrecepcaonfce.aspx?wsdl";
		
		//String que possui o codigo de resposta rapida aberto
		String newQRCode = "";
		
		//verifica se existe algum valor no campo CNPJ ou CPF
		if(fnTaVazio(cDest)) {
			
			// adiciona os parametros ao QRCode concatenando com o endereco para validacao no portal da nota
			newQRCode = urlQR + "?chNFe=" + cNF + "&nVersao=100&tpAmb=" + tpAmb + "&dhEmi=" + dhEmi + "&vNF=" + 
				vNF + "&vICMS=" + vICMS + "&digVal=" + digVal + "&cIdToken=" + cidToken + "&cHashQRCode=" + inicioHash;
			
		}
		else {
			
			//adiciona o parametro cDest ao endereco para validacao na url
			newQRCode = urlQR + "?chNFe=" + cNF + "&nVersao=100&tpAmb=" + tpAmb + "&cDest=" + cDest + "&dhEmi=" + dhEmi + "&vNF=" + 
				vNF + "&vICMS=" + vICMS + "&digVal=" + digVal + "&cIdToken=" + cidToken + "&cHashQRCode=" + inicioHash;
			
		}

		//Se NT versao 4.0 ira adicionar o link adicional no tabela suplementar
		String infNFSupl = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1).equals("4.00")?
			
			"<infNFeSupl><qrCode><![CDATA[" + newQRCode + "]]></qrCode><urlChave>" + urlQR + "</urlChave></infNFeSupl>"
		:	
			"<infNFeSupl><qrCode><![CDATA[" + newQRCode + "]]></qrCode></infNFeSupl>";
		return infNFSupl;
	}
	public String fnIniciarContingencia(boolean bCriptografar) {
		
		//declara as variaveis
		String xml;
		
		//grava na TAG tpEmis 9 - Contingencia Offline NFC-e
		RegAlterarValor("IDE\\tpEmis", "9", 1);
		
		//pega o valor de CNPJ da tag do XML
		String cnpj = pesquisarValor("EMIT\\CNPJ", 1);
		
		//monta a chave de acesso
		String chaveAcesso = montarChaveAcesso();
		
		//define a informacao estendida da chave de acesso
		setInfoEstendida(3, chaveAcesso);
		
		//gera o arquivo xml para envio
		xml = fnGerarXMLEnvio(2);
		
		//verifica se deve salvar o arquivo xml e pdf gerado
		if(pesquisarValor("CONFIGURACAO\\SalvarXMLPDF", 1).equals("1") )
			gerarPdf(xml, chaveAcesso + "_XML");

		//verifica se vai criptografar
		if(bCriptografar){
			
			//cripiografa o XML de contingencia para o envio posterior
			fnCriptografarContOff(xml, chaveAcesso + ".ctg", cnpj);
		}
		
		//verifica se o tag de historico de xml esta habilitada
		if(pesquisarValor("CONFIGURACAO\\HistoricoXML", 1).trim().equals("1") && !xml.trim().isEmpty()){
		
			//grava o arquivo localmente
			fnGravarLocalArquivo(xml, chaveAcesso, ".xml", "", 1);
		}

		//retorna o xml
		return xml;
	}
	public void fnCriptografarContOff(String xml, String nomeArquivo, String cnpj) {
		
		//pega o byte do xml gerado em contingencia 
		byte[] arquivoConteudo = xml.getBytes();
		
		//pega a senha para o criptografamento
		byte[] senhaConteudo = cnpj.getBytes();
		
		//array de bytes para receber os dados criptografados
		byte[] arquivoCriptografado = new byte[arquivoConteudo.length];
		//contador de caractere da senha
		int val = 0;
		//byte de conteudo senha
		byte conteudoSenha;

		for (int i = 0; i < arquivoConteudo.length; i++) {

			//byte original do arquivo
			int byteArquivo = arquivoConteudo[i];

			//reinicia o contador da senha ao chegar no fim
			if (senhaConteudo.length == val)	
				
				val = 0; 
			
			//pega o byte da senha no contador
			conteudoSenha = senhaConteudo[val];
			
			//incrementa 1 no contador do conteudo da senha
			val++;
			
			//soma 87 ao byte original do arquivo e o byte da senha subtraido de 3
			arquivoCriptografado[i] = (byte) (byteArquivo + 87 +
				((int) conteudoSenha - 3));
		}		
		
		//gerar arquivo na memoria interna
		gerarArquivoBytes(arquivoCriptografado, nomeArquivo);
	}
	
	public static String fnDescriptografarContOff(byte[] arquivoConteudo, String cnpj) {
		
		//String com o xml descriptografado
		String retDescriptografado = "";
		
		//bytes da senha usada na criptografia
		byte[] senhaConteudo = cnpj.getBytes();		
		
		byte[] textoDescriptografado = new byte[arquivoConteudo.length + 10];
		
		//contador para o byte de conteudo da senha
		int val = 0;
		//byte com o conteudo de senha
		byte conteudoSenha;
		
		for(int i = 0; i < arquivoConteudo.length; i++){
			
			//byte criptografado do arquivo
			int byteArquivo = arquivoConteudo[i];
			
			//reinicia o contador da senha ao chegar no fim
			if(senhaConteudo.length == val)
				val = 0;
						
			conteudoSenha = senhaConteudo[val];
			
			val++;			
			
			textoDescriptografado[i] = (byte) (byteArquivo - 87 -
				((int) conteudoSenha - 3));
		}
		
		try{
			//define a String como conteudo do arquivo
			retDescriptografado = new String(textoDescriptografado, "ISO-8859-1");
		}
		
		catch(Exception e){
			
			e.getMessage();			
			retDescriptografado = null;
		}
		
		//remove o cabecalho do XML
		retDescriptografado = retDescriptografado.replace(
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "");
		
		//retorna o xml descriptografado
		return retDescriptografado;
	}
	
	public String fnGerarCancelamento(String nNF, String serie, String chNFe, String CNPJCPF, String Motivo) throws TelleviaException {		
		//String de retorno
		String retorno = "";
		
		try{
			
			//verifica se o cupom esta fechado
			if(fnVerificarEstadoNota() >=1 && fnVerificarEstadoNota() <=4 ){
				
				//muda o estado para cupom FechadoNF
				RegAlterarValor("CONFIGURACAO\\EstadoCFe", "6", 1);
				
				//retorna com a exececao mandando sucesso para mudar o estado
				throw new TelleviaException(1, "Encerramento realizado com sucesso");
			}
			
			//verifica o motivo para retirar os caracteres especiais
			Motivo = Utils.fnTratarCaracteresEspeciais(Motivo, 1);
			
			//verificar se foi enviado um parametro vazio de acordo com a documentacao
			if( fnTaVazio(nNF) && fnTaVazio(serie) &&
				fnTaVazio(chNFe) && fnTaVazio(CNPJCPF) && fnTaVazio(Motivo) ){
				
				//cria objeto para pegar a nota
				int int_nNF = Integer.valueOf(pesquisarValor("IDE\\nNF", 1));
				int_nNF -= 1;
				
				//retirando a ultima NF gerada
				nNF = "" + int_nNF;
				
				//pega o valor da serie da nota
				serie = pesquisarValor("IDE\\Serie", 1);
				
				//pega a chave acesso da nota atual
				chNFe = pesquisarValor("NFCE\\ChaveAcesso", 1);
				
				//gera o XML de cancelamento
				retorno = fnGerarXMLCancelamento(nNF, serie, chNFe, "", Motivo, false);
			}
			
			//senao verifica se todos os parametros estao vazios
			else {
				
				if( fnTaVazio(nNF) && fnTaVazio(serie) && fnTaVazio(chNFe) ){
					
					throw new TelleviaException(-99, "Erro na quantidade de parametros informados");
				}
				
				//gera o xml de cancelamento
				retorno = fnGerarXMLCancelamento(nNF, serie, chNFe, CNPJCPF, Motivo, false);
			}
		}
		
		catch(TelleviaException d){
			
			//retorna a excecao
			throw d;
		}
		
		
		return retorno;
	}
	public String fnGerarCancelamentoContingencia(String nNF, String serie, String chNFe, String Motivo){
		
		//String de retorno
		String xml = "";
		
		try{
			
			//verifica se o cupom esta fechado
			if(fnVerificarEstadoNota() >=1 && fnVerificarEstadoNota() <=4 ){
				
				//muda o estado para cupom FechadoNF
				RegAlterarValor("CONFIGURACAO\\EstadoCFe", "6", 1);
				
				//retorna com a exececao mandando sucesso para mudar o estado
				throw new TelleviaException(1, "Encerramento realizado com sucesso");
			}
			
			//verifica o motivo para retirar os caracteres especiais
			Motivo = Utils.fnTratarCaracteresEspeciais(Motivo, 1);
			
			//verificar se foi enviado um parametro vazio de acordo com a documentacao
			if( fnTaVazio(nNF) && fnTaVazio(serie) &&
				fnTaVazio(chNFe) && fnTaVazio(Motivo) ){
				
				//cria objeto para pegar a nota
				int int_nNF = Integer.valueOf(pesquisarValor("IDE\\nNF", 1));
				int_nNF -= 1;
				
				//retirando a ultima NF gerada
				nNF = "" + int_nNF;
				
				//pega o valor da serie da nota
				serie = pesquisarValor("IDE\\Serie", 1);
				
				//pega a chave acesso da nota atual
				chNFe = pesquisarValor("NFCE\\ChaveAcesso", 1);
				
				//gera o XML de cancelamento
				xml = fnGerarXMLCancelamento(nNF, serie, chNFe, "", Motivo, true);
			}
			
			else{
				
				xml = fnGerarXMLCancelamento(nNF, serie, chNFe, "", Motivo, true);
			}
			
			//passa para String auxiliar
			String pNF = nNF;
			String pSerie = serie;
			String pChNFe = chNFe;
			
			//verifica se o historico de xml esta habilitado
			if(pesquisarValor("CONFIGURACAO\\HistoricoXML", 1).trim().equals("1") && xml != null){
				
				//grava o xml de cancelamento no historico do sistema
				fnGravarLocalArquivo(xml, "Canc" + fnRetornarValorTagXML(xml, "ChaAcesso") , ".xml", "", 1);
			}
			
			//salva os arquivos pdf e xml do cancelamento em contingencia
			if(pesquisarValor("CONFIGURACAO\\SalvarXMLPDF", 1).equals("1") ){
				
				//pega o valor do CNPJ da nota
				String cnpj = pesquisarValor("EMIT\\CNPJ", 1);
				
				//gera o pdf do xml de cancelamento
				gerarPdf(xml, cnpj + pNF + pSerie + "_XML");				
			}
			
			//String do CNPJ
			String cnpj = pesquisarValor("EMIT\\CNPJ", 1);
			
			//pega o nome da impressora setado no registro
			String impressora = pesquisarValor("CONFIGURACAO\\Impressora", 1);
			
			//cria o StringBuffer de retorno
			StringBuffer retorno = new StringBuffer();
			
			fnCriptografarContOff(xml, cnpj + "_" + pSerie + pNF + ".ctgCanc", cnpj);
			
			//funcao que envia o cancelamento
			cancelarNFCe(pNF, pSerie, pChNFe, "", retorno, impressora, true);
			
			//retorna o XML de retorno
			return retorno.toString();
			
		}
		
		catch(TelleviaException d){
			
			//retorna a excecao
			throw d;
		}
	}


	public String fnGerarInutilizacao(String nNFIni, String nNFFin, String serie, String justificativa) {
		
		//StringBuffer 
		StringBuffer inutilizar = new StringBuffer();
		//String de retorno
		String retorno = "";
		
		try{
			
			//verifica se os parametros obrigatorios estao preenchidos
			if( fnTaVazio(nNFIni) || fnTaVazio(nNFFin) ||
				fnTaVazio(serie) || fnTaVazio(justificativa) ){
				
				//retorna a excecao
				throw new TelleviaException(-99, "Parametros obrigatorios nao preenchidos");
			}
			
			//pega o tipo do ambiente
			String ambiente = pesquisarValor("CONFIGURACAO\\TipoAmbiente", 1);
			
			//pega o CNPJ
			String cnpj = pesquisarValor("EMIT\\CNPJ", 1);
			
			//verifica o motivo para retirar os caracteres especiais
			justificativa = Utils.fnTratarCaracteresEspeciais(justificativa, 1);
			
			//gera o StringBuffer
			inutilizar.append("<Inutilizacao>");
				inutilizar.append("<ModeloDocumento>NFCe</ModeloDocumento>");//NFC-e
				inutilizar.append("<Versao>").append("3.10").append("</Versao>");//versao
				inutilizar.append("<CnpjEmissor>").append(cnpj).append("</CnpjEmissor>");//cnpj
				inutilizar.append("<tpAmb>").append(ambiente).append("</tpAmb>");//tipoAmbiente
				inutilizar.append("<NumeroInicial>").append(nNFIni).append("</NumeroInicial>");//numero inicial nota
				inutilizar.append("<NumeroFinal>").append(nNFFin).append("</NumeroFinal>");//numero final da nota
				inutilizar.append("<Serie>").append(serie).append("</Serie>");//serie da nota
				inutilizar.append("<Justificativa>").append(justificativa).append("</Justificativa>");//justificativa
			inutilizar.append("</Inutilizacao>");//fim do XML
			
			//gera a String de retorno
			retorno = inutilizar.toString();
			
			//apaga o arquivo caso exista
			apagarArquivo("XML_Inutilizacao.xml");
			
			//grava o arquivo do xml de inutilizacao
			gerarArquivo(retorno, "XML_Inutilizacao.xml");
		}
		
		catch(TelleviaException d){
			
			//retorna a excecao
			throw d;
		}
		
		return retorno;
	}

	public String fnGerarDescarte(String numero, String serie) {
		
		//StringBuffer 
		StringBuffer inutilizar = new StringBuffer();
		//String de retorno
		String retorno = "";
		
		try{
			
			//verifica se os parametros obrigatorios estao preenchidos
			if( fnTaVazio(numero) || fnTaVazio(serie)){
				
				//retorna a excecao
				throw new TelleviaException(-99, "Parametros obrigatorios nao preenchidos");
			}
			
			//pega o tipo do ambiente
			String ambiente = pesquisarValor("CONFIGURACAO\\TipoAmbiente", 1);
			
			//pega o CNPJ
			String cnpj = pesquisarValor("EMIT\\CNPJ", 1);
			
			//gera o StringBuffer
			inutilizar.append("<DescartarDocumento>");
			inutilizar.append("<ModeloDocumento>NFCe</ModeloDocumento>");//NFC-e
			inutilizar.append("<tpAmb>").append(ambiente).append("</tpAmb>");//tpAMB
			inutilizar.append("<CNPJ_emit>").append(cnpj).append("</CNPJ_emit>");//CNPJ
			inutilizar.append("<Numero>").append(numero).append("</Numero>");
			inutilizar.append("<Serie>").append(serie).append("</Serie>");
			inutilizar.append("</DescartarDocumento>");//fim do XML
			
			//gera a String de retorno
			retorno = inutilizar.toString();
			
			//apaga o arquivo caso exista
			apagarArquivo("EnvioWS.xml");
			
			//grava o arquivo do xml de descarte
			gerarArquivo(retorno, "EnvioWS.xml");
			
		}
		
		catch(TelleviaException d){
			
			//retorna a excecao
			throw d;
		}
		
		return retorno;
		
		
	}

	public String fnRetornarInformacao(String xml, String indice) {
		
		//String de retorno
		String info = "";
		
		try{
			
			//pega o indice 
			int i = Integer.valueOf(indice);
			
			//verifica o indice da informacao no retorno da sefaz
			if(i == 1){
				
				//monta string da tag DocSitDescricao
				info = "<DocSitDescricao>" + fnRetornarValorTagXML(xml, "DocSitDescricao") + "</DocSitDescricao>";
			}
			
			else if(i == 2){
				
				//monta a string da tag DocSitCodigo
				info = "<DocSitCodigo>" + fnRetornarValorTagXML(xml, "DocSitCodigo") + "</DocSitCodigo>";
			}
			
			else if(i == 3){
				
				//monta a string da tag DocXMLLink
				info = "<DocXMLLink>" + fnRetornarValorTagXML(xml, "DocXMLLink") + "</DocXMLLink>";
			}
			
			else if(i == 4){
				
				//monta a string da tag DocDataEmissao
				info = "<DocDataEmissao>" + fnRetornarValorTagXML(xml, "DocDataEmissao") + "</DocDataEmissao>";
			}
			
			else if(i == 5){
				
				//monta a string da tag DocCNPJDestinatario
				info = "<DocCNPJDestinatario>" + fnRetornarValorTagXML(xml, "DocCNPJDestinatario") + "</DocCNPJDestinatario>";
			}
			
			else if(i == 6){
				
				//monta a string da tag DocNomeDestinatario
				info = "<DocNomeDestinatario>" + fnRetornarValorTagXML(xml, "DocNomeDestinatario") + "</DocNomeDestinatario>";
			}
			
			else if(i == 7){
				
				//monta a string da tag DocVlrTotal
				info = "<DocVlrTotal>" + fnRetornarValorTagXML(xml, "DocVlrTotal") + "</DocVlrTotal>";
			}
			
			else if(i == 8){
				
				//monta a string da tag DocModelo
				info = "<DocModelo>" + fnRetornarValorTagXML(xml, "DocModelo") + "</DocModelo>";
			}
			
			else if(i == 9){
				
				//monta a string da tag DocNumero
				info = "<DocNumero>" + fnRetornarValorTagXML(xml, "DocNumero") + "</DocNumero>";
			}
			
			else if(i == 10){
				
				//monta a string da tag DocSerie
				info = "<DocSerie>" + fnRetornarValorTagXML(xml, "DocSerie") + "</DocSerie>";
			}
			
			else if(i == 11){
				
				//monta a string da tag DocChaAcesso
				info = "<DocChaAcesso>" + fnRetornarValorTagXML(xml, "DocChaAcesso") + "</DocChaAcesso>";
			}
			
			else if(i == 12){
				
				//monta a string da tag dhRecbto
				info = "<dhRecbto>" + fnRetornarValorTagXML(xml, "dhRecbto") + "</dhRecbto>";
			}
			
			//verifica o 13 para retornar as principais informacoes do QR Code
			else if(i == 13){
				
				//concatena toda a string com as principais informacoes da chave acesso da sefaz
				info  = "<DocSitDescricao>" + fnRetornarValorTagXML(xml, "DocSitDescricao") + "</DocSitDescricao>" +
				"<DocSitCodigo>" + fnRetornarValorTagXML(xml, "DocSitCodigo") + "</DocSitCodigo>" +
				"<DocXMLLink>" + fnRetornarValorTagXML(xml, "DocXMLLink") + "</DocXMLLink>" +
				"<DocDataEmissao>" + fnRetornarValorTagXML(xml, "DocDataEmissao") + "</DocDataEmissao>" +
				"<DocCNPJDestinatario>" + fnRetornarValorTagXML(xml, "DocCNPJDestinatario") + "</DocCNPJDestinatario>" +
				"<DocNomeDestinatario>" + fnRetornarValorTagXML(xml, "DocNomeDestinatario") + "</DocNomeDestinatario>" +
				"<DocVlrTotal>" + fnRetornarValorTagXML(xml, "DocVlrTotal") + "</DocVlrTotal>" +
				"<DocModelo>" + fnRetornarValorTagXML(xml, "DocModelo") + "</DocModelo>" +
				"<DocNumero>" + fnRetornarValorTagXML(xml, "DocNumero") + "</DocNumero>" +
				"<DocSerie>" + fnRetornarValorTagXML(xml, "DocSerie") + "</DocSerie>" +
				"<DocChaAcesso>" + fnRetornarValorTagXML(xml, "DocChaAcesso") + "</DocChaAcesso>" +
				"<dhRecbto>" + fnRetornarValorTagXML(xml, "dhRecbto") + "</dhRecbto>";
			}
			
			//gera o PDF do XML da nota
			else if(i == 14){
				
				//divide o XML pegando a parte do XML
				String[] xmlFiliais = separarXmlRet64(xml);
				
				//grava o PDF
				gerarPdf(xmlFiliais[0], xmlFiliais[2] + "_XML");
			}
			
			//gera o arquivo formatado de DANFE NFC-e XML
			else if(i == 15){
				
				//StringBuffer
				StringBuffer xmlFormatado = new StringBuffer();
				
				//divide o xml e o danfe codificado em Base64
				String[] xmlFiliais = separarXmlRet64(xml);
				
				//apaga o arquivo caso exista
				apagarArquivo("EnvioWSConsulta.xml");
				
				//gera o arquivo xml para gravar no calculo do PDF
				gerarArquivo(xmlFiliais[0].trim(), "EnvioWSConsulta.xml");
				
				//gera o DANFE da nota ja autorizada
				String value = gerarArquivoFormatadoPDF_Nfce("EnvioWSConsulta.xml", xmlFiliais[1].trim(), xmlFormatado);
				
				//grava o PDF de acordo com o caminho de acesso
				gerarPdf(xmlFormatado.toString(), xmlFiliais[2].trim() + "_DANFE", value, 1);
			}
			
			else if(i == 16){
				
				//gera o protocolo
				info  = "<DocProtocolo>" + fnRetornarValorTagXML(xml, "DocProtocolo") + "</DocProtocolo>";
			}
			
			//retorna o xmlRet e a URL do QRCode
			else if(i == 17){
				
				//divide o xml e o danfe codificado em Base64
				String[] xmlInfo = separarXmlRet64(xml);
				//String de xmlRet
				String xmlRet = xmlInfo[0];
				//String de QRCode
				String qrCode = xmlInfo[2];
				
				//verifica se a nota tem o codigo 101
				if(xmlInfo[4].equals("101"))
					xmlRet += "\n\n\n" + xmlInfo[3];
				
				info = xmlRet + D_PIPE + qrCode;
			}
			
			//senao vai para a execao de indice nao existente
			else {
				
				throw new TelleviaException(-11, "Erro ao procurar indice e/ou indice inexistente");
			}
		}
		
		catch(TelleviaException d){
			
			//retorna a excecao
			throw d;
		}
		
		return info;
	}
	
	public String fnValidarParamentrosImpressao(String cMsg, String cNFEOrXMLOrPath, String cTXTImp, int iTamLinMsg, String cNomImp, int iTipoNF, String cFlagPList) {

		//Verifica o tamanho das strings
		if (cTXTImp.length() > 500      || 
			cFlagPList.length() > 500   || 
			String.valueOf(iTipoNF).length() > 2 || 
			String.valueOf(iTamLinMsg).length() > 2  || 
			cMsg.trim().equals("")){
			throw new TelleviaException("Erro no preenchimento dos parametros.");
		}
		
		//Verifica se esta indo o caracter do tipo valido de acordo com a documentacao
		if(iTipoNF < 1 || iTipoNF > 5){
			throw new TelleviaException("Valor iTipoNF apenas entre 1 e 5.");
		}
		if(!cFlagPList.trim().equals("")){

			//separa os parametros adicionais
			String[] variablesArray = cFlagPList.split("\\;");

			//percorre o for
			for (String elemento : variablesArray) {

				//verifica se e o valor do pagamento
				if (elemento.toUpperCase().contains("VALORPGTO")) {
					//insere no hash
					parametrosAdicionais.put("VALORPGTO", elemento.split("\\=")[1]);
				}
				
				//verifica se e o troco
				else if (elemento.toUpperCase().contains("TROCO")) {
					parametrosAdicionais.put("TROCO",
							elemento.split("\\=")[1]);
					
					//grava no registro o valor do troco
					RegAlterarValor("CONFIGURACAO\\TrocoUltimaNFCe",
							elemento.split("\\=")[1], 1);
				}
				
				//verifica se e o texto livre
				else if (elemento.toUpperCase().contains("TXTLIVRE")) {
					parametrosAdicionais.put("TXTLIVRE",
							elemento.split("\\=")[1]);
				}
				
				//verifica se e a quantidade de linhas do texto livre
				else if (elemento.toUpperCase().contains("QTDLINHAS")) {
					parametrosAdicionais.put("QTDLINHAS",
							elemento.split("\\=")[1]);
				}
				
				//verifica se e a mensagem da Lei da impostos
				else if (elemento.toUpperCase().contains("LEIIMP")) {
					parametrosAdicionais.put("LEIIMP",
							elemento.split("\\=")[1]);
				}
			}
		}

		//Verifica se o que foi passado nesse parametro e um XML ou o path de um xml dentro da memoria interna
		if (cNFEOrXMLOrPath.trim().contains("><") || cNFEOrXMLOrPath.trim().equals("") || 
			cNFEOrXMLOrPath.trim().equals("OFFLINE")) {
			return cNFEOrXMLOrPath;
		}
		else {
			return fnVerificarPathArquivoXML(cNFEOrXMLOrPath, 1);
		}
	}
	
	public int fnSeparaInformacaoCancelamento(String cXML, String cRetorno,
			int iTipo, char[] cCNPJ, char[] cSerie, char[] cNumDoc,
			char[] cChaveAcesso, char[] cNumRecibo, char[] cNomeEvento) {
		try {
			
			//aceita apenas iTipo 1 ou 2
			if(iTipo != 1 && iTipo != 2){
				throw new TelleviaException(-1, "Erro ao efetuar leitura do XML de cancelamento");
			}
			
			//variaveis
			String pCNPJ, pSerie, pNumeroDoc, pChaveAcesso, pNumeroRecibo, pSubNomeEvento;
			
			//retorna o valor CNPJ
			pCNPJ = fnRetornarValorTagXML(cXML, "NtfCnpjEmissor");

			//retorna a tag ChaAcesso
			pChaveAcesso = fnRetornarValorTagXML(cXML, "ChaAcesso");
			
			//retorna os valores
			pNumeroDoc = fnRetornarValorTagXML(cRetorno, "DocNumero");
			pSerie = fnRetornarValorTagXML(cRetorno, "DocSerie");
			pNumeroRecibo = fnRetornarValorTagXML(cRetorno, "DocProtocolo");
			pSubNomeEvento = fnRetornarValorTagXML(cRetorno, "SitCodigo");
			
			//copia os valores para os arrays de saida
			fnStringToChar(pCNPJ, cCNPJ);
			fnStringToChar(pChaveAcesso, cChaveAcesso);
			fnStringToChar(pSerie, cSerie);
			fnStringToChar(pNumeroDoc, cNumDoc);
			fnStringToChar(pNumeroRecibo, cNumRecibo);
			fnStringToChar(pSubNomeEvento, cNomeEvento);
			
		} catch (TelleviaException d) {
			
			//retorna a d
			throw d;
		}
		
		return 1;
	}
	
	public int fnAvisoErro(StringBuilder Codigo, StringBuilder Mensagem) {
		
		try {
			
			//verifica se tem o codigo e a mensagem de erro
			if (fnTaVazio(retWS[9]) || fnTaVazio(retWS[5])) {
				
				throw new TelleviaException(-1, "Erro ao retornar codigo e descricao");
			}
			
			//gera o valores
			Codigo.append(retWS[9]);
			Mensagem.append(retWS[5]);
			
		} catch (TelleviaException d) {
			
			//retorna a exceção
			throw d;
		}
		
		return 1;
	}
	
	public int fnVerificarRetornoContingencia(String cNFCe, String cRet, String cPathOfContOff, int iTipo){
		
		//Variavel de retorno
		int iRet = 1;
		
		//String de retorno
		String resp = "";
		
		try {
			
			//ler arquivo temporario de contingencia
			resp = fnLerArquivoTexto("RetornoWSContingencia.txt");
		}
		
		catch (TelleviaException e) {
			resp = "";
		}
		
		try {
			
			//verifica o codigo do retorno
			int iCodigo = verificaCodigo(iTipo, cRet);
			
			//em contingencia so podera ENVIAR: 100, 101, 102, 105, 109 e 150
			if(iCodigo == 100 || iCodigo == 101 || iCodigo == 102 ||
				iCodigo == 105 || iCodigo == 109 || iCodigo == 150){
				
				//apaga o arquivo
				fnApagarLocalArquivo(cPathOfContOff);
				
				//deleta o arquivo de parametros
				fnApagarLocalArquivo(cPathOfContOff.replace(".ctg", ".ctgParam"));
				
				//define o retorno de acordo com o codigo
				iRet = ( iCodigo == 105 || iCodigo == 150 ? 3 : 1 );
			}
			else {
				
				//throw com excecao do erro do servidor
				throw new TelleviaException(-1, "Erro encontrado: Erro ao executar o metodo");
			}
		}
		
		catch (TelleviaException d) {
			
			//retorna a excecao
			throw d;
		}
		
		//grava o retorno e a nota enviada
		gerarArquivo(resp + cRet + "\n", "RetornoWSContingencia.txt");
		
		//retorna a variavel de retorno
		return iRet;
	}
	
	public int fnVerificarRetornoContingencia(int iIndice, int iTipo, String[] pRet, String[] cPathOfContOff, StringBuffer Mensagem){
		
		//Variavel de retorno
		int iRet = -1;
		
		//contador de erros
		int z = 0;
		
		//array de solucao de erros.
		String[] solERR = new String[iIndice];
		
		//String de retorno
		String resp = "";
		
		for(int i = 0; i < iIndice; i++){
			
			try {
				
				//verifica o codigo do retorno
				int iCodigo = verificaCodigo(iTipo, pRet[i]);
				
				//em contingencia so podera ENVIAR: 100, 101, 102, 105, 109 e 150
				if(iCodigo == 100 || iCodigo == 101 || iCodigo == 102 ||
					iCodigo == 105 || iCodigo == 109 || iCodigo == 150){
					
					//apaga o arquivo
					fnApagarLocalArquivo(cPathOfContOff[i]);
					
					//deleta o arquivo de parametros
					fnApagarLocalArquivo(cPathOfContOff[i].replace(".ctg", ".ctgParam"));
					
					//define o retorno de acordo com o codigo
					iRet = ( iCodigo == 105 || iCodigo == 150 ? 3 : 1 );
				}
				else {
					
					//throw com excecao do erro do servidor
					throw new TelleviaException(-1, "Erro encontrado: Erro ao executar o metodo");
				}
			}
			
			catch (TelleviaException d) {
				
				//nome do arquivo e a mensagem da excecao
				solERR[z] = cPathOfContOff[i] + "-" + d.getMessage();
				
				//incrementa o contador de mensagens de erro
				z++;
			}
			//grava o retorno e a nota enviada
			resp += pRet[i];
		}

		//grava o retorno
		gerarArquivo(resp, "RetornoWSContingencia.txt");
		
		//existe mensagem de erro?
		if(z > 0){
			
			//erros de saida
			String solError = "";
			
			//percorre a lista
			for(int i = 0; i < z; i++){
				
				//atualiza a string de erro
				solError += solERR[i] + "|";
			}
			
			//grava na mensagem de erros
			Mensagem.append(solError);
			
			//insere um enter
			Mensagem.append("\n");
		}
		
		
		//retorna a variavel de retorno
		return iRet;
	}

/*
 * Shared state lives in Utils. The additional print parameters set here are kept per instance, not
 * statically.
 */

    /*
     * One auxiliary-XML handler is shared by every NFCe instance and by the static
     * verificarMaquinStatus.
     */
    /*
     * Holds the optional receipt messages under the keys MSGCONT and MSGPROMO until the next
     * successful gerarArquivoFormatado_Nfce.
     */

    /**
     * Copies one extended-info slot into the caller's buffer. A non-numeric index throws
     * NumberFormatException, which the TelleviaException handler does not catch.
     */
    public int fnRetornarInfoEstendida(String index, char[] retorno) {
        String dados;
        try {
            if (!fnTaVazio(index)) {
                int indexAux = Integer.valueOf(index);
                // An empty slot is filled lazily from RetornoWS.xml, so the first read after an
                // emission reloads every slot.
                if (getInfoEstendida(indexAux) == null) {
                    fnPreencherInfoEstendida();
                }
                dados = getInfoEstendida(indexAux);
                if (!fnTaVazio(dados)) {
                    fnStringToChar(dados, retorno);
                } else {
                    throw new TelleviaException(-99, "Indice para InfoEstendida vazio");
                }
            } else {
                throw new TelleviaException(-99, "Parametro invalido e/ou ponteiro nulo");
            }
            return 1;
        } catch (TelleviaException e) {
            throw e;
        }
    }

    /**
     * Fills the extended-info slots from the last webservice reply in RetornoWS.xml. Status 100
     * fills slots 1 to 7 and 9. Status 101 clears slots 1 to 8 and puts the protocol in slot 9.
     * Any other status is turned into an exception.
     */
    public int fnPreencherInfoEstendida() {
        String nomeArq;
        String retornoWS;
        String enviado;
        String temp;

        nomeArq = "RetornoWS.xml";

        retornoWS = fnLerArquivoTexto(nomeArq);

        if (!fnTaVazio(retornoWS)) {
            temp = fnRetornarValorTagXML(retornoWS, "SitCodigo");
            if (temp.equals("100")) {
                setInfoEstendida(2, fnRetornarValorTagXML(retornoWS, "DocNumero"));
                setInfoEstendida(3, fnRetornarValorTagXML(retornoWS, "DocChaAcesso"));
                temp = fnRetornarValorTagXML(retornoWS, "DocProtocolo");
                // The authorization protocol is also persisted, so an automatic cancelation can
                // read it back later.
                RegAlterarValor("NFCE\\ProtocoloAutorizacao", temp, 1);
                setInfoEstendida(4, temp);
                setInfoEstendida(5, fnRetornarValorTagXML(retornoWS, "DocSerie"));
                setInfoEstendida(6, fnRetornarValorTagXML(retornoWS, "DocDhAut"));
                setInfoEstendida(7, fnRetornarValorTagXML(retornoWS, "DocDigestValue"));
                // Slots 1 and 9 come from the sent document's total block, so EnvioWS.xml must
                // still hold the note that matches this reply.
                enviado = fnLerArquivoTexto("EnvioWS.xml");
                if (!fnTaVazio(enviado)) {
                    temp = fnRetornarValorTagXML(enviado, "total");
                    setInfoEstendida(1, fnRetornarValorTagXML(temp, "vNF"));
                    setInfoEstendida(9, fnRetornarValorTagXML(temp, "vTotTrib"));
                } else {
                    throw new TelleviaException(-52, "Erro ao ler XML de retorno do webservice");
                }
            } else if (temp.equals("101")) {
                setInfoEstendida(1, "");
                setInfoEstendida(2, "");
                setInfoEstendida(3, "");
                setInfoEstendida(4, "");
                setInfoEstendida(5, "");
                setInfoEstendida(6, "");
                setInfoEstendida(7, "");
                setInfoEstendida(8, "");
                temp = fnRetornarValorTagXML(retornoWS, "DocProtocolo");
                setInfoEstendida(9, temp);
            } else {
                // Error replies carry "Codigo=...;Descricao=...;". The first ';' in the whole text
                // must come after "Codigo=", because the search starts at position 0. If either
                // marker is missing, nothing is thrown and processing goes on to the PDF step.
                int indexInicioCodigo = retornoWS.indexOf("Codigo=");
                int indexDelimitadorFinal = retornoWS.indexOf(";");
                if (indexInicioCodigo != -1 && indexDelimitadorFinal != -1) {
                    // 7 is the length of "Codigo=".
                    temp = retornoWS.substring(indexInicioCodigo + 7, indexDelimitadorFinal);
                    int codigo = fnTrataRetornoNFCe(temp);
                    indexInicioCodigo = retornoWS.indexOf("Descricao=");
                    // The end of the description is searched from "Descricao=" onward, so the ';'
                    // that closes the code is skipped.
                    indexDelimitadorFinal = retornoWS.indexOf(";", indexInicioCodigo);
                    if (indexInicioCodigo != -1 && indexDelimitadorFinal != -1) {
                        // 10 is the length of "Descricao=".
                        temp = retornoWS.substring(indexInicioCodigo + 10, indexDelimitadorFinal);
                        throw new TelleviaException(codigo, temp);
                    }
                }
            }
            temp = pesquisarValor("CONFIGURACAO\\SalvarXMLPDF", 1);
            if (temp.equals("1")) {
                temp = fnRetornarValorTagXML(retornoWS, "DocXMLBase64");
                // Element 0 is the decoded XML and element 2 is the file name prefix. When element
                // 2 is null, no PDF is written.
                String[] StrXML = XmlBase64ParaUtf_Completo(temp);

                if (StrXML[2] != null) {
                    gerarPdf(StrXML[0], StrXML[2] + "_XML");
                }
            }
        } else {
            throw new TelleviaException(-52, "Erro ao ler XML de retorno do webservice");
        }

        return 1;
    }

    public int fnRetornarEstadoNFCe() {

        try {
            // Only TelleviaException is mapped to -1. A non-numeric stored value escapes as
            // NumberFormatException.
            return Integer.valueOf(pesquisarValor("CONFIGURACAO\\EstadoCFe", 1));
        } catch (TelleviaException e) {
            throw new TelleviaException(-1, "Erro ao verificar estado da nota");
        }
    }

    /**
     * Builds the consultation XML. The rule checked depends on the query type. An unknown type
     * builds a query with zeros and blanks, and null arguments throw NullPointerException.
     */
    public String fnGerarConsulta(String tipoConsulta, String valorInicial, String valorFinal, String serie, String chave, int ambiente) {
        String CNPJ;
        String xml;
        String Ambiente = "";
        Op_XmlConsulta ConXml = new Op_XmlConsulta();
        try {
            CNPJ = pesquisarValor("EMIT\\CNPJ", 1);
            Ambiente = pesquisarValor("CONFIGURACAO\\TipoAmbiente", 1);
          if (tipoConsulta.equals("DATA")) {
                if (valorInicial.trim().isEmpty() || valorFinal.trim().isEmpty()) {
                    throw new TelleviaException(-99, "Para consulta por DATA deve ser informado valor da data inicial e final do intervalo de pesquisa");
                }
                // Dates arrive as DDMMAAAA and become AAAA-MM-DD, covering the whole first and
                // last day from 00:00:01 to 23:59:59. Inputs shorter than 8 characters throw
                // StringIndexOutOfBoundsException.
                xml = ConXml.preencherXmlConsultaNFCe("NFCe", "0", "0", "0", "", valorInicial.substring(4, 8)+ "-" + valorInicial.substring(2, 4)+ "-" + valorInicial.substring(0, 2)+ "T00:00:01", valorFinal.substring(4, 8)+ "-" + valorFinal.substring(2, 4)+ "-" + valorFinal.substring(0, 2)+ "T23:59:59", CNPJ, Ambiente);
            } else if (tipoConsulta.equals("CHAVE")) {
               if (chave.trim().isEmpty()) {
                    throw new TelleviaException(-99, "Para consulta por CHAVE DE ACESSO deve ser informado a chave de acesso");
                }
                xml = ConXml.preencherXmlConsultaNFCe("NFCe", "0", "0", "0", chave, "", "", CNPJ, Ambiente);
            } else if (tipoConsulta.equals("NUM")) {
                if (valorInicial.trim().isEmpty() || valorFinal.trim().isEmpty() || serie.trim().isEmpty()) {
                    throw new TelleviaException(-99, "Para consulta por NUM deve ser informado valor inicial, final e a serie a consultar");
                }
                xml = ConXml.preencherXmlConsultaNFCe("NFCe", valorInicial, valorFinal, serie, "", "", "", CNPJ, Ambiente);
            } else {
                xml = ConXml.preencherXmlConsultaNFCe("NFCe", "0", "0", "0", "", "", "", CNPJ, Ambiente);
            }
        } catch (TelleviaException ex) {
            throw ex;
        }

        return xml;
    }



    /**
     * Looks for a contingency note by access key first, then by number plus series when both are
     * given. Returns null when nothing matches. Any failure, including a non-numeric Numero,
     * surfaces as code -1.
     */
    public String fnConsultarContingencia(String Numero, String Serie, String Chave) {

        String[] contingenciaOff;
        int num;
        int ser;
        String digitado;
        String notaEmContingencia;

        try {
            contingenciaOff = procuraDescripto(0,".ctg").get(0);
            SAXBuilder builder = criarSAXBuilder();
            Document doc;
            for (int i = 0; i < contingenciaOff.length; i++) {
                // Line breaks are removed before each entry is parsed.
                notaEmContingencia = contingenciaOff[i].trim().replace("\r", "").replace("\n", "");
                doc = builder.build(new StringReader(notaEmContingencia));
                List<Element> elements = doc.getRootElement().getChildren();
                // JDOM's Attribute.toString wraps the value as [Attribute: Id="..."], and that
                // wrapper plus the "NFe" prefix is stripped to leave the 44-digit key.
                digitado = elements.get(0).getAttribute("Id").toString().replace("NFe", "").replace("[Attribute: Id=\"", "").replace("\"]", "");
                // In the access-key layout, characters 22 to 24 are the series and 25 to 33 are
                // the note number.
                num = Integer.valueOf(digitado.substring(25, 34));
                ser = Integer.valueOf(digitado.substring(22, 25));
                if (digitado.equals(Chave)) {
                    return notaEmContingencia;
                } else {
                    if (!Numero.isEmpty() && !Serie.isEmpty() && (num == Integer.valueOf(Numero).intValue()) && (ser == Integer.valueOf(Serie).intValue())) {
                        return notaEmContingencia;
                    }
                }
            }
        } catch (Exception ex) {
            throw new TelleviaException(-1, ex.getMessage());
        }

        return null;
    }

    /**
     * Any result other than 1 is thrown as a TelleviaException carrying that same code.
     */
    public int fnUrlQrCode(char[] url) {
        int auxInt;
        try {
            auxInt = retornarValorTag("NFCE\\urlQRCode", url, 1);
            if (auxInt != 1) {
                throw new TelleviaException(auxInt, "Erro ao retornar URL do QRCODE");
            } else {
                return auxInt;
            }
        } catch (TelleviaException exception) {
            throw exception;
        }
    }

    /**
     * At least one message must be non-empty. A message longer than 5000 characters is ignored
     * without error. The validation error is rethrown with code -100.
     */
    public int fnMensagemPromocional(String msgContigencia, String msgDesconto) {
        try {
            if (msgContigencia.equals("") && msgDesconto.equals("")) {
                throw new TelleviaException(-99, "Pelo menos um parametro deve ser preenchido");
            } else if (!msgContigencia.equals("") && msgContigencia.length() >= 1 && msgContigencia.length() <= 5000) {
                parametrosAdicionais.put("MSGCONT", msgContigencia);
            }
            if (!msgDesconto.equals("") && msgDesconto.length() >= 1 && msgDesconto.length() <= 5000) {
                parametrosAdicionais.put("MSGPROMO", msgDesconto);
            }
            return 1;
        } catch (TelleviaException e) {
            throw new TelleviaException(-100, e.getMessage());
        }
    }

    /**
     * Returns 1 when operational, 0 when not, -49 for low paper and -51 for no paper. An
     * unrecognized model leaves retorno null, and the status call then throws
     * NullPointerException.
     */
    public int fnStatusImpressora(String url, String modelo) {
        Formatacao retorno = null;

        int ok = 1;
        String imprimindo = "OPERACIONAL";
        String papel = "POUCO";

        // identifica modelo da impressora
        if (modelo.equals("TELLEVIA")) {
            retorno = new Tellevia();
        } else if ((modelo.equals("DATEC250")) || (modelo.equals("DATEC350"))) {
            retorno = new Datec_350();
        } else if ((modelo.equals("DARUMADR2100")) || (modelo.equals("DRM380"))) {
            retorno = new Tellevia_2100();
        }

        HashMap<String, String> retornoStatus = retorno.identificaStatus(url);

        // avalia se a impressora esta operacional
        if (retornoStatus.get("IMP").equals(imprimindo)) {
            ok = 1;
        } else {
            ok = 0;
        }

        // avalia se ha pouco papel
        if ((retornoStatus.get("PAPEL") != null) && (retornoStatus.get("PAPEL").equals(papel)) && (ok != 0)) {
            ok = -49;
        }

        // avalia se nao ha papel
        if ((retornoStatus.get("PAPEL") != null)  && (retornoStatus.get("PAPEL").equals("SEM"))) {
            ok = -51;
        }

        return ok;
    }

    /**
     * Empty values leave the caller's buffer untouched, so the buffers keep whatever they held
     * before.
     */
    public int fnSepararInfoContingenciaUnit(final String xml, char[] cnpj, char[] serie, char[] numero, char[] protocolo, char[] chave, char[] situcao) {
        String CNPJ;
        String Serie;
        String Numero;
        String Protocolo;
        String Chave;
        String Situacao;
        CNPJ = pesquisarValor("EMIT\\CNPJ", 1);
        Serie = fnRetornarValorTagXML(xml, "DocSerie");
        Numero = fnRetornarValorTagXML(xml, "DocNumero");
        Protocolo = fnRetornarValorTagXML(xml, "DocProtocolo");
        Chave = fnRetornarValorTagXML(xml, "DocChaAcesso");
        Situacao = fnRetornarValorTagXML(xml, "SitCodigo");
        if (!fnTaVazio(CNPJ)) {
            fnStringToChar(CNPJ, cnpj);
        }
        if (!fnTaVazio(Serie)) {
            fnStringToChar(Serie, serie);
        }
        if (!fnTaVazio(Numero)) {
            fnStringToChar(Numero, numero);
        }
        if (!fnTaVazio(Protocolo)) {
            fnStringToChar(Protocolo, protocolo);
        }
        if (!fnTaVazio(Chave)) {
            fnStringToChar(Chave, chave);
        }
        if (!fnTaVazio(Situacao)) {
            fnStringToChar(Situacao, situcao);
        }
        return 1;
    }

    /**
     * Parses the IBPT table file into rows of 12 columns. Line 0 is a header and is skipped, so
     * row 0 of the result stays null. If line 0 is empty, every row stays null.
     */
    public static String[][] fnTratarTabelaNCM() {
        try {
            String temp;
            String tabelaNCM = pesquisarValor("NFCE\\LEIDOIMPOSTO\\LocalArquivoNCM", 1);
            String tabela = fnLerArquivoIBPTAX(tabelaNCM);
            String tabelaIBPT[] = tabela.split("\r\n");
            String[][] NCM = new String[tabelaIBPT.length][12];
            if (!fnTaVazio(tabelaIBPT[0])) {
                for (int i = 1; i < tabelaIBPT.length; i++) {
                    temp = tabelaIBPT[i];
                    for (int cont = 0; cont < 12; cont++) {
                        // When no ';' remains, ind becomes 0, so the column is set to empty and
                        // the rest of the line is never consumed.
                        int ind = temp.indexOf(";");
                        if ((ind + 1) <= (temp.length())) {
                            ind = ind + 1;
                        }
                        NCM[i][cont] = temp.substring(0, ind).replace(";", "");
                        temp = temp.substring(ind);
                    }
                }
            }
            return NCM;
        } catch (TelleviaException e) {
            throw e;
        }
    }

    /**
     * After success the additional parameters are reset, so promotional messages apply to one
     * receipt only. If an exception is thrown, they carry over to the next call.
     */
    public void gerarArquivoFormatado_Nfce(String xml, String nomeArq, StringBuffer layout, String modelo, String codigoTellevia, int viaCliente) {

        try {
            objlay = new Layout();
            objlay.inicializaProcesso(modelo, xml, "", nomeArq);
            int modeloNota = Integer.valueOf(objlay.retIde.get(7));
            // When this value is 9, the layout is produced twice, first with the flag false and
            // then true, joined by a dashed separator.
            if (modeloNota == 9) {
                objlay.fnGerarLayoutNFCe(layout, parametrosAdicionais, viaCliente, false);
                layout.append("\n------------------------------------------------\n");
                objlay.fnGerarLayoutNFCe(layout, parametrosAdicionais, viaCliente, true);
            } else {
                objlay.fnGerarLayoutNFCe(layout, parametrosAdicionais, viaCliente, false);

            }
            String LayoutResposta = layout.toString();
            // ultimaDanfe.bin always holds only the latest printable layout.
            apagarArquivo("ultimaDanfe.bin");
            gerarArquivo(LayoutResposta, "ultimaDanfe.bin");
            String temp = pesquisarValor("CONFIGURACAO\\SalvarDanfePDF", 1);
            if (temp.equals("1")) {
                StringBuffer pdf = new StringBuffer();
                String chave = pesquisarValor("NFCE\\ChaveAcesso", 1);
                String urlQRCode = pesquisarValor("NFCE\\urlQRCode", 1);
                if (modeloNota == 9) {
                    objlay.fnGerarLayoutNFCePDF(pdf, parametrosAdicionais, viaCliente, false);
                    objlay.fnGerarLayoutNFCePDF(pdf, parametrosAdicionais, viaCliente, true);
                } else {
                    objlay.fnGerarLayoutNFCePDF(pdf, parametrosAdicionais, viaCliente, false);
                }
                String pdfLayoutResposta = pdf.toString();
                String pdfNomeArquivo = chave + "_DANFE";
                gerarPdf(pdfLayoutResposta, pdfNomeArquivo, urlQRCode, modeloNota);
            }
            parametrosAdicionais = new HashMap<String, String>();
        } catch (TelleviaException e) {
            throw e;
        }
    }

    public String gerarQRCodeNFCe(String xml, String url, String token, String modelo) {
        try {
            objlay = new Layout();
            // A QR code is produced only when the last webservice status in retWS[9] is one of
            // these codes.
            if (retWS[9].equals("100") || retWS[9].equals("101")
                    || retWS[9].equals("102")
                    || retWS[9].equals("105")
                    || retWS[9].equals("109")
                    || retWS[9].equals("150")) {
                int index = objlay.inicializaProcesso(modelo, xml, url, token);
                String qrCode = objlay.gerarQRCodeXMl(index);
                return qrCode;
            } else {
                throw new TelleviaException(-1, "Erro ao gerar QRCODE");
            }
        } catch (TelleviaException e) {
            throw e;
        }
    }


    public String gerarArquivoFormatadoPDF_Nfce(String xml, String nomeArquivo, StringBuffer pdf) {
        try {
            objlay = new Layout();
            // The printer model is fixed to "TELLEVIA" here, whatever the caller's printer is.
            int inicializaProcesso = objlay.inicializaProcesso("TELLEVIA", xml, "", nomeArquivo);

            String url = objlay.xmlVendaSemFormatacao(pdf, 1, inicializaProcesso, parametrosAdicionais);

            if (url.isEmpty()) {
                throw new TelleviaException(-1, "Erro ao gerar PDF");
            }
            return url;
        } catch (TelleviaException e) {
            throw e;
        }
    }

    /**
     * The number of filled parameters selects the mode. Online, 3 or 4 filled values are used as
     * given, and 0 filled values are read from the registry. Offline, 2 or 3 filled values are
     * used as given, and 0 filled values are read from the registry. Any other count throws
     * online. Offline, any other count produces no layout and no error.
     */
    public int cancelarNFCe(String numero, String serie, String chaveNFCe, String protocolo, StringBuffer layoutCancelamento, String xmlCancelamento, boolean offline) {

        String[] parametros = new String[4];
        // iguala o array com os parametros referentes ao xml de cancelamento da NFCe
        parametros[0] = numero;
        parametros[1] = serie;
        parametros[2] = chaveNFCe;
        parametros[3] = protocolo;

        int temp = 0;
        int existe = 0;
        // consulta quais campos (tags) estao vazios
        for (int i = 0; i < parametros.length; i++) {
            if (fnTaVazio(parametros[i])) {
                temp = temp + 1;
            } else {
                existe = existe + 1;
            }
        }

        objlay = new Layout();

        objlay.inicializaProcesso(xmlCancelamento);


        if (offline == false) {
            // Which three values are filled is not checked, only how many.
            if (existe == 4 || existe == 3) { //protocolo + chave + (num || serie)
                objlay.fnGerarLayoutCancelamentoNFCe(layoutCancelamento, numero, serie, chaveNFCe, protocolo, false); // enviado por parte do usuario
            } else if (temp == 4) { //automatic
                String nElemento = pesquisarValor("IDE\\nNF", 1);
                String sElemento = pesquisarValor("IDE\\Serie", 1);
                String protocoloAutorizacao = pesquisarValor("NFCE\\ProtocoloAutorizacao", 1);
                String chaveRead = pesquisarValor("NFCE\\ChaveAcesso", 1);
                objlay.fnGerarLayoutCancelamentoNFCe(layoutCancelamento, nElemento, sElemento, chaveRead, protocoloAutorizacao, false);
                if (layoutCancelamento.length() == 0) {
                    throw new TelleviaException(-1, "Erro ao gerar layout de impressao de cancelamento");
                }
            } else {  // exceçoes
                throw new TelleviaException(-99, "Favor preencher os parametros corretamente");
            }

        } else { // modo off
            if (existe == 3 || existe == 2) { // chaveNFCe + (num || serie)
                objlay.fnGerarLayoutCancelamentoNFCe(layoutCancelamento, numero, serie, chaveNFCe, "", true); // enviado por parte do usuario
            } else if (temp == 4) { //automatic
                String nElemento = pesquisarValor("IDE\\nNF", 1);
                String sElemento = pesquisarValor("IDE\\Serie", 1);
                String chaveRead = pesquisarValor("NFCE\\ChaveAcesso", 1);
                objlay.fnGerarLayoutCancelamentoNFCe(layoutCancelamento, nElemento, sElemento, chaveRead, "", true);
                if (layoutCancelamento.length() == 0) {
                    throw new TelleviaException(-1, "Erro ao gerar layout de impressao de cancelamento");
                }
            }

        }


        // The PDF uses the raw parameters, not the registry values, even in automatic mode. Its
        // name is CNPJ + number + series + "_DANFE".
        String temporario = pesquisarValor("CONFIGURACAO\\SalvarDanfePDF", 1);
        if (temporario.equals("1")) {
            StringBuffer pdfSB = new StringBuffer();
            String pdfNomeArquivo = pesquisarValor("EMIT\\CNPJ", 1) + numero + serie + "_DANFE";
            objlay.fnGerarLayoutCancelamentoNFCePDF(pdfSB, numero, serie, chaveNFCe, protocolo, offline);
            String pdfString = pdfSB.toString();
            gerarPdf(pdfString, pdfNomeArquivo, "", 5);
        }//fim if


        apagarArquivo("ultimaDanfe.bin");
        gerarArquivo(String.valueOf(layoutCancelamento), "ultimaDanfe.bin");


        return 1;


    }

    /**
     * Part 0 runs through the first "QR Code". Part 1 runs up to the separator. Part 2 runs from
     * after the separator through the next "QR Code", and part 3 is the rest. Without a separator,
     * parts 2 and 3 stay null and part 1 is the rest of the text.
     */
    public String[] trataLayoutNonus(String layout) { // separa o layout em partes delimitadas pelo QR Code e pelo separador
        String[] layoutEditado = new String[4];
        int index;
        int secondIndex;
        String temp;
        String referenciaSeparador = "--------------------------";
        String referenciaQRCode = "QR Code";
        // 7 is the length of "QR Code". If the marker is absent, indexOf gives -1, so part 0
        // becomes the first 6 characters.
        index = layout.indexOf(referenciaQRCode) + 7;
        layoutEditado[0] = layout.substring(0, index);
        index = layout.indexOf(referenciaSeparador);
        if (index != -1) {
            // 27 skips the 26 dashes and one following character.
            index = index + 27;
            temp = layout.substring(index);
            secondIndex = temp.indexOf(referenciaQRCode) + 7;
            layoutEditado[2] = temp.substring(0, secondIndex);
            layoutEditado[3] = temp.substring(secondIndex);
        } else {
            index = layout.length();
        }
        layoutEditado[1] = layout.substring(layoutEditado[0].length(), index);
        layoutEditado[1] = layoutEditado[1].replace("--------------------------", "");
        return layoutEditado;
    }

    /**
     * Array element 0 is used as the number, 1 as the series and 3 as the access key.
     */
    public int gerarArquivoFormatadoCancNFCe(String xml, String retornoWS, StringBuffer layoutCancelamento, String modeloImpressora, boolean offline) {

        Op_XmlCanc objXMLCanc = new Op_XmlCanc();
        String[] cadeiaInformacoesNFCe = objXMLCanc.separarInfo(objXMLCanc.fnLerXmlCanc(xml));
        int retorno;
        int aux = 0;
        int auxFim = 0;
        String Temp = null;
        if (retornoWS != null) {
            retornoWS = retornoWS.replace("\r\n", "").trim();
            aux = retornoWS.indexOf("<nProt>");
            auxFim = retornoWS.indexOf("</nProt>");
            if (aux != -1 && auxFim != -1) {
                // The closing tag is excluded by the substring end, and the opening tag is removed
                // by replace.
                Temp = retornoWS.substring(aux, auxFim).replace("<nProt>", "");
            } else {
                Temp = "0";
            }

            // Without a usable nProt, the protocol is taken from DocProtocolo.
            // fnPreencherInfoEstendida is called first and may throw on an error reply.
            if (Temp.equals("0")) {
                fnPreencherInfoEstendida();
                Temp = fnRetornarValorTagXML(retornoWS, "DocProtocolo");
            }
        }

        if (cadeiaInformacoesNFCe[3] == null) {
            cadeiaInformacoesNFCe[3] = fnRetornarValorTagXML(retornoWS, "DocChaAcesso");
        }
        if (offline == false) {
            retorno = cancelarNFCe(cadeiaInformacoesNFCe[0], cadeiaInformacoesNFCe[1], cadeiaInformacoesNFCe[3], Temp, layoutCancelamento, modeloImpressora, offline);
        } else {
            retorno = cancelarNFCe(cadeiaInformacoesNFCe[0], cadeiaInformacoesNFCe[1], cadeiaInformacoesNFCe[3], "", layoutCancelamento, modeloImpressora, offline);

        }
        String LayoutResposta = layoutCancelamento.toString();
        // cancelarNFCe has already written this file; it is replaced by the same layout.
        apagarArquivo("ultimaDanfe.bin");
        gerarArquivo(LayoutResposta, "ultimaDanfe.bin");
        return retorno;
    }

    public void GerarXmlAuxiliar() throws TelleviaException {
        try {
            xmlAuxi.GerarXmlAuxiliar();
        } catch (TelleviaException ex) {
            throw ex;
        }
    }

    protected static void verificarMaquinStatus(String modulo) throws TelleviaException {
        // The auxiliary XML is reloaded before the module status is checked, so the check sees
        // current state.
        Op_XmlAuxiliar.lerXmlAuxiliar();
        xmlAuxi.maquinaStatus(modulo);
    }

    public String contingenciaCanc(String xmlCanc) {
        try {
            String[] xmlInfo;
            Op_XmlCanc opXmlCanc = new Op_XmlCanc();
            Document doc = opXmlCanc.fnLerXmlCanc(xmlCanc);
            XMLOutputter mod = new XMLOutputter();
           // The state is set to 6 before the XML is written. If a later step fails, the state
           // stays changed.
           RegAlterarValor("CONFIGURACAO\\EstadoCFe", "6", 1);
            xmlInfo = opXmlCanc.separarInfo(doc);
            xmlCanc = mod.outputString(doc);
            // Only this exact declaration followed by CRLF is removed.
            xmlCanc = xmlCanc.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "");
            if (xmlCanc.isEmpty()) {
                throw new TelleviaException(-1, "Erro ao XML de cancelamento em contingencia");
            }
            // File name pattern: element 2 + "_" + element 1 + element 0 + ".ctgCanc".
            fnCriptografarContOff(xmlCanc, xmlInfo[2] + "_" + xmlInfo[1] + xmlInfo[0] + ".ctgCanc", xmlInfo[2]);
            return xmlCanc;
        } catch (TelleviaException e) {
            throw e;
        }
    }

    public int verificaCodigo(int obj, String resposta) {
        Document doc = null;
        int value = 0;
        try {
            SAXBuilder builder = criarSAXBuilder();
            if ((obj == 1) || (obj == 2)) {
                doc = builder.build(new StringReader(resposta));
            } else {
                // Replies of other types are wrapped in a synthetic root so that a fragment with
                // several top-level elements can be parsed.
                doc = builder.build(new StringReader("<migrate>" + resposta + "</migrate>"));
            }

            value = Integer.valueOf(doc.getRootElement().getChild("Situacao").getChildText("SitCodigo"));
            return value;
        } catch (Exception ex) {
            throw new TelleviaException(-1, "Erro ao verificar codigo do retorno do webservice");
        }
    }

    /**
     * External entities and external DTD loading are off, so parsing never reads files or URLs
     * named inside the document.
     */
    private static SAXBuilder criarSAXBuilder() {
        SAXBuilder builder = new SAXBuilder();
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return builder;
    }

    public void separarInfoCont(String lote, String resposta, int tipoRetorno, char[] serie, char[] numero, char[] cnpj, char[] prot, char[] chave, char[] codigo) {


        Op_XmlContingencia xmlCont = new Op_XmlContingencia();
        // The batch fields are copied first and stay filled even if the reply cannot be parsed.
        xmlCont.sepraraInfoXML(lote, serie, numero, cnpj);
        Document doc = null;

        SAXBuilder builder = criarSAXBuilder();
        try {
            char[] Protocolo;
            char[] Chave;
            char[] Codigo;
            if ((tipoRetorno == 1) || (tipoRetorno == 2)) {
                doc = builder.build(new StringReader(resposta));
                Chave = doc.getRootElement().getChildText("DocChaAcesso").toCharArray();
            } else {
                doc = builder.build(new StringReader("<migrate>" + resposta + "</migrate>"));
                // These reply types carry no access key, so the last stored key is used.
                Chave = pesquisarValor("NFCE\\ChaveAcesso", 1).trim().toCharArray();
            }

            Codigo = doc.getRootElement().getChild("Situacao").getChildText("SitCodigo").toCharArray();
            Protocolo = doc.getRootElement().getChildText("DocProtocolo").toCharArray();

            String status = String.valueOf(Codigo);


            // The protocol is copied only for these status codes, and otherwise prot keeps its
            // previous content.
            if (status.equals("100") || status.equals("101") || status.equals("102") || status.equals("150")) {
                fnCharToChar(Protocolo, prot);
            }
            fnCharToChar(Codigo, codigo);
            fnCharToChar(Chave, chave);
        } catch (Exception ex) {
    }
    }

    /**
     * Only the first file with the given extension is decrypted, using the emitter CNPJ. Element 0
     * is the content and element 1 is the file name.
     */
    public String[] procuraDescripto(String caminho) {
        ArrayList ConteudoDescriptografado = new ArrayList();
        String[] Arquivos;
        String[] retorno = new String[2];
        Arquivos = lerArquivosMesmaExt(caminho, ConteudoDescriptografado);
        if (Arquivos[0] != null) {
            String CNPJ = pesquisarValor("EMIT\\CNPJ", 1);  // pegar cnpj
            retorno[0] = fnDescriptografarContOff((byte[]) ConteudoDescriptografado.get(0), CNPJ);
            retorno[1] = Arquivos[0];
        } else {
            // Code 0 signals that no contingency notes exist.
            throw new TelleviaException(0, "Nao existem notas em contingencia");
        }
        return retorno;
}

	/**
	 * Returns two arrays: the decrypted XMLs first, then the names of every file read. The names
	 * array is not cut down to quantXml.
	 */
	public ArrayList<String[]> procuraDescripto(int quantXml,String caminhoCompl) {
		ArrayList<byte[]> listaXML = new ArrayList<byte[]>();
		ArrayList<String[]> listaRet = new ArrayList<String[]>();
		String[] nomeArquivoXML = lerArquivosMesmaExt(caminhoCompl, listaXML);
		if(nomeArquivoXML[0] == null) 
			throw new TelleviaException(0,"Nao existem notas em contingencia");
		String cnpjEmi = pesquisarValor("EMIT\\CNPJ",1);
		
		// Definição da quantidade de xmls.
		if(quantXml == 0 || quantXml > listaXML.size())
			quantXml = listaXML.size();
		
		String xmlEnvio[] = new String[quantXml];
		//Descriptografando os XMLs
		for (int k = 0; k < xmlEnvio.length; k++) { 
			xmlEnvio[k] = fnDescriptografarContOff(listaXML.get(k), cnpjEmi);
		}
		
		listaRet.add(xmlEnvio);
		listaRet.add(nomeArquivoXML);

		return listaRet;
	}
	
	
	public String consultaNFCe_ReImprimir(String numero, String serie, String docChaAcesso) {
		Op_XmlConsulta convert = new Op_XmlConsulta();
		try {
			// With all three values empty, the stored access key is used; numero and serie must be
			// given together or both left empty.
			if (numero.equals("") && serie.equals("") && docChaAcesso.equals("")) {
				docChaAcesso = pesquisarValor("NFCE\\ChaveAcesso",1);
			} else if ((!numero.equals("") && serie.equals("")) || (numero.equals("") && !serie.equals("")))
				throw new TelleviaException(-99, "Erro na quantidade de parametros informados");
			// numero is passed twice, as both the start and the end of the range.
			return convert.preencherXmlConsultaNFCe("NFCe", numero, numero, serie, docChaAcesso, "", "", pesquisarValor("EMIT\\CNPJ",1), pesquisarValor("CONFIGURACAO\\TipoAmbiente",1));
		} catch (TelleviaException e) {
			// Any TelleviaException is rethrown as code -2 with its message kept.
			throw new TelleviaException(-2, e.getMessage());
		}
	}

	
	public String geraLayoutTef(String sNomeArq, int copiasDiferenciadas) {
		String conteudoArquivo = fnLerArquivoTexto(sNomeArq);
		String[] porLinhaArq = conteudoArquivo.split("\n");
		StringBuffer textoTratado = new StringBuffer();
		String textoFinal = "";
		int cont=0;
		// Keeps each line from its first double quote onward; lines without a quote are dropped.
		for (int i = 0; i < porLinhaArq.length; i++) {
			if(porLinhaArq[i].contains("\"")) {
				int posAspa = porLinhaArq[i].indexOf("\"");
				textoTratado.append(porLinhaArq[i].substring(posAspa, porLinhaArq[i].length()));
			}
		}
		for (int i = 0; i < copiasDiferenciadas; i++) {
				textoFinal += textoTratado;
		}
		// When no line had a quote, or copiasDiferenciadas is 0, the whole file is repeated
		// instead, each copy followed by four blank lines. Zero copies gives an empty string.
		if(textoFinal.equals("")){
			while(cont<copiasDiferenciadas){
				textoFinal +=  conteudoArquivo;
				textoFinal += "\n\n\n\n";
				cont++;
			}
		}
		// Each line split on "\n" still ends in "\r", so `X "ABC"\r` becomes `ABC\r\n` once the
		// quotes are removed.
		return textoFinal.replace("\r", "\r\n").replace("\"", "");
	}

	public String atualizarXML(String xmlDanfe, String stringXML) {
		XMLOutputter xmlOutputMod = new XMLOutputter();
		SAXBuilder saxBuilderAaux = new SAXBuilder();
		// Entidades externas sao resolvidas como conteudo vazio
		saxBuilderAaux.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		String[] conteudo = null;
		Namespace ns = null;
		try {
			String xmlDanfeNFe = fnLerArquivoTexto(xmlDanfe);
			Document document = saxBuilderAaux.build(new StringReader(xmlDanfeNFe));
	
			Element rootNode = document.getRootElement();
			ns = rootNode.getNamespace();
	
			Element infNFe = rootNode.getChild("NFe", ns).getChild("infNFe", ns);// Pegando o elemento infNFe
	
			conteudo = stringXML.split(";");
			// Atualizando os valores das tags informadas
			String linha1, linha2, linha3, linha4;
			for (int i = 0; i < conteudo.length; i++) {				
				int posSinal = conteudo[i].indexOf("=");
				// Each entry has the form path=value; an entry without "=" gives substring(0, -1),
				// which throws and is rethrown as code -1.
				HashMap<String, String> map= identificaTags(conteudo[i].substring(0, posSinal));				
				
				// The path is read from infNFe down; only paths of 2, 3 or 4 levels are applied
				// and any other size is skipped.
				if (map.size() == 4) {
					linha1 = map.get("0");
					linha2 = map.get("1");
					linha3 = map.get("2");
					linha4 = map.get("3");					
					infNFe.getChild(linha1, ns).getChild(linha2, ns).getChild(linha3, ns).getChild(linha4, ns).setText(conteudo[i].substring(posSinal + 1));
				} else if (map.size()== 3) {
					linha1 = map.get("0");
					linha2 = map.get("1");
					linha3 = map.get("2");
					infNFe.getChild(linha1, ns).getChild(linha2, ns).getChild(linha3, ns).setText(conteudo[i].substring(posSinal + 1));
				} else if (map.size() == 2) {
					linha1 = map.get("0");
					linha2 = map.get("1");
					infNFe.getChild(linha1, ns).getChild(linha2, ns).setText(conteudo[i].substring(posSinal + 1));
				}
			}
	
			Element nfe = rootNode.getChild("NFe", ns);
	
			List<Element> listEle = nfe.getChildren();
	
			// The element right after infNFe in NFe is removed by position, and protNFe is removed
			// from the root, so the output keeps only infNFe with its updated values.
			listEle.get(1).detach();
	
			rootNode.getChild("protNFe", ns).detach();
	
			String xmlString = xmlOutputMod.outputString(document);
			// Everything before "<NFe" is cut and the closing nfeProc tag is removed, so the
			// second parse below has NFe as its root element.
			int pingou = xmlString.indexOf("<NFe");
			// retiro o cabecalho do xml
	
			xmlString = xmlString.substring(pingou);
	
			String sn = xmlString.replace("</nfeProc>", "");
			Namespace portal = Namespace.getNamespace("http://www.portalfiscal.inf.br/nfe");
	
			document = saxBuilderAaux.build(new StringReader(sn));
			org.jdom2.Element rootNode1 = document.getRootElement();
			
			rootNode1.removeNamespaceDeclaration(ns);
			rootNode1.setNamespace(portal);
			
	        Element infNFe1 = rootNode1.getChild("infNFe");  
	        infNFe1.removeNamespaceDeclaration(ns);
			
		    // Troca o namespace dos elementos (ate seis niveis) pelo do portal fiscal
		    List<Element> listEl = rootNode1.getChildren();	          

		    for(Element el1: listEl) {
		        el1.removeNamespaceDeclaration(ns);
		        el1.setNamespace(portal);
		        
		        List<Element> listEl2 = el1.getChildren();
		        
		        for(Element el2: listEl2) {
		        	el2.removeNamespaceDeclaration(ns);
		    		el2.setNamespace(portal);
		    		
		    		List<Element> listEl3 = el2.getChildren();
		    		
		    		for(Element el3: listEl3) {
		    			el3.removeNamespaceDeclaration(ns);
		    			el3.setNamespace(portal);
		    			
		    			List<Element> listEl4 = el3.getChildren();
		    			
		    			for(Element el4: listEl4) {
		    				el4.removeNamespaceDeclaration(ns);
		        			el4.setNamespace(portal);
		        			
		        			List<Element> listEl5 = el4.getChildren();
		        			
		        			for(Element el5: listEl5) {
		        				el5.removeNamespaceDeclaration(ns);
		            			el5.setNamespace(portal);
		            			
		            			List<Element> listEl6 = el5.getChildren();
		            			
		            			for(Element el6: listEl6) {
		            				el6.removeNamespaceDeclaration(ns);
		                			el6.setNamespace(portal);
		            			}
		        			}
		        		}
		    		}
		    	}
		    }
			
	        xmlString = xmlOutputMod.outputString(document);
	        
	        return xmlString;
		} catch (Exception e) {
			throw new TelleviaException(-1, e.getMessage());
		}
	
	}
	
	public String statusImp(String sDrv) {
		String status = (sDrv.equals("TELLEVIA") ? new Tellevia()
				: (sDrv.equals("DATEC250") || sDrv.equals("DATEC350")) ? new Datec_350()
				: (sDrv.equals("DARUMADR2100") || sDrv.equals("DRM380")) ? new Tellevia_2100()
				: null).status;
		return status;
	}

	public void retornaConfHora(String xmlRetorno, char[] strRetorno) {
		String dtHoraDoSisFormatada = new SimpleDateFormat("yyyyMMddHHmm").format(new Date(System.currentTimeMillis()));
		int x = 0, i = 0, y = 0;
		String retValFormatada = "", ini = "";
		int dtHoraDoXML[] = new int[5];
		int dtHoradoSis[] = new int[5];
		try {
			SAXBuilder saxBuilder = new SAXBuilder();
			// Entidades externas sao resolvidas como conteudo vazio
			saxBuilder.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			List<Element> aux = saxBuilder.build(new StringReader(xmlRetorno)).getRootElement().getChildren();
			x = aux.get(11).getText().length();
			ini = aux.get(11).getText();// Pegando a data/hora do XML
			// Turns the first 19 characters, such as yyyy-MM-ddTHH:mm:ss, into 14 digits; the XML
			// text must have at least 19 characters.
			ini = ini.substring(0, 19).replace("-", "").replace(":", "").replace(" ", "").replace("T", "");
			dtHoraDoXML[0] = Integer.valueOf(ini.substring(0, 4));
			dtHoraDoXML[1] = Integer.valueOf(ini.substring(4, 6));
			dtHoraDoXML[2] = Integer.valueOf(ini.substring(6, 8));
			dtHoraDoXML[3] = Integer.valueOf(ini.substring(8, 10));
			dtHoraDoXML[4] = Integer.valueOf(ini.substring(10, 12));
			dtHoradoSis[0] = Integer.valueOf(dtHoraDoSisFormatada.substring(0, 4));
			dtHoradoSis[1] = Integer.valueOf(dtHoraDoSisFormatada.substring(4, 6));
			dtHoradoSis[2] = Integer.valueOf(dtHoraDoSisFormatada.substring(6, 8));
			dtHoradoSis[3] = Integer.valueOf(dtHoraDoSisFormatada.substring(8, 10));
			dtHoradoSis[4] = Integer.valueOf(dtHoraDoSisFormatada.substring(10, 12));
			// Each field is subtracted on its own, with no carry between fields. Minute 30 against
			// 25 gives "+5", so equal year, month, day and hour give "+0+0+0+0+5". Minute 05
			// against 58 gives "-53".
			for (i = 0; i < dtHoradoSis.length; i++) {
				int calc = dtHoradoSis[i] - dtHoraDoXML[i];
				if (calc > 0) {
					retValFormatada += "+" + calc;
				} else if (calc < 0) {
					retValFormatada += "" + calc + "";
				} else {
					retValFormatada += "+0";
				}
			}
			char[] retorno = retValFormatada.toCharArray();
			// Only as many chars as the result holds are written; strRetorno must be at least that
			// long, and its remaining chars are left untouched.
			while (y < retorno.length) {
				strRetorno[y] = retorno[y];
				y++;
			}
		} catch (Exception e) {
			throw new TelleviaException(-2, e.getMessage());
		}
	}
	
	public char[] consultaInfoRetorno(String xmlRetorno, String info,boolean compara) {
		try{
			String consultaArray[] = info.split("\\+");
			int tamInfo = consultaArray.length;
			String infoStr = null;
			int  contIgualados = 0;
			// Adding "+" at both ends lets the first and last codes match the "+code+" pattern
			// too.
			info = ("+" + info) + "+";
			StringBuilder subStr = new StringBuilder();
			Pattern p = Pattern.compile("(.*?)\\+0\\+(.*?)");
			Matcher m = p.matcher(info);
			//matcha o '0'
			if (!m.find()) {
				for (int k = 0; k < tamInfo; k++) {
					String regex = "(.*?)\\+" + consultaArray[k] + "\\+(.*?)";
	
					p = Pattern.compile(regex);
					for (m = p.matcher(info); m.find(); ) {
						// Codigo repetido: retira as ocorrencias extras
						if (++contIgualados > 1) {
							// Removes every copy of the code from info, so a later repeat of the
							// same code finds no match and is not added again. For example,
							// "9+9+2" returns DocNumero once, then the code-2 field.
							info = info.replace("" + "+" + consultaArray[k] + "+", "" + "+");
						}
					}
					if (contIgualados != 0) {
						if(!compara){
							// The code must be numeric; Integer.valueOf throws on any other text.
							subStr.append(separarCod(Integer.valueOf(consultaArray[k]),xmlRetorno));
						}else{
							subStr.append(separarCodCont(Integer.valueOf(consultaArray[k]),xmlRetorno));
						}
						contIgualados = 0;
					}
	
				}
			} else {
				if(!compara){
					for (int s = 1; s <= 14; s++) {
						subStr.append(separarCod(s,xmlRetorno));
					}
				}else{
					for (int s = 1; s <= 8; s++) {
						subStr.append(separarCodCont(s,xmlRetorno));
					}
				}
			}
			infoStr = subStr.toString().trim();
			char[] retorno = infoStr.toCharArray();
			return retorno;
		}catch(TelleviaException e){
			throw new TelleviaException(-1, e.getMessage());
		}
	}

	public String separarCod(int currInfo,String xmlRetorno) {
		String retorno = "";
		try {
			SAXBuilder saxBuilder = new SAXBuilder();
			// Entidades externas sao resolvidas como conteudo vazio
			saxBuilder.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			Element rootNode = saxBuilder.build(new StringReader(xmlRetorno)).getRootElement();
			// Code 5 and unknown codes return an empty string.
			switch (currInfo) {
			case 1:
				retorno ="<DocSitDescricao>"+ rootNode.getChildText("DocSitDescricao") + "</DocSitDescricao>";
				break;
			case 2:
				retorno ="<DocSitCodigo>"+ rootNode.getChildText("DocSitCodigo") + "</DocSitCodigo>";
				break;
			case 3:
				retorno ="<DocXML>"+ rootNode.getChildText("DocXML") + "</DocXML>";
				break;
			case 4:
				retorno = new StringBuffer().append(("<DocDataEmissao>"+ rootNode.getChild("Resumo").getChildText("DocDataEmissao"))).append("</DocDataEmissao>").toString();
				break;
			case 6:
				retorno = new StringBuffer().append(("<DocCNPJDestinatario>"+ rootNode.getChild("Resumo").getChildText("DocCNPJDestinatario"))).append("</DocCNPJDestinatario>").toString();
				break;
			case 7:
				retorno = new StringBuffer().append(("<DocVlrTotal>"+ rootNode.getChild("Resumo").getChildText("DocVlrTotal"))).append("</DocVlrTotal>").toString();
				break;
			case 8:
				retorno ="<DocModelo>"+ rootNode.getChildText("DocModelo") + "</DocModelo>";
				break;
			case 9:
				retorno ="<DocNumero>"+ rootNode.getChildText("DocNumero") + "</DocNumero>";
				break;
			case 10:
				retorno ="<DocSerie>"+ rootNode.getChildText("DocSerie") + "</DocSerie>";
				break;
			case 11:
				retorno ="<DocChaAcesso>"+ rootNode.getChildText("DocChaAcesso") + "</DocChaAcesso>";
				break;
			case 12:
				retorno ="<dhRecbto>"+ rootNode.getChildText("dhRecbto") + "</dhRecbto>";
				break;
			case 13:
				retorno ="<DocProtocolo>"+ rootNode.getChildText("DocProtocolo") + "</DocProtocolo>";
				break;
			case 14:
				// Code 14 writes the consulted XML to EnvioWSConsulta.xml, then makes the DANFE
				// and XML PDFs named after the third part of the split response; it returns an
				// empty string.
				StringBuffer bufT14 = new StringBuffer();
				String[] xmlComposto = separarXmlRet64(xmlRetorno);
				gerarArquivo(xmlComposto[0],"EnvioWSConsulta.xml");
				
				String retorno1 = gerarArquivoFormatadoPDF_Nfce("EnvioWSConsulta.xml", xmlComposto[1], bufT14);
				gerarPdf(String.valueOf(bufT14),xmlComposto[2]+"_DANFE",retorno1,1);
				gerarPdf(xmlComposto[0],xmlComposto[2]+"_XML");
				
				break;
			default:
				break;
			}
			return retorno;
		} catch (Exception e) {
			// Any failure, including a missing Resumo element, gives the same generic message.
			throw new TelleviaException(-1, "Erro ao executar o metodo");
		}
	}

	public String separarCodCont(int currInfo,String xmlRetorno) {
		String retorno = "";
		try {
			SAXBuilder saxBuilder = new SAXBuilder();
			// Entidades externas sao resolvidas como conteudo vazio
			saxBuilder.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			Element rootNode = saxBuilder.build(new StringReader(xmlRetorno)).getRootElement();
			Namespace ns = rootNode.getNamespace();
			Element infNFe = rootNode.getChild("infNFe", ns);
			switch (currInfo) {
			case 1:
				// Strips the "NFe" prefix from the Id attribute, leaving the access key digits.
				retorno = new StringBuffer().append("<DocChaAcesso>").append(infNFe.getAttributeValue("Id").replace("NFe", "").replace("[Attribute: Id=\"", "").replace("\"]", "")).append("</DocChaAcesso>").toString();
				break;
			case 2:
				retorno ="<DocNumero>"+ infNFe.getChild("ide", ns).getChildText("nNF", ns) + "</DocNumero>";
				break;
			case 3:
				retorno ="<DocSerie>"+ infNFe.getChild("ide", ns).getChildText("serie", ns) + "</DocSerie>";
				break;
			case 4:
				retorno = new StringBuffer().append("<DocDataEmissao>").append(infNFe.getChild("ide", ns).getChildText("dhEmi", ns)).append("</DocDataEmissao>").toString();
				break;
			case 5:
				// Documento do destinatario: CPF, CNPJ ou ID estrangeiro (prevalece o ultimo encontrado).
				if(infNFe != null){
					String cpf = infNFe.getChild("dest", ns).getChildText("CPF", ns);
					String cnpj = infNFe.getChild("dest", ns).getChildText("CNPJ", ns);
					String documentoEstrangeiro = infNFe.getChild("dest", ns).getChildText("idEstrangeiro", ns);
					if(cpf != null)
						retorno ="<DestCPF>" + cpf + "</DestCPF>";
					if(cnpj != null)
						retorno ="<DestCNPJ>" + cnpj + "</DestCNPJ>";
					if(documentoEstrangeiro != null)
						retorno ="<DestID>" + documentoEstrangeiro + "</DestID>";
				}
				break;
			case 6:
				if(infNFe != null){
					String nomeDestinatario = infNFe.getChild("dest", ns).getChildText("xNome", ns);
					if(nomeDestinatario != null)
					retorno ="<DestxNome>" + nomeDestinatario + "</DestxNome>";
				}
				break;
			case 7:
				// The total is read from vNF inside the first child of the first total element.
				List<Element> listaTotal = infNFe.getChildren("total", ns);
				Element total = listaTotal.get(0);
				Element primeiroFilhoTotal = total.getChildren().get(0);
				retorno ="<DocVlrTotal>"+  primeiroFilhoTotal.getChildText("vNF", ns) + "</DocVlrTotal>";
				break;
			case 8:
				retorno ="<LinkQRCode>"+ fnRetornarValorTagXML(xmlRetorno, "qrCode") + "</LinkQRCode>";
				break;
			default:
				break;
			}
			return retorno;
		} catch (Exception e) {
			throw new TelleviaException(-1, "Erro ao executar o metodo");
		}
	}

	/**
	 * Retorna as aliquotas de impostos do produto a partir da tabela NCM informada.
	 * 
	 * @param codProd
	 *            codigo procurado na tabela.
	 * @param tabelaNCM
	 *            tabela NCM; a primeira linha e ignorada.
	 * @param posIndiceColunas
	 *            indices das colunas: codigo, nacional, importado, estadual e municipal.
	 * @return Retorna um MAP com as chaves ALIQNAC, ALIQIMP, ALIQEST e ALIQMUN; vazio se o codigo nao for encontrado.
	 */
	public static HashMap<String, String> retInfoNcm(String codProd, String[][] tabelaNCM, String[] posIndiceColunas) {
		HashMap<String, String> mapRetorno = new HashMap<String, String>();
		// Row 0 is skipped as a header; the first row whose code column equals codProd wins.
		int tam = Integer.valueOf(posIndiceColunas[0]);
		for (int i = 1; i < tabelaNCM.length; i++) {
			if (tabelaNCM[i][tam].equals(codProd)) {
				mapRetorno.put("ALIQNAC", tabelaNCM[i][Integer.valueOf(posIndiceColunas[1])]);
				mapRetorno.put("ALIQIMP", tabelaNCM[i][Integer.valueOf(posIndiceColunas[2])]);
				mapRetorno.put("ALIQEST", tabelaNCM[i][Integer.valueOf(posIndiceColunas[3])]);
				mapRetorno.put("ALIQMUN", tabelaNCM[i][Integer.valueOf(posIndiceColunas[4])]);
				break;
			}
		}
		return mapRetorno;
	}

	/**
	 * Reads the four rates from the persisted tags instead of a table.
	 */
	public static HashMap<String, String> retInfoNcm(String[] posIndiceColunas) {
		HashMap<String, String> mapRetorno = new HashMap<String, String>();
		mapRetorno.put("ALIQNAC", procurarTagPersistencia("strNacionalFed", posIndiceColunas));
		mapRetorno.put("ALIQIMP", procurarTagPersistencia("strImportadoFed", posIndiceColunas));
		mapRetorno.put("ALIQEST", procurarTagPersistencia("strEstadual", posIndiceColunas));
		mapRetorno.put("ALIQMUN", procurarTagPersistencia("strMun", posIndiceColunas));
		return mapRetorno;
		
	}
	
	public int fnEnviarEmail(String strEmail)
	{
		int retorno = 0;
		try 
		{
			String cabecalho = "Uma NFC-e foi emitida com o seu email! \r\n";
			String data      = "";
			String valor     = "";
			String mensagem  = "";
			
			// Checked before any configuration is read.
			if (strEmail.length()>200 || strEmail.length()<6)
				throw new TelleviaException(-99, "strEmail deve conter entre 6 a 200 caracteres");
			
			String servidor   = pesquisarValor("CONFIGURACAO\\EMAIL\\ServidorSMTP",1); 
			String conta      = pesquisarValor("CONFIGURACAO\\EMAIL\\Conta",1);  
			String senha      = pesquisarValor("CONFIGURACAO\\EMAIL\\Senha",1);  
			String porta      = pesquisarValor("CONFIGURACAO\\EMAIL\\Porta",1); 
			String ambiente   = pesquisarValor("IDE\\tpEmis",1); 
			String url        = pesquisarValor("NFCE\\urlQRCode",1); 
			// After emission IDE\nNF already holds the next number, so the note sent is the one before.
			String numeroNota = String.valueOf(Integer.valueOf(pesquisarValor("IDE\\nNF",1)) - 1); 
			String serieNota  = pesquisarValor("IDE\\Serie",1); 
			String razao      = pesquisarValor("EMIT\\xNome",1); 
				
			// The emission date is only included when TipoAmbiente is not "3"; otherwise the
			// Data/Hora line stays empty.
			if (!pesquisarValor("CONFIGURACAO\\TipoAmbiente",1).equals("3"))
			{
				char[] date = new char[30];
				fnRetornarInfoEstendida("6",date);
				data = String.valueOf(date).trim();
			}
			char[] tempValor = new char[30];
			int erroFuncao =fnRetornarInfoEstendida("1",tempValor);
			valor = String.valueOf(tempValor).trim();
	
			if (servidor.equals("") || conta.equals("") || senha.equals("") || porta.equals("") )
			{
				servidor = "smtp.mail.example"; 
				conta    = "nfce@mail.example";  
				senha    = "SMTP_PASSWORD";  
				porta    = "587";   
			}  
	
			mensagem = cabecalho + 
					   "Estabelecimento emissor: "+razao+"\r\n" + 
					   "Data/Hora emissao: "+data+"\r\n" + 
					   "Tipo de emissao: "+ambiente+"\r\n" +
					   "Numero da nota: "+numeroNota+"\r\n" + 
					   "Serie: "+serieNota+"\r\n" + 
					   "Valor: "+valor+"\r\n" + 
					   "Link QrCode: "+url;  
				
			// The email is sent only when reading the value returns 1; that code is also returned
			// in every case.
			if (erroFuncao==1)
				sendEmail(strEmail,mensagem,servidor,conta,senha,porta);
			retorno = erroFuncao;
		}
		catch(TelleviaException e)
		{
			throw e;
		}
		return retorno;
	}
	
	
	protected String montarChaveAcesso() {
		String retorno = xmlAuxi.gerarChaveAcesso();
		// The new key is persisted and kept in retWS[2] before it is returned.
		RegAlterarValor("NFCE\\ChaveAcesso", retorno,1);
		retWS[2] = retorno;
		return retorno;
	}

	
	public static int fnTrataRetornoNFCe(String codigoRetorno) {
		int codErro = -1;
		int codigoRetornoInt = 0;
		
		try {
			// A code that is not numeric is rejected with -1 before any mapping.
			codigoRetornoInt = Integer.valueOf(codigoRetorno);
		}
		catch(Exception e) {
			throw new TelleviaException(-1, "Erro ao obter retorno do webservice");
		}
		
		switch (codigoRetornoInt) {
			case 107:
			case 108:
			case 109:
			case 100:
			case 101:
			case 102:
				return 1;
				
			// These groups fall through and return -14 together with the codes below them.
			case 27:
			case 28:
			case 29:
			case 30:
				
			case 400:
			case 401:
			case 402:
			case 403:
			case 404:
			case 405:
			case 406:
			case 407:
			case 408:
			case 409:
			case 410:
			case 411:
			case 412:
			case 413:
			case 414:
			case 415:
			case 416:
			case 417: 
				
			case 500:
			case 501:
			case 502:
			case 503:
			case 504:
			case 505:
				
			case 300:
			case 301:
			case 302:
			case 303:
			case 304:
			case 305:
			case 307:
			case 205:
			case 206:
				return -14;
				
			case 203:
			case 173:
				return -2;
				
			case 204:
			case 539:
				return -6;
				
			case 215:
				return -3;
				
			case 105: 
			case 150: 
				return 1;
				
			case 243:
				return -4;  
				
			case 176:
				return -13;
				
			case 174:
				return -10;
				
			case 606:
				return -8;
			case 607:
					return -9;
		}
		
		// Any code not listed returns -1.
		return codErro;
		
	}
	
}
