/*
 * Drives a printer over one of three links, chosen by tipoSerial: an FTDI USB device through
 * D2xxManager for TELLEVIA, a native SerialPort on /dev/ttyS1 for NONUS, or the static JBInterface
 * for DASCOM. The constructor passes every map entry except NOME and TIPO through setParameter,
 * then checks the combined settings. Callers must construct the object and then call iniciar
 * before writing or reading. iniciar fills ftdiDev or output, and isConnected, fechar and the
 * write methods branch on those fields or on tipoSerial. Only TELLEVIA can read, by polling the
 * FTDI queue until a carriage return arrives.
 */
package br.com.tellevia.framework.mobile.comunicacao.impl;

import android.content.Context;

import android_serialport_api.SerialPort;

import br.com.tellevia.framework.mobile.comunicacao.AComunicacao;
import br.com.tellevia.framework.mobile.exception.TelleviaComunicacaoException;

import com.example.printer_demo_58mm.JBInterface;
import com.ftdi.j2xx.D2xxManager;
import com.ftdi.j2xx.FT_Device;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

public class SerialTellevia extends AComunicacao {

	private static final long serialVersionUID = -91621607801385675L;

	/**
	 * Passed to every D2xxManager call in iniciar. It is assigned only through setContext, which
	 * the constructor calls once validation has passed.
	 */
	private Context context;
	
	private D2xxManager ftdiMan;
	/**
	 * Only the TELLEVIA branch of iniciar assigns this. When it is non-null, isConnected reports
	 * true and fechar takes the FTDI close path.
	 */
	private FT_Device ftdiDev;
	
	/**
	 * Used by NONUS, where it comes from SerialPort, and by DASCOM, where it comes from
	 * JBInterface. printLine and the NONUS QR code path write through it directly.
	 */
	private OutputStream output;
	private SerialPort serialDev;
	
	// Definicao dos parâmetros da porta
	private int porta = -1;
	/**
	 * Only 9600 or 115200 get past setParameter. The value is used both by the FTDI setup and by
	 * the NONUS SerialPort.
	 */
	private int baud = -1;
	/**
	 * Milliseconds. lerDados turns it into a count of 100 ms polls.
	 */
	private int timeout = 6000;
	/**
	 * Chooses the branch in iniciar, escreverDados, lerDados and escreverQrCode.
	 */
	private String tipoSerial = "TELLEVIA";
	/**
	 * Holds a D2xxManager FT_FLOW_* constant, and getParameter maps it back to its text name.
	 */
	private short flowControl = 0;
	
	// Definicao das caracteristicas de dados da porta
	private byte dataBit = 8;
	private byte stopBit = 0;
	private byte parity = 0;

	private int devCount; // Quantidade de dispositivos encontrados

	// Buffer de leitura do dispositivo FTDI
	private byte[] bufferRead = new byte[2048];
	
	//######################################################################################
	//##                              Metodos Construtores                                ##
	//######################################################################################
	public SerialTellevia(Context context, Map<String, String> props) throws TelleviaComunicacaoException {
		try {

            // A NOME starting with "##" is rewritten, so "##IMP" becomes "SERIAL_IMP". This
            // happens here, and not in setParameter, which stores NOME unchanged.
            originLog = props.get("NOME");

            if(originLog != null && originLog.startsWith("##"))
                originLog = "SERIAL_"+originLog.substring(2);

            log(1, "Entrada de criacao.");

			// A null props map never reaches this check: props.get throws earlier, and the generic
			// catch below wraps that exception.
			if( context == null ) {
				throw new TelleviaComunicacaoException("Impossivel de criar a Comunicacao SERIAL. Parametro Context NULO!");
				    
			}

			
			// Define todos os parametros da porta serial
			Iterator<String> it = props.keySet().iterator();
			// setParameter rejects unknown keys, so one bad key aborts construction. NOME is
			// skipped because it was already handled above, and passing it on would overwrite the
			// "SERIAL_" rewrite.
			while ( it.hasNext() ) {
				String prop = it.next();

				if( !prop.equals("NOME") && !prop.equals("TIPO") )
					setParameter(prop, props.get(prop));
			}
				
			// These checks run after all keys are applied. The -1 defaults of porta and baud make
			// PORTA and VELOCIDADE mandatory, while TIPOSERIAL defaults to TELLEVIA.
			if( !tipoSerial.equals("NONUS") && !tipoSerial.equals("TELLEVIA") && !tipoSerial.equals("DASCOM")) {
				throw new TelleviaComunicacaoException("Parametro Obrigatorio TIPOSERIAL nao encontrado ou esta mal formatado!");
			}
			
			if( porta < 0 ) {
				throw new TelleviaComunicacaoException("Parametro Obrigatorio PORT nao encontrado ou esta mal formatado!");
			}

			if( baud <= 0 ) {
				throw new TelleviaComunicacaoException("Parametro Obrigatorio PORT nao encontrado ou esta mal formatado!");
			}
			
			if( timeout <= 0 ) {
				throw new TelleviaComunicacaoException("Parametro TIMEOUT esta mal formatado!");
			}

			// The context is stored only after every check has passed.
			setContext(context);

            log(16, "Saida de criacao.");

		} catch ( TelleviaComunicacaoException e ) {

            // Validation errors are logged and rethrown unchanged, keeping their original message.
            log(65536, "Criacao nao pode ser realizada [Causa: " + e.getMessage() + "]");
			throw e;
			
		} catch ( Exception e ) {

            // Anything other than TelleviaComunicacaoException, such as a NumberFormatException from
            // parseInt, is wrapped here.
            log(65536, "Erro nos parametros de inicializacao! [Causa: " + e.getMessage() + "]");
			throw new TelleviaComunicacaoException("Erro nos parametros de inicializacao! [Causa: " + e.getMessage() + "]");
		}
		
	}
	
	//######################################################################################
	//##                               Metodos Publicos                                   ##
	//######################################################################################
	@Override
	public void iniciar() throws TelleviaComunicacaoException {

		// If the object is already open, iniciar first closes it, so calling iniciar twice reopens
		// the device.
		try {

			// Verifica o estado de conexao do dispositivo
			if( isConnected() )
				fechar();

			// Only TELLEVIA uses the FTDI device, with porta as the index into the device list just
			// built.
			if(tipoSerial.equals("TELLEVIA")){
				// Inicia comunicacao FTDI
				ftdiMan = D2xxManager.getInstance(context);

				// Contabiliza o numero de dispositivos USB conectados
				devCount = ftdiMan.createDeviceInfoList(context);

				// Verifica se foi encontrado algum dispositivo conectado no Android
				if (devCount <= 0) {
					throw new TelleviaComunicacaoException("Erro ao tentar iniciar a comunicacao! Nao foi encontrado um canal USB valido!");
				}

				// Abre o dispositivo USB
				ftdiDev = ftdiMan.openByIndex(context, porta);

				// Configura parametros
				configuraParametros();

			}else if(tipoSerial.equals("NONUS")){
				// NONUS ignores porta and always opens the same device file at the configured
				// baud.
				serialDev = new SerialPort(new File("/dev/ttyS1"),baud,0);
				output = serialDev.getOutputStream();
			}else if(tipoSerial.equals("DASCOM")){
				// initPrinter must come before getOutput so that output refers to the initialised
				// printer stream.
				JBInterface.initPrinter();
				output = JBInterface.getOutput() ;
			}
	   	    	    

		} catch (TelleviaComunicacaoException e) {
			// Closes anything already opened before rethrowing, so a failed iniciar does not leave
			// the USB handle open.
			fechar();

            log(65536, e.getMessage());
			throw e;

		} catch (Exception e) {
			fechar();

            log(65536, "O Stream nao pode ser aberto corretamente! [Causa: " + e.getMessage() + " - " + e.getLocalizedMessage() + "]");
			throw new TelleviaComunicacaoException("O Stream nao pode ser aberto corretamente! [Causa: " + e.getMessage() + " - " + e.getLocalizedMessage() + "]");
		}

	}

	@Override
	public void fechar() throws TelleviaComunicacaoException {
		// Closing is synchronized on the device object. For DASCOM neither ftdiDev nor serialDev
		// is set, so nothing is closed. The fields are left set, so isConnected still returns true
		// afterwards.
		if( ftdiDev != null ) {
			synchronized (ftdiDev){
				// Fecha a porta USB
				if( ftdiDev.isOpen() ) {
					ftdiDev.close();
				}
			}
		}else if(serialDev != null ) {
			try {
				output.close();
			} catch (IOException e) {
				throw new TelleviaComunicacaoException(e.getMessage());
			}
		}
	}

	@Override
	public boolean escreverDados(String dados) throws TelleviaComunicacaoException {
		
		try {
			// Define o LatencyTimer do dispositivo
			if(tipoSerial.equals("TELLEVIA")){
				// The latency timer is applied again before each write, not only in iniciar.
				ftdiDev.setLatencyTimer((byte) 16);
				
				// Converter a strings em um array de bytes
				byte[] buffer = dados.getBytes("ISO8859-1");
				
				// Escreve os dados no Stream
				int dataWritten = ftdiDev.write(buffer, dados.length());
				
				// Only a zero or negative count counts as failure, so a partial write still
				// returns true.
				if( dataWritten <= 0 ) {  
					throw new TelleviaComunicacaoException("Nao foi possivel escrever os dado no Stream! Favor rever sua conexao! (Dados Escritos = " + dataWritten+ ")");
				}
			}else if(tipoSerial.equals("NONUS")){
				// This exact text is sent as four raw line feeds. split("\n") on it would return
				// an empty array, and nothing would print.
				if(dados.equals("\n\n\n\n")){
					output.write(10);
					output.write(10);
					output.write(10);
					output.write(10);
				}else{
					// split drops trailing empty strings, so "A\n\n" prints only A, while "A\n\nB"
					// prints an empty line between A and B.
					String[] linhas = dados.split("\n");

					for (int i = 0; i < linhas.length; i++) {
						
						// A line that is exactly 32 underscores is printed as a graphic rule
						// instead of as text.
						if(linhas[i].equals("________________________________")) {
							printLine();
						} else if ( linhas[i].contains("________________________________") ) {
							
							// Only a leading or inner marker leaves an empty piece. "____…X"
							// yields ["", "X"] and draws a rule before X, while "X____…" yields
							// ["X"] and draws no rule.
							String[] linhasautentica = linhas[i].split("________________________________");
							
							for(int  j = 0; j < linhasautentica.length; j++) {
								if(linhasautentica[j].equals("")) {
									printLine();
								} else {
									// Uses the platform default charset, unlike the ISO-8859-1
									// encoding in the TELLEVIA branch.
									output.write(linhasautentica[j].getBytes());
									output.write("\n".getBytes());
									// Each printed text line adds a 150 ms pause, so ten lines
									// take at least 1.5 s.
									Thread.sleep(150);
								}
							}
							
						}  else {
							// Literal "null" text is removed, so "Nome: null" prints as "Nome: ".
							output.write(linhas[i].replace("null","").getBytes());
							output.write("\n".getBytes());
							Thread.sleep(150);
						}
					}
				}

			}else if(tipoSerial.equals("DASCOM")){
				JBInterface.printLatinText(dados);
			}
			else {
				// Reached when TIPOSERIAL was later set through setParameter to a value outside
				// the three checked in the constructor.
				throw new TelleviaComunicacaoException("O dispositivo esta invalido ou desconectado!");
			}

		} catch (TelleviaComunicacaoException e) {
            log(65536, e.getMessage());
			throw e;

		} catch (Exception e) {

            log(65536, "Nao foi possivel escrever os dados no Stream! [Causa: " + e.getMessage() + "]");
			throw new TelleviaComunicacaoException("Nao foi possivel escrever os dados no Stream! [Causa: " + e.getMessage() + "]");
		}		
		
		return true;
	}

	@Override
	public boolean escreverDados(byte[] dados) throws	TelleviaComunicacaoException {
		// Writes nothing for any device type and always returns false.
		return false;
	}

	@Override
	public boolean lerDados(char[] retorno) throws TelleviaComunicacaoException {
		
		String result = "";
		int tempo = 0;
		boolean boolWhile = true;
		
		try {

			// NONUS and DASCOM fail here before any connection check.
			if(!tipoSerial.equals("TELLEVIA")){
				throw new TelleviaComunicacaoException("Esse tipo de dispositivo nao oferece suporte a leitura de dados!");
			}

			// Verifica o estado de conexao do dispositivo
			if( !isConnected() ) {
				throw new TelleviaComunicacaoException("O dispositivo esta invalido ou desconectado!");
			}
				
			
			// Esse laco espera ate alguma informacao chegar no buffer
			while(boolWhile) {
                
				// Excedeu o tempo?
				if(tempo > (10 * ( timeout / 1000 ))) {
					throw new TelleviaComunicacaoException("Tempo de resposta excedido!");
				}

				// Faz um dely de 100 mSec entre as tentativas de leitura do buffer
				try {
					// The sleep comes before the first read. An interrupt is ignored and polling
					// continues.
					Thread.sleep(100);
				} catch (InterruptedException ie) {}

				// Reads exactly the number of bytes queued on the device in this pass.
				int readCount = ftdiDev.getQueueStatus();


				// Se existir algo no buffer de leitura, verifique o seu conteudo
				if (readCount > 0) {
					
					// Leia o buffer
					ftdiDev.read(bufferRead, readCount);
					
					// Verifica se recebemos um '\r'
					for (int i = 0; i < readCount; i++) {
						
						// The first carriage return ends the reply and is not stored. Any bytes
						// after it in the same chunk are discarded.
						if((char) bufferRead[i] == '\r') {
							boolWhile = false;
							break;
						} else {
							result = result + ((char) bufferRead[i]);	
						} 
					}
					
				}
				
				// Counts every pass, including passes that received data, so a slow stream with no
				// carriage return still times out.
				tempo++;
				
			}

		} catch (TelleviaComunicacaoException e) {
			
			// Se identificar uma excecao sem dados lidos devemos fechar a porta
			if( result.isEmpty() ) {

                // The port is closed only when nothing was received. Otherwise the exception is
                // dropped and the partial text is returned.
                log(256,"... Excecao de comunicacao!! CAUSE : " + e.getCause());
				
				fechar();
				throw e;
			}
			
		} catch (Exception e) {
			// Every other failure closes the port and is wrapped.
			fechar();
			throw new TelleviaComunicacaoException("Erro de conexao! [Causa: " + e.getMessage() + "]");
		}
			
		// A TelleviaComunicacaoException raised after some bytes arrived is swallowed above. A
		// timeout with partial data therefore returns that partial text here instead of failing.
		return tranfereRetornoLeitura(result, retorno);
	}


	@Override
	public void setParameter(String key, String value) throws TelleviaComunicacaoException {
		try {

            log(257, "Definindo um parametro [" + value + "]");
			

			if (key.equals("PORTA")) {
				
				// Non-numeric or null text makes parseInt throw, and the generic catch wraps that
				// exception.
				porta = Integer.parseInt(value);

				if( porta < 0 )
					throw new TelleviaComunicacaoException("[SERIAL] Parametro PORT[" + porta + "] esta mal formatado!");

			} else if (key.equals("VELOCIDADE")) {
				baud = Integer.parseInt(value);

				if( baud <= 0 )
					throw new TelleviaComunicacaoException("[SERIAL] Parametro VELOCIDADE[" + baud + "] esta mal formatado!");

				// Only these two rates are accepted, so 19200, for example, is rejected.
				switch (baud) {
				case 9600:
					break;
				case 115200:
					break;
				default:
					throw new TelleviaComunicacaoException("[SERIAL] O Valor do parametro VELOCIDADE nao existe![" + baud + "]");
				}

			} else if (key.equals("TIMEOUT")) {
				
				timeout = Integer.parseInt(value);

				if( timeout <= 0 )
					throw new TelleviaComunicacaoException("[SERIAL] Parametro TIMEOUT[" + timeout + "] esta mal formatado!");
					
			} else if (key.equals("CONTROLEFLUXO")) {

				if( value == null)
					throw new TelleviaComunicacaoException("[SERIAL] Parametro CONTROLEFLUXO nulo!");
				else if (value.equals("NENHUM")) {
					flowControl = D2xxManager.FT_FLOW_NONE;
				} else if (value.equals("XONXOFF")) {
					flowControl = D2xxManager.FT_FLOW_XON_XOFF;
				} else if (value.equals("RTSCTS")) {
					flowControl = D2xxManager.FT_FLOW_RTS_CTS;
				} else {
					throw new TelleviaComunicacaoException("[SERIAL] Parametro CONTROLEFLUXO[" + value + "] esta mal formatado!");
				}

			} else if (key.equals("DATABIT")) {

				if( value == null )
					throw new TelleviaComunicacaoException("[SERIAL] Parametro DATABIT nulo!");
				else if (value.equals("8")) {
					dataBit = D2xxManager.FT_DATA_BITS_8;
				} else if (value.equals("7")) {
					dataBit = D2xxManager.FT_DATA_BITS_7;
				} else {
					throw new TelleviaComunicacaoException("[SERIAL] Parametro DATABIT[" + value + "] esta mal formatado!");
				}

			} else if (key.equals("STOPBIT")) {

				if( value == null )
					throw new TelleviaComunicacaoException("[SERIAL] Parametro STOPBIT nulo!");
				else if (value.equals("1")) {
					stopBit = D2xxManager.FT_STOP_BITS_1;
				} else if (value.equals("2")) {
					stopBit = D2xxManager.FT_STOP_BITS_2;
				} else {
					throw new TelleviaComunicacaoException("[SERIAL] Parametro STOPBIT[" + value + "] esta mal formatado!");
				}

			} else if (key.equals("PARIDADE")) {
				
				if( value == null )
					throw new TelleviaComunicacaoException("[SERIAL] Parametro PARIDADE nulo!");
				else if (value.equals("NONE")) {
					parity = D2xxManager.FT_PARITY_NONE;
				} else if (value.equals("EVEN")) {
					parity = D2xxManager.FT_PARITY_EVEN;
				} else if (value.equals("MARK")) {
					parity = D2xxManager.FT_PARITY_MARK;
				} else if (value.equals("ODD")) {
					parity = D2xxManager.FT_PARITY_ODD;
				} else if (value.equals("SPACE")) {
					parity = D2xxManager.FT_PARITY_SPACE;
				} else {
					throw new TelleviaComunicacaoException("[SERIAL] Parametro PARIDADE[" + value + "] esta mal formatado!");
				}

			} else if (key.equals("NOME")) {
				// Stores NOME unchanged, with no "##" rewrite.
				originLog = value;
				if( originLog == null ) {
					throw new TelleviaComunicacaoException("[SERIAL] Parametro NOME nulo!");
				}
			} else if (key.equals("TIPOSERIAL")) {
				// Any non-null text is accepted here. The allowed-values check runs only in the
				// constructor.
				tipoSerial = value;

				if( tipoSerial == null ) {
					throw new TelleviaComunicacaoException("[SERIAL] Parametro TIPOSERIAL nulo !");
				}
			} else if (key.equals("TIPO")) {
				// TIPO e aceito sem alterar nada (confParametros o repassa).
			} else {
				// Any key not listed above is rejected. This also aborts the constructor loop.
				throw new TelleviaComunicacaoException("[SERIAL] Parametro '" + key + "' nao reconhecido.");
			}

            log(272 , "Novo parametro definido!");

		} catch (TelleviaComunicacaoException e) {

            log(65536, "Novo parametro nao pode ser definido! [Causa: " + e.getMessage() + "]");

			throw e;
		} catch (Exception e) {

            log(65536, "Erro nos parametros de configuracao! [Causa: " + e.getMessage() + "]");
			throw new TelleviaComunicacaoException("Erro nos parametros de configuracao! [Causa: " + e.getMessage() + "]");
		}
	}
	
	@Override
	public String getParameter(String key) throws TelleviaComunicacaoException {
		try {

            log(257, "Retornando o valor da chave [" + key + "]");

			String value="";

			if (key.equals("PORTA")) {
				// Returns -1 if PORTA was never set.
				value = porta + "";
			} else if (key.equals("VELOCIDADE")) {
				value = baud + "";
			} else if (key.equals("TIMEOUT")) {
				value = timeout + "";
			} else if (key.equals("CONTROLEFLUXO")) {
				// Reverses the setParameter mapping. A value that matches none of the constants
				// returns null.
				if (this.flowControl == D2xxManager.FT_FLOW_NONE) {
					value = "NENHUM";
				} else if (this.flowControl == D2xxManager.FT_FLOW_RTS_CTS) {
					value = "RTSCTS";
				} else if (this.flowControl == D2xxManager.FT_FLOW_XON_XOFF) {
					value = "XONXOFF";
				} else {
					value = null;
				}
			} else if (key.equals("DATABIT")) {
				switch (dataBit) {
				case 7:
					value = "7";
					break;
				case 8:
					value = "8";
					break;
				default:
					value = null;
					break;
				}
			} else if (key.equals("STOPBIT")) {
				if (stopBit == D2xxManager.FT_STOP_BITS_1) {
					value = "1";
				} else if (stopBit == D2xxManager.FT_STOP_BITS_2) {
					value = "2";
				} else {
					value = null;
				}
			} else if (key.equals("PARIDADE")) {
				switch (parity) {
				case D2xxManager.FT_PARITY_NONE:
					value = "NONE";
					break;
				case D2xxManager.FT_PARITY_ODD:
					value = "ODD";
					break;
				case D2xxManager.FT_PARITY_EVEN:
					value = "EVEN";
					break;
				case D2xxManager.FT_PARITY_MARK:
					value = "MARK";
					break;
				case D2xxManager.FT_PARITY_SPACE:
					value = "SPACE";
					break;
				default:
					value = null;
					break;
				}
			} else if (key.equals("NOME")) {
				value = originLog;
			} else if (key.equals("TIPOSERIAL")) {
				value = tipoSerial;
			}else {
				// Unlike setParameter, this method does not accept TIPO.
				throw new TelleviaComunicacaoException("[SERIAL] Chave '" + key + "' nao reconhecida.");
			}

            log(272, "Retornando o Valor " + value);

			return value;

		} catch (TelleviaComunicacaoException e) {
            log(65536, "Erro ao retornar o valor da chave '" + key + "'! [Causa: " + e.getMessage() + "]");

            throw e;
		} catch (Exception e) {

            log(65536, "Erro nos parametros de configuracao! [Causa: " + e.getMessage() + "]");
			throw new TelleviaComunicacaoException("Erro nos parametros de configuracao! [Causa: " + e.getMessage() + "]");
		}
	}


	@Override
	public boolean isConnected() throws TelleviaComunicacaoException {
		// NONUS and DASCOM count as connected through output, and TELLEVIA through ftdiDev.
		return ((ftdiDev != null) || (output != null));
	}


	@Override
	public void setContext(Context context) throws TelleviaComunicacaoException {
		this.context = context;
	}

	//######################################################################################
	//##                              Metodos Privados                                    ##
	//######################################################################################
	private void configuraParametros() {

		// Reseta o modo de bits do dispositivo
		ftdiDev.setBitMode((byte) 0, D2xxManager.FT_BITMODE_RESET);
		
		// Definicao do baudrate e das caracteristicas de dados
		ftdiDev.setBaudRate(baud);
		// Uses the values as last stored by setParameter. Reset and baud are set before this line
		// and flow control after it.
		ftdiDev.setDataCharacteristics(dataBit, stopBit, parity);
		
		// Definicao do flow control
		ftdiDev.setFlowControl(flowControl, (byte) 0x0b, (byte) 0x0d);
		
	}
	
	/**
	 * Blanks the whole array first, then copies the reply into the start. For example, "OK" into
	 * char[5] gives "OK   ". A reply longer than the array throws after the array has already been
	 * blanked.
	 */
	private boolean tranfereRetornoLeitura(String result, char[] retorno) throws TelleviaComunicacaoException {
		
		for (int i = 0; i < retorno.length; i++) {
			retorno[i] = ' ';
		}
		char[] tmp = result.toCharArray();
		
		if(tmp.length > retorno.length ) {
			throw new TelleviaComunicacaoException("Tamanho de Retorno de Dados [" + tmp.length + "] e maior que o Buffer de Leitura[" + retorno.length + "].");
		}
		
		for (int i = 0; i < tmp.length; i++) {
			retorno[i] = tmp[i];
		}
		
		
		return true;
	}

	@Override
    public void escreverQrCode(String dados) throws TelleviaComunicacaoException {
        try{
            // NONUS writes four fixed bytes and then the contents of a command file. Here dados
            // contributes nothing to the output.
            if(tipoSerial.equals("NONUS")){
                dados.split("\\*");

                output.write(10);
                output.write(27);
                output.write(109);
                output.write(19);
                // Each line of the file holds decimal numbers separated by '*', and each number is
                // sent as one byte. For example, "1*2*3" sends bytes 1, 2 and 3.
                File arquivo = new File("/sdcard/ComandoQRCodeNonus.txt");

                // If the file is missing, only the four leading bytes go out.
                if (arquivo.exists()) {
                    BufferedReader reader = new BufferedReader(new FileReader(arquivo));
                    String quebra = reader.readLine();
                    while (quebra != null) {
                        String[] sp_quebra = quebra.split("\\*");
                        for (String string : sp_quebra) {
                            try {
                                output.write(Integer.parseInt(string));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        quebra = reader.readLine();
                        // Pauses 120 ms after each line of the file.
                        Thread.sleep(120);
                    }
                }
            }else {
				// Every type other than NONUS, TELLEVIA included, is sent to JBInterface here.
				JBInterface.printQRCodeWithPath(dados);
            }
        } catch (TelleviaComunicacaoException e) {
            log(65536, e.getMessage());
            throw e;

        } catch (Exception e) {

            log(65536, "Nao foi possivel escrever os dados no Stream! [Causa: " + e.getMessage() + "]");
            throw new TelleviaComunicacaoException("Nao foi possivel escrever os dados no Stream! [Causa: " + e.getMessage() + "]");
        }
    }

	/**
	 * Writes two fixed bytes, then the masked values, which evaluate to 128 and 1, then 384 bytes
	 * that each equal 4. Exceptions are printed and swallowed, so escreverDados goes on with the
	 * next line.
	 */
	private void printLine(){
		try {
			output.write(27);
			output.write(75);

			output.write((byte) (128 & 182));
			output.write((byte) (1 & 5));

			for (int i = 0; i < 384; i++) {
				output.write((byte) (4 & 4));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
