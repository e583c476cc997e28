/*
 * Unchecked exception that carries a message and an integer code; the message-only constructor
 * leaves the code at 0, which getCode then returns.
 */
package br.com.tellevia.framework.mobile.exception;

public class TelleviaException extends RuntimeException{

	private static final long serialVersionUID = -8298607312453817611L;
	
	int iCodigo = 0;

	public TelleviaException(int iCodigo,String mensagem) {
        super(mensagem);
        this.iCodigo = iCodigo; 
        
    }
	public TelleviaException(String mensagem) {
        super(mensagem);
    }
	
	public int getCode(){
		return iCodigo;
	}

}
