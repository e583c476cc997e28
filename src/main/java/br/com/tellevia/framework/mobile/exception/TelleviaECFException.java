/*
 * Marks an ECF failure as a TelleviaException that carries a numeric code and a message.
 */
package br.com.tellevia.framework.mobile.exception;

public class TelleviaECFException extends TelleviaException{

	private static final long serialVersionUID = 1L;

	public TelleviaECFException(int iCodigo,String mensagem) {
        super(iCodigo, mensagem);
    }

}
