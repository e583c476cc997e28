package br.com.tellevia.framework.mobile;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import br.com.tellevia.framework.mobile.comunicacao.AComunicacao;
import br.com.tellevia.framework.mobile.exception.TelleviaComunicacaoException;
import br.com.tellevia.framework.mobile.exception.TelleviaECFException;
import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.BMP;
import br.com.tellevia.framework.mobile.gne.Utils;
import br.com.tellevia.framework.mobile.gne.imp.Tellevia;
import br.com.tellevia.framework.mobile.gne.nfce.NFCe;
import br.com.tellevia.framework.mobile.gne.nfse.NFSe;
import br.com.tellevia.framework.mobile.gne.sat.Sat;
import br.com.tellevia.framework.mobile.log.TelleviaLogger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TelleviaMobile {

	private AComunicacao comm;
	private Map<String, String> mpConstFramework;
	private int dispatchEnvio = 20000;
	private int dispatchResposta = 20000;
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
	private StringBuilder empCO_Nfse;
	private StringBuilder empPK_Nfce;
	private StringBuilder empPK_Nfse;
	private NFCe nf;
	private StringBuilder nomeImpressora_Nfce;
	private NFSe ns;
	private Sat sat;
	private StringBuilder tipoAmbiente_Nfce;
	private boolean iniciadoNFCe = false;
	private boolean iniciadoNFSe = false;
	private boolean iniciadoSAT = false;
	private boolean contingenciaOnline = false;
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
			
			adapter.startDiscovery();
			// This spins until discovery reports it has started, and then cancels it. Only
			// already-bonded devices are listed.
			while(!adapter.isDiscovering()) {}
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
}
