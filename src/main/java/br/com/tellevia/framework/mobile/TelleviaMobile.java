package br.com.tellevia.framework.mobile;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import br.com.tellevia.framework.mobile.comunicacao.AComunicacao;
import br.com.tellevia.framework.mobile.exception.TelleviaComunicacaoException;
import br.com.tellevia.framework.mobile.exception.TelleviaECFException;
import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.exception.TelleviaWebServiceException;
import br.com.tellevia.framework.mobile.gne.BMP;
import br.com.tellevia.framework.mobile.gne.Utils;
import br.com.tellevia.framework.mobile.gne.imp.Tellevia;
import br.com.tellevia.framework.mobile.gne.nfce.Layout;
import br.com.tellevia.framework.mobile.gne.nfce.NFCe;
import br.com.tellevia.framework.mobile.gne.nfse.NFSe;
import br.com.tellevia.framework.mobile.gne.sat.Sat;
import br.com.tellevia.framework.mobile.log.TelleviaLogger;
import br.com.tellevia.framework.mobile.log.listeners.ITraceListener;
import com.google.zxing.WriterException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class TelleviaMobile {

	//Objeto Comunicacao nameSpace da biblioteca
	private AComunicacao comm;
    /**
     * The catch blocks read TRATAEXCECAO from this map, so it must be filled before any
     * TelleviaException can reach them.
     */
    /**
     * Must hold a TRATAEXCECAO entry. Every catch block calls equals on its value, so a missing
     * key raises a NullPointerException in place of the TelleviaException. Only the exact,
     * case-sensitive value "FALSE" makes methods return the error code. Any other value, "false"
     * included, rethrows.
     */
	private Map<String, String> mpConstFramework;
    /* Flags internas */
	private int dispatchEnvio = 20000;
	private int dispatchResposta = 20001;
	private int dispatchParametro = 30000;
	private boolean blFlagAplicaComunicacao = false;	
	private String nomeFachada;
	
	public static int numInstances = 1;
	private LogMemoria logMemoria;
	private Context context;
	
	private BMP bmp;
	private StringBuilder empCK_Nfce;
	private StringBuilder empCK_Nfse;
	private StringBuilder empCO_Nfce;
	/**
	 * These credentials stay null until memorizarInformacoesEnvioNfse runs. fnConsultaNFSe relies
	 * on tcfEncerrar_NFSe having filled them first.
	 */
	private StringBuilder empCO_Nfse;
	private StringBuilder empPK_Nfce;
	private StringBuilder empPK_Nfse;
    /**
     * Every method reaches nf only after the iniciadoNFCe check and the possible construtorNFCe
     * call.
     */
    /**
     * Dereferenced only after the iniciadoNFCe check has had the chance to run construtorNFCe.
     */
	//Objeto NFCe nameSpace da biblioteca
	private NFCe nf;
	private StringBuilder nomeImpressora_Nfce;
	private NFSe ns;
	private Sat sat;
	private StringBuilder tipoAmbiente_Nfce;
    /**
     * Starts false, so the first configuration call goes through construtorNFCe.
     */
    /**
     * Checked at the start of every method. While it is false, construtorNFCe runs before nf is
     * touched.
     */
	/**
	 * Checked before every use of nf and comm; construtorNFCe runs while this is false.
	 */
	private boolean iniciadoNFCe = false;
	private boolean iniciadoNFSe = false;
	private boolean iniciadoSAT = false;
	private boolean contingenciaOnline = false;
	/**
	 * Set once an "OFFLINE" SEFAZ return is printed. Reprint then looks for a second QRCODEBMP
	 * marker.
	 */
	private boolean contingenciaOffline = false;
	
	/* timeout da fachada */
	private int iTimeout = 10000;
	
	/* tipo de envio de documento */
	private String pszTipoEnvio = null;
	
	
	public int getTimeout() {
		return iTimeout;
	}

	public void setTimeout(int itimeout) {
		iTimeout = itimeout;
	}
	
	private Context getContext() {
		return context;
	}
	
	private void setContex(Context context) {
		this.context = context;
	}
	
	private String getTipoEnvio() {
		return pszTipoEnvio;
	}
	
	private void setTipoEnvio(String pszTipoEnvio) {
		this.pszTipoEnvio = pszTipoEnvio;
	}
	
	private void log(int iNivel, String pszMensagem) {
		TelleviaLogger.getReference().log(iNivel, nomeFachada, pszMensagem);
	}
	
	private TelleviaMobile(Context context, String pszNomeFachada, String pszConfiguracao) throws TelleviaException {
		
		setContex(context);
		/* Seta no mapa a configuracao interna do framework */
		logMemoria = new LogMemoria();
		mpConstFramework = new HashMap<String, String>();
		mpConstFramework.put("FECHARCOMUNICACAO", "FALSE");
		mpConstFramework.put("LOGMEMORIA", "0");
		mpConstFramework.put("TRATAEXCECAO", "FALSE");
		// These defaults are in place before the @FRAMEWORK block is applied, so any key that
		// block does not set keeps these values.
		mpConstFramework.put("APLICACONFIGURACAO", "TRUE");
		mpConstFramework.put("CHAVEWSNFCE", "");
		mpConstFramework.put("TIMEOUTWS", "10000");
		
		// Only the default name gets a suffix, taken from the count before this instance finishes.
		// The first default instance is "FRAMEWORK_1".
		nomeFachada = pszNomeFachada.equals("FRAMEWORK") ? "FRAMEWORK"+"_"+numInstances : pszNomeFachada;
		
		if(!pszConfiguracao.startsWith("@")){ 
			throw new TelleviaComunicacaoException("Nao foi encontrado um identificador de configuracao inciado por '@'.");
		}
		
		int iIndexStartFramework = pszConfiguracao.indexOf("@FRAMEWORK");
		if(iIndexStartFramework != -1) {
			String pszSubConfiguracao = pszConfiguracao.substring(iIndexStartFramework);
			if((pszSubConfiguracao.indexOf("(") == -1) || (pszSubConfiguracao.indexOf(")") == -1) ) {
				throw new TelleviaComunicacaoException("Formatacao incorreta. Nao foi identificado o '(' e o ')' que delimitam o identificador de configuracao @FRAMEWORK");
			}
			pszSubConfiguracao = pszSubConfiguracao.substring(0, pszSubConfiguracao.indexOf(")")+1);
			definirValorFramework(pszSubConfiguracao);
		}
		
		/* LOG MEMORIA */
		log(1, "Faz nova fachada [ Instancia = "+numInstances+" ]");
		
		// When @FRAMEWORK leads, everything up to its first ')' is dropped. Otherwise everything
		// from @FRAMEWORK onward is dropped, so the communication block must come before it.
		if(iIndexStartFramework != -1) {
			if(iIndexStartFramework == 0){
				pszConfiguracao = pszConfiguracao.substring(pszConfiguracao.indexOf(")")+1);
			}else{
				pszConfiguracao = pszConfiguracao.substring(0, pszConfiguracao.indexOf("@FRAMEWORK"));
			}
		}
		
		/* Verifica qual eh a intencao da comunicacao requerida pela configuracao inicial */
		int iIndexASegundoArroba = pszConfiguracao.indexOf("@");
		// With no further '@' block, the default communication is used.
		if(iIndexASegundoArroba == -1) {
			comm = AComunicacao.COMUNICACAO_PADRAO;
		}else {
			if((pszConfiguracao.indexOf("(") == -1) || (pszConfiguracao.indexOf(")") == -1) ) {
				throw new TelleviaComunicacaoException("Formatacao incorreta. Nao foi identificado o '(' e ')' que delimitam o identificador de configuracao de Comunicacao.");
			}
			String cfg = pszConfiguracao.substring(iIndexASegundoArroba, pszConfiguracao.indexOf(")")+1);
			
			Map<String, String> mpConfiguracao = new HashMap<String, String>();
			definirValorComunicacao(mpConfiguracao, cfg);
			
			comm = AComunicacao.getComunicacao(context, mpConfiguracao);
		}
		
		/* LOG MEMORIA */
		numInstances++;
		log(16, "Nova Fachada criada");
	}
	
	
	public static String retornaVersao(){
		//05.07.01
		return String.format("%02d.%02d.%02d", TelleviaMobile.MAJOR_VERISON, TelleviaMobile.MINOR_VERSION, TelleviaMobile.BUILD_VERSION);
	}
	
	public static TelleviaMobile inicializar(String pszConfiguracao) throws TelleviaException {
		return inicializar("FRAMEWORK", pszConfiguracao);
	}
	
	
	public static TelleviaMobile inicializar(String pszNomeFachada, String pszConfiguracao) throws TelleviaException {
		return inicializar(null, pszNomeFachada, pszConfiguracao);
	}
	
	public static TelleviaMobile inicializar(Context context, String pszConfiguracao) throws TelleviaException {
		return inicializar(context, "FRAMEWORK", pszConfiguracao);
	}
	
	public static TelleviaMobile inicializar(Context context, String pszNomeFachada, String pszConfiguracao) throws TelleviaException {
		try {
			TelleviaMobile retorno = new TelleviaMobile(context, pszNomeFachada, pszConfiguracao);
			/* Pode colocar o retornar status conexao, para ver se conecta */
			return retorno;
		} catch(TelleviaComunicacaoException dce) {
			// The map is not built yet, so TRATAEXCECAO is read from the raw text. The first '='
			// after the key is used, and "TRUE" is matched in any case. Without it, failures
			// return null instead of throwing.
			int iIndexRelevante = pszConfiguracao.indexOf("TRATAEXCECAO");
			if(iIndexRelevante != -1) {
				String pszSubConfig = pszConfiguracao.substring(iIndexRelevante);
				if( pszSubConfig.substring(pszSubConfig.indexOf("=")+1).toUpperCase().startsWith("TRUE") ) throw dce;
			}
		} catch (Exception e) {
			int iIndexRelevante = pszConfiguracao.indexOf("TRATAEXCECAO");
			if(iIndexRelevante != -1) {
				String pszSubConfig = pszConfiguracao.substring(iIndexRelevante);
				if( pszSubConfig.substring(pszSubConfig.indexOf("=")+1).toUpperCase().startsWith("TRUE") ) throw new TelleviaException("Nao pode construir a fachada [ "+e.getMessage()+" ]");
			}
		}
		
		return null;
	}
	
	public int iniciarComunicacao() throws TelleviaException {
		log(1,"iniciarComunicacao()");
		try {
			comm.iniciar();
		} catch(TelleviaComunicacaoException e) {
			// Any value other than exactly "FALSE" makes errors propagate. "FALSE" turns them into
			// a -1 return.
			if( !mpConstFramework.get("TRATAEXCECAO").equals("FALSE") ) {
				log(16,"iniciarComunicacao("+e.getMessage()+")");
				throw e;
			}
			log(16,"iniciarComunicacao(-1)");
			return -1;
		}
		log(16,"iniciarComunicacao(0)");
		return 0;
	}
	
	
	public int fecharComunicacao() throws TelleviaException {
		log(1,"fecharComunicacao()");
		try {
			comm.fechar();
		} catch(TelleviaComunicacaoException e) {
			if( !mpConstFramework.get("TRATAEXCECAO").equals("FALSE") ) {
				log(16,"fecharComunicacao("+e.getMessage()+")");
				throw e;
			}
			log(16,"fecharComunicacao(-1)");
			return -1;
		}
		
		log(16,"fecharComunicacao(0)");
		return 0;
	}
	
	
	/**
	 * Dado uma string de entrada, calcula o XOr e o Mod 256 de seus bytes individuais.
	 * @param pszString - String para calcular o checkSum
	 * @return String resultado da aplicação da técnica em formato String
	 */
	public String checkSum(String pszString) {
	    // Each char is XORed into the total and kept to its low 8 bits. For example, "AB" gives
	    // 0x41 ^ 0x42 = 0x03.
	    char[] pszSchar = pszString.toCharArray();
	    char[] pszRtn = new char[3];
	    /*
	     * RESUMO : Esta técnica consiste em aplicar o XOr entre os bytes da string e retornar o resto da divisao
	     *          por 256 do resultado.
	     */

	    long lTotal = 0;
		for (int i = 0; i < pszString.length(); i++ )  {
			lTotal = lTotal ^ pszSchar[i];
			lTotal = lTotal & 0xFF;
		}
	    // The result is always three chars: the checksum, then CR or 0, then 0.
	    pszRtn[0] = (char)lTotal;
	    pszRtn[1] = 0;
	    pszRtn[2] = 0;
		/* Para 0, 27, 28 e 29 acrescenta um CR apos o checksum */
		if(lTotal == 27 || lTotal == 28 || lTotal == 29 || lTotal == 00) pszRtn[1] = 0x0D;

	    return new String(pszRtn);
	}
	
	public static List<String> retornaDispositivosBluetooth() throws TelleviaException {
		TelleviaLogger.getReference().log(1, "DISCOVERY", "Inicio de discovery.");
		List<String> lstDispositivos = null;
		try {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if(adapter == null) {
				throw new TelleviaComunicacaoException("Bluetooth nao esta presente ou esta desligado.");
			}
			if(!adapter.isEnabled()) {
				adapter.enable();
			}
			
			/* Aguarda ate 1s o bluetooth ficar ligado */
			int iTentativa = 1;
			// The adapter is polled every 100 ms for up to about 1 s after enabling, then the wait
			// gives up.
			while(adapter.getState() != BluetoothAdapter.STATE_ON) {
				if(iTentativa > 10) {
					throw new TelleviaComunicacaoException("Bluetooth nao esta presente ou esta desligado.");
				}
				iTentativa++;
				Thread.sleep(100);
			}
			
			boolean bDescoberta = adapter.startDiscovery();
			// This waits up to about 1 s for discovery to report it has started, and then cancels
			// it. Only already-bonded devices are listed.
			for(iTentativa = 1; bDescoberta && !adapter.isDiscovering() && iTentativa <= 10; iTentativa++) {
				Thread.sleep(100);
			}
			adapter.cancelDiscovery();
			
			Set<BluetoothDevice> dispositivosPareados = adapter.getBondedDevices();
			if(dispositivosPareados.isEmpty()) {
				throw new TelleviaComunicacaoException("Nao foi achado nenhum dispositivo para realizar a comunicacao.");
			}
			
			lstDispositivos = new ArrayList<String>();
			for(BluetoothDevice dispositivo : dispositivosPareados) {
				// Each entry has the form "address [name]".
				lstDispositivos.add(String.format("%s [%s]", dispositivo.getAddress(), dispositivo.getName()));
			}
		} catch(Exception e) {
			TelleviaLogger.getReference().log(65536, "DISCOVERY", "Erro ao tentar localizar algum dispositivo apto a se conectar [ "+e.getMessage()+" ]");
		}
		TelleviaLogger.getReference().log(16, "DISCOVERY", "Discovery finalizado.");
		return lstDispositivos;
	}
	
	/**
	 * Objetivo : Envia comandos para a porta especificada
	 * 
	 * @param pszComando - Comando
	 * @return 0 – Comando executado com sucesso 
	 * -1 – Erro de gravação
	 * @throws TelleviaException
	 */
	public int enviarComando(String pszComando) throws TelleviaException {
		log(1,"enviarComando("+pszComando+")");
		boolean bRetorno;
		
		try {
			// The connection is opened on demand, so callers need not call iniciarComunicacao
			// first.
			if(!comm.isConnected()) {
				comm.iniciar();
			}
			
			//Desabilita a compactacao.
			comm.produto = 0;
			
			preDispatch(dispatchEnvio);
			bRetorno = comm.escreverDados(pszComando);
			posDispatch(dispatchEnvio);
		} catch(TelleviaComunicacaoException e) {
			if( !mpConstFramework.get("TRATAEXCECAO").equals("FALSE") ) {
				log(16,"enviarComando("+e.getMessage()+")");
				throw e;
			}
			bRetorno = false;
		}
		
		// A write that returns false, or an error under TRATAEXCECAO "FALSE", gives -1.
		if(bRetorno == true) {
			log(16,"enviarComando(0)");
			return 0;
		}
		
		log(16,"enviarComando(-1)");
		return -1;
	}
	
	
	
	/**
	 * 
	 * Objetivo : Envia comandos para a porta especificada das 
	 * casas decimais do QRCODE para porta nonus.
	 * 
	 * @param pszComando
	 * @return -1
	 * @throws TelleviaException
	 */
	public int enviarBitMapNonus(String pszComando) throws TelleviaException {
		log(1,"enviarBitMapNonus("+pszComando+", )");
		
		try {
			//Desabilita a compactacao.
			comm.produto = 0;
			preDispatch(dispatchEnvio);
			comm.escreverQrCode(pszComando);
			posDispatch(dispatchEnvio);
			
		} catch(TelleviaComunicacaoException e) {
			if( !mpConstFramework.get("TRATAEXCECAO").equals("FALSE") ) {
				log(65536,"enviarBitMapNonus("+e.getMessage()+")");
				throw e;
			}
			
		}
		log(16,"enviarBitMapNonus(-1)");
		return -1;
	}
	
	public int respostaComando(char[] ppszRetorno) throws TelleviaException {
		log(1,"respostaComando()");
		boolean bRetorno;

		try {	
			preDispatch(dispatchResposta);
			bRetorno = comm.lerDados(ppszRetorno);
			posDispatch(dispatchResposta);		
		} catch(TelleviaException e) {
			if( !mpConstFramework.get("TRATAEXCECAO").equals("FALSE") ) {
				log(16,"respostaComando("+e.getMessage()+")");
				throw e;
			}
			bRetorno = false;
		}
		
		if(bRetorno == true) {
			log(16,"respostaComando(0, "+Utils.fnCharToString(ppszRetorno)+")");
			return 0;
		}
		
		log(16,"respostaComando(-1)");
		return -1;
	}

	
	/**
	 * Objetivo : Envia um comando de uma determinada porta especificada, e caso requerido, 
	 * pode-se obter o retorno enviado pelo produto para tal pedido.
	 * 
	 * @param pszComando - Comando
	 * @param ppszRetorno – Retorno enviado pelo produto
	 * @return	0 – Retorno executado com sucesso 
	 * 			-1 – Erro de gravação ou de leitura
	 * @throws TelleviaException
	 */
	public int enviarResponderComando(String pszComando, char[] ppszRetorno) throws TelleviaException {
		log(1,"enviarResponderComando("+pszComando+", )");
		
		int iPonteiroRetorno = enviarComando(pszComando);
		
		/* aguarda 200ms antes da resposta quando a comunicacao eh bluetooth */
		String pszTipoComunicacao = comm.getPszTipoComunicacao();
		try{ if(pszTipoComunicacao.equals("BLUETOOTH")) Thread.sleep(200); }catch(Exception ex){}
		
		// The reply is read only after a successful send.
		if(iPonteiroRetorno == 0) {
			iPonteiroRetorno = respostaComando(ppszRetorno);
		}
		
		log(16,"enviarResponderComando("+iPonteiroRetorno+", "+Utils.fnCharToString(ppszRetorno)+")");
		return iPonteiroRetorno;
	}

	
	/**
	 * Objetivo : Envia um comando trocando as marcacoes de formatacao
	 * (<b>, <s>, <ce>, <c>, <l>) pelos comandos da impressora.
	 * 
	 * @param pszComando - Comando
	 * @return 0 – Comando executado com sucesso 
	 * 		   -1 – Erro de gravação
	 * @throws TelleviaException
	 */
	
	public int enviarComandoDual(String pszComando) throws TelleviaException {
		log(1,"enviarComandoDual("+pszComando+")");
		boolean bRetorno;
		
		// Unlike enviarComando, this does not open the connection when it is disconnected.
		try {
			//Desabilita a compactacao.
			comm.produto = 0;
			preDispatch(dispatchEnvio);
			
			Tellevia onfce = new Tellevia();
			// Each open tag is replaced before its closing tag, and "<ce>" before "<c>". The
			// replacements do not overlap, so the order only matters if new tags are added.
			pszComando = pszComando.replace("<b>", onfce.negritoLiga);
			pszComando = pszComando.replace("</b>", onfce.negritoDesliga);
			pszComando = pszComando.replace("<s>", onfce.sublinhadoLiga);
			pszComando = pszComando.replace("</s>", onfce.sublinhadoDesl);
			pszComando = pszComando.replace("<ce>", onfce.centLiga);
			pszComando = pszComando.replace("</ce>", onfce.centDesliga);
			pszComando = pszComando.replace("<c>", onfce.condLiga);			
			pszComando = pszComando.replace("</c>", onfce.condDesl);
			pszComando = pszComando.replace("<l>", "\n");
			pszComando = pszComando.replace("</l>", "");


			bRetorno = comm.escreverDados(pszComando);
			posDispatch(dispatchEnvio);
			
		} catch(TelleviaComunicacaoException e) {
			if( !mpConstFramework.get("TRATAEXCECAO").equals("FALSE") ) {
				log(16,"enviarComandoDual("+e.getMessage()+")");
				throw e;
			}
			bRetorno = false;
		}
		
		if(bRetorno == true) {
			log(16,"enviarComandoDual(0)");
			return 0;
		}
		
		log(16,"enviarComandoDual(-1)");
		return -1;
	}
	
	/**
	 * This method rethrows TelleviaException without declaring it, which only compiles because
	 * TelleviaException is unchecked.
	 */
	private int enviarComando(byte[] imagem) {
		log(1,"enviarComando("+imagem.toString()+")");
		boolean bRetorno;
		
		try {
			if(!comm.isConnected()) {
				comm.iniciar();
			}
			
			//Desabilita a compactacao.
			comm.produto = 0;
			
			preDispatch(dispatchEnvio);
			bRetorno = comm.escreverDados(imagem);
			posDispatch(dispatchEnvio);
		} catch(TelleviaException e) {
			if( !mpConstFramework.get("TRATAEXCECAO").equals("FALSE") ) {
				log(16,"enviarComando("+e.getMessage()+")");
				throw e;
			}
			log(16,"enviarComando(-1)");
			return -1;
		}
		
		if(bRetorno == true) {
			log(16,"enviarComando(0)");
			return 0;
		}
		
		log(16,"enviarComando(-1)");
		return -1;
	}
	
	
	
	
	/**
	 * The write result is ignored, and only the read decides the return. There is no dispatch
	 * wrapping and no reconnect here.
	 */
	private int enviarReceberComandoInterno(String pszComando, char[] ppszRetorno) throws TelleviaException {
		log(1,"enviarReceberComandoInterno("+pszComando+", )");
		boolean bRetorno;
		
		try {
			comm.produto = 0;
			comm.escreverDados(pszComando);
			bRetorno = comm.lerDados(ppszRetorno);
		} catch(TelleviaComunicacaoException e) {
			if( !mpConstFramework.get("TRATAEXCECAO").equals("FALSE") ) {
				log(16,"enviarReceberComandoInterno("+e.getMessage()+")");
				throw e;
			}
			bRetorno = false;
		}
		
		if(bRetorno == true) {
			log(16,"enviarReceberComandoInterno(0)");
			return 0;
		}
		
		log(16,"enviarReceberComandoInterno(-1)");
		return -1;
	}
	
	/**
	 * Status comes straight from fnVerificaImpressora and is only logged around it.
	 */
	public int retornarStatusConexao() {
		log(1,"retornarStatusConexao()");
		int iRetorno = fnVerificaImpressora();
		log(16,"retornarStatusConexao("+iRetorno+")");
		return iRetorno;
	}
	
	
	public int retornarParametros(String pszConfiguracao, String[] dadosRetorno) throws TelleviaException {
		log(1,"retornarParametros("+pszConfiguracao+", )");
		
		try {
			if(!pszConfiguracao.trim().startsWith("@")) throw new TelleviaException("Parametro invalido, deve iniciar por @.");
			// Splitting on '@', ';' and spaces leaves an empty first element from the leading '@',
			// which the loop skips.
			String[] pszSubConfiguracao = pszConfiguracao.split("[@; ]+");
			
			int iIndexConfg = 0;
			for(int i = 1; i < pszSubConfiguracao.length; i++) {
				if(pszSubConfiguracao[i].trim().equals("")) continue;
				if((pszSubConfiguracao[i].indexOf("(") == -1) || (pszSubConfiguracao[i].indexOf(")") == -1) ) {
					throw new TelleviaComunicacaoException("Parametro incorreto. Nao foi identificado o '(' e o ')' que delimitam o identificador de configuracao @FRAMEWORK");
				}
				
				if(pszSubConfiguracao[i].startsWith("FRAMEWORK")){
					// Keys are the names between the parentheses, split on '(', ')' and ','. For
					// example, "@FRAMEWORK(LOGMEMORIA,TRATAEXCECAO)" fills "0" and "FALSE" with
					// the defaults.
					String[] pszKeys = pszSubConfiguracao[i].substring(pszSubConfiguracao[i].indexOf("(")+1).split("[(),]+");
					for(int j = 0; j < pszKeys.length; j++) {
						if(pszKeys[j].trim().equals("")) continue; 
						String value = mpConstFramework.get(pszKeys[j]);
						if(value == null) throw new TelleviaComunicacaoException("Parametro incorreto. Nao foi possivel encontrar a chave '"+pszKeys[j]+"' no identificador de configuracao @FRAMEWORK");
						// dadosRetorno is filled in key order across all blocks and must be sized
						// to the total key count. An overflow lands in the generic catch below.
						dadosRetorno[iIndexConfg++] = value;
					}
				}else if(pszSubConfiguracao[i].startsWith("SOCKET") ||
						pszSubConfiguracao[i].startsWith("BLUETOOTH")){
					String[] pszKeys = pszSubConfiguracao[i].substring(pszSubConfiguracao[i].indexOf("(")+1).split("[(),]+");
					for(int j = 0; j < pszKeys.length; j++) {
						if(pszKeys[j].trim().equals("")) continue;
						String value = comm.getParameter(pszKeys[j]);
						if(value == null) throw new TelleviaComunicacaoException("Parametro incorreto. Nao foi possivel encontrar a chave '"+pszKeys[j]+"' no identificador de configuracao @FRAMEWORK");
						dadosRetorno[iIndexConfg++] = value;
					}
				}else{
					throw new TelleviaException("Configuracao incorreta ou inexistente [ "+pszSubConfiguracao[i]+" ]");
				}
			}
		} catch(TelleviaException e) {
			if( !mpConstFramework.get("TRATAEXCECAO").equals("FALSE") ) {
				log(16,"retornarParametros("+e.getMessage()+")");
				throw e;
			}
			
			log(16,"retornarParametros(-1)");
			return -1;
		} catch(Exception e){
			if( !mpConstFramework.get("TRATAEXCECAO").equals("FALSE") ) {
				log(16,"retornarParametros ("+e.getMessage()+")");
				throw new TelleviaException("Erro ao pegar os parametros [ "+e.getMessage()+" ]");
			}
			
			log(16,"retornarParametros(-1)");
			return -1;
		}
		
		log(16,"retornarParametros(0, "+Arrays.toString(dadosRetorno)+")");
		return 0;
	}
	
	
	/**
	 * Null, or a key not in the map, gives null.
	 */
	public String retornarParametroFramework(String pszChave) {
		if(pszChave == null) return null;
		if(mpConstFramework.containsKey(pszChave))
			return mpConstFramework.get(pszChave);
		else return null;
	}
	
	/**
	 * A communication error while reading the parameter is reported as null rather than thrown.
	 */
	public String retornarParametroComunicacao(String pszChave) {
		if(pszChave == null) return null;
		try {
			return comm.getParameter(pszChave);
		} catch(TelleviaComunicacaoException e) {
			return null;
		}
	}
	
	/**
	 * 
	 * @param pszLogotipo
	 */
	public int eCarregarLogoBMP(String pszLogotipo){
		String log = "eCarregarLogotipo("+pszLogotipo+")";
		log(1, log);
		int iRetorno = 0;
		try {
			if(bmp == null) bmp = new BMP();
			// Logo bytes are built into a fixed 8096-byte buffer.
			byte[] logo = new byte[8096];
			iRetorno = bmp.fnCarregarLogoBMP(pszLogotipo, logo);
			if(iRetorno == 1) {
				// The return is 1 only when loading gave 1 and the send succeeded. A failed send
				// gives 0.
				iRetorno = (enviarComando(logo) == -1) ? 0 : 1;
			}
		}catch(TelleviaException e)  {
			if(!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
				log(16, "eCarregarLogotipo("+e.getMessage()+")");
				throw e;
			}
			log(16, "eCarregarLogotipo("+e.getCode()+")");
			// Under TRATAEXCECAO "FALSE", the exception's own code is returned instead of -1.
			return e.getCode();
		}
		
		
		log(16, "eCarregarLogotipo("+iRetorno+")");
		return iRetorno;
	}
	
	
	/**
	 * 
	 * @param pszComando
	 * @param pszDados
	 * @param pszHanderNFCe
	 * @return
	 */
	public int enviarComando_FS(String pszComando, String pszDados, char[] pszHanderNFCe) throws TelleviaException{
		try {
			// The frame is FS (0x1C), the command letter, one char whose code is the first three
			// digits of pszDados, then the rest of pszDados. For example, "005ABC" sends char 5
			// followed by "ABC". pszDados must hold at least three leading digits.
			String pszEnvio = "\u001c"+pszComando+(char)Integer.parseInt(pszDados.substring(0,3))+pszDados.substring(3);
			// The three-char checksum is appended after the whole frame, including the leading FS.
			pszEnvio = pszEnvio+checkSum(pszEnvio); 
			int ptrRetorno = enviarComando(pszEnvio);
			if( ptrRetorno == 0) {
				// produto is set to 1 only for reading this reply. Every send path resets it to 0.
				comm.produto = 1;
				ptrRetorno = respostaComando(pszHanderNFCe); 
			}
				
			String pszRetorno = new String(pszHanderNFCe);
			int iIndex = pszRetorno.indexOf(":");
			// Without a ':' the reply is treated as incomplete, even if the read itself returned
			// 0.
			if ( iIndex == -1 ) throw new TelleviaECFException(-1, "Impressora obteve um erro na recepcao e nao pode completar a resposta. [Retorno : "+new String(pszHanderNFCe)+"]");
			
			pszRetorno = pszRetorno.substring(iIndex); /* descarta o que vem antes do ':' */
			// The reply is read from its first ':', and the five digits after it are the error
			// code. ":00000" is success. For "R" the code is not checked, so any code passes.
			if(!pszRetorno.startsWith(":00000") && !pszComando.equals("R")) { 
				int iErro = Integer.parseInt(pszRetorno.substring(1, 6)); 
				throw new TelleviaECFException(iErro, "Impressora recebeu o comando mas retornou erro. [Retorno : "+new String(pszHanderNFCe)+"]");
			}
			
			/* SE VIER COM 4 QUER DIZER QUE O ECF INFORMOU QUE ESTA COMPACTANDO OS DADOS DA OPERACAO ANTERIOR, UTILIZA-SE A FUNCAO RESPOSTA PARA RESOLVER O ESTADO */
			if(pszRetorno.charAt(0) == ':' && pszRetorno.charAt(6) == '4' && pszEnvio.length() > 2 && pszComando.equals("F"))
				ptrRetorno = aguardaCompactacao(pszHanderNFCe);
			
			return ptrRetorno;
		}catch(TelleviaException de) {
			// Only Tellevia exceptions are mapped here. A non-numeric error code surfaces as
			// NumberFormatException.
			if( !mpConstFramework.get("TRATAEXCECAO").equals("FALSE") )
				throw de; 
			return -1;
		}
		
	}
	

	public int enviarComando_FS_F(String pszDados, char[] ppszRetorno){
		return enviarComando_FS("F", pszDados, ppszRetorno);
	}
	
	public int enviarComando_FS_R(String pszData, char[] ppszRetorno){
		return enviarComando_FS("R", pszData, ppszRetorno);
	}
	
	public int enviarComando_FS_C(String pszData, char[] ppszRetorno){
		return enviarComando_FS("C", pszData, ppszRetorno);
	}

	
	

	
	/* Thread que compara a data e hora da NFC-e */
	Runnable thVersaoNT = new Runnable(){
		// A 500-char buffer receives the comparison result. Errors rethrown here end the running
		// thread.
		public void run() {
			try {
				char[] pszNCpDthrStatusNFCe = new char[500];
				eCompararDataHora_NFCe(pszNCpDthrStatusNFCe);
			} catch (TelleviaException e) {
				throw e;
			}
		}	
	};
	
	
	
	/**
	 * These fill retornaVersao as two-digit groups.
	 */
	private static final int MAJOR_VERISON = 0x05;
	private static final int MINOR_VERSION = 0x07;
	private static final int BUILD_VERSION = 0x01;
	private static final int ECF 	= 0x01;
	private static final int OUTRO 	= 0x00;

    /**
     * Sends the command and waits until the reply reports a finished state. Returns the response
     * code, or -1 if sending or reading fails. An interrupt is rethrown as TelleviaException.
     */
    private int aguardaCompactacao(char[] pszRetorno)
    {
        log(1, "aguardaCompactacao()");

        int erro = 0;
        String sComando = new String(new char[]{ 0x1D, 0x06 });

        while (true)
        {
            erro = enviarComando(sComando);

            if (erro>= 0)
            {
                log(16,"Iniciando compactacao..");

                // The buffer is blanked before every read so characters left from an earlier poll
                // cannot satisfy the check on pszRetorno[6]. The buffer must hold at least 7
                // characters.
                for (int i = 0; i < pszRetorno.length; i++)
                {
                    pszRetorno[i] = (char) 0x20;
                }

                erro = respostaComando(pszRetorno);

                if (erro >= 0)
                {
                    // Polls every 200 ms until the seventh reply character is '0' or '8', then
                    // waits one more second before returning. There is no retry limit, so any
                    // other reply keeps the loop running.
                    if ((pszRetorno[6] != '0') && (pszRetorno[6] != '8'))
                    {
                        try
                        {
                            Thread.sleep((long) 200);
                        }
                        catch (InterruptedException e) {
                            log(16,"aguardaCompactacao(" + e.getMessage() + ")");
                            throw  new TelleviaException("aguardaCompactacao [ "+e.getMessage()+" ]");

                        }
                    }
                    else
                    {
                        try
                        {
                            Thread.sleep((long) 1000);

                        }
                        catch (InterruptedException e) {
                            throw new TelleviaException("aguardaCompactacao("+e.getMessage()+")");
                        }

                        log(16,"aguardaCompactacao(" + erro + ", " + Utils.fnCharToString( pszRetorno) + ")");
                        return erro;
                    }
                }
                else
                {
                    log(16,"aguardaCompactacao(-1)");

                    return -1;
                }
            }
            else
            {
                log(16,"aguardaCompactacao(-1)");

                return -1;
            }
        }
    }

    
    /**
     * Reads a monochrome BMP, inverts its bits, reorders rows and sends them as a decimal-digit
     * command with the given index and page.
     */
    public void eCarregarBitmapPromocional_ECF(String pszNomeBitmap, final String Indice, String Pagina)throws TelleviaException 
    {

        try {
            byte[] data = NFCe.lerArquivoBytes(pszNomeBitmap);

           
            int data_size = data.length;
            int image_width = 0;
            int image_height = 0;
            boolean top_down = true;
            String pszComando = "";
            int[] INT_data = new int[data_size];
            int[] invertData = new int[data_size];
            int[] ReverseDATA = new int[data_size];
            char[] pszRetorno = new char[100];
            int mask = 0xFF;

            // Java bytes are signed, so values in -128..-1 are moved to 128..255 before any
            // arithmetic.
            for (int i = 0; i < data.length; i++) {
                if (data[i] < 0) {
                    INT_data[i] = (256 + data[i]);
                } else {
                    INT_data[i] = data[i];
                }
            }

            // BMP header: width in bytes 18-21, height in bytes 22-25 (little-endian)
            String Width = String.format("%02x", INT_data[21]);
            Width += String.format("%02x", INT_data[20]);
            Width += String.format("%02x", INT_data[19]);
            Width += String.format("%02x", INT_data[18]);
            // The hex digits of bytes 21 down to 18 are joined, two per byte. For example BC 00 00
            // 00 gives "00"+"00"+"00"+"bc", which is 0x000000bc = 188.
            image_width = Integer.valueOf(Width, 16);

            String Height = String.format("%02x", INT_data[25]);
            Height += String.format("%02x", INT_data[24]);
            Height += String.format("%02x", INT_data[23]);
            Height += String.format("%02x", INT_data[22]);
            image_height = Integer.valueOf(Height, 16);
            // mod is used as the row stride when indexing invertData: file size divided by the
            // number of rows.
            int mod = (int)(data_size / image_height);
            int width_bytes = image_width / 8;
            int remainder = image_width % 8;
            // When the width is not a multiple of 8, the last byte of each row is padded and the
            // mask keeps only its real pixel bits. For width 188: 23 full bytes plus remainder 4
            // gives 24 bytes, and 0xFF >> 4 = 0x0F, inverted and trimmed to 0xF0. With no
            // remainder the mask stays 0xFF and the last byte is unchanged.
            if (remainder > 0) {
                width_bytes++;
                mask = 0xFF;
                mask >>= remainder;
                mask = ~mask;
                mask &= 0xFF;
            }

            // Only the top_down branch below fills pszComando. With a negative height the command
            // is sent with no pixel data.
            if (image_height < 0) {
                image_height = image_height * -1;
                top_down = false;
            }

            // Pixel data starts at byte 62; bits are inverted for the printer
            for (int p = 62; p < data_size; p++) {
                // ~x on a value in 0..255 is -(x+1), and adding 256 gives 255-x, so the inverted
                // byte stays in 0..255. For example 0x00 becomes 255 and 0xFF becomes 0.
                int invertido = ~INT_data[p];
                if (invertido < 0) {
                    invertido = (256 + invertido);
                }
                invertData[p - 62] = invertido;
            }

            int offset2 = 0;

           
            if (top_down) {
                // Rows are walked from the last stored row to the first, because a BMP with
                // positive height stores the bottom row first. The output therefore starts with
                // the top row.
                for (int height = image_height - 1; height >= 0; height--) {
                    for (int width = 0; width < width_bytes; width++) {
                        // Only for a 188x157 image, rows outside 2..image_height-11 are blanked
                        // and the other rows are read 14 bytes further in.
                        if (image_width == 188 && image_height == 157)
                        {
                            if (height <= image_height - 11 && height > 1)
                            {
                                ReverseDATA[offset2] = invertData[height * mod + width + 14];
                            }
                            else
                            {
                                ReverseDATA[offset2] = 0;
                            }
                        }
                        else
                        {
                            ReverseDATA[offset2] = invertData[height * mod + width];
                        }
                        if (width == width_bytes - 1) {
                            ReverseDATA[offset2] &= mask;
                        }
                        // Each byte is written as three decimal digits, so the pixel string is 3 *
                        // offset2 characters long. For example 7 becomes "007".
                        pszComando += String.format("%03d", ReverseDATA[offset2]);
                        offset2++;
                    }
                }
            } 

            String sIndice = "";

            
            String sPagina = "";         

          
            // The count is the number of pixel bytes plus 5, in four digits. For example 24 bytes
            // times 157 rows is 3768, which gives "3773".
            String NumberOfBytes = String.format("%04d", offset2 + 5);
            // Integer.valueOf throws NumberFormatException on non-numeric input, and the catch
            // below does not handle it.
            sIndice = String.format("%02d", Integer.valueOf(Indice));

            sPagina = String.format("%03d", Integer.valueOf(Pagina));

            // The width in pixels, rounded up to whole bytes, and the height are each sent as a
            // high byte and a low byte of three decimal digits. For example 24 bytes gives 192,
            // sent as "000" "192", and height 157 is sent as "000" "157".
            String Image_width = String.format("%03d", ((width_bytes * 8) >> 8));
            String Image_width2 = String.format("%03d", (((width_bytes * 8) & 0xff)));
            
            String Image_height = String.format("%03d", (image_height >> 8));
            String Image_height2 = String.format("%03d", (image_height & 0xff));
            String ComandoGrafico = "216" + sIndice + NumberOfBytes + Image_width + Image_width2 + Image_height + Image_height2;
            ComandoGrafico += sPagina + pszComando;
            enviarComando_FS_C(ComandoGrafico, pszRetorno);
            
        } catch (TelleviaException e) {
            throw new TelleviaException("Erro ao carregar bitmap: "+e.getMessage());
        }
    }    

    public int confParametros(String pszConfiguracao) throws TelleviaException {
        log(1,"confParametros(" + pszConfiguracao + ")");

        try
        {
            Map<String, String> hashtable;
            String parametros = "";

            if (!pszConfiguracao.startsWith("@"))
            {
                throw new TelleviaComunicacaoException("Nao foi identificado um identificador de configuracao inciado por '@'."); 
            }
			int index = pszConfiguracao.indexOf("@FRAMEWORK");
            if (index != -1)
            {
                parametros = pszConfiguracao.substring(index);

                if (parametros.indexOf(")") == -1 || parametros.indexOf("(") == -1)
                {
                    throw new TelleviaComunicacaoException("Formatacao incorreta. Nao foi identificado o '(' e ')' que delimitam o identificador de configuracao @FRAMEWORK"); 
                }

                definirValorFramework(parametros.substring(0, parametros.indexOf(")") + 1));
            }
            if (index != -1)
            {
                // If @FRAMEWORK is at the start, everything after its first ')' is kept. Otherwise
                // only the text before @FRAMEWORK is kept, so anything written after the framework
                // block is dropped. For example "@X(A=1)@FRAMEWORK(B=2)" becomes "@X(A=1)".
                if (index == 0)
                {
                    pszConfiguracao = pszConfiguracao.substring(pszConfiguracao.indexOf(")") + 1);
                }
                else
                {
                    pszConfiguracao = pszConfiguracao.substring(0, pszConfiguracao.indexOf("@FRAMEWORK"));
                }
            }

            index = pszConfiguracao.indexOf("@");
            if (index != -1)
            {
                if (pszConfiguracao.indexOf("(") == -1 || pszConfiguracao.indexOf(")") == -1)
                {
                    throw new TelleviaComunicacaoException("Formatacao incorreta. Nao foi identificado o '(' e ')' que delimitam o identificador de configuracao de Comunicacao."); 
                }
                parametros = pszConfiguracao.substring(index, pszConfiguracao.indexOf(")") + 1);
                hashtable = new HashMap<String, String>();
				definirValorComunicacao(hashtable, parametros);

                // The first call creates the communication object. Later calls only update
                // parameters on the existing one, so its type stays as first configured.
                if (comm == null || comm == AComunicacao.COMUNICACAO_PADRAO)
                {
                    comm = AComunicacao.getComunicacao(getContext(), hashtable);
                }
                else
                {
                    for (String key : hashtable.keySet())
                    {
                        definirValorComunicacao(key, hashtable.get(key));                        
                    }
                }
                blFlagAplicaComunicacao = true;
            }
	
            posDispatch(dispatchParametro);	    
        }
        catch (TelleviaComunicacaoException e)
        {
            // Any TRATAEXCECAO value other than exactly "FALSE" rethrows. "FALSE" turns the error
            // into -1. The key must already be present in mpConstFramework.
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
            {
                log(16,"confParametros(" + e.getMessage() + ")");

                throw e;
            }
            else
            {
                log(16,"confParametros(-1)");

                return -1;
            }
        }

        log(16,"confParametros(0)");

        return 0;
    }

	private void definirValorComunicacao(Map<String, String> hash, String pszParametroConfiguracao) {
		// Splitting on '@', '(', ')' and ';' leaves an empty first element, the type in element 1
		// and key=value pairs from element 2 on. For example "@T(A=1;B=2)" gives ["", "T", "A=1",
		// "B=2"]; the trailing empty string after ')' is dropped by String.split.
		String[] pszConfiguracao = pszParametroConfiguracao.split("@|\\(|\\)|;");

        if ((pszConfiguracao.length < 3 || pszConfiguracao[1].trim().equals("")) && !pszConfiguracao[1].contains("USB"))
        {
            throw new TelleviaComunicacaoException("Nao foi encontrado parametros para o identificador de Comunicacao."); 
        }
     
        for (int i = 2; i < pszConfiguracao.length; i++)
        {
            if (pszConfiguracao[i].trim().equals(""))
            {
                throw new TelleviaComunicacaoException("Parametro de inicializacao incorreto! Cheque o parametro " + (i - 1) + " do identificador de Comunicacao."); 
            }

            String[] pars = pszConfiguracao[i].split("=");

            // Exactly one '=' is allowed. "A=" splits to ["A"] and "A=b=c" splits to three parts,
            // and both are rejected.
            if (pars.length != 2)
            {
                throw new TelleviaComunicacaoException("Parametro de inicializacao incorreto! Cheque o parametro " + (i - 1) + " do identificador de Comunicacao."); 
            }

            hash.put(pars[0].toUpperCase().trim(), pars[1]);
        }

        // Without an explicit NOME, the name is "##" followed by the shared static counter, for
        // example "##1".
        if (!hash.containsKey("NOME"))
        {
            hash.put("NOME", "##" + numInstances);
        }
		 // TIPO is written last, so it always overrides a TIPO key given among the parameters.
		 // Keys are uppercased and trimmed, but values are kept as given.
		 hash.put("TIPO", pszConfiguracao[1].toUpperCase());
    }

	private void definirValorFramework(String pszConfiguracao) {

        // Both the text before "@FRAMEWORK" and the text between it and '(' are empty, so
        // parameters start at element 2. For example "@FRAMEWORK(A=1;B=2)" gives ["", "", "A=1",
        // "B=2"].
        String[] parametros = pszConfiguracao.split("@FRAMEWORK|\\(|\\)|;");

        if (parametros.length < 3)
        {
            throw new TelleviaComunicacaoException("Nao foi encontrado parametros para o identificador @FRAMEWORK. Pelo menos um deve ser configurado."); 
        }

        for (int i = 2; i < parametros.length; i++)
        {
            if (parametros[i].trim().equals(""))
            {
                throw new TelleviaComunicacaoException("Parametro de inicializacao incorreto! Cheque o parametro " + --i + " do identificado @FRAMEWORK."); 
            }

            // The split happens at the first '=', so a value may itself contain '='. igual <= 0
            // rejects both a missing '=' and an empty name.
            int igual = parametros[i].indexOf('=');

            if (igual <= 0)
            {
                throw new TelleviaComunicacaoException("Parametro de inicializacao incorreto! Cheque o parametro " + --i + " do identificado @FRAMEWORK."); 
            }

            String nomeParametro = parametros[i].substring(0, igual);
            String valorParametro = parametros[i].substring(igual + 1);

			
            // Only names already present in mpConstFramework are accepted, so that map's keys
            // define the valid @FRAMEWORK parameters.
            if (!mpConstFramework.containsKey(nomeParametro.toUpperCase().trim()))
            {
                throw new TelleviaComunicacaoException("Parametro do identificado @FRAMEWORK inesistente! Parametro["+nomeParametro+"="+valorParametro+"]");
            }

			// The value is stored before LOGMEMORIA or TIMEOUTWS is parsed, so a non-numeric value
			// stays in the map even though parseInt then throws.
			mpConstFramework.put(nomeParametro.toUpperCase().trim(), valorParametro);

            if (nomeParametro.equalsIgnoreCase(("LOGMEMORIA")))
            {
                // A positive value starts the memory log with that size and 0 closes it. A
                // negative value is stored but nothing is done with it.
                int valor = Integer.parseInt(valorParametro);
                if (valor > 0)
                    logMemoria.iniciaLog((int) valor);
                else if (valor == 0)
                    logMemoria.fechaLog();
            }
            else if (nomeParametro.equalsIgnoreCase(("TIMEOUTWS")))
            {
                setTimeout((int) Integer.parseInt(valorParametro));
            }
        }
    }   

    private void definirValorComunicacao(String pszParametro, String pszValorConfiguracao) throws TelleviaException{
        comm.setParameter(pszParametro, pszValorConfiguracao);
    }

    public void setContext(Context c)
    {
        context = c;
        // comm must already exist, which means confParametros has to run before this.
        comm.setContext(c);
    }

    public int resetarLog()
    {
        return logMemoria.resetarLog();
    }

    public int mostrarLog(String[] pszLog)
    {
        return logMemoria.mostrarLog(pszLog);
    }

    private void fnVersaoNT_NFCe_Tellevia() {
        // The check runs on its own thread, but join makes the caller wait for it. An exception
        // thrown inside the thread does not reach the caller. If the wait is interrupted, the
        // method returns without waiting.
        Thread thread = new Thread(thVersaoNT);
        thread.start();

        try {
            thread.join();
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
    }

    private void construtorNFCe() {
        nf = new NFCe();
        // The flag is set before the version check, so a failing check is not repeated on later
        // calls.
        iniciadoNFCe = true;

        fnVersaoNT_NFCe_Tellevia();
    }

    /**
     * Builds the NFCe object on first use and regenerates the auxiliary XML on every call, as each
     * public NFCe method below also does.
     */
    void GerarXML() throws TelleviaException {
        try {
            if (iniciadoNFCe == false)
                construtorNFCe();

            nf.GerarXmlAuxiliar();
        } catch (TelleviaException e) {
            throw e;
        }

    }

    public int RegAlterarValor_NFCe(String pszChaveNFe, String pszConteudo)
			throws TelleviaException {
		log(1, "RegAlterarValor_NFCe(" + pszChaveNFe + ", " + pszConteudo
				+ ")");

		int erro = 0;

		try {
			if (iniciadoNFCe == false)
				construtorNFCe();

			nf.GerarXmlAuxiliar();
			erro = NFCe.RegAlterarValor(pszChaveNFe, pszConteudo, 1);

			log(16, "RegAlterarValor_NFCe(" + erro + ", Tag: " + pszChaveNFe
					+ " | Valor: " + pszConteudo + ")");

		} catch (TelleviaException e) {
			if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
				log(16, "RegAlterarValor_NFCe(" + e.getMessage() + ")");

				throw e;

			} else {
				log(16, "RegAlterarValor_NFCe(" + e.getCode() + ")");

				return e.getCode();

			}
		}

		return erro;
	}

    public int regRetornarValor_NFCe(String pszChaveNFe, char[] pszRetornoNFe)
			throws TelleviaException {
		log(1, "regRetornarValor_NFCe(" + pszChaveNFe + ", )");

		int erro = 0;

		try {
			if (iniciadoNFCe == false)
				construtorNFCe();

			nf.GerarXmlAuxiliar();
			erro = NFCe.retornarValorTag(pszChaveNFe, pszRetornoNFe, 1);

			log(16, "regRetornarValor_NFCe(" + erro + ", Tag: " + pszChaveNFe
					+ " | Retorno: " + Utils.fnCharToString(pszRetornoNFe) + ")");

		} catch (TelleviaException e) {
			if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
				log(16, "regRetornarValor_NFCe(" + e.getMessage() + ")");

				throw e;
			} else {
				log(16, "regRetornarValor_NFCe(" + e.getCode() + ")");

				return e.getCode();
			}
		}

		return erro;
	}

    
    public int aCFAbrir_NFCe(String pszIdConsumidor,
                             String pszEnderecoConsumidor, 
							 String pszNomeConsumidor, 
							 String pszUF_CPFCNPJ, 
							 String pszDadosOpcionais, 
							 String pszDadosModelo65, 
							 String pszContingencia,
		                     String pszJustificativa, 
							 String pszExecutarGNE) throws TelleviaException {
		log(1, "aCFAbrir_NFCe(" + pszIdConsumidor + ", "
				+ pszEnderecoConsumidor + ", " + pszNomeConsumidor + ", "
				+ pszUF_CPFCNPJ + ", " + pszDadosOpcionais + ", "
				+ pszDadosModelo65 + ", " + pszContingencia + ", "
				+ pszJustificativa + ", " + pszExecutarGNE + ")");

		int erro = 0;

		// These are static fields shared by all instances. They are cleared at every opening so
		// values from the previous document do not carry over.
		Utils.pszValorImpostoMemoria = "";
		Utils.retWS = new String[10];

		try {
			if (iniciadoNFCe == false)
				construtorNFCe();

			nf.GerarXmlAuxiliar();
			// The array is positional, so reordering it changes which field receives each value.
			String[] Parametros = { pszIdConsumidor, pszEnderecoConsumidor,
					pszNomeConsumidor, pszUF_CPFCNPJ, pszDadosOpcionais,
					pszDadosModelo65, pszContingencia, pszJustificativa,
					pszExecutarGNE };

			erro = nf.fnAbrirNFCePersistencia(Parametros);
		} catch (TelleviaException e) {
			if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
				log(16, "aCFAbrir_NFCe(" + e.getMessage() + ")");

				throw e;
			} else {
				log(16, "aCFAbrir_NFCe(" + e.getCode() + ")");

				return e.getCode();
			}
		}

		log(16, "aCFAbrir_NFCe(" + erro + ")");

		return erro;
	}

    public int aCFAbrirNumSerie_NFCe(String pszNumeroNFc, 
			                         String pszSerie, 
			                         String pszHoraEmissao, 
					                 String pszDataEmissao, 
					                 String pszUF, 
					                 String pszMotivoEntradaEmContingencia, 
					                 String pszJustificativa, 
					                 String pszrazaoSocialEmitente,
					                 String pszEnderecoEmitente, 
					                 String pszCNPJCPF, 
					                 String pszTipoCodigoSerial) {
		log(1, "aCFAbrirNumSerie_NFCe(" + pszNumeroNFc + ", " + pszSerie
				+ ", " + pszHoraEmissao + ", " + pszDataEmissao + ", " + pszUF + ", "
				+ pszMotivoEntradaEmContingencia + ", " + pszJustificativa + ", "
				+ pszrazaoSocialEmitente + ", " + pszEnderecoEmitente + ", "
				+ pszCNPJCPF + ", " + pszTipoCodigoSerial + ")");

		int erro = 0;

		try {
			if (iniciadoNFCe == false)
				construtorNFCe();

			nf.GerarXmlAuxiliar();

			String[] Parametros = { pszNumeroNFc, pszSerie, pszHoraEmissao,
					pszDataEmissao, pszUF, pszMotivoEntradaEmContingencia,
					pszJustificativa, pszrazaoSocialEmitente,
					pszEnderecoEmitente, pszCNPJCPF, pszTipoCodigoSerial };

			erro = nf.fnAbrirNumSeriePersistencia(Parametros);

			log(16, "aCFAbrirNumSerie_NFCe(" + erro + ", Nnf: " + pszNumeroNFc
					+ " | Serie " + pszSerie + ")");

		} catch (TelleviaException e) {
			if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
				log(16, "aCFAbrirNumSerie_NFCe(" + e.getMessage() + ")");

				throw e;

			} else {
				log(16, "aCFAbrirNumSerie_NFCe(" + e.getCode() + ")");

				return e.getCode();

			}
		}

		return erro;
	}

    public int aCFIdentificarConsumidor_NFCe(String pszIdConsumidor,
                                             String pszEndereco,
                                             String pszNome,
                                             String pszUF,
                                             String pszCPFCNPJ,
                                             String pszEntrega,
                                             String pszEnderecoEntrega,
                                             String pszNomeEntrega,
                                             String pszUFEntrega,
                                             String pszCPFCNPJEntrega) throws TelleviaException {
		log(1, "aCFIdentificarConsumidor_NFCe(" + pszIdConsumidor + ", "
				+ pszEndereco + ", " + pszNome + ", " + pszCPFCNPJ
				+ ", " + pszEntrega + ", " + pszEnderecoEntrega + ", "
				+ pszNomeEntrega + ", " + pszUFEntrega + ", " + pszCPFCNPJEntrega + ")");


		int erro = 0;

		try {
			if (iniciadoNFCe == false)
				construtorNFCe();

			nf.GerarXmlAuxiliar();

			String[] Parametros = { pszIdConsumidor, pszEndereco, pszNome, pszUF,
					pszCPFCNPJ, pszEntrega, pszEnderecoEntrega, pszNomeEntrega,
					pszUFEntrega, pszCPFCNPJEntrega };

			erro = nf.fnIdentificarConsumidorNFCePersistencia(Parametros);

			log(16, "aCFIdentificarConsumidor_NFCe(" + erro
					+ ", Identificacao do consumidor: " + pszEndereco + ")");

		} catch (TelleviaException e) {
			if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
				log(65536, "aCFIdentificarConsumidor_NFCe(" + e.getMessage()
						+ ")");

				throw e;

			} else {
				log(16, "aCFIdentificarConsumidor_NFCe(" + e.getCode() + ")");

				return e.getCode();

			}
		}

		return erro;
	}

    public int aCFConfICMS00_NFCe(String pszDescontoItem,
			                      String pszDescrProduto,
			                      String pszCodProduto,
			                      String pszGuardaValorpICMS)
    {
        log(1, "aCFConfICMS00_NFCe(" + pszDescontoItem + ", "
				+ pszDescrProduto + ", " + pszCodProduto + ", " + pszGuardaValorpICMS + ")");

        int erro = 0;
        String pFCP = "";

        try {
            if (iniciadoNFCe == false)
                construtorNFCe();

            nf.GerarXmlAuxiliar();
            // pFCP is read from configuration only when VersaoNT is "4.00". Otherwise an empty
            // string is passed.
            if (Utils.pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1).equals("4.00"))
            {
                pFCP = Utils.pesquisarValor("IMPOSTO\\ICMS\\ICMS00\\pFCP", 1);
            }

            String[] Parametros = {pszDescontoItem,
                    pszDescrProduto,
                    pszCodProduto,
                    pszGuardaValorpICMS,
                    pFCP};

            erro = nf.fnConfigIcms00(Parametros);

            // These are set only after fnConfigIcms00 returns without throwing.
            Utils.pszGuardaValorpICMS = pszGuardaValorpICMS;

            Utils.bConfiguradoImpostoMetodoEspecificoICMS = true;

            log(16, "aCFConfICMS00_NFCe(" + erro + ")");

        } catch (TelleviaException e) {
            // This method declares no throws clause yet rethrows e, so TelleviaException is
            // unchecked. With TRATAEXCECAO "FALSE" the exception's own code is returned instead of
            // -1.
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFConfICMS00_NFCe(" + e.getMessage() + ")");

                throw  e;

            } else {
                log(16, "aCFConfICMS00_NFCe(" + e.getCode() + ")");

                return e.getCode();

            }
        }

        return erro;
    }

    public int aCFConfICMS10_NFCe(String pszCodTributacao,
			                      String pszModBc,
			                      String pszPercDiferimento,
			                      String pszGuardaValorpICMS,
			                      String pszModBcST,
			                      String pszPercMargVlAdicST,
			                      String pszPercRedBaseST,
			                      String pszPercICMSST,
								  String pszPercFCPST)
    {
        log(1, "aCFConfICMS10_NFCe(" + pszCodTributacao + ", " + pszModBc + ", " + pszPercDiferimento
				+ ", " + pszGuardaValorpICMS + ", " + pszModBcST + ", " + pszPercMargVlAdicST + ", " + pszPercRedBaseST
				+ ", " + pszPercICMSST + ", " + pszPercFCPST + ")");

        int erro = 0;
        String pFCP = "";
        String pFCPST = "";

        try {
            if (iniciadoNFCe == false)
                construtorNFCe();

            nf.GerarXmlAuxiliar();

            if (Utils.pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1).equals("4.00"))
            {
                pFCP = Utils.pesquisarValor("IMPOSTO\\ICMS\\ICMS10\\pFCP", 1);
                // The caller's pszPercFCPST and the configured pFCPST are both passed, as separate
                // array entries.
                pFCPST = Utils.pesquisarValor("IMPOSTO\\ICMS\\ICMS10\\pFCPST", 1);
            }
            String[] Parametros = {pszCodTributacao,
                    pszModBc,
                    pszPercDiferimento,
                    pszGuardaValorpICMS,
                    pszModBcST,
                    pszPercMargVlAdicST,
                    pszPercRedBaseST,
                    pszPercICMSST,
                    pszPercFCPST,
                    pFCP,
                    pFCPST};

            erro = nf.fnConfigIcms10(Parametros);

            Utils.pszGuardaValorpICMS = pszGuardaValorpICMS;

            Utils.bConfiguradoImpostoMetodoEspecificoICMS = true;

            log(16, "aCFConfICMS10_NFCe(" + erro + ")");

        } catch (TelleviaException e) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFConfICMS10_NFCe(" + e.getMessage() + ")");

                throw  e;

            } else {
                log(16, "aCFConfICMS10_NFCe(" + e.getCode() + ")");

                return e.getCode();

            }
        }

        return erro;

    }

    public int aCFConfICMS20_NFCe(String pszCodTributacao,
                                   String pszModBc,
                                   String pszPercRedBc,
                                   String pszDescrProduto,
                                   String pszGuardaValorpICMS,
                                   String pszPercDiferimento,
                                   String pszDescontoItem)
    {

        log(1, "aCFConfICMS20_NFCe(" + pszCodTributacao + ", " + pszModBc + ", " + pszPercRedBc
                + ", " + pszDescrProduto + ", " + pszGuardaValorpICMS + ", " + pszPercDiferimento + ", " + pszDescontoItem + ")");

        int erro = 0;
        String pFCP = "";

        try {
            if (iniciadoNFCe == false)
                construtorNFCe();

            nf.GerarXmlAuxiliar();
            if (Utils.pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1).equals("4.00"))
            {
                pFCP = Utils.pesquisarValor("IMPOSTO\\ICMS\\ICMS20\\pFCP", 1);
            }
            String[] Parametros = {pszCodTributacao,
                    pszModBc,
                    pszPercRedBc,
                    pszDescrProduto,
                    pszGuardaValorpICMS,
                    pszPercDiferimento,
                    pszDescontoItem,
                    pFCP};

            erro = nf.fnConfigIcms20(Parametros);

            Utils.pszGuardaValorpICMS = pszGuardaValorpICMS;

            Utils.bConfiguradoImpostoMetodoEspecificoICMS = true;

            log(16, "aCFConfICMS20_NFCe(" + erro + ")");

        } catch (TelleviaException e) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFConfICMS20_NFCe(" + e.getMessage() + ")");

                throw  e;

            } else {
                log(16, "aCFConfICMS20_NFCe(" + e.getCode() + ")");

                return e.getCode();

            }
        }

        return erro;
    }

/**
 * Exposes one configuration call per tax group for NFCe. Each public method follows the same
 * sequence: log the call, build the NFCe object on demand, call GerarXmlAuxiliar, and pack the
 * arguments into a String array. It then passes the array to the matching fnConfig method on nf,
 * sets a static Utils flag and logs the result. A TelleviaException becomes a return code or is
 * rethrown, depending on TRATAEXCECAO.
 */
    /**
     * Besides the caller's pszPercFCPSTParametro, a configured pFCPST value is appended, so both
     * reach fnConfigIcms30.
     */
    public int aCFConfICMS30_NFCe(String pszCodImpostoParametro, String pszOrigemParametro,
            String pszCstParametro, String pszModBCParametro, String pszBaseCalculoParametro,
            String pszReducaoBaseParametro, String pszAliquotaParametro, String pszPercFCPParametro,
            String pszPercFCPSTParametro) {
        // The entry is logged before construction and before any configuration work, so every call
        // leaves an entry line even when it fails. The matching level 16 line carries either the
        // return code or the exception message.
        this.log(1,
                "aCFConfICMS30_NFCe(" + pszCodImpostoParametro + ", " + pszOrigemParametro + ", "
                        + pszCstParametro + ", " + pszModBCParametro + ", " + pszBaseCalculoParametro + ", "
                        + pszReducaoBaseParametro + ", " + pszAliquotaParametro + ", " + pszPercFCPParametro + ", "
                        + pszPercFCPSTParametro + ")");
        String conteudoPFCPST = "";
        try {
            // Construction happens lazily, only while iniciadoNFCe is false. It sits inside the
            // try, so a TelleviaException raised while building is logged and handled like one from
            // the configuration step.
            if (!iniciadoNFCe) {
                construtorNFCe();
            }
            // GerarXmlAuxiliar runs on every call, not only the first. It runs before the
            // parameter array is built, so before the VersaoNT lookup and the fnConfig call.
            nf.GerarXmlAuxiliar();
            // The array is positional. fnConfigIcms30 gets the nine caller arguments in signature
            // order, then a tenth pFCPST element, and reordering or dropping one shifts every
            // later field. The tenth element is read from configuration only when VersaoNT is
            // exactly "4.00". Values such as "4.0" or "4" give the empty string held in
            // conteudoPFCPST.
            String[] vetorParametros = { pszCodImpostoParametro, pszOrigemParametro, pszCstParametro,
                    pszModBCParametro, pszBaseCalculoParametro, pszReducaoBaseParametro, pszAliquotaParametro,
                    pszPercFCPParametro, pszPercFCPSTParametro,
                    (Utils.pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1).equals("4.00")
                            ? Utils.pesquisarValor("IMPOSTO\\ICMS\\ICMS30\\pFCPST", 1)
                            : conteudoPFCPST) };
            int iRet = (nf.fnConfigIcms30(vetorParametros));
            // The flag is set only after fnConfigIcms30 returns without throwing, so a failed
            // configuration leaves the flag's earlier value. It is a static field on Utils, so all
            // instances share it, and no method here sets it back to false.
            Utils.bConfiguradoImpostoMetodoEspecificoICMS = true;
            this.log(16, "aCFConfICMS30_NFCe(" + iRet + ")");
            return iRet;
        } catch (TelleviaException ex) {
            // Only the exact, case-sensitive text "FALSE" turns the exception into a return code.
            // Any other value, including "false", logs the message and rethrows. The map must hold
            // TRATAEXCECAO here: a missing key makes get return null, and the equals call then
            // throws a NullPointerException that this catch does not cover. Every catch block in
            // this class follows the same rule.
            if ((mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))) {
                this.log(16, "aCFConfICMS30_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            } else {
                this.log(16, "aCFConfICMS30_NFCe(" + ex.getMessage() + ")");
                throw ex;
            }
        }
    }

    /**
     * Passes four elements in signature order. There is no version-dependent lookup and no stored
     * pICMS value.
     */
    public int aCFConfICMS40_NFCe(String pszCodImpostoParametro, String pszOrigemParametro, String pszCstParametro,
            String pszTipoIsencao) {
        this.log(1,
                "aCFConfICMS40_NFCe(" + pszCodImpostoParametro + ", " + pszOrigemParametro + ", " + pszCstParametro
                        + ", " + pszTipoIsencao + ")");
        try {
            if (!iniciadoNFCe) {
                construtorNFCe();
            }
            nf.GerarXmlAuxiliar();
            String[] vetorParametros = { pszCodImpostoParametro, pszOrigemParametro, pszCstParametro,
                    pszTipoIsencao };
            int iRet = (nf.fnConfigIcms40(vetorParametros));
            Utils.bConfiguradoImpostoMetodoEspecificoICMS = true;
            this.log(16, "aCFConfICMS40_NFCe(" + iRet + ")");
            return iRet;
        } catch (TelleviaException ex) {
            if ((mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))) {
                this.log(16, "aCFConfICMS40_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            } else {
                this.log(16, "aCFConfICMS40_NFCe(Erro: " + ex.getMessage() + ")");
                throw ex;
            }
        }
    }

    /**
     * The array has nine elements: the eight arguments in signature order, with
     * pszGuardaValorpICMS fifth, then pFCP from configuration.
     */
    public int aCFConfICMS51_NFCe(String pszCodImpostoParametro, String pszOrigemParametro, String pszCstParametro,
            String pszModBCParametro, String pszGuardaValorpICMS, String pszBaseCalculoParametro,
            String pszReducaoBaseParametro, String pszAliquotaParametro) {
        this.log(1,
                "aCFConfICMS51_NFCe(" + pszCodImpostoParametro + ", " + pszOrigemParametro + ", " + pszCstParametro
                        + ", " + pszModBCParametro + ", " + pszGuardaValorpICMS + ", " + pszBaseCalculoParametro + ", "
                        + pszReducaoBaseParametro + ", " + pszAliquotaParametro + ")");
        // Fallback for the appended pFCP element when VersaoNT is not "4.00".
        String conteudoPFCP = "";
        try {
            if (!iniciadoNFCe) {
                construtorNFCe();
            }
            nf.GerarXmlAuxiliar();
            String[] vetorParametros = { pszCodImpostoParametro, pszOrigemParametro, pszCstParametro,
                    pszModBCParametro, pszGuardaValorpICMS, pszBaseCalculoParametro, pszReducaoBaseParametro,
                    pszAliquotaParametro,
                    (Utils.pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1).equals("4.00")
                            ? Utils.pesquisarValor("IMPOSTO\\ICMS\\ICMS51\\pFCP", 1)
                            : conteudoPFCP) };
            int iRet = (nf.fnConfigIcms51(vetorParametros));
            // pszGuardaValorpICMS is copied into the static Utils field only after fnConfigIcms51
            // succeeds. ICMS70, ICMS90, ICMSPart and ICMSSN900 do the same. The other methods
            // leave the last stored value in place.
            Utils.pszGuardaValorpICMS = pszGuardaValorpICMS;
            Utils.bConfiguradoImpostoMetodoEspecificoICMS = true;
            this.log(16, "aCFConfICMS51_NFCe [ " + iRet + " ]");
            return iRet;
        } catch (TelleviaException ex) {
            if ((mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))) {
                this.log(16, "aCFConfICMS51_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            } else {
                this.log(16, "aCFConfICMS51_NFCe(" + ex.getMessage() + ")");
                throw ex;
            }
        }
    }

    /**
     * The last argument is the rate, and the appended fifth element comes from the ICMS60
     * pFCPSTRet key.
     */
    public int aCFConfICMS60_NFCe(String pszCodImpostoParametro, String pszOrigemParametro, String pszCstParametro,
            String pszAliquotaParametro) {
        this.log(1, "aCFConfICMS60_NFCe(" + pszCodImpostoParametro + ", " + pszOrigemParametro + ", "
                + pszCstParametro + ", " + pszAliquotaParametro + ")");
        String conteudoPFCP = "";
        try {
            if (!iniciadoNFCe) {
                construtorNFCe();
            }
            nf.GerarXmlAuxiliar();
            // The fifth element is read from the pFCPSTRet key, although the fallback variable is
            // named conteudoPFCP. It is empty unless VersaoNT is exactly "4.00", and the array has
            // five elements either way.
            String[] vetorParametros = { pszCodImpostoParametro, pszOrigemParametro, pszCstParametro,
                    pszAliquotaParametro,
                    (Utils.pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1).equals("4.00")
                            ? Utils.pesquisarValor("IMPOSTO\\ICMS\\ICMS60\\pFCPSTRet", 1)
                            : conteudoPFCP) };
            int iRet = (nf.fnConfigIcms60(vetorParametros));
            Utils.bConfiguradoImpostoMetodoEspecificoICMS = true;
            this.log(16, "aCFConfICMS60_NFCe(" + iRet + ")");
            return iRet;
        } catch (TelleviaException ex) {
            if ((mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))) {
                this.log(16, "aCFConfICMS60_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            } else {
                this.log(16, "aCFConfICMS60_NFCe(" + ex.getMessage() + ")");
                throw ex;
            }
        }
    }

    /**
     * Passes 12 caller arguments plus pFCP and pFCPST read from the ICMS70 keys.
     * pszGuardaValorpICMS is stored in Utils only after success.
     */
    public int aCFConfICMS70_NFCe(String pszCodImpostoParametro, String pszOrigemParametro, String pszCstParametro,
            String pszModBCParametro, String pszGuardaValorpICMS, String pszBaseCalculoParametro,
            String pszReducaoBaseParametro, String pszAliquotaParametro, String pszModBCSTParametro,
            String pszMargemValorAddParametro, String pszReducaoBaseSTParametro, String pszAliquotaSTParametro) {
        this.log(1,
                "aCFConfICMS70_NFCe(" + pszCodImpostoParametro + ", " + pszOrigemParametro + ", " + pszCstParametro
                        + ", " + pszModBCParametro + ", " + pszGuardaValorpICMS + ", " + pszBaseCalculoParametro + ", "
                        + pszReducaoBaseParametro + ", " + pszAliquotaParametro + ", " + pszModBCSTParametro + ", "
                        + pszMargemValorAddParametro + ", " + pszReducaoBaseSTParametro + ", "
                        + pszAliquotaSTParametro + ")");
        String conteudoPFCPST = "";
        try {
            if (!iniciadoNFCe) {
                construtorNFCe();
            }
            nf.GerarXmlAuxiliar();
            String conteudoPFCP = "";
            // pFCP and pFCPST both stay empty unless VersaoNT is exactly "4.00". The array always
            // has 14 elements, with those two last, whatever the version.
            if (Utils.pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1).equals("4.00")) {
                conteudoPFCP = Utils.pesquisarValor("IMPOSTO\\ICMS\\ICMS70\\pFCP", 1);
                conteudoPFCPST = Utils.pesquisarValor("IMPOSTO\\ICMS\\ICMS70\\pFCPST", 1);
            }
            String[] vetorParametros = { pszCodImpostoParametro, pszOrigemParametro, pszCstParametro,
                    pszModBCParametro, pszGuardaValorpICMS, pszBaseCalculoParametro, pszReducaoBaseParametro,
                    pszAliquotaParametro, pszModBCSTParametro, pszMargemValorAddParametro, pszReducaoBaseSTParametro,
                    pszAliquotaSTParametro, conteudoPFCP, conteudoPFCPST };
            int iRet = (nf.fnConfigIcms70(vetorParametros));
            Utils.pszGuardaValorpICMS = pszGuardaValorpICMS;
            Utils.bConfiguradoImpostoMetodoEspecificoICMS = true;
            this.log(16, "aCFConfICMS70_NFCe(" + iRet + ")");
            return iRet;
        } catch (TelleviaException ex) {
            if ((mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))) {
                this.log(16, "aCFConfICMS70_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            } else {
                this.log(16, "aCFConfICMS70_NFCe(" + ex.getMessage() + ")");
                throw ex;
            }
        }
    }

    /**
     * Same shape as ICMS70, but both appended values are read from the ICMS90 keys.
     */
    public int aCFConfICMS90_NFCe(String pszCodImpostoParametro, String pszOrigemParametro, String pszCstParametro,
            String pszModBCParametro, String pszGuardaValorpICMS, String pszBaseCalculoParametro,
            String pszReducaoBaseParametro, String pszAliquotaParametro, String pszModBCSTParametro,
            String pszMargemValorAddParametro, String pszReducaoBaseSTParametro, String pszAliquotaSTParametro) {
        this.log(1,
                "aCFConfICMS90_NFCe(" + pszCodImpostoParametro + ", " + pszOrigemParametro + ", " + pszCstParametro
                        + ", " + pszModBCParametro + ", " + pszGuardaValorpICMS + ", " + pszBaseCalculoParametro + ", "
                        + pszReducaoBaseParametro + ", " + pszAliquotaParametro + ", " + pszModBCSTParametro + ", "
                        + pszMargemValorAddParametro + ", " + pszReducaoBaseSTParametro + ", "
                        + pszAliquotaSTParametro + ")");
        String conteudoPFCPST = "";
        try {
            if (!iniciadoNFCe) {
                construtorNFCe();
            }
            nf.GerarXmlAuxiliar();
            String conteudoPFCP = "";
            if (Utils.pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1).equals("4.00")) {
                conteudoPFCP = Utils.pesquisarValor("IMPOSTO\\ICMS\\ICMS90\\pFCP", 1);
                conteudoPFCPST = Utils.pesquisarValor("IMPOSTO\\ICMS\\ICMS90\\pFCPST", 1);
            }
            String[] vetorParametros = { pszCodImpostoParametro, pszOrigemParametro, pszCstParametro,
                    pszModBCParametro, pszGuardaValorpICMS, pszBaseCalculoParametro, pszReducaoBaseParametro,
                    pszAliquotaParametro, pszModBCSTParametro, pszMargemValorAddParametro, pszReducaoBaseSTParametro,
                    pszAliquotaSTParametro, conteudoPFCP, conteudoPFCPST };
            int iRet = (nf.fnConfigIcms90(vetorParametros));
            Utils.pszGuardaValorpICMS = pszGuardaValorpICMS;
            Utils.bConfiguradoImpostoMetodoEspecificoICMS = true;
            this.log(16, "aCFConfICMS90_NFCe(" + iRet + ")");
            return iRet;
        } catch (TelleviaException ex) {
            if ((mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))) {
                this.log(16, "aCFConfICMS90_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            } else {
                this.log(16, "aCFConfICMS90_NFCe(" + ex.getMessage() + ")");
                throw ex;
            }
        }
    }

    /**
     * Passes 12 elements in signature order. Unlike ICMS70 and ICMS90, which take the same
     * parameters, nothing is appended for VersaoNT "4.00".
     */
    public int aCFConfICMSPart_NFCe(String pszCodImpostoParametro, String pszOrigemParametro, String pszCstParametro,
            String pszModBCParametro, String pszGuardaValorpICMS, String pszBaseCalculoParametro,
            String pszReducaoBaseParametro, String pszAliquotaParametro, String pszModBCSTParametro,
            String pszMargemValorAddParametro, String pszReducaoBaseSTParametro, String pszAliquotaSTParametro) {
        this.log(1,
                "aCFConfICMSPart_NFCe(" + pszCodImpostoParametro + ", " + pszOrigemParametro + ", " + pszCstParametro
                        + ", " + pszModBCParametro + ", " + pszGuardaValorpICMS + ", " + pszBaseCalculoParametro + ", "
                        + pszReducaoBaseParametro + ", " + pszAliquotaParametro + ", " + pszModBCSTParametro + ", "
                        + pszMargemValorAddParametro + ", " + pszReducaoBaseSTParametro + ", "
                        + pszAliquotaSTParametro + ")");
        try {
            if (!iniciadoNFCe) {
                construtorNFCe();
            }
            nf.GerarXmlAuxiliar();
            String[] vetorParametros = { pszCodImpostoParametro, pszOrigemParametro, pszCstParametro,
                    pszModBCParametro, pszGuardaValorpICMS, pszBaseCalculoParametro, pszReducaoBaseParametro,
                    pszAliquotaParametro, pszModBCSTParametro, pszMargemValorAddParametro, pszReducaoBaseSTParametro,
                    pszAliquotaSTParametro };
            int iRet = (nf.fnConfigIcmsPart(vetorParametros));
            Utils.pszGuardaValorpICMS = pszGuardaValorpICMS;
            Utils.bConfiguradoImpostoMetodoEspecificoICMS = true;
            this.log(16, "aCFConfICMSPart_NFCe(" + iRet + ")");
            return iRet;
        } catch (TelleviaException ex) {
            if ((mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))) {
                this.log(16, "aCFConfICMSPart_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            } else {
                this.log(16, "aCFConfICMSPart_NFCe(" + ex.getMessage() + ")");
                throw ex;
            }
        }
    }

    /**
     * Passes six elements with no configuration lookup. Utils.pszGuardaValorpICMS is left as it
     * is.
     */
    public int aCFConfICMSST_NFCe(String pszCodImpostoParametro, String pszOrigemParametro, String pszCstParametro,
            String pszBaseSTRetCalculoParametro, String pszValICMSSTRetCalculoParametro,
            String pszValICMSSubsRetCalculoParametro) {
        this.log(1,
                "aCFConfICMSST_NFCe(" + pszCodImpostoParametro + ", " + pszOrigemParametro + ", " + pszCstParametro
                        + ", " + pszBaseSTRetCalculoParametro + ", " + pszValICMSSTRetCalculoParametro + ", "
                        + pszValICMSSubsRetCalculoParametro + ")");
        try {
            if (!iniciadoNFCe) {
                construtorNFCe();
            }
            nf.GerarXmlAuxiliar();
            String[] vetorParametros = { pszCodImpostoParametro, pszOrigemParametro, pszCstParametro,
                    pszBaseSTRetCalculoParametro, pszValICMSSTRetCalculoParametro,
                    pszValICMSSubsRetCalculoParametro };
            int iRet = (nf.fnConfigIcmsST(vetorParametros));
            Utils.bConfiguradoImpostoMetodoEspecificoICMS = true;
            this.log(16, "aCFConfICMSST_NFCe(" + iRet + ")");
            return iRet;
        } catch (TelleviaException ex) {
            if ((mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))) {
                this.log(16, "aCFConfICMSST_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            } else {
                this.log(16, "aCFConfICMSST_NFCe(" + ex.getMessage() + ")");
                throw ex;
            }
        }
    }

    /**
     * Passes four elements in signature order, with the CSOSN third. There is no version-dependent
     * lookup.
     */
    public int aCFConfICMSSN101_NFCe(String pszCodImpostoParametro, String pszOrigemParametro,
            String pszCsosnParametro, String pszAliquotaAplicavelParametro) {
        this.log(1,
                "aCFConfICMSSN101_NFCe(" + pszCodImpostoParametro + ", " + pszOrigemParametro + ", "
                        + pszCsosnParametro + ", " + pszAliquotaAplicavelParametro + ")");
        try {
            if (!iniciadoNFCe) {
                construtorNFCe();
            }
            nf.GerarXmlAuxiliar();
            String[] vetorParametros = { pszCodImpostoParametro, pszOrigemParametro, pszCsosnParametro,
                    pszAliquotaAplicavelParametro };
            int iRet = (nf.fnConfigIcmsSN101(vetorParametros));
            Utils.bConfiguradoImpostoMetodoEspecificoICMS = true;
            this.log(16, "aCFConfICMSSN101_NFCe(" + iRet + ")");
            return iRet;
        } catch (TelleviaException ex) {
            if ((mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))) {
                this.log(16, "aCFConfICMSSN101_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            } else {
                this.log(16, "aCFConfICMSSN101_NFCe(" + ex.getMessage() + ")");
                throw ex;
            }
        }
    }

    /**
     * Only the tax code and the CSOSN are passed, in that order.
     */
    public int aCFConfICMSSN102_NFCe(String pszCodImpostoParametro, String pszCsosnParametro) {
        this.log(1, "aCFConfICMSSN102_NFCe(" + pszCodImpostoParametro + ", " + pszCsosnParametro + ")");
        try {
            if (!iniciadoNFCe) {
                construtorNFCe();
            }
            nf.GerarXmlAuxiliar();
            String[] vetorParametros = { pszCodImpostoParametro, pszCsosnParametro };
            int iRet = (nf.fnConfigIcmsSN102(vetorParametros));
            Utils.bConfiguradoImpostoMetodoEspecificoICMS = true;
            this.log(16, "aCFConfICMSSN102_NFCe(" + iRet + ")");
            return iRet;
        } catch (TelleviaException ex) {
            if ((mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))) {
                this.log(16, "aCFConfICMSSN102_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            } else {
                this.log(16, "aCFConfICMSSN102_NFCe(" + ex.getMessage() + ")");
                throw ex;
            }
        }
    }

    /**
     * Eight caller arguments, then pFCPST from the ICMSSN201 key as the ninth element, empty
     * unless VersaoNT is "4.00".
     */
    public int aCFConfICMSSN201_NFCe(String pszCodImpostoParametro, String pszOrigemParametro, String pszCstParametro,
            String pszModBCParametro, String pszBaseCalculoParametro, String pszAliquotaParametro,
            String pszModBCSTParametro, String pszMargemValorAddParametro) {
        this.log(1,
                "aCFConfICMSSN201_NFCe(" + pszCodImpostoParametro + ", " + pszOrigemParametro + ", " + pszCstParametro
                        + ", " + pszModBCParametro + ", " + pszBaseCalculoParametro + ", " + pszAliquotaParametro + ", "
                        + pszModBCSTParametro + ", " + pszMargemValorAddParametro + ")");
        String conteudoPFCPST = "";
        try {
            if (!iniciadoNFCe) {
                construtorNFCe();
            }
            nf.GerarXmlAuxiliar();
            String[] vetorParametros = { pszCodImpostoParametro, pszOrigemParametro, pszCstParametro,
                    pszModBCParametro, pszBaseCalculoParametro, pszAliquotaParametro, pszModBCSTParametro,
                    pszMargemValorAddParametro,
                    (Utils.pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1).equals("4.00")
                            ? Utils.pesquisarValor("IMPOSTO\\ICMS\\ICMSSN201\\pFCPST", 1)
                            : conteudoPFCPST) };
            int iRet = (nf.fnConfigIcmsSN201(vetorParametros));
            Utils.bConfiguradoImpostoMetodoEspecificoICMS = true;
            this.log(16, "aCFConfICMSSN201_NFCe(" + iRet + ")");
            return iRet;
        } catch (TelleviaException ex) {
            if ((mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))) {
                this.log(16, "aCFConfICMSSN201_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            } else {
                this.log(16, "aCFConfICMSSN201_NFCe(" + ex.getMessage() + ")");
                throw ex;
            }
        }
    }

    /**
     * Seven caller arguments, with the caller's FCP-ST rate seventh, then the configured ICMSSN202
     * pFCPST eighth.
     */
    public int aCFConfICMSSN202_NFCe(String pszCodImpostoParametro, String pszOrigemParametro, String pszCstParametro,
            String pszMargemParametro, String pszReducaoBaseCalculoParametro, String pszAliquotaAplicavelParametro,
            String pszPercFCPSTParametro) {
        this.log(1,
                "aCFConfICMSSN202_NFCe(" + pszCodImpostoParametro + ", " + pszOrigemParametro + ", " + pszCstParametro
                        + ", " + pszMargemParametro + ", " + pszReducaoBaseCalculoParametro + ", "
                        + pszAliquotaAplicavelParametro + ", " + pszPercFCPSTParametro + ")");
        String conteudoPFCPST = "";
        try {
            if (!iniciadoNFCe) {
                construtorNFCe();
            }
            nf.GerarXmlAuxiliar();
            // The caller's pszPercFCPSTParametro is the seventh element and the configured pFCPST
            // is appended as the eighth, so both values reach fnConfigIcmsSN202.
            String[] vetorParametros = { pszCodImpostoParametro, pszOrigemParametro, pszCstParametro,
                    pszMargemParametro, pszReducaoBaseCalculoParametro, pszAliquotaAplicavelParametro,
                    pszPercFCPSTParametro,
                    (Utils.pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1).equals("4.00")
                            ? Utils.pesquisarValor("IMPOSTO\\ICMS\\ICMSSN202\\pFCPST", 1)
                            : conteudoPFCPST) };
            int iRet = (nf.fnConfigIcmsSN202(vetorParametros));
            Utils.bConfiguradoImpostoMetodoEspecificoICMS = true;
            this.log(16, "aCFConfICMSSN202_NFCe(" + iRet + ")");
            return iRet;
        } catch (TelleviaException ex) {
            if ((mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))) {
                this.log(16, "aCFConfICMSSN202_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            } else {
                this.log(16, "aCFConfICMSSN202_NFCe(" + ex.getMessage() + ")");
                throw ex;
            }
        }
    }

    /**
     * Four caller arguments plus pFCPSTRet from the ICMSSN500 key as the fifth element.
     */
    public int aCFConfICMSSN500_NFCe(String pszCodImpostoParametro, String pszOrigemParametro, String pszCstParametro,
            String pszPercFCPSTParametro) {
        this.log(1, "aCFConfICMSSN500_NFCe(" + pszCodImpostoParametro + ", " + pszOrigemParametro + ", "
                + pszCstParametro + ", " + pszPercFCPSTParametro + ")");
        String conteudoPFCPST = "";
        try {
            if (!iniciadoNFCe) {
                construtorNFCe();
            }
            nf.GerarXmlAuxiliar();
            // As in ICMS60, the appended element comes from pFCPSTRet rather than pFCPST. The
            // array has five elements whatever the version.
            String[] vetorParametros = { pszCodImpostoParametro, pszOrigemParametro, pszCstParametro,
                    pszPercFCPSTParametro,
                    (Utils.pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1).equals("4.00")
                            ? Utils.pesquisarValor("IMPOSTO\\ICMS\\ICMSSN500\\pFCPSTRet", 1)
                            : conteudoPFCPST) };
            int iRet = (nf.fnConfigIcmsSN500(vetorParametros));
            Utils.bConfiguradoImpostoMetodoEspecificoICMS = true;
            this.log(16, "aCFConfICMSSN500_NFCe(" + iRet + ")");
            return iRet;
        } catch (TelleviaException ex) {
            if ((mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))) {
                this.log(16, "aCFConfICMSSN500_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            } else {
                this.log(16, "aCFConfICMSSN500_NFCe(" + ex.getMessage() + ")");
                throw ex;
            }
        }
    }

    /**
     * Passes 13 elements, the 13th being pFCPST when VersaoNT is "4.00". pszGuardaValorpICMS is
     * stored in Utils after success, as in ICMS70 and ICMS90.
     */
    public int aCFConfICMSSN900_NFCe(String pszCodImpostoParametro, String pszOrigemParametro, String pszCstParametro,
            String pszModBCParametro, String pszGuardaValorpICMS, String pszBaseCalculoParametro,
            String pszReducaoBaseParametro, String pszAliquotaParametro, String pszModBCSTParametro,
            String pszMargemValorAddParametro, String pszReducaoBaseSTParametro, String pszAliquotaSTParametro) {
        this.log(1,
                "aCFConfICMSSN900_NFCe(" + pszCodImpostoParametro + ", " + pszOrigemParametro + ", " + pszCstParametro
                        + ", " + pszModBCParametro + ", " + pszGuardaValorpICMS + ", " + pszBaseCalculoParametro + ", "
                        + pszReducaoBaseParametro + ", " + pszAliquotaParametro + ", " + pszModBCSTParametro + ", "
                        + pszMargemValorAddParametro + ", " + pszReducaoBaseSTParametro + ", "
                        + pszAliquotaSTParametro + ")");
        String conteudoPFCPST = "";
        try {
            if (!iniciadoNFCe) {
                construtorNFCe();
            }
            nf.GerarXmlAuxiliar();
            String[] vetorParametros = { pszCodImpostoParametro, pszOrigemParametro, pszCstParametro,
                    pszModBCParametro, pszGuardaValorpICMS, pszBaseCalculoParametro, pszReducaoBaseParametro,
                    pszAliquotaParametro, pszModBCSTParametro, pszMargemValorAddParametro, pszReducaoBaseSTParametro,
                    pszAliquotaSTParametro,
                    (Utils.pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1).equals("4.00")
                            ? Utils.pesquisarValor("IMPOSTO\\ICMS\\ICMSSN900\\pFCPST", 1)
                            : conteudoPFCPST) };
            int iRet = (nf.fnConfigIcmsSN900(vetorParametros));
            Utils.pszGuardaValorpICMS = pszGuardaValorpICMS;
            Utils.bConfiguradoImpostoMetodoEspecificoICMS = true;
            this.log(16, "aCFConfICMSSN900_NFCe(" + iRet + ")");
            return iRet;
        } catch (TelleviaException ex) {
            if ((mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))) {
                this.log(16, "aCFConfICMSSN900_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            } else {
                this.log(16, "aCFConfICMSSN900_NFCe(" + ex.getMessage() + ")");
                throw ex;
            }
        }
    }

    /**
     * CST comes first and the rate second. There is no version lookup, and the stored pICMS value
     * is not touched.
     */
    public int aCFConfPisAliq_NFCe(String cst, String aliquota) {
        this.log(1, "aCFConfPisAliq_NFCe(" + cst + ", " + aliquota + ")");
        try {
            if (!iniciadoNFCe) {
                construtorNFCe();
            }
            nf.GerarXmlAuxiliar();
            String[] vetorParametros = { cst, aliquota };
            int iRet = (nf.fnConfigPisAliq(vetorParametros));
            // Unlike the ICMS methods, this sets the PIS flag and leaves
            // bConfiguradoImpostoMetodoEspecificoICMS untouched.
            Utils.bConfiguradoImpostoMetodoEspecificoPIS = true;
            this.log(16, "aCFConfPisAliq_NFCe(" + iRet + ")");
            return iRet;
        } catch (TelleviaException ex) {
            if ((mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))) {
                this.log(16, "aCFConfPisAliq_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            } else {
                this.log(16, "aCFConfPisAliq_NFCe(" + ex.getMessage() + ")");
                throw ex;
            }
        }
    }

/**
 * Facade over NFCe. Every public method follows the same steps: log the call with its arguments,
 * build nf on first use, call GerarXmlAuxiliar, delegate, then log the result. A TelleviaException
 * from any of these steps is either rethrown or turned into its code, depending on TRATAEXCECAO.
 * Any other exception passes through without the exit log.
 */
    /**
     * Configurador do valor do Pis.
     *
     *
     * @param pszAliquota Código Situação Tributária.
     * @param pszQuantidadeVendida Quantidade Vendida.
     *
     *
     * @return Interpretar o cMensagem.
     * 1 - Sucesso
     */
    public int aCFConfPisQtde_NFCe
            (
                    String pszAliquota,
                    String pszQuantidadeVendida
            ) {

        // Arguments are logged as received, so a null prints as "null". The exit log, whether a
        // result, a message or a code, comes from the same log call with the first argument 16.
        log(1, "aCFConfPisQtde_NFCe" + "(" +
                pszAliquota + ", " +
                pszQuantidadeVendida + ")");

        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            // Runs once nf exists and before the parameters are handed over. If it throws,
            // fnConfigPisQtde does not run and the PIS flag keeps its previous value.
            nf.GerarXmlAuxiliar();

            String[] param = {pszAliquota, pszQuantidadeVendida};

            int ret = nf.fnConfigPisQtde(param);
            // Set only when fnConfigPisQtde returns without throwing, whatever the value of ret.
            // An exception leaves the flag unchanged.
            Utils.bConfiguradoImpostoMetodoEspecificoPIS = true;

            log(16, "aCFConfPisQtde_NFCe" + "(" + ret + ")");

            return ret;
        } catch (TelleviaException ex) {
            // This method has no throws clause yet rethrows, so TelleviaException is unchecked.
            // Callers that keep TRATAEXCECAO other than "FALSE" must catch it themselves, whether
            // or not the method declares it.
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFConfPisQtde_NFCe" + "(" + ex.getMessage() + ")");
                throw ex;
            } else {
                log(16, "aCFConfPisQtde_NFCe" + "(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }

    }

    /**
     * Configurador do valor do Pis.
     *
     *
     * @param pszAliquota Código Situação Tributária.
     *
     *
     * @return Interpretar o cMensagem.
     * 1 - Sucesso
     */
    public int aCFConfPisNT_NFCe
            (
                    String pszAliquota
            ) {

        log(1, "aCFConfPisNT_NFCe" + "(" +
                pszAliquota + ")");

        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.GerarXmlAuxiliar();

            String[] param = {pszAliquota};

            int ret = nf.fnConfigPisNT(param);
            // Same rule as the other PIS configurators: set on any normal return, left unchanged
            // on an exception.
            Utils.bConfiguradoImpostoMetodoEspecificoPIS = true;

            log(16, "aCFConfPisNT_NFCe" + "(" + ret + ")");

            return ret;
        } catch (TelleviaException ex) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFConfPisNT_NFCe" + "(" + ex.getMessage() + ")");
                throw ex;
            } else {
                log(16, "aCFConfPisNT_NFCe" + "(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }

    }

    /**
     * Configurador do valor do Pis.
     *
     *
     * @param pszAliquota Código Situação Tributária.
     * @param pszQuantidadeVendida Valor do produto ou serviço.
     * @param pszValorBase Valor da Base de cálculo do PIS.
     *
     *
     * @return Interpretar o cMensagem.
     * 1 - Sucesso
     */
    public int aCFConfPisOutr_NFCe
            (
                    String pszAliquota,
                    String pszQuantidadeVendida,
                    String pszValorBase
            ) {

        log(1, "aCFConfPisOutr_NFCe" + "(" +
                pszAliquota + ", " +
                pszQuantidadeVendida + ", " +
                pszValorBase + ")");

        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.GerarXmlAuxiliar();

            String[] param = {pszAliquota, pszQuantidadeVendida, pszValorBase};

            int ret = nf.fnConfigPisOutr(param);
            // Set on any normal return of fnConfigPisOutr, even if ret is not 1.
            Utils.bConfiguradoImpostoMetodoEspecificoPIS = true;

            log(16, "aCFConfPisOutr_NFCe" + "(" + ret + ")");

            return ret;
        } catch (TelleviaException ex) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFConfPisOutr_NFCe" + "(" + ex.getMessage() + ")");
                throw ex;
            } else {
                log(16, "aCFConfPisOutr_NFCe" + "(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }

    }

    /**
     * Configurador do valor do Pis.
     *
     *
     * @param pszAliquota Código Situação Tributária.
     *
     *
     * @return Interpretar o cMensagem.
     * 1 - Sucesso
     */
    public int aCFConfPisSn_SAT
            (
                    String pszAliquota
            ) {

        log(1, "aCFConfPisSn_SAT" + "(" +
                pszAliquota + ")");

        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            // Unlike the _NFCe configurators, this path neither calls GerarXmlAuxiliar nor sets a
            // flag in Utils.
            String[] param = {pszAliquota};

            int ret = nf.fnConfigPissn(param);

            log(16, "aCFConfPISSN_SAT" + "(" + ret + ")");

            return ret;
        } catch (TelleviaException ex) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFConfPISSN_SAT" + "(" + ex.getMessage() + ")");
                throw ex;
            } else {
                log(16, "aCFConfPISSN_SAT" + "(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }

    }

    /**
     * Configurador do valor da Cofins.
     *
     *
     * @param pszAliquota Código Situação Tributária.
     * @param pszValorBaseCalculo Porcentagem da COFINS.
     *
     *
     * @return Interpretar o cMensagem.
     * 1 - Sucesso
     */
    public int aCFConfCofinsAliq_NFCe
            (
                    String pszAliquota,
                    String pszValorBaseCalculo
            ) {

        log(1, "aCFConfCofinsAliq_NFCe" + "(" +
                pszAliquota + ", " +
                pszValorBaseCalculo + ")");

        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.GerarXmlAuxiliar();

            String[] param = {pszAliquota, pszValorBaseCalculo};

            int ret = nf.fnConfigCofinsAliq(param);
            // Set on any normal return of fnConfigCofinsAliq, even if ret is not 1. An exception
            // leaves it unchanged.
            Utils.bConfiguradoImpostoMetodoEspecificoCOFINS = true;

            log(16, "aCFConfCofinsAliq_NFCe" + "(" + ret + ")");

            return ret;
        } catch (TelleviaException ex) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFConfCofinsAliq_NFCe" + "(" + ex.getMessage() + ")");
                throw ex;
            } else {
                log(16, "aCFConfCofinsAliq_NFCe" + "(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }

    }

    /**
     * Configurador do valor do COFINS.
     *
     *
     * @param pszAliquota Código Situação Tributária.
     * @param pszQuantidadeVendida Valor do produto ou serviço.
     *
     *
     * @return Interpretar o cMensagem.
     * 1 - Sucesso
     */
    public int aCFConfCofinsQtde_NFCe
            (
                    String pszAliquota,
                    String pszQuantidadeVendida
            ) {

        log(1, "aCFConfCofinsQtde_NFCe" + "(" +
                pszAliquota + ", " +
                pszQuantidadeVendida + ")");

        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.GerarXmlAuxiliar();

            String[] param = {pszAliquota, pszQuantidadeVendida};

            int ret = nf.fnConfigCofinsQtde(param);
            // Set on any normal return, as in the other COFINS configurators.
            Utils.bConfiguradoImpostoMetodoEspecificoCOFINS = true;

            log(16, "aCFConfCofinQtde_NFCe" + "(" + ret + ")");

            return ret;
        } catch (TelleviaException ex) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFConfCofinQtde_NFCe" + "(" + ex.getMessage() + ")");
                throw ex;
            } else {
                log(16, "aCFConfCofinQtde_NFCe" + "(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }

    }

    /**
     * Configurador do valor do COFINS.
     *
     *
     * @param pszAliquota Código Situação Tributária.
     *
     *
     * @return Interpretar o cMensagem.
     * 1 - Sucesso
     */
    public int aCFConfCofinsNT_NFCe
            (
                    String pszAliquota
            ) {

        log(1, "aCFConfCofinsNT_NFCe" + "(" +
                pszAliquota + ")");

        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.GerarXmlAuxiliar();

            String[] param = {pszAliquota};

            int ret = nf.fnConfigCofinsNT(param);
            // Set on any normal return, as in the other COFINS configurators.
            Utils.bConfiguradoImpostoMetodoEspecificoCOFINS = true;

            log(16, "aCFConfCofinsNT_NFCe" + "(" + ret + ")");

            return ret;
        } catch (TelleviaException ex) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFConfCofinsNT_NFCe" + "(" + ex.getMessage() + ")");
                throw ex;
            } else {
                log(16, "aCFConfCofinsNT_NFCe" + "(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }

    }

    /**
     * Configurador do valor do COFINS
     *
     *
     * @param pszAliquota Código Situação Tributária.
     * @param pszValor Porcentagem da COFINS
     * @param pszValorBase Valor do produto x quantidade.
     *
     *
     * @return Interpretar o cMensagem.
     * 1 - Sucesso
     */
    public int aCFConfCofinsOutr_NFCe
            (
                    String pszAliquota,
                    String pszValor,
                    String pszValorBase
            ) {

        log(1, "aCFConfCofinsOutr_NFCe" + "(" +
                pszAliquota + ", " +
                pszValor + ", " +
                pszValorBase + ")");

        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.GerarXmlAuxiliar();

            String[] param = {pszAliquota, pszValor, pszValorBase};

            int ret = nf.fnConfigCofinsOutr(param);
            // Set on any normal return, as in the other COFINS configurators.
            Utils.bConfiguradoImpostoMetodoEspecificoCOFINS = true;

            log(16, "aCFConfCofinsOutr_NFCe" + "(" + ret + ")");

            return ret;
        } catch (TelleviaException ex) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFConfCofinsOutr_NFCe" + "(" + ex.getMessage() + ")");
                throw ex;
            } else {
                log(16, "aCFConfCofinsOutr_NFCe" + "(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }

    }

    /**
     * Configurador do valor da Cofins.
     *
     * @param pszAliquota Código Situação Tributária.
     *
     * @return Interpretar o cMensagem.
     * 1 - Sucesso
     */
    public int aCFConfCofinsSn_SAT
            (
                    String pszAliquota
            ) {

        log(1, "aCFConfCofinsSn_SAT" + "(" +
                pszAliquota + ")");

        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            String[] param = {pszAliquota};

            int ret = nf.fnConfigCofinssn(param);

            log(16, "aCFConfCofinsSn_SAT" + "(" + ret + ")");

            return ret;
        } catch (TelleviaException ex) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFConfCofinsSn_SAT" + "(" + ex.getMessage() + ")");
                throw ex;
            } else {
                log(16, "aCFConfCofinsSn_SAT" + "(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }

    }

    /**
     * Configura os impostos de acordo com a lei da transparencia.
     *
     * @return Interpretar o cMensagem.
     * 1 – sucesso.
     */
    public int aCFConfLeiImposto_NFCe
            (
                    String pszIndice,
                    String pszSkuChave,
                    String pszValorUnitario,
                    String pszQuantidade,
                    String pszAcrescimoOuDesconto,
                    String pszTipoDescontoAcrescimo,
                    String pszValorDescontoAcrescimo

            ) {

        log(1, "aCFConfLeiImposto_NFCe" + "(" +
                pszIndice + ", " +
                pszSkuChave + ", " +
                pszValorUnitario + ", " +
                pszQuantidade + ", " +
                pszAcrescimoOuDesconto + ", " +
                pszTipoDescontoAcrescimo + ", " +
                pszValorDescontoAcrescimo + ")");


        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.GerarXmlAuxiliar();

            // Passed by position in declaration order. Reordering the parameters changes which
            // value fnConfLeiImposto receives in each slot.
            String[] param = {pszIndice, pszSkuChave, pszValorUnitario, pszQuantidade,
                    pszAcrescimoOuDesconto, pszTipoDescontoAcrescimo, pszValorDescontoAcrescimo};

            int ret = nf.fnConfLeiImposto(param);

            log(16, "aCFConfLeiImposto_NFCe" + "(" + ret + ")");

            return ret;
        } catch (TelleviaException ex) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFConfLeiImposto_NFCe" + "(" + ex.getMessage() + ")");
                throw ex;
            } else {
                log(16, "aCFConfLeiImposto_NFCe" + "(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
    }

    /**
     * Guarda o valor de impostos de acordo com a lei da transparencia.
     *
     * @param pszValorImpostoMemoria Valor do imposto em memoria.
     *
     * @return  1 - sucesso.
     * @throws TelleviaException da lib tellevia.
     */
    public int aCFValorLeiImposto_NFCe
            (
                    String pszValorImpostoMemoria
            ) throws TelleviaException {

        log(1, "aCFValorLeiImposto_NFCe" + "(" +
                pszValorImpostoMemoria + ")");


        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.GerarXmlAuxiliar();

            // Stored in a static field of Utils, so the value is shared by every TelleviaMobile
            // instance and replaced by the next call. It is stored only if construction and
            // GerarXmlAuxiliar succeed, and its content is not checked.
            Utils.pszValorImpostoMemoria = pszValorImpostoMemoria;


        } catch (TelleviaException ex) {

            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFValorLeiImposto_NFCe" + "(" + ex.getMessage() + ")");
                throw ex;
            } else {
                log(16, "aCFValorLeiImposto_NFCe" + "(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }

        log(16, "aCFValorLeiImposto_NFCe" + "(" + 1 + ")");

        // The non-exception path always reports 1, since nothing after the assignment can fail.
        return 1;//sucesso
    }

    /**
     * Configurador de abastecimento de combustível.
     *
     * @param pszCodigo Código interno do combustível.
     * @param pszDescricao  Descrição do combustível.
     * @param pszUnidade  Unidade de medida.
     * @param pszValorUnitario  Valor do produto.
     * @param pszValorAcrescimoDesconto  Valor do desconto em item (opcional).
     * @param pszTipoAcrescimoDesconto  A para acréscimo ou D para desconto (opcional).
     * @param pszCSOSN Código CSOSN.
     * @param pszEncerrante  Código do encerrante da bomba.
     * @param pszIdBico  ID do bico.
     * @param pszIdBomba  ID da Bomba.
     * @param pszIdTanque  ID do tanque.
     * @param pszBaseICMS  Base do ICMS.
     * @param pszAliquotaICMS  Alíquota do ICMS.
     * @param pszValorImposto  Valor do Imposto.
     *
     * @return  Código 1 para sucesso.
     * @throws TelleviaException mensagem de erro da lib tellevia.
     */
    public int aCFConfCombustivel_NFCe
            (
                    String pszCodigo,
                    String pszDescricao,
                    String pszUnidade,
                    String pszValorUnitario,
                    String pszValorAcrescimoDesconto,
                    String pszTipoAcrescimoDesconto,
                    String pszCSOSN,
                    String pszEncerrante,
                    String pszIdBico,
                    String pszIdBomba,
                    String pszIdTanque,
                    String pszBaseICMS,
                    String pszAliquotaICMS,
                    String pszValorImposto

            ) throws TelleviaException {

        log(1, "aCFConfCombustivel_NFCe" + "(" +
                pszCodigo + ", " +
                pszDescricao + ", " +
                pszUnidade + ", " +
                pszValorUnitario + ", " +
                pszValorAcrescimoDesconto + ", " +
                pszTipoAcrescimoDesconto + ", " +
                pszCSOSN + ", " +
                pszEncerrante + ", " +
                pszIdBico + ", " +
                pszIdBomba + ", " +
                pszIdTanque + ", " +
                pszBaseICMS + ", " +
                pszAliquotaICMS + ", " +
                pszValorImposto + ")");


        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.GerarXmlAuxiliar();

            // All fourteen values are passed by position in declaration order. The optional
            // adjustment fields stay in their slots even when empty.
            String[] param = {pszCodigo, pszDescricao, pszUnidade, pszValorUnitario, pszValorAcrescimoDesconto,
                    pszTipoAcrescimoDesconto, pszCSOSN, pszEncerrante, pszIdBico, pszIdBomba,
                    pszIdTanque, pszBaseICMS, pszAliquotaICMS, pszValorImposto};

            int ret = nf.fnConfCombustivel(param);

            log(16, "aCFConfCombustivel_NFCe" + "(" + ret + ")");

            return ret;
        } catch (TelleviaException ex) {

            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFConfCombustivel_NFCe" + "(" + ex.getMessage() + ")");
                throw ex;
            } else {
                log(16, "aCFConfCombustivel_NFCe" + "(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
    }

    /**
     * Processa informacoes referentes a uma venda de um item em um cupom fiscal.
     *
     * @param pszCodProd Código do produto ou serviço.
     * @param pszAliquota Código ou alíquota do produto ou serviço.
     * @param pszQuantidade Quantidade vendida.
     * @param pszUnidade Abreviatura da unidade de medida.
     * @param pszDescricaoProd Descrição do produto.
     * @param pszValorUnitario Valor unitário do produto.
     * @param pszTipoDescAcre Desconto ou acréscimo.
     * @param pszValorDescAcre Valor de desconto ou acréscimo em item (opcional).
     *
     * @return 1 - sucesso.
     * @throws TelleviaException mensagem da lib tellevia em caso de errro.
     */
    public int aCFVender_NFCe
            (
                    String pszCodProd,
                    String pszAliquota,
                    String pszQuantidade,
                    String pszUnidade,
                    String pszDescricaoProd,
                    String pszValorUnitario,
                    String pszTipoDescAcre,
                    String pszValorDescAcre

            ) throws TelleviaException {

        log(1, "aCFVender_NFCe" + "(" +
                pszCodProd + ", " +
                pszAliquota + ", " +
                pszQuantidade + ", " +
                pszUnidade + ", " +
                pszDescricaoProd + ", " +
                pszValorUnitario + ", " +
                pszTipoDescAcre + ", " +
                pszValorDescAcre + ")");


        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.GerarXmlAuxiliar();

            // This overload has no barcode, CFOP or identifier parameter. The persistence routine
            // it shares with aCFVenderCompleto_NFCe receives empty strings in three of its eleven
            // slots.
            int ret = nf.fnVenderCompletoNFCePersistencia(pszCodProd, pszAliquota, pszQuantidade, pszUnidade,
                    pszDescricaoProd, pszValorUnitario, "", "", pszTipoDescAcre, pszValorDescAcre, "");

            log(16, "aCFVender_NFCe" + "(" + ret + ")");

            return ret;
        } catch (TelleviaException ex) {

            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFVender_NFCe" + "(" + ex.getMessage() + ")");
                throw ex;
            } else {
                log(16, "aCFVender_NFCe" + "(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
    }

    /**
     * Processar informacoes referentes a uma venda de um item em um cupom fiscal.
     *
     * @return 1 - sucesso
     * @throws TelleviaException mensagem da lib tellevia em caso de erro.
     */
    public int aCFVenderCompleto_NFCe
            (
                    String pszCodProd,
                    String pszAliquota,
                    String pszQuantidade,
                    String pszUnidade,
                    String pszCodBarras,
                    String pszCFOP,
                    String pszDescricaoProd,
                    String pszValorUnitario,
                    String pszIdentificador,
                    String pszStrAcrescimoDesconto,
                    String pszTipoDescontoAcrescimo

            ) throws TelleviaException {

        log(1, "aCFVenderCompleto_NFCe" + "(" +
                pszCodProd + ", " +
                pszAliquota + ", " +
                pszQuantidade + ", " +
                pszUnidade + ", " +
                pszCodBarras + ", " +
                pszCFOP + ", " +
                pszDescricaoProd + ", " +
                pszValorUnitario + ", " +
                pszIdentificador + ", " +
                pszStrAcrescimoDesconto + ", " +
                pszTipoDescontoAcrescimo + ")");


        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.GerarXmlAuxiliar();

            // Arguments go over one to one in this method's parameter order.
            int ret = nf.fnVenderCompletoNFCePersistencia(pszCodProd, pszAliquota, pszQuantidade, pszUnidade,
                    pszCodBarras, pszCFOP, pszDescricaoProd, pszValorUnitario, pszIdentificador,
                    pszStrAcrescimoDesconto, pszTipoDescontoAcrescimo);

            log(16, "aCFVenderCompleto_NFCe" + "(" + ret + ")");

            return ret;
        } catch (TelleviaException ex) {

            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFVenderCompleto_NFCe" + "(" + ex.getMessage() + ")");
                throw ex;
            } else {
                log(16, "aCFVenderCompleto_NFCe" + "(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
    }

    /**
     * Processar informacoes referentes a uma venda de um item em um cupom fiscal. Dados preenchidos por meio de um XML.
     *
     * @param pszStringNfeXml Xml com dados para preenchimento da nota.
     *
     * @return 1 - sucesso
     * @throws TelleviaException mensagem da lib tellevia em caso de erro.
     */
    public int aCFVenderXml_NFCe
            (
                    String pszStringNfeXml

            ) throws TelleviaException {

        // The whole XML is written to the log as received before any escaping.
        log(1, "aCFVenderXml_NFCe" + "(" +
                pszStringNfeXml + ")");


        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.GerarXmlAuxiliar();

            // Every ampersand is escaped, including one that already starts an entity: "A&amp;B"
            // becomes "A&amp;amp;B", so callers must pass raw ampersands. A null XML throws
            // NullPointerException here, which the catch below does not handle.
            if (pszStringNfeXml.contains("&")) {
                pszStringNfeXml = pszStringNfeXml.replace("&", "&amp;");
            }

            int ret = nf.fnLerXmlVenda(pszStringNfeXml);


            log(16, "aCFVenderXml_NFCe"+ "(" + ret + ")");

            return ret;
        } catch (TelleviaException ex) {

            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFVenderXml_NFCe" + "(" + ex.getMessage() + ")");
                throw ex;
            } else {
                log(16, "aCFVenderXml_NFCe" + "(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
    }

    /**
     * Cancelar produtos lançados em um cupom fiscal.
     *
     * @param pszNumeroItem Número do item a ser cancelado.
     *
     * @return 1 - sucesso
     * @throws TelleviaException mensagem da lib tellevia em caso de erro.
     */
    public int aCFCancelarItem_NFCe
            (
                    String pszNumeroItem

            ) throws TelleviaException {

        log(1, "aCFCancelarItem_NFCe" + "(" +
                pszNumeroItem + ")");


        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.GerarXmlAuxiliar();

            int ret = nf.fnCancelarItemNFCePersistencia(pszNumeroItem);

            log(16, "aCFCancelarItem" + "(" + ret + ", " + "Item cancelado: " + pszNumeroItem + ")");

            return ret;
        } catch (TelleviaException ex) {

            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFCancelarItem" + "(" + ex.getMessage() + ")");
                throw ex;
            } else {
                log(16, "aCFCancelarItem" + "(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
    }

    /**
     * Cancelar parcialmente produtos lançados em um cupom fiscal.
     *
     * @return 1 - sucesso
     */
    public int aCFCancelarItemParcial_NFCe
            (
                    String pszSequenciaQuantidadeCancelada,
                    String pszNumeroItem

            ) {

        log(1, "aCFCancelarItemParcial_NFCe" + "(" +
                pszSequenciaQuantidadeCancelada + ", " +
                pszNumeroItem + ")");


        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.GerarXmlAuxiliar();

            // The quantity goes first and the item number second, matching this method's parameter
            // order.
            int ret = nf.fnCancelarItemParcialNFCePersistencia(pszSequenciaQuantidadeCancelada, pszNumeroItem);

            log(16, "aCFCancelarItemParcial_NFCe" + "(" + ret + ", " + "Item cancelado parcialmente: " + pszSequenciaQuantidadeCancelada + ")");

            return ret;
        } catch (TelleviaException ex) {

            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFCancelarItemParcial_NFCe" + "( " + ex.getMessage() + ")");
                throw ex;
            } else {
                log(16, "aCFCancelarItemParcial_NFCe" + "(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
    }

    /**
     * Cancelar o desconto do item informado.
     *
     * @param pszNumeroItem Número do item.
     *
     * @return 1 - sucesso
     * @throws TelleviaException mensagem da lib tellevia em caso de erro.
     */
    public int aCFCancelarDescontoItem_NFCe
            (
                    String pszNumeroItem

            ) throws TelleviaException {

        log(1, "aCFCancelarDescontoItem_NFCe" + "(" +
                pszNumeroItem + ")");


        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.GerarXmlAuxiliar();

            // The literal selects which adjustment on the item is cancelled.
            // aCFCancelarAcrescimo_NFCe passes "ACRESCIMO" to the same routine.
            int ret = nf.fnCancelarDescAcresItemPersistencia(pszNumeroItem,"DESCONTO");

            log(16, "aCFCancelarDescontoItem_NFCe" + "(" + ret + ", Desconto cancelado no item " + pszNumeroItem + ")");

            return ret;
        } catch (TelleviaException ex) {

            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFCancelarDescontoItem_NFCe" + "(" + ex.getMessage() + ")");
                throw ex;
            } else {
                log(16, "aCFCancelarDescontoItem_NFCe" + "(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
    }

    /**
     * Cancelar o acréscimo do item informado.
     *
     * @param pszNumeroItem Número do item.
     *
     * @return 1 - sucesso
     * @throws TelleviaException mensagem da lib tellevia em caso de erro.
     */
    public int aCFCancelarAcrescimo_NFCe
            (
                    String pszNumeroItem

            ) throws TelleviaException {

        log(1, "aCFCancelarAcrescimo_NFCe" + "(" +
                pszNumeroItem + ")");

        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.GerarXmlAuxiliar();

            // The literal selects the acréscimo. The discount variant uses "DESCONTO" with the
            // same routine.
            int ret = nf.fnCancelarDescAcresItemPersistencia(pszNumeroItem,"ACRESCIMO");

            log(16, "aCFCancelarAcrescimo_NFCe" + "(" + ret + ", Acrescimo cancelado no item " + pszNumeroItem + ")");

            return ret;
        } catch (TelleviaException ex) {

            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFCancelarAcrescimo_NFCe" + "(" + ex.getMessage() + ")");
                throw ex;
            } else {
                log(16, "aCFCancelarAcrescimo_NFCe" + "(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
    }

    /**
     * Processar informacoes referentes a um desconto a um item em um cupom fiscal.
     * Um tipo contendo "A" é rejeitado.
     *
     * @param pszNumeroItem Número sequencial item na venda.
     * @param pszTipoDescontoAcrescimo Tipo do lançamento.
     * @param pszValorDescontoAcrescimo Valor de desconto em item.
     *
     * @return Interpretar o cMensagem.
     * 1 - sucesso.
     * @throws TelleviaException mensagem da lib tellevia em caso de erro.
     */
    public int aCFLancarDescontoItem_NFCe
            (
                    String pszNumeroItem,
                    String pszTipoDescontoAcrescimo,
                    String pszValorDescontoAcrescimo

            ) throws TelleviaException {

        log(1, "aCFLancarDescontoItem_NFCe" + "(" +
                pszNumeroItem + ", " +
                pszTipoDescontoAcrescimo + ", " +
                pszValorDescontoAcrescimo + ")");

        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.GerarXmlAuxiliar();

            // The check is case-sensitive and matches anywhere in the string: "A" and "DA" are
            // rejected, "a" is not. It runs after GerarXmlAuxiliar, so that call has already
            // happened when the type is rejected. The -99 goes through the catch below like any
            // other TelleviaException, so it is rethrown or returned according to TRATAEXCECAO. A
            // null type throws NullPointerException instead.
            if (pszTipoDescontoAcrescimo.contains("A")){
                throw new TelleviaException(-99,"Parametro invalido ou nulo");
            }

            int ret = nf.fnLancarDescAcresItemNFCePersistencia(pszNumeroItem, pszTipoDescontoAcrescimo, pszValorDescontoAcrescimo);

            log(16, "aCFLancarDescontoItem_NFCe" + "(" + ret + ", " + "Desconto no item: " + pszNumeroItem + ")");

            return ret;
        } catch (TelleviaException ex) {

            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFLancarDescontoItem_NFCe" + "(" + ex.getMessage() + ")");
                throw ex;
            } else {
                log(16, "aCFLancarDescontoItem_NFCe" + "(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
    }

    /**
     * Processar informacoes referentes a um acrescimo a um item em um cupom fiscal.
     * Um tipo contendo "D" é rejeitado.
     *
     * @param pszNumeroItem Número sequencial item na venda.
     * @param pszTipoDescontoAcrescimo Tipo do lançamento.
     * @param pszValorDescontoAcrescimo Valor de acréscimo em item.
     *
     * @return Interpretar o cMensagem.
     * 1 - sucesso.
     * @throws TelleviaException mensagem da lib tellevia em caso de erro.
     */
    public int aCFLancarAcrescimoItem_NFCe
            (
                    String pszNumeroItem,
                    String pszTipoDescontoAcrescimo,
                    String pszValorDescontoAcrescimo

            ) throws TelleviaException {

        log(1, "aCFLancarAcrescimoItem_NFCe" + "(" +
                pszNumeroItem + ", " +
                pszTipoDescontoAcrescimo + ", " +
                pszValorDescontoAcrescimo + ")");


        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            // Same rule with an uppercase "D" anywhere in the type: the call is rejected with -99
            // before nf is called. A null type throws NullPointerException.
            if (pszTipoDescontoAcrescimo.contains("D")){
                throw new TelleviaException(-99,"Parametro invalido ou nulo");
            }

            int ret = nf.fnLancarDescAcresItemNFCePersistencia(pszNumeroItem, pszTipoDescontoAcrescimo, pszValorDescontoAcrescimo);

            log(16, "aCFLancarAcrescimoItem_NFCe" + "(" + ret + ", " + "Acrescimo no item: " + pszNumeroItem + ")");

            return ret;
        } catch (TelleviaException ex) {

            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFLancarAcrescimoItem_NFCe" + "(" + ex.getMessage() + ")");
                throw ex;
            } else {
                log(16, "aCFLancarAcrescimoItem_NFCe" + "(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
    }

/**
 * Entry points that log the call at level 1 and the result at level 16.
 */
	public int aCFTotalizar_NFCe(final String nome, final String valor) throws TelleviaException
	{
		log(1, "aCFTotalizar_NFCe(" + nome + ", " + valor + ")");

		final int retorno;
		try
		{
			// Builds the NFC-e state on first use, so any method can be the first one called.
			if (!iniciadoNFCe)
			{
				construtorNFCe();
			}

			// Refreshes the auxiliary XML before each persisted step.
			nf.GerarXmlAuxiliar();

			final String[] param = new String[2];
			param[0] = nome;
			param[1] = valor;

			retorno = nf.fnTotalizarNFCePersistencia(param);
			log(16, "aCFTotalizar_NFCe(" + retorno + ")");
		}
		catch (final TelleviaException e)
		{
			// Any TRATAEXCECAO value other than exactly "FALSE" rethrows the exception. Only
			// "FALSE" turns it into its numeric code as the return value. The other methods use
			// the same rule.
			if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16, "aCFTotalizar_NFCe(" + e.getMessage() + ")");
				throw e;
			}
			log(16, "aCFTotalizar_NFCe(" + e.getCode() + ")");
			return e.getCode();
		}

		return retorno;
	}

	public int aCFIdentificarTransportadora_NFCe(final String cnpjTransp, final String razao, final String end,
																							 final String insmenTransp, final String munTransp, final String ufTransp) throws TelleviaException
	{
		log(1, "aCFIdentificarTransportadora_NFCe(" + cnpjTransp + ", " + razao + ", " + end
				+ ", " + insmenTransp + ", " + munTransp + ", " + ufTransp + ")");

		final int retorno;
		try
		{
			if (!iniciadoNFCe)
			{
				construtorNFCe();
			}

			nf.GerarXmlAuxiliar();

			final String[] param = new String[6];
			param[0] = cnpjTransp;
			param[1] = razao;
			param[2] = end;
			param[3] = insmenTransp;
			param[4] = munTransp;
			param[5] = ufTransp;

			retorno = nf.fnIdentificarTranspNFCePersistencia(param);

			log(16,
					"aCFIdentificarTransportadora_NFCe(" + retorno + ", " + "Transportadora identificada: " + razao + ")");
		}
		catch (final TelleviaException e)
		{
			if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16, "aCFIdentificarTransportadora_NFCe(" + e.getMessage() + ")");
				throw e;
			}
			log(16, "aCFIdentificarTransportadora_NFCe(" + e.getCode() + ")");
			return e.getCode();
		}

		return retorno;
	}

	public int aCFEfetuarPagamento_NFCe(final String tipo, final String valor) throws TelleviaException
	{
		log(1, "aCFEfetuarPagamento_NFCe(" + tipo + ", " + valor + ")");

		final int retorno;

		try
		{
			if (!iniciadoNFCe)
			{
				construtorNFCe();
			}

			nf.GerarXmlAuxiliar();

			final String[] param = new String[2];
			param[0] = tipo;
			param[1] = valor;

			retorno = nf.fnPagarNFCePersistencia(param);

			log(16, "aCFEfetuarPagamento_NFCe(" + retorno + ")");
		}
		catch (final TelleviaException e)
		{
			if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16, "aCFEfetuarPagamento_NFCe(" + e.getMessage() + ")");
				throw e;
			}
			log(16, "aCFEfetuarPagamento_NFCe(" + e.getCode() + ")");
			return e.getCode();
		}

		return retorno;
	}

	public int aCFEfetuarPagamentoCartao_NFCe(final String tipo, final String valor, final String bandeira,
																						final String autorizacao, final String parcelas, final String nsu,	final String cardBrand)
			throws TelleviaException
	{
		log(1, "aCFEfetuarPagamentoCartao_NFCe(" + tipo + ", " + valor + ", " + bandeira + ", "
				+ autorizacao + ", " + parcelas + ", " + nsu + ", " + cardBrand + ")");

		final int retorno;

		try
		{
			if (!iniciadoNFCe)
			{
				construtorNFCe();
			}

			nf.GerarXmlAuxiliar();

			final String[] param = new String[6];
			param[0] = tipo;
			param[1] = valor;
			param[2] = bandeira;
			param[3] = autorizacao;
			param[4] = parcelas;
			param[5] = nsu;

			retorno = nf.fnPagarCartaoNFCePersistencia(param);

			log(16, "aCFEfetuarPagamentoCartao_NFCe(" + retorno + ")");
		}
		catch (final TelleviaException e)
		{
			if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16, "aCFEfetuarPagamentoCartao_NFCe(" + e.getMessage() + ")");
				throw e;
			}
			log(16, "aCFEfetuarPagamentoCartao_NFCe(" + e.getCode() + ")");

			return e.getCode();
		}

		return retorno;
	}

	public int aCFEstornarPagamento_NFCe(final String cWS, final String tWS, final String pWS) throws TelleviaException
	{
		log(1, "aCFEstornarPagamento_NFCe(" + cWS + ", " + tWS + ", " + pWS + ")");

		final int retorno;
		try
		{
			if (!iniciadoNFCe)
			{
				construtorNFCe();
			}

			nf.GerarXmlAuxiliar();

			retorno = nf.fnEstornarPagamentoNFCePersistencia(cWS, tWS, pWS);

			log(16,
					"aCFEstornarPagamento_NFCe(" + retorno + ", " + "Estorno do pagamento: " + cWS + ")");
		}
		catch (final TelleviaException e)
		{
			if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16, "aCFEstornarPagamento_NFCe(" + e.getMessage() + ")");
				throw e;
			}
			log(16, "aCFEstornarPagamento_NFCe(" + e.getCode() + ")");
			return e.getCode();
		}

		return retorno;
	}

	/**
	 * Builds the NFC-e XML and sends it. With SAT enabled it returns the SAT result straight away,
	 * skipping the XML history, automatic numbering and DANFE printing below.
	 */
	private int fnGerarXML(final int metodoDanfe) throws TelleviaException
	{
		log(1, "fnGerarXML(" + metodoDanfe + ")");

		final int retorno;
		try
		{
			if (!iniciadoNFCe)
			{
				construtorNFCe();
			}

			final StringBuffer xmlDanfeRetorno = new StringBuffer();
			int intRetorno;

			// This is cleared before sending, so an online-contingency flag left over from an
			// earlier call cannot skip printing.
			contingenciaOnline = false;
			final String[] respostaWS = new String[1];
			String[] resposta;
			final String strXMLEnvio = nf.fnGerarXMLEnvio(metodoDanfe);

			if (Utils.pesquisarValor("CONFIGURACAO\\HabilitarSAT", 1).equals("1"))
			{
				log(16, "HabilitarSAT [ 1 ]");

				int retornoEnvioSAT = envioSATDadosXMLAuxiliar(strXMLEnvio, 1);

				// An out-of-paper SAT result becomes an exception, so it follows the TRATAEXCECAO
				// rule and is not returned as a plain code.
				if (retornoEnvioSAT == -51)
				{
					throw new TelleviaException(retornoEnvioSAT,	"Erro encontrado: Erro na impressao do CFe. Impressora sem papel");
				}

				return retornoEnvioSAT;
			}

			resposta = envioWSDadosXMLAuxiliar(strXMLEnvio, "", respostaWS, true, true);

			if (Utils.pesquisarValor("CONFIGURACAO\\HistoricoXML", 1).trim().equals("1"))
			{
				log(16, "HistoricoXML [ 1 ]");

				if (resposta != null)
				{
					final String strXMLBase64 = Utils.fnRetornarValorTagXML(resposta[0].trim(),
																																	"DocXMLBase64");
					// The history file is written only when the response carries a DocXMLBase64
					// value. It is named after the DocChaAcesso access key, for example
					// "<chave>.xml".
					if (!strXMLBase64.trim().isEmpty())
					{
						final byte[] base64DecodedBytes = Base64.decode(strXMLBase64);
						final String strXML = new String(base64DecodedBytes);
						final String chaveAcesso = Utils.fnRetornarValorTagXML(respostaWS[0].trim(),
																																	 "DocChaAcesso");

						log(16, "Resposta do webservice OK, gravando arquivo [ "
								+ chaveAcesso + ".xml ]");

						Utils.fnGravarLocalArquivo(strXML, chaveAcesso, ".xml", "",
								1);
					}
				}
			}

			if (Utils.pesquisarValor("CONFIGURACAO\\NumeracaoAutomatica", 1).equals("1"))
			{
				log(16, "Numeracao automatica [ 1 ]");

				final String nNF = Utils.pesquisarValor("IDE\\nNF", 1);

				// Advances the stored note number after sending, for example "41" becomes "42". A
				// non-numeric IDE\nNF throws NumberFormatException, which the catch below does not
				// handle.
				final int nNota = Integer.valueOf(nNF) + 1;

				nf.RegAlterarValor("IDE\\nNF", String.valueOf(nNota), 1);

				log(16, "Numero da nota [ " + nNota + " ]");
			}

			// The DANFE and QR code are printed only when neither contingency mode is active.
			// Otherwise -1 is passed on to the return handling.
			if (!contingenciaOffline && !contingenciaOnline)
			{
				intRetorno = GerarArquivoFormatadoNF_NFCe("EnvioWS.xml", resposta[0], 48,
						1, xmlDanfeRetorno, nomeImpressora_Nfce.toString(), "");
				nf.gerarQRCodeNFCe("EnvioWS.xml", strXMLEnvio, resposta[0],
						nomeImpressora_Nfce.toString());
			}
			else
			{
				intRetorno = -1;
			}

			// Both a printed note (1) and a contingency (-1) end up in fnTrataRetornoNFCe, so the
			// web service result in retWS[9] decides the final code.
			if (intRetorno == 1 || intRetorno == -1)
			{
				intRetorno = nf.fnTrataRetornoNFCe(Utils.retWS[9]);
			}
			retorno = intRetorno;
			log(16, "fnGerarXML(" + retorno + ")");
		}
		catch (final TelleviaException e)
		{
			if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16, "fnGerarXML(" + e.getMessage() + ")");
				throw e;
			}
			log(16, "fnGerarXML(" + e.getCode() + ")");
			return e.getCode();
		}

		return retorno;
	}

	private int wsEnviarCupomNFCe( String[] aszDocumentos, String pszEmpPK, String pszEmpCO, 
			String pszEmpCK, String pszDG, String pszVersao, int nQtdeDocumentos, 
			String[] aszDocumentosRetorno, int szEndPoint, boolean bImpressao, boolean bRetornoDaExcecao ) throws TelleviaWebServiceException
	{
		//A chave EmpCK nao e registrada no log
		log( 1, "wsEnviarCupomNFCe(" + Arrays.toString(aszDocumentos) + ", " + pszEmpPK + ", "+ 
						pszEmpCO + ", ****, " + pszVersao + ", " + pszDG + ", " + 
						nQtdeDocumentos + ", , " + szEndPoint + ", " + bImpressao + ", " + bRetornoDaExcecao + ")" );
		
		int nRetorno = -1;
	    String 		 strTemp = "";
	    String		 strArquivo = "";
	    String       strRetWS = "";
		
	    try 
	    {
	    	log( 1, "Iniciando conexao ao webservice" );

	    	if ( pszEmpPK == null || pszEmpPK.trim().equals("") )
	    	{
	    		throw new TelleviaException( -99, "O parametro de Chave da Empresa esta vazia ou invalida" );
	    	}
	    		
	    	if ( pszEmpCO == null || pszEmpCO.trim().equals("") )
	    	{
	    		throw new TelleviaException( -99, "O parametro de Identificacao de PDV esta vazio ou invalido" );
	    	}
	    		
	    	if ( pszVersao == null || pszVersao.trim().equals("") )
	    	{
	    		throw new TelleviaException( -99, "O parametro de Versao do GNE esta vazio ou invalido" );
	    	}
	    		
	    	// nQtdeDocumentos must not exceed the length of aszDocumentos. aszDocumentos[0] must
	    	// also be non-null, because it is hashed before the loop.
	    	if ( nQtdeDocumentos <= 0 )
	    	{
	    		throw new TelleviaException( -99, "O parametro de Quantidade de Documentos esta invalido" );
	    	}
	    	
	    	//Algoritimo de verificacao
	    	strTemp = nf.gerarMD5( pszEmpCK, aszDocumentos[0].replaceAll( "\r\n", "" ) );
	    	strArquivo = nf.gerarXmlInfo(getContext(), 5, 7, 1, 1);
	    		
	    	//Ambiente WebService
	    	String ENDPOINTS[] = {"",
	    						  "https://app.invoicy.com.br/arecepcao.aspx?wsdl",
	    						  "https://homolog.invoicy.com.br/arecepcao.aspx?wsdl",
	    						  "https://simula.invoicy.com.br/awsrecepcaonfce.aspx?wsdl"};
	    	
	    	//Formando a estrutura XML
				HttpTransportSE androidHTTPTransport;
		    	String value = nf.pesquisarValor("CONFIGURACAO\\EnderecoServidor",1);
		    	
		    	// A configured server address overrides the endpoint table. szEndPoint must then
		    	// still be 0 to 3, because the log line below reads the table anyway.
		    	if ( value.equals(""))
		    	{
			    	// Index 0 is an empty address. An index outside 0 to 3 throws here and is
			    	// reported as a communication error.
			    	androidHTTPTransport = new HttpTransportSE(ENDPOINTS[szEndPoint], getTimeout());
		    	}
		    	else
		    	{
	    			androidHTTPTransport = new HttpTransportSE(value, getTimeout());
		    	}
		    	
		    	log( 1, "Endpoint de envio [ " + ENDPOINTS[szEndPoint] + " ]" );
		    	
		    	SoapObject Request = new SoapObject("InvoiCy", "Execute");  
		    	SoapObject rootRequest = new SoapObject("InvoiCy", "InvoiCy");  
		    	
				SoapObject Informacoes = new SoapObject("InvoiCy", "Informacoes");	    		
				Informacoes.addProperty("Texto", strArquivo);
			    
				SoapObject Cabecalho = new SoapObject("InvoiCy", "Cabecalho");	    		
				Cabecalho.addProperty("EmpPK", pszEmpPK);
				// The header carries the hash from gerarMD5, not the raw key given in pszEmpCK.
				Cabecalho.addProperty("EmpCK", strTemp);
				Cabecalho.addProperty("EmpCO", pszEmpCO);
			    
				rootRequest.addProperty("Cabecalho", Cabecalho);
				rootRequest.addProperty("Informacoes", Informacoes);
				
				SoapObject Dados = new SoapObject("InvoiCy", "Dados"); 
				SoapObject DadosItem;
			    	
				///Montagem cabecalho para o Dados
				for(int i = 0; i < nQtdeDocumentos; i++)
				{
					DadosItem = new SoapObject("InvoiCy", "DadosItem"); 
			    		
					// Each document is rewritten in place: accents are removed and it is cut at
					// its first carriage return, so "A\r\nB" becomes "A". The EmpCK hash was built
					// earlier from the unmodified first document, with only CRLF pairs removed.
					aszDocumentos[i] = nf.retirarAcentuacao(aszDocumentos[i]);
			    		
					strTemp = aszDocumentos[i];
					int nPosicao = aszDocumentos[i].indexOf("\r");
			    	
					//Buscando o primeiro EOL
					if ( nPosicao == -1 )
						strTemp = aszDocumentos[i];
					else
						strTemp = aszDocumentos[i].substring(0, nPosicao);
			    	
					//Tratando o Documento
					aszDocumentos[i] = strTemp;
						
					DadosItem.addProperty("Documento", aszDocumentos[i]);
					DadosItem.addProperty("Parametros", pszDG);
			        	
					Dados.addProperty("DadosItem", DadosItem);
				}
			    	
				rootRequest.addProperty("Dados", Dados);
			    //Endpoint 3 usa o metodo Recepcaows
					if (szEndPoint != 3)
					{
						// Endpoint 3 expects the payload under Recepcaows; every other endpoint
						// uses Invoicyrecepcao.
						Request.addProperty("Invoicyrecepcao", rootRequest);
					}
					else
					{
						Request.addProperty("Recepcaows", rootRequest);
					}
			    	
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.setOutputSoapObject(Request);
				envelope.dotNet = true;

				log( 16, "Enviando XML ao webservice" );

				// While the HTTP call runs, an open Bluetooth link is closed and then reopened. A
				// failure to reopen is ignored. If the call throws, the link stays closed unless
				// the catch block below reconnects it.
				boolean conexaoAberta = false;
				if(comm.getPszTipoComunicacao().equals("BLUETOOTH")) {
					if(comm.isConnected()) {
						comm.fechar();
						conexaoAberta = true;
					}

					androidHTTPTransport.call("InvoiCy/Execute", envelope);

					if(conexaoAberta) {
						try {
							comm.iniciar();
						} catch (TelleviaException e) {}
					}
				} else
					androidHTTPTransport.call("InvoiCy/Execute", envelope);
				
				//Verificando o retorno do webservice
				Object response = envelope.getResponse();
			    	
				log( 16, "Envio realizado com sucesso");

				if ( response != null )
				{
					if ( ( response instanceof SoapObject ) )
					{
			    		SoapObject objResponse = (SoapObject)response;
			    		objResponse = (SoapObject) objResponse.getProperty("Mensagem");
			    		
			    		log( 16, "Retorno do webservice [ " + objResponse.toString() + " ]");
			    		
			    		objResponse = (SoapObject) objResponse.getProperty("MensagemItem");
			    		SoapPrimitive objCodigo = (SoapPrimitive) objResponse.getProperty("Codigo");
			    		
			    		// Slots 9 and 5 take the first two children of MensagemItem by position,
			    		// whatever the Codigo turns out to be.
			    		Utils.retWS[9] = objResponse.getProperty(0).toString();
			    		Utils.retWS[5] = objResponse.getProperty(1).toString();
			    		// On code 100, situations 105 and 501 abort. Any other situation is taken
			    		// as the server being back, so tpEmis 9 is reset to 1.
			    		if ( objCodigo.toString().equals( "100" ) )
			    		{
			    			String strMensagemItem =  objResponse.toString();
			    			
			    	    	String SitCodigo = Utils.fnRetornarValorTagXML( strMensagemItem, "SitCodigo");
			    	    	String SitDescricao = Utils.fnRetornarValorTagXML( strMensagemItem, "SitDescricao");
			    			
			    			//Situacoes 105 e 501 encerram o envio com erro
			    			if ( SitCodigo.equals("105") )
			    			{
		    					// Marking the first document as a Consulta makes the catch block
		    					// reconnect the device and skip fnVerificarExceptionWS, so the
		    					// rethrown exception keeps nRetorno at -1.
		    					aszDocumentos[0] = "<Consulta></Consulta>";
		    					throw new TelleviaException( -1,
		    												"Erro ao enviar:" +
		    												" Codigo " + SitCodigo +
		    												", " + SitDescricao );
			    			}
			    			
			    			else if ( SitCodigo.equals("501") )
			    			{
		    					aszDocumentos[0] = "<Consulta></Consulta>";
		    					throw new TelleviaException( -1,
		    												"Erro ao enviar:" +
		    												" Codigo " + SitCodigo +
		    												", " + SitDescricao );
			    			}
			    			else
			    			{
			    				//Verificar se estou em contingencia apos subida do servidor					
			    				String ide_tpEmis = Utils.pesquisarValor("IDE\\tpEmis",1);
			    				if ( ide_tpEmis.equals("9") )
			    				{
			    					nf.RegAlterarValor("IDE\\tpEmis", "1", 1);
			    				}

		    					nRetorno = -1;
			    			}
			    		}
			    		else if ( objCodigo.toString().equals( "109" ) )
			    		{
			    			// This flag is set on code 109, and this file never clears it. If
			    			// tpEmis is already 9 or an offline contingency send is underway,
			    			// tpEmis is only reset; otherwise contingency is started with the
			    			// first document.
			    			contingenciaOnline = true;
			            	String 	   strPesquisa = Utils.pesquisarValor("IDE\\tpEmis", 1);
			    			
			            	if ( ( strPesquisa.equals("9") == true ) || (nf.bEnvioContingenciaOffline == true ) )
			            	{
			    				if ( strPesquisa.equals("9") )
			    				{
			    					nf.RegAlterarValor("IDE\\tpEmis", "1", 1);
			    				}

			    				nRetorno = -1;
			            	}
			            	else
			            	{
			            		nRetorno = this.fnIniciarContingencia( 109, aszDocumentos[0] );
			            	}
			    		}
			    		else if ( objCodigo.toString().equals( "108" ) )
			    		{
			    			nRetorno = this.fnIniciarContingencia( 108, "" );
			    		}
			    		else if ( objCodigo.toString().equals( "0" ) )
			    		{
			    			nRetorno = -1;
			    		}
			    		else 
			    		{
			    			// A non-numeric Codigo throws here and goes to the catch block. When
			    			// bRetornoDaExcecao is false, the method goes on to read Documentos
			    			// and still returns 1.
			    			nRetorno = Integer.valueOf(objCodigo.toString()).intValue();
			    			
			    			SoapPrimitive objDescricao = (SoapPrimitive) objResponse.getProperty("Descricao");
			    			
			    			if ( bRetornoDaExcecao )
		    				{
			    				throw new TelleviaException( objDescricao.toString() );
		    				}
			    		}

		    			//Verificando se possui documentos para retornar
		    			if ( objResponse.getProperty("Documentos").toString().trim().isEmpty() )
	    				{
	    					// Salvando resposta no arquivo RetornoWS.xml
	    					Utils.apagarArquivo("RetornoWS.xml");
	    					
	    					// When no documents come back, the whole MensagemItem is saved
	    					// instead.
	    					strRetWS = objResponse.toString();
	    					Utils.gerarArquivo(strRetWS, "RetornoWS.xml");
	    					return 1;
	    				}

		    			//Copiando os documentos retornados
						SoapObject objDocs = (SoapObject) objResponse.getProperty("Documentos");
						// aszDocumentosRetorno needs at least as many slots as Documentos has
						// children. Only the first one is written to RetornoWS.xml.
						int nTotalDocs = objDocs.getPropertyCount();
						for(int i = 0; i < nTotalDocs; i++)
						{
							aszDocumentosRetorno[i] = ((SoapPrimitive) ((SoapObject) objDocs.getProperty(i)).getProperty("Documento")).toString();	
						}

						//Limpando atributo de tipo de envio
						setTipoEnvio(null);
						
						log( 16, "Gravando resposta do webservice");

						// Salvando resposta no arquivo RetornoWS.xml
						Utils.apagarArquivo("RetornoWS.xml");
						strRetWS = aszDocumentosRetorno[0];
						Utils.gerarArquivo(strRetWS.trim(), "RetornoWS.xml");

						log( 16, "Finalizando conexao com webservice");

						log( 16, "wsEnviarCupomNFCe(" + 1 + ")");
						return 1;
	    			}
					else
					{
						log( 16, "Erro ao obter resposta do webservice");
						// A response that is not a SoapObject has no Mensagem to read, so it is
						// reported as an error.
						throw new TelleviaException( -1, 
													"Erro ao obter a resposta do webservice [ " + response.toString() + " ]" );
					}
					
				}
				else
				{
					throw new TelleviaException( -1, "Erro ao pegar a resposta. Resposta NULA." );
				}
		}
		catch(Exception e)
		{
			// Verificador Erro de Excecao
	    	if(aszDocumentos[0].contains("<Consulta>") || aszDocumentos[0].contains("</Consulta>"))
	    	{
	    		if(!comm.isConnected())
	    			iniciarComunicacao();
	    	}
	    	else
	    		nRetorno = fnVerificarExceptionWS(e, bRetornoDaExcecao);
	    	
	    	log( 16, "wsEnviarCupomNFCe(" + nRetorno + ")");
	    	throw new TelleviaException( nRetorno, "Erro de comunicacao com o webservice: " + e.getMessage() );
		}
	}
	
	 private int wsVerificaStatusNFCe( String[] aszDocumentos, String pszEmpPK, String pszEmpCO, 
										String pszEmpCK, String pszDG, String pszVersao, int nQtdeDocumentos, 
										String[] aszDocumentosRetorno, int szEndPoint, boolean bImpressao, boolean bRetornoDaExcecao ) throws TelleviaWebServiceException
	{
		SoapSerializationEnvelope envelope;
		
		try
		{
			log( 1, "Verificacao de Status Web Service" );

			// The hash is computed before the parameters are checked, so an empty first document
			// or a null array fails here, before validation.
			String strTemp = nf.gerarMD5( pszEmpCK, aszDocumentos[0].replaceAll( "\r\n", "" ));
			String strArquivo = nf.gerarXmlInfo( getContext(), 5, 7, 1, 1);

			// verificando se os dados existe
			if ( pszEmpPK == null || pszEmpPK.trim().equals("") )
			{
				throw new TelleviaWebServiceException( "O parametro de Chave da Empresa esta vazia ou invalida." );
			}
			else if ( pszEmpCO == null || pszEmpCO.trim().equals("") )
			{
				throw new TelleviaWebServiceException( "O parametro de Identificacao de PDV esta vazio ou invalido." );
			}
			else if ( pszVersao == null || pszVersao.trim().equals("") )
			{
				throw new TelleviaWebServiceException( "O parametro de Versao do GNE esta vazio ou invalido." );
			}
			else if ( nQtdeDocumentos <= 0 )
			{
				throw new TelleviaWebServiceException( "O parametro de Quantidade de Documentos esta invalido." );
			}

	    	//Ambiente WebService
	    	String ENDPOINTS[] = {"",
					  "https://app.invoicy.com.br/arecepcao.aspx?wsdl",
					  "https://homolog.invoicy.com.br/arecepcao.aspx?wsdl",
					  "https://simula.invoicy.com.br/awsrecepcaonfce.aspx?wsdl"};

			//Formando a estrutura XML
			HttpTransportSE androidHTTPTransport;
			String value = Utils.pesquisarValor("CONFIGURACAO\\EnderecoServidor",1);
	    	
	    	if ( value.equals(""))
	    	{
		    	androidHTTPTransport = new HttpTransportSE(ENDPOINTS[szEndPoint], getTimeout());
	    	}
	    	else
	    	{
    			androidHTTPTransport = new HttpTransportSE(value, getTimeout());
	    	}
	    	
	    	SoapObject Request = new SoapObject("InvoiCy", "Execute");
			SoapObject rootRequest = new SoapObject("InvoiCy", "InvoiCy");
	    	SoapObject Dados;
	    	
	    	SoapObject Informacoes = new SoapObject("InvoiCy", "Informacoes");
			Informacoes.addProperty("Texto", strArquivo);
			
			SoapObject Cabecalho = new SoapObject("InvoiCy", "Cabecalho");
			Cabecalho.addProperty("EmpPK", pszEmpPK);
			Cabecalho.addProperty("EmpCK", strTemp);
			Cabecalho.addProperty("EmpCO", pszEmpCO);
			
			rootRequest.addProperty("Cabecalho", Cabecalho);
			rootRequest.addProperty("Informacoes", Informacoes);
			
			Dados = new SoapObject("InvoiCy", "Dados");
			
	        SoapObject DadosItem;
	        
	        for(int i = 0; i < nQtdeDocumentos; i++){
	            DadosItem = new SoapObject("InvoiCy", "DadosItem");

	            aszDocumentos[i] = Utils.retirarAcentuacao(aszDocumentos[i]);
	            
	            String tempDocumento = aszDocumentos[i];
	    		int nPosicao = aszDocumentos[i].indexOf("\r");
	    	
	    		//Buscando o primeiro EOL
	    		if ( nPosicao == -1 )
	    			tempDocumento = aszDocumentos[i];
	    		else
	    			tempDocumento = aszDocumentos[i].substring( 0, nPosicao );
	    		
				//Tratando o Documento
				aszDocumentos[i] = tempDocumento;
				
				DadosItem.addProperty("Documento", aszDocumentos[i]);
				DadosItem.addProperty("Parametros", pszDG);
				
				Dados.addProperty("DadosItem", DadosItem);
	        }
	        
	        rootRequest.addProperty("Dados", Dados);
	        
	        //Endpoint 3 usa o metodo Recepcaows
	        if(szEndPoint != 3)
	        	Request.addProperty("Invoicyrecepcao", rootRequest);
	        else
	        	Request.addProperty("Recepcaows", rootRequest);
	        
	        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        envelope.setOutputSoapObject(Request);
	        envelope.dotNet = true;

			log( 1, "Inicia verificacao" );
			androidHTTPTransport.call("InvoiCy/Execute", envelope);
	        
	        Object response = envelope.getResponse();
	    	
	        if ( response != null )
			{
				// A response that is not a SoapObject is not inspected and ends in the success
				// return.
				if ( ( response instanceof SoapObject ) )
				{
					SoapObject envelopeObject = (SoapObject)response;
					SoapObject respostaEnvelope1 = (SoapObject) envelopeObject.getProperty("Mensagem");
					SoapObject respostaEnvelope2 = (SoapObject) respostaEnvelope1.getProperty("MensagemItem");
					SoapPrimitive codigoEnvelope = (SoapPrimitive) respostaEnvelope2.getProperty("Codigo");
					
					//Codigo 999 indica status verificado
					if ( ! codigoEnvelope.toString().equals( "999" ) )
			    	{
						if ( bRetornoDaExcecao )
						{
							SoapPrimitive descricao = (SoapPrimitive) respostaEnvelope2.getProperty("Descricao");
							throw new TelleviaException( descricao.toString() );
						}
						else
						{
							return Integer.parseInt( codigoEnvelope.toString() );
						}
			    	}
				}
			}
	        else
	        {
	        	throw new TelleviaWebServiceException( "Erro ao pegar a resposta. Resposta NULA." );
	        }
	        
		}
		catch(TelleviaWebServiceException Exception2)
		{
			// TRATAEXCECAO must be present in mpConstFramework. When it is "FALSE", the error is
			// returned as -1; otherwise the original message is replaced by "ERRO!".
			if(!mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log( 1, "Erro webservice" );
				throw new TelleviaException("ERRO!");
			}
			else
				return -1;
		}
		catch(Exception e2)
		{
			// Any exception whose text contains "500" counts as a reachable service and returns 0.
			if(e2.toString().contains("500"))
				return 0;
			
			int iRetornoExcecao = fnVerificarExceptionWS( e2, bRetornoDaExcecao );
			if(!mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
				return iRetornoExcecao;
			
			if(mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				return -1;
			}
		}
		
		log( 1, "Verificacao de Status feita com sucesso" );
		return 0;
	}

    private int fnVerificarExceptionWS(Exception e, boolean fnIsOnline){
        int retorno = 1;
        String stErro = "";
        log(1, "Verificando erro ao emitir a nota");
        stErro = e.toString();

        // Reconnects before the error is classified, so a later contingency send has a link.
        // Connection failures are swallowed so classification still runs.
        if(!comm.isConnected()){
            try {
                Thread.sleep(300);
                comm.iniciar();
            }
            catch (Exception ex){

            }
        }

        // Errors are classified by the text of e.toString(), so the order of these checks decides
        // the result.
        Pattern p = Pattern.compile("(.*?)Unable to resolve host(.*?)");
        if (p.matcher(stErro).find()) {
            if(fnIsOnline){
                contingenciaOffline = true;
                retorno = fnIniciarContingencia(-14,"");
            }
            else{
                // When the call was not online, an unresolved host is thrown as -14 and no
                // contingency is started.
                throw new TelleviaException(-14, stErro);
            }
        }
        else if(fnIsOnline && (stErro.equals("illegal property: Documentos"))){
            // This message means rejection only for online sends. For other sends it falls through
            // to the next checks.
            throw new TelleviaException(-1, "NFCe nao autorizada");
        }
        else if (stErro.equals("HTTP request failed, HTTP status: 500")) {
            // HTTP 500: mantem o retorno padrao
        }
        else if (e.toString().contains("Read timed out")) {
            if("CANC".equals(getTipoEnvio())) {
                log(16, "TIMEOUT do servidor, resposta nao encontrada");
                // The file name is used exactly as written, including its capitalization.
                String XMLCancelamento = Utils.fnLerLocalArquivo("XMl_Cancelamento.xml",Utils.pesquisarValor("CONFIGURACAO\\LocalArquivos", 1),1);

                String protocolo = Utils.fnRetornarValorTagXML(XMLCancelamento,"NtfNumero");
                String serie = Utils.fnRetornarValorTagXML(XMLCancelamento,"NtfSerie");
                String chaveAcesso = Utils.fnRetornarValorTagXML(XMLCancelamento,"ChaAcesso");
                String justificativa = Utils.fnRetornarValorTagXML(XMLCancelamento,"EvexJust");

                retorno = tCFCancelarOffLine_NFCe(protocolo,serie,chaveAcesso,justificativa);

                // A successful offline cancellation (1) is reported as -16, so the caller can tell
                // the cancel was not confirmed by the server.
                if(retorno == 1){
                    retorno = -16;
                }

                log(16, "Cancelamento gerado em contingencia offline");
            }
            else if("NFCE".equals(getTipoEnvio()) && !nf.bEnvioContingenciaOffline) {

                log(16, "TIMEOUT do servidor, resposta nao encontrada");
                contingenciaOnline = true;

                String numeroNota = Utils.pesquisarValor("IDE\\nNF", 1);
                String serie = Utils.pesquisarValor("IDE\\Serie", 1);
                String cnpjEmitente = Utils.pesquisarValor("EMIT\\CNPJ", 1);

                // The ficha records the number, series and CNPJ before nNF is advanced. It is
                // stored encrypted under "<ChaveAcesso>.ctgParam" so the note can be substituted
                // later.
                String ficha = "<SubstituirDocumento>" +
                        "<CNPJ_emit>" + cnpjEmitente + "</CNPJ_emit>" +
                        "<nNF>" + numeroNota + "</nNF>" +
                        "<serie>" + serie + "</serie>" +
                        "</SubstituirDocumento>";

                // The original number N is already in the ficha. The stored nNF becomes N+1 before
                // the contingency XML is built and N+2 after it, so nNF 100 becomes 101 and then
                // 102. A non-numeric nNF throws NumberFormatException, which is not a
                // TelleviaException.
                int numeroTemp = Integer.valueOf(numeroNota) + 1;
                Utils.RegAlterarValor("IDE\\nNF", numeroTemp+"", 1);
                String xmlContingencia = nf.fnIniciarContingencia(true);
                xmlContingencia = xmlContingencia.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "");
                xmlContingencia.substring(0, xmlContingencia.length() - 2);

                log(16, "Gerado arquivo de contingencia");

                // Salvando xml com substituicao no arquivo
                String chave = Utils.pesquisarValor("NFCE\\ChaveAcesso", 1);
                nf.fnCriptografarContOff(ficha,  chave + ".ctgParam", cnpjEmitente);

                log(16, "Gerado arquivo com parametros de substituicao de nota");


                Utils.RegAlterarValor("IDE\\nNF", (numeroTemp + 1) + "", 1);
                Utils.RegAlterarValor("IDE\\tpEmis", "1", 1);
                StringBuffer buffer = new StringBuffer();
                retorno = GerarArquivoFormatadoNF_NFCe("EnvioWS.xml",
                        "OFFLINE",
                        48,
                        1,
                        buffer,
                        nomeImpressora_Nfce.toString(),
                        "");

                // The flag is cleared before the throw, so it is set only while the offline file
                // is being generated.
                contingenciaOnline = false;
                retorno = Utils.pesquisarValor("CONFIGURACAO\\AvisoContingencia",1).equals("1")  && retorno == 1 ?5:retorno;
                // This branch never returns normally. Because of line 122, the code is 5 only when
                // AvisoContingencia is "1" and the offline generation returned 1. Otherwise it is
                // the generation result.
                throw new TelleviaException(retorno  , "Encerramento realizado em Contingencia Offline devido Timeout de conexao");
            }
            else{
                // A timeout with no note being sent, such as a status check, or while already in
                // offline contingency gives -16.
                retorno = -16;
            }
        } else if (stErro.contains("O Stream nao pode ser fechado corretamente")) {
            // A stream close failure always starts offline contingency and throws.
            contingenciaOffline = true;
            retorno = fnIniciarContingencia(-14, "");
            throw new TelleviaException(retorno, "Encerramento realizado em contingencia offline");
        } else if ((Pattern.compile("O parametro de (.*?) esta vazia ou (.*?)").matcher(e.toString()).find())) {
            // Empty-parameter errors return -99 directly and skip every contingency path.
            return -99;

        } else if(fnIsOnline){

            // This is reached only when the message lacks "Read timed out", because the earlier
            // branch takes that case first. Moving these checks changes which contingency path a
            // timeout follows.
            if ((Pattern.compile("(.*?)SocketTimeoutException(.*?)").matcher(e.toString()).find())){
                contingenciaOffline = true;
                retorno = fnIniciarContingencia(-14, "");
                throw new TelleviaException(retorno, "Encerramento realizado em contingencia offline");
            }
            else if ((Pattern.compile("(.*?)Network is unreachable(.*?)").matcher(e.toString()).find())){
                contingenciaOffline = true;
                retorno = fnIniciarContingencia(-14, "");
                throw new TelleviaException(retorno, "Encerramento realizado em contingencia offline");
            }

            // Any other online error ends in online contingency. The code is 3 when
            // AvisoContingencia is "1" and 1 otherwise, and it is always thrown.
            retorno = Utils.pesquisarValor("CONFIGURACAO\\AvisoContingencia",1).equals("1")  ?3:retorno;
            throw new TelleviaException(retorno, "Encerramento realizado em contingencia online");

        }
        else{
            // An offline error that matches none of the patterns returns -14 without starting
            // contingency.
            retorno = -14;
        }

        return retorno;
    }

    public int rStatusWS_NFCe() {

        int retorno = 1;

        log(1, "rStatusWS_NFCe()");

        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            // With HabilitarSAT set to "1", the SAT status is checked instead of the NFCe web
            // service.
            boolean nfceSat = Utils.pesquisarValor("CONFIGURACAO\\HabilitarSAT", 1).equals("1");
            if (nfceSat) {
                if (!iniciadoSAT) {
                    construtorSAT();
                }

                sat.abrirComunicacao(getContext());
                int codigo = sat.ConsultarStatusOperacional();

                log(16, "Status retornado pelo SAT [ " + codigo + " ]");

                // Any SAT status other than 10000 is thrown as the error code itself.
                if (codigo != 10000) {
                    throw new TelleviaException(codigo, "Erro de Comunicacao com o SAT");
                }

            } else {

                nf.GerarXmlAuxiliar();
                String[] xml_envio = {"<teste>testaComunicacao</teste>"};
                String[] xml_retorno = new String[2];

                memorizarInformacoesEnvioNfce();
                int ambiente = Integer.valueOf(Utils.pesquisarValor("CONFIGURACAO\\TipoAmbiente", 1));

                retorno = wsVerificaStatusNFCe(xml_envio, empPK_Nfce.toString(), empCO_Nfce.toString(), empCK_Nfce.toString(), "", "1.0", 1, xml_retorno, ambiente, false, false);

                // Vindo do WS!

                if(retorno == 606){
                    retorno = -8;
                }
                else if(retorno == 607){
                    retorno = -9;
                }
                else if(retorno == 203){
                    retorno = -2;
                }
            }

        } catch (TelleviaException dm) {
            // With TRATAEXCECAO "FALSE" the error code is returned. Any other value rethrows.
            if (mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "rStatusWS_NFCe(" + dm.getCode() + ")");
                return dm.getCode();
            } else {
                log(16, "rStatusWS_NFCe (" + dm.getMessage() + ")");
                throw dm;
            }
        }

        // Tratando codigo de retorno, padronizando para 1 em caso de sucesso
        retorno = retorno == 0?1:retorno;
        log(16, "rStatusWS_NFCe(" + retorno + ")");
        return retorno;
    }

    public int rValidadeCertificado_NFCe(char[] data, char[] dias) throws TelleviaException, UnsupportedEncodingException {

        int retorno = 1;

        log(1, "rValidadeCertificado_NFCe( , )");

        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            String[] xml_envio;
            String[] xml_retorno;
            String tipoAmbiente = nf.pesquisarValor("CONFIGURACAO\\TipoAmbiente", 1);
            String cnpjEmiente = nf.pesquisarValor("EMIT\\CNPJ", 1);

            xml_envio = new String[]{"<Consulta><ModeloDocumento>NFCe</ModeloDocumento><Versao>3.10</Versao><tpAmb>" + tipoAmbiente + "</tpAmb><CnpjEmissor>" + cnpjEmiente + "</CnpjEmissor><NumeroInicial>" + "0" + "</NumeroInicial><NumeroFinal>" + "0" + "</NumeroFinal><Serie></Serie><ChaveAcesso></ChaveAcesso><DataEmissaoInicial></DataEmissaoInicial><DataEmissaoFinal></DataEmissaoFinal><dhUF>" + nf.pesquisarValor("IDE\\cUF", 1) + "</dhUF></Consulta>"};

            xml_retorno = new String[2];

            retorno = wsEnviarCupomNFCe(xml_envio, empPK_Nfce.toString(), empCO_Nfce.toString(), empCK_Nfce.toString(), "", "1.0", 1, xml_retorno, Integer.parseInt(tipoAmbiente), true, true);

            // Any result other than 1 is turned into -1.
            if (retorno != 1) {
                throw new TelleviaException(-1, "Erro na consulta ao WebService");
            } else {
                String validadeCertificado = "";
                String diasCertificado = "";
                // The validity tags are read from RetornoWS.xml decoded as ISO-8859-1, not from
                // xml_retorno.
                byte S[] = Utils.lerArquivoBytes("RetornoWS.xml");
                String xmlRetorno = new String(S, "ISO-8859-1");

                validadeCertificado = Utils.fnRetornarValorTagXML(xmlRetorno, "CertDtaVencimento");
                diasCertificado = Utils.fnRetornarValorTagXML(xmlRetorno, "CertDiasValido");

                // An empty tag means the tag is missing, and it is reported as -1.
                if (validadeCertificado.isEmpty() || diasCertificado.isEmpty()) {
                    throw new TelleviaException(-1, "Erro no retorno do WebService: Tags CertDtaVencimento e/ou CertDiasValido nao encontrada");
                } else {

                    // The date is expected as AAAA-MM-DD and is written into data as DD-MM-AAAA.
                    // data needs at least 10 chars. Fewer than three parts or parts shorter than
                    // these widths throw index exceptions, which are not TelleviaException.
                    String dia = validadeCertificado.split("-")[2];
                    String mes = validadeCertificado.split("-")[1];
                    String ano = validadeCertificado.split("-")[0];

                    data[0] = dia.charAt(0);
                    data[1] = dia.charAt(1);
                    data[2] = '-';
                    data[3] = mes.charAt(0);
                    data[4] = mes.charAt(1);
                    data[5] = '-';
                    data[6] = ano.charAt(0);
                    data[7] = ano.charAt(1);
                    data[8] = ano.charAt(2);
                    data[9] = ano.charAt(3);

                    Utils.fnStringToChar(diasCertificado, dias);
                }
            }

        } catch (TelleviaException dm) {
            if (mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "rValidadeCertificado_NFCe(" + dm.getCode() + ")");
                return dm.getCode();
            } else {
                log(16, "rValidadeCertificado_NFCe(" + dm.getMessage() + ")");
                throw dm;
            }
        }

        // Tratando codigo de retorno, padronizando para 1 em caso de sucesso
        retorno = retorno == 0?1:retorno;
        log(16, "rValidadeCertificado_NFCe(" + retorno + ")");

        return retorno;
    }

    /**
     * This reloads the credentials, environment and printer from configuration on every call, so
     * edits made between calls take effect.
     */
    void memorizarInformacoesEnvioNfce() {
        char chrCK[] = new char[100];
        char chrPK[] = new char[100];
        char chrCO[] = new char[100];
        char chrImpressora[] = new char[100];
        char chrTipoAmbiente[] = new char[100];
        nf.retornarValorTag("CONFIGURACAO\\TipoAmbiente", chrTipoAmbiente, 1);
        nf.retornarValorTag("CONFIGURACAO\\EmpCK", chrCK, 1);
        nf.retornarValorTag("CONFIGURACAO\\EmpPK", chrPK, 1);
        nf.retornarValorTag("CONFIGURACAO\\EmpCO", chrCO, 1);
        nf.retornarValorTag("CONFIGURACAO\\Impressora", chrImpressora, 1);

        // String.trim removes every char up to U+0020, including the unused '\0' tail of each
        // 100-char buffer.
        empCK_Nfce = new StringBuilder(String.valueOf(chrCK).trim());
        empPK_Nfce = new StringBuilder(String.valueOf(chrPK).trim());
        empCO_Nfce = new StringBuilder(String.valueOf(chrCO).trim());
        tipoAmbiente_Nfce = new StringBuilder(String.valueOf(chrTipoAmbiente).trim());
        nomeImpressora_Nfce = new StringBuilder(String.valueOf(chrImpressora).trim());
    }

    /**
     * This sends one XML and returns aux2, the same array the web service filled. tratar also
     * fills the extended note info.
     */
    private String[] envioWSDadosXMLAuxiliar(String xmlEnvio,String aux1,String[] aux2,boolean tratar,boolean usaWs) throws TelleviaException{
        try{

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            String retornoEsperado[]  = new String[1];

            memorizarInformacoesEnvioNfce();
            int ambiente = Integer.valueOf(tipoAmbiente_Nfce.toString());

            retornoEsperado[0] = xmlEnvio;

            wsEnviarCupomNFCe(retornoEsperado,
                    empPK_Nfce.toString(),
                    empCO_Nfce.toString(),
                    empCK_Nfce.toString(),
                    aux1,
                    "1.0",
                    1,
                    aux2,
                    ambiente,
                    tratar,
                    usaWs);

            if(tratar){
                nf.fnPreencherInfoEstendida();
            }

            return aux2;
        }
        catch (TelleviaException exc){
            throw exc;
        }
    }

    /**
     * qtd sizes the response array and is passed on as the document count.
     */
    private String[] envioWSDadosXMLAuxiliar(String[] xmlEnvio, String aux1, int qtd,boolean tratar,boolean usaWs) throws TelleviaException{
        try{

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            String[] retornoEsperado;

            retornoEsperado = new String[qtd];

            memorizarInformacoesEnvioNfce();
            int ambiente = Integer.valueOf(tipoAmbiente_Nfce.toString());

            wsEnviarCupomNFCe(xmlEnvio, empPK_Nfce.toString(), empCO_Nfce.toString(), empCK_Nfce.toString(), aux1, "1.0", qtd, retornoEsperado, ambiente, tratar, usaWs);

            if(tratar) {
                nf.preencherInfoRetWS(retornoEsperado[0], ambiente, 1);
                // The authorization protocol is stored only when the response carried one.
                if (!nf.retWS[1].equals("")){
                    nf.RegAlterarValor("NFCE\\ProtocoloAutorizacao", nf.retWS[1], 1);
                }
            }

            return retornoEsperado;
        }
        catch (TelleviaException exc){
            throw exc;
        }
    }

    public int rAvisoErro_NFCe(char[] chrCodigo, char[] chrDescricao) throws TelleviaException {

        int retorno = 1;

        log(1, "rAvisoErro_NFCe( , )");

        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.GerarXmlAuxiliar();

            StringBuilder codigo = new StringBuilder();
            StringBuilder descricao = new StringBuilder();
            // codigo and descricao are filled by fnAvisoErro and then copied into the caller's
            // char arrays.
            retorno = nf.fnAvisoErro(codigo, descricao);

            Utils.fnStringToChar(String.valueOf(codigo), chrCodigo);
            Utils.fnStringToChar(String.valueOf(descricao), chrDescricao);
        } catch (TelleviaException dm) {
            if (mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "rAvisoErro_NFCe(" + dm.getCode() + ")");
                return dm.getCode();
            } else {
                log(16, "rAvisoErro_NFCe(" + dm.getMessage() + ")");
                throw dm;
            }
        }

        log(16, "rAvisoErro_NFCe(" + retorno + ", Codigo: " + Utils.fnCharToString(chrCodigo) + " | Descricao: " + Utils.fnCharToString(chrDescricao) + ")");

        return retorno;
    }

    public int eCompararDataHora_NFCe(char[] chrDataHoraDLL) throws TelleviaException {

        // This stays -1 when the response has no NTEmVigor, even though chrDataHoraDLL was already
        // filled.
        int retorno = -1;

        log(1, "eCompararDataHora_NFCe()");

        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.GerarXmlAuxiliar();

            String[] xmlEnvio;
            String[] xmlAux;
            String[] xmlAux2;
            xmlAux = new String[1];
            //gera o xml manualmente
            xmlEnvio = new String[1];
            xmlEnvio[0] = nf.fnGerarConsulta("","","","","",0);
            // The declaration is removed only when followed by exactly CRLF. With another line
            // ending it stays in the embedded XML.
            xmlEnvio[0] = xmlEnvio[0].replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n","");

            String aux1 = "<ParametrosConsulta><Situacao>S</Situacao><XMLCompleto>S</XMLCompleto><XMLLink>S</XMLLink><PDFBase64>N</PDFBase64><PDFLink>N</PDFLink><Eventos>S</Eventos></ParametrosConsulta>";

            xmlAux2 = envioWSDadosXMLAuxiliar(xmlEnvio[0], aux1, xmlAux, false,true);

            nf.retornaConfHora(xmlAux2[0],chrDataHoraDLL);

            String texto = Utils.fnRetornarValorTagXML(xmlAux2[0], "NTEmVigor");

            if(!texto.trim().isEmpty()){
                // The result becomes that of storing the NT version.
                retorno = RegAlterarValor_NFCe("CONFIGURACAO\\NT\\VersaoNT", texto);
            }

        } catch (TelleviaException dm) {
            // The code is returned for both "FALSE" and "TRUE". Only another TRATAEXCECAO value
            // rethrows.
            if (mpConstFramework.get("TRATAEXCECAO").equals("FALSE") || mpConstFramework.get("TRATAEXCECAO").equals("TRUE")){
                log(16, "eCompararDataHora_NFCe(" + dm.getCode() + ")");
                return dm.getCode();
            } else {
                log(16, "eCompararDataHora_NFCe(" + dm.getMessage() + ")");
                throw dm;
            }
        }


        log(16, "eCompararDataHora_NFCe(" + retorno + ", " + Utils.fnCharToString(chrDataHoraDLL) + ")");
        return retorno;
    }

    public int  rRetornarInformacao_NFCe(String pszTipoIntervalo,String pszValor_1,String pszValor_2,String pszValor_3,String pszValor_4,String campos,char chrInformacao[]) throws TelleviaException{

        int retorno = -1;

        log(1, "rRetornarInformacao_NFCe(" + pszTipoIntervalo + ", " + pszValor_1+", " + pszValor_2+", " + pszValor_3+", " + pszValor_4+", " + campos+", )");

        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            if( pszTipoIntervalo.equals("DATA") ||
                pszTipoIntervalo.equals("CHAVE") ||
                pszTipoIntervalo.equals("NUM") ) {

                nf.GerarXmlAuxiliar();

                String dadosColetados = "";

                // Its 100 slots cap how many documents one query can collect. The loop stops at
                // the first null slot.
                String[] xmlEnvio = new String[100];;
                String xmlAux = "";
                String[] xmlAux2;

                xmlAux = nf.fnGerarConsulta(pszTipoIntervalo, pszValor_1, pszValor_2, pszValor_3, pszValor_4, 1);
                xmlAux = xmlAux.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "");

                String aux1 = "<ParametrosConsulta><Situacao>S</Situacao><XMLCompleto>S</XMLCompleto><XMLLink>S</XMLLink><PDFBase64>N</PDFBase64><PDFLink>N</PDFLink><Eventos>S</Eventos></ParametrosConsulta>";

                xmlAux2 = envioWSDadosXMLAuxiliar(xmlAux, aux1, xmlEnvio, false, false);

                // A null first slot means the query returned no document.
                if (xmlAux2[0] == null) {
                    throw new TelleviaException(-1, "Erro ao pesquisar dados da(s) nota(s).");
                } else {
                    // This becomes 1 once at least one document was read.
                    retorno = -1;
                    for (String xml : xmlAux2) {
                        if (xml == null) {
                            break;
                        } else {
                            xml = xml.trim();
                            String[] campos_depois = null;
                            // Fields joined by '+' are extracted separately and concatenated with
                            // no separator, and each document ends with ';'. For example, "A+B"
                            // over two documents gives "a1b1;a2b2;".
                            if(campos.trim().contains("+")){
                                campos_depois = campos.split("\\+");
                            }
                            if(campos_depois != null){
                                for(String temp_campos:campos_depois){
                                    dadosColetados += nf.fnRetornarInformacao(xml,temp_campos);
                                }
                            }
                            else {
                                dadosColetados += nf.fnRetornarInformacao(xml, campos);
                            }
                            dadosColetados += ";";

                            retorno = 1;
                        }
                    }

                    Utils.fnStringToChar(dadosColetados,chrInformacao);
                }
            } else {
                // Only DATA, CHAVE and NUM are accepted. The comparison is case-sensitive.
                throw new TelleviaException(-99, "Deve ser informato um tipo de intervalo valido no parametro 'pszTipoIntervalo'.");
            }
        } catch (TelleviaException dm){
            if(mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "rRetornarInformacao_NFCe(" + dm.getCode() + ")");
                return dm.getCode();
            }
            else{
                log(16, "rRetornarInformacao_NFCe(" + dm.getMessage() + ")");
                throw dm;
            }
        }

        log(16, "rRetornarInformacao_NFCe(" + retorno + ", Retorno: " + Utils.fnCharToString(chrInformacao) + ")");
        return retorno;
    }

    public int rRecuperarXML_NFCe(String dtInicial,String dtFinal,String cod,String strArquivo) throws TelleviaException{

        int retorno = -1;

        log(1, "rRecuperarXML_NFCe(" + dtInicial + ", " + dtFinal+", " + cod+", " + strArquivo+")");

        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.GerarXmlAuxiliar();
            String xmlAux = "";

            // 50000 slots bound how many documents one date range can return.
            String[] xmlAux2 = new String[50000];
            String[] xmlEnvio;

            xmlAux = nf.fnGerarConsulta("DATA",dtInicial,dtFinal,"","",1);
            xmlAux = xmlAux.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "");

            String aux1 = "<ParametrosConsulta><Situacao>S</Situacao><XMLCompleto>S</XMLCompleto><XMLLink>N</XMLLink><PDFBase64>N</PDFBase64><PDFLink>N</PDFLink><Eventos>N</Eventos></ParametrosConsulta>";

            xmlEnvio = envioWSDadosXMLAuxiliar(xmlAux, aux1, xmlAux2, false,true);

            retorno = -1;

            for(String xml:xmlEnvio){
                if (xml == null) {
                    break;
                } else {

                    HashMap<String, String> tt = nf.xmlBase64ParaUTF(xml);

                    // Only documents whose COD equals cod are written, each as "<CHAVE>.xml". The
                    // code is 1 if any matched and -1 if none did.
                    if(tt.get("COD").equals(cod)){

                        // Only the exact value "INTERNO" selects internal storage.
                        boolean arquivoInterno = strArquivo.equals("INTERNO");

                        nf.gravarArquivoTXTXml(tt.get("XML"),tt.get("CHAVE") + ".xml",arquivoInterno);
                        retorno = 1;
                    }
                }
            }

        } catch (TelleviaException dm){
            if(mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "rRecuperarXML_NFCe(" + dm.getCode() + ")");
                return dm.getCode();
            }
            else{
                log(16, "rRecuperarXML_NFCe(" + dm.getMessage() + ")");
                throw dm;
            }
        }


        log(16, "rRecuperarXML_NFCe(" + retorno + ")");
        return retorno;
    }

/**
 * Entry points for NFCe operations. Each public method builds the NFCe state on first use, logs
 * the call at level 1 and the result at level 16, and on TelleviaException either rethrows or
 * returns the exception code, depending on TRATAEXCECAO.
 */
    /**
     * Regenerates the auxiliary XML and updates it with the buyer name and the additional-info
     * quantity. It sends only when pszEnviarNota is exactly "1"; any other value returns -1
     * without sending.
     */
    public int eAtualizarEnviarXML_NFCe_Tellevia(String pszNomeComprador, String pszQtdAdicionalInfo,
                                               String pszEnviarNota) throws TelleviaException {
        log(1, "eAtualizarEnviarXML_NFCe_Tellevia(" + pszNomeComprador + ", "
                + pszQtdAdicionalInfo + ", " + pszEnviarNota + ")");
        int retorno = 1;
        try {
            if (!iniciadoNFCe) {
                construtorNFCe();
            }
            nf.GerarXmlAuxiliar();
            final String xmlAEnviar = nf.atualizarXML(pszNomeComprador, pszQtdAdicionalInfo);
            final String[] response = new String[1];
            log(16, "XML atualizado para envio [ " + xmlAEnviar + " ]");
            if (pszEnviarNota.equals("1")) {
                // The XML declaration and CRLF pairs are stripped before sending; the send fills
                // response[0].
                envioWSDadosXMLAuxiliar(xmlAEnviar.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "")
                        .replace("\r\n", ""), "", response, true, true);
                if (response == null) {
                    retorno = -1;
                }
            } else {
                retorno = -1;
            }

            log(16, "eAtualizarEnviarXML_NFCe_Tellevia(" +
                    retorno + ")");

            return retorno;
        } catch (TelleviaException excecao) {
            // Any TRATAEXCECAO value other than "FALSE" rethrows; "FALSE" turns the exception into
            // its code as the return value. The map must hold this key, or the equals call fails
            // on null.
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "eAtualizarEnviarXML_NFCe_Tellevia(" +
                        excecao.getMessage() + ")");
                throw excecao;
            } else {
                log(16, "eAtualizarEnviarXML_NFCe_Tellevia(" +
                        excecao.getCode() + ")");
                return excecao.getCode();
            }
        }
    }

    /**
     * Queries notes by an interval of type DATA, CHAVE or NUM and extracts pszInfo from each one.
     * For "17" each note is written as its own .xml file. Otherwise every result goes into one
     * .txt file at pszPathArqResposta.
     */
    public int rRetornarInformacaoArq_NFCe(String pszTipoIntervalo, String pszValIni,
                                           String pszValFim, String pszQtdRegConsultar, String pszVersao,
                                           String pszInfo, String pszPathArqResposta) throws TelleviaException {
        log(1, "rRetornarInformacaoArq_NFCe(" + pszTipoIntervalo + ", " +
                pszValIni + ", " + pszValFim + ", " + pszQtdRegConsultar + ", " +
                pszVersao + ", " + pszInfo + ", " + pszPathArqResposta + ")");
        int iRetorno = -1;
        String[] response;
        try {
            if (!iniciadoNFCe) {
                construtorNFCe();
            }
            // The interval type is compared case-sensitively.
            if (!pszTipoIntervalo.equals("DATA") && !pszTipoIntervalo.equals("CHAVE") && !pszTipoIntervalo.equals("NUM")) {
                throw new TelleviaException(-99, "Deve ser informado um tipo" +
                        " de intervalo valido no parametro 'pszTipoIntervalo'.");
            }
            if (pszPathArqResposta.trim().isEmpty()) {
                throw new TelleviaException(-99,
                        "O campo 'pszPathArqResposta' deve ser preenchido");
            }

            nf.GerarXmlAuxiliar();

            String sXMLAEnviar = nf.fnGerarConsulta(pszTipoIntervalo, pszValIni, pszValFim, pszQtdRegConsultar, pszVersao, 1);
            // This removes the declaration only when CRLF follows it, unlike the plain send path.
            sXMLAEnviar = sXMLAEnviar.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "");
            // Fixed query options: situation, full XML, XML link and events are requested; base64
            // PDF and PDF link are not.
            String sXMLVerificac = "<ParametrosConsulta><Situacao>S</Situacao><XMLCompleto>S</XMLCompleto>"
                    + "<XMLLink>S</XMLLink><PDFBase64>N</PDFBase64><PDFLink>N</PDFLink><Eventos>S</Eventos>"
                    + "</ParametrosConsulta>";

            // Holds up to 100 returned links.
            String[] sRetornoArquivosLink = new String[100];
            StringBuilder sRetorno = new StringBuilder();
            response = envioWSDadosXMLAuxiliar(sXMLAEnviar, sXMLVerificac, sRetornoArquivosLink, false, true);
            // A null first entry means no note came back, which is reported as a communication
            // failure (-14).
            if (response[0] == null) {
                throw new TelleviaException(-14, "Erro de Comunicacao com o WebService");
            }

            String[] asFormatar = Utils.fnTratarStringCaminhoNomeArquivo(pszPathArqResposta);
            String sPathDestino = "";
            String sNomeArquivo = "";
            // If the path cannot be split, the file is written with an empty folder and an empty
            // name.
            if (asFormatar != null) {
                sPathDestino = asFormatar[0];
                sNomeArquivo = asFormatar[1];
            }
            final int iQuantidadeNotas = response.length;
            String[] sInfoConsulta = null;
            String sValInfo = null;
            // The response array can be longer than the number of notes, so the first null entry
            // ends the loop.
            for (int contador = 0; contador < iQuantidadeNotas; contador++) {
                sValInfo = response[contador];
                if (sValInfo == null) {
                    break;
                }
                // A "+" asks for several indexes per note. For "1+4", fields 1 and 4 are appended
                // back to back with no separator between them.
                if (pszInfo.trim().contains("+")) {
                    sInfoConsulta = pszInfo.split("\\+");
                } else {
                    sInfoConsulta = null;
                }
                if (sInfoConsulta != null) {
                    final int iQuantidadeCriterio = sInfoConsulta.length;
                    for (int contaCriterio = 0; contaCriterio < iQuantidadeCriterio; contaCriterio++) {
                        String criterio = sInfoConsulta[contaCriterio];
                        sRetorno.append(nf.fnRetornarInformacao(sValInfo.trim(), criterio));
                    }
                } else {
                    sRetorno.append(nf.fnRetornarInformacao(sValInfo.trim(), pszInfo));
                    // "17" is handled only as a single index; inside "17+..." it is treated as an
                    // ordinary criterion.
                    if (pszInfo.equals("17")) {
                        // The result is read as content|name. Field 0 becomes the file body and
                        // field 1 the file name, saved with .xml.
                        sNomeArquivo = sRetorno.toString().split(Utils.D_PIPE)[1];
                        iRetorno = Utils.fnGravarLocalArquivo(sRetorno.toString().split(Utils.D_PIPE)[0], sNomeArquivo, ".xml", sPathDestino, 1);
                        if (iRetorno != 1) {
                            throw new TelleviaException(iRetorno, "Erro ao tentar gerar arquivo XML ");
                        }
                    }
                }
                // The separator follows every note, including the last one, e.g. "a; b; ".
                sRetorno.append("; ");
            }

            // For "17" the files were already written inside the loop, so no .txt file is
            // produced.
            if (!pszInfo.equals("17")) {
                iRetorno = Utils.fnGravarLocalArquivo(sRetorno.toString(), sNomeArquivo, ".txt", sPathDestino, 1);
                if (iRetorno != 1) {
                    throw new TelleviaException(iRetorno, "Erro ao tentar gerar arquivo");
                }
            }

            log(16, "rRetornarInformacaoArq_NFCe(" +
                    iRetorno + ")");

            return iRetorno;

        } catch (TelleviaException excecao) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "rRetornarInformacaoArq_NFCe(" +
                        excecao.getMessage() + ")");
                throw excecao;
            } else {
                log(16, "rRetornarInformacaoArq_NFCe(" +
                        excecao.getCode() + ")");
                return excecao.getCode();
            }
        }
    }

    /**
     * Maps an error code to a contingency mode. -14, the communication failure code, goes offline;
     * 108 and 109 go online with the signed XML. Any other code returns -1 and no contingency
     * starts.
     */
    private int fnIniciarContingencia(int iRetorno, String sXmlAssinado)
            throws TelleviaException {
        switch (iRetorno) {
            case -14:
                iRetorno = fnTratarContingenciaOffline();
                break;
            case 108:
                iRetorno = fnTratarContingenciaOnline(108, sXmlAssinado);
                break;
            case 109:
                iRetorno = fnTratarContingenciaOnline(109, sXmlAssinado);
                break;
            default:
                iRetorno = -1;
                break;
        }
        return iRetorno;
    }

    /**
     * For CANC, writes the cancellation file offline. Otherwise it emits the note offline, prints
     * it and restores tpEmis to 1 afterwards, so the following note is not marked as contingency.
     */
    private int fnTratarContingenciaOffline() throws TelleviaException {
        int iRetorno;

        log(16, "Iniciando emissao em contingencia Offline");

        if (!iniciadoNFCe) {
            construtorNFCe();
        }

        final String[] response = new String[1];
        final StringBuffer payLoad = new StringBuffer();
        if ("CANC".equals(getTipoEnvio())) {
            nf.contingenciaCanc("XMl_Cancelamento.xml");
            iRetorno = GerarArquivoFormatadoCanc_NFCe("XMl_Cancelamento.xml",
                    response[0], nomeImpressora_Nfce.toString(), true);
        } else {
            //Tipo de Envio == NF
            final String resposta = nf.fnIniciarContingencia(true);
            // retWS[9] stays "109" while the note is generated and is replaced by "-14" only at
            // the end.
            NFCe.retWS[9] = "109";
            // With automatic numbering, nNF advances by one before generation, e.g. 41 becomes 42.
            if (NFCe.pesquisarValor("CONFIGURACAO\\NumeracaoAutomatica", 1).equals("1")) {
                log(16, "NumeracaoAutomatica [ 1 ]");
                int iNumero = Integer.valueOf(NFCe.pesquisarValor("IDE\\nNF", 1));
                iNumero++;
                NFCe.RegAlterarValor("IDE\\nNF", String.valueOf(iNumero), 1);
                log(16, "Numero da nota [ " + iNumero + " ]");
            }
            // ImpressaoCompleta "2" skips reconnecting the printer. A failed reconnect still
            // records the note as offline contingency and throws code 0.
            if (!NFCe.pesquisarValor("CONFIGURACAO\\ImpressaoCompleta", 1).equals("2")) {
                if (comm.getPszTipoComunicacao().equals("BLUETOOTH") && !comm.isConnected()) {
                    try {
                        iniciarComunicacao();
                    } catch (TelleviaException excecao) {
                        NFCe.retWS[9] = "-14";
                        NFCe.retWS[5] = "Nota emitida em contingencia OffLine";
                        throw new TelleviaException(0, "Falha na comunicacao com a impressora.");
                    }
                }
            }
            iRetorno = GerarArquivoFormatadoNF_NFCe("EnvioWS.xml",
                    "OFFLINE", 48,
                    1, payLoad, nomeImpressora_Nfce.toString(),
                    "");
            nf.gerarQRCodeNFCe("EnvioWS.xml", resposta, response[0], nomeImpressora_Nfce.toString());
            NFCe.RegAlterarValor("IDE\\tpEmis", "1", 1);
            NFCe.retWS[9] = "-14";
            NFCe.retWS[5] = "Nota emitida em contingencia OffLine";
            contingenciaOffline = false;
        }
        // With AvisoContingencia "1", success is reported as an exception: code 1 becomes 2 here,
        // while the online path uses 3.
        if (Utils.pesquisarValor("CONFIGURACAO\\AvisoContingencia", 1).equals("1")) {
            if (iRetorno == 1) {
                iRetorno = 2;
            }
            throw new TelleviaException(iRetorno, "Encerramento realizado em contingencia Offline");
        }
        return iRetorno;
    }

    /**
     * Advances nNF before choosing a path. With NaoReenvioCont "0" the note goes to online
     * contingency; otherwise it is discarded with "CI". The discard uses the number read after the
     * increment.
     */
    private int fnPrepararRotina108(final String[] sRetornoXML) throws TelleviaException {
        try {
            final String sNaoEnviarContingencia = NFCe.pesquisarValor("NFCE\\NaoReenvioCont", 1);
            final int iNumeroAtual = Integer.valueOf(NFCe.pesquisarValor("IDE\\nNF", 1));
            int iRetorno;
            if (NFCe.pesquisarValor("CONFIGURACAO\\NumeracaoAutomatica", 1).equals("1")) {
                NFCe.RegAlterarValor("IDE\\nNF", String.valueOf(iNumeroAtual + 1), 1);
            }
            if (sNaoEnviarContingencia.equals("0")) {
                iRetorno = fnIniciarContingencia(108, sRetornoXML[0]);
            } else {
                iRetorno = tDescartarNota_NFCe(NFCe.pesquisarValor("IDE\\nNF", 1),
                        NFCe.pesquisarValor("IDE\\Serie", 1), "CI");
            }
            return iRetorno;
        } catch (TelleviaException excecao) {
            throw excecao;
        }
    }

    /**
     * Online contingency. It reconnects the printer when needed, saves the send information, then
     * either cancels offline (CANC) or resends the note and prints it.
     */
    private int fnTratarContingenciaOnline(int iCodigoErro, String sXmlAssinado)
            throws TelleviaException {
        log(16, "Iniciando emissao em contingencia Online");
        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            int iRetorno = -1;
            int iNumeroNota = 0;
            final boolean BCOMPLETAIMPRESSA = Utils.pesquisarValor("CONFIGURACAO\\ImpressaoCompleta", 1).equals("2");
            if (!BCOMPLETAIMPRESSA) {
                if ((comm.getPszTipoComunicacao().equals("BLUETOOTH")) && !comm.isConnected()) {
                    try {
                        iRetorno = iniciarComunicacao();
                    } catch (TelleviaException excecao) {
                        Utils.retWS[9] = "-14";
                        Utils.retWS[5] = "Nota emitida em contingencia OffLine";
                        throw new TelleviaException(0, "Falha na comunicacao com a impressora.");
                    }
                }
            }
            memorizarInformacoesEnvioNfce();

            final String[] response = new String[1];
            final StringBuffer payLoad = new StringBuffer();
            final String sNumeroAtual = Utils.pesquisarValor("IDE\\nNF", 1);
            if ("CANC".equals(getTipoEnvio())) {
                iniciarContingenciaOnlineCanc(iCodigoErro, sXmlAssinado);
            } else {
                String sXmlContingencia;
                // Code 108 moves the note to the next number. When CancInutilizaAutomatico is not
                // "0", SubstituirDocumento names the number read before the increment, e.g. 41 is
                // replaced by note 42.
                if (iCodigoErro == 108) {
                    iNumeroNota = Integer.valueOf(sNumeroAtual);
                    iNumeroNota++;
                    Utils.RegAlterarValor("IDE\\nNF", "" + iNumeroNota, 1);
                    sXmlContingencia = nf.fnIniciarContingencia(false);
                    if (Utils.pesquisarValor("CONFIGURACAO\\CancInutilizaAutomatico", 1).equals("0")) {
                        envioWSDadosXMLAuxiliar(sXmlContingencia, "", response, true, true);
                    } else {
                        final String sXmlEnviar = "<SubstituirDocumento><nNF>" +
                                sNumeroAtual + "</nNF><serie>" +
                                Utils.pesquisarValor("IDE\\Serie", 1) + "</serie>" +
                                "</SubstituirDocumento>";
                        envioWSDadosXMLAuxiliar(sXmlContingencia, sXmlEnviar, response, true, true);
                    }
                } else {
                    //Tratar erro na rotina 109 de nfcee
                    sXmlContingencia = nf.fnIniciarContingencia(false);
                    envioWSDadosXMLAuxiliar(sXmlContingencia, "", response, true, true);
                    iNumeroNota = Integer.valueOf(sNumeroAtual);
                }

                iRetorno = GerarArquivoFormatadoNF_NFCe("EnvioWS.xml", response[0],
                                                        48,
                                                        1, payLoad, nomeImpressora_Nfce.toString(),
                                                        "");
                nf.gerarQRCodeNFCe("EnvioWS.xml", sXmlContingencia, response[0], nomeImpressora_Nfce.toString());
            }
            // Clears the send type so the next call does not inherit CANC.
            setTipoEnvio(null);
            if (Utils.pesquisarValor("CONFIGURACAO\\AvisoContingencia", 1).equals("1")) {
                if (iRetorno == 1) {
                    iRetorno = 3;
                }
                // For a 108 started at 41 the note goes out as 42, and nNF is left at 43.
                if (Utils.pesquisarValor("CONFIGURACAO\\NumeracaoAutomatica", 1).
                        equals("1")) {
                    log(16, "NumeracaoAutomatica [ 1 ]");
                    iNumeroNota++;
                    Utils.RegAlterarValor("IDE\\nNF", "" + iNumeroNota, 1);
                    log(16, "Numero da nota [ " + iNumeroNota + " ]");
                }
                throw new TelleviaException(iRetorno, "Encerramento realizado em contingencia Online");
            }
            return iRetorno;
        } catch (TelleviaException excecao) {

            throw excecao;
        }
    }

    /**
     * Cancels offline using the number, series and access key read from tags of the signed XML.
     */
    private int iniciarContingenciaOnlineCanc(int iCodigoErro, String sXmlAssinado) {
        //Tipo de Envio == CANC, iniciar cancelamento offLine.
        return tCFCancelarOffLine_NFCe(Utils.fnRetornarValorTagXML(sXmlAssinado, "NtfNumero"),
                                       Utils.fnRetornarValorTagXML(sXmlAssinado, "NtfSerie"),
                                       Utils.fnRetornarValorTagXML(sXmlAssinado, "ChaAcesso"),
                                       "Cancelamento de NFCe");
    }

    /**
     * Needs either the access key, or both number and series, plus a non-empty information index.
     * The result is copied into RetornoDados; -1 means no contingency record was found.
     */
    public int rRetornarInformacaoContingencia_NFCe(String pszChave, String pszNumero,
                                                    String pszSerie, String pszInformacao,
                                                    char[] RetornoDados)
            throws TelleviaException {
        log(1, "rRetornarInformacaoContingencia_NFCe(" + pszChave + ", " +
                pszNumero + ", " + pszSerie + ", " + pszInformacao + ", " +
                ")");
        int iRetorno = 1;
        try {
            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.GerarXmlAuxiliar();
            if (pszChave.trim().isEmpty()) {
                if (pszNumero.trim().isEmpty() || pszSerie.trim().isEmpty()) {
                    throw new TelleviaException(-99, "Deve ser informado a chave de acesso ou o numero e a serie" +
                            " para obter a informacao de alguma nota.");
                }
            }
            if (pszInformacao.trim().isEmpty()) {
                throw new TelleviaException(-99, "Deve ser informado o indice para informacao");
            }
            final String sRetornoConsulta = nf.fnConsultarContingencia(pszNumero, pszSerie, pszChave);
            if (sRetornoConsulta != null) {
                Utils.fnCharToChar(nf.consultaInfoRetorno(sRetornoConsulta, pszInformacao, true), RetornoDados);
            } else {
                iRetorno = -1;
            }
            log(16, "rRetornarInformacaoContingencia_NFCe(" +
                    iRetorno + ", Retorno: " + Utils.fnCharToString(RetornoDados) + ")");

            return iRetorno;
        } catch (TelleviaException excecao) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "rRetornarInformacaoContingencia_NFCe(" +
                        excecao.getMessage() + ")");
                throw excecao;
            } else {
                log(16, "rRetornarInformacaoContingencia_NFCe(" +
                        excecao.getCode() + ")");
                return excecao.getCode();
            }
        }
    }

    /**
     * Sends stored .ctg files. If a .ctgParam companion exists, it is decrypted with the emitter
     * CNPJ and sent as parameters. The return is the code of the last file sent.
     */
    public int tEnviarContingenciaOffline_NFCe(int pszQtdArquivos)
    {
        log(1, "tEnviarContingenciaOffline_NFCe(" + pszQtdArquivos + ")");
        String[] aE_S = null;
        String[] sArquivos = null;
        ArrayList<String[]> resp;
        int iRetornoWS = -1;
        int iQtdArqRejeitados = 0;
        final StringBuffer payLoad = new StringBuffer();

        try {
            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.bEnvioContingenciaOffline = true;
            nf.GerarXmlAuxiliar();
            resp = nf.procuraDescripto(pszQtdArquivos, ".ctg");

            // Zero means send every file found.
            if(pszQtdArquivos == 0)
            {
                pszQtdArquivos = resp.get(0).length;
            }

            if ((pszQtdArquivos == 0) || (resp.get(0).length == 0)) {
                throw new TelleviaException(0, "Nao existem arquivo a serem enviados");
            }

            aE_S = resp.get(0);
            sArquivos = resp.get(1);

            // pszQtdArquivos must not exceed the number of files found, since both arrays are
            // indexed up to it.
            for (int i = 0; i < pszQtdArquivos; i++) {
                String[] pRargs1 = {sArquivos[i]};
                String[] sRetornoArquivosLink = new String[1];
                byte[] parEnvio = Utils.lerArquivoBytes(pRargs1[0].replace(".ctg", ".ctgParam"));

                String arquivoDecodificadoXML = "";
                if (parEnvio != null) {
                    arquivoDecodificadoXML = NFCe.fnDescriptografarContOff(parEnvio, NFCe.pesquisarValor("EMIT\\CNPJ", 1)).trim();
                }

                envioWSDadosXMLAuxiliar(aE_S[i].trim(), arquivoDecodificadoXML, sRetornoArquivosLink, true, false);

                int iTipoAmb = Integer.valueOf(tipoAmbiente_Nfce.toString());
                iRetornoWS = nf.fnVerificarRetornoContingencia(1, iTipoAmb, sRetornoArquivosLink, pRargs1, payLoad);

                // Only 1 and 3 count as accepted.
                if ((iRetornoWS != 1) && (iRetornoWS != 3)) {
                    iQtdArqRejeitados++;
                }
            }

            nf.bEnvioContingenciaOffline = false;

            if (iQtdArqRejeitados > 0) {
                // The exception carries the code of the last file, even when an earlier file was
                // the rejected one. The message lists the rejected count and the accumulated
                // payload.
                throw new TelleviaException(iRetornoWS, iQtdArqRejeitados + " nota(s) nao enviada(s), " +
                        "recusada(s) pelo WebService\n" + payLoad.toString());
            }

            log(16, "tEnviarContingenciaOffline_NFCe(" + iRetornoWS + ")");

            return iRetornoWS;
        } catch (TelleviaException excecao) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "tEnviarContingenciaOffline_NFCe(" + excecao.getMessage() + ")");
                throw excecao;
            } else {
                log(16, "tEnviarContingenciaOffline_NFCe(" + excecao.getCode() + ")");
                return excecao.getCode();
            }
        }
    }

    /**
     * Sends the first .ctg found: aE_S[0] holds its content and aE_S[1] its file name. The char
     * arrays are filled with the note data.
     */
    public int tEnvioUnitContingenciaOffLine_NFCe(char[] pszArquivo, char[] pszNomeImpressora,
                                                  char[] pszModeloImpressora, char[] pszLocalImpressora,
                                                  char[] pszPath, char[] pszNumNota)
    {
        log(1, "tEnvioUnitContingenciaOffLine_NFCe( , , , , , , )");
        int iRetornoWS = -1;
        try {
            if (!iniciadoNFCe) {
                construtorNFCe();
            }
            nf.bEnvioContingenciaOffline = true;
            nf.GerarXmlAuxiliar();
            final String[] sRetornoArquivosLink = new String[1];
            final String[] aE_S = nf.procuraDescripto(".ctg");
            final byte[] parEnvio = Utils.lerArquivoBytes(aE_S[1].replace(".ctg", ".ctgParam"));

            String arquivoDecodificadoXML = "";
            if (parEnvio != null) {
                arquivoDecodificadoXML = NFCe.fnDescriptografarContOff(parEnvio, NFCe.pesquisarValor("EMIT\\CNPJ", 1)).trim();
            }
            String[] response = envioWSDadosXMLAuxiliar(aE_S[0].trim(), arquivoDecodificadoXML, sRetornoArquivosLink, true, false);
            int iTipoAmb = Integer.valueOf(tipoAmbiente_Nfce.toString());
            iRetornoWS = nf.fnSepararInfoContingenciaUnit(response[0], pszArquivo, pszNomeImpressora,
                                                          pszModeloImpressora, pszLocalImpressora,
                                                          pszPath, pszNumNota);
            // Verification runs only when the separation step returned 1.
            if (iRetornoWS == 1) {
                iRetornoWS = nf.fnVerificarRetornoContingencia(aE_S[0], response[0], aE_S[1], iTipoAmb);
            }
            nf.bEnvioContingenciaOffline = false;
        } catch (TelleviaException excecao) {
            // On a nonzero failure, the same file's data is still copied out. pszPath receives the
            // file name up to its first dot, e.g. "abc.ctg" gives "abc".
            if (excecao.getCode() != 0) {
                final String[] aE_S = nf.procuraDescripto(".ctg");
                nf.fnSepararInfoContingenciaUnit(aE_S[0], pszArquivo, pszNomeImpressora, pszModeloImpressora,
                                                 pszLocalImpressora, pszPath, pszNumNota);
                final String[] sRetornoArquivosLink = new String[1];
                sRetornoArquivosLink[0] = aE_S[1].split("\\.")[0];
                Utils.fnStringToChar(sRetornoArquivosLink[0], pszPath);
                iRetornoWS = excecao.getCode();
            }
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "tEnvioUnitContingenciaOffLine_NFCe(" + excecao.getMessage() + ")");
                throw excecao;
            } else {
                log(16, "tEnvioUnitContingenciaOffLine_NFCe(" + excecao.getCode() + ")");
                return excecao.getCode();
            }
        }
        log(16, "tEnvioUnitContingenciaOffLine_NFCe(" + iRetornoWS +
                ", " + Utils.fnCharToString(pszArquivo) +
                ", " + Utils.fnCharToString(pszNomeImpressora) +
                ", " + Utils.fnCharToString(pszModeloImpressora) +
                ", " + Utils.fnCharToString(pszLocalImpressora) +
                ", " + Utils.fnCharToString(pszPath) +
                ", " + Utils.fnCharToString(pszNumNota) + ")");
        return iRetornoWS;
    }

/**
 * Every public method here follows the same pattern: log on entry at level 1, build the NFCe
 * object if this instance has not been started, then handle TelleviaException according to the
 * TRATAEXCECAO setting.
 */
    /**
     * Método responsável por prover as informações resumidas dos arquivos cancelados na contingencia, formatadas conforme o manual
     */
  public int tEnvioUnitContingenciaCancOffLine_NFCe(char[] vInfoResu, char[] vInfoChave, char[] vInfoStatus,
      char[] vInfoAssinatura, char[] vInfoProtocolo, char[] vInfoMensagem) {
    int returnoComando = 0;
    this.log(1, "tEnvioUnitContingenciaCancOffLine_NFCe( , , , , , , )");
    try {
      if(!this.iniciadoNFCe){
          this.construtorNFCe();
      }
      // This is set before GerarXmlAuxiliar and cleared only when the send finishes without a
      // TelleviaException; the catch block does not touch it.
      this.nf.bEnvioContingenciaOffline = true;
      this.nf.GerarXmlAuxiliar();

      // Element 0 is the stored XML and element 1 is its file name; line 55 relies on this order.
      String strRetorno[] = nf.procuraDescripto(".ctgCanc");
      String strTemp[] = new String[1];

      strTemp = envioWSDadosXMLAuxiliar(strRetorno[0].trim(), "", strTemp, true, false);
      // Integer.valueOf throws NumberFormatException for a non-numeric setting, and that exception
      // is not caught by the TelleviaException handler below.
      int iTempoAmbiente = Integer.valueOf(this.tipoAmbiente_Nfce.toString());

      returnoComando = nf.fnSepararInfoContingenciaUnit(strTemp[0], vInfoResu, vInfoChave, vInfoStatus, vInfoAssinatura, vInfoProtocolo, vInfoMensagem);

      // The reply is checked against the stored file only when separating the reply fields
      // returned 1.
      if (returnoComando == 1) {
        returnoComando = nf.fnVerificarRetornoContingencia(strRetorno[0], strTemp[0], strRetorno[1], iTempoAmbiente);
      }
      
      this.nf.bEnvioContingenciaOffline = false;

    } catch (TelleviaException ex) {
      // Code 0 is the "nothing to do" case, and the output arrays are left alone. For any other
      // code they are filled from the stored file instead of the webservice reply.
      if (ex.getCode() != 0) {
        String strRetorno[] = nf.procuraDescripto(".ctgCanc");

        nf.fnSepararInfoContingenciaUnit(strRetorno[0], vInfoResu, vInfoChave, vInfoStatus, vInfoAssinatura, vInfoProtocolo, vInfoMensagem);
        // This overwrites whatever the line above put in vInfoProtocolo with the file name up to
        // its first dot, for example "abc.ctgCanc" becomes "abc".
        Utils.fnStringToChar(strRetorno[1].split("\\.")[0], vInfoProtocolo);
        returnoComando = ex.getCode();
      }
      // The output arrays are filled before this point, so the caller gets the stored data and the
      // protocol field even when the exception is rethrown.
      if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
        this.log(16, "tEnvioUnitContingenciaCancOffLine_NFCe(" + ex.getMessage() + ")");
        throw ex;
      } else {
        this.log(16, "tEnvioUnitContingenciaCancOffLine_NFCe(" + ex.getCode() + ")");
        return ex.getCode();
      }
    }
    
    this.log(16, "tEnvioUnitContingenciaCancOffLine_NFCe(" + returnoComando + ","
                + Utils.fnCharToString(vInfoResu) + ", " + Utils.fnCharToString(vInfoChave) + ", " + Utils.fnCharToString(vInfoStatus) + ", "+ Utils.fnCharToString(vInfoAssinatura) + ", "+ Utils.fnCharToString(vInfoProtocolo) + ", "+ Utils.fnCharToString(vInfoMensagem) + ")");    
      
    return returnoComando;
  }

    /**
     * Método responsável por efetuar o envio dos cancelamentos feitos em contingência.
     *
     * @param iQuantidade Quantidade de notas a serem enviadas (0 - todas)
     * @return Retorno da verificação do último envio; em caso de erro, o código da exceção.
     * @throws TelleviaException
     */
    public int tEnviarContingenciaCancOffline_NFCe(int iQuantidade) {
        int iRetorno = -1;
        this.log(1, "tEnviarContingenciaCancOffline_NFCe(" + iQuantidade + ")");
        try {
            if (!this.iniciadoNFCe) {
                this.construtorNFCe();
            }
            this.nf.bEnvioContingenciaOffline = true;
            this.nf.GerarXmlAuxiliar();
            // The list holds two parallel arrays: element 0 has the XML contents and element 1 has
            // the matching file names, both indexed by the same i.
            ArrayList alRetorno = this.nf.procuraDescripto(iQuantidade, ".ctgCanc");

            // Zero means send every file found, so the count is replaced by the number of contents
            // returned.
            if (iQuantidade == 0) {
                iQuantidade = ((String[]) alRetorno.get(0)).length;
            }
            // An empty store is reported as code 0, which callers get back as the return value
            // when TRATAEXCECAO is FALSE.
            if (iQuantidade == 0 || ((String[]) alRetorno.get(0)).length == 0) {
                throw new TelleviaException(0, "Nao existem arquivo a serem enviados");
            }
            String[] strRetorno = (String[]) alRetorno.get(0);
            String[] sFilenameArrayList = (String[]) alRetorno.get(1);
            StringBuffer strRejeitadas = new StringBuffer();
            int crt = 0;
            // iQuantidade must not be larger than the number of files returned, because both
            // arrays are read up to that index.
            for (int i = 0; i < iQuantidade; i++) {
                String[] sFilename = new String[1];
                sFilename[0] = sFilenameArrayList[i];
                String strTemp[] = new String[1];
                String sAux = strRetorno[i];
                // SimpleDateFormat's Z letters give an RFC 822 offset with no colon, such as
                // -0300, whatever their count.
                String sDhAtual = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ").format(new Date());
                // The event timestamp is refreshed to the moment of sending. Every occurrence of
                // the old value in the document is replaced, not only the one inside EveDh.
                sAux = sAux.replace(Utils.fnRetornarValorTagXML(sAux, "EveDh"), sDhAtual);
                envioWSDadosXMLAuxiliar(sAux.trim(), "", strTemp, true, false);
                int iTempoAmbiente = Integer.valueOf(this.tipoAmbiente_Nfce.toString());
                // Only the result of the last file is kept; failures are counted in crt and their
                // details collected in strRejeitadas.
                iRetorno = nf.fnVerificarRetornoContingencia(1, iTempoAmbiente, strTemp, sFilename, strRejeitadas);
                if (iRetorno != 1) {
                    crt++;
                }
            }
            // The flag is cleared before the rejection exception, so it is already false when that
            // exception leaves the method.
            this.nf.bEnvioContingenciaOffline = false;
            if (crt > 0) {
                // The exception code is the last file's result, so it can be 1 even though an
                // earlier file was rejected.
                throw new TelleviaException(iRetorno, crt + " nota(s) nao enviada(s), recusada(s) pelo WebService\n" + strRejeitadas.toString());
            }
        } catch (TelleviaException ex) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                this.log(16, "tEnviarContingenciaCancOffline_NFCe(" + ex.getMessage() + ")");
                throw ex;
            } else {
                this.log(16, "tEnviarContingenciaCancOffline_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
        this.log(16, "tEnviarContingenciaCancOffline_NFCe(" + iRetorno + ")");
        return iRetorno;
    }

    /**
     * Método reservado para emissão manual do NFCe.
     *
     * @param pszDocumentos XML manual em string ou via caminho do arquivo.
     * @param pszDocRespostaWS XML de resposta em string, via caminho do
     * arquivo ou vazio.
     * @param iTipoRetorno 1 = Retorno copiado para pszRespostaDocumento;
     * 2 = Retorno gravado no arquivo documentosRetorno.xml.
     * @param pszRespostaDocumento Recebe o valor retornado pelo webservice
     * quando iTipoRetorno for 1. Outro tipo de retorno gera erro -99.
     * @return 1 - Sucesso; em caso de erro, o código da exceção.
     * @throws TelleviaException
     */
    public int tEnviar_NFCe(String pszDocumentos, String pszDocRespostaWS, int iModoEntrada, int iTipoRetorno, char[] pszRespostaDocumento) {

        this.log(1, "tEnviar_NFCe(" + pszDocumentos + ", " + pszDocRespostaWS 
                                     + ", " + iModoEntrada + ", " + iTipoRetorno + ", )");

        try {
            if (!this.iniciadoNFCe) {
                this.construtorNFCe();
            }
            this.nf.GerarXmlAuxiliar();
            String[] retornoWS = new String[1];
            
            // The input kind is decided by content: text containing "><" is inline XML, text
            // containing "/" is a file path, and anything else is rejected with -99.
            if (!pszDocumentos.contains("><")) {
                if(!pszDocumentos.contains("/")){
                   throw new TelleviaException(-99,"pszDocumentos esta vazia, nao foi possivel realizar o envio");
                }
                pszDocumentos = nf.fnVerificarPathArquivoXML(pszDocumentos, 1);
            }
            
            // A reply that is neither inline XML nor a path is sent as an empty string, so
            // pszDocRespostaWS may be blank.
            if (!pszDocRespostaWS.contains("><")) {
                if (pszDocRespostaWS.contains("/")) {
                    pszDocRespostaWS = nf.fnVerificarPathArquivoXML(pszDocRespostaWS, 1);
                } else {
                    pszDocRespostaWS = "";
                }
            }
           
            envioWSDadosXMLAuxiliar(pszDocumentos, pszDocRespostaWS, retornoWS, false, true);
            // iTipoRetorno is checked only after the document has been sent, so an invalid value
            // still performs the send before -99 is raised.
            if (iTipoRetorno == 1) {
                Utils.fnCharToChar(retornoWS[0].trim().toCharArray(), pszRespostaDocumento);
            } else if (iTipoRetorno == 2) {
                nf.gravarArquivoTXTXml(retornoWS[0].trim(), "documentosRetorno.xml", true);
            } else{
                throw new TelleviaException(-99, "iTipoRetorno com valor errado, apenas 1 ou 2");
            }
        } catch (TelleviaException ex) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                this.log(16, "tEnviar_NFCe(" + ex.getMessage() + ")");
                throw ex;
            } else {
                this.log(16, "tEnviar_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
        // pszRespostaDocumento is logged even when iTipoRetorno is 2, and in that case it was not
        // written by this method.
        this.log(16, "tEnviar_NFCe(1, Retorno: " + Utils.fnCharToString(pszRespostaDocumento) + ")");
        return 1;
    }
    
        /**
     * Método responsável por verificar a quantidade de documentos em contingência.
     *
     * @return Quantidade de documentos em contingência.
     */
    public int rNumDocsContingencia_NFCe() {
        int iRetorno = 0;
        this.log(1, "rNumDocsContingencia_NFCe()");

        try {
            if (!this.iniciadoNFCe) {
                this.construtorNFCe();
            }
            this.nf.GerarXmlAuxiliar();
            ArrayList listArquivos = new ArrayList();
            this.nf.lerArquivosMesmaExt(".ctg", listArquivos);

            iRetorno = listArquivos.size();

        } catch (TelleviaException ex) {

            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                this.log(16, "rNumDocsContingencia_NFCe(" + ex.getMessage() + ")");
                throw ex;
            } else {
                // Errors return -1 rather than the exception code, so they cannot be mistaken for
                // a count of zero.
                this.log(16, "rNumDocsContingencia_NFCe(-1)");
                return -1;
            }
        }

        this.log(16, "rNumDocsContingencia_NFCe(" + iRetorno + ")");
        return iRetorno;
    }
    
/**
     * Método responsável por verificar a quantidade de documentos Cancelados em contingência.
     *
     * @return Quantidade de documentos Cancelados em contingência.
     */
    public int rNumDocsContingenciaCanc_NFCe() {
        int iRetorno = 0;
        this.log(1, "rNumDocsContingenciaCanc_NFCe()");

        try {
            if (!this.iniciadoNFCe) {
                this.construtorNFCe();
            }
            this.nf.GerarXmlAuxiliar();
            ArrayList listArquivos = new ArrayList();
            this.nf.lerArquivosMesmaExt(".ctgCanc", listArquivos);

            iRetorno = listArquivos.size();

        } catch (TelleviaException ex) {

            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                this.log(16, "rNumDocsContingenciaCanc_NFCe(" + ex.getMessage() + ")");
                throw ex;
            } else {
                // Errors return -1 here as well, which keeps them apart from an empty store.
                this.log(16, "rNumDocsContingenciaCanc_NFC(-1)");
                return -1;
            }
        }

        this.log(16, "rNumDocsContingenciaCanc_NFC(" + iRetorno + ")");
        return iRetorno;
    }

    /**
     * Método responsável por definir a mensagem promocional da NFCe.
     *
     * @param pszMensagem Texto do campo a ser utilizado para as mensagens
     * promocionais.
     * @param pszModo Modo de impressão das mensagens promocionais.
     * @return Retorno da definição da mensagem; em caso de erro, o código da exceção.
     * @throws TelleviaException
     */
    public int aCFMsgPromocional_NFCe(String pszMensagem, String pszModo) throws TelleviaException {
        int iRetorno = 0;
        this.log(1, "aCFMsgPromocional_NFCe(" + pszMensagem + ", " + pszModo + ")");
      try {
            if (!this.iniciadoNFCe) {
                this.construtorNFCe();
            }
            this.nf.GerarXmlAuxiliar();
            iRetorno = nf.fnMensagemPromocional(pszMensagem, pszModo);

        } catch (TelleviaException ex) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                this.log(16, "aCFMsgPromocional_NFCe(" + ex.getMessage() + ")");
                throw ex;
            } else {
                this.log(16, "aCFMsgPromocional_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
        this.log(16, "aCFMsgPromocional_NFCe(" + iRetorno + ")");
        return iRetorno;

    }
    
    /**
     * Método que gerará e enviará o XML de cancelamento da nota.
     *
     * @param pszChave String contendo a chave da nota à ser cancelada
     * @param strChaveCanc String contendo a chave do cancelamento
     * @param pszSerie String contendo a Série da NFCe
     * @param pszNumero String contendo o Numero da Nota fiscal
     * @param pszMotivo Motivo de cancelamento
     * @return Retorno do cancelamento; em caso de erro, o código da exceção.
     */
    public int tCFCancelar_NFCe(String pszChave,String strChaveCanc,String pszSerie,String pszNumero, String pszMotivo) throws TelleviaException {
        int iRetorno = 1;
        this.log(1, "tCFCancelar_NFCe("+pszChave +", " + strChaveCanc+ ", " + pszSerie + ", " + pszNumero + ", " +pszMotivo + ")");
        try {
            if(!this.iniciadoNFCe){
                this.construtorNFCe();
            }

            // With SAT enabled, only pszChave (the CF-e key, "" for the stored one) is passed on
            // and the NFCe auxiliary XML is never generated.
            if (Utils.pesquisarValor("CONFIGURACAO\\HabilitarSAT", 1).equals("1")) {
                this.log(16,"HabilitarSAT [ 1 ]");
                iRetorno = this.cancelarUltimaVenda_SAT(pszChave);
                this.log(16, "tCFCancelar_NFCe("+iRetorno+")");
                return iRetorno;
            }

            this.nf.GerarXmlAuxiliar();
            StringBuffer nomeTab = new StringBuffer();
           
            String[] retornoWS = new String[1];
            String xml = this.nf.fnGerarCancelamento(pszChave,strChaveCanc,pszSerie,pszNumero, pszMotivo);
            // The send type is set before the send so the cancellation is posted as CANC.
            this.setTipoEnvio("CANC");

            // An empty generated XML skips sending, history, PDF and printing, and the method
            // returns the initial 1.
            if(!xml.isEmpty()){
                this.envioWSDadosXMLAuxiliar(xml, "", retornoWS, true, true);
                 //if enable arquivo historico fiscal
                if (Utils.pesquisarValor("CONFIGURACAO\\HistoricoXML", 1).trim().equals("1")) {
                    this.log(16, "HistoricoXML [ 1 ]");
                    if (retornoWS != null) {
                        String strTemp = Utils.fnRetornarValorTagXML(retornoWS[0].trim(), "DocXMLBase64");
                        if (!strTemp.trim().isEmpty()) {
                            // The decoded bytes are turned into a String with the platform default
                            // charset.
                            String strBase64 = new String(Base64.decode(strTemp));
                            // The history file is named "Canc" followed by the access key taken
                            // from the reply.
                            String nome_Arquivo = "Canc" + Utils.fnRetornarValorTagXML(retornoWS[0].trim(), "DocChaAcesso");
                            this.log(16, "Resposta do webservice OK, gravando arquivo [ " + nome_Arquivo + ".xml ]");
                            Utils.fnGravarLocalArquivo(strBase64, nome_Arquivo, ".xml", "", 1);
                        }
                    }
                }
                
                 if (Utils.pesquisarValor("CONFIGURACAO\\SalvarXMLPDF", 1).equals("1")){
                    // The PDF name is CNPJ, then number, then series, then "_XML", all joined with
                    // no separators.
                    String sNomeArquivoPdf = Utils.pesquisarValor("EMIT\\CNPJ", 1) + Utils.fnRetornarValorTagXML(retornoWS[0].trim(), "DocNumero")
                                            + Utils.fnRetornarValorTagXML(retornoWS[0].trim(), "DocSerie") + "_XML";
                    Utils.gerarPdf(retornoWS[0].trim(), sNomeArquivoPdf);
                    
                }
                
                String TIPO_IMPRESSORA = Utils.pesquisarValor("CONFIGURACAO\\Impressora", 1);

                int texto = this.GerarArquivoFormatadoCanc_NFCe("XMl_Cancelamento.xml",retornoWS[0],TIPO_IMPRESSORA,false /*cfgNaoImprimir*/);
     
                // EstadoCFe is set to 6 before the printer result is checked, so it changes even
                // when printing fails.
                this.nf.RegAlterarValor("CONFIGURACAO\\EstadoCFe","6",1);//Cancela

                if(texto!=1){
                    throw new TelleviaException(0,"Falha na comunicacao com a impressora");
                }
                // The final result comes from Utils.retWS[9], not from retornoWS.
                iRetorno=nf.fnTrataRetornoNFCe(Utils.retWS[9]);
            }
        } catch (TelleviaException ex) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                this.log(16, "tCFCancelar_NFCe(" + ex.getMessage() + ")");
                throw ex;
            } else {
                this.log(16, "tCFCancelar_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }   
        this.log(16, "tCFCancelar_NFCe("+iRetorno + ")");
        return iRetorno;
    }
     
   /**
     * Método que gerará e imprimirá o cancelamento em contingência.
     *
     * @param pszChave String contendo a chave da nota à ser cancelada
     * @param strChaveCanc String contendo a chave do cancelamento
     * @param pszSerie String contendo a Série da NFCe
     * @param pszMotivo Motivo de cancelamento
     * @return 1 - Sucesso; 0 - Falha no envio à impressora; em caso de erro, o código da exceção.
     */
    public int tCFCancelarOffLine_NFCe(String pszChave,String strChaveCanc,String pszSerie, String pszMotivo){
      int iRetorno = 1;
      this.log(1, "tCFCancelarOffLine_NFCe("+pszChave +", " + strChaveCanc+ ", " + pszSerie + ", " +pszMotivo + ")");
      StringBuilder xml = new StringBuilder();
      
      try {
        if(!this.iniciadoNFCe){
          this.construtorNFCe();
        }
        this.nf.GerarXmlAuxiliar();
       
        
        // The cancellation XML is generated and printed only; this method does not call the
        // webservice.
        xml = new StringBuilder(this.nf.fnGerarCancelamentoContingencia(pszChave,strChaveCanc,pszSerie, pszMotivo));

        String impressora = Utils.pesquisarValor("CONFIGURACAO\\Impressora", 1);

        // Accents are removed only for these two printer models.
        if ((impressora.equals("DARUMADR2100")) || (impressora.equals("DRM380"))) {
            xml = new StringBuilder(Utils.retirarAcentuacao(xml.toString()));
        }

        // When ImpressaoCompleta is "2" nothing is printed and the method still returns 1.
        if(!Utils.pesquisarValor("CONFIGURACAO\\ImpressaoCompleta", 1).equals("2")){
          // An empty BMP tag marks where the logo goes. The logo is printed first through its own
          // call, and the tag is removed before the text is sent.
          if (xml.toString().contains("<BMP></BMP>")) {
              fnImprimirLogoBMP();
              xml = new StringBuilder(xml.toString().replace("<BMP></BMP>", ""));
          }
          // A printer failure is reported as return value 0, not as an exception.
          if (this.enviarComando(xml.toString()) == -1) {
              iRetorno = 0;
          }
        }
        
      }catch(TelleviaException e){
        if(!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")){
            this.log(16, "tCFCancelarOffLine_NFCe(" + e.getMessage() + ")");
            throw e;
        } else {
           this.log(16, "tCFCancelarOffLine_NFCe(" + e.getCode() + ")");
           return e.getCode();
        }
      }
      
      this.log(16, "tCFCancelarOffLine_NFCe("+iRetorno + ")");
      return iRetorno;
    }
    
    /**
     * Método que retorna uma informação estendida da NFCe, ou do SAT quando
     * habilitado.
     *
     * @param pszCodInformacao - String que contem a informação a ser recuperada.
     * @param pszRetorno - Recebe a resposta.
     * @return Retorno da consulta; em caso de erro, o código da exceção.
     */
    public int rInfoEstendida_NFCe(String pszCodInformacao, char[] pszRetorno) throws TelleviaException {
        int iRetorno = 0;
        this.log(1, "rInfoEstendida_NFCe(" + pszCodInformacao + ", )");
        
        // The SAT check runs before the try block and before the NFCe object is built, so
        // exceptions from the SAT call are not handled by TRATAEXCECAO here.
        if (Utils.pesquisarValor("CONFIGURACAO\\HabilitarSAT", 1).equals("1")) {
            iRetorno = this.rInfoEstendida_SAT(pszCodInformacao, pszRetorno);
            this.log(16, "rInfoEstendida_NFCe(" + iRetorno + ")");
            return iRetorno;
        }  
        try {
            if (!this.iniciadoNFCe) {
                this.construtorNFCe();
            }
            this.nf.GerarXmlAuxiliar();
            iRetorno = nf.fnRetornarInfoEstendida(pszCodInformacao, pszRetorno);
        } catch (TelleviaException ex) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                 this.log(16, "rInfoEstendida_NFCe(" + ex.getMessage() + ")");
                throw ex;
            } else {
                 this.log(16, "rInfoEstendida_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
        
        this.log(16, "rInfoEstendida_NFCe(" + iRetorno + ", "
                                         + " Indice: " + pszCodInformacao + " | Retorno: " + Utils.fnCharToString(pszRetorno) + ")");
                                            
        return iRetorno;
    }

    /**
     * Método que encerrará o cupom fiscal eletrônico (NFCe).
     *
     * @param pszDatetimeEmission String contendo a data e hora de emissão da
     * NFCe
     * @return 1 – Sucesso
     */
    public int tCFEncerrar_NFCe(String pszDatetimeEmission) throws TelleviaException {
        int iRetorno = 1;
        this.log(1, "tCFEncerrar_NFCe(" + pszDatetimeEmission + ")");
        try {
            if(!this.iniciadoNFCe){
                this.construtorNFCe();
            }
            this.nf.GerarXmlAuxiliar();
            iRetorno = this.nf.fnEncerrarNFCePersistencia(pszDatetimeEmission);

            // The send type is set before choosing between contingency and normal sending, so both
            // paths see NFCE.
            this.setTipoEnvio("NFCE");

            if (iRetorno == 1) {
                String tpEmis = this.nf.pesquisarValor("IDE\\tpEmis", 1);
                String emissaoOffline = this.nf.pesquisarValor("NFCE\\EmissaoOffLine", 1);
                // Emission type 9 or the offline setting sends the note through contingency
                // instead of generating and sending the XML.
                if ((tpEmis.equals("9")) || (emissaoOffline.equals("1"))) {
                    iRetorno = fnIniciarContingencia(109,"");
                } else {
                    iRetorno = fnGerarXML(1);
                }
            }
        } catch (TelleviaException ex) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                this.log(16, "tCFEncerrar_NFCe(" + ex.getMessage() + ")");
                throw ex;
            } else {
                this.log(16, "tCFEncerrar_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
        this.log(16, "aCFEncerrar_NFCe(" + iRetorno + ")");
        return iRetorno;
    }

    /**
     * Método que encerrará uma fatura de NFCe.
     *
     * @param pszDatetimeEmission String contendo a data e hora de emissão da
     * NFCe
     * @param pszTipoMsg
     * @return 1 – Sucesso
     */
    public int tCFEncerrarConfigMsg_NFCe(String pszDatetimeEmission, String pszTipoMsg) throws TelleviaException {
        int iRetorno = -1;
        this.log(1, "tCFEncerrarConfigMsg_NFCe(" + pszDatetimeEmission + ", " + pszTipoMsg + ")");
        try {
            if(!this.iniciadoNFCe){
                this.construtorNFCe();
            }
            this.nf.GerarXmlAuxiliar();
            String[] parametros = new String[2];
            parametros[0] = pszDatetimeEmission;
            parametros[1] = pszTipoMsg;

            iRetorno = this.nf.fnEncerrarNFCeConfigMsgPersistencia(parametros);

            this.setTipoEnvio("NFCE");

            if (iRetorno == 1) {

                String tpEmis = this.nf.pesquisarValor("IDE\\tpEmis", 1);
                String strTemp = this.nf.pesquisarValor("NFCE\\EmissaoOffLine", 1);
                // This uses the same contingency rule as tCFEncerrar_NFCe: emission type 9 or the
                // offline setting.
                if ((tpEmis.equals("9")) || (strTemp.equals("1"))) {
                   iRetorno = fnIniciarContingencia(109, "");
                } else {
                    iRetorno = fnGerarXML(1);
                }
            }
        } catch (TelleviaException ex) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                this.log(16, "tCFEncerrarConfigMsg(" + ex.getMessage() + ")");
                throw ex;
            } else {
                this.log(16, "tCFEncerrarConfigMsg(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
        this.log(16, "tCFEncerrarConfigMsg(" + iRetorno + ")");
        return iRetorno;
    }

    /**
     * Método que gerará e enviará o XML de Inutilização de Numerações.
     *
     * @param pszNumInicial String contendo o Número Inicial.
     * @param pszNumFinal String contendo o Número Final.
     * @param pszSerie String contendo a Série da NFCe.
     * @param pszMotivo Motivo da Inutilização.
     * @return Retorno tratado do webservice; em caso de erro, o código da exceção.
     */
    public int tCFInutilizar_NFCe(String pszNumInicial, String pszNumFinal, String pszSerie, String pszMotivo) throws TelleviaException {
        int iRetorno = -1;
        this.log(1, "tCFInutilizar_NFCe(" + pszNumInicial + ", " + pszNumFinal + ", " + pszSerie + ", " + pszMotivo + ")");
        try {
            if(!this.iniciadoNFCe){
                this.construtorNFCe();
            }
            this.nf.GerarXmlAuxiliar();
            // Only element 0 of this array is read.
            String[] retornoWS = new String[100];

            this.envioWSDadosXMLAuxiliar(this.nf.fnGerarInutilizacao(pszNumInicial, pszNumFinal,pszSerie, pszMotivo), "", retornoWS, false, true);

            if (retornoWS != null) {
                // The returned value comes from the SitCodigo tag of the reply, as processed by
                // fnTrataRetornoNFCe.
                String strCh = Utils.fnRetornarValorTagXML(retornoWS[0], "SitCodigo");
                iRetorno = nf.fnTrataRetornoNFCe(strCh);
            }
        } catch (TelleviaException ex) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                this.log(16, "tCFInutilizar_NFCe(" + ex.getMessage() + ")");
                throw ex;
            } else {
                this.log(16, "tCFInutilizar_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
        this.log(16, "tCFInutilizar_NFCe(" + iRetorno + ", Inutilizacao nota " + pszNumInicial + " a nota " + pszNumFinal + " da serie " + pszSerie + ")");
        return iRetorno;
    }

    /**
     * Reservado para uso da equipe desenvolvedora.
     *
     * @param pszNumNota Número da nota a ser descartada.
     * @param pszSerie Série da nota a ser descartada.
     * @param pszTipo Tipo necessário para descarte. CI ou vazio = Descarte;
     * C = Cancelamento; I = Inutilização.
     * @return 1 - Sucesso; -1 - Tipo não reconhecido; em caso de erro, o código da exceção.
     * @throws TelleviaException
     */
    public int tDescartarNota_NFCe(String pszNumNota, String pszSerie, String pszTipo) {
        int iRetorno = -1;
        this.log(1, "tDescartarNota_NFCe(" + pszNumNota + ", " + pszSerie + ", " + pszTipo + ")");

        try {
            if(!this.iniciadoNFCe){
                this.construtorNFCe();
            }
            this.nf.GerarXmlAuxiliar();
            
            // "CI" and the empty string both mean a plain discard. Any type not listed keeps the
            // initial -1.
            if (pszTipo.equals("CI") || pszTipo.equals("")) {
                String[] retornoWS = new String[1];

                this.envioWSDadosXMLAuxiliar(this.nf.fnGerarDescarte(pszNumNota, pszSerie), "", retornoWS, false, false);

                if (retornoWS != null) {
                    // retornoWS is always allocated above, so any send that completes without an
                    // exception returns 1.
                    iRetorno = 1;
                }
            } else if (pszTipo.equals("C")) {
                // The nested calls apply TRATAEXCECAO themselves. When it is FALSE they return the
                // error code, and that code becomes this method's result.
                iRetorno = tCFCancelar_NFCe(pszNumNota, pszSerie, "", "", "Cancelado por entrada em contingencia");
            } else if (pszTipo.equals("I")) {
                // The start and end of the range are both pszNumNota, so exactly one number is
                // inutilized.
                iRetorno = tCFInutilizar_NFCe(pszNumNota, pszNumNota, pszSerie, "Inutilizado por entrada em contingencia");
            }
        } catch (TelleviaException ex) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                this.log(16, "tDescartarNota_NFCe(" + ex.getMessage() + ")");
                throw ex;
            } else {
                this.log(16, "tDescartarNota_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
        this.log(16, "tDescartarNota_NFCe(" + iRetorno + ")");
        return iRetorno;
    }

/**
 * Entry points for NFC-e printing. Each public method logs its call at level 1 and its result at
 * level 16. A TelleviaException is rethrown unless mpConstFramework maps "TRATAEXCECAO" to "FALSE",
 * in which case its code is returned instead. The map must hold that key, or the catch blocks
 * themselves fail.
 */
	/**
	 * Returns 0 when the printer answers the status request, otherwise the last communication
	 * result.
	 */
	private int fnVerificaImpressora() {
		
		if(!iniciadoNFCe)
			construtorNFCe();
		
		// With HabilitarSAT = "1" the model name is read from the second value of the Impressora
		// key instead of the first.
		String strModeloImpressora = Utils.pesquisarValor("CONFIGURACAO\\HabilitarSAT", 1).equals("1") ? 
				Utils.pesquisarValor("CONFIGURACAO\\Impressora", 2) : Utils.pesquisarValor("CONFIGURACAO\\Impressora", 1);
		
		String statusImp = nf.statusImp(strModeloImpressora);
		char [] requestCodeValue = new char[5];
		try {
			String tipoConexao = comm.getPszTipoComunicacao();
			
			int ret = -1;
			if (tipoConexao.equals("SOCKET") || tipoConexao.equals("BLUETOOTH")) {
				if(comm.isConnected())
					ret = 0;
			}
			else {
				//verificar se ficou com status verde ou vermelho
				ret = enviarResponderComando(statusImp, requestCodeValue);
				// On -1 the port is closed and reopened once, and the status is resent only if the
				// reopen returned 0. There is no further retry.
				if (ret == -1) {
					//fechar e abrir a porta
					fecharComunicacao();
					ret = iniciarComunicacao();
					if (ret == 0) {
						//porta reaberta, reenviar o status
						ret = enviarResponderComando(statusImp, requestCodeValue);
					}
				}
			}

			return ret;
		} catch (TelleviaException e) {
			throw e;
		}
	}
	
	//METODO RESPONSAVEL PELA GERACAO DO ARQUIVO FORMATADO DA NFCe E ENVIO A IMPRESSORA
	private int GerarArquivoFormatadoNF_NFCe(String strNomeArqXML, String strXMLRetSefaz, int numLinhas
			, int viaCons, StringBuffer ret_lpszNomeRel, String nomeImpressora, String strUrl) throws TelleviaException {
		// The SEFAZ return XML is left out of the logged parameters.
		String sParam = "GerarArquivoFormatadoNF_NFCe(" + strNomeArqXML +  ", , " + numLinhas +  ", " + viaCons +  ", " + ", " + nomeImpressora +  ", " + strUrl +  ")";
		log(1, sParam);
		int ret = 1;
		try {
			if(!iniciadoNFCe)
				construtorNFCe();	
			
			nf.GerarXmlAuxiliar();
			
			nf.gerarArquivoFormatado_Nfce(strNomeArqXML, strXMLRetSefaz, ret_lpszNomeRel, nomeImpressora, strUrl, viaCons);
			String lay = ret_lpszNomeRel.toString();
			nf.gerarArquivo(lay, ".LayoutPersistencia.txt");
			if(strXMLRetSefaz.equals("OFFLINE")) {
				contingenciaOffline = true;
			}
			// ImpressaoCompleta = "2" only builds and persists the layout; nothing is sent to the
			// printer.
			if(!Utils.pesquisarValor("CONFIGURACAO\\ImpressaoCompleta", 1).equals("2")) {
				int resp = fnVerificaImpressora();
				if(resp != 0) {
					throw new TelleviaException(0, "Falha na comunicacao com a impressora");
				}
				try {
					String layout = lay;
					/*Remocao de acentuacao para impressoras NONUS, DRM380, TELLEVIA250, TELLEVIA350 e DARUMADR2100.*/
					if(nomeImpressora_Nfce.toString().equals("NONUS") || nomeImpressora_Nfce.toString().equals("DRM380") || nomeImpressora_Nfce.toString().equals("TELLEVIA250") || nomeImpressora_Nfce.toString().equals("TELLEVIA350") || nomeImpressora_Nfce.toString().equals("DARUMADR2100")) {
						layout = nf.retirarAcentuacao(lay);
					}
					int retEnvio;
					if(nomeImpressora_Nfce.toString().equals("NONUS")) {							
						int posAsteriscos;
						int inicioQTD;
						String cmd = null;
						String comandos = null;
						
						// The NONUS path needs both "QTD." and "***" in the layout, with "QTD."
						// first. It sends the header, then the items, then the QR bitmap, then the
						// rest, pausing 5 s after the first two chunks.
						posAsteriscos = layout.indexOf("***");
						inicioQTD = layout.indexOf("QTD.");
						cmd = layout.substring(0, inicioQTD);
						retEnvio = enviarComando(cmd);
						Thread.sleep(5000);
						cmd = layout.substring(inicioQTD, posAsteriscos);
						enviarComando(cmd);
						Thread.sleep(5000);
						comandos = nf.fnLerArquivoTexto("ComandoQRCodeNonus.txt");
						this.enviarBitMapNonus(comandos);
	
						// A 48-dash line marks the start of a second copy. When present, the same
						// header/items/QR/rest sequence is repeated for it and the dashes are
						// dropped.
						int inicioNovaNota = layout.indexOf("------------------------------------------------");
						if(inicioNovaNota > -1) {
							cmd = layout.substring(posAsteriscos, inicioNovaNota).replace("*", "");
							enviarComando(cmd);
							
							layout = layout.substring(inicioNovaNota);
							
							posAsteriscos = layout.indexOf("***");
							inicioQTD = layout.indexOf("QTD.");
							cmd = layout.substring(0, inicioQTD);
							cmd = cmd.replace("------------------------------------------------", "");
							enviarComando(cmd);
							Thread.sleep(5000);
							cmd = layout.substring(inicioQTD, posAsteriscos);
							enviarComando(cmd);
							Thread.sleep(5000);
							comandos = nf.fnLerArquivoTexto("ComandoQRCodeNonus.txt");
							this.enviarBitMapNonus(comandos);
	
							cmd = layout.substring(posAsteriscos, layout.length());
							cmd = cmd.replace("***", "");
							enviarComando(cmd);
							
						}
						else {
							// No second copy: only the text after the first "***" is still unsent,
							// sent with the asterisks removed.
							layout = layout.substring(posAsteriscos, layout.length());
							layout = layout.replace("***", "");
							enviarComando(layout);
						}
	
						// Final line feeds advance the paper after the last chunk.
						enviarComando("\n\n\n\n");
					}
					else if(nomeImpressora_Nfce.toString().equals("DASCOM")) {	
						// partes[0] is printed before the QR bitmap. A non-null partes[2] is a
						// second copy that gets its own QR. Otherwise partes[1] is sent flattened
						// onto one line.
						String[] partes = nf.trataLayoutNonus(layout);
						retEnvio = enviarComando(partes[0]);
				
						this.enviarBitMapNonus("QRCODEDASCOM.bmp");
						
						if(partes[2] != null) {
							enviarComando("\n");
							Thread.sleep(2000);
							enviarComando(partes[2]);
							
							this.enviarBitMapNonus("QRCODEDASCOM.bmp");
							
							enviarComando("\n\n");
						}
						else {
							String aux = partes[1].replace("***", "").replace("\n", "").replace("\r", "");
							enviarComando(aux);
							enviarComando("\n");
						}
					}
					else if(!nomeImpressora_Nfce.toString().equals("DARUMADR2100") && !nomeImpressora_Nfce.toString().equals("DRM380")) {
						// Other models get the whole layout in one send with the dash separators
						// removed.
						layout = layout.replace("------------------------------------------------", "");
						retEnvio = enviarComando(layout);
					}
					else {
						int retorno = -1;
						// Splits on the literal "<BMP></BMP>" marker. Every non-empty piece is
						// preceded by the logo bitmap, and the return value of the last send wins.
						String laySeparado[] = layout.replace("------------------------------------------------", "").split("\\<BMP></BMP>");
						if(laySeparado != null) {
							for(String s : laySeparado) {
								if(!s.isEmpty()) {
									//tem logo
									fnImprimirLogoBMP();
									
									s = s.replace("<BMP></BMP>", "");
									
									// With QrcodeBMP = "1" each piece must contain "QRCODEBMP".
									// The text before it is sent, then the QR bitmap, then the
									// text after it.
									if(Utils.pesquisarValor("CONFIGURACAO\\QrcodeBMP", 1).equals("1")) {
										int indexQrCode = s.indexOf("QRCODEBMP");
										
										String p1 = s.substring(0, indexQrCode);
										// 9 is the length of "QRCODEBMP", so p2 starts right after
										// the marker.
										String p2 = s.substring(indexQrCode + 9);
										
										String strUrlQR = Utils.pesquisarValor("NFCE\\urlQRCode", 1);
										
										enviarComando(p1);
										fnImprimirQrcodeBMP(strUrlQR);

										retorno = enviarComando(p2);
									}
									else {
										retorno = enviarComando(s);
									}
								}
							}
						}
						else {
							retorno = -1;
						}
						retEnvio = retorno;
					}
					if (retEnvio == -1)
						throw new TelleviaException(0, "Falha na comunicacao com a impressora");
	
				} catch (TelleviaException e) {
					throw e;
				} catch (Exception e) {
					ret = resp;
				}
				
			}
			log(16, "GerarArquivoFormatadoNF_NFCe(" + ret + ")");
			return ret;	
			
		} catch (TelleviaException e) {
			if(!mpConstFramework.get("TRATAEXCECAO" ).equals("FALSE")) {
				log(16, "GerarArquivoFormatadoNF_NFCe(" + e.getMessage() + ")");
				throw e;
			}
			else {
				log(16, "GerarArquivoFormatadoNF_NFCe(" + e.getCode() + ")");
				return e.getCode();
			}
		}
		
	}
	
	private int GerarArquivoFormatadoCanc_NFCe(String lpszNomeArqXML, String lpszXMLRetSefaz, String nomeImpressora, boolean modoContingencia ) throws TelleviaException{

		String comando = null;	
				
		log(1, "GerarArquivoFormatadoCanc_NFCe(" + lpszNomeArqXML + ", , " + nomeImpressora + ", " + modoContingencia + ")");
		try {	
			
			if(!iniciadoNFCe)
				construtorNFCe();
			
			nf.GerarXmlAuxiliar();
			
			StringBuffer imprimir = new StringBuffer();
			nf.gerarArquivoFormatadoCancNFCe(lpszNomeArqXML, lpszXMLRetSefaz, imprimir, nomeImpressora, modoContingencia);
			
			// These models get accents removed, and a logo marker prints the logo bitmap before
			// the text.
			if(Utils.pesquisarValor("CONFIGURACAO\\Impressora", 1).equals("DARUMADR2100") || nomeImpressora_Nfce.toString().equals("DRM380")){
				comando = Utils.retirarAcentuacao(imprimir.toString());
				if(comando.contains("<BMP></BMP>")) {
					fnImprimirLogoBMP();
					
					comando = comando.replace("<BMP></BMP>", "");
				}
			} else {
				comando = imprimir.toString();
			}
			
			// Same rule as the sale receipt: ImpressaoCompleta = "2" skips sending.
			if(!Utils.pesquisarValor("CONFIGURACAO\\ImpressaoCompleta", 1).equals("2")) {

				int resp = fnVerificaImpressora();
				if(resp != 0) {
					throw new TelleviaException(0, "Falha na comunicacao com a impressora");
				}
				int ret = enviarComando(comando);
				if (ret == -1)
					throw new TelleviaException(0, "Falha na comunicacao com a impressora");
			}
			
			log(16, "GerarArquivoFormatadoCanc_NFCe(" + 1 + ")");
			
			// Returns 1 whenever no exception escapes.
			return 1;
			
		} catch (TelleviaException e) {
			if(!mpConstFramework.get("TRATAEXCECAO" ).equals("FALSE")) {
				log(16, "GerarArquivoFormatadoCanc_NFCe(" + e.getMessage() + ")");
				throw e;
			}
			else {
				log(16, "GerarArquivoFormatadoCanc_NFCe(" + e.getCode() + ")");
				return e.getCode();
			}
		}
	}

	public int rCFVerificarStatus_NFCe( ) throws TelleviaException {
		log(1, "rCFVerificarStatus_NFCe()");

		try {
			if(!iniciadoNFCe)
				construtorNFCe();
			
			nf.GerarXmlAuxiliar();
			int retorno = nf.fnRetornarEstadoNFCe();
			
			log(16, "rCFVerificarStatus_NFCe(Estado atual: " + retorno + ")");
			return retorno;
			
		} catch (TelleviaException e) {
			if(!mpConstFramework.get("TRATAEXCECAO" ).equals("FALSE")) {
				log(16, "rCFVerificarStatus_NFCe(" + e.getMessage() + ")");
				throw e;
			}
			else {
				log(16, "rCFVerificarStatus_NFCe(" + e.getCode() + ")");
				return e.getCode();
			}
		}
	}	
	
	public int iCFImprimir_NFCe(String strResumoVenda, String strListaPgto, String strUrl ,int INumBitsImp, int IFlagImpressao) throws TelleviaException {
		log(1, "iCFImprimir_NFCe(" + strResumoVenda + ", " + strListaPgto + ", " + strUrl +  ", " + INumBitsImp +  ", " + IFlagImpressao +  ")");

		int retorno;
		try {
			// Same as the parametrized call with empty extra parameters.
			retorno = iCFImprimirParametrizado_NFCe(strResumoVenda, strListaPgto, strUrl, INumBitsImp, IFlagImpressao, "");
		} catch (TelleviaException e) {
			if(!mpConstFramework.get("TRATAEXCECAO" ).equals("FALSE")) {
				log(16, "iCFImprimir_NFCe(Erro: " + e.getMessage() + ")");
				throw e;
			}
			else {
				log(16, "iCFImprimir_NFCe(" + e.getCode() + ")");
				return e.getCode();
			}
		}
		
		log(16, "iCFImprimir_NFCe(" + retorno + ")");
		return retorno;
	}
	
	public int iCFImprimirParametrizado_NFCe(String strResumoVenda, String strListaPgto, String strUrl ,int INumBitsImp, int IFlagImpressao, String strParametros) throws TelleviaException {
		int retorno = -1;
		log(1, "iCFImprimirParametrizado_NFCe(" + strResumoVenda + ", " + strListaPgto + ", " + strUrl +  ", " + INumBitsImp +  ", " + IFlagImpressao +  ", " + strParametros +  ")");

		try {
			if(!iniciadoNFCe)
				construtorNFCe();		
			
			StringBuffer nomeRel = new StringBuffer();
			
			//Gerar o arquivo XMLAux para guardar dados de envio
			nf.GerarXmlAuxiliar();
			
			// Envio information is memorized before the parameters are validated and the file is
			// generated.
			memorizarInformacoesEnvioNfce();
			
			strParametros = nf.fnValidarParamentrosImpressao(strResumoVenda, strListaPgto, strUrl, INumBitsImp, nomeImpressora_Nfce.toString(), IFlagImpressao, strParametros);
			
			String nomeArquivo = Utils.fnVerificarPathArquivoXML(strResumoVenda, 1);
			
			// Flag 1 prints the sale receipt (consumer copy 1), flag 5 the cancellation. Any other
			// flag returns -1.
			if(IFlagImpressao == 1) {
				retorno = GerarArquivoFormatadoNF_NFCe(nomeArquivo, strParametros, 48, 1, nomeRel, nomeImpressora_Nfce.toString(), strUrl);
			}
			else if(IFlagImpressao == 5) {
				retorno = GerarArquivoFormatadoCanc_NFCe(strResumoVenda, strParametros, nomeImpressora_Nfce.toString(), false);
			}
			
		} catch (TelleviaException e) {
				if(!mpConstFramework.get("TRATAEXCECAO" ).equals("FALSE")) {
					log(16, "iCFImprimirParametrizado_NFCe(" + e.getMessage() + ")");
					throw e;
				}
				else {
					log(16, "iCFImprimirParametrizado_NFCe(" + e.getCode() + ")");
					return e.getCode();
				}
		}
		
		log(16, "iCFImprimirParametrizado_NFCe(" + retorno + ")");
		return retorno;
	}
	
	public int iCFReImprimir_NFCe(String chaveDFe, String serie, String numCupom) throws TelleviaException {
		log(1, "iCFReImprimir_NFCe(" + chaveDFe + ", " + serie + ", " + numCupom + ")");
		
		int retorno = 1;
		
		try {
			
			if(!iniciadoNFCe)
				construtorNFCe();
			
			boolean danfeEhSAT = Utils.pesquisarValor("CONFIGURACAO\\HabilitarSAT", 1).equals("1") ? true : false;
			
			if(danfeEhSAT) {
				return reimpressao_SAT(numCupom, serie, chaveDFe);
			}
			
			// Key plus series, or a coupon number, fetches the note from the web service. Only one
			// of key/series is rejected with -99. All empty reprints the stored last DANFE.
			if((!chaveDFe.trim().isEmpty() && !serie.trim().isEmpty()) || !numCupom.trim().isEmpty()) {
				nf.GerarXmlAuxiliar();
				
				String esBuffer[] = new String[1];

				StringBuffer ret_lpszNomeRel = new StringBuffer();
				
					String strParametros = "<ParametrosConsulta><Situacao>S</Situacao><XMLCompleto>S</XMLCompleto><XMLLink>S</XMLLink><PDFBase64>N</PDFBase64><PDFLink>N</PDFLink><Eventos>S</Eventos></ParametrosConsulta>";
					// The UTF-8 declaration with its CRLF is stripped before the consultation XML
					// is sent.
					String[] retornoWS = envioWSDadosXMLAuxiliar(nf.consultaNFCe_ReImprimir(chaveDFe, serie, numCupom).replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", ""), strParametros, esBuffer, true, true);
					
					String[] spNFCe = nf.separarXmlRet64(retornoWS[0]);
					String sNomeXML = "EnvioWS.xml";
					
					nf.apagarArquivo(sNomeXML);
					nf.gerarArquivo(spNFCe[0], sNomeXML);
				
					// Reprint uses consumer copy 0 and no URL.
					retorno = GerarArquivoFormatadoNF_NFCe(sNomeXML, retornoWS[0], 48, 0, ret_lpszNomeRel, nomeImpressora_Nfce.toString(), "");
				
				//evento de cancelamento
				if(spNFCe[4].equals("101")) {
					
					// The cancellation receipt prints after the note, and its result replaces the
					// note's return value.
					nf.gerarArquivo(spNFCe[3], "XMl_Cancelamento.xml");
					
					retorno = GerarArquivoFormatadoCanc_NFCe("XMl_Cancelamento.xml", esBuffer[0], nomeImpressora_Nfce.toString(), false);
				}
		}
			else if((!chaveDFe.trim().isEmpty() && serie.trim().isEmpty())
					|| ((chaveDFe.trim().isEmpty() && !serie.trim().isEmpty()))) {
				throw new TelleviaException(-99, "Parametros informados incorretamente");
			}
			else {
				String reImpressao = Utils.fnLerArquivoTexto("ultimaDanfe.bin");
				
				if(nomeImpressora_Nfce.toString().equals("DARUMADR2100") || nomeImpressora_Nfce.toString().equals("DRM380")) {
					if(Utils.pesquisarValor("CONFIGURACAO\\QrcodeBMP", 1).equals("1")) {
						String s = reImpressao.replace("--------------------------", "");
						int indexQrCode = s.indexOf("QRCODEBMP");
						
						String p1 = s.substring(0, indexQrCode);
						String p2 = s.substring(indexQrCode + 9);
						
						String strUrlQR = Utils.pesquisarValor("NFCE\\urlQRCode", 1);
						
						enviarComando(p1);
						// A QR bitmap failure is swallowed so the rest of the reprint still goes
						// out.
						try {
							fnImprimirQrcodeBMP(strUrlQR);
						} catch (Exception e) {
							//falha na impressao do QR Code nao interrompe a reimpressao
						}
						
						// Contingency reprints, or text still containing the marker, carry a
						// second QR code that is split and printed the same way.
						if(!contingenciaOffline && !contingenciaOnline && !p2.contains("QRCODEBMP")) {
							retorno = enviarComando(p2);
						}
						else {
							indexQrCode = p2.indexOf("QRCODEBMP");
							
							p1 = p2.substring(0, indexQrCode);
							p2 = p2.substring(indexQrCode + 9);
							enviarComando(p1);
							try {
								fnImprimirQrcodeBMP(strUrlQR);
							} catch (Exception e) {
								//falha na impressao do QR Code nao interrompe a reimpressao
							}
							retorno = enviarComando(p2);
						}
					}
					else {
						retorno = enviarComando(reImpressao);
					}
				 }
				
				else {
					retorno = enviarComando(reImpressao);
				}
				
				// A send result of 0 is reported as 1, matching the other success returns.
				if(retorno == 0) {
					retorno = 1;
				}
			}
		} catch (TelleviaException e) {
			if(!mpConstFramework.get("TRATAEXCECAO" ).equals("FALSE")) {
				log(16, "iCFReImprimir_NFCe(" + e.getMessage() + ")");
				throw e;
			}
			else {
				log(16, "iCFReImprimir_NFCe(" + e.getCode() + ")");
				return e.getCode();
			}
		}
		
		log(16, "iCFReImprimir_NFCe(" + retorno + ")");
		return retorno;
	}

	public int rStatusImpressora_NFCe() {
		log(1, "rStatusImpressora_NFCe()");
		
		try {
			if(!iniciadoNFCe)
				construtorNFCe();
			
			nf.GerarXmlAuxiliar();
			
			String strModeloImpressora = NFCe.pesquisarValor("CONFIGURACAO\\Impressora", 1);
			String statusImp = nf.statusImp(strModeloImpressora);
			String tipoConexao = comm.getPszTipoComunicacao();
			char[] requestCodeValue = new char[5];
			
			if(enviarResponderComando(statusImp, requestCodeValue) == -1) {
				throw new TelleviaException(0, "Falha na comunicacao com a impressora");
			}
			
			//bits do primeiro byte de status, normalizados para 8 posicoes
			String bitsStatus = Integer.toBinaryString(requestCodeValue[0]);
			if(tipoConexao.equals("BLUETOOTH")) {
				// Over Bluetooth a space as the first status byte is treated as a printer error
				// (-51).
				if(requestCodeValue[0] == ' ') {
					throw new TelleviaException(-51, "Impressora em erro");
				}
				bitsStatus = String.format("%08d", Integer.valueOf(bitsStatus));
			}
			else if(tipoConexao.equals("SERIAL")) {
				// A serial le o byte com sinal (16 bits a partir de 0x80): ficam os 8 bits baixos.
				bitsStatus = bitsStatus.substring(Math.max(0, bitsStatus.length() - 8), bitsStatus.length());
			}
			else if(tipoConexao.equals("USB")) {
				bitsStatus = String.format("%08d", Integer.valueOf(bitsStatus));
			}
			
			int retorno = nf.fnStatusImpressora(bitsStatus, strModeloImpressora);
			
			log(16, "rStatusImpressora_NFCe(" + retorno + ")");
			return retorno;
			
		} catch (TelleviaException e) {
			if(!mpConstFramework.get("TRATAEXCECAO" ).equals("FALSE")) {
				log(16, "rStatusImpressora_NFCe(" + e.getMessage() + ")");
				throw e;
			}
			else {
				log(16, "rStatusImpressora_NFCe(" + e.getCode() + ")");
				return e.getCode();
			}
		}
	}
	
	public int iTEF_ImprimirResposta_NFCe(String strRespostaTEF, int INumVias, int IFlagImpressao, int objListaPgto) {
		log(1, "iTEF_ImprimirResposta_NFCe(" + strRespostaTEF + ", " + INumVias + ", " + IFlagImpressao +  ", " + objListaPgto +  ")");
		
		int retorno;
		
		try {
			if(!iniciadoNFCe)
				construtorNFCe();
			
			nf.GerarXmlAuxiliar();
			
			String strFormatada = nf.geraLayoutTef(strRespostaTEF, INumVias);
			
			// The whole formatted buffer is logged before sending.
			log(16, "Buffer gerado para impressao [ " + strFormatada + " ]");	
			
			retorno = enviarComando(strFormatada);			
		} catch (TelleviaException e) {
			if(!mpConstFramework.get("TRATAEXCECAO" ).equals("FALSE")) {
				log(16, "iTEF_ImprimirResposta_NFCe(" + e.getMessage() + ")");
				throw e;
			}
			else {
				log(16, "iTEF_ImprimirResposta_NFCe(" + e.getCode() + ")");
				return e.getCode();
			}
		}
		
		log(16, "iTEF_ImprimirResposta_NFCe(" + retorno + ")");
		
		return retorno;
	}

	public int rURLQrcode_NFCe(char[] strUrl) throws TelleviaException {
		log(1, "rURLQrcode_NFCe()");
		
		int retorno;
		try {
			if(!iniciadoNFCe)
				construtorNFCe();
					
			nf.GerarXmlAuxiliar();
			retorno = nf.fnUrlQrCode(strUrl);
		} catch (TelleviaException e) {
			if(!mpConstFramework.get("TRATAEXCECAO" ).equals("FALSE")) {
				log(16, "rURLQrcode_NFCe(" + e.getMessage() + ")");
				throw e;
			}
			else {
				log(16, "rURLQrcode_NFCe(" + e.getCode() + ")");
				return e.getCode();
			}
		}
		
		// strUrl has been filled by fnUrlQrCode, so the log shows the resulting URL.
		log(16, "rURLQrcode_NFCe(" + retorno + ", " + Utils.fnCharToString(strUrl) + ")");
		return retorno;

	}

	public int eGerarQrCode_NFCe(String strUrlQrcode, String lpszNomeImage) {
		log(1, "eGerarQrCode_NFCe(" + strUrlQrcode + ", " + lpszNomeImage + ")");
		
		try {
			if(!iniciadoNFCe)
				construtorNFCe();

			// Limit is counted before trimming, so surrounding spaces count toward the 650
			// characters.
			if(strUrlQrcode.length() > 650) {
				throw new TelleviaException(-99, "Parametro strUrlQrcode deve conter no maximo 650 caracteres");
			}
			
			// The image is always generated at 400 x 400 from the trimmed URL.
			nf.fnGerarQrCode(strUrlQrcode.trim(), lpszNomeImage, 400, 400);
			
		} catch (TelleviaException e) {
			if(!mpConstFramework.get("TRATAEXCECAO" ).equals("FALSE")) {
				log(16, "eGerarQrCode_NFCe(" + e.getMessage() + ")");
				throw e;
			}
			else {
				log(16, "eGerarQrCode_NFCe(" + e.getCode() + ")");
				return e.getCode();
			}
		}
		
		log(16, "eGerarQrCode_NFCe(" + 1 + ")");
		return 1;
	}

/**
 * Wraps NFC-e and SAT operations. Each entry point builds its engine on first use, through the
 * iniciado flags, and regenerates the auxiliary XML before every call.
 */
	/**
     * Invoca o construtor NFC-e, se necessário  
     * Gera o xml auxiliar  
     * Invoca a função de envio de email da NFC-e  
     *  
     * @param email
     * String repassada à função de envio de email  
     * @return
     * Retorno da função invocada  
     */
    public int tEnviarEmail_NFCe (String email)
    {
    	log(1, "tEnviarEmail_NFCe("+ email +")");
    	int retorno = -1;
    	try
    	{
    		if(!iniciadoNFCe)
    		{
    			construtorNFCe();
    		}
    		
    		nf.GerarXmlAuxiliar();
    		retorno = nf.fnEnviarEmail(email);
    	}
    	catch(TelleviaException ex)
    	{
        	// Only the exact value "FALSE" turns the exception into a returned error code. Any
        	// other value, including lowercase "false", rethrows it. The key must be present in
        	// mpConstFramework, because its value is dereferenced directly. Rethrowing from a
        	// method with no throws clause compiles only because TelleviaException is unchecked.
        	if(!mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
        	{
        		log(16, "tEnviarEmail_NFCe(" + "Erro: " + ex.getMessage() + ")");
            	throw ex;
        	}
        	else
        	{
        		log(16, "tEnviarEmail_NFCe(" + ex.getCode() + ")");
            	return ex.getCode();
        	}
    	}
    	log(16, "tEnviarEmail_NFCe(" + retorno + ")");
        return retorno;
        
    }

    /**
     * The flag is set only after Sat is built, so a failed construction is retried on the next
     * call.
     */
    private void construtorSAT()
    {
        sat = new Sat();
        iniciadoSAT = true;
    }


    /**
     * Inicia o SAT, se necessário
     * A seguir, “seta” o valor desejado na tag informada
     *
     * @param Tag
     * Tag que receberá o valor a ser setado
     * @param Valor
     * Valor a ser setado na Tag informada
     * @return
     * retorno da função invocada
     */
    public int RegAlterarValor_SAT(String Tag, String Valor) throws TelleviaException
    {
        log(1, "RegAlterarValor_SAT(" + Tag + ", " + Valor + ")");
        try
        {
            if(!iniciadoSAT){
                construtorSAT();
            }
            sat.GerarXmlAuxiliar();

            // The instance is used only to regenerate the auxiliary XML; the value itself is
            // written through the static Sat call.
            int retorno = Sat.RegAlterarValor(Tag, Valor, 2);
            log(16, "RegAlterarValor_SAT("+retorno+", Tag: "+Tag+" | Valor: "+Valor+")");

            return retorno;
        }
        catch(TelleviaException ex)
        {
            if(!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")){
                log(16, "RegAlterarValor_SAT(" + ex.getMessage() + ")");
                throw ex;
            }
            else{
                log(16, "RegAlterarValor_SAT(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
    }

    /**
     * Inicia o SAT, se necessário
     * A seguir, retorna o valor da tag informada
     *
     * @param Tag
     * Tag a ser consultada
     * @param Retorno
     * Valor da Tag informada
     *
     * @return
     * retorno da função invocada
     */
    public int RegRetornarValor_SAT(String Tag, char[] Retorno) throws TelleviaException
    {
        log(1, "RegRetornarValor_SAT("+ Tag + ", )");
        try
        {
            if(!iniciadoSAT){
                construtorSAT();
            }
            sat.GerarXmlAuxiliar();

            int retorno = Sat.retornarValorTag(Tag, Retorno, 2);
            log(16, "RegRetornarValor_SAT("+retorno+", Tag: "+Tag+" | Retorno: "+Utils.fnCharToString(Retorno)+")");
            return retorno;
        }
        catch(TelleviaException ex)
        {
            if(!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")){
                log(16, "RegRetornarValor_SAT(" + ex.getMessage() + ")");
                throw ex;
            }
            else{
                log(16, "RegRetornarValor_SAT(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
    }


    /**
     * Returns 1 when the extended info is non-empty and -1 when it is empty. In both cases the
     * text is copied into valorRegistro.
     */
    private int rInfoEstendida_SAT (String raizChaveRegistro, char[] valorRegistro) {
        int retorno = -1;

        String parametros = "rInfoEstendida_SAT("+raizChaveRegistro+", )";

        log(1, parametros);
        try{

            if(!iniciadoSAT){
                construtorSAT();
            }
            sat.GerarXmlAuxiliar();

            String info = sat.retornarInfoEstendida(raizChaveRegistro);
            if(!info.isEmpty()){
                retorno = 1;
            }

            Utils.fnStringToChar(info, valorRegistro);

            log(16, "rInfoEstendida_SAT("+retorno+", Indice: "+raizChaveRegistro+" | Retorno: "+Utils.fnCharToString(valorRegistro)+")");

        } catch(TelleviaException ex) {
            if(!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")){
                log(16, "rInfoEstendida_SAT(" + ex.getMessage() + ")");
                throw ex;
            }
            else{
                log(16, "rInfoEstendida_SAT(" + ex.getCode() + ")");
                retorno = ex.getCode();
            }
        }

        return retorno;
    }

    /**
     * Sends DadosEnt to the SAT, prints the resulting CF-e unless ImpressaoCompleta is "2", then
     * handles the XML according to EnviarXML. Returns the print status (1 success, 0 failure), the
     * send result, or 2 when a .ctgSAT file was kept.
     */
    private int envioSATDadosXMLAuxiliar(String DadosEnt, int finResp) throws TelleviaException
    {
        try{
            if(!iniciadoSAT){
                construtorSAT();
            }
            sat.GerarXmlAuxiliar();
            sat.abrirComunicacao(getContext());
            sat.fnVersaoDadosEnt_SAT_Tellevia();
            // DadosSaida is kept for the contingency file written below.
            String DadosSaida = sat.enviarDados(DadosEnt, finResp);

            //LOGICA DE IMPRESSÃO
            StringBuffer layout_impressao = new StringBuffer();

            //NOME DO ARQUIVO: CHAVE DE CONSULTA + .xml, OU AD + CHAVE SEM "CFe" + .xml
            String nomeXmlGerado;
            String nomeXmlGeradoChaveConsulta = Utils.pesquisarValor("CONFIGURACAO\\chaveConsulta", 2);
            String insereAD = Utils.pesquisarValor("CONFIGURACAO\\CopiaSeguranca", 2);

            //FASE 1 - NOME DO ARQUIVO
            if(insereAD.equals("2")){
                nomeXmlGerado = "AD"+nomeXmlGeradoChaveConsulta.replace("CFe", "")+".xml";
            }
            else{
                nomeXmlGerado = nomeXmlGeradoChaveConsulta+".xml";
            }

            //FASE 2 - VERIFICAÇÃO DE IMPRESSÃO COMPLETA
            String valorImpressaoCompleta = Utils.pesquisarValor("CONFIGURACAO\\ImpressaoCompleta", 1);
            String tratamento_impressao;
            int statusImpressao;
            //SE FOR = 2 NÃO TERÁ IMPRESSÃO
            if(!valorImpressaoCompleta.equals("2"))
            {
                //FASE 3 - CHAMADA DA FUNÇÃO DE GERAÇÃO DO LAYOUT DOS DADOS GERADOS
                sat.gerarArquivoFormatado_Sat(nomeXmlGerado, layout_impressao);

                //FASE 4 - VERIFICAÇÃO DE TIPO DE TRATAMENTO DE IMPRESSORA (ACENTUAÇÃO)
                tratamento_impressao = Utils.pesquisarValor("CONFIGURACAO\\Impressora", 2);
                if(tratamento_impressao.equals("DARUMADR2100") || tratamento_impressao.equals("DRM380")){
                    layout_impressao = new StringBuffer(Utils.retirarAcentuacao(layout_impressao.toString()));
                }

                //FASE 5 - VERIFICAÇÃO DA IMPRESSORA
                if(fnVerificaImpressora() == 0)
                {
                    int retorno_impressao;
                    //FASE 6 - IMPRESSÃO DE ITENS FISCAIS
                    if(tratamento_impressao.equals("DARUMADR2100") || tratamento_impressao.equals("DRM380"))
                    {
                        //SE TIPO DE IMPRESSORA FOR DR_2100, IMPRIME LOGO, CASO EXISTA
                        if(layout_impressao.toString().contains("<BMP></BMP>"))
                        {
                            fnImprimirLogoBMP();

                            layout_impressao = new StringBuffer(layout_impressao.toString().replace("<BMP></BMP>", ""));
                        }

                        String valorBMP = Utils.pesquisarValor("CONFIGURACAO\\QrcodeBMP", 1);
                        //"1" IMPRIME O QRCODE COMO BMP
                        if(valorBMP.equals("1"))
                        {
                            // When QrcodeBMP is "1", the layout must contain QRCODEBMP. Otherwise
                            // indexOf returns -1 and substring throws
                            // StringIndexOutOfBoundsException, which this catch does not handle.
                            // Example: "ABCQRCODEBMPXYZ" gives index 3, start "ABC", and end from
                            // 12, "XYZ".
                            int IndexQrCode = layout_impressao.indexOf("QRCODEBMP");
                            String InicioImpressao = layout_impressao.substring(0,IndexQrCode);
                            String FimImpressao = layout_impressao.substring(IndexQrCode+"QRCODEBMP".length());
                            String urlCompletaQR = Utils.pesquisarValor("PROD\\urlQRCode", 2);
                            //INICIO IMPRESSÃO, QR CODE E FIM IMPRESSÃO
                            enviarComando(InicioImpressao);
                            try{
                                // A WriterException only drops the QR image; the rest of the
                                // receipt is still sent and its result decides the status.
                                fnImprimirQrcodeBMP(urlCompletaQR);
                            } catch(WriterException e){
                                //FALHA NA GERAÇÃO DO QR CODE É IGNORADA
                            }
                            // Only the result of the last send is kept, so failures while sending
                            // the start section or the QR image do not change the status.
                            retorno_impressao = enviarComando(FimImpressao);
                        }
                        else
                        {
                            retorno_impressao = enviarComando(layout_impressao.toString());
                        }

                    }
                    else
                    {
                        enviarComando(layout_impressao.toString());
                        retorno_impressao = enviarComando("\u001bm");
                    }

                    //FASE 6 - VERIFICAÇÃO DO TERMINO DE IMPRESSÃO
                    if(!comm.getPszTipoComunicacao().equals("BLUETOOTH")){
                        statusImpressao = comm.fnAguardarTerminoImpressao();
                    }
                    else{
                        //EM BLUETOOTH O STATUS VEM DO RETORNO DO ENVIO
                        if(retorno_impressao != 0){
                            statusImpressao = 0;
                        }else{
                            statusImpressao = 1;
                        }
                    }
                }
                else
                {
                    // A non-zero printer check aborts before the XML is sent or any contingency
                    // file is written. With TRATAEXCECAO "FALSE" the caller then receives code 0.
                    throw new TelleviaException(0, "Erro encontrado: Erro na impressao do CFe. Falha na comunicacao com a impressora");
                }//FIM VERIFICAÇÃO DE STATUS IMPRESSORA
            }
            else // FIM VERIFICAÇÃO COM IMPRESSÃO
            {
                // Skipping printing counts as success, so the send step below can return its own
                // result.
                statusImpressao = 1;
            }

	    	//FASE 7 - VERIFICAR SE ENVIA XML PARA SEFAZ
            String envioEmailSefaz = Utils.pesquisarValor("CONFIGURACAO\\EnviarXML", 2);
            // With EnviarXML "1", a result of -14 or -16 keeps the output as a .ctgSAT file and
            // yields 2. Any other result is returned as is. Both returns require statusImpressao
            // 1; otherwise execution falls through and the print status is returned. With "2" the
            // file is always written and 2 is returned, even when printing failed.
            if(envioEmailSefaz.equals("1"))
            {
                int retorno = tEnviarXML_SAT_Tellevia(nomeXmlGerado);
                if(retorno != -14 && retorno != -16){
                    if(statusImpressao == 1){
                        return retorno;
                    }
                }else{
                    // Example: "AD123.xml" becomes "AD123.ctgSAT", written from DadosSaida rather
                    // than from the XML file.
                    Utils.gerarArquivoSAT(DadosSaida, nomeXmlGerado.replace(".xml", ".ctgSAT"));
                    if(statusImpressao == 1){
                        return 2;
                    }
                }
            }
            else if(envioEmailSefaz.equals("2"))
            {
                Utils.gerarArquivoSAT(DadosSaida, nomeXmlGerado.replace(".xml", ".ctgSAT"));
                return 2;
            }
	        
	        return statusImpressao;
        }
        catch (TelleviaException ex)
        {
            if(!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")){
                throw ex;
            }
            else{ return ex.getCode(); }
        }
    }




    /**
     * Envia o XML do CF-e para a sefaz
     * Invoca o construtor SAT, se necessário
     *
     * @param CFeXML
     * Nome do arquivo XML do CF-e a ser enviado
     * @return
     * Retorno da função invocada
     */
    public int tEnviarXML_SAT_Tellevia(String CFeXML) throws TelleviaException
    {
        log(1, "tEnviarXML_SAT_Tellevia(" + CFeXML +")");
        try
        {
            if(!iniciadoSAT){
                construtorSAT();
            }
            sat.GerarXmlAuxiliar();

            int retorno = sat.fnEnviarXML_SAT(CFeXML, getContext(), getTimeout());
            log(16, "tEnviarXML_SAT_Tellevia(" + retorno + ")");
            return retorno;
        }
        catch(TelleviaException ex)
        {
            if(!mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
            {
                log(16, "tEnviarXML_SAT_Tellevia(" + ex.getMessage() + ")");
                throw ex;
            }
            else
            {
                log(16,"tEnviarXML_SAT_Tellevia(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
    }


    /**
     * Same print and send flow as a sale, but with the cancellation layout.
     */
    private int cancelarUltimaVenda_SAT(String CFeCanc_SAT) throws TelleviaException
    {
        try{
            int estadoFiscal = -1;
            if(!iniciadoSAT){
                construtorSAT();
            }

            // With an empty argument and EstadoCFe between 1 and 4, the state is reset to 0 and 1
            // is returned without contacting the SAT, printing or writing files. EstadoCFe must
            // parse as an integer: Integer.valueOf throws NumberFormatException, which is not a
            // TelleviaException and is not caught here. Any other state, or a non-empty argument,
            // goes on to a real cancellation.
            if(CFeCanc_SAT.isEmpty()){
                //PEGA ESTADO DA ÚLTIMA VENDA REALIZADA
                estadoFiscal = Integer.valueOf(Utils.pesquisarValor("CONFIGURACAO\\EstadoCFe", 1));
                //ESTADO ENTRE 1 E 4: APENAS ZERA O ESTADO E RETORNA
                if(estadoFiscal>0 && estadoFiscal<5){
                    Utils.RegAlterarValor("CONFIGURACAO\\EstadoCFe", "0", 1);
                    return 1;
                }
            }

            sat.GerarXmlAuxiliar();
            sat.abrirComunicacao(getContext());
            sat.fnVersaoDadosEnt_SAT_Tellevia();
            String DadosSaida = sat.cancelarUltimaVenda(CFeCanc_SAT);
            //RETORNO COM DELIMITADOR INDICA ERRO NO CANCELAMENTO
            if(DadosSaida.contains(Utils.D_PIPE))
            {
                String mensagemError = DadosSaida.replace(Utils.D_PIPE, "-");
                throw new TelleviaException(-1, mensagemError);
            }

            //LOGICA DE IMPRESSÃO
            StringBuffer layout_impressao = new StringBuffer();

            //NOME DO ARQUIVO: CHAVE DE CONSULTA + .xml, OU ADC + CHAVE SEM "CFe" + .xml
            String nomeXmlGerado;
            String nomeXmlGeradoChaveConsulta = Utils.pesquisarValor("CONFIGURACAO\\chaveConsulta", 2);
            String insereAD = Utils.pesquisarValor("CONFIGURACAO\\CopiaSeguranca", 2);

            //FASE 1 - NOME DO ARQUIVO
            if(insereAD.equals("2")){
                nomeXmlGerado = "ADC"+nomeXmlGeradoChaveConsulta.replace("CFe", "")+".xml";
            }
            else{
                nomeXmlGerado = nomeXmlGeradoChaveConsulta+".xml";
            }

            //FASE 2 - VERIFICAÇÃO DE IMPRESSÃO COMPLETA
            String valorImpressaoCompleta = Utils.pesquisarValor("CONFIGURACAO\\ImpressaoCompleta", 1);
            String tratamento_impressao;
            int statusImpressao;
            //SE FOR = 2 NÃO TERÁ IMPRESSÃO
            if(!valorImpressaoCompleta.equals("2"))
            {
                //FASE 3 - CHAMADA DA FUNÇÃO DE GERAÇÃO DO LAYOUT DOS DADOS GERADOS
                sat.gerarArquivoFormatadoCanc_Sat(nomeXmlGerado, layout_impressao);

                //FASE 4 - VERIFICAÇÃO DE TIPO DE TRATAMENTO DE IMPRESSORA (ACENTUAÇÃO)
                tratamento_impressao = Utils.pesquisarValor("CONFIGURACAO\\Impressora", 2);
                if(tratamento_impressao.equals("DARUMADR2100") || tratamento_impressao.equals("DRM380")){
                    layout_impressao = new StringBuffer(Utils.retirarAcentuacao(layout_impressao.toString()));
                }

                //FASE 5 - VERIFICAÇÃO DA IMPRESSORA
                if(fnVerificaImpressora() == 0)
                {
                    int retorno_impressao;
                    //FASE 6 - IMPRESSÃO DE ITENS FISCAIS
                    if(tratamento_impressao.equals("DARUMADR2100") || tratamento_impressao.equals("DRM380"))
                    {
                        //SE TIPO DE IMPRESSORA FOR DR_2100, IMPRIME LOGO, CASO EXISTA
                        if(layout_impressao.toString().contains("<BMP></BMP>"))
                        {
                            fnImprimirLogoBMP();

                            layout_impressao = new StringBuffer(layout_impressao.toString().replace("<BMP></BMP>", ""));
                        }

                        String valorBMP = Utils.pesquisarValor("CONFIGURACAO\\QrcodeBMP", 1);
                        //"1" IMPRIME O QRCODE COMO BMP
                        if(valorBMP.equals("1"))
                        {
                            int IndexQrCode = layout_impressao.indexOf("QRCODEBMP");
                            String InicioImpressao = layout_impressao.substring(0,IndexQrCode);
                            String FimImpressao = layout_impressao.substring(IndexQrCode+"QRCODEBMP".length());
                            String urlCompletaQR = Utils.pesquisarValor("PROD\\urlQRCode", 2);
                            //INICIO IMPRESSÃO, QR CODE E FIM IMPRESSÃO
                            enviarComando(InicioImpressao);
                            try{
                                fnImprimirQrcodeBMP(urlCompletaQR);
                            } catch(WriterException e){
                                //FALHA NA GERAÇÃO DO QR CODE É IGNORADA
                            }
                            retorno_impressao = enviarComando(FimImpressao);
                        }
                        else
                        {
                            retorno_impressao = enviarComando(layout_impressao.toString());
                        }
                    }
                    else
                    {
                        enviarComando(layout_impressao.toString());
                        retorno_impressao = enviarComando("\u001bm");
                    }

                    //FASE 6 - VERIFICAÇÃO DO TERMINO DE IMPRESSÃO
                    if(!comm.getPszTipoComunicacao().equals("BLUETOOTH")){
                        statusImpressao = comm.fnAguardarTerminoImpressao();
                    }
                    else{
                        //EM BLUETOOTH O STATUS VEM DO RETORNO DO ENVIO
                        if(retorno_impressao != 0){
                            statusImpressao = 0;
                        }else{
                            statusImpressao = 1;
                        }
                    }
                }
                else
                {
                    throw new TelleviaException(0, "Erro encontrado: Erro na impressao do CFe. Falha na comunicacao com a impressora");
                }//FIM VERIFICAÇÃO DE STATUS IMPRESSORA
            }
            else // FIM VERIFICAÇÃO COM IMPRESSÃO
            {
                statusImpressao = 1;
            }

            //FASE 7 - VERIFICAR SE ENVIA XML PARA SEFAZ
            String envioEmailSefaz = Utils.pesquisarValor("CONFIGURACAO\\EnviarXML", 2);
            if(envioEmailSefaz.equals("1"))
            {
                int retorno = tEnviarXML_SAT_Tellevia(nomeXmlGerado);
                if(retorno != -14 && retorno != -16){
                    if(statusImpressao == 1){
                        return retorno;
                    }
                }else{
                    Utils.gerarArquivoSAT(DadosSaida, nomeXmlGerado.replace(".xml", ".ctgSAT"));
                    if(statusImpressao == 1){
                        return 2;
                    }
                }
            }
            else if(envioEmailSefaz.equals("2"))
            {
                Utils.gerarArquivoSAT(DadosSaida, nomeXmlGerado.replace(".xml", ".ctgSAT"));
                return 2;
            }

            return statusImpressao;
        }
        catch(TelleviaException ex)
        {
            if(!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")){
                throw ex;
            }
            else{return ex.getCode();}
        }
    }


    /**
    * Faz a reimpressão de um CF-e de venda ou de cancelamento a partir do arquivo .xml
    * 1- Impressão pela chave de consulta gravada --- envie os parâmetros vazios
    * 2- Impressão pela Chave de Acesso --- envie somente a chave de acesso
    * 3- Impressão por Nº Cupom + Nº Série + Chave de Acesso --- envie os três parâmetros
    * 4- Impressão por Nº Cupom + Nº Série --- envie número e série
     *
    * @return
    * 1 se impresso, 0 em falha no envio, ou o retorno de fnVerificaImpressora se diferente de 0
    */
    private int reimpressao_SAT(String Numero, String Serie, String ChaveAcesso) throws TelleviaException
    {
        // Every path that reaches the end assigns retorno from fnVerificaImpressora, so -1 is
        // never returned.
        int retorno = -1;
        try
        {
            if(!iniciadoSAT){
                construtorSAT();
            }
            //LOGICA DE IMPRESSÃO
            StringBuffer layout_impressao = new StringBuffer();
            ArrayList<byte[]> list_arquivos = new ArrayList<byte[]>();
            String [] cfes;
            cfes = NFCe.lerArquivosMesmaExt(".xml", list_arquivos);
            String Cfe2;
            String Cfe3 = "";
            String aux;
            //DESCARTA OS ARQUIVOS QUE NÃO SÃO CFE (CFe<chave>.xml, ou AD/ADC<chave>.xml com CopiaSeguranca 2)
            for(int i = 0; i < cfes.length; i++)
            {
                if(cfes[i] == null){
                    cfes[i] = "";
                }
                else if(!cfes[i].contains("CFe") && !cfes[i].startsWith("AD")){
                    cfes[i] = "";
                }
            }

            //PROCURAR O CFE NOS CFES LIDOS PELA CHAVE
            if(!ChaveAcesso.trim().isEmpty()){
                for(int i = 0; i < cfes.length; i++)
                {
                    if(cfes[i].contains(ChaveAcesso)){
                        Cfe3 = cfes[i];
                        break;
                    }
                }
                if (Cfe3.trim().isEmpty()) {
                    throw new TelleviaException(-52, "Nenhum arquivo encontrado referente a chave de acesso " + ChaveAcesso );
                }
            }

            //1- Impressão pela chave de consulta gravada --- envie os parâmetros em branco
            if ( Numero.trim().isEmpty() && Serie.trim().isEmpty() && ChaveAcesso.trim().isEmpty() ) {
                aux = Utils.pesquisarValor("CONFIGURACAO\\chaveConsulta", 2).replace("CFe", "");
                for(int i = 0; i < cfes.length; i++)
                {
                    if(cfes[i].contains(aux))
                    {
                        Cfe3 = cfes[i];
                        break;
                    }
                }
                if (Cfe3.trim().isEmpty()) {
                    throw new TelleviaException(-52, "Nenhum arquivo encontrado referente a chave de acesso " + aux );
                }

                byte[] b_cupom = {};
                try {
                    b_cupom = Utils.lerArquivoBytes(Cfe3);
                } catch (TelleviaException e) {
                    throw new TelleviaException(-52, "Erro ao carregar arquivo CFe: " + Cfe3);
                }

                String xmlConvertitoEmString = "";
                try{
                    // ISO-8859-1 maps every byte to a character and every Java platform must
                    // support it, so this decoding only serves the tag check below.
                    xmlConvertitoEmString = new String(b_cupom, "ISO-8859-1");
                }catch(UnsupportedEncodingException ex){
                    throw new TelleviaException(-1, "Erro ao converter array de bytes"+Cfe3+" em string: "+ex.toString());
                }

                //FASE 3 - CHAMADA DA FUNÇÃO DE GERAÇÃO DO LAYOUT DOS DADOS GERADOS
                if(xmlConvertitoEmString.contains("<CFe>"))
                {
                    sat.gerarArquivoFormatado_Sat(Cfe3, layout_impressao);
                    Log.d("Layout Gerado", "OK");
                }
                else if(xmlConvertitoEmString.contains("<CFeCanc>"))
                {
                    sat.gerarArquivoFormatadoCanc_Sat(Cfe3, layout_impressao);
                    Log.d("Layout Gerado", "OK");
                }
                else
                {
                    throw new TelleviaException(-1, "XML correspondente ao CFe "+Cfe3+" fora da especificacao: Tag <CFe> ou <CFeCanc> nao encontrada");
                }
            }

            //2- Impressão Chave de Acesso --- envie chave de acesso
            else if ( Numero.trim().isEmpty() && Serie.trim().isEmpty() && ! ChaveAcesso.trim().isEmpty() ) {
                byte[] b_cupom = {};
                try {
                    b_cupom = Utils.lerArquivoBytes(Cfe3);
                } catch (TelleviaException e) {
                    throw new TelleviaException(-52, "Erro ao carregar CFe "+ChaveAcesso);
                }

                String xmlConvertitoEmString = "";
                try{
                    xmlConvertitoEmString = new String(b_cupom, "ISO-8859-1");
                }catch(UnsupportedEncodingException ex){
                    throw new TelleviaException(-1, "Erro ao converter array de bytes"+ChaveAcesso+" em string: "+ex.toString());
                }

                //FASE 3 - CHAMADA DA FUNÇÃO DE GERAÇÃO DO LAYOUT DOS DADOS GERADOS
                if(xmlConvertitoEmString.contains("<CFe>"))
                {
                    sat.gerarArquivoFormatado_Sat(Cfe3, layout_impressao);
                    Log.d("Layout Gerado", "OK");
                }
                else if(xmlConvertitoEmString.contains("<CFeCanc>"))
                {
                    sat.gerarArquivoFormatadoCanc_Sat(Cfe3, layout_impressao);
                    Log.d("Layout Gerado", "OK");
                }
                else
                {
                    throw new TelleviaException(-1, "XML correspondente ao CFe "+ChaveAcesso+" fora da especificacao: Tag <CFe> ou <CFeCanc> nao encontrada");
                }

            }
            //3- Impressão por Número + Série + Chave de Acesso --- os três precisam conferir com o CFe encontrado
            else if ( !Numero.trim().isEmpty() && !Serie.trim().isEmpty() && !ChaveAcesso.trim().isEmpty() ) {
                // The key is the digits of the file name. Positions 22 to 30 of the key hold the
                // series (9 characters) and 31 to 36 the number (6 characters). Numero and Serie
                // must match those widths exactly, leading zeros included, because the comparison
                // uses equals.
                aux =  Cfe3.replaceAll("\\D", "").substring(22, 31);//SERIE
                //SE O NUMERO, SERIE E CHAVE ESTIVEREM CORRETOS PODE PROCEDER
                if(!(Numero.equals(Cfe3.replaceAll("\\D", "").substring(31, 37)))||!(Serie.equals(aux))||!(Cfe3.contains(ChaveAcesso)))
                {
                    throw new TelleviaException(-52, "Parametros informados nao conferem com CFes do dispositivo: Serie e/ou Numero e/ou Chave de Acesso");
                }

                byte[] b_cupom = {};
                try {
                    b_cupom = Utils.lerArquivoBytes(Cfe3);
                } catch (TelleviaException e) {
                    throw new TelleviaException(-52, "Erro ao carregar arquivo CFe: "+Cfe3);
                }

                String xmlConvertitoEmString = "";
                try{
                    xmlConvertitoEmString = new String(b_cupom, "ISO-8859-1");
                }catch(UnsupportedEncodingException ex){
                    throw new TelleviaException(-1, "Erro ao converter array de bytes"+Cfe3+" em string: "+ex.toString());
                }

                //FASE 3 - CHAMADA DA FUNÇÃO DE GERAÇÃO DO LAYOUT DOS DADOS GERADOS
                if(xmlConvertitoEmString.contains("<CFe>"))
                {
                    sat.gerarArquivoFormatado_Sat(Cfe3, layout_impressao);
                    Log.d("Layout Gerado", "OK");
                }
                else if(xmlConvertitoEmString.contains("<CFeCanc>"))
                {
                    sat.gerarArquivoFormatadoCanc_Sat(Cfe3, layout_impressao);
                    Log.d("Layout Gerado", "OK");
                }
                else
                {
                    throw new TelleviaException(-1, "XML correspondente ao CFe "+Cfe3+" fora da especificacao: Tag <CFe> ou <CFeCanc> nao encontrada");
                }

            }
            //parâmetros incorretos (neste caso retorna erro pois um dos parâmetros não foi informado ou está incorreto)
            else if( Numero.trim().isEmpty() || Serie.trim().isEmpty() ) {
                throw new TelleviaException(-99, "Parametros informados incorretamente");
            }

            //4- Impressão por Número + Série --- procura nos CFe's do diretorio o que tem a serie e o numero informados
            else
            {
                // Entries blanked earlier are skipped. The key digits of every other name are
                // sliced at 22 to 37, so a shorter key throws StringIndexOutOfBoundsException. The
                // first matching file wins.
                for(int i = 0; i < cfes.length; i++)
                {
                    if(cfes[i].isEmpty())
                        continue;

                    Cfe2 = cfes[i];
                    String serie2 = Cfe2.replaceAll("\\D", "").substring(22, 31);//SERIE
                    String numero2 = Cfe2.replaceAll("\\D", "").substring(31, 37);//NUMERO

                    if(serie2.equals(Serie) && numero2.equals(Numero)){
                        Cfe3 = cfes[i];
                        break;
                    }
                }

                if(Cfe3.isEmpty()){
                    throw new TelleviaException(-52, "Parametros informados nao conferem com CFes do dispositivo: Serie e/ou Numero");
                }

                byte[] b_cupom = {};
                try {
                    b_cupom = Utils.lerArquivoBytes(Cfe3);
                } catch (TelleviaException e) {
                    throw new TelleviaException(-52, "Erro ao carregar arquivo CFe: "+Cfe3);
                }

                String xmlConvertitoEmString = "";
                try{
                    xmlConvertitoEmString = new String(b_cupom, "ISO-8859-1");
                }catch(UnsupportedEncodingException ex){
                    throw new TelleviaException(-1, "Erro ao converter array de bytes"+Cfe3+" em string: "+ex.toString());
                }

                //FASE 3 - CHAMADA DA FUNÇÃO DE GERAÇÃO DO LAYOUT DOS DADOS GERADOS
                if(xmlConvertitoEmString.contains("<CFe>"))
                {
                    sat.gerarArquivoFormatado_Sat(Cfe3, layout_impressao);
                    Log.d("Layout Gerado", "OK");
                }
                else if(xmlConvertitoEmString.contains("<CFeCanc>"))
                {
                    sat.gerarArquivoFormatadoCanc_Sat(Cfe3, layout_impressao);
                    Log.d("Layout Gerado", "OK");
                }
                else
                {
                    throw new TelleviaException(-1, "XML correspondente ao CFe "+Cfe3+" fora da especificacao: Tag <CFe> ou <CFeCanc> nao encontrada");
                }
            }

            //FASE 4 - VERIFICAÇÃO DE TIPO DE TRATAMENTO DE IMPRESSORA (ACENTUAÇÃO)
            String tratamento_impressao = Utils.pesquisarValor("CONFIGURACAO\\Impressora", 2);
            if(tratamento_impressao.equals("DARUMADR2100") || tratamento_impressao.equals("DRM380")){
                layout_impressao = new StringBuffer(Utils.retirarAcentuacao(layout_impressao.toString()));
            }

            //FASE 5 - VERIFICAÇÃO DA IMPRESSORA
            retorno = fnVerificaImpressora();
            // A non-zero printer check is returned as is, without printing. Otherwise the result
            // is 1 when the last send returned 0, and stays 0 when it did not.
            if(retorno == 0)
            {
                String valorBMP = Utils.pesquisarValor("CONFIGURACAO\\QrcodeBMP", 1);
                int retorno_impressao;

                //FASE 6 - IMPRESSÃO DE ITENS FISCAIS
                if((tratamento_impressao.equals("DARUMADR2100") || tratamento_impressao.equals("DRM380")) && valorBMP.equals("1"))
                {
                    //"1" IMPRIME O QRCODE COMO BMP
                    int IndexQrCode = layout_impressao.indexOf("QRCODEBMP");
                    String InicioImpressao = layout_impressao.substring(0,IndexQrCode);
                    String FimImpressao = layout_impressao.substring(IndexQrCode+"QRCODEBMP".length());
                    String urlCompletaQR = Utils.pesquisarValor("PROD\\urlQRCode", 2);
                    //INICIO IMPRESSÃO, QR CODE E FIM IMPRESSÃO
                    enviarComando(InicioImpressao);
                    try{
                        fnImprimirQrcodeBMP(urlCompletaQR);
                    } catch(WriterException e){
                        //FALHA NA GERAÇÃO DO QR CODE É IGNORADA
                    }
                    retorno_impressao = enviarComando(FimImpressao);
                }
                else
                {
                    enviarComando(layout_impressao.toString());
                    retorno_impressao = enviarComando("\u001bm");
                }
                if(retorno_impressao == 0){
                    retorno = 1;
                }
            }
        }
        catch (TelleviaException ex)
        {
            // This method does not consult TRATAEXCECAO; every TelleviaException reaches the caller.
            throw ex;
        }
        return  retorno;
    }

	/**
	 * 
	 * <hr>
	 * <br>
	 * Metodo: rNumDocsContingencia_SAT <br>
	 * <br>
	 * Parâmetros: N/A <br>
	 * Retornos:<br>
	 * Quantidade de arquivos de contingência encontrados, ou o código do erro
	 * 
	 * Atributos/Campos: N/A <br>
	 * Retorna o número de CF-e gravados em contingência (arquivos .ctgSAT).
	 * 
	 * @return Código do Erro(Padrão Framework)
	 * @throws TelleviaException
	 */
	public int rNumDocsContingencia_SAT() throws TelleviaException {

		log(1, "rNumDocsContingencia_SAT()");
		int retorno = 0;

		try {
			
			if (!iniciadoSAT)
				construtorSAT();

			this.sat.GerarXmlAuxiliar();

			ArrayList<byte[]> listDe = new ArrayList<byte[]>(); 
			Utils.lerArquivosMesmaExt(".ctgSAT", listDe);
			retorno = listDe.size();
			// No files is reported as error code 0. In return-code mode, a 0 result therefore also
			// means "none found".
			if (retorno == 0)
				throw new TelleviaException(0,"Nenhum arquivo encontrado");
			
		} catch (TelleviaException e) {
			// With TRATAEXCECAO set to "FALSE" the exception's code is returned. Any other value
			// logs and rethrows. Every public method here follows this rule.
			if (mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
				retorno = e.getCode();
				log(16, "rNumDocsContingencia_SAT(" + retorno + ")");
				return retorno;
			} else {
				log(16, "rNumDocsContingencia_SAT(" + e.getMessage() + ")");
				throw e;
			}
		}

		log(16, "rNumDocsContingencia_SAT(" + retorno + ")");
		return retorno;
	}
	
	/**
	 * <hr>
	 * <br>
	 * Metodo: tEnviarContingencia_SAT <br>
	 * <br>
	 * Parâmetros: [Int] NumCFe (0 = todos) <br>
	 * Retornos:<br>
	 * Retorno do último envio, ou o código do erro
	 * 
	 * Atributos/Campos: N/A <br>
	 * Envia ao SAT os CF-e gravados em contingência e, em caso de sucesso,
	 * verifica o retorno.
	 * 
	 * @return Código do Erro(Padrão Framework)
	 * @throws TelleviaException
	 */
	public int tEnviarContingencia_SAT(int iNumCFe) throws TelleviaException {
		log(1, "tEnviarContingencia_SAT(" + iNumCFe + ")");
		int iRet = 0, retornoEnvio = 0;
		String[] arquivos = null;
		try {
			
			
			if (!iniciadoSAT)
				construtorSAT();

			this.sat.GerarXmlAuxiliar();			
			
			
			ArrayList<byte[]> listDe = new ArrayList<byte[]>();
			arquivos = sat.lerArquivosMesmaExt(".ctgSAT", listDe);
			
			if(listDe.size()==0)
				throw new TelleviaException(0,"Nao existem notas em contingencia");
			
			// 0 means send every contingency file.
			if (iNumCFe == 0)
				iNumCFe = listDe.size();
			
			String[] xmls = new String[iNumCFe];
			
			// Only the first iNumCFe files are kept. Once x reaches the array length, the
			// exception ends the copy and is ignored. Slots left unfilled stay null.
			try {
				for(int x = 0;x<listDe.size();x++)
					xmls[x] = new String(listDe.get(x),"ISO-8859-1");		
				}catch(Exception e){}							
			
			// Only the result of the last send survives in retornoEnvio. Null slots, from an
			// iNumCFe larger than the file count, are skipped.
			for (String pathXML : xmls) {
				if(pathXML!=null)
					retornoEnvio = sat.fnEnviarXML_SAT(pathXML, getContext(),getTimeout());		
			}
			
			// The sent files are checked against the SAT only when the last send returned 1. The
			// names read at the start are passed along.
			if(retornoEnvio ==1)
			{
				int tipoAmbiente = Integer.valueOf(Utils.pesquisarValor("CONFIGURACAO\\TipoAmbiente",1));			
				this.sat.fnVerificaRetornoCont_SAT(iNumCFe, tipoAmbiente,arquivos);
				
			}
			
		} catch (TelleviaException e) {
			if (mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
				iRet = e.getCode();
				log(16, "tEnviarContingencia_SAT(" + iRet + ")");
				return iRet;
			} else {
				log(16, "tEnviarContingencia_SAT(" + e.getMessage() + ")");
				throw e;
			}
		}
		// If the file read gave no name list, 0 is returned instead of the last send's result.
		iRet = (arquivos!=null)?retornoEnvio:iRet;
		log(16, "tEnviarContingencia_SAT(" + iRet + ")");
		return iRet;
	}
		
	
	/**
	 * <hr>
	 * <br>
	 * Metodo: tCFeEnviar_SAT <br>
	 * <br>
	 * Parâmetros: [Str] XML do CF-e ou caminho de arquivo .xml* <br>
	 * Retornos:<br>
	 * Retorno do envio, ou o código do erro
	 * 
	 * Atributos/Campos: N/A <br>
	 * Envia ao SAT o XML informado diretamente ou lido do arquivo indicado.
	 * 
	 * @return Código do Erro(Padrão Framework)
	 * @throws TelleviaException
	 */
	public int tCFeEnviar_SAT(String HintTipoEmissao) throws TelleviaException {
		log(1, "tCFeEnviar_SAT(" + HintTipoEmissao + ")");
		int iRet = 0;
		try {
			
			
			if(HintTipoEmissao==null)
				throw new TelleviaException(-99, "Erro encontrado: Parametros invalidos ou ponteiro nulo de parametro");
			
			
			if (!iniciadoSAT)
				construtorSAT();
			
			this.sat.GerarXmlAuxiliar();
			
			
			
			// Without "><" the argument must be a path containing ".xml", and the file's text
			// replaces it.
			if(!HintTipoEmissao.contains("><"))
			{
				if(!HintTipoEmissao.contains(".xml"))
					throw new TelleviaException(-99, "Erro encontrado: Parametros invalidos ou ponteiro nulo de parametro");
				else		
				HintTipoEmissao = Utils.fnLerArquivoTexto(HintTipoEmissao);
			}
			
			iRet = envioSATDadosXMLAuxiliar(HintTipoEmissao,0);
			// -51 is turned into an exception so it goes through the TRATAEXCECAO handling.
			if(iRet == -51)
				throw new TelleviaException(iRet, "Erro encontrado: Erro na impressao do CFe. Impressora sem papel");
		} catch (TelleviaException e) {
			if (mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
				iRet = e.getCode();
				log(16, "tCFeEnviar_SAT(" + iRet + ")");
				return iRet;
			} else {
				log(16, "tCFeEnviar_SAT(" + e.getMessage() + ")");
				throw e;
			}
		}

		log(16, "tCFeEnviar_SAT(" + iRet + ")");
		return iRet;
	}
	
	/**
	 * <hr>
	 * <br>
	 * Metodo: iImprimirCFe_SAT <br>
	 * <br>
	 * Parâmetros: [Str] XML do CF-e ou caminho de arquivo .xml* ^ [Str]
	 * TipoImpressao* ("1" = venda, "2" = cancelamento) <br>
	 * Retornos:<br>
	 * Retorno da impressão, ou o código do erro
	 * 
	 * Atributos/Campos: N/A <br>
	 * Gera o layout do CF-e informado e o envia para a impressora.
	 * 
	 * @return Código do Erro(Padrão Framework)
	 * @throws TelleviaException
	 */
	public int iImprimirCFe_SAT(String pszXML, String pszTipoImpressao)	throws TelleviaException {
		String logMsg = "iImprimirCFe_SAT(" + pszXML + ", " + pszTipoImpressao + ")";
		log(1, logMsg);
		int iRet = 1;
		try {
			if(pszXML== null || pszTipoImpressao == null)
				throw new TelleviaException(-99, "Erro encontrado: Parametros invalidos ou ponteiro nulo de parametro");	
			
			if (!iniciadoSAT)
				construtorSAT();
			
			
			this.sat.GerarXmlAuxiliar();
			
			// o arquivo temporario so e apagado quando foi gravado com sucesso
			boolean BarquivoTemporario = false;
			// Input containing "><" is treated as inline XML and written to temp.xml. The delete
			// flag is set only when the write returned 1, so a failed write never removes a
			// temp.xml that was already there.
			if(pszXML.contains("><"))
			{
				iRet = Utils.fnGravarLocalArquivo(pszXML,"temp", ".xml", "",2);
				pszXML = "temp.xml";
				BarquivoTemporario = (iRet == 1);
			}
			
			else 
			{
				if(!pszXML.contains(".xml"))
					throw new TelleviaException(-99, "Erro encontrado: Parametros invalidos ou ponteiro nulo de parametro");
				// With a file path and an empty layout, -1 is returned. With inline XML it is the
				// write result.
				iRet = -1;
			}
			
			StringBuffer buffer = new StringBuffer();
			if(pszTipoImpressao.equals("1"))
			{
				this.sat.gerarArquivoFormatado_Sat(pszXML, buffer);
			}	
			else if(pszTipoImpressao.equals("2"))
			{
				this.sat.gerarArquivoFormatadoCanc_Sat(pszXML, buffer);
			}
			else 
			{
				// The temp file is deleted before throwing, so an unknown print type does not
				// leave it behind.
				if(BarquivoTemporario)				
					Utils.fnApagarLocalArquivo(pszXML);							
				throw new TelleviaException(-99, "Erro encontrado: Parametros invalidos ou ponteiro nulo de parametro");	
			}
			
			// The layout is already in the buffer, so the temp file can go before printing.
			if(BarquivoTemporario)				
				Utils.fnApagarLocalArquivo(pszXML);		
			
			int comando = -1;
			
			if (buffer.length() > 0) {
				if (fnVerificaImpressora() != 0)
					throw new TelleviaException(0,"Erro encontrado: Erro na impressao do CFe. Falha na comunicacao com a impressora");
				
				String pszImpressora = Utils.pesquisarValor("CONFIGURACAO\\Impressora", 2);
				
				// These two models get accent-free text with the logo and QR markers expanded.
				// Every other model gets the raw buffer followed by ESC m.
				if (pszImpressora.equals("DARUMADR2100") || pszImpressora.equals("DRM380")) {
					String formatadoSemAcento = Utils.retirarAcentuacao(buffer.toString());
					if (formatadoSemAcento.contains("<BMP></BMP>")) {
						fnImprimirLogoBMP();
						formatadoSemAcento = formatadoSemAcento.replace("<BMP></BMP>", "");
						
					}
					if (Utils.pesquisarValor("CONFIGURACAO\\QrcodeBMP", 1).equals("1")) {
						
						int posicao = formatadoSemAcento.indexOf("QRCODEBMP");
						String temp = formatadoSemAcento.substring(0, posicao);
						String end = formatadoSemAcento.substring(posicao + 9);
						String chave = Utils.pesquisarValor("PROD\\urlQRCode", 2);
						comando = enviarComando(temp);
						try {

							fnImprimirQrcodeBMP(chave);
						} catch (WriterException e) {								
						}
						comando = enviarComando(end);
						
					} else
						comando = enviarComando(formatadoSemAcento);
						
				}				
				else 
				{
					String cmd = "\u001bm";				
					comando = enviarComando(buffer.toString());
					comando = enviarComando(cmd);
				}
				// Over Bluetooth the code does not wait for the print to finish: 1 means the last
				// command returned 0. Otherwise the printer's completion code is returned, and -51
				// (out of paper) becomes an error.
				if(comm.getPszTipoComunicacao().equals("BLUETOOTH")){
					iRet = (comando!=0)?0:1;
				}
				else{
					comando = comm.fnAguardarTerminoImpressao();
					iRet = comando;
					if (iRet == -51)
						throw new TelleviaException(iRet,"Erro encontrado: Erro na impressao do CFe. Impressora sem papel");
				}
			}
		} catch (TelleviaException e) {
			if (mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
				iRet = e.getCode();
				log(16, "iImprimirCFe_SAT(" + iRet + ")");
				return iRet;
			} else {
				log(16, "iImprimirCFe_SAT(" + e.getMessage() + ")");
				throw e;
			}
		}
		

		log(16, "iImprimirCFe_SAT(" + iRet + ")");
		return iRet;
	}
	
	
	/******************************************************************************************
	 * 
	 * >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
	 * >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> NFS-e <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
	 * >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
	 * 
	 ******************************************************************************************/
	
	

	private void construtorNFSe() {
		this.ns = new NFSe();
		iniciadoNFSe = true;
	}

	/**
	 * <hr>
	 * <br>
	 * Metodo: RegAlterarValor_NFSe <br>
	 * <br>
	 * Parâmetros: [Str] Registrador* ^ [Str] Valor* <br>
	 * Retornos:<br>
	 * Retorno da alteração, ou -1 em caso de erro
	 * 
	 * Atributos/Campos: N/A <br>
	 * Altera o valor de um registrador da configuração de NFS-e.
	 * 
	 * @return Código do Erro(Padrão Framework)
	 * @throws TelleviaException
	 */
	public int RegAlterarValor_NFSe(String pszRegistrador, String pszValor) throws TelleviaException {
		log(1, "RegAlterarValor_NFSe(" + pszRegistrador + ", " + pszValor + ")");
		int iRet = -1;
		try {
			if (!iniciadoNFSe)
				construtorNFSe();
			this.ns.GerarXmlAuxiliar();
			iRet = NFSe.RegAlterarValor(pszRegistrador, pszValor, 0);
			String mensagem = "RegAlterarValor_NFSe(" + iRet + ", Tag: " + pszRegistrador
					+ " | Valor: " + pszValor + ")";
			log(16, mensagem);
			return iRet;
		} catch (TelleviaException e) {
			// In return-code mode iRet is still -1 here. NFCe.erro is only logged.
			if (mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
				log(16, "RegAlterarValor_NFSe(" + NFCe.erro + ")");
			} else {
				log(16, "RegAlterarValor_NFSe(" + e.getMessage() + ")");
				throw e;
			}
		}
		return iRet;
	}
	
	/**
	 * <hr>
	 * <br>
	 * Metodo: RegRetornarValor_NFSe <br>
	 * <br>
	 * Parâmetros: [Str] Registrador* ^ [char[]] Retorno* <br>
	 * Retornos:<br>
	 * Retorno da consulta, ou -1 em caso de erro
	 * 
	 * Atributos/Campos: N/A <br>
	 * Lê o valor de um registrador da configuração de NFS-e.
	 * 
	 * @return Código do Erro(Padrão Framework)
	 * @throws TelleviaException
	 */
	public int RegRetornarValor_NFSe(String pszRegistrador, char[] pszRetorno) throws TelleviaException {
		log(1, "RegRetornarValor_NFSe(" + pszRegistrador + ", )");
		int iRet = -1;
		try {
			if (!iniciadoNFSe)
				construtorNFSe();
			
			this.ns.GerarXmlAuxiliar();
			iRet = NFSe.retornarValorTag(pszRegistrador, pszRetorno, 0);
			String mensagem = "RegRetornarValor_NFSe(" + iRet + ", Tag: "
					+ pszRegistrador + " | Retorno: " + Utils.fnCharToString(pszRetorno) + ")";
			log(16, mensagem);
			return iRet;
		} catch (TelleviaException e) {
			if (mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
				log(16, "RegRetornarValor_NFSe(" + NFCe.erro + ")");
			} else {
				log(16, "RegRetornarValor_NFSe(" + e.getMessage() + ")");
				throw e;
			}
		}
		return iRet;
	}
		
	/**
	 * <hr>
	 * <br>
	 * Metodo: aCFAbrir_NFSe <br>
	 * <br>
	 * Parâmetros: [Str] NomeCliente ^ [Str] Documento ^ [Str] CPF ^ [Str]
	 * TipoDocumento ^ [Str] Logradouro ^ [Str] Numero ^ [Str] Bairro ^
	 * [Str] Cidade ^ [Str] CodCidade ^ [Str] Estado ^ [Str] Email ^ [Str]
	 * Telefone <br>
	 * Retornos:<br>
	 * Retorno da abertura, ou o código do erro
	 * 
	 * Atributos/Campos: N/A <br>
	 * Abre a NFS-e com os dados do tomador.
	 * 
	 * @return Código do Erro(Padrão Framework)
	 * @throws TelleviaException
	 */
	public int aCFAbrir_NFSe(String pszNomeCliente, String pszDocumento,
			String pszCPF, String pszTipoDocumento, String pszLogradouro,
			String pszNumero,String pszBairro, String pszCidade, String pszCodCidade,
			String pszEstado, String pszEmail, String pszTelefone) throws TelleviaException {
		log(1, "aCFAbrir_NFSe(" + pszNomeCliente + ", " + pszDocumento + ", "
				+ pszTipoDocumento + ", " + pszLogradouro + ", "
				+ pszNumero + ", " + pszBairro + ", " + pszCidade + ", "
				+ pszCodCidade + ", " + pszEstado + ", " + pszEmail + ", "
				+ pszTelefone + ")");
		int retorno = -1;
		try {
			if (!iniciadoNFSe)
				construtorNFSe();
			this.ns.GerarXmlAuxiliar();
			// Na ordem das tags de abrirNFSePersistencia (cpfCnpjEst, razao, lgr, tipoLgr, nro, cpl,
			// bairro, cMun, xMun, uf, cep, email); o tipo do documento vem do seu tamanho, e
			// tipoLgr, cpl e cep nao tem parametro
			String[] params = new String[12];
			params[0] = pszDocumento.isEmpty() ? pszCPF : pszDocumento;
			params[1] = pszNomeCliente;
			params[2] = pszLogradouro;
			params[3] = "";
			params[4] = pszNumero;
			params[5] = "";
			params[6] = pszBairro;
			params[7] = pszCodCidade;
			params[8] = pszCidade;
			params[9] = pszEstado;
			params[10] = "";
			params[11] = pszEmail;

			int iRet = this.ns.abrirNFSePersistencia(params);
			
			retorno = iRet;
			log(16, "aCFAbrir_NFSe(" + retorno + ")");
		} catch (TelleviaException e) {
			if (mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
				retorno = e.getCode();
				log(16, "aCFAbrir_NFSe(" + retorno + ")");
			} else {
				log(16, "aCFAbrir_NFSe(" + e.getMessage() + ")");
				throw e;
			}
		}
		return retorno;
	}
	
	/**
	 * <hr>
	 * <br>
	 * Metodo: acfVender_NFSe <br>
	 * <br>
	 * Parâmetros: [Str] Servico ^ [Str] CodigoCNAE ^ [Str] Tributavel
	 * ^ [Str] Qtd ^ [Str] TipoUnid ^ [Str] ValorUnit ^ [Str]
	 * CodigoTribMunicipio ^ [Str] ValorDesconto ^ [Str] ValorRed ^ [Str]
	 * AliquotaIR ^ [Str] AliquotaISS ^ [Str] AliquotaPIS ^ [Str]
	 * AliquotaCofins <br>
	 * Retornos:<br>
	 * Retorno da venda, ou o erro registrado
	 * 
	 * Atributos/Campos: N/A <br>
	 * Adiciona um serviço à NFS-e aberta.
	 * 
	 * @return Código do Erro(Padrão Framework)
	 * @throws TelleviaException
	 */
	public int acfVender_NFSe(String pszServico, String pszCodigoCNAE,
			String pszTributavel, String pszQtd, String pszTipoUnid,
			String pszValorUnit, String pszCodigoTribMunicipio,
			String pszValorDesconto, String pszValorRed, String pszAliquotaIR,
			String pszAliquotaISS, String pszAliquotaPIS, String pszAliquotaCofins) throws TelleviaException {
		log(1, "acfVender_NFSe(" + pszServico + ", "
				+ pszCodigoCNAE + ", " + pszTributavel + ", " + pszQtd
				+ ", " + pszTipoUnid + ", " + pszValorUnit + ", "
				+ pszCodigoTribMunicipio + ", " + pszValorDesconto + ", "
				+ pszValorRed + ", " + pszAliquotaIR + ", " + pszAliquotaISS
				+ ", " + pszAliquotaPIS + ", " + pszAliquotaCofins + ")");
		int iRet = -1;

		try {
			if (!iniciadoNFSe)
				construtorNFSe();
			this.ns.GerarXmlAuxiliar();
			// Na ordem das tags de venderNFCePersistencia (disc, valServ, ValISSRetido, valIss,
			// issRetido, descCond, descInc, valDed, valPis, valCofins, valINSS, valIR, valCSLL):
			// valores calculados de quantidade, valor unitario e aliquotas (%); o ISS sobre a base
			// (servico - reducao - desconto), sem retencao. CNAE e codigo de tributacao vem da
			// configuracao NFSe.
			double valServ = Double.valueOf(pszQtd) * Double.valueOf(pszValorUnit);
			double valBase = valServ - fnValorNFSe(pszValorRed) - fnValorNFSe(pszValorDesconto);
			String[] params = new String[13];
			params[0] = pszServico;
			params[1] = String.format("%.2f", valServ).replace(",", ".");
			params[2] = "0.00";
			params[3] = String.format("%.2f", valBase * fnValorNFSe(pszAliquotaISS) / 100).replace(",", ".");
			params[4] = "2";
			params[5] = "0.00";
			params[6] = String.format("%.2f", fnValorNFSe(pszValorDesconto)).replace(",", ".");
			params[7] = String.format("%.2f", fnValorNFSe(pszValorRed)).replace(",", ".");
			params[8] = String.format("%.2f", valServ * fnValorNFSe(pszAliquotaPIS) / 100).replace(",", ".");
			params[9] = String.format("%.2f", valServ * fnValorNFSe(pszAliquotaCofins) / 100).replace(",", ".");
			params[10] = "0.00";
			params[11] = String.format("%.2f", valServ * fnValorNFSe(pszAliquotaIR) / 100).replace(",", ".");
			params[12] = "0.00";
				
			iRet = this.ns.venderNFCePersistencia(params);
			log(16, "acfVender_NFSe(" + iRet + ")");
		} catch (TelleviaException e) {
			if (mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
				// This returns NFCe.erro, not the exception's own code.
				iRet = NFCe.erro;
				log(16, "acfVender_NFSe(" + iRet + ")");
			} else {
				log(16, "acfVender_NFSe(" + e.getMessage() + ")");
				throw e;
			}
		}

		return iRet;

	}

	/* Valor ou aliquota informado em acfVender_NFSe; vazio vale zero */
	private static double fnValorNFSe(String pszValor) {
		return pszValor.trim().isEmpty() ? 0.0 : Double.valueOf(pszValor);
	}

	/**
	 * <hr>
	 * <br>
	 * Metodo: tcfEncerrar_NFSe <br>
	 * <br>
	 * Parâmetros: [Str] FormaPagamento <br>
	 * Retornos:<br>
	 * Retorno da impressão da nota, ou o código do erro
	 * 
	 * Atributos/Campos: N/A <br>
	 * Encerra a NFS-e, envia ao WebService, aguarda a autorização, incrementa
	 * o número do RPS e imprime a nota.
	 * 
	 * @return Código do Erro(Padrão Framework)
	 * @throws TelleviaException
	 */
	public int tcfEncerrar_NFSe(String pszFormaPagamento) throws TelleviaException {
		log(1,"tcfEncerrar_NFSe(" + pszFormaPagamento + ")");
		int iRet = -1;
		try {
			if(!this.iniciadoNFSe)
				this.construtorNFSe();
			
			this.ns.GerarXmlAuxiliar();
						
			String[] retornoWS = new String[1];
			
			// The persisted note must be closed before gerarXmlEnvio builds the XML from it.
			this.ns.encerrarNFSePersistencia(pszFormaPagamento);

			// The XML declaration and CRLFs are stripped so a single-line body is saved and sent.
			String pszXMLNotaEnvio = this.ns.gerarXmlEnvio().replace(
					"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "").replace("\r\n", "");
						
			if (Utils.pesquisarValor("NFSe\\HistoricoXML", 0).equals("1")) {						
				log(16, "HistoricoXML [ 1 ]");
				// The file is saved as <CNPJ_prest>_<RPSNumero>_<RPSSerie>.xml.
				String path = Utils.fnRetornarValorTagXML(pszXMLNotaEnvio, "CNPJ_prest") + "_"
						+ Utils.fnRetornarValorTagXML(pszXMLNotaEnvio, "RPSNumero") + "_"
						+ Utils.fnRetornarValorTagXML(pszXMLNotaEnvio, "RPSSerie");
				log(16, "Nome do arquivo gravado [ "+ path + ".xml ]");
				Utils.fnGravarLocalArquivo(pszXMLNotaEnvio, path, ".xml", "", 0);
			}

				
					
			// The credentials are reloaded from configuration before every send.
			this.memorizarInformacoesEnvioNfse();
			int codRetornoParam = 0;			
			codRetornoParam = wsEnviarCupomNFSe(pszXMLNotaEnvio, this.empPK_Nfse.toString(),
					this.empCO_Nfse.toString(), this.empCK_Nfse.toString(),retornoWS,"", true, false);
			// A failed send (-1, TRATAEXCECAO "FALSE") leaves retornoWS empty
			if (codRetornoParam != 1)
				throw new TelleviaException(codRetornoParam, "Erro ao enviar nota ao WebService");
			
			String[] msgErro = {""};
			
			// A rejection sets NFSe.erro to -1 and throws with the WebService message.
			if(this.ns.fnVerificarRetornoWebServiceNFSe(retornoWS[0], msgErro) != 1){
				NFSe.erro = -1;
				log(16, "Erro ao enviar nota ao WebService [ "+msgErro[0]+" ]");
				throw new TelleviaException(msgErro[0]);
			}
				
			
			
					
			String numeroNfse = this.ns.pesquisarValor("NFSe\\rpsNumero", 0);
			String serieNfse = this.ns.pesquisarValor("NFSe\\rpsSerie", 0);
			String xmlConsulta = this.ns.consultaNFSe("NUM",numeroNfse, numeroNfse, serieNfse, "")
					.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "").replace("\r\n", "");
		
			String consultaRetorno = null;		
			String codigoSituacao = null;
			// TimeoutRet counts query attempts, not seconds. Each attempt that gets an answer
			// other than 100 waits 3 s, so a value of 10 gives at most about 30 s. A null answer
			// retries at once without waiting.
			int timeOutCFe = Integer.valueOf(this.ns.pesquisarValor("NFSe\\TimeoutRet", 0));						
			// consulta a situacao da nota a cada 3 segundos ate ser autorizada (100)
			for (int i = 0; i < timeOutCFe; i++) {
				consultaRetorno = fnConsultaNFSe(xmlConsulta, "<ParametrosConsulta><Situacao>S</Situacao><XMLCompleto>N</XMLCompleto><XMLLink>S</XMLLink><PDFBase64>N</PDFBase64><PDFLink>N</PDFLink><Eventos>S</Eventos></ParametrosConsulta>");
				if (consultaRetorno != null) {
					codigoSituacao = Utils.fnRetornarValorTagXML(
							consultaRetorno, "DocSitCodigo");
					if (codigoSituacao.trim().equals("100")) {
						break;
					}
					try {
						Thread.sleep(3000);
					} catch (InterruptedException ex) {
					}
				}
			}			
			
			if(codigoSituacao != null && codigoSituacao.trim().equals("100")) {
			// The RPS number is advanced only after status 100, so "41" is stored as "42". A
			// non-numeric rpsNumero makes Integer.valueOf throw NumberFormatException, which this
			// catch does not handle.
			String alterouRPS = String.valueOf(Integer.valueOf(numeroNfse) + 1);
			this.ns.RegAlterarValor("NFSe\\rpsNumero", alterouRPS, 0);
			log(16, "rpsNumero [ "+alterouRPS+" ]");
			
			iRet = GerarArquivoFormatadoNF_NFSe();
			
			}
			else {
			// The note was never seen as authorized, so rpsNumero stays unchanged.
			throw new TelleviaException(-1,"Nao foi possivel obter retorno desta nota. Falha na comunicacao com servidor.");}
						
				
			log(16,"tcfEncerrar_NFSe(" + iRet + ")");
			return iRet;
			
		} catch (TelleviaException e) {
			if (mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
				iRet = e.getCode();
				log(16, "tcfEncerrar_NFSe(" + iRet + ")");
			} else {
				log(16, "tcfEncerrar_NFSe(" + e.getMessage() + ")");
				throw e;
			}
		}
		return iRet;

	}

	
	private String fnConsultaNFSe(String pszChaveNFCe, String pszParametrosConsulta) {
		String retornoWS = null;				
		try {			
			String[] stringRetorno = new String[1];			
			// A failed query (-1, TRATAEXCECAO "FALSE") answers null, so the caller tries again
			if (wsEnviarCupomNFSe(pszChaveNFCe, this.empPK_Nfse.toString(),
					this.empCO_Nfse.toString(), this.empCK_Nfse.toString(), stringRetorno, 
					pszParametrosConsulta, true, false) != 1)
				return null;
			
			this.ns.preencherInfoRetWS(stringRetorno[0], 2, 0);			
			if (stringRetorno != null)
				retornoWS = stringRetorno[0].trim();
			
		} catch (TelleviaException e) {
			// Any query failure is replaced by a generic -1 error, and the original message is
			// dropped.
			throw new TelleviaException(-1,"Erro ao consultar NFSe");
		}
		return retornoWS;
	}
	
	private int GerarArquivoFormatadoNF_NFSe()
			throws TelleviaException {
		log(1, "GerarArquivoFormatadoNF_NFSe()");
		int iRet = NFSe.erro;
		try {
			if (!this.iniciadoNFCe)
				construtorNFSe();


			this.ns.GerarXmlAuxiliar();
					
			String rpsNFSe = this.ns.gerarArquivoFormatado_Nfse().toString();					
			this.ns.gerarArquivo(rpsNFSe, ".LayoutPersistencia.txt");
			// ImpressaoCompleta "2" skips printing, but the layout is still written to
			// .LayoutPersistencia.txt.
			if (!this.ns.pesquisarValor("NFSe\\ImpressaoCompleta", 0).equals("2")) {
				if (enviarComando(rpsNFSe) != 0) {
					throw new TelleviaException(0,
							"Erro ao comunicar com a impressora");
				}					
			}

			// On success iRet becomes 1 inside the log call.
			log(16, "GerarArquivoFormatadoNF_NFSe("
					+ (iRet = 1) + ")");
			return iRet;

		} catch (TelleviaException e) {
			String MsgErro = e.getMessage();
			// A disconnected printer while NFSe.erro is 1 always throws, whatever TRATAEXCECAO
			// says.
			if (!comm.isConnected() && NFSe.erro == 1)
				throw new TelleviaException(0,"Erro de comunicacao com a impressora");

			if (mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
				iRet = e.getCode();
				log(16, "GerarArquivoFormatadoNF_NFSe(" + iRet + ")");
			} else {
				log(16, "GerarArquivoFormatadoNF_NFSe(" + e.getMessage()+ ")");
				// The rethrown exception carries only "Erro: " plus the message. The code is not
				// kept.
				throw new TelleviaException("Erro: " + MsgErro);
			}
		}
		return iRet;
	}
		
		/**
		 * Reads EmpCK, EmpPK and EmpCO into 100-char buffers for the WebService calls.
		 */
		void memorizarInformacoesEnvioNfse() {
			char[] pszEmpCK_Arquivo  = new char[100];
			char[] pszEmpCO_Arquivo  = new char[100];
			char[] pszEmpPK_Arquivo  = new char[100];

			NFSe.retornarValorTag("NFSe\\EmpCK", pszEmpCK_Arquivo, 0);
			NFSe.retornarValorTag("NFSe\\EmpPK", pszEmpPK_Arquivo, 0);
			NFSe.retornarValorTag("NFSe\\EmpCO", pszEmpCO_Arquivo, 0);
			
			// String.valueOf keeps all 100 chars. trim drops the unused '\0' slots, which count as
			// whitespace.
			empCK_Nfse = new StringBuilder(String.valueOf(pszEmpCK_Arquivo).trim());
			empPK_Nfse = new StringBuilder(String.valueOf(pszEmpPK_Arquivo).trim());
			empCO_Nfse = new StringBuilder(String.valueOf(pszEmpCO_Arquivo).trim());
		}

	/* *************************************************** */
	/* ******** Metodos para submissao de NFSe ********* */
	/* ************************************************* */

	private int wsEnviarCupomNFSe(String documento, String chaveEmpresa,
			String codigoEmpresa, String chave, String[] pszMensagens,
			String id, boolean blMD5, boolean blGerarInfo)
			throws TelleviaWebServiceException {

		try {

			log(1, "Inicia Web services!");

			String pszDocumentoMD5 = null;
			String pszCupomXML = "";

			// Gera o MD5 do documento
			pszDocumentoMD5 = ns.gerarMD5(chave,
					documento.replaceAll("\r\n", ""));

			// Gera as informacoes do envio
			pszCupomXML = ns.gerarXmlInfo(context, 5, 7, 1, 0);

			if (chaveEmpresa == null || chaveEmpresa.trim().equals("")) {
				throw new TelleviaWebServiceException(
						"O parametro de Chave da Empresa esta vazia ou invalida.");
			}

			final String URL_WBS[] = new String[] { "",
					"https://app.invoicy.com.br/arecepcao.aspx?wsdl",
					"https://homolog.invoicy.com.br/arecepcao.aspx?wsdl",
					"https://simula.invoicy.com.br/awsrecepcaonfce.aspx?wsdl" };
			String SOAP_ACTION = "InvoiCy/Execute";
			String NAMESPACE = "InvoiCy";
			String METHOD_NAME = "Execute";
			String IC_RECEPCAO = "Invoicyrecepcao";
			String CAB = "Cabecalho";
			String EMP_PK = "EmpPK";
			String EMP_CK = "EmpCK";
			String EMP_CO = "EmpCO";

			String INFORMACOES = "Informacoes";
			String INFORMACOES_NOME = "Texto";

			String DADOS = "Dados";
			String DADOS_ITEM = "DadosItem";
			String DADOS_DOCUMENTO = "Documento";
			String DADOS_PARAMETROS = "Parametros";

			// URL escolhida pelo ambiente configurado; um EnderecoServidor configurado tem
			// precedencia, como em wsEnviarCupomNFCe
			String URL = ns.pesquisarValor("CONFIGURACAO\\EnderecoServidor", 0);
			if (URL.equals(""))
				URL = URL_WBS[Integer.valueOf(ns.pesquisarValor("NFSe\\tpAmb", 0))];

			HttpTransportSE transporte = new HttpTransportSE(URL, getTimeout());
			SoapObject requisicao = new SoapObject(NAMESPACE, METHOD_NAME);

			// NoPoint - INICIO Informacoes - Obrigatorio
			SoapObject xnfseInfo = new SoapObject(NAMESPACE, INFORMACOES);
			xnfseInfo.addProperty(INFORMACOES_NOME, pszCupomXML);

			SoapObject icRecepcao = new SoapObject(NAMESPACE, NAMESPACE);

			// NoPoint - INICIO Cabecalho - Obrigatorio
			SoapObject cnfseCabec = new SoapObject(NAMESPACE, CAB);
			cnfseCabec.addProperty(EMP_PK, chaveEmpresa);
			cnfseCabec.addProperty(EMP_CK, pszDocumentoMD5);
			cnfseCabec.addProperty(EMP_CO, codigoEmpresa);

			icRecepcao.addProperty(CAB, cnfseCabec);
			// NoPoint - FIM Cabecalho

			icRecepcao.addProperty(INFORMACOES, xnfseInfo);

			// NoPoint - INICIO Dados do XML da NFSe
			// - Obrigatorio

			SoapObject xnfseDados = new SoapObject(NAMESPACE, DADOS);

			SoapObject cnfseXml = new SoapObject(NAMESPACE, DADOS_ITEM);
			cnfseXml.addProperty(DADOS_DOCUMENTO, documento);
			cnfseXml.addProperty(DADOS_PARAMETROS, id);

			xnfseDados.addProperty(DADOS_ITEM, cnfseXml);
			icRecepcao.addProperty(DADOS, xnfseDados);

			requisicao.addProperty(IC_RECEPCAO, icRecepcao);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(requisicao);

			envelope.dotNet = true;

			log(1, "Inicia envio ");

			transporte.call(SOAP_ACTION, envelope);

			Object result = envelope.getResponse();

			if (ns.fnGravarLocalArquivo(String.valueOf(result), "RetornoWSNS",
					".txt", "", 0) == -1) {
				throw new TelleviaException(-52,
						"Erro ao gerar arquivo de retorno do envio da NFSe");
			} else {
				log(1, "NFSe enviada com sucesso");
			}

			if (result == null) {
				throw new TelleviaException(-1,
						"Erro ao pegar a resposta. Resposta NULA.");
			} else if (result instanceof SoapObject) {

				SoapObject response = (SoapObject) result;

				SoapObject mensagemResp = (SoapObject) response
						.getProperty("Mensagem");
				SoapObject mensagemItemResp = (SoapObject) mensagemResp
						.getProperty("MensagemItem");
				SoapPrimitive statusResp = (SoapPrimitive) mensagemItemResp
						.getProperty("Codigo");
				SoapObject resultadosItemResp = (SoapObject) mensagemItemResp
						.getProperty("Documentos");

				int resultadosItemCount = resultadosItemResp.getPropertyCount();
				SoapPrimitive documentoResp = null;
				SoapObject documentoItemResp = null;

				for (int x = 0; x < resultadosItemCount; x++) {
					documentoItemResp = (SoapObject) resultadosItemResp
							.getProperty(x);
					documentoResp = (SoapPrimitive) documentoItemResp
							.getProperty(DADOS_DOCUMENTO);
					log(1, "Pegando resposta webService");
					pszMensagens[x] = documentoResp.toString();
				}
				setTipoEnvio(null);
				pszMensagens[0] = documentoResp.toString();

			} else {
				log(1, "Erro ao pegar resposta");
				throw new TelleviaException(-1,
						"Erro ao pegar a resposta. (" + result.toString() + ")");
			}

			log(16, "Web Service Executado com sucesso!");
			return 1;

		} catch (Exception e) {
			if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
				throw new TelleviaComunicacaoException("Contingencia");
			return -1;
		}
	}
	
	/**
	 * Imprime Codigos de Barras
	 * 
	 * @param szTipo
	 *            - tipo do codigo de barras
	 *            <p>
	 * @param szConteudo
	 *            - string a ser impressa como codigo de barras
	 *            <p>
	 * @param szAltura
	 *            - altura do codigo de barras
	 *            <p>
	 * @param szLarguraLinha
	 *            - largura da menor barra do codigo de barras
	 *            <p>
	 * @return retorno do envio do comando
	 *         <p>
	 *         0 - caso de erro com TRATAEXCECAO igual a FALSE
	 *         <p>
	 * 
	 */
	public int ImprimeCodBarras(String szTipo, String szConteudo,
			String szAltura, String szLarguraLinha) throws TelleviaException {

		log(1, "ImprimeCodBarras(" + szTipo + ", "
				+ szConteudo + ", " + szAltura + ", " + szLarguraLinha + ")");

		try {

			if (!iniciadoNFCe)
				construtorNFCe();

			int rc = enviarComando(nf.ImprimeCodBarras(szTipo, szConteudo,
					"", "H|" + szLarguraLinha + "|" + szAltura + "|N"));

			log(16, "ImprimeCodBarras(" + rc + ")");
			return rc;

		} catch (TelleviaException e) {
			if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
				log(16, "ImprimeCodBarras(Erro: "
						+ e.getMessage() + ")");

				throw e;
			} else {
				log(16, "ImprimeCodBarras(0)");
				return 0;
			}
		}
	}

    private void preDispatch(int flag) throws TelleviaException {

        // Abrir comunicacao!
        if (flag == dispatchEnvio) {
            String FECHAR_COMUNICACAO = (String) mpConstFramework.get("FECHARCOMUNICACAO").trim();
            if (FECHAR_COMUNICACAO == null)
                return;
            if (!comm.getPszTipoComunicacao().equalsIgnoreCase("SOCKET")) {
                if (FECHAR_COMUNICACAO.equalsIgnoreCase("TRUE"))
                    comm.iniciar();
            } else
                comm.iniciar();

        }

    }

    /**
     * Apos a Funcao fecha a comunicacao quando FECHARCOMUNICACAO for TRUE, ou
     * reaplica as configuracoes de comunicacao quando APLICACONFIGURACAO for TRUE.
     */
    private void posDispatch(int flag) throws TelleviaException {

        char cCtrlRead = '1';
        char[] cRead = new char[1];
        char[] cEnvia = new char[1];
        cEnvia[0] = 0x05;
        String patern = "%08d";

        Iterator<String> itr = mpConstFramework.keySet().iterator();

        if (flag == dispatchResposta) {
            while (itr.hasNext()) {
                String key = itr.next();
                if (key.equals("FECHARCOMUNICACAO")) {
                    if (((String) mpConstFramework.get(key.trim())).equalsIgnoreCase("TRUE")) {
                        if (comm.produto == 0) {
                            if (String.valueOf(nomeImpressora_Nfce).equals("TELLEVIA")) {
                                // Aguarda enquanto o ultimo bit do status lido estiver ligado
                                char[] caCtrlRead = {cCtrlRead, cCtrlRead, cCtrlRead, cCtrlRead, cCtrlRead, cCtrlRead, cCtrlRead, cCtrlRead};
                                while (caCtrlRead[7] == '1') {
                                    enviarReceberComandoInterno(String.valueOf(cEnvia[0]), cRead);

                                    caCtrlRead = String.format(patern, Integer.valueOf(Integer.toBinaryString((int) cRead[0]))).toCharArray();
                                }
                                comm.fechar();
                            } else {
                                comm.fechar();
                            }
                        }
                    }
                }
            }
        } else if (blFlagAplicaComunicacao && flag == dispatchParametro) {
            while (itr.hasNext()) {
                String key = itr.next();
                if (key.equals("APLICACONFIGURACAO")) {
                    if (((String) mpConstFramework.get(key.trim())).equalsIgnoreCase("TRUE")) {
                        try {
                            comm.fechar();
                            comm.iniciar();
                            blFlagAplicaComunicacao = false;
                        } catch (TelleviaComunicacaoException e) {
                            throw new TelleviaComunicacaoException("Nao pode executar a Aplicacao das configuracoes de Comunicacao. [CAUSE :" + e.getMessage() + "]");
                        }
                    }
                }
            }
        }

    }

    private int fnImprimirQrcodeBMP(String conteudo) throws WriterException {

        Bitmap bitMap;
        Layout layout = new Layout();

        byte[] SELECT_BIT_IMAGE_MODE = {0x1B, 0x2A};
        byte[] nLineFeed = {0x0A};
        byte[] nLineSpace = {0x1B, 0x33};
        final int density = 33;
        final int lineHeight = 24;
        byte[] lineSpace;
        byte[] selectBitImageMode;

        try {

            bitMap = layout.fnGerarQrcodeBMP(conteudo);
            byte[] bytes;
            BitSet images = layout.getBitsImageData(bitMap);

            // Formato: 027 042 033 nL nH
            final int widthPixels = bitMap.getWidth();

            selectBitImageMode = layout.buildPOSCommand(SELECT_BIT_IMAGE_MODE, (byte) density, (byte) (widthPixels & 0xff),
                    (byte) ((widthPixels >> 8) & 0xff));

            lineSpace = layout.buildPOSCommand(nLineSpace, (byte) lineHeight);

            // Espaco entre linhas enviado depois da impressao
            byte[] lineSpaceDefault = layout.buildPOSCommand(nLineSpace, (byte) 30);

            // Envia o Espaco entre linhas de 24px
            enviarComando(lineSpace);
            for (int y = 0; y < bitMap.getHeight(); y += lineHeight) {
                // Comando de impressao indicando a largura em px e a densidade da imagem
                enviarComando(selectBitImageMode);

                bytes = new byte[widthPixels * 3];
                
                int i = 0;
                for (int x = 0; x < bitMap.getWidth(); x++) {

                    // cada coluna ocupa 3 bytes (24 pontos verticais)

                    for (int n = 0; n < 3; n++) {
                        byte value = 0;

                        // Separa em Bytes os Bits referente a Imagem

                        for (int b = 0; b < 8; b++) {
                            int pos = 0;

                            pos = ((y / 8 + n) * 8 + b) * bitMap.getWidth() + x;

                            boolean bitValue = false;
                            if (pos < images.length()) {
                                bitValue = images.get(pos);
                            } else {
                                bitValue = false;
                            }

                            if (bitValue) {
                                value |= 1 << (7 - b);
                            } else {
                                value |= 0 << (7 - b);
                            }

                        }
                        bytes[i + n] = value;
                    }
                    i += 3;
                }

                //Envia um pedaco da imagem por vez, imagem tera exatamente a altura definida pelo lineHeight
                enviarComando(bytes);
                enviarComando(nLineFeed);

                // Pausa entre as faixas da imagem
                Thread.sleep(50);
            }

            enviarComando(lineSpaceDefault);
            Thread.sleep(100);

        } catch (Exception e) {
            return 0;
        }
        return 1;
    }

    private int fnImprimirLogoBMP() {

        Bitmap bitMap;
        Layout layout = new Layout();

        byte[] SELECT_BIT_IMAGE_MODE = {0x1B, 0x2A};
        byte[] nLineFeed = {0x0A};
        byte[] nLineSpace = {0x1B, 0x33};
        final int density = 33;
        final int lineHeight = 24;
        byte[] lineSpace;
        byte[] selectBitImageMode;

        try {

            FileInputStream fs = null;

            String imagePath = Utils.pesquisarValor("CONFIGURACAO\\LocalLogo", 1);
            if (imagePath == null || imagePath.isEmpty()){
                enviarComando("\u001cp\u00010" + "\r\n");
                return 1;
            }
            try {
                fs = new FileInputStream(new File(imagePath));

                bitMap = BitmapFactory.decodeStream(fs);
                BitSet images = layout.getBitsImageData(bitMap);

                // Formato: 027 042 033 nL nH
                final int widthPixels = bitMap.getWidth();

                selectBitImageMode = layout.buildPOSCommand(SELECT_BIT_IMAGE_MODE, (byte) density, (byte) (widthPixels & 0xff),
                        (byte) ((widthPixels >> 8) & 0xff));

                lineSpace = layout.buildPOSCommand(nLineSpace, (byte) lineHeight);

                // Espaco entre linhas enviado depois da impressao
                byte[] lineSpaceDefault = layout.buildPOSCommand(nLineSpace, (byte) 30);


                // Envia o Espaco entre linhas de 24px
                enviarComando(lineSpace);
                for (int y = 0; y < bitMap.getHeight(); y += lineHeight) {
                    enviarComando(selectBitImageMode);

                    byte[] bytes = new byte[widthPixels * 3];

                    int i = 0;
                    for (int x = 0; x < bitMap.getWidth(); x++) {

                        // cada coluna ocupa 3 bytes (24 pontos verticais)

                        for (int n = 0; n < 3; n++) {
                            byte value = 0;

                            // Separa em Bytes os Bits referente a Imagem

                            for (int b = 0; b < 8; b++) {
                                int pos = 0;

                                pos = ((y / 8 + n) * 8 + b) * bitMap.getWidth() + x;

                                boolean bitValue = false;
                                if (pos < images.length()) {
                                    bitValue = images.get(pos);
                                } else {
                                    bitValue = false;
                                }

                                if (bitValue) {
                                    value |= 1 << (7 - b);
                                } else {
                                    value |= 0 << (7 - b);
                                }

                            }
                            bytes[i + n] = value;
                        }
                        i += 3;
                    }

                    //Envia um pedaco da imagem por vez, imagem tera exatamente a altura definida pelo lineHeight
                    enviarComando(bytes);
                    enviarComando(nLineFeed);

                    // Pausa entre as faixas da imagem
                    Thread.sleep(50);
                }

                enviarComando(lineSpaceDefault);
                Thread.sleep(100);
            } catch (FileNotFoundException e) {
            }

        } catch (Exception e) {
            return 0;
        }
        return 1;
    }

    private class LogMemoria implements ITraceListener {
        private int iniFila = 0;
        private int finFila = 0;
        private int capacidade;
        private String logs[];
        private boolean active = false;

        // **********************************************************
        // Utiliza operador modular para permitir circularidade na fila
        // **********************************************************

        LogMemoria() {
        }

        void iniciaLog(int nLog) {
            if (active) {
                if (capacidade != nLog)
                    modificaCapacidade(nLog);
                return;
            }
            logs = new String[nLog];
            TelleviaLogger.getReference().addTraceListener(this);
            active = true;
            TelleviaLogger.getReference().setActive(active);
            capacidade = nLog;
        }

        void fechaLog() {
            if (!active) return;
            TelleviaLogger.getReference().removeTraceListener(this);
            // Reseta fila
            iniFila = 0;
            finFila = 0;
            active = false;
        }

        int mostrarLog(String[] arrToCopy) throws TelleviaException {
            if (isVazio())
                throw new TelleviaException("Lista de Logs esta Vazia.");

            // Checa se array de saida tem espaco necessario para receber cada
            // elemento da fila
            if (isCheio()) {
                if (arrToCopy.length < capacidade)
                    throw new TelleviaException("Array passado por parametro nao tem tamanho suficiente. [" + arrToCopy.length + " < " + capacidade + "]");
            } else if (arrToCopy.length < (finFila - iniFila))
                throw new TelleviaException("Array passado por parametro nao tem tamanho suficiente. [" + arrToCopy.length + " < " + (finFila - iniFila) + "]");

            int i = 0;
            int indice = iniFila;
            do {
                arrToCopy[i] = logs[indice];
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                }
                i++;
                indice++;
                indice %= capacidade;
            } while (indice != finFila);

            return 0;
        }

        int resetarLog() {
            if (logs == null)
                return 0;
            // Reseta fila
            iniFila = 0;
            finFila = 0;
            for (int i = 0; i < logs.length; i++)
                logs[i] = null;
            return 0;
        }

        private void modificaCapacidade(int nLog) {
            String old[] = logs;
            logs = new String[nLog];
            int indice = iniFila;
            for (int i = 0; i < nLog; i++) {
                logs[i] = old[indice];
                indice++;
                indice %= capacidade;
                if (indice == finFila)
                    break;
            }
            capacidade = nLog;
        }


        private boolean isCheio() {
            return iniFila == ((finFila + 1) % capacidade);
        }

        private boolean isVazio() {
            return iniFila == finFila;

        }

        private void enfileira(String szLine) {
            if (isCheio()) {
                iniFila = (iniFila + 1) % capacidade;
            }
            logs[finFila] = szLine;
            finFila = (finFila + 1) % capacidade;
        }

        @Override
        public void traceOcurred(int level, String tag, String message,
                                 Date currentDate) {
            enfileira(currentDate.toLocaleString() + ": [" + tag + "] - "
                    + message);
        }

        @Override
        public boolean check(int level, String tag) {
            if (!tag.equals(nomeFachada))
                return false;
            if (!(((level & 1) != 0) || ((level & 0x10) != 0)))
                return false;
            return active;
        }

    }
}
