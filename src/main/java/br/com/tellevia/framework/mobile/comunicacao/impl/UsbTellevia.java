/*
 * Drives a USB device through Android's host API as another AComunicacao implementation: text goes
 * out by bulk transfer and replies come back as fixed five-byte reads. The constructor accepts
 * only a TIMEOUT setting and stores the context. iniciar finds the device by its vendor and
 * product ids, opens it, claims interfaces 0 and 1, and selects the endpoints that escreverDados
 * and lerDados share, so it must run before any read or write. mConnection holds the connection
 * state: isConnected reports whether it is set, and fechar closes it and clears it.
 */
package br.com.tellevia.framework.mobile.comunicacao.impl;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import br.com.tellevia.framework.mobile.comunicacao.AComunicacao;
import br.com.tellevia.framework.mobile.exception.TelleviaComunicacaoException;

import java.util.Iterator;
import java.util.Map;

public class UsbTellevia extends AComunicacao {

    private Context usbContext;
    private UsbDevice mDevice;
    private UsbManager mManager;
    private UsbInterface mControlInterface;
    private UsbEndpoint mControlEndpoint;
    private UsbInterface mDataInterface;
    private UsbEndpoint mReadEndpoint;
    private UsbEndpoint mWriteEndpoint;
    private UsbDeviceConnection mConnection;

    /**
     * Bulk transfer timeout in milliseconds for both reads and writes; 0 is replaced by 6000, both
     * in the constructor and in setParameter.
     */
    int iTimeout = 0;

    protected byte[] mReadBuffer;
    protected byte[] mWriteBuffer;

    protected final Object mReadBufferLock = new Object();
    protected final Object mWriteBufferLock = new Object();
    protected boolean mEnableAsyncReads = true;

    public UsbTellevia(Context context, Map<String, String> parameters) {
        try {
            this.originLog = parameters.get("NOME");
            if(this.originLog != null && this.originLog.startsWith("##")) {
                this.originLog = "USB_" + this.originLog.substring(2);
            }

            log(1, "Entrada de criacao");

            Iterator<String> keys = parameters.keySet().iterator();
            while (keys.hasNext()) {
                String nextKey = keys.next();
                // Every key except NOME and TIPO is handed to setParameter, which acts only on
                // TIMEOUT, so other keys such as HOST pass through without error.
                if (!nextKey.equals("NOME") && !nextKey.equals("TIPO")) { //Não é passado NOME e TIPO para setParameter
                    setParameter(nextKey, parameters.get(nextKey));
                }
            }

            // Covers a map with no TIMEOUT entry, leaving 6000 ms as the default.
            if(iTimeout == 0){
                iTimeout = 6000;
            }

            setContext(context);

            log(16, "Saida de criacao");
        } catch (TelleviaComunicacaoException e) {
            log(65536, "Criacao nao pode ser realizada [Causa: " + e.getMessage() + "]");
            // TelleviaComunicacaoException is unchecked, since this constructor declares no throws
            // clause.
            throw e;
        } catch (Exception e) {
            log(65536, "Erro nos parametros de inicializacao! [Causa: " + e.getMessage() + "]");
            throw new TelleviaComunicacaoException("Erro nos parametros de inicializacao! [Causa: " + e.getMessage() + "]");
        }
    }

    @Override
    public void iniciar() throws TelleviaComunicacaoException {
        log(1, "Iniciando comunicacao com a porta USB");

        // usbContext is set only through setContext, so the constructor or setContext must already
        // have supplied a non-null context.
        mManager = (UsbManager) usbContext.getSystemService(Context.USB_SERVICE);

        // Sets mDevice to the first attached device with the expected ids, or throws if mDevice is
        // still null afterwards.
        fnListarDispositivoUSB(mManager);

        // requestPermission returns immediately and sends its answer to this broadcast
        // PendingIntent; openDevice is called right after it without waiting for that answer.
        PendingIntent mPermissionIntent = PendingIntent.getBroadcast(usbContext, 0, new Intent(usbContext.getPackageName()
                + ".USB_PERMISSION"), 0);
        mManager.requestPermission(mDevice, mPermissionIntent);
        mConnection = mManager.openDevice(mDevice);
        if (mConnection == null) {
            throw new TelleviaComunicacaoException("Erro ao realizar abertura de comunicacao USB");
        }

        try {
            // Interface 0 provides the control endpoint and interface 1 the data endpoints.
            // Claiming with force set to true detaches any kernel driver bound to them.
            mControlInterface = mDevice.getInterface(0);
            if (!mConnection.claimInterface(mControlInterface, true)) {
                throw new TelleviaComunicacaoException("Erro ao realizar abertura de comunicacao USB");
            }
            // Control
            mControlEndpoint = mControlInterface.getEndpoint(0);
            mDataInterface = mDevice.getInterface(1);
            if (!mConnection.claimInterface(mDataInterface, true)) {
                throw new TelleviaComunicacaoException("Erro ao realizar abertura de comunicacao USB");
            }
            // Read / Write
            mReadEndpoint = mDataInterface.getEndpoint(1);
            mWriteEndpoint = mDataInterface.getEndpoint(0);

        } catch (Throwable x) {
            // Any failure while claiming clears the connection reference, so isConnected reports
            // false afterwards.
            mConnection = null;
            throw x;
        }
    }

    @Override
    public void fechar() throws TelleviaComunicacaoException {
        log(1, "Encerrando comunicacao com a porta USB");

        try {

            // A second close throws, because the null branch raises an exception that the catch
            // rewraps with a generic message.
            if (mConnection != null) {
                mConnection.close();
                mConnection = null;
            } else {
                throw new TelleviaComunicacaoException("Porta USB ja fechada");
            }

        } catch (TelleviaComunicacaoException e) {
            throw new TelleviaComunicacaoException("Erro ao encerrar a conexao com a porta USB");
        }
        return;
    }

    @Override
    public boolean escreverDados(String dados) throws TelleviaComunicacaoException {
        log(1, "Realizando escrita na porta USB");
        try {
            byte[] buffer = dados.getBytes("ISO-8859-1");
            int tamanhoRemessaReal = buffer.length;
            // Payloads under 25000 bytes go out in a single bulk transfer; a count of zero or
            // less, including the -1 failure result, throws.
            if (tamanhoRemessaReal < 25000) {
                int bytesEscritos = mConnection.bulkTransfer(mWriteEndpoint, buffer, buffer.length, iTimeout);
                if (bytesEscritos <= 0) {
                    throw new TelleviaComunicacaoException("Erro ao realizar escrita na porta USB");
                }
                log(1, "Quantidade de bytes escritos = [" + bytesEscritos + "]");
            }
            else {
                // Larger payloads go out in chunks of at most 25000 bytes, each copied into a
                // fresh array, with a 250 ms pause after each transfer. The window advances by the
                // bytes actually written; e.g. for 30000 bytes, indices 0 to 24999 go first, then
                // 25000 to 29999 are copied to the start of a new array.
                int tamanhoBuffer = 25000;          //// Tamanho limite de bytes a ser escrito por vez.
                int inicioBuffer = 0;
                int fimBuffer = tamanhoBuffer;

                while (inicioBuffer < tamanhoRemessaReal) {
                    byte[] byteBuffer = new byte[25000];
                    int buffer_aux=0;

                    for(int i = inicioBuffer; i < fimBuffer; i++) {

                        if(i == tamanhoRemessaReal) {
                            break;
                        }

                        // The new array starts zeroed, so += stores the source byte unchanged.
                        byteBuffer[buffer_aux]+=buffer[i];
                        buffer_aux++;
                    }

                    int nBytesEnviar = byteBuffer.length;
                    int bytesEscritos = mConnection.bulkTransfer(mWriteEndpoint, byteBuffer, nBytesEnviar, iTimeout);
                    if (bytesEscritos <= 0) {
                        throw new TelleviaComunicacaoException("Erro ao realizar escrita na porta USB");
                    }
                    inicioBuffer += bytesEscritos;
                    fimBuffer += bytesEscritos;

                    // Thread.sleep throws only when the thread is interrupted, and that case is
                    // reported here as a write timeout.
                    try {
                        Thread.sleep(250);
                    }
                    catch (Exception e){
                        throw new TelleviaComunicacaoException("Timeout para escrita na porta USB");
                    }

                    log(1, "Quantidade de bytes escritos = [" + bytesEscritos + "]");
                }
            }
        } catch (TelleviaComunicacaoException e) {
            throw new TelleviaComunicacaoException("Erro na comunicacao: " + e.getMessage());
        } catch (Exception e) {
            throw new TelleviaComunicacaoException("Erro na comunicacao: " + e.getMessage());
        }
        return true;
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
        log(1, "Realizando leitura na porta USB");
        try {
            // Runs one bulk read of up to 5 bytes and copies all five positions into the caller's
            // array, so bytesRead needs at least 5 chars. Each signed byte is shifted by 128; e.g.
            // 0x00 becomes char 128 and 0xFF (-1) becomes char 127.
            final byte[] buffer = new byte[5];
            int bytesLidos = mConnection.bulkTransfer(mReadEndpoint, buffer, buffer.length, iTimeout);

            // A zero-byte read is accepted; only a negative result, which signals failure, throws.
            if (bytesLidos < 0) {
                throw new TelleviaComunicacaoException("Erro ao realizar leitura na porta USB");
            }
            for (int i = 0; i < buffer.length; i++) {
                bytesRead[i] = (char) (buffer[i] + 128);
            }
        } catch (TelleviaComunicacaoException e) {
            throw new TelleviaComunicacaoException("Erro na comunicacao: " + e.getMessage());
        } catch (Exception e) {
            throw new TelleviaComunicacaoException("Erro na comunicacao: " + e.getMessage());
        }

        return true;
    }

    @Override
    public void setParameter(String name, String value) throws TelleviaComunicacaoException {
        try {
            log(257, "Definindo um parametro [" + value + "]");
            if (name.equals("TIMEOUT")) {
                iTimeout = Integer.valueOf(value);

                if (iTimeout == 0) {
                    iTimeout = 6000;
                }
                if (iTimeout < 0) {
                    throw new TelleviaComunicacaoException("[USB] Parametro TIMEOUT invalido");
                }
            }
        } catch (TelleviaComunicacaoException e) {
            log(65536, "Erro ao retornar o valor da chave '" + name + "'! [Causa: " + e.getMessage() + "]");
            throw e;
        } catch (Exception e) {
            log(65536, "Erro nos parametros de configuracao! [Causa: " + e.getMessage() + "]");
            throw new TelleviaComunicacaoException("Erro nos parametros de configuracao! [Causa: " + e.getMessage() + "]");
        }
    }

    @Override
    public String getParameter(String name) throws TelleviaComunicacaoException {
        try {
            log(257, "Retornando o valor da chave [" + name + "]");
            // Any key other than TIMEOUT yields null instead of an error.
            return name.equals("TIMEOUT") ? (iTimeout + "") : null;
        } catch (TelleviaComunicacaoException e) {
            log(65536, "Erro ao retornar o valor da chave '" + name + "'! [Causa: " + e.getMessage() + "]");
            throw e;
        } catch (Exception e) {
            log(65536, "Erro nos parametros de configuracao! [Causa: " + e.getMessage() + "]");
            throw new TelleviaComunicacaoException("Erro nos parametros de configuracao! [Causa: " + e.getMessage() + "]");
        }
    }

    @Override
    public void setContext(Context context) throws TelleviaComunicacaoException {
        this.usbContext = context;
    }

    @Override
    public boolean isConnected() throws TelleviaComunicacaoException {
        try {
            // Only the reference is checked, so the result stays true until fechar or a failed
            // iniciar clears it.
            if (mConnection != null) {
                return true;
            }
            else {
                return false;
            }
        } catch (TelleviaComunicacaoException e) {
            throw new TelleviaComunicacaoException("Erro na conexao da porta USB");
        }
    }

    /**
     * Scans attached devices for the first one with product id 5 and vendor id 9144 and stores it
     * in mDevice. If nothing matches, an earlier mDevice is kept, and the method throws only when
     * mDevice is still null.
     */
    public void fnListarDispositivoUSB(UsbManager mUsbManager) {
        try {
            for (UsbDevice device : mUsbManager.getDeviceList().values()) {
                if(device != null) {

                    if (device.getProductId() == 5 && device.getVendorId() == 9144) {
                        mDevice = device;
                        break;
                    }
                }
            }

            if (mDevice == null) {
                throw new TelleviaComunicacaoException("Nao existem dispositivos conectados");
            }
        }
        catch (TelleviaComunicacaoException e) {
            // Adds a USB prefix to the message; the exception type stays the same.
            throw new TelleviaComunicacaoException("Erro ao efetuar comunicacao com porta USB: " + e.getMessage());
        }
    }
}
