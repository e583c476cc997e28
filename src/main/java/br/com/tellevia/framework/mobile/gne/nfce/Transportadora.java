/*
 * Builds a carrier record line, writes it to Persistencia.txt and returns it; verificaMaquina
 * checks that the machine is in one of the accepted states.
 */
package br.com.tellevia.framework.mobile.gne.nfce;

import br.com.tellevia.framework.mobile.gne.Persistencia;

class Transportadora extends Persistencia {

    //## operation gerarPersistencia(String) 
    public String gerarPersistencia(String Mensagem) {
        // The record is "50", then the D_ASTERISCO separator, the message and a CRLF terminator.
        textoPersistencia = "50" + (D_ASTERISCO + Mensagem + "\r\n");

        this.gerarArquivo(textoPersistencia, "Persistencia.txt");
        persistenciaMemoria_flag = true;
        return textoPersistencia;
    }

    //## operation verificaMaquina() 
    public void verificaMaquina() {
        try {
            // Unlike VendeItem, which accepts only "1,2", this accepts all four listed statuses.
            this.verificarMaquinStatus("1,2,3,4", 1);
        } catch (br.com.tellevia.framework.mobile.exception.TelleviaException Err) {
            // erro is set to -100 before the exception is rethrown, so the caller can read the
            // failure code.
            erro = -100;

            throw new br.com.tellevia.framework.mobile.exception.TelleviaException("Nao existe CF-e aberta." + Err.getMessage());
        }

    }


}
