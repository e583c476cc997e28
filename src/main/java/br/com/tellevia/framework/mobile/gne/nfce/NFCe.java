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

}
