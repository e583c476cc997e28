/*
 * Fills the AComunicacao contract for the AComunicacao.COMUNICACAO_PADRAO object with a
 * communication that does nothing. Each method throws TelleviaComunicacaoException with a message
 * naming the operation that was attempted, except the byte-array write, which returns false, and
 * escreverQrCode, which does nothing.
 */
package br.com.tellevia.framework.mobile.comunicacao.impl;

import android.content.Context;

import br.com.tellevia.framework.mobile.comunicacao.AComunicacao;
import br.com.tellevia.framework.mobile.exception.TelleviaComunicacaoException;

public final class ComunicacaoNaoImpl
  extends AComunicacao
{
  public void iniciar()
    throws TelleviaComunicacaoException
  {
    throw new TelleviaComunicacaoException("Impossivel inicializar a comunicacao. Classe de Comunicacao nao implementada!");
  }

  public void fechar()
    throws TelleviaComunicacaoException
  {
    throw new TelleviaComunicacaoException("Impossivel fechar a comunicacao. Classe de Comunicacao nao implementada!");
  }

  public boolean escreverDados(String pszArgString)
    throws TelleviaComunicacaoException
  {
    throw new TelleviaComunicacaoException("Impossivel escrever os dados. Classe de Comunicacao nao implementada!");
  }

  public boolean lerDados(char[] pszArgBuffer)
    throws TelleviaComunicacaoException
  {
    throw new TelleviaComunicacaoException("Impossivel ler os dados. Classe de Comunicacao nao implementada!");
  }

  public void setParameter(String pszArgKey, String pszArgValue)
    throws TelleviaComunicacaoException
  {
    throw new TelleviaComunicacaoException("Impossivel definir algum parametro da comunicacao. Classe de Comunicacao nao implementada!");
  }

  public String getParameter(String pszArgKey)
    throws TelleviaComunicacaoException
  {
    throw new TelleviaComunicacaoException("Impossivel retornar algum parametro da comunicacao. Classe de Comunicacao nao implementada!");
  }

  public boolean isConnected()
          throws TelleviaComunicacaoException {
    throw new TelleviaComunicacaoException("Impossivel vereficar a comunicacao. Classe de Comunicacao nao implementada!");
  }

  public void setContext(Context oContext)
    throws TelleviaComunicacaoException
  {
    // Reuses the iniciar message, so a failure here reads as an initialization error.
    throw new TelleviaComunicacaoException("Impossivel inicializar a comunicacao. Classe de Comunicacao nao implementada!");
  }

    /**
     * Unlike the String overload, this reports failure by returning false instead of throwing.
     */
    @Override
    public boolean escreverDados(byte[] buffer) throws TelleviaComunicacaoException {
        return false;
    }

    @Override
    public void escreverQrCode(String arg_sString) throws TelleviaComunicacaoException {
    }
}
