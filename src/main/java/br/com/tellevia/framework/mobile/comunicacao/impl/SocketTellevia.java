/*
 * Sends text to a device and reads its replies over a TCP socket, as one AComunicacao
 * implementation. The constructor passes each map entry except NOME and TIPO through setParameter,
 * then requires HOST, a positive PORT and a positive TIMEOUT. iniciar opens the socket and wraps
 * its streams, which escreverDados and lerDados then share, so iniciar must run before either of
 * them. escreverDados encodes the text with the configured charset. lerDados picks one of two read
 * strategies based on produto and hands the result to tranfereRetornoLeitura, which copies it into
 * the caller's array.
 */
package br.com.tellevia.framework.mobile.comunicacao.impl;

import android.content.Context;

import br.com.tellevia.framework.mobile.comunicacao.AComunicacao;
import br.com.tellevia.framework.mobile.exception.TelleviaComunicacaoException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

public final class SocketTellevia extends AComunicacao {
	
	private Context context;
	
	/**
	 * Socket utilizado pela Classe
	 */
	private Socket socket = null;

	/**
	 * Saída de dados em um byte para a impressora
	 */
	private DataOutputStream dosEnviaDados = null;
	
	/**
	 * Entrada de dados em um byte vindos da impressora
	 */
	private DataInputStream disRecebeDados = null;

	/**
	 * IP da impressora
	 */
	private String ip = null;

	/**
	 * Porta do socket pra conexão
	 */
	private int porta = -1;

	/**
	 * Tempo limite de espera para conexão
	 */
	private int timeout = 6000;
	
	/**
	 * Encoding used by escreverDados to turn text into bytes; the CHARSET parameter replaces it
	 * and takes effect on the next write.
	 */
	private String charset = "ISO-8859-1";
	
	public SocketTellevia(Context context, Map<String, String> parameters) throws TelleviaComunicacaoException {
		try {
			this.originLog = parameters.get("NOME");
			// A name that starts with "##" has that marker swapped for a transport prefix, e.g.
			// "##PRN" becomes "SOCKET_PRN", so log lines show where they came from.
			if(this.originLog != null && this.originLog.startsWith("##")) {
				this.originLog = "SOCKET_" + this.originLog.substring(2);
			}
			
			log(1, "Entrada de criacao.");

			// Each entry goes through setParameter, so an unknown key or a bad PORT or TIMEOUT
			// value stops construction with that method's exception.
			Iterator<String> keys = parameters.keySet().iterator();
			while (keys.hasNext()) {
				String nextKey = keys.next();
				if (!nextKey.equals("NOME") && !nextKey.equals("TIPO")) { //Não é passado NOME e TIPO para setParameter
					setParameter(nextKey, parameters.get(nextKey));
				}
			}
			
			// Checked after the loop because the map's iteration order is not fixed; porta starts
			// at -1, so a missing PORT fails here, while timeout keeps 6000 unless it is
			// overridden.
			if (ip == null) {
				throw new TelleviaComunicacaoException("Parametro Obrigatorio HOST nao encontrado!");
			}
			if (porta <= 0) {
				throw new TelleviaComunicacaoException("Parametro Obrigatorio PORT nao encontrado ou esta mal formatado!");
			}
			
			if (timeout <= 0) {
				throw new TelleviaComunicacaoException("Parametro TIMEOUT esta mal formatado!");
			}
			
			setContext(context);
			
			log(16, "Saida de criacao.");
		} catch (TelleviaComunicacaoException e) {
			log(65536, "Criacao nao pode ser realizada [Causa: " + e.getMessage() + "]");
			throw e;
		} catch (Exception e) {
			log(65536, "Erro nos parametros de inicializacao! [Causa: " + e.getMessage() + "]");
			throw new TelleviaComunicacaoException("Erro nos parametros de inicializacao! [Causa: " + e.getMessage() + "]");
		}
	}

	@Override
	public void iniciar() throws TelleviaComunicacaoException {
		try {
			log(16, "Tenta conexao");
			
			// Reopening first closes any live socket, so its streams are not left open when the
			// fields are replaced.
			if(isConnected()) {
				fechar();
			}
			socket = new Socket(ip, porta);
			// Read timeout in milliseconds; a blocking read that runs past it throws
			// SocketTimeoutException, an IOException that lerDados handles.
			socket.setSoTimeout(timeout);
			
			dosEnviaDados = new DataOutputStream(socket.getOutputStream());
			disRecebeDados = new DataInputStream(socket.getInputStream());
		} catch (Exception ex) {
			log(16, "ERRO:"+ex.toString());
			// Closes whatever was partly opened before the error is rethrown; fechar skips members
			// that are still null.
			fechar();
			throw new TelleviaComunicacaoException("O Stream nao pode ser aberto corretamente! [Causa: " + 
					   ex.getMessage() + " - " + ex.getLocalizedMessage() + "]");
		}
	}

	@Override
	public void fechar() throws TelleviaComunicacaoException {
		try {
			// The null checks let this run before iniciar or after a failed open. The fields are
			// not reset to null, so isConnected relies on socket.isClosed afterwards.
			if(socket != null)
				socket.close();
			if(dosEnviaDados != null)
				dosEnviaDados.close();
			if(disRecebeDados != null)
				disRecebeDados.close();
		} catch (Exception ex) {
			throw new TelleviaComunicacaoException("O Stream nao pode ser fechado corretamente! [Causa: " + ex.getMessage() + "]");
		}
	}
	
	@Override
	public boolean escreverDados(String dados) throws TelleviaComunicacaoException {
		try {			
			// Payloads over 1000 bytes go out in 1000-byte slices. For 2500 bytes the slices are
			// [0,1000), [1000,2000) and [2000,2500): the last pos is clamped to the length, and
			// the loop stops once pos reaches it.
			final int intervaloBytes = 1000;
			byte[] bytes = dados.getBytes(charset);
			if(bytes.length > intervaloBytes) {
				int i = 0;
				int pos = intervaloBytes;
				int pos_anterior = 0; 
				while(i < bytes.length) {
					this.dosEnviaDados.write(Arrays.copyOfRange(bytes, pos_anterior, pos));
					if(pos == bytes.length) {
						break;
					}
					
					pos_anterior = pos;
					pos += intervaloBytes;
					if(pos > bytes.length) {
						pos = bytes.length;
					}
					i++;
				}
			} else {
				dosEnviaDados.write(bytes);
			}
			// One flush after all slices pushes the buffered bytes to the socket; the method
			// returns true on success and throws on failure.
			dosEnviaDados.flush();
			return true;
		} catch (IOException exc) {
			fechar();
			throw new TelleviaComunicacaoException("Impossivel de escrever os dados! Erro de conexao! [Causa: " + exc.getMessage() + "]");
		} catch (Exception e) {
			throw new TelleviaComunicacaoException("Nao foi possivel escrever os dados no Stream! [Causa: " + e.getMessage() + "]");
		}
	}
	
	@Override
	public boolean escreverDados(byte[] dados) throws TelleviaComunicacaoException {
		return false;
	}

	@Override
	public void escreverQrCode(String dados) throws TelleviaComunicacaoException {
	}

	@Override
	public boolean lerDados(char[] bytesRead) throws TelleviaComunicacaoException {
		String buffer = "";
		try {
			// produto comes from AComunicacao. A value of 1 selects a line read that stops at CR,
			// which is not kept, or at end of stream; e.g. the bytes 'O','K','\r' give "OK".
			if( produto == 1) {
				// Lê byte a byte até o fim do stream ou até o CR
				while (true) {
					int ax = disRecebeDados.read();
					if( (ax < 0) || (ax == '\r')) {
						break;
					}
					// Each byte becomes the char with the same code from 0 to 255, which matches
					// ISO-8859-1 decoding.
					buffer = buffer + ((char)(ax & 0xff));
				}
				return tranfereRetornoLeitura(buffer, bytesRead);
			} else {
			// Otherwise whatever is available is taken, waiting for at least one byte, and stopping
			// at the first non-empty read or once timeout passes read nothing; each pass waits at
			// most the socket read timeout.
			buffer = "";
			int iTentativa = 0;
			
			// available() is never negative, so this loop ends only through the break or an
			// exception.
			while(disRecebeDados.available() >= 0) {
				// At least one byte is requested so that read blocks until data arrives or the
				// socket timeout fires, instead of returning 0 for an empty array.
				byte[] bLido = new byte[Math.max(1, disRecebeDados.available())];
				
				// j is -1 at end of stream, so the copy loop adds nothing and only iTentativa
				// advances toward the timeout value.
				int j = disRecebeDados.read(bLido);
				iTentativa++;
				
				for (int i = 0; i < j; i++) {
					buffer = buffer + ((char)(bLido[i] & 0xff));
				}
				if (!buffer.equals("") || iTentativa == timeout) {
					break;
				}
			}
			return tranfereRetornoLeitura(buffer, bytesRead);
			}
		} catch (IOException exc) {
			// A timeout or a broken connection after some data has arrived still returns that
			// partial data; only an empty or blank buffer closes the socket and throws.
			if(buffer.trim().equals("")) {
				fechar();
				throw new TelleviaComunicacaoException("Impossivel de ler a saida de dados! Erro de conexao! [Causa: " + exc.getMessage() + "]");
			} else {
				return tranfereRetornoLeitura(buffer, bytesRead);
			}
		} catch (Exception e) {
			fechar();
			throw new TelleviaComunicacaoException("Erro de conexao! [Causa: " + e.getMessage() + "]");
		}
	}
	
	/**
	 * Copies the received text into the caller's array and pads the rest with spaces; e.g. "OK"
	 * into a 5-char array gives 'O','K',' ',' ',' '. An empty string returns false and leaves the
	 * array untouched. A reply longer than the array throws after the array has already been
	 * blanked.
	 */
	private boolean tranfereRetornoLeitura(String buffer, char[] bytesRead) throws TelleviaComunicacaoException {
		if(buffer.trim().isEmpty() && buffer.length() == 0) {
			return false;
		}
		
		for (int i = 0; i < bytesRead.length; i++) {
			bytesRead[i] = ' ';
		}
		
		char[] cpy = buffer.toCharArray();

		if(cpy.length > bytesRead.length) {
			throw new TelleviaComunicacaoException("Tamanho de Retorno de Dados [" + cpy.length + "] e maior que o Buffer de Leitura[" + bytesRead.length + "].");
		}
		
		for(int i = 0; i < cpy.length; i++) {
			bytesRead[i] = cpy[i];
		}
		
		return true;
	}
	
	@Override
	public String getParameter(String name) throws TelleviaComunicacaoException {
		// Values are returned as strings, with PORT and TIMEOUT formatted from their ints; an
		// unrecognised key throws instead of returning the empty default.
		String returnValue = "";
		try {
			log(257, "Retornando o valor da chave ["+name+"]");

			if (name.equals("HOST")) {
				returnValue = this.ip;
			} else if (name.equals("PORT")) {
				returnValue = "" + this.porta;
			} else if (name.equals("TIMEOUT")) {
				returnValue = "" + this.timeout;
			} else if (name.equals("NOME")) {
				returnValue = this.originLog;
			} else if (name.equals("CHARSET")) {
				returnValue = this.charset;
			} else {
				throw new TelleviaComunicacaoException("[SOCKET] Chave '" + name + "' nao reconhecida.");
			}
			
			log(272, "Retornando o Valor "+returnValue);
		} catch (TelleviaComunicacaoException e) {
			log(65536, "Erro ao retornar o valor da chave '" + name + "'! [Causa: " + e.getMessage() + "]");
			throw e;
		} catch (Exception e) {
			log(65536, "Erro nos parametros de configuracao! [Causa: " + e.getMessage() + "]");
			throw new TelleviaComunicacaoException("Erro nos parametros de configuracao! [Causa: " + e.getMessage() + "]");
		}

		return returnValue;
	}

	@Override
	public void setParameter(String name, String value) throws TelleviaComunicacaoException {
		try {
			log(257, "Definindo um parametro ["+value+"]");

			if (name.equals("HOST")) {
				this.ip = value;
				if(this.ip == null) {
					throw new TelleviaComunicacaoException("[SOCKET] Parametro HOST nulo!");
				}
			} else if (name.equals("PORT")) {
				// The value is stored before it is checked, so a rejected PORT stays in porta. A
				// non-numeric value is rethrown below as TelleviaComunicacaoException.
				this.porta = Integer.parseInt(value);
				if(porta <= 0) {
					throw new TelleviaComunicacaoException("[SOCKET] Parametro PORT[" + porta + "] esta mal formatado!");
				}
			} else if (name.equals("TIMEOUT")) {
				// As with PORT, a rejected value such as 0 stays stored in timeout after the
				// exception.
				timeout = Integer.parseInt(value);
				if(timeout <= 0) {
					throw new TelleviaComunicacaoException("[SOCKET] Parametro TIMEOUT[" + timeout + "] esta mal formatado!");
				}
			} else if (name.equals("NOME")) {
				this.originLog = value;
				if(this.originLog == null) {
					throw new TelleviaComunicacaoException("[SOCKET] Parametro NOME nulo!");
				}
			} else if (name.equals("TIPO")) {
				// TIPO e aceito, mas nao altera nenhum parametro
			} else if (name.equals("CHARSET")) {
				this.charset = value;
				if(this.charset == null) {
					throw new TelleviaComunicacaoException("[SOCKET] Parametro CHARSET nulo!");
				}
			} else {
				throw new TelleviaComunicacaoException("[SOCKET] Parametro '" + name + "' nao reconhecido.");
			}

			log(272, "Novo parametro definido!");
		} catch (TelleviaComunicacaoException e) {
			log(65536, "Novo parametro nao pode ser definido! [Causa: " + e.getMessage() + "]");
			throw e;
		} catch (Exception e) {
			log(65536, "Erro nos parametros de configuracao! [Causa: " + e.getMessage() + "]");
			throw new TelleviaComunicacaoException("Erro nos parametros de configuracao! [Causa: " + e.getMessage() + "]");
		}
	}
	
	@Override
	public boolean isConnected() throws TelleviaComunicacaoException {
		// Returns false before iniciar. After fechar the socket stays referenced but closed, so
		// isClosed decides; this reflects only a local close, not whether the peer is still there.
		if (socket != null) {
			return !socket.isClosed();
		}
		return false;
	}

	@Override
	public void setContext(Context context) throws TelleviaComunicacaoException {
		this.context = context;		
	}
	
}
