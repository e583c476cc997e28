/*
 * Marks a web service failure as a TelleviaException that carries only a message.
 */
package br.com.tellevia.framework.mobile.exception;

public class TelleviaWebServiceException extends TelleviaException{

	private static final long serialVersionUID = 1L;

	public TelleviaWebServiceException(String mensagem) {
        super(mensagem);
    }

}
