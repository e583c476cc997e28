/*
 * Marks a communication failure as a TelleviaException that carries only a message.
 */
package br.com.tellevia.framework.mobile.exception;

public class TelleviaComunicacaoException extends TelleviaException{

	private static final long serialVersionUID = 1L;

	public TelleviaComunicacaoException(String mensagem) {
        super(mensagem);
    }

}
