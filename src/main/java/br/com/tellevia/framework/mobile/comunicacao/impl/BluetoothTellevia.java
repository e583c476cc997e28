/*
 * Connects to a bonded Bluetooth device over an RFCOMM socket and exchanges text or raw bytes with
 * it. The constructor feeds each property except NOME and TIPO through setParameter and then
 * checks that an ADDRESS or NAME was given. iniciar must run before any reads or writes: it
 * enables the adapter, picks the device, opens the socket and wraps its streams. Writes go
 * straight to the socket's output stream. lerDados starts short-lived ReadTask threads, and each
 * one hands back a line through strRetornoBluetooth under the lock objSync. fechar stops the read
 * thread and closes the streams and the socket.
 */
package br.com.tellevia.framework.mobile.comunicacao.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import br.com.tellevia.framework.mobile.comunicacao.AComunicacao;
import br.com.tellevia.framework.mobile.exception.TelleviaComunicacaoException;
import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.log.TelleviaLogger;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BluetoothTellevia
  extends AComunicacao
{
    /**
     * The lock is static, so every instance of this class synchronizes on the same monitor when
     * setRetorno and getRetorno pass replies between ReadTask threads and lerDados.
     */
    private static Object objSync = new Object();
    private BluetoothSocket socketB = null;
    private BluetoothAdapter mBtAdapter = null;
    private BluetoothDevice device = null;
    /**
     * lerDados replaces this with a new ReadTask thread on each pass of its loop, ReadTask checks
     * its interrupt flag, and fechar interrupts it and then clears it.
     */
    private Thread serviceExec = null;
    private boolean connected = false;
    /**
     * Holds the last line found by ReadTask; getRetorno clears it after each read, so each reply
     * is returned only once.
     */
    private String strRetornoBluetooth = "";
    private Context context;
    private DataOutputStream dosEnviaDados = null;
    private DataInputStream disRecebeDados = null;
    /**
     * Caps the 100 ms polling loops in iniciar; with 10 it waits at most about 1 s for STATE_ON
     * and about 1 s for discovery to start.
     */
    private int attempts = 10;
    /**
     * lerDados adds this value directly to System.currentTimeMillis(), so it is in milliseconds;
     * the default of 6 gives a read window of about 6 ms.
     */
    private int timeout = 6;
    private String address = null;
    private String name = null;

    /**
     * This private field hides AComunicacao.originLog, and the log override at the end of the
     * class reads this field, not the inherited one.
     */
    private String originLog = "BLUETOOTH";
    /**
     * Used by escreverDados(String) to turn text into bytes; ISO-8859-1 maps each char from 0 to
     * 255 to exactly one byte.
     */
    private String charset = "ISO-8859-1";

  public BluetoothTellevia(Context arg_oContext, Map<String, String> arg_htPropriedade)
    throws TelleviaComunicacaoException
  {
    try
    {
        // NOME may be absent, which leaves the log name null; a "##" prefix is swapped for
        // "BLUETOOTH_", so "##IMP1" becomes "BLUETOOTH_IMP1".
        this.originLog = arg_htPropriedade.get("NOME");
        if (this.originLog != null) { // Verificar nome para LOG.
            if (this.originLog.startsWith("##")) {
                this.originLog = "BLUETOOTH_"+this.originLog.substring(2);
            }
        }
        
        log(1, "Entrada de criacao.");

        // NOME is skipped so the prefixed log name above is not overwritten, and any key that
        // setParameter does not recognize makes construction fail.
        for (String pszKey : arg_htPropriedade.keySet())
        {
            if ((pszKey.equals("NOME")) || (pszKey.equals("TIPO")))
            {
                continue;
            }
            setParameter(pszKey, arg_htPropriedade.get(pszKey));
        }
        // Either ADDRESS or NAME is enough. ATTEMPTS and TIMEOUT were already rejected by
        // setParameter when they are not positive, so these two checks only apply to values that
        // bypassed it.
        if ((this.address == null) && (this.name == null))
        {
            throw new TelleviaComunicacaoException("Parametro Obrigatorio ADDRESS nao encontrado!");
        }
        if (this.attempts <= 0)
        {
            throw new TelleviaComunicacaoException("Parametro ATTEMPTS esta mal formatado!");
        }
        if (this.timeout <= 0)
        {
            throw new TelleviaComunicacaoException("Parametro TIMEOUT esta mal formatado!");
        }
        setContext(arg_oContext);

        log(16,
                                 "Saida de criacao.");
    }
    catch (TelleviaComunicacaoException e)
    {
      log(65536,
                             "Criacao nao pode ser realizada [Causa: " + e.getMessage() + "]");
      throw e;
    }
    catch (Exception e)
    {
      // Any other exception, for example one from a null property map, is logged and wrapped, so
      // callers only ever see TelleviaComunicacaoException.
      log(65536,
                             "Erro nos parametros de inicializacao! [Causa: " + e.getMessage() + "]");
      throw new TelleviaComunicacaoException("Erro nos parametros de inicializacao! [Causa: " + e.getMessage() + "]");
    }
  }

  public void iniciar()
    throws TelleviaComunicacaoException
  {
    try
    {
      this.mBtAdapter = BluetoothAdapter.getDefaultAdapter();
      if (this.mBtAdapter == null)
      {
        throw new TelleviaComunicacaoException("Bluetooth nao esta presente ou esta desligado.");
      }
      // enable() only starts switching the adapter on, so the loop below polls getState until it
      // reports STATE_ON.
      if (!this.mBtAdapter.isEnabled()) {
        this.mBtAdapter.enable();
      }
      Thread.sleep(500L);
      // With the default of 10 attempts, the 500 ms pause plus ten 100 ms polls give the adapter
      // about 1.5 s before iniciar gives up.
      for (int iTmp = 1; this.mBtAdapter.getState() != BluetoothAdapter.STATE_ON; iTmp++)
      {
        if (iTmp > this.attempts) {
          throw new TelleviaComunicacaoException("Bluetooth nao esta presente ou esta desligado.");
        }
        Thread.sleep(100L);
      }
      // An earlier connection is closed first, so calling iniciar again reconnects instead of
      // leaving a second socket open.
      if (this.connected) {
        fechar();
      }
      
      // Discovery is started and then cancelled as soon as it is seen running, or after attempts ×
      // 100 ms; the device search below uses only the bonded set, never discovery results.
      boolean bDiscovery = this.mBtAdapter.startDiscovery();
      for (int iTmp = 1; bDiscovery && !this.mBtAdapter.isDiscovering() && iTmp <= this.attempts; iTmp++) {
        Thread.sleep(100L);
      }
      this.mBtAdapter.cancelDiscovery();

      Set<BluetoothDevice> pairedDevices = this.mBtAdapter.getBondedDevices();
      if (pairedDevices.isEmpty()) {
        throw new TelleviaComunicacaoException("Nao foi achado nenhum dispositivo para realizar a comunicacao.");
      }
      if (this.address != null) {
        for (BluetoothDevice devices : pairedDevices)
          if (devices.getAddress().equals(this.address))
          {
              this.device = devices;
              break;
          }
      }
      // This runs after the address search, so when both are set a matching NAME wins; only the
      // configured name is trimmed, not the device's name.
      if (this.name != null) {
        for (BluetoothDevice devices : pairedDevices)
          if (devices.getName().equals(this.name.trim()))
          {
              this.device = devices;
              break;
          }
      }
      if (this.device == null) {
        throw new TelleviaComunicacaoException("Nao foi achado nenhum dispositivo para realizar a comunicacao. Address (" + this.address + ")");
      }
      UUID uuid;
      try
      {
          // Opens RFCOMM channel 1 through the hidden createRfcommSocket method; any failure,
          // whether the method is missing or connect fails, falls through to the UUID path below.
          java.lang.reflect.Method m = this.device.getClass().getMethod("createRfcommSocket", int.class);
          this.socketB = ((BluetoothSocket)m.invoke(this.device, 1));
          Thread.sleep(200L);
          this.socketB.connect();
      }
      catch (Exception e)
      {
          // Alternativa: socket RFCOMM pelo UUID do perfil serial (SPP).
          uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
          this.socketB = this.device.createRfcommSocketToServiceRecord(uuid);
          this.socketB.connect();
      }
      this.dosEnviaDados = new DataOutputStream(this.socketB.getOutputStream());
      this.disRecebeDados = new DataInputStream(this.socketB.getInputStream());
      this.connected = true;
      // The thread is created here but not started; lerDados creates and starts its own ReadTask
      // threads.
      this.serviceExec = new Thread(new ReadTask(this.disRecebeDados));
    }
    catch (Exception e)
    {
      // Any failure closes whatever was opened and is rethrown as an initialization error.
      fechar();
      log(65536,
                             "Erro na inicializacao da Comunicacao! [Causa: " + e.getMessage() + "]");
      throw new TelleviaComunicacaoException("Erro nos parametros de inicializacao! [Causa: " + e.getMessage() + "]");
    }
  }

  /**
   * Returns without doing anything when the socket is not connected. Every exception is swallowed,
   * including the one raised when iniciar never created a socket, so fechar never throws.
   */
  public void fechar()
    throws TelleviaComunicacaoException
  {
    try
    {
      if (!this.socketB.isConnected()) {
        return;
      }
      this.serviceExec.interrupt();
      this.serviceExec = null;

      this.connected = false;
      if (this.dosEnviaDados != null) {
        this.dosEnviaDados.close();
      }
      if (this.disRecebeDados != null) {
        this.disRecebeDados.close();
      }
      // serviceExec was set to null just above, so this test reduces to socketB being non-null.
      if ((this.serviceExec == null) && (this.socketB != null)) {
        this.socketB.close();
      }
    } catch (Exception e) { }

  }

  /**
   * Encodes the text with charset and writes it to the socket's output stream, not to
   * dosEnviaDados. Returns false when the socket is not connected, and on an IOException it closes
   * the connection before throwing.
   */
  public boolean escreverDados(String parameter)
    throws TelleviaComunicacaoException
  {
    try
    {
      if (this.socketB.isConnected())
      {
        OutputStream os = this.socketB.getOutputStream();
        os.write(parameter.getBytes(this.charset));
        return true;
      }
      return false;
    }
    catch (IOException e)
    {
      fechar();
      throw new TelleviaComunicacaoException("Impossivel de escrever os dados! Erro de conexao! [Causa: " + e.getMessage() + "]");
    }
    catch (Exception e)
    {
      throw new TelleviaComunicacaoException("Nao foi possivel escrever os dados no Stream! [Causa: " + e.getMessage() + "]");
    }
  }

  /**
   * ReadTasks run one after another until a reply arrives or the timeout passes. The buffer is
   * space-filled first and then overwritten with the reply. For example, "OK" into char[5] gives
   * O, K and three spaces. This returns true whenever no exception occurs.
   */
  public boolean lerDados(char[] parameter)
    throws TelleviaComunicacaoException
  {
    try
    {
      int length = 0;
      StringBuilder buffer = new StringBuilder();
      for (int i = 0; i < parameter.length; i++) {
        parameter[i] = ' ';
      }
      long timeout = System.currentTimeMillis() + this.timeout;

      // Each pass starts a ReadTask and waits for it to finish. A task finds no waiting bytes and
      // ends at once, so the loop keeps spawning tasks until a non-empty line arrives or the
      // window closes.
      while (timeout > System.currentTimeMillis()) {
        this.serviceExec = new Thread(new ReadTask(this.disRecebeDados));
        this.serviceExec.start();
        this.serviceExec.join();
        String str = getRetorno();
        if (str.length() > 0)
        {
          buffer.append(str);
          break;
        }
      }
      length = buffer.length();
      if (length > parameter.length) {
        // This exception is caught by the handler below, which closes the connection and rethrows
        // it under the generic read-error message.
        throw new TelleviaComunicacaoException("Tamanho de Retorno de Dados [" + length + "] e maior que o Buffer de Leitura[" + parameter.length + "].");
      }
      for (int i = 0; i < length; i++) {
        parameter[i] = buffer.charAt(i);
      }
      // The thread has already ended after join, so this interrupt only sets the flag on a
      // finished thread.
      this.serviceExec.interrupt();
    }
    catch (Exception e)
    {
      fechar();
      throw new TelleviaComunicacaoException("Impossivel de ler a saida de dados! Erro de conexao! [Causa: " + e.getMessage() + "]");
    }
    return true;
  }

  public String getParameter(String pszArgKey)
    throws TelleviaComunicacaoException
  {
    try
    {
      log(257,
                               "Retornando o valor da chave [" + pszArgKey + "]");
      String strRespostaValor;
      // Accepts ADDRESS, NAME, TIMEOUT, ATTEMPTS, NOME and CHARSET, and returns numbers as decimal
      // text. TIPO is rejected here even though setParameter accepts it.
      if (pszArgKey.equals("ADDRESS")) {
        strRespostaValor = this.address;
      } else {
        if (pszArgKey.equals("NAME")) {
          strRespostaValor = this.name;
        } else {
          if (pszArgKey.equals("TIMEOUT")) {
            strRespostaValor = "" + this.timeout;
          } else {
            if (pszArgKey.equals("ATTEMPTS")) {
              strRespostaValor = "" + this.attempts;
            } else {
                if (pszArgKey.equals("NOME")) {
                    strRespostaValor = this.originLog;
                } else {
                    if (pszArgKey.equals("CHARSET")) {
                        strRespostaValor = this.charset;
                    } else {
                        throw new TelleviaComunicacaoException("[BLUETOOTH] Chave '" + pszArgKey + "' nao reconhecida.");
                    }
                }
            }
          }
        }
      }

      log(272,
                               "Retornando o Valor " + strRespostaValor);
      return strRespostaValor;
    } catch (TelleviaComunicacaoException e) {
      log(65536,
                             "Erro ao retornar o valor da chave '" + pszArgKey + "'! [Causa: " + e.getMessage() + "]");
      throw e;
    } catch (Exception e) {
      log(65536,
                             "Erro nos parametros de configuracao! [Causa: " + e.getMessage() + "]");
      throw new TelleviaComunicacaoException("Erro nos parametros de configuracao! [Causa: " + e.getMessage() + "]");
    }
  }

  public void setParameter(String pszArgKey, String pszArgValue)
    throws TelleviaComunicacaoException
  {
    try
    {
      log(257,
                               "Definindo um parametro [" + pszArgValue + "]");
      // Each field is assigned before it is checked, so a rejected value stays in place; for
      // example, TIMEOUT "0" leaves timeout at 0 and then throws.
      if (pszArgKey.equals("ADDRESS")) {
        this.address = pszArgValue;
        if (this.address == null)
          throw new TelleviaComunicacaoException("[BLUETOOTH] Parametro ADDRESS nulo!");
      } else if (pszArgKey.equals("NAME")) {
        this.name = pszArgValue;
        if (this.name == null)
          throw new TelleviaComunicacaoException("[BLUETOOTH] Parametro NAME nulo!");
      } else if (pszArgKey.equals("TIMEOUT")) {
        // A non-numeric value throws NumberFormatException, which becomes a
        // TelleviaComunicacaoException at 573.
        this.timeout = Integer.parseInt(pszArgValue);
        if (this.timeout <= 0)
          throw new TelleviaComunicacaoException("[BLUETOOTH] Parametro TIMEOUT[" + this.timeout + "] esta mal formatado!");
      } else if (pszArgKey.equals("ATTEMPTS")) {
        this.attempts = Integer.parseInt(pszArgValue);
        if (this.attempts <= 0)
          throw new TelleviaComunicacaoException("[BLUETOOTH] Parametro ATTEMPTS[" + this.attempts + "] esta mal formatado!");
      } else if (pszArgKey.equals("NOME")) {
          this.originLog = pszArgValue;
          if (this.originLog == null)
            throw new TelleviaComunicacaoException("[BLUETOOTH] Parametro NOME nulo!");
      } else if (pszArgKey.equals("TIPO")) {
          // TIPO e aceito sem alterar nada.
      } else if (pszArgKey.equals("CHARSET")) {
          // A null CHARSET fails on the first equals call and is reported through the generic
          // "Erro nos parametros" branch.
          this.charset = pszArgValue;
          if ((this.charset.equals("")) || (this.charset.equals(null)))
            throw new TelleviaComunicacaoException("[SOCKET] Parametro CHARSET nulo!");
      } else {
          throw new TelleviaComunicacaoException("[BLUETOOTH] Parametro '" + pszArgKey + "' nao reconhecido.");
      }
      log(272,
                               "Novo parametro definido!");
    }
    catch (TelleviaComunicacaoException e)
    {
      log(65536,
                             "Novo parametro nao pode ser definido! [Causa: " + e.getMessage() + "]");
      throw e;
    }
    catch (Exception e)
    {
      log(65536,
                             "Erro nos parametros de configuracao! [Causa: " + e.getMessage() + "]");
      throw new TelleviaComunicacaoException("Erro nos parametros de configuracao! [Causa: " + e.getMessage() + "]");
    }
  }

  public void setContext(Context oContext)
    throws TelleviaComunicacaoException
  {
    this.context = oContext;
  }

  public boolean isConnected()
    throws TelleviaComunicacaoException
  {
    if (this.socketB != null) {
      // Before iniciar creates a socket this returns the stored flag, which is false; afterwards
      // it follows the socket's own state.
      this.connected = this.socketB.isConnected();
    }
    return this.connected;
  }

  private void setRetorno(String strRetorno) {
    synchronized (objSync) {
      this.strRetornoBluetooth = strRetorno;
    }
  }

  /**
   * Reads and clears the reply in one locked step, so a line cannot be taken twice or lost between
   * the read and the reset.
   */
  private String getRetorno() {
    try {
      synchronized (objSync) {
        String str = this.strRetornoBluetooth;
        this.strRetornoBluetooth = "";
        return str;
      }
    } catch (Exception e) {
    }
    return null;
  }

  /**
   * Each run reads at most one chunk from the stream, trims it at the first carriage return and
   * stores the result with setRetorno.
   */
  class ReadTask implements Runnable { private DataInputStream inStream;

    public ReadTask(DataInputStream inStream) {
      this.inStream = inStream;
    }

    public void run() {
      byte[] buffer = null;
      try {
        while (BluetoothTellevia.this.socketB.isConnected()) {
            if (BluetoothTellevia.this.serviceExec.isInterrupted())
              break;
            BluetoothTellevia.this.log(256,
                                               "lendo BlueTooth...");
            // lerDados passes disRecebeDados itself, so both names refer to one stream: waiting
            // bytes are taken here, and otherwise the task ends without a result.
            if (BluetoothTellevia.this.disRecebeDados.available() > 0) {
              buffer = new byte[this.inStream.available()];
              BluetoothTellevia.this.disRecebeDados.read(buffer);
            } else if (this.inStream.available() > 0) {
              buffer = new byte[this.inStream.available()];
              this.inStream.readFully(buffer);
            } else { if (this.inStream.available() <= 0) {
                break;
              }
              buffer = new byte[this.inStream.available()];
              this.inStream.readFully(buffer);
            }

            if (buffer != null) {
              String sVoltaOK = "";
              for (int i = 0; i < buffer.length; i++) {
                if (buffer[i] == 0)
                  buffer[i] = 1;
                sVoltaOK = sVoltaOK + (char)(buffer[i] & 0xFF); } 
                  BluetoothTellevia.this.log(256,
                                                     "LIDO !! [" + sVoltaOK + "]");
              int j = 0;
              
              char[] acOldResult = sVoltaOK.toCharArray();
              String result = "";
              // Keeps the chars before the first '\r', so "OK\rX" yields "OK", and anything after
              // the carriage return in that chunk is dropped.
              for (; j < sVoltaOK.length(); j++) { 
                if (acOldResult[j] != '\r')
                {
                  result = result + (char)(acOldResult[j] & 0xFF);
                }
                else
                  break;
              }
              BluetoothTellevia.this.setRetorno(result);
              // Apenas uma leitura por execucao.
              break;
            }
        }
      } catch (Exception e) {
        // A read error is only logged, and the connection only closed, while the connected flag is
        // set.
        if (BluetoothTellevia.this.connected) {
          BluetoothTellevia.this.log(65536,
                                             "Erro ao tentar realizar a leitura dos dados do Bluetooth. [Causa: " + e.getMessage() + "]");
          BluetoothTellevia.this.fechar();
        }
      }
    }
  }

  /**
   * Writes the bytes as they are, with no charset conversion, and returns false when the socket is
   * not connected.
   */
  @Override
  public boolean escreverDados(byte[] pszArgByte) throws TelleviaComunicacaoException {
        if (this.socketB.isConnected()) {
            try {
                OutputStream os = this.socketB.getOutputStream();
                os.write(pszArgByte);
                return true;
            } catch (IOException e) {
                fechar();
                // Unlike the String overload, errors here are raised as TelleviaException.
                throw new TelleviaException(-1, "Impossivel de escrever os dados! Erro de conexao! [Causa: " + e.getMessage() + "]");
            } catch (Exception e) {
                throw new TelleviaException(-1, "Nao foi possivel escrever os dados no Stream! [Causa: " + e.getMessage() + "]");
            }
        }
        return false;
  }
  
    /**
     * QR code output is not supported over Bluetooth, so this returns without writing anything.
     */
    @Override
    public void escreverQrCode(String arg_sString) throws TelleviaComunicacaoException {
    }


  protected void log(int iArgLevel, String pszArgMensagem) {
    TelleviaLogger.getReference().log(iArgLevel,
                                                this.originLog,
                                                pszArgMensagem);
  }
}
